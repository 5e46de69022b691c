/*
 * Wraps the inherited getNetworkType into a success bean with err 0, the raw type and an
 * availability flag.
 */
package unnamed;

import app.lorvoza.com.saas.module_lightapp.jsbean.result.GetNetWorkType;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.GetNetWorkTypeBean;

/**
 * 获取网络类型
 */
public class NetworkInfoHandler extends NetworkTypeProvider {
    /**
     * @return 网络类型及是否可用
     */
    public static GetNetWorkTypeBean getNetworkInfo(){
        GetNetWorkTypeBean result = new GetNetWorkTypeBean();
        result.setMsg("获取成功");
        GetNetWorkType res = new GetNetWorkType();
        int type = getNetworkType();
        // Type 1 is the only value reported as unavailable; every other type counts as available.
        if(1 == type){
            res.setNetworkAvailable(false);
        }else {
            res.setNetworkAvailable(true);
        }
        res.setNetworkType(type);
        result.setErr(0);
        result.setRes(res);
        return result;
    }

}
