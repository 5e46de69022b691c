/*
 * Sends a group code to ApiManager.getQrcodeScanMessage and forwards the bean result to the
 * caller's observer. The code is kept on the one shared instance that createRequest returns, and
 * inject reads it when it builds the call.
 */
package app.lorvoza.com.saas.module_contact.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import com.netease.nim.demo.team.bean.QrcodeScanReqBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BeanSubscriber;
import unnamed.InjectableRequest;
import unnamed.BeanResultObserver;

public class GetQRCodeScanMessage implements InjectableRequest{
    private static volatile GetQRCodeScanMessage singleton;
    private GetQRCodeScanMessage(){}

    String groupCode;

    public static GetQRCodeScanMessage createRequest(String groupCode){
        if(singleton == null){
            synchronized (GetQRCodeScanMessage.class){
                if(singleton == null){
                    singleton = new GetQRCodeScanMessage();
                }
            }
        }
        // Assigned on every call, so it replaces the previous code even when the instance already
        // existed.
        singleton.groupCode = groupCode;
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        return ApiManager.getInstance().getQrcodeScanMessage(groupCode)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BeanSubscriber(new QrcodeScanReqBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        // Only this event is forwarded; every other subscriber event is left to
                        // BeanSubscriber.
                        callBack.onNext(bean);
                    }
                });
    }

}
