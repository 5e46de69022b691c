/*
 * Notification settings screen that builds a list of SettingTemplate rows, shows them through
 * SettingsAdapter, and reacts to row clicks and switch toggles. Switch changes arrive in
 * onSwitchChange, which writes the choice to UserPreferences; for status-bar options it also
 * pushes the edited StatusBarNotificationConfig to NIMClient. The rows list is shared between the
 * adapter and the toggle code. The master notification row is added on every build of the list.
 * The vibrate, ring and, in custom builds, broadcast rows are added or removed as notifications
 * are switched on or off. The no-disturb window is edited in NoDisturbExActivity and read back in
 * onActivityResult under request code 1.
 */
package com.netease.nim.demo.main.settingex;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.R2;
import app.lorvoza.com.saas.module_contact.activity.NoDisturbExActivity;

import butterknife.BindView;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.jsbridge.JsBridgeActivity;
import com.netease.nim.demo.main.activity.CustomNotificationActivity;
import com.netease.nim.demo.main.model.SettingTemplate;
import com.netease.nim.demo.session.audio.MessageAudioControl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.avchat.AVChatNetDetectCallback;
import com.netease.nimlib.sdk.avchat.AVChatNetDetector;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.settings.SettingsService;
import com.netease.nimlib.sdk.settings.SettingsServiceObserver;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.NetworkTypeProvider;

/**
 * Passes itself to its own adapter as the SwitchChangeListener, so each switch in the list calls
 * back into onSwitchChange.
 */
public class SettingsExActivity extends BaseActivity implements SettingsAdapter.SwitchChangeListener {

    /**
     * Row ids matched in onListItemClick and onSwitchChange; each SettingTemplate carries one of
     * these as its id, so the values must stay distinct.
     */
    private final static int TAG_HEAD = 1;
    private final static int TAG_NOTICE = 2;
    private final static int TAG_NOTICE_EX = 100;
    private final static int TAG_NO_DISTURBE = 3;
    private final static int TAG_CLEAR = 4;
    private final static int TAG_CUSTOM_NOTIFY = 5;
    private static final int TAG_ABOUT = 6;
    private static final int TAG_SPEAKER = 7;
    private static final int TAG_NRTC_SETTINGS = 8;
    private static final int TAG_NRTC_NET_DETECT = 9;
    private static final int TAG_MSG_IGNORE = 10;
    private static final int TAG_RING = 11;
    private static final int TAG_LED = 12;
    private static final int TAG_NOTICE_CONTENT = 13;

    private static final int TAG_CLEAR_INDEX = 18;
    private static final int TAG_MULTIPORT_PUSH = 19;
    private static final int TAG_JS_BRIDGE = 20;
    private static final int TAG_NOTIFICATION_STYLE = 21;
    private static final int TAG_BROADCAST = 30;

    /**
     * Backing list handed to SettingsAdapter; rows are added and removed in place, so each change
     * must be followed by notifyDataSetChanged.
     */
    private List<SettingTemplate> items = new ArrayList<>();

    SettingsAdapter adapter;
    @BindView(R2.id.listView)
    ListView listView;

    /**
     * Label for the no-disturb window, either "begin到end" or the closed text; it is handed to
     * NoDisturbExActivity when that screen opens.
     */
    private String noDisturbTime;

