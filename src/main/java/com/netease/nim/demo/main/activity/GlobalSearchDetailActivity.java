package com.netease.nim.demo.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.contact.core.item.MsgItem;
import com.netease.nim.demo.contact.core.model.SessionContact;
import com.netease.nim.demo.main.adapter.MessageAdapter;
import com.netease.nim.demo.session.search.DisplayMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one chat that match a search, newest first; a tap shows a message in its
 * chat's history.
 */
public class GlobalSearchDetailActivity extends BaseActivity1 {

    private static final String EXTRA_RECORD = "record";

    public static void start(Context context, MsgIndexRecord record) {
        Intent intent = new Intent(context, GlobalSearchDetailActivity.class);
        intent.putExtra(EXTRA_RECORD, record);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_global_search_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsgIndexRecord record = (MsgIndexRecord) getIntent().getSerializableExtra(EXTRA_RECORD);
        if (record == null) {
            finish();
            return;
        }
        SessionContact contact = new SessionContact(record.getSessionId(), record.getSessionType());
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarText(contact.getDisplayName());
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                onBackPressed();
            }

            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View view) {

            }
        });
        final List<MsgItem> items = new ArrayList<>();
        List<MsgIndexRecord> matches = NIMClient.getService(MsgService.class)
                .searchSessionBlock(record.getQuery(), record.getSessionType(), record.getSessionId());
        if (matches != null) {
            for (MsgIndexRecord match : matches) {
                items.add(new MsgItem(contact, match));
            }
        }
        ListView list = (ListView) findViewById(R.id.lv_message);
        list.setAdapter(new MessageAdapter(this, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DisplayMessageActivity.start(GlobalSearchDetailActivity.this, items.get(position).getRecord().getMessage());
            }
        });
    }
}
