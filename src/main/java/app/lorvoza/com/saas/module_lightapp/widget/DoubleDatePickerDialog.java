/*
 * Shows an AlertDialog with a start DatePicker, an end DatePicker, up to three shortcut radio
 * buttons and OK/Cancel buttons. Dates enter and leave as PickDateBean with 1-based months and are
 * shifted to and from the pickers' 0-based months. The single DateSelectCallback gets one of three
 * things: a shortcut's btnid with null dates, BUTTON_POSITIVE with both dates when start is not
 * after end, or cancelCode from the Cancel button. Whenever a registered picker changes,
 * onDateChanged greys out OK and shows an alert while start is after end. Both picker dates are
 * saved to and restored from the instance-state Bundle.
 */
package app.lorvoza.com.saas.module_lightapp.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.jsbean.EasyChoseIcon;
import app.lorvoza.com.saas.module_lightapp.jsbean.PickDateBean;

import java.util.Calendar;
import java.util.List;

import unnamed.DateUtil;
import unnamed.IntTriple;

/**
 * @ClassName: DoubleDatePickerDialog
 * @Description: 双日期选择器
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        DatePicker.OnDateChangedListener {

    private final DatePicker startPicker;
    private final DatePicker endPicker;
    private final DateSelectCallback callback;
    /**
     * This flag value is passed to the callback when the negative button is pressed.
     */
    public static int cancelCode = -100;

    private RadioButton thirdRadio;
    private RadioButton secondRadio;
    private RadioButton firstRadio;
    private RadioGroup radioGroup;
    /**
     * This layout is shown while the start date is later than the end date, and set invisible
     * otherwise.
     */
    private LinearLayout alertLayout;

    public DoubleDatePickerDialog(Context context, PickDateBean minDate, PickDateBean maxDate, List<EasyChoseIcon> easyChoseIcons, PickDateBean startDate,
                                  PickDateBean endDate, final DateSelectCallback callBack) {
        // This convenience constructor uses the fixed theme value 3 and keeps the day column
        // visible.
        this(context, 3, minDate, maxDate, easyChoseIcons, startDate, endDate, callBack, true);
    }

    public DoubleDatePickerDialog(Context context, int theme, PickDateBean minDate, PickDateBean maxDate, final List<EasyChoseIcon> easyChoseIcons, PickDateBean startDate,
                                  PickDateBean endDate, final DateSelectCallback callBack, boolean canSelectDay) {
        super(context, theme);
        this.callback = callBack;

        Context mContext = getContext();

        // Both buttons route to onClick below, which tells them apart by the which argument.
        setButton(BUTTON_POSITIVE, "确 定", this);
        setButton(BUTTON_NEGATIVE, "取 消", this);
        setIcon(0);

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.double_date_picker_dialog, null);
        alertLayout = (LinearLayout) view.findViewById(R.id.ll_alert);

        radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        firstRadio = (RadioButton) view.findViewById(R.id.first);
        secondRadio = (RadioButton) view.findViewById(R.id.second);
        thirdRadio = (RadioButton) view.findViewById(R.id.third);
        // At most three shortcuts are shown, and list entries after the third are ignored. A
        // shortcut whose ishighlighted() is true starts checked.
        if (easyChoseIcons != null && easyChoseIcons.size() > 0) {
            radioGroup.setVisibility(View.VISIBLE);
            if (easyChoseIcons.size() >= 1) {
                firstRadio.setVisibility(View.VISIBLE);
                firstRadio.setText(easyChoseIcons.get(0).getTitle());
                if (easyChoseIcons.get(0).ishighlighted()) {
                    firstRadio.setChecked(true);
                }
                firstRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A shortcut sends its btnid with null dates and closes the dialog without
                        // reading either picker.
                        callBack.onSelected(easyChoseIcons.get(0).getBtnid(), null, null);

                        DoubleDatePickerDialog.this.dismiss();
                    }
                });
            }
            if (easyChoseIcons.size() >= 2) {
                secondRadio.setVisibility(View.VISIBLE);
                secondRadio.setText(easyChoseIcons.get(1).getTitle());
                if (easyChoseIcons.get(1).ishighlighted()) {
                    secondRadio.setChecked(true);
                }
                secondRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.onSelected(easyChoseIcons.get(1).getBtnid(), null, null);

                        DoubleDatePickerDialog.this.dismiss();
                    }
                });
            }
            if (easyChoseIcons.size() >= 3) {
                thirdRadio.setVisibility(View.VISIBLE);
                thirdRadio.setText(easyChoseIcons.get(2).getTitle());
                if (easyChoseIcons.get(2).ishighlighted()) {
                    thirdRadio.setChecked(true);
                }
                thirdRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.onSelected(easyChoseIcons.get(2).getBtnid(), null, null);

                        DoubleDatePickerDialog.this.dismiss();
                    }
                });
            }
        }

        startPicker = (DatePicker) view.findViewById(R.id.datePickerStart);
        endPicker = (DatePicker) view.findViewById(R.id.datePickerEnd);
        radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);

        //设置最大最小时间
        if (minDate != null) {
            startPicker.setMinDate(DateUtil.toMillis(minDate.getYear(), minDate.getMonth() - 1, minDate.getDay()));
            endPicker.setMinDate(DateUtil.toMillis(minDate.getYear(), minDate.getMonth() - 1, minDate.getDay()));
        }

        if (maxDate != null) {
            startPicker.setMaxDate(DateUtil.toMillis(maxDate.getYear(), maxDate.getMonth() - 1, maxDate.getDay()));
            endPicker.setMaxDate(DateUtil.toMillis(maxDate.getYear(), maxDate.getMonth() - 1, maxDate.getDay()));
        }

        // initialize state, dates, and listener
        if (startDate != null) {
            startPicker.init(startDate.getYear(), startDate.getMonth() - 1, startDate.getDay(), this);
        }

        if (endDate != null) {
            endPicker.init(endDate.getYear(), endDate.getMonth() - 1, endDate.getDay(), this);
        }

        // When startDate is null, this block or the next one resets both pickers, and any endDate
        // already applied above is replaced.
        if (startDate == null && minDate != null) {
            //如果开始时间为空则选择mindate
            startPicker.init(minDate.getYear(), minDate.getMonth() - 1, minDate.getDay(), this);
            endPicker.init(minDate.getYear(), minDate.getMonth() - 1, minDate.getDay(), this);
        }

        if (startDate == null && minDate == null) {
            // The second value of the triple is handled as a 1-based month, like the beans, so it
            // is reduced by one.
            IntTriple nowPickerDate = DateUtil.today();
            startPicker.init(nowPickerDate.getFirst(), nowPickerDate.getSecond() - 1, nowPickerDate.getThird(), this);
            endPicker.init(nowPickerDate.getFirst(), nowPickerDate.getSecond() - 1, nowPickerDate.getThird(), this);
        }

        setView(view);

        // When canSelectDay is false, the day column is hidden in both pickers. This runs after
        // setView, on views that were already inflated.
        if (!canSelectDay) {
            hidePickerChild(startPicker);
            hidePickerChild(endPicker);
        }

    }

    /**
     * hide the day column of the picker
     *
     * @param datePicker the picker whose day column is hidden
     */
    private void hidePickerChild(DatePicker datePicker) {
        // Relies on the picker's internal view tree: the third child of the first nested group is
        // taken as the day field and set to GONE.
        ViewGroup rootViewGroup = (ViewGroup) datePicker.getChildAt(0);

        ViewGroup pickerFieldsViewGroup = (ViewGroup) rootViewGroup.getChildAt(0);

        View dayPickerViewGroup = pickerFieldsViewGroup.getChildAt(2);

        dayPickerViewGroup.setVisibility(View.GONE);
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == BUTTON_POSITIVE) {
            // A single Calendar is used for both dates. set(y, m, d) keeps the current time of
            // day, so the two millisecond values differ only by their dates, and equal dates
            // compare as equal.
            Calendar calendar = Calendar.getInstance();
            calendar.set(startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth());
            long startTime = calendar.getTimeInMillis();

            calendar.set(endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
            long endTime = calendar.getTimeInMillis();

            // When start is after end, nothing is submitted. The AlertDialog still dismisses after
            // the button click, so no callback fires. OK is normally not clickable in that state
            // anyway, because of onDateChanged.
            if (startTime <= endTime) {
                submitSelection();
            } else {
                //do nothing if time is set wrong
            }
        } else if (which == BUTTON_NEGATIVE) {
            // Only the negative button reports cancelCode. Closing the dialog by back or an
            // outside touch sends nothing from this class.
            if (callback != null) {
                callback.onSelected(cancelCode, null, null);
            }
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

        // The year, month and day arguments are ignored, and both pickers are read again, so a
        // change to either one rechecks the whole range. For example, start 2 May with end 1 May
        // shows the alert and disables OK.
        Calendar calendar = Calendar.getInstance();
        calendar.set(startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth());
        long startTime = calendar.getTimeInMillis();

        calendar.set(endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
        long endTime = calendar.getTimeInMillis();

        //如果开始时间比结束时间晚则不能确认
        if (startTime > endTime) {
            alertLayout.setVisibility(View.VISIBLE);
            getButton(BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(R.color.color_999999));
            getButton(BUTTON_POSITIVE).setClickable(false);
        } else {
            alertLayout.setVisibility(View.INVISIBLE);
            getButton(BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(R.color.bottom_selected));
            getButton(BUTTON_POSITIVE).setClickable(true);
        }
    }

    private void submitSelection() {
        if (callback != null) {
            // Focus is cleared so that a value being typed into a picker field is committed before
            // the fields are read.
            startPicker.clearFocus();
            endPicker.clearFocus();

            PickDateBean startDate = new PickDateBean();
            startDate.setDay(startPicker.getDayOfMonth());
            // The month is shifted back to 1-based, so picker month 0 becomes bean month 1.
            startDate.setMonth(startPicker.getMonth() + 1);
            startDate.setYear(startPicker.getYear());

            PickDateBean endDate = new PickDateBean();
            endDate.setDay(endPicker.getDayOfMonth());
            endDate.setMonth(endPicker.getMonth() + 1);
            endDate.setYear(endPicker.getYear());

            // The flag is AlertDialog's BUTTON_POSITIVE constant, so callers compare against that
            // constant rather than against cancelCode.
            callback.onSelected(BUTTON_POSITIVE, startDate, endDate);
        }
    }

    /**
     * The interface Date selected callback.
     */
    public interface DateSelectCallback {
        /**
         * On date selected.
         *
         * @param flag   the flag
         * @param start  the start date
         * @param finish the finish date
         */
        void onSelected(int flag, PickDateBean start, PickDateBean finish);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // The months are saved 0-based, as the pickers report them, so onRestoreInstanceState can
        // pass them straight to init.
        state.putInt("start_year", startPicker.getYear());
        state.putInt("start_month", startPicker.getMonth());
        state.putInt("start_day", startPicker.getDayOfMonth());

        state.putInt("end_year", endPicker.getYear());
        state.putInt("end_month", endPicker.getMonth());
        state.putInt("end_day", endPicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt("start_year");
        int month = savedInstanceState.getInt("start_month");
        int day = savedInstanceState.getInt("start_day");
        // init also registers this class again as the listener on both pickers after a restore.
        startPicker.init(year, month, day, this);

        int end_year = savedInstanceState.getInt("end_year");
        int end_month = savedInstanceState.getInt("end_month");
        int end_day = savedInstanceState.getInt("end_day");
        endPicker.init(end_year, end_month, end_day, this);
    }

}
