/*
 * One entry of SetToolbarBean.items. Only title has a setter, so the two icon addresses keep what
 * the request gave, and either may be null.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * One bottom tab: its title and the icon addresses for the normal and the checked state.
 */
public class SetToolbarItem implements Serializable {

    private String title;
    private String normalImage;
    private String selectedImage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public String getSelectedImage() {
        return selectedImage;
    }
}
