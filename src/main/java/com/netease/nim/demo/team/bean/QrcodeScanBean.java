/*
 * Response body for a scanned group QR code. The payload sits in the nested QrcodeData, which
 * carries the group code and its expiry date as plain strings.
 */
package com.netease.nim.demo.team.bean;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

public class QrcodeScanBean extends BaseBean {

    QrcodeData result;

    public QrcodeData getResult() {
        return result;
    }

    public void setResult(QrcodeData data) {
        this.result = data;
    }

    /**
     * Both fields stay null until set or filled in, and nothing here checks or parses the date.
     */
    public static class QrcodeData {
        String expire_date;
        String group_code;

        public String getGroup_code() {
            return group_code;
        }

        public void setGroup_code(String t) {
            this.group_code = t;
        }

        public String getExpire_date() {
            return expire_date;
        }

        public void setExpire_date(String d) {
            this.expire_date = d;
        }
    }
}
