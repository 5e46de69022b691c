/*
 * Drives a grid for picking people to invite. Rows whose accid is a key of the enabled map show as
 * selected and cannot be toggled; when the adapter is built as confirmed, every other row is
 * locked too. Otherwise the constructor preselects every other contact. Each tap on a row or its
 * checkbox adds or removes that accid in membersChecked, then calls setButtonView on
 * InvitedActivity to report whether any accids remain. getMembersChecked hands back that same
 * list.
 */
package app.lorvoza.com.saas.module_contact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.activity.InvitedActivity;

import com.netease.nim.demo.imageview.HeadImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InvitedAdapter extends BaseAdapter {
    private List<ContractsItem> mContracts = new ArrayList<>();
    /**
     * Keys are the accids of rows that stay locked with the selected look.
     */
    private Map<String, ContractsItem> mEnabled;
    private InvitedActivity mContext;
    /**
     * The accids currently selected; only the constructor and the toggle listeners change it.
     */
    private ArrayList<String> membersChecked = new ArrayList<>();
    private boolean mConfirmed;

    public InvitedAdapter(InvitedActivity context, List<ContractsItem> contracts, Map<String, ContractsItem> map, boolean mConfirmed) {
        this.mContext = context;
        this.mEnabled = map;
        this.mContracts = contracts;
        membersChecked.clear();
        this.mConfirmed = mConfirmed;
        // Example: contacts A, B, C with B in the map and confirmed false start with
        // membersChecked [A, C]; with confirmed true the list starts empty. The contains check
        // keeps an accid that appears twice in contracts from being added twice.
        if (!mConfirmed) {
            for (ContractsItem item : contracts) {
                if (!map.containsKey(item.getAccid()) && !membersChecked.contains(item.getAccid())) {
                    membersChecked.add(item.getAccid());
                }
            }
        }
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_invitepeople, null, false);
            holder.imageView = convertView.findViewById(R.id.iv_head);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.checkBox = convertView.findViewById(R.id.cb_check);
            holder.top = convertView.findViewById(R.id.top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(mContracts.get(position).getName_cn());
        holder.imageView.loadBuddyAvatar(mContracts.get(position).getAccid());
        if (mEnabled.containsKey(mContracts.get(position).getAccid())) {  //表示是已群成员
            holder.top.setClickable(false);      //设置不可点击
            holder.checkBox.setBackgroundResource(R.drawable.checkbox_selected);           //设置背景为选中
            // No-op listeners replace any toggle listener left on a view recycled from a
            // selectable row, so taps on this row change nothing.
            holder.top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {    //重写监听 为空
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (mConfirmed) {
            // Confirmed mode: rows outside the map show the unchecked look and get the same no-op
            // listeners.
            holder.top.setClickable(false);
            holder.checkBox.setBackgroundResource(R.drawable.checkbox_normal);

            holder.top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            holder.top.setClickable(true);
            // Non-members are selected in the constructor. Every bind sets the background from
            // membersChecked, so a recycled view shows this row's state.
            if (membersChecked.contains(mContracts.get(position).getAccid())) {   //根据是否包含这个accid设置背景
                holder.checkBox.setBackgroundResource(R.drawable.checkbox_checked);
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.checkbox_normal);
            }
            // holder is assigned in two branches, so it is not effectively final; this final copy
            // lets the listeners capture it.
            final ViewHolder mViewHolder;
            mViewHolder = holder;
            holder.top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per bind, so the toggle acts on the row this view
                    // currently shows. Example: with [C] selected, tapping A gives [C, A] and
                    // setButtonView(1); tapping C and then A gives [] and setButtonView(0).
                    if (membersChecked.contains(mContracts.get(position).getAccid())) {    //点击如果包含就去除它
                        membersChecked.remove(mContracts.get(position).getAccid());
                        mViewHolder.checkBox.setBackgroundResource(R.drawable.checkbox_normal);
                    } else {                                                                        //不包含就添加并且置选中
                        membersChecked.add(mContracts.get(position).getAccid());
                        mViewHolder.checkBox.setBackgroundResource(R.drawable.checkbox_checked);
                    }
                    if (membersChecked.size() == 0) {
                        mContext.setButtonView(0);
                    } else {
                        mContext.setButtonView(1);
                    }
                }
            });

            holder.checkBox.setOnClickListener(new View.OnClickListener() {   //原理和点击整个条目一样
                @Override
                public void onClick(View v) {
                    if (membersChecked.contains(mContracts.get(position).getAccid())) {
                        membersChecked.remove(mContracts.get(position).getAccid());
                        mViewHolder.checkBox.setBackgroundResource(R.drawable.checkbox_normal);
                    } else {
                        membersChecked.add(mContracts.get(position).getAccid());
                        mViewHolder.checkBox.setBackgroundResource(R.drawable.checkbox_checked);
                    }
                    if (membersChecked.size() == 0) {
                        mContext.setButtonView(0);
                    } else {
                        mContext.setButtonView(1);
                    }
                }
            });

        }
        return convertView;
    }

    class ViewHolder {
        ImageView checkBox;
        HeadImageView imageView;
        TextView tvName;
        RelativeLayout top;
    }

    /**
     * Returns the live list, not a copy, so later taps change what the caller holds.
     */
    public ArrayList<String> getMembersChecked() {
        return membersChecked;
    }
}
