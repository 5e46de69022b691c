/*
 * Hosts one chat session screen. It reads the session id, session type, anchor message and
 * customization from the fragment arguments, then builds a message list panel and an input panel
 * around one shared Container and connects the list to the input panel. Outgoing messages go
 * through sendMessage, which fills in push content and a remote extension, hands them to the SDK
 * and then echoes them into the list. Incoming messages and read receipts arrive through SDK
 * observers registered in parseIntent, and local broadcasts can refresh the list, send an image
 * picked elsewhere or insert a person card. Draft text is saved on destroy and restored on every
 * resume.
 */
package com.netease.nim.demo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.cache.NimUserInfoCache;
import com.netease.nim.demo.helper.ChatCraftHelper;
import com.netease.nim.demo.imageview.RecommendPhotoPop;
import com.netease.nim.demo.main.entity.ImageDataSource;
import com.netease.nim.demo.main.entity.ImageItem;
import com.netease.nim.demo.module.MessageListPanelEx;
import com.netease.nim.demo.module.input.InputPanel;
import com.netease.nim.demo.session.action.LocationAction;
import com.netease.nim.demo.session.action.VideoAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.uikit.CustomPushContentProvider;
import com.netease.uikit.common.fragment.TFragment;
import com.netease.uikit.common.media.picker.activity.MaySendImageActivity;
import com.netease.uikit.session.SessionCustomization;
import com.netease.uikit.session.actions.BaseAction;
import com.netease.uikit.session.actions.ImageAction;
import com.netease.uikit.session.bean.QuoteBean;
import com.netease.uikit.session.module.Container;
import com.netease.uikit.session.module.ModuleProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.MessageTags;
import unnamed.SpUtils;

/**
 * Passed as the ModuleProxy inside Container, so both panels call back into sendMessage,
 * onInputPanelExpand, shouldCollapseInputPanel and isLongClickEnabled.
 */
public class MessageFragment extends TFragment implements ImageDataSource.OnImagesLoadedListener, ModuleProxy {
    protected static final String TAG = "MessageActivity";

    // p2p对方Account或者群id
    protected String sessionId;
    protected SessionTypeEnum sessionType;

    protected MessageListPanelEx messageListPanel;

    /**
     * Stored draft for this session, looked up again on every resume; null when ChatCraftHelper
     * has none.
     */
    protected ChatCraftHelper.ChatCraft chatCraft;

    /**
     * Taken from the arguments with a default of true and handed straight to the list panel.
     */
    private boolean needReceiptCheck;
    // modules
    protected InputPanel inputPanel;

    /**
     * Filled by onImagesLoaded after the ImageDataSource started in onResume reports back, and
     * read by the more-button callback.
     */
    private ImageItem latestImage;

    private SessionCustomization customization;

    String from;

    /**
     * Callback the input panel invokes with the pressed view when its more button is clicked.
     */
    public static interface MoreButtonClicked {
        void onMoreButtonClicked(View view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // parseIntent creates both panels, so it must run before anything below or in onResume
        // touches them; the receiver registered here is removed in onDestroy.
        parseIntent();
        IntentFilter it = new IntentFilter();
        it.addAction(MessageTags.refreshMsgListTag);
        it.addAction(MessageTags.sendImageTag);
        it.addAction(MessageTags.sendPersonCardTag);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mylocalReceive,
                it);
    }

