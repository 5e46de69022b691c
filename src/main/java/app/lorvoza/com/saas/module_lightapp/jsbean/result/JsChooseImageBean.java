/*
 * Answers an image pick with the envelope plus a res that is a plain list of strings rather than a
 * nested body object.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.util.List;

/**
 * Answer of ui.chooseImage: the page-side addresses (https://resource/img/...) of the chosen images;
 * the web view serves them from the files they stand for.
 */
public class JsChooseImageBean extends ResultBean {

    /**
     * Null until setRes is called. The list is kept as given.
     */
    private List<String> res;

    public List<String> getRes() {
        return res;
    }

    public void setRes(List<String> res) {
        this.res = res;
    }
}
