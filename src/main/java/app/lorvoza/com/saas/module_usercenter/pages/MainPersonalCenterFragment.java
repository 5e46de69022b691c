/*
 * Shows the personal-center tab: a profile card filled from a home-page request, menu rows for
 * profile, scenes, feedback and settings, and the app version. initData fetches the profile at
 * most once per 30 minutes, using a timestamp kept in BaseApplication. It is called on view
 * creation, on resume, when the tab is shown again and when a "refresh_avatar" local broadcast
 * arrives. The receiver is registered in onCreate and unregistered in onDestroy, and it clears the
 * timestamp so the next initData always sends a request. returnPersonInfo writes the response into
 * views found under rootView.
 */
package app.lorvoza.com.saas.module_usercenter.pages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.FeedBackSchemaBean;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment1;
import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;
import app.lorvoza.com.saas.module_usercenter.R;
import app.lorvoza.com.saas.module_usercenter.R2;
import app.lorvoza.com.saas.module_usercenter.bean.Department;
import app.lorvoza.com.saas.module_usercenter.bean.MainPersonalBean;
import app.lorvoza.com.saas.module_usercenter.bean.MainPersonalItem;
import app.lorvoza.com.saas.module_usercenter.requests.HomePageBasics;

import butterknife.BindView;

import unnamed.AppConfig;
import unnamed.BeanResultObserver;
import unnamed.ButtonClickListener;
import unnamed.FeedBackRequests;
import unnamed.ImageLoaderUtil;
import unnamed.LightAppChatHelper;
import unnamed.RequestExecutor;
import unnamed.RouteNavigator;
import unnamed.SpUtils;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;

public class MainPersonalCenterFragment extends BaseFragment1 implements ButtonClickListener {

    @BindView(R2.id.rl_personalcard)
    RelativeLayout rl_personalcard;

    Context mContext;
    @BindView(R2.id.container)
    LinearLayout container;
    /**
     * Listens for "refresh_avatar", which ChangePhoneActivity sends after a successful number
     * change.
     */
    MyReceiver receiver;

