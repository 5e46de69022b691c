/*
 * Feeds a ListView with two row kinds, departments and members, chosen from each item's obj_type.
 * Checkbox state comes from TransmitShareData: shared selected and enabled maps keyed by accid,
 * department selection by id, and a global state value that hides checkboxes. A tap on a
 * department checkbox is passed to GetDataListener with the department id, the name and the
 * CheckBox itself. Member rows show a letter header only where the first letter of name changes
 * from the row before. getPositionForSelection maps an index-bar letter to the first matching row.
 */
package app.lorvoza.com.saas.module_contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ImageLoaderUtil;

/**
 * @功能: 选择联系人业务
 */

public class ChoseContractsAdapter extends BaseAdapter {
    /**
     * Replaced in the constructor by the caller's own list, so outside changes to that list show
     * here after notifyDataSetChanged.
     */
    private List<ContractsItem> mContracts = new ArrayList<>();
    /**
     * View type values; getItemViewType yields them as obj_type minus 1.
     */
    private final int GROUP = 0;
    private final int MAN = 1;
    private Context mContext;
    /**
     * Both maps are fetched once in the constructor and looked up by accid; a key in mEnabled
     * makes that member's checkbox unclickable.
     */
    private Map<String,ContractsItem>  mSelected;
    private Map<String,ContractsItem>  mEnabled;
    /**
     * Optional; while it is null, department checkbox taps do nothing beyond toggling the box.
     */
    private GetDataListener mGetDataListener;
    public void setGetDataListener(GetDataListener getDataListener){
        this.mGetDataListener = getDataListener;
    }

    public ChoseContractsAdapter(Context context, List<ContractsItem> dataList){
        mSelected = TransmitShareData.getMapSelected();
        mEnabled = TransmitShareData.getMapEnabled();
        mContracts = dataList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mContracts == null ? 0 : mContracts.size() ;
    }

