/*
 * Gives simple screens the base lifecycle, with the plain presenter and model types as type
 * arguments, and tracks whether the first onResume has happened.
 */
package app.lorvoza.com.saas.lib_base.fragment;

import app.lorvoza.com.saas.lib_base.model.BaseModel;

import unnamed.AbstractPresenter;

/**
 * Variant of BaseFragment without a presenter or a model, as BaseActivity1 is of BaseActivity:
 * subclasses give {@link #getLayoutId()} and {@link #initView()}. {@link #isFirstLoad} tells a
 * tab whether it has been shown before.
 */
public abstract class BaseFragment1 extends BaseFragment<AbstractPresenter, BaseModel> {

    /**
     * True until this screen part has been resumed once, so a tab shown again (onHiddenChanged)
     * can reload what its first showing already loaded.
     */
    protected boolean isFirstLoad = true;

    /** There is no presenter to connect. */
    @Override
    public void initPresenter() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume returns, so a subclass that reads it before calling super still
        // sees true on the first resume.
        isFirstLoad = false;
    }
}
