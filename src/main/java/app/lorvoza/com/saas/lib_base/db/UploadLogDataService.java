/*
 * Reads stored statistics records and mini-program log records, turns them into upload beans,
 * posts them as JSON and deletes the uploaded rows by timestamp. startService passes a callback
 * key and an upload type, and onStartCommand uses the type to choose which of the two pipelines to
 * run. Each pipeline reads its database in a Runnable posted to a MyHandler and fills an instance
 * list. It then sends message 0 or 1, so handleMessage serializes that list and calls the matching
 * upload method. The static flags keep a pipeline from starting again until its current run clears
 * its flag, and log results reach the JS side through the UploadCallBack registered under the
 * hashcode.
 */
package app.lorvoza.com.saas.lib_base.db;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.JsCallbackBean;
import app.lorvoza.com.saas.lib_base.entity.JsCallbackRes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiManager;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import unnamed.RxSchedulers;
import unnamed.ApiObserver;
import unnamed.SpUtils;
import unnamed.AppConfig;
import unnamed.JsonUtil;
import unnamed.StringAdapterFactory;

public class UploadLogDataService extends Service {
    /**
     * Built by dealStatisticsData, sent by handler case 0, and read again in the success path to
     * collect the timestamps of the rows to delete.
     */
    private List<StatisticsDataNewTemp> listTemps;
    /**
     * True means no statistics upload is running. dealStatisticsData sets it false, and it returns
     * to true when nothing was read or when the server reply arrives. It is static, so it holds
     * across service instances.
     */
    public static boolean STATISTICS_DATA_LOCK = true;
    /**
     * Same idle flag for the log pipeline. It is reset when no log rows exist or when the upload
     * reply arrives.
     */
    public static boolean EPP_LOG_LOCK = true;
    /**
     * Log records built by dealEppLogData, serialized by handler case 1 and reused to collect
     * timestamps for deletion.
     */
    private List<StatisticsEppLogData> epplogList;
    public static String HASH_CODE = "hashcode";
    public static String UPLOAD_TYPE = "upload_type";
    private int hashcode;//作为js回调的关键id
    private String uploadType;//日志上传的类型

