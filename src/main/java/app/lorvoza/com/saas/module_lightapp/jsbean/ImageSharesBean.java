/*
 * Wraps the image address in a nested content object, so the request's content is an object rather
 * than text; the type and targets come from SharesBean.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Image share (type 1): content.url is the image, a web address or a local path.
 */
public class ImageSharesBean extends SharesBean {

    private ImageContent content;

    public ImageContent getContent() {
        return content;
    }

    public void setContent(ImageContent content) {
        this.content = content;
    }

    /** Content of an image share. */
    public static class ImageContent implements Serializable {
        /**
         * The only field of the content; nothing here tells a web address from a local path.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
