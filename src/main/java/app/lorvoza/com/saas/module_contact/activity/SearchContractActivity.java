/*
 * Hosts one search fragment in R.id.container and adds no logic of its own; initPresenter is
 * empty.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.fragment.SearchContractFragmentForBelle;

/**
 * The address book's search screen (opened from the search bar of the contacts tab and of a
 * department page): hosts SearchContractFragmentForBelle, which searches people and departments
 * as the user types.
 */
public class SearchContractActivity extends BaseActivity {

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contracts;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // commitAllowingStateLoss lets the transaction run even after state was saved, at the
            // cost of that transaction not being part of the saved state.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new SearchContractFragmentForBelle())
                    .commitAllowingStateLoss();
        }
    }
}
