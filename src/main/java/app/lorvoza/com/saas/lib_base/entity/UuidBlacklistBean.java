/*
 * Wraps the platform config answer. Callers read getResult().getUuid() and must handle result
 * being null.
 */
package app.lorvoza.com.saas.lib_base.entity;

/**
 * Answer of the platform config request made with the device's uuid: the uuid the device is to
 * use, which is its own unless that one is missing or shared by many devices (blacklisted).
 */
public class UuidBlacklistBean extends BaseBean {

    ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /** The result payload. */
    public static class ResultBean extends BaseData {

        /** The uuid the device is to store and send from now on. */
        String uuid;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
