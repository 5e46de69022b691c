/*
 * Wraps a response whose result is an InviteData with no fields, so the result holds no values of
 * its own. This InviteData is a different class from InviteBean.InviteData, even though the names
 * match.
 */
package app.lorvoza.com.saas.module_contact.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class InviteDoneBean extends BaseBean {

    InviteData result;

    public InviteData getResult() {
        return result;
    }

    public void setResult(InviteData result) {
        this.result = result;
    }

    public static class InviteData {

    }
}
