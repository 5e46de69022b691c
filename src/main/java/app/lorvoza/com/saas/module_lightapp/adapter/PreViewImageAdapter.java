/*
 * ViewPager adapter for image previews that gives one page per PreViewImage and uses the inflated
 * view itself as each page's key object. instantiateItem picks a layout by SDK level, adds the
 * view to the container and tags it with its position. setPrimaryItem reports the settled page to
 * PreviewImageActivity, and destroyItem clears the zoomable image before removing the view. No
 * image is bound to a page in this adapter.
 */
package app.lorvoza.com.saas.module_lightapp.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.lorvoza.com.saas.lib_base.ui.imageview.BaseZoomableImageView;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.activity.PreviewImageActivity;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.PreViewImage;

import java.util.ArrayList;

import unnamed.PreviewConstants;

/**
 * Description: 图片预览viewpager适配器. <br/>
 */
public class PreViewImageAdapter extends PagerAdapter {

    private ArrayList<PreViewImage> previewImages;
    private Context context;
    private LayoutInflater inflater;
    private int imageWidth;
    private int imageHeight;
    private PreviewImageActivity activity;

    public PreViewImageAdapter(Context context, ArrayList<PreViewImage> previewImages, LayoutInflater inflater, int imageWidth, int imageHeight, PreviewImageActivity activity) {
        this.context = context;
        this.previewImages=previewImages;
        this.inflater = inflater;
        this.imageHeight=imageHeight;
        this.imageWidth=imageWidth;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than throwing.
        return previewImages == null ? 0 : previewImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as the key, so identity comparison matches each page to
        // its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view;
        // Devices at SDK 8 or later get the multi-touch layout, and older ones get the
        // zoom-control layout. Both layouts need an R.id.imageView that is a
        // BaseZoomableImageView, because destroyItem casts it.
        if (Build.VERSION.SDK_INT >= 8) {
            view = inflater.inflate(R.layout.nim_preview_image_layout_multi_touch, null);

        } else {
            view = inflater.inflate(R.layout.nim_preview_image_layout_zoom_control, null);
        }
        container.addView(view);
        view.setTag(position);

        // These overwrite the constructor's width and height on every page creation, so the
        // constructor values hold only until the first page is built.
        imageWidth= PreviewConstants.width;
        imageHeight=PreviewConstants.height;

        return view;

    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        // The ViewPager can call this repeatedly for the same position, so updateCurrentImageView
        // may run more than once per page.
        activity.updateCurrentImageView(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every live page instead of
        // reusing any.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        View view = (View) object;
        // 回收资源
        ((BaseZoomableImageView) view.findViewById(R.id.imageView)).clear();
        container.removeView(view);
    }


}
