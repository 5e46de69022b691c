/*
 * Loads one person's profile by user id and department id, then builds the screen from the
 * response: a header card and a list of server-driven modules, all added to one container.
 * onAttach keeps the context, and onViewCreated reads the arguments and calls initData. The
 * request's result goes to returnPersonInfo, which sets businessCard and account and wires every
 * click handler. The "more" menu shows card sharing and, when a team id was passed, team admin and
 * removal actions. Whether each team action appears depends on role flags read from the local team
 * cache. Team changes go through asynchronous NIM TeamService callbacks, and makeIntent can report
 * the requested changes back as the activity result.
 */
package app.lorvoza.com.saas.module_contact.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.BeanForJsonString;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment1;
import app.lorvoza.com.saas.lib_base.ui.dialog.CustomAlertDialog;
import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;
import app.lorvoza.com.saas.lib_base.widget.MoreViewAdapter;
import app.lorvoza.com.saas.lib_base.widget.MoreViewBean;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.activity.BigPictureActivity;
import app.lorvoza.com.saas.module_contact.activity.LinkManActivity;
import app.lorvoza.com.saas.module_contact.activity.TransmitActivity;
import app.lorvoza.com.saas.module_contact.entity.BusinessCard;
import app.lorvoza.com.saas.module_contact.requests.GetPersonInfo;
import app.lorvoza.com.saas.module_contact.utils.TransmitShareData;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.cache.TeamDataCache;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.uikit.session.extention.CardAttachment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.BeanResultObserver;
import unnamed.DeepLinks;
import unnamed.DialogHelper;
import unnamed.DialogUtil;
import unnamed.ImageLoaderUtil;
import unnamed.JsonUtil;
import unnamed.LightAppChatHelper;
import unnamed.RequestExecutor;
import unnamed.SpUtils;
import unnamed.ToastUtils;
import unnamed.UrlRouter;

/**
 * 个人信息页面
 */
public class LinkManInfoForBelleFragment extends BaseFragment1 {
    /**
     * Receives every view built from the response. returnPersonInfo empties it at the start of
     * each successful render, so a second response replaces the content instead of appending to
     * it.
     */
    @BindView(R.id.container)
    LinearLayout container;
    /**
     * Set in onAttach and used later as the context for UrlRouter.open in the module click
     * handlers.
     */
    Context mContext;//上下文环境
    /**
     * Profile user id from the "user_id" argument, sent with mDepartmentId to GetPersonInfo. It is
     * separate from account, which is the IM accid taken from the response.
     */
    private String mOpenId;//id
    private int mDepartmentId;//部门id

    /**
     * Its click listener is installed only after a successful load, so a tap before that does
     * nothing.
     */
    @BindView(R.id.btn_sendmessage)
    Button btn_sendmessage;


    /**
     * From the LinkManActivity.TEAM_ID argument. When it is null or empty, the menu leaves out
     * every team action.
     */
    private String teamId;
    /**
     * Read from the "remove_position" argument in onViewCreated.
     */
    private int position;//群成员移除时Item position
    /**
     * Makes sure the scroll to the top happens on the first successful render only.
     */
    private boolean isFirstShow = true;//第一次进入该页面
    /**
     * Null until the first 200 response. The menu and the send button that use it are wired in
     * that same response, so they see it set.
     */
    private BusinessCard businessCard;//个人信息的类

    /**
     * Scrolled back to the top once, after the first successful render.
     */
    @BindView(2131427958)
    ScrollView sc;

    /**
     * IM accid of the person shown, taken from businessCard. It is the target of every team call,
     * the P2P chat target, and the session id of the shared card message.
     */
    public String account;

    private boolean canAdd;//是否可以添加
    private boolean canDelete;//是否可以删除
    /**
     * Defaults to true, which puts the share item in the menu.
     */
    private boolean canShare = true;//是否可以分享
    /**
     * The self flags are set from the team cache by updateSelfIndentity. They only ever become
     * true there, and the method returns early when the current user is not in the cache.
     */
    private boolean isSelfCreator = false;////自己是否是创建者
    private boolean isSelfManager = false;//自己是否是管理者
    /**
     * The flags for the person shown are set from the cache by updateAccountIndentity, and
     * isAccountManager is also overwritten by the addManagers and removeManagers callbacks.
     */
    private boolean isAccountCreator = false;//用户是否是创建者
    private boolean isAccountManager = false;////用户是否是管理者
    /**
     * Built by buildCardMessage and handed to TransmitShareData before the forwarding screen
     * opens.
     */
    private IMMessage cardMessage;

