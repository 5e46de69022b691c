/*
 * Builds an explicit intent for a target activity and starts it from the calling activity. The
 * intent carries the project id, its name, the user's role, the organisation and the one-card flag
 * under the public key constants. The target reads the same constants, so a key renamed here must
 * also be renamed where the extras are read.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a project screen of the main app for another module (through
 * IMainAppProjectService.startProjectActivity): the target activity gets the project's values as
 * intent extras under the keys below.
 */
public final class ProjectLauncher {

    /** Extra: the project (module) id. */
    public static final String EXTRA_MODULE = "module";
    /** Extra: the project's display name. */
    public static final String EXTRA_MODULE_NAME = "module_name";
    /** Extra: the user's role in the project. */
    public static final String EXTRA_ROLE = "role";
    /** Extra: the organisation the project belongs to. */
    public static final String EXTRA_ORG_ID = "org_id";
    /** Extra (int): the one-card flag of the project. */
    public static final String EXTRA_ONECARD = "onecard";

    private ProjectLauncher() {
    }

    /**
     * Starts {@code target} from {@code current} with the given values as extras (a null value
     * is put as a null extra; the target decides what it needs).
     */
    public static void launch(Activity current, Class<? extends Activity> target, String module,
                              String moduleName, String role, String orgId, int onecard) {
        // The current activity is the starting context, so no new-task flag is needed.
        Intent intent = new Intent(current, target);
        intent.putExtra(EXTRA_MODULE, module);
        intent.putExtra(EXTRA_MODULE_NAME, moduleName);
        intent.putExtra(EXTRA_ROLE, role);
        intent.putExtra(EXTRA_ORG_ID, orgId);
        // Stored as an int extra, so the target must read it with getIntExtra; reading it as a
        // string gives null.
        intent.putExtra(EXTRA_ONECARD, onecard);
        current.startActivity(intent);
    }
}
