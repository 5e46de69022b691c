/*
 * Adapts a list of WorkBenchMemberItem to grid cells showing name and avatar. Cells reuse views
 * through a holder cached in the view's tag, and a view is inflated only when none is recycled.
 * When DeepLinks.isDebugType2 accepts a member's scheme, the cell looks up a locally stored token
 * result by that scheme and parses its manifest JSON. If the manifest has a current value, the
 * cell shows it as a version label. Every other cell hides that label.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.AppTokenResult;
import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.entity.AppManifestBean;
import app.lorvoza.com.saas.module_lightapp.entity.WorkBenchMemberItem;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter {

    private Context context;
    /**
     * The initial list is replaced by the constructor argument, which may be null; count and
     * lookup treat null as empty.
     */
    private List<WorkBenchMemberItem> members = new ArrayList<>();

    public MemberAdapter(Context context, List<WorkBenchMemberItem> members) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it show up on the next
        // redraw.
        this.members = members;
    }

    @Override
    public int getCount() {
        if (members != null && members.size() > 0) {
            return members.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return getMember(i);
    }

    /**
     * Returns null for a null or empty list; for a non-empty list, the index goes straight to
     * List.get.
     */
    public WorkBenchMemberItem getMember(int i) {
        if (members != null && members.size() > 0) {
            return members.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MemberViewHolder holder;
        if (convertView == null) {
            holder = new MemberViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_main, parent, false);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.name);
            holder.versionView = (TextView) convertView
                    .findViewById(R.id.tv_version);
            holder.icon = (CircleImageView) convertView
                    .findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        // Hidden first on every bind, because a recycled cell may still show the version from an
        // earlier member.
        holder.versionView.setVisibility(View.GONE);
        if (members != null && members.size() > 0) {
            holder.nameView.setText(members.get(position).getName());
            ImageLoaderUtil.display(holder.icon, members.get(position).getAvatar(), R.drawable.excel_default);

            if (DeepLinks.isDebugType2(getMember(position).getScheme())) {
                //请求本地缓存的应用信息
                AppTokenResult appTokenResult = DebugLightAppTokenDBHelper.getInstance().queryByScheme(getMember(position).getScheme());
                if (appTokenResult != null && appTokenResult.getApp_info() != null && appTokenResult.getApp_info().getRun_info() != null
                        && !TextUtils.isEmpty(appTokenResult.getApp_info().getRun_info().getAppManifestJson())) {
                    //展示版本
                    String appManifestJson = appTokenResult.getApp_info().getRun_info().getAppManifestJson();
                    AppManifestBean appManifestBean = JsonUtil.fromJson2(appManifestJson, AppManifestBean.class);
                    String current = appManifestBean.getCurrent();
                    if (!TextUtils.isEmpty(current)) {
                        // For example, a current value of 2.3 is shown as V2.3.
                        holder.versionView.setText("V" + current);
                        holder.versionView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return convertView;
    }


    class MemberViewHolder {
        CircleImageView icon;
        TextView nameView;
        TextView versionView;
    }
}
