/*
 * Its four fields match those of WebSharesBean.WebContent, except that desc is named content here.
 * They sit beside the inherited type and platforms instead of inside a nested object.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

/**
 * The older, flat share request: the fields sit beside the type, and content is the text itself
 * (the newer requests carry a content object, which makes parsing into this class fail; the
 * more menu then falls back to the typed beans).
 */
public class Share extends SharesBean {

    private String url;
    private String title;
    /**
     * Plain text, not an object, so this field decides which request shape the class accepts.
     */
    private String content;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }
}
