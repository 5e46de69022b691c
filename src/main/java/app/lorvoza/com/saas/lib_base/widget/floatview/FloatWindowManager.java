/*
 * Builds the draggable 60 dp floating button from the bean saved through SpUtils and wires its
 * drag callbacks to the shared drop dialog. Once a drag moves far enough the dialog opens on the
 * top activity; each position update toggles the dialog's outer oval and vibrates on entering the
 * drop area. When the settle animation ends, the button is either hidden with the saved bean
 * cleared, or its new position is written back into the bean. A click opens the bean's target
 * through LightAppChatHelper, and a denied permission clears the saved bean and destroys the
 * window.
 */
package app.lorvoza.com.saas.lib_base.widget.floatview;

import android.app.Service;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;
import app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow.FloatWindow;
import app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow.PermissionListener;
import app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow.ViewStateListener;

import unnamed.AppActivityStack;
import unnamed.AppConfig;
import unnamed.ClickThrottle;
import unnamed.ImageLoaderUtil;
import unnamed.JsonUtil;
import unnamed.LightAppChatHelper;
import unnamed.LogUtil;
import unnamed.PreviewConstants;
import unnamed.SpUtils;
import unnamed.ToastUtils;

/**
 * description : 浮窗管理
 */
public class FloatWindowManager {
    private static final String TAG = "FloatWindow";
    private static volatile FloatWindowManager floatWindowManager;
    // 是移除还是添加悬浮窗
    private boolean isShowAdd;
    // Dialog震动标识
    private boolean needVibrate = false;

    private FloatWindowManager() {}

    public static FloatWindowManager getInstance() {
        // 双重检锁单例
        if (floatWindowManager == null) {
            synchronized (FloatWindowManager.class) {
                if (floatWindowManager == null) {
                    floatWindowManager = new FloatWindowManager();
                }
            }
        }
        return floatWindowManager;
    }

    /**
     * Each call rebuilds the window: any existing one is destroyed first, and isShowAdd is kept to
     * style the drop dialog on the next drag.
     */
    public void initFloatWindow(boolean isShowAdd) {
        this.isShowAdd = isShowAdd;
        // 已存在悬浮窗时先销毁
        if (FloatWindow.get() != null) {
            FloatWindow.destroy();
        }
        
        final FloatWindowBean floatWindowBean = FloatWindowUtil.getFloatWindowInfo();

        View floatView = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.view_float_window, null);
        CircleImageView roundAngleImageView = floatView.findViewById(R.id.iv_float_window);
        ImageLoaderUtil.display(roundAngleImageView, floatWindowBean.getIconUrl(), R.drawable.iv_floatwindow_default_icon);

