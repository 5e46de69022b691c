/*
 * Runs LightAppFileManager.getFileList for the given path on a background thread and hands the
 * resulting JSON string to the callback once onPostExecute runs on the main thread. The task holds
 * the context and listener until it finishes, and a null listener simply drops the result.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * @Description 获取已保存文件信息列表
 */
public class CachePathTask extends AsyncTask {

    private Context context;
    ResultCallback listener;
    private String path;

    public CachePathTask(Context context, String path, ResultCallback listener) {
        this.context = context;
        this.path = path;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadCachePath();
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((String)o);
    }

    protected String loadCachePath(Void... voids) {
        return LightAppFileManager.getInstance().getFileList(context, path);
    }

    protected void deliverResult(String data) {
        super.onPostExecute(data);
        if (listener != null){
            listener.onResult(data);
        }
    }

    public interface ResultCallback{
        void onResult(String cachePath);
    }
}
