/*
 * Drives the chat input bar over views already in the layout: buildViews finds and wires them,
 * then initActions binds each action to the chat and fills the actions panel. Typed text passes
 * through a text watcher, which updates the send/more button and hands a single inserted "@" to
 * the member picker. Sending builds a plain or quote message, adds forced pushes for "@" members
 * still in the text, and clears the input only when the chat's proxy accepts the message. Voice
 * recording shares the recording, cancelled and recordStart flags between the touch handler, the
 * recorder listener and onPause, and reload rebinds the same views to another chat.
 */
package com.netease.nim.demo.module.input;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.cache.SimpleCallback;
import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nim.demo.emoji.IEmoticonSelectedListener;
import com.netease.nim.demo.emoji.StickerAdapter;
import com.netease.nim.demo.emoji.StickerCategory;
import com.netease.nim.demo.emoji.StickerManager;
import com.netease.nim.demo.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.uikit.session.SessionCustomization;
import com.netease.uikit.session.actions.BaseAction;
import com.netease.uikit.session.bean.QuoteBean;
import com.netease.uikit.session.bean.QuoteMessageBean;
import com.netease.uikit.session.bean.SendInfoBean;
import com.netease.uikit.session.extention.QuoteAttachment;
import com.netease.uikit.session.extention.StickerAttachment;
import com.netease.uikit.session.module.Container;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AudioRecorderManager;
import unnamed.RecordFiles;
import unnamed.RecordListener;
import unnamed.ToastUtils;

/**
 * The input area at the bottom of a chat: a text box with send button, a voice button (hold to
 * record, release to send, slide up to cancel), the emoticon panel (stickers) and the actions
 * panel (picture, video, location and any added by the chat). In team chats typing "@" picks a
 * member, who is then pushed the message even if the team is muted. In quote mode (a message's
 * "quote" menu) a bar shows the quoted messages and the text is sent as a quote message.
 */
public class InputPanel implements ChangeContentInterface, IEmoticonSelectedListener {


    /**
     * The chat this panel sends into. reload replaces it, so the account, session type, activity
     * and proxy are read from here at each use rather than kept separately.
     */
    private Container container;
    private final View rootView;
    /**
     * Owned by the caller. Each action's position in this list is the index that onActivityResult
     * routes results by.
     */
    private final List<BaseAction> actions;
    private SessionCustomization customization;
    private MessageFragment.MoreButtonClicked moreButtonClicked;

    private LinearLayout quoteBar;
    private TextView quoteLabel;
    private EditText messageEditText;
    private Button audioRecordBtn;
    private ImageView switchToAudioBtn;
    private ImageView emojiButton;
    private ImageView moreButton;
    private TextView sendButton;
    private LinearLayout emoticonPanel;
    private LinearLayout actionPanel;

    private boolean audioMode;
    /**
     * Set only once the recorder reports that it is running. It is cleared by stopRecord or by the
     * recorder's end callback.
     */
    private boolean recording;
    /**
     * Read when the recording ends: a cancelled file is deleted instead of sent, and recorder
     * errors are not shown.
     */
    private boolean cancelled;
    private long recordStart;

    /**
     * Kept in step with quoteBean by setIsQuoteMessage: it is true only when the bean is non-null.
     */
    private boolean isQuote;
    private QuoteBean quoteBean;
    /** Accounts picked with "@" in the text, in the order picked. */
    private final ArrayList<String> aitAccounts = new ArrayList<>();

    public InputPanel(Container container, View rootView, List<BaseAction> actions) {
        this.container = container;
        this.rootView = rootView;
        this.actions = actions;
        // The views must be found before initActions runs, because initActions fills actionPanel.
        buildViews();
        initActions();
    }

