/*
 * Asks ApiManager to create a QR code for a team id and forwards the bean result to the caller's
 * observer. The team id is held on the single shared instance that createRequest builds lazily,
 * and inject reads it.
 */
package app.lorvoza.com.saas.module_contact.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import com.netease.nim.demo.team.bean.QrcodeScanBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BeanSubscriber;
import unnamed.InjectableRequest;
import unnamed.BeanResultObserver;

/**
 * 创建群二维码
 */

public class PostCreateQrcode implements InjectableRequest {
    private static volatile PostCreateQrcode singleton;
    private PostCreateQrcode(){}

    /**
     * Private, so createRequest is the only way to set it, and each call replaces the previous
     * value.
     */
    private String teamId;

    public static PostCreateQrcode createRequest(String teamId){
        if(singleton == null){
            synchronized (PostCreateQrcode.class){
                if(singleton == null){
                    singleton = new PostCreateQrcode();
                }
            }
        }
        singleton.teamId = teamId;
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        // Forwarding happens only in _onNext; every other subscriber event is left to
        // BeanSubscriber.
        return ApiManager.getInstance().createQrcode(teamId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BeanSubscriber(new QrcodeScanBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }
                });
    }
}
