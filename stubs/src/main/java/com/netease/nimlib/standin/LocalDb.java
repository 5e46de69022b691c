package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): one account's local
 * message history (per session, oldest first) and recent contacts. Guarded by the
 * {@link ImStore} lock.
 */
final class LocalDb {
    final Map<String, List<IMMessage>> sessions = new HashMap<>();
    final Map<String, RecentContactImpl> recents = new LinkedHashMap<>();

    static String key(String sessionId, SessionTypeEnum type) {
        return (type == null ? "" : type.name()) + "/" + sessionId;
    }

    List<IMMessage> session(String sessionId, SessionTypeEnum type) {
        List<IMMessage> list = sessions.get(key(sessionId, type));
        return list == null ? new ArrayList<IMMessage>() : list;
    }

    /** Inserts by time, after messages of the same time; a message with the same uuid is replaced. */
    void insert(IMMessage m) {
        remove(m.getUuid());
        String k = key(m.getSessionId(), m.getSessionType());
        List<IMMessage> list = sessions.get(k);
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(k, list);
        }
        int i = list.size();
        while (i > 0 && list.get(i - 1).getTime() > m.getTime()) {
            i--;
        }
        list.add(i, m);
    }

    IMMessage find(String uuid) {
        if (uuid == null) {
            return null;
        }
        for (List<IMMessage> list : sessions.values()) {
            for (IMMessage m : list) {
                if (uuid.equals(m.getUuid())) {
                    return m;
                }
            }
        }
        return null;
    }

    /** Removes the message with this uuid; returns it, or null if it was not stored. */
    IMMessage remove(String uuid) {
        if (uuid == null) {
            return null;
        }
        for (List<IMMessage> list : sessions.values()) {
            for (int i = 0; i < list.size(); i++) {
                if (uuid.equals(list.get(i).getUuid())) {
                    return list.remove(i);
                }
            }
        }
        return null;
    }

    RecentContactImpl recent(String sessionId, SessionTypeEnum type) {
        return recents.get(key(sessionId, type));
    }
}
