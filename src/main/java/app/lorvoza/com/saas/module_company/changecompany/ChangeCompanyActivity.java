/*
 * Hosts a ChangeCompanyFragment in fragment_container and passes every onActivityResult it
 * receives on to that fragment.
 */
package app.lorvoza.com.saas.module_company.changecompany;

import android.content.Intent;
import android.os.Bundle;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_company.R;

public class ChangeCompanyActivity extends BaseActivity {

    ChangeCompanyFragment changeCompanyFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeCompanyFragment = new ChangeCompanyFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,changeCompanyFragment).commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_company;
    }

    @Override
    public void initPresenter() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment's own handler reacts to JoinCompanyActivity.RESULT_CONFIRM and to request
        // code 108. Results that arrive at this activity reach it only through this call.
        changeCompanyFragment.onActivityResult(requestCode,resultCode,data);
    }
}
