/*
 * Hosts a contact-profile fragment and decides what the screen does from the launching intent.
 * Deep links with path "/call_tel" or "/send_email" open the dialer or a mail app and then close.
 * Other deep links that carry open_id (or portal_uid in the portal flavors) load the profile for
 * that id. Without a deep link, the profile comes from the ACCID extra or from the raw extras.
 * onNewIntent repeats this routing. onActivityResult forwards the messages held in
 * TransmitShareData to the selected people and teams, then clears it.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.TextView;

import app.lorvoza.com.saas.R;
import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.module_contact.fragment.LinkManInfoForBelleFragment;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.helper.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.uikit.CustomPushContentProvider;

import java.util.Map;

import unnamed.AppConfig;
import unnamed.MessageTags;
import unnamed.ToastUtils;

public class LinkManActivity extends BaseActivity {
    @BindView(R.layout.activity_setting_password)
    TextView bottomView;

    public static final String OPEN_ID = "user_id";
    public static final String ACCID = "accid";
    public static final String DEPARTMENT_ID = "department_id";
    public static final String REMOVE_POSITION = "remove_position";
    public static final String REFRESH_OUTERLINK = "refresh_outerlink";

    private static String FROM_PHONE = "/call_tel";

    private static String FROM_EMAIL = "/send_email";

    public static String TEAM_ID = "team_id";


    LinkManInfoForBelleFragment fragment1 = new LinkManInfoForBelleFragment();


    /**
     * Opens the profile by accid; doMyPage converts the accid to an open id.
     */
    public static void start(Context context, String accid) {
        Intent intent = new Intent();
        intent.setClass(context, LinkManActivity.class);
        intent.putExtra(ACCID, accid);
        context.startActivity(intent);
    }

    /**
     * Static, so it is shared across instances: startForResult sets it and onBackPressed reads it.
     */
    private static boolean flag;  //跳转到个人页面是否需要去刷新数据

    /**
     * Launches with request code 11 and sets flag, so that going back asks the fragment to build a
     * result.
     */
    public static void startForResult(Activity context, String accid, String teamId) {
        Intent intent = new Intent();
        intent.setClass(context, LinkManActivity.class);
        intent.putExtra(ACCID, accid);
        intent.putExtra(TEAM_ID, teamId);
        flag = true;
        context.startActivityForResult(intent, 11);

    }


    /**
     * Carries no ACCID, so doMyPage passes these extras to the fragment unchanged.
     */
    public static void start(Context context, String id, int belleDepartmentId, int position) {
        Intent intent = new Intent(context, LinkManActivity.class);
        intent.putExtra(LinkManActivity.OPEN_ID, id);
        intent.putExtra(LinkManActivity.DEPARTMENT_ID, belleDepartmentId);
        intent.putExtra(LinkManActivity.REMOVE_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return app.lorvoza.com.saas.module_contact.R.layout.activity_link_man;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContainer();
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).titleBar(app.lorvoza.com.saas.module_contact.R.id.toolbar).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
    }

    private void setContainer() {

        // Only intents with a data URI are routed by path; plain launches go straight to doMyPage.
        if (null != getIntent().getData()) {

            if (FROM_PHONE.equals(getIntent().getData().getPath())) {
                Bundle bundle = getIntent().getBundleExtra("data");
                {
                    if (bundle != null) {
                        String tel = bundle.getString("info");
                        // ACTION_DIAL opens the dialer with the number filled in; it does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                // The activity closes after handing off, whether or not the bundle was present.
                onBackPressed();
            } else if (FROM_EMAIL.equals(getIntent().getData().getPath())) {
                Bundle bundle = getIntent().getBundleExtra("data");
                {
                    // startActivity throws when no app handles mailto:, and the catch turns that
                    // into a "no mail app installed" toast.
                    try {
                        if (bundle != null) {
                            String email = bundle.getString("info");
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            Uri data = Uri.parse("mailto:" + email);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    } catch (Exception e) {

                        ToastUtils.show2("您的手机未安装邮箱工具");
                    }
                }
                onBackPressed();
            } else {

                String query = getIntent().getData().getQuery();
                // The checks use substring matches on the raw query string. portal_uid is accepted
                // only in the two portal flavors.
                if (query != null && (query.contains("open_id") || (AppConfig.isPortalFlavor() && query.contains("portal_uid"))
                        || (AppConfig.isSecondPortalFlavor() && query.contains("portal_uid")))) {
                    // Reads the "open_id" parameter, or "portal_uid" when it is absent. For
                    // example "open_id=abc" gives "abc".
                    String openId = getIntent().getData().getQueryParameter("open_id");
                    if (openId == null) {
                        openId = getIntent().getData().getQueryParameter("portal_uid");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", openId);

                    // If the fragment is already attached, a new instance is created so that the
                    // arguments are set on a fragment that is not attached.
                    if (fragment1.isAdded()) {
                        fragment1 = new LinkManInfoForBelleFragment();
                    }
                    fragment1.setArguments(bundle);

                    // commitAllowingStateLoss lets the replace go through even after state was
                    // saved, for example when onNewIntent arrives while the activity is paused.
                    getSupportFragmentManager().beginTransaction().replace(app.lorvoza.com.saas.module_contact.R.id.container, fragment1).commitAllowingStateLoss();
                } else {

                    doMyPage();
                }

            }
        } else {
            doMyPage();
        }
    }


    @Override
    public void onBackPressed() {
        // Before the normal back handling finishes the activity, the fragment builds its result
        // from the account and the admin and removal flags.
        if (flag && fragment1 != null) {
            fragment1.makeIntent(fragment1.account, fragment1.isSetAdmin, fragment1.isRemove);

        }
        super.onBackPressed();
    }

    private void doMyPage() {

        // An ACCID extra is converted to an open id, department 0 is set, and the team id is
        // passed along. Otherwise all extras are passed to the fragment unchanged.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(ACCID))) {
            String openId = UserInfoHelper.getOpenIdByAccid(getIntent().getStringExtra(ACCID));
            Bundle bundle = new Bundle();
            bundle.putString(OPEN_ID, openId);
            bundle.putInt(DEPARTMENT_ID, 0);

            bundle.putString(TEAM_ID, getIntent().getStringExtra(TEAM_ID));

            fragment1.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(app.lorvoza.com.saas.module_contact.R.id.container, fragment1).commitAllowingStateLoss();

        } else {

            fragment1.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(app.lorvoza.com.saas.module_contact.R.id.container, fragment1).commitAllowingStateLoss();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because setContainer reads getIntent(); without it, the old intent
        // would be routed again.
        setIntent(intent);

        setContainer();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, not the request code, so any OK result triggers
        // forwarding.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }


        // The main message is sent to every selected P2P or TEAM entry; entries of any other type
        // are skipped. The extra message, if present, goes out in a second pass, so each recipient
        // gets the main message first.
        for (ContractsItem contractsItem : TransmitShareData.getSelected()) {
            if (contractsItem.getObj_type() == TransmitShareData.P2P) {
                doForwardMessage(TransmitShareData.getImMessage(), contractsItem.getAccid(), SessionTypeEnum.P2P);


            } else if (contractsItem.getObj_type() == TransmitShareData.TEAM) {

                doForwardMessage(TransmitShareData.getImMessage(), contractsItem.getAccid(), SessionTypeEnum.Team);
            }
        }


        if (TransmitShareData.getExtMessage() != null) {


            for (ContractsItem contractsItem : TransmitShareData.getSelected()) {
                if (contractsItem.getObj_type() == TransmitShareData.P2P) {
                    doForwardMessage(TransmitShareData.getExtMessage(), contractsItem.getAccid(), SessionTypeEnum.P2P);


                } else if (contractsItem.getObj_type() == TransmitShareData.TEAM) {

                    doForwardMessage(TransmitShareData.getExtMessage(), contractsItem.getAccid(), SessionTypeEnum.Team);
                }
            }

        }


        // The shared static store is cleared so that a later result does not send the same
        // messages again.
        TransmitShareData.clear();


    }

    /**
     * Builds a forward copy of the message for one recipient and sends it. It then shows a success
     * toast once the send has been started and broadcasts the message locally under
     * sendPersonCardTag. A null copy shows a failure toast and sends nothing.
     */
    private void doForwardMessage(IMMessage mRevokeMsg, String mRecentContactId, SessionTypeEnum sessionType) {

        IMMessage shareCardMessage = MessageBuilder.createForwardMessage(
                mRevokeMsg,
                mRecentContactId, sessionType);


        if (shareCardMessage == null) {
            ToastUtils.showCentered("分享名片失败");
            return;
        }

        // 设置消息发送的推送文案、打包的Pushpayload
        appendPushConfig(shareCardMessage);

        CustomMessageConfig config = new CustomMessageConfig();
        // Turns off the sender's nickname in the push notification for this message.
        config.enablePushNick = false;
        shareCardMessage.setConfig(config);
        NIMClient.getService(MsgService.class).sendMessage(shareCardMessage, false);

        ToastUtils.showCentered("名片分享成功");

        Intent intent = new Intent(MessageTags.sendPersonCardTag);
        intent.putExtra(MessageTags.personCardMessageTag, shareCardMessage);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Does nothing when no custom push provider is registered, leaving the default push text and
     * payload.
     */
    private void appendPushConfig(IMMessage message) {
        CustomPushContentProvider customConfig = NimUIKit.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }
}
