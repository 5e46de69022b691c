/*
 * Feeds a contacts ListView with two row layouts: items whose obj_type is 2 get a person row, and
 * all others get a department row. getView picks the layout through getItemViewType, creates or
 * reuses a holder, then binds the row. A person row shows a letter header only when its name
 * starts with a different letter than the row above, so headers group rows only if the list is
 * ordered by name. The type field, fixed at construction, decides what a person row's second line
 * shows. getPositionForSelection maps a section character to the first matching row.
 */
package app.lorvoza.com.saas.module_contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;
import app.lorvoza.com.saas.module_contact.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoaderUtil;

public class ContractsAdapter extends BaseAdapter {
    /**
     * Backing rows. The constructors and setData assign the caller's list rather than copying it,
     * so later changes to that list show after notifyDataSetChanged.
     */
    private List<ContractsItem> mContracts = new ArrayList<>();
    private Context mContext;
    /**
     * View type ids returned by getItemViewType. They must stay below the 2 returned by
     * getViewTypeCount, since ListView keeps one recycle bin per type.
     */
    private final int GROUP = 0;
    private final int MAN = 1;
    /**
     * Display modes for the type field: 0 shows the title under the name, 1 shows departments plus
     * title, and 3 shows only name_cn in the light-app line. Any other value leaves those fields
     * untouched.
     */
    public static int TYPE_NORMAL = 0;
    public static int TYPE_SEARCH = 1;
    public static int TYPE_SEARCH_EPP_MSG = 3;
    /**
     * Display mode for the whole adapter, defaulting to TYPE_NORMAL. getView declares a local
     * named type that shadows it, so getView reads the mode as this.type.
     */
    private int type = 0;

    public ContractsAdapter(Context context, List<ContractsItem> contracts) {
        this.mContracts = contracts;
        this.mContext = context;
    }

    public ContractsAdapter(Context context, List<ContractsItem> contracts, int type) {
        this.mContracts = contracts;
        this.mContext = context;
        this.type = type;
    }

    /**
     * Swaps in a new list reference and redraws. A null list makes getCount throw on the next
     * layout pass.
     */
    public void setData(List<ContractsItem> mContracts) {
        this.mContracts = mContracts;
        notifyDataSetChanged();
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
    public int getItemViewType(int position) {
        // obj_type 2 is a person row; 1 and every other value fall back to the department layout.
        if (mContracts.get(position).getObj_type() == 2) {
            return MAN;
        } else if (mContracts.get(position).getObj_type() == 1) {
            return GROUP;
        }
        return GROUP;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 holderMan = null;
        ViewHolder2 holderGroup = null;
        if (convertView == null) {
            //getViewTypeCount()中如果返回的有两种type的话，那么这度就要用getItemView()判断了
            int type = getItemViewType(position); //获取当前的type
            //根据type的不同，设置相应的View
            if (type == GROUP) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.module_contacts_item_contacts, null, false);
                holderGroup = new ViewHolder2();
                holderGroup.textView = (TextView) convertView.findViewById(R.id.tv_groupname);
                holderGroup.count = (TextView) convertView.findViewById(R.id.tv_groupaccount);
                holderGroup.groupIcon = (ImageView) convertView.findViewById(R.id.iv_group_icon);
                convertView.setTag(holderGroup);
            } else if (type == MAN) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_linkman_info, null);
                holderMan = new ViewHolder1();

