/*
 * Shows a PDF inside a fragment and reports back whether it was read. onCreate takes the title and
 * url extras, reuses a fragment already registered under the pdffragment tag or builds one from
 * them, and places it in the container. setReaded raises the flag that saveResult returns with
 * result code 8800 when the user goes back or the screen closes.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.fragment.PdfViewFragment;

import unnamed.StringUtil;

public class PdfViewActivity extends BaseActivity {
    PdfViewFragment fragment;
    boolean readed = false;
    long visibleTime;

    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of the visible period; onPause turns this into elapsed milliseconds, so
        // resumed at 1000 and paused at 4000 leaves 3000.
        visibleTime = System.currentTimeMillis();

    }

    @Override
    public void onPause() {
        super.onPause();
        long cur = System.currentTimeMillis();
        visibleTime = cur - visibleTime;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdfview;
    }

    public void setReaded() {
        readed = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("title");
        if (StringUtil.isBlank(title))
            title = "预览pdf";
        String mPdfUrl = getIntent().getStringExtra("url");

        FragmentManager fm = getSupportFragmentManager();
        fragment = (PdfViewFragment) fm.findFragmentByTag("pdffragment");
        if (null == fragment) {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", mPdfUrl);

            fragment =  PdfViewFragment.newInstance(bundle);

        }
        // commitAllowingStateLoss lets the commit through even after state was saved, at the cost
        // that the change may not be restored with that state.
        fm.beginTransaction().replace(R.id.container,fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity so the caller receives it.
        saveResult();
        super.onBackPressed();
    }

    @Override
    public void onClose() {
        super.onClose();
        // Closing also records the read flag, so both exit paths report the same result.
        saveResult();
    }

    private void saveResult() {
        Intent intent = new Intent();
        intent.putExtra("readed", readed);
        setResult(8800,intent);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
