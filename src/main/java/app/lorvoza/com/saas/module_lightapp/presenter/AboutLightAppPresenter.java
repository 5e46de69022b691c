/*
 * Requests the about-page data through the model and hands the parsed result to the view's
 * returnAboutInfo. The subscription is added to mRxManager, and the ApiObserver gets a
 * LightAppAboutInfoBean template and true for the flag that AppPagePresenter fills from its
 * loading parameters.
 */
package app.lorvoza.com.saas.module_lightapp.presenter;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_lightapp.entity.LightAppAboutInfoBean;

import unnamed.AboutInfoContract;
import unnamed.ApiObserver;

/**
 * @description: 关于页面
 */

public class AboutLightAppPresenter extends AboutInfoContract.AboutInfoPresenter {

    @Override
    public void getAboutInfo(String clientID, String appID, String userID) {
        mRxManager.add(mModel.getAboutInfo(clientID, appID, userID)
                .subscribe((new ApiObserver<LightAppAboutInfoBean>(mContext, new LightAppAboutInfoBean(), true) {
                    @Override
                    public void _onNext(BaseBean result) {
                        mView.returnAboutInfo(result);
                    }
                })));
    }
}
