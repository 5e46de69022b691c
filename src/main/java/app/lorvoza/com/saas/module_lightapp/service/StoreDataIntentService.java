/*
 * Turns a JSON store list, left in a static field of the application class, into a sorted list of
 * store entries on the IntentService worker thread, and only for the "intentservice_action_sort"
 * action. The caller must fill BaseApplication.tempStorListJsonStr before it starts the service,
 * because the string is read once and then cleared. If a current shop name is present, it is
 * broadcast first. Missing pinyin fields are then filled in, and the items are sorted by first
 * letter, with "@" first and "#" last. The list is stored in WeakCache before "action_file_data"
 * is broadcast, so receivers read the data from the cache and not from the intent.
 */
package app.lorvoza.com.saas.module_lightapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.jsbean.DashMenuItem;
import app.lorvoza.com.saas.lib_base.widget.sortlistview.SortModel;
import app.lorvoza.com.saas.module_lightapp.jsbean.DashMenuBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.JsonUtil;
import unnamed.PinyinIndexer;
import unnamed.StringUtil;
import unnamed.WeakCache;

/**
 * <p>
 * intent service，进行门店的处理
 */

public class StoreDataIntentService extends IntentService {

    public StoreDataIntentService() {
        super("StoreDataIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null intent is ignored, and so is any action other than the sort action.
        if (intent == null) {
            return;
        }
        if ("intentservice_action_sort".equals(intent.getAction())) {
            sortStoreList();
        }
    }

    /**
     * 处理和发送门店的list
     */
    private void sortStoreList() {

        // The shared string is cleared as soon as it is read, so each payload is parsed at most
        // once. dashMenuBean may be null, and every later use checks for that.
        DashMenuBean dashMenuBean = JsonUtil.fromJson2(BaseApplication.tempStorListJsonStr, DashMenuBean.class);
        BaseApplication.tempStorListJsonStr = "";
        //有当前门店名时单独发送出去
        if (dashMenuBean != null && dashMenuBean.getCurrentShop() != null && !TextUtils.isEmpty(dashMenuBean.getCurrentShop().getName())) {
            // The current shop name goes out in its own broadcast before sorting, so receivers do
            // not wait for the list to get it.
            Intent actionIntent = new Intent("action_gson_format");
            actionIntent.putExtra("extra_current_name", dashMenuBean.getCurrentShop().getName());
            LocalBroadcastManager.getInstance(this).sendBroadcast(actionIntent);
        }

        List<DashMenuItem> tempList = new ArrayList<>();
        tempList.clear();
        // With no bean or no items the list stays empty, and an empty list is still cached and
        // broadcast below.
        if (dashMenuBean != null && dashMenuBean.getItems() != null) {
            tempList.addAll(dashMenuBean.getItems());
        }

        //根据第一项的py判断是否需要补全拼音和首字母
        if (tempList.size() <= 0 || StringUtil.isEmpty(tempList.get(0).getPy())) {
            for (DashMenuItem dashMenuItem : tempList) {
                //为空的时候进行处理
                if (TextUtils.isEmpty(dashMenuItem.getPinyin())) {
                    // Both pinyin and py get the same lowercased conversion of the name. Each one
                    // is set only when it is empty.
                    dashMenuItem.setPinyin(PinyinIndexer.getInstance().toPinyin(dashMenuItem.getName()).toLowerCase());
                }
                if (TextUtils.isEmpty(dashMenuItem.getPy())) {
                    dashMenuItem.setPy(PinyinIndexer.getInstance().toPinyin(dashMenuItem.getName()).toLowerCase());
                }
                if (TextUtils.isEmpty(dashMenuItem.getFirst_letter())) {
                    // getPy() is filled just above, but may still be empty when the name gives
                    // no pinyin; such an item is grouped under "#".
                    String temp = TextUtils.isEmpty(dashMenuItem.getPy()) ? "#" : dashMenuItem.getPy().substring(0, 1).toUpperCase();
                    // Only a single letter A–Z is kept. For example, a py of "3shop" gives "3",
                    // which falls to "#".
                    if (temp.matches("[A-Z]")) {
                        dashMenuItem.setFirst_letter(temp.toUpperCase());
                    } else {
                        dashMenuItem.setFirst_letter("#");
                    }
                }
            }
        }

        //排序
        Collections.sort(tempList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByLetter((SortModel) (lhs), (SortModel) (rhs));
            }

            public int compareByLetter(SortModel item, SortModel item2) {
                // "@" sorts before everything and "#" after everything; equal letters compare
                // as 0 before those checks, so the order stays symmetric.
                if (item.getFirst_letter().equals(item2.getFirst_letter())) {
                    return 0;
                }
                // Examples: "@" against "B" gives -1, "B" against "#" gives -1, and "#" against
                // "A" gives 1.
                if (item.getFirst_letter().equals("@") || item2.getFirst_letter().equals("#")) {
                    return -1;
                } else if (item.getFirst_letter().equals("#") || item2.getFirst_letter().equals("@")) {
                    return 1;
                }
                return (item.getFirst_letter().toUpperCase()).compareTo(item2.getFirst_letter().toUpperCase());
            }
        });

        //发送广播
        Intent intent = new Intent("action_file_data");
        // The list is cached before the broadcast is sent, so a receiver that handles
        // "action_file_data" finds the data already there.
        WeakCache.getInstance().put("KEY_list_store_data", tempList);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
