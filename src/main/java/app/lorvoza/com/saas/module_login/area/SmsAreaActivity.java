/*
 * Hosts the area picker screen and gives callers a one-line way to open it for a result. The
 * hosted fragment sets the result and finishes this activity, so the activity itself only supplies
 * the container.
 */
package app.lorvoza.com.saas.module_login.area;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_login.R;

import unnamed.FragmentUtil;

/**
 * Lets the user pick the phone area an SMS code goes to; hosts {@link SmsAreaFragment}. The pick
 * comes back with {@link #START_FOR_RESULT_CODE} as both request and result code, and the area
 * code and number length under {@link SmsAreaFragment#AREA_CODE} and
 * {@link SmsAreaFragment#AREA_NUM_LEN}.
 */
public class SmsAreaActivity extends BaseActivity {

    /**
     * Fits in the lower 16 bits, which FragmentActivity requires of request codes it starts
     * itself.
     */
    public static final int START_FOR_RESULT_CODE = 0x2301;

    /**
     * Starts the picker on the given activity, not on a fragment, so the result arrives at that
     * activity's onActivityResult.
     */
    public static void startForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SmsAreaActivity.class), START_FOR_RESULT_CODE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_container;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips adding when the fragment manager has already restored a fragment after recreation.
        // Without this check a second picker would be stacked on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            FragmentUtil.addFragment(getSupportFragmentManager(), SmsAreaFragment.newInstance(), R.id.fragment_container);
        }
    }

    @Override
    public void initPresenter() {

    }
}
