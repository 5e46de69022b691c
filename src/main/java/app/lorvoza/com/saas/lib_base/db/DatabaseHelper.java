/*
 * Process-wide singleton that binds AbstractDatabaseHelper to this app's database file at version
 * 4. It has four tables: two statistics log tables and two light-app token tables, normal and
 * debug, which share one column layout. Every public access method first calls init with the
 * stored context, so the database opens lazily on first use. Write methods print and swallow SQL
 * errors and return false or nothing, while rawQuery and query hand the cursor straight to the
 * caller.
 */
package app.lorvoza.com.saas.lib_base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import unnamed.AppConfig;

/**
 * 应用程序运行信息，数据库保存信息
 */
public class DatabaseHelper extends AbstractDatabaseHelper {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DatabaseHelper instance = null;
    private Context context;
    private String databaseName;
    private String tag;
    /**
     * Passed to SQLiteOpenHelper. On an existing file with a lower version, onUpgrade runs; going
     * from 3 to 4 takes the create-batch rerun, since only 1 to 2 and 2 to 3 are excluded from it.
     */
    private int databaseVersion = 4;

    private static final String pre = "ushu_";

    private DatabaseHelper(Context context) {
        super();
        this.context = context;
        // With an app name of demo, the file is ushu_demo.db and the log tag is
        // ushu_demo_database.
        databaseName = pre+ AppConfig.getAppName()+".db";
        tag = pre+ AppConfig.getAppName()+"_database";
    }

    @Override
    protected int getDatabaseVersion() {
        return databaseVersion;
    }

    @Override
    protected String[] createDBTables() {
        String createSql = "CREATE TABLE IF NOT EXISTS STATISTICS_LIGHTAPP_LOG(ID INTEGER PRIMARY KEY AUTOINCREMENT,IDKEY VARCHAR(100),VERSION VARCHAR(100),TIMESTAMP VARCHAR(100),IP VARCHAR(300),LONGITUDE VARCHAR(100),LATITUDE VARCHAR(100),UUID VARCHAR(100),UA VARCHAR(100),OPENID VARCHAR(100),DATA BLOB,STATISTICSNEW_BEAN BLOB)";
        String statictis = "CREATE TABLE IF NOT EXISTS STATISTICSNEW(ID INTEGER PRIMARY KEY AUTOINCREMENT,IDKEY VARCHAR(100),VERSION VARCHAR(100),TIMESTAMP VARCHAR(100),IP VARCHAR(300),LONGITUDE VARCHAR(100),LATITUDE VARCHAR(100),UUID VARCHAR(100),UA VARCHAR(100),OPENID VARCHAR(100),DATA BLOB,STATISTICSNEW_BEAN BLOB)";
        // Both token tables use the same KEY_ column names and types, so a row built with these
        // constants fits either table.
        String lightapp_tokeninfo = "CREATE TABLE IF NOT EXISTS NORMAL_LIGHTAPP_TOKENINFO(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                +KEY_OPEN_ID+" VARCHAR(300),"
                +KEY_ACCESS_TOKEN+" VARCHAR(300),"
                +KEY_EXPIRES_IN+" VARCHAR(300),"
                +KEY_APP_ID+" VARCHAR(100),"
                +KEY_AVATAR+" VARCHAR(300),"
                +KEY_NAME+" VARCHAR(100),"
                +KEY_SCHEME+" VARCHAR(300),"
                +KEY_SAVE_TIME+" VARCHAR(100),"
                +KEY_H5_URL+" VARCHAR(300),"
                +KEY_MANIFEST+" VARCHAR(300),"
                +KEY_RUN_TYPE+" INTEGER,"
                +KEY_APP_MANIFEST_JSON+" VARCHAR(500),"
                +KEY_LIGHTAPP_INFO_BEAN+" BLOB)";

        String delightapp_tokeninfo = "CREATE TABLE IF NOT EXISTS DEBUG_LIGHTAPP_TOKENINFO(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                +KEY_OPEN_ID+" VARCHAR(300),"
                +KEY_ACCESS_TOKEN+" VARCHAR(300),"
                +KEY_EXPIRES_IN+" VARCHAR(300),"
                +KEY_APP_ID+" VARCHAR(100),"
                +KEY_AVATAR+" VARCHAR(300),"
                +KEY_NAME+" VARCHAR(100),"
                +KEY_SCHEME+" VARCHAR(300),"
                +KEY_SAVE_TIME+" VARCHAR(100),"
                +KEY_H5_URL+" VARCHAR(300),"
                +KEY_MANIFEST+" VARCHAR(300),"
                +KEY_RUN_TYPE+" INTEGER,"
                +KEY_APP_MANIFEST_JSON+" VARCHAR(500),"
                +KEY_LIGHTAPP_INFO_BEAN+" BLOB)";

        // Every statement uses IF NOT EXISTS, so rerunning this batch from onUpgrade keeps
        // existing tables and their rows and adds only the missing ones.
        return new String[]{createSql, statictis, lightapp_tokeninfo, delightapp_tokeninfo};
    }

