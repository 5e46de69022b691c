package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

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

    /** Content of a mini program share. */
    public static class MiniAppContent implements Serializable {
        private String url;
        private String title;
        private String desc;
        private String thumbImage;
        private String path;
        private String userName;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public String getThumbImage() {
            return thumbImage;
        }

        public void setThumbImage(String thumbImage) {
            this.thumbImage = thumbImage;
        }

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
