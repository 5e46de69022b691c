/*
 * Base screen that wraps itself in a SlidingLayout so the page can be closed by sliding, unless
 * enableSliding returns false. The layout is created and bound in onCreate right after super, and
 * it reports closing through onClose, which does nothing here.
 */
package app.lorvoza.com.saas.lib_base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import app.lorvoza.com.saas.lib_base.widget.SlidingLayout;

/**
 * 支持滑动关闭页面。
 * 禁止页面滑动关闭，可以重写
 * <p>
 * protected boolean enableSliding() {
 * return false;
 * }
 */
public abstract class SlidingActivity extends FragmentActivity implements SlidingLayout.CloseActivity {

    /**
     * Stays null when enableSliding returns false.
     */
    SlidingLayout rootView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        if (enableSliding()) {
            //super.onCreate调用之后调用,setContentView之前调用
            rootView = new SlidingLayout(this);
            rootView.setClosActivity(this);
            rootView.bindActivity(this);

        }

    }


    public void setEnableSliding(final boolean enable) {
        // The listener consumes every touch when enable is false, which blocks the slide gesture;
        // when enable is true it lets touches through to the layout.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enable;
            }
        });
    }

    @Override
    public void onClose() {

    }

    /**
     * Read only once, in onCreate, so it has to return a fixed value.
     */
    protected boolean enableSliding() {
        return true;
    }

    public SlidingLayout getSlidingLayout() {
        return rootView;
    }

}
