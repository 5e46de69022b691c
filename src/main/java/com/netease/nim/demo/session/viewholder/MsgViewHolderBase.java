package com.netease.nim.demo.session.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.activity.LinkManActivity;

import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nim.demo.imageview.HeadImageView;
import com.netease.nim.demo.module.list.MsgAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;

import unnamed.TimeFormatter;

/**
 * Base of the rows of a chat: the time label (when the adapter wants one above the message),
 * the sender's avatar on the left for received and on the right for sent messages, the sender's
 * name in team chats, the sending progress or the failure mark (tap to resend), the read mark of
 * sent P2P messages, and the message body that a subclass inflates into {@link #contentContainer}
 * from {@link #getContentResId()} and fills in {@link #bindContentView()}. Tip-like messages
 * ({@link #isMiddleItem()}) are centred without avatar. The row layout itself is only a
 * container: this frame is built into it the first time a message is shown.
 */
public abstract class MsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, IMMessage> {

    /** The row's root view. */
    protected View view;
    protected Context context;
    /** The message shown now. */
    protected IMMessage message;

    protected TextView timeTextView;
    protected HeadImageView avatarLeft;
    protected HeadImageView avatarRight;
    protected TextView nameTextView;
    protected ProgressBar progressBar;
    protected ImageView alertButton;
    protected FrameLayout contentContainer;
    protected TextView readReceiptTextView;

    private LinearLayout bodyRow;
    private LinearLayout bodyColumn;
    private LinearLayout contentRow;

