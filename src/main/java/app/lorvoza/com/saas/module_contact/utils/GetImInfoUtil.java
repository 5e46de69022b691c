/*
 * Opens a one-to-one chat with a user known only by user id, and can post a card into it. getAccid
 * requests the user's profile and reads the IM account id from the business_card object in the
 * JSON reply. It then starts a P2P session with that account, and when the ImInfo type is 1 it
 * also sends the card that buildMsg makes from the ImInfo session item. A reply whose result code
 * is not 200 shows a no-accid toast instead.
 */
package app.lorvoza.com.saas.module_contact.utils;

import android.app.Activity;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.BeanForJsonString;
import app.lorvoza.com.saas.module_contact.ModuleContactApplication;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.entity.BusinessCard;
import app.lorvoza.com.saas.module_contact.entity.ImInfo;
import app.lorvoza.com.saas.module_contact.entity.ImInfoItem;
import app.lorvoza.com.saas.module_contact.requests.GetPersonInfo;

import com.google.gson.JsonObject;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.uikit.session.extention.CardAttachment;

import java.util.HashMap;
import java.util.Map;

import unnamed.BeanResultObserver;
import unnamed.JsonUtil;
import unnamed.RequestExecutor;
import unnamed.ToastUtils;

public class GetImInfoUtil {

    public static void getAccid(final Activity activity, final ImInfo imInfo) {
        // The type is read once, before the request, into a final local so the anonymous observer
        // can use it when the reply arrives.
        final int type = imInfo.getType();
        RequestExecutor.execute(activity, GetPersonInfo.createRequest(imInfo.getUserid()),
                new BeanResultObserver() {

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Only result code 200 counts as success; the bean is then cast to
                        // BeanForJsonString, so this request must yield that bean type.
                        if (baseBean.getResultCode() == 200) {
                            BeanForJsonString beanForJsonString = (BeanForJsonString) baseBean;
                            JsonObject jsonElement = beanForJsonString.getJsonElement().getAsJsonObject();
                            // The business_card object is turned back into a JSON string so that
                            // JsonUtil.fromJson2 can map it onto BusinessCard.
                            String businessCard = jsonElement.get("business_card").getAsJsonObject().toString();
                            BusinessCard businessCard1 = JsonUtil.fromJson2(businessCard, BusinessCard.class);
                            String accid = businessCard1.getAccid();
                            SessionHelper.startP2PSession(activity, accid,null);
                            // The chat is opened before the send, so for type 1 the card lands in
                            // the session just shown; any other type only opens the chat.
                            if (1 == type) {
                                // The false argument sends the message as a new message rather
                                // than as a resend.
                                NIMClient.getService(MsgService.class).sendMessage(buildMsg(imInfo, accid), false);
                            }
                        } else {
                            ToastUtils.showWithDuration(ModuleContactApplication.getAppContext().getString(R.string.no_accid), 0);
                        }

                    }
                });
    }

    /**
     * Copies message, picture, content, URL and app name from the ImInfo's session item into a
     * card and addresses it to accid as a P2P message with no fallback text. The remote extension
     * marks it as msg_type 11 and carries the session item's app id.
     */
    static IMMessage buildMsg(ImInfo imInfo, String accid) {
        ImInfoItem session = imInfo.getSession();
        CardAttachment cardAttachment = new CardAttachment();
        cardAttachment.setMessage(session.getMessage());
        cardAttachment.setPic(session.getPic());
        cardAttachment.setContent(session.getContent());
        cardAttachment.setUrl(session.getUrl());
        cardAttachment.setApp_name(session.getApp_name());
        IMMessage message = MessageBuilder.createCustomMessage(accid, SessionTypeEnum.P2P, cardAttachment);
        Map<String, Object> content = new HashMap<>();
        content.put("msg_type", 11);
        content.put("app_id", session.getAppid());
        message.setRemoteExtension(content);

        return message;
    }


}
