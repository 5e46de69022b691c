/*
 * Lets the user choose who receives forwarded content, which comes either from TransmitShareData
 * or from another app through an ACTION_SEND or ACTION_SEND_MULTIPLE share intent. onCreate calls
 * initData, which reads the account and starts the asynchronous recent-contacts query, then
 * initMessage, which turns each shared Uri into a P2P image, video or file message and hands it to
 * TransmitShareData. It then calls initView, which wires the entry rows and the recent list. The
 * recent list and its adapter share recentContracters, which the query callback fills. finish and
 * onBackPressed tell a static StateCallBack whether TransmitShareData reports the share as done.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.R2;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.lib_base.utils.file.FileUtil;
import app.lorvoza.com.saas.lib_base.utils.storage.StorageType;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_contact.adapter.RecentContractersAdapter;
import app.lorvoza.com.saas.module_contact.listener.StateCallBack;
import app.lorvoza.com.saas.module_contact.utils.PartActivityManager;
import app.lorvoza.com.saas.module_contact.utils.SendMessageUtil;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import butterknife.BindView;

import com.netease.nim.demo.cache.NimUserInfoCache;
import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AccountPrefs;
import unnamed.ButtonClickListener;
import unnamed.DialogUtil;
import unnamed.FileUtils;
import unnamed.MediaNameUtil;
import unnamed.StoragePathUtil;
import unnamed.ToastUtils;

/**
 * 转发选择联系人界面
 */
public class TransmitActivity extends TransmitBaseActivity  {

    @BindView(R2.id.ll_person)
    LinearLayout mllPerson;
    @BindView(R2.id.ll_group)
    LinearLayout mllGroup;
    @BindView(R2.id.ll_search)
    LinearLayout mllSearch;
    @BindView(R2.id.lv_recentcontracters)
    ListView mlvRecentContracters;
    @BindView(R2.id.titlebar)
    TitleBarView mTitleBar;

    /**
     * Logged-in account from AccountPrefs, used as the session id of every message built from a
     * shared file, which is why initData runs before initMessage.
     */
    private String account;

    /**
     * Launches for a result, but onActivityResult here only forwards to super.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, TransmitActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private RecentContractersAdapter adapter;
    /**
     * Backs the recent-contacts adapter; list item positions index straight into it, both for
     * direct send and for toggling a selection.
     */
    private List<ContractsItem> recentContracters = new ArrayList<>();

    /**
     * Static, so it outlives the activity and is replaced by every call to setStateCallBack; only
     * finish and onBackPressed invoke it.
     */
    private static StateCallBack mStateCallback;//用于记录状态给外部调用

    public static void setStateCallBack(StateCallBack callBack) {
        mStateCallback = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initMessage();
        initView();
    }

