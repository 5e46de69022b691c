/*
 * Shows a team's QR code and lets the user save a snapshot of it to the device gallery. onCreate
 * binds the views, sets the custom title and loads the team icon and name. It then either shows
 * the empty-state image, when the team's verify type value is 1, or asks the server for a group
 * code, which becomes a deep-link URL drawn as a square QR bitmap with its expiry date. The right
 * toolbar text opens a one-item popup that saves the snapshot, asking for storage permission first
 * on API 23 and above when it is missing.
 */
package com.netease.nim.demo.team.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.requests.PostCreateQrcode;
import app.lorvoza.com.saas.module_contact.utils.PopWindowForQrcode;

import com.netease.nim.demo.imageview.HeadImageView;
import com.netease.nim.demo.team.bean.QrcodeScanBean;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.uikit.common.activity.UI;
import com.netease.uikit.model.ToolBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.BeanResultObserver;
import unnamed.DateUtil;
import unnamed.DeepLinks;
import unnamed.FileUtils;
import unnamed.PermissionRequest;
import unnamed.PreviewConstants;
import unnamed.QrcodeEncoder;
import unnamed.RequestExecutor;
import unnamed.ToastUtils;

public class TeamQrcodeSettingActivity extends UI implements View.OnClickListener {

	private static final String EXTRA_TID = "EXTRA_TID";
	private static final String EXTRA_TNAME = "EXTRA_TNAME";
	private static final String EXTRA_TEAM = "EXTRA_TEAM";

	HeadImageView team_head_image;
	ImageView qrcode;
	TextView tv_expire;
	TextView tv_teamname;
	ImageView nodata;
	LinearLayout ll_parent;
	LinearLayout hasdata;
	/**
	 * Fixed base name, so every save writes the same PNG path and uses the same media-store title.
	 */
	String fileName = "ushuqrcode";

