/*
 * Shows a bottom-anchored action sheet with three horizontal grids (recent contacts, share
 * channels and app operations) and carries out a share described by a JSON payload. loadShares
 * parses that payload, or builds one from an internal url, into sharesBean. Its type picks the
 * branch in shareByType for contact taps and in sharePlatform for channel taps. Channel shares go
 * to a UMeng ShareAction wired to shareListener, or to WeWorkShareHelper for platform type 1001;
 * contact shares go through ShareUtil. Outcomes and validation failures funnel into shareCallback,
 * which serializes a ShareBean result to jsCallback or falls back to a toast, then cancels the
 * dialog.
 */
package app.lorvoza.com.saas.module_lightapp.moreMenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.lorvoza.com.saas.R;
import app.lorvoza.com.saas.lib_base.entity.AppTokenBean;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.module_lightapp.WebViewJavascriptBridge;
import app.lorvoza.com.saas.module_lightapp.jsbean.EppSharesBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.ImageSharesBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.MiniAppSharesBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.Share;
import app.lorvoza.com.saas.module_lightapp.jsbean.SharesBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.TextSharesBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.WebSharesBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.ShareBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.ShareData;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ContractsCallback;
import unnamed.DeepLinks;
import unnamed.DialogUtil;
import unnamed.JsonUtil;
import unnamed.LightAppChatHelper;
import unnamed.LogUtil;
import unnamed.MoreMenuAdapter;
import unnamed.OperateListener;
import unnamed.RecentContractsAdapter;
import unnamed.PreviewConstants;
import unnamed.ShareUtil;
import unnamed.SharePlatformAdapter;
import unnamed.ToastUtils;
import unnamed.WeWorkShareHelper;

/**
 * Views are bound only in onCreate, so loadShares, showShareMenu and refreshMenu, which touch the
 * grids and adapters, must run after the dialog has been created.
 */
public class MoreMenuDialog extends Dialog {

