/*
 * Owns one SQLite database whose name, version, log tag and create statements come from a
 * subclass. init opens it lazily through the inner SQLiteOpenHelper and stores the writable handle
 * in mDb, so callers must run init before touching mDb. A new file gets the create batch, and a
 * version bump applies the column migrations and usually reruns that batch. Each batch runs in one
 * transaction, and errors are logged rather than thrown.
 */
package app.lorvoza.com.saas.lib_base.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库创建，打开，升级辅助类
 */
@SuppressLint("NewApi")
public abstract class AbstractDatabaseHelper {

    /**
     * Writable database from the open helper; it stays null until init succeeds.
     */
    public SQLiteDatabase mDb = null;

    protected CreateDBHelper mDbHelper = null;

    /**
     * @return 数据库创建语句
     */
    protected abstract String[] createDBTables();
    /**
     * @return 数据库删表语句
     */
    protected abstract String[] dropDBTables();

    protected abstract String getMyDatabaseName();

    protected abstract String getTag();

    /**
     * This class is inner, not static, so its constructor and callbacks can reach the subclass's
     * name, version, tag and statements.
     */
    class CreateDBHelper extends SQLiteOpenHelper {



        public CreateDBHelper(Context paramContext) {
            // A null cursor factory gives the default SQLite cursors.
            super(paramContext, getMyDatabaseName(), null, getDatabaseVersion());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper calls this only when the database file is new.
            executeBatch(createDBTables(), db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(getTag(), "Upgrading database '" + getMyDatabaseName() + "' from version " + oldVersion + " to " + newVersion);
            // The steps 1 to 2 and 2 to 3 have explicit migrations, applied for every jump that spans them.
            if(oldVersion < 2 && newVersion >= 2){
                //版本升级
                executeBatch(new String[]{"ALTER TABLE STATISTICS ADD PORTALUSERID VARCHAR(100) DEFAULT -1"}, db);
            }
            if(oldVersion < 3 && newVersion >= 3){
                executeBatch(new String[]{"ALTER TABLE "+ DatabaseHelper.STATISTICSNEW+" ADD OPENID VARCHAR(100) DEFAULT -1"}, db);
            }
            // Every other jump, such as 3 to 4 or 1 to 3, also reruns the create batch, while the
            // jumps 1 to 2 and 2 to 3 rely on their ALTER alone. From 2 to 4, OPENID is added and
            // then any missing tables are created.
            if(!(oldVersion == 1 && newVersion == 2) && !(oldVersion == 2 && newVersion == 3)){
                onCreate(db);
            }
        }

        private void executeBatch(String[] sqls, SQLiteDatabase db) {
            if (sqls == null) return;
            // All statements share one transaction. If any statement throws, the rest are skipped,
            // nothing is marked successful, endTransaction rolls the batch back, and the error is
            // only logged.
            db.beginTransaction();
            try {
                for (String sql:sqls) {
                    db.execSQL(sql);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.d(getTag(), e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 打开数据库
     */
    private synchronized void open(Context context) {
        // The method is synchronized and rechecks the helper, so concurrent init calls build only
        // one helper.
        if(!(mDbHelper!=null)){
            try {
                mDbHelper = new CreateDBHelper(context);
                mDb = mDbHelper.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void init(Context context) {
            if(!(context!=null)){
                throw new RuntimeException("ctx is null");
            }
            if(!(mDbHelper!=null)){
                open(context);
            }
    }

    public void close() {
        try {
            // Closes the database before its helper; failures are printed, not thrown.
            if(mDb!=null && mDb.isOpen()){
                mDb.close();
            }
            if(mDbHelper!=null){
                mDbHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract int getDatabaseVersion();
}
