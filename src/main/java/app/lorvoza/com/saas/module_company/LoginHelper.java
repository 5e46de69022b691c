/*
 * Logs the user into a company portal in two stages. First it sends a server login request for the
 * given portal. Then it logs into IM with the accid and token that the response carries. Only when
 * both succeed does it store the company, token, IM account and user details through SpUtils and
 * StorageUtils, send the app home, mark IM as logged in on the application and report success to
 * the caller's callback. A missing IM credential or an IM login failure goes to the callback's
 * fail instead.
 */
package app.lorvoza.com.saas.module_company;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.jsbean.StorageUserInfoItem;
import app.lorvoza.com.saas.module_company.chosecompany.CompanyLoginBean;
import app.lorvoza.com.saas.module_company.chosecompany.CompanyLoginResult;

import unnamed.ActivityExitHelper;
import unnamed.ApiManager;
import unnamed.ApiObserver;
import unnamed.LightAppChatHelper;
import unnamed.SpUtils;
import unnamed.StorageUtils;

public class LoginHelper {

    /**
     * Handed to ApiObserver on each login. It stays null when the no-argument constructor is used.
     */
    private Context mContext;

    public LoginHelper() {

    }


    public LoginHelper(Context context) {
        mContext = context;
    }


    /**
     * Starts the login and returns at once. The callback methods fire later, from the observer and
     * IM callbacks. portal selects the company to log into, and showdialog is passed on to
     * ApiObserver.
     */
    public void loginCompany(final String portal, final boolean showdialog, final LoginHelperCallback loginHelperCallback) {

        // The request is subscribed from the AsyncTask's background body, and doInBackground
        // returns null right after subscribing. The task finishing therefore says nothing about
        // the login outcome.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // A fresh CompanyLoginBean tells ApiObserver which result type to parse, and
                // _onNext receives the parsed BaseBean.
                ApiManager.getInstance().loginCompany(portal).subscribe(new ApiObserver<CompanyLoginBean>(mContext, new CompanyLoginBean(), showdialog) {

                    @Override
                    public void _onNext(BaseBean data) {

                        final CompanyLoginBean companyLoginBean = (CompanyLoginBean) data;

                        // Checks each link of the chain result, im, accid and token, so the IM
                        // login below never gets a null or empty credential. For example, a
                        // response with an empty im token ends here in fail.
                        if (companyLoginBean == null || companyLoginBean.getResult() == null || companyLoginBean.getResult().getIm() == null
                                || TextUtils.isEmpty(companyLoginBean.getResult().getIm().getAccid()) ||
                                TextUtils.isEmpty(companyLoginBean.getResult().getIm().getToken())) {
                            loginHelperCallback.fail();
                            return;
                        }

                        // Nothing is stored until this IM login succeeds. It uses the same accid
                        // and token that saveCompanyAccountToken stores later.
                        LightAppChatHelper.loginIm(companyLoginBean.getResult().getIm().getAccid(),
                                companyLoginBean.getResult().getIm().getToken(),
                                new LightAppChatHelper.LoginCallback() {
                                    @Override
                                    public void fail() {
                                        loginHelperCallback.fail();
                                    }

                                    @Override
                                    public void success() {

                                        // All storage writes below finish on this callback before
                                        // goHome and the success callback run.
                                        if (companyLoginBean.getResult() != null) {
                                            SpUtils.setCurrentCompanyName(companyLoginBean.getResult().getCompany().getName());
                                            SpUtils.setCurrentCompanyOpenId(companyLoginBean.getResult().getUser().getOpen_id());
                                            SpUtils.setCurrentCompanyPortal(companyLoginBean.getResult().getCompany().getPortal());
                                            // Portal header values are saved only when both config
                                            // and its portal_header exist. Otherwise any values
                                            // stored earlier are left unchanged.
                                            if (companyLoginBean.getResult().getConfig() != null && companyLoginBean.getResult().getConfig().getPortal_header() != null) {

                                                SpUtils.setCompanyPortalHeaderPortal(companyLoginBean.getResult().getConfig().getPortal_header().getPortal());
                                                SpUtils.setCompanyPortalHeaderHost(companyLoginBean.getResult().getConfig().getPortal_header().getHost());
                                            }

                                            // Saves the access and refresh tokens with their
                                            // expiry values when the response carries a token
                                            // object.
                                            if (companyLoginBean.getResult().getToken() != null) {
                                                SpUtils.saveCompanyTokens(companyLoginBean.getResult().getToken().getAccess_token(),
                                                        companyLoginBean.getResult().getToken().getRefresh_token(),
                                                        companyLoginBean.getResult().getToken().getExpire_in(), companyLoginBean.getResult().getToken().getRefresh_expire_in());
                                            }

                                            if (companyLoginBean.getResult().getCompany() != null) {
                                                SpUtils.saveCompanyInfo(companyLoginBean.getResult().getCompany().getAvatar(), companyLoginBean.getResult().getCompany().getName());
                                            }


                                            if (companyLoginBean.getResult() != null && companyLoginBean.getResult().getToken() != null) {
                                                SpUtils.saveCompanyTokens(companyLoginBean.getResult().getToken().getAccess_token(),
                                                        companyLoginBean.getResult().getToken().getRefresh_token(),
                                                        companyLoginBean.getResult().getToken().getExpire_in(), companyLoginBean.getResult().getToken().getRefresh_expire_in());
                                            }

                                            // Stores the IM accid and token that the guard in
                                            // _onNext already found non-empty.
                                            SpUtils.saveCompanyAccountToken(companyLoginBean.getResult().getIm().getAccid(), companyLoginBean.getResult().getIm().getToken());

                                            // Copies the user's fields into a StorageUserInfoItem
                                            // for StorageUtils. This is skipped when user is null.
                                            if (companyLoginBean.getResult().getUser() != null) {
                                                CompanyLoginResult.User user = companyLoginBean.getResult().getUser();
                                                StorageUserInfoItem storageUserInfoItem = new StorageUserInfoItem();
                                                storageUserInfoItem.setArea(user.getArea());
                                                storageUserInfoItem.setEmail(user.getEmail());
                                                storageUserInfoItem.setName_cn(user.getName_cn());
                                                storageUserInfoItem.setOpen_id(user.getOpen_id());
                                                storageUserInfoItem.setTel(user.getTel());
                                                storageUserInfoItem.setTitle(user.getTitle());
                                                storageUserInfoItem.setAvatar(user.getAvatar());
                                                StorageUtils.saveUserInfo(storageUserInfoItem);
                                            }
                                        }

                                        // goHome, the imHasLogin flag and the success callback run
                                        // after every IM login success.
                                        ActivityExitHelper.goHome();
                                        BaseApplication.getInstance().imHasLogin = true;
                                        loginHelperCallback.success();
                                    }
                                });
                    }
                });
                return null;
            }
        }.execute();
    }

    /**
     * Receives the outcome of loginCompany. fail covers both missing IM credentials in the
     * response and an IM login failure.
     */
    public interface LoginHelperCallback {
        void success();

        void fail();
    }

}
