/*
 * Adds the light app content object and one flag to the type, platforms and toolbar fields
 * inherited from SharesBean; both added fields start as null and false until set.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

/**
 * Light app card share (types 4 to 6): the app and the page to open in it.
 */
public class EppSharesBean extends SharesBean {

    private EppContent content;
    /**
     * Whether WeChat friends get a mini program card of the app instead of a link to the share
     * page.
     */
    private boolean defaultShare;

    public EppContent getContent() {
        return content;
    }

    public void setContent(EppContent content) {
        this.content = content;
    }

    public boolean isDefaultShare() {
        return defaultShare;
    }

    public void setDefaultShare(boolean defaultShare) {
        this.defaultShare = defaultShare;
    }
}
