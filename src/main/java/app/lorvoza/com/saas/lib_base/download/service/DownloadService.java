/*
 * For each incoming Intent, downloads a zip named after a manifest MD5 into a given folder,
 * reports progress and then unzips it. onHandleIntent fills the fields from extras and builds the
 * notification, then startDownload resolves the base URL and starts ManifestDownloader. Its
 * callbacks route through publishProgress or onDownloadFinished. Progress and completion go out as
 * local broadcasts, so only receivers inside the same app see them.
 */
package app.lorvoza.com.saas.lib_base.download.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.download.bean.Download;

import java.io.File;

import unnamed.AppFileUtils;
import unnamed.DownloadHelper;
import unnamed.DownloadSubscriber;
import unnamed.ManifestDownloader;
import unnamed.ProgressCallback;
import unnamed.StringUtil;
import unnamed.ZipUtils;

public class DownloadService extends IntentService {
    private static final String TAG = "DownloadService";


    public DownloadService() {
        super("DownloadService");
    }

    int lastProgress = 0;

    private String manifestRepository = "";
    private String manifestMd5 = "";
    private String downloadScheme = "";
    private String zipBasePath = "";
    private String downloadPath = "";
    private File zipFile;

    @Override
    protected void onHandleIntent(Intent intent) {
        // Every field is overwritten from this Intent's extras before the download starts, so each
        // request uses only its own values; IntentService handles one Intent at a time on a worker
        // thread.
        manifestRepository = intent.getStringExtra("extra_manifest_repository");
        manifestMd5 = intent.getStringExtra("extra_manifest_md5");
        downloadScheme = intent.getStringExtra("extra_download_scheme");
        downloadPath = intent.getStringExtra("extra_download_path");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Download")
                .setContentText("Downloading File")
                .setAutoCancel(true);

        startDownload();
    }

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    private void startDownload() {
        String baseUrl = DownloadHelper.getBaseUrl(manifestRepository);

        // With no base URL the method stops silently: no download, no broadcast and no
        // notification change.
        if (StringUtil.isEmpty(baseUrl)) {
            return;
        }


        ProgressCallback progressCallback = new ProgressCallback() {
            @Override
            public void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish) {
                // Multiplying in long before dividing keeps large byte counts from overflowing;
                // for example 512 of 2048 bytes gives 51200 / 2048 = 25.
                int progress = (int) ((hasWrittenLen * 100) / totalLen);
                if (lastProgress == 0 || progress > lastProgress) {
                    Download download = new Download();
                    download.setTotalBytes(totalLen);
                    download.setDownloadedBytes(hasWrittenLen);
                    download.setProgress(progress);
                    publishProgress(download);
                }


            }
        };


        // For example downloadPath dir and MD5 abc give dir/abc.zip, joined with the platform
        // separator.
        zipBasePath = downloadPath + File.separator + manifestMd5;
        zipFile = new File(zipBasePath + ".zip");

        // A leftover file from an earlier run is removed first, so the download writes to a fresh
        // target.
        if (zipFile.exists()) {
            zipFile.delete();
        }

        ManifestDownloader possibleInstance = new ManifestDownloader(baseUrl, progressCallback);
        possibleInstance.download(manifestRepository,
                zipFile,
                new DownloadSubscriber() {


                    @Override
                    public void onCompleted() {

                        onDownloadFinished();
                    }

                    @Override
                    public void onError(Throwable t) {

                        t.printStackTrace();
                        // On failure the notification with id 0 is cancelled and the error is
                        // logged; no broadcast tells listeners the download failed.
                        notificationManager.cancel(0);
                        Log.e(TAG, "onError: " + t.getMessage());
                    }

                    @Override
                    public void onNext(Object downloadInfo) {
                    }

                });


    }

    private void onDownloadFinished() {
        Download download = new Download();
        // Listeners first get a final 100 percent update, with both byte counts left at 0.
        download.setProgress(100);
        broadcastProgress(download);

        notificationManager.cancel(0);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText("File Downloaded");
        // The MD5 is taken from the zip before unzipping and is sent along with the completion
        // broadcast.
        String fileMd5 = AppFileUtils.getFileMd5ByPath(zipBasePath + ".zip");
        int result = ZipUtils.unzip(zipBasePath + ".zip", downloadPath);

        // Only a non-negative unzip result sends the completion broadcast; otherwise listeners get
        // no further message.
        if (result >= 0) {//解zip成功
            Intent intent = new Intent("action_download_complete");
            // The reported path is downloadPath plus /index.html, built without checking what the
            // zip held.
            intent.putExtra("extra_download_path", downloadPath + "/index.html");
            intent.putExtra("extra_download_scheme", downloadScheme);
            intent.putExtra("extra_download_file_md5", fileMd5);
            LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
        }
    }

    private void publishProgress(Download download) {
        broadcastProgress(download);
        // The bar uses a 0 to 100 scale matching the percent, and the text shows downloaded over
        // total size, both formatted by DownloadHelper.
        notificationBuilder.setProgress(100, download.getProgress(), false);
        notificationBuilder.setContentText(
                DownloadHelper.formatFileSize(download.getDownloadedBytes()) + "/" + DownloadHelper.formatFileSize(download.getTotalBytes()));
    }

    private void broadcastProgress(Download download) {
        Intent intent = new Intent("action_download_progress");
        // Download is Parcelable, so receivers read it back under this same extra key.
        intent.putExtra("extra_download", download);
        LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        notificationManager.cancel(0);
    }
}
