package unnamed;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One tab of the main screen's tab bar ({@link com.flyco.tablayout.CommonTabLayout}): its title
 * and its selected and unselected icons. MainActivity makes one per tab, each reading its entry
 * from the tab lists, so this class only ties the tab data to the tab bar's entity type.
 */
public abstract class TabEntity implements CustomTabEntity {
}
