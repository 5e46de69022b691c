/*
 * Robolectric tests for a light-app page's media and ui bridge calls, covering voice recording,
 * playback, speech recognition, transcoding and upload, PDF and video viewing, and picking,
 * previewing and saving pictures and videos. A test that records must call microphoneHears before
 * it opens the page and starts recording. That method installs a sine-tone audio source and resets
 * samplesHeard, the counter the source shares with record() so that record() knows capture has
 * begun. After each test the source is cleared and the process is reset. Answers follow the same
 * rules as the device calls: err 0 success, 3 failure, 5 cancel.
 */
package app.lorvoza.com.saas;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.netease.nimlib.standin.NimStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.SpeechRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J46: the media.* bridge calls of a light-app page (voice, video, images, PDF). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeWebView.class)
public class BridgeMediaTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void freshData() {
        StubServer.reset();
        NimStandIn.reset();
        AppHost.freshProcess();
    }

    @After
    public void forgetScreens() {
        // Removes the tone source so that no later test reads from this test's microphone.
        ShadowAudioRecord.clearSource();
        AppHost.freshProcess();
    }

    /** Samples the microphone has given the app since {@link #microphoneHears}. */
    private static final java.util.concurrent.atomic.AtomicLong samplesHeard = new java.util.concurrent.atomic.AtomicLong();

    /** The microphone hears a tone of the given pitch, at the pace a real one delivers samples. */
    private static void microphoneHears(int hertz) {
        // Recording is only possible once this permission has been granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Starts the count at zero, so record() waits for this recording's first samples and not
        // for older ones.
        samplesHeard.set(0);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // A sine of amplitude 8000 at 16000 samples per second. For 440 Hz, sample 10
                    // is 8000 * sin(2π * 440 * 10 / 16000) ≈ 8000 * 0.988, stored as 7901.
                    // getAndIncrement keeps the phase continuous from one read to the next and
                    // counts the samples given.
                    audio[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * hertz * samplesHeard.getAndIncrement() / 16000.0));
                }
                try {
                    // Sleeps size/16 ms, the time a real microphone at 16000 samples per second
                    // would take; 1600 samples take 100 ms.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Always fills and reports the whole request, whether or not the read is blocking.
                return size;
            }
        });
    }

    /** Records through the page's call until its stop call, as a user speaks for 1.5 s; returns the answer. */
    private static JsonObject record(android.webkit.WebView webView, String start, String stop, JsonObject data)
            throws Exception {
        String call = AppHost.postBridgeCall(webView, start, data);
        // the capture thread takes the microphone, however soon after the call it starts
        AppHost.waitUntil(() -> samplesHeard.get() > 0);
        // Fifteen rounds of 100 ms on the main looper plus 100 ms of real time, about 24000
        // samples at the source's pace.
        for (int i = 0; i < 15; i++) {
            AppHost.runFor(100);
            Thread.sleep(100);
        }
        // The stop call answers for itself; the start call's answer, holding the file, is read
        // after it.
        assertEquals(0, AppHost.callBridge(webView, stop, new JsonObject()).get("err").getAsInt());
        return AppHost.bridgeAnswer(webView, call);
    }

    private static String filePath(JsonObject answer) {
        // Fails with the whole answer as its message unless err is 0, then reads
        // res.data.filePath.
        assertEquals(answer.toString(), 0, answer.get("err").getAsInt());
        return answer.getAsJsonObject("res").getAsJsonObject("data").get("filePath").getAsString();
    }

    /**
     * media.recording records the microphone into an Ogg/Speex file until media.stopRecord;
     * media.playVoice plays it (decoded to WAV) to its end; a pause answers "pause".
     */
    @Test
    public void recordsVoiceAndPlaysItBack() throws Exception {
        microphoneHears(440);
        Activity page = BridgeDeviceTest.openPage();
        android.webkit.WebView webView = AppHost.webView(page);
        String path = filePath(record(webView, "media.recording", "media.stopRecord", new JsonObject()));
        byte[] file = Files.readAllBytes(new File(path).toPath());
        // An Ogg page begins with OggS. A first page with a single segment has a 28-byte header,
        // so the Speex header name starts at offset 28.
        assertEquals("OggS", new String(file, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("Speex   ", new String(file, 28, 8, StandardCharsets.US_ASCII));
        assertTrue(file.length > 16000);

        // Any file the player opens reports a duration of 5000 ms; the wait further down is longer
        // than that.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        JsonObject play = new JsonObject();
        play.addProperty("filePath", path);
        String call = AppHost.postBridgeCall(webView, "media.playVoice", play);
        // Playback begins once the Speex file has been decoded to WAV in the record folder.
        AppHost.waitUntil(() -> unnamed.AudioPlayer.getInstance().isPlaying());
        File wav = new File(unnamed.RecordFiles.getCacheDir()).listFiles((dir, name) -> name.endsWith(".wav"))[0];
        byte[] wavBytes = Files.readAllBytes(wav.toPath());
        // The WAV header is little-endian: offset 4 holds the file size minus 8, offset 40 the
        // data size after the 44-byte header, and offset 24 the sample rate.
        ByteBuffer header = ByteBuffer.wrap(wavBytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(wavBytes.length - 8, header.getInt(4));
        assertEquals(wavBytes.length - 44, header.getInt(40));
        assertEquals(16000, header.getInt(24));
        JsonObject pause = new JsonObject();
        pause.addProperty("type", 0);
        // Pausing answers at once with playState pause.
        JsonObject paused = AppHost.callBridge(webView, "media.onPauseVoice", pause);
        assertEquals("pause", paused.getAsJsonObject("res").getAsJsonObject("data").get("playState").getAsString());
        // A second playVoice resumes the paused voice and answers play, while the first call stays
        // pending.
        String resume = AppHost.postBridgeCall(webView, "media.playVoice", play);
        assertEquals("play", AppHost.bridgeAnswer(webView, resume).getAsJsonObject("res").getAsJsonObject("data")
                .get("playState").getAsString());
        // Six seconds run past the 5000 ms duration, so the first playVoice call is answered with
        // end.
        AppHost.runFor(6000);
        JsonObject end = AppHost.bridgeAnswer(webView, call);
        assertEquals("end", end.getAsJsonObject("res").getAsJsonObject("data").get("playState").getAsString());
    }

    /**
     * media.voiceToText records until media.stopRecognition and answers the speech service's text
     * for what it heard; media.voiceTranscoding has the service turn the file into WAV, downloaded
     * into the record folder; media.uploadVoice registers the file with the service.
     */
    @Test
    public void voiceToTextTranscodesAndUploads() throws Exception {
        microphoneHears(600);
        Activity page = BridgeDeviceTest.openPage();
        android.webkit.WebView webView = AppHost.webView(page);
        JsonObject voice = new JsonObject();
        voice.addProperty("voice", "zh-CN");
        JsonObject answer = record(webView, "media.voiceToText", "media.stopRecognition", voice);
        String path = filePath(answer);
        // The recognised text is in res.data.content, next to the file path.
        String text = answer.getAsJsonObject("res").getAsJsonObject("data").get("content").getAsString();
        // The speech service's text names the pitch it heard, so the 600 Hz tone has to appear in
        // it.
        assertTrue(text, text.contains("600 Hz"));

        JsonObject transcode = new JsonObject();
        transcode.addProperty("filePath", path);
        transcode.addProperty("toFormat", "wav");
        String wavPath = filePath(AppHost.callBridge(webView, "media.voiceTranscoding", transcode));
        // The WAV the service made is downloaded into the record folder.
        assertTrue(wavPath, wavPath.startsWith(unnamed.RecordFiles.getCacheDir()) && wavPath.endsWith(".wav"));
        byte[] wav = Files.readAllBytes(new File(wavPath).toPath());
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        // mp3 is not accepted as a target format and answers err 3.
        transcode.addProperty("toFormat", "mp3");
        assertEquals(3, AppHost.callBridge(webView, "media.voiceTranscoding", transcode).get("err").getAsInt());

        JsonObject upload = new JsonObject();
        upload.addProperty("filePath", path);
        assertEquals(0, AppHost.callBridge(webView, "media.uploadVoice", upload).get("err").getAsInt());
        // The service keeps the registered file under its path; the first recorded field is spx.
        assertEquals("spx", SpeechRoutes.SAVED.get(path)[0]);
    }

    /** A recording stopped before a second answers its error; stopping with nothing running fails. */
    @Test
    public void tooShortRecordingAnswersError() throws Exception {
        microphoneHears(440);
        Activity page = BridgeDeviceTest.openPage();
        android.webkit.WebView webView = AppHost.webView(page);
        // Stopping with no recording running fails with err 3.
        assertEquals(3, AppHost.callBridge(webView, "media.stopRecord", new JsonObject()).get("err").getAsInt());
        String call = AppHost.postBridgeCall(webView, "media.recording", new JsonObject());
        // 300 ms is well under the one-second minimum for a recording.
        AppHost.runFor(300);
        // The stop itself is accepted; it is the recording call that answers err 3.
        assertEquals(0, AppHost.callBridge(webView, "media.stopRecord", new JsonObject()).get("err").getAsInt());
        assertEquals(3, AppHost.bridgeAnswer(webView, call).get("err").getAsInt());
    }

    /**
     * ui.previewPdf shows the document; leaving it answers with the result 8800 that it was read.
     * A document shows its own number of pages.
     */
    @Test
    public void previewPdfAnswersReadAfterLeaving() throws Exception {
        Activity page = BridgeDeviceTest.openPage();
        android.webkit.WebView webView = AppHost.webView(page);
        JsonObject pdf = new JsonObject();
        pdf.addProperty("url", StubServer.baseUrl() + "/files/guide.pdf");
        pdf.addProperty("title", "使用指南");
        String call = AppHost.postBridgeCall(webView, "ui.previewPdf", pdf);
        Activity viewer = AppHost.nextForResult();
        assertTrue(String.valueOf(viewer), viewer instanceof app.lorvoza.com.saas.module_lightapp.activity.PdfViewActivity);
        android.view.View pdfView = AppHost.shown(viewer, app.lorvoza.com.saas.module_lightapp.R.id.pdfView);
        // Waits until the viewer reports that the document has loaded with one page.
        AppHost.waitUntil(() -> AppHost.describe(viewer).contains("1 page"));
        viewer.onBackPressed();
        // Backing out sets the result code 8800, which the page reads as the document having been
        // read.
        assertEquals(8800, Shadows.shadowOf(viewer).getResultCode());
        AppHost.returnResult(page, viewer);
        JsonObject answer = AppHost.bridgeAnswer(webView, call);
        assertTrue(answer.toString(), answer.getAsJsonObject("res").get("readed").getAsBoolean());

        // a document of two pages opens on the first of them; dragged to its end, it is read
        pdf.addProperty("url", StubServer.baseUrl() + "/files/report.pdf");
        call = AppHost.postBridgeCall(webView, "ui.previewPdf", pdf);
        Activity report = AppHost.nextForResult();
        // The second document opens on its first page, so the index reads 1/2 before any drag.
        AppHost.waitUntil(() -> AppHost.describe(report).contains("2 pages"));
        android.widget.TextView pageIndex = AppHost.shown(report, app.lorvoza.com.saas.module_lightapp.R.id.pageindex);
        assertEquals("1/2", pageIndex.getText().toString());
        android.view.View reportView = AppHost.shown(report, app.lorvoza.com.saas.module_lightapp.R.id.pdfView);
        int height = reportView.getHeight();
        // A drag from the bottom edge to the top, x = 5, moves the view to the last page and
        // updates the index.
        reportView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, height, 0));
        reportView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 5, 0, 0));
        reportView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 0, 0));
        assertEquals("2/2", pageIndex.getText().toString());
        report.onBackPressed();
        AppHost.returnResult(page, report);
        answer = AppHost.bridgeAnswer(webView, call);
        // Reaching the last page and leaving gives readed true here as well.
        assertTrue(answer.toString(), answer.getAsJsonObject("res").get("readed").getAsBoolean());
    }

    /** media.playVideo opens the video player on the page's video. */
    @Test
    public void playVideoOpensPlayer() throws Exception {
        Activity page = BridgeDeviceTest.openPage();
        JsonObject video = new JsonObject();
        video.addProperty("videoUrl", StubServer.baseUrl() + "/files/clip.mp4");
        video.addProperty("title", "演示");
        assertEquals(0, AppHost.callBridge(page, "media.playVideo", video).get("err").getAsInt());
        // The player is started normally, not for a result, so the call has already answered err
        // 0.
        Activity player = AppHost.next();
        assertTrue(String.valueOf(player), player instanceof app.lorvoza.com.saas.module_lightapp.activity.MediaPlayVideoActivity);
        AppHost.shown(player, app.lorvoza.com.saas.module_lightapp.R.id.videoplayer);
    }

    /** media.downloadVoice saves the voice file into the record folder and answers its path. */
    @Test
    public void downloadVoiceSavesIntoRecordFolder() throws Exception {
        Activity page = BridgeDeviceTest.openPage();
        JsonObject voice = new JsonObject();
        voice.addProperty("url", StubServer.baseUrl() + "/files/voice.wav");
        String path = filePath(AppHost.callBridge(page, "media.downloadVoice", voice));
        // The file keeps its name from the URL and goes straight after the folder path, so that
        // path ends in a separator.
        assertEquals(unnamed.RecordFiles.getCacheDir() + "voice.wav", path);
        // The stored file is 4044 bytes, the size served for voice.wav.
        assertEquals(4044, new File(path).length());
        voice.addProperty("url", StubServer.baseUrl() + "/files/missing.wav");
        // A file the server does not have answers err 3.
        assertEquals(3, AppHost.callBridge(page, "media.downloadVoice", voice).get("err").getAsInt());
    }

    /** ui.chooseImage from the album answers the picked picture's page address; a cancelled pick answers 5. */
    @Test
    public void chooseImageFromAlbumAndCancel() throws Exception {
        Activity page = BridgeDeviceTest.openPage();
        android.webkit.WebView webView = AppHost.webView(page);
        // Asks only for the album, so the app starts an ACTION_PICK.
        JsonObject album = com.google.gson.JsonParser.parseString("{\"sourceType\":[\"album\"]}").getAsJsonObject();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.jpg");
        Files.write(picture.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        String call = AppHost.postBridgeCall(webView, "ui.chooseImage", album);
        android.content.Intent pick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
        // The picked file comes back as the result's data URI.
        Shadows.shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        JsonObject answer = AppHost.bridgeAnswer(webView, call);
        assertEquals(answer.toString(), 0, answer.get("err").getAsInt());
        // res is an array of page addresses; the first one ends with the picked file's name.
        assertTrue(answer.toString(), answer.getAsJsonArray("res").get(0).getAsString().endsWith("holiday.jpg"));

        call = AppHost.postBridgeCall(webView, "ui.chooseImage", album);
        pick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A cancelled pick with no data answers the cancel err 5.
        Shadows.shadowOf(page).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(5, AppHost.bridgeAnswer(webView, call).get("err").getAsInt());
    }

    /**
     * ui.chooseImage from the camera: the camera app writes its picture to the address the app's
     * FileProvider gives, and the page shows it through the address it is answered.
     */
    @Test
    public void chooseImageFromCamera() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // Registers an app that handles ACTION_IMAGE_CAPTURE, so the capture intent finds a
        // handler.
        android.content.pm.ResolveInfo cameraApp = new android.content.pm.ResolveInfo();
        cameraApp.activityInfo = new android.content.pm.ActivityInfo();
        cameraApp.activityInfo.packageName = "com.android.camera";
        cameraApp.activityInfo.name = "com.android.camera.Camera";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        Activity page = BridgeDeviceTest.openPage();
        android.webkit.WebView webView = AppHost.webView(page);
        String call = AppHost.postBridgeCall(webView, "ui.chooseImage",
                com.google.gson.JsonParser.parseString("{\"sourceType\":[\"camera\"]}").getAsJsonObject());
        android.content.Intent capture = Shadows.shadowOf(app).getNextStartedActivity();
        // The app gives the camera an output URI in EXTRA_OUTPUT, and the picture is expected
        // there.
        android.net.Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        // Writes the picture through the content resolver, as the camera app would.
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(jpeg);
        }
        // The result carries no data, so the app has to read the picture from the URI it handed
        // out.
        Shadows.shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        JsonObject answer = AppHost.bridgeAnswer(webView, call);
        assertEquals(answer.toString(), 0, answer.get("err").getAsInt());
        String address = answer.getAsJsonArray("res").get(0).getAsString();
        // The page loads the answered address through its WebViewClient, which must serve exactly
        // the bytes the camera wrote.
        assertArrayEquals(jpeg, Shadows.shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, address).getData().readAllBytes());
    }

    /**
     * ui.previewImage shows the page's pictures; saving the shown one downloads it into the
     * album and hands its address to the page's data.collectData.
     */
    @Test
    public void previewImageAndSaveIt() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = BridgeDeviceTest.openPage();
        android.webkit.WebView webView = AppHost.webView(page);
        String url = StubServer.baseUrl() + "/files/photo.png";
        // current 0 shows the first and only picture.
        JsonObject images = com.google.gson.JsonParser.parseString(
                "{\"current\":0,\"images\":[{\"url\":\"" + url + "\"}]}").getAsJsonObject();
        assertEquals(0, AppHost.callBridge(webView, "ui.previewImage", images).get("err").getAsInt());
        Activity preview = AppHost.next();
        assertTrue(String.valueOf(preview), preview instanceof app.lorvoza.com.saas.module_lightapp.activity.PreviewImageActivity);
        // A second lets the preview load the picture before it can be saved.
        AppHost.runFor(1000);
        AppHost.shown(preview, app.lorvoza.com.saas.module_lightapp.R.id.download_btn).performClick();
        // Saving ends with a data.collectData message to the page whose data holds the picture's
        // URL.
        AppHost.waitUntil(() -> AppHost.pageMessages(webView).stream().anyMatch(m -> m.has("handlerName")
                && m.get("handlerName").getAsString().equals("data.collectData")
                && m.get("data").getAsString().contains(url)));
        File album = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/ushu");
        // Exactly one file is in the album folder, the same size as the served resource.
        assertEquals(1, album.listFiles().length);
        assertEquals(new File(getClass().getResource("/files/photo.png").toURI()).length(), album.listFiles()[0].length());
    }

    /** The view in the tree under root whose text is the given one, or null. */
    static android.view.View viewWithText(android.view.View root, String text) {
        // A depth-first search in tree order; the first match found is returned, the root
        // included.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = viewWithText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The page's picture input offers the camera: the camera screen takes what the lens sees,
     * and the page's input gets the saved JPEG.
     */
    @Test
    public void pageFileInputTakesPictureWithCamera() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity page = BridgeDeviceTest.openPage();
        android.webkit.WebView webView = AppHost.webView(page);
        // A one-element holder lets the callback lambda store the chosen URIs.
        android.net.Uri[][] chosen = new android.net.Uri[1][];
        android.webkit.WebChromeClient chrome = Shadows.shadowOf(webView).getWebChromeClient();
        // Calls the chooser the way the web view does for an image input, with capture off and no
        // intent of its own.
        chrome.onShowFileChooser(webView, uris -> chosen[0] = uris, new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public android.content.Intent createIntent() { return null; }
        });
        // The chooser shows a dialog of sources, and the test clicks the one with the camera text.
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppHost.shown(viewWithText(offer.getWindow().getDecorView(), "拍照")).performClick();
        Activity camera = AppHost.nextForResult();
        assertTrue(String.valueOf(camera), camera instanceof app.lorvoza.com.saas.module_lightapp.activity.CameraActivity);
        android.graphics.Bitmap lens = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        lens.eraseColor(android.graphics.Color.rgb(46, 125, 50));
        // The camera view's picture is static, so it is reset in finally and cannot reach later
        // tests.
        com.cjt2325.cameralibrary.JCameraView.setPicture(lens);
        try {
            AppHost.shown(viewWithText(camera.getWindow().getDecorView(), "Capture")).performClick();
        } finally {
            com.cjt2325.cameralibrary.JCameraView.setPicture(null);
        }
        // Capturing saves the picture and finishes the camera screen.
        assertTrue(camera.isFinishing());
        AppHost.returnResult(page, camera);
        // The URIs reach the callback only after the camera's result has been handed back to the
        // page.
        AppHost.waitUntil(() -> chosen[0] != null);
        byte[] jpeg = Files.readAllBytes(new File(chosen[0][0].getPath()).toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    /**
     * device.saveImageToPhotosAlbum downloads the picture into the album; a video that cannot be
     * fetched answers an error, and without the storage permission nothing is saved.
     */
    @Test
    public void savesToPhotosAlbum() throws Exception {
        Activity page = BridgeDeviceTest.openPage();
        JsonObject image = new JsonObject();
        image.addProperty("url", StubServer.baseUrl() + "/files/photo.png");
        // Without the storage permission nothing is saved and err is 3.
        assertEquals(3, AppHost.callBridge(page, "device.saveImageToPhotosAlbum", image).get("err").getAsInt());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(0, AppHost.callBridge(page, "device.saveImageToPhotosAlbum", image).get("err").getAsInt());
        File[] album = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/ushu").listFiles();
        assertEquals(1, album.length);
        // The saved file ends in .jpg even though the served picture is a PNG.
        assertTrue(album[0].getName().endsWith(".jpg"));
        JsonObject video = new JsonObject();
        video.addProperty("url", StubServer.baseUrl() + "/files/missing.mp4");
        // A video the server cannot serve answers err 3.
        assertEquals(3, AppHost.callBridge(page, "device.saveVideoToPhotosAlbum", video).get("err").getAsInt());
    }

    /** ui.chooseVideo picks a video from the gallery and answers its file. */
    @Test
    public void chooseVideoFromAlbum() throws Exception {
        Activity page = BridgeDeviceTest.openPage();
        android.webkit.WebView webView = AppHost.webView(page);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        String call = AppHost.postBridgeCall(webView, "ui.chooseVideo", new JsonObject());
        android.content.Intent pick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The pick is aimed at the external video collection.
        assertEquals(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Shadows.shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(clip)));
        JsonObject answer = AppHost.bridgeAnswer(webView, call);
        assertEquals(answer.toString(), 0, answer.get("err").getAsInt());
        // The answer is the picked file's absolute path, not a page address.
        assertEquals(clip.getAbsolutePath(), answer.getAsJsonArray("res").get(0).getAsString());
    }
}
