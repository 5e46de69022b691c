/*
 * Loads the invitee list for an invitation id and hands the bean result to the observer.
 * createRequest stores the id on the single shared instance and returns it. inject builds the
 * ApiManager call from that stored id.
 */
package app.lorvoza.com.saas.module_contact.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_contact.entity.InviteForOwerBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BeanSubscriber;
import unnamed.InjectableRequest;
import unnamed.BeanResultObserver;

public class GetInviteesList implements InjectableRequest {
    private static volatile GetInviteesList singleton;
    private GetInviteesList(){}

    String inviteId;

    public static GetInviteesList createRequest(String inviteId){
        if(singleton == null){
            synchronized (GetInviteesList.class){
                if(singleton == null){
                    singleton = new GetInviteesList();
                }
            }
        }
        // Overwrites any id left from a previous request, so the id sent is whichever was stored
        // last before inject runs.
        singleton.inviteId = inviteId;
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        return ApiManager.getInstance().getInviteesList(inviteId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BeanSubscriber(new InviteForOwerBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }
                });
    }
}