    /**
     * 开启上传日志service
     * startService
     */
    public static void startService(Context context, int hashcode, String uploadType) {
        Intent intent = new Intent(context, UploadLogDataService.class);
        intent.putExtra(HASH_CODE, hashcode);
        intent.putExtra(UPLOAD_TYPE, uploadType);
        // If starting the service throws, the exception is only printed, and the caller gets no
        // result or callback.
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The key is -1 when the caller passed none. If the intent is null, both fields keep
            // the values from the previous start.
            hashcode = intent.getIntExtra(HASH_CODE, -1);
            uploadType = intent.getStringExtra(UPLOAD_TYPE);
        }
        // A null or empty type runs both pipelines, "STATISTICSNEW" runs statistics only, and
        // "STATISTICS_LIGHTAPP_LOG" runs logs only. Any other value runs neither.
        if (TextUtils.isEmpty(uploadType))
        {
            dealStatisticsData();
            dealEppLogData();
        }
        else if (uploadType.equals("STATISTICSNEW"))
        {
            dealStatisticsData();
        }
        else if (uploadType.equals("STATISTICS_LIGHTAPP_LOG"))
        {
            dealEppLogData();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 上传通用统计数据
     */
    private void dealStatisticsData() {
        // Returns at once while an earlier statistics run still holds the flag, so two runs never
        // fill listTemps at the same time.
        if (!STATISTICS_DATA_LOCK) return;
        STATISTICS_DATA_LOCK = false;
        listTemps = new ArrayList<>();
        //数据读取和结果处理都在Handler所在线程中依次执行
        final MyHandler myHandler = new MyHandler(this);
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                List<StatisticsDataNew> allData = StatisticsDBHelper.getInstance().getAllData();
                // The record id picks both the payload class to parse and the TempData
                // constructor. Rows with ids outside 10000 to 10006 are left out of the upload.
                for (StatisticsDataNew d : allData) {
                    String data = d.getData();
                    String id = d.getId();
                    // Login events carry phone, open id, username and login type. Every branch
                    // adds the current company open id taken from SpUtils.
                    if ("10000".equals(id)) {
                        StatisticsUtil.Login login = JsonUtil.fromJson2(data, StatisticsUtil.Login.class);
                        StatisticsDataNewTemp temp = new StatisticsDataNewTemp(d.getId(), d.getVersion(), d.getTimestamp(), d.getIp(), d.getLongitude(),
                                d.getLatitude(), d.getUuid(), d.getUA(), SpUtils.getCurrentCompanyOpenId(), new StatisticsDataNewTemp.TempData(login.getPhone(), login.getOpen_id(), login.getUsername(), login.getLongintype()));
                        listTemps.add(temp);
                    } else if ("10001".equals(id)) {
                        StatisticsUtil.VerifyCode verifyCode = JsonUtil.fromJson2(data, StatisticsUtil.VerifyCode.class);
                        StatisticsDataNewTemp temp = new StatisticsDataNewTemp(d.getId(), d.getVersion(), d.getTimestamp(), d.getIp(), d.getLongitude(),
                                d.getLatitude(), d.getUuid(), d.getUA(), SpUtils.getCurrentCompanyOpenId(), new StatisticsDataNewTemp.TempData(verifyCode.getPhone(), verifyCode.getCodetype()));
                        listTemps.add(temp);
                    } else if ("10002".equals(id)) {
                        StatisticsUtil.Register register = JsonUtil.fromJson2(data, StatisticsUtil.Register.class);
                        StatisticsDataNewTemp temp = new StatisticsDataNewTemp(d.getId(), d.getVersion(), d.getTimestamp(), d.getIp(), d.getLongitude(),
                                d.getLatitude(), d.getUuid(), d.getUA(), SpUtils.getCurrentCompanyOpenId(), new StatisticsDataNewTemp.TempData(register.getPhone()));
                        listTemps.add(temp);
                    } else if ("10003".equals(id)) {
                        StatisticsUtil.AppForeground appForeground = JsonUtil.fromJson2(data, StatisticsUtil.AppForeground.class);
                        // Foreground (10003) and background (10004) events pass their event code
                        // as an int together with the open id.
                        StatisticsDataNewTemp temp = new StatisticsDataNewTemp(d.getId(), d.getVersion(), d.getTimestamp(), d.getIp(), d.getLongitude(),
                                d.getLatitude(), d.getUuid(), d.getUA(),SpUtils.getCurrentCompanyOpenId(), new StatisticsDataNewTemp.TempData(10003, appForeground.getOpen_id()));
                        listTemps.add(temp);
                    } else if ("10004".equals(id)) {
                        StatisticsUtil.AppBackground appBackground = JsonUtil.fromJson2(data, StatisticsUtil.AppBackground.class);
                        StatisticsDataNewTemp temp = new StatisticsDataNewTemp(d.getId(), d.getVersion(), d.getTimestamp(), d.getIp(), d.getLongitude(),
                                d.getLatitude(), d.getUuid(), d.getUA(), SpUtils.getCurrentCompanyOpenId(),new StatisticsDataNewTemp.TempData(10004, appBackground.getOpen_id()));
                        listTemps.add(temp);
                    } else if ("10005".equals(id)) {
                        StatisticsUtil.LightAppStart lightAppStart = JsonUtil.fromJson2(data, StatisticsUtil.LightAppStart.class);
                        // Mini-program start (10005) and quit (10006) events pass the id as a
                        // string together with the app fields. Only the start event adds scene and
                        // referring app.
                        StatisticsDataNewTemp temp = new StatisticsDataNewTemp(d.getId(), d.getVersion(), d.getTimestamp(), d.getIp(), d.getLongitude(),
                                d.getLatitude(), d.getUuid(), d.getUA(), SpUtils.getCurrentCompanyOpenId(),new StatisticsDataNewTemp.TempData("10005",
                                lightAppStart.getAppid(), lightAppStart.getUrl(), lightAppStart.getScene(), lightAppStart.getReferappid()));
                        listTemps.add(temp);
                    } else if ("10006".equals(id)) {
                        StatisticsUtil.LightAppQuit lightAppQuit = JsonUtil.fromJson2(data, StatisticsUtil.LightAppQuit.class);
                        StatisticsDataNewTemp temp = new StatisticsDataNewTemp(d.getId(), d.getVersion(), d.getTimestamp(), d.getIp(), d.getLongitude(),
                                d.getLatitude(), d.getUuid(), d.getUA(),SpUtils.getCurrentCompanyOpenId(), new StatisticsDataNewTemp.TempData("10006"
                                , lightAppQuit.getAppid(), lightAppQuit.getUrl()));
                        listTemps.add(temp);
                    }
                }
                // Signals handler case 0 that listTemps is ready to upload.
                myHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 上传小程序统计日志
     */
    private void dealEppLogData() {
        if (!EPP_LOG_LOCK) return;
        EPP_LOG_LOCK = false;
        epplogList = new ArrayList<>();
        //数据读取和结果处理都在Handler所在线程中依次执行
        final MyHandler myHandler = new MyHandler(this);
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                // Log rows come from their own helper but use the same StatisticsDataNew row type.
                // Only id 10007 is turned into a log record.
                List<StatisticsDataNew> allData = StatisticsEppLogDBHelper.getInstance().getAllData();
                for (StatisticsDataNew d : allData) {
                    String data = d.getData();
                    String id = d.getId();
                    if ("10007".equals(id)) {
                        StatisticsUtil.LightAppLogData lightAppLogData = JsonUtil.fromJson2(data, StatisticsUtil.LightAppLogData.class);
                        // The stored version is parsed to an int here, so a non-numeric version
                        // throws NumberFormatException.
                        StatisticsEppLogData temp = new StatisticsEppLogData(d.getId(), Integer.parseInt(d.getVersion()), d.getTimestamp(), d.getIp(), d.getLongitude(),
                                d.getLatitude(), d.getUuid(), d.getUA(), SpUtils.getCurrentCompanyOpenId(),
                                new StatisticsEppLogData.TempData("10007", lightAppLogData.getAppid(), lightAppLogData.getReferappid(),
                                        lightAppLogData.getUrl(), lightAppLogData.getReferurl(), lightAppLogData.getEvent(), lightAppLogData.getExtra()));
                        epplogList.add(temp);
                    }
                }
                // Signals handler case 1 that epplogList is ready.
                myHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Holds the service only weakly, so queued messages do not keep it alive. Message 0 uploads
     * statistics and message 1 uploads logs.
     */
    static class MyHandler extends Handler {
        private WeakReference<UploadLogDataService> mWeakReference;

        public MyHandler(UploadLogDataService service) {
            mWeakReference = new WeakReference<UploadLogDataService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UploadLogDataService service = mWeakReference.get();
            switch (msg.what) {
                case 0:
                    //处理常规统计数据
                    if (null != service.listTemps && service.listTemps.size() > 0) {
                        // Wraps the list with its size, so three records are sent with a count of
                        // 3.
                        StatisticsDataNewBean dataBean = new StatisticsDataNewBean(service.listTemps.size(), service.listTemps);
                        // Uses a Gson with StringAdapterFactory registered for the request body.
                        // The JS callback payloads below use JsonUtil instead.
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapterFactory(new StringAdapterFactory())
                                .create();
                        String dataStr = gson.toJson(dataBean);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dataStr);
                        handleStatisticsData(service, dataStr, requestBody);
                    } else {
                        STATISTICS_DATA_LOCK = true;
                    }
                    break;
                case 1:
                    //处理小程序统计数据
                    if (null != service.epplogList && service.epplogList.size() > 0) {
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapterFactory(new StringAdapterFactory())
                                .create();
                        // Logs are sent as a bare JSON array, with no count wrapper.
                        String dataStr = gson.toJson(service.epplogList);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dataStr);
                        handleEppData(service, dataStr, requestBody);
                    } else {
                        // With no log rows to send, the flag is reset and any callback registered
                        // for the hashcode gets the failure payload: err 3, errcode -1 and the
                        // upload_fail text.
                        EPP_LOG_LOCK = true;
                        //没有可上传的数据,回调给前端上传失败
                        if (UploadedCallBackUtil.getInstance().getUploadCallBack(service.hashcode) != null) {
                            JsCallbackBean<Object> bean = new JsCallbackBean<Object>();
                            JsCallbackRes callbackRes = new JsCallbackRes();
                            callbackRes.setErrcode(-1);
                            bean.setErr(3);
                            bean.setMsg(service.getString(R.string.upload_fail));
                            bean.setRes(callbackRes);
                            String jsonStr = JsonUtil.toJson2(bean);
                            UploadedCallBackUtil.getInstance().getUploadCallBack(service.hashcode).onUploaded(jsonStr);
                        }
                    }
                    break;
            }
        }

         /***
         * 处理小程序统计日志
         */

        private void handleEppData(final UploadLogDataService service, String dataStr, RequestBody requestBody) {
            // A request is sent only for non-empty data and only when one of the two brand checks
            // passes.
            if (!TextUtils.isEmpty(dataStr)) {
                if ( AppConfig.isPrimaryBrand() ||  AppConfig.isSecondaryBrand()) {
                    ApiManager.getInstance().uploadEppLogData(requestBody)
                            .compose(RxSchedulers.applySchedulers()).subscribe(new ApiObserver<BaseBean>(service, new BaseBean(), false) {

                        @Override
                        public void _onNext(BaseBean baseBean) {
                        }

                        @Override
                        public void onNext(JsonObject t) {
                            // The flag is cleared before the reply is checked, so both a null and
                            // a non-null reply allow the next run.
                            EPP_LOG_LOCK = true;
                            if (t != null) {
                                String timestamp = "";
                                // Joins the timestamps of the records just sent. For example, 100
                                // and 200 become "100,200" once the trailing comma is cut off.
                                for (StatisticsEppLogData data : service.epplogList) {
                                    timestamp = timestamp + data.getTimestamp() + ",";
                                }
                                // Safe to cut the last character because this path runs only with
                                // at least one record. The joined list is then passed to the
                                // helper's delete to remove the uploaded rows.
                                timestamp = timestamp.substring(0, timestamp.length() - 1);
                                //删除数据库已经上传的数据
                                StatisticsEppLogDBHelper.getInstance().delete(timestamp,true);
                                //当前的文件已经上传完成,回调给前端
                                if (UploadedCallBackUtil.getInstance().getUploadCallBack(service.hashcode) != null) {
                                    // On success the callback gets err 0, errcode 0 and the
                                    // upload_success text.
                                    JsCallbackBean<Object> bean = new JsCallbackBean<Object>();
                                    JsCallbackRes callbackRes = new JsCallbackRes();
                                    callbackRes.setErrcode(0);
                                    bean.setErr(0);
                                    bean.setMsg(service.getString(R.string.upload_success));
                                    bean.setRes(callbackRes);
                                    String jsonStr = JsonUtil.toJson2(bean);
                                    UploadedCallBackUtil.getInstance().getUploadCallBack(service.hashcode).onUploaded(jsonStr);
                                }
                            } else {
                                //上传失败,回调给前端
                                if (UploadedCallBackUtil.getInstance().getUploadCallBack(service.hashcode) != null) {
                                    // A null reply gives the callback the same failure payload as
                                    // the no-data case.
                                    JsCallbackBean<Object> bean = new JsCallbackBean<Object>();
                                    JsCallbackRes callbackRes = new JsCallbackRes();
                                    callbackRes.setErrcode(-1);
                                    bean.setErr(3);
                                    bean.setMsg(service.getString(R.string.upload_fail));
                                    bean.setRes(callbackRes);
                                    String jsonStr = JsonUtil.toJson2(bean);
                                    UploadedCallBackUtil.getInstance().getUploadCallBack(service.hashcode).onUploaded(jsonStr);
                                }
                            }
                        }
                    });
                }
            }
        }
        /***
         * 处理统计数据
         */
        private void handleStatisticsData(final UploadLogDataService service, String dataStr, RequestBody requestBody) {
            if (!TextUtils.isEmpty(dataStr)) {
                if ( AppConfig.isPrimaryBrand() ||  AppConfig.isSecondaryBrand()) {
                    ApiManager.getInstance().uploadStatisticsData(requestBody)
                            .compose(RxSchedulers.applySchedulers()).subscribe(new ApiObserver<BaseBean>(service, new BaseBean(), false) {

                        @Override
                        public void _onNext(BaseBean baseBean) {
                        }

                        @Override
                        public void onNext(JsonObject t) {
                            // Unlike the log path, the statistics path sends no JS callback. It
                            // only clears its flag and deletes the rows it sent.
                            STATISTICS_DATA_LOCK = true;
                            if (t != null) {
                                String timestamp = "";
                                // Uses the same comma-joined timestamp format as the log path,
                                // e.g. "100,200".
                                for (StatisticsDataNewTemp data : service.listTemps) {
                                    timestamp = timestamp + data.getTimestamp() + ",";
                                }
                                timestamp = timestamp.substring(0, timestamp.length() - 1);
                                //删除数据库已经上传的数据
                                StatisticsDBHelper.getInstance().delete(timestamp,true);
                            }

                        }
                    });
                }
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and never bound, so binding returns no interface.
        return null;
    }
}
