/*
 * Keeps one in-memory list of recent chats, filled by an asynchronous query and then patched by
 * SDK observer events, menu actions and local refresh broadcasts; every change ends in refresh,
 * which resorts the list, redraws the ListView and pushes the summed unread count to the reminder
 * manager. Row text is not stored: names, avatars and last-message text are read from the SDK and
 * caches each time a row is drawn, so user and team updates only need a redraw. Observers and the
 * broadcast receiver live from onViewCreated to onDestroyView.
 */
package com.netease.uikit.recent;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.activity.ChangeMessageSendAlertActivity;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import com.netease.nim.demo.NimApplication;
import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.cache.NimUserInfoCache;
import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nim.demo.helper.ChatCraftHelper;
import com.netease.nim.demo.imageview.HeadImageView;
import com.netease.nim.demo.main.activity.GlobalSearchActivity;
import com.netease.nim.demo.main.activity.RecentContractersActivity;
import com.netease.nim.demo.main.reminder.ReminderManager;
import com.netease.nim.demo.module.MsgUtil;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.demo.utils.CustomMessageAlert;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.TimeFormatter;

/**
 * The messages tab: the recent chats of the IM account, pinned ones first, then the latest
 * first (a draft counts with its time). Each row shows the avatar, the name ("我的电脑" for the
 * chat with one's own other devices), the last message or the draft, its time and the unread
 * count; a tap opens the chat, a long press pins, unpins or removes it. The header has search
 * and "start a group chat"; a bar shows when this account is logged in on a computer. The list
 * follows the IM's changes and the "refresh_im" broadcast, and keeps the unread badge of the tab
 * ({@link ReminderManager}) up to date. With the argument "flag" true it is a screen of its own
 * and gets a back button.
 */
public class RecentContactsFragment extends Fragment {

    /** Tag bit of a pinned chat. */
    public static final long RECENT_TAG_STICKY = 1;

    /**
     * Action of the local broadcast that makes this list reload from the SDK.
     */
    private static final String ACTION_REFRESH = "refresh_im";

