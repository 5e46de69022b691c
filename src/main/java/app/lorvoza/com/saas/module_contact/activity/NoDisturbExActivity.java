/*
 * Edits the quiet-hours setting of chat notifications and hands it back to the caller as a result;
 * it does not save the setting itself. onCreate reads the StatusBarNotificationConfig from the
 * launch intent, falling back to off and the default times, then wires the switch to show or hide
 * the time rows and each row to a 24-hour TimePickerDialog. The chosen times live in startTime and
 * endTime as "HH:mm" strings: pickTime parses them and writes them back, and showTimes copies them
 * to the views. Only Back reports the result.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import java.util.Locale;

/**
 * Quiet hours of chat notifications: a switch and, while it is on, the start and end time
 * ("HH:mm", 22:00 to 08:00 unless set before). Going back returns the choice to the settings
 * screen: EXTRA_ISCHECKED, EXTRA_START_TIME, EXTRA_END_TIME.
 */
public class NoDisturbExActivity extends AppCompatActivity {

    public static final String EXTRA_ISCHECKED = "EXTRA_ISCHECKED";
    public static final String EXTRA_START_TIME = "EXTRA_START_TIME";
    public static final String EXTRA_END_TIME = "EXTRA_END_TIME";

    /**
     * Launch-intent key of the config that onCreate reads.
     */
    private static final String EXTRA_CONFIG = "EXTRA_CONFIG";
    private static final String EXTRA_TIME_TEXT = "EXTRA_TIME_TEXT";

    /**
     * Used when the config is missing or its time is empty. The value must keep the "HH:mm" shape
     * that pickTime parses.
     */
    private static final String DEFAULT_START = "22:00";
    private static final String DEFAULT_END = "08:00";

    private Switch toggle;
    private LinearLayout timeRows;
    private TextView startView;
    private TextView endView;
    /**
     * The current choice as zero-padded "HH:mm", e.g. "08:00". pickTime takes the hour from
     * characters 0-1 and the minutes from characters 3-4.
     */
    private String startTime;
    private String endTime;

    /**
     * Opens the quiet hours of {@code config}; {@code noDisturbTime} is their text as the
     * settings screen shows it.
     */
    public static void startActivityForResult(Activity activity, StatusBarNotificationConfig config, String noDisturbTime,
                                              int requestCode) {
        Intent intent = new Intent(activity, NoDisturbExActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        intent.putExtra(EXTRA_TIME_TEXT, noDisturbTime);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.nim_no_disturb);
        // getSerializableExtra returns null when the caller passed no config, and every read below
        // checks for that.
        StatusBarNotificationConfig config = (StatusBarNotificationConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        boolean on = config != null && config.downTimeToggle;
        startTime = config != null && !TextUtils.isEmpty(config.downTimeBegin) ? config.downTimeBegin : DEFAULT_START;
        endTime = config != null && !TextUtils.isEmpty(config.downTimeEnd) ? config.downTimeEnd : DEFAULT_END;

        setContentView(R.layout.activity_no_disturb_ex);
        toggle = findViewById(R.id.no_disturb_toggle);
        toggle.setChecked(on);
        // timeRows is assigned a few lines below. The listener only runs on a later change, and
        // setChecked above ran before the listener was attached, so it does not fire during setup.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                timeRows.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        timeRows = findViewById(R.id.no_disturb_times);
        startView = findViewById(R.id.no_disturb_start);
        endView = findViewById(R.id.no_disturb_end);
        // Each row opens a picker for its own time: the start row edits startTime, the end row
        // edits endTime.
        onTimeRowClick(R.id.no_disturb_start_row, true);
        onTimeRowClick(R.id.no_disturb_end_row, false);
        // Initial visibility follows the stored toggle by hand, because the listener did not fire
        // for setChecked.
        timeRows.setVisibility(on ? View.VISIBLE : View.GONE);
        showTimes();
    }

    private void onTimeRowClick(int rowId, final boolean start) {
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(start);
            }
        });
    }

    /**
     * Opens the picker at the current value of the chosen end; e.g. "22:30" opens at hour 22,
     * minute 30. The value is expected in exact "HH:mm" form.
     */
    private void pickTime(final boolean start) {
        String current = start ? startTime : endTime;
        int hour = Integer.parseInt(current.substring(0, 2));
        int minute = Integer.parseInt(current.substring(3, 5));
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int h, int m) {
                // Zero-pads so that, e.g., 8:05 becomes "08:05", keeping the form pickTime parses.
                // Locale.ROOT keeps the digits ASCII.
                String time = String.format(Locale.ROOT, "%02d:%02d", h, m);
                if (start) {
                    startTime = time;
                } else {
                    endTime = time;
                }
                showTimes();
            }
        }, hour, minute, true).show();
    }

    private void showTimes() {
        startView.setText(startTime);
        endView.setText(endTime);
    }

    @Override
    public void onBackPressed() {
        // The times are sent even when the switch is off, so the caller gets the last chosen
        // values either way.
        Intent data = new Intent();
        data.putExtra(EXTRA_ISCHECKED, toggle.isChecked());
        data.putExtra(EXTRA_START_TIME, startTime);
        data.putExtra(EXTRA_END_TIME, endTime);
        // The result is set before super.onBackPressed(), which finishes the activity; a result
        // set after that would not reach the caller.
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
