/*
 * Callback with two hooks, one run on cancel and one on confirm.
 */
package app.lorvoza.com.saas.module_contact.listener;

public interface StateCallBack  {
    //注册实现接口的事件
    void onCancel();
    void onSure();
}
