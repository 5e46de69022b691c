/*
 * Shows details of a light app named by the scheme URL in the "extra_scheme" intent extra, and
 * lets the user open it or recommend it to a chat contact. onCreate runs initViews, which reads
 * the scheme, hides the version and trial views, and asks the presenter for the app's details
 * using its app id, uuid and a debug flag. The presenter answers through returnAboutInfo, which
 * keeps the response in aboutInfo and fills the views. The open and recommend buttons then use
 * schemeUrl and aboutInfo. A successful result from an activity started later is passed on to
 * LightAppChatHelper.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.entity.LightAppAboutInfoBean;
import app.lorvoza.com.saas.module_lightapp.model.AboutLightAppInfoModel;
import app.lorvoza.com.saas.module_lightapp.presenter.AboutLightAppPresenter;

import butterknife.BindView;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import unnamed.AboutInfoContract;
import unnamed.DeepLinks;
import unnamed.ImageLoaderUtil;
import unnamed.LightAppChatHelper;
import unnamed.LightAppNavigator;
import unnamed.ToastUtils;

/**
 * 调试菜单项目信息界面
 */

public class DebugLightAppInfoActivity extends BaseActivity<AboutLightAppPresenter, AboutLightAppInfoModel> implements AboutInfoContract.AboutInfoView {

    @BindView(R.id.titlebar)
    TitleBarView titleBarView;


    @BindView(R.id.iv_icon)
    CircleImageView iv_icon;//应用图标

    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.tv_version)
    TextView tv_version;

    @BindView(R.id.tv_creator)
    TextView tv_creator;

    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.tv_summary)
    TextView tv_summary;


    @BindView(R.id.tv_update_info_text)
    TextView tv_update_info_text;


    @BindView(R.id.tv_update_info)
    TextView tv_update_info;

    @BindView(R.id.tv_trial)
    TextView tv_trial;

    @BindView(R.id.ll_bottom_with_recommend)
    LinearLayout ll_bottom_with_recommend;

    @BindView(R.id.tv_recommend)
    TextView tv_recommend;

    @BindView(R.id.tv_open)
    TextView tv_open;


    /**
     * Null until returnAboutInfo gets a response with result code 200. The recommend button checks
     * this before use.
     */
    private LightAppAboutInfoBean aboutInfo;

    /**
     * Set once in initViews and read at click time by the open and recommend handlers.
     */
    private String schemeUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lightapp_info;
    }

    @Override
    public void initPresenter() {
        // Hands the presenter this view and the model, so that the getAboutInfo request in
        // initViews can report back through returnAboutInfo.
        mPresenter.setVM(this, mModel);
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        bindListeners();
    }

    private void bindListeners() {
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                onBackPressed();
            }

            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View view) {

            }
        });

        //试用
        tv_trial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trial and open make the same call, but initViews hides the trial view, so in
                // practice only the open button reaches this.
                LightAppNavigator.openApp(DebugLightAppInfoActivity.this, schemeUrl, 3);
            }
        });

        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightAppNavigator.openApp(DebugLightAppInfoActivity.this, schemeUrl, 3);
            }
        });

        //推荐
        tv_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recommending needs loaded details. An empty or null name is sent as "", and the
                // last argument tells the helper whether the scheme is a debug URL.
                if(aboutInfo != null && aboutInfo.getResult() != null){
                    LightAppChatHelper.recommendToSession(DebugLightAppInfoActivity.this, TextUtils.isEmpty(aboutInfo.getResult().getName())?"":aboutInfo.getResult().getName(), SessionTypeEnum.P2P, aboutInfo.getResult().getLogo(), schemeUrl, DeepLinks.isDebugUrl(schemeUrl));
                }else{
                    ToastUtils.show2(getString(R.string.no_reason_error));
                }
            }
        });
    }

    private void initViews() {
        titleBarView.setTitleBarText(getString(R.string.light_app_info));
        titleBarView.setBackIcon(R.drawable.back);


        // INVISIBLE keeps the version's space in the layout until showAboutInfo either fills it or
        // sets it to GONE.
        tv_version.setVisibility(View.INVISIBLE);
        ll_bottom_with_recommend.setVisibility(View.VISIBLE);

        tv_trial.setVisibility(View.GONE);


        schemeUrl = getIntent().getStringExtra("extra_scheme");

        //appid uuid
        mPresenter.getAboutInfo(DeepLinks.getAppId(schemeUrl), DeepLinks.getUuid(schemeUrl), DeepLinks.isDebugUrl(schemeUrl)?"debug":"");
    }

    @Override
    public void returnAboutInfo(BaseBean baseBean) {
        // On code 200 the response is cast and kept even when its result is null. In that case
        // only a toast is shown, and a later recommend click also ends in the error toast.
        if(baseBean.getResultCode() == 200){
            this.aboutInfo = (LightAppAboutInfoBean) baseBean;

            if(aboutInfo.getResultCode() == 200 && aboutInfo.getResult() != null){
                showAboutInfo(aboutInfo.getResult());
            }else{
                ToastUtils.show2(aboutInfo.getErrorMsg());
            }

        }else{
            ToastUtils.show2(baseBean.getErrorMsg());
        }
    }

    private void showAboutInfo(LightAppAboutInfoBean.ResultBean result) {
        tv_creator.setText("开发者 " + result.getAuthor());
        tv_time.setText("开发时间 " + result.getUpdate_time());

        tv_name.setText(result.getName());

        // Falls back to a placeholder string when the summary is null or empty.
        tv_summary.setText(TextUtils.isEmpty(result.getSummary())?getString(R.string.light_app_summary_none):result.getSummary());


        // With no update text, both the label and its content are hidden, so no empty heading is
        // left behind.
        if(TextUtils.isEmpty(result.getUpdate_content())){
            tv_update_info_text.setVisibility(View.GONE);
            tv_update_info.setVisibility(View.GONE);
        }else{
            tv_update_info.setText(result.getUpdate_content());
        }

        // A version "1.2" shows as "V1.2". An empty version removes the view from the layout.
        if(TextUtils.isEmpty(result.getVersion())){
            tv_version.setVisibility(View.GONE);
        }else{
            tv_version.setVisibility(View.VISIBLE);
            tv_version.setText("V" + result.getVersion());
        }

        //显示icon
        ImageLoaderUtil.display(iv_icon, result.getLogo(), R.drawable.excel_default);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is forwarded, and the request code is not checked, so any successful
        // result triggers onSelectResult.
        if(resultCode != RESULT_OK) return;

        LightAppChatHelper.onSelectResult();
    }
}
