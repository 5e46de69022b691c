/*
 * Contract for shareable content: serialize to a Bundle and validate fields.
 */
package unnamed;

import android.os.Bundle;

public interface MediaObject {

    public Bundle toBundle();

    public boolean checkArgs();
}
