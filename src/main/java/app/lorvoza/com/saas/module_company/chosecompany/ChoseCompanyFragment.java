/*
 * Lets a signed-in user choose which company portal to enter. On creation it does one of three
 * things: logs straight into a portal passed in the arguments; resumes an earlier company by
 * logging the chat client in and fetching that company's ad config; or asks the presenter for the
 * company list. Presenter callbacks feed back into this view, and parseResult decides whether to
 * show the list, show a no-company screen, enter a single joined company or open a join page. The
 * portal field is shared state: it is set when a join page opens and read in onActivityResult to
 * answer the invitation. In the list branches the adapter is built over mList before the request
 * is sent, because dealData only refreshes it.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.R;
import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.db.StatisticsUtil;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment;
import app.lorvoza.com.saas.lib_base.jsbean.StorageUserInfoItem;
import app.lorvoza.com.saas.module_company.adactivity.AdActivity;
import app.lorvoza.com.saas.module_company.invitecode.InviteCodeActivity;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ButtonClickListener;
import unnamed.ActivityExitHelper;
import unnamed.AccountPrefs;
import unnamed.ChannelHelper;
import unnamed.DialogUtil;
import unnamed.LightAppChatHelper;
import unnamed.LogUtil;
import unnamed.RouteNavigator;
import unnamed.SpUtils;
import unnamed.StorageUtils;
import unnamed.ToastUtils;
import unnamed.AppConfig;

/**
 * View side of the chooser: mPresenter and mModel come from BaseFragment, and initPresenter
 * connects them to this view.
 */
