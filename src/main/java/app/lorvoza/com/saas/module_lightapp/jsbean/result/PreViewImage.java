/*
 * Describes one image a page wants to preview, as a single address string.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * One image of a ui.previewImage request.
 */
public class PreViewImage implements Serializable {

    /** Web address, or a https://resource/img/... address of a local image. */
    private String url;

    /**
     * Returns the address as set, with no check of which kind it is.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
