/*
 * Base activity with a one-call tool bar setup driven by a ToolBarOptions object, a back action
 * that subclasses can replace, and a typed view lookup. setToolBar looks the tool bar up by id in
 * the current layout, so it has to run after the content view is set.
 */
package com.netease.uikit.common.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.netease.uikit.model.ToolBarOptions;

/**
 * Base screen of the chat UI: sets up the tool bar from {@link ToolBarOptions} and finds views
 * without casts.
 */
public abstract class UI extends AppCompatActivity {

    /**
     * Set only by setToolBar; stays null when the id does not name a Toolbar.
     */
    private Toolbar toolbar;

    /**
     * Sets up the tool bar with id {@code toolBarId}: title, logo and, when asked for, a
     * navigation icon that goes back. Nothing happens when the layout has no such tool bar.
     */
    public void setToolBar(int toolBarId, ToolBarOptions options) {
        View view = findViewById(toolBarId);
        if (!(view instanceof Toolbar)) {
            return;
        }
        toolbar = (Toolbar) view;
        // The resource title goes first, so a non-empty titleString set just below replaces it.
        if (options.titleId != 0) {
            toolbar.setTitle(options.titleId);
        }
        if (!TextUtils.isEmpty(options.titleString)) {
            toolbar.setTitle(options.titleString);
        }
        if (options.logoId != 0) {
            toolbar.setLogo(options.logoId);
        }
        // Keeps an action bar the activity already has; otherwise this tool bar becomes it.
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        if (options.isNeedNavigate) {
            if (options.navigateId != 0) {
                toolbar.setNavigationIcon(options.navigateId);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigateUpClicked();
                }
            });
        }
    }

    /** The tool bar's navigation icon was tapped: goes back. */
    public void onNavigateUpClicked() {
        onBackPressed();
    }

    /**
     * The cast is unchecked: a view of another type fails with ClassCastException where the result
     * is assigned, not here.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }
}
