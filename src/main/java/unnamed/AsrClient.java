/*
 * Uploads a local audio file to a speech service and reports the outcome through a listener, as
 * recognised text (recognizeFile) or as a converted file (convertFormat). Both paths check the
 * path, push level and tag into the shared SdkConfig builder, hash the file for an integrity
 * field, and enqueue a multipart POST. The OkHttp callback parses the JSON reply and posts a
 * Message to mainHandler, which calls the listener on the Looper thread that created the client.
 * The singleton keeps only the latest listener of each kind, so a second call made before the
 * first answers sends the first call's results to the new listener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AsrClient {

    /**
     * Created on the first getInstance call and then reused for every request.
     */
    private static AsrClient instance;
    /**
     * Read on the OkHttp worker thread to decide whether to post at all, then read again on the
     * handler thread to deliver the result.
     */
    private AsrRecognizeListener recognizeListener;
    private AsrConvertListener convertListener;
    /**
     * Recognition and conversion post to this same URL; the voice or to_format form field tells
     * them apart.
     */
    private final String serviceUrl = "https://speech.example/v1/restService/asr";

    private AsrClient() {

    }

    /**
     * mainHandler is built during construction with the current thread's Looper, so the first call
     * must come from a thread that has one, usually the main thread.
     */
    public static AsrClient getInstance(){
        if (null == instance) {
            synchronized (AsrClient.class) {
                if (null == instance) {
                    instance = new AsrClient();
                }
            }
        }
        return instance;
    }

    /**
     * A level of 0 is replaced with 99 and the tag is reset to "0" on the shared builder, which
     * also copies both onto an SdkConfig that is already built. For example, level 0 becomes 99
     * and level 3 stays 3.
     */
    public void recognizeFile(String filePath, String voice, int level, AsrRecognizeListener recognizeListener) {
        if (0 == level) {
            level = 99;
        }
        SdkConfig.SdkConfigBuilder.getInstance()
                .setLevel(level)
                .setTag("0")
                .getConfig();
        uploadForRecognition(voice, filePath, recognizeListener);
    }

    /**
     * A bad path is reported straight to the listener on the calling thread with code 2001, while
     * server and network errors arrive later through mainHandler with code 2002.
     */
    private void uploadForRecognition(String voice, String filePath, AsrRecognizeListener recognizeListener) {
        this.recognizeListener = recognizeListener;
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            if (null != this.recognizeListener) {
                this.recognizeListener.onRecognizeError(2001, "文件路径不能为空或不是一个文件");
            }
            return;
        }
        File file = new File(filePath);
        byte[] bytes = readFileBytes(filePath);

        try {
            // The integrity value is a double hash: the file bytes go through CryptoUtil.md5, the
            // resulting string is turned into bytes with the platform charset, and those bytes are
            // hashed again.
            byte[] md5Byte = CryptoUtil.md5(bytes).getBytes();
            String fileIntegrity = CryptoUtil.md5(md5Byte);

            // The File is read again when the request is sent, so the bytes read above serve only
            // the hash.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)//设置为表单
                    .addFormDataPart("media_file", file.getName(), fileBody)
                    .addFormDataPart("file_integrity", fileIntegrity)
                    .addFormDataPart("file_format", RecordFiles.getFileExtension(filePath))
                    .addFormDataPart("voice", voice)
                    .build();

            Request httpRequest = new Request.Builder().url(serviceUrl).post(multipartBody).build();

            OkHttpClient httpClient = SignedHttpClients.createClient();
            // enqueue returns at once and the callback runs on an OkHttp worker thread, which is
            // why results go through mainHandler instead of calling the listener directly.
            httpClient.newCall(httpRequest).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() consumes and closes the body, so the body can be read only once.
                    String result = response.body().string();
                    LogUtil.info("文件识别接口：" + result);
                    if (null != AsrClient.this.recognizeListener) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // Code 1 means success and code 0 means failure; any other code posts
                            // no message at all.
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                Message message = Message.obtain();
                                message.what = 1;
                                String asrResult = data.getString("asr_result");
                                String asrFile = data.getString("asr_file");
                                String asrPath = data.getString("asr_path");
                                // AsrResult takes the path first, and asr_path and asr_file are
                                // joined with no separator; for example, "out/" and "a.txt" give
                                // "out/a.txt".
                                message.obj = new AsrResult(asrPath + asrFile, asrResult);
                                mainHandler.sendMessage(message);
                            } else if (code == 0) {
                                Message message = Message.obtain();
                                message.what = 2002;
                                // A missing data or code field throws JSONException, which lands
                                // in the catch below and posts a fixed message instead.
                                message.obj = "识别失败：" + jsonObject.getString("data");
                                mainHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message message = Message.obtain();
                            message.what = 2002;
                            message.obj = "返回数据异常";
                            mainHandler.sendMessage(message);
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures and cancellations arrive here; the exception text goes only
                    // to the log, and the listener gets a fixed message.
                    LogUtil.info("文件识别接口：识别失败" + e.getMessage());
                    if (null != AsrClient.this.recognizeListener) {
                        Message message = Message.obtain();
                        message.what = 2002;
                        message.obj = "请求失败";
                        mainHandler.sendMessage(message);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the recognition flow but sends to_format instead of voice and reports to
     * convertListener, with 2011 for a bad path and 2012 for later errors. An empty toFormat
     * becomes mp3 and level 0 becomes 99, and here the path is checked before the builder is
     * touched.
     */
    public void convertFormat(String filePath, int level, String toFormat, AsrConvertListener convertListener) {
        this.convertListener = convertListener;
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            if (null != this.convertListener) {
                this.convertListener.onConvertError(2011, "文件路径不能为空或不是一个文件");
            }
            return;
        }

        if (TextUtils.isEmpty(toFormat)) {
            toFormat = "mp3";
        }

        if (0 == level) {
            level = 99;
        }

        SdkConfig.SdkConfigBuilder.getInstance()
                .setLevel(level)
                .setTag("0")
                .getConfig();
        File file = new File(filePath);
        byte[] bytes = readFileBytes(filePath);
        try {
            byte[] md5Byte = CryptoUtil.md5(bytes).getBytes();
            String fileIntegrity = CryptoUtil.md5(md5Byte);

            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)//设置为表单
                    .addFormDataPart("media_file", file.getName(), fileBody)
                    .addFormDataPart("file_integrity", fileIntegrity)
                    .addFormDataPart("file_format", RecordFiles.getFileExtension(filePath))
                    .addFormDataPart("to_format", toFormat)
                    .build();

            Request httpRequest = new Request.Builder().url(serviceUrl).post(multipartBody).build();

            OkHttpClient httpClient = SignedHttpClients.createClient();
            httpClient.newCall(httpRequest).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (null != AsrClient.this.convertListener) {
                        try {
                            ResponseBody result = response.body();
                            result.source();
                            String resultStr = result.string();
                            JSONObject jsonObject = new JSONObject(resultStr);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                Message message = Message.obtain();
                                // what = 0 marks a conversion success, distinct from 1 for
                                // recognition, so mainHandler can tell the two results apart even
                                // though both carry an AsrResult.
                                message.what = 0;
                                String asrResult = data.getString("asr_result");
                                String asrFile = data.getString("asr_file");
                                String asrPath = data.getString("asr_path");
                                message.obj = new AsrResult(asrPath + asrFile, asrResult);
                                mainHandler.sendMessage(message);
                            } else if (code == 0) {
                                Message message = Message.obtain();
                                message.what = 2012;
                                message.obj = "格式转换失败：" + jsonObject.getString("data");
                                mainHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message message = Message.obtain();
                            message.what = 2012;
                            // Unlike the recognition path, the raw exception message is forwarded
                            // to the listener.
                            message.obj = e.getMessage();
                            mainHandler.sendMessage(message);
                        }

                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    if (null != AsrClient.this.convertListener) {
                        Message message = Message.obtain();
                        message.what = 2012;
                        message.obj = e.getMessage();
                        mainHandler.sendMessage(message);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on msg.what: 1 and 0 are the recognition and conversion results, 2002 and 2012
     * their errors. Each case reads the listener field again at delivery time, so it reaches
     * whichever listener is current then.
     */
    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    AsrResult recognizeResult = (AsrResult) msg.obj;
                    AsrClient.this.recognizeListener.onRecognizeResult(recognizeResult.getResultText(), recognizeResult.getFilePath());
                    break;
                case 0:
                    AsrResult convertResult = (AsrResult) msg.obj;
                    // onConvertResult takes the path first, while onRecognizeResult above takes
                    // the text first.
                    AsrClient.this.convertListener.onConvertResult(convertResult.getFilePath(), convertResult.getResultText());
                    break;
                case 2002:
                    AsrClient.this.recognizeListener.onRecognizeError(msg.what, (String) msg.obj);
                    break;
                case 2012:
                    AsrClient.this.convertListener.onConvertError(msg.what, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the whole file into memory in 1 KB chunks and returns null after printing the trace on
     * any I/O error.
     */
    private byte[] readFileBytes(String filePath) {
        try {
            ByteArrayOutputStream outputStream;
            File file = new File(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int i;
            while ((i = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, i);
            }
            inputStream.close();
            outputStream.close();
            return outputStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Carries a result inside Message.obj from the worker thread to mainHandler; as an inner
     * class, each instance also holds its AsrClient.
     */
    class AsrResult {
        String resultText;
        String filePath;

        public AsrResult(String filePath, String resultText) {
            this.filePath = filePath;
            this.resultText = resultText;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getResultText() {
            return resultText;
        }
    }
}
