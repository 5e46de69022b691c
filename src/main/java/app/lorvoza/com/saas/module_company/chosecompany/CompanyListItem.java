/*
 * Holds one company row of the chooser. The server-filled fields have only the setters shown, and
 * portal, the key for logging in or answering an invitation, has only a getter. type and first are
 * written by the screens with setType and setFirst and read by ChoseCompanyAdapter.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import app.lorvoza.com.saas.lib_base.entity.BaseData;

/**
 * One company in the company list: its name, portal (the key used to log into it) and avatar,
 * and for a company not yet joined the invitation to it. type and first are not sent by the
 * server; the screens set them while building their lists.
 */
public class CompanyListItem extends BaseData {

    String name;
    String portal;
    String avatar;
    /**
     * Only an invitation row (type 1) makes use of it.
     */
    InvitationData invitation;

    /**
     * 0 for a joined company, 1 for an invitation not yet answered.
     */
    int type;

    /**
     * Marks the row that opens its group, so the adapter shows the group heading above it.
     */
    boolean first;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortal() {
        return portal;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public InvitationData getInvitation() {
        return invitation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True on at most one row per group as the adapter reads it: the last entered joined company,
     * or the first invitation.
     */
    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
