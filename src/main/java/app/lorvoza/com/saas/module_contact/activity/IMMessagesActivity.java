/*
 * Hosts RecentContactsFragment in the container view, passing the launching Intent's extras plus a
 * "flag" boolean set to true, and rebuilds the fragment from the new extras whenever a new Intent
 * arrives.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_contact.R;

import com.netease.uikit.recent.RecentContactsFragment;

public class IMMessagesActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, IMMessagesActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_immessages;
    }

    /**
     * Creates a Bundle when the Intent has no extras, so the flag can always be set.
     */
    private void setContainer() {
        Bundle bundle = getIntent().getExtras();
        RecentContactsFragment fragment = new RecentContactsFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("flag", true);
        fragment.setArguments(bundle);
        // replace drops any earlier fragment, and commitAllowingStateLoss lets the commit go
        // through even after state has been saved, as can happen when onNewIntent runs.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before setContainer so the fragment gets the new extras rather than
        // those from creation.
        setIntent(intent);
        setContainer();
    }
}
