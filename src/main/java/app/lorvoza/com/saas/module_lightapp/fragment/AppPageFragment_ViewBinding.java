/*
 * Binds AppPageFragment's own views on top of the web-view fields that
 * BaseWebViewFragment_ViewBinding binds, and releases them in unbind. Plain View fields such as
 * v_titlebar_line and mToolbarLine use findRequiredView; the rest use findRequiredViewAsType with
 * their widget class, which throws on a missing id or a wrong type.
 */
package app.lorvoza.com.saas.module_lightapp.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.module_lightapp.R;

import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class AppPageFragment_ViewBinding<T extends AppPageFragment> extends BaseWebViewFragment_ViewBinding<T> {
  @UiThread
  public AppPageFragment_ViewBinding(T target, View source) {
    // The parent stores target and binds the shared web-view fields before this class binds its
    // own.
    super(target, source);

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.v_titlebar_line = Utils.findRequiredView(source, R.id.v_titlebar_line, "field 'v_titlebar_line'");
    // progressbar and progressbar_download are separate ids, bound to mProgressBar and progress.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressbar_download, "field 'progress'", ProgressBar.class);
    target.progress_text = Utils.findRequiredViewAsType(source, R.id.text_download, "field 'progress_text'", TextView.class);
    target.downloadLayout = Utils.findRequiredViewAsType(source, R.id.download_progress_ll, "field 'downloadLayout'", LinearLayout.class);
    target.mBtnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_clickload, "field 'mBtnRefresh'", Button.class);
    target.mllNoNet = Utils.findRequiredViewAsType(source, R.id.ll_nonet, "field 'mllNoNet'", LinearLayout.class);
    target.rl_dashboard_loading = Utils.findRequiredViewAsType(source, R.id.rl_dashboard_loading, "field 'rl_dashboard_loading'", RelativeLayout.class);
    target.mToolbarLine = Utils.findRequiredView(source, R.id.tabbar_line, "field 'mToolbarLine'");
    target.mToolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbar_container, "field 'mToolbarContainer'", RadioGroup.class);
    target.animationViewStart = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationViewStart'", LottieAnimationView.class);
    target.animationViewEnd = Utils.findRequiredViewAsType(source, R.id.animation_view_end, "field 'animationViewEnd'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    // target is copied before super.unbind because the parent sets this.target to null. A second
    // unbind throws from the parent's guard before any field here is touched.
    T target = this.target;

    super.unbind();

    target.mProgressBar = null;
    target.v_titlebar_line = null;
    target.progress = null;
    target.progress_text = null;
    target.downloadLayout = null;
    target.mBtnRefresh = null;
    target.mllNoNet = null;
    target.rl_dashboard_loading = null;
    target.mToolbarLine = null;
    target.mToolbarContainer = null;
    target.animationViewStart = null;
    target.animationViewEnd = null;
  }
}
