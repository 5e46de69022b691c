/*
 * Keeps light-app token results in the DEBUG_LIGHTAPP_TOKENINFO table of the shared
 * DatabaseHelper, looking rows up and updating them by the current company open id together with
 * the app scheme. insertToken first calls queryByScheme. A hit sends the object to updateToken; a
 * miss serialises it with JsonUtil.toJson2 and inserts it as thirteen columns, the last being the
 * whole JSON. queryByScheme reads back only that JSON column and parses it, so that column alone
 * carries the full object back out. Callers reach all of this through the getInstance singleton,
 * whose save and update overrides cast and forward.
 */
package unnamed;

import static app.lorvoza.com.saas.lib_base.db.DatabaseHelper.*;

import android.content.ContentValues;
import android.database.Cursor;

import app.lorvoza.com.saas.lib_base.db.BaseDBHelper;
import app.lorvoza.com.saas.lib_base.db.DatabaseHelper;
import app.lorvoza.com.saas.lib_base.entity.AppTokenResult;

import java.util.List;

public class DebugLightAppTokenDBHelper extends BaseDBHelper {

    @Override
    public Object find(String s) {
        return findInMemory(s);
    }

    /**
     * Casts to AppTokenResult, so any other type throws ClassCastException. The result is
     * insertToken's, which is false after updating an existing row as well as on failure.
     */
    @Override
    public boolean save(Object o) {
        return insertToken((AppTokenResult) o);
    }

    @Override
    public void delete(String s) {

    }

    /**
     * Same cast as save; forwards to updateToken, which changes only an existing row for the
     * current open id and scheme and never inserts one.
     */
    @Override
    public void update(Object o) {
        updateToken((AppTokenResult) o);
    }