    @BindView(R.id.ll_sendmessage)
    LinearLayout llSendmessage;

    /**
     * Layout resource handed to BaseFragment1 for this screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_link_man_info;
    }

    /*
    * 获取上下文环境
    * */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Left empty because every view depends on the profile response and is built in
     * returnPersonInfo.
     */
    @Override
    public void initView() {
    }

    //弹出更多操作菜单
    private void performMenuClick() {
        // Builds a new dialog on each tap, so the items match the flags at that moment. For
        // example, an owner viewing a member who is not a manager gets share, set admin and remove
        // member.
        final CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        //分享名片
        if (canShare) {
            dialog.addItem(getString(R.string.share_business_card), new CustomAlertDialog.ItemClickListener() {
                @Override
                public void onClick() {
                    // Closes the menu before the loading dialog appears. buildCardMessage
                    // dismisses the loading dialog again before it navigates.
                    dialog.dismiss();
                    DialogUtil.showLoading(getActivity());
                    buildCardMessage();
                }
            });
        }

        //添加到通讯录
        if (canAdd) {
            dialog.addItem(getString(R.string.add_contract), new CustomAlertDialog.ItemClickListener() {
                @Override
                public void onClick() {

                }
            });
        }

        //从通讯录删除
        if (canDelete) {
            dialog.addItem(getString(R.string.remove_contract), new CustomAlertDialog.ItemClickListener() {
                @Override
                public void onClick() {

                }
            });
        }

        // Team items only make sense inside a team. Both roles are re-read from TeamDataCache
        // first so the checks below use current data.
        if (!TextUtils.isEmpty(teamId)) {
            this.updateSelfIndentity();
            this.updateAccountIndentity();
            //群主设置其他人为管理员
            if (isSelfCreator && !this.isSelf(account) && !this.isAccountManager) {
                dialog.addItem(getString(R.string.set_team_admin), new CustomAlertDialog.ItemClickListener() {
                    @Override
                    public void onClick() {
                        // addManagers is asynchronous. isSetAdmin records the requested change for
                        // makeIntent at once, before the server answers.
                        addManagers();
                        isSetAdmin = true;
                        updateAccountIndentity();
                    }
                });
            }

            if (isSelfCreator && !this.isSelf(account) && this.isAccountManager) {
                dialog.addItem(getString(R.string.remove_admin), new CustomAlertDialog.ItemClickListener() {
                    @Override
                    public void onClick() {
                        // Mirror of the set-admin item: sends the removal and clears isSetAdmin at
                        // the moment of the request.
                        removeManagers();
                        isSetAdmin = false;
                        updateAccountIndentity();
                    }
                });
            }

            //移除群成员
            if (this.getRemovePersonPermission()) {
                dialog.addItem(getString(R.string.remove_group), new CustomAlertDialog.ItemClickListener() {
                    @Override
                    public void onClick() {
                        showConfirmButton();
                    }
                });
            }
        }

        dialog.show();
    }

    //获取移除群成员的权限
    private boolean getRemovePersonPermission() {
        //创建者移除除自己外的任何人
        if (this.isSelfCreator && !this.isSelf(this.account)) {
            return true;
        } else if (this.isSelfManager && !this.isSelf(this.account)) {
            return this.getAccountPermission() ? false : true;
        }
        return false;
    }
    //获取为创建者和管理员有权限
    private boolean getAccountPermission() {
        return isAccountCreator || isAccountManager;
    }

    //移除群成员前弹出确认对话框
    private void showConfirmButton() {
        DialogHelper.DialogCallback callback = new DialogHelper.DialogCallback() {
            @Override
            public void doOkAction() {
                //移除群员
                isRemove = true;
                removeMember();
            }

            @Override
            public void doCancelAction() {
            }
        };

        String title = getString(R.string.team_member_remove_confirm);
        DialogHelper.getInstance().showConfirmDialogWithButtons(getActivity(), null, title, getString(R.string.remove), getString(R.string.cancel), true, callback);
    }


    //移除群成员
    private void removeMember() {
        NIMClient.getService(TeamService.class).removeMember(this.teamId, this.account).setCallback(new RequestCallback<Void>() {
            public void onSuccess(Void arg0) {
                getActivity().onBackPressed();
                ToastUtils.showRes(R.string.update_success);
            }

            public void onFailed(int code) {
                ToastUtils.show2(String.format(LinkManInfoForBelleFragment.this.getString(R.string.update_failed), new Object[]{Integer.valueOf(code)}));
            }

            public void onException(Throwable throwable) {
                ToastUtils.show2(String.format(LinkManInfoForBelleFragment.this.getString(R.string.update_failed), new Object[]{Integer.valueOf(-1)}));
            }
        });
    }


