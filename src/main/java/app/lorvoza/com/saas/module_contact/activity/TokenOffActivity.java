/*
 * Clears the stored company session as soon as it is created, then calls one of two
 * ActivityExitHelper exits chosen by AppConfig.isExtendedBuild(), and shows a message with a
 * button. The button repeats the same choice through goHome or goLogin, and back presses and
 * sliding are turned off, so the button is the screen's own way out.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_contact.R;

import unnamed.ActivityExitHelper;
import unnamed.AppConfig;
import unnamed.SpUtils;

public class TokenOffActivity extends BaseActivity {
    /**
     * Intent key for the optional message text.
     */
    private static String CONTENT = "content";

    public static void start(Context context) {
        Intent intent = new Intent(context, TokenOffActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as
        // the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void start(Context context, String tokenTips) {
        Intent intent = new Intent(context, TokenOffActivity.class);
        intent.putExtra(CONTENT, tokenTips);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpUtils.clearCompanySession();
        if (AppConfig.isExtendedBuild()) {
            ActivityExitHelper.exitToHome();
        } else {
            ActivityExitHelper.exitToLogin();
        }
        TextView contentView = (TextView) findViewById(R.id.content);
        // Only a non-empty message replaces the text; a missing or empty extra keeps the layout's
        // own text.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(CONTENT))) {
            contentView.setText(getIntent().getStringExtra(CONTENT));
        }
        ((Button) findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branch as onCreate: extended builds go home, others to login.
                if (AppConfig.isExtendedBuild()) {
                    ActivityExitHelper.goHome();
                } else {
                    ActivityExitHelper.goLogin();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_token_off;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public boolean enableSliding() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
