/*
 * Connects the company-selection screen to its model. Each method asks mModel for an Observable,
 * subscribes an ApiObserver to it and adds the subscription to mRxManager, so all requests stay
 * tracked by this presenter. Each observer gets mContext, a new empty bean of the response type
 * that call expects, and a true flag. Its _onNext passes the BaseBean it receives straight to the
 * matching mView callback without inspecting it. mModel, mView, mContext and mRxManager are
 * inherited rather than declared here, so they must be set before any of these methods runs.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import unnamed.ApiObserver;

public class ChoseCompanyPresenter extends ChoseCompanyContract.Presenter {
    @Override
    public void getCompanyList() {
        // The view receives only a BaseBean, so the joined and unjoined lists it expects come from
        // the response typed by the CompanyListBean given here.
        mRxManager.add(mModel.getCompanyList().subscribe(new ApiObserver<CompanyListBean>(mContext, new CompanyListBean(),
                true) {
            @Override
            public void _onNext(BaseBean bean) {
                mView.onGetCompanyList(bean);
            }
        }));
    }

    @Override
    public void getCompanyListDZ(String account) {
        // Same flow as getCompanyList, but the request is built from the account and the reply
        // goes to onGetCompanyListDZ instead.
        mRxManager.add(mModel.getCompanyListDZ(account).subscribe(new ApiObserver<CompanyListBean>(mContext, new CompanyListBean(),
                true) {
            @Override
            public void _onNext(BaseBean bean) {
                mView.onGetCompanyListDZ(bean);
            }
        }));
    }

    @Override
    public void exit(String token) {
        mRxManager.add(mModel.exit(token).subscribe(new ApiObserver<BaseBean>(mContext, new BaseBean(),
                true) {
            @Override
            public void _onNext(BaseBean bean) {
                mView.onExit(bean);
            }
        }));
    }

    @Override
    public void logoutCompany() {
        mRxManager.add(mModel.logoutCompany().subscribe(new ApiObserver<BaseBean>(mContext, new BaseBean(),
                true) {
            @Override
            public void _onNext(BaseBean bean) {
                mView.onLogoutCompany(bean);
            }
        }));
    }

    @Override
    public void loginCompany(String companyKey) {
        // Login expects a CompanyLoginBean response, unlike exit and logoutCompany, which only
        // need a plain BaseBean status.
        mRxManager.add(mModel.loginCompany(companyKey).subscribe(new ApiObserver<CompanyLoginBean>(mContext, new CompanyLoginBean(),
                true) {
            @Override
            public void _onNext(BaseBean bean) {
                mView.onLoginCompany(bean);
            }
        }));
    }

    @Override
    public void getInvitedData(String code) {
        mRxManager.add(mModel.getInvitedData(code).subscribe(new ApiObserver<InvitedBean>(mContext, new InvitedBean(),
                true) {
            @Override
            public void _onNext(BaseBean bean) {
                mView.onGetInvitedData(bean);
            }
        }));
    }

    @Override
    public void responseInvite(String answer) {
        mRxManager.add(mModel.responseInvite(answer).subscribe(new ApiObserver<BaseBean>(mContext, new BaseBean(),
                true) {
            @Override
            public void _onNext(BaseBean bean) {
                mView.onInvitedResponsed(bean);
            }
        }));
    }

    @Override
    public void getAdConfig(String companyKey) {
        mRxManager.add(mModel.getAdConfig(companyKey).subscribe(new ApiObserver<AdConfigBean>(mContext, new AdConfigBean(),
                true) {
            @Override
            public void _onNext(BaseBean bean) {
                mView.onGetAdConfig(bean);
            }
        }));
    }
}
