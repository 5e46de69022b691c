/*
 * Builds unsent IM custom messages that carry a card attachment for sharing an app or a link. Each
 * method fills a CardAttachment with name, logo and URL. It wraps the card with
 * MessageBuilder.createCustomMessage, sent from the current account into the given session type.
 * It then attaches a remote-extension map with msg_type 13, msg_id 0, an empty send_time and a "v"
 * tag made of app name, platform and version. Sending the returned message is left to the caller.
 */
package app.lorvoza.com.saas.module_contact.utils;

import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.module_contact.ModuleContactApplication;
import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.NimUIKit;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.uikit.session.extention.CardAttachment;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.DeepLinks;
import unnamed.LogUtil;

public class CustomMessageBuileUtil {

    public static IMMessage getShareEppMessage(String title, String appName, SessionTypeEnum scene, String logopic, String url) {

        CardAttachment cardAttachment = new CardAttachment();
        cardAttachment.setApp_name(appName);
        cardAttachment.setApp_logo(logopic);
        cardAttachment.setTitle(title);
        cardAttachment.setUrl(url);
        // The card's type label depends on the URL: a non-empty URL that DeepLinks.isDebugUrl
        // accepts gets the trial_version label, and anything else, including a null or empty URL,
        // gets the epp_card label. The empty check keeps null and empty URLs away from the debug
        // test.
        if(!TextUtils.isEmpty(url) && DeepLinks.isDebugUrl(url)){
            cardAttachment.setType_name(ModuleContactApplication.getAppContext().getString(R.string.trial_version));
        } else {
            cardAttachment.setType_name(ModuleContactApplication.getAppContext().getString(R.string.epp_card));
        }
        // The third argument is the plain text used where the card itself is not rendered: the
        // lightapp label in square brackets, then appName, e.g. "[label]Notes" for appName
        // "Notes".
        IMMessage msg = MessageBuilder.createCustomMessage(NimUIKit.getAccount(),scene, "["+ ModuleContactApplication.getAppContext().getString(R.string.lightapp)+"]"+appName, cardAttachment);

        Map<String, Object> remote_ext_content = new HashMap<>();
        remote_ext_content.put("msg_type", 13);
        remote_ext_content.put("msg_id", 0);
        // Here the app_id is taken from the shared URL through DeepLinks.getAppId, whereas the
        // recommend message below always sends "0".
        remote_ext_content.put("app_id", DeepLinks.getAppId(url));
        remote_ext_content.put("send_time", "");
        // The version tag joins app name, "_android_" and version name, e.g. app name "Demo" with
        // version "2.1" gives "Demo_android_2.1".
        remote_ext_content.put("v", AppConfig.getAppName()+"_android_"+AppConfig.getVersionName(BaseApplication.getAppContext()));
        msg.setRemoteExtension(remote_ext_content);

        return msg;
    }

    public static IMMessage getShareUrlMessage(String appLogo, String appName, String title, String url, SessionTypeEnum scene) {
        CardAttachment cardAttachment = new CardAttachment();
        cardAttachment.setApp_name(appName);
        cardAttachment.setApp_logo(appLogo);
        cardAttachment.setTitle(title);
        cardAttachment.setUrl(url);
        // A shared link is labelled with this app's own name, and its remote extension carries no
        // app_id key.
        cardAttachment.setType_name(BaseApplication.getAppContext().getResources().getString(R.string.app_name));

        // The fallback text is a fixed prefix followed by appName.
        IMMessage msg = MessageBuilder.createCustomMessage(NimUIKit.getAccount(), scene, "分享了"+appName, cardAttachment);
        Map<String, Object> remote_ext_content = new HashMap<>();
        remote_ext_content.put("msg_type", 13);
        remote_ext_content.put("msg_id", 0);
        remote_ext_content.put("send_time", "");
        remote_ext_content.put("v", AppConfig.getAppName()+"_android_"+AppConfig.getVersionName(BaseApplication.getAppContext()));
        msg.setRemoteExtension(remote_ext_content);
        return msg;
    }

    public static IMMessage getRecommendEppMessage(String appName, SessionTypeEnum scene, String logopic, String schemeUrl,boolean isFreeTrail) {
        // A null scheme URL becomes "" so the log call and the card's URL never receive null.
        if (schemeUrl==null) {
            schemeUrl = "";
        }
        LogUtil.logInfo("zhouqi schemeUrl=",schemeUrl);
        CardAttachment cardAttachment = new CardAttachment();
        cardAttachment.setApp_name(appName);
        cardAttachment.setApp_logo(logopic);
        cardAttachment.setUrl(schemeUrl);
        cardAttachment.setType_name(isFreeTrail?ModuleContactApplication.getAppContext().getString(R.string.trial_version):ModuleContactApplication.getAppContext().getString(R.string.trial_version));
        IMMessage msg = MessageBuilder.createCustomMessage(NimUIKit.getAccount(),scene, "["+ ModuleContactApplication.getAppContext().getString(R.string.lightapp)+"]"+appName, cardAttachment);

        Map<String, Object> remote_ext_content = new HashMap<>();
        remote_ext_content.put("msg_type", 13);
        remote_ext_content.put("msg_id", 0);
        // The app id is the string "0" here, not a value derived from schemeUrl.
        remote_ext_content.put("app_id", "0");
        remote_ext_content.put("send_time", "");
        remote_ext_content.put("v", AppConfig.getAppName()+"_android_"+AppConfig.getVersionName(BaseApplication.getAppContext()));
        msg.setRemoteExtension(remote_ext_content);

        return msg;
    }

}
