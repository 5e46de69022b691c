/*
 * Wraps a response whose result is an InviteData holding a single invite_id string. InviteData is
 * a static nested class, so it can be created without an InviteBean.
 */
package app.lorvoza.com.saas.module_contact.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class InviteBean extends BaseBean {

    InviteData result;

    public InviteData getResult() {
        return result;
    }

    public void setResult(InviteData result) {
        this.result = result;
    }

    public static class InviteData {
        String invite_id;

        public String getInvite_id() {
            return invite_id;
        }

        public void setInvite_id(String invite_id) {
            this.invite_id = invite_id;
        }
    }
}
