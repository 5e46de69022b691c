/*
 * Subscribes to the model's mapping request and passes each response to the view's onMapping; the
 * subscription is added to mRxManager, and responses are handled by an ApiObserver typed to
 * UserMappingBean.
 */
package app.lorvoza.com.saas.module_company.usermapping;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import unnamed.ApiObserver;

public class UserMappingPresenter extends UserMappingContract.Presenter {

    @Override
    public void mapping(String sign, String userId, String validationToken) {
        mRxManager.add(mModel
                .mapping(sign, userId, validationToken)
                .subscribe(new ApiObserver<UserMappingBean>(mContext, new UserMappingBean(), true) {
                    @Override
                    public void _onNext(BaseBean response) {
                        mView.onMapping(response);
                    }
                }));
    }
}
