/*
 * Neither field has a default of its own. An absent mask stays false, so the page behind stays
 * usable unless the request asks otherwise, and absent content stays null.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Request of ui.showLoading: the text under the spinner and whether the page behind is blocked.
 */
public class Loading implements Serializable {

    private String content;
    private boolean mask;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isMask() {
        return mask;
    }

    public void setMask(boolean mask) {
        this.mask = mask;
    }
}
