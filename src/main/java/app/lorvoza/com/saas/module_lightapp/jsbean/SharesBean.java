/*
 * Base of Share and the typed share beans, which each add their own content field. type tells
 * which content shape applies: 0 TextSharesBean, 1 ImageSharesBean, 2 WebSharesBean, 3
 * MiniAppSharesBean, and 4 to 6 EppSharesBean.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;
import java.util.List;

/**
 * What every share request of a page (open.share, the more menu) says, whatever its content:
 * the kind of share and the targets to offer. type: 0 text, 1 image, 2 web link, 3 WeChat mini
 * program, 4 light app card, 5 and 6 the two debug light app kinds. platforms: 0 for the IM
 * contacts, else the platform types of ShareUtil.buildPlatforms (1 to 4, 1001 Work WeChat).
 * The typed subclasses add the "content" of their kind.
 */
public class SharesBean implements Serializable {

    private int type;
    /**
     * Stays null when the request lists no targets; no default list is set here. Example: [0,
     * 1001] offers the IM contacts and Work WeChat.
     */
    private List<Integer> platforms;
    /** Whether the page keeps its toolbar share entry. */
    private boolean showToolBar;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Integer> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(List<Integer> platforms) {
        this.platforms = platforms;
    }

    public boolean isShowToolBar() {
        return showToolBar;
    }

    public void setShowToolBar(boolean showToolBar) {
        this.showToolBar = showToolBar;
    }
}
