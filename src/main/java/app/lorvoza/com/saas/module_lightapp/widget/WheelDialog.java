/*
 * Shows a modal wheel picker over a list of strings, with up to two optional shortcut radio
 * buttons. It preselects the entry that matches an initial text. The constructor fills the wheel,
 * picks the start index, wires the shortcuts and registers this object for both dialog buttons,
 * and onClick then reports confirm or cancel. Every result goes to one WheelSelectListener, told
 * apart by its index argument.
 */
package app.lorvoza.com.saas.module_lightapp.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.lorvoza.com.saas.lib_base.widget.WheelView;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.jsbean.EasyChoseIcon;

import java.util.List;

public class WheelDialog extends AlertDialog implements
		DialogInterface.OnClickListener {
	public interface WheelSelectListener {
		public void onSelected(int index, String result);
	}

	WheelSelectListener listener;
	private WheelView wheelView;
	private static int themeResId = AlertDialog.THEME_HOLO_LIGHT;

	private RadioGroup radioGroup;
	private RadioButton firstButton;
	private RadioButton secondButton;

	public WheelDialog(Context context, List<String> datas, String init,List<EasyChoseIcon> choices,
			WheelSelectListener listener) {
		super(context, themeResId);
		this.listener = listener;

		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		View view = inflater.inflate(R.layout.wheel_picker_dialog, null, false);
		wheelView = (WheelView) view.findViewById(R.id.wheelview);
		if (null != datas) {
			wheelView.setItems(datas);
		}
		// Stays 0 when init is empty, datas is null or no entry matches, so the wheel starts on
		// its first item. For items a, ab, abc and init ab, index 0 does not match, and the exact
		// match at index 1 is chosen before the loop breaks.
		int selected = 0;
		if (!TextUtils.isEmpty(init) && null != datas) {
			for (int i = 0; i < datas.size(); i++) {
				// An exact match wins; otherwise the last item starting with the initial text is
				// selected.
				if (datas.get(i).equals(init)) {
					selected = i;
					break;
				}
				if (datas.get(i).startsWith(init)) {
					selected = i;
				}
			}
		}
		wheelView.setSeletion(selected);
		radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		firstButton = (RadioButton) view.findViewById(R.id.first);
		secondButton = (RadioButton) view.findViewById(R.id.secend);
		// Only the first two choices become buttons, and the second is shown only when the list
		// has exactly two. A shortcut click reports its button id with a null result and closes
		// the dialog.
		if (null != choices && choices.size() > 0) {
			radioGroup.setVisibility(View.VISIBLE);
			if (choices.size() >= 1) {
				firstButton.setVisibility(View.VISIBLE);
				firstButton.setText(choices.get(0).getTitle());
				if (choices.get(0).ishighlighted()) {
					firstButton.setChecked(true);
				}
				firstButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						listener.onSelected(choices.get(0).getBtnid(),null);
						dismiss();
					}
				});
			}
			if (choices.size() == 2) {
				secondButton.setVisibility(View.VISIBLE);
				secondButton.setText(choices.get(1).getTitle());
				if (choices.get(1).ishighlighted()) {
					secondButton.setChecked(true);
				}
				secondButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						listener.onSelected(choices.get(1).getBtnid(), null);
						dismiss();
					}
				});
			}
		}
		this.setButton(BUTTON_POSITIVE, "确 定", this);
		this.setButton(BUTTON_NEGATIVE, "取 消", this);
		this.setIcon(0);
		this.setView(view);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			// Confirm reports BUTTON_POSITIVE along with the item currently selected on the wheel.
			listener.onSelected(BUTTON_POSITIVE, wheelView.getSeletedItem());
		} else if (which == BUTTON_NEGATIVE) {
			if (listener != null) {
				// Cancel uses index 5 and a null result.
				listener.onSelected(5, null);
			}
		}
	}
}
