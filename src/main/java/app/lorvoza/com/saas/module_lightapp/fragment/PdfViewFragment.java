/*
 * Shows a PDF that it downloads from the "url" argument, with the title taken from the "title"
 * argument. The OkHttp callback reads the whole response into memory and then hands the bytes to
 * the PDFView on the UI thread. The page scroll listener keeps currentPage and pageCount up to
 * date, drives the "n/total" indicator and tells the host activity once the last page is reached.
 * An image button switches between portrait with a title bar and landscape without one, and
 * onDestroyView cancels the download if it is still pending.
 */
package app.lorvoza.com.saas.module_lightapp.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorvoza.com.saas.R;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_lightapp.activity.PdfViewActivity;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.DialogUtil;
import unnamed.StringUtil;

public class PdfViewFragment extends BaseFragment {
    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.titlebar)
    TitleBarView titleBarView;
    @BindView(R.id.pageindex)
    TextView pageIndex;
    @BindView(R.id.iv)
    ImageView iv;
    /**
     * Set in onAttach by casting the host context, so hosting this fragment outside
     * PdfViewActivity throws ClassCastException.
     */
    PdfViewActivity activity;
    /**
     * Kept so onDestroyView can cancel the request if it is still pending.
     */
    Call call;
    /**
     * Starts at -1, which no real page index equals, so the first scroll callback always updates
     * the indicator.
     */
    private int currentPage=-1;
    /**
     * Stays 0 until onLoadComplete sets it from the loaded document.
     */
    private int pageCount;

    /**
     * Expects the "title" and "url" keys in args, which initView reads through getArguments().
     */
    public static PdfViewFragment newInstance(Bundle args) {
        PdfViewFragment fragment = new PdfViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(PdfViewActivity)context;
    }

    @Override
    public int getLayoutId() {
        return app.lorvoza.com.saas.module_lightapp.R.layout.fragment_pdfview;
    }

    @Override
    public void initView() {
        // Arguments must have been set, as newInstance does; an empty or missing title falls back
        // to a fixed default.
        String s=getArguments().getString("title");
        if (StringUtil.isEmpty(s))s="预览pdf";
        String url=getArguments().getString("url");
        titleBarView.setBackIcon(app.lorvoza.com.saas.module_lightapp.R.drawable.back);
        titleBarView.setTitleBarText(s);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                getActivity().onBackPressed();
            }

            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View view) {

            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The view tag holds the toggle state: null means portrait with the title bar
                // shown, and "checked" means landscape with it hidden.
                if (v.getTag() == null) {
                    v.setTag("checked");
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    titleBarView.setVisibility(View.GONE);
                    iv.setImageResource(app.lorvoza.com.saas.module_lightapp.R.drawable.icon_suoxiao);
                } else {
                    titleBarView.setVisibility(View.VISIBLE);
                    iv.setImageResource(app.lorvoza.com.saas.module_lightapp.R.drawable.icon_quanping);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    v.setTag(null);
                }
            }
        });
        // The progress dialog is dismissed on failure, on an unusable response or load error, or
        // once the PDF finishes loading.
        DialogUtil.show(getActivity());
        call = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DialogUtil.dismiss();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On a non-2xx status the body is closed and the dialog dismissed, so nothing is
                // rendered.
                if (!response.isSuccessful()) {
                    response.close();
                    DialogUtil.dismiss();
                    return;
                }
                byte[] bytes;
                try {
                    // The whole body is read into memory; if reading fails the dialog is dismissed
                    // before the exception is rethrown to OkHttp.
                    bytes = response.body().bytes();
                } catch (IOException e) {
                    DialogUtil.dismiss();
                    throw e;
                }
                if (activity == null) return;
                // OkHttp calls back on a worker thread, so the PDFView is set up on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // pdfView is nulled by the binder's unbind once the view is gone, so a
                        // late response is ignored.
                        if (pdfView == null) return;
                        // Opens at the first page, fits each page to the view width, and dismisses
                        // the dialog on either a load error or a completed load.
                        pdfView.fromBytes(bytes).defaultPage(0).onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                DialogUtil.dismiss();
                            }
                        }).onLoad(new OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(int nbPages) {
                                pageCount = nbPages;
                                DialogUtil.dismiss();
                            }
                        }).onPageScroll(new OnPageScrollListener() {
                            @Override
                            public void onPageScroll(int page, float positionOffset) {
                                if (pdfView == null) return;
                                // The page is derived from the scroll offset, not from the page
                                // argument.
                                int pageNumber = pdfView.getPageAtPositionOffset(positionOffset);
                                // The text is only updated when the derived page changes, not on
                                // every scroll event.
                                if (currentPage != pageNumber) {
                                    currentPage = pageNumber;
                                    if (activity == null) return;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Pages are shown 1-based, for example currentPage 0
                                            // with pageCount 12 gives "1/12".
                                            String s = (currentPage + 1) + "/" + pageCount;
                                            if (pageIndex != null) {
                                                pageIndex.setText(s);
                                                pageIndex.setVisibility(View.VISIBLE);
                                            }
                                            if (iv != null)
                                                iv.setVisibility(View.VISIBLE);
                                            // For example currentPage 11 with pageCount 12 gives
                                            // 12 == 12, so reaching the last page calls setReaded
                                            // each time it is scrolled to.
                                            if (currentPage+1==pageCount&&activity!=null) activity.setReaded();
                                        }
                                    });
                                }
                            }
                        }).pageFitPolicy(FitPolicy.WIDTH).load();

                    }
                });

            }
        });
    }

    @Override
    public void initPresenter() {

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the download and OkHttp callbacks for this view, and clearing the field
        // prevents a second cancel.
        if (call!=null){
            call.cancel();
            call=null;
        }
    }
}
