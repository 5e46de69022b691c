/*
 * Shows an AlertDialog that wraps a WheelView for picking one string and reports the result
 * through PickerListener. OK sends BUTTON_POSITIVE with the wheel's selected index. The Cancel
 * button and a dialog cancel both send flag 5 with index 0.
 */
package app.lorvoza.com.saas.module_lightapp.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.widget.WheelView;
import app.lorvoza.com.saas.module_lightapp.R;

import java.util.List;

/**
 * picker dialog
 */
public class JsSinglePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    /**
     * This is the fixed theme value passed to AlertDialog for every instance.
     */
    private static int themeResId = 3;

    public interface PickerListener {
        void onPicked(int flag, int selectedIndex);
    }

    PickerListener listener;
    private WheelView wheelView;
    private TextView titleView;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            listener.onPicked(BUTTON_POSITIVE, wheelView.getSeletedIndex());
        } else if (which == BUTTON_NEGATIVE) {
            // Flag 5 with index 0 means cancelled, and the same pair is sent from the cancel
            // listener below.
            listener.onPicked(5, 0);
        }
    }

    public JsSinglePickerDialog(Context context, String title, List<String> items, int selectedIndex, PickerListener listener) {

        super(context, themeResId);
        this.listener = listener;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.wheel_picker_dialog, null, false);

        wheelView = (WheelView) view.findViewById(R.id.wheelview);
        titleView = (TextView) view.findViewById(R.id.wheel_picker_tv);

        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (items != null) {
            wheelView.setItems(items);
        }
        // The selection is applied even when items is null, so it then relies on whatever the
        // WheelView already holds.
        wheelView.setSeletion(selectedIndex);

        setButton(BUTTON_POSITIVE, "确 定", this);
        setButton(BUTTON_NEGATIVE, "取 消", this);
        setIcon(0);

        setView(view);

        // Back or an outside touch reports a cancel as well, so the listener always hears how the
        // dialog ended.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                JsSinglePickerDialog.this.listener.onPicked(5, 0);
            }
        });
    }


}
