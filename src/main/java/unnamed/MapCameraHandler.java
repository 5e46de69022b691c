/*
 * Handles the map camera settling on the choose-location screen, and bindCameraListener must run
 * first. It registers this handler and, when the needle image is visible, creates the bounce
 * animator. When a move ends without a POI tap, the list goes back to the first row, paging is
 * cleared and the map area gets weight 4. Unless ismUserLocation is set, the new camera centre
 * also starts a fresh POI search. A move caused by a POI tap only clears that flag.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_lightapp.chooseLocation.activity.ChooseLocationActivity;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapCameraHandler extends BaseMapListener {
    private ChooseLocationActivity activity;

    public MapCameraHandler(BaseActivity activity) {
        super(activity);
        this.activity =  (ChooseLocationActivity) activity;
    }

    public void bindCameraListener() {
        activity.getaMap().setOnCameraChangeListener(this);
        // The animator is created only when the needle is visible.
        if (activity.getIvLocationNeedle().getVisibility() == View.VISIBLE) {
            //添加一个上下晃动的动画
            activity.setLocationArrowAnimator(ObjectAnimator.ofFloat(activity.getIvLocationNeedle(), "TranslationY",
                    activity.getIvLocationNeedle().getTranslationY(), -50, activity.getIvLocationNeedle().getTranslationY()));
            activity.getLocationArrowAnimator().setDuration(300);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Visibility is tested first, so the animator getter is reached only when the needle is
        // visible, the same condition under which bindCameraListener created it.
        if (activity.getIvLocationNeedle().getVisibility() == View.VISIBLE && !activity.getLocationArrowAnimator().isRunning()) {
            activity.getLocationArrowAnimator().start();
        }
        if (!activity.isClickPoisItem()) {
            activity.getChooseLocationAdapter().setSelectedPosition(0);
            activity.getChooseLocationAdapter().setCurrentDeselected(false);
            activity.getChooseLocationAdapter().notifyDataSetChanged();
            ScrollHelper.getInstance().scrollToPosition(activity.getRvLocationDetails(), 0);
            activity.setLoaded(false);
            resizeMapView();
            if (!activity.ismUserLocation()) {
                LatLng target = cameraPosition.target;
                activity.setLatitude(target.latitude);
                activity.setLongitude(target.longitude);
                new PoiSearchPresenter(activity).refresh();
            }
        } else {
            // MapMoveHelper sets this flag just before moving the camera, so the move it causes
            // skips the reset and search once.
            activity.setClickPoisItem(false);
        }
    }

    private void resizeMapView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.getRlMapView().getLayoutParams();
        params.weight = 4F;
        activity.getRlMapView().setLayoutParams(params);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        super.onTouch(motionEvent);
    }
}
