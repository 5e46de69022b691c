/*
 * Drives a workbench screen that lists light-app entries in grouped, expandable form, with an
 * optional embedded dashboard page above the list. Every load goes through loadWorkBench: with a
 * network it asks the presenter, whose answer arrives in onHomepageLoaded; without one it reads
 * the JSON last saved for the current scene id. Both paths end in refreshGroups, which refills the
 * shared groupItems list, appends a group of locally installed apps and may pick a dashboard
 * member to show. Local broadcasts can mark the screen for a later reload, resize the dashboard or
 * rebuild the list after installs. Visibility callbacks and scroll position set the status bar and
 * title bar, and tell LightAppActivityManager when the dashboard starts or quits.
 */
package app.lorvoza.com.saas.module_lightapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment;
import app.lorvoza.com.saas.lib_base.widget.FullExpandableListView;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.entity.WorkBenchBean;
import app.lorvoza.com.saas.module_lightapp.entity.WorkBenchMemberItem;
import app.lorvoza.com.saas.module_lightapp.model.WorkBenchModel;
import app.lorvoza.com.saas.module_lightapp.presenter.WorkBenchPresenter;
import app.lorvoza.com.saas.module_lightapp.widget.WorkBenchScrollView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppFileUtils;
import unnamed.DeepLinks;
import unnamed.JsonUtil;
import unnamed.LightAppActivityManager;
import unnamed.LightAppHomeContract;
import unnamed.LightAppNavigator;
import unnamed.LogUtil;
import unnamed.NetworkTypeProvider;
import unnamed.SpUtils;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;
import unnamed.WorkBenchAdapter;

/**
 * Serves as the adapter's click listener and as the presenter's homepage view; initPresenter binds
 * the presenter to it.
 */
public class WorkBenchFragment extends BaseFragment<WorkBenchPresenter, WorkBenchModel> implements WorkBenchAdapter.OnMemberClickListener, LightAppHomeContract.HomepageView {

    @BindView(R.id.ell_work_bench)
    FullExpandableListView elv_work_bench;
    @BindView(R.id.no_data_view)
    LinearLayout mNoDataView; //无数据布局
    @BindView(R.id.no_net_view)
    LinearLayout mNoNetView; //无网络布局
    @BindView(R.id.swip_refresh_layout)
    SwipeRefreshLayout mSwipRefreshLayout;
    @BindView(R.id.main_tv_1)
    TextView mainTv1;
    @BindView(R.id.main_tv_3)
    TextView mainTv3;
    @BindView(R.id.main_btn_refresh)
    Button mBtnRefresh;
    @BindView(R.id.ll_loading)
    LinearLayout mllLoading;
    @BindView(R.id.scroll)
    WorkBenchScrollView scrollView;
    @BindView(R.id.swip_layout_no_data) //无数据刷新布局
    SwipeRefreshLayout mSwipRefreshLayoutNodata;
    @BindView(R.id.swip_layout_no_net)
    SwipeRefreshLayout mSwipRefreshLayoutNoNet;
    /**
     * Holds the embedded AppPageFragment, or the offline placeholder. Its layout height is also
     * the scroll threshold that decides whether the dashboard counts as on screen.
     */
    @BindView(R.id.dashboard)
    FrameLayout dashborad;
    private WorkBenchAdapter workBenchAdapter;
    private WorkBenchBean workBenchBean;
    /**
     * The adapter receives this same list instance. refreshGroups clears and refills it in place,
     * then passes it to setGroups again.
     */
    private List<WorkBenchBean.ResultBean.WorkBenchGroupItem> groupItems = new ArrayList<>();
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Set by broadcasts that may arrive while the fragment is hidden. onHiddenChanged(false)
     * consumes it once by calling loadWorkBench(true, true).
     */
    private boolean pendingRefresh = false;
    private Handler handler;
    /**
     * Set by openMemberScheme and cleared by a handler runnable 1000 ms later.
     */
    private boolean clickLocked; //点击一次，1000ms才能响应第二次

