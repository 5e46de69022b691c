/*
 * Hosts ChoseCompanyFragment in a plain container and turns the intent into the fragment's
 * arguments. buildArguments resolves the company to enter straight away, and onActivityResult
 * passes on results of requests started on the activity.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_company.R;

import unnamed.ChannelHelper;
import unnamed.FragmentUtil;

/**
 * The company chooser (route /module_company/activity_chose_company): hosts
 * {@link ChoseCompanyFragment}, which reads everything it is started with from its arguments.
 * The activity's extras ("logintype", "entrance" ...) become those arguments. A company to enter
 * straight away comes in two ways: {@link ChannelHelper#EXTRA_PORTAL} when another joined company
 * is picked in the change-company list, {@link ChannelHelper#COMPANY_ID_KEY} when a company link
 * or desktop shortcut opened the app. Either is handed to the fragment as
 * {@link ChannelHelper#ARG_PORTAL}, which makes it log into that company without showing the list.
 */
public class ChoseCompanyActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        // Single container layout that the fragment is added into.
        return R.layout.fragment_container;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has restored the fragment with its arguments.
        if (getChoseCompanyFragment() == null) {
            // Arguments are set before the fragment is added, so it finds them when it first
            // starts.
            ChoseCompanyFragment fragment = ChoseCompanyFragment.newInstance();
            fragment.setArguments(buildArguments(getIntent()));
            FragmentUtil.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
        }
    }

    /**
     * The activity itself has no presenter to set up.
     */
    @Override
    public void initPresenter() {

    }

    /**
     * The intent's extras plus the portal to enter under ARG_PORTAL. The fragment reads its
     * arguments unconditionally, so they are never null.
     */
    static Bundle buildArguments(Intent intent) {
        Bundle arguments = new Bundle();
        // Extras are copied, so a missing intent or missing extras still gives an empty bundle.
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            arguments.putAll(extras);
        }
        // Precedence: an ARG_PORTAL already given stays, then EXTRA_PORTAL, then COMPANY_ID_KEY.
        // For example, extras with an empty EXTRA_PORTAL and COMPANY_ID_KEY "c1" give ARG_PORTAL
        // "c1".
        if (TextUtils.isEmpty(arguments.getString(ChannelHelper.ARG_PORTAL))) {
            String portal = arguments.getString(ChannelHelper.EXTRA_PORTAL);
            if (TextUtils.isEmpty(portal)) {
                portal = arguments.getString(ChannelHelper.COMPANY_ID_KEY);
            }
            // When no portal is found, ARG_PORTAL stays unset and the fragment shows the list.
            if (!TextUtils.isEmpty(portal)) {
                arguments.putString(ChannelHelper.ARG_PORTAL, portal);
            }
        }
        return arguments;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The join confirmation (JoinCompanyActivity, JoinTopsportsActivity) is started on this
        // activity, so its result is handed on to the fragment. Requests the fragment started
        // itself carry its index in the high bits and were delivered to it already.
        if ((requestCode >> 16) == 0) {
            ChoseCompanyFragment fragment = getChoseCompanyFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private ChoseCompanyFragment getChoseCompanyFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A missing fragment or one of another type gives null.
        return fragment instanceof ChoseCompanyFragment ? (ChoseCompanyFragment) fragment : null;
    }
}
