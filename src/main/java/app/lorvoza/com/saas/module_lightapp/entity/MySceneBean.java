/*
 * Holds the scene list answer: BaseBean carries the result code, result the scenes. scene_id has
 * no setter, so ids come only from parsed data. name and selected can be changed, for example to
 * move the selected mark to a newly chosen scene.
 */
package app.lorvoza.com.saas.module_lightapp.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import java.util.List;

/**
 * Answer of the scene list request: every scene the user may switch the workbench to, the
 * current one marked {@code selected}.
 */
public class MySceneBean extends BaseBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One scene. Stored as JSON as the current scene once chosen, where it is read back as a
     * workbench scene (scene_id and name).
     */
    public static class ResultBean {

        private int scene_id;
        private String name;
        /** Whether this is the user's current scene. */
        private boolean selected;

        public int getScene_id() {
            return scene_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Named getSelected rather than isSelected; callers and any name-based mapping use this
         * form.
         */
        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
