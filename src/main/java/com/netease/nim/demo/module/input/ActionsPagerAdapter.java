/*
 * Pages a list of actions into a ViewPager, one GridView per page. The page count is fixed in the
 * constructor, and each page is built on demand by instantiateItem. That method slices its part of
 * the list and gives it a grid adapter, which inflates one icon-and-title item per action, and a
 * click listener, which calls that action's onClick. destroyItem removes the page view that
 * instantiateItem added to the container.
 */
package com.netease.nim.demo.module.input;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.uikit.session.actions.BaseAction;

import java.util.List;

/**
 * Pages of the actions panel: up to {@value #ITEM_COUNT_PER_PAGE} actions per page in a grid of
 * four columns, each an icon over its title; a tap runs the action.
 */
public class ActionsPagerAdapter extends PagerAdapter {

    private static final int ITEM_COUNT_PER_PAGE = 8;

    private final Context context;
    private final List<BaseAction> actions;
    private final int gridViewCount;

    public ActionsPagerAdapter(ViewPager viewPager, List<BaseAction> actions) {
        this.context = viewPager.getContext();
        this.actions = actions;
        // Ceiling division: 9 actions give (9 + 7) / 8 = 2 pages, 8 give 1 and an empty list gives
        // 0. It is computed once, so later changes to the list size don't change the page count.
        this.gridViewCount = (actions.size() + ITEM_COUNT_PER_PAGE - 1) / ITEM_COUNT_PER_PAGE;
    }

    @Override
    public int getCount() {
        return gridViewCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the grid itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int start = position * ITEM_COUNT_PER_PAGE;
        // On page 1 of 9 actions, start is 8 and the end is min(9, 16) = 9, so the page holds one
        // action. The sublist is a view over the shared list, not a copy.
        final List<BaseAction> page = actions.subList(start, Math.min(actions.size(), start + ITEM_COUNT_PER_PAGE));
        GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.nim_actions_page, container, false);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return page.size();
            }

            @Override
            public Object getItem(int index) {
                return page.get(index);
            }

            @Override
            public long getItemId(int index) {
                return index;
            }

            @Override
            public View getView(int index, View convertView, ViewGroup parent) {
                return actionView(page.get(index), parent);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                page.get(index).onClick();
            }
        });
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View actionView(BaseAction action, ViewGroup parent) {
        // Inflated against the grid so it gets the grid's layout params, but not attached; the
        // grid adapter attaches the returned view itself.
        View item = LayoutInflater.from(context).inflate(R.layout.nim_actions_item_layout, parent, false);
        ((ImageView) item.findViewById(R.id.action_icon)).setImageResource(action.getIconResId());
        ((TextView) item.findViewById(R.id.action_title)).setText(action.getTitle(context));
        return item;
    }
}
