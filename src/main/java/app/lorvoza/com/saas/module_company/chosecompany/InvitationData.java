/*
 * Holds the invitation attached to a company the user has not joined. It pairs the invitee name
 * with a list of extra label and value lines, in server order.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import app.lorvoza.com.saas.lib_base.entity.BaseData;

import java.io.Serializable;
import java.util.List;

/**
 * The invitation attached to a company the user has not joined: the name the user is invited
 * under, and extra key/value lines (employee number, department ...) that the confirm screen of
 * regional builds lists for the user to check.
 */
public class InvitationData extends BaseData {

    String invitee;
    /**
     * May be null or empty when the invitation carries no extra lines.
     */
    List<ExtBean> ext;

    public String getInvitee() {
        return invitee;
    }

    public List<ExtBean> getExt() {
        return ext;
    }

    /**
     * One line of the invitation's extra data: a label k and its value v.
     */
    public static class ExtBean implements Serializable {

        String k;
        String v;

        public String getK() {
            return k;
        }

        public String getV() {
            return v;
        }
    }
}
