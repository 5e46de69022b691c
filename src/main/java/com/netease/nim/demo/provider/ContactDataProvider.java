/*
 * Turns a text query into contact-list items by asking the IM SDK's team and message services.
 * Everything runs on the calling thread. provide trims the text and stops early when nothing is
 * left. Otherwise it walks itemTypes in order, appending team hits or message hits for each known
 * type and ignoring the rest. Each call builds and returns a new list, which the caller may
 * change.
 */
package com.netease.nim.demo.provider;

import android.text.TextUtils;

import com.netease.nim.demo.contact.core.item.AbsContactItem;
import com.netease.nim.demo.contact.core.item.ContactItem;
import com.netease.nim.demo.contact.core.item.ItemTypes;
import com.netease.nim.demo.contact.core.item.MsgItem;
import com.netease.nim.demo.contact.core.model.SessionContact;
import com.netease.nim.demo.contact.core.query.IContactDataProvider;
import com.netease.nim.demo.contact.core.query.TextQuery;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the IM for the kinds of items it is built with ({@link ItemTypes}): the logged-in
 * account's teams whose name or id contains the text, and the chat sessions whose messages
 * contain it (one item per session, newest first). An empty text finds nothing.
 */
public class ContactDataProvider implements IContactDataProvider {

    /**
     * Kinds to search, in the order their results are appended. A kind listed twice is searched
     * twice and its items appear twice.
     */
    private final int[] itemTypes;

    /**
     * Called with no arguments, the array is empty, so provide always returns an empty list.
     */
    public ContactDataProvider(int... itemTypes) {
        this.itemTypes = itemTypes;
    }

    @Override
    public List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        // A null query and a null text both count as empty. Because of the trim, a text of only
        // spaces finds nothing either.
        String text = query == null || query.text == null ? "" : query.text.trim();
        if (TextUtils.isEmpty(text)) {
            return items;
        }
        for (int type : itemTypes) {
            switch (type) {
                case ItemTypes.TEAM:
                    items.addAll(searchTeams(text));
                    break;
                case ItemTypes.MSG:
                    items.addAll(searchMessages(text));
                    break;
                default:
                    break;
            }
        }
        return items;
    }

    private static List<AbsContactItem> searchTeams(String text) {
        List<AbsContactItem> items = new ArrayList<>();
        // Each search asks the team service afresh for the full team list. A null answer is
        // treated as no teams.
        List<Team> teams = NIMClient.getService(TeamService.class).queryTeamListBlock();
        if (teams == null) {
            return items;
        }
        // Both sides are lower-cased with Locale.ROOT, so the match ignores case the same way on
        // every device locale. For example, "Dev" matches a team named "Mobile dev", or one whose
        // id contains "dev".
        String lower = text.toLowerCase(Locale.ROOT);
        for (Team team : teams) {
            // A team with no name gets "" here, so it can still match by its id.
            String name = team.getName() == null ? "" : team.getName().toLowerCase(Locale.ROOT);
            if (name.contains(lower) || team.getId().toLowerCase(Locale.ROOT).contains(lower)) {
                items.add(new ContactItem(new SessionContact(team.getId(), SessionTypeEnum.Team), ItemTypes.TEAM));
            }
        }
        return items;
    }

    private static List<AbsContactItem> searchMessages(String text) {
        List<AbsContactItem> items = new ArrayList<>();
        // The trimmed text is passed on unchanged, so case handling for message search is up to
        // the SDK. A null answer counts as no hits.
        List<MsgIndexRecord> records = NIMClient.getService(MsgService.class).searchAllSessionBlock(text, 0);
        if (records == null) {
            return items;
        }
        for (MsgIndexRecord record : records) {
            // Each record becomes an item bound to its own session, and the record itself is
            // carried in the item along with it.
            items.add(new MsgItem(new SessionContact(record.getSessionId(), record.getSessionType()), record));
        }
        return items;
    }
}
