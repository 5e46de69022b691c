/*
 * Result bean whose res is an int array, null until setRes assigns one.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class FieldChoseBean extends ResultBean {

    int[] res;

    public int[] getRes() {
        return res;
    }

    public void setRes(int[] res) {
        this.res = res;
    }

}
