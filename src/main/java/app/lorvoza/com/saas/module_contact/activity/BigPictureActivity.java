/*
 * Shows one picture full-screen, either loaded asynchronously from a path passed in the launch
 * intent or, when that path is empty, taken from a drawable resource id. The two static start
 * methods write the extras that onCreate reads back under the same keys. While a path loads, a
 * loading dialog stays up until one of the listener's end callbacks hides it. A failure shows a
 * toast and an error image. Tapping the container closes the screen through onBackPressed, and
 * initImmersionBar makes the status bar black.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_contact.R;

import com.gyf.immersionbar.ImmersionBar;
import com.nostra13.universalimageloader.core.assist.FailReason;

import unnamed.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import unnamed.DialogUtil;
import unnamed.ToastUtils;

public class BigPictureActivity extends BaseActivity {
  @Override
  public void initPresenter() {

  }

  @Override
  public void initImmersionBar() {
    ImmersionBar.with(this)
            .statusBarColor(R.color.black)
            .fitsSystemWindows(true)
            .init();
  }

  String path;
  int resId ;
  /**
   * These two keys are shared by both start overloads and by onCreate, so changing a key on only
   * one side makes onCreate find nothing.
   */
  private static String PATH = "PATH";
  private static String RESID = "resid";

  /**
   * No resource id is written here, so onCreate reads the default of -1 and can only show the path
   * or the error image.
   */
  public static void start(Context context, String path) {
    final Intent intent = new Intent(context, BigPictureActivity.class);
    intent.putExtra(PATH, path);
    context.startActivity(intent);
  }



  public static void start(Context context, String path,int resid) {
    final Intent intent = new Intent(context, BigPictureActivity.class);
    intent.putExtra(PATH, path);
    intent.putExtra(RESID, resid);
    context.startActivity(intent);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_big_picture;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    path = getIntent().getStringExtra(PATH);
    // -1 means no resource id, and only values above zero are used, so a missing extra or 0 with
    // an empty path gives the toast and the error image.
    resId= getIntent().getIntExtra(RESID,-1);
    ImageView imageView = findViewById(R.id.iv_bigpic);
    // A non-empty path always wins: resId is ignored then, even if it is valid. A null path counts
    // as empty here.
    if (TextUtils.isEmpty(path)) {
      // 加载本地图片
      if (resId>0)
        imageView.setImageResource(resId);
      else {
        ToastUtils.showCenteredRes(R.string.image_load_fail);
        imageView.setImageResource(R.drawable.error_person_image);
      }
    } else {
      // onLoadingStarted shows the dialog, and the failed, complete and cancelled callbacks each
      // hide it, so any new end callback must hide it too.
      ImageLoaderHelper.getInstance().display(path, imageView, new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {
          DialogUtil.showLoading(BigPictureActivity.this);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
          DialogUtil.hideLoading();
          ToastUtils.showCenteredRes(R.string.image_load_fail);
          imageView.setImageResource(R.drawable.error_person_image);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
          DialogUtil.hideLoading();
          // A load that completes with a null bitmap shows the default icon, not the error image,
          // and shows no toast.
          if (bitmap==null)
            imageView.setImageResource(R.drawable.default_icon);
          else
            imageView.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
          DialogUtil.hideLoading();
          ToastUtils.showCenteredRes(R.string.image_load_fail);
          imageView.setImageResource(R.drawable.error_person_image);
        }
      });
    }
    findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }
}
