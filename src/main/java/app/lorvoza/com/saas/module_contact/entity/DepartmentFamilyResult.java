/*
 * Carries two int arrays, ancester and descendant. The getters return the stored arrays
 * themselves, so a caller's edits to them change this object.
 */
package app.lorvoza.com.saas.module_contact.entity;

import app.lorvoza.com.saas.lib_base.entity.BaseItem;

public class DepartmentFamilyResult extends BaseItem {
    int[] ancester;

    int[] descendant;

    public int[] getAncester() {
        return ancester;
    }

    public void setAncester(int[] ancester) {
        this.ancester = ancester;
    }

    public int[] getDescendant() {
        return descendant;
    }

    public void setDescendant(int[] descendant) {
        this.descendant = descendant;
    }
}