    /**
     * Set when a dashboard member is chosen and cleared before every network load and on the
     * refresh broadcast. Together with a non-empty currentScheme, it gates every dashboard resume
     * and pause notification.
     */
    private WorkBenchMemberItem currentDashboardItem; //看板
    /**
     * Starts true. The first onHiddenChanged(false) on a non-custom platform that finds a
     * dashboard item re-adds it and clears this flag, so that re-add happens at most once.
     */
    private boolean pendingDashboardAdd = true;
    private boolean dashboardNoNet;
    /**
     * Starts empty, so the resume and pause checks fail until showDashboard has actually added a
     * page with a network.
     */
    private String currentScheme = "";
    /**
     * True on view creation and after a refresh broadcast of type 1 or 2. The main list's
     * pull-to-refresh sets it false. showDashboard sends a resume only while it is true.
     */
    private boolean reloadDashboard;
    /**
     * Written only in onHiddenChanged. setUserVisibleHint has a parameter with the same name, so
     * that method never changes this field.
     */
    private boolean isVisibleToUser;
    private boolean dashboardShown; //dashboard是否处于可见区域

    /**
     * Handles the three actions registered in onViewCreated. It runs on the main thread, so it can
     * touch views and fields directly.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent result) {
            if ("action_refresh_my_dashboard".equals(result.getAction())) {
                pendingRefresh = true; //设置待刷新数据状态为真
                // Dropping the item stops resume and pause notifications until the next load
                // chooses a dashboard again.
                currentDashboardItem = null;
                int currentDashboardType = result.getIntExtra("extra_refresh_dashboard_type", 0);
                // Types 1 and 2 both request a reload. Any other value, including the default 0
                // when the extra is missing, leaves reloadDashboard unchanged.
                switch (currentDashboardType) {
                    case 1:
                        reloadDashboard = true;
                        break;
                    case 2:
                        reloadDashboard = true;
                        break;
                }
            } else if ("action_dashboard_page_finish".equals(result.getAction())) {
                int dashboardHeight = result.getIntExtra("extra_dashboard_real_content_height", 0);
                if (dashboardHeight != 0) {
                    ViewGroup.LayoutParams params = dashborad.getLayoutParams();
                    // The reported content height is adopted only when it is within 100 px of the
                    // current height. For example, with the current height at 900, a report of 860
                    // sets 860, while a report of 700 is ignored.
                    if (Math.abs(params.height - dashboardHeight) < 100) {  //height调成跟内容一样高
                        params.height = dashboardHeight;
                        dashborad.setLayoutParams(params);
                    }
                }
            } else if ("refresh_debug_offline_lightapp".equals(result.getAction())) {
                int operatesType = result.getIntExtra("extra_operate_lightapp_type", 0);
                // Rebuilds the list with shouldResetDashboard false, so the dashboard is left
                // alone. If workBenchBean is still null, only the installed-app group is shown, or
                // the no-data view if there is none.
                refreshGroups(false, workBenchBean, buildOfflineGroup(LightAppNavigator.getSortedAppList()));
                // Install and debug install also set pendingRefresh, so the server data is
                // reloaded the next time the fragment is shown. The two uninstall cases only show
                // a toast.
                switch (operatesType) {
                    case 1:  //安装
                        pendingRefresh = true;
                        ToastUtils.show2(getString(R.string.light_app_has_install));
                        break;
                    case 2:  //卸载
                        ToastUtils.show2(getString(R.string.light_app_has_uninstall));
                        break;
                    case 3:  //调试安装
                        pendingRefresh = true;
                        ToastUtils.show2(getString(R.string.light_app_debug_online_install));
                        break;
                    case 4:  //调试卸载
                        ToastUtils.show2(getString(R.string.light_app_debug_online_uninstall));
                        break;
                }
            }
        }
    };

    public static WorkBenchFragment newInstance() {
        WorkBenchFragment fragment = new WorkBenchFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_work_bench;
    }

    @Override
    public void initPresenter() {
        // Passes this fragment as the view and mModel as the model to the presenter that
        // loadWorkBench later calls.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void menuListener(View view) {
        super.menuListener(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.e("WorkBenchFragment", "onHiddenChanged...  hidden= " + hidden);
        // Must be updated before the steps below, because addDashboard and the resume/pause branch
        // depend on it.
        isVisibleToUser = !hidden;
        // Custom platforms skip this one-time re-add of the dashboard page when the fragment is
        // shown.
        if (!hidden && !AppConfig.isCustomPlatform() && pendingDashboardAdd) {
            if (currentDashboardItem != null) {
                addDashboard(currentDashboardItem);
                pendingDashboardAdd = false;
            }
        }
        if (!hidden) {
            // The transparent status bar is used only when the dashboard is both visible and
            // scrolled into view. Otherwise the fragment's normal status bar is restored.
            if (dashborad.getVisibility() == View.VISIBLE && dashboardShown) {
                StatusBarUtil.setStatusBarTransparent(WorkBenchFragment.this, mTitleBarView);
            } else {
                StatusBarUtil.setFragmentStatusBarWithReset(WorkBenchFragment.this, true);
            }
        }
        if (!hidden) {
            // Carries out a reload deferred by a broadcast, with isAllowRefresh true, then clears
            // the flag so it runs only once.
            if (pendingRefresh) {
                loadWorkBench(true, true);
                pendingRefresh = false;
            }
        }
        // Showing the fragment restarts the dashboard and hiding it quits it, but only once a
        // dashboard page with a scheme exists.
        if (currentDashboardItem != null && !TextUtils.isEmpty(currentScheme)) {
            if (!hidden) {
                onDashboardResume(currentScheme);
            } else {
                onDashboardPause();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the status bar is adjusted here. Loading and dashboard lifecycle are driven by
        // onHiddenChanged, onResume and onPause.
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.e("WorkBenchFragment", "setUserVisibleHint...  isVisibleToUser= " + isVisibleToUser);
        if (isVisibleToUser) {
            if (dashborad.getVisibility() == View.VISIBLE && dashboardShown) {
                StatusBarUtil.setStatusBarTransparent(WorkBenchFragment.this, mTitleBarView);
            } else {
                StatusBarUtil.setFragmentStatusBarWithReset(WorkBenchFragment.this, true);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created on the thread running onViewCreated, so the delayed reset of clickLocked runs on
        // that same thread.
        handler = new Handler();
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_refresh_my_dashboard");
        filter.addAction("refresh_debug_offline_lightapp");
        filter.addAction("action_dashboard_page_finish");
        // Unregistered in onDestroy. Until then, broadcasts keep updating the fields even while
        // the fragment is hidden.
        localBroadcastManager.registerReceiver(refreshReceiver, filter);
        // Marks the first load as a reload, so a dashboard chosen by it sends a resume if the
        // fragment is visible.
        reloadDashboard = true;
        loadWorkBench(false, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dashboard notifications follow the host's lifecycle only while this fragment is the
        // shown one and a dashboard page is active.
        if (isVisibleToUser && !TextUtils.isEmpty(currentScheme) && currentDashboardItem != null) {
            onDashboardResume(currentScheme);
        }
        LogUtil.e("WorkBenchFragment", "onResume... ");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisibleToUser && !TextUtils.isEmpty(currentScheme) && currentDashboardItem != null) {
            onDashboardPause();
        }
        LogUtil.e("WorkBenchFragment", "onPause... ");
    }

    @Override
    public void initView() {
        LogUtil.info("WorkBenchFragment", "initview");
        initTitleBar();
        // The title bar's buttons get empty handlers, so tapping them does nothing on this screen.
        mTitleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
            }

            @Override
            public void menuListener(View v) {
            }

            @Override
            public void menu2Listener(View v) {
            }
        });
        // The dashboard stays hidden until showDashboard receives a member to display.
        dashborad.setVisibility(View.GONE);
        workBenchAdapter = new WorkBenchAdapter(getActivity(), groupItems);
        workBenchAdapter.setListener(this);
        elv_work_bench.setAdapter(workBenchAdapter);
        // A null indicator removes the default expand/collapse arrow from each group header.
        elv_work_bench.setGroupIndicator(null);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_enter_from_bottom);
        elv_work_bench.setAnimation(animation);
        mSwipRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        mSwipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh on the main list clears the reload flag, so a dashboard
                // re-added by this refresh does not send a resume.
                reloadDashboard = false; //下拉刷新非reload
                loadWorkBench(false, true);
            }
        });
        mSwipRefreshLayoutNodata.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        // The no-data and no-network refresh layouts reload without touching reloadDashboard.
        mSwipRefreshLayoutNodata.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWorkBench(false, true);
            }
        });
        mSwipRefreshLayoutNodata.setVisibility(View.GONE);
        mSwipRefreshLayoutNoNet.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        mSwipRefreshLayoutNoNet.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWorkBench(false, true);
            }
        });
        mSwipRefreshLayoutNoNet.setVisibility(View.GONE);

        mTitleBarView.setBackText(getString(R.string.main_tab_workbench));
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button passes isAllowRefresh true, unlike the pull-to-refresh
                // handlers, which pass false.
                loadWorkBench(true, true);
            }
        });

        scrollView.setOnScrollListener(new WorkBenchScrollView.ScrollListener() {

            @Override
            public void onScrolled(int y, int oldY, int x) {
                if (dashborad.getVisibility() == View.GONE) {
                    dashboardShown = false;
                    return;
                }
                // Compares the scroll offset with the dashboard's layout height. With a height of
                // 900, y = 500 marks the dashboard as shown and hides the title bar, while y = 950
                // marks it hidden and restores the title bar state.
                int position = dashborad.getLayoutParams().height;
                if (y < position) {
                    dashboardShown = true;
                    hideTitleBarOnScroll();
                } else {
                    dashboardShown = false;
                    updateTitleBarVisibility();
                }
            }
        });
    }

    /**
     * Acts only when ImmersionBar's fits flag is false. It then applies the fragment status bar
     * and shows the title bar only when no dashboard is visible.
     */
    protected void updateTitleBarVisibility() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        if (!mImmersionBar.getBarParams().fits) {
            StatusBarUtil.setFragmentStatusBar(this);
            if (dashborad.getVisibility() == View.GONE) {
                mTitleBarView.setVisibility(View.VISIBLE);
            } else {
                mTitleBarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only when the fragment is visible, the dashboard is in view and the fits flag is true.
     */
    protected void hideTitleBarOnScroll() {
        if (isVisibleToUser && dashboardShown) {
            ImmersionBar mImmersionBar = ImmersionBar.with(this);
            if (mImmersionBar.getBarParams().fits) {
                StatusBarUtil.setStatusBarTransparent(WorkBenchFragment.this, mTitleBarView);
                mTitleBarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据不同密度动态调整view的高度
     *
     * @param layout 顶部dashboard布局
     */
    private void adjustDashboardHeight(FrameLayout layout) {
        // Each density range multiplies its own dp value by the density and adds 0.5 before
        // truncating, which rounds to the nearest pixel. For example, density 2.0 gives 305 × 2 +
        // 0.5 = 610.5, which becomes 610 px, and density 3.0 gives 308 × 3 + 0.5 = 924.5, which
        // becomes 924 px.
        float density = getActivity().getResources().getDisplayMetrics().density;
        LogUtil.e("density", "" + density);
        if (density <= 1) {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = (int) (410f * density + 0.5f);
            layout.setLayoutParams(layoutParams);
        } else if ((density > 1) && (density <= 1.5)) {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = (int) (270f * density + 0.5f);
            layout.setLayoutParams(layoutParams);
        } else if ((density > 1.5) && (density <= 2)) {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = (int) (305f * density + 0.5f);
            layout.setLayoutParams(layoutParams);
        } else if ((density > 2) && (density <= 2.625)) {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = (int) (350f * density + 0.5f);
            layout.setLayoutParams(layoutParams);
        } else if ((density > 2.625) && (density < (double) (3))) {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = (int) (336f * density + 0.5f);
            layout.setLayoutParams(layoutParams);
        } else if ((density >= 3) && (density <= 3.5)) {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = (int) (308f * density + 0.5f);
            layout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // Densities above 3.5 use a fixed 307 dp, converted through AppConfig.dp2px.
            layoutParams.height = AppConfig.dp2px(getActivity(), 307.0F);
            layout.setLayoutParams(layoutParams);
        }
    }

    private void loadWorkBench(boolean isAllowRefresh, boolean isNeedLoading) {
        // The network check picks the source. When there is no network, the cached copy is shown
        // instead of a request being sent.
        if (NetworkTypeProvider.isNetworkAvailable(getActivity())) {
            LogUtil.e("WorkBenchFragment", "加载数据");
            // Cleared before the request, so no resume or pause is sent for a stale dashboard
            // until the response chooses a new one.
            currentDashboardItem = null;
            mPresenter.getLightAppHomepage(isAllowRefresh);
        } else {
            LogUtil.e("WorkBenchFragment", "使用缓存");
            loadCachedWorkBench();
        }
    }

    private void loadCachedWorkBench() {
        // Stops all three refresh spinners, because any of them may have started this load.
        mSwipRefreshLayout.setRefreshing(false);
        mSwipRefreshLayoutNodata.setRefreshing(false);
        mSwipRefreshLayoutNoNet.setRefreshing(false);
        ToastUtils.showRes(R.string.no_net);
        // The file is keyed by the scene id that onHomepageLoaded last stored. An empty result
        // shows the no-network view.
        String workbench = AppFileUtils.readTextFromInternalFile(getContext(), "json_for_work_bench", SpUtils.getCurrentUserSceneId());
        if (!TextUtils.isEmpty(workbench)) {
            workBenchBean = JsonUtil.fromJson2(workbench, WorkBenchBean.class);
            mSwipRefreshLayout.setVisibility(View.VISIBLE);
            mllLoading.setVisibility(View.GONE);
            // Passes true, so the dashboard is chosen from the cached data as well. With no
            // network, showDashboard then shows the offline placeholder rather than a page.
            refreshGroups(true, workBenchBean, buildOfflineGroup(LightAppNavigator.getSortedAppList()));
        } else {
            showStatusView(1);
        }
    }

    @Override
    public void onHomepageLoaded(BaseBean bean) {
        mSwipRefreshLayout.setRefreshing(false);
        mSwipRefreshLayoutNodata.setRefreshing(false);
        mSwipRefreshLayoutNoNet.setRefreshing(false);
        mSwipRefreshLayout.setVisibility(View.VISIBLE);
        mllLoading.setVisibility(View.GONE);
        // Any result code other than 200 leads to the no-network status view, even when the
        // network is up.
        if (bean.getResultCode() == 200) {
            workBenchBean = (WorkBenchBean) bean;
            if (workBenchBean != null && workBenchBean.getResult() != null) {
                WorkBenchBean.ResultBean.SceneBean sceneBean = workBenchBean.getResult().getScene();
                if (sceneBean != null) {
                    // Stores the scene id before the cache is written below, so the saved JSON is
                    // filed under the new scene.
                    SpUtils.setCurrentUserSceneId(String.valueOf(sceneBean.getScene_id()));
                    SpUtils.setJsonForCurrentScene(JsonUtil.toJson2(sceneBean));
                }
            }
            if (workBenchBean.getResult() != null && workBenchBean.getResult().getWorkbench() != null) {
                if (workBenchBean.getResult().getWorkbench().size() > 0) {
                    for (WorkBenchBean.ResultBean.WorkBenchGroupItem item : workBenchBean.getResult().getWorkbench()) {
                        for (WorkBenchMemberItem member : item.getMembers()) {
                            String scheme = member.getScheme();
                            // Internal links whose scheme differs from the app's own scheme are
                            // rewritten. String.replace swaps every occurrence of the old scheme
                            // text in the link, not only the prefix.
                            if (DeepLinks.isInternalLink(scheme) && !AppConfig.getScheme().equals(Uri.parse(scheme).getScheme())) { //内部链接统一换成当前应用的scheme
                                String rawScheme = Uri.parse(scheme).getScheme();
                                String newScheme = scheme.replace(rawScheme, AppConfig.getScheme());
                                member.setScheme(newScheme);
                            }
                        }
                    }
                } else { //没有轻应用时不显示dashboard
                    // An empty workbench list removes the dashboard. A null list leaves the
                    // dashboard as it was.
                    hideDashboard();
                }
            }
            // 保存数据
            if (workBenchBean != null && workBenchBean.getResult() != null && workBenchBean.getResult().getScene() != null) {
                String workBenchJson = JsonUtil.toJson2(workBenchBean);
                AppFileUtils.writeTextToInternalFile(getContext(), "json_for_work_bench", SpUtils.getCurrentUserSceneId(), workBenchJson);
                LogUtil.info("WorkBenchFragment sunwei 保存workBenchJson:", workBenchJson);
            }
            // Passes true, so a dashboard member is chosen again from the fresh groups.
            refreshGroups(true, workBenchBean, buildOfflineGroup(LightAppNavigator.getSortedAppList()));

        } else {
            // 展示异常页面
            showStatusView(1);
        }
    }

    private void hideDashboard() { //不显示dashboard
        // Removes the embedded page or placeholder, then restores the title bar that the dashboard
        // had hidden.
        dashborad.removeAllViews();
        dashborad.setVisibility(View.GONE);
        mTitleBarView.setVisibility(View.VISIBLE);
        updateTitleBarVisibility();//更新TitleBar的状态
    }

    // status: 0 无数据, 1 无网络
    private void showStatusView(int status) {
        // Resets every state view first, so at most one remains visible. A status other than 0 or
        // 1 leaves all of them hidden.
        mSwipRefreshLayout.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.GONE);
        mNoNetView.setVisibility(View.GONE);
        mTitleBarView.setVisibility(View.VISIBLE);
        mSwipRefreshLayoutNodata.setVisibility(View.GONE);
        mSwipRefreshLayoutNoNet.setVisibility(View.GONE);

        if (status == 0) {
            mSwipRefreshLayoutNodata.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.VISIBLE);
            mainTv1.setVisibility(View.VISIBLE);
            mainTv3.setVisibility(View.VISIBLE);

        } else if (status == 1) {
            mSwipRefreshLayoutNoNet.setVisibility(View.VISIBLE);
            mNoNetView.setVisibility(View.VISIBLE);
        }
    }

    private void addDashboard(WorkBenchMemberItem item) { //加载dashboard
        LogUtil.info("sunwei", "addDashboard");
        Bundle data = new Bundle();
        // A null item or an empty scheme shows an error toast and adds nothing.
        if (item != null && !TextUtils.isEmpty(item.getScheme())) {
            data.putString("extra_scheme", item.getScheme());
            data.putInt("extra_from", 2);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            AppPageFragment AppPageFragment = new AppPageFragment();
            AppPageFragment.setArguments(data);
            // replace keeps a single page in the container when this is called again.
            // commitAllowingStateLoss avoids an exception when it runs after the state has been
            // saved, for example from a broadcast or a network callback.
            transaction.replace(R.id.dashboard, AppPageFragment);
            transaction.commitAllowingStateLoss();
            StatusBarUtil.setStatusBarTransparent(WorkBenchFragment.this, mTitleBarView);
            mTitleBarView.setVisibility(View.GONE);
            // On a non-custom platform, when this fragment is not the visible one, the activity's
            // status bar is applied again after the transparent bar set above.
            if (!AppConfig.isCustomPlatform() && !isVisibleToUser) {
                StatusBarUtil.setActivityStatusBar(getActivity());
            }
        } else {
            ToastUtils.show2(getString(R.string.no_reason_error));
        }
    }

    private WorkBenchBean.ResultBean.WorkBenchGroupItem buildOfflineGroup(List<WorkBenchMemberItem> sortedAppList) {
        // A null or empty list returns null, and refreshGroups then skips the installed-app group.
        if (sortedAppList != null && sortedAppList.size() > 0) {
            WorkBenchBean.ResultBean.WorkBenchGroupItem offlineGroup = new WorkBenchBean.ResultBean.WorkBenchGroupItem();
            offlineGroup.setGroup_name(getString(R.string.install_offline_lightapp));
            // A fixed id that no server data here sets, used to mark the locally built group.
            offlineGroup.setGroup_id(-19881128);
            offlineGroup.setMembers(sortedAppList);
            return offlineGroup;
        }
        return null;
    }

    private void refreshGroups(boolean shouldResetDashboard, WorkBenchBean mWorkBenchBean, WorkBenchBean.ResultBean.WorkBenchGroupItem offlineGroup) {
        // Proceeds if either the server groups are non-empty or an installed-app group exists.
        // Otherwise the no-data view is shown.
        if ((mWorkBenchBean != null && mWorkBenchBean.getResult() != null && mWorkBenchBean.getResult().getWorkbench() != null && mWorkBenchBean.getResult().getWorkbench().size() > 0) || offlineGroup != null) {
            // The list stays hidden while groupItems is rebuilt and is shown again at the end.
            elv_work_bench.setVisibility(View.GONE);
            groupItems.clear();

            if (mWorkBenchBean != null && mWorkBenchBean.getResult() != null && mWorkBenchBean.getResult().getWorkbench() != null && mWorkBenchBean.getResult().getWorkbench().size() > 0) {
                // Works on a copy because removeGroupType3 removes items in place. The bean's own
                // list therefore keeps its type-3 groups for findDashboardMember.
                List<WorkBenchBean.ResultBean.WorkBenchGroupItem> tmpGroups = new ArrayList<>();
                tmpGroups.addAll(mWorkBenchBean.getResult().getWorkbench());
                groupItems.addAll(removeGroupType3(tmpGroups));
                // With false, the current dashboard and currentDashboardItem are left untouched.
                if (shouldResetDashboard) {
                    List<WorkBenchBean.ResultBean.WorkBenchGroupItem> tempGroups = new ArrayList<>();
                    tempGroups.addAll(mWorkBenchBean.getResult().getWorkbench());
                    currentDashboardItem = findDashboardMember(tempGroups);
                    showDashboard(currentDashboardItem);
                }
            }
            // The installed-app group is always placed after the server groups.
            if (offlineGroup != null) {
                groupItems.add(offlineGroup);
            }

            workBenchAdapter.setGroups(groupItems);
            int size = groupItems.size();
            if (size > 0) {
                // Every group is expanded after the data is set, so members show without a tap.
                for (int i = 0; i < size; i++) {
                    elv_work_bench.expandGroup(i); //设置数据之后，展开各组
                }
            }
            // Returns to the top, which puts the dashboard, if any, back into view.
            scrollView.scrollTo(0, 0);
            elv_work_bench.setVisibility(View.VISIBLE);

        } else {
            showStatusView(0);
        }
    }

    private List<WorkBenchBean.ResultBean.WorkBenchGroupItem> removeGroupType3(List<WorkBenchBean.ResultBean.WorkBenchGroupItem> groups) {
        // Removal goes through the iterator, because removing from the list during a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<WorkBenchBean.ResultBean.WorkBenchGroupItem> it = groups.iterator();
        while (it.hasNext()) {
            WorkBenchBean.ResultBean.WorkBenchGroupItem item = it.next();
            if (item.getGroup_type() == 3) {
                it.remove();
            }
        }
        return groups;
    }

    private void showDashboard(WorkBenchMemberItem dashboard) {
        if (dashboard != null) {
            // Sets the container height before the page is added. The scroll listener compares
            // offsets against this height.
            adjustDashboardHeight(dashborad);//根据屏幕密度动态调整dashboard高度
            // Clears the application-wide first-load flag once a dashboard is being shown.
            if (((BaseApplication) BaseApplication.getInstance()).isWebviewFirstLoad) {
                ((BaseApplication) BaseApplication.getInstance()).setWebviewFirstLoad(false);
            }
            dashborad.setVisibility(View.VISIBLE);
            dashborad.removeAllViews();
            mTitleBarView.setVisibility(View.GONE);
            dashboardShown = true;
            // With no network, only a placeholder view is added. currentScheme keeps its previous
            // value, and currentDashboardItem keeps whatever refreshGroups assigned.
            if (!NetworkTypeProvider.isNetworkAvailable(getActivity())) {
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.view_dashboard_no_net, null);
                dashborad.addView(layout);
                dashboardNoNet = true;
                StatusBarUtil.setStatusBarTransparent(WorkBenchFragment.this, mTitleBarView);
                mTitleBarView.setVisibility(View.GONE);
            } else {
                currentDashboardItem = dashboard;
                addDashboard(dashboard);
                dashboardNoNet = false;
                currentScheme = dashboard.getScheme();
                // A resume is sent only when a reload was requested and the fragment is visible.
                // Otherwise onHiddenChanged or onResume sends it later.
                if (reloadDashboard) { //如果有reload请求，表示reload开始
                    if (isVisibleToUser) {
                        onDashboardResume(currentScheme);
                    }
                }
            }
        } else {
            hideDashboard(); //隐藏dashboard
        }
    }

    // 取唯一成员且类型为3的分组中的成员作为dashboard，多个时以最后一个为准
    private WorkBenchMemberItem findDashboardMember(List<WorkBenchBean.ResultBean.WorkBenchGroupItem> groups) {
        // Example: groups [A with one type-3 member], [B with two members], [C with one type-3
        // member] return C's member. break leaves only the member loop, and B is skipped because
        // its member count is not 1.
        int groupCount = groups.size();
        WorkBenchMemberItem dashboard = null;
        for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
            WorkBenchBean.ResultBean.WorkBenchGroupItem group = groups.get(groupIndex);
            int memberCount = group.getMembers().size();
            for (int i = 0; i < memberCount; ++i) {
                WorkBenchMemberItem member = group.getMembers().get(i);
                if (memberCount == 1 && member.getMember_type() == 3) {
                    dashboard = member;
                    break;
                }
            }
        }
        return dashboard;
    }

    /**
     * 生命周期结束时，移除消息
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending clickLocked reset, so it does not run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(refreshReceiver);
        }
    }

    private void openMemberScheme(WorkBenchMemberItem member, int from) {
        // Taps at 0 ms and 400 ms open once. A tap at 1100 ms is accepted again. The lock is taken
        // even when there is no network.
        if (clickLocked) return;//防止快速点击
        clickLocked = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
        if (NetworkTypeProvider.isNetworkAvailable(getContext())) {
            LightAppNavigator.openApp(getActivity(), member.getScheme(), from);
        } else {
            ToastUtils.showRes(R.string.no_net_error);
        }
        LogUtil.info("sunwei scheme=", member.getScheme());
    }

    @Override
    public void onOfflineMemberClick(WorkBenchMemberItem member) {
        // Installed apps open with origin code 3, and server members with 13. Both codes are
        // passed on to LightAppNavigator.
        openMemberScheme(member, 3);
    }

    @Override
    public void onMemberClick(WorkBenchMemberItem member) {
        openMemberScheme(member, 13);
    }

    private void onDashboardResume(String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            // The broadcast is skipped when the fragment is detached, but dashboardStart still
            // runs.
            if (getActivity() != null) { //此时dashboard真正resume
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("ACTION_DASHBOARD_IS_REALLY_RESUME"));
            }
            LightAppActivityManager.getInstance().dashboardStart(scheme);
        }
    }

    private void onDashboardPause() {
        // Quits only when a dashboard page with a scheme is active. This mirrors the conditions
        // its callers already check.
        if (!TextUtils.isEmpty(currentScheme) && currentDashboardItem != null) {
            LightAppActivityManager.getInstance().dashboardQuit(currentScheme);
        }
    }
}
