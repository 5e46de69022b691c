/*
 * Declares the types for loading the light-app home page: the model's parameterless call returns
 * an Observable of raw JsonObject, the view gets a BaseBean, and the presenter's load takes an
 * isRefresh flag.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.model.BaseModel;

import com.google.gson.JsonObject;

import rx.Observable;

/**
 * 首页轻应用 协议
 */
public class LightAppHomeContract {
    public interface HomepageModel extends BaseModel {
        Observable<JsonObject> getLightAppHomepage();
    }

    public interface HomepageView {//更新view的方法
        void onHomepageLoaded(BaseBean resultBean);
    }

    public static abstract class HomepagePresenter extends AbstractPresenter<HomepageView, HomepageModel> {
        public abstract void getLightAppHomepage(boolean isRefresh);
    }
}
