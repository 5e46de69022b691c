/*
 * Data access for the STATISTICSNEW table through the shared DatabaseHelper singleton. save
 * inserts one row per StatisticsDataNew, keeping its field values in columns plus a JSON copy of
 * the whole object. It then may start UploadLogDataService once the table holds 40 or more rows.
 * Rows are read back by IDKEY or all at once, and removed by IDKEY, by a list of timestamps, or
 * all together.
 */
package app.lorvoza.com.saas.lib_base.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtil;
import unnamed.StringUtil;

public class StatisticsDBHelper extends BaseDBHelper<StatisticsDataNew>{
	
	private static StatisticsDBHelper instance = null;
	private DatabaseHelper mHelper;
	
	private StatisticsDBHelper(){
		 mHelper  = DatabaseHelper.getInstance(getContext());
	}
	
	/**
	 * Double-checked lazy creation; the DatabaseHelper it wraps gets the application context.
	 */
	public static StatisticsDBHelper getInstance(){
		if(instance==null){
			synchronized (StatisticsDBHelper.class) {
				if(instance==null){
					instance = new StatisticsDBHelper();
				}
			}
		}
		return instance;
	}

	public List<StatisticsDataNew> getDataByType(String key_s) {
		return getData("IDKEY = ?", new String[]{key_s});
	}

	@Override
	public boolean save(StatisticsDataNew sdn) {
		if(sdn!=null){
			String statisticsDataNewBean = null;
			try {
				// If serialization throws or yields an empty string, no row is inserted and save
				// returns false.
				statisticsDataNewBean = JsonUtil.toJson2(sdn);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(!StringUtil.isEmpty(statisticsDataNewBean)){
				// The eleven column names and the eleven values below are in the same order; DATA
				// gets getData and STATISTICSNEW_BEAN gets the JSON copy.
				String sql = "insert into " + getTable()
						+ " (IDKEY,VERSION,TIMESTAMP,IP,LONGITUDE,LATITUDE,UUID,UA,OPENID,DATA,STATISTICSNEW_BEAN)"
						+ "values(?,?,?,?,?,?,?,?,?,?,?)";
				Object[] o = {sdn.getId(),sdn.getVersion(),sdn.getTimestamp(),sdn.getIp(),sdn.getLongitude(),
						sdn.getLatitude(),sdn.getUuid(),sdn.getUA(),sdn.getOpen_id(),sdn.getData(),statisticsDataNewBean};
				boolean execSql = mHelper.execSQL(sql,o);
				// The row count is checked only after a successful insert and only while
				// UploadLogDataService.STATISTICS_DATA_LOCK is true. The loop breaks right after
				// moveToFirst, so it reads at most the one count row.
				if(execSql && UploadLogDataService.STATISTICS_DATA_LOCK) {
					Cursor rawQuery = mHelper.rawQuery("select count(*) from "+ getTable(), null);
					long aLong = 0;
					while (rawQuery.moveToFirst()) {
						aLong = rawQuery.getLong(0);
						break;
					}
					rawQuery.close();
					// 达到40条时触发上传
					if (aLong >= 40L) {
						// While the table holds 40 rows or more, each such save starts the service
						// again with success code -1 and this table.
						try {
							UploadLogDataService.startService(getContext(), -1, getTable());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				return execSql;
			}
		}
		return false;
	}

	@Override
	public void update(StatisticsDataNew data) {
		
	}

	@Override
	public void delete(String key) {
		String sql = "delete from " + getTable() + " where IDKEY=?";
		mHelper.execSQL(sql, new Object[]{key});
	}
	
	@Override
	public void deleteAll() {
		String sql = "delete from " + getTable();
		mHelper.execSQL(sql);
	}

	/**
	 * Takes a comma-separated list: for '100', "200",300 the bound arguments are 100, 200 and 300,
	 * against TIMESTAMP in(?,?,?). A null list does nothing.
	 */
	public void delete(String time_stamp, boolean b) {
		if (time_stamp == null) return;
		String[] values = time_stamp.split(",");
		StringBuilder placeholders = new StringBuilder();
		Object[] args = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			if (i > 0) placeholders.append(",");
			placeholders.append("?");
			args[i] = unquote(values[i].trim());
		}
		String sql = "delete from " + getTable()
				+ " where TIMESTAMP in"
				+ "(" + placeholders + ")";
		mHelper.execSQL(sql, args);
	}

	/**
	 * Strips one pair of matching single or double quotes. 'a" keeps both ends because the quotes
	 * differ, and a one-character value is returned unchanged.
	 */
	private static String unquote(String value) {
		if (value.length() >= 2) {
			char first = value.charAt(0);
			char last = value.charAt(value.length() - 1);
			if ((first == '\'' || first == '"') && first == last) {
				return value.substring(1, value.length() - 1);
			}
		}
		return value;
	}

	@Override
	public StatisticsDataNew find(String key) {
		return null;
	}

	@Override
	public int getCount() {
		// Stays 0 if the query returns no row.
		int count = 0;
		String sql = "select count (*) from "+getTable();
		Cursor cursor = mHelper.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();

		return count;
	}

	@Override
	public String getTable() {
		return DatabaseHelper.STATISTICSNEW ;
	}

	
	@Override
	public List<StatisticsDataNew> getAllData() {
		return getData(null, null);
	}
	
	private List<StatisticsDataNew> getData(String where, String[] whereArgs) {
		// A single element holds the whole comma list, and the query keeps that order. The cursor
		// indexes 0 to 9 below follow it, and STATISTICSNEW_BEAN is not read.
		String[] columns = { "IDKEY,VERSION,TIMESTAMP,IP,LONGITUDE,LATITUDE,UUID,UA,OPENID,DATA" };
		List<StatisticsDataNew> list = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = mHelper.query(getTable(), columns, where, whereArgs, null, null, null);
			// 循环取出游标所指向的每条记录
			while (cursor.moveToNext()) {
				String idKey = cursor.getString(0);
				String version = cursor.getString(1);
				String timestamp = cursor.getString(2);
				String ip = cursor.getString(3);
				String longitude = cursor.getString(4);
				String latitude = cursor.getString(5);
				String uuid = cursor.getString(6);
				String ua = cursor.getString(7);
				String open_id = cursor.getString(8);
				String data = cursor.getString(9);

				StatisticsDataNew submitData = new StatisticsDataNew(idKey, version, timestamp, ip, longitude, latitude, uuid, ua, open_id, data);
				list.add(submitData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

}
