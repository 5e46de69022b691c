package app.lorvoza.com.saas.module_contact.entity;

import java.io.Serializable;

/**
 * What a light app passes when it asks to open a chat with a user (open.chatSession): the user's
 * id in the address book, the kind of request (1 also sends the session card) and the card.
 */
public class ImInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String userid;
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
}
