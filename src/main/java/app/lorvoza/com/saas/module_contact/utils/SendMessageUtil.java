/*
 * Forwards the messages staged in TransmitShareData to the selected contacts and teams, then
 * clears that shared state. send picks the messages according to the staged state.
 * doForwardMessage copies each message into the target session, adds push content from the UI kit
 * provider, turns off the push nickname and sends the copy. Each forward shows a centered toast
 * with resultInfo followed by a success or fail text.
 */
package app.lorvoza.com.saas.module_contact.utils;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.module_contact.ModuleContactApplication;
import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.uikit.CustomPushContentProvider;

import java.util.Map;

import unnamed.ToastUtils;

public class SendMessageUtil {



    public static void send(String resultInfo) {
        // In the multi-file state, every staged message goes only to the first selected entry; the
        // selection must not be empty, or get(0) throws IndexOutOfBoundsException.
        if (TransmitShareData.getState() == TransmitShareData.MULTI_FILE_TRANS_OTHERAPPS_FILES) {
            ContractsItem c = TransmitShareData.getSelected().get(0);
            for (IMMessage message : TransmitShareData.getImMessageList()) {
                // The entry's obj_type picks the session type; values other than P2P and TEAM are
                // skipped without any toast.
                if (TransmitShareData.P2P == c.getObj_type()) {
                    doForwardMessage(resultInfo, message, c.getAccid(), SessionTypeEnum.P2P);
                } else if (TransmitShareData.TEAM == c.getObj_type()) {
                    doForwardMessage(resultInfo, message, c.getAccid(), SessionTypeEnum.Team);
                }
            }
        } else {

            // In all other states, the single staged message goes to each selected target in the
            // order they were picked.
            for (ContractsItem item : TransmitShareData.getSelected()) {
                if (item.getObj_type() == TransmitShareData.P2P) {
                    doForwardMessage(resultInfo, TransmitShareData.getImMessage(), item.getAccid(), SessionTypeEnum.P2P);
                } else if (item.getObj_type() == TransmitShareData.TEAM) {
                    doForwardMessage(resultInfo, TransmitShareData.getImMessage(), item.getAccid(), SessionTypeEnum.Team);
                }
            }
            // The extra message, when one is set, is forwarded to the targets only after the main
            // message has gone to all of them.
            if (TransmitShareData.getExtMessage() != null) {
                for (ContractsItem item : TransmitShareData.getSelected()) {
                    if (item.getObj_type() == TransmitShareData.P2P) {
                        doForwardMessage(resultInfo, TransmitShareData.getExtMessage(), item.getAccid(), SessionTypeEnum.P2P);
                    } else if (item.getObj_type() == TransmitShareData.TEAM) {
                        doForwardMessage(resultInfo, TransmitShareData.getExtMessage(), item.getAccid(), SessionTypeEnum.Team);
                    }
                }
            }
        }


        // Clearing resets the whole selection, the staged messages and the listeners, so the next
        // forward must start with a fresh init call.
        TransmitShareData.clear();
    }


    private static void doForwardMessage(String resultInfo,IMMessage imMessage, String sessionId, SessionTypeEnum sessionTypeEnum) {
        // The copy is addressed to sessionId; a null result is reported with the fail toast and
        // nothing is sent.
        IMMessage message = MessageBuilder.createForwardMessage(imMessage, sessionId, sessionTypeEnum);

        if (message == null) {
            ToastUtils.showCentered(resultInfo+ ModuleContactApplication.getAppContext().getString(R.string.fail));
            return;
        }

        // Push content is set on the forwarded copy, so the provider sees the new session rather
        // than the source message.
        appendPushConfig(message);

        CustomMessageConfig config = new CustomMessageConfig();
        // With enablePushNick off, push notifications for this message are not prefixed with the
        // sender's nickname.
        config.enablePushNick = false;
        message.setConfig(config);

        // send message to server
        NIMClient.getService(MsgService.class).sendMessage(message, false);

        // The success toast appears as soon as sendMessage is called; the delivery result is not
        // observed here.
        ToastUtils.showCentered(resultInfo+ ModuleContactApplication.getAppContext().getString(R.string.success));
    }

    private static void appendPushConfig(IMMessage message) {
        // 推送配置项
        CustomPushContentProvider provider = NimUIKit.getCustomPushContentProvider();
        // With no provider registered, the message keeps its default push content and payload.
        if (provider != null) {
            String content = provider.getPushContent(message);
            Map<String, Object> payload = provider.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }
}