    @BindView(R.id.hsv_contact)
    HorizontalScrollView hsvContact;
    @BindView(R.id.hsv_channel)
    HorizontalScrollView hsvChannel;
    @BindView(R.id.hsv_operata)
    HorizontalScrollView hsvOperata;
    @BindView(R.id.gv_contact)
    GridView gvContact;
    @BindView(R.id.gv_channel)
    GridView gvChannel;
    @BindView(R.id.gv_operata)
    GridView gvOperata;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.container)
    ScrollView container;

    @BindView(app.lorvoza.com.saas.module_lightapp.R.id.v_line_contact)
    View vLineContact;
    @BindView(app.lorvoza.com.saas.module_lightapp.R.id.v_line_channel)
    View vLineChannel;

    /**
     * Cast to Activity for every share and for the install check, so the dialog must be built with
     * an Activity context or those casts throw ClassCastException.
     */
    private Context context;
    private String url;
    private SharePlatformAdapter platformAdapter;
    private RecentContractsAdapter contactsAdapter;
    private MoreMenuAdapter menuAdapter;
    private OperateListener operateListener;
    private WebViewJavascriptBridge.JsCallback jsCallback;

    /**
     * Backing lists for the three grids. Click handlers index into these fields by grid position,
     * so they must stay in step with what the adapters were last given; loadShares and refreshMenu
     * replace or refill them together with the adapters.
     */
    private List<ContractsItem> contracts = new ArrayList<>();
    private List<MoreMenuOperataBean> menuItems = new ArrayList<>();
    private List<PlatformBean> platforms = new ArrayList<>();
    private AppTokenBean appToken;
    /**
     * Raw payload that each share method re-parses into its own bean; when empty and the url is
     * internal, loadShares fills it by serializing a generated SharesBean.
     */
    private String shareJson;
    /**
     * Parsed header whose getType selects the share branch; both click dispatchers read getType
     * directly, so it must be set by loadShares before a row can be tapped.
     */
    private SharesBean sharesBean;
    private boolean floatWindowOpen;
    /**
     * When true, onCreate hides the operations grid and the channel divider, and loadShares shows
     * the contact divider only if at least one channel is present.
     */
    private boolean compactMode;
    /**
     * Set when the payload lists platform value 0, or when a bean is generated for an internal
     * url; it decides whether contacts are loaded and whether the contact row is shown.
     */
    private boolean showContacts;
    /**
     * Reported as the platform in every result: -1 until a tap, 0 after a contact tap, 1001 for
     * WeWork, otherwise the tapped platform's type; a tap on an uninstalled platform leaves the
     * previous value.
     */
    private int selectedPlatform = -1;
    /**
     * Text passed to shareCallback.onMessage whenever a parsed payload lacks a required field; it
     * becomes the msg of the result sent to jsCallback.
     */
    private String errorMessage = "参数错误,请检查必填参数是否填写";

    /**
     * Swaps in a new payload and result target and rebuilds the rows; loadShares touches bound
     * views and adapters, so this works only after onCreate has run. A non-empty shareJson resets
     * both lists, and an empty one changes them only when the url is internal.
     */
    public void showShareMenu(String shareJson, WebViewJavascriptBridge.JsCallback jsCallback) {
        this.shareJson = shareJson;
        this.jsCallback = jsCallback;
        loadShares();
    }

    /**
     * Only stores its arguments, and views and adapters are created later in onCreate; shareJson
     * may be empty, in which case loadShares may derive it from url.
     */
    public MoreMenuDialog(Context context, String url, AppTokenBean appToken, String shareJson, boolean floatWindowOpen, boolean compactMode) {
        super(context, app.lorvoza.com.saas.module_lightapp.R.style.ActionSheetDialogStyle);
        this.context = context;
        this.url = url;
        this.appToken = appToken;
        this.shareJson = shareJson;
        this.floatWindowOpen = floatWindowOpen;
        this.compactMode = compactMode;
    }

    public void setOnMenuItemClickListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public void setShareCallback(WebViewJavascriptBridge.JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    /**
     * Order matters: ButterKnife must bind the views before initViews creates the adapters, and
     * loadShares inside setupLayout calls those adapters, so swapping these steps would
     * dereference null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(app.lorvoza.com.saas.module_lightapp.R.layout.activity_more_menu);
        ButterKnife.bind(this);
        configureWindow();
        initViews();
        setupLayout();

        // Runs after setupLayout, so in compact mode it overrides whatever channel-divider
        // visibility loadShares chose.
        vLineChannel.setVisibility(compactMode ? View.GONE : View.VISIBLE);
        gvOperata.setVisibility(!compactMode ? View.VISIBLE : View.GONE);

        // Emptying the lists and adapters on dismiss means a reopened dialog shows no leftover
        // contacts or channels until loadShares fills them again.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                platforms.clear();
                contracts.clear();
                platformAdapter.setPlatforms(platforms);
                contactsAdapter.setContracts(contracts);
            }
        });
    }

    /**
     * Acts only in landscape: it fixes the scroll container at 300 dp converted to pixels, so
     * content taller than that scrolls inside the ScrollView. The cast requires the container's
     * layout params to be LinearLayout ones.
     */
    private void expandContainer() {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            layoutParams.height = PreviewConstants.dpToPx(300);
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * Undoes expandContainer by returning the container to wrap-content height; like it, it does
     * nothing in portrait.
     */
    private void resetContainer() {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stretches the window to full width, sizes it to its content and pins it to the bottom of the
     * screen, which gives the sheet its placement.
     */
    private void configureWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM; // 底部
        dialogWindow.setAttributes(lp);
    }

    private void initViews() {
        LogUtil.debug("MoreMenuDialog", "initView()......");
        contactsAdapter = new RecentContractsAdapter(context);
        gvContact.setAdapter(contactsAdapter);
        gvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every contact tap records 0 as the platform, so results for contacts carry the
                // same value whichever contact was chosen.
                selectedPlatform = 0;
                shareByType(position);
            }
        });

        platformAdapter = new SharePlatformAdapter(context);
        gvChannel.setAdapter(platformAdapter);
        gvChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1001 goes to WeWork only when that app is installed; if not, the tap falls
                // through to the generic install check using the platform's share media. When the
                // app is missing, shareCallback.onError gets a Throwable with 2008 in its message
                // text and a not-installed toast is shown.
                if (platforms.get(position).getPlatformType() == 1001
                        && WeWorkShareHelper.getInstance().getApi(context).isWWAppInstalled()) {
                    selectedPlatform = 1001;
                    sharePlatform(position, platforms.get(position));
                } else if (ShareUtil.isAppInstalled((Activity) context, platforms.get(position).getShare_media())) {
                    selectedPlatform = platforms.get(position).getPlatformType();
                    sharePlatform(position, platforms.get(position));
                } else {
                    if (shareCallback != null) {
                        shareCallback.onError(platforms.get(position).getShare_media(), new Throwable("错误码：2008 错误信息：分享失败----应用未安装"));
                    }

                    ToastUtils.show2(context.getString(app.lorvoza.com.saas.module_lightapp.R.string.share_not_install_third_platform));
                }
            }
        });

        menuAdapter = new MoreMenuAdapter(context);
        gvOperata.setAdapter(menuAdapter);
        gvOperata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the item's operate id rather than the grid position, because
                // buildOperataItems leaves out items by edition and url, so positions shift while
                // ids do not.
                if (operateListener != null) {
                    operateListener.onOperate(menuItems.get(position).getOperateId());
                }
            }
        });
        // Tapping the container or Cancel closes the sheet and reports a cancellation (err 5,
        // errorcode 2009) to jsCallback through shareCallback.onStart.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
                shareCallback.onStart();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                shareCallback.onStart();
            }
        });
    }

    /**
     * The first setGridWidth runs on the still-empty platforms list, giving the channel grid zero
     * width until loadShares sizes it again; if loadShares finds nothing to show, it stays at
     * zero.
     */
    private void setupLayout() {
        setGridWidth(gvChannel, platforms.size());
        loadShares();
        refreshMenu(context, floatWindowOpen);
    }

    /**
     * Public so callers can rebuild the operations row when the float-window state changes. It
     * replaces menuItems before updating the adapter, and the click handler reads the field, so
     * positions stay aligned with what is shown.
     */
    public void refreshMenu(Context context, boolean floatWindowOpen) {
        menuItems = buildOperataItems(context, floatWindowOpen);
        menuAdapter.setItems(menuItems);
        setGridWidth(gvOperata, menuItems.size());
    }

    /**
     * Items are added in the order float window, message, refresh, about, shortcut, and those not
     * allowed are skipped. Example: a non-custom, non-extended build whose url yields no app id
     * gets ids [0, 2], and tapping position 1 sends id 2.
     */
    private List<MoreMenuOperataBean> buildOperataItems(Context context, boolean floatWindowOpen) {
        List<MoreMenuOperataBean> menuItems = new ArrayList<>();
        // The float-window entry swaps its icon and label with floatWindowOpen, but its id stays
        // 0.
        MoreMenuOperataBean floatItem =
                new MoreMenuOperataBean(
                        0,
                        floatWindowOpen ? app.lorvoza.com.saas.module_lightapp.R.drawable.iv_menu_add_floatwindow : app.lorvoza.com.saas.module_lightapp.R.drawable.iv_menu_remove_floatwindow,
                        floatWindowOpen ? context.getString(app.lorvoza.com.saas.module_lightapp.R.string.menu_float_window_show) : context.getString(app.lorvoza.com.saas.module_lightapp.R.string.menu_float_window_dismiss));
        MoreMenuOperataBean messageItem = null;
        if (AppConfig.isCustomEdition()) {
            messageItem =
                    new MoreMenuOperataBean(
                            1,
                            app.lorvoza.com.saas.module_lightapp.R.drawable.lightapp_feedback,
                            context.getString(app.lorvoza.com.saas.module_lightapp.R.string.menu_message));
        }
        MoreMenuOperataBean refreshItem =
                new MoreMenuOperataBean(
                        2,
                        app.lorvoza.com.saas.module_lightapp.R.drawable.iv_menu_refresh,
                        context.getString(app.lorvoza.com.saas.module_lightapp.R.string.menu_refresh));
        MoreMenuOperataBean aboutItem =
                new MoreMenuOperataBean(
                        3,
                        app.lorvoza.com.saas.module_lightapp.R.drawable.iv_menu_about,
                        context.getString(app.lorvoza.com.saas.module_lightapp.R.string.menu_about));

        menuItems.add(floatItem);
        if (AppConfig.isCustomEdition()) {
            menuItems.add(messageItem);
        }
        menuItems.add(refreshItem);
        // About is offered only when DeepLinks extracts a non-empty app id from url.
        if (!TextUtils.isEmpty(DeepLinks.getAppId(url))) {
            menuItems.add(aboutItem);
        }
        if (AppConfig.isExtendedBuild()) {
            menuItems.add(new MoreMenuOperataBean(
                    4,
                    app.lorvoza.com.saas.module_lightapp.R.drawable.iv_menu_add_shortcut,
                    context.getString(app.lorvoza.com.saas.module_lightapp.R.string.menu_add_short_cut)));
        }
        return menuItems;
    }

    /**
     * Dispatches a contact tap by payload type. Types 0 and 2 try the flat Share schema first and,
     * if that throws, retry with the nested-content bean; types 3 and 4 to 6 only toast on an
     * exception. Validation failures are reported through onMessage instead of throwing. Type 1
     * and any other value match no case, so a contact tap does nothing for them.
     */
    private void shareByType(int i) {
        switch (sharesBean.getType()) {
            case 0:// do share text
                try {
                    shareContentCard(i);
                } catch (Exception e) {
                    shareTextCard(i);
                }
                break;
            case 2:// share Url card
                try {
                    shareUrlCard(i);
                } catch (Exception e1) {
                    shareWeb(i);
                }
                break;
            case 3:// do share mini app
                try {
                    shareMiniApp(i);
                } catch (Exception e1) {
                    ToastUtils.show2("请使用新版数据结构");
                }
                break;
            case 4:
            case 5:
            case 6:
                try {
                    EppSharesBean eppSharesBean = JsonUtil.fromJson2(shareJson, EppSharesBean.class);
                    if (eppSharesBean == null ||
                            eppSharesBean.getContent() == null ||
                            TextUtils.isEmpty(eppSharesBean.getContent().getUrl()) ||
                            TextUtils.isEmpty(eppSharesBean.getContent().getAppId())) {
                        shareCallback.onMessage(errorMessage);
                        return;
                    }
                    // An empty app name or logo is filled from the token's app info, and only when
                    // the whole token, result and app info chain is present.
                    if (appToken != null && appToken.getResult() != null && appToken.getResult().getApp_info() != null) {
                        if (TextUtils.isEmpty(eppSharesBean.getContent().getAppName())) {
                            eppSharesBean.getContent().setAppName(appToken.getResult().getApp_info().getName());
                        }
                        if (TextUtils.isEmpty(eppSharesBean.getContent().getAppLogo())) {
                            eppSharesBean.getContent().setAppLogo(appToken.getResult().getApp_info().getAvatar());
                        }
                    }
                    // The boolean is true only for the last contact in the row: with 5 contacts,
                    // position 4 passes true and positions 0 to 3 pass false.
                    ShareUtil.shareEppBean((Activity) context, url, eppSharesBean, contracts.get(i),
                            i == contracts.size() - 1,
                            shareListener, ShareUtil.shareCode);
                } catch (Exception e) {
                    ToastUtils.show2("请使用新版数据结构");
                }

                break;
        }
    }

    /**
     * Requires path, title and desc to be non-empty, then sends title, desc, thumbnail and url to
     * the contact. A payload without a content object throws here, and shareByType turns that into
     * a toast.
     */
    private void shareMiniApp(int i) {
        MiniAppSharesBean miniAppSharesBean = JsonUtil.fromJson2(shareJson, MiniAppSharesBean.class);
        if (miniAppSharesBean == null ||
                TextUtils.isEmpty(miniAppSharesBean.getContent().getPath()) ||
                TextUtils.isEmpty(miniAppSharesBean.getContent().getTitle()) ||
                TextUtils.isEmpty(miniAppSharesBean.getContent().getDesc())) {
            shareCallback.onMessage(errorMessage);
            return;
        }

        ShareUtil.shareMessage((Activity) context, miniAppSharesBean.getContent().getTitle(),
                miniAppSharesBean.getContent().getDesc(),
                miniAppSharesBean.getContent().getThumbImage(),
                miniAppSharesBean.getContent().getUrl(),
                contracts.get(i), i == contracts.size() - 1,
                shareListener, ShareUtil.shareCode);
    }

    /**
     * Fallback for type 2 when the flat Share schema throws. It needs only a url and borrows the
     * app's name and avatar from the token for an empty title or thumbnail. The description is
     * passed as given.
     */
    private void shareWeb(int i) {
        WebSharesBean webSharesBean = JsonUtil.fromJson2(shareJson, WebSharesBean.class);
        if (webSharesBean == null ||
                webSharesBean.getContent() == null ||
                TextUtils.isEmpty(webSharesBean.getContent().getUrl())) {
            shareCallback.onMessage(errorMessage);
            return;
        }

        if (appToken != null && appToken.getResult() != null && appToken.getResult().getApp_info() != null) {
            if (TextUtils.isEmpty(webSharesBean.getContent().getTitle())) {
                webSharesBean.getContent().setTitle(appToken.getResult().getApp_info().getName());
            }
            if (TextUtils.isEmpty(webSharesBean.getContent().getThumbImage())) {
                webSharesBean.getContent().setThumbImage(appToken.getResult().getApp_info().getAvatar());
            }
        }

        ShareUtil.shareMessage((Activity) context, webSharesBean.getContent().getTitle(),
                webSharesBean.getContent().getDesc(),
                webSharesBean.getContent().getThumbImage(),
                webSharesBean.getContent().getUrl(),
                contracts.get(i), i == contracts.size() - 1,
                shareListener, ShareUtil.shareCode);
    }

    /**
     * Flat Share schema for type 2: url, title and content are all required, and content becomes
     * the card's description.
     */
    private void shareUrlCard(int i) {
        Share myShare = JsonUtil.fromJson2(shareJson, Share.class);
        if (myShare == null ||
                TextUtils.isEmpty(myShare.getUrl()) ||
                TextUtils.isEmpty(myShare.getTitle()) ||
                TextUtils.isEmpty(myShare.getContent())) {
            shareCallback.onMessage(errorMessage);
            return;
        }
        ShareUtil.shareMessage((Activity) context, myShare.getTitle(), myShare.getContent(),
                myShare.getThumbImage(), myShare.getUrl(), contracts.get(i),
                i == contracts.size() - 1, shareListener, ShareUtil.shareCode);
    }

    /**
     * Fallback text share that takes its text from content.title; it runs inside shareByType's
     * catch block, so anything it throws is not caught there.
     */
    private void shareTextCard(int i) {
        TextSharesBean textSharesBean = JsonUtil.fromJson2(shareJson, TextSharesBean.class);
        if (textSharesBean == null) {
            shareCallback.onMessage(errorMessage);
            return;
        }
        String desc = textSharesBean.getContent().getTitle();
        if (desc == null || desc.isEmpty()) {
            shareCallback.onMessage(errorMessage);
            return;
        }
        ShareUtil.shareUrl((Activity) context, desc, contracts.get(i), i == contracts.size() - 1,
                shareListener, ShareUtil.shareCode);
    }

    /**
     * Primary text share: the flat Share's content field is the text, and an empty one is reported
     * as a parameter error rather than sent.
     */
    private void shareContentCard(int i) {
        Share myShare = JsonUtil.fromJson2(shareJson, Share.class);
        if (myShare == null) {
            shareCallback.onMessage(errorMessage);
            return;
        }
        String desc = myShare.getContent();
        if (desc == null || desc.isEmpty()) {
            shareCallback.onMessage(errorMessage);
            return;
        }
        ShareUtil.shareUrl((Activity) context, desc, contracts.get(i), i == contracts.size() - 1,
                shareListener, ShareUtil.shareCode);
    }

    /**
     * Channel counterpart of shareByType with the same type codes plus type 1 for images. It
     * passes validated values to the helpers below, which choose between WeWork and UMeng. Some
     * checks differ from the contact path: type 3 here requires userName and url but not desc.
     */
    private void sharePlatform(int i, PlatformBean platform) {
        switch (sharesBean.getType()) {
            case 0: // do share text
                try {
                    Share mShare = JsonUtil.fromJson2(shareJson, Share.class);
                    if (mShare == null) {
                        shareCallback.onMessage(errorMessage);
                        return;
                    }
                    String desc = mShare.getContent();
                    if (desc == null || desc.isEmpty()) {
                        shareCallback.onMessage(errorMessage);
                        return;
                    }
                    shareTextTo(desc, platforms.get(i).getShare_media(), platform);
                } catch (Exception e) {
                    TextSharesBean textSharesBean = JsonUtil.fromJson2(shareJson, TextSharesBean.class);
                    if (textSharesBean == null) {
                        shareCallback.onMessage(errorMessage);
                        return;
                    }
                    String desc = textSharesBean.getContent().getTitle();
                    if (desc == null || desc.isEmpty()) {
                        shareCallback.onMessage(errorMessage);
                        return;
                    }
                    shareTextTo(desc, platforms.get(i).getShare_media(), platform);
                }

                break;
            case 1://分享图片至第三方
                try {
                    // An image share takes the image address from the flat Share's url, or from
                    // content.url in the fallback schema.
                    Share mShare = JsonUtil.fromJson2(shareJson, Share.class);
                    if (mShare == null ||
                            TextUtils.isEmpty(mShare.getUrl())) {
                        shareCallback.onMessage(errorMessage);
                        return;
                    }

                    shareImageTo(mShare.getUrl(), platforms.get(i).getShare_media(), platform);
                } catch (Exception e) {
                    ImageSharesBean imageSharesBean = JsonUtil.fromJson2(shareJson, ImageSharesBean.class);
                    if (imageSharesBean == null ||
                            TextUtils.isEmpty(imageSharesBean.getContent().getUrl())) {
                        shareCallback.onMessage(errorMessage);
                        return;
                    }
                    shareImageTo(imageSharesBean.getContent().getUrl(), platforms.get(i).getShare_media(), platform);
                }
                break;
            case 2:// share Url card
                try {
                    Share myShare = JsonUtil.fromJson2(shareJson, Share.class);
                    if (myShare == null || TextUtils.isEmpty(myShare.getUrl()) ||
                            TextUtils.isEmpty(myShare.getTitle()) ||
                            TextUtils.isEmpty(myShare.getContent())) {
                        shareCallback.onMessage(errorMessage);
                        return;
                    }
                    shareWebTo(myShare.getUrl(), myShare.getThumbImage(), myShare.getTitle(),
                            myShare.getContent(), platforms.get(i).getShare_media(), platform);
                } catch (Exception e) {
                    WebSharesBean webSharesBean = JsonUtil.fromJson2(shareJson, WebSharesBean.class);
                    if (webSharesBean == null ||
                            webSharesBean.getContent() == null ||
                            TextUtils.isEmpty(webSharesBean.getContent().getUrl())) {
                        shareCallback.onMessage(errorMessage);
                        return;
                    }

                    if (appToken != null && appToken.getResult() != null && appToken.getResult().getApp_info() != null) {
                        if (TextUtils.isEmpty(webSharesBean.getContent().getTitle())) {
                            webSharesBean.getContent().setTitle(appToken.getResult().getApp_info().getName());
                        }
                        if (TextUtils.isEmpty(webSharesBean.getContent().getThumbImage())) {
                            webSharesBean.getContent().setThumbImage(appToken.getResult().getApp_info().getAvatar());
                        }

                    }

                    // An empty description falls back to the title, which may itself have been
                    // filled from the token just above.
                    shareWebTo(webSharesBean.getContent().getUrl(),
                            webSharesBean.getContent().getThumbImage(),
                            webSharesBean.getContent().getTitle(),
                            TextUtils.isEmpty(webSharesBean.getContent().getDesc()) ?
                                    webSharesBean.getContent().getTitle() : webSharesBean.getContent().getDesc(),
                            platforms.get(i).getShare_media(), platform);
                }

                break;
            case 3:// share Minapp
                try {
                    MiniAppSharesBean miniAppSharesBean = JsonUtil.fromJson2(shareJson, MiniAppSharesBean.class);
                    if (miniAppSharesBean == null ||
                            TextUtils.isEmpty(miniAppSharesBean.getContent().getPath()) ||
                            TextUtils.isEmpty(miniAppSharesBean.getContent().getTitle()) ||
                            TextUtils.isEmpty(miniAppSharesBean.getContent().getUserName()) ||
                            TextUtils.isEmpty(miniAppSharesBean.getContent().getUrl())) {
                        shareCallback.onMessage(errorMessage);
                        return;
                    }

                    shareMiniTo(miniAppSharesBean.getContent().getUrl(),
                            miniAppSharesBean.getContent().getThumbImage(), miniAppSharesBean.getContent().getTitle(),
                            miniAppSharesBean.getContent().getDesc(),
                            miniAppSharesBean.getContent().getPath(),
                            miniAppSharesBean.getContent().getUserName(),
                            platforms.get(i).getShare_media(), platform);
                } catch (Exception e) {
                    ToastUtils.show2("请使用新版数据结构");
                }
                break;
            case 4:
            case 5:
            case 6:
                try {
                    EppSharesBean eppSharesBean = JsonUtil.fromJson2(shareJson, EppSharesBean.class);
                    if (eppSharesBean == null ||
                            eppSharesBean.getContent() == null ||
                            TextUtils.isEmpty(eppSharesBean.getContent().getUrl()) ||
                            TextUtils.isEmpty(eppSharesBean.getContent().getAppId())) {
                        shareCallback.onMessage(errorMessage);
                        return;
                    }
                    if (appToken != null && appToken.getResult() != null && appToken.getResult().getApp_info() != null) {
                        if (TextUtils.isEmpty(eppSharesBean.getContent().getAppName())) {
                            eppSharesBean.getContent().setAppName(appToken.getResult().getApp_info().getName());
                        }
                        if (TextUtils.isEmpty(eppSharesBean.getContent().getAppLogo())) {
                            eppSharesBean.getContent().setAppLogo(appToken.getResult().getApp_info().getAvatar());
                        }
                    }

                    // When no scheme is given, one is derived from appId and url through
                    // DeepLinks.appInfoUrl; the check above has already made sure appId is
                    // non-empty.
                    if (TextUtils.isEmpty(eppSharesBean.getContent().getScheme()) && !TextUtils.isEmpty(eppSharesBean.getContent().getAppId())) {
                        eppSharesBean.getContent().setScheme(DeepLinks.appInfoUrl(eppSharesBean.getContent().getAppId(), eppSharesBean.getContent().getUrl()));
                    }

                    ShareUtil.shareToPlatform((Activity) context, platforms.get(i), eppSharesBean.getContent().getScheme(),
                            eppSharesBean.getContent().getUrl(),
                            eppSharesBean.getContent().getAppLogo(),
                            platforms.get(i).getShare_media(),
                            eppSharesBean.getContent().getAppName(),
                            eppSharesBean.getContent().getTitle(),
                            eppSharesBean.isDefaultShare(), shareListener, this);
                } catch (Exception e) {
                    ToastUtils.show2("请使用新版数据结构");
                }
                break;
        }
    }

    /**
     * WeWork shares go to the helper and the sheet is cancelled at once, because shareListener is
     * not attached on that path; other platforms get a UMeng ShareAction whose outcomes arrive
     * through shareListener.
     */
    private void shareTextTo(String text, SHARE_MEDIA share_media, PlatformBean platform) {
        if (platform.getPlatformType() == 1001) {
            WeWorkShareHelper.getInstance().shareText(context, text);
            cancel();
        } else {
            new ShareAction((Activity) context).withText(text).setPlatform(share_media).setCallback(shareListener).share();
        }
    }

    /**
     * The parameter in is the link target. With no thumbnail address, the bundled launcher icon is
     * used, so the UMeng card always carries an image.
     */
    private void shareWebTo(String in, String thumbImage, String title, String des, SHARE_MEDIA share_media, PlatformBean platform) {
        if (platform.getPlatformType() == 1001) {
            WeWorkShareHelper.getInstance().shareLink(context, thumbImage, in, title, des);
            cancel();
        } else {
            UMWeb web = new UMWeb(in);
            if (thumbImage != null && !thumbImage.isEmpty()) {
                web.setThumb(new UMImage(context, thumbImage));
            } else {
                web.setThumb(new UMImage(context, app.lorvoza.com.saas.module_lightapp.R.mipmap.ic_launcher_share));
            }
            web.setTitle(title);
            web.setDescription(des);
            new ShareAction((Activity) context).withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
        }
    }

    /**
     * UMeng gets the address wrapped in a UMImage, while WeWork receives the raw address.
     */
    private void shareImageTo(String in, SHARE_MEDIA share_media, PlatformBean platform) {
        if (platform.getPlatformType() == 1001) {
            WeWorkShareHelper.getInstance().shareImage((Activity) context, in);
            cancel();
        } else {
            UMImage image = new UMImage(context, in);
            new ShareAction((Activity) context).withMedia(image).setPlatform(share_media).setCallback(shareListener).share();
        }
    }

    /**
     * Builds a UMeng mini-program card where in becomes the card's url and path and userName are
     * set on it; a bundled default image replaces a missing thumbnail. WeWork gets a plain link
     * card built from the same values instead.
     */
    private void shareMiniTo(String in, String thumbImage, String title, String des, String path, String userName, SHARE_MEDIA share_media, PlatformBean platform) {
        if (platform.getPlatformType() == 1001) {
            WeWorkShareHelper.getInstance().shareLink(context, thumbImage, in, title, des);
            cancel();
        } else {
            UMMin umImage = new UMMin(in);
            if (thumbImage != null && !thumbImage.isEmpty()) {
                umImage.setThumb(new UMImage(context, thumbImage));
            } else {
                umImage.setThumb(new UMImage(context, app.lorvoza.com.saas.module_lightapp.R.drawable.iv_share_wechat_min_default));
            }
            umImage.setTitle(title);
            umImage.setDescription(des);
            umImage.setPath(path);
            umImage.setUserName(userName);
            new ShareAction((Activity) context).withMedia(umImage).setPlatform(share_media) //传入平台
                    .setCallback(shareListener)//回调监听器
                    .share();
        }
    }

    /**
     * Adapts UMeng callbacks to shareCallback, and the mapping does not follow the names: onResult
     * goes to shareCallback.onCancel, which builds the success result, and onCancel goes to
     * shareCallback.onResult, which builds the cancellation result. Every callback cancels the
     * sheet.
     */
    public UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA media) {
            // Shows a loading indicator and forwards to shareCallback.onComplete, whose body is
            // empty; the other three callbacks dismiss that indicator.
            DialogUtil.showLoading((Activity) context, "请稍等...", false);
            shareCallback.onComplete(media);
            cancel();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareCallback.onCancel(platform);
            DialogUtil.dismissLoading();
            cancel();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            shareCallback.onError(platform, t);
            DialogUtil.dismissLoading();
            cancel();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            shareCallback.onResult(platform);
            DialogUtil.dismissLoading();
            cancel();
        }
    };

    /**
     * One pair of result objects is reused for every outcome; each handler rewrites errorcode,
     * platform, err, msg and res before serializing, so no field carries over from an earlier
     * share.
     */
    final ShareBean resultBean = new ShareBean();
    final ShareData resultData = new ShareData();

    /**
     * Turns a share outcome into ShareBean JSON for jsCallback, with a toast when there is no
     * callback. Codes: success is err 0 with errorcode 0; failure is err 3 with a code parsed from
     * the error text; a parameter error is err 3 with errorcode 3; cancel or dismiss is err 5 with
     * errorcode 2009.
     */
    ShareUtil.ShareCallback shareCallback = new ShareUtil.ShareCallback() {

        @Override
        public void onComplete(SHARE_MEDIA platform) {
        }

        // Success handler despite its name, reached from shareListener.onResult; a success toast
        // appears whether or not jsCallback is set.
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtil.debug("MoreMenuDialog", "ShareCompleteCallback onResult");
            resultData.setErrorcode(0);
            resultData.setPlatform(selectedPlatform);
            resultBean.setErr(0);
            resultBean.setMsg("分享成功了");
            resultBean.setRes(resultData);
            if (jsCallback != null) {
                LogUtil.debug("share_dev", "ShareCompleteCallback onResult jsCallbackTmp");
                jsCallback.onCallback(JsonUtil.toJson2(resultBean));
                ToastUtils.show2("分享成功");
            } else {
                ToastUtils.show2("分享成功");
            }
            cancel();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.debug("MoreMenuDialog", "ShareCompleteCallback onError");
            String errorMsg = t.getMessage();
            // The code comes from ShareUtil.parseErrorCode applied to the message text, not from
            // the Throwable type. Without jsCallback, a code of 2008 gets the not-installed toast,
            // and any other code shows the raw message.
            int errorCode = ShareUtil.parseErrorCode(errorMsg);
            resultData.setErrorcode(errorCode);
            resultData.setPlatform(selectedPlatform);
            resultBean.setErr(3);
            resultBean.setMsg("分享失败了");
            resultBean.setRes(resultData);
            if (jsCallback != null) {
                LogUtil.debug("MoreMenuDialog", "ShareCompleteCallback onError jsCallbackTmp");
                jsCallback.onCallback(JsonUtil.toJson2(resultBean));
            } else {
                if (errorCode == 2008) {
                    ToastUtils.show2("分享失败，轻应用未安装");
                } else ToastUtils.show2(errorMsg);
            }
            cancel();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Cancellation handler reached from shareListener.onCancel; unlike the other outcomes,
            // it shows no toast when jsCallback is absent.
            LogUtil.debug("MoreMenuDialog", "ShareCompleteCallback onCancel");
            resultData.setErrorcode(2009);
            resultData.setPlatform(selectedPlatform);
            resultBean.setErr(5);
            resultBean.setMsg("取消分享了");
            resultBean.setRes(resultData);
            if (jsCallback != null) {
                LogUtil.debug("share_dev", "ShareCompleteCallback onCancel jsCallbackTmp");
                jsCallback.onCallback(JsonUtil.toJson2(resultBean));
            }
            cancel();
        }


        @Override
        public void onMessage(String message) {
            // Parameter-error path used by every validation check; the caller's message becomes
            // msg, so the JS side receives the errorMessage text.
            LogUtil.debug("MoreMenuDialog", "ShareCompleteCallback onParamError");
            resultData.setErrorcode(3);
            resultData.setPlatform(selectedPlatform);
            resultBean.setErr(3);
            resultBean.setMsg(message);
            resultBean.setRes(resultData);
            if (jsCallback != null) {
                LogUtil.debug("share_dev", "ShareCompleteCallback onParamError jsCallbackTmp");
                jsCallback.onCallback(JsonUtil.toJson2(resultBean));
            } else {
                ToastUtils.show2("分享失败");
            }
            cancel();
        }

        @Override
        public void onStart() {
            // Called from the Cancel button and from a container tap, and produces the same
            // cancellation result as onResult.
            LogUtil.debug("MoreMenuDialog", "ShareCompleteCallback onShareDismiss");
            resultData.setErrorcode(2009);
            resultData.setPlatform(selectedPlatform);
            resultBean.setErr(5);
            resultBean.setMsg("取消分享了");
            resultBean.setRes(resultData);
            if (jsCallback != null) {
                LogUtil.debug("share_dev", "ShareCompleteCallback onShareDismiss jsCallbackTmp");
                jsCallback.onCallback(JsonUtil.toJson2(resultBean));
            }
            cancel();
        }
    };

    /**
     * Lays the contacts out as one row with one column per contact, with width equal to count
     * times the dp79 dimension. For example, if that resolves to 200 px, 3 contacts give a 600 px
     * grid with 3 columns for the horizontal scroll view to pan. It runs from the loader callback,
     * after contracts has been replaced.
     */
    protected void updateContactsWidth() {
        int size = contracts.size();
        int itemWidth = context.getResources().getDimensionPixelSize(app.lorvoza.com.saas.module_lightapp.R.dimen.dp79);//获取单个item宽度
        int gridviewWidth = size * itemWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT); //设置gridview的宽
        gvContact.setLayoutParams(params);
        gvContact.setColumnWidth(itemWidth);//设置gridview一列的宽
        gvContact.setStretchMode(GridView.NO_STRETCH);//设置拉伸
        gvContact.setNumColumns(contracts.size());//设置列数
    }

    /**
     * Uses the same one-row sizing with the dp75 dimension and wrap-content height; a size of 0
     * gives a zero-width grid with no columns.
     */
    protected void setGridWidth(GridView gv, int size) {
        int itemWidth = context.getResources().getDimensionPixelSize(app.lorvoza.com.saas.module_lightapp.R.dimen.dp75);//获取单个item宽度
        int gridviewWidth = size * itemWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT); //设置gridview的宽
        gv.setLayoutParams(params);
        gv.setColumnWidth(itemWidth);//设置gridview一列的宽
        gv.setStretchMode(GridView.NO_STRETCH);//设置拉伸
        gv.setNumColumns(size);//设置列数
    }

    /**
     * Handles two sources. An empty payload is generated from url only when DeepLinks treats the
     * url as internal, which offers contacts and a default platform set. Otherwise the payload's
     * platform list filters the full platform set. Contacts arrive through a callback, so the
     * contact row can be visible before its entries are filled.
     */
    private void loadShares() {
        if (TextUtils.isEmpty(shareJson)) {
            if (DeepLinks.isInternalLink(url)) {
                // The generated bean is serialized back into shareJson so the share methods can
                // re-parse it like a caller-supplied payload.
                sharesBean = ShareUtil.buildShareBean(url, "", appToken);
                shareJson = JsonUtil.toJson2(sharesBean);
                if (sharesBean != null) {
                    showContacts = true;
                    LightAppChatHelper.loadContracts(new ContractsCallback() {
                        @Override
                        public void onContracts(List<ContractsItem> items) {
                            contracts = items;
                            contactsAdapter.setContracts(contracts);
                            updateContactsWidth();
                        }
                    });
                    // Internal links build platforms with false and the custom-edition flag, while
                    // the explicit-payload path below passes true and true.
                    platforms = ShareUtil.buildPlatforms((Activity) context, false, AppConfig.isCustomEdition());
                    setGridWidth(gvChannel, platforms.size());
                    platformAdapter.setPlatforms(platforms);
                }
                hsvContact.setVisibility(sharesBean != null ? View.VISIBLE : View.GONE);
                vLineContact.setVisibility(sharesBean != null ? View.VISIBLE : View.GONE);
                hsvChannel.setVisibility(sharesBean != null && platforms != null && platforms.size() > 0 ? View.VISIBLE : View.GONE);
                vLineChannel.setVisibility((sharesBean != null && (platforms != null && platforms.size() > 0)) ? View.VISIBLE : View.GONE);
            }
        } else {
            platforms.clear();
            contracts.clear();
            platformAdapter.setPlatforms(platforms);
            contactsAdapter.setContracts(contracts);
            showContacts = false;
            // A non-empty shareJson replaces any earlier platform and contact lists. showShareMenu
            // can call this again after the dialog is built, so the old entries are cleared first.
            sharesBean = JsonUtil.fromJson2(shareJson, SharesBean.class);
            // When the payload has no platform list, nothing below runs and the rows keep their
            // earlier visibility.
            if (sharesBean != null && sharesBean.getPlatforms() != null) {
                List<PlatformBean> all_platforms = ShareUtil.buildPlatforms((Activity) context, true, true);
                int size_plat = all_platforms.size();
                // The outer loop walks the full platform set, so matches come out in that set's
                // order, not the payload's. Example: payload [0, 1001], with a 1001 entry in the
                // set, yields showContacts true and one channel. A type listed twice is added
                // twice, and a value matching no entry is ignored.
                for (int m = 0; m < size_plat; m++) {
                    for (int n = 0; n < sharesBean.getPlatforms().size(); n++) {
                        // 平台值 0 表示分享给联系人
                        if (sharesBean.getPlatforms().get(n) == 0) {
                            showContacts = true;
                        } else {
                            if (all_platforms.get(m).getPlatformType() == sharesBean.getPlatforms().get(n)) {
                                platforms.add(all_platforms.get(m));
                            }
                        }
                    }
                }

                if (showContacts == true) {
                    LightAppChatHelper.loadContracts(new ContractsCallback() {
                        @Override
                        public void onContracts(List<ContractsItem> items) {
                            contracts = items;
                            contactsAdapter.setContracts(contracts);
                            updateContactsWidth();
                        }
                    });
                }

                hsvContact.setVisibility(showContacts == true ? View.VISIBLE : View.GONE);
                // In compact mode the contact divider also needs a channel row below it; otherwise
                // it follows the contact row alone.
                if (compactMode) {
                    vLineContact.setVisibility((showContacts == true && platforms != null && platforms.size() > 0) ? View.VISIBLE : View.GONE);
                } else {
                    vLineContact.setVisibility(showContacts == true ? View.VISIBLE : View.GONE);
                }
                platformAdapter.setPlatforms(platforms);
                setGridWidth(gvChannel, platforms.size());
                hsvChannel.setVisibility(platforms != null && platforms.size() > 0 ? View.VISIBLE : View.GONE);
                vLineChannel.setVisibility(platforms != null && platforms.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }

        // Expands only when contacts, channels and operations are all visible and compact mode is
        // off; both branches change the container only in landscape.
        if (hsvContact.getVisibility() == View.VISIBLE &&
                hsvChannel.getVisibility() == View.VISIBLE &&
                hsvOperata.getVisibility() == View.VISIBLE &&
                !compactMode) {
            expandContainer();
        } else {
            resetContainer();
        }
    }
}