    /**
     * Backs the adapter directly, so every change to it must be followed by refresh or a notify
     * call.
     */
    private final List<RecentContact> items = new ArrayList<>();
    private RecentAdapter adapter;
    private ListView listView;
    private TextView emptyView;
    private TextView multiportBar;
    /**
     * The other logged-in device shown in the bar, or null when there is none.
     */
    private OnlineClient otherClient;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.nim_recent_contacts, container, false);
        initHeader(root);
        multiportBar = root.findViewById(R.id.recent_multiport_bar);
        multiportBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while no other device is known.
                if (otherClient != null) {
                    ChangeMessageSendAlertActivity.start(getActivity(), otherClient);
                }
            }
        });
        listView = root.findViewById(R.id.recent_list);
        adapter = new RecentAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index items directly, since no header rows are added to the ListView.
                openChat(items.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showMenu(items.get(position));
                // Returning true consumes the long press so it does not also open the chat.
                return true;
            }
        });
        emptyView = root.findViewById(R.id.recent_empty);
        // The ListView shows emptyView by itself whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and removed in onDestroyView, so observer callbacks that touch the
        // adapter and bar run only while the views exist.
        registerObservers(true);
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH));
        // Seeds the bar from the client the application already knows, before any observer event
        // arrives.
        otherClient = NimApplication.mOnlineClient;
        updateMultiportBar();
        loadRecentContacts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // drafts are saved when a chat closes
        loadRecentContacts();
    }

    @Override
    public void onDestroyView() {
        registerObservers(false);
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        }
        super.onDestroyView();
    }

    // ---- data ---------------------------------------------------------------------------------

    private void loadRecentContacts() {
        // The query is asynchronous; the list is replaced only when its result comes back.
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        // A failed query, a null list or a result arriving after the fragment left
                        // its activity leaves the current rows untouched.
                        if (code != ResponseCode.RES_SUCCESS || recents == null || !isAdded()) {
                            return;
                        }
                        items.clear();
                        items.addAll(recents);
                        refresh();
                    }
                });
    }

    private void refresh() {
        // Sorting here keeps the order right after every kind of change, including chats appended
        // by observer events.
        Collections.sort(items, RECENT_ORDER);
        adapter.notifyDataSetChanged();
        // Unread counts of all chats are summed, e.g. 3, 0 and 120 give 123 for the tab badge,
        // though that row itself shows 99+.
        int unread = 0;
        for (RecentContact recent : items) {
            unread += recent.getUnreadCount();
        }
        ReminderManager.getInstance().updateSessionUnreadNum(unread);
    }

    private static long sortTime(RecentContact recent) {
        // A chat is placed by whichever is later, its last message or its draft time from
        // ChatCraftHelper; e.g. 1000 and 5000 give 5000, so a fresh draft lifts the chat.
        return Math.max(recent.getTime(), ChatCraftHelper.getCraftTime(recent));
    }

    private static final Comparator<RecentContact> RECENT_ORDER = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact a, RecentContact b) {
            // Pinning is one bit of the tag; other bits play no part in the order.
            boolean stickyA = (a.getTag() & RECENT_TAG_STICKY) != 0;
            boolean stickyB = (b.getTag() & RECENT_TAG_STICKY) != 0;
            if (stickyA != stickyB) {
                // Pinned chats come before unpinned ones whatever their times.
                return stickyA ? -1 : 1;
            }
            // Comparing b to a puts the newest first: for a at 5000 and b at 1000 this compares
            // 1000 with 5000, which is negative, so a comes first.
            return Long.compare(sortTime(b), sortTime(a));
        }
    };

    private void onRecentContactsChanged(List<RecentContact> changed) {
        // Each changed chat replaces its old entry or, if new, is appended; refresh then moves it
        // into place.
        for (RecentContact recent : changed) {
            int index = indexOf(recent.getContactId(), recent.getSessionType());
            if (index >= 0) {
                // The SDK's new object replaces the old one, so its tag, time and unread count are
                // what refresh sees.
                items.set(index, recent);
            } else {
                items.add(recent);
            }
        }
        refresh();
    }

    private int indexOf(String contactId, SessionTypeEnum type) {
        for (int i = 0; i < items.size(); i++) {
            RecentContact item = items.get(i);
            // A chat is identified by id and session type together, so the same id under different
            // session types stays two entries.
            if (item.getSessionType() == type && TextUtils.equals(item.getContactId(), contactId)) {
                return i;
            }
        }
        return -1;
    }

    // ---- actions ------------------------------------------------------------------------------

    private void openChat(RecentContact recent) {
        // Every session type other than Team opens as a one-to-one chat.
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            SessionHelper.startTeamSession(getActivity(), recent.getContactId());
        } else {
            SessionHelper.startP2PSession(getActivity(), recent.getContactId());
        }
    }

    private void showMenu(final RecentContact recent) {
        final boolean sticky = (recent.getTag() & RECENT_TAG_STICKY) != 0;
        // The first entry toggles pinning ("取消置顶" unpins, "置顶该聊天" pins); the second, "删除该聊天",
        // deletes the chat.
        String[] labels = {sticky ? "取消置顶" : "置顶该聊天", "删除该聊天"};
        new AlertDialog.Builder(getActivity())
                .setTitle(displayName(recent))
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MsgService service = NIMClient.getService(MsgService.class);
                        if (which == 0) {
                            // Only the pin bit flips: tag 3 becomes 2 when unpinning, tag 2
                            // becomes 3 when pinning.
                            recent.setTag(sticky ? recent.getTag() & ~RECENT_TAG_STICKY : recent.getTag() | RECENT_TAG_STICKY);
                            // Saves the tag through the SDK; refresh resorts locally without
                            // waiting for an observer event.
                            service.updateRecent(recent);
                            refresh();
                        } else {
                            // The local row is removed as well, so the list changes at once; if
                            // the deletion observer then reports the same chat, indexOf finds
                            // nothing and nothing more is removed.
                            service.deleteRecentContact(recent);
                            int index = indexOf(recent.getContactId(), recent.getSessionType());
                            if (index >= 0) {
                                items.remove(index);
                            }
                            refresh();
                        }
                    }
                })
                .show();
    }

    // ---- observers ----------------------------------------------------------------------------

    private void registerObservers(boolean register) {
        // The same flag adds or removes every observer, so each must be the same object both
        // times, which is why they are final fields.
        MsgServiceObserve msg = NIMClient.getService(MsgServiceObserve.class);
        msg.observeRecentContact(recentObserver, register);
        msg.observeRecentContactDeleted(deletedObserver, register);
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userObserver, register);
        TeamServiceObserver team = NIMClient.getService(TeamServiceObserver.class);
        team.observeTeamUpdate(teamObserver, register);
        team.observeTeamRemove(teamRemoveObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, register);
    }

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recents) {
            onRecentContactsChanged(recents);
        }
    };

    private final Observer<RecentContact> deletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recent) {
            // A null chat is taken as all chats deleted and empties the list.
            if (recent == null) {
                items.clear();
            } else {
                int index = indexOf(recent.getContactId(), recent.getSessionType());
                if (index >= 0) {
                    items.remove(index);
                }
            }
            refresh();
        }
    };

    private final Observer<List<NimUserInfo>> userObserver = new Observer<List<NimUserInfo>>() {
        @Override
        public void onEvent(List<NimUserInfo> users) {
            // Names and avatars are read from caches when rows are drawn, so a redraw picks up the
            // changes.
            adapter.notifyDataSetChanged();
        }
    };

    private final Observer<List<Team>> teamObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            // Team names and icons are read from the team cache at draw time, so a redraw is
            // enough.
            adapter.notifyDataSetChanged();
        }
    };

    private final Observer<Team> teamRemoveObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            adapter.notifyDataSetChanged();
        }
    };

    private final Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
        @Override
        public void onEvent(List<OnlineClient> clients) {
            // Only the first other client is shown; a null or empty list hides the bar.
            otherClient = clients == null || clients.isEmpty() ? null : clients.get(0);
            updateMultiportBar();
        }
    };

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadRecentContacts();
        }
    };

    private void updateMultiportBar() {
        if (otherClient == null) {
            multiportBar.setVisibility(View.GONE);
            return;
        }
        String device;
        // Client types map to a label; types not listed show "其他设备" (other device).
        switch (otherClient.getClientType()) {
            case ClientType.MAC:
                device = "Mac";
                break;
            case ClientType.Windows:
                device = "Windows";
                break;
            case ClientType.Web:
                device = "网页";
                break;
            default:
                device = "其他设备";
                break;
        }
        // e.g. a Windows client shows "Windows端已登录", the label followed by "logged in".
        multiportBar.setText(device + "端已登录");
        multiportBar.setVisibility(View.VISIBLE);
    }

    // ---- header -------------------------------------------------------------------------------

    private void initHeader(View root) {
        // Captured once for the click listeners below.
        final Context context = root.getContext();
        Bundle args = getArguments();
        View back = root.findViewById(R.id.recent_back);
        // Only a true "flag" argument shows and wires the back button; otherwise it keeps the
        // layout's visibility.
        if (args != null && args.getBoolean("flag", false)) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment may have left its activity by the time of the click.
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
        root.findViewById(R.id.recent_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalSearchActivity.start(context);
            }
        });
        root.findViewById(R.id.recent_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start a group chat: pick its members
                TransmitShareData.initCreatTeam(NimUIKit.getAccount());
                RecentContractersActivity.start(context, 0);
            }
        });
    }

    // ---- rows ---------------------------------------------------------------------------------

    private String displayName(RecentContact recent) {
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(recent.getContactId());
            // A team with no cached entry or an empty name shows its id instead.
            return team == null || TextUtils.isEmpty(team.getName()) ? recent.getContactId() : team.getName();
        }
        // The chat with one's own account is the other-devices chat and gets a fixed name.
        if (recent.getContactId().equals(NimUIKit.getAccount())) {
            return getString(R.string.my_computer);
        }
        return NimUserInfoCache.getInstance().getUserName(recent.getContactId());
    }

    /** The draft, else the last message as the list shows it. */
    private static String lastText(RecentContact recent) {
        String draft = ChatCraftHelper.getRecentHolderData(recent);
        // A non-null draft always wins over the last message.
        if (draft != null) {
            return draft;
        }
        IMMessage message = null;
        // The last message is looked up by its id; with no id or no such message the contact's
        // stored content is shown instead.
        if (!TextUtils.isEmpty(recent.getRecentMessageId())) {
            List<IMMessage> found = NIMClient.getService(MsgService.class)
                    .queryMessageListByUuidBlock(Collections.singletonList(recent.getRecentMessageId()));
            if (found != null && !found.isEmpty()) {
                message = found.get(0);
            }
        }
        if (message == null) {
            return recent.getContent() == null ? "" : recent.getContent();
        }
        // Tip messages take their text from MsgUtil.temp instead of the usual alert text.
        if (message.getMsgType() == MsgTypeEnum.tip) {
            return MsgUtil.temp(message);
        }
        String text = CustomMessageAlert.getRecentMessageListAlert(message);
        // In team chats, messages from others that are not notifications get the sender's team
        // name in front, e.g. name "N" and text "hi" give "N: hi"; one's own messages do not.
        if (recent.getSessionType() == SessionTypeEnum.Team && message.getMsgType() != MsgTypeEnum.notification
                && !TextUtils.equals(message.getFromAccount(), NimUIKit.getAccount())) {
            text = TeamDataCache.getInstance().getTeamMemberDisplayNameYou(recent.getContactId(), message.getFromAccount())
                    + ": " + text;
        }
        return text == null ? "" : text;
    }

    /**
     * Draws rows straight from items; nothing per row is kept beyond the Row views.
     */
    private final class RecentAdapter extends BaseAdapter {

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
            // Ids are positions, so they change whenever the list is resorted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row;
            // A new row view gets its Row, which stores itself in the view's tag; recycled views
            // hand it back from there.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_recent_contact_item, parent, false);
                row = new Row(convertView);
            } else {
                row = (Row) convertView.getTag();
            }
            RecentContact recent = items.get(position);
            // Team chats use the team's icon, the own-account chat a fixed computer avatar, other
            // chats the contact's avatar.
            if (recent.getSessionType() == SessionTypeEnum.Team) {
                row.avatar.loadTeamIconByTeam(TeamDataCache.getInstance().getTeamById(recent.getContactId()));
            } else if (recent.getContactId().equals(NimUIKit.getAccount())) {
                row.avatar.loadBuddyMyComputerAvatar();
            } else {
                row.avatar.loadBuddyAvatar(recent.getContactId());
            }
            row.name.setText(displayName(recent));
            row.content.setText(lastText(recent));
            long time = sortTime(recent);
            // A time of 0 (no message and no draft) shows nothing; otherwise the value divided by
            // 1000 is formatted, e.g. 5000 becomes 5.
            row.time.setText(time > 0 ? TimeFormatter.formatTime(time / 1000) : "");
            int unread = recent.getUnreadCount();
            // At zero the badge is hidden, though its text is still set below.
            row.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 are capped in the text: 150 shows "99+", 7 shows "7".
            row.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            // Both colours are set because a recycled row would otherwise keep a previous chat's
            // pinned background.
            convertView.setBackgroundColor((recent.getTag() & RECENT_TAG_STICKY) != 0
                    ? Color.rgb(0xf3, 0xf3, 0xf3) : Color.WHITE);
            return convertView;
        }
    }

    /** The views of one row (nim_recent_contact_item). */
    private static final class Row {
        final HeadImageView avatar;
        final TextView name;
        final TextView content;
        final TextView time;
        final TextView unread;

        Row(View root) {
            avatar = root.findViewById(R.id.recent_avatar);
            name = root.findViewById(R.id.recent_name);
            content = root.findViewById(R.id.recent_content);
            time = root.findViewById(R.id.recent_time);
            unread = root.findViewById(R.id.recent_unread);
            // Stored in the tag so getView can reuse these lookups when the row view is recycled.
            root.setTag(this);
        }
    }
}
