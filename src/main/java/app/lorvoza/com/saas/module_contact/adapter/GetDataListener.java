/*
 * Receives a clicked department checkbox with the department's id and name.
 */
package app.lorvoza.com.saas.module_contact.adapter;

import android.widget.CheckBox;

public interface GetDataListener {
    void getData(int id, String title, CheckBox checkBox);
}
