/*
 * Lists member search results in one row layout, showing avatar, name_cn, the departments joined
 * with commas, title and a checkbox. The two-argument constructor copies the given list. The
 * flagged constructor shares the caller's list when the flag is true, or starts empty when it is
 * false. refreshData replaces the contents later. Checkbox visibility follows TransmitShareData's
 * state, being enabled follows its enabled map, and being checked follows its selected map, all
 * keyed by accid.
 */
package app.lorvoza.com.saas.module_contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.netease.nim.demo.imageview.HeadImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ImageLoaderUtil;

public class ContractersAdapter extends BaseAdapter {
    /**
     * Either the adapter's own copy or the caller's list, depending on which constructor was used.
     */
    List<ContractsItem> mData = new ArrayList<>();
    private Context mContext;
    /**
     * Both maps are fetched from TransmitShareData when the instance is created and then reused
     * for every row.
     */
    private Map<String,ContractsItem> mSelected = TransmitShareData.getMapSelected();
    private Map<String,ContractsItem> mEnabled = TransmitShareData.getMapEnabled();

    public ContractersAdapter(Context context, List<ContractsItem> dataList) {
        this.mContext = context;
        // A null or empty list leaves the adapter with no rows.
        if(dataList!=null&&dataList.size()>0) {
            mData.addAll(dataList);
        }
    }
    /**
     * With mFlag false, dataList is ignored and the adapter stays empty until refreshData.
     */
    public ContractersAdapter(Context context, List<ContractsItem> dataList,boolean mFlag) {
        if(mFlag){
            this.mData = dataList;
        }
        this.mContext = context;
    }
    /**
     * Clears the held list and then copies in the new one. After the sharing constructor, this
     * clears the caller's list too. The new list is copied first, so passing that same list in
     * here keeps its contents.
     */
    public void refreshData(List<ContractsItem> mData) {
        List<ContractsItem> items = new ArrayList<>(mData);
        this.mData.clear();
        this.mData.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        // No bounds check; an out-of-range index throws from the list.
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder1 holder;
        if(view==null){
            holder = new ViewHolder1();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_im_search_contracts,null,false);
            holder.ivIcon = (HeadImageView) view.findViewById(R.id.icon);
            holder.tvName = (TextView)view.findViewById(R.id.tv_name);
            holder.tvJob = (TextView) view.findViewById(R.id.tv_job);
            holder.tvTitle = (TextView)view.findViewById(R.id.title);
            holder.checkBox = (CheckBox)view.findViewById(R.id.cb_check);
            view.setTag(holder);
        }else{
            holder = (ViewHolder1)view.getTag();
        }

           ImageLoaderUtil.display(holder.ivIcon,mData.get(position).getAvatar(),R.drawable.default_icon);
           holder.tvName.setText(mData.get(position).getName_cn());
           // Example: dept_list names "Sales" and "Ops" build "Sales,Ops,", then lose the trailing
           // comma. An empty dept_list falls back to the department field, and if both are empty
           // the job line is hidden.
           String department = "";
           if (mData.get(position).getDept_list() != null
                   && mData.get(position).getDept_list().size() > 0) {
           for (int k = 0; k < mData.get(position).getDept_list().size(); k++) {
                   department = department + mData.get(position).getDept_list().get(k).getName() + ",";
           }
           } else {
           if (!TextUtils.isEmpty(mData.get(position).getDepartment())) {
                   department = mData.get(position).getDepartment();
           }
           }
           // Removes just the one comma left by the last loop pass.
           if (!TextUtils.isEmpty(department) && department.endsWith(",")) {
               department = department.substring(0, department.length() - 1);
           }
           if (!TextUtils.isEmpty(department)) {
                   holder.tvJob.setVisibility(View.VISIBLE);
                   holder.tvJob.setText(department);
           } else {
               holder.tvJob.setVisibility(View.GONE);
           }
        holder.tvTitle.setText(mData.get(position).getTitle());
           // Visibility and enabled state follow the state value and mEnabled; hidden checkboxes
           // keep whatever enabled state they last had.
           if(TransmitShareData.getState()==5||TransmitShareData.getState()==4||TransmitShareData.getState()==-1){
               holder.checkBox.setVisibility(View.GONE);
           }else {
               holder.checkBox.setVisibility(View.VISIBLE);
               if(mEnabled!=null && mEnabled.containsKey(mData.get(position).getAccid())){
                   holder.checkBox.setEnabled(false);
               }else{
                   holder.checkBox.setEnabled(true);
               }
           }
           // The checked state is set even while the checkbox is hidden, so it always mirrors the
           // selected map for this row.
           if(mSelected!=null && mSelected.containsKey(mData.get(position).getAccid())){
               holder.checkBox.setChecked(true);
           }else{
               holder.checkBox.setChecked(false);
           }
        return view;
    }


    class ViewHolder1 {
        TextView tvName;
        TextView tvJob;
        TextView tvTitle;
        HeadImageView ivIcon;
        CheckBox checkBox;
    }
}
