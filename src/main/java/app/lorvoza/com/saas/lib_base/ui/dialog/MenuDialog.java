/*
 * Shows text items as tappable rows and reports the tapped item's text to a listener, optionally
 * marking one row as selected with an icon. Selection mode is on only when the constructor gets an
 * in-range selected index; then clicks move the icon, remember the prior choice for
 * revertSelection, and leave it unchanged when the initial index is tapped. Tapping outside the
 * rows dismisses; tapping a row does not.
 */
package app.lorvoza.com.saas.lib_base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.R;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog extends Dialog implements View.OnClickListener{

    private Context context;

    private ViewGroup rootView;

    private LinearLayout itemsRoot;

    private OnButtonClickListener listener;

    private List<String> items;

    private boolean hasSelection = false;

    private int selectedIndex = -1;

    private int previousIndex = -1;

    private int initialIndex = -1;

    private List<View> itemViews;

    /**
     * 按钮点击监听
     */
    public interface OnButtonClickListener {
        void onButtonClick(String item);
    }

    public MenuDialog(Context context, List<String> items, OnButtonClickListener listener) {
        super(context, R.style.dialog_default_style);
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * An out-of-range selectedIndex leaves selection off, so initialIdx is ignored too.
     */
    public MenuDialog(Context context, List<String> items, int selectedIndex,
                      int initialIdx, OnButtonClickListener listener) {
        this(context, items, listener);
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return;
        }
        hasSelection = true;
        this.selectedIndex = selectedIndex;
        this.previousIndex = selectedIndex;
        this.initialIndex = initialIdx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rootView = (ViewGroup) View.inflate(context, R.layout.nim_menu_dialog, null);
        itemsRoot = (LinearLayout) rootView.findViewById(R.id.menu_dialog_items_root);

        // Row views are kept only in selection mode, where their icons need updating.
        if (hasSelection) {
            itemViews = new ArrayList<>();
        }

        for (int i = 0; i < items.size(); i++) {
            View itemRoot = View.inflate(context, R.layout.nim_menu_dialog_item, null);

            TextView itemButton = (TextView) itemRoot.findViewById(R.id.menu_button);
            itemButton.setText(items.get(i));

            // The tag carries the row position that onClick reads back.
            itemRoot.setTag(i);
            itemRoot.setOnClickListener(this);

            if (hasSelection) {
                itemViews.add(itemRoot);
            }

            itemsRoot.addView(itemRoot);
        }

        refreshSelectionIcons();

        // Rows have their own click listener, so only taps on the surrounding root reach this and
        // close the dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(rootView);
    }

    /**
     * Restores the choice from before the last selecting click; previousIndex is not moved, so
     * repeated calls give the same result.
     */
    public void revertSelection() {
        if (!hasSelection || previousIndex < 0 || previousIndex >= items.size()) {
            return;
        }
        selectedIndex = previousIndex;

        refreshSelectionIcons();
    }

    private void refreshSelectionIcons() {
        if (!hasSelection || selectedIndex < 0 || selectedIndex >= items.size() || itemViews == null || itemViews.isEmpty()) {
            return;
        }
        for (int i = 0; i < itemViews.size(); ++i) {
            View rightIcon = itemViews.get(i).findViewById(R.id.menu_select_icon);
            if (selectedIndex == i) {
                rightIcon.setVisibility(View.VISIBLE);
            } else {
                rightIcon.setVisibility(View.GONE);
            }
        }
    }

    /////////////////////////// 交互 /////////////////////////
    @Override
    public void onClick(View v) {
        // Example with selection 1 and initial 0: tapping row 2 makes previous 1 and selected 2;
        // tapping row 0 leaves both unchanged; revertSelection then returns to 1. The listener is
        // told in every case and the dialog stays open.
        int clickedI = (Integer) v.getTag();

        // 点击初始项时不切换选择状态
        if (hasSelection && clickedI != initialIndex) {
            previousIndex = selectedIndex;
            selectedIndex = clickedI;
            refreshSelectionIcons();
        }
        String item = items.get(clickedI);

        if (listener != null) {
            listener.onButtonClick(item);
        }
    }
}
