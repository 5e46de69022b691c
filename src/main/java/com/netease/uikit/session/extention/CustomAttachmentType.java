/*
 * Numeric codes written under the envelope's type key and switched on by CustomAttachParser.
 */
package com.netease.uikit.session.extention;

public interface CustomAttachmentType {


    /**
     * 1: 猜拳,
     * 2: 阅后即焚,
     * 3: 贴图,
     * 4: 白板,
     * 10: 名片,
     * 11: 引用,
     * 12: 云盘文件
     */


    public static final int Guess = 1;
    public static final int SnapChat = 2;
    public static final int Sticker = 3;
    public static final int RTS = 4;
    /**
     * Codes are not contiguous: 5 to 9 are unassigned, and 0 is used by DefaultCustomAttachment
     * without being declared here.
     */
    public static final int CARD = 10;
    public static final int QUOTE = 11;
    public static final int CLOUD_DISK_FILE = 12;
}
