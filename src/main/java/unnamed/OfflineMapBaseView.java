/*
 * Base for screens shown inside the offline map activity: subclasses build, bind and refresh their
 * views, and use these helpers to show a screen and convert dp to pixels.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.offlinemap.OfflineMapActivity;

public abstract class OfflineMapBaseView {
    protected OfflineMapActivity activity = null;

    public final void setActivity(OfflineMapActivity activity) {
        this.activity = activity;
    }

    abstract public void setup();
    abstract public void bindView(View view);
    abstract public void refresh();
    abstract public RelativeLayout createLayout();

    public boolean canGoBack() {
        return true;
    }

    final public void showScreen() {
        // setActivity must be called first, or this dereferences null.
        activity.showScr();
    }

    final public int dpToPx(float dpValue) {
        if (activity != null) {
            // With densityDpi 480 the scale is 480 / 160 = 3, so 10 dp gives 30.5, which truncates
            // to 30; without an activity the dp value is just truncated.
            final float scale = activity.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
            return (int) (dpValue * scale + 0.5f);
        }

        return (int) dpValue;
    }
}
