/*
 * Shows the splash image, waits, optionally plays a frame animation, then routes the user: to
 * login when no platform token is stored, otherwise to company selection or back into the current
 * company. onViewCreated reads the invite code and company id from the arguments, then
 * handleLaunchIntent either finishes a brought-to-front activity early or starts the 1500 ms
 * timer, whose callback ends in jumpToNextPage. The inviteCode, companyId and arguments fields are
 * filled before the timer starts and read when it fires.
 */
package app.lorvoza.com.saas.splash;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.lorvoza.com.saas.R;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment;

import unnamed.ChannelHelper;
import unnamed.DeepLinks;
import unnamed.AppConfig;
import unnamed.LogUtil;
import unnamed.RouteNavigator;
import unnamed.SessionManager;
import unnamed.SpUtils;

public class SplashFragment extends BaseFragment {
    ImageView gifView;
    ImageView splashView;

    /**
     * Empty defaults stay in place when the fragment has no arguments, so the inviteCode.equals
     * call in handleLaunchIntent does not run on null in that case.
     */
    String inviteCode = "";
    String companyId = "";
    Bundle arguments;


    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    public static SplashFragment newInstance() {

        SplashFragment fragment = new SplashFragment();

        return fragment;
    }

    /**
     * Both values go into the argument bundle under ChannelHelper's keys, so they survive fragment
     * recreation and are read back in onViewCreated.
     */
    public static SplashFragment newInstance(String inviteCode, String companyId) {

        SplashFragment fragment = new SplashFragment();
        Bundle args = new Bundle();
        args.putString(ChannelHelper.INVITE_CODE_KEY, inviteCode);
        args.putString(ChannelHelper.COMPANY_ID_KEY, companyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gifView = (ImageView) view.findViewById(R.id.gif);
        splashView = (ImageView) view.findViewById(R.id.iv_splash);
        // Read before handleLaunchIntent, because its inviteCode comparison and the routing in
        // jumpToNextPage depend on these fields.
        arguments = getArguments();
        if (arguments != null) {
            inviteCode = arguments.getString(ChannelHelper.INVITE_CODE_KEY);
            companyId = arguments.getString(ChannelHelper.COMPANY_ID_KEY);
        }
        handleLaunchIntent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void startSplashTimer() {
        // Posted through the splash view, so the decision runs on the main thread about 1.5
        // seconds after handleLaunchIntent starts the timer.
        splashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.isAnimatedSplash()) {//动画
                    // A detached fragment has no context for loading the fade animation, so it
                    // routes straight away.
                    if (getActivity() == null) {
                        jumpToNextPage();
                        return;
                    }
                    splashView.setVisibility(View.INVISIBLE);
                    Animation fadeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.view_fade_out);
                    splashView.setAnimation(fadeAnim);
                    // The cast requires the gif view's background to be an AnimationDrawable; it
                    // is started only if not already running.
                    AnimationDrawable anim = (AnimationDrawable) gifView.getBackground();
                    if (!anim.isRunning()) {
                        anim.start();
                    }
                    // Sums every frame's duration to wait out one full pass; for three frames of
                    // 100 ms each, the jump happens 300 ms later.
                    int duration = 0;
                    for (int i = 0; i < anim.getNumberOfFrames(); i++) {
                        duration += anim.getDuration(i);
                    }
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            jumpToNextPage();
                        }
                    }, duration);
                } else {
                    jumpToNextPage();
                }

            }
        }, 1500);

    }

    private void jumpToNextPage() {
        // The stored platform access token picks the route; the empty-string default counts as no
        // token and leads to login.
        Object tokenPlatform = SpUtils.getValue("token_platform_access_token", "");
        String tokenPlatformAccessToken = String.valueOf(tokenPlatform);
        if (TextUtils.isEmpty(tokenPlatformAccessToken)) {//没有token
            RouteNavigator.getInstance().build("/module_login/activity_login").prepare().navigate();
            if (getActivity() != null) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
            }
        } else {
            if (arguments != null) {
                // Both invite code and company id must be non-empty for the invite path; otherwise
                // the plain company chooser opens.
                if (!TextUtils.isEmpty(inviteCode) && !TextUtils.isEmpty(companyId)) {//邀请码进来，就跳到企业选择页
                    // When the invited company already matches the current portal,
                    // SessionManager's resume is called and the splash closes instead of opening
                    // the chooser.
                    if (companyId.equals(SpUtils.getCurrentCompanyPortal())) {
                        SessionManager.getInstance().resume();
                        if (getActivity() != null) {
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
                        }
                        LogUtil.info("jdoe SplashFragment", "已在当前企业，无需切换");
                    } else {
                        // Unlike the other branches, this one does not finish the activity, so the
                        // splash stays behind the company chooser.
                        RouteNavigator.getInstance().build("/module_company/activity_chose_company").prepare().withString(ChannelHelper.COMPANY_ID_KEY, companyId).navigate();
                    }

                } else {
                    RouteNavigator.getInstance().build("/module_company/activity_chose_company").prepare().navigate();
                    if (getActivity() != null) {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
                    }
                }
            } else {
                RouteNavigator.getInstance().build("/module_company/activity_chose_company").prepare().navigate();
                if (getActivity() != null) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
                }
            }
        }
    }

    @Override
    public void initView() {

    }

    private void handleLaunchIntent() {
        if (getActivity() == null){
            return;
        }
        String action = getActivity().getIntent().getDataString();
        // Only an activity brought to the front gets these early-exit checks; any other launch
        // goes on to the splash timer.
        if ((getActivity().getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Each of these three checks closes the splash without starting the timer, so
            // jumpToNextPage is not reached.
            if (TextUtils.isEmpty(action)) {//没有intent参数，就finish
                getActivity().finish();
                return;
            }
            if (DeepLinks.isInternalLink(action)) {//公司内部链接页面来的
                getActivity().finish();
                return;
            }
            // Compares the invite code from the arguments with the stored company name; a match
            // closes the splash with the fade transition.
            if (inviteCode.equals(SpUtils.getCompanyName())) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
                return;
            }
        }
        startSplashTimer();
    }
}
