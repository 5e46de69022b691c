/*
 * Keeps a chat draft for each conversation inside the extension map of the SDK's RecentContact, as
 * a JSON-serialized ChatCraft under the "craft" key. The writers (tagRecent, storeCraft,
 * unTagRecent) change that map and pass the contact to updateRecentAndNotify so the change is
 * stored. The readers (getCraft, getCraftTime, getRecentHolderData) only parse the value back and
 * never persist. Contacts are looked up by account id and session type through MsgService.
 */
package com.netease.nim.demo.helper;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.netease.nim.demo.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.uikit.session.bean.QuoteBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonUtil;

/**
 * 聊天草稿管理
 */
public class ChatCraftHelper {
/**
 * Extension-map key under which the draft JSON is stored. Readers and writers must use the same
 * key.
 */
public static  String  CRAFT="craft";
    /**
     * 将消息需要的数据，关联到RecentContract
     * @param recent
     * @param message
     */
   public static RecentContact tagRecent(RecentContact recent, RecentContact message){
        // When both contacts point at the same latest message, recent is returned as is, with
        // nothing copied or persisted.
        if(recent.getRecentMessageId().equals(message.getRecentMessageId())){
            return recent;
        }
        Map<String,Object> ext=recent.getExtension();
        ChatCraft craft=getCraft(message);
        if(craft!=null){
            if(ext==null){
                ext= new HashMap<>();
            }
            ext.put(CRAFT, JsonUtil.toJson2(craft));
            recent.setExtension(ext);
            NIMClient.getService(MsgService.class).updateRecentAndNotify(recent);

        }
        return recent;
    }
    /**
     * Removes the draft key and persists. A contact with no extension map, or no draft, is
     * returned without any update call.
     */
    public static RecentContact unTagRecent(RecentContact recent){
        Map<String,Object> ext=recent.getExtension();
        if(ext==null||!ext.containsKey(CRAFT)){
            return recent;
        }
        ext.remove(CRAFT);
        recent.setExtension(ext);
        NIMClient.getService(MsgService.class).updateRecentAndNotify(recent);
        return  recent;
    }
    public static RecentContact unTagRecent(String id, SessionTypeEnum type){
       // An id with no recent contact has nothing to clear, so null is returned for it.
       RecentContact recent= getRecentContract(id,type);
        if(recent==null){return null;}
        Map<String,Object> ext=recent.getExtension();
        if(ext==null||!ext.containsKey(CRAFT)){
            return recent;
        }
        ext.remove(CRAFT);
        recent.setExtension(ext);
        NIMClient.getService(MsgService.class).updateRecentAndNotify(recent);
        return  recent;
    }
    /**
     * A null craft leaves the contact untouched and unsaved, so it does not clear an existing
     * draft; unTagRecent does that.
     */
    public static RecentContact tagRecent(RecentContact message,ChatCraft craft){

        Map<String,Object> ext=message.getExtension();
        if(craft!=null){
            if(ext==null){
               ext= new HashMap<>();
            }
            String str= JsonUtil.toJson2(craft);
            ext.put(CRAFT,str);
            message.setExtension(ext);
             NIMClient.getService(MsgService.class).updateRecentAndNotify(message);

        }
        return message;

    }

    /**
     * 保存草稿
     * @param contractId
     * @param sessionTypeEnum
     * @param craft
     */
    public static  void storeCraft(String contractId, SessionTypeEnum sessionTypeEnum, ChatCraft craft){
        // The draft can only attach to an existing recent contact; without one nothing is stored.
        RecentContact contact= NIMClient.getService(MsgService.class).queryRecentContact(contractId,sessionTypeEnum);
        if(contact==null){return;}
        tagRecent(contact,craft);
    }
    /**
     * Returns null when the contact does not exist or holds no draft.
     */
    public static ChatCraft  getCraft(String contractId, SessionTypeEnum sessionTypeEnum){
        RecentContact contact=  getRecentContract(contractId,sessionTypeEnum);
        return  getCraft(contact);
    }
    public static ChatCraft  getCraft( RecentContact contact){
        if(contact==null){return null;}
        Map<String,Object> ext=contact.getExtension();
        if(ext==null||!ext.containsKey(CRAFT)){
            return null;
        }
         // tagRecent stores a JSON string, so String.valueOf returns that text. A null value under
         // the key would become the text "null".
         String  craft=String.valueOf( ext.get(CRAFT));
        return  JsonUtil.fromJson2(craft,ChatCraft.class);


    }
    /**
     * Thin wrapper over queryRecentContact. It can return null, which the callers check for.
     */
    private static RecentContact getRecentContract(String contractId, SessionTypeEnum sessionTypeEnum){
        RecentContact contact= NIMClient.getService(MsgService.class).queryRecentContact(contractId,sessionTypeEnum);
      return contact;
    }
    /**
     * 0 stands for "no draft", so callers can compare or sort by draft time without a null check.
     */
    public static long getCraftTime(String contractId, SessionTypeEnum sessionTypeEnum){
        ChatCraft craft   =getCraft(contractId,sessionTypeEnum);
        if(craft==null)return  0;
        return craft.getTime();
    }
    public static long getCraftTime( RecentContact contact){
        ChatCraft craft   =getCraft(contact);
        if(craft==null)return  0;
        return craft.getTime();
    }
    /**
     * Builds the preview text for a conversation list: the [草稿] label followed by the draft text
     * with mentioned account ids replaced by display names. Returns null when there is no draft.
     */
    public static String getRecentHolderData(RecentContact contact){
        ChatCraft  craft = getCraft(contact);
        if(craft!=null){
            SpannableStringBuilder builder = new SpannableStringBuilder("[草稿]");
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String str=craft.getCraft();
            if(craft.getAitList()!=null&&craft.getAitList().size()>0) {

                // Each mention is rewritten in two passes. The first pass replaces "@acc "
                // followed by a space; the second replaces any bare "@acc" and adds a trailing
                // space. For example, with u1 → Tom, "@u1 ok@u1" becomes "@Tom ok@u1" and then
                // "@Tom ok@Tom ".
                for (int i = 0; i < craft.getAitList().size(); i++) {
                    String acc = craft.getAitList().get(i);
                    String nick = NimUserInfoCache.getInstance().getUserName(acc);
                    str = str.replace("@"+ acc +" ", "@"+nick + " ");
                    // replace matches acc and nick literally, so their characters are taken as
                    // they are.
                    str = str.replace("@"+ acc, "@"+nick + " ");
                }
            }
            builder.append(str);

            return builder.toString();

        }
        return  null;
    }


    /**
     * The serialized draft: text, save time, the accounts mentioned with @, and an optional quoted
     * message. It is written to JSON whole, so every field here ends up in the stored string.
     */
    public static class ChatCraft implements Serializable{
        String craft;
        long time;
        List<String>  aitList;//@的成员账号
        QuoteBean quoteMessage;
        public ChatCraft(String craft, long time, List<String> aitList, QuoteBean quoteMessage) {
            this.craft = craft;
            this.time = time;
            this.aitList = aitList;
            this.quoteMessage = quoteMessage;
        }

        public String getCraft() {
            return craft;
        }

        public void setCraft(String craft) {
            this.craft = craft;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public List<String> getAitList() {
            return aitList;
        }

        public void setAitList(List<String> aitList) {
            this.aitList = aitList;
        }

        public QuoteBean getQuoteMessage() {
            return quoteMessage;
        }

        public void setQuoteMessage(QuoteBean quoteMessage) {
            this.quoteMessage = quoteMessage;
        }
    }
}
