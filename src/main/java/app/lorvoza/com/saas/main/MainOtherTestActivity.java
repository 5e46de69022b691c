/*
 * Runs a single module's fragment alone in a plain container, picked by the configured single-run
 * module name. Each of the four known names maps to one of the main screen's tab fragments; an
 * empty or unknown name shows a toast and leaves the container empty.
 */
package app.lorvoza.com.saas.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import app.lorvoza.com.saas.R;
import app.lorvoza.com.saas.lib_base.activity.BaseActivity;

import unnamed.AppConfig;
import unnamed.FragmentRouter;
import unnamed.FragmentUtil;
import unnamed.ToastUtils;

/**
 * 单独运行模块的测试页面
 */
public class MainOtherTestActivity extends BaseActivity {

    /**
     * Matched against AppConfig.getSingleRunModule(); MODULE_LIGHTAPP maps to the workbench
     * fragment.
     */
    public static final String MODULE_IM = "module_im";
    public static final String MODULE_CONTACT = "module_contact";
    public static final String MODULE_LIGHTAPP = "module_lightapp";
    public static final String MODULE_USERCENTER = "module_usercenter";
    private Fragment contentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String singleRunModule = AppConfig.getSingleRunModule();
        // Returning early keeps the activity open with nothing added to it.
        if (TextUtils.isEmpty(singleRunModule)) {
            ToastUtils.show2("请配置需要单独运行的模块");
            return;
        }
        switch (singleRunModule) {
            case MODULE_CONTACT:
                contentFragment = FragmentRouter.getContactsFragment();
                break;
            case MODULE_LIGHTAPP:
                contentFragment = FragmentRouter.getWorkbenchFragment();
                break;
            case MODULE_USERCENTER:
                contentFragment = FragmentRouter.getUserCenterFragment();
                break;
            case MODULE_IM:
                contentFragment = FragmentRouter.getRecentContactsFragment();
                break;
            default:
                ToastUtils.show2("请配置需要单独运行的模块");
                return;
        }

        // Added to fragment_container, which comes from the layout returned by getLayoutId.
        FragmentUtil.addFragment(getSupportFragmentManager(), contentFragment, R.id.fragment_container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    /**
     * This screen sets up no presenter.
     */
    @Override
    public void initPresenter() {

    }
}
