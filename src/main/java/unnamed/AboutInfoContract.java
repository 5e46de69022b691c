/*
 * Declares the about page's model, view and presenter types: the model returns an Observable of
 * raw JsonObject for an app id, scheme and gray value, and the view receives the result as a
 * BaseBean.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.model.BaseModel;

import com.google.gson.JsonObject;

import rx.Observable;

/**
 * 关于应用页面协议
 */
public class AboutInfoContract {
    public interface AboutInfoModel extends BaseModel {
        Observable<JsonObject> getAboutInfo(String appId, String scheme, String gray);
    }

    public interface AboutInfoView {//更新view的方法
        void returnAboutInfo(BaseBean resultBean);
    }

    public static abstract class AboutInfoPresenter extends AbstractPresenter<AboutInfoView, AboutInfoModel> {
        public abstract void getAboutInfo(String appId, String scheme, String gray);
    }
}
