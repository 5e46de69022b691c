package app.lorvoza.com.saas.lib_base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.lorvoza.com.saas.lib_base.widget.TitleBarView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Variant of BaseFragment without a presenter or a model, as BaseActivity1 is of BaseActivity:
 * onCreateView inflates {@link #getLayoutId()}, binds the views, finds the title bar and runs
 * {@link #initView()}. {@link #isFirstLoad} tells a tab whether it has been shown before.
 */
public abstract class BaseFragment1 extends Fragment implements TitleBarView.TitleBarListener {

    /** The inflated layout; null before onCreateView. */
    protected View rootView;

    /** The layout's title bar (id titlebar), or null when the layout has none. */
    protected TitleBarView mTitleBarView;

    /**
     * True until this screen part has been resumed once, so a tab shown again (onHiddenChanged)
     * can reload what its first showing already loaded.
     */
    protected boolean isFirstLoad = true;

    private Unbinder unbinder;

    public abstract int getLayoutId();

    /** Sets up the bound views. */
    public abstract void initView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        mTitleBarView = TitleBars.find(rootView);
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirstLoad = false;
    }

    /** Makes this screen part the title bar's listener (back, menu, second menu). */
    protected void initTitleBar() {
        if (mTitleBarView == null && rootView != null) {
            mTitleBarView = TitleBars.find(rootView);
        }
        if (mTitleBarView != null) {
            mTitleBarView.setTitleBarListener(this);
        }
    }

    /** Title bar back button; subclasses decide what back means. */
    @Override
    public void backListener(View view) {
    }

    /** Title bar menu button. */
    @Override
    public void menuListener(View view) {
    }

    /** Title bar second menu button. */
    @Override
    public void menu2Listener(View view) {
    }

    /** Starts an activity of this app. */
    public void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    /** Starts an activity of this app with extras. */
    public void startActivity(Class<?> clazz, Bundle options) {
        Intent intent = new Intent(getActivity(), clazz);
        if (options != null) {
            intent.putExtras(options);
        }
        startActivity(intent);
    }

    /** Starts an activity whose result comes back to this fragment's onActivityResult. */
    public void startActivityForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(clazz, null, requestCode);
    }

    public void startActivityForResult(Class<?> clazz, Bundle options, int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        if (options != null) {
            intent.putExtras(options);
        }
        startActivityForResult(intent, requestCode);
    }

    /** Unbinding sets the bound views to null, so late callbacks can tell the view is gone. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
