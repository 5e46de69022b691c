/*
 * Hosts MainContactsFragment in the fragment_container layout, with no presenter set up. onCreate
 * first asks the fragment manager for a fragment already in the container, as happens when the
 * activity is recreated and restores its fragments, and adds a new instance only when none is
 * found, so recreation does not stack duplicate fragments.
 */
package app.lorvoza.com.saas.module_contact;

import android.os.Bundle;
import android.support.annotation.Nullable;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_contact.fragment.MainContactsFragment;

import unnamed.FragmentUtil;

public class MainActivity extends BaseActivity {

    MainContactsFragment contactsFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contactsFragment = (MainContactsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        if (contactsFragment == null) {
            contactsFragment = MainContactsFragment.newInstance();
            FragmentUtil.addFragment(getSupportFragmentManager(), contactsFragment, R.id.fragment_container);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void initPresenter() {

    }

}
