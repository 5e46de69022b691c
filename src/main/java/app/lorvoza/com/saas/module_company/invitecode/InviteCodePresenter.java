/*
 * Runs the two invite-code lookups. Each one subscribes an ApiObserver built with the context, a
 * new InviteBean and a true flag, keeps the subscription in mRxManager, and forwards the resulting
 * BaseBean to the matching view callback unchanged.
 */
package app.lorvoza.com.saas.module_company.invitecode;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import unnamed.ApiObserver;

public class InviteCodePresenter extends InviteCodeContract.Presenter {

    @Override
    public void getCodeCompany(String code) {
        mRxManager.add(mModel.getCodeCompany(code).subscribe(new ApiObserver<InviteBean>(mContext, new InviteBean(),
                true) {
            @Override
            public void _onNext(BaseBean bean) {
                mView.onGetCodeCompany(bean);
            }
        }));
    }

    @Override
    public void getCodeCompanyDZ(String boardCode, String portalCode) {
        // boardCode is the invite code as typed, and portalCode is the portal value that
        // InviteCodeFragment supplies for extended builds.
        mRxManager.add(mModel.getCodeCompanyDZ(boardCode,portalCode).subscribe(new ApiObserver<InviteBean>(mContext, new InviteBean(),
	        true) {
	        @Override
	        public void _onNext(BaseBean bean) {
	            mView.onGetCodeCompanyDZ(bean);
	        }
        }));
    }
}
