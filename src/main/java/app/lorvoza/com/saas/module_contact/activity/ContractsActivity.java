/*
 * Hosts ContractsFragmentForBelle in the container and passes it the launch intent's extras
 * unchanged as its arguments. start writes a department id, a group name and a group size under
 * the public keys below. onNewIntent stores the new intent and then rebuilds the fragment.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.fragment.ContractsFragmentForBelle;

public class ContractsActivity extends BaseActivity {
  /**
   * The keys are public, so code that reads these arguments can use the same names that start
   * writes.
   */
  public static final String DEPARTMENT_ID = "departmentId";
  public static final String GROUP_NAME = "group_name";
  public static final String GROUP_SIZE = "group_size";


  @Override
  public void initPresenter() {

  }
  @Override
  public int getLayoutId() {
    return R.layout.activity_contracts;
  }

  public static void start(Context context, int departmentId, String groupName, int groupSize) {
    Intent intent = new Intent(context, ContractsActivity.class);
    intent.putExtra(DEPARTMENT_ID, departmentId);
    intent.putExtra(GROUP_NAME, groupName);
    intent.putExtra(GROUP_SIZE, groupSize);
    context.startActivity(intent);
  }
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContainer();
  }

  private void setContainer() {
    // The extras are passed as they are, and an intent without extras gives the fragment null
    // arguments.
    Bundle extras = getIntent().getExtras();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    ContractsFragmentForBelle contractsFragment = new ContractsFragmentForBelle();
    contractsFragment.setArguments(extras);

    // replace removes any fragment already in the container, so repeated calls leave a single one.
    // commitAllowingStateLoss lets the commit run even after the state has been saved, but the
    // change may then be lost if the activity is restored.
    transaction.replace(R.id.container, contractsFragment)
            .commitAllowingStateLoss();
  }

  /**
   * A new intent is stored with setIntent and then rebuilds the fragment, so its extras are
   * used.
   */
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    setContainer();
  }
}
