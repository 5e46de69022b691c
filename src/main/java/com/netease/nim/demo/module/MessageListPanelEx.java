package com.netease.nim.demo.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.activity.TransmitActivity;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.helper.MessageHelper;
import com.netease.nim.demo.module.input.ChangeContentInterface;
import com.netease.nim.demo.module.list.MsgAdapter;
import com.netease.nim.demo.utils.CustomMessageAlert;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.uikit.session.bean.QuoteBean;
import com.netease.uikit.session.bean.QuoteMessageBean;
import com.netease.uikit.session.extention.QuoteAttachment;
import com.netease.uikit.session.module.Container;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.LightAppChatHelper;

/**
 * The message list of a chat: loads the latest messages (or those around an anchor message),
 * older ones when scrolled to the top and newer ones when scrolled to the bottom of an anchored
 * list; shows incoming and sent messages, their sending state, read receipts and withdrawals;
 * and offers a menu on a long press (copy, forward, quote, withdraw, delete). A failed message
 * is sent again when its failure mark is tapped.
 */
public class MessageListPanelEx {

    private static final int LOAD_MESSAGE_COUNT = 20;

    /** Own messages can be withdrawn within this time after sending. */
    private static final long REVOKE_TIME_LIMIT = 2 * 60 * 1000L;

    /** The request code of the forward picker. */
    private static final int REQUEST_FORWARD = 0;

    /**
     * The menu offers no withdrawal of a received, unsent or failed message, of a tip or
     * notification, or of one sent {@link #REVOKE_TIME_LIMIT} ago or longer.
     */
    private static final MsgRevokeFilter REVOKE_FILTER = new MsgRevokeFilter() {
        @Override
        public boolean shouldIgnore(IMMessage message) {
            return message.getDirect() != MsgDirectionEnum.Out || message.getStatus() != MsgStatusEnum.success
                    || System.currentTimeMillis() - message.getTime() >= REVOKE_TIME_LIMIT
                    || message.getMsgType() == MsgTypeEnum.notification || message.getMsgType() == MsgTypeEnum.tip;
        }
    };

    /** The menu offers no forwarding (nor quoting) of an unsent message, a tip or a notification. */
    private static final MsgForwardFilter FORWARD_FILTER = new MsgForwardFilter() {
        @Override
        public boolean shouldIgnore(IMMessage message) {
            MsgTypeEnum type = message.getMsgType();
            return message.getStatus() != MsgStatusEnum.success || type == MsgTypeEnum.notification
                    || type == MsgTypeEnum.tip || type == MsgTypeEnum.undef;
        }
    };

    private Container container;
    private final View rootView;
    private final boolean recordOnly;

    private RecyclerView messageListView;
    private final List<IMMessage> items = new ArrayList<>();
    private MsgAdapter adapter;
    private IMMessage anchor;
    private boolean needReceiptCheck = true;
    private ChangeContentInterface contentChangeListener;

    /**
     * @param anchor     message to show the list around, or null for the latest messages
     * @param recordOnly a read-only history (no message menu)
     * @param remote     whether history is read from the server; this IM keeps the whole
     *                   history on the device, so both read the same
     */
    public MessageListPanelEx(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        this.rootView = rootView;
        this.anchor = anchor;
        this.recordOnly = recordOnly;
        init();
    }