                holderMan.tvChar = (TextView) convertView.findViewById(R.id.tv_char);
                holderMan.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holderMan.tvJob = (TextView) convertView.findViewById(R.id.tv_job);
                holderMan.tvTitle = (TextView) convertView.findViewById(R.id.title);
                holderMan.tvLightAppName = (TextView) convertView.findViewById(R.id.tv_lightapp_name);
                holderMan.ivIcon = (CircleImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holderMan);
            }
        } else {
            //复用的处理
            int type = getItemViewType(position); //获取当前的type
            // A recycled view always carries the holder of its own kind, because ListView only
            // hands back views with the same getItemViewType.
            if (type == GROUP) {
                holderGroup = (ViewHolder2) convertView.getTag();
            } else if (type == MAN) {
                holderMan = (ViewHolder1) convertView.getTag();
            }

        }
        int type = getItemViewType(position);
        //根据type的不同，设置相应的View(不可以只写 if(convertView == null) { if()...else..})
        if (type == GROUP) {
            holderGroup.textView.setText(mContracts.get(position).getDepartment());
            holderGroup.count.setText(" ");
            ImageLoaderUtil.display(holderGroup.groupIcon,mContracts.get(position).getGroup_icon(),R.drawable.contract_icon);
        } else if (type == MAN) {
            boolean isSticky = false;
            // Header test: show the letter on row 0, or when the name is non-empty and either the
            // previous name is empty or its first character differs ignoring case. position - 1 is
            // only read when position is above 0, because of the short-circuit on position == 0.
            // Example: names Anna, alex, Ben give headers on rows 0 and 2 only.
            if (position == 0 || (!TextUtils.isEmpty(mContracts.get(position).getName())
                    && !(!TextUtils.isEmpty(mContracts.get(position).getName())
                    && !TextUtils.isEmpty(mContracts.get(position - 1).getName())
                    && mContracts.get(position).getName().toLowerCase().charAt(0) == mContracts.get(position - 1).getName().toLowerCase().charAt(0)))) {
                isSticky = true;
            }
            if (position == 0 || isSticky) {
                // Row 0 reaches here even with an empty name, so the header is hidden instead of
                // showing as blank.
                if (mContracts.get(position) == null || TextUtils.isEmpty(mContracts.get(position).getName())) {
                    holderMan.tvChar.setVisibility(View.GONE);
                } else {
                    holderMan.tvChar.setVisibility(View.VISIBLE);
                    // Shows the whole name uppercased, not just its first character.
                    holderMan.tvChar.setText(mContracts.get(position).getName().toUpperCase());
                }
            } else {
                holderMan.tvChar.setVisibility(View.GONE);
            }
            holderMan.tvName.setText(mContracts.get(position).getName_cn());
            if (this.type == TYPE_NORMAL) {
                if (!TextUtils.isEmpty(mContracts.get(position).getTitle())) {
                    holderMan.tvJob.setText(mContracts.get(position).getTitle());
                } else {
                    holderMan.tvJob.setText("  ");
                }
            } else if (this.type == TYPE_SEARCH) {
                String s = "";
                // Joins every department name with a trailing comma. When the list is null or
                // empty, it falls back to the single department string. Example: departments Sales
                // and HR build "Sales,HR,", which the trim below turns into "Sales,HR".
                if (mContracts.get(position).getDept_list() != null && mContracts.get(position).getDept_list().size() > 0) {
                    for (int i=0;i<mContracts.get(position).getDept_list().size();i++) {
                        s = s + mContracts.get(position).getDept_list().get(i).getName() + ",";
                    }
                } else if (!TextUtils.isEmpty(mContracts.get(position).getDepartment())) {
                    s = mContracts.get(position).getDepartment();
                }

                if (!TextUtils.isEmpty(s) && s.endsWith(",")) {
                    s = s.substring(0, s.length() - 1);
                }

                // With neither departments nor a department string, the job line is hidden so the
                // row collapses.
                if (TextUtils.isEmpty(s)) {
                    holderMan.tvJob.setVisibility(View.GONE);
                } else {
                    holderMan.tvJob.setVisibility(View.VISIBLE);
                    holderMan.tvJob.setText(s);
                }

                if (!TextUtils.isEmpty(mContracts.get(position).getTitle())) {
                    holderMan.tvTitle.setText(mContracts.get(position).getTitle());
                } else {
                    holderMan.tvTitle.setText("   ");
                }
            } else if (this.type == TYPE_SEARCH_EPP_MSG) {
                holderMan.tvJob.setVisibility(View.GONE);
                holderMan.tvName.setVisibility(View.GONE);
                holderMan.tvTitle.setVisibility(View.GONE);
                holderMan.tvLightAppName.setVisibility(View.VISIBLE);
                holderMan.tvLightAppName.setText(mContracts.get(position).getName_cn());
            }

            // Every person row loads its avatar in every mode, with default_icon as the
            // placeholder.
            ImageLoaderUtil.display(holderMan.ivIcon,mContracts.get(position).getAvatar(),R.drawable.default_icon);
        }
        return convertView;
    }

    /**
     * Person row views, looked up once per inflated view and stored in its tag.
     */
    class ViewHolder1 {
        TextView tvChar;
        TextView tvName;
        TextView tvJob;
        TextView tvTitle;
        TextView tvLightAppName;
        CircleImageView ivIcon;
    }

    /**
     * Department row views; count is always set to a blank.
     */
    class ViewHolder2 {
        TextView textView;
        TextView count;
        ImageView groupIcon;
    }

    /**
     * Returns the index of the first row whose uppercased first name character equals sectionIndex
     * as a char code; rows with empty names are skipped. Example: names bob, Carl with
     * sectionIndex 'C' (67) return 1. For 8593, a first named row that does not match returns 0.
     * Returns -1 when nothing matches or no row has a name.
     */
    public int getPositionForSelection(int sectionIndex) {
        for (int i = 0; i < mContracts.size(); i++) {
            String sortStr = mContracts.get(i).getName();
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                } else if (sectionIndex == 8593) {
                    return 0;
                }
            }

        }
        return -1;
    }
}
