/*
 * A callback interface with one method, which receives the integer id of the tapped more-menu
 * entry.
 */
package unnamed;

/**
 * Told which entry of the more menu's operation row was tapped. The ids are those of
 * MoreMenuDialog's entries: 0 float window, 1 feedback message, 2 refresh, 3 about, 4 desktop
 * shortcut.
 */
public interface OperateListener {

    void onOperate(int operateId);
}
