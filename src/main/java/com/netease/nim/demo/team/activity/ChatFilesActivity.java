/*
 * Shows the image, video and file messages of one chat session in a grid, grouped under date
 * headers. The session comes from the message passed to startActivity. queryMessage asks the NIM
 * message service for up to 50 older messages of the chosen types, and addMediaItem rebuilds the
 * rows from them. The title-bar filter dialog changes the type and reloads from scratch, while
 * swipe-to-refresh pages further back and keeps earlier pages in revertStorageList.
 */
package com.netease.nim.demo.team.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.ui.dialog.MenuDialog;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.team.adapter.MediaAdapter;
import com.netease.nim.demo.team.adapter.RecyclerViewSpacesItemDecoration;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.DateUtil;

public class ChatFilesActivity extends BaseActivity {

    /**
     * Message read from the launching intent; only its session id and session type are used, to
     * build query anchors.
     */
    private IMMessage message;
    /**
     * Flattened rows that are handed to the adapter: a date header row followed by the message
     * rows for that day, repeated for each day.
     */
    private List<MediaAdapter.MediaItem> mediaItems;
    private MediaAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout noChatFileView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    /**
     * The message goes in as an extra and is read back in onCreate with getSerializableExtra under
     * the same key.
     */
    public static void startActivity(Context context, IMMessage message) {
        Intent intent = new Intent();
        intent.setClass(context, ChatFilesActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);

        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_files;
    }

