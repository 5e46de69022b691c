/*
 * Connects the five annotated view fields of ContractsFragmentForBelle to views in an inflated
 * layout and clears them again. The constructor looks up each field by id in source with Butter
 * Knife's findRequiredViewAsType, which throws an exception naming the field when the view is
 * absent or of another type. unbind nulls the fields and the target.
 */
package app.lorvoza.com.saas.module_contact.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.widget.LetterView;
import app.lorvoza.com.saas.module_contact.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ContractsFragmentForBelle_ViewBinding<T extends ContractsFragmentForBelle> implements Unbinder {
    protected T target;

    @UiThread
    public ContractsFragmentForBelle_ViewBinding(T target, View source) {
        this.target = target;
        target.mLetterView = Utils.findRequiredViewAsType(source, R.id.letterview, "field 'mLetterView'", LetterView.class);
        target.mTvChar = Utils.findRequiredViewAsType(source, R.id.tv_char, "field 'mTvChar'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_man, "field 'mListView'", ListView.class);
        target.mllSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mllSearch'", LinearLayout.class);
        target.mllNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mllNodata'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLetterView = null;
        target.mTvChar = null;
        target.mListView = null;
        target.mllSearch = null;
        target.mllNodata = null;

        this.target = null;
    }
}
