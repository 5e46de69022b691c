/*
 * Reuses the web link content by extending WebSharesBean.WebContent, so a mini program share also
 * carries url, title, desc and thumbImage; the inherited url is the fallback page.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

/**
 * WeChat mini program share (type 3): the program (userName, its original id) and page path,
 * with a fallback web url for clients that cannot open mini programs.
 */
public class MiniAppSharesBean extends SharesBean {

    private MiniAppContent content;

    public MiniAppContent getContent() {
        return content;
    }

    public void setContent(MiniAppContent content) {
        this.content = content;
    }

    /** Content of a mini program share: the web link's fields and the program's. */
    public static class MiniAppContent extends WebSharesBean.WebContent {
        /**
         * The page inside the program, separate from the inherited url, which is a web address.
         */
        private String path;
        /**
         * The program's original id, not a person's name.
         */
        private String userName;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
