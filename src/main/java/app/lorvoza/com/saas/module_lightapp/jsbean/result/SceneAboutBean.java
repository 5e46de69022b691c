/*
 * Answers the page's question about where it is running. It carries the shared err and msg
 * envelope plus a res body with two id-and-name pairs, one for the scene and one for the light
 * app. The nested classes give the JSON shape res.scene and res.lightapp.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * Answer of open.sceneAbout: the current scene and the light app asking.
 */
public class SceneAboutBean extends ResultBean {

    private ResBean res;

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * Body: scene and light app.
     */
    public static class ResBean implements Serializable {

        /**
         * The two parts are independent fields, so either may be null if only the other was set.
         */
        private SceneBean scene;
        private LightappBean lightapp;

        public SceneBean getScene() {
            return scene;
        }

        public void setScene(SceneBean scene) {
            this.scene = scene;
        }

        public LightappBean getLightapp() {
            return lightapp;
        }

        public void setLightapp(LightappBean lightapp) {
            this.lightapp = lightapp;
        }

        /**
         * The user's current scene.
         */
        public static class SceneBean implements Serializable {

            /**
             * Kept as text, so ids pass through without numeric conversion.
             */
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * The light app showing the page.
         */
        public static class LightappBean implements Serializable {

            /**
             * Same id-and-name shape as SceneBean but a separate type, so the two cannot be
             * swapped when setting the body.
             */
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