    /**
     * Extra keys under which makeIntent returns the person's id and the two requested-change
     * flags.
     */
    public static final String EXTRA_ID = "EXTRA_ID";
    public static final String EXTRA_ISADMIN = "EXTRA_ISADMIN";
    public static final String EXTRA_ISREMOVE = "EXTRA_ISREMOVE";
    /**
     * Public flags set by the menu actions and read when makeIntent builds the result.
     */
    public boolean isSetAdmin = false;
    public boolean isRemove = false;


    /**
     * Puts the id and both flags into a result Intent with RESULT_OK. Nothing is set when the
     * fragment is detached and getActivity() is null. It does not finish the activity.
     */
    public void makeIntent(String id, boolean isSetAdmin, boolean isRemove) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_ISADMIN, isSetAdmin);
        intent.putExtra(EXTRA_ISREMOVE, isRemove);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    //生成名片发送出去
    private void buildCardMessage() {
        CardAttachment cardAttachment = new CardAttachment();
        cardAttachment.setName_cn(businessCard.getName_cn());
        cardAttachment.setAvatar(businessCard.getAvatar());
        cardAttachment.setTitle(businessCard.getTitle());
        // Concatenating with "" turns open_id into a string whatever its type, including "null"
        // when it is null.
        cardAttachment.setUrl(DeepLinks.addressListUrl(businessCard.getOpen_id() + ""));
        cardAttachment.setType_name(getString(R.string.user_profile));
        this.cardMessage = MessageBuilder.createCustomMessage(this.account, SessionTypeEnum.P2P, getString(R.string.business_card_shar), cardAttachment);
        Map<String, Object> map = new HashMap();
        map.put("msg_type", 12);
        map.put("msg_id", 0);
        map.put("app_id", "0");
        map.put("send_time", "");
        // Version tag: the app name, then "_android_", then the version name of the application
        // context.
        map.put("v", AppConfig.getAppName() + "_android_" + AppConfig.getVersionName(BaseApplication.getAppContext()));
        this.cardMessage.setRemoteExtension(map);
        DialogUtil.dismissLoading();
        TransmitShareData.initTransMessage(this.cardMessage);
        TransmitActivity.start(this.getActivity(), 120);
    }

    /*
    * View先创建出来
    * */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("user_id")) {
            mOpenId = getArguments().getString("user_id");
            mDepartmentId = getArguments().getInt("department_id");
            teamId = getArguments().getString(LinkManActivity.TEAM_ID);
            position = getArguments().getInt("remove_position");
            initData();
        } else {
            ToastUtils.show2("数据异常");
            getActivity().finish();
        }
    }

    /*
    * 加载用户信息
    * */
    private void initData() {
        //根据用户id和部门id
        RequestExecutor.execute(getContext(), GetPersonInfo.createRequest(mOpenId, mDepartmentId), new BeanResultObserver() {
            @Override
            public void onNext(BaseBean baseEntity) {
                returnPersonInfo((BeanForJsonString) baseEntity);
            }
        });
    }

    /*
    * 个人信息返回进行操作
    * */
    public void returnPersonInfo(BeanForJsonString data) {
        //判断返回码
        switch (data.getResultCode()) {
            case 200:
                container.removeAllViews();
                JsonObject jsonObject = data.getJsonElement().getAsJsonObject();
                //获取用户基本信息
                businessCard = JsonUtil.fromJson2(jsonObject.get("business_card").getAsJsonObject().toString(), BusinessCard.class);
                account = businessCard.getAccid();
                //点击发送消息
                btn_sendmessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseApplication.getInstance().imHasLogin) {
                            LightAppChatHelper.login(SpUtils.getCompanyAccid(), SpUtils.getCompanyToken(), new LightAppChatHelper.LoginCallback() {
                                @Override
                                public void fail() {
                                    Toast.makeText(getActivity(), getString(R.string.im_login_failed), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void success() {
                                    BaseApplication.getInstance().imHasLogin = true;
                                    SessionHelper.startP2PSession(getActivity(), businessCard.getAccid());
                                }
                            });
                        } else {
                            SessionHelper.startP2PSession(getActivity(), businessCard.getAccid(), null);
                        }
                    }
                });

                // Header card with avatar, back button, menu button, name and title. It is always
                // the first child of container.
                View viewCard = LayoutInflater.from(getContext()).inflate(R.layout.others_business_card, null, false);
                CircleImageView ivIcon = viewCard.findViewById(R.id.iv_icon);//头像
                ImageView ivBack = viewCard.findViewById(R.id.iv_back);//返回键
                ImageView ivMore = viewCard.findViewById(R.id.iv_more);//更多
                TextView tvName = viewCard.findViewById(R.id.tv_name);//姓名
                TextView tvJob = viewCard.findViewById(R.id.tv_job);//职位

                // The menu can only open from here, after businessCard and account are set, so
                // performMenuClick and buildCardMessage find them present.
                ivMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performMenuClick();
                    }
                });
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });

                // Uses default_icon as the placeholder. Tapping opens BigPictureActivity with the
                // same URL and placeholder.
                ImageLoaderUtil.display(ivIcon, businessCard.getAvatar(), R.drawable.default_icon);
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BigPictureActivity.start(getActivity(), businessCard.getAvatar(), R.drawable.default_icon);
                    }
                });
                tvName.setText(businessCard.getName_cn());
                tvJob.setText(businessCard.getTitle());

                container.addView(viewCard);

                /*
                * 渲染名片
                * */
                JsonObject jsonShowOrder = jsonObject.getAsJsonObject("show_order");//名片信息
                JsonArray jsonArrayModules = jsonShowOrder.getAsJsonArray("modules");//名片模块
                if (jsonArrayModules != null) {
                    /** ------------ 每一个模块的遍历 start ------------ **/
                    for (int i = 0; i < jsonArrayModules.size(); i++) {
                        // Each entry in modules is a key name looked up on the top-level response,
                        // not inside show_order. Example: modules ["a","b"] renders response.a and
                        // then response.b, in that order. Each named object must exist and have a
                        // "title".
                        JsonObject jsonModule = jsonObject.getAsJsonObject(jsonArrayModules.get(i).getAsString());//名片模块信息
                        /*
                        * 添加模块信息
                        * */
                        if (!TextUtils.isEmpty(jsonModule.get("title").getAsString())) {
                            View viewTitle = LayoutInflater.from(getContext()).inflate(R.layout.module_title, null, false);
                            TextView tvTitle = viewTitle.findViewById(R.id.tv_title);
                            tvTitle.setText(jsonModule.get("title").getAsString());
                            container.addView(viewTitle);
                        }
                        /*
                        * 每个模块里的详细分类
                        * */
                        JsonArray jsonArrayDetail = jsonModule.getAsJsonArray("detail");

                        /** -------------------- 模块中每一个分类中的遍历 start -------------------- **/
                        for (int j = 0; j < jsonArrayDetail.size(); j++) {
                            //模块是否可以点击跳转
                            final boolean isClick = jsonArrayDetail.get(j).getAsJsonObject().get("click").getAsBoolean();
                            //模块的展示类型
                            int templateType = jsonArrayDetail.get(j).getAsJsonObject().get("template_type").getAsInt();
                            Gson gson = new Gson();
                            // TypeToken keeps the generic ArrayList type at runtime so Gson can
                            // build a list of MoreViewItem from the "more" array.
                            java.lang.reflect.Type itemType = new TypeToken<ArrayList<MoreViewBean.MoreViewItem>>() {
                            }.getType();
                            final List<MoreViewBean.MoreViewItem> moreViewItems = gson.fromJson(jsonArrayDetail.get(j).getAsJsonObject().get("more").getAsJsonArray().toString(), itemType);


                            /** *************** 第一种类型 template_type == 1 start *************** **/
                            if (templateType == 1) {
                                View viewModuleOne = LayoutInflater.from(getContext()).inflate(R.layout.module_type_one, null, false);
                                TextView tvText = viewModuleOne.findViewById(R.id.tv_text);//主题内容
                                CircleImageView ivIcon1 = viewModuleOne.findViewById(R.id.iv_icon);//标志
                                ImageView ivMore1 = viewModuleOne.findViewById(R.id.iv_more);//更多
                                View viewLeft1 = viewModuleOne.findViewById(R.id.view_left);
                                final View viewRight1 = viewModuleOne.findViewById(R.id.view_right);
                                final View moreView = viewModuleOne.findViewById(R.id.more_view);//包裹着下面两个的每个模块点击更多的展示
                                final TextView tvMore = viewModuleOne.findViewById(R.id.tv_more);//查看更多
                                final ListView lvMore = viewModuleOne.findViewById(R.id.lv_more);//展示更多的ListView
                                View lookingMoreLine = moreView.findViewById(R.id.look_more_line);//查看更多的分割线

                                // The same "info" text is shown here and passed along when the row
                                // is tapped.
                                tvText.setText(jsonArrayDetail.get(j).getAsJsonObject().get("info").getAsString());
                                ImageLoaderUtil.display(ivIcon1, jsonArrayDetail.get(j).getAsJsonObject().get("icon").getAsString(), R.drawable.default_icon);

                                final String info = jsonArrayDetail.get(j).getAsJsonObject().get("info").getAsString();
                                String alignment = jsonArrayDetail.get(j).getAsJsonObject().get("alignment").getAsString();

                                //靠左或者靠右显示
                                if ("left".equals(alignment)) {
                                    viewRight1.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1));
                                } else if ("right".equals(alignment)) {
                                    viewLeft1.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1));
                                }

                                //判断是否可以跳转
                                if (isClick) {
                                    ivMore1.setVisibility(View.VISIBLE);
                                    final String gotoUrl = jsonArrayDetail.get(j).getAsJsonObject().get("goto_url").getAsString();
                                    viewModuleOne.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!TextUtils.isEmpty(gotoUrl)) {
                                                if (!TextUtils.isEmpty(info)) {
                                                    Bundle data = new Bundle();
                                                    data.putString("info", info);
                                                    UrlRouter.open(mContext, gotoUrl, data);
                                                } else {
                                                    UrlRouter.open(mContext, gotoUrl, null);
                                                }
                                            } else {
                                                ToastUtils.showWithDuration(getString(R.string.no_information), Toast.LENGTH_SHORT);
                                            }
                                        }
                                    });
                                } else {
                                    ivMore1.setVisibility(View.GONE);
                                }

                                // With items, the block starts collapsed: the "see more" text and
                                // its line are visible and the list is hidden. With no items,
                                // moreView keeps its visibility from the layout.
                                if (moreViewItems != null && moreViewItems.size() > 0) {
                                    moreView.setVisibility(View.VISIBLE);
                                    tvMore.setVisibility(View.VISIBLE);
                                    lookingMoreLine.setVisibility(View.VISIBLE);
                                    lvMore.setVisibility(View.GONE);
                                    lvMore.setAdapter(new MoreViewAdapter(getContext(), moreViewItems));

                                    lvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Here position is the list row index and shadows the
                                            // field of the same name. Rows not marked clickable
                                            // ignore taps.
                                            if (moreViewItems.get(position).isClick()) {
                                                if (!TextUtils.isEmpty(moreViewItems.get(position).getGoto_url())) {
                                                    UrlRouter.open(mContext, moreViewItems.get(position).getGoto_url());
                                                } else {
                                                    ToastUtils.showWithDuration(getString(R.string.no_information), Toast.LENGTH_SHORT);
                                                }
                                            }
                                        }
                                    });
                                }

                                // Expands once: it hides the text and line and shows the list. No
                                // handler collapses it again.
                                tvMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tvMore.setVisibility(View.GONE);
                                        lookingMoreLine.setVisibility(View.GONE);
                                        lvMore.setVisibility(View.VISIBLE);
                                    }
                                });

                                container.addView(viewModuleOne);

                            }
                            /** *************** 第二种类型 template_type == 2 start *************** **/
                            else if (templateType == 2) {
                                View viewModuleOne = LayoutInflater.from(getContext()).inflate(R.layout.module_type_two, null, false);
                                TextView tvText = viewModuleOne.findViewById(R.id.tv_text);//主题内容
                                CircleImageView ivIcon1 = viewModuleOne.findViewById(R.id.iv_icon);//标志
                                ImageView ivMore1 = viewModuleOne.findViewById(R.id.iv_more);//更多
                                View viewLeft1 = viewModuleOne.findViewById(R.id.view_left);
                                final View viewRight1 = viewModuleOne.findViewById(R.id.view_right);
                                final View moreView = viewModuleOne.findViewById(R.id.more_view);//包裹着下面两个的每个模块点击更多的展示
                                final TextView tvMore = viewModuleOne.findViewById(R.id.tv_more);//查看更多
                                final ListView lvMore = viewModuleOne.findViewById(R.id.lv_more);//展示更多的ListView
                                View lookingMoreLine = moreView.findViewById(R.id.look_more_line);//查看更多的分割线

                                tvText.setText(jsonArrayDetail.get(j).getAsJsonObject().get("info").getAsString());
                                ImageLoaderUtil.display(ivIcon1, jsonArrayDetail.get(j).getAsJsonObject().get("icon").getAsString(), R.drawable.all_default);

                                final String info = jsonArrayDetail.get(j).getAsJsonObject().get("info").getAsString();
                                String alignment = jsonArrayDetail.get(j).getAsJsonObject().get("alignment").getAsString();

                                //靠左或者靠右显示
                                if ("left".equals(alignment)) {
                                    viewRight1.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1));
                                } else if ("right".equals(alignment)) {
                                    viewLeft1.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1));
                                }

                                //判断是否可以跳转
                                if (isClick) {
                                    ivMore1.setVisibility(View.VISIBLE);
                                    final String gotoUrl = jsonArrayDetail.get(j).getAsJsonObject().get("goto_url").getAsString();
                                    viewModuleOne.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!TextUtils.isEmpty(gotoUrl)) {
                                                if (!TextUtils.isEmpty(info)) {
                                                    Bundle data = new Bundle();
                                                    data.putString("info", info);
                                                    UrlRouter.open(mContext, gotoUrl, data);
                                                } else {
                                                    UrlRouter.open(mContext, gotoUrl, null);
                                                }
                                            } else {
                                                ToastUtils.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                                            }
                                        }
                                    });
                                } else {
                                    ivMore1.setVisibility(View.GONE);
                                }

                                if (moreViewItems != null && moreViewItems.size() > 0) {
                                    moreView.setVisibility(View.VISIBLE);
                                    tvMore.setVisibility(View.VISIBLE);
                                    lookingMoreLine.setVisibility(View.VISIBLE);
                                    lvMore.setVisibility(View.GONE);
                                    lvMore.setAdapter(new MoreViewAdapter(getContext(), moreViewItems));

                                    lvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            if (moreViewItems.get(position).isClick()) {
                                                if (!TextUtils.isEmpty(moreViewItems.get(position).getGoto_url())) {
                                                    UrlRouter.open(mContext, moreViewItems.get(position).getGoto_url());
                                                } else {
                                                    ToastUtils.showWithDuration(getString(R.string.no_information), Toast.LENGTH_SHORT);
                                                }
                                            }
                                        }
                                    });
                                }

                                tvMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tvMore.setVisibility(View.GONE);
                                        lookingMoreLine.setVisibility(View.GONE);
                                        lvMore.setVisibility(View.VISIBLE);
                                    }
                                });

                                container.addView(viewModuleOne);

                            }
                            /** *************** 第三种类型 template_type == 3 start *************** **/
                            else if (templateType == 3) {
                                View viewModuleOne = LayoutInflater.from(getContext()).inflate(R.layout.module_type_three, null, false);
                                TextView tvTextLeft = viewModuleOne.findViewById(R.id.tv_text_left);//左侧的文字
                                TextView tvTextRight = viewModuleOne.findViewById(R.id.tv_text_right);//右侧的文字
                                ImageView ivMore3 = viewModuleOne.findViewById(R.id.iv_more);//跳转的标志
                                View viewLeft = viewModuleOne.findViewById(R.id.view_left);//左侧占位
                                final View viewRight = viewModuleOne.findViewById(R.id.view_right);//占满的右侧占位
                                final View moreView = viewModuleOne.findViewById(R.id.more_view);//包裹着下面两个的每个模块点击更多的展示
                                final TextView tvMore = viewModuleOne.findViewById(R.id.tv_more);//查看更多
                                final ListView lvMore = viewModuleOne.findViewById(R.id.lv_more);//展示更多的ListView
                                View lookingMoreLine = moreView.findViewById(R.id.look_more_line);//查看更多的分割线

                                tvTextLeft.setText(jsonArrayDetail.get(j).getAsJsonObject().get("title").getAsString());
                                tvTextRight.setText(jsonArrayDetail.get(j).getAsJsonObject().get("info").getAsString());
                                final String info = jsonArrayDetail.get(j).getAsJsonObject().get("info").getAsString();
                                String alignment = jsonArrayDetail.get(j).getAsJsonObject().get("alignment").getAsString();

                                //靠左或者靠右显示
                                if ("left".equals(alignment)) {
                                    viewRight.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1));
                                } else if ("right".equals(alignment)) {
                                    viewLeft.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1));
                                }

                                //判断是否可以跳转
                                if (isClick) {
                                    ivMore3.setVisibility(View.VISIBLE);
                                    final String gotoUrl = jsonArrayDetail.get(j).getAsJsonObject().get("goto_url").getAsString();
                                    viewModuleOne.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!TextUtils.isEmpty(gotoUrl)) {
                                                if (!TextUtils.isEmpty(info)) {
                                                    Bundle data = new Bundle();
                                                    data.putString("info", info);
                                                    UrlRouter.open(mContext, gotoUrl, data);
                                                } else {
                                                    UrlRouter.open(mContext, gotoUrl, null);
                                                }
                                            } else {
                                                ToastUtils.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                                            }
                                        }
                                    });
                                } else {
                                    ivMore3.setVisibility(View.GONE);
                                }

                                if (moreViewItems != null && moreViewItems.size() > 0) {
                                    moreView.setVisibility(View.VISIBLE);
                                    tvMore.setVisibility(View.VISIBLE);
                                    lookingMoreLine.setVisibility(View.VISIBLE);
                                    lvMore.setVisibility(View.GONE);
                                    lvMore.setAdapter(new MoreViewAdapter(getContext(), moreViewItems));

                                    lvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            if (moreViewItems.get(position).isClick()) {
                                                if (!TextUtils.isEmpty(moreViewItems.get(position).getGoto_url())) {
                                                    UrlRouter.open(mContext, moreViewItems.get(position).getGoto_url());
                                                } else {
                                                    ToastUtils.showWithDuration(getString(R.string.no_information), Toast.LENGTH_SHORT);
                                                }
                                            }
                                        }
                                    });
                                }

                                tvMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tvMore.setVisibility(View.GONE);
                                        lookingMoreLine.setVisibility(View.GONE);
                                        lvMore.setVisibility(View.VISIBLE);
                                    }
                                });

                                container.addView(viewModuleOne);

                            }
                            /** *************** 第四种类型 template_type == 4 start *************** **/
                            else if (templateType == 4) {
                                View viewModuleOne = LayoutInflater.from(getContext()).inflate(R.layout.module_type_four, null, false);
                                TextView tvTitle = viewModuleOne.findViewById(R.id.tv_top);//标题
                                TextView tvName4 = viewModuleOne.findViewById(R.id.tv_middle);//活动名称
                                TextView tvTime = viewModuleOne.findViewById(R.id.tv_bottom);//时间
                                ImageView ivPic = viewModuleOne.findViewById(R.id.iv_icon);//头像
                                ImageView ivMore4 = viewModuleOne.findViewById(R.id.iv_more);//跳转的标志

                                tvTitle.setText(jsonArrayDetail.get(j).getAsJsonObject().get("heading").getAsString());
                                tvName4.setText(jsonArrayDetail.get(j).getAsJsonObject().get("subheading").getAsString());
                                tvTime.setText(jsonArrayDetail.get(j).getAsJsonObject().get("start_time").getAsString() + "-"
                                        + jsonArrayDetail.get(j).getAsJsonObject().get("end_time").getAsString());
                                ImageLoaderUtil.display(ivPic, jsonArrayDetail.get(j).getAsJsonObject().get("icon").getAsString(), R.drawable.icon_default_logo);

                                final String info = jsonArrayDetail.get(j).getAsJsonObject().get("info").getAsString();

                                //判断是否可以跳转
                                if (isClick) {
                                    ivMore4.setVisibility(View.VISIBLE);
                                    final String gotoUrl = jsonArrayDetail.get(j).getAsJsonObject().get("goto_url").getAsString();
                                    viewModuleOne.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!TextUtils.isEmpty(gotoUrl)) {
                                                if (!TextUtils.isEmpty(info)) {
                                                    Bundle data = new Bundle();
                                                    data.putString("info", info);
                                                    UrlRouter.open(mContext, gotoUrl, data);
                                                } else {
                                                    UrlRouter.open(mContext, gotoUrl, null);
                                                }
                                            } else {
                                                ToastUtils.showWithDuration("暂时没有相关信息", Toast.LENGTH_SHORT);
                                            }
                                        }
                                    });
                                } else {
                                    ivMore4.setVisibility(View.GONE);
                                }

                                container.addView(viewModuleOne);

                            }

                            // j < size always holds inside the loop, so this reduces to "not the
                            // last entry". With three entries, dividers follow entries 0 and 1
                            // only.
                            if ((j < jsonArrayDetail.size()) && (j != jsonArrayDetail.size() - 1)) {
                                View viewDivide = LayoutInflater.from(getContext()).inflate(R.layout.module_line_view, null, false);
                                container.addView(viewDivide);
                            }

                        }
                        /** -------------------- 模块中每一个分类中的遍历 end -------------------- **/

                        if ((i < jsonArrayModules.size()) && (i != jsonArrayModules.size() - 1)) {
                            View viewDivide = LayoutInflater.from(getContext()).inflate(R.layout.module_separate_view, null, false);
                            container.addView(viewDivide);
                        }
                    }
                    /** ------------ 每一个模块的遍历 end ------------ **/
                }
                //如果第一次进来界面就指向顶部
                if (isFirstShow) {
                    sc.smoothScrollTo(0, 0);
                    isFirstShow = false;
                }

                break;
            // These codes only show the server's message and leave the screen open.
            case 600:
            case 400:
                ToastUtils.show2(data.getErrorMsg());
                break;
            // This code shows the message and also closes the activity.
            case 9000:
                ToastUtils.show2(data.getErrorMsg());
                getActivity().finish();
                break;
            default:
                ToastUtils.show2(data.getErrorMsg());
                break;
        }
    }

    /**
     * The back action finishes the activity after the base handler runs.
     */
    @Override
    public void backListener(View v) {
        super.backListener(v);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resume is passed to onHiddenChanged as shown, and pause below as hidden, so logic there also
     * runs on lifecycle changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.onHiddenChanged(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.onHiddenChanged(true);
    }


    //是否是自己本身
    private boolean isSelf(String accid) {
        return NimUIKit.getAccount().equals(accid);
    }

    //更新自己的身份
    private void updateSelfIndentity() {
        TeamMember member = TeamDataCache.getInstance().getTeamMember(this.teamId, NimUIKit.getAccount());
        if (member == null) {
            return;
        }

        if (member.getType() == TeamMemberType.Manager) {
            this.isSelfManager = true;
        } else if (member.getType() == TeamMemberType.Owner) {
            this.isSelfCreator = true;
        }
    }

    //更新用户身份
    private void updateAccountIndentity() {
        TeamMember member = TeamDataCache.getInstance().getTeamMember(this.teamId, this.account);
        if (member == null) {
            return;
        }

        if (member.getType() == TeamMemberType.Manager) {
            this.isAccountManager = true;
        } else if (member.getType() == TeamMemberType.Owner) {
            this.isAccountCreator = true;
        }
    }

    //获取我的权限
    private boolean getMyPermission() {
        return this.isSelfCreator && !this.isSelf(this.account) ? true : (this.isSelfManager && !this.isSelf(this.account) ? true : false);
    }

    //给用户添加管理者权限
    private void addManagers() {
        DialogUtil.showLoading(getActivity());
        ArrayList<String> managers = new ArrayList();
        managers.add(this.account);
        NIMClient.getService(TeamService.class).addManagers(this.teamId, managers).setCallback(new RequestCallback<List<TeamMember>>() {
            public void onSuccess(List<TeamMember> members) {
                DialogUtil.dismissLoading();
                Toast.makeText(getActivity(), R.string.update_success, Toast.LENGTH_LONG).show();
                isAccountManager = true;
            }

            public void onFailed(int code) {
                DialogUtil.dismissLoading();
                Toast.makeText(getActivity(), String.format(LinkManInfoForBelleFragment.this.getString(R.string.update_failed), new Object[]{Integer.valueOf(code)}), Toast.LENGTH_LONG).show();
                LinkManInfoForBelleFragment.this.isAccountManager = false;
            }

            public void onException(Throwable exception) {
                DialogUtil.dismissLoading();
                LinkManInfoForBelleFragment.this.isAccountManager = false;
            }
        });
    }

    //给用户移除管理者权限
    private void removeManagers() {
        DialogUtil.showLoading(getActivity());
        ArrayList<String> managers = new ArrayList();
        managers.add(this.account);
        NIMClient.getService(TeamService.class).removeManagers(this.teamId, managers).setCallback(new RequestCallback<List<TeamMember>>() {
            public void onSuccess(List<TeamMember> members) {
                DialogUtil.dismissLoading();
                Toast.makeText(getActivity(), R.string.update_success, Toast.LENGTH_LONG).show();
                isAccountManager = false;
            }

            public void onFailed(int code) {
                LinkManInfoForBelleFragment.this.isAccountManager = true;
                DialogUtil.dismissLoading();
                Toast.makeText(getActivity(), String.format(LinkManInfoForBelleFragment.this.getString(R.string.update_failed), new Object[]{Integer.valueOf(code)}), Toast.LENGTH_LONG).show();
            }

            public void onException(Throwable exception) {
                LinkManInfoForBelleFragment.this.isAccountManager = true;
                DialogUtil.dismissLoading();
            }
        });
    }


}