    @Override
    public void initPresenter() {

    }
    /**
     * Filter codes checked by getSearchTypes; queryType holds the active one so a swipe refresh
     * repeats the same filter, and it stays -1 until onCreate sets TYPE_ALL.
     */
    private int TYPE_ALL = 0;
    private int TYPE_IMAGE_AND_VIDEO = 1;
    private int TYPE_FILE = 2;
    private int queryType = -1;
    private Dialog dialog;
    /**
     * Every message loaded so far, across pages, in the order the rows are built from;
     * addMediaItem rebuilds mediaItems from it on every load.
     */
    private List<IMMessage> revertStorageList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_files);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarText(getString(R.string.chat_file));
        titleBarView.setMenuText2(getString(R.string.filter));
        titleBarView.setMenuText2Color(getResources().getColor(R.color.bottom_selected));
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                ChatFilesActivity.this.onBackPressed();
            }

            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View view) {
                showFilterDialog();
            }
        });

        // Must be read before the first queryMessage call, which needs the session id and type
        // from it.
        message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        findViews();

        queryType = TYPE_ALL;
        queryMessage(queryType, true);
    }

    private void showFilterDialog() {
        List<String> menuList = new ArrayList<>();
        menuList.add(getString(R.string.all));
        menuList.add(getString(R.string.pic_and_video));
        menuList.add(getString(R.string.file));
        menuList.add(getString(R.string.cancel));
        // Clicks are matched by comparing the label text with the same strings used to build the
        // menu, so the Cancel entry matches no branch and only closes the dialog.
        dialog = new MenuDialog(ChatFilesActivity.this, menuList, new MenuDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(String value) {
                if (value.equals(getString(R.string.all))) {
                    queryType = TYPE_ALL;
                    queryMessage(queryType, true);
                } else if (value.equals(getString(R.string.pic_and_video))) {
                    queryType = TYPE_IMAGE_AND_VIDEO;
                    queryMessage(queryType, true);
                } else if (value.equals(getString(R.string.file))) {
                    queryType = TYPE_FILE;
                    queryMessage(queryType, true);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void findViews() {
        noChatFileView = (LinearLayout) findViewById(R.id.nochatfile);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four cells per row for media items.
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        mediaItems = new ArrayList<>();
        adapter = new MediaAdapter(this, mediaItems);
        recyclerView.setAdapter(adapter);
        HashMap<String, Integer> data = new HashMap<>();
        data.put("top_decoration", 4);
        data.put("left_decoration", 4);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(data));

        // Date header rows take all four spans, so each header fills its own line and the items of
        // that day start on a fresh row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isDateType(position) ? manager.getSpanCount() : 1;
            }
        });

        // Pulling to refresh keeps the loaded rows and fetches the next older page for the current
        // filter.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryMessage(queryType, false);
            }
        });
    }

    /**
     * Maps a filter code to message types, e.g. TYPE_IMAGE_AND_VIDEO gives [video, image] and
     * TYPE_ALL gives [video, image, file]; any other code gives an empty list.
     */
    private ArrayList<MsgTypeEnum> getSearchTypes(int type) {
        ArrayList<MsgTypeEnum> typeEnums = new ArrayList<>();
        if (type == TYPE_FILE) {
            typeEnums.add(MsgTypeEnum.file);
        }
        if (type == TYPE_IMAGE_AND_VIDEO) {
            typeEnums.add(MsgTypeEnum.video);
            typeEnums.add(MsgTypeEnum.image);
        }
        if (type == TYPE_ALL) {
            typeEnums.add(MsgTypeEnum.video);
            typeEnums.add(MsgTypeEnum.image);
            typeEnums.add(MsgTypeEnum.file);
        }
        return typeEnums;
    }

    // 查询消息
    private void queryMessage(int queryType, final boolean needClear) {
        ArrayList<MsgTypeEnum> typeEnums = getSearchTypes(queryType);
        IMMessage anchor;
        // A fresh load anchors on an empty message for the session with time 0 instead of a loaded
        // message.
        if (needClear) {
            anchor = MessageBuilder.createEmptyMessage(message.getSessionId(), message.getSessionType(), 0);
        } else {
            if (mediaItems.size() > 0) {
                // Index 1 is the first message row, because index 0 is always the date header that
                // opens the list; it anchors the query for older messages.
                anchor = mediaItems.get(1).getMessage();
            } else {
                anchor = MessageBuilder.createEmptyMessage(message.getSessionId(), message.getSessionType(), 0);
            }
        }
        // 查询消息
        NIMClient.getService(MsgService.class).queryMessageListByTypes(typeEnums, anchor, 0, QueryDirectionEnum.QUERY_OLD, 50, false).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> msgs) {
                // The refresh spinner is stopped on success, failure and exception alike; on
                // failure or exception the rows stay as they were.
                swipeRefreshLayout.setRefreshing(false);
                addMediaItem(msgs, needClear);
            }

            @Override
            public void onFailed(int i) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onException(Throwable throwable) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    // 转换为MediaItem并添加到列表中
    private void addMediaItem(List<IMMessage> messages, final boolean needClear) {
        if (messages == null || messages.size() < 0) {
            return;
        }
        // Row count before the rebuild, used below as the scroll target after paging.
        int lastItemPosition = mediaItems.size();
        mediaItems.clear();
        String lastDate = "";

        // A fresh load drops earlier pages, so only this batch is shown; a refresh keeps them.
        if (needClear) {
            revertStorageList.clear();
        }

        // Inserting each message at index 0 reverses the batch and puts it ahead of earlier pages,
        // e.g. batch [a, b, c] with stored [x, y] gives [c, b, a, x, y].
        for (IMMessage message : messages) {
            revertStorageList.add(0, message);
        }

        for (IMMessage message : revertStorageList) {
            // The date key has day precision, so messages from the same calendar day share one
            // header.
            String strDate = DateUtil.formatTimestamp("yyyy年MM月dd日", message.getTime());

            // lastDate starts empty, so the first message always opens a header; later headers
            // appear only when the day changes between neighbouring messages.
            if (!TextUtils.equals(strDate, lastDate)) {
                // The header row wraps the first message of its day and carries that message's
                // time.
                MediaAdapter.MediaItem mediaItemDate = new MediaAdapter.MediaItem(message, true);
                mediaItemDate.setTime(message.getTime());
                mediaItems.add(mediaItemDate);
                lastDate = strDate;
            }

            MediaAdapter.MediaItem mediaItem = new MediaAdapter.MediaItem(message, false);
            mediaItems.add(mediaItem);
        }

        // With no rows, the empty-state view replaces the grid.
        if (mediaItems.size() <= 0) {
            noChatFileView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noChatFileView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        adapter.onDataChange(mediaItems);
        adapter.notifyDataSetChanged();
        // After a fresh load the grid jumps to the last row; after paging it scrolls to the index
        // equal to the previous row count.
        if (needClear) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        } else {
            recyclerView.scrollToPosition(lastItemPosition);
        }
    }
}