    @Override
    public List<AppTokenResult> getAllData() {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    /**
     * Table name that every insert, update, delete and query below builds on.
     */
    @Override
    public String getTable() {
        return "DEBUG_LIGHTAPP_TOKENINFO";
    }
    /**
     * Obtained once in the private constructor and shared by every call on the singleton.
     */
    private DatabaseHelper dbHelper;

    private static DebugLightAppTokenDBHelper instance = null;

    private DebugLightAppTokenDBHelper() {
        dbHelper = DatabaseHelper.getInstance(getContext());
    }

    /**
     * Lazily builds the single instance; the inner null check under the class lock stops two
     * threads that both saw null from each constructing one.
     */
    public static DebugLightAppTokenDBHelper getInstance() {
        if (instance == null) {
            synchronized (DebugLightAppTokenDBHelper.class) {
                if (instance == null) {
                    instance = new DebugLightAppTokenDBHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when a new row was inserted and execSQL reported success. A null argument,
     * an existing row for the scheme, or a serialisation that throws or yields an empty string all
     * give false. getApp_info() is dereferenced before any check, so it must be non-null; the
     * insert path also needs getToken_info() and getRun_info().
     */
    public boolean insertToken(AppTokenResult appTokenResult) {
        if (appTokenResult != null) {
            //判断是否已经保存过，已经存在则更新信息
            AppTokenResult stored = queryByScheme(appTokenResult.getApp_info().getScheme());
            if (stored != null) {
                //如果之前保存过，则更新tokeninfo
                updateToken(appTokenResult);
            } else {
                //没有从DB中查到，则保存到DB中
                String appTokenInfo = null;
                // A throwing serialiser is only printed, leaving appTokenInfo null, which then
                // reaches the empty check below.
                try {
                    appTokenInfo = JsonUtil.toJson2(appTokenResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (StringUtil.isEmpty(appTokenInfo))
                    return false;
                // The column list, the placeholders and args pair up by position: thirteen of
                // each. Adding a column means adding it here, one more '?', and its value at the
                // same position in args.
                StringBuilder sql_insert = new StringBuilder();
                sql_insert.append("insert into ")
                        .append(getTable())
                        .append(" (")
                        .append(KEY_OPEN_ID)
                        .append(",")
                        .append(KEY_ACCESS_TOKEN)
                        .append(",")
                        .append(KEY_EXPIRES_IN)
                        .append(",")
                        .append(KEY_APP_ID)
                        .append(",")
                        .append(KEY_AVATAR)
                        .append(",")
                        .append(KEY_NAME)
                        .append(",")
                        .append(KEY_SCHEME)
                        .append(",")
                        .append(KEY_SAVE_TIME)
                        .append(",")
                        .append(KEY_H5_URL)
                        .append(",")
                        .append(KEY_MANIFEST)
                        .append(",")
                        .append(KEY_RUN_TYPE)
                        .append(",")
                        .append(KEY_APP_MANIFEST_JSON)
                        .append(",")
                        .append(KEY_LIGHTAPP_INFO_BEAN)
                        .append(")")
                        .append("values(?,?,?,?,?,?,?,?,?,?,?,?,?)");
                // The open id is read from SpUtils at call time, so the row is filed under
                // whichever company is current. The JSON goes last to match
                // KEY_LIGHTAPP_INFO_BEAN.
                Object[] args = {
                        SpUtils.getCurrentCompanyOpenId(),
                        appTokenResult.getToken_info().getAccess_token(),
                        appTokenResult.getToken_info().getExpire_in(),
                        appTokenResult.getApp_info().getApp_id(),
                        appTokenResult.getApp_info().getAvatar(),
                        appTokenResult.getApp_info().getName(),
                        appTokenResult.getApp_info().getScheme(),
                        appTokenResult.getApp_info().getSaveTime(),
                        appTokenResult.getApp_info().getRun_info().getH5_url(),
                        appTokenResult.getApp_info().getRun_info().getManifest(),
                        appTokenResult.getApp_info().getRun_info().getRun_type(),
                        appTokenResult.getApp_info().getRun_info().getAppManifestJson(),
                        appTokenInfo
                };
                return dbHelper.execSQL(sql_insert.toString(), args);
            }
        }
        // Reached for a null argument and also after the update branch above has run.
        return false;
    }

    /**
     * Rewrites every column of the row matching the current open id and scheme. If no row matches,
     * nothing is written and no row is created; a null argument does nothing.
     */
    public void updateToken(AppTokenResult appTokenResult) {
        if (appTokenResult != null) {
            String appTokenInfo = null;
            // Unlike insertToken, a serialisation failure does not stop the update: appTokenInfo
            // stays null and is written into KEY_LIGHTAPP_INFO_BEAN.
            try {
                appTokenInfo = JsonUtil.toJson2(appTokenResult);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same key as queryByScheme, so the row found by the lookup in insertToken is the one
            // this update addresses.
            String whereclause = KEY_OPEN_ID
                    + " = ?" + " AND " + KEY_SCHEME + " = ?";
            String[] args = {
                    SpUtils.getCurrentCompanyOpenId(),
                    appTokenResult.getApp_info().getScheme()
            };

            // Open id and scheme are written back with the same values used in the filter, so the
            // row keeps its key.
            ContentValues values = new ContentValues();
            values.put(KEY_OPEN_ID, SpUtils.getCurrentCompanyOpenId());
            values.put(KEY_ACCESS_TOKEN, appTokenResult.getToken_info().getAccess_token());
            values.put(KEY_EXPIRES_IN, appTokenResult.getToken_info().getExpire_in());
            values.put(KEY_APP_ID, appTokenResult.getApp_info().getApp_id());
            values.put(KEY_AVATAR, appTokenResult.getApp_info().getAvatar());
            values.put(KEY_NAME, appTokenResult.getApp_info().getName());
            values.put(KEY_SCHEME, appTokenResult.getApp_info().getScheme());
            values.put(KEY_SAVE_TIME, appTokenResult.getApp_info().getSaveTime());
            values.put(KEY_H5_URL, appTokenResult.getApp_info().getRun_info().getH5_url());
            values.put(KEY_MANIFEST, appTokenResult.getApp_info().getRun_info().getManifest());
            values.put(KEY_RUN_TYPE, appTokenResult.getApp_info().getRun_info().getRun_type());
            values.put(KEY_APP_MANIFEST_JSON, appTokenResult.getApp_info().getRun_info().getAppManifestJson());
            values.put(KEY_LIGHTAPP_INFO_BEAN, appTokenInfo);

            dbHelper.update(getTable(), values, whereclause, args);
        }
    }

    /**
     * Clears the whole table, including rows of every open id, not only the current company's.
     */
    @Override
    public void deleteAll() {
        String sql = "delete from " + getTable();
        dbHelper.execSQL(sql);
    }

    public AppTokenResult findInMemory(String openId) {
        return null;
    }

    /**
     * Returns the stored object for the scheme under the current open id. It returns null when no
     * row matches, when the query throws, or when the stored text cannot be decoded or parsed, and
     * callers cannot tell these cases apart.
     */
    public AppTokenResult queryByScheme(String scheme) {
        Cursor cursor = null;
        String whereclause = KEY_OPEN_ID + " = ?" + " AND " + KEY_SCHEME + " = ?";
        String[] args = {SpUtils.getCurrentCompanyOpenId(), scheme};
        String[] columns = {
                KEY_LIGHTAPP_INFO_BEAN
        };

        try {
            cursor = dbHelper.query(getTable(), columns, whereclause, args, null, null, null);
            // moveToNext on a new cursor lands on the first row; if several rows share the key,
            // only the first is read.
            if (cursor.moveToNext()) {
                // The JSON column is read as bytes and decoded as UTF-8 before JsonUtil.fromJson2
                // parses it.
                byte[] blob = cursor.getBlob(0);
                try {
                    return JsonUtil.fromJson2(new String(blob, "utf-8"), AppTokenResult.class);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
