/*
 * Wraps the text in a content object whose only field is title, so the text to share is read from
 * content.title; the type and targets come from SharesBean.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Text share (type 0): content.title is the text.
 */
public class TextSharesBean extends SharesBean {

    private TextContent content;

    public TextContent getContent() {
        return content;
    }

    public void setContent(TextContent content) {
        this.content = content;
    }

    /** Content of a text share. */
    public static class TextContent implements Serializable {
        /**
         * Holds the whole text to share, not a heading.
         */
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
