/*
 * Shows a modal date picker that lets the user pick a day, or a month when the day column is
 * hidden. The date can be held between an optional minimum and maximum, and up to two shortcut
 * radio buttons can be added. The constructor builds the whole view and registers this object for
 * both dialog buttons and for picker changes. onDateChanged keeps selectedDate in step while the
 * user scrolls, and onClick rereads the picker on confirm before handing the date to the
 * DatePickListener. Every outcome reaches the caller through that one listener, told apart by its
 * index argument.
 */
package app.lorvoza.com.saas.module_lightapp.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.jsbean.EasyChoseIcon;
import app.lorvoza.com.saas.module_lightapp.jsbean.PickDateBean;

import java.util.List;

import unnamed.DateUtil;
import unnamed.IntTriple;

public class SingleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
		DatePicker.OnDateChangedListener {
	public interface DatePickListener {
		public void onDatePicked(int index, PickDateBean result);
	}

	private PickDateBean minDate;
	private PickDateBean maxDate;
	private PickDateBean selectedDate;
	private boolean dayMode;
	private DatePickListener listener;
	private DatePicker datePicker;
	/**
	 * Shared by every instance and passed to the AlertDialog constructor, so each dialog uses the
	 * holo light theme.
	 */
	private static int themeResId = AlertDialog.THEME_HOLO_LIGHT;
	private List<EasyChoseIcon> choices;
	private RadioGroup radioGroup;
	private RadioButton firstButton;
	private RadioButton secondButton;

	public SingleDatePickerDialog(Context context, PickDateBean minDate,
	                              PickDateBean maxDate, boolean mode, PickDateBean currentDate, List<EasyChoseIcon> choices, DatePickListener listener) {
		super(context, themeResId);
		this.minDate = minDate;
		this.maxDate = maxDate;
		this.dayMode = mode;
		this.choices = choices;
		this.listener = listener;

		Context mContext = getContext();
		setButton(BUTTON_POSITIVE, "确 定", this);
		setButton(BUTTON_NEGATIVE, "取 消", this);
		setIcon(0);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.single_date_picker_dialog, null, false);
		radioGroup = view.findViewById(R.id.radiogroup);
		firstButton = view.findViewById(R.id.first);
		secondButton = view.findViewById(R.id.secend);
		datePicker = view.findViewById(R.id.datePicker);
		TextView title = view.findViewById(R.id.title);
		if (dayMode) {
			title.setText("选择日");
		} else {
			title.setText("选择月");

		}
		if (!dayMode) {
			setDaySpinnerHidden(datePicker, true);
		} else {
			setDaySpinnerHidden(datePicker, false);
		}
		IntTriple currentday = DateUtil.today();
		// Months in PickDateBean and DateUtil.today are 1-based, while DatePicker wants 0-based
		// months, hence the minus one: a bean month of 3 becomes 2. Each later init call replaces
		// this start date, so currentDate wins over minDate, which wins over today.
		datePicker.init(currentday.getFirst(), currentday.getSecond() - 1, currentday.getThird(), this);
		if (null != minDate) {
			// The lower bound is set 1000 ms below the instant DateUtil.toMillis gives for the
			// minimum date, and it is set before the next init moves the picker onto that date.
			datePicker.setMinDate(DateUtil.toMillis(this.minDate.getYear(), this.minDate.getMonth() - 1, this.minDate.getDay()) - 1000);
			datePicker.init(this.minDate.getYear(), this.minDate.getMonth() - 1, this.minDate.getDay(), this);
		}
		if (null != currentDate) {
			datePicker.init(currentDate.getYear(), currentDate.getMonth() - 1, currentDate.getDay(), this);
		}
		if (null != maxDate) {
			datePicker.setMaxDate(DateUtil.toMillis(this.maxDate.getYear(), this.maxDate.getMonth() - 1, this.maxDate.getDay()));
		}
		if (null != choices && choices.size() > 0) {
			radioGroup.setVisibility(View.VISIBLE);
			// Only the first two choices become buttons, and the second is shown only when the
			// list holds exactly two.
			if (choices.size() >= 1) {
				firstButton.setVisibility(View.VISIBLE);
				firstButton.setText(choices.get(0).getTitle());
				if (choices.get(0).ishighlighted()) {
					firstButton.setChecked(true);
				}
				firstButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A shortcut click reports the choice's button id with a null date and
						// closes the dialog, bypassing onClick.
						listener.onDatePicked(SingleDatePickerDialog.this.choices.get(0).getBtnid(),null);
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
						listener.onDatePicked(SingleDatePickerDialog.this.choices.get(1).getBtnid(), null);
						dismiss();
					}
				});
			}
		}
		setView(view);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			if (listener != null) {
				if (null == selectedDate) {
					this.selectedDate = new PickDateBean();
				}
				// The date is reread from the picker here instead of taken from onDateChanged,
				// which stores the picker's 0-based month. After this step the month is 1-based,
				// so picker month 11 is stored as 12.
				this.selectedDate.setDay(datePicker.getDayOfMonth());
				this.selectedDate.setMonth(datePicker.getMonth() + 1);
				this.selectedDate.setYear(datePicker.getYear());
				listener.onDatePicked(BUTTON_POSITIVE, this.selectedDate);
			}
		} else if (which == BUTTON_NEGATIVE) {
			if (listener != null) {
				// Cancel is reported as index 5 with a null date, sharing the index argument with
				// BUTTON_POSITIVE and the shortcut ids.
				listener.onDatePicked(5, null);
			}
		}
	}

	@Override
	public void onDateChanged(DatePicker datePicker, int year, int month,
	                          int day) {
		if (null == selectedDate) {
			this.selectedDate = new PickDateBean();
		}
		this.selectedDate.setDay(day);
		this.selectedDate.setMonth(month);
		this.selectedDate.setYear(year);
	}

	// Shows or hides the day spinner of the date picker (the day column)
	private void setDaySpinnerHidden(DatePicker datePicker, boolean hidden) {
		// The day column is found through the platform resource id named day inside the picker's
		// own layout.
		int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
		if (hidden) {
			datePicker.findViewById(daySpinnerId).setVisibility(View.GONE);
		} else {
			datePicker.findViewById(daySpinnerId).setVisibility(View.VISIBLE);
		}
	}
}
