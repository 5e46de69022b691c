/*
 * Adds no fields to SortModel; it is a separate type for the store picker list.
 */
package app.lorvoza.com.saas.lib_base.jsbean;

import app.lorvoza.com.saas.lib_base.widget.sortlistview.SortModel;

/**
 * One store (or menu entry) of the page's ui.storePicker list, as the page sends it and as the
 * picked entry goes back: id, name and the pinyin fields the picker sorts and searches on.
 */
public class DashMenuItem extends SortModel {
    private static final long serialVersionUID = 1L;
}
