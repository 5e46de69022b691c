/*
 * Result bean whose private res is the nested PdfResult, which holds one readed flag.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class PdfResultBean extends ResultBean {

    private PdfResult res;

    public PdfResult getRes() {
        return res;
    }

    public void setRes(PdfResult res) {
        this.res = res;
    }

    /**
     * Nested static type holding one boolean, false until setReaded is called.
     */
    public static class PdfResult {
        boolean readed;

        public boolean isReaded() {
            return readed;
        }

        public void setReaded(boolean readed) {
            this.readed = readed;
        }
    }

}
