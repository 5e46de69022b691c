/*
 * Builds one of several picker dialogs from a numeric type code and reports the user's choice to a
 * PickerCallback as a JSON string. createPickerDialog first turns the min, max and preselected
 * date strings into PickDateBean values with parseDate. It then wraps the matching dialog's
 * listener so that every outcome becomes a JSON object: a cancel result (err 5, msg "cancel") or a
 * success result (err 0, msg "success") with the button id and start and end strings. padNumber
 * supplies the two-digit month and day parts of those strings. The caller gets the dialog back and
 * decides when to show it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.lorvoza.com.saas.module_lightapp.jsbean.EasyChoseIcon;
import app.lorvoza.com.saas.module_lightapp.jsbean.PickDateBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.DatePickerBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.DatePickerData;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.SpecialBean;
import app.lorvoza.com.saas.module_lightapp.widget.DoubleDatePickerDialog;
import app.lorvoza.com.saas.module_lightapp.widget.SingleDatePickerDialog;
import app.lorvoza.com.saas.module_lightapp.widget.WheelDialog;

import com.alibaba.fastjson.JSON;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerUtil
{
    /**
     * Pads with a leading zero only below 10, so 7 gives "07" and 12 gives "12".
     */
    private String padNumber(int val)
    {
        String res;
        if (val > 9)
        {
            res = val + "";
        }
        else
        {
            res = "0" + val;
        }

        return res;
    }

    /**
     * Type codes are 0 for a single full date, 1 for a wheel of ready-made strings, 2 for a single
     * date reported as year and month only, and 3 for a start and end range. The boolean passed to
     * SingleDatePickerDialog is true for type 0 and false for type 2. minDate and maxDate are
     * parsed for every type, though the wheel dialog never receives them.
     */
    public AlertDialog createPickerDialog(Context context, int type, List<EasyChoseIcon> icons, String minDate, String maxDate, String selectedStartTime, String selectedEndTime, List<String> wheelItems, final PickerCallback callback)
    {
        PickDateBean minBean = parseDate(minDate);
        PickDateBean maxBean = parseDate(maxDate);

        PickDateBean selectedBean = null;
        PickDateBean selectedEndBean = null;

        // Wheel items are plain strings, so for type 1 selectedStartTime goes to WheelDialog
        // unparsed and both selected beans stay null.
        if (type != 1)
        {
            selectedBean = parseDate(selectedStartTime);
            selectedEndBean = parseDate(selectedEndTime);
        }
        AlertDialog dateDialog = null;
        if (type == 0)
        {
            dateDialog = new SingleDatePickerDialog(context, minBean, maxBean, true, selectedBean, icons, new SingleDatePickerDialog.DatePickListener()
            {
                @Override
                public void onDatePicked(int index, PickDateBean value)
                {
                    // Button index 5 is the cancel signal for this listener, and it sends the same
                    // cancel JSON as dismissing the dialog.
                    if (5 == index)
                    {
                        SpecialBean specialBean = new SpecialBean();
                        specialBean.setErr(5);
                        specialBean.setMsg("cancel");
                        callback.onPicked(specialBean.toJsonNullRes());
                    }
                    else
                    {
                        DatePickerBean result = new DatePickerBean();
                        result.setErr(0);
                        result.setMsg("success");
                        DatePickerData res = new DatePickerData();
                        res.setBtnid(index);
                        if (value != null)
                        {
                            // A single date fills start and end with the same yyyy-MM-dd text; for
                            // example, month 3 and day 5 become the parts "03" and "05".
                            res.setStart(value.getYear() + "-" + padNumber(value.getMonth()) + "-" + padNumber(value.getDay()));
                            res.setEnd(value.getYear() + "-" + padNumber(value.getMonth()) + "-" + padNumber(value.getDay()));
                        }
                        else
                        {
                            // With no picked value the button id is still reported, with start and
                            // end as empty strings.
                            res.setStart("");
                            res.setEnd("");
                        }
                        result.setRes(res);
                        callback.onPicked(JSON.toJSONString(result));
                    }
                }
            });
        }
        else if (type == 1)
        {
            dateDialog = new WheelDialog(context, wheelItems, selectedStartTime, icons, new WheelDialog.WheelSelectListener()
            {
                @Override
                public void onSelected(int index, String value)
                {
                    if (5 == index)
                    {
                        SpecialBean specialBean = new SpecialBean();
                        specialBean.setErr(5);
                        specialBean.setMsg("cancel");
                        callback.onPicked(specialBean.toJsonNullRes());
                    }
                    else
                    {
                        DatePickerBean result = new DatePickerBean();
                        result.setErr(0);
                        result.setMsg("success");
                        DatePickerData res = new DatePickerData();
                        res.setBtnid(index);
                        // An item such as "a ~ b" splits into start "a" and end "b" after
                        // trimming. Text without "~" gives one piece, so only start is set and end
                        // keeps DatePickerData's default. Any pieces after the second are ignored.
                        String[] temps = value.split("~");
                        if (temps.length >= 2)
                        {
                            res.setStart(temps[0].trim());
                            res.setEnd(temps[1].trim());
                        }
                        else if (temps.length == 1)
                        {
                            res.setStart(temps[0].trim());
                        }

                        result.setRes(res);
                        callback.onPicked(JSON.toJSONString(result));
                    }
                }
            });
        }
        else if (type == 2)
        {
            dateDialog = new SingleDatePickerDialog(context, minBean, maxBean, false, selectedBean, icons, new SingleDatePickerDialog.DatePickListener()
            {
                @Override
                public void onDatePicked(int index, PickDateBean value)
                {
                    if (5 == index)
                    {
                        SpecialBean specialBean = new SpecialBean();
                        specialBean.setErr(5);
                        specialBean.setMsg("cancel");
                        callback.onPicked(specialBean.toJsonNullRes());
                    }
                    else
                    {
                        DatePickerBean result = new DatePickerBean();
                        result.setErr(0);
                        result.setMsg("success");
                        DatePickerData res = new DatePickerData();
                        res.setBtnid(index);
                        if (value != null)
                        {
                            // Month mode drops the day and writes yyyy-MM to both fields. When
                            // value is null, neither field is set here.
                            res.setStart(value.getYear() + "-" + padNumber(value.getMonth()));
                            res.setEnd(value.getYear() + "-" + padNumber(value.getMonth()));
                        }

                        result.setRes(res);
                        callback.onPicked(JSON.toJSONString(result));
                    }
                }
            });
        }
        else if (type == 3)
        {
            dateDialog = new DoubleDatePickerDialog(context, minBean, maxBean, icons, selectedBean, selectedEndBean, new DoubleDatePickerDialog.DateSelectCallback()
            {
                @Override
                public void onSelected(int index, PickDateBean startDate, PickDateBean endDate)
                {
                    // The range dialog supplies its own cancel code constant instead of the
                    // literal 5 used by the other listeners, but the JSON it sends is the same.
                    if (DoubleDatePickerDialog.cancelCode == index)
                    {
                        SpecialBean specialBean = new SpecialBean();
                        specialBean.setErr(5);
                        specialBean.setMsg("cancel");
                        callback.onPicked(specialBean.toJsonNullRes());
                    }
                    else
                    {
                        DatePickerBean result = new DatePickerBean();
                        result.setErr(0);
                        result.setMsg("success");
                        DatePickerData res = new DatePickerData();
                        res.setBtnid(index);
                        // Start and end are formatted separately, so one side can be empty while
                        // the other holds a date.
                        if (startDate != null)
                        {
                            res.setStart(startDate.getYear() + "-" + padNumber(startDate.getMonth()) + "-" + padNumber(startDate.getDay()));
                        }
                        else
                        {
                            res.setStart("");
                        }

                        if (endDate != null)
                        {
                            res.setEnd(endDate.getYear() + "-" + padNumber(endDate.getMonth()) + "-" + padNumber(endDate.getDay()));
                        }
                        else
                        {
                            res.setEnd("");
                        }

                        result.setRes(res);
                        callback.onPicked(JSON.toJSONString(result));
                    }
                }
            });
        }

        // Cancelling the dialog itself, as opposed to pressing a button, goes through this
        // listener and sends the same cancel JSON as the cancel buttons.
        dateDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                SpecialBean specialBean = new SpecialBean();
                specialBean.setErr(5);
                specialBean.setMsg("cancel");
                callback.onPicked(specialBean.toJsonNullRes());
            }
        });

        return dateDialog;
    }

    public interface PickerCallback
    {
        void onPicked(String result);
    }

    /**
     * Returns null for empty text, or when none of the three patterns yields a Date. The patterns
     * run from most to least specific, so a full timestamp keeps its date part and a bare
     * yyyy-MM-dd matches on the second try.
     */
    public PickDateBean parseDate(String date)
    {
        if (TextUtils.isEmpty(date))
        {
            return null;
        }

        Date d = DateUtil.parseDate("yyyy-MM-dd HH:mm:ss", date);
        if (d == null)
        {
           d = DateUtil.parseDate("yyyy-MM-dd", date);
        }

        if (d == null)
        {
            d = DateUtil.parseDate("MM-dd", date);
        }

        if (d == null)
        {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        PickDateBean bean = new PickDateBean();
        bean.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar months are zero-based, so a March date reads 2 here and is stored as 3,
        // matching the 1 to 12 values that padNumber formats.
        bean.setMonth(calendar.get(Calendar.MONTH) + 1);
        bean.setYear(calendar.get(Calendar.YEAR));
        return bean;
    }
}
