/*
 * Butter Knife binder that sets the fragment's four view fields from the inflated layout and
 * clears them again on unbind. Because unbind nulls the fields, the fragment's delayed callbacks
 * check them for null before use.
 */
package app.lorvoza.com.saas.module_lightapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_lightapp.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;

public class PdfViewFragment_ViewBinding<T extends PdfViewFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is missing from the source view or the view has the wrong type,
   * so the layout must contain all four ids.
   */
  @UiThread
  public PdfViewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBarView'", TitleBarView.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.pageIndex = Utils.findRequiredViewAsType(source, R.id.pageindex, "field 'pageIndex'", TextView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once: this.target is cleared at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBarView = null;
    target.pdfView = null;
    target.pageIndex = null;
    target.iv = null;

    this.target = null;
  }
}
