/*
 * Searches departments by text and page number and forwards the bean result to the observer. The
 * search text and page live on one shared instance set by createRequest. inject sends them to
 * ApiManager with a fixed third argument of 20.
 */
package app.lorvoza.com.saas.module_contact.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import com.netease.nim.demo.main.entity.SearchDepartmentBean;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BeanSubscriber;
import unnamed.InjectableRequest;
import unnamed.BeanResultObserver;

/**
 * 部门搜索
 */

public class GetDepartments implements InjectableRequest{
    private static volatile GetDepartments singleton;
    private GetDepartments(){}

    String content;
    int page;

    public static GetDepartments createRequest(String content,int page){
        if(singleton == null){
            synchronized (GetDepartments.class){
                if(singleton == null){
                    singleton = new GetDepartments();
                }
            }
        }
        // A null content is stored as given; nothing here checks it before it reaches ApiManager.
        singleton.content = content;
        singleton.page = page;
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        // Each inject returns a new Subscription, so calling it twice issues two searches.
        return ApiManager.getInstance().searchDepartments(content,page,20)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BeanSubscriber(new SearchDepartmentBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }
                });
    }
}
