package com.netease.nimlib.standin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): the status-bar
 * notification of an incoming message, as the app's {@link StatusBarNotificationConfig} asks:
 * tapping it opens {@code notificationEntrance} with the message in
 * {@code com.netease.nim.EXTRA.NOTIFY_CONTENT}.
 */
final class StatusBarNotifier {
    static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";
    private static final String CHANNEL = "nim_message_channel";

    private StatusBarNotifier() {
    }

    static void post(Context context, StatusBarNotificationConfig config, IMMessage message) {
        if (context == null) {
            return;
        }
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "IM",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, config.notificationEntrance)
                .putExtra(EXTRA_NOTIFY_CONTENT, message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int id = (message.getSessionType() + "/" + message.getSessionId()).hashCode();
        PendingIntent open = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = message.getFromNick() != null ? message.getFromNick()
                : message.getFromAccount();
        String text = config.hideContent || message.getContent() == null
                ? "[" + message.getMsgType() + "]" : message.getContent();
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(config.notificationSmallIconId != 0 ? config.notificationSmallIconId
                        : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(message.getTime())
                .setAutoCancel(true)
                .setContentIntent(open);
        manager.notify(config.notificationFolded ? 0 : id, builder.build());
    }
}
