/*
 * Calls ApiManager.getIsInviteesDealed for an invitation id and passes the bean result to the
 * caller's observer.
 */
package app.lorvoza.com.saas.module_contact.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_contact.entity.InviteDoneBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BeanSubscriber;
import unnamed.InjectableRequest;
import unnamed.BeanResultObserver;

public class GetIsInviteesDealed implements InjectableRequest {
    private static volatile GetIsInviteesDealed singleton;
    private GetIsInviteesDealed(){}

    /**
     * Set by createRequest on the shared instance and read only when inject runs.
     */
    String inviteId;

    /**
     * Builds the instance at most once, then stores the id on every call. For example,
     * createRequest("a") followed by createRequest("b") returns the same object holding "b".
     */
    public static GetIsInviteesDealed createRequest(String inviteId){
        if(singleton == null){
            synchronized (GetIsInviteesDealed.class){
                if(singleton == null){
                    singleton = new GetIsInviteesDealed();
                }
            }
        }
        singleton.inviteId = inviteId;
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        return ApiManager.getInstance().getIsInviteesDealed(inviteId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BeanSubscriber(new InviteDoneBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }
                });
    }
}
