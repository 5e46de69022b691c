/*
 * Shows a full-screen ad from an AdConfigBean passed in the launch Intent. It displays the logo
 * image and counts down from the configured startup time once per second on a Handler. When the
 * count drops below 1, or the button is tapped while jump_button is enabled, it cancels the
 * pending tick, calls AdManager's skip and finishes. The button text shows the remaining seconds,
 * with a skip label when skipping is allowed.
 */
package app.lorvoza.com.saas.module_company.adactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.module_company.R;
import app.lorvoza.com.saas.module_company.chosecompany.AdConfigBean;

import butterknife.BindView;

import unnamed.AdManager;
import unnamed.ImageLoaderUtil;

public class AdActivity extends BaseActivity1 {


    @BindView(R.id.tv_save)
    ImageView image;

    @BindView(R.id.button)
    Button button;

    /**
     * The Intent extra key under which start puts the AdConfigBean and onCreate reads it back.
     */
    public static String DATA = "data";

    private Handler handler = new Handler();

    /**
     * Seconds left. It is seeded from the config in onCreate, and each tick lowers it before it is
     * shown.
     */
    private int time;

    public static void start(Context context, AdConfigBean adConfigBean) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra(DATA, adConfigBean);
        context.startActivity(intent);
    }

    /**
     * The first run comes at once from handler.post, so the first value shown is already one less
     * than the configured time. For example, a time of 3 shows 2s, then 1s one second later, and
     * finishes on the third tick. A time of 1 or less finishes on the first tick.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time = time - 1;
            if (time < 1) {
                handler.removeCallbacks(runnable);
                AdManager.getInstance().skip();
                finish();
            } else {
                update();
                handler.postDelayed(this, 1000);
            }


        }
    };

    private AdConfigBean adConfigBean;


    @Override
    public int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    public boolean enableSliding() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adConfigBean = (AdConfigBean) getIntent().getSerializableExtra(DATA);

        time = adConfigBean.getResult().getStartup_page_time();

        ImageLoaderUtil.display(image, adConfigBean.getResult().getLogo(), R.drawable.splash_bg);

        // Without jump_button the button gets no click listener, so the ad can only end by the
        // countdown.
        if (adConfigBean.getResult().isJump_button()) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.removeCallbacks(runnable);
                    AdManager.getInstance().skip();
                    finish();

                }
            });
        }

        handler.post(runnable);

    }

    private void update() {
        if (adConfigBean.getResult().isJump_button()) {
            button.setText("跳过(" + time + "s)");
        }else {
            button.setText(time+"s");
        }
    }


}
