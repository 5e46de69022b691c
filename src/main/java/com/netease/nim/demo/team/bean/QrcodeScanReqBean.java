/*
 * Response body that carries the group invitation behind a QR code. QrcodeReqData names the group
 * id and the expiry date, and links to an Inviter. The Inviter gives the inviting account id and a
 * display name.
 */
package com.netease.nim.demo.team.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class QrcodeScanReqBean extends BaseBean {

    QrcodeReqData result;

    public QrcodeReqData getResult() {
        return result;
    }

    public void setResult(QrcodeReqData data) {
        this.result = data;
    }

    /**
     * Unlike QrcodeScanBean's data, this identifies the group by id rather than code. It can hold
     * no inviter, so getInviter may return null.
     */
    public static class QrcodeReqData {
        String group_id;
        String expire_date;
        Inviter inviter;

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String t) {
            this.group_id = t;
        }

        public String getExpire_date() {
            return expire_date;
        }

        public void setExpire_date(String d) {
            this.expire_date = d;
        }

        public Inviter getInviter() {
            return inviter;
        }

        public void setInviter(Inviter i) {
            this.inviter = i;
        }
    }

    /**
     * This is a static nested class, so it can be created without a QrcodeScanReqBean instance.
     */
    public static class Inviter {
        String accid;
        String name_cn;

        public String getName_cn() {
            return name_cn;
        }

        public void setName_cn(String t) {
            this.name_cn = t;
        }

        public String getAccid() {
            return accid;
        }

        public void setAccid(String d) {
            this.accid = d;
        }
    }
}