    /** Long press on the message body: the message menu, unless the chat does not allow it now. */
    protected final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClick()) {
                return true;
            }
            MsgAdapter.ViewHolderEventListener listener = getMsgAdapter().getEventListener();
            return listener != null && listener.onViewHolderLongClick(contentContainer, view, message);
        }
    };

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    // ---- for subclasses -----------------------------------------------------------------------

    /** The layout of the message body; 0 when {@link #inflateContentView()} builds it in code. */
    protected abstract int getContentResId();

    /** Finds the body's views, once per row. */
    protected abstract void inflateContentView();

    /** Shows {@link #message} in the body. */
    protected abstract void bindContentView();

    /** Tap on the body. */
    protected void onItemClick() {
    }

    /** Long press on the body; true when handled (no menu then). */
    protected boolean onItemLongClick() {
        return false;
    }

    /** Whether the message is centred without avatar and name (tips, notifications). */
    protected boolean isMiddleItem() {
        return false;
    }

    /** Whether the sender's avatar is shown. */
    protected boolean isShowHeadImage() {
        return true;
    }

    /** Bubble of received messages; 0 for none. */
    protected int leftBackground() {
        return R.drawable.nim_message_item_left_selector;
    }

    /** Bubble of sent messages; 0 for none. */
    protected int rightBackground() {
        return R.drawable.nim_message_item_right_selector;
    }

    /** Whether the message was received (as opposed to sent by this account). */
    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    public MsgAdapter getMsgAdapter() {
        return (MsgAdapter) getAdapter();
    }

    // ---- binding ------------------------------------------------------------------------------

    @Override
    public void convert(BaseViewHolder holder, IMMessage data, int position, boolean isScrolling) {
        if (view != holder.getConvertView()) {
            view = holder.getConvertView();
            context = holder.getContext();
            buildFrame();
            int contentResId = getContentResId();
            if (contentResId != 0) {
                LayoutInflater.from(context).inflate(contentResId, contentContainer, true);
            }
            inflateContentView();
        }
        message = data;
        refresh();
    }

    private void refresh() {
        setTime();
        setLayout();
        setAvatars();
        setName();
        setStatus();
        setReadReceipt();
        setListeners();
        bindContentView();
    }

    private void setTime() {
        if (getMsgAdapter().needShowTime(message)) {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(TimeFormatter.formatTime(message.getTime() / 1000));
        } else {
            timeTextView.setVisibility(View.GONE);
        }
    }

    private void setLayout() {
        boolean middle = isMiddleItem();
        boolean received = isReceivedMessage();
        bodyRow.setGravity(middle ? Gravity.CENTER_HORIZONTAL : (received ? Gravity.START : Gravity.END));
        bodyColumn.setGravity(middle ? Gravity.CENTER_HORIZONTAL : (received ? Gravity.START : Gravity.END));
        // the status marks sit between the bubble and the middle of the screen
        contentRow.removeAllViews();
        if (received) {
            contentRow.addView(contentContainer);
            contentRow.addView(progressBar);
            contentRow.addView(alertButton);
        } else {
            contentRow.addView(alertButton);
            contentRow.addView(progressBar);
            contentRow.addView(contentContainer);
        }
        int background = middle ? 0 : (received ? leftBackground() : rightBackground());
        if (background != 0) {
            contentContainer.setBackgroundResource(background);
        } else {
            contentContainer.setBackground(null);
        }
    }

    private void setAvatars() {
        boolean show = isShowHeadImage() && !isMiddleItem();
        HeadImageView shown = isReceivedMessage() ? avatarLeft : avatarRight;
        HeadImageView hidden = isReceivedMessage() ? avatarRight : avatarLeft;
        hidden.setVisibility(View.GONE);
        if (show) {
            shown.setVisibility(View.VISIBLE);
            shown.loadBuddyAvatar(message.getFromAccount());
        } else {
            shown.setVisibility(View.GONE);
        }
    }

    private void setName() {
        if (message.getSessionType() == SessionTypeEnum.Team && isReceivedMessage() && !isMiddleItem()) {
            nameTextView.setVisibility(View.VISIBLE);
            nameTextView.setText(TeamDataCache.getInstance()
                    .getTeamMemberDisplayNameYou(message.getSessionId(), message.getFromAccount()));
        } else {
            nameTextView.setVisibility(View.GONE);
        }
    }

    private void setStatus() {
        MsgStatusEnum status = message.getStatus();
        if (isMiddleItem()) {
            progressBar.setVisibility(View.GONE);
            alertButton.setVisibility(View.GONE);
            return;
        }
        progressBar.setVisibility(status == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        alertButton.setVisibility(status == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
    }

    private void setReadReceipt() {
        if (message.getSessionType() == SessionTypeEnum.P2P && !isReceivedMessage() && !isMiddleItem()
                && message.getStatus() == MsgStatusEnum.success
                && !NimUIKit.getAccount().equals(message.getSessionId())) {
            readReceiptTextView.setVisibility(View.VISIBLE);
            readReceiptTextView.setText(message.isRemoteRead() ? "已读" : "未读");
        } else {
            readReceiptTextView.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        contentContainer.setOnLongClickListener(longClickListener);
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgAdapter.ViewHolderEventListener listener = getMsgAdapter().getEventListener();
                if (listener != null) {
                    listener.onFailedBtnClick(message);
                }
            }
        });
        View.OnClickListener avatarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkManActivity.start(context, message.getFromAccount());
            }
        };
        avatarLeft.setOnClickListener(avatarClick);
        avatarRight.setOnClickListener(avatarClick);
    }

    // ---- frame --------------------------------------------------------------------------------

    private void buildFrame() {
        ViewGroup root = (ViewGroup) view;
        root.removeAllViews();
        ViewGroup.LayoutParams rootParams = root.getLayoutParams();
        if (rootParams != null) {
            // the row layout fills its parent; a chat row is as high as its message
            rootParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int padding = dp(8);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding / 2, padding, padding / 2);

        timeTextView = new TextView(context);
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeTextView.setTextColor(Color.GRAY);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.gravity = Gravity.CENTER_HORIZONTAL;
        timeParams.bottomMargin = padding / 2;
        column.addView(timeTextView, timeParams);

        bodyRow = new LinearLayout(context);
        bodyRow.setOrientation(LinearLayout.HORIZONTAL);
        column.addView(bodyRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int avatarSize = dp(40);
        avatarLeft = new HeadImageView(context);
        avatarRight = new HeadImageView(context);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        leftParams.rightMargin = padding;
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        rightParams.leftMargin = padding;

        bodyColumn = new LinearLayout(context);
        bodyColumn.setOrientation(LinearLayout.VERTICAL);
        nameTextView = new TextView(context);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nameTextView.setTextColor(Color.GRAY);
        bodyColumn.addView(nameTextView);

        contentRow = new LinearLayout(context);
        contentRow.setOrientation(LinearLayout.HORIZONTAL);
        contentRow.setGravity(Gravity.CENTER_VERTICAL);
        contentContainer = new FrameLayout(context);
        contentContainer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(dp(20), dp(20)));
        alertButton = new ImageView(context);
        alertButton.setImageResource(android.R.drawable.ic_dialog_alert);
        alertButton.setLayoutParams(new LinearLayout.LayoutParams(dp(20), dp(20)));
        bodyColumn.addView(contentRow);

        readReceiptTextView = new TextView(context);
        readReceiptTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        readReceiptTextView.setTextColor(Color.GRAY);
        bodyColumn.addView(readReceiptTextView);

        bodyRow.addView(avatarLeft, leftParams);
        bodyRow.addView(bodyColumn, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bodyRow.addView(avatarRight, rightParams);

        root.addView(column, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
