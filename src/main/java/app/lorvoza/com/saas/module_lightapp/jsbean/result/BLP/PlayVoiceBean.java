/*
 * Models a voice-playback result as ResultBean plus res, whose nested data is a PlayVoiceDataBean
 * holding the play state. Reading the state goes through getRes().getData().getPlayState(), and
 * each level that was never set returns null.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result.BLP;

import app.lorvoza.com.saas.module_lightapp.jsbean.result.ResultBean;

public class PlayVoiceBean extends ResultBean{

    private PlayVoiceResBean res;

    public PlayVoiceResBean getRes() {
        return res;
    }

    public void setRes(PlayVoiceResBean res) {
        this.res = res;
    }

    public static class PlayVoiceResBean{
        PlayVoiceDataBean data;

        public PlayVoiceDataBean getData() {
            return data;
        }

        public void setData(PlayVoiceDataBean data) {
            this.data = data;
        }
    }
}
