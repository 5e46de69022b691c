/*
 * Declares model, view and presenter types for light-app token, open login and feedback schema
 * requests. Each model call returns an Observable of raw JsonObject and has a matching view
 * callback that takes a BaseBean. The presenter's token and open-login calls add an isRefresh flag
 * that the model calls do not take, and the JsCallback given to the presenter's getOpenLoginBean
 * has a matching parameter in onOpenLoginSuccess.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.model.BaseModel;
import app.lorvoza.com.saas.module_lightapp.WebViewJavascriptBridge.JsCallback;

import com.google.gson.JsonObject;

import rx.Observable;

/**
 * 获取轻应用token 协议
 */
public class AppTokenContract {
    public interface AppTokenModel extends BaseModel {
        Observable<JsonObject> getAppTokenBean(String appId, String scheme);

        Observable<JsonObject> getOpenLoginBean(String orgId, String scheme);

        Observable<JsonObject> getFeedBackSchema(String orgId);
    }

    public interface AppTokenView {//更新view的方法
        void onAppTokenSuccess(BaseBean baseBean);

        void onOpenLoginSuccess(BaseBean baseBean, JsCallback jsCallback);

        void onFeedBackSchemaSuccess(BaseBean baseBean);
    }

    public static abstract class AppTokenPresenter extends AbstractPresenter<AppTokenView, AppTokenModel> {
        public abstract void getAppToken(String appId, String scheme, boolean isRefresh);

        public abstract void getOpenLoginBean(String orgId, String scheme, boolean isRefresh, JsCallback jsCallback);

        public abstract void getFeedBackSchema(String orgId);
    }
}
