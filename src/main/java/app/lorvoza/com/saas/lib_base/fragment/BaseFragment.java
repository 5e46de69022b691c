/*
 * Drives a fragment through view creation and teardown. onCreateView is the one place the
 * presenter, model and subscription manager are built. onDestroyView releases the view binding,
 * and onDestroy releases the presenter and subscriptions. A fragment's view can be created more
 * than once while the fragment lives, so onCreateView first releases any presenter and
 * subscriptions left from the previous view. The title bar is only located automatically; a
 * subclass must call initTitleBar to receive its button callbacks.
 */
package app.lorvoza.com.saas.lib_base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.lorvoza.com.saas.lib_base.model.BaseModel;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import unnamed.AbstractPresenter;
import unnamed.RxManager;
import unnamed.TypeArgInstantiator;

/**
 * Base screen part that, like BaseActivity, builds its presenter (T) and model (E) from the
 * subclass's type arguments. onCreateView inflates {@link #getLayoutId()}, binds the views,
 * finds the layout's title bar, then runs {@link #initPresenter()} and {@link #initView()}, so
 * both are done before onViewCreated. Subclasses without type arguments get no presenter.
 */
public abstract class BaseFragment<T extends AbstractPresenter, E extends BaseModel> extends Fragment
        implements TitleBarView.TitleBarListener {

    /**
     * Replaced, not reused, each time the view is created.
     */
    public T mPresenter;
    public E mModel;

    /** Subscriptions of this screen part; cleared when it is destroyed. */
    public RxManager mRxManager;

    /** The inflated layout; null before onCreateView. */
    protected View rootView;

    /** The layout's title bar (id titlebar), or null when the layout has none. */
    protected TitleBarView mTitleBarView;

    /**
     * Held so the views bound in onCreateView can be released in onDestroyView.
     */
    private Unbinder unbinder;

    public abstract int getLayoutId();

    /** Connects the presenter to this screen (typically {@code mPresenter.setVM(this, mModel)}). */
    public abstract void initPresenter();

    /** Sets up the bound views. */
    public abstract void initView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        mTitleBarView = TitleBars.find(rootView);
        // A second onCreateView for the same fragment would otherwise leave the previous
        // presenter's work running alongside the new one.
        if (mPresenter != null) {
            mPresenter.onDestrory();
        }
        if (mRxManager != null) {
            mRxManager.clear();
        }
        mRxManager = new RxManager();

        // Index 0 is the presenter type argument and index 1 the model; either is null when the
        // subclass gives no type arguments.
        mPresenter = TypeArgInstantiator.newTypeArgInstance(this, 0);
        mModel = TypeArgInstantiator.newTypeArgInstance(this, 1);
        if (mPresenter != null) {
            // Set before initPresenter so the presenter can use the activity there.
            mPresenter.mContext = getActivity();
        }
        initPresenter();
        initView();
        return rootView;
    }

    /** Makes this screen part the title bar's listener (back, menu, second menu). */
    protected void initTitleBar() {
        // Retries the search on the current rootView, which helps when views were added after
        // onCreateView. Before onCreateView, rootView is null and nothing happens.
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

    /**
     * Uses the fragment's own startActivityForResult, so the result comes back to this fragment
     * and not only to the activity.
     */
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
        // The null check and reset keep a second onDestroyView without a new onCreateView from
        // unbinding twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /** The presenter's calls and this part's subscriptions are dropped before it goes. */
    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestrory();
        }
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }
}
