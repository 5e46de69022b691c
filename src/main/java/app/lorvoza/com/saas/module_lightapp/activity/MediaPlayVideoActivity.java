/*
 * Plays one video in a full-screen player, set up from a MediaPlayVideoBean passed in the intent.
 * setupPlayer builds the data source with a proxied URL, the loop flag and the title, then shows
 * the poster and hides the system UI. It starts playback if autoplay is set and fixes the screen
 * orientation according to the bean's direction. For direction 2, orientation is decided by a
 * state listener once playback starts. Back presses go to the player first, and all players are
 * released on pause.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.jsbean.MediaPlayVideoBean;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.MyJzvdStd;

import com.gyf.immersionbar.ImmersionBar;

import java.util.LinkedHashMap;

import unnamed.ImageLoaderUtil;

/**
 * 视频播放Activity
 */

public class MediaPlayVideoActivity extends BaseActivity {

    /**
     * Key under which callers must put a serializable MediaPlayVideoBean. setupPlayer reads it
     * without a null check.
     */
    public static final String EXTRA_MEDIA_PLAY_VIDEO_BEAN = "extra_media_play_video_bean";

    @BindView(R.id.videoplayer)
    MyJzvdStd videoPlayer;

    private MediaPlayVideoBean videoBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the player field before setupPlayer uses it.
        ButterKnife.bind(this);

        setupPlayer();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this);
        ImmersionBar.hideStatusBar(getWindow());
    }

    private void setupPlayer() {
        videoBean = (MediaPlayVideoBean) getIntent().getSerializableExtra(EXTRA_MEDIA_PLAY_VIDEO_BEAN);

        //地址转换
        LinkedHashMap map = new LinkedHashMap();
        // A single quality entry, whose URL is rewritten by the application's proxy before
        // playback.
        map.put("标清", BaseApplication.getProxy(this).getProxyUrl(videoBean.getVideoUrl()));
        JZDataSource jzDataSource = new JZDataSource(map, "");
        jzDataSource.looping = videoBean.isLoop();//是否循环

        //有标题 则显示标题
        jzDataSource.title = videoBean.getTitle();
        videoPlayer.setUp(jzDataSource, 0);

        //video cover image
        ImageLoaderUtil.display(videoPlayer.thumbImageView, videoBean.getPoster(), R.color.black);

        JZUtils.hideStatusBar(this);
        JZUtils.hideSystemUI(this);

        if(videoBean.isAutoPlay()){
            //自动播放
            videoPlayer.startVideo();
        }

        //如果传入direction， 全屏的时候就不可以改变能反转屏幕了
        if(videoBean.getDirection() == 0){
            //强制竖屏
            JZUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if(videoBean.getDirection() == 1){
            //强制横屏
            JZUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videoPlayer.fullscreenButton.setVisibility(View.INVISIBLE);
        }

        videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        videoPlayer.addOnStateListener(new MyJzvdStd.OnStateListener() {
            @Override
            public void onStatePlaying() {
                if(videoBean.getDirection() == 2){
                    //自动判断竖屏还是横屏 开始play的时候识别
                    if(videoPlayer.textureView.currentVideoHeight>=videoPlayer.textureView.currentVideoWidth){
                        JZUtils.setRequestedOrientation(MediaPlayVideoActivity.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }else{
                        JZUtils.setRequestedOrientation(MediaPlayVideoActivity.this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        videoPlayer.fullscreenButton.setVisibility(View.INVISIBLE);
                    }
                }


            }
        });
    }

    @Override
    public void onBackPressed() {
        // If the player handles the back press itself, the activity stays open.
        if(Jzvd.backPress()) return;

        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // setupPlayer runs only in onCreate, so once released here the player is not set up again
        // on resume.
        Jzvd.releaseAllVideos();
    }
}
