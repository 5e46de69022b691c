/*
 * Only title can be changed after the request is read; the other five fields have getters alone
 * and keep what the request gave.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Request of media.playVideo: the video address, title and cover image, whether it loops and
 * starts by itself, and direction (0 portrait, 1 landscape, 2 by the video's own shape).
 */
public class MediaPlayVideoBean implements Serializable {

    private String videoUrl;
    private String title;
    private String poster;
    private boolean loop;
    private boolean autoPlay;
    /**
     * An absent direction stays 0, which means portrait; values other than 0, 1 and 2 get no
     * meaning here.
     */
    private int direction;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public int getDirection() {
        return direction;
    }
}
