/*
 * Nests the link in a WebContent object. MiniAppSharesBean.MiniAppContent extends WebContent, so
 * any field added or renamed here also changes mini program shares.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Web link share (type 2): the page url with its title, description and thumbnail.
 */
public class WebSharesBean extends SharesBean {

    private WebContent content;

    public WebContent getContent() {
        return content;
    }

    public void setContent(WebContent content) {
        this.content = content;
    }

    /** Content of a web link share. */
    public static class WebContent implements Serializable {
        private String url;
        private String title;
        /**
         * Has a getter only, so the description keeps what the request gave, while title and
         * thumbImage can be changed after reading.
         */
        private String desc;
        /**
         * The thumbnail address as given; nothing here loads or checks it.
         */
        private String thumbImage;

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
    }
}
