/*
 * String keys naming message-screen events, such as sending a person card or an image and
 * refreshing the message list.
 */
package unnamed;

public class MessageTags {

    /**
     * MessageFragment发送名片
     */
    public static String sendPersonCardTag = "MessageFragment_SendPersonCard";
    /**
     * MessageFragment发送图片
     */
    public static String sendImageTag = "MessageFragment_SendImage";
    /**
     * 接受发送过来的名片
     */
    public static String personCardMessageTag = "SendPersonCard_Message";

    /**
     * 刷新消息列表
     */
    public static String refreshMsgListTag = "MessageFragment_RefreshMsglist";
}
