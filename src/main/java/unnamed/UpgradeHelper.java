/*
 * Turns a version-check result into feedback for the user: a toast when no update is needed, or an
 * UpdateDialog that opens the download URL with ACTION_VIEW. The activity variant finishes the
 * activity after opening the link and shows the toast only when asked. The context variant always
 * shows the toast and leaves the caller running.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.lorvoza.com.saas.lib_base.entity.UploadBean;
import app.lorvoza.com.saas.lib_base.widget.UpdateDialog;

public class UpgradeHelper {

	private static UpgradeHelper instance = new UpgradeHelper();

	public static UpgradeHelper getInstance() {
		return instance;
	}

	private UpgradeHelper() {
	}

	public void checkUpdateForActivity(UploadBean bean, final Activity activity, boolean showLatestTip) {
		// Only a value of exactly 1 counts as forced or needed. A needed update without an update
		// URL returns with nothing shown.
		boolean forceUpdate = bean.getResult().getForce() == 1;
		boolean need = bean.getResult().getNeed() == 1;
		if (!need&&showLatestTip) {
			ToastUtils.show2("当前已经是最新版本了");
		}
		if(need) {
			if (StringUtil.isEmpty(bean.getResult().getUpdate_url())) {
				return;
			}
			showUpdateDialogForActivity(bean.getResult().getUpdate_url(), bean.getResult().getContent(), forceUpdate, activity);
		}
	}

	public void checkUpdateForContext(UploadBean bean, final Context context) {
		boolean forceUpdate = bean.getResult().getForce() == 1;
		boolean need = bean.getResult().getNeed() == 1;
		// Unlike the activity variant, this variant shows the toast on every check that finds no
		// update.
		if (!need) {
			ToastUtils.show2("当前已经是最新版本了");
		}
		if(need) {
			if (StringUtil.isEmpty(bean.getResult().getUpdate_url())) {
				return;
			}
			showUpdateDialogForContext(bean.getResult().getUpdate_url(), bean.getResult().getContent(), forceUpdate, context);
		}
	}
	private void showUpdateDialogForActivity(final String url, String content, boolean forceUpdate, final Activity activity) {
		final UpdateDialog dialog = new UpdateDialog(activity);
		// forceUpdate is handed to the dialog along with the callback. Confirming opens the URL,
		// while cancel does nothing here.
		dialog.show();
		dialog.setContentUpdate(content);
		dialog.setButton(new UpdateDialog.UpdateCallBack() {
			@Override
			public void callback() {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
				activity.finish();
			}

			@Override
			public void callbackCancel() {

			}
		}, forceUpdate);
	}

	private void showUpdateDialogForContext(final String url, String content, boolean forceUpdate, final Context context) {
		final UpdateDialog dialog = new UpdateDialog(context);
		dialog.show();
		dialog.setContentUpdate(content);
		dialog.setButton(new UpdateDialog.UpdateCallBack() {
			@Override
			public void callback() {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}

			@Override
			public void callbackCancel() {

			}
		}, forceUpdate);
	}

}
