/*
 * A bare BaseActivity subclass with layout id 0 and an empty presenter setup, whose onCreate only
 * calls the base class.
 */
package app.lorvoza.com.saas.module_company;

import android.os.Bundle;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;

public class MainActivity extends BaseActivity{

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
