/*
 * Holds the about answer. BaseBean carries the result code and error message; the nested
 * ResultBean holds the app's details, all as plain strings. Only name and logo can be changed once
 * the answer is read. Author, summary, version and the two update fields have getters only, so
 * they keep whatever the answer held.
 */
package app.lorvoza.com.saas.module_lightapp.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

/**
 * Answer of the light app "about" request: the app's name, logo, author, summary and current
 * version, with the time and notes of its last update.
 */
public class LightAppAboutInfoBean extends BaseBean {

    /**
     * Null until an answer sets it.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /** The app's details. */
    public static class ResultBean {
        private String name;
        private String logo;
        private String author;
        private String summary;
        private String version;
        /**
         * Kept as text; no date parsing happens here.
         */
        private String update_time;
        private String update_content;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getAuthor() {
            return author;
        }

        public String getSummary() {
            return summary;
        }

        public String getVersion() {
            return version;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getUpdate_content() {
            return update_content;
        }
    }
}
