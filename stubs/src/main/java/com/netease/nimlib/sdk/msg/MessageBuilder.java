package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.ImStore;
import com.netease.nimlib.standin.MessageImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): creates outgoing
 * messages. A new message has a fresh uuid, the logged-in account as sender, direction Out, status
 * sending and the current time; it is not stored until sent or saved through {@code MsgService}.
 * {@code sessionId} is the other account for P2P sessions and the team id for team sessions.
 */
public final class MessageBuilder {

    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType,
                                              String text) {
        MessageImpl m = create(sessionId, sessionType, MsgTypeEnum.text);
        m.setContent(text);
        return m;
    }

    /** An image message; width and height are read from the file when it can be decoded. */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType,
                                               File file, String displayName) {
        ImageAttachment attachment = new ImageAttachment();
        fillFile(attachment, file, displayName);
        if (file != null && file.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                attachment.setWidth(Math.max(options.outWidth, 0));
                attachment.setHeight(Math.max(options.outHeight, 0));
            } catch (RuntimeException | LinkageError e) {
                // Size stays 0 when the image cannot be decoded (or there is no graphics runtime).
            }
        }
        MessageImpl m = create(sessionId, sessionType, MsgTypeEnum.image);
        m.setAttachment(attachment);
        return m;
    }

    /**
     * A video message.
     *
     * @param duration length in milliseconds
     */
    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType,
                                               File file, long duration, int width, int height,
                                               String displayName) {
        VideoAttachment attachment = new VideoAttachment();
        fillFile(attachment, file, displayName);
        attachment.setDuration(duration);
        attachment.setWidth(width);
        attachment.setHeight(height);
        MessageImpl m = create(sessionId, sessionType, MsgTypeEnum.video);
        m.setAttachment(attachment);
        return m;
    }

    /** A voice message; {@code duration} in milliseconds. */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType,
                                               File file, long duration) {
        AudioAttachment attachment = new AudioAttachment();
        fillFile(attachment, file, null);
        attachment.setDuration(duration);
        MessageImpl m = create(sessionId, sessionType, MsgTypeEnum.audio);
        m.setAttachment(attachment);
        return m;
    }

    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType,
                                              File file, String displayName) {
        FileAttachment attachment = new FileAttachment();
        fillFile(attachment, file, displayName);
        MessageImpl m = create(sessionId, sessionType, MsgTypeEnum.file);
        m.setAttachment(attachment);
        return m;
    }

    public static IMMessage createLocationMessage(String sessionId, SessionTypeEnum sessionType,
                                                  double latitude, double longitude,
                                                  String address) {
        MessageImpl m = create(sessionId, sessionType, MsgTypeEnum.location);
        m.setAttachment(new LocationAttachment(latitude, longitude, address));
        m.setContent(address);
        return m;
    }

    /** A tip (centered hint line); set its text with {@code setContent}. */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return create(sessionId, sessionType, MsgTypeEnum.tip);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType,
                                                MsgAttachment attachment) {
        return createCustomMessage(sessionId, sessionType, null, attachment, null);
    }

    /** @param content summary text of the custom message (shown e.g. in the recent list) */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType,
                                                String content, MsgAttachment attachment) {
        return createCustomMessage(sessionId, sessionType, content, attachment, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType,
                                                String content, MsgAttachment attachment,
                                                CustomMessageConfig config) {
        MessageImpl m = create(sessionId, sessionType, MsgTypeEnum.custom);
        m.setContent(content);
        m.setAttachment(attachment);
        m.setConfig(config);
        return m;
    }

    /**
     * A placeholder message carrying only session and time, used as the anchor of history
     * queries (time 0 means the newest end of the session).
     */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType,
                                               long time) {
        MessageImpl m = new MessageImpl(sessionId, sessionType, MsgTypeEnum.undef);
        m.setTime(time);
        return m;
    }

    /**
     * A copy of {@code message} addressed to another session, sent by the logged-in account:
     * same type, content, attachment (custom attachments are copied through the registered
     * parser when there is one) and remote extension. Returns null for a null message and for
     * message types that cannot be forwarded (notifications and query placeholders).
     */
    public static IMMessage createForwardMessage(IMMessage message, String sessionId,
                                                 SessionTypeEnum sessionType) {
        if (message == null || message.getMsgType() == null
                || message.getMsgType() == MsgTypeEnum.notification
                || message.getMsgType() == MsgTypeEnum.undef
                || message.getAttachment() instanceof NotificationAttachment) {
            return null;
        }
        MessageImpl m = create(sessionId, sessionType, message.getMsgType());
        m.setContent(message.getContent());
        m.setAttachment(ImStore.get().copyAttachment(message.getAttachment()));
        if (message.getRemoteExtension() != null) {
            m.setRemoteExtension(new HashMap<>(message.getRemoteExtension()));
        }
        return m;
    }

    private static MessageImpl create(String sessionId, SessionTypeEnum sessionType,
                                      MsgTypeEnum type) {
        MessageImpl m = new MessageImpl(sessionId, sessionType, type);
        ImStore store = ImStore.get();
        m.setFromAccount(store.getAccount());
        m.setTime(store.now());
        return m;
    }

    private static void fillFile(FileAttachment attachment, File file, String displayName) {
        if (file == null) {
            attachment.setDisplayName(displayName);
            return;
        }
        attachment.setPath(file.getAbsolutePath());
        attachment.setSize(file.length());
        attachment.setDisplayName(displayName != null ? displayName : file.getName());
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            attachment.setExtension(name.substring(dot + 1));
        }
        attachment.setMd5(md5(file));
    }

    /** Hex md5 of the file's bytes, or null if it cannot be read. */
    private static String md5(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
