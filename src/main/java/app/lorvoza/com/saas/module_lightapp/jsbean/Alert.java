/*
 * Serializable holder of the three texts for a one-button message box, with no logic beyond its
 * getters and setters.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Request of ui.alert: a message box with one button; the button text is sent back when tapped.
 */
public class Alert implements Serializable {

    /**
     * Any text left unset stays null, because nothing here supplies a default.
     */
    private String title;
    private String content;
    private String buttonText;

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

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
