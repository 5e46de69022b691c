/*
 * Serializable request holding a list of images and an integer current value, both stored exactly
 * as given.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;
import java.util.ArrayList;

public class PreViewImageBean implements Serializable {

    /**
     * Primitive int, zero until setCurrent is called, while images stays null until setImages.
     */
    int current;
    ArrayList<PreViewImage> images;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public ArrayList<PreViewImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<PreViewImage> images) {
        this.images = images;
    }

}
