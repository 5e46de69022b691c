/** Stand-in for the Umeng share SDK (not served by any registry): the share platforms the app names. */
package com.umeng.socialize.bean;

/** Share target platforms. */
public enum SHARE_MEDIA {
    /**
     * Umeng's enum has many more platforms, such as QQ and SINA.
     */
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    DINGTALK
}
