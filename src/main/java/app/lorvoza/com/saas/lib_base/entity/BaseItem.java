package app.lorvoza.com.saas.lib_base.entity;

/**
 * 基本数据单元
 */
public class BaseItem {

}
