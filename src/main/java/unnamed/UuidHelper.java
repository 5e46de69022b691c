/*
 * Fetches the device uuid on an AsyncTask. It sends the stored uuid to
 * ApiManager.getUuidBlacklist, or a newly made DeviceUtil.getUniqueId value when none is stored.
 * When the reply has result code 200 and a non-empty uuid, that uuid is put under deviceID-system
 * in StorageUtils. It is also written to UuidStorage when needed.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.UuidBlacklistBean;
import app.lorvoza.com.saas.lib_base.utils.DeviceUtil;

/**
 * 获取UUID的辅助类
 */

public class UuidHelper {
    private Context context;

    /**
     * This constructor leaves context null, and fetchUuid passes it to ApiObserver as it is.
     */
    public UuidHelper(){

    }
    public UuidHelper(Context context){
        this.context = context;
    }

    public void fetchUuid(final boolean showLoading, final Callback callback){
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                final String uuid = !UuidStorage.uuidExists() ? DeviceUtil.getUniqueId() : UuidStorage.readUuid();
                // context and showLoading go to ApiObserver; doInBackground returns right after
                // subscribing.
                ApiManager.getInstance().getUuidBlacklist(uuid).subscribe(new ApiObserver<UuidBlacklistBean>(context, new UuidBlacklistBean(), showLoading) {
                    @Override
                    protected void _onNext(BaseBean baseBean) {
                        LogUtil.error("UuidHelper", "onNext...");
                        if(baseBean.getResultCode() == 200) {
                            UuidBlacklistBean uuidBlacklistBean = (UuidBlacklistBean) baseBean;
                            if(uuidBlacklistBean.getResult() != null && !TextUtils.isEmpty(uuidBlacklistBean.getResult().getUuid())){
                                //保存uuid
                                StorageUtils.putValue("deviceID-system",uuidBlacklistBean.getResult().getUuid());
                                // From API 29, the server uuid is saved when nothing is stored or
                                // when it differs from the uuid sent. Below 29, it is saved only
                                // when it differs, so with nothing stored and an equal generated
                                // id nothing is written.
                                if (Build.VERSION.SDK_INT >= 29) {
                                    //本地未保存uuid 或与后台返回的值不一致时 写入后台返回的值
                                    if (!UuidStorage.uuidExists() || UuidStorage.uuidExists()
                                            && !uuidBlacklistBean.getResult().getUuid().equals(uuid)) {
                                        UuidStorage.saveUuid(uuidBlacklistBean.getResult().getUuid());
                                    }

                                } else {

                                    //与后台返回的值不一致时 覆盖原有uuid
                                    if (!uuidBlacklistBean.getResult().getUuid().equals(uuid)) {
                                        UuidStorage.saveUuid(uuidBlacklistBean.getResult().getUuid());
                                    }

                                }
                            }
                        }
                    }
                });
                return null;
            }
        }.execute();
    }


    public interface Callback{

    }
}
