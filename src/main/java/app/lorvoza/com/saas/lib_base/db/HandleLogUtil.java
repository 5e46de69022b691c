/*
 * Entry points for light-app statistics. save checks a JSON log string and hands its parts to
 * StatisticsUtil for storage, get reads the stored rows from StatisticsEppLogDBHelper, and the
 * report overloads start UploadLogDataService for the STATISTICS_LIGHTAPP_LOG table.
 */
package app.lorvoza.com.saas.lib_base.db;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;

import unnamed.JsonUtil;

/**
 * @Description:
 * 1.提供保存统计日志
 * 2.上传统计日志到服务器
 */
public class HandleLogUtil {

    /**
     * Returns 0 when stored and -1 when logData is empty or not valid JSON. It returns -2 when
     * eventType, version or data is missing or openId is empty, and -3 when lightAppLog reports
     * failure. For example, {"eventType":1,"version":"1","data":{}} with openId abc reaches
     * lightAppLog.
     */
    public static int save(String logData, String openId, String longitude, String latitude, String ip){
        if(!TextUtils.isEmpty(logData) && JsonUtil.isValidJson(logData)){
            JSONObject jsonObject = JSON.parseObject(logData);
            if(jsonObject.containsKey("eventType") && jsonObject.containsKey("version") && jsonObject.containsKey("data") && !TextUtils.isEmpty(openId)){
                int eventType = jsonObject.getInteger("eventType");
                String version = jsonObject.getString("version");
                JSONObject data = jsonObject.getJSONObject("data");

                // The fastjson data object is serialized and reparsed with Gson to produce the
                // JsonElement passed to lightAppLog.
                JsonParser jsonParser = new JsonParser();
                JsonElement parseElement = jsonParser.parse(data.toJSONString());
                boolean nReturn = StatisticsUtil.getInstance().lightAppLog(openId, longitude, latitude, ip, eventType, version, parseElement);
                if(nReturn) {
                    return 0;
                }else{
                    return -3;
                }
            }else{
                return -2;
            }
        }
        return -1;


    }

    public static List<StatisticsDataNew> get(){
        return StatisticsEppLogDBHelper.getInstance().getAllData();
    }

    public static void report(Context context,int successCode) {
        try {
            // Any exception from starting the service is printed, so the caller gets no sign of
            // failure.
            UploadLogDataService.startService(context, successCode, DatabaseHelper.STATISTICS_LIGHTAPP_LOG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void report(Context context) {
        try {
            // Same as the other overload, with -1 as the success code.
            UploadLogDataService.startService(context, -1, DatabaseHelper.STATISTICS_LIGHTAPP_LOG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
