/*
 * Does not extend ResultBean, so this event payload carries no status fields, only image, which
 * stays null until set.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * Payload of the data.collectData event sent to the page, e.g. the address of an image the user saved
 * from the image preview.
 */
public class DataCollectDataBean implements Serializable {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