    /**
     * Kept as fields so setMessageNotify can later remove exactly these instances from items.
     */
    private SettingTemplate notificationItem;
    private SettingTemplate notificationItemEx;
    SettingTemplate ring;
    SettingTemplate broadcast;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings_ex;
    }

    @Override
    public void initPresenter() {
        TitleBarView titleBarView = findViewById(R.id.titlebar);
        titleBarView.setTitleBarText(getString(R.string.setting_msg));
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                finish();
            }

            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View view) {

            }
        });
        // Order matters: initData fills noDisturbTime, then initUI builds items and creates the
        // adapter, so the adapter exists before notifyDataSetChanged is called on it.
        initData();
        initUI();
        adapter.notifyDataSetChanged();

        // Paired with registerObservers(false) in onDestroy.
        registerObservers(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 10 and below the adapter is rebuilt on each resume; newer versions only refresh
        // the existing one.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            adapter = null;
            initAdapter();

            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        registerObservers(false);
    }

    private void registerObservers(boolean register) {
        // A true argument adds pushConfigObserver for multiport push config notifications; false
        // removes it.
        NIMClient.getService(SettingsServiceObserver.class).observeMultiportPushConfigNotify(pushConfigObserver, register);
    }

    /**
     * Receives push-config change events; the body does nothing with the value.
     */
    Observer<Boolean> pushConfigObserver = new Observer<Boolean>() {
        @Override
        public void onEvent(Boolean isPush) {
        }
    };

    private void initData() {
        // With downTimeToggle set, e.g. begin "22:00" and end "07:00", the label becomes
        // "22:00到07:00"; otherwise, including when there is no status config, it is the closed
        // text.
        if (UserPreferences.getStatusConfig() != null && UserPreferences.getStatusConfig().downTimeToggle) {
            noDisturbTime = String.format("%s到%s", UserPreferences.getStatusConfig().downTimeBegin, UserPreferences.getStatusConfig().downTimeEnd);
        } else {
            noDisturbTime = getString(R.string.setting_close);
        }
    }

    private void initUI() {

        initItems();
        initAdapter();
        // The click position indexes straight into items, which matches the adapter's rows because
        // the adapter was built from the same list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                SettingTemplate item = items.get(pos);
                onListItemClick(item);
            }
        });
    }

    private void initAdapter() {
        // The secondary rows appear only when a status config exists and notifications are on;
        // broadcast also needs a custom build. These templates are created in initItems, so that
        // method must run first.
        if (UserPreferences.getStatusConfig() != null && UserPreferences.getNotificationToggle()) {
            items.add(notificationItemEx);
            items.add(ring);
            if (AppConfig.isCustomBuild()) {
                items.add(broadcast);
            }
        }

        adapter = new SettingsAdapter(SettingsExActivity.this, this, items);
        listView.setAdapter(adapter);
    }

    private void initItems() {
        // Only the master notification row goes into the list here; the other three templates are
        // built from current preferences but left for initAdapter or setMessageNotify to add.
        items.clear();

        notificationItem = new SettingTemplate(SettingsExActivity.TAG_NOTICE, getString(R.string.msg_notice), 2, UserPreferences.getNotificationToggle());
        items.add(notificationItem);
        notificationItemEx = new SettingTemplate(TAG_NOTICE_EX, getString(R.string.msg_notice_ex), 2, UserPreferences.getStatusConfig().vibrate);
        ring = new SettingTemplate(SettingsExActivity.TAG_RING, getString(R.string.ring), 2, UserPreferences.getStatusConfig().ring);
        broadcast = new SettingTemplate(TAG_BROADCAST, getString(R.string.broadcast), 2, UserPreferences.getBroadcastToggle());
    }



    /**
     * Handles plain row clicks; switch rows are handled in onSwitchChange instead. A null item or
     * an unlisted id does nothing.
     */
    private void onListItemClick(SettingTemplate item) {
        if (item == null) {
            return;
        }

        switch (item.getId()) {

            case SettingsExActivity.TAG_NO_DISTURBE:
                startNoDisturb();
                break;
            case SettingsExActivity.TAG_CLEAR:
                // 清空聊天记录
                NIMClient.getService(MsgService.class).clearMsgDatabase(true);
                Toast.makeText(this, R.string.clear_msg_history_success, Toast.LENGTH_SHORT).show();
                break;
            case SettingsExActivity.TAG_CUSTOM_NOTIFY:
                CustomNotificationActivity.start(this);
                break;
            case SettingsExActivity.TAG_NRTC_NET_DETECT:
                netDetectForNrtc();
                break;
            case SettingsExActivity.TAG_CLEAR_INDEX:
                clearIndex();
                break;
            case SettingsExActivity.TAG_JS_BRIDGE:
                startActivity(new Intent(this, JsBridgeActivity.class));

                break;
            default:
                break;
        }
    }

    private void netDetectForNrtc() {
        // The callback reports detection stats or an error code, and the result is shown as a
        // toast.
        AVChatNetDetector.startNetDetect(new AVChatNetDetectCallback() {
            @Override
            public void onDetectResult(String ip, int resCode, int loss, int rttMax, int rttMin, int rttAvg, int rttMdev, String desc) {
                String msg = "";
                // A code of 200 gives stats: loss 0, min 10, avg 20, max 30, mdev 5 shows "loss:0,
                // rtt min/avg/max/mdev = 10/20/30/5 ms". Any other code shows "error:" followed by
                // the code.
                if (resCode == 200) {
                    msg += "loss:" + loss + ", rtt min/avg/max/mdev = " + rttMin + "/" + rttAvg + "/" + rttMax
                            + "/" + rttMdev + " ms";
                } else {
                    msg += "error:" + resCode;
                }
                Toast.makeText(SettingsExActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the stored status config, sets only the ring flag, saves it and pushes it to
     * NIMClient. getStatusConfig must return a config here, since its fields are written directly.
     * Like every config write in this class, it also resets the small icon id before saving.
     */
    void changeRing(boolean checkState, boolean showTip) {
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        config.ring = checkState;
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        UserPreferences.setStatusConfig(config);
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(config);
        if (showTip) {
            Toast.makeText(this, R.string.user_info_update_success, Toast.LENGTH_SHORT).show();
        }
        closeNotifyOrNot();
    }

    /**
     * Broadcast is kept only as a preference; nothing is sent to NIMClient.
     */
    void changeBroadcast(boolean checkState, boolean showTip) {
        UserPreferences.setBroadcastToggle(checkState);

        if (showTip) {
            Toast.makeText(this, R.string.user_info_update_success, Toast.LENGTH_SHORT).show();
        }
        closeNotifyOrNot();
    }

    void closeNotifyOrNot() {
    }

    /**
     * Backs the TAG_NOTICE_EX row, whose checked state is the vibrate flag of the status config.
     */
    void changeVibrate(boolean checkState, boolean showTip) {
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        config.vibrate = checkState;
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        UserPreferences.setStatusConfig(config);
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(config);
        if (showTip) {
            Toast.makeText(this, R.string.user_info_update_success, Toast.LENGTH_SHORT).show();
        }
        closeNotifyOrNot();
    }

    @Override
    public void onSwitchChange(SettingTemplate item, boolean checkState) {
        // With no network the toggle is dropped before any preference changes, and the final
        // item.setChecked is skipped, so the template keeps its previous checked value.
        if (!NetworkTypeProvider.isNetworkAvailable(this)){
            return;
        }
        StatusBarNotificationConfig config;
        switch (item.getId()) {
            case TAG_RING:
                changeRing(checkState, true);
                break;
            // The LED choice is stored as a preference and also applied to the status config.
            case TAG_LED: {
                UserPreferences.setLedToggle(checkState);
                config = UserPreferences.getStatusConfig();
                StatusBarNotificationConfig configTmp = DemoCache.getNotificationConfig();
                // Switching LED on copies colour and on/off times from the cached config in
                // DemoCache. If LED is switched off, or no cached config exists, all three fields
                // become -1.
                if (checkState && configTmp != null) {
                    config.ledARGB = configTmp.ledARGB;
                    config.ledOnMs = configTmp.ledOnMs;
                    config.ledOffMs = configTmp.ledOffMs;
                } else {
                    config.ledARGB = -1;
                    config.ledOnMs = -1;
                    config.ledOffMs = -1;
                }
                config.notificationSmallIconId = R.mipmap.ic_launcher;
                UserPreferences.setStatusConfig(config);
                // 更新配置
                NIMClient.updateStatusBarNotificationConfig(config);
                break;
            }
            case TAG_NOTICE_EX:
                changeVibrate(checkState, true);
                break;
            case TAG_BROADCAST:
                changeBroadcast(checkState, true);
                break;
            // Besides saving the choice, this case adds or removes rows; see setMessageNotify.
            case SettingsExActivity.TAG_NOTICE:
                setMessageNotify(checkState);
                break;
            case SettingsExActivity.TAG_NOTICE_CONTENT:
                UserPreferences.setNoticeContentToggle(checkState);
                config = UserPreferences.getStatusConfig();
                // Checked means notification titles show only the app name.
                config.titleOnlyShowAppName = checkState;
                config.notificationSmallIconId = R.mipmap.ic_launcher;
                UserPreferences.setStatusConfig(config);
                // 更新配置
                NIMClient.updateStatusBarNotificationConfig(config);
                break;
            case SettingsExActivity.TAG_SPEAKER:
                // Earphone mode is stored through a different UserPreferences class and applied to
                // the audio player at once.
                com.netease.nim.demo.UserPreferences.setEarPhoneModeEnable(checkState);
                MessageAudioControl.getInstance(this).setEarPhoneModeEnable(checkState);
                break;
            case SettingsExActivity.TAG_MSG_IGNORE:
                UserPreferences.setMsgIgnore(checkState);
                break;
            case TAG_MULTIPORT_PUSH:
                // The switch meaning is inverted: a checked row sends false to
                // updateMultiportPushConfig, and an unchecked row sends true.
                updateMultiportPushConfig(!checkState);
                break;
            case TAG_NOTIFICATION_STYLE:
                UserPreferences.setNotificationFoldedToggle(checkState);
                config = UserPreferences.getStatusConfig();
                config.notificationFolded = checkState;
                config.notificationSmallIconId = R.mipmap.ic_launcher;
                UserPreferences.setStatusConfig(config);
                // 更新配置
                NIMClient.updateStatusBarNotificationConfig(config);
                break;
            default:
                break;
        }

        // Reached for every id that passes the network check, including unknown ones, so the
        // template mirrors the switch.
        item.setChecked(checkState);
    }

    /**
     * Switching on creates fresh vibrate, ring and broadcast rows from current preferences and
     * appends them after the master row. Switching off removes the instances held in the fields.
     * The fields are reassigned before each add, so a later switch-off removes the same objects
     * that were added.
     */
    private void setMessageNotify(boolean checkState) {
        notificationItem.setChecked(checkState);
        setToggleNotification(checkState);
        // 提醒配置项
        if (checkState) {
            notificationItemEx = new SettingTemplate(TAG_NOTICE_EX, getString(R.string.msg_notice_ex), 2, UserPreferences.getStatusConfig().vibrate);
            items.add(notificationItemEx);
            ring = new SettingTemplate(SettingsExActivity.TAG_RING, getString(R.string.ring), 2, UserPreferences.getStatusConfig().ring);
            items.add(ring);
            if (AppConfig.isCustomBuild()) {
                broadcast = new SettingTemplate(TAG_BROADCAST, getString(R.string.broadcast), 2, UserPreferences.getBroadcastToggle());
                items.add(broadcast);
            }
        } else {
            items.remove(notificationItemEx);
            items.remove(ring);
            if (AppConfig.isCustomBuild()) {
                items.remove(broadcast);
            }
        }
        adapter.notifyDataSetChanged();
        Toast.makeText(this, R.string.user_info_update_success, Toast.LENGTH_SHORT).show();
    }


    private void setToggleNotification(boolean checkState) {
        // Exceptions from saving or toggling are only printed, so the list still updates and the
        // success toast still shows.
        try {
            setNotificationToggle(checkState);
            NIMClient.toggleNotification(checkState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置消息提醒
    private void setNotificationToggle(final boolean on) {
        UserPreferences.setNotificationToggle(on);
    }

    private void startNoDisturb() {
        // Request code 1 must match the check in onActivityResult.
        NoDisturbExActivity.startActivityForResult(this, UserPreferences.getStatusConfig(), noDisturbTime, 1);
    }

    private void clearIndex() {
        // Clears the full-text search cache, then redraws the list.
        NIMClient.getService(LuceneService.class).clearCache();
        adapter.notifyDataSetChanged();
    }

    private void updateMultiportPushConfig(boolean switchOn) {
        // The request completes asynchronously. On success it shows a toast; on failure it shows a
        // toast with the code and redraws the list. An exception is ignored.
        NIMClient.getService(SettingsService.class).updateMultiportPushConfig(switchOn).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(SettingsExActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(SettingsExActivity.this, "设置失败,code:" + code, Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the no-disturb screen changes anything; a cancel leaves the
        // config untouched.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setNoDisturbTime(data);
        }
    }

    private void setNoDisturbTime(Intent data) {
        // 设置免打扰时间段
        boolean isChecked = data.getBooleanExtra("EXTRA_ISCHECKED", false);
        noDisturbTime = getString(R.string.setting_close);

        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        if (isChecked) {
            config.downTimeBegin = data.getStringExtra("EXTRA_START_TIME");
            config.downTimeEnd = data.getStringExtra("EXTRA_END_TIME");
            // E.g. start "23:00" and end "08:00" give the label "23:00到08:00".
            noDisturbTime = String.format("%s到%s", config.downTimeBegin, config.downTimeEnd);
        } else {
            // Turning the window off clears both times to null, and the label keeps the closed
            // text set above.
            config.downTimeBegin = null;
            config.downTimeEnd = null;
        }
        // The list redraws before the config is saved. The stored toggle and config.downTimeToggle
        // both come from the same isChecked value, so they agree.
        adapter.notifyDataSetChanged();
        UserPreferences.setDownTimeToggle(isChecked);
        config.downTimeToggle = isChecked;
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        UserPreferences.setStatusConfig(config);
        NIMClient.updateStatusBarNotificationConfig(config);
    }
}
