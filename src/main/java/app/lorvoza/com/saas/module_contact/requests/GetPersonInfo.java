/*
 * Fetches a person's details by open id, either on their own or within one department, and
 * forwards the result to the observer as a BeanForJsonString. Both createRequest overloads fill
 * the shared instance, and the one-argument form writes the Integer.MIN_VALUE marker into
 * departmentId. inject chooses the ApiManager endpoint from that field. Results arrive through
 * JsonStringSubscriber rather than BeanSubscriber, so no typed bean is supplied.
 */
package app.lorvoza.com.saas.module_contact.requests;

import app.lorvoza.com.saas.lib_base.entity.BeanForJsonString;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.JsonStringSubscriber;
import unnamed.InjectableRequest;
import unnamed.BeanResultObserver;

public class GetPersonInfo implements InjectableRequest {
    private static volatile GetPersonInfo singleton;
    private GetPersonInfo() {
    }

    String openId;

    int departmentId;

    /**
     * Stores both values on each call. Passing Integer.MIN_VALUE here takes the same path as the
     * one-argument overload.
     */
    public static GetPersonInfo createRequest(String openId,int departmentId) {
        if (singleton == null) {
            synchronized (GetPersonInfo.class) {
                if (singleton == null) {
                    singleton = new GetPersonInfo();
                }
            }
        }
        singleton.openId = openId;
        singleton.departmentId = departmentId;
        return singleton;
    }

    public static GetPersonInfo createRequest(String openId) {
        if (singleton == null) {
            synchronized (GetPersonInfo.class) {
                if (singleton == null) {
                    singleton = new GetPersonInfo();
                }
            }
        }
        singleton.openId = openId;
        // Integer.MIN_VALUE marks a lookup without a department
        singleton.departmentId = Integer.MIN_VALUE;
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        // For example, createRequest("u1") leaves departmentId at the marker and takes this
        // branch, while createRequest("u1", 12) goes to the department lookup with 12.
        if (departmentId == Integer.MIN_VALUE) {
            return ApiManager.getInstance().getPersonInfo(openId)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new JsonStringSubscriber() {
                        @Override
                        public void _onNext(BeanForJsonString data) {
                            // The BeanForJsonString is handed on as received.
                            callBack.onNext(data);
                        }
                    });
        } else {
            return ApiManager.getInstance().getPersonInfoInDepartment(openId,departmentId)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new JsonStringSubscriber() {
                        @Override
                        public void _onNext(BeanForJsonString data) {
                            callBack.onNext(data);
                        }
                    });
        }
    }
}
