/*
 * Contract that a module's service implements so other modules can look it up; it receives a
 * Context once, through init.
 */
package unnamed;

import android.content.Context;

/**
 * A module's service that other modules reach through {@link RouteNavigator#getService(Class)};
 * init runs once, when the service is first asked for.
 */
public interface IModuleService {
    void init(Context context);
}
