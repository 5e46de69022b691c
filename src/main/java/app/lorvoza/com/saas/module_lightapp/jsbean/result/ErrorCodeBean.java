/*
 * Result bean whose res is the nested ErrorCodeRes, pairing an integer error code with an
 * ErrorCodeData; its fields are private, so all access goes through the accessors.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class ErrorCodeBean extends ResultBean {

    private ErrorCodeRes res;

    public ErrorCodeRes getRes() {
        return res;
    }

    public void setRes(ErrorCodeRes res) {
        this.res = res;
    }

    public static class ErrorCodeRes {

        private int errorcode;

        private ErrorCodeData data;

        public int getErrorcode() {
            return errorcode;
        }

        public void setErrorcode(int errorcode) {
            this.errorcode = errorcode;
        }

        public ErrorCodeData getData() {
            return data;
        }

        public void setData(ErrorCodeData data) {
            this.data = data;
        }

        /**
         * Declares no fields, so data conveys nothing beyond whether it is null.
         */
        public static class ErrorCodeData {

        }

    }
}
