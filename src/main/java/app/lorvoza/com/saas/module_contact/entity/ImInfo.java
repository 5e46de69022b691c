/*
 * Plain holder with getters and setters. Whoever opens the chat reads userid to find the other
 * person, and type to decide whether session is sent as well.
 */
package app.lorvoza.com.saas.module_contact.entity;

import java.io.Serializable;

/**
 * What a light app passes when it asks to open a chat with a user (open.chatSession): the user's
 * id in the address book, the kind of request (1 also sends the session card) and the card.
 * Read with fastjson (IMModuleService), which fills it through the setters.
 */
public class ImInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0 when the request left it out.
     */
    private int type;
    private String userid;
    /**
     * May be null when the request carried no card.
     */
    private ImInfoItem session;

    public int getType() {
        return type;
    }

    public String getUserid() {
        return userid;
    }

    public ImInfoItem getSession() {
        return session;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setSession(ImInfoItem session) {
        this.session = session;
    }
}
