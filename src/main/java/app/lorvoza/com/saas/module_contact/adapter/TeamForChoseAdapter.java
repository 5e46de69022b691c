/*
 * Lists teams for a picker, showing each team's avatar, its name_cn and a checkbox. The checkbox
 * state comes from two shared maps in TransmitShareData, keyed by accid. An accid in the enabled
 * map disables the checkbox, and an accid in the selected map checks it. When TransmitShareData's
 * state is 5, 4 or -1, the checkbox is hidden and neither map is consulted for that row.
 */
package app.lorvoza.com.saas.module_contact.adapter;

import android.content.Context;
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

import java.util.List;
import java.util.Map;

import unnamed.ImageLoaderUtil;

public class TeamForChoseAdapter extends BaseAdapter {


    private Context mContext;

    /**
     * This map is taken once, when the adapter is built. Later binds use this reference and do not
     * call getMapSelected again.
     */
    private Map<String, ContractsItem> mSelected = TransmitShareData.getMapSelected();

    /**
     * Keys are accids. A row whose accid is present gets a disabled checkbox.
     */
    private Map<String, ContractsItem> mEnabled = TransmitShareData.getMapEnabled();


    /**
     * This list is held by reference from the constructor. It must not be null, since getCount
     * calls size on it.
     */
    List<ContractsItem> data;

    public TeamForChoseAdapter(Context context, List<ContractsItem> contractsItems) {
        this.data = contractsItems;
        mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recent_contracters, null, false);
            viewHolder.imageView = (HeadImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Passes the avatar value together with a group avatar drawable resource id.
        ImageLoaderUtil.display(viewHolder.imageView, data.get(position).getAvatar(), R.drawable.nim_avatar_group);

        viewHolder.textView.setText(data.get(position).getName_cn());


        // The state is read on every bind, so a change in state affects rows bound after it.
        // States 5, 4 and -1 show the list without any selection control.
        if (TransmitShareData.getState() == 5 ||
                TransmitShareData.getState() == 4 ||
                TransmitShareData.getState() == -1) {
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {

            viewHolder.checkBox.setVisibility(View.VISIBLE);

            // The enabled and checked states are each set in both branches, because a recycled row
            // keeps its last checkbox state. A null map falls to enabled and unchecked. For
            // example, an accid found in both maps gives a checked, disabled box.
            if (mEnabled != null && mEnabled.containsKey(data.get(position).getAccid())) {
                viewHolder.checkBox.setEnabled(false);
            } else {
                viewHolder.checkBox.setEnabled(true);
            }

            if (mSelected != null && mSelected.containsKey(data.get(position).getAccid())) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        }


        return convertView;
    }

    class ViewHolder {
        HeadImageView imageView;
        TextView textView;
        CheckBox checkBox;
    }


}
