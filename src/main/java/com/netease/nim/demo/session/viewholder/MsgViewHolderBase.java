/*
 * A template for chat rows. convert builds the frame once per row view. Every bind then runs
 * refresh, which sets the shared parts in a fixed order and calls the subclass's bindContentView
 * last. Alignment, bubble, avatars, name, status and read mark are all set again on every bind,
 * because a reused view may last have shown a message of the other direction or kind. Long presses
 * and taps on the failure mark go out through the MsgAdapter's ViewHolderEventListener. Body taps
 * go to onItemClick, and avatar taps open LinkManActivity.
 */
package com.netease.nim.demo.session.viewholder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
 * ({@link #isMiddleItem()}) are centred without avatar. The frame is the row layout
 * (nim_message_item).
 */
public abstract class MsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, IMMessage> {

    /** The row's root view. */
    protected View view;
    /**
     * Set together with view whenever a new row view arrives. dp and the click handlers use it.
     */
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

    /**
     * Frame containers used only to align the row and reorder its parts. Subclasses reach only the
     * protected views above.
     */
    private LinearLayout bodyRow;
    private LinearLayout bodyColumn;
    private LinearLayout contentRow;

    /** Long press on the message body: the message menu, unless the chat does not allow it now. */
    protected final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A subclass that returns true has handled the press itself, and no menu is shown.
            if (onItemLongClick()) {
                return true;
            }
            MsgAdapter.ViewHolderEventListener listener = getMsgAdapter().getEventListener();
            // With no listener, the press is reported as not handled (false).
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
        // The cast is unchecked, so the assignment's target type decides. Pairing an id with the
        // wrong view type fails with ClassCastException where the result is used.
        return (T) view.findViewById(id);
    }

    public MsgAdapter getMsgAdapter() {
        // The adapter must be a MsgAdapter. The time check and the event listener both come from
        // it.
        return (MsgAdapter) getAdapter();
    }

    // ---- binding ------------------------------------------------------------------------------

    @Override
    public void convert(BaseViewHolder holder, IMMessage data, int position, boolean isScrolling) {
        // Holders are reused, so the frame and body views are looked up only when a different
        // convert view arrives, such as on the first bind. Binding the same view again goes
        // straight to the rebind.
        if (view != holder.getConvertView()) {
            view = holder.getConvertView();
            context = holder.getContext();
            // The frame must be found before the body is inflated, because the inflation targets
            // contentContainer.
            buildFrame();
            int contentResId = getContentResId();
            if (contentResId != 0) {
                // attachToRoot is true, so the body layout is added straight into
                // contentContainer.
                LayoutInflater.from(context).inflate(contentResId, contentContainer, true);
            }
            inflateContentView();
        }
        // message is assigned before refresh, because every step of refresh reads it.
        message = data;
        refresh();
    }

    private void refresh() {
        // bindContentView runs last, so a subclass sees the frame already set for this message and
        // can change it without being overwritten.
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
            // The message time is in milliseconds, and formatTime is given whole seconds. For
            // example, 90500 becomes 90.
            timeTextView.setText(TimeFormatter.formatTime(message.getTime() / 1000));
        } else {
            timeTextView.setVisibility(View.GONE);
        }
    }

    private void setLayout() {
        boolean middle = isMiddleItem();
        boolean received = isReceivedMessage();
        // Middle items are centred, whatever their direction.
        bodyRow.setGravity(middle ? Gravity.CENTER_HORIZONTAL : (received ? Gravity.START : Gravity.END));
        bodyColumn.setGravity(middle ? Gravity.CENTER_HORIZONTAL : (received ? Gravity.START : Gravity.END));
        // the status marks sit between the bubble and the middle of the screen
        contentRow.removeAllViews();
        // The children are removed and added again on every bind, because the previous message in
        // this view may have had the other direction.
        if (received) {
            contentRow.addView(contentContainer);
            contentRow.addView(progressBar);
            contentRow.addView(alertButton);
        } else {
            contentRow.addView(alertButton);
            contentRow.addView(progressBar);
            contentRow.addView(contentContainer);
        }
        // Middle items never get a bubble. A subclass that returns 0 also gets none.
        int background = middle ? 0 : (received ? leftBackground() : rightBackground());
        if (background != 0) {
            contentContainer.setBackgroundResource(background);
        } else {
            // The background is cleared explicitly, so a reused row does not keep the previous
            // message's bubble.
            contentContainer.setBackground(null);
        }
    }

    private void setAvatars() {
        boolean show = isShowHeadImage() && !isMiddleItem();
        HeadImageView shown = isReceivedMessage() ? avatarLeft : avatarRight;
        HeadImageView hidden = isReceivedMessage() ? avatarRight : avatarLeft;
        // The other side's avatar is always hidden, so a reused row never shows both.
        hidden.setVisibility(View.GONE);
        if (show) {
            shown.setVisibility(View.VISIBLE);
            // The sender's account avatar is loaded on either side.
            shown.loadBuddyAvatar(message.getFromAccount());
        } else {
            shown.setVisibility(View.GONE);
        }
    }

    private void setName() {
        // A name appears only for received, non-middle team messages. P2P chats and sent messages
        // show none.
        if (message.getSessionType() == SessionTypeEnum.Team && isReceivedMessage() && !isMiddleItem()) {
            nameTextView.setVisibility(View.VISIBLE);
            // The name is looked up in TeamDataCache on every bind, by team id and sender account.
            nameTextView.setText(TeamDataCache.getInstance()
                    .getTeamMemberDisplayNameYou(message.getSessionId(), message.getFromAccount()));
        } else {
            nameTextView.setVisibility(View.GONE);
        }
    }

    private void setStatus() {
        MsgStatusEnum status = message.getStatus();
        // Middle items show no status marks at all, whatever their status.
        if (isMiddleItem()) {
            progressBar.setVisibility(View.GONE);
            alertButton.setVisibility(View.GONE);
            return;
        }
        // Only sending shows the progress bar and only fail shows the alert. Every other status,
        // including success, hides both.
        progressBar.setVisibility(status == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        alertButton.setVisibility(status == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
    }

    private void setReadReceipt() {
        // The read mark appears only on successful P2P messages this account sent to someone else.
        // In a chat with oneself, where the session id equals the own account, it is hidden.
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
        // The listeners are set on every bind and read the fields when clicked, so they always act
        // on the message bound at that moment.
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
                // Without a registered listener, a tap on the failure mark does nothing.
                MsgAdapter.ViewHolderEventListener listener = getMsgAdapter().getEventListener();
                if (listener != null) {
                    listener.onFailedBtnClick(message);
                }
            }
        });
        View.OnClickListener avatarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either avatar opens the sender's contact screen, including for this account's
                // own messages.
                LinkManActivity.start(context, message.getFromAccount());
            }
        };
        avatarLeft.setOnClickListener(avatarClick);
        avatarRight.setOnClickListener(avatarClick);
    }

    // ---- frame --------------------------------------------------------------------------------

    /** Finds the frame's views in the row layout (nim_message_item). */
    private void buildFrame() {
        // Runs once per row view. These ids must exist in the row layout, or later binds meet null
        // views.
        timeTextView = findViewById(R.id.message_item_time);
        bodyRow = findViewById(R.id.message_item_body);
        bodyColumn = findViewById(R.id.message_item_name_layout);
        avatarLeft = findViewById(R.id.message_item_portrait_left);
        avatarRight = findViewById(R.id.message_item_portrait_right);
        nameTextView = findViewById(R.id.message_item_nickname);
        contentRow = findViewById(R.id.message_item_content_row);
        contentContainer = findViewById(R.id.message_item_content);
        progressBar = findViewById(R.id.message_item_progress);
        alertButton = findViewById(R.id.message_item_alert);
        readReceiptTextView = findViewById(R.id.message_item_read);
    }

    protected int dp(float dp) {
        // Converts dp to pixels for this display, truncated. For example, 12 dp gives 24 at
        // density 2.0 and 18 at density 1.5. It is usable only after convert has set context.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
