/*
 * Holds process-wide static state for the contact picker. The picker serves creating a group,
 * inviting members, turning a one-to-one chat into a group, and forwarding messages or files from
 * other apps. Each init method calls clear, sets the state and seeds the flow: mapEnabled holds
 * the accounts that cannot be picked, and imMessage or imMessageList holds what will be forwarded.
 * addSelected and removeSelected keep mapSelected and the ordered selected list in step, and each
 * change notifies the registered ShareDataListeners. Because clear also drops the listeners, a
 * listener registered before an init call is lost.
 */
package app.lorvoza.com.saas.module_contact.utils;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;

import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.cache.SimpleCallback;
import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ShareDataListener;

public class TransmitShareData {

    public static final int NO_STATE = -1;
    public static final int CREAT_TEAM = 0; //创建讨论组
    public static final int INVITE_MEMBER = 1;//邀请讨论组成员
    public static final int P2P_TO_TEAM = 2;//从单聊创建讨论组
    public static final int TRANS_MESSAGE = 3;//信息转发
    public static final int TRANS_OTHERAPPS_FILES = 4; //转发其他应用文件
    public static final int MULTI_FILE_TRANS_OTHERAPPS_FILES = 5; //转发其他应用多文件

    /**
     * Compared against a ContractsItem's obj_type to choose a P2P or a Team session.
     */
    public static int P2P = 0;
    public static int TEAM = 1;

    /**
     * Set by initP2PToTeam or by its setter, and reset to null by clear.
     */
    private static String selectedPersonAccount;
    private static String teamId;

    private static int state = NO_STATE;


    /**
     * Keys are account ids and every value stored here is null; only containsKey on the key set
     * matters.
     */
    private static Map<String, ContractsItem> mapEnabled = new HashMap<>();//不可点击状态

    public static Map<String, ContractsItem> getMapEnabled() {
        return mapEnabled;
    }

    public static void setMapEnabled(Map<String, ContractsItem> mapEnabled) {
        TransmitShareData.mapEnabled = mapEnabled;
    }

    private static IMMessage imMessage;//待转发的消息

    private static List<IMMessage> imMessageList = new ArrayList<>();//多文件转发时的消息列表

    private static IMMessage extMessage;//附加消息，随 imMessage 一并转发

    /**
     * mapSelected is keyed by account id for duplicate checks, and selected keeps the order of
     * picking; the add and remove methods update both together.
     */
    private static Map<String, ContractsItem> mapSelected = new HashMap<>();

    private static List<ContractsItem> selected = new ArrayList<>();

    /**
     * Maps a department id to its name, kept apart from the contact selection.
     */
    private static Map<Integer,String> selectedDepartment = new HashMap<>();

    private static boolean isShared = false;

    private static List<ShareDataListener> listeners = new ArrayList<>();

    public static boolean isNeedverify() {
        return needverify;
    }

    public static void setNeedverify(boolean needverify) {
        TransmitShareData.needverify = needverify;
    }

    private static boolean needverify = false;

    public static boolean isShared() {
        return isShared;
    }

    public static void setIsShared(boolean isShared) {
        TransmitShareData.isShared = isShared;
    }

    public static void initCreatTeam(String accid) {
        clear();
        state = CREAT_TEAM;
        // The given account is blocked from being picked in the create-group flow.
        mapEnabled.put(accid, null);
    }

    public static void initInviteMember(String teamId) {
        clear();
        state = INVITE_MEMBER;
        TransmitShareData.teamId = teamId;
        // The member fetch runs asynchronously, so until its callback runs, current team members
        // can still be picked.
        requestMembers();
    }

    public static void initP2PToTeam(String accid) {
        clear();
        state = P2P_TO_TEAM;
        TransmitShareData.selectedPersonAccount = accid;
        mapEnabled.put(accid, null);
        // Both the other person and the current user are blocked from being picked.
        mapEnabled.put(NimUIKit.getAccount(), null);
    }

    public static void initTransMessage(IMMessage imMessage) {
        clear();
        state = TRANS_MESSAGE;
        // Staged the same way as in initTransOtherAppFileMessage; only the state value differs,
        // and SendMessageUtil sends both through its single-message branch.
        TransmitShareData.imMessage = imMessage;

    }

    public static void initTransOtherAppFileMessage(IMMessage imMessage) {
        clear();
        state = TRANS_OTHERAPPS_FILES;
        TransmitShareData.imMessage = imMessage;

    }

    /**
     * clear leaves imMessageList untouched, so this list keeps its last value across later flows
     * until this method runs again.
     */
    public static void initTransOtherAppMultiFileMessage(List<IMMessage> imMessageList) {
        clear();
        state = MULTI_FILE_TRANS_OTHERAPPS_FILES;
        TransmitShareData.imMessageList = imMessageList;
    }

    public static List<IMMessage> getImMessageList() {
        return imMessageList;
    }

    /**
     * Returns one avatar for each selected item, in the order they were picked.
     */
    public static List<String> getIcons() {
        List<String> icons = new ArrayList<>();
        for (ContractsItem c : getSelected()) {
            icons.add(c.getAvatar());
        }
        return icons;
    }

    public static IMMessage getExtMessage() {
        return extMessage;
    }

    public static void setExtMessage(IMMessage extMessage) {
        TransmitShareData.extMessage = extMessage;
    }

    /**
     * Returns the content only for a text message and "" for any other type; imMessage must be set
     * first.
     */
    public static String getTextContent() {
        return imMessage.getMsgType() == MsgTypeEnum.text ? imMessage.getContent() : "";
    }

