/*
 * Drives three requests for the app page: open login, feedback schema and app token. Each one
 * subscribes an ApiObserver built with an empty bean of the expected type, adds the subscription
 * to mRxManager, and forwards the result in _onNext to its own view callback. The boolean passed
 * to ApiObserver comes from the caller for login and token, and is fixed to false for the feedback
 * schema.
 */
package app.lorvoza.com.saas.module_lightapp.presenter;

import app.lorvoza.com.saas.lib_base.entity.AppTokenBean;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.FeedBackSchemaBean;
import app.lorvoza.com.saas.module_lightapp.WebViewJavascriptBridge;

import unnamed.ApiObserver;
import unnamed.AppTokenContract;

public class AppPagePresenter extends AppTokenContract.AppTokenPresenter {

    @Override
    public void getOpenLoginBean(String clientId, String phoneNumber, boolean loading, final WebViewJavascriptBridge.JsCallback jsCallback) {
        mRxManager.add(mModel.getOpenLoginBean(clientId, phoneNumber)
                .subscribe((new ApiObserver<AppTokenBean>(mContext, new AppTokenBean(), loading) {
                    @Override
                    public void _onNext(BaseBean result) {
                        mView.onOpenLoginSuccess(result,jsCallback);
                    }
                })));
    }

    @Override
    public void getFeedBackSchema(String sign) {
        mRxManager.add(mModel.getFeedBackSchema(sign)
                .subscribe(new ApiObserver<FeedBackSchemaBean>(mContext, new FeedBackSchemaBean(), false) {
                    @Override
                    public void _onNext(BaseBean result) {
                        mView.onFeedBackSchemaSuccess(result);
                    }
                }));
    }

    @Override
    public void getAppToken(String clientId, String appId, boolean isLoading) {
        mRxManager.add(mModel.getAppTokenBean(clientId, appId)
                .subscribe((new ApiObserver<AppTokenBean>(mContext, new AppTokenBean(), isLoading) {
                    @Override
                    public void _onNext(BaseBean result) {
                        mView.onAppTokenSuccess(result);
                    }
                })));
    }
}
