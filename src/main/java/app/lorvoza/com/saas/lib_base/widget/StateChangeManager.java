/*
 * Combines boolean states from several sources, keyed by the reporting object, and passes the
 * listener true only when every recorded state is true.
 */
package app.lorvoza.com.saas.lib_base.widget;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StateChangeManager {
    Map<Object, Boolean> map = new HashMap<>();
    ChangeListener changeListener;
    int count = 0;

    public StateChangeManager(int count, ChangeListener changeListener) {
        this.count = count;
        this.changeListener = changeListener;
    }

    public void stateChange(Object object, Boolean aBoolean) {
        // A repeat report from the same object replaces its entry, so the map size counts distinct
        // sources.
        map.put(object, aBoolean);
        // No callback fires until count sources have reported; with count 2, one true gives
        // nothing, a second true gives onChange(true), and either source going false gives
        // onChange(false).
        if (map.size() >= count) {
            Iterator<Boolean> iterator = map.values().iterator();
            boolean isChange = true;
            while (iterator.hasNext()) {
                Boolean next = iterator.next();
                if (!isChange || !next) {
                    isChange = false;
                }
            }
            changeListener.onChange(isChange);
        }
    }
}
