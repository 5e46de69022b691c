/*
 * Runs a ContactDataTask in the background with SearchGroupStrategy and turns its team results
 * into ContractsItem entries for OnGroupDataReady. The task reports partial data through the Host
 * callback onData, which publishProgress hands to onProgressUpdate on the main thread. There each
 * team item becomes a ContractsItem with id, display name and team icon, and is appended to
 * groupDataList. Every update appends to the same list and passes the whole list to the listener.
 * The constructor registers this object as the task's host, so the task's reports and cancellation
 * checks reach it.
 */
package app.lorvoza.com.saas.module_contact.module_service;

import android.os.AsyncTask;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;

import com.netease.nim.demo.contact.core.item.ContactItem;
import com.netease.nim.demo.contact.core.model.AbsContactDataList;
import com.netease.nim.demo.contact.core.model.ContactDataList;
import com.netease.nim.demo.contact.core.model.ContactDataTask;
import com.netease.nim.demo.contact.core.model.SearchGroupStrategy;
import com.netease.nim.demo.main.helper.OnGroupDataReady;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取群组搜索结果的任务，数据在后台线程加载。
 */
public class ImSearchTask extends AsyncTask<Void, Object, Void> implements ContactDataTask.Host {
    SearchGroupStrategy searchGroupStrategy = new SearchGroupStrategy();
    private List<ContractsItem> groupDataList = new ArrayList<>();
    final ContactDataTask task;
    OnGroupDataReady mOnGroupDataReady;


    public ImSearchTask(ContactDataTask task, OnGroupDataReady listener) {
        // The host must be set before execute, since doInBackground runs the task and it reports
        // through the host.
        task.setHost(this);
        this.task = task;
        mOnGroupDataReady = listener;
    }

    @Override
    public void onData(ContactDataTask task, AbsContactDataList data, boolean finished) {
        // The finished flag is passed along but onProgressUpdate reads only values[0].
        publishProgress(data, finished);
    }

    @Override
    public boolean isCancelled(ContactDataTask contactDataTask) {
        // This lets the task poll this AsyncTask's cancellation state while it loads.
        return isCancelled();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        task.run(new ContactDataList(searchGroupStrategy));
        return null;
    }


    @Override
    protected void onProgressUpdate(Object... values) {
        final AbsContactDataList myData = (AbsContactDataList) values[0];
        // Only the group keyed "TEAM" is read; any other groups in the data are ignored.
        AbsContactDataList.Group groupTeam = myData.groupMap.get("TEAM");
        if (groupTeam != null && groupTeam.getItems() != null && groupTeam.getItems().size() > 0) {
            for (int i = 0; i < groupTeam.getItems().size(); i++) {
                ContractsItem contractsItem = new ContractsItem();
                contractsItem.setAccid(((ContactItem) groupTeam.getItems().get(i)).getContact().getContactId());
                contractsItem.setName_cn(((ContactItem) groupTeam.getItems().get(i)).getContact().getDisplayName());
                TeamService service = NIMClient.getService(TeamService.class);
                // The icon comes from a blocking per-item team query made inside onProgressUpdate.
                Team team = service.queryTeamBlock(((ContactItem) groupTeam.getItems().get(i)).getContact().getContactId());
                contractsItem.setAvatar(team.getIcon());

                groupDataList.add(contractsItem);
            }
        }

        // The listener is called on every update, even when no team items arrived, with the list
        // as accumulated so far.
        mOnGroupDataReady.onDataReady(groupDataList);
    }


    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Void dummy) {

    }

    @Override
    protected void onCancelled() {
    }
}
