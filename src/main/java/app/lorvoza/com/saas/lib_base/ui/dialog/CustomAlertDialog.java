package app.lorvoza.com.saas.lib_base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List dialog: an optional title over a column of items. Tapping an item closes the dialog, then
 * runs the item's listener. Items can be cleared and added again before each showing.
 */
public class CustomAlertDialog extends Dialog {

    /** Runs when its item is tapped. */
    public interface OnItemClickListener {
        void onClick();
    }

    /** {@link OnItemClickListener} under the name the contact screens use. */
    public interface ItemClickListener extends OnItemClickListener {
    }

    /** {@link OnItemClickListener} under the name the picture pickers use for their actions. */
    public interface ActionListener extends OnItemClickListener {
    }

    private final LinearLayout root;
    private final TextView titleView;
    private final LinearLayout itemsView;
    private final List<String> titles = new ArrayList<>();
    private final List<OnItemClickListener> listeners = new ArrayList<>();

    public CustomAlertDialog(Context context) {
        super(context, R.style.dialog_default_style);
        setCanceledOnTouchOutside(true);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        root.setBackground(background);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        titleView.setPadding(dp(20), dp(16), dp(20), dp(8));
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        itemsView = new LinearLayout(context);
        itemsView.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root, new ViewGroup.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void addItem(String title, OnItemClickListener listener) {
        titles.add(title);
        listeners.add(listener);
        itemsView.addView(itemView(title, listener));
    }

    public void addItem(int titleId, OnItemClickListener listener) {
        addItem(getContext().getString(titleId), listener);
    }

    /** Same as {@link #addItem(String, OnItemClickListener)}. */
    public void addAction(String title, OnItemClickListener listener) {
        addItem(title, listener);
    }

    /** Removes every item. */
    public void clearItems() {
        titles.clear();
        listeners.clear();
        itemsView.removeAllViews();
    }

    public int getItemCount() {
        return titles.size();
    }

    private View itemView(String title, final OnItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(title);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(dp(20), 0, dp(20), 0);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        return item;
    }

    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