    public static void addRegister(ShareDataListener listener) {
        listeners.add(listener);
    }

    public static void removeRegister(ShareDataListener listener) {
        listeners.remove(listener);
    }


    public static int getState() {
        return state;
    }

    public static void setState(int state) {
        TransmitShareData.state = state;
    }


    public static Map<String, ContractsItem> getMapSelected() {
        return mapSelected;
    }

    public static void setMapSelected(Map<String, ContractsItem> mapSelected) {
        TransmitShareData.mapSelected = mapSelected;
    }

    public static String getSelectedPersonAccount() {
        return selectedPersonAccount;
    }

    public static void setSelectedPersonAccount(String selectedPersonAccount) {
        TransmitShareData.selectedPersonAccount = selectedPersonAccount;
    }


    public static String getTeamId() {
        return teamId;
    }

    public static void setTeamId(String teamId) {
        TransmitShareData.teamId = teamId;
    }

    public static IMMessage getImMessage() {
        return imMessage;
    }

    public static void setImMessage(IMMessage imMessage) {
        TransmitShareData.imMessage = imMessage;
    }

    public static List<ContractsItem> getSelected() {
        return selected;
    }

    public static void removeSelected(ContractsItem contractsItem) {
        // Removal is matched by account id, not by object identity, in both the map and the list.
        mapSelected.remove(contractsItem.getAccid());

        for (int i = 0; i < selected.size(); i++) {
            if (contractsItem.getAccid().equals(selected.get(i).getAccid()))
                selected.remove(i);
        }

        refreshData();
    }

    public static void removeSelected(String accid) {
        // An account id that is not selected changes nothing and triggers no listener call.
        if (mapSelected.containsKey(accid)) {
            mapSelected.remove(accid);

            for (int i = 0; i < selected.size(); i++) {
                if (accid.equals(selected.get(i).getAccid()))
                    selected.remove(i);
            }

            refreshData();
        }

    }

    public static boolean addSelected(ContractsItem contractsItem) {

        // While forwarding a message, at most 9 targets may be picked: with 9 already chosen, a
        // 10th is rejected and every listener gets onSelectedMax(9). The cap is checked before the
        // duplicate check, so even re-adding a contact that is already picked reports the limit
        // once 9 are chosen.
        if (getState() == TRANS_MESSAGE) {
            if (getSelected().size() >= 9) {
                for (ShareDataListener l : listeners) {
                    l.onSelectedMax(9);
                }
                return false;
            }
        }

        // A contact that is already picked or is blocked in mapEnabled is rejected with false and
        // no listener call.
        if (mapSelected.containsKey(contractsItem.getAccid()) || mapEnabled.containsKey(contractsItem.getAccid()))
            return false;
        mapSelected.put(contractsItem.getAccid(), contractsItem);
        selected.add(contractsItem);
        refreshData();
        return true;
    }

    public static void addSelectedDepartment(int id,String name) {
        // A department id already present is ignored, its stored name is not replaced, and
        // listeners are not notified.
        if (selectedDepartment.containsKey(id))
            return;
        selectedDepartment.put(id,name);
        refreshData();
    }

    public static void removeSelectedDepartment(int id) {
        // Listeners are notified only when an entry was actually removed.
        if (selectedDepartment.remove(id)!=null) {
            refreshData();
        }
    }

    public static boolean isDepartmentSelected(int id) {
        if (selectedDepartment.containsKey(id)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the account ids in the order they were picked.
     */
    public static ArrayList<String> getAccids() {
        ArrayList<String> ids = new ArrayList<>();
        for (ContractsItem contractsItem : getSelected()) {
            ids.add(contractsItem.getAccid());
        }
        return ids;
    }

    public static ContractsItem getContractItem(String accid, String name, String avatar,int objType) {
        ContractsItem item = new ContractsItem();
        item.setAvatar(avatar);
        item.setName_cn(name);
        item.setAccid(accid);
        item.setObj_type(objType);
        return item;
    }

    /**
     * Same as the overload above, but also stores the company.
     */
    public static ContractsItem getContractItem(String accid, String name, String avatar,String company,int objType) {
        ContractsItem item = new ContractsItem();
        item.setAvatar(avatar);
        item.setName_cn(name);
        item.setAccid(accid);
        item.setCompany(company);
        item.setObj_type(objType);
        return item;
    }

    private static void requestMembers() {
        // Uses the teamId stored by initInviteMember just before this call; each fetched member is
        // added to mapEnabled, then listeners are notified.
        TeamDataCache.getInstance().fetchTeamMemberList(teamId, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> members) {
                // On a failed fetch the list is empty, so no member is blocked.
                for (TeamMember member : members) {
                    TransmitShareData.mapEnabled.put(member.getAccount(), null);
                }
                refreshData();
            }
        });
    }


    private static void refreshData() {
        // Listeners are called in the order they registered, on the calling thread.
        for (final ShareDataListener l : listeners) {
            l.onSelectedDataChanged();
        }
    }

    /**
     * Resets every piece of selection, staging and flag state and removes all listeners, but does
     * not touch imMessageList.
     */
    public static void clear() {
        imMessage = null;
        teamId = null;
        mapSelected.clear();
        selected.clear();
        selectedDepartment.clear();
        mapEnabled.clear();
        state = NO_STATE;
        selectedPersonAccount = null;
        extMessage = null;
        listeners.clear();
        isShared = false;
        needverify = false;
    }



}
