/*
 * Gives every item the same four offsets from the map handed in. It ignores the item's position,
 * so the first and last items get the same spacing as the rest.
 */
package com.netease.nim.demo.team.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

/**
 * Space around each item of a list, in pixels, by side: "top_decoration", "bottom_decoration",
 * "left_decoration", "right_decoration" (a side left out gets none).
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    public static final String TOP = "top_decoration";
    public static final String BOTTOM = "bottom_decoration";
    public static final String LEFT = "left_decoration";
    public static final String RIGHT = "right_decoration";

    /**
     * The caller's map is kept rather than copied, so it is read again on every layout pass.
     */
    private final Map<String, Integer> spaces;

    public RecyclerViewSpacesItemDecoration(Map<String, Integer> spaces) {
        this.spaces = spaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = value(TOP);
        outRect.bottom = value(BOTTOM);
        outRect.left = value(LEFT);
        outRect.right = value(RIGHT);
    }

    private int value(String key) {
        // A null map or a missing key gives 0. The null check comes before unboxing, which would
        // throw on a null Integer.
        Integer v = spaces == null ? null : spaces.get(key);
        return v == null ? 0 : v;
    }
}
