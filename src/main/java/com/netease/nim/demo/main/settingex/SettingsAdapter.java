package com.netease.nim.demo.main.settingex;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.netease.nim.demo.main.model.SettingTemplate;

import java.util.List;

/**
 * Rows of a settings list: a title, with a switch for toggle rows (reported to the
 * {@link SwitchChangeListener}), or a gap for separators.
 */
public class SettingsAdapter extends BaseAdapter {

    /**
     * Told when the user flips a row's switch.
     */
    public interface SwitchChangeListener {
        void onSwitchChange(SettingTemplate item, boolean checkState);
    }

    private final Context context;
    private final SwitchChangeListener listener;
    private final List<SettingTemplate> items;

    public SettingsAdapter(Context context, SwitchChangeListener listener, List<SettingTemplate> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).getType() != SettingTemplate.TYPE_SEPARATOR;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SettingTemplate item = items.get(position);
        if (item.getType() == SettingTemplate.TYPE_SEPARATOR) {
            View gap = new View(context);
            gap.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(12)));
            gap.setBackgroundColor(Color.rgb(0xf0, 0xf0, 0xf0));
            return gap;
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), dp(14), dp(16), dp(14));
        row.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.BLACK);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (item.getType() == SettingTemplate.TYPE_TOGGLE) {
            Switch toggle = new Switch(context);
            toggle.setChecked(item.isChecked());
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onSwitchChange(item, isChecked);
                    }
                }
            });
            row.addView(toggle);
        }
        return row;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
