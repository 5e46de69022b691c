/*
 * Static helper for the base fragments. It prefers the view with the titlebar id and otherwise
 * walks the view tree, returning null for a null root or when no title bar exists.
 */
package app.lorvoza.com.saas.lib_base.fragment;

import android.view.View;
import android.view.ViewGroup;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;

/**
 * Finds the title bar of a fragment's layout for the base fragments.
 */
final class TitleBars {

    /**
     * Private so the helper is never instantiated.
     */
    private TitleBars() {
    }

    /**
     * The view with id titlebar when it is a {@link TitleBarView}, otherwise the first
     * TitleBarView in the layout (depth first), or null.
     */
    static TitleBarView find(View root) {
        if (root == null) {
            return null;
        }
        View byId = root.findViewById(R.id.titlebar);
        // An id match of another view type is ignored rather than cast, so a layout that reuses
        // the id for a different view falls through to the tree walk.
        if (byId instanceof TitleBarView) {
            return (TitleBarView) byId;
        }
        return firstOfType(root);
    }

    private static TitleBarView firstOfType(View view) {
        if (view instanceof TitleBarView) {
            return (TitleBarView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBarView found = firstOfType(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
