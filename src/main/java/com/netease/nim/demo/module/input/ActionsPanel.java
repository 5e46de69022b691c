/*
 * Sets up the paged action panel: init finds a ViewPager and an indicator layout under the given
 * root, installs an ActionsPagerAdapter over the actions, and hooks a page listener. On each page
 * selection, setIndicator rebuilds the dot row from scratch, marking the current page. With one
 * page or none, the row is cleared.
 */
package com.netease.nim.demo.module.input;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.uikit.session.actions.BaseAction;

import java.util.List;

public class ActionsPanel {

    /**
     * 初始化ViewPager和PageIndictor
     */
    public static void init(View rootView, List<BaseAction> actions) {
        // ViewPager
        ViewPager actionPager = rootView.findViewById(R.id.viewPager);

        // PageIndicator
        ViewGroup actionsIndicator = rootView.findViewById(R.id.actions_page_indicator);

        // init viewpaer
        ActionsPagerAdapter actionsPagerAdapter  = new ActionsPagerAdapter(actionPager, actions);
        // The adapter is set before its page count is read, and that count is passed on once, so
        // the indicator keeps the page count from init time.
        actionPager.setAdapter(actionsPagerAdapter);

        // init indicator
        initPageListener(actionsIndicator, actionsPagerAdapter.getCount(), actionPager);
    }

    /**
     * pageCount is captured by the listener, so later changes to the adapter are not reflected in
     * the dots.
     */
    private static void initPageListener(final ViewGroup indicatorLayout, final int pageCount, ViewPager viewPager) {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                setIndicator(indicatorLayout, pageCount, index);
            }

        });

        // Draws the first state for page 0, since onPageSelected fires only when the selection
        // later changes.
        setIndicator(indicatorLayout, pageCount, 0);
    }

    private static void setIndicator(ViewGroup indicatorLayout, int count, int currentItem) {
        // Zero or one page leaves the indicator empty instead of showing a lone dot.
        if (count <= 1) {
            indicatorLayout.removeAllViews();
            return;
        }
        indicatorLayout.removeAllViews();

        for (int index = 0; index < count; index++) {
            ImageView imageView = new ImageView(indicatorLayout.getContext());
            // Dot ids are the page indexes. Example: count 3 and currentItem 1 give unselected,
            // selected, unselected.
            imageView.setId(index);
            if (index == currentItem) {
                imageView.setBackgroundResource(R.drawable.nim_moon_page_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.nim_moon_page_unselected);
            }

            indicatorLayout.addView(imageView);
        }
    }
}
