/*
 * Holds the playState string of a voice-playback result, which is set and read through plain
 * accessors.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result.BLP;

public class PlayVoiceDataBean {
    private String playState;

    public String getPlayState() {
        return playState;
    }

    public void setPlayState(String playState) {
        this.playState = playState;
    }
}