    BroadcastReceiver mylocalReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MessageTags.refreshMsgListTag)) {
                refreshMessageList();
            } else if (intent.getAction().equals(MessageTags.sendImageTag)) {
                // The image picker was started with this fragment's toString() as its key, so only
                // the fragment that opened it sends the image.
                if(MessageFragment.this.toString().equals(intent.getStringExtra(MaySendImageActivity.SESSIONID))) {
                    File file = (File) intent.getSerializableExtra("image_file");
                    // The file's own name is used as the display name of the image message.
                    IMMessage message = MessageBuilder.createImageMessage(sessionId, sessionType, file, file.getName());
                    sendMessage(message);
                }
            } else if (intent.getAction().equals(MessageTags.sendPersonCardTag)) {
                Log.i("card","sendpersoncard");
                IMMessage card = (IMMessage) intent.getSerializableExtra(MessageTags.personCardMessageTag);
                // A person card is shown only when it belongs to this session, and it is added to
                // the list as incoming rather than sent through sendMessage.
                if(card.getSessionId().equals(sessionId)) {
                    List<IMMessage> list = new ArrayList<>();
                    list.add(card);
                    messageListPanel.onIncomingMessage(list);
                    refreshMessageList();
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.nim_message_fragment;
    }

    @Override
    public void initView() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // 退出聊天界面时关闭
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        inputPanel.onPause();
        messageListPanel.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        messageListPanel.onResume();
        // A new source is created on every resume, and its result arrives later through
        // onImagesLoaded.
        new ImageDataSource(getActivity(), null, this);
        // 设置当前聊天的账号
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        // While this screen is in front, the volume keys adjust the voice-call stream.
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // 初始化chatcraft
        initChatCraft();
    }

    /**
     * init chatcraft
     */
    private void initChatCraft() {
        // Drafts are keyed by both session id and session type.
        chatCraft = ChatCraftHelper.getCraft(sessionId, sessionType);
        if (chatCraft != null) {
            // The stored @ selection is restored only when the list has at least one entry.
            if (chatCraft.getAitList() != null && chatCraft.getAitList().size() > 0) {
                inputPanel.setSelected(chatCraft.getAitList());
            }
            // A quoted draft restores the quote state before rebuilding its text, while a plain
            // draft only sets the text.
            if (chatCraft.getQuoteMessage() != null) {
                QuoteBean bean = chatCraft.getQuoteMessage();
                inputPanel.setIsQuoteMessage(true, bean);
                inputPanel.rebuildQuoteCraft(chatCraft.getCraft());
            } else {
                inputPanel.setCraftText(chatCraft.getCraft());
            }
            // Clears the helper's recent tag for this session once the draft has been put back
            // into the input.
            ChatCraftHelper.unTagRecent(sessionId, sessionType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageListPanel.onDestroy();
        storeChatCraft();
        // Removes the same observer instances that parseIntent registered.
        registerObservers(false);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mylocalReceive);
    }

    /**
     * temp store chat craft
     */
    private void storeChatCraft() {
        // Empty input stores nothing here.
        if (!TextUtils.isEmpty(inputPanel.getText())) {
            // The draft keeps its text, a millisecond timestamp, the current @ selection and any
            // quote.
            ChatCraftHelper.ChatCraft craft = new ChatCraftHelper.ChatCraft(inputPanel.getText(), System.currentTimeMillis(),
                    inputPanel.getSelected(), inputPanel.getQuoteBean());
            ChatCraftHelper.storeCraft(sessionId, sessionType, craft);
        }
    }

    /**
     * Returns true when the back press is consumed. The input panel may collapse first, then the
     * list panel gets a turn, and false lets the host handle it.
     */
    public boolean onBackPressed() {
        if (inputPanel != null && inputPanel.collapse(true)) {
            return true;
        }
        if (messageListPanel.onBackPressed()) {
            return true;
        }

        return false;
    }

    /**
     * 刷新消息列表
     */

    public void refreshMessageList() {
        messageListPanel.refreshMessageList();
    }

    //加载并设置参数
    private void parseIntent() {
        // Reads the argument keys "from", "account", "type", "anchor", "customization" and
        // "extra_need_receipt_check", so getArguments() must not be null.
        from = getArguments().getString("from");
        sessionId = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        IMMessage anchor = (IMMessage) getArguments().getSerializable("anchor");

        customization = (SessionCustomization) getArguments().getSerializable("customization");

        // One Container, carrying the activity, the session and this fragment, is shared by both
        // panels.
        Container container = new Container(getActivity(), sessionId, sessionType, this);

        // On a repeated call the existing panels are reloaded with the new container instead of
        // being rebuilt.
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanelEx(container, rootView, anchor, false, false);
        } else {
            messageListPanel.reload(container, anchor);
        }

        needReceiptCheck = getArguments().getBoolean("extra_need_receipt_check", true);
        messageListPanel.setNeedReceiptCheck(needReceiptCheck);

        // 输入点击事件
        if (inputPanel == null) {
            inputPanel = new InputPanel(container, rootView, getActionList());
            inputPanel.setCustomization(customization);
            inputPanel.setMoreButtonClickInterface(new MoreButtonClicked() {
                @Override
                public void onMoreButtonClicked(View view) {
                    // 推荐10秒内新拍的、未推荐过的图片
                    if (latestImage != null && !TextUtils.isEmpty(latestImage.path) && !SpUtils.isImageShowed(latestImage.path) && System.currentTimeMillis() / 1000 - latestImage.addTime < 10) {
                        RecommendPhotoPop.recommendPhoto(getContext(), view, latestImage.path, new RecommendPhotoPop.ClickImageInterface() {
                            @Override
                            public void onImageClicked() {
                                // Passes the same toString() key that the sendImageTag branch of
                                // the receiver compares.
                                MaySendImageActivity.start(getContext(), latestImage.path, MessageFragment.this.toString());
                            }
                        });
                        // The path is marked as shown as soon as the popup appears, so it is not
                        // offered again even if it is never tapped.
                        SpUtils.setImageShowedPath(latestImage.path);
                    }
                }
            });
        } else {
            inputPanel.reload(container, customization);
        }

        // The input panel is told when the list content changes.
        messageListPanel.setContentChangeListener(inputPanel);

        // Registered on every parseIntent call and unregistered in onDestroy.
        registerObservers(true);

        if (customization != null) {
            messageListPanel.setChattingBackground(customization.backgroundUri, customization.backgroundColor);
        }
    }

    /**
     * 注册/注销observer
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        // With register false the same instances are removed.
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMessageReceipt(messageReceiptObserver, register);
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        // Subclasses may veto a send, while the base class allows every message.
        if (!isAllowSendMessage(message)) {
            return false;
        }
        appendPushConfig(message);
        // Replaces any config already on the message with one that turns off the nickname in push.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePushNick = false;
        message.setConfig(config);
        Map<String, Object> pushMap = message.getRemoteExtension();
        if (pushMap == null) {
            pushMap = new HashMap<>();
        }
        // Tags each message with the app name and version, for example an app named X at version
        // 2.1 gives "X_android_2.1", and keeps any extension keys already present.
        pushMap.put("v", AppConfig.getAppName() + "_android_" + AppConfig.getVersionName(BaseApplication.getAppContext()));
        message.setRemoteExtension(pushMap);
        // Applies only to team messages whose member push option asks for a forced push.
        if (message.getSessionType() == SessionTypeEnum.Team && message.getMemberPushOption() != null &&
                message.getMemberPushOption().isForcePush()) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(message.getSessionId());
            String teamName = team == null ? "" : team.getName();
            // When our own user info is not cached, a remote fetch is started without a callback,
            // and this send uses an empty name.
            NimUserInfo me = NimUserInfoCache.getInstance().getUserInfo(DemoCache.getAccount());
            if (me == null) {
                NimUserInfoCache.getInstance().getUserInfoFromRemote(DemoCache.getAccount(), null);
            }
            String myName = me != null ? me.getName() : "";
            // The text reads "<name>:在群里@了你[群聊:<team>] ", and the team name is empty if the team
            // lookup returns null.
            message.getMemberPushOption().setForcePushContent(myName + ":在群里@了你" + String.format("[群聊:%s] ", teamName));
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false);

        // 更新消息列表
        messageListPanel.onMsgSend(message);

        return true;
    }

    protected boolean isAllowSendMessage(final IMMessage message) {
        return true;
    }

    private void appendPushConfig(IMMessage message) {
        // Without a provider, the push content and payload of the message stay as they were.
        CustomPushContentProvider customConfig = NimUIKit.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }

    /**
     * 接收消息
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {

            // Null or empty batches are ignored, so they trigger no read receipt.
            if (messages == null || messages.isEmpty()) {
                return;
            }

            // 更新消息列表，并发送已读回执
            messageListPanel.onIncomingMessage(messages);
            // The receipt is sent after the list has been updated with the new messages.
            sendMsgReceipt(); // 发送已读回执
        }
    };

    /**
     * 已读回执观察者
     */
    private Observer<List<MessageReceipt>> messageReceiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            // The receipt list itself is not inspected, and the panel works out receipt state on
            // its own.
            receiveReceipt(); // 设置消息的已读回执
        }
    };

    @Override
    public void onInputPanelExpand() {
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks on messages are disabled while the input panel is recording.
        return !inputPanel.isRecording();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to both panels, the input panel first.
        inputPanel.onActivityResult(requestCode, resultCode, data);
        messageListPanel.onActivityResult(requestCode, resultCode, data);
    }

    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();
        // Image, video and location actions always come first, followed by any customization
        // actions; customization has already been read by the time parseIntent calls this.
        actions.add(new ImageAction());
        actions.add(new VideoAction());
        actions.add(new LocationAction());
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }

        return actions;
    }

    private void sendMsgReceipt() {
        messageListPanel.sendReceipt();
    }

    public void receiveReceipt() {
        messageListPanel.receiveReceipt();
    }

    @Override
    public void onImagesLoaded(ImageItem i) {
        // Overwritten by each ImageDataSource created in onResume.
        latestImage = i;
    }


}