    /**
     * Only the two share actions are handled; any other action leaves the activity showing
     * contacts for content already held in TransmitShareData.
     */
    private void initMessage() {
        Intent intent1 = getIntent();
        Bundle bundle = intent1.getExtras();
        String action = intent1.getAction();

        // A single shared Uri that yields no message is dropped silently, and any exception only
        // shows a toast, so the activity stays open in both cases.
        if (Intent.ACTION_SEND.equals(action)) {
            if(bundle.containsKey(Intent.EXTRA_STREAM)) {
                try {

                    Uri uri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                    if (uri != null) {
                        IMMessage message = getFileMessage(uri);
                        if(message != null)
                            TransmitShareData.initTransOtherAppFileMessage(message);

                    }
                } catch (Exception e) {
                    ToastUtils.show2("发生未知错误");
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            if(bundle.containsKey(Intent.EXTRA_STREAM)) {
                try {
                    List<IMMessage> mAttachmentsSet = new ArrayList<>();
                    ArrayList<Uri> uriList = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                    if (uriList != null) {
                        // At most nine attachments are accepted; ten or more open
                        // MoreThanNineActivity and close this screen. For example, with three Uris
                        // of which one lies in the app's data dir, two messages are passed on; if
                        // none convert, the activity finishes.
                        if (uriList.size() <= 9) {
                            for (int i = 0; i < uriList.size(); ++i) {
                                IMMessage message = getFileMessage(uriList.get(i));
                                if (message != null) {
                                    mAttachmentsSet.add(message);
                                }
                            }
                            if(mAttachmentsSet.size() > 0){
                                TransmitShareData.initTransOtherAppMultiFileMessage(mAttachmentsSet);
                            }else{
                                finish();
                            }
                        }else{
                            MoreThanNineActivity.start(this);
                            finish();
                        }
                    }else{
                        ToastUtils.show2("发生未知错误");
                    }
                } catch (Exception e) {
                    ToastUtils.show2("发生未知错误");
                }
            }
        }
    }

    /**
     * Returns null for an empty path or a file inside this app's data dir, and otherwise picks the
     * message kind by a case-sensitive suffix, so "a.JPG" becomes a plain file message rather than
     * an image.
     */
    private IMMessage getFileMessage(Uri uri) {
        String filePath = getRealPathFromURI(uri);
        if(TextUtils.isEmpty(filePath))
            return null;
        IMMessage message = null;
        File file = new File(filePath);
        if(isInAppDataDir(file))
            return null;
        if(filePath.endsWith(".jpg") || filePath.endsWith(".png")){
            message = MessageBuilder.createImageMessage(account, SessionTypeEnum.P2P, file, file.getName());
        } else if(filePath.endsWith(".mp4")){
            String mediaName = MediaNameUtil.generateName(filePath);
            // Copies the video into video storage under the generated name plus the original
            // extension; a result of -1 shows a toast and leaves message null, so the Uri is
            // skipped.
            long copyResult = FileUtils.copyFile(filePath, StoragePathUtil.buildStoragePath(mediaName + "." + FileUtil.getExtension(filePath),StorageType.TYPE_VIDEO));
            if(copyResult != -1){
                MediaPlayer mediaPlayer = getVideoMediaPlayer(file);
                // A null player (the file could not be opened) yields duration, width and height
                // of 0; the player is released once these are read.
                long duration = mediaPlayer == null? 0 : mediaPlayer.getDuration();
                int height = mediaPlayer == null? 0 : mediaPlayer.getVideoHeight();
                int width = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
                if (mediaPlayer != null)
                    mediaPlayer.release();
                // The message still points at the original file, while the generated name is
                // passed as its display name.
                message = MessageBuilder.createVideoMessage(account, SessionTypeEnum.P2P, file, duration,width,height, mediaName);
            }else{
                ToastUtils.showRes(R.string.video_exception);
            }

        } else{
            message = MessageBuilder.createFileMessage(account, SessionTypeEnum.P2P, file, file.getName());
        }
        return message;
    }


    /**
     * Canonical paths resolve ".." and links before comparing. The separator suffix stops a
     * sibling such as "/x/app2" from matching "/x/app". An IOException counts as inside, so a path
     * that cannot be resolved is rejected.
     */
    private boolean isInAppDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Any exception from MediaPlayer.create is mapped to null, like its own null return on
     * failure, so callers only test for null.
     */
    private MediaPlayer getVideoMediaPlayer(File file) {
        Uri uri = Uri.fromFile(file);
        MediaPlayer mp;
        try {
            mp = MediaPlayer.create(this, uri);
        }catch (Exception e){
            mp = null;
            e.printStackTrace();
        }
        return mp;
    }

    /**
     * Tries the MediaStore DATA column first. A null cursor falls back to the URI's own path, and
     * any exception (a missing column, for instance) falls back to FileUtils.getPathFromUri. The
     * result can be null, which getFileMessage rejects.
     */
    public String getRealPathFromURI(Uri contentUri) {
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return contentUri.getPath();
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }catch (Exception e){
            return FileUtils.getPathFromUri(contentUri, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transmit;
    }

    /**
     * Redraws the recent list when the base class removes a selection, so its checkboxes match.
     */
    @Override
    protected void onRemove() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void initView() {
        mllSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMSearchContractForBelleActivity.start(TransmitActivity.this, true, true);
            }
        });
        mTitleBar.setTitleBarText(getResources().getString(R.string.chose_contracter));
        mTitleBar.setBackIcon(R.drawable.back);
        mTitleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                TransmitActivity.this.onBackPressed();
            }

            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View view) {

            }
        });
        mllPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //此处给IM提供一个选择联系人的界面
                AddressListForChooseForBelleActivity.start(TransmitActivity.this, 1);
            }
        });
        mllGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamListForChoseActivity.start(TransmitActivity.this);
            }
        });

        // Tapping a recent contact either asks to send to that one contact at once or toggles it
        // in the selection shared with the base activity.
        mlvRecentContracters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // in states 5 and 4 a single tap asks to send directly instead of toggling the selection
                if (TransmitShareData.getState() == 5 ||
                        TransmitShareData.getState() == 4) {
                    DialogUtil.showConfirm(TransmitActivity.this, getString(R.string.sure_send_this_one),
                            new ButtonClickListener() {
                                @Override
                                public void OnLeftButtonClicked() {
                                    DialogUtil.dismissDialog();
                                }

                                @Override
                                public void OnRightButtonClicked() {
                                    // Adds the tapped contact, sends, and closes the activities
                                    // PartActivityManager tracks, then opens the chat for that
                                    // contact; an obj_type that is neither P2P nor TEAM opens no
                                    // session.
                                    TransmitShareData.addSelected(recentContracters.get(position));
                                    SendMessageUtil.send(getString(R.string.file_share));
                                    PartActivityManager.getAppManager().finishAllActivity();
                                    if(TransmitShareData.P2P == recentContracters.get(position).getObj_type()){
                                        SessionHelper.startP2PSession(TransmitActivity.this, recentContracters.get(position).getAccid());
                                    }else if(TransmitShareData.TEAM == recentContracters.get(position).getObj_type()){
                                        SessionHelper.startTeamSession(TransmitActivity.this, recentContracters.get(position).getAccid());
                                    }
                                }
                            });
                    return;
                }
                // The box is flipped first. When it becomes checked, the result of addItem decides
                // whether it stays checked, so a refused add unticks it again. Disabled boxes
                // ignore taps, and each change refreshes the selection grid and then the list.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
                if (checkBox.isEnabled()) {
                    checkBox.setChecked(!checkBox.isChecked());
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(selectedContractersAdapter.addItem(recentContracters.get(position)));
                    } else {
                        selectedContractersAdapter.removeItem(recentContracters.get(position));
                    }
                    refreshGridView(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        adapter = new RecentContractersAdapter(TransmitActivity.this, recentContracters);
        mlvRecentContracters.setAdapter(adapter);
    }

    /**
     * With no account, the login route is opened and the activity finishes, but the method does
     * not return, so the recent-contacts query is still issued.
     */
    private void initData() {
        account = AccountPrefs.getAccount();
        if (TextUtils.isEmpty(account)) {
            startRouteActivity("/module_login/activity_login");
            finish();
        }

        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // Only code 200 with a non-null list fills the data; any other result
                        // leaves the recent list empty.
                        if (code == 200 && recents != null) {
                            int size = recents.size();
                            for (int i = 0; i < size; i++) {
                                ContractsItem contactsItem = null;
                                // P2P contacts need cached user info and are skipped when it is
                                // missing or its extension "type" equals 2. Every other session
                                // type is looked up as a team, skipped when it is not cached, and
                                // named by its id when the team name is empty.
                                if (recents.get(i).getSessionType() == SessionTypeEnum.P2P) {
                                    NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(recents.get(i).getContactId());
                                    if(null == userInfo)
                                        continue;
                                    Map<String, Object> extensionMap = userInfo.getExtensionMap();
                                    if (null != extensionMap && extensionMap.containsKey("type")) {
                                        if((int)extensionMap.get("type") == 2){
                                            continue;
                                        }
                                    }
                                    contactsItem = TransmitShareData.getContractItem(userInfo.getAccount(), userInfo.getName(), userInfo.getAvatar(), TransmitShareData.P2P);
                                } else  {
                                    Team team = TeamDataCache.getInstance().getTeamById(recents.get(i).getContactId());
                                    if(null == team)
                                        continue;
                                    contactsItem = TransmitShareData.getContractItem(team.getId(), !TextUtils.isEmpty(team.getName()) ? team.getName() : team.getId(), team.getIcon() , TransmitShareData.TEAM);
                                }
                                recentContracters.add(contactsItem);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        if (mStateCallback != null) {
            if (!TransmitShareData.isShared()) {
                mStateCallback.onCancel();
            } else {
                mStateCallback.onSure();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mStateCallback != null) {
            if (!TransmitShareData.isShared()) {
                mStateCallback.onCancel();
            } else {
                mStateCallback.onSure();
            }
        }
    }

    @Override
    public void onSelectedDataChanged() {
        super.onSelectedDataChanged();
        adapter.notifyDataSetChanged();
        selectedContractersAdapter.notifyDataSetChanged();
        refreshGridView(true);
    }

}