    private void init() {
        messageListView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.activity);
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    container.proxy.shouldCollapseInputPanel();
                }
                return false;
            }
        });
        adapter = new MsgAdapter(messageListView, items);
        adapter.setEventListener(new MsgItemEventListener());
        adapter.setOnFetchMoreListener(new BaseMultiItemFetchLoadAdapter.RequestFetchMoreListener() {
            @Override
            public void onFetchMoreRequested() {
                loadOlder();
            }
        });
        messageListView.setAdapter(adapter);
        registerObservers(true);
        loadFirst();
    }

    /** The same list now shows another chat (or the same chat around another anchor). */
    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        this.anchor = anchor;
        items.clear();
        adapter.setNewData(items);
        adapter.setFetchMoreEnable(true);
        loadFirst();
    }

    public void setNeedReceiptCheck(boolean needReceiptCheck) {
        this.needReceiptCheck = needReceiptCheck;
    }

    public void setContentChangeListener(ChangeContentInterface listener) {
        this.contentChangeListener = listener;
    }

    /** Chat background: a picture when {@code uri} is set, else {@code color} when not 0. */
    public void setChattingBackground(String uri, int color) {
        if (!TextUtils.isEmpty(uri)) {
            try {
                Drawable drawable = Drawable.createFromStream(
                        container.activity.getContentResolver().openInputStream(Uri.parse(uri)), uri);
                if (drawable != null) {
                    messageListView.setBackground(drawable);
                    return;
                }
            } catch (Exception e) {
                // fall back to the colour
            }
        }
        if (color != 0) {
            messageListView.setBackgroundColor(color);
        }
    }

    // ---- life cycle ---------------------------------------------------------------------------

    public void onResume() {
        adapter.notifyDataSetChanged();
    }

    public void onPause() {
    }

    public void onDestroy() {
        registerObservers(false);
    }

    /** Nothing of the list closes on back. */
    public boolean onBackPressed() {
        return false;
    }

    /** The forward picker confirmed: the message goes to the picked chats. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FORWARD && resultCode == Activity.RESULT_OK) {
            LightAppChatHelper.onShareSuccess();
        }
    }

    // ---- loading ------------------------------------------------------------------------------

    private void loadFirst() {
        final MsgService service = NIMClient.getService(MsgService.class);
        if (anchor == null) {
            IMMessage newest = MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0);
            service.queryMessageListEx(newest, QueryDirectionEnum.QUERY_OLD, LOAD_MESSAGE_COUNT, true)
                    .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int code, List<IMMessage> result, Throwable exception) {
                            List<IMMessage> list = code == ResponseCode.RES_SUCCESS && result != null
                                    ? result : new ArrayList<IMMessage>();
                            setMessages(list);
                            if (list.size() < LOAD_MESSAGE_COUNT) {
                                adapter.setFetchMoreEnable(false);
                            }
                            scrollToBottom();
                            sendReceipt();
                        }
                    });
            return;
        }
        // around the anchor: older ones, the anchor, newer ones
        service.queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, LOAD_MESSAGE_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> older, Throwable exception) {
                        final List<IMMessage> list = new ArrayList<>();
                        if (older != null) {
                            list.addAll(older);
                        }
                        list.add(anchor);
                        service.queryMessageListEx(anchor, QueryDirectionEnum.QUERY_NEW, LOAD_MESSAGE_COUNT, true)
                                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                                    @Override
                                    public void onResult(int code, List<IMMessage> newer, Throwable exception) {
                                        if (newer != null) {
                                            list.addAll(newer);
                                        }
                                        setMessages(list);
                                        int position = items.indexOf(anchor);
                                        if (position >= 0) {
                                            messageListView.scrollToPosition(position);
                                        }
                                        if (newer != null && newer.size() >= LOAD_MESSAGE_COUNT) {
                                            adapter.setOnLoadMoreListener(new BaseMultiItemFetchLoadAdapter.RequestLoadMoreListener() {
                                                @Override
                                                public void onLoadMoreRequested() {
                                                    loadNewer();
                                                }
                                            });
                                        }
                                    }
                                });
                    }
                });
    }

    private void setMessages(List<IMMessage> list) {
        items.clear();
        items.addAll(list);
        adapter.updateShowTimeItem(items, true, true);
        adapter.setNewData(items);
    }

    private void loadOlder() {
        IMMessage oldest = items.isEmpty()
                ? MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0) : items.get(0);
        NIMClient.getService(MsgService.class).queryMessageListEx(oldest, QueryDirectionEnum.QUERY_OLD, LOAD_MESSAGE_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        List<IMMessage> list = result == null ? new ArrayList<IMMessage>() : result;
                        adapter.updateShowTimeItem(list, true, false);
                        if (list.size() < LOAD_MESSAGE_COUNT) {
                            adapter.fetchMoreEnd(list);
                        } else {
                            adapter.fetchMoreComplete(list);
                        }
                        // labels after the new ones are measured again from the top
                        adapter.updateShowTimeItem(items, true, true);
                    }
                });
    }

    private void loadNewer() {
        if (items.isEmpty()) {
            return;
        }
        IMMessage newest = items.get(items.size() - 1);
        NIMClient.getService(MsgService.class).queryMessageListEx(newest, QueryDirectionEnum.QUERY_NEW, LOAD_MESSAGE_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        List<IMMessage> list = result == null ? new ArrayList<IMMessage>() : result;
                        adapter.updateShowTimeItem(list, false, true);
                        if (list.size() < LOAD_MESSAGE_COUNT) {
                            adapter.loadMoreEnd(list);
                        } else {
                            adapter.loadMoreComplete(list);
                        }
                    }
                });
    }

    // ---- messages coming and going ------------------------------------------------------------

    /** Redraws every row (e.g. after names or read states changed). */
    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    /** Messages arrived; those of this chat are added at the end. */
    public void onIncomingMessage(List<IMMessage> messages) {
        boolean atBottom = isLastMessageVisible();
        List<IMMessage> added = new ArrayList<>();
        for (IMMessage message : messages) {
            if (isMyMessage(message) && indexOf(message.getUuid()) < 0) {
                added.add(message);
            }
        }
        if (added.isEmpty()) {
            return;
        }
        Collections.sort(added, new Comparator<IMMessage>() {
            @Override
            public int compare(IMMessage a, IMMessage b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
        adapter.updateShowTimeItem(added, false, true);
        adapter.appendData(added);
        if (atBottom || added.get(added.size() - 1).getDirect() == MsgDirectionEnum.Out) {
            scrollToBottom();
        }
    }

    /** A message of this chat was sent from this screen. */
    public void onMsgSend(IMMessage message) {
        if (indexOf(message.getUuid()) >= 0) {
            refreshMessage(message);
            return;
        }
        List<IMMessage> added = Collections.singletonList(message);
        adapter.updateShowTimeItem(added, false, true);
        adapter.appendData(new ArrayList<>(added));
        scrollToBottom();
    }

    public void scrollToBottom() {
        if (adapter.getItemCount() > 0) {
            messageListView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** Tells the other side of a P2P chat that its messages up to the last received were read. */
    public void sendReceipt() {
        if (!needReceiptCheck || container.sessionType != SessionTypeEnum.P2P) {
            return;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            IMMessage message = items.get(i);
            if (message.getDirect() == MsgDirectionEnum.In) {
                NIMClient.getService(MsgService.class).sendMessageReceipt(container.account, message);
                return;
            }
        }
    }

    /** The other side read messages: the read marks are redrawn. */
    public void receiveReceipt() {
        adapter.notifyDataSetChanged();
    }

    private boolean isMyMessage(IMMessage message) {
        return message.getSessionType() == container.sessionType
                && TextUtils.equals(message.getSessionId(), container.account);
    }

    private int indexOf(String uuid) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    private void refreshMessage(IMMessage message) {
        int index = indexOf(message.getUuid());
        if (index >= 0) {
            if (items.get(index) != message) {
                items.set(index, message);
            }
            adapter.notifyDataItemChanged(index);
        }
    }

    private boolean isLastMessageVisible() {
        LinearLayoutManager lm = (LinearLayoutManager) messageListView.getLayoutManager();
        return lm == null || items.isEmpty() || lm.findLastVisibleItemPosition() >= items.size() - 1
                || lm.findLastVisibleItemPosition() == RecyclerView.NO_POSITION;
    }

    // ---- observers ----------------------------------------------------------------------------

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeMsgStatus(messageStatusObserver, register);
        service.observeAttachmentProgress(attachmentProgressObserver, register);
        service.observeRevokeMessage(revokeMessageObserver, register);
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoObserver, register);
    }

    private final Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (isMyMessage(message)) {
                refreshMessage(message);
            }
        }
    };

    private final Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress progress) {
            int index = indexOf(progress.getUuid());
            if (index >= 0) {
                float value = progress.getTotal() > 0 ? (float) progress.getTransferred() / progress.getTotal() : 0;
                adapter.putProgress(items.get(index), value);
                adapter.notifyDataItemChanged(index);
            }
        }
    };

    private final Observer<RevokeMsgNotification> revokeMessageObserver = new Observer<RevokeMsgNotification>() {
        @Override
        public void onEvent(RevokeMsgNotification notification) {
            IMMessage message = notification == null ? null : notification.getMessage();
            if (message == null || !isMyMessage(message)) {
                return;
            }
            adapter.deleteItem(message, true);
            MessageHelper.getInstance().onRevokeMessage(message);
        }
    };

    private final Observer<List<NimUserInfo>> userInfoObserver = new Observer<List<NimUserInfo>>() {
        @Override
        public void onEvent(List<NimUserInfo> users) {
            adapter.notifyDataSetChanged();
        }
    };

    // ---- message menu -------------------------------------------------------------------------

    private class MsgItemEventListener implements MsgAdapter.ViewHolderEventListener {

        @Override
        public void onFailedBtnClick(final IMMessage message) {
            if (message.getDirect() != MsgDirectionEnum.Out) {
                return;
            }
            new AlertDialog.Builder(container.activity)
                    .setMessage("重发该消息？")
                    .setPositiveButton("重发", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resend(message);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }

        @Override
        public boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item) {
            if (recordOnly || !container.proxy.isLongClickEnabled()) {
                return false;
            }
            showMenu(item);
            return true;
        }
    }

    private void resend(IMMessage message) {
        message.setStatus(MsgStatusEnum.sending);
        adapter.deleteItem(message, true);
        NIMClient.getService(MsgService.class).sendMessage(message, true);
        onMsgSend(message);
    }

    private void showMenu(final IMMessage message) {
        final List<String> labels = new ArrayList<>();
        final List<Runnable> actions = new ArrayList<>();
        final MsgTypeEnum type = message.getMsgType();
        if (type == MsgTypeEnum.text) {
            labels.add("复制");
            actions.add(new Runnable() {
                @Override
                public void run() {
                    copy(message.getContent());
                }
            });
        }
        if (!FORWARD_FILTER.shouldIgnore(message)) {
            labels.add("转发");
            actions.add(new Runnable() {
                @Override
                public void run() {
                    forward(message);
                }
            });
            if (contentChangeListener != null) {
                labels.add("引用");
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        quote(message);
                    }
                });
            }
        }
        if (!REVOKE_FILTER.shouldIgnore(message)) {
            labels.add("撤回");
            actions.add(new Runnable() {
                @Override
                public void run() {
                    revoke(message);
                }
            });
        }
        labels.add("删除");
        actions.add(new Runnable() {
            @Override
            public void run() {
                delete(message);
            }
        });
        new AlertDialog.Builder(container.activity)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actions.get(which).run();
                    }
                })
                .show();
    }

    private void copy(String text) {
        ClipboardManager cm = (ClipboardManager) container.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    private void forward(IMMessage message) {
        TransmitShareData.initTransMessage(message);
        TransmitActivity.start(container.activity, REQUEST_FORWARD);
    }

    private void quote(IMMessage message) {
        String name = message.getFromAccount() != null && message.getFromAccount().equals(NimUIKit.getAccount())
                ? com.netease.nim.demo.cache.NimUserInfoCache.getInstance().getUserName(NimUIKit.getAccount())
                : (message.getSessionType() == SessionTypeEnum.Team
                ? com.netease.nim.demo.cache.TeamDataCache.getInstance().getTeamMemberDisplayNameYou(message.getSessionId(), message.getFromAccount())
                : com.netease.nim.demo.cache.NimUserInfoCache.getInstance().getUserName(message.getFromAccount()));
        String content;
        if (message.getAttachment() instanceof QuoteAttachment
                && ((QuoteAttachment) message.getAttachment()).getData() != null
                && ((QuoteAttachment) message.getAttachment()).getData().getSendInfo() != null) {
            content = ((QuoteAttachment) message.getAttachment()).getData().getSendInfo().getContent();
        } else {
            content = CustomMessageAlert.getTransMessageAlert(message);
        }
        List<QuoteMessageBean> list = new ArrayList<>();
        list.add(new QuoteMessageBean(name, String.valueOf(message.getTime() / 1000), content));
        contentChangeListener.setIsQuoteMessage(true, new QuoteBean(null, list));
    }

    private void revoke(final IMMessage message) {
        NIMClient.getService(MsgService.class).revokeMessage(message).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                if (code == ResponseCode.RES_SUCCESS) {
                    adapter.deleteItem(message, true);
                    MessageHelper.getInstance().onRevokeMessage(message);
                } else {
                    unnamed.ToastUtils.show2("撤回失败");
                }
            }
        });
    }

    private void delete(IMMessage message) {
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
        adapter.deleteItem(message, true);
    }
}
