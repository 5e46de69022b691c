/*
 * Posts an audio file's path, extension and numeric type as a URL-encoded form to a fixed service
 * endpoint, using a client from SignedHttpClients, and hands the response text to a
 * StringCallback.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AudioUploader {

    /**
     * Sends the full path, its extension and the type as a form. The request is enqueued
     * asynchronously; the service's answer (null when the request failed) goes to result.
     */
    public static void upload(String path, int fileType, final StringCallback result) {

        String formatCode = RecordFiles.getFileExtension(path);

        FormBody body = new FormBody.Builder()
                .add("file_name", path)
                .add("file_format", formatCode)
                .add("file_type", "" + fileType)
                .build();

        Request request = new Request.Builder()
                .url("https://asr.app.example/v1/restService/mSave")
                .post(body)
                .build();

        // enqueue returns at once; OkHttp runs these callbacks on its own background thread, so
        // result must not touch the UI directly.
        SignedHttpClients.createClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // OkHttp calls onResponse for any HTTP status, including error statuses, so result
                // may receive an error body as well as a success answer; string() reads the whole
                // body and closes it.
                ResponseBody content = response.body();
                content.source();
                String text = content.string();
                LogUtil.info("上传成功" + text);
                result.onValueChanged(text);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.toString());
                LogUtil.error("上传失败： " + e.getMessage());
                result.onValueChanged(null);
            }
        });
    }

}
