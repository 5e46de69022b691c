/*
 * Loads the light-app homepage through the model, parses it with a WorkBenchBean template and
 * passes the result to the view's onHomepageLoaded. The subscription goes into mRxManager, as in
 * the other presenters, and passes true as the observer flag.
 */
package app.lorvoza.com.saas.module_lightapp.presenter;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_lightapp.entity.WorkBenchBean;

import unnamed.ApiObserver;
import unnamed.LightAppHomeContract;

public class WorkBenchPresenter extends LightAppHomeContract.HomepagePresenter {
    @Override
    public void getLightAppHomepage(boolean refresh) {
        mRxManager.add(mModel.getLightAppHomepage()
                .subscribe((new ApiObserver<WorkBenchBean>(mContext, new WorkBenchBean(), true) {
                    @Override
                    public void _onNext(BaseBean result) {
                        mView.onHomepageLoaded(result);
                    }
                })));
    }
}
