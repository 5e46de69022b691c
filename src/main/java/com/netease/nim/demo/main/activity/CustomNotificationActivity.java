/*
 * Sends and lists custom notifications, which are P2P text messages marked through a remote
 * extension flag and configured to stay out of history and unread counts. Sending checks both
 * fields, builds the message, attaches the config and extension, then sends it. While the screen
 * is alive, it observes incoming messages and keeps only those whose flag is Boolean true. Each
 * kept message becomes a "sender：content" line added to the front of a list that an ArrayAdapter
 * shows. The observer registered in onCreate is removed in onDestroy.
 */
package com.netease.nim.demo.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ToastUtils;

/**
 * Developer screen for custom notifications: sends a short notice to an IM account that does not
 * enter the chat history or the unread count (remote extension "custom_notification"), and lists
 * the notices received while the screen is open.
 */
public class CustomNotificationActivity extends AppCompatActivity {

    /** Remote extension key that marks a custom notification. */
    public static final String KEY_CUSTOM_NOTIFICATION = "custom_notification";

    /**
     * Newest first; the adapter wraps this same list, so changes appear once notifyDataSetChanged
     * is called.
     */
    private final List<String> received = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomNotificationActivity.class));
    }

    private final Observer<List<IMMessage>> receiveObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                Map<String, Object> ext = message.getRemoteExtension();
                // Only a Boolean true counts, so a string "true" or a missing key is ignored.
                if (ext != null && Boolean.TRUE.equals(ext.get(KEY_CUSTOM_NOTIFICATION))) {
                    // A sender named A who sends "hi" produces the line "A：hi", with a full-width
                    // colon.
                    received.add(0, NimUserInfoCache.getInstance().getUserName(message.getFromAccount())
                            + "：" + message.getContent());
                }
            }
            // Called once per batch, even when no message in the batch was a notice.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.nim_custom_notification);
        setContentView(R.layout.activity_custom_notification);
        final EditText account = findViewById(R.id.custom_notification_account);
        final EditText content = findViewById(R.id.custom_notification_content);
        findViewById(R.id.custom_notification_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the content is sent as typed, so content made only of
                // spaces passes the emptiness check.
                send(account.getText().toString().trim(), content.getText().toString());
            }
        });
        ListView list = findViewById(R.id.custom_notification_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, received);
        list.setAdapter(adapter);
        // true registers the observer; onDestroy passes false with the same observer object, which
        // is why it is kept in a field.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, true);
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, false);
        super.onDestroy();
    }

    private void send(String account, String content) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(content)) {
            ToastUtils.show2("请输入账号和内容");
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, content);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        config.enableUnreadCount = false;
        message.setConfig(config);
        Map<String, Object> ext = new HashMap<>();
        ext.put(KEY_CUSTOM_NOTIFICATION, true);
        message.setRemoteExtension(ext);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        // The toast appears right after the send call returns, without waiting for any result.
        ToastUtils.show2("已发送");
    }
}
