/*
 * Loads the scene list and sets the current scene, subscribing each model Observable with an
 * ApiObserver and adding the subscription to mRxManager. Results go to the view's onGetSceneList
 * and onSetCurrentScene, and both requests pass true as the observer's flag.
 */
package app.lorvoza.com.saas.module_lightapp.presenter;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_lightapp.entity.MySceneBean;

import unnamed.ApiObserver;
import unnamed.SceneContract;

public class MyScenePresenter extends SceneContract.SceneListPresenter {
    @Override
    public void getSceneList() {
        mRxManager.add(mModel.getSceneList()
                .subscribe((new ApiObserver<MySceneBean>(mContext, new MySceneBean(), true) {
                    @Override
                    public void _onNext(BaseBean result) {
                        mView.onGetSceneList(result);
                    }
                })));
    }

    @Override
    public void setCurrentScene(String appId) {
        mRxManager.add(mModel.setCurrentScene(appId)
                .subscribe((new ApiObserver<BaseBean>(mContext, new BaseBean(), true) {
                    @Override
                    public void _onNext(BaseBean result) {
                        mView.onSetCurrentScene(result);
                    }
                })));
    }
}
