/*
 * RecyclerView adapter for a message list. It maps each message to a view holder class from
 * MsgViewHolderFactory and decides which messages get a time row. The constructor numbers the
 * holder classes 1 to n, and getViewType looks them up. Time flags are uuids in timedItems.
 * updateShowTimeItem walks messages against an anchor, and lastShowTimeItem keeps that anchor
 * between calls, so a later batch continues from the last shown time. deleteItem removes a message
 * and can move its time flag to a neighbour. Attachment progress per uuid is cached in progresses.
 */
package com.netease.nim.demo.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.session.viewholder.MsgViewHolderBase;
import com.netease.nim.demo.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder> {
    /**
     * Only stored and returned through setUuid and getUuid; the adapter's own logic never reads
     * it.
     */
    private String messageId;
    private ViewHolderEventListener eventListener;

    /**
     * 需要显示时间的消息uuid集合
     */
    private Set<String> timedItems = new HashSet<>();
    /**
     * Latest message that shows a time, used as the anchor when updateShowTimeItem is called with
     * fromStart false.
     */
    private IMMessage lastShowTimeItem;

    // 缓存附件进度数据
    private Map<String, Float> progresses = new HashMap<>();

    /**
     * Filled in the constructor; every class the factory can return must be present here.
     */
    private Map<Class<? extends MsgViewHolderBase>, Integer> holder2ViewType = new HashMap<>();

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
        super(recyclerView, data);

        int type = 0;
        // 不同的 msg 划分不同的 type，从而实现不同的 holer 来展示不同的 msg
        for (Class<? extends MsgViewHolderBase> viewHolderClass : MsgViewHolderFactory.getAllViewHolders()) {
            // The pre-increment makes types start at 1. All types share the nim_message_item
            // layout and differ only by holder class; three classes get types 1, 2 and 3.
            addItemType(++type, R.layout.nim_message_item, viewHolderClass);
            holder2ViewType.put(viewHolderClass, type);
        }
    }

    @Override
    protected int getViewType(IMMessage msg) {
        // 根据消息返回type
        return holder2ViewType.get(MsgViewHolderFactory.getViewHolderByType(msg));
    }

    @Override
    protected String getItemKey(IMMessage msg) {
        // Uuid identifies items, matching the uuid keys in timedItems and progresses.
        return msg.getUuid();
    }

    public interface ViewHolderEventListener {
        void onFailedBtnClick(IMMessage message);

        boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item);
    }

    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }

    /**
     * 删除指定的消息项
     *
     */
    public void deleteItem(IMMessage message, boolean isRelocateTime) {
        if (message == null) {
            return;
        }

        // 找到这个消息项
        int index = 0;

        // Linear search by isTheSame; when nothing matches, index ends at the data size and the
        // removal below is skipped.
        for (IMMessage item : getData()) {
            if (item.isTheSame(message)) {
                break;
            }
            index++;
        }

        if (index < getDataSize()) {
            remove(index);

            if (isRelocateTime) {
                relocateShowTimeItemAfterDelete(message, index);
            }

            // A full refresh redraws neighbours whose time flag may have moved during relocation.
            notifyDataSetChanged();
        }
    }

    public float getProgress(IMMessage messageItem) {
        Float progress = progresses.get(messageItem.getUuid());

        // A message with no recorded progress reads as 0.
        return progress == null ? 0 : progress;
    }

    public void putProgress(IMMessage messageItem, float value) {
        progresses.put(messageItem.getUuid(), value);
    }

    /**
     * 显示时间单独在一行，是否当前消息需要显示时间
     *
     */
    public boolean needShowTime(IMMessage message) {
        return timedItems.contains(message.getUuid());
    }

    /**
     * 更新时间显示，判断和上条显示时间的消息间的时间间隔
     *
     */
    public void updateShowTimeItem(List<IMMessage> items, boolean fromStart, boolean update) {
        // fromStart drops the stored anchor, so the first message that may show a time gets one
        // and becomes the anchor.
        IMMessage anchor = fromStart ? null : lastShowTimeItem;

        for (IMMessage message : items) {
            if (setShowTimeFlag(message, anchor)) {
                anchor = message;
            }
        }

        // With update false, flags are computed but the stored anchor is left as it was, except
        // where setShowTimeFlag writes it directly.
        if (update) {
            lastShowTimeItem = anchor;
        }
    }

    /**
     * 是否显示时间
     *
     */
    private boolean setShowTimeFlag(IMMessage message, IMMessage anchor) {
        boolean update = false;

        // Chat room and notification messages lose their flag before any interval check and never
        // become anchors.
        if (hideTimeAlways(message)) {
            setShowTime(message, false);
        } else if (anchor == null) {
            setShowTime(message, true);
            update = true;
        } else {
            // 和锚点消息间的时间间隔
            long time = anchor.getTime();
            long now = message.getTime();

            // The threshold is 5 * 60 * 1000 = 300000 in getTime units. Example: anchor at 1000,
            // message at 301000, shows a time and becomes the anchor; a message at 200000 does
            // not.
            int page_time = 60;

            // 同上一条的时间戳的间隔一样
            if ((now - time) == 0) {
                // An identical timestamp also shows a time, and this branch sets lastShowTimeItem
                // itself, whatever update flag the caller passed.
                setShowTime(message, true);
                lastShowTimeItem = message;
                update = true;
            } else if ((now - time) >= 5 * page_time * 1000) {
                setShowTime(message, true);
                update = true;
            } else {
                setShowTime(message, false);
            }
        }

        return update;
    }

    /**
     * 是否显示时间，
     * timedItems中保存着需要显示时间的消息
     *
     */
    private void setShowTime(IMMessage message, boolean show) {
        if (show) {
            timedItems.add(message.getUuid());
        } else {
            timedItems.remove(message.getUuid());
        }
    }

    /**
     * 删除消息后，重新定位显示时间的item
     *
     */
    private void relocateShowTimeItemAfterDelete(IMMessage message, int index) {
        // Nothing to relocate unless the deleted message carried a time flag.
        if (!needShowTime(message)) {
            return;
        }

        setShowTime(message, false);

        if (getDataSize() <= 0) {
            lastShowTimeItem = null;
            return;
        }

        // 后移到下一条后面，否则到前一条后面
        IMMessage anchor = index == getDataSize() ? getItem(index - 1) : getItem(index);
        if (hideTimeAlways(anchor)) {
            setShowTime(anchor, false);
            // When the neighbour can never show a time and the deleted message was the anchor, the
            // anchor becomes the newest remaining flagged item, or null.
            if (lastShowTimeItem != null && lastShowTimeItem != null && lastShowTimeItem.isTheSame(message)) {
                lastShowTimeItem = null;
                for (int i = getDataSize() - 1; i >= 0; i--) {
                    IMMessage item = getItem(i);
                    if (needShowTime(item)) {
                        lastShowTimeItem = item;
                        break;
                    }
                }
            }
        } else {
            setShowTime(anchor, true);
            // The neighbour inherits the flag and becomes the anchor when there was none or the
            // deleted message was it.
            if (lastShowTimeItem == null || (lastShowTimeItem != null && lastShowTimeItem.isTheSame(message))) {
                lastShowTimeItem = anchor;
            }
        }
    }

    /**
     * 聊天室消息和通知类消息总是隐藏时间
     *
     */
    private boolean hideTimeAlways(IMMessage item) {
        // A null item counts as able to show a time.
        if (item == null) {
            return false;
        }

        if (item.getSessionType() == SessionTypeEnum.ChatRoom) {
            return true;
        }

        switch (item.getMsgType()) {
            case notification:
                return true;
            default:
                return false;
        }
    }

    public void setUuid(String messageId) {
        this.messageId = messageId;
    }

    public String getUuid() {
        return messageId;
    }
}
