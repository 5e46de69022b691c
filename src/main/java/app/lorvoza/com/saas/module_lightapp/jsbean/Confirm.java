/*
 * Serializable holder of a title, a message and the labels of two buttons, filled and read only
 * through its accessors.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Request of ui.confirm: a message box with a cancel (answer 0) and a confirm (answer 1) button.
 */
public class Confirm implements Serializable {

    /**
     * Unset texts stay null.
     */
    private String title;
    private String content;
    /**
     * Both button labels are plain text. The answer a tap yields is fixed by the button's role,
     * not by these strings.
     */
    private String cancelButtonText;
    private String confirmButtonText;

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

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public String getConfirmButtonText() {
        return confirmButtonText;
    }

    public void setConfirmButtonText(String confirmButtonText) {
        this.confirmButtonText = confirmButtonText;
    }
}
