/*
 * Defers subclass data loading until the fragment both has a view and has been marked visible
 * through setUserVisibleHint. Whichever of onViewCreated or the visible hint arrives second
 * triggers loadData. The visible flag is then cleared, so neither event loads again until a new
 * visible hint arrives. A hidden hint calls onCannotSee, and destroying the view resets the view
 * flag.
 */
package com.netease.nim.demo.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class LazyLoadBaseFragment extends Fragment {

    private boolean isViewCreated;

    private boolean isUIVisible;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
            onCannotSee();
        }
    }

    private void lazyLoad() {
        if (isViewCreated && isUIVisible) {
            loadData();
            // 数据加载完毕,恢复标记,防止重复加载
            isUIVisible = false;
        }
    }
    // 不可见时
    protected abstract void onCannotSee();
    // 加载数据
    protected abstract void loadData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        isViewCreated = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }
}
