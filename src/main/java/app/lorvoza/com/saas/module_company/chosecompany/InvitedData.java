/*
 * Holds the reply to an invitation-code lookup. It repeats the name, portal and avatar shape of
 * CompanyListItem and adds the invitation details.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import app.lorvoza.com.saas.lib_base.entity.BaseData;

/**
 * The invitation looked up by its code (getInvitedData): the inviting company, its portal and
 * the invitation itself.
 */
public class InvitedData extends BaseData {

    String name;
    String portal;
    String avatar;
    InvitationData invitation;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The value to pass to responseInvite to accept this invitation.
     */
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
}