    // ---- set-up -------------------------------------------------------------------------------

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
    }

    public void setMoreButtonClickInterface(MessageFragment.MoreButtonClicked moreButtonClicked) {
        this.moreButtonClicked = moreButtonClicked;
    }

    /** The same panel now works for another chat. */
    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        this.customization = customization;
        // Rebinds every action to the new container and rebuilds the actions panel.
        initActions();
        setIsQuoteMessage(false, null);
        aitAccounts.clear();
        // Clearing the text deletes characters rather than inserting them, so the "@" watcher does
        // not fire.
        messageEditText.setText("");
    }

    private void initActions() {
        for (int i = 0; i < actions.size(); i++) {
            // The index set here is the one onActivityResult recovers from a request code.
            actions.get(i).setIndex(i);
            actions.get(i).setContainer(container);
        }
        ActionsPanel.init(actionPanel, actions);
    }

    // ---- state asked by the chat --------------------------------------------------------------

    /** The text typed so far. */
    public String getText() {
        return messageEditText.getText().toString();
    }

    /** Restores a draft's text. */
    public void setCraftText(String text) {
        messageEditText.setText(text == null ? "" : text);
        // Moves the cursor after the restored text. A draft that is exactly "@" counts as a
        // one-character insert and opens the member picker in a team chat.
        messageEditText.setSelection(messageEditText.getText().length());
    }

    /** Restores the text of a quote draft (after {@link #setIsQuoteMessage} with its quote). */
    public void rebuildQuoteCraft(String text) {
        setCraftText(text);
    }

    /** The accounts picked with "@". */
    public List<String> getSelected() {
        // Returns a copy, so callers can't change the panel's picked list.
        return new ArrayList<>(aitAccounts);
    }

    /** Restores the accounts picked with "@" of a draft. */
    public void setSelected(List<String> accounts) {
        aitAccounts.clear();
        if (accounts != null) {
            aitAccounts.addAll(accounts);
        }
    }

    /** The quote being written, or null outside quote mode. */
    public QuoteBean getQuoteBean() {
        return isQuote ? quoteBean : null;
    }

    /** Whether a voice message is being recorded. */
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void setIsQuoteMessage(boolean isQuote, QuoteBean quoteBean) {
        // A request to enter quote mode without a bean is treated as leaving quote mode.
        this.isQuote = isQuote && quoteBean != null;
        this.quoteBean = this.isQuote ? quoteBean : null;
        if (this.isQuote) {
            StringBuilder sb = new StringBuilder("引用 ");
            if (quoteBean.getList() != null) {
                for (QuoteMessageBean m : quoteBean.getList()) {
                    // Adds one line per quoted message, the name and then the content; the trim
                    // below drops the last newline.
                    sb.append(m.getName_cn()).append("：").append(m.getContent()).append('\n');
                }
            }
            quoteLabel.setText(sb.toString().trim());
            quoteBar.setVisibility(View.VISIBLE);
            // Quoting needs the text box, so audio mode is left and focus is requested for the
            // keyboard.
            switchToTextMode(true);
        } else {
            quoteBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onContentChanged() {
        updateSendButton();
    }

    /**
     * Closes the emoticon and actions panels and the keyboard; true when something was open.
     */
    public boolean collapse(boolean immediately) {
        // Checked before anything is hidden, so the result reflects the state on entry.
        boolean open = emoticonPanel.getVisibility() == View.VISIBLE || actionPanel.getVisibility() == View.VISIBLE;
        emoticonPanel.setVisibility(View.GONE);
        actionPanel.setVisibility(View.GONE);
        hideInputMethod();
        return open;
    }

    public void onPause() {
        // A pause during recording marks it cancelled first, so the end callback deletes the file
        // instead of sending it.
        if (recording) {
            cancelled = true;
            stopRecord();
        }
    }

    /** A screen started by an action returned: handed to the action that started it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bits above the low byte carry the action's index plus one, and the low byte carries
        // the action's own code. For example, request code 0x205 gives index 1 and code 5. Codes
        // below 0x100 give index -1 and are dropped.
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= actions.size()) {
            return;
        }
        actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
    }

    // ---- sending ------------------------------------------------------------------------------

    private void onTextMessageSendButtonPressed() {
        String text = getText();
        // Whitespace-only text is not sent, but accepted text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        IMMessage message;
        if (isQuote) {
            QuoteAttachment attachment = new QuoteAttachment();
            // The attachment pairs the typed text with the quoted messages, and the same text is
            // also passed as the message's content.
            attachment.setData(new QuoteBean(new SendInfoBean(text), quoteBean.getList()));
            message = MessageBuilder.createCustomMessage(container.account, container.sessionType, text, attachment);
        } else {
            message = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        }
        List<String> ait = pickedInText(text);
        // Forced push goes only to team members whose "@name" survived editing; in other chats the
        // picks are ignored.
        if (container.sessionType == SessionTypeEnum.Team && !ait.isEmpty()) {
            MemberPushOption option = new MemberPushOption();
            option.setForcePush(true);
            option.setForcePushList(ait);
            message.setMemberPushOption(option);
        }
        // The input, picks and quote are cleared only when the proxy accepts the message; if it
        // refuses, everything stays for another try.
        if (container.proxy.sendMessage(message)) {
            messageEditText.setText("");
            aitAccounts.clear();
            setIsQuoteMessage(false, null);
        }
    }

    /** The picked accounts whose "@name" is still in the text. */
    private List<String> pickedInText(String text) {
        List<String> result = new ArrayList<>();
        for (String account : aitAccounts) {
            // Uses the same display-name lookup as the picker dialog, so the name inserted there
            // matches the name searched for here.
            String name = TeamDataCache.getInstance().getTeamMemberDisplayNameYou(container.account, account);
            // Example: A and B were picked, then "@" plus B's name was deleted from the text, so
            // only A is returned. Duplicate accounts collapse to one entry.
            if (text.contains("@" + name) && !result.contains(account)) {
                result.add(account);
            }
        }
        return result;
    }

    @Override
    public void onEmojiSelected(String key) {
        Editable editable = messageEditText.getText();
        // The selection start is -1 when the box has no selection, so it is clamped to insert at
        // the front.
        int start = Math.max(0, messageEditText.getSelectionStart());
        editable.insert(start, key);
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {
        StickerAttachment attachment = new StickerAttachment(categoryName, stickerName);
        // The sticker is sent at once, apart from the typed text and the quote mode.
        container.proxy.sendMessage(MessageBuilder.createCustomMessage(container.account, container.sessionType,
                "贴图消息", attachment));
    }

    // ---- "@" in team chats --------------------------------------------------------------------

    private void onAtTyped() {
        // Single chats have no member list, so "@" stays plain text.
        if (container.sessionType != SessionTypeEnum.Team) {
            return;
        }
        // The member list arrives in a callback that may run while the activity is closing; the
        // check below covers that case.
        TeamDataCache.getInstance().fetchTeamMemberList(container.account, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> members) {
                if (!success || members == null) {
                    return;
                }
                final List<String> accounts = new ArrayList<>();
                final List<String> names = new ArrayList<>();
                for (TeamMember member : members) {
                    // Members who have left the team and the current user are not offered.
                    if (member.isInTeam() && !member.getAccount().equals(NimUIKit.getAccount())) {
                        accounts.add(member.getAccount());
                        names.add(TeamDataCache.getInstance().getTeamMemberDisplayNameYou(container.account, member.getAccount()));
                    }
                }
                // Showing a dialog needs a live activity, and there is no dialog when nobody can
                // be picked.
                if (accounts.isEmpty() || container.activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(container.activity)
                        .setTitle("选择提醒的人")
                        .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // accounts and names are filled in step, so the clicked row's
                                // index picks the matching entry from both.
                                insertAit(accounts.get(which), names.get(which));
                            }
                        })
                        .show();
            }
        });
    }

    /** Completes the typed "@" with the member's name. */
    private void insertAit(String account, String name) {
        Editable editable = messageEditText.getText();
        int cursor = Math.max(0, messageEditText.getSelectionStart());
        // The cursor sits just after the typed "@", so the result reads "@name ". This insert is
        // longer than one character, so the watcher does not reopen the picker.
        editable.insert(cursor, name + " ");
        // Picking the same member twice keeps only one entry.
        if (!aitAccounts.contains(account)) {
            aitAccounts.add(account);
        }
    }

    // ---- voice --------------------------------------------------------------------------------

    /** Records through the app's audio stack (AMR, 8 kHz); the file is sent when it ends. */
    private void startRecord() {
        // The listener is set before start so its callbacks reach this panel; a finished recording
        // and a stopped one both end in recorded.
        AudioRecorderManager.getInstance().setListener(new RecordListener() {
            @Override
            public void onRecordFinished(String recordFilePath) {
                recorded(recordFilePath);
            }

            @Override
            public void onRecordStopped(String recordFilePath) {
                recorded(recordFilePath);
            }

            @Override
            public void onError(int code, String msg) {
                if (!cancelled) {
                    ToastUtils.show2(msg);
                }
            }
        });
        AudioRecorderManager.getInstance().start(AudioRecorderManager.NARROW_RATE, 0, null);
        // If the recorder did not start, the flags and button text stay as they were, and the
        // later release finds recording false.
        if (!AudioRecorderManager.getInstance().isRecording()) {
            return;
        }
        recording = true;
        cancelled = false;
        recordStart = System.currentTimeMillis();
        // The button text switches from the hold prompt to the release-to-send prompt.
        audioRecordBtn.setText("松开 发送");
    }

    private void stopRecord() {
        // Guards against a release after a failed start and against a second stop.
        if (!recording) {
            return;
        }
        recording = false;
        audioRecordBtn.setText("按住 说话");
        // The flags and text are reset before stopping, so the panel's state is settled whatever
        // the recorder reports afterwards.
        AudioRecorderManager.getInstance().stop();
    }

    /** The recording ended (released, or at its longest): sends it unless it was cancelled. */
    private void recorded(String path) {
        // Repeats the reset done in stopRecord, because a recording that reaches its longest
        // length ends here without stopRecord.
        recording = false;
        audioRecordBtn.setText("按住 说话");
        File recordFile = new File(path);
        // A cancelled recording, or a path that is not a file, is deleted and never sent.
        if (cancelled || !recordFile.isFile()) {
            RecordFiles.deleteFile(path);
            return;
        }
        container.proxy.sendMessage(MessageBuilder.createAudioMessage(container.account, container.sessionType,
                recordFile, System.currentTimeMillis() - recordStart));
    }

    // ---- modes --------------------------------------------------------------------------------

    private void switchToTextMode(boolean showKeyboard) {
        audioMode = false;
        messageEditText.setVisibility(View.VISIBLE);
        audioRecordBtn.setVisibility(View.GONE);
        if (showKeyboard) {
            // When showKeyboard is false, as it is from toggle, the box is shown without taking
            // focus, so the focus listener does not close the panel that is opening.
            messageEditText.requestFocus();
        }
        updateSendButton();
    }

    private void switchToAudioMode() {
        audioMode = true;
        // Closes both panels and the keyboard before the voice button appears.
        collapse(true);
        messageEditText.setVisibility(View.GONE);
        audioRecordBtn.setVisibility(View.VISIBLE);
        updateSendButton();
    }

    private void toggle(LinearLayout panel, LinearLayout other) {
        // Read before the other panel is hidden, so a second tap on the same button closes its
        // panel.
        boolean show = panel.getVisibility() != View.VISIBLE;
        other.setVisibility(View.GONE);
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            hideInputMethod();
            if (audioMode) {
                // The open panel needs the text box back, but without focus, since taking focus
                // would close the panel again.
                switchToTextMode(false);
            }
            // The proxy is told only when a panel opens, not when it closes.
            container.proxy.onInputPanelExpand();
        }
    }

    private void updateSendButton() {
        // In audio mode the more button always shows; otherwise the send button replaces it once
        // there is non-blank text.
        boolean hasText = !audioMode && !TextUtils.isEmpty(messageEditText.getText().toString().trim());
        sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        moreButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        }
    }

    /** Watches the typed text for an "@" just typed, which picks a team member. */
    private final MessageEditWatcher aitWatcher = new MessageEditWatcher() {
        @Override
        public void afterTextChanged(Editable s, int start, int count) {
            // Fires only for a single inserted character that is "@": typing it at position 5
            // gives start 5 and count 1. Pasting "@x" does not fire it.
            if (count == 1 && start < s.length() && s.charAt(start) == '@') {
                onAtTyped();
            }
        }
    };

    // ---- views --------------------------------------------------------------------------------

    /** Finds the panel's views in the chat layout (nim_message_input_panel) and wires them. */
    private void buildViews() {
        Context context = rootView.getContext();
        quoteBar = rootView.findViewById(R.id.message_quote_bar);
        quoteLabel = rootView.findViewById(R.id.message_quote_label);
        rootView.findViewById(R.id.message_quote_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsQuoteMessage(false, null);
            }
        });

        switchToAudioBtn = rootView.findViewById(R.id.buttonAudioMessage);
        switchToAudioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioMode) {
                    switchToTextMode(true);
                } else {
                    switchToAudioMode();
                }
            }
        });

        messageEditText = rootView.findViewById(R.id.et_say);
        messageEditText.addTextChangedListener(new TextWatcher() {
            // Keeps onTextChanged's start and count for afterTextChanged, which does not receive
            // them.
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
                aitWatcher.afterTextChanged(s, start, count);
            }
        });
        messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Taking focus brings up typing, so both panels close.
                if (hasFocus) {
                    emoticonPanel.setVisibility(View.GONE);
                    actionPanel.setVisibility(View.GONE);
                    container.proxy.onInputPanelExpand();
                }
            }
        });
        audioRecordBtn = rootView.findViewById(R.id.audioRecord);
        audioRecordBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Consuming the down event makes the button receive the later move and up
                    // events.
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // a finger moved above the button cancels the recording
                        cancelled = event.getY() < 0;
                        // Shows the hold prompt if recording never started, and otherwise the
                        // cancel prompt or the send prompt.
                        audioRecordBtn.setText(!recording ? "按住 说话" : (cancelled ? "松开 取消" : "松开 发送"));
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            // A cancelled gesture, such as the system taking over the touch,
                            // discards the recording.
                            cancelled = true;
                        }
                        stopRecord();
                        return true;
                    default:
                        return false;
                }
            }
        });
        emojiButton = rootView.findViewById(R.id.emoji_button);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(emoticonPanel, actionPanel);
            }
        });
        moreButton = rootView.findViewById(R.id.buttonMoreFuntionInText);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(actionPanel, emoticonPanel);
                // The callback is notified after the panel toggles, whether the panel opened or
                // closed.
                if (moreButtonClicked != null) {
                    moreButtonClicked.onMoreButtonClicked(v);
                }
            }
        });
        sendButton = rootView.findViewById(R.id.btn_sendmessage);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextMessageSendButtonPressed();
            }
        });
        // emoticon panel: the stickers of every category, eight a page
        emoticonPanel = rootView.findViewById(R.id.emoticon_picker_view);
        for (StickerCategory category : StickerManager.getInstance().getCategories()) {
            // Adds one four-column grid per eight stickers: a category of 20 stickers gives grids
            // starting at 0, 8 and 16.
            for (int start = 0; start < category.getStickers().size(); start += 8) {
                GridView grid = new GridView(context);
                grid.setNumColumns(4);
                grid.setAdapter(new StickerAdapter(this, context, category, start));
                emoticonPanel.addView(grid);
            }
        }
        // The placeholder shows when the panel holds at most one child, as when no category has
        // stickers.
        rootView.findViewById(R.id.emoticon_none).setVisibility(emoticonPanel.getChildCount() > 1 ? View.GONE : View.VISIBLE);

        // Found last; initActions, which runs after buildViews, fills this panel.
        actionPanel = rootView.findViewById(R.id.actionsLayout);
    }
}
