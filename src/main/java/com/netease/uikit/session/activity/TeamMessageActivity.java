/*
 * Opens a team chat and keeps it in step with the team: onCreate looks the team up in the local
 * cache and closes the screen if it is missing. Otherwise it sets the title and registers two team
 * observers, which onDestroy removes. Updates refresh the title; removal of this team shows a
 * toast and closes the screen.
 */
package com.netease.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.uikit.session.SessionCustomization;

import java.util.List;

import unnamed.ToastUtils;

/**
 * Chat of a team, titled with the team's name and member count; it follows changes of the team
 * and closes when the team is dismissed or this account leaves it.
 */
public class TeamMessageActivity extends BaseMessageActivity {

    /**
     * Opens the chat of team {@code tid}.
     *
     * @param anchor a message to show the history around, or null for the latest messages
     */
    public static void start(Context context, String tid, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent(context, TeamMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, tid);
        intent.putExtra(EXTRA_TYPE, SessionTypeEnum.Team);
        intent.putExtra(EXTRA_CUSTOMIZATION, customization);
        if (anchor != null) {
            intent.putExtra(EXTRA_ANCHOR, anchor);
        }
        // As in the one-to-one chat, an existing screen for the chat is brought back with the
        // screens above it closed, and a non-activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private final Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            for (Team team : teams) {
                // Only the first entry for this team is used; other teams in the batch are
                // ignored.
                if (team.getId().equals(sessionId)) {
                    updateTitle(team);
                    return;
                }
            }
        }
    };

    private final Observer<Team> teamRemoveObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            // The team may be null in the event; that case is ignored.
            if (team != null && team.getId().equals(sessionId)) {
                ToastUtils.show2("你已不在该群中");
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Team team = TeamDataCache.getInstance().getTeamById(sessionId);
        if (team == null) {
            ToastUtils.show2("该群不存在");
            finish();
            // Returning here skips the title and the observers, so a missing team never registers
            // them.
            return;
        }
        updateTitle(team);
        registerObservers(true);
    }

    @Override
    protected void onDestroy() {
        registerObservers(false);
        super.onDestroy();
    }

    /**
     * One switch for both observers keeps registration and removal symmetric.
     */
    private void registerObservers(boolean register) {
        TeamServiceObserver observer = NIMClient.getService(TeamServiceObserver.class);
        observer.observeTeamUpdate(teamUpdateObserver, register);
        observer.observeTeamRemove(teamRemoveObserver, register);
    }

    private void updateTitle(Team team) {
        // An empty or null name falls back to the team id; a team named Friends with 12 members
        // shows Friends(12).
        String name = TextUtils.isEmpty(team.getName()) ? team.getId() : team.getName();
        setChatTitle(name + "(" + team.getMemberCount() + ")");
    }
}