    @BindView(R2.id.tv_version)
    TextView tvVersion;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the receiver to the fragment's
        // whole lifetime, so broadcasts are handled while the tab is hidden too.
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_avatar");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab is shown again after its first load, the profile is requested again,
        // subject to the 30-minute limit in initData.
        if (!hidden && !isFirstLoad) {
            initData();
        }
        if (!hidden) {
            StatusBarUtil.setStatusBarBottomSelected(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personalnew;
    }

    @Override
    public void initView() {
        // initTitleBar is called before mTitleBarView is given its text.
        initTitleBar();
        initFirstView();
        mTitleBarView.setTitleBarText(R.string.main_tab_personal);
        tvVersion.setText("Version " + AppConfig.getVersionName(getContext()));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The timestamp is stored in BaseApplication, so the limit covers every caller in the process.
     */
    private void initData() {
        //请求首页信息
        long reqTime = BaseApplication.getInstance().getReqTimeForUserInfo();
        long nowTime = System.currentTimeMillis();
        // 30 * 60 * 1000 = 1,800,000 ms. If the last request was 10 minutes ago nothing is sent;
        // after 31 minutes a new request goes out. A timestamp of 0 always passes.
        if (nowTime - reqTime > 30 * 60 * 1000) {
            RequestExecutor.execute(getActivity(), HomePageBasics.createRequest(), new BeanResultObserver() {
                @Override
                public void onNext(BaseBean baseBean) {
                    returnPersonInfo(baseBean);
                }

            });
            // The timestamp is set when the request is sent, not when it succeeds, so the next
            // request waits 30 minutes either way.
            BaseApplication.getInstance().setReqTimeForUserInfo(System.currentTimeMillis());
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Both this and onResume call initData; on first display the second call finds a fresh
     * timestamp and sends nothing.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    void initFirstView() {
        // The card and the info row both open PersonalInfoActivity.
        rl_personalcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersonalCenterFragment.this.startActivity(PersonalInfoActivity.class);
            }
        });

        ImageView iv_icon_info = rootView.findViewById(R.id.iv_icon_info);
        iv_icon_info.setImageResource(R.drawable.ic_myinfo);

        View viewInfo = rootView.findViewById(R.id.view_info);
        viewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersonalCenterFragment.this.startActivity(PersonalInfoActivity.class);
            }
        });


        ImageView iv_icon_access = rootView.findViewById(R.id.iv_icon_access);
        iv_icon_access.setImageResource(R.drawable.ic_scece);
        View viewAccess = rootView.findViewById(R.id.view_access);
        viewAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scene list by route path through RouteNavigator.
                RouteNavigator.getInstance().build("/module_lightapp/activity_my_scene").withOptions().navigate();
            }
        });

        final View viewFeedback = rootView.findViewById(R.id.view_feedback);
        View feedbackLine = rootView.findViewById(R.id.line_feedback);
        // The feedback row and its divider are shown or hidden together according to AppConfig;
        // the click listener is attached in both cases.
        if (AppConfig.isFeedbackEnabled()) {
            viewFeedback.setVisibility(View.VISIBLE);
            feedbackLine.setVisibility(View.VISIBLE);
        } else {
            viewFeedback.setVisibility(View.GONE);
            feedbackLine.setVisibility(View.GONE);
        }
        viewFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestExecutor.execute(getContext(), FeedBackRequests.createRequest(), new BeanResultObserver() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        // On 200 the returned scheme is opened only when it is non-empty; any
                        // other code shows the server message.
                        if (baseBean.getResultCode() == 200) {
                            FeedBackSchemaBean feedBackSchemaBean = (FeedBackSchemaBean) baseBean;
                            if (feedBackSchemaBean != null && feedBackSchemaBean.getResult() != null && feedBackSchemaBean.getResult().getScheme() != null && !TextUtils.isEmpty(feedBackSchemaBean.getResult().getScheme())) {
                                LightAppChatHelper.startScheme(getActivity(), feedBackSchemaBean.getResult().getScheme(), 14);
                            }
                        } else {
                            ToastUtils.show2(baseBean.getErrorMsg());
                        }
                    }
                });
            }
        });

        ImageView iv_icon_setting = rootView.findViewById(R.id.iv_icon_setting);
        iv_icon_setting.setImageResource(R.drawable.ic_settings);
        View viewSetting = rootView.findViewById(R.id.view_setting);
        viewSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersonalCenterFragment.this.startActivity(SettingsHomeActivity.class);
            }
        });
    }

    private void returnPersonInfo(BaseBean baseBean) {
        // Only 200, 400 and 600 are handled; any other result code is ignored without feedback.
        switch (baseBean.getResultCode()) {
            case 200:
                MainPersonalBean mainPersonalBean = (MainPersonalBean) baseBean;
                MainPersonalItem mainPersonalItem = mainPersonalBean.getResult();
                CircleImageView iv_user_icon = (CircleImageView) rootView.findViewById(R.id.iv_user_icon);
                TextView tv_username = (TextView) rootView.findViewById(R.id.tv_username);
                TextView tv_department = (TextView) rootView.findViewById(R.id.tv_department);
                TextView tv_companyName = (TextView) rootView.findViewById(R.id.tv_company);
                ImageView iv_company_icon = rootView.findViewById(R.id.iv_company_icon);
                // The department text joins the title and the first department name with a single
                // backslash, e.g. title "Engineer" with department "QA" gives "Engineer\QA".
                // Either part is used alone if the other is empty, and the line is hidden if both
                // are empty.
                String department = "";
                ImageLoaderUtil.display(iv_user_icon, mainPersonalItem.getAvatar(), R.drawable.default_icon);
                tv_username.setText(mainPersonalItem.getName_cn());
                if (!TextUtils.isEmpty(mainPersonalItem.getTitle())) {
                    if ((mainPersonalItem.getDepartment() != null && mainPersonalItem.getDepartment().size() > 0)
                            && !TextUtils.isEmpty(((Department) mainPersonalItem.getDepartment().get(0)).getName())) {
                        department = mainPersonalItem.getTitle() + "\\" + ((Department) mainPersonalItem.getDepartment().get(0)).getName();
                        char a[] = department.toCharArray();
                        department = "";
                        department = mainPersonalItem.getTitle() + "\\" + ((Department) mainPersonalItem.getDepartment().get(0)).getName();
                    } else {
                        department = mainPersonalItem.getTitle();
                    }
                } else {
                    if (mainPersonalItem.getDepartment() != null && mainPersonalItem.getDepartment().size() > 0
                            && !TextUtils.isEmpty(((Department) mainPersonalItem.getDepartment().get(0)).getName())) {
                        department = ((Department) mainPersonalItem.getDepartment().get(0)).getName();
                    }
                }
                if (TextUtils.isEmpty(department)) {
                    tv_department.setVisibility(View.GONE);
                } else {
                    tv_department.setVisibility(View.VISIBLE);
                    tv_department.setText(department);
                }
                // The company name comes from SpUtils, not the response, and an empty stored name
                // leaves the label's existing text.
                if (!TextUtils.isEmpty(SpUtils.getCompanyName())) {
                    tv_companyName.setText(SpUtils.getCompanyName());
                }
                ImageLoaderUtil.display(iv_company_icon, SpUtils.getCompanyLogo(), R.drawable.icon_default_logo);

                break;
            case 400:
            case 600:
                ToastUtils.show2(baseBean.getErrorMsg());
                break;
        }
    }

    @Override
    public void OnLeftButtonClicked() {

    }

    @Override
    public void OnRightButtonClicked() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * Inner class, so onReceive can call the fragment's initData directly.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The profile changed: the cached request time is cleared so initData reloads it.
            if (intent.getAction().equals("refresh_avatar")) {
                BaseApplication.getInstance().setReqTimeForUserInfo(0L);
                initData();
            }
        }
    }


}
