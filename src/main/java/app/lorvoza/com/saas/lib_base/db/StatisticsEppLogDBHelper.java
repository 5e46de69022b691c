/*
 * Stores light-app tracking events in the STATISTICS_LIGHTAPP_LOG table through a shared
 * DatabaseHelper, and reads them back as StatisticsDataNew objects. save writes the bean's fields
 * into their own columns plus a JSON copy of the whole bean. When the insert succeeds and
 * UploadLogDataService.EPP_LOG_LOCK is set, save counts the rows and starts the upload service
 * once 40 or more are stored. Rows can be deleted by a list of timestamps, by key or all at once.
 * Reads go through getData with an optional where clause. One lazily created instance is shared by
 * all callers.
 */
package app.lorvoza.com.saas.lib_base.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtil;
import unnamed.StringUtil;

/**
 * 轻应用埋点统计的数据库
 */
public class StatisticsEppLogDBHelper extends BaseDBHelper<StatisticsDataNew> {

    /**
     * Obtained once in the constructor; every statement and query in this class goes through it.
     */
    private DatabaseHelper mHelper;

    private static StatisticsEppLogDBHelper instance;

    private StatisticsEppLogDBHelper() {
        mHelper = DatabaseHelper.getInstance(getContext());
    }

    /**
     * Double-checked creation: the outer null test avoids locking once the instance exists, and
     * the inner test stops two threads that both saw null from each building one.
     */
    public static StatisticsEppLogDBHelper getInstance() {
        if (null == instance) {
            synchronized (StatisticsEppLogDBHelper.class) {
                if (null == instance) {
                    instance = new StatisticsEppLogDBHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public String getTable() {
        return "STATISTICS_LIGHTAPP_LOG";
    }

    /**
     * Returns false for a null bean, or when JSON conversion throws or gives an empty string, or
     * when the insert reports failure; otherwise returns true, even if starting the upload throws.
     */
    @Override
    public boolean save(StatisticsDataNew bean) {
        boolean result = false;
        if (bean != null) {
            StatisticsDataNew data = bean;
            String json = null;
            try {
                json = JsonUtil.toJson2(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!StringUtil.isEmpty(json)) {
                // The eleven placeholders match the column list one to one, and the last column,
                // STATISTICSNEW_BEAN, receives the JSON of the whole bean.
                String sql = "insert into " + getTable()
                        + " (IDKEY,VERSION,TIMESTAMP,IP,LONGITUDE,LATITUDE,UUID,UA,OPENID,DATA,STATISTICSNEW_BEAN)values(?,?,?,?,?,?,?,?,?,?,?)";
                Object[] sqlArgs = new Object[]{data.getId(), data.getVersion(), data.getTimestamp(),
                        data.getIp(), data.getLongitude(), data.getLatitude(), data.getUuid(), data.getUA(),
                        data.getOpen_id(), data.getData(), json};
                result = mHelper.execSQL(sql, sqlArgs);
                if (result && UploadLogDataService.EPP_LOG_LOCK) {
                    // Counts every row in the table, not only new ones. With 39 rows stored, this
                    // insert makes 40 and the upload starts, and it is started again on each later
                    // save while the count stays at or above 40.
                    Cursor cursor = mHelper.rawQuery("select count(*) from " + getTable(), null);
                    cursor.moveToFirst();
                    long count = cursor.getLong(0);
                    cursor.close();
                    // 积累到一定条数后触发上传
                    if (count >= 40) {
                        try {
                            // Exceptions from starting the service are printed and swallowed, so
                            // the successful insert is still reported.
                            UploadLogDataService.startService(getContext(), -1, getTable());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * timestamps is placed as-is inside the IN parentheses. For example, "100,200" deletes the
     * rows whose TIMESTAMP is 100 or 200.
     */
    public void delete(String timestamps, boolean isDelete) {
        String sql = "delete from " + getTable() + " where TIMESTAMP in(" + timestamps + ")";
        mHelper.execSQL(sql);
    }

    @Override
    public void delete(String idKey) {
        // idKey is appended right after IDKEY=, so it must already be a literal SQL value such as
        // 10007.
        String sql = "delete from " + getTable() + " where IDKEY=" + idKey;
        mHelper.execSQL(sql);
    }

    @Override
    public void deleteAll() {
        String sql = "delete from " + getTable();
        mHelper.execSQL(sql);
    }

    @Override
    public void update(StatisticsDataNew bean) {

    }

    @Override
    public StatisticsDataNew find(String idKey) {
        return null;
    }

    /**
     * Stays 0 when the cursor has no first row.
     */
    @Override
    public int getCount() {
        int count = 0;

        String sql = "select count (*) from " + getTable();
        Cursor cursor = mHelper.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    @Override
    public List<StatisticsDataNew> getAllData() {
        // A null selection means no where clause, so every row in the table is returned.
        return getData(null);
    }

    public List<StatisticsDataNew> getDataByType(String type) {
        // For example, type "10007" selects only rows stored under key 10007.
        return getData("IDKEY = " + type);
    }

    /**
     * Builds one StatisticsDataNew per matching row. On any exception it prints the trace and
     * returns the rows read so far, and the finally block closes the cursor in every case.
     */
    private List<StatisticsDataNew> getData(String selection) {
        // Values are read by position, 0 to 9, in the order listed here; the STATISTICSNEW_BEAN
        // column is not selected.
        String[] columns = {"IDKEY,VERSION,TIMESTAMP,IP,LONGITUDE,LATITUDE,UUID,UA,OPENID,DATA"};
        List<StatisticsDataNew> datas = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mHelper.query(getTable(), columns, selection, null, null, null, null);
            while (cursor.moveToNext()) {
                String idKey = cursor.getString(0);
                String version = cursor.getString(1);
                String timeStamp = cursor.getString(2);
                String ip = cursor.getString(3);
                String longitude = cursor.getString(4);
                String latitude = cursor.getString(5);
                String uuid = cursor.getString(6);
                String ua = cursor.getString(7);
                String open_id = cursor.getString(8);
                String data = cursor.getString(9);
                StatisticsDataNew statisticsDataNew = new StatisticsDataNew(idKey, version, timeStamp, ip, longitude,
                        latitude, uuid, ua, open_id, data);
                datas.add(statisticsDataNew);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return datas;
    }

}
