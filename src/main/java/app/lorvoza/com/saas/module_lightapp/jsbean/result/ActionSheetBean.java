/*
 * Result bean whose res payload is an ActionSheetItem, null until setRes is called.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class ActionSheetBean extends ResultBean {

    ActionSheetItem res;

    public ActionSheetItem getRes() {
        return res;
    }

    public void setRes(ActionSheetItem res) {
        this.res = res;
    }

}
