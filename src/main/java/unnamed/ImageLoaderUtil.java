/*
 * Shows remote or resource images in ImageViews through ImageLoaderHelper. The options cache
 * images in memory and on disk, honour EXIF rotation and decode to RGB_565. display also uses one
 * resource as the placeholder, the empty-URL image and the error image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageLoaderUtil
{


    private static ImageOptions.Builder defaultOptions()
    {
        return new ImageOptions.Builder()
                // 加载后把图片缓存在内存中
                .cacheInMemory(true)
                // 加载后把图片缓存在磁盘上
                .cacheOnDisk(true)
                // 是否考虑JPEG图像EXIF参数（旋转、翻转）
                .considerExifParams(true)
                // 设置图片的缩放方式
                .imageScaleType(ImageScaleType.EXACTLY)
                // 设置图片颜色的编码方式
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    private static ImageOptions.Builder loadingOptions(int res_id)
    {
        return defaultOptions()
                // 设定图片下载期间显示的图片
                .showImageOnLoading(res_id)
                // 设定图片Uri为空时显示的图片
                .showImageForEmptyUri(res_id)
                // 设定图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(res_id);
    }

    public static void display(ImageView imageView, String ivUrl, int defaultRes)
    {
        if (imageView == null)
        {
            return;
        }
        // The view gets the placeholder at once. When ivUrl is null the tag read back is null, so
        // no load starts and the placeholder stays.
        imageView.setTag(ivUrl);
        imageView.setImageResource(defaultRes);
        if (imageView.getTag() != null && imageView.getTag().equals(ivUrl))
        {
            ImageLoaderHelper.getInstance()
                    .displayImage(ivUrl, imageView, loadingOptions(defaultRes).build());
        }
    }

    public static void displayResource(int resId, ImageView imageView)
    {
        ImageLoaderHelper.getInstance().displayImage("drawable://" + resId, imageView);
    }


}
