/*
 * Hosts the main four-tab screen, where a tab bar switches among four fragments that sit in one
 * container, are added once, and are afterwards only shown or hidden. Creation runs a permission
 * check, tab and fragment setup, intent parsing and a version request, and services start once
 * every required permission is held, either at once or from the permission result. Later intents
 * can open a chat session, pick a tab, or ask other screens to refresh through local broadcasts.
 * In custom builds, received messages may be read aloud, and unread counts drive a badge on the
 * first tab.
 */
package app.lorvoza.com.saas.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.lorvoza.com.saas.R;
import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.UploadBean;
import app.lorvoza.com.saas.lib_base.widget.floatview.FloatWindowManager;
import app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow.FloatWindow;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.main.reminder.ReminderItem;
import com.netease.nim.demo.main.reminder.ReminderManager;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import unnamed.BeanResultObserver;
import unnamed.ButtonClickListener;
import unnamed.DialogUtil;
import unnamed.FragmentRouter;
import unnamed.HomeKeyHelper;
import unnamed.LogUtil;
import unnamed.PermissionManager;
import unnamed.PermissionUtil;
import unnamed.PortalVersionRequestFactory;
import unnamed.RequestExecutor;
import unnamed.RouteNavigator;
import unnamed.SpUtils;
import unnamed.SpeechBroadcaster;
import unnamed.StorageUtils;
import unnamed.TabEntity;
import unnamed.ToastUtils;
import unnamed.TraceLogger;
import unnamed.UpgradeHelper;
import unnamed.UuidHelper;
import unnamed.VersionRequestFactory;
import unnamed.AppConfig;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity1 implements ReminderManager.UnreadNumChangedCallback {

    /**
     * Bottom tab bar, bound in bindViews, which has to run before initTabData, initFragments and
     * parseIntent use it.
     */
    private CommonTabLayout tabLayout;

    /**
     * The four tab fragments are either created fresh or found again by tag after recreation.
     * showFragment hides all four, so all must be set before it runs.
     */
    private Fragment recentContactFragment;
    private Fragment contactsFragment;
    private Fragment workbenchFragment;
    private Fragment userCenterFragment;
    /**
     * Fragment last shown by showFragment and marked visible again in onResume; null until the
     * first showFragment call.
     */
    private Fragment currentFragment;

    /**
     * Parallel lists indexed by tab position 0 to 3, filled in the same order that showFragment
     * uses for the fragments.
     */
    private List<Integer> tabTitles = new ArrayList<>();
    private List<Integer> tabNormalIcons = new ArrayList<>();
    private List<Integer> tabSelectedIcons = new ArrayList<>();
    /**
     * One entry per tab, reading its title and icons from the lists above by index each time it is
     * asked.
     */
    private ArrayList<TabEntity> tabEntities = new ArrayList<>();

    /**
     * Tab to show; starts at 0 (messages) and is replaced from saved state or from an intent
     * extra.
     */
    private int currentTabPosition = 0;
    /**
     * Bundle key for the current tab, written in onSaveInstanceState and read back in
     * initFragments.
     */
    public static final String HOME_CURRENT_TAB_POSITON = "saved_positon"; //统一使用这个字段
    /**
     * Checked as a group: if any one is missing, all are requested together under request code
     * 108.
     */
    private final String[] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window background drawable, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        RouteNavigator.getInstance().register(this);

        if (!BaseApplication.getInstance().isEnableWxKeyForUmeng()) {
            BaseApplication.getInstance().setEnableWxKeyForUmeng(true);
        }

        StorageUtils.migrateKeys();
        LogUtil.info("devuser MainActivity", "oncreate()...");
        setEnableSliding(false);
        // Does all setup, including binding views and showing the starting tab, before the float
        // window is refreshed.
        initPermissionsAndData(savedInstanceState);
        updateFloatWindow();
    }

    /**
     * 更新浮窗接口数据
     */
    private void updateFloatWindow() {
        // Any existing float window is destroyed first, so a new one is built only from the data
        // stored now.
        if (FloatWindow.get() != null) {
            FloatWindow.destroy();
        }
        String floatWindowBeanJson = SpUtils.getFloatWindowBeanJson();
        // A window is created only when stored JSON is non-empty, so an empty value leaves the
        // screen with no float window.
        if ((!TextUtils.isEmpty(floatWindowBeanJson)) && FloatWindow.get() == null) {
            FloatWindowManager.getInstance().initFloatWindow(false);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Skipped when no fragment has been shown yet.
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // tabLayout can still be null if state is saved before bindViews has run.
        if (tabLayout != null) {
            TraceLogger.log(toString(), "onSaveInstanceState tabLayout.getCurrentTab()=" + tabLayout.getCurrentTab());
            LogUtil.debug("devuser MainActivity", "onSaveInstanceState tabLayout.getCurrentTab()=" + tabLayout.getCurrentTab());
            outState.putInt(HOME_CURRENT_TAB_POSITON, tabLayout.getCurrentTab());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent has to come first because parseIntent reads getIntent() rather than taking the
        // new intent as an argument.
        setIntent(intent);
        parseIntent();
        handleRefreshIntent(intent);
    }

    /**
     * 刷新我的模块数据，以及消息通讯录信息
     */
    private void handleRefreshIntent(Intent intent) {
        // Both refresh broadcasts are sent only when the flag is present and true; a missing or
        // false flag sends nothing.
        if (intent.hasExtra("extra_module_main_need_refrush_data")
                && intent.getBooleanExtra("extra_module_main_need_refrush_data", false)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_refresh_my_dashboard"));
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh_im"));
        }
    }

    /**
     * 解析intent
     */
    private void parseIntent() {
        Intent intent = getIntent();
        // A notification extra is checked before EXTRA_JUMP_P2P, so only one session is opened,
        // while the tab extra below is handled in either case.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            // Only P2P and Team sessions open a chat; any other session type is ignored.
            switch (message.getSessionType()) {
                case P2P:
                    NimUIKit.startP2PSession(this, message.getSessionId());
                    break;
                case Team:
                    NimUIKit.startTeamSession(this, message.getSessionId());
                    break;
            }
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
            // The account sits inside a nested Intent stored under "data", not among this intent's
            // own extras, and an empty account opens nothing.
            Intent data = intent.getParcelableExtra("data");
            String account = data.getStringExtra("account");
            if (!TextUtils.isEmpty(account)) {
                SessionHelper.startP2PSession(this, account);
            }
        }
        // For example, an extra of 2 shows the workbench fragment and then moves the tab bar to
        // index 2; both are updated because fragments and tab bar are switched separately.
        if (intent.hasExtra("extra_module_main_tab_position")) {
            currentTabPosition = intent.getIntExtra("extra_module_main_tab_position", 0);
            showFragment(currentTabPosition);
            tabLayout.setCurrentTab(currentTabPosition);
            TraceLogger.log(toString(), "onParseIntent currentTabPostion=" + currentTabPosition);
            LogUtil.debug("devuser MainActivity", "onParseIntent currentTabPostion=" + currentTabPosition);

        }
    }

    /**
     * Order matters: bindViews precedes initTabData and initFragments, which use tabLayout, and
     * the fragments must exist before parseIntent may call showFragment.
     */
    private void initPermissionsAndData(Bundle savedInstanceState) {

        // On API 23 and up, missing permissions are requested, and services then start from
        // onRequestPermissionsResult only if all are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasPermissions(this, requiredPermissions)) {
                PermissionManager.with(MainActivity.this)
                        .addRequestCode(108)
                        .permissions(requiredPermissions)
                        .request();
            } else {
                // 权限已申请，初始化 SDK
                initServices();
            }
        } else {
            // <6.0 无需动态申请权限
            initServices();
        }

        // The message observer is registered only in custom builds and is removed again in
        // onDestroy.
        if (AppConfig.isCustomBuild()) {
            LogUtil.debug("broadcastMsg", "------------------注册成功----------------");
            registerMessageObserver(true);
        }

        bindViews();
        initTabData();
        initFragments(savedInstanceState);
        registerUnreadCallback(true);
        parseIntent();
        loadData();
    }

    /**
     * 检查版本更新
     */
    private void loadData() {
        // Extended builds ask the portal version request with the stored company portal header,
        // and other builds use the default version request; both hand the result to
        // handleUploadResult.
        if (AppConfig.isExtendedBuild()) {
            RequestExecutor.execute(this, PortalVersionRequestFactory.create(SpUtils.getCompanyPortalHeaderPortal()), new BeanResultObserver() {
                @Override
                public void onNext(BaseBean baseBean) {
                    handleUploadResult(baseBean);
                }});

        } else {
            RequestExecutor.execute(this, VersionRequestFactory.create(), new BeanResultObserver() {
                @Override
                public void onNext(BaseBean baseBean) {
                    handleUploadResult(baseBean);
                }
            });
        }
    }

    /**
     * 使用该方法前先进行动态权限授权
     */
    private void initServices() {
        initVersionCheck();
        loginIm();
    }

    private void initVersionCheck() {
        // Fetches a UUID with the flag false and a callback that overrides nothing, so the result
        // is not handled here.
        new UuidHelper(this).fetchUuid(false, new UuidHelper.Callback() {
        });
    }

    /**
     * 初始化语音播报
     */
    private void loginIm() {
        // The speech engine is started only in custom builds; an exception during startup is
        // printed and setup carries on.
        if (AppConfig.isCustomBuild()) {
            try {
                SpeechBroadcaster.getInstance().initialize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void bindViews() {
        tabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
    }

    private void initFragments(Bundle savedInstanceState) {
        // A single transaction either adds all four fragments to fl_body or, after recreation,
        // adds nothing.
        FragmentTransaction ft =
                getSupportFragmentManager().beginTransaction();
        // After recreation the fragment manager already holds the fragments, so they are looked up
        // by the tags used when adding them instead of being added a second time.
        if (savedInstanceState != null) {
            recentContactFragment = getSupportFragmentManager().findFragmentByTag("tag_recent_contact");
            contactsFragment = getSupportFragmentManager().findFragmentByTag("tag_contact_contacts");
            workbenchFragment = getSupportFragmentManager().findFragmentByTag("tag_workbench");
            userCenterFragment = getSupportFragmentManager().findFragmentByTag("tag_usercenter");
            // A missing key yields 0, the messages tab.
            currentTabPosition = savedInstanceState.getInt(HOME_CURRENT_TAB_POSITON);
        } else {
            recentContactFragment = FragmentRouter.getRecentContactsFragment();
            contactsFragment = FragmentRouter.getContactsFragment();
            workbenchFragment = FragmentRouter.getWorkbenchFragment();
            userCenterFragment = FragmentRouter.getUserCenterFragment();


            ft.add(R.id.fl_body, recentContactFragment, "tag_recent_contact");
            ft.add(R.id.fl_body, contactsFragment, "tag_contact_contacts");
            ft.add(R.id.fl_body, workbenchFragment, "tag_workbench");
            ft.add(R.id.fl_body, userCenterFragment, "tag_usercenter");

        }
        // commitAllowingStateLoss lets the commit go ahead even if instance state has already been
        // saved.
        ft.commitAllowingStateLoss();
        TraceLogger.log(toString(), "initFragment currentTabPostion=" + currentTabPosition);
        LogUtil.debug("devuser MainActivity", "initFragment currentTabPostion=" + currentTabPosition);
        showFragment(currentTabPosition);
        tabLayout.setCurrentTab(currentTabPosition);
    }

    private void initTabData() {
        // Lists are cleared before refilling so that a second call does not add duplicate tabs.
        tabTitles.clear();
        tabNormalIcons.clear();
        tabSelectedIcons.clear();

        tabTitles.add(R.string.main_tab_message);
        tabTitles.add(R.string.main_tab_contacts);
        tabTitles.add(R.string.main_tab_workbench);
        tabTitles.add(R.string.main_tab_usercenter);

        tabNormalIcons.add(R.drawable.tab_message_normal);
        tabNormalIcons.add(R.drawable.tab_contacts_normal);
        tabNormalIcons.add(R.drawable.tab_workbench_normal);
        tabNormalIcons.add(R.drawable.tab_usercenter_normal);

        tabSelectedIcons.add(R.drawable.tab_message_selected);
        tabSelectedIcons.add(R.drawable.tab_contacts_selected);
        tabSelectedIcons.add(R.drawable.tab_workbench_selected);
        tabSelectedIcons.add(R.drawable.tab_usercenter_selected);

        tabEntities.clear();
        // index captures i so that each entry reads its own position; the title is looked up from
        // resources on every call.
        for (int i = 0; i < tabTitles.size(); i++) {
            final int index = i;
            tabEntities.add(new TabEntity() {
                @Override
                public String getTabTitle() {
                    return getResources().getString(tabTitles.get(index));
                }

                @Override
                public int getSelectedIcon() {
                    return tabSelectedIcons.get(index);
                }

                @Override
                public int getUnselectedIcon() {
                    return tabNormalIcons.get(index);
                }
            });

        }

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                TraceLogger.log(toString(), "tabLayout.click position=" + position);
                LogUtil.debug("devuser MainActivity", "tabLayout.click position=" + position);
                showFragment(position);
            }

            // Tapping the tab that is already selected does nothing.
            @Override
            public void onTabReselect(int position) {

            }
        });

        // The entries are handed to the tab bar only after the listener is set.
        tabLayout.setTabData(tabEntities);

    }


    /**
     * Hides all four and then shows one, so position 3, for example, leaves only the user center
     * visible. A position outside 0 to 3 hides everything and keeps the previous currentFragment.
     */
    private void showFragment(int position) {
        FragmentTransaction ft =
                getSupportFragmentManager().beginTransaction();
        ft.hide(recentContactFragment);
        ft.hide(contactsFragment);
        ft.hide(workbenchFragment);
        ft.hide(userCenterFragment);
        switch (position) {
            case 0:
                ft.show(recentContactFragment);
                currentFragment = recentContactFragment;
                break;
            case 1:
                ft.show(contactsFragment);
                currentFragment = contactsFragment;
                break;
            case 2:
                ft.show(workbenchFragment);
                currentFragment = workbenchFragment;
                break;
            case 3:
                ft.show(userCenterFragment);
                currentFragment = userCenterFragment;
                break;
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is passed to PermissionManager first and then checked here for request code
        // 108.
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        if (requestCode == 108) {
            boolean isAllGranted = true;
            // A single denial marks the set as not granted, while an empty result array counts as
            // all granted.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                initServices();
            } else {
                // Cancel only closes the dialog. Open permission asks again with code 108, so this
                // method runs again with the new result.
                DialogUtil.showConfirmDialog(MainActivity.this, getResources().getString(R.string.need_speech_permission),
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.open_permission),
                        new ButtonClickListener() {
                            @Override
                            public void OnLeftButtonClicked() {
                                DialogUtil.dismissDialog();
                            }

                            @Override
                            public void OnRightButtonClicked() {
                                DialogUtil.dismissDialog();
                                PermissionManager.with(MainActivity.this)
                                        .addRequestCode(108)
                                        .permissions(requiredPermissions)
                                        .request();
                            }
                        });
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both calls remove the listeners registered during setup.
        registerMessageObserver(false);
        registerUnreadCallback(false);
        LogUtil.debug("broadcastMsg", "------------------注销成功----------------");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background instead of finishing, so the main screen stays
        // alive; if that throws, the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HomeKeyHelper.handleBack(this);
            try {
                moveTaskToBack(false);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debug("devuser", "返回键模拟HOME出错");
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**************************************************** 语音播报 ****************************************************/

    /**
     * 注册语音消息播报。
     */
    private void registerMessageObserver(boolean register) {
        // true adds and false removes this same observer instance, so the removal call in
        // onDestroy must pass this field.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(broadcastObserver, register);
    }

    /**
     * 收到消息观察者
     */
    private Observer<List<IMMessage>> broadcastObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            LogUtil.debug("broadcastMsg","收到消息----------------");
            // Only the first message of each batch is looked at, and only when speech is available
            // and the list is non-empty.
            if (SpeechBroadcaster.getInstance().isAvailable() && messages != null && messages.size() != 0 && messages.get(0) != null) {
                if (!isBroadcastMessage(messages.get(0))) {
                    LogUtil.info("speech", "不需要语音播报");
                } else {
                    // isBroadcastMessage has already checked that both keys are present, so these
                    // reads find values.
                    boolean broadcast = (Boolean) messages.get(0).getRemoteExtension().get("is_broadcast");
                    String broadcastContent = (String) messages.get(0).getPushPayload().get("broadcast_content");
                    LogUtil.info("broadcastMsg", "是否需要语音播报: " + broadcast);
                    LogUtil.info("broadcastMsg", "语音播报broadcast_content: " + broadcastContent);
                    // ret stays -1 unless playback is tried; only 0 is logged as a successful
                    // broadcast.
                    int ret = -1;
                    if (broadcast && !TextUtils.isEmpty(broadcastContent)) {
                        try {
                            ret = SpeechBroadcaster.getInstance().playBroadcast(broadcastContent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (ret == 0) {
                        //语音播报成功
                        LogUtil.info("speech", "语音播报成功");
                    }
                }
            }
        }
    };

    /**
     * 推送消息是否需要语音播报
     *
     * @return 是否广播
     */
    private boolean isBroadcastMessage(IMMessage message) {
        // True only when the notification and broadcast toggles are both on, speech is enabled,
        // and the message has is_broadcast in its remote extension and broadcast_content in its
        // push payload.
        return UserPreferences.getNotificationToggle() &&
                UserPreferences.getBroadcastToggle() && SpeechBroadcaster.getInstance().isSpeechEnabled()
                && message != null
                && message.getRemoteExtension() != null
                && message.getRemoteExtension().get("is_broadcast") != null
                && message.getPushPayload() != null
                && message.getPushPayload().get("broadcast_content") != null;
    }

    /**
     * Registers or removes this activity as the unread-count listener: true during setup, false in
     * onDestroy.
     */
    private void registerUnreadCallback(boolean enable) {
        if (enable) {
            ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
        } else {
            ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
        }
    }

    @Override
    public void onUnreadNumChanged(ReminderItem item) {
        // For example, 5 unread shows a badge of 5 on tab 0, while a null item or a count of 0
        // hides the badge.
        if (item != null && item.getUnread() > 0) {
            tabLayout.showMsg(0, item.getUnread());
            // Shifts the badge on tab 0 by -8 and 8.
            tabLayout.setMsgMargin(0, -8, 8);
        } else {
            tabLayout.hideMsg(0);  //不显示角标
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * 处理版本检查结果
     */
    private void handleUploadResult(BaseBean baseBean) {
        // Only result code 200 counts as success and is cast to UploadBean for the upgrade check;
        // any other code shows a generic error toast.
        if (baseBean.getResultCode() == 200) {
            UploadBean result = (UploadBean) baseBean;
            UpgradeHelper.getInstance().checkUpdateForActivity(result, MainActivity.this, false);
        } else {
            ToastUtils.show2("发生未知错误");
        }
    }



}
