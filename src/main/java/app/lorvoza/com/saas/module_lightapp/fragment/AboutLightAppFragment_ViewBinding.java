/*
 * Connects AboutLightAppFragment's view fields to views found by id in a root view, and releases
 * them again. The constructor fills each field with findRequiredViewAsType, which throws when an
 * id is absent or the view has another type. unbind nulls every field and then the held target, so
 * a second unbind call throws IllegalStateException.
 */
package app.lorvoza.com.saas.module_lightapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;
import app.lorvoza.com.saas.module_lightapp.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AboutLightAppFragment_ViewBinding<T extends AboutLightAppFragment> implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks bindings already released, which is what
   * unbind checks.
   */
  protected T target;

  @UiThread
  public AboutLightAppFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Several ids differ from the field names: iv_light_app_icon feeds circleImageView and
    // rl_light_app_clean_cache feeds rl_clean_cache, so renaming a layout id means changing it
    // here too.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.rlName = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rlName'", RelativeLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.rlVersion = Utils.findRequiredViewAsType(source, R.id.rl_version, "field 'rlVersion'", RelativeLayout.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    target.rlAuthor = Utils.findRequiredViewAsType(source, R.id.rl_author, "field 'rlAuthor'", RelativeLayout.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tvSummary'", TextView.class);
    target.rlSummary = Utils.findRequiredViewAsType(source, R.id.rl_summary, "field 'rlSummary'", RelativeLayout.class);
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.iv_light_app_icon, "field 'circleImageView'", CircleImageView.class);
    target.iv_clean_cache_arrow_right = Utils.findRequiredViewAsType(source, R.id.iv_clean_cache_arrow_right, "field 'iv_clean_cache_arrow_right'", ImageView.class);
    target.pb_clean_cache = Utils.findRequiredViewAsType(source, R.id.pb_clean_cache, "field 'pb_clean_cache'", ProgressBar.class);
    target.rl_clean_cache = Utils.findRequiredViewAsType(source, R.id.rl_light_app_clean_cache, "field 'rl_clean_cache'", RelativeLayout.class);
    target.tv_recommend = Utils.findRequiredViewAsType(source, R.id.tv_light_app_recommend, "field 'tv_recommend'", TextView.class);
    target.tv_uninstall = Utils.findRequiredViewAsType(source, R.id.tv_light_app_uninstall, "field 'tv_uninstall'", TextView.class);
    target.ll_uninstall = Utils.findRequiredViewAsType(source, R.id.ll_light_app_uninstall, "field 'll_uninstall'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copied to a local so the fields can be cleared through it before this.target is set to null
    // at the end.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.rlName = null;
    target.tvVersion = null;
    target.rlVersion = null;
    target.tvAuthor = null;
    target.rlAuthor = null;
    target.tvSummary = null;
    target.rlSummary = null;
    target.circleImageView = null;
    target.iv_clean_cache_arrow_right = null;
    target.pb_clean_cache = null;
    target.rl_clean_cache = null;
    target.tv_recommend = null;
    target.tv_uninstall = null;
    target.ll_uninstall = null;

    // Clearing target last is what makes a repeated unbind fail at the guard above.
    this.target = null;
  }
}
