/*
 * Configures one share platform entry with a type number, an icon resource, a display name and the
 * share library's SHARE_MEDIA value, all given to the constructor. The fields are package-private,
 * so classes in moreMenu can read them without the getters. The class implements Serializable, so
 * the SHARE_MEDIA value must also serialize whenever an entry is serialized.
 */
package app.lorvoza.com.saas.module_lightapp.moreMenu;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;

/**
 * @description:平台配置实体
 */

public class PlatformBean implements Serializable{

    /**
     * Takes every field at once; there is no no-arg constructor, so each entry starts fully
     * filled.
     */
    public PlatformBean(int platformType, int iconResource, String platformName, SHARE_MEDIA share_media) {
        this.platformType = platformType;
        this.iconResource = iconResource;
        this.platformName = platformName;
        this.share_media = share_media;
    }

    /**
     * 平台分享类型
     */
    int platformType;
    /**
     * 平台图标
     */
    int iconResource;
    /**
     * 平台名称
     */
    String platformName;
    /**
     * 平台SHARE_MEDIA
     */
    SHARE_MEDIA share_media;

    /**
     * 平台分享类型
     */
    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    /**
     * 平台SHARE_MEDIA
     */
    public SHARE_MEDIA getShare_media() {
        return share_media;
    }

    public void setShare_media(SHARE_MEDIA share_media) {
        this.share_media = share_media;
    }

    /**
     * 平台图标
     */
    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    /**
     * 平台名称
     */
    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

}
