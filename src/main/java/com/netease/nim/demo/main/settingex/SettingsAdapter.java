package com.netease.nim.demo.main.settingex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.main.model.SettingTemplate;

import java.util.List;

/**
 * Rows of a settings list (item_setting_ex): a title, with a switch for toggle rows (reported to the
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
        LayoutInflater inflater = LayoutInflater.from(context);
        if (item.getType() == SettingTemplate.TYPE_SEPARATOR) {
            return inflater.inflate(R.layout.item_setting_ex_separator, parent, false);
        }
        View row = inflater.inflate(R.layout.item_setting_ex, parent, false);
        ((TextView) row.findViewById(R.id.setting_title)).setText(item.getTitle());
        Switch toggle = row.findViewById(R.id.setting_switch);
        if (item.getType() == SettingTemplate.TYPE_TOGGLE) {
            toggle.setChecked(item.isChecked());
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onSwitchChange(item, isChecked);
                    }
                }
            });
        } else {
            toggle.setVisibility(View.GONE);
        }
        return row;
    }
}