    @Override
    public Object getItem(int i) {
        // Positions past the end give null instead of throwing.
        return mContracts==null || mContracts.size() <= i ? null : mContracts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: obj_type 1 gives 0 (GROUP) and obj_type 2 gives 1 (MAN); a null list or an
        // out-of-range position falls back to GROUP.
        return  mContracts==null || mContracts.size() <= position ? 0 : mContracts.get(position).getObj_type()-1;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated and bound here, and a recycled row is rebound in the else branch;
        // the binding code is duplicated, so any change must be made in both branches.
        if(view==null){
            int type = getItemViewType(position);
            switch (type){
                case GROUP:
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_contracts, null, false);
                     final ViewHolder2 holderViewGroup = new ViewHolder2();
                    holderViewGroup.textView = (TextView)view.findViewById(R.id.tv_groupname);
                    holderViewGroup.count = (TextView)view.findViewById(R.id.tv_groupaccount);
                    holderViewGroup.groupIcon = (ImageView)view.findViewById(R.id.iv_group_icon);
                    holderViewGroup.checkBox = (CheckBox)view.findViewById(R.id.cb_check);
                    view.setTag(holderViewGroup);
                    // Falls back to contract_icon when the group icon cannot be shown.
                    ImageLoaderUtil.display(holderViewGroup.groupIcon,mContracts.get(position).getGroup_icon(),R.drawable.contract_icon);
                    holderViewGroup.textView.setText(mContracts.get(position).getDepartment());
                    holderViewGroup.count.setText(" ");
                    // Department checkboxes are hidden for states 5, 4, 3 and -1; member rows hide
                    // theirs only for 5, 4 and -1.
                    if(TransmitShareData.getState()==5||TransmitShareData.getState()==4||TransmitShareData.getState()==3||TransmitShareData.getState()==-1){
                        holderViewGroup.checkBox.setVisibility(View.GONE);
                    }else{
                        holderViewGroup.checkBox.setVisibility(View.VISIBLE);
                        // The checked state is read from department selection by id. The click
                        // listener is set on each bind so that it captures the position this row
                        // now shows.
                        holderViewGroup.checkBox.setChecked(TransmitShareData.isDepartmentSelected(mContracts.get(position).getDepartment_id()));
                        holderViewGroup.checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(mGetDataListener!=null){
                                    // The CheckBox is passed along so the listener can set its
                                    // checked state after handling the department.
                                    mGetDataListener.getData(mContracts.get(position).getDepartment_id(),mContracts.get(position).getDepartment(),holderViewGroup.checkBox);
                                }
                            }
                        });
                    }
                    break;
                case MAN:
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_choselinkman_info, null);
                    final ViewHolder1 holderViewMan = new ViewHolder1();
                    holderViewMan.tvChar = (TextView)view.findViewById(R.id.tv_char);
                    holderViewMan.tvName = (TextView)view.findViewById(R.id.tv_name);
                    holderViewMan.tvJob = (TextView) view.findViewById(R.id.tv_job);
                    holderViewMan.tvTitle = (TextView)view.findViewById(R.id.title);
                    holderViewMan.ivIcon = (CircleImageView)view.findViewById(R.id.icon);
                    holderViewMan.checkBox = (CheckBox) view.findViewById(R.id.cb_check);
                    view.setTag(holderViewMan);
                    // The header is hidden when either name is empty or both start with the same
                    // letter, ignoring case. Example: previous "b", current "B" hides it; previous
                    // "b", current "c" shows it with the whole name upper-cased, "C". Position 0
                    // shows its header whenever its name is non-empty.
                    if(position!=0
                            && (TextUtils.isEmpty(mContracts.get(position).getName()) || TextUtils.isEmpty(mContracts.get(position-1).getName())
                            || mContracts.get(position).getName().toLowerCase().charAt(0) == mContracts.get(position-1).getName().toLowerCase().charAt(0))){
                        holderViewMan.tvChar.setVisibility(View.GONE);
                    } else if(mContracts.get(position)!=null && !TextUtils.isEmpty(mContracts.get(position).getName())){
                        holderViewMan.tvChar.setVisibility(View.VISIBLE);
                        holderViewMan.tvChar.setText(mContracts.get(position).getName().toUpperCase());
                    }
                    // The visible name comes from name_cn; name is used only for headers and index
                    // lookup.
                    holderViewMan.tvName.setText(mContracts.get(position).getName_cn());
                    if(!TextUtils.isEmpty(mContracts.get(position).getTitle())){
                        holderViewMan.tvJob.setText(mContracts.get(position).getTitle());
                    }else{
                        // An empty title shows a blank placeholder.
                        holderViewMan.tvJob.setText("  ");
                    }
                    ImageLoaderUtil.display(holderViewMan.ivIcon,mContracts.get(position).getAvatar(),R.drawable.default_icon);
                    if(TransmitShareData.getState()==5||TransmitShareData.getState()==4||TransmitShareData.getState()==-1){
                        holderViewMan.checkBox.setVisibility(View.GONE);
                    }else {
                        holderViewMan.checkBox.setVisibility(View.VISIBLE);
                        // Enabled and checked are both set explicitly each time, because a
                        // recycled row would otherwise keep the previous member's state.
                        if(mEnabled!=null && mEnabled.containsKey(mContracts.get(position).getAccid())){
                            holderViewMan.checkBox.setEnabled(false);
                        }else{
                            holderViewMan.checkBox.setEnabled(true);
                        }
                        if(mSelected!=null && mSelected.containsKey(mContracts.get(position).getAccid())){
                            holderViewMan.checkBox.setChecked(true);
                        }else{
                            holderViewMan.checkBox.setChecked(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }else{
            int type = getItemViewType(position);
            switch (type){
                case GROUP:
                    // A recycled department row reuses its holder and reloads the icon after the
                    // checkbox is bound.
                    final ViewHolder2 holderViewGroup = (ViewHolder2) view.getTag();
                    holderViewGroup.textView.setText(mContracts.get(position).getDepartment());
                    holderViewGroup.count.setText(" ");
                    if(TransmitShareData.getState()==5||TransmitShareData.getState()==4||TransmitShareData.getState()==3||TransmitShareData.getState()==-1){
                        holderViewGroup.checkBox.setVisibility(View.GONE);
                    }else{
                        holderViewGroup.checkBox.setVisibility(View.VISIBLE);
                        holderViewGroup.checkBox.setChecked(TransmitShareData.isDepartmentSelected(mContracts.get(position).getDepartment_id()));
                        holderViewGroup.checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(mGetDataListener!=null){
                                    mGetDataListener.getData(mContracts.get(position).getDepartment_id(),mContracts.get(position).getDepartment(),holderViewGroup.checkBox);
                                }
                            }
                        });
                    }
                    ImageLoaderUtil.display(holderViewGroup.groupIcon,mContracts.get(position).getGroup_icon(),R.drawable.contract_icon);
                    break;
                case MAN:
                    // A recycled member row is rebound with the same rules as a new member row.
                    ViewHolder1 holderViewMan = ( ViewHolder1)view.getTag();
                    if(position!=0
                            && (TextUtils.isEmpty(mContracts.get(position).getName()) || TextUtils.isEmpty(mContracts.get(position-1).getName())
                            || mContracts.get(position).getName().toLowerCase().charAt(0) == mContracts.get(position-1).getName().toLowerCase().charAt(0))){
                        holderViewMan.tvChar.setVisibility(View.GONE);
                    } else if(mContracts.get(position)!=null && !TextUtils.isEmpty(mContracts.get(position).getName())){
                        holderViewMan.tvChar.setVisibility(View.VISIBLE);
                        holderViewMan.tvChar.setText(mContracts.get(position).getName().toUpperCase());
                    }
                    holderViewMan.tvName.setText(mContracts.get(position).getName_cn());
                    if(!TextUtils.isEmpty(mContracts.get(position).getTitle())){
                        holderViewMan.tvJob.setText(mContracts.get(position).getTitle());
                    }else{
                        holderViewMan.tvJob.setText("  ");
                    }
                    ImageLoaderUtil.display(holderViewMan.ivIcon,mContracts.get(position).getAvatar(),R.drawable.default_icon);
                    if(TransmitShareData.getState()==5||TransmitShareData.getState()==4||TransmitShareData.getState()==-1){
                        holderViewMan.checkBox.setVisibility(View.GONE);
                    }else {
                        holderViewMan.checkBox.setVisibility(View.VISIBLE);
                        if(mEnabled!=null && mEnabled.containsKey(mContracts.get(position).getAccid())){
                            holderViewMan.checkBox.setEnabled(false);
                        }else{
                            holderViewMan.checkBox.setEnabled(true);
                        }
                        if(mSelected!=null && mSelected.containsKey(mContracts.get(position).getAccid())){
                            holderViewMan.checkBox.setChecked(true);
                        }else{
                            holderViewMan.checkBox.setChecked(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return view;
    }

    /**
     * Holds the views of a department row.
     */
    class ViewHolder2 {
        TextView textView;
        TextView count;
        ImageView groupIcon;
        CheckBox checkBox;
    }

    /**
     * Holds the views of a member row.
     */
    class ViewHolder1 {
        TextView tvChar;
        TextView tvName;
        TextView tvJob;
        TextView tvTitle;
        CircleImageView ivIcon;
        CheckBox checkBox;
    }

    /**
     * 根据分类首字母的char值获取列表中第一个匹配的位置，'↑'返回0
     */
    public int getPositionForSelection(int section) {
        // A linear scan where the first match wins, so the lookup assumes rows are ordered by the
        // first letter of name.
        for (int i = 0; i < mContracts.size(); i++) {
            String name = mContracts.get(i).getName();
            if(!TextUtils.isEmpty(name)){
                char firstChar = name.toUpperCase().charAt(0);
                // Compares the upper-cased first character's code with section. Example: section
                // 'C' (67) matches the first name starting with "c" or "C".
                if (firstChar == section) {
                    return i;
                }else if(section == '↑'){
                    return 0;
                }
            }

        }

        // No match, or an empty list, gives -1.
        return -1;
    }

}
