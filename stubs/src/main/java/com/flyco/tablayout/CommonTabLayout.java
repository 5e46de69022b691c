/** Stand-in for FlycoTabLayout's CommonTabLayout (not served by any registry): a small working bottom tab bar. */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of equally wide tabs, each an icon over a title with an optional badge in the
 * top right corner. Tapping a tab selects it and tells the listener; the selected tab shows its
 * selected icon and title colour.
 */
public class CommonTabLayout extends LinearLayout {
    /**
     * Fixed colours in this stub; the library reads the selected and unselected text colours from
     * XML attributes.
     */
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#1E88E5");
    private static final int UNSELECTED_TEXT_COLOR = Color.parseColor("#888888");
    private static final int BADGE_COLOR = Color.parseColor("#F44336");

    private final List<CustomTabEntity> tabs = new ArrayList<>();
    private final List<Tab> tabViews = new ArrayList<>();
    private int currentTab;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    /**
     * The attributes reach only LinearLayout: the library's indicator, underline, divider, text
     * and icon options are not read in this stub, and no indicator is drawn or moved on selection.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Replaces all tabs. The current tab is kept if it still exists, otherwise the first is selected. */
    public void setTabData(ArrayList<? extends CustomTabEntity> data) {
        if (data == null || data.isEmpty()) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        tabs.clear();
        tabs.addAll(data);
        removeAllViews();
        tabViews.clear();
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = new Tab(getContext(), i);
            tabViews.add(tab);
            addView(tab.root, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        if (currentTab >= tabs.size()) {
            currentTab = 0;
        }
        updateTabStyles();
    }

    /** Selects a tab without notifying the listener. */
    public void setCurrentTab(int position) {
        currentTab = position;
        updateTabStyles();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Shows a badge with the count on a tab; counts over 99 read "99+", 0 or less shows a dot. */
    public void showMsg(int position, int num) {
        Tab tab = tabAt(position);
        if (tab == null) {
            return;
        }
        if (num <= 0) {
            tab.badge.setText("");
            setBadgeSize(tab.badge, dp(8), dp(8));
        } else {
            tab.badge.setText(num > 99 ? "99+" : String.valueOf(num));
            setBadgeSize(tab.badge, LayoutParams.WRAP_CONTENT, dp(16));
        }
        tab.badge.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        Tab tab = tabAt(position);
        if (tab != null) {
            tab.badge.setVisibility(GONE);
        }
    }

    /**
     * Moves a tab's badge, in dp: leftPadding to the right of the icon's right edge, bottomPadding
     * up from the top of the tab.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        Tab tab = tabAt(position);
        if (tab == null) {
            return;
        }
        tab.msgLeft = leftPadding;
        tab.msgBottom = bottomPadding;
        tab.placeBadge();
    }

    /** The badge view of a tab, or null if there is no such tab. */
    public TextView getMsgView(int position) {
        Tab tab = tabAt(position);
        return tab == null ? null : tab.badge;
    }

    private Tab tabAt(int position) {
        return position >= 0 && position < tabViews.size() ? tabViews.get(position) : null;
    }

    private void onTabClicked(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        setCurrentTab(position);
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabViews.size(); i++) {
            Tab tab = tabViews.get(i);
            CustomTabEntity entity = tabs.get(i);
            boolean selected = i == currentTab;
            tab.title.setText(entity.getTabTitle());
            tab.title.setTextColor(selected ? SELECTED_TEXT_COLOR : UNSELECTED_TEXT_COLOR);
            int icon = selected ? entity.getSelectedIcon() : entity.getUnselectedIcon();
            if (icon != 0) {
                tab.icon.setImageResource(icon);
                tab.icon.setVisibility(VISIBLE);
            } else {
                tab.icon.setVisibility(GONE);
            }
            tab.root.setSelected(selected);
        }
    }

    private void setBadgeSize(TextView badge, int width, int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) badge.getLayoutParams();
        lp.width = width;
        lp.height = height;
        badge.setMinWidth(height);
        badge.setLayoutParams(lp);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** The views of one tab: icon and title stacked, badge over the icon's top right corner. */
    private final class Tab {
        final FrameLayout root;
        final ImageView icon;
        final TextView title;
        final TextView badge;
        float msgLeft;
        float msgBottom;

        Tab(Context context, final int position) {
            root = new FrameLayout(context);
            root.setPadding(0, dp(4), 0, dp(4));

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            icon = new ImageView(context);
            column.addView(icon, new LayoutParams(dp(24), dp(24)));
            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setGravity(Gravity.CENTER);
            column.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            root.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

            badge = new TextView(context);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setGravity(Gravity.CENTER);
            badge.setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable background = new GradientDrawable();
            background.setColor(BADGE_COLOR);
            background.setCornerRadius(dp(8));
            badge.setBackground(background);
            badge.setVisibility(GONE);
            root.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    dp(16), Gravity.LEFT | Gravity.TOP));
            root.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    placeBadge();
                }
            });

            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(position);
                }
            });
        }

        /** Puts the badge's left edge at the icon's right edge plus msgLeft, raised by msgBottom. */
        void placeBadge() {
            badge.setTranslationX(root.getWidth() / 2f + dp(12) + dp(msgLeft));
            // Kept inside the tab so the badge is never clipped.
            badge.setTranslationY(Math.max(0, dp(4) - dp(msgBottom)));
        }
    }
}
