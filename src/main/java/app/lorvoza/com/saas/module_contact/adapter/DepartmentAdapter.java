/*
 * Binds department search results into list rows with a title and an optional checkbox. Whether
 * the checkbox shows, and whether it is checked, comes from the shared TransmitShareData state and
 * selection. A click on the checkbox is passed, with the department id and name, to the
 * GetDataListener set through setGetDataListener. Rows are reused through the ViewHolder kept in
 * each view's tag.
 */
package app.lorvoza.com.saas.module_contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.netease.nim.demo.main.entity.SearchDepartmentItem;

import java.util.ArrayList;
import java.util.List;

public class DepartmentAdapter extends BaseAdapter {
    private List<SearchDepartmentItem> mContracts = new ArrayList<>();
    private Context mContext;
    /**
     * Optional; checkbox clicks do nothing while it is null.
     */
    private GetDataListener mGetDataListener;

    public DepartmentAdapter(Context context, List<SearchDepartmentItem> contracts) {
        this.mContracts = contracts;
        this.mContext = context;
    }

    public void setGetDataListener(GetDataListener mGetDataListener) {
        this.mGetDataListener = mGetDataListener;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mContracts.size();
    }

    @Override
    public Object getItem(int position) {
        return mContracts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holderGroup = null;
        View view = null;
        if (convertView == null) {
                holderGroup = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.module_contacts_item_contacts, null, false);
                holderGroup.tvTitle = view.findViewById(R.id.tv_groupname);
                holderGroup.tvCount = view.findViewById(R.id.tv_groupaccount);
                holderGroup.checkBox = view.findViewById(R.id.cb_check);
                view.setTag(holderGroup);
        } else {
            //复用的处理
                holderGroup = (ViewHolder) convertView.getTag();
                view = convertView;
        }
            holderGroup.tvTitle.setText(mContracts.get(position).getDepartment());
            // The checkbox appears only when the shared state is none of -1, 3, 4 and 5; in those
            // states it is hidden.
            if (TransmitShareData.getState() != -1 && TransmitShareData.getState() != 5 && TransmitShareData.getState() != 4 && TransmitShareData.getState() != 3) {
                holderGroup.checkBox.setVisibility(View.VISIBLE);
                // The checked state is recomputed from the shared selection on each bind, so a
                // recycled view never keeps another department's check.
                holderGroup.checkBox.setChecked(TransmitShareData.isDepartmentSelected(mContracts.get(position).getDepartment_id()));
                // A new listener is attached on every bind so that it captures this row's
                // position. The listener receives the CheckBox itself, whose checked state has
                // already flipped by the time onClick runs.
                holderGroup.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mGetDataListener != null) {
                            CheckBox checkBox = (CheckBox) v;
                            mGetDataListener.getData(mContracts.get(position).getDepartment_id(), mContracts.get(position).getDepartment(), checkBox);
                        }
                    }
                });
            } else {
                holderGroup.checkBox.setVisibility(View.GONE);
            }
        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvCount;
        CheckBox checkBox;
    }
}
