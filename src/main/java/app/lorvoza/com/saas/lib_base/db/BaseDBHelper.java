/*
 * Generic per-table data-access contract: subclasses implement save, update, delete, find, count
 * and listing for the one table named by getTable.
 */
package app.lorvoza.com.saas.lib_base.db;

import android.content.Context;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

import java.util.List;

public abstract class BaseDBHelper<T> {

    /**
     * Returns BaseApplication's app context, which StatisticsDBHelper passes to
     * DatabaseHelper.getInstance.
     */
    protected Context getContext(){
        return BaseApplication.getAppContext();
    }
    /**
     * 保存数据
     * @param data
     */
    public abstract boolean save(T data);

    /**
     * 更新数据
     * @param data
     */
    public abstract void update(T data);

    /**
     * 根据不同的值进行删除
     * @param key
     */
    public abstract void delete(String key);

    /**
     * 删除所有数据
     */
    public abstract void deleteAll();

    /**
     * 根据不同的值进行查询
     * @param key
     */
    public abstract T find(String key);

    /**
     * @return 总共条数
     */
    public abstract int getCount();

    public abstract String getTable();

    public abstract List<T> getAllData();

}
