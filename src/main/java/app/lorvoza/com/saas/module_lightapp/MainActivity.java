/*
 * Hosts a single WorkBenchFragment in a container layout. When the activity is recreated it reuses
 * the fragment that was restored rather than adding a second one, and it forwards activity results
 * to that fragment.
 */
package app.lorvoza.com.saas.module_lightapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_lightapp.fragment.WorkBenchFragment;

import unnamed.FragmentUtil;

public class MainActivity extends BaseActivity  {

    WorkBenchFragment workBenchFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up first.
        workBenchFragment = (WorkBenchFragment) getSupportFragmentManager().findFragmentById(R
                .id
                .fragment_container);
        if (workBenchFragment == null) {
            workBenchFragment = WorkBenchFragment.newInstance();
            FragmentUtil.addFragment(getSupportFragmentManager(), workBenchFragment, R.id
                    .fragment_container);
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void initPresenter() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the fragment also receives requests started from this activity.
        workBenchFragment.onActivityResult(requestCode, resultCode, data);
    }
}
