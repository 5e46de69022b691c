/*
 * Returns a login token to the page inside the shared err and msg envelope, with the token held in
 * a res body.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * Answer of open.login: the light app's login token (jwt) for the current user.
 */
public class OpenLoginBean extends ResultBean {

    private ResBean res;

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * Body: jwt is the light app access token.
     */
    public static class ResBean implements Serializable {

        /**
         * Null until setJwt is called. The bean does not check the token's format.
         */
        private String jwt;

        public String getJwt() {
            return jwt;
        }

        public void setJwt(String jwt) {
            this.jwt = jwt;
        }
    }
}