    public static final String STATISTICS_LIGHTAPP_LOG = "STATISTICS_LIGHTAPP_LOG";
    public static final String STATISTICSNEW = "STATISTICSNEW";

    /* 小程序信息表 */
    public static final String TABLE_DEBUG_LIGHTAPP_TOKENINFO = "DEBUG_LIGHTAPP_TOKENINFO";
    public static final String TABLE_NORMAL_LIGHTAPP_TOKENINFO = "NORMAL_LIGHTAPP_TOKENINFO";
    /**
     * These column-name fields are static but not final; createDBTables reads them at the moment
     * the tables are built.
     */
    public static  String KEY_OPEN_ID = "OPEN_ID";
    public static  String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static  String KEY_EXPIRES_IN = "EXPIRES_IN";
    public static  String KEY_APP_ID = "APP_ID";
    public static  String KEY_AVATAR = "AVATAR";
    public static  String KEY_NAME = "NAME";
    public static  String KEY_SCHEME = "SCHEME";
    public static  String KEY_SAVE_TIME = "SAVE_TIME";
    public static  String KEY_H5_URL = "H5_URL";
    public static  String KEY_MANIFEST = "MANIFEST";
    public static  String KEY_RUN_TYPE = "RUN_TYPE";
    public static  String KEY_APP_MANIFEST_JSON = "APP_MANIFEST_JSON";
    public static  String KEY_LIGHTAPP_INFO_BEAN = "LIGHTAPP_INFO_BEAN";

    @Override
    protected String[] dropDBTables() {
        return new String[]{
                "DROP TABLE IF EXISTS "+STATISTICS_LIGHTAPP_LOG
                ,"DROP TABLE IF EXISTS "+STATISTICSNEW
                ,"DROP TABLE IF EXISTS "+TABLE_NORMAL_LIGHTAPP_TOKENINFO
                ,"DROP TABLE IF EXISTS "+TABLE_DEBUG_LIGHTAPP_TOKENINFO
        };
    }

    @Override
    protected String getMyDatabaseName() {
        return databaseName;
    }

    @Override
    protected String getTag() {
        return tag;
    }

    private static synchronized void initSyn(Context context) {
        instance = new DatabaseHelper(context);
    }


    public static DatabaseHelper getInstance(Context context) {
        // The context passed on the first call is kept for every later init; later calls ignore
        // their argument.
        if (!(instance != null)) {
            initSyn(context);
        }
        return instance;
    }

    public boolean execSQL(String sql, Object[] objects){
        // Opens the database on demand. It returns false when the database could not be opened or
        // the statement throws, and true only after a successful execSQL.
        init(context);
        if(!(mDb != null)){
            return false;
        }
        try {
            mDb.execSQL(sql, objects);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void execSQL(String[] sqls, Object[][] objects) {
        if (sqls == null) return;
        if (sqls.length == 0) return;
        init(context);
        if (!(mDb != null)) return;
        // Each statement is bound to the objects entry at the same index, so objects needs at
        // least sqls.length entries. The statements share no transaction, and a failing one is
        // printed and skipped while the earlier ones stay applied.
        for (int i = 0; i < sqls.length; ++i) {
            try {
                mDb.execSQL(sqls[i], objects[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void execSQL(String sql) {
        // Runs one statement without bind arguments; errors are only printed, so callers get no
        // sign of failure.
        init(context);
        if (!(mDb != null)) return;
        try {
            mDb.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update(String table, ContentValues values, String where,
                       String[] answer) {
        init(context);
        if (!(mDb != null)) return;
        try {
            // The affected-row count returned by update is dropped.
            mDb.update(table, values, where, answer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        init(context);
        // mDb is used here without the null check the write methods make; the caller owns the
        // returned cursor and must close it.
        Cursor cursor = mDb.rawQuery(sql, selectionArgs);
        return cursor;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
        init(context);
        // Same cursor ownership as rawQuery; the table, columns, selection and grouping go
        // straight to SQLiteDatabase.query.
        return mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

}
