/*
 * Sends an avatar value to ApiManager.saveAvatar and forwards the reply to the caller's observer.
 * No specific response type is used: a plain BaseBean is handed to BeanSubscriber. createRequest
 * keeps the avatar on the single shared instance until inject reads it.
 */
package app.lorvoza.com.saas.module_contact.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BeanSubscriber;
import unnamed.InjectableRequest;
import unnamed.BeanResultObserver;

public class PostSaveAvatar implements InjectableRequest{
    private static volatile PostSaveAvatar singleton;
    private PostSaveAvatar(){}

    String avatar;

    public static PostSaveAvatar createRequest(String avatar){
        if(singleton == null){
            synchronized (PostSaveAvatar.class){
                if(singleton == null){
                    singleton = new PostSaveAvatar();
                }
            }
        }
        // Set on every call, replacing the avatar stored by any earlier request.
        singleton.avatar = avatar;
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        return ApiManager.getInstance().saveAvatar(avatar)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BeanSubscriber(new BaseBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }
                });
    }
}