	/**
	 * The Team is put in as an extra and read back in onCreate with getSerializableExtra. onCreate
	 * dereferences it without a null check, so callers must pass a non-null team.
	 */
	public static void start(Activity activity, String teamId, String tname,Team team) {
		Intent intent = new Intent();
		intent.setClass(activity, TeamQrcodeSettingActivity.class);
		intent.putExtra(EXTRA_TID, teamId);
		intent.putExtra(EXTRA_TNAME, tname);
		intent.putExtra(EXTRA_TEAM, team);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nim_team_qrcode_activity);
		ToolBarOptions options = new ToolBarOptions();
		setToolBar(R.id.toolbar, options);
		// Must run before parseIntent: parseIntent calls the overridden setTitle, which writes to
		// mTitle, and mTitle is assigned here.
		findViews();
		parseIntent();
		nodata = (ImageView) findViewById(R.id.iv_nodata);
		hasdata = (LinearLayout) findViewById(R.id.ll_hasdata);
		TextView tv_save = (TextView) findView(R.id.action_bar_right_clickable_textview);
		tv_save.setOnClickListener(this);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);

		String teamId = getIntent().getStringExtra(EXTRA_TID);
		String teamName = getIntent().getStringExtra(EXTRA_TNAME);
		Team team  = (Team) getIntent().getSerializableExtra(EXTRA_TEAM);
		team_head_image.loadTeamIconByTeam(team);
		tv_teamname.setText(teamName+"");
		// When the verify type value is 1, no request is made and only the no-data image is
		// visible. Every other value fetches a code.
		if (1== team.getVerifyType().getValue()){
			nodata.setVisibility(View.VISIBLE);
			hasdata.setVisibility(View.GONE);
		}else {
			requestData(teamId);
		}
	}

	void requestData(String teamId) {
		// Only result code 200 counts as success, and only then is the bean cast to
		// QrcodeScanBean. The expiry is parsed as a long timestamp, so a non-numeric value throws
		// NumberFormatException. The "7 days" in the message is fixed text, not computed. Width
		// and height both come from 214 dp, so the QR bitmap is square.
		RequestExecutor.execute(this, PostCreateQrcode.createRequest(teamId), new BeanResultObserver() {
			@Override
			public void onNext(BaseBean baseBean) {
				if (baseBean.getResultCode() == 200) {
					QrcodeScanBean result = (QrcodeScanBean) baseBean;
					String groupcode = result.getResult().getGroup_code();
					String expire_date = "该二维码7天内（" + DateUtil.formatTimestamp("yyyy年MM月dd日", Long.parseLong(result.getResult().getExpire_date()))+"前）有效";
					String url = DeepLinks.qrcodeUrl(groupcode);
					int size = PreviewConstants.dpToPx(214f);
					Bitmap qrCode = QrcodeEncoder.encode(url, size, size, null);
					qrcode.setImageBitmap(qrCode);
					tv_expire.setText(expire_date);
					nodata.setVisibility(View.GONE);
					hasdata.setVisibility(View.VISIBLE);
				} else {
					ToastUtils.show2(baseBean.getErrorMsg());
				}
			}
		});
	}


	private void parseIntent() {
		setTitle("群二维码");

	}


	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
		super.setTitle("");
	}

	private TextView mTitle;

	private void findViews() {
		team_head_image = (HeadImageView) findViewById(R.id.team_head_image);
		qrcode = (ImageView) findViewById(R.id.imageview_qrcode);
		tv_expire = (TextView) findViewById(R.id.tv_expire);
		tv_teamname = (TextView) findViewById(R.id.tv_teamname);
		ImageView iv_back = (ImageView) findView(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		mTitle = (TextView) findView(R.id.tv_title);
	}

	/**
	 * The menu holds a single entry, so the click handler ignores position and always starts the
	 * save path.
	 */
	void onMenuClick() {
		List<String> menu = new ArrayList<>();
		menu.add("保存");
		final PopWindowForQrcode popWindow = new PopWindowForQrcode(TeamQrcodeSettingActivity.this, findView(R.id.action_bar_right_clickable_textview), menu);
		popWindow.setInterface(new PopWindowForQrcode.RightMenuInterface() {
			@Override
			public void onItemClick(int position) {
				// Below API 23, storage permission is granted at install time, so the save runs
				// right away.
				if (Build.VERSION.SDK_INT >= 23) {
					int checkSelfPermission = ContextCompat.checkSelfPermission(TeamQrcodeSettingActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
						saveImageToSdCard();
					} else {
						requestBasicPermission();
					}
				} else {
					saveImageToSdCard();
				}

			}
		});
		popWindow.showRightMenuWindow();

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.action_bar_right_clickable_textview) {
			onMenuClick();
		}
	}

	/**
	 * Runs off the UI thread and writes ExternalStorage/DCIM/Camera/ushuqrcode.png. createNewFile
	 * returns false if the file already exists, and FileOutputStream then truncates it, so a
	 * repeat save replaces the earlier image. Any exception ends the save quietly, so the success
	 * toast is the only visible sign that it worked.
	 */
	void saveImageToSdCard() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				String path = Environment.getExternalStorageDirectory().getPath();
				final File file = new File(path + "/DCIM/Camera/" + fileName + ".png");
				try {
					file.createNewFile();
					FileOutputStream fos = null;
					fos = new FileOutputStream(file);
					Bitmap viewBitmap = createViewBitmap(ll_parent);
					viewBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// insertImage is given the saved file's path and returns a content
								// URI string. That URI is turned back into a file path and passed
								// to scanFile so the gallery picks it up.
								String url = MediaStore.Images.Media.insertImage(getContentResolver(), file.getPath(), fileName + ".png", null);
								FileUtils.scanFile(new File(FileUtils.getPathFromUri(Uri.parse(url), TeamQrcodeSettingActivity.this)), TeamQrcodeSettingActivity.this);
								ToastUtils.showLong("二维码保存成功");
							} catch (Exception e) {

							}
						}
					});
				} catch (Exception e) {

				}
				return null;
			}
		}.execute();
	}

	Bitmap createViewBitmap(View v) {
		// The bitmap is sized from the view's current width and height. createBitmap rejects a
		// zero size, so the view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}



	/**
	 * Lets onRequestPermissionsResult recognise the answer to requestBasicPermission.
	 */
	private final int BASIC_PERMISSION_REQUEST_CODE = 1300;
	private final String[] BASIC_PERMISSIONS = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,

	};

	/**
	 * Only grantResults[0] is checked, which belongs to WRITE_EXTERNAL_STORAGE as the first entry
	 * of BASIC_PERMISSIONS, so a refused read permission alone does not block the save. Any other
	 * request code also falls through to the permission toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		// an interrupted permission request delivers empty results
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && BASIC_PERMISSION_REQUEST_CODE == requestCode) {
			saveImageToSdCard();
		} else {
			ToastUtils.showLong("请确认已经有SD卡读写权限和设备读取权限");
		}
	}

	/**
	 * Asks for both storage permissions with code 1300. The answer arrives in
	 * onRequestPermissionsResult, which resumes the save.
	 */
	private void requestBasicPermission() {
		PermissionRequest.from(this)
				.requestCode(BASIC_PERMISSION_REQUEST_CODE)
				.permissions(BASIC_PERMISSIONS)
				.request();
	}

}
