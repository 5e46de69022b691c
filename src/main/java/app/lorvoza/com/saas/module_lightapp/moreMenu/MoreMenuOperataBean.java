/*
 * Describes one bottom operation item of the more menu: an id, an icon resource id and a display
 * name, all set by the constructor and changeable through setters. It implements Serializable, and
 * its int and String fields serialize with it.
 */
package app.lorvoza.com.saas.module_lightapp.moreMenu;

import java.io.Serializable;

/**
 * @description:底部操作类型菜单bean
 */

public class MoreMenuOperataBean implements Serializable{
    public int getOperateId() {
        return operateId;
    }

    //菜单项ID
    private int operateId;

    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }

    public int getOperateIconResId() {
        return operateIconResId;
    }

    public void setOperateIconResId(int operateIconResId) {
        this.operateIconResId = operateIconResId;
    }

    public String getOperateName() {
        return operateName;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    //操作项图标RES
    private int operateIconResId;
    //操作项名称
    private String operateName;

    /**
     * No no-arg constructor exists, so every item is created with all three values at once.
     */
    public MoreMenuOperataBean(int operateId, int operateIconResId, String operateName) {
        this.operateId = operateId;
        this.operateIconResId = operateIconResId;
        this.operateName = operateName;
    }
}
