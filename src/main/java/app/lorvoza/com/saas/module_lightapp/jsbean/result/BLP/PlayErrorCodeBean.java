/*
 * Extends the error data nested inside ErrorCodeBean with a playState string, so an error result
 * for playback can also carry the play state.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result.BLP;

import app.lorvoza.com.saas.module_lightapp.jsbean.result.ErrorCodeBean;

public class PlayErrorCodeBean extends ErrorCodeBean.ErrorCodeRes.ErrorCodeData {
    private String playState;

    public String getPlayState() {
        return playState;
    }

    public void setPlayState(String playState) {
        this.playState = playState;
    }
}
