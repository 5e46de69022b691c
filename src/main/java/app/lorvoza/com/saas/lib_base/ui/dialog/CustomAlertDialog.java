/*
 * Builds a pick list inside a Dialog. Each addItem stores the title and listener and appends one
 * inflated row, and each row's click handler closes the dialog before running its own listener.
 * Rows are appended in call order, so items appear top to bottom in the order they were added.
 * clearItems removes both the stored data and the rows, and the title row hides itself when given
 * empty text.
 */
package app.lorvoza.com.saas.lib_base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.text.TextUtils;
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

    private final TextView titleView;
    private final LinearLayout itemsView;
    /**
     * Kept in step with listeners, index for index; getItemCount reads its size.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<OnItemClickListener> listeners = new ArrayList<>();

    public CustomAlertDialog(Context context) {
        super(context, R.style.dialog_default_style);
        // Touching outside closes the dialog without running any item listener.
        setCanceledOnTouchOutside(true);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_custom_alert, null);
        titleView = root.findViewById(R.id.custom_dialog_title);
        itemsView = root.findViewById(R.id.custom_dialog_items);
        // Width is 80% of the screen width; for example, a screen 1080 px wide gives 864 px.
        // Height follows the content.
        setContentView(root, new ViewGroup.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
        // Null and empty titles both hide the row, so setTitle("") removes a title shown earlier.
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
        TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_alert_item, itemsView, false);
        item.setText(title);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means a listener that opens another dialog does so after this
                // one has closed.
                dismiss();
                // A null listener makes the row only close the dialog.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        return item;
    }
}