        // Built 60 dp square; isInDissmissArea relies on this when it uses the view width for the
        // vertical test too.
        FloatWindow.B builder = FloatWindow.with(BaseApplication.getAppContext())
                .setView(floatView)
                .setWidth(AppConfig.dp2px(BaseApplication.getAppContext(), 60))
                .setHeight(AppConfig.dp2px(BaseApplication.getAppContext(), 60))
                .setMoveType(3, 50, 50)
                .setMoveStyle(500, new BounceInterpolator())
                .setFilter(false)
                .setViewStateListener(mViewStateListener)
                .setPermissionListener(mPermissionListener)
                .setDesktopShow(false);
        // Orientation 1 starts at the fixed place; otherwise saved x and y are used only when both
        // are nonzero, so a saved coordinate of exactly 0 falls back to the default start, the
        // same place onMoveAnimEnd resets to.
        if (floatWindowBean.getOrientation() == 1) {
            builder.setX(0, 0.3f);
            builder.setY(1, 0.3f);
        } else {
            if (floatWindowBean.getX() != 0 && floatWindowBean.getY() != 0) {
                builder.setX(floatWindowBean.getX());
                builder.setY(floatWindowBean.getY());
            } else {
                builder.setX(0, 0.8f);
                builder.setY(1, 0.3f);
            }
        }
        builder.build();
        floatView.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (ClickThrottle.getInstance().isRepeatedClick("floatwindowclick")) {
                return;
                }
                // Read again at click time so it reflects the target and position saved since the
                // window was built; type 0 does nothing.
                FloatWindowBean floatWindowBean = FloatWindowUtil.getFloatWindowInfo();
                if (floatWindowBean != null && floatWindowBean.getType() != 0) {
                    // Type 1 needs a scheme and passes it with the URL; type 2 needs only a URL
                    // and passes an empty scheme; a missing value does nothing.
                    switch (floatWindowBean.getType()) {
                        case 1:
                            if (TextUtils.isEmpty(floatWindowBean.getScheme())) {
                                break;
                            }
                            LightAppChatHelper.openLightApp(floatWindowBean.getScheme(), floatWindowBean.getUrl(), 10);
                            break;
                        case 2:
                            if (TextUtils.isEmpty(floatWindowBean.getUrl())) {
                                break;
                            }
                            LightAppChatHelper.openLightApp("", floatWindowBean.getUrl(), 10);
                            break;
                        default:
                            break;
                    }
                }

            }
        });
    }

    private ViewStateListener mViewStateListener = new ViewStateListener() {
        @Override
        public void onPositionUpdate(int x, int y) {
            // Example: on entering the area the oval shows while the flag is still true from being
            // outside, so one 20 ms vibration fires and the flag drops to false; later updates
            // inside stay silent until the oval hides and the flag resets.
            FloatWindowDismissDialog.getInstance().showOutSideOval(isInDissmissArea());
            // 外围椭圆未显示时重置震动标识
            if (!FloatWindowDismissDialog.getInstance().isOutSideOvalShow()) {
                needVibrate = true;
            }

            //振动并提示可以放置的位置（在放置悬浮窗的地方屏幕震动）
            if (isInDissmissArea() && needVibrate) {
                Vibrator vibrator = (Vibrator) BaseApplication.getAppContext().getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(20);
                needVibrate = false;
            }


        }

        @Override
        public void onPositionUpdateAtLeast(int x, int y) {
            // Only the first qualifying update opens the dialog, on whatever activity is on top of
            // the stack; later ones find it showing.
            if (!FloatWindowDismissDialog.getInstance().isShow()) {
                FloatWindowDismissDialog.getInstance().showDialog(AppActivityStack.getInstance().getTopActivity(), isShowAdd);
            }

        }

        @Override
        public void onShow() {
            LogUtil.debug(TAG, "onShow");
            // 重置震动标识
            needVibrate = true;
        }

        @Override
        public void onHide() {
            LogUtil.debug(TAG, "onHide");
            // 重置震动标识
            needVibrate = true;
        }

        @Override
        public void onDismiss() {
            LogUtil.debug(TAG, "onDismiss");
            // 重置震动标识
            needVibrate = true;
        }

        @Override
        public void onMoveAnimStart() {
            LogUtil.debug(TAG, "onMoveAnimStart");
            // 重置震动标识
            needVibrate = true;
        }

        @Override
        public void onMoveAnimEnd() {
            LogUtil.debug(TAG, "onMoveAnimEnd");
            // Decided from the final position after the settle animation: in the drop area the
            // saved bean is cleared and the hidden window is moved back to the default start, so
            // showing it again does not put it in the corner.
            if (isInDissmissArea()) {
                SpUtils.setFloatWindowBeanJson("");
                if (FloatWindow.get() != null) {
                    FloatWindow.get().hide();
                    FloatWindow.get().updateX(0, 0.8f);
                    FloatWindow.get().updateY(1, 0.3f);
                }

            } else {
                // Outside the area the current x and y are copied into the bean and saved as JSON,
                // which initFloatWindow reads as the start position when orientation is not 1.
                FloatWindowBean floatWindowBean = FloatWindowUtil.getFloatWindowInfo();
                if (floatWindowBean != null) {
                    floatWindowBean.setX(FloatWindow.get().getX());
                    floatWindowBean.setY(FloatWindow.get().getY());
                    SpUtils.setFloatWindowBeanJson(JsonUtil.toJson2(floatWindowBean));
                }
            }
            // Runs on both branches and also discards the dialog singleton, so the next drag
            // builds a fresh dialog.
            FloatWindowDismissDialog.getInstance().cancelDialog();
        }

        @Override
        public void onBackToDesktop() {
            LogUtil.debug(TAG, "onBackToDesktop");
        }
    };

    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSuccess() {
            LogUtil.debug(TAG, "onSuccess");
        }

        @Override
        public void onFail() {
            ToastUtils.showLong("您未开启悬浮窗权限，悬浮窗将无法显示");
            //悬浮窗未开启权限时清除之前悬浮窗的缓存
            SpUtils.setFloatWindowBeanJson("");
            // Destroyed rather than hidden, so a new initFloatWindow call is needed to show it
            // again.
            if (FloatWindow.get() != null) {
                FloatWindow.destroy();
            }
            LogUtil.debug(TAG, "onFail");
        }
    };

    /**
     * 判断悬浮窗是否在移除区域内
     */
    private boolean isInDissmissArea() {
        // True only when x and y both exceed the screen size minus WIDTH dp plus 1.5 button
        // widths. Example: screen 1080 px wide, 300 dp giving 900 px, 180 px button: x must exceed
        // 1080 − 900 + 270 = 450.
        return (FloatWindow.get().getX() > PreviewConstants.getScreenWidth(BaseApplication.getAppContext()) - PreviewConstants.dpToPx(BaseApplication.getAppContext(), FloatWindowDismissDialog.WIDTH) + FloatWindow.get().getView().getWidth() * 1.5)
                && (FloatWindow.get().getY() > PreviewConstants.getScreenHeight(BaseApplication.getAppContext()) - PreviewConstants.dpToPx(BaseApplication.getAppContext(), FloatWindowDismissDialog.WIDTH) + FloatWindow.get().getView().getWidth() * 1.5);
    }
}
