/*
 * Shares text, images and links to the WeWork app through one lazily built IWWAPI held by a
 * process-wide singleton. Each public share first checks that the app is installed and shows a
 * toast if it isn't. It then fills a media object with the content plus this app's package, name,
 * app id and agent id from AppConfig, and sends it. Network images are first downloaded with
 * OkHttp into the external cache and then shared as local files.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import app.lorvoza.com.saas.module_lightapp.R;

import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能：企业微信分享辅助
 */

public class WeWorkShareHelper  {

    /**
     * volatile, so a thread that sees a non-null instance in the unlocked check also sees it fully
     * constructed.
     */
    private static volatile WeWorkShareHelper instance ;
    private IWWAPI api;

    private WeWorkShareHelper(){

    }


    /**
     * 获取实例
     * @return 实例
     */
    public static WeWorkShareHelper getInstance(){
        // The outer check avoids taking the lock after creation; the inner check stops two racing
        // threads from each building an instance.
        if (instance == null) {
            synchronized (WeWorkShareHelper.class) {
                if (instance == null) {
                    instance = new WeWorkShareHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 获取实例化的api对象
     * @param context  上下文对象
     * @return          IWWAPI
     */
    public IWWAPI getApi(Context context){
        // Built and registered with the WeWork scheme only on first use; later calls reuse it and
        // ignore their context argument.
        if (api == null) {
            api = WWAPIFactory.createWWAPI(context);
            api.registerApp(AppConfig.getWwSchema());
        }
        return api;
    }


    /**
     * 分享文本
     * @param context  上下文对象
     * @param content  内容
     */
    public void shareText(Context context , String content){
        if (!getApi(context).isWWAppInstalled()) {
            ToastUtils.show2("请安装企业微信");
            return;
        }
        // 初始化一个WWMediaText对象
        WWMediaText text = new WWMediaText(content);

        text.appPkg = context.getPackageName();
        text.appName = AppConfig.getAppName();
        text.appId = AppConfig.getWwAppId();
        text.agentId = AppConfig.getWwAgentId();
        getApi(context).sendMessage(text);
    }


    /**
     * 分享图片  如果是网络地址的话  会优先下载图片在分享
     * @param activity  上下文对象
     * @param imagePath  图片路径
     */
    public void shareImage(Activity activity , String imagePath) {
        if (!getApi(activity).isWWAppInstalled()) {
            ToastUtils.show2("请安装企业微信");
            return;
        }

        // Any path starting with http, including https, is treated as remote, and anything else as
        // a local file path; a null imagePath throws NullPointerException here.
        if (imagePath.startsWith("http")) {
            shareNetworkImage(activity,imagePath);
        } else {
            shareLocalImage(activity,imagePath);
        }
    }


    /**
     * 分享
     * @param activity  上下文 对象
     * @param filePath  文件
     */
    private void shareLocalImage(Activity activity , String filePath) {
        // 初始化一个WWMediaImage对象，filePath为图片的本地路径
        WWMediaImage image = new WWMediaImage();
        // The name sent is the current time in milliseconds, not the file's name on disk.
        image.fileName = System.currentTimeMillis()+"";
        image.filePath = filePath;

        image.appPkg = activity.getPackageName();
        image.appName =  AppConfig.getAppName();
        image.appId = AppConfig.getWwAppId();
        image.agentId =  AppConfig.getWwAgentId();
        getApi(activity).sendMessage(image);
    }

    /**
     * 分享链接
     * @param context  上下文
     * @param thumbUrl  缩略图地址
     * @param link      分享链接地址
     * @param title     分享标题
     * @param des       分享内容
     */
    public void shareLink(Context context , String thumbUrl ,String link,String title,String des){
        if (!getApi(context).isWWAppInstalled()) {
            ToastUtils.show2("请安装企业微信");
            return;
        }

        WWMediaLink wwMediaLink = new WWMediaLink();
        // A given thumbnail URL is used as is. Otherwise, on API 21 and later the share launcher
        // icon is drawn to a bitmap and sent as JPEG bytes at quality 100, and older versions send
        // an empty thumbnail URL.
        if (!TextUtils.isEmpty(thumbUrl)) {
            wwMediaLink.thumbUrl = thumbUrl;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable shareIconDrawable = context.getDrawable(R.mipmap.ic_launcher_share);
                Bitmap bitmap = BitmapUtils.drawableToBitmap(shareIconDrawable);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                wwMediaLink.thumbData = byteArrayOutputStream.toByteArray();
            } else {
                wwMediaLink.thumbUrl = "";
            }
        }
        wwMediaLink.webpageUrl = link;
        wwMediaLink.title = title;
        wwMediaLink.description = des;

        wwMediaLink.appPkg = context.getPackageName();
        wwMediaLink.appName =  AppConfig.getAppName();
        wwMediaLink.appId = AppConfig.getWwAppId();
        wwMediaLink.agentId =  AppConfig.getWwAgentId();
        getApi(context).sendMessage(wwMediaLink);

    }

    /**
     * 分享下载后的网络图片
     * @param activity   上下文对象
     * @param url         图片地址
     */
    private void shareNetworkImage(Activity activity , String url) {
        // Dismissed in both the failure and the response callback.
        DialogUtil.showDefaultLoading(activity);
        // The File is only a path in the external cache, named by the current millisecond, until
        // onResponse opens it for writing.
        final File file = new File(activity.getExternalCacheDir(),System.currentTimeMillis()+"");
        // enqueue runs the request asynchronously, and OkHttp calls onFailure or onResponse on one
        // of its own background threads.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show2("图片下载失败");
                DialogUtil.dismissLoading();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[16384];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    DialogUtil.dismissLoading();
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    // Copies the body in 16 KB chunks until read returns -1 at end of stream.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    // Flushed before sharing, so the whole image is in the file when its path goes
                    // to shareLocalImage.
                    fos.flush();
                    //下载完成后分享本地图片
                    shareLocalImage(activity , file.getPath());

                } catch (IOException e) {
                    // A read or write failure shows a toast and skips the share; any partly
                    // written file stays in the cache.
                    ToastUtils.show2("图片解析失败");
                } finally {
                    // Each stream is closed in its own try so a failure closing one doesn't stop
                    // the other; close errors are ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

}
