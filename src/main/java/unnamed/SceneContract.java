/*
 * Declares the types for listing scenes and switching the current one: each of the two model calls
 * returns an Observable of raw JsonObject and has a matching view callback and presenter method.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.model.BaseModel;

import com.google.gson.JsonObject;

import rx.Observable;

/**
 * 场景列表 协议
 */
public class SceneContract {
    public interface SceneModel extends BaseModel {
        Observable<JsonObject> getSceneList();

        Observable<JsonObject> setCurrentScene(String scene);//设置场景接口
    }

    public interface SceneView {//更新view的方法
        void onGetSceneList(BaseBean resultBean);

        void onSetCurrentScene(BaseBean resultBean);//修改场景后回调
    }

    public static abstract class SceneListPresenter extends AbstractPresenter<SceneView, SceneModel> {
        public abstract void getSceneList();

        public abstract void setCurrentScene(String scene);//设置场景
    }
}
