/*
 * Runs a text search for the msg extra through ContactDataTask on an AsyncTask and lists the
 * matching message records. ContactDataTask reports results through the Host callbacks on the
 * background thread. publishProgress then moves them to onProgressUpdate on the main thread, which
 * replaces data with the items of the "MSG" group and refreshes the adapter. Tapping a record with
 * more than one hit opens GlobalSearchDetailActivity; a record with one hit opens that message in
 * DisplayMessageActivity.
 */
package com.netease.nim.demo.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.contact.core.item.MsgItem;
import com.netease.nim.demo.contact.core.model.AbsContactDataList;
import com.netease.nim.demo.contact.core.model.ContactDataList;
import com.netease.nim.demo.contact.core.model.ContactDataTask;
import com.netease.nim.demo.contact.core.model.SearchGroupStrategy;
import com.netease.nim.demo.contact.core.query.IContactDataProvider;
import com.netease.nim.demo.contact.core.query.TextQuery;
import com.netease.nim.demo.main.adapter.MessageAdapter;
import com.netease.nim.demo.provider.ContactDataProvider;
import com.netease.nim.demo.session.search.DisplayMessageActivity;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多聊天记录
 */
public class MoreMessageActivity extends BaseActivity {
    private MessageAdapter mAdapter;
    private ListView mListView;
    /**
     * Shared by the adapter, the click handler and onProgressUpdate; it is only changed on the
     * main thread.
     */
    private ArrayList<MsgItem> data = new ArrayList<>();
    private static String MSG = "msg";

    private String message;

    private IContactDataProvider dataProvider;

    /**
     * One strategy object is reused by each ContactDataList built in doInBackground.
     */
    private SearchGroupStrategy searchGroupStrategy = new SearchGroupStrategy();

    public static void start(Context context, String msg) {
        Intent intent = new Intent();
        intent.setClass(context, MoreMessageActivity.class);
        intent.putExtra(MSG, msg);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_message;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataProvider = new ContactDataProvider(4);
        message = getIntent().getStringExtra(MSG);
        // Started before mAdapter exists; AsyncTask posts onProgressUpdate to the main thread, so
        // it runs only after onCreate has returned and the adapter is set.
        startTask(new TextQuery(message), true);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarText(getString(R.string.chat_log));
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

        mListView = (ListView) findViewById(R.id.lv_message);
        mAdapter = new MessageAdapter(this, data);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list has no header or footer, so the position indexes data directly.
                MsgIndexRecord record = data.get(i).getRecord();
                if (record.getCount() > 1) {
                    GlobalSearchDetailActivity.start(MoreMessageActivity.this, record);
                } else {
                    DisplayMessageActivity.start(MoreMessageActivity.this, record.getMessage());
                }
            }
        });

    }


    @Override
    public void initPresenter() {

    }

    /**
     * cancel(false) only flags older tasks without interrupting them; their ContactDataTask sees
     * the flag through isCancelled(ContactDataTask).
     */
    private void startTask(final TextQuery query, final boolean cancelPrevious) {
        if (cancelPrevious) {
            for (Task task : tasks) {
                task.cancel(false);
            }
        }

        Task task = new Task(new ContactDataTask(query, dataProvider, null));
        tasks.add(task);
        task.execute();
    }


    private final List<Task> tasks = new ArrayList<Task>();

    /**
     * Connects a ContactDataTask to AsyncTask: run happens in doInBackground, and results come
     * back through the Host methods.
     */
    class Task extends AsyncTask<Void, Object, Void> implements ContactDataTask.Host {
        final ContactDataTask task;

        Task(ContactDataTask task) {
            // The host is set before the task can run, so its callbacks reach this wrapper.
            task.setHost(this);
            this.task = task;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        public void onData(ContactDataTask task, AbsContactDataList result, boolean isDelayQuery) {
            // isDelayQuery travels as values[1], but onProgressUpdate reads only values[0].
            publishProgress(result, isDelayQuery);
        }

        @Override
        public boolean isCancelled(ContactDataTask task) {
            return isCancelled();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each run fills a fresh ContactDataList.
            task.run(new ContactDataList(searchGroupStrategy));
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            AbsContactDataList result = (AbsContactDataList) values[0];

            // A missing or empty "MSG" group leaves the rows already shown; a non-empty group
            // replaces them all.
            AbsContactDataList.Group msgGroup = result.groupMap.get("MSG");
            if (msgGroup != null && msgGroup.getItems().size() > 0) {
                data.clear();
                for (int i = 0; i < msgGroup.getItems().size(); i++) {
                    MsgItem item = (MsgItem) msgGroup.getItems().get(i);
                    data.add(item);
                }
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPostExecute(Void success) {

        }

        @Override
        protected void onCancelled() {
        }
    }
}
