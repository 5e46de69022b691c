/*
 * Routed contract for the instant-messaging module, obtained through IModuleService. It covers IM
 * session state (login with a callback, a login check, logout, the current account and online
 * client), contact screens, member adding, and sharing URLs, text, light-app cards and debug cards
 * into a chat. Results that arrive later come back through callbacks: RecentContactCallback for
 * recent contacts, LightAppChatHelper.LoginCallback for login, and UMShareListener for each share.
 */
package app.lorvoza.com.saas.lib_base.arouter.route_provider;

import android.app.Activity;
import android.content.Context;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;

import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.umeng.socialize.UMShareListener;

import unnamed.IModuleService;
import unnamed.LightAppChatHelper;
import unnamed.RecentContactCallback;

public interface INimModuleService extends IModuleService {
    void getRecentContacts(RecentContactCallback callback);
    void startLinkMan(Context context, String account);
    void loginIm(String account, String token, LightAppChatHelper.LoginCallback callback);
    boolean isHasLoginIm();
    void logoutIM();
    void startLinkManActivityForResult(Activity activity, String account, String title);

    String demoGetContent(byte b);

    String getAccount();

    OnlineClient getOnlineClient();

    void getAccid(Activity activity, String account);

    /**
     * The share target is a ContractsItem, and isGroupTalk marks a group session; the same pair
     * appears in the text and app-card share methods.
     */
    void shareUrlMsgToIM(Activity ctx, String formAccid, String content, String extContent, String url, ContractsItem toSessionId, boolean isGroupTalk, UMShareListener shareListener, int uShareShowImodel);
    void addMember(String account, Activity ctx, int requestCode);
    void shareTextMsgToIM(Activity ctx, String txtContent, ContractsItem toSessionId, boolean isGroupTalk, UMShareListener shareListener, int uShareShowImodel);
    void shareEppToIM(Activity ctx, String fromId, String toName, SessionTypeEnum toChatSessionTypeEnum, String toSessionId, String eppMQueryString, ContractsItem contractsItem, boolean isGroupTalk, UMShareListener shareListener, int uShareShowImodel);
    /**
     * This overload takes a group id and an isShowFiltering flag, where the other addMember takes
     * an account.
     */
    void addMember(String groupId, Activity activity, int requestCode, boolean isShowFiltering);

    void lightAppShareToContact();

    void shareDebuglightAppCardMessegeToIM(Activity myActivity, String eppId,
                                           SessionTypeEnum eppScene, String title, String content, boolean isAdvancedTeam);


}
