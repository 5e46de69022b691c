/*
 * Image view that reads a default image resource from its XML attributes. It builds image-loading
 * options that use that resource as both the loading and the failure placeholder, cache in memory
 * and on disk, and decode bitmaps as RGB_565.
 */
package app.lorvoza.com.saas.lib_base.ui.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.lorvoza.com.saas.lib_base.R;

import unnamed.ImageOptions;

public class ImageViewEx extends ImageView {

    private ImageOptions   requestOptions;
    private int            defaultImageRes;


    private final ImageOptions buildRequestOptions(){
        ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
              builder.imageOnLoading(defaultImageRes)
                     .imageOnFail(defaultImageRes)
                     .cacheInMemory(true)
                     .cacheOnDisk(true)
                     .bitmapConfig(Bitmap.Config.RGB_565);
        return  builder.build();
    }


    public ImageViewEx(Context context) {
        super(context);
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ImageViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ImageViewEx, defStyleAttr, 0);
        // getResourceId returns 0 when the attribute is absent, so the placeholders then get
        // resource 0.
        defaultImageRes = a.getResourceId(R.styleable.ImageViewEx_exiv_default_image_res, 0);
        a.recycle();

        // This must run after defaultImageRes is read, because the builder takes that value. The
        // one-argument constructor skips both steps, so there defaultImageRes stays 0 and
        // requestOptions stays null.
        requestOptions = buildRequestOptions();
    }
}
