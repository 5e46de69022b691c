/*
 * Wraps a response describing one invitation. result holds the inviter, the list of invitees, an
 * invitation message and a completion flag. Inviter and Invitee are static nested classes, each
 * identified by an accid string. Invitee also carries name_cn, avatar and open_id.
 */
package app.lorvoza.com.saas.module_contact.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import java.util.ArrayList;

public class InviteForOwerBean extends BaseBean {

    InviteForOwerData result;

    public InviteForOwerData getResult() {
        return result;
    }

    public void setResult(InviteForOwerData result) {
        this.result = result;
    }

    public static class InviteForOwerData {
        Inviter inviter;//邀请来自
        /**
         * Declared as ArrayList rather than List, so a caller must pass an ArrayList. It is null
         * until it is set.
         */
        ArrayList<Invitee> invitee;//被邀人
        String invite_msg;
        /**
         * Defaults to false when never set, so a missing value reads the same as an unfinished
         * invitation.
         */
        boolean done;//是否完成邀请，true 表示已经完成邀请

        public Inviter getInviter() {
            return inviter;
        }

        public void setInviter(Inviter inviter) {
            this.inviter = inviter;
        }

        public ArrayList<Invitee> getInvitee() {
            return invitee;
        }

        public void setInvitee(ArrayList<Invitee> invitee) {
            this.invitee = invitee;
        }

        public String getInvite_msg() {
            return invite_msg;
        }

        public void setInvite_msg(String invite_msg) {
            this.invite_msg = invite_msg;
        }

        public boolean isDone() {
            return done;
        }

        public void setDone(boolean done) {
            this.done = done;
        }
    }

    /**
     * Holds name_cn and accid for the sender. The field comments on both say the same thing, so
     * only the field names tell them apart.
     */
    public static class Inviter {
        String name_cn;//邀请来自
        String accid;//邀请来自

        public String getName_cn() {
            return name_cn;
        }

        public void setName_cn(String name_cn) {
            this.name_cn = name_cn;
        }

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }
    }

    /**
     * Each entry stands for one invited person. All four fields are plain strings that stay null
     * until they are set.
     */
    public static class Invitee {
        String name_cn;//被邀人
        String avatar;//被邀人
        String open_id;//被邀人
        String accid;//被邀人

        public String getName_cn() {
            return name_cn;
        }

        public void setName_cn(String name_cn) {
            this.name_cn = name_cn;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getOpen_id() {
            return open_id;
        }

        public void setOpen_id(String open_id) {
            this.open_id = open_id;
        }

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }
    }

}
