/*
 * Shows the about page for one light app named by a scheme in the fragment arguments, with
 * install, uninstall, clear-cache and share-to-friend actions. initView reads the arguments and
 * picks the install or uninstall label and background from whether the app is cached, is a type-1
 * debug app or is a published app-info scheme. It also wires the click listeners. onViewCreated
 * asks the presenter for the about info, which comes back through returnAboutInfo and fills the
 * views in showAboutInfo. Uninstall, removal and cache clearing all end in finishAfterRefresh,
 * which may send a local refresh broadcast, clears the light-app activities, routes to the main
 * page and closes the host activity.
 */
package app.lorvoza.com.saas.module_lightapp.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.R;
import app.lorvoza.com.saas.lib_base.entity.AppTokenResult;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment;
import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;
import app.lorvoza.com.saas.module_lightapp.entity.LightAppAboutInfoBean;
import app.lorvoza.com.saas.module_lightapp.model.AboutLightAppInfoModel;
import app.lorvoza.com.saas.module_lightapp.presenter.AboutLightAppPresenter;

import butterknife.BindView;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import unnamed.AboutInfoContract;
import unnamed.ButtonClickListener;
import unnamed.CacheFiles;
import unnamed.DebugLightAppTokenDBHelper;
import unnamed.DeepLinks;
import unnamed.DialogUtil;
import unnamed.ImageLoaderUtil;
import unnamed.JsonUtil;
import unnamed.LightAppActivityManager;
import unnamed.LightAppChatHelper;
import unnamed.LightAppFileManager;
import unnamed.LightAppNavigator;
import unnamed.LightAppTokenDBHelper;
import unnamed.LogUtil;
import unnamed.RouteNavigator;
import unnamed.SpUtils;
import unnamed.ToastUtils;

/**
 * "关于xx"界面
 */

public class AboutLightAppFragment extends BaseFragment<AboutLightAppPresenter, AboutLightAppInfoModel> implements AboutInfoContract.AboutInfoView {