public class ChoseCompanyFragment extends BaseFragment<ChoseCompanyPresenter, ChoseCompanyModel>
        implements ChoseCompanyContract.View {

    /**
     * Returns a fragment with no arguments, yet initView reads "logintype" and parseResult reads
     * "entrance" from getArguments(), so callers set a Bundle on the returned instance.
     */
    public static ChoseCompanyFragment newInstance() {
        ChoseCompanyFragment fragment = new ChoseCompanyFragment();
        return fragment;
    }

    @BindView(R.id.mainview)
    LinearLayout  mainview;
    @BindView(R.id.nocompanyview)
    LinearLayout  nocompanyview;
    @BindView(R.id.invite_code)
    TextView      inviteCode;
    @BindView(R.id.nocompany_text)
    TextView      tvNoCompany;
    @BindView(R.id.iv_nocompany)
    ImageView     ivNocompany;
    @BindView(R.id.loadingview)
    RelativeLayout loadingView;
    @BindView(R.id.company_list)
    ListView mListView;
    @BindView(2131427888)
    View viewChoseCompanyHeader;

    @BindView(2131427824)
    TextView mExit;
    @BindView(2131427766)
    SwipeRefreshLayout mSwip;

    private ChoseCompanyAdapter           adapter;
    /**
     * Last successful list response, stored by parseResult.
     */
    private CompanyListBean               bean;
    /**
     * Backing list for the adapter; dealData refills it and item clicks index into it one below
     * the list position.
     */
    private List<CompanyListItem> mList = new ArrayList<>();
    /**
     * Portal of the invitation being answered: set before a join page opens and sent to
     * responseInvite from onActivityResult.
     */
    private String portal;
    /**
     * Taken from the "logintype" argument in initView and passed to statistics when a company
     * login succeeds.
     */
    String loginType;

    @Override
    public int getLayoutId() {
        return app.lorvoza.com.saas.module_company.R.layout.fragment_chose_company;
    }

    /**
     * 请求企业列表接口
     */
    void requestCompanyList() {
        // Extended builds ask for the list scoped to the professional portal, and other builds
        // fetch the full list; both responses end in parseResult.
        if (AppConfig.isExtendedBuild()) {
            mPresenter.getCompanyListDZ(AppConfig.getProfessionalPortal());
        } else {
            mPresenter.getCompanyList();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // A non-empty portal argument skips the list: the loading view shows while the presenter
        // logs into that company, and onLoginCompany handles the reply.
        if (arguments != null
                && !TextUtils.isEmpty(arguments.getString(ChannelHelper.ARG_PORTAL))) {
            loadingViewSet();
            mPresenter.loginCompany(arguments.getString(ChannelHelper.ARG_PORTAL));
        } else {
            // A stored company name means a company was chosen before, so the chat client is
            // logged in with the stored account if needed, and then that company's ad config is
            // fetched.
            if (!TextUtils.isEmpty(SpUtils.getCompanyName())) {
                if (!LightAppChatHelper.isLoggedIn()) {
                    LightAppChatHelper.login(SpUtils.getCompanyAccid(), SpUtils.getCompanyToken(), new LightAppChatHelper.ChatCallback() {
                        @Override
                        public void fail() {
                            // The callback can arrive after the fragment has lost its activity, so
                            // nothing is touched then; otherwise a failed chat login falls back to
                            // showing the company list.
                            if (getActivity() != null) {
                                LogUtil.e("ChoseCompanyFragment", "IM登录失败...");
                                adapter = new ChoseCompanyAdapter(getContext(), mList);
                                mListView.setAdapter(adapter);
                                requestCompanyList();
                            }
                        }

                        @Override
                        public void success() {
                            mPresenter.getAdConfig(SpUtils.getCurrentCompanyPortal());
                        }
                    });
                } else {
                    mPresenter.getAdConfig(SpUtils.getCurrentCompanyPortal());
                }
            } else {
                // No earlier company: the adapter is created over mList before the request so that
                // dealData has something to notify.
                adapter = new ChoseCompanyAdapter(getContext(), mList);
                mListView.setAdapter(adapter);
                requestCompanyList();
            }
        }
    }

    @Override
    public void initView() {
        // Extended builds hide the header and invite button and show a contact message asking the
        // user to pull to refresh; other builds show both and add a list header whose invite link
        // also opens the invite-code screen.
        if (AppConfig.isExtendedBuild()) {
            viewChoseCompanyHeader.setVisibility(View.INVISIBLE);
            inviteCode.setVisibility(View.GONE);
            if (AppConfig.isRegionalBuild() || AppConfig.isRegionalPartnerBuild()) {
                tvNoCompany.setText("请联系地区资讯修改手机号等信息\n      资讯修改成功后请下拉刷新");
            } else {
                tvNoCompany.setText("请联系管理员修改手机号等信息\n      修改成功后请下拉刷新");
            }
        } else {
            tvNoCompany.setText(app.lorvoza.com.saas.module_company.R.string.no_company);
            viewChoseCompanyHeader.setVisibility(View.VISIBLE);
            inviteCode.setVisibility(View.VISIBLE);
            View headerView = LayoutInflater.from(getContext())
                    .inflate(app.lorvoza.com.saas.module_company.R.layout.chose_company_header, null, false);
            // The header takes list position 0, which the item click handler skips.
            mListView.addHeaderView(headerView);
            TextView inivite_code = headerView.findViewById(app.lorvoza.com.saas.module_company.R.id.invite_code);
            inivite_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(InviteCodeActivity.class, InviteCodeActivity.INVITE_CODE_REQUEST);
                }
            });
        }
        // Both invite entries use the same request code, so onActivityResult reloads the list
        // after either of them.
        inviteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(InviteCodeActivity.class, InviteCodeActivity.INVITE_CODE_REQUEST);
            }
        });

        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showConfirmDialog(getActivity(), getString(app.lorvoza.com.saas.module_company.R.string.exit_permission),
                        new ButtonClickListener() {
                            @Override
                            public void OnLeftButtonClicked() {
                                DialogUtil.dismiss();
                            }

                            @Override
                            public void OnRightButtonClicked() {
                                DialogUtil.dismiss();
                                // The exit request is sent and the app exits at once, without
                                // waiting for onExit.
                                mPresenter.exit(SpUtils.getPlatformAccessToken());
                                ActivityExitHelper.exit();
                            }
                        });
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position - 1 == -1) {
                    return;
                }
                // Type 0 (set in dealData) marks a joined company, which is logged into directly;
                // any other type is an invitation, whose portal is remembered for onActivityResult
                // before the join page opens. Example: tapping position 3 uses mList index 2.
                if (mList.get(position - 1).getType() == 0) {
                    mPresenter.loginCompany(mList.get(position - 1).getPortal());
                } else {
                    portal = mList.get(position - 1).getPortal();
                    JoinCompanyActivity.start(getActivity(), mList.get(position - 1).getInvitation().getInvitee(),
                            mList.get(position - 1).getName());
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View mFirstView = view.getChildAt(firstVisibleItem);
                // Pull-to-refresh is enabled only while the list sits at its very top, so the
                // swipe gesture does not capture ordinary upward scrolling.
                if (firstVisibleItem == 0 && (mFirstView == null || mFirstView.getTop() == 0)) {
                    mSwip.setEnabled(true);
                } else {
                    mSwip.setEnabled(false);
                }
            }
        });

        mSwip.setColorSchemeColors(getResources().getColor(app.lorvoza.com.saas.module_company.R.color.bottom_selected));
        mSwip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestCompanyList();
            }
        });
        loginType=getArguments().getString("logintype");
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    /**
     * 解析企业列表数据
     *
     * @param data
     */
    void parseResult(BaseBean data) {
        // Stops the refresh spinner whatever the result; the null check covers a reply that
        // arrives after unbind has cleared the views.
        if (mSwip != null) {
            mSwip.setRefreshing(false);
        }
        // Any result code other than 200 shows the no-company screen.
        if (data.getResultCode() == 200) {
            bean = (CompanyListBean) data;
            int joinSize = 0;    //已加入企业的数量
            int unJoinSize = 0;  //未加入企业的数量
            if (bean != null && bean.getResult() != null
                    && bean.getResult().getJoined() != null) {
                joinSize = bean.getResult().getJoined().size();
            }
            if (bean != null && bean.getResult() != null
                    && bean.getResult().getUnjoined() != null) {
                unJoinSize = bean.getResult().getUnjoined().size();
            }
            // Extended builds never show the list. A single invitation takes priority and has its
            // portal remembered; otherwise exactly one joined company is entered at once. Example:
            // joined 1, unjoined 0 logs into the joined portal and returns, while joined 1,
            // unjoined 1 goes to the invitation instead.
            if (AppConfig.isExtendedBuild()) {
                if (unJoinSize == 1) {
                    portal = bean.getResult().getUnjoined().get(0).getPortal();
                } else {
                    if (joinSize == 1) {
                        // 跳转到对应企业首页中
                        loadingViewSet();
                        mPresenter.loginCompany(bean.getResult().getJoined().get(0).getPortal());
                        return;
                    }
                }
                if (AppConfig.isRegionalBuild() || AppConfig.isRegionalPartnerBuild()) {
                    // Regional builds send a user with no joined and no invited companies to the
                    // user-mapping screen, and pass the invitation's ext data to the certification
                    // join page when there is exactly one invitation.
                    if (joinSize == 0 && unJoinSize == 0) {
                        RouteNavigator.newInstance().navigateTo("/module_company/activity_user_mapping")
                                .showFromRight().navigate();
                        return;
                    }
                    if (unJoinSize == 1) {
                        //跳转企业认证页面
                        ArrayList<InvitationData.ExtBean> ext = (ArrayList<InvitationData.ExtBean>) bean.getResult().getUnjoined().get(0).getInvitation().getExt();
                        JoinTopsportsActivity.start(getActivity(), bean.getResult().getUnjoined().get(0).getInvitation().getInvitee(), ext);
                    } else {
                        //显示无企业样式
                        noCompanyViewSet();
                    }
                } else {
                    // Here the joined count is not 1 unless there is one invitation, so one
                    // invitation opens the plain join page and any other count shows the
                    // no-company screen.
                    if (unJoinSize == 1) {
                        //跳转到加入企业页面
                        JoinCompanyActivity.start(getActivity(), bean.getResult().getUnjoined().get(0).getInvitation().getInvitee(),
                                bean.getResult().getUnjoined().get(0).getName());
                    } else {
                        //显示无企业样式
                        noCompanyViewSet();
                    }
                }
            } else {
                //获取到企业列表
                if (joinSize + unJoinSize <= 0) {
                    // Standard builds: with no companies at all the empty screen shows; one joined
                    // company is entered directly only when the entrance argument is true;
                    // anything else shows the list. Example: joined 1, unjoined 2 and entrance
                    // true still logs straight into the joined company.
                    noCompanyViewSet();
                } else if (joinSize == 1 && getArguments().getBoolean("entrance")) {
                    //只有一个已加入企业时直接进入企业首页
                    loadingViewSet();
                    mPresenter.loginCompany(bean.getResult().getJoined().get(0).getPortal());
                } else {
                    // Shows the list and hides the loading and empty views before dealData fills
                    // it.
                    mainview.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    nocompanyview.setVisibility(View.GONE);
                    dealData(bean);
                }
            }
        } else {
            noCompanyViewSet();
        }
    }

    private void noCompanyViewSet() {
        // The null checks cover a late reply that arrives after unbind has set these fields to
        // null.
        if (loadingView != null && mainview != null && mListView != null && nocompanyview != null) {
            loadingView.setVisibility(View.GONE);
            mainview.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            nocompanyview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves only the loading view visible while a company login is in flight.
     */
    private void loadingViewSet() {
        loadingView.setVisibility(View.VISIBLE);
        mainview.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        nocompanyview.setVisibility(View.GONE);
    }

    @Override
    public void onGetCompanyList(BaseBean data) {
        parseResult(data);
    }

    @Override
    public void onGetCompanyListDZ(BaseBean data) {
        parseResult(data);
    }

    /**
     * Rebuilds mList with joined companies first, each of type 0 and flagged first when its name
     * equals the stored last company name, followed by invitations. Example: joined [A,B] with
     * last name B and unjoined [C,D] gives A(0), B(0, first), C(1, first), D(1).
     */
    private void dealData(CompanyListBean bean) {
        mList.clear();
        for (int i = 0; bean.getResult().getJoined() != null && i < bean.getResult().getJoined().size(); i++) {
            bean.getResult().getJoined().get(i).setType(0);
            if (bean.getResult().getJoined().get(i).getName().equals(SpUtils.getLastCompanyName())) {
                bean.getResult().getJoined().get(i).setFirst(true);
            } else {
                bean.getResult().getJoined().get(i).setFirst(false);
            }
            mList.add(bean.getResult().getJoined().get(i));
        }

        // Unjoined companies get type 1, and only the first one is flagged. This loop assumes
        // getUnjoined is non-null.
        for (int i = 0; i < bean.getResult().getUnjoined().size(); i++) {
            bean.getResult().getUnjoined().get(i).setType(1);
            if (i == 0) {
                bean.getResult().getUnjoined().get(i).setFirst(true);
            } else {
                bean.getResult().getUnjoined().get(i).setFirst(false);
            }
            mList.add(bean.getResult().getUnjoined().get(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onExit(BaseBean data) {
        // Shows the server's message for the exit request.
        ToastUtils.show2(data.getErrorMsg());
        data.getResultCode();
    }

    @Override
    public void onLoginCompany(final BaseBean data) {
        // A 200 reply must still log the chat client in with the returned accid and token before
        // anything is saved; any other result code exits the app.
        if(data.getResultCode() == 200) {
            final CompanyLoginBean companyLoginBean = (CompanyLoginBean) data;
            LightAppChatHelper.login(companyLoginBean.getResult().getIm().getAccid(),
                    companyLoginBean.getResult().getIm().getToken(), new LightAppChatHelper.ChatCallback() {
                        @Override
                        public void fail() {
                            ToastUtils.show2("进入企业失败");
                        }

                        @Override
                        public void success() {
                            // Once chat login succeeds, the company, portal header, tokens, chat
                            // account and user profile are stored before going home.
                            if (companyLoginBean.getResult() != null) {
                                SpUtils.setCurrentCompanyName(companyLoginBean.getResult().getCompany().getName());
                                SpUtils.setCurrentCompanyOpenId(companyLoginBean.getResult().getUser().getOpen_id());
                                SpUtils.setCurrentCompanyPortal(companyLoginBean.getResult().getCompany().getPortal());
                                if(companyLoginBean.getResult().getConfig()!=null&&companyLoginBean.getResult().getConfig().getPortal_header()!=null){
                                    CompanyLoginResult.PortalHeader portal_header = companyLoginBean.getResult().getConfig().getPortal_header();
                                    SpUtils.setCompanyPortalHeaderPortal(portal_header.getPortal());
                                    SpUtils.setCompanyPortalHeaderHost(portal_header.getHost());
                                }
                                if (companyLoginBean.getResult().getToken() != null) {
                                    SpUtils.saveCompanyTokens(companyLoginBean.getResult().getToken().getAccess_token(),
                                            companyLoginBean.getResult().getToken().getRefresh_token(),
                                            companyLoginBean.getResult().getToken().getExpire_in(),
                                            companyLoginBean.getResult().getToken().getRefresh_expire_in());
                                }
                                if (companyLoginBean.getResult().getCompany() != null) {
                                    SpUtils.saveCompanyInfo(companyLoginBean.getResult().getCompany().getAvatar(),
                                            companyLoginBean.getResult().getCompany().getName());
                                }
                                if (companyLoginBean.getResult() != null && companyLoginBean.getResult().getToken() != null) {
                                    SpUtils.saveCompanyTokens(companyLoginBean.getResult().getToken().getAccess_token(),
                                            companyLoginBean.getResult().getToken().getRefresh_token(),
                                            companyLoginBean.getResult().getToken().getExpire_in(),
                                            companyLoginBean.getResult().getToken().getRefresh_expire_in());
                                }

                                SpUtils.saveCompanyAccountToken(companyLoginBean.getResult().getIm().getAccid(), companyLoginBean.getResult().getIm().getToken());
                                AccountPrefs.setAccount(companyLoginBean.getResult().getIm().getAccid());
                                AccountPrefs.setToken(companyLoginBean.getResult().getIm().getToken());

                                if (companyLoginBean.getResult().getUser() != null) {
                                    CompanyLoginResult.User user = companyLoginBean.getResult().getUser();
                                    StorageUserInfoItem storageUserInfoItem = new StorageUserInfoItem();
                                    storageUserInfoItem.setArea(user.getArea());
                                    storageUserInfoItem.setEmail(user.getEmail());
                                    storageUserInfoItem.setName_cn(user.getName_cn());
                                    storageUserInfoItem.setOpen_id(user.getOpen_id());
                                    storageUserInfoItem.setTel(user.getTel());
                                    storageUserInfoItem.setTitle(user.getTitle());
                                    storageUserInfoItem.setAvatar(user.getAvatar());
                                    StorageUtils.saveUserInfo(storageUserInfoItem);
                                    SpUtils.setCompanyOpenId(user.getOpen_id());
                                    BaseApplication.getInstance().setReqTimeForUserInfo(0L);//设置时间戳为0
                                    SpUtils.setCompanyArea(user.getArea());
                                    SpUtils.setCompanyTel(user.getTel());
                                    StatisticsUtil.getInstance().loginCompany(user.getTel(),user.getOpen_id(),user.getName_cn(),loginType);
                                }
                            }
                            // Marks chat as logged in before going home and finishing the login
                            // flow.
                            BaseApplication.getInstance().imHasLogin=true;
                            ActivityExitHelper.goHome();
                            LightAppChatHelper.finishLogin();

                        }
                    });
        }else{
            ActivityExitHelper.exit();
        }
    }

    @Override
    public void onLogoutCompany(BaseBean data) {

    }

    @Override
    public void onGetInvitedData(BaseBean data) {

    }

    @Override
    public void onInvitedResponsed(BaseBean data) {
        ToastUtils.show2(data.getErrorMsg());
        // After an invitation is answered its message is shown and the list is reloaded, so the
        // new membership appears.
        requestCompanyList();
    }

    @Override
    public void onGetAdConfig(BaseBean data) {
        // A failed reply or one without a logo goes home. An end_time of 0 means the ad always
        // shows; otherwise the ad shows only strictly between start_time and end_time in epoch
        // seconds. Example: with start 100 and end 200, a current time of 150 shows the ad and 200
        // goes home.
        if (data.getResultCode() == 200) {
            AdConfigBean adConfigBean = (AdConfigBean) data;
            if (adConfigBean == null || adConfigBean.getResult() == null
                    || TextUtils.isEmpty(adConfigBean.getResult().getLogo())
                    || adConfigBean.getResult().getLogo() == null) {
                ActivityExitHelper.goHome();
            } else {
                if (adConfigBean.getResult().getEnd_time() == 0) {
                    AdActivity.start(getContext(), adConfigBean);
                } else {
                    if (System.currentTimeMillis() / 1000 >= adConfigBean.getResult().getEnd_time()
                            || System.currentTimeMillis() / 1000 <= adConfigBean.getResult().getStart_time()) {
                        ActivityExitHelper.goHome();
                    } else {
                        AdActivity.start(getContext(), adConfigBean);
                    }
                }
            }
        } else {
            ActivityExitHelper.goHome();
        }
        // The hosting activity finishes in every branch, because the next screen has already been
        // started.
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked before the request code. A confirm from the join page, or an
        // OK from the certification page, answers the invitation for portal; any other return from
        // the invite-code screen reloads the list; a certification error shows the empty screen.
        if (resultCode == JoinCompanyActivity.RESULT_CONFIRM) {
            mPresenter.responseInvite(portal);
        } else if (requestCode == InviteCodeActivity.INVITE_CODE_REQUEST) {
            requestCompanyList();
        } else if (resultCode == JoinTopsportsActivity.TOPSPORTS_RESULT_ERROR) {
            noCompanyViewSet();
        } else if (resultCode == JoinTopsportsActivity.TOPSPORTS_RESULT_OK) {
            mPresenter.responseInvite(portal);
        }
    }


}
