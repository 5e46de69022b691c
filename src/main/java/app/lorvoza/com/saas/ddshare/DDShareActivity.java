/*
 * Activity whose whole behaviour comes from the DingCallBack share callback class it extends.
 */
package app.lorvoza.com.saas.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack {
}