    /**
     * AboutLightAppFragment_ViewBinding fills these fields from the root view; several ids differ
     * from the field names, such as rl_light_app_clean_cache for rl_clean_cache.
     */
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.rl_name)
    RelativeLayout rlName;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.rl_version)
    RelativeLayout rlVersion;
    @BindView(R.id.tv_author)
    TextView tvAuthor;
    @BindView(R.id.rl_author)
    RelativeLayout rlAuthor;
    @BindView(R.id.tv_summary)
    TextView tvSummary;
    @BindView(R.id.rl_summary)
    RelativeLayout rlSummary;
    @BindView(R.id.iv_light_app_icon)
    CircleImageView circleImageView;
    @BindView(R.id.iv_clean_cache_arrow_right)
    ImageView iv_clean_cache_arrow_right;
    @BindView(R.id.pb_clean_cache)
    ProgressBar pb_clean_cache;
    @BindView(R.id.rl_light_app_clean_cache)
    RelativeLayout rl_clean_cache;
    @BindView(R.id.tv_light_app_recommend)
    TextView tv_recommend;
    @BindView(R.id.tv_light_app_uninstall)
    TextView tv_uninstall;
    @BindView(R.id.ll_light_app_uninstall)
    LinearLayout ll_uninstall;

    /**
     * Host context saved in onAttach; the clear-cache dialog and its string lookups use it.
     */
    Context context;

    /**
     * Both flags come from the fragment arguments in initView: canCleanCache shows the clear-cache
     * row, and canShowVersion is one of the conditions showAboutInfo needs before it shows the
     * version row.
     */
    private boolean canCleanCache = false;//是否可以清除缓存
    private boolean canShowVersion = false;//是否可以显示版本
    /**
     * Taken from the extra_scheme argument; every DeepLinks check, cache call and preference key
     * in this class is derived from it.
     */
    private String scheme;
    /**
     * Turned into an empty string when missing, so requestAboutInfo never passes null to the
     * presenter.
     */
    String uuid;
    /**
     * Token record for the scheme, looked up in initView from the debug or the published token
     * database; installOnlineDebug stamps its app info and inserts it into the debug database.
     */
    private AppTokenResult tokenResult;
    /**
     * Set by returnAboutInfo; the share button reads its name and logo and only becomes enabled
     * after it is set.
     */
    private LightAppAboutInfoBean aboutInfo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about_lightapp;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request uses the scheme and uuid fields that initView reads from the arguments.
        this.requestAboutInfo();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView() {
        // The version row starts hidden, and only showAboutInfo can reveal it, once a non-empty
        // version arrives.
        rlVersion.setVisibility(View.GONE);
        Bundle bundle = getArguments();
        canCleanCache = bundle.getBoolean("extra_can_clean_cache");
        canShowVersion = bundle.getBoolean("extra_can_show_version");
        scheme = bundle.getString("extra_scheme");
        uuid = bundle.getString("extra_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = "";
        }
        if (TextUtils.isEmpty(scheme)) {//容错处理
            ToastUtils.show2(getString(R.string.lightapp_error));
            getActivity().finish();
        }

        //是否需要显示清除缓存功能
        rl_clean_cache.setVisibility(canCleanCache ? View.VISIBLE : View.GONE);

        // A cached app gets the plain uninstall label when a debug token exists. An uncached
        // type-1 debug app shows install or uninstall depending on whether an MD5 entry under 2 is
        // stored. An uncached app-info scheme only loads its published token and hides the button.
        // Anything else toasts an error and finishes.
        if (LightAppNavigator.hasCachedInfo(scheme)) {//已安装次数缓存轻应用，可以卸载
            tokenResult = DebugLightAppTokenDBHelper.getInstance().queryByScheme(scheme);
            if (tokenResult != null) {
                tv_uninstall.setText(getString(R.string.light_app_uninstall));
                tv_uninstall.setVisibility(View.VISIBLE);
            }
        } else {//未安装次轻应用
            if (DeepLinks.isDebugType1(scheme)) {//轻应用开发模式1，可随时安装和卸载
                tokenResult = DebugLightAppTokenDBHelper.getInstance().queryByScheme(scheme);
                if (tokenResult != null) {
                    // installOnlineDebug writes this entry with the scheme itself as value, so
                    // after an install the next visit shows the red uninstall label here.
                    if (TextUtils.isEmpty(SpUtils.getLightAppMd5(scheme, 2))) {//未安装，显示安装按钮
                        tv_uninstall.setText(getString(R.string.light_app_debug_online_tv_install));
                        tv_uninstall.setBackground(getResources().getDrawable(R.drawable.bg_4radius_shape));
                    } else {
                        tv_uninstall.setText(getString(R.string.light_app_debug_online_tv_uninstall));
                        tv_uninstall.setBackground(getResources().getDrawable(R.drawable.bg_4radius_shape_red));
                    }
                    tv_uninstall.setVisibility(View.VISIBLE);
                }
            } else if (DeepLinks.isAppInfoUrl(scheme)) {//未安装的非debug模式的已发布轻应用
                tokenResult = LightAppTokenDBHelper.getInstance().queryByScheme(scheme);
                tv_uninstall.setVisibility(View.GONE);
            } else {
                ToastUtils.show2(getString(R.string.lightapp_error));
                getActivity().finish();
            }
        }
        // The container is shown only for debug URLs, so on a published scheme the button stays
        // hidden even when the branch above made it visible.
        ll_uninstall.setVisibility(DeepLinks.isDebugUrl(scheme) ? View.VISIBLE : View.GONE);
        tv_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is checked again at click time rather than reusing what initView saw.
                // Installed type-1 debug apps only lose their stored info, and other installed
                // apps also lose their secondary cache directory. An uncached app that is not
                // type-1 debug ignores the click.
                if (LightAppNavigator.hasCachedInfo(scheme)) {//已安装轻应用，卸载并清除缓存
                    if (DeepLinks.isDebugType1(scheme)) {//开发模式1轻应用，直接删除
                        removeDebugApp();
                    } else {//正式或开发模式2的，清除轻应用下包缓存
                        uninstallApp();
                    }

                } else {//未安装的轻应用
                    if (DeepLinks.isDebugType1(scheme)) {//安装debug轻应用
                        installOnlineDebug();
                    }
                }
            }
        });

        // Disabled and greyed until showAboutInfo enables it, which keeps the click handler below
        // from reading aboutInfo before a successful response has set it.
        tv_recommend.setEnabled(false);//请求返回前，禁用推荐给好友按钮
        tv_recommend.setTextColor(getResources().getColor(R.color.color_999999));
        tv_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty name is sent as an empty string; the last argument marks whether
                // the shared scheme is a debug URL.
                LightAppChatHelper.shareToFriend(
                        getActivity(),
                        TextUtils.isEmpty(aboutInfo.getResult().getName()) ? "" : aboutInfo.getResult().getName(),
                        SessionTypeEnum.P2P,
                        aboutInfo.getResult().getLogo(),
                        scheme,
                        DeepLinks.isDebugUrl(scheme));
                LogUtil.debug("tester", "uri_scheme_debug=" + scheme);
            }
        });

        rl_clean_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only starts from the right-hand confirm button; both buttons dismiss
                // the dialog first.
                DialogUtil.showDialog(context, context.getResources().getString(R.string.light_app_clear_cache_notice),
                        getActivity().getResources().getString(R.string.cancel), context.getResources().getString(R.string.yes),
                        new ButtonClickListener() {
                            @Override
                            public void OnLeftButtonClicked() {
                                DialogUtil.dismiss();
                            }

                            @Override
                            public void OnRightButtonClicked() {
                                DialogUtil.dismiss();
                                clearCache();
                            }
                        });
            }
        });
    }

    /**
     * 清除缓存（包）
     */
    private void clearCache() {
        // The spinner takes the arrow's place from here on, since the delayed step below closes
        // the page.
        iv_clean_cache_arrow_right.setVisibility(View.GONE);
        pb_clean_cache.setVisibility(View.VISIBLE);

        // At most one branch runs. An app-info scheme with a primary cache clears it and its MD5
        // entry under 1; a debug scheme with a secondary cache clears that and the entry under 2.
        // Both branches then clear the file manager's cache for the scheme's app id. With no
        // matching cache nothing is cleared, but the toast and exit still follow.
        if (DeepLinks.isAppInfoUrl(scheme) && CacheFiles.hasPrimaryCache(scheme)) {
            CacheFiles.clearPrimaryCache(scheme);
            SpUtils.removeLightAppMd5(scheme, 1);
            LightAppFileManager.getInstance().clearCache(DeepLinks.getAppId(scheme));
        } else if (DeepLinks.isDebugUrl(scheme) && CacheFiles.hasSecondaryCache(scheme)) {
            CacheFiles.clearSecondaryCache(scheme);
            SpUtils.removeLightAppMd5(scheme, 2);
            LightAppFileManager.getInstance().clearCache(DeepLinks.getAppId(scheme));
        }

        // The 500 ms delay keeps the spinner on screen before the toast and exit, unless the user
        // has left the page by then. The false flag means no refresh broadcast is sent, so -1 is
        // never delivered.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.show2(getString(R.string.light_app_clear_cache_done));
                finishAfterRefresh(false, -1);
            }
        }, 500);
    }

    /**
     * 卸载（清除）缓存
     */
    private void uninstallApp() {
        // Unlike removeDebugApp, this also deletes the secondary cache directory; the refresh
        // broadcast carries type 2.
        CacheFiles.clearSecondaryCache(scheme);//删除整个目录
        SpUtils.removeDebugInfoJson(scheme);//删除关于的缓存信息
        SpUtils.removeLightAppMd5(scheme, 2);
        finishAfterRefresh(true, 2);
    }

    /**
     * debug开发模式1轻应用直接删除
     */
    private void removeDebugApp() {
        // Only the stored about info and the MD5 entry under 2 are removed, no cache files are
        // touched, and the refresh broadcast carries type 4.
        SpUtils.removeDebugInfoJson(scheme);
        SpUtils.removeLightAppMd5(scheme, 2);
        finishAfterRefresh(true, 4);
    }

    /**
     * 卸载完成finishactivity 等待刷新
     */
    private void finishAfterRefresh(boolean hasChanged, int type) {
        // The broadcast is sent first, while the fragment is still attached, because
        // sendRefreshBroadcast needs getActivity() for the LocalBroadcastManager.
        if (hasChanged) {//有安装或卸载操作，刷新列表
            sendRefreshBroadcast(type);
        }
        // Clears the tracked light-app activities and routes to /app/main before this host
        // activity is finished.
        LightAppActivityManager.getInstance().clearAll();
        RouteNavigator.getInstance().build("/app/main").configure().navigate();
        getActivity().finish();
    }

    /**
     * 发送刷新轻应用列表通知
     */
    private void sendRefreshBroadcast(int type) {
        // Receivers can tell the operation apart by the extra_operate_lightapp_type extra: 2 from
        // uninstallApp, 3 from installOnlineDebug, 4 from removeDebugApp. LocalBroadcastManager
        // keeps the broadcast inside this app's process.
        String action = "refresh_debug_offline_lightapp";
        Intent intent = new Intent(action);
        intent.putExtra("extra_operate_lightapp_type", type);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * 安装debug轻应用
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void installOnlineDebug() {
        //缓存数据
        tokenResult.getApp_info().setSaveTime(System.currentTimeMillis());
        // Relies on the tokenResult that initView loaded for this type-1 debug scheme. The MD5
        // entry stored here is the scheme string itself, which initView checks to pick the install
        // or uninstall label. The app info gets the current time before it is saved as JSON.
        SpUtils.saveLightAppMd5(scheme, scheme, 2);
        SpUtils.saveDebugInfoJson(scheme, JsonUtil.toJson(tokenResult.getApp_info()));
        DebugLightAppTokenDBHelper.getInstance().insertToken(tokenResult);

        // Unlike the removal paths, the page stays open; only the button switches to the red
        // uninstall style, and receivers get type 3.
        sendRefreshBroadcast(3);
        tv_uninstall.setText(getString(R.string.light_app_debug_online_tv_uninstall));
        tv_uninstall.setBackground(getResources().getDrawable(R.drawable.bg_4radius_shape_red));
    }

    @Override
    public void initPresenter() {
        // Hands this view and the model to the presenter so that getAboutInfo can answer through
        // returnAboutInfo.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void returnAboutInfo(BaseBean data) {
        // A non-200 outer code toasts its error message. A 200 response is cast to
        // LightAppAboutInfoBean, which throws ClassCastException for any other BaseBean type. It
        // is shown only when its result is also non-null.
        if (data.getResultCode() == 200) {
            aboutInfo = (LightAppAboutInfoBean) data;
            if (aboutInfo.getResultCode() == 200 && aboutInfo.getResult() != null) {
                this.showAboutInfo(aboutInfo.getResult());
            } else {
                ToastUtils.show2(aboutInfo.getErrorMsg());
            }
        } else {
            ToastUtils.show2(data.getErrorMsg());
        }
    }

    /**
     * 请求页面要要显示的信息
     */
    private void requestAboutInfo() {
        // With no app id from the scheme, no request is made, the fields stay empty and the share
        // button stays disabled. Debug URLs send "debug" as the third argument, others an empty
        // string.
        if (!TextUtils.isEmpty(DeepLinks.getAppId(scheme))) {
            mPresenter.getAboutInfo(DeepLinks.getAppId(scheme), uuid, DeepLinks.isDebugUrl(scheme) ? "debug" : "");
        }
    }


    /**
     * 显示所有信息
     */
    private void showAboutInfo(LightAppAboutInfoBean.ResultBean info) {
        tvName.setText(info.getName());
        tvAuthor.setText(info.getAuthor());
        tvSummary.setText(info.getSummary());

        // Example: a type-2 debug scheme with canShowVersion true and version "1.0" shows the row;
        // canShowVersion false, or a type-1 debug scheme, hides it.
        if (!DeepLinks.isDebugType1(scheme) && canShowVersion) {//开发模式1，不显示版本
            if (DeepLinks.isDebugType2(scheme) || canShowVersion) {
                showVersion(info.getVersion(), tvVersion, rlVersion);
            }
        } else {
            rlVersion.setVisibility(View.GONE);
        }
        tv_recommend.setEnabled(true);//请求返回后，可用推荐给好友按钮
        tv_recommend.setTextColor(getResources().getColor(R.color.bottom_selected));
        ImageLoaderUtil.display(circleImageView, info.getLogo(), R.drawable.excel_default);
    }

    /**
     * 显示轻应用版本号
     */
    private void showVersion(String version, TextView tvCode, RelativeLayout rlRow) {
        // An empty or null version leaves the row as it is, which is hidden from initView.
        if (!TextUtils.isEmpty(version)) {
            tvCode.setText(version);
            rlRow.setVisibility(View.VISIBLE);
        }
    }

}
