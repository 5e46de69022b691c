/*
 * Shows which desktop client, Mac or Windows, is logged in on the same account, from an
 * OnlineClient passed in the launch intent. From this screen the user can mute phone
 * notifications, open a one-to-one chat, or sign that desktop client out. onCreate rejects a
 * missing client before initView, and initView sets mPlatform, which the exit button text, the
 * exit dialog and the logout toasts then use. The mute setting is stored through SpUtils and
 * pushed into the NIM notification config. Leaving through back or finish sends a local
 * "refresh_login_state" broadcast so that in-process receivers can update their login display.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorvoza.com.saas.R;
import app.lorvoza.com.saas.lib_base.activity.BaseActivity;

import butterknife.BindView;

import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.OnlineClient;

import unnamed.ButtonClickListener;
import unnamed.DialogUtil;
import unnamed.SpUtils;
import unnamed.ToastUtils;

public class ChangeMessageSendAlertActivity extends BaseActivity {
  /**
   * The generated ChangeMessageSendAlertActivity_ViewBinding assigns these view fields directly,
   * so they must stay non-private and keep these names.
   */
  @BindView(2131428147)
  TextView mClose;
  @BindView(R.id.exit_mac)
  Button mExit;
  @BindView(R.id.image_state)
  ImageView mImageState;

  @BindView(2131427811)
  ImageView mMute;
  @BindView(2131428132)
  ImageView mTransfer;
  @BindView(2131428195)
  TextView mTvState;

  /**
   * mOnlineClient is the client shown and kicked, and it is never null once initView runs.
   * mPlatform holds "Mac" or "Windows" after initView.
   */
  private OnlineClient mOnlineClient;
  private String mPlatform;

  @Override
  public void initPresenter() {

  }

  /**
   * The client goes in under the "onlineclient" key and is read back with getSerializableExtra, so
   * the key and the read must stay matched.
   */
  public static void start(Context context, OnlineClient onlineClient) {
    Intent intent = new Intent(context, ChangeMessageSendAlertActivity.class);
    intent.putExtra("onlineclient", onlineClient);
    context.startActivity(intent);
  }

  @Override
  public int getLayoutId() {
    return app.lorvoza.com.saas.module_contact.R.layout.activity_change_message_send_alert;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With no client extra, the screen shows a toast and leaves before initView, so no listener is
    // attached.
    mOnlineClient = (OnlineClient) getIntent().getSerializableExtra("onlineclient");
    if (mOnlineClient == null) {
      ToastUtils.show2("出错了！");
      onBackPressed();
      return;
    }
    initView();
  }

  private void initView() {
    // The icon follows the stored mute flag, and the same flag decides which confirm dialog the
    // mute button opens.
    if (SpUtils.isMute()) {
      mMute.setImageResource(app.lorvoza.com.saas.module_contact.R.drawable.phone_mute_open);
    }  else {
      mMute.setImageResource(app.lorvoza.com.saas.module_contact.R.drawable.phone_mute_close);
    }
    // Type 64, or type 16 with a trimmed OS string starting with "OS", selects Mac. Type 4, or
    // type 16 starting with "Windows", selects Windows. Because of short-circuiting, getOs is read
    // only for type 16. For example, type 16 with OS "  Windows 10" trims to "Windows 10" and
    // gives Windows.
    if ((mOnlineClient.getClientType() == 64)
            || ((mOnlineClient.getClientType() == 16) && (mOnlineClient.getOs().trim()
            .startsWith("OS")))) {
      mTvState.setText("Mac客户端已登录");
      mImageState.setImageResource(
              app.lorvoza.com.saas.module_contact.R.drawable.mac_login);
      mPlatform = "Mac";
    } else {
      if ((mOnlineClient.getClientType() == 4) ||
              ((mOnlineClient.getClientType() == 16) && (mOnlineClient.getOs().trim()
                      .startsWith("Windows")))) {
        mTvState.setText("Windows客户端已登录");
        mImageState.setImageResource(
                app.lorvoza.com.saas.module_contact.R.drawable.windows_login);
        mPlatform = "Windows";
      }
    }
    // The label is built as the exit string, then the platform name, then the platform string, so
    // it depends on initView having set mPlatform first.
    mExit.setText(getText(app.lorvoza.com.saas.module_contact.R.string.exit)
            + mPlatform + getText(app.lorvoza.com.saas.module_contact.R.string.platform));
    // The close button sends the refresh broadcast and then goes back through the overridden
    // onBackPressed.
    mClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent("refresh_login_state");
        LocalBroadcastManager.getInstance(ChangeMessageSendAlertActivity.this).sendBroadcast(
                intent);
        onBackPressed();
      }
    });
    mMute.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The button toggles the mute flag. In each dialog the left button only dismisses it. The
        // right button updates NIM first, then the icon, and then the stored flag.
        if (SpUtils.isMute()) {
          DialogUtil.showConfirmDialog(
                  ChangeMessageSendAlertActivity.this,
                  "关闭手机静音后，手机新通知将恢复正常",
                  getString(app.lorvoza.com.saas.module_contact.R.string.cancel),
                  getString(app.lorvoza.com.saas.module_contact.R.string.start_using),
                  new ButtonClickListener() {
                    @Override
                    public void OnLeftButtonClicked() {
                      DialogUtil.dismissDialog();
                    }

                    @Override
                    public void OnRightButtonClicked() {
                      // Unmuting turns SDK notifications back on and reloads the saved status-bar
                      // config. It then turns ring and vibrate on and pushes the config back to
                      // NIMClient.
                      NIMClient.toggleNotification(true);
                      StatusBarNotificationConfig config =
                              UserPreferences.getStatusConfig();
                      config.ring = true;
                      config.vibrate = true;
                      NIMClient.updateStatusBarNotificationConfig(config);
                      DialogUtil.dismissDialog();
                      mMute.setImageResource(app.lorvoza.com.saas.module_contact.R.drawable.phone_mute_close);
                      SpUtils.setMute(false);
                    }
                  });
        } else {
          DialogUtil.showConfirmDialog(
                  ChangeMessageSendAlertActivity.this,
                  "启用手机静音后，手机上将不再接收新消息通知",
                  getString(app.lorvoza.com.saas.module_contact.R.string.cancel),
                  getString(app.lorvoza.com.saas.module_contact.R.string.start_using),
                  new ButtonClickListener() {
                    @Override
                    public void OnLeftButtonClicked() {
                      DialogUtil.dismissDialog();
                    }

                    @Override
                    public void OnRightButtonClicked() {
                      // Muting mirrors the unmute steps: notifications are turned off, ring and
                      // vibrate are set to false, and the flag is then stored as true.
                      NIMClient.toggleNotification(false);
                      StatusBarNotificationConfig config =
                              UserPreferences.getStatusConfig();
                      config.ring = false;
                      config.vibrate = false;
                      NIMClient.updateStatusBarNotificationConfig(config);
                      DialogUtil.dismissDialog();
                      mMute.setImageResource(app.lorvoza.com.saas.module_contact.R.drawable.phone_mute_open);
                      SpUtils.setMute(true);
                    }
                  });
        }
      }
    });
    mTransfer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This opens a one-to-one session with the account id stored by SpUtils.getCompanyAccid.
        SessionHelper.startP2PSession(ChangeMessageSendAlertActivity.this, SpUtils.getCompanyAccid(), null);
      }
    });
    mExit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DialogUtil.showConfirmDialog(
                ChangeMessageSendAlertActivity.this,
                "确认退出" + mPlatform + "客户端？",
                getString(app.lorvoza.com.saas.module_contact.R.string.cancel),
                getString(app.lorvoza.com.saas.module_contact.R.string.exit),
                new ButtonClickListener() {
                  @Override
                  public void OnLeftButtonClicked() {
                    DialogUtil.dismissDialog();
                  }

                  @Override
                  public void OnRightButtonClicked() {
                    // This asks the SDK to sign out the shown client. On success the screen shows
                    // a toast and closes, which also sends the refresh broadcast. A failure code
                    // or an exception only shows a toast, so the screen stays open and the user
                    // can try again.
                    NIMClient.getService(AuthService.class)
                            .kickOtherClient(mOnlineClient)
                            .setCallback(new RequestCallback<Void>() {
                              @Override
                              public void onSuccess(Void aVoid) {
                                ToastUtils
                                        .show2((mPlatform +
                                                getString(app.lorvoza.com.saas.module_contact.R.string.platform_logout_success)));
                                onBackPressed();
                              }

                              @Override
                              public void onFailed(int i) {
                                ToastUtils
                                        .show2((mPlatform +
                                                getString(app.lorvoza.com.saas.module_contact.R.string.platform_logout_fail)));
                              }

                              @Override
                              public void onException(Throwable throwable) {
                                ToastUtils
                                        .show2((mPlatform +
                                                getString(app.lorvoza.com.saas.module_contact.R.string.platform_logout_fail)));
                              }
                            });
                  }
                });
      }
    });
  }

  /**
   * The refresh broadcast is sent after the default back handling.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    Intent intent = new Intent("refresh_login_state");
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  /**
   * Each finish also sends the refresh broadcast, so a close from any path notifies local
   * receivers.
   */
  @Override
  public void finish() {
    super.finish();
    Intent intent = new Intent("refresh_login_state");
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }
}
