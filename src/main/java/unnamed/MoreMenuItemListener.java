/*
 * Adapts OperateListener to a page-side name: the default onOperate passes every id unchanged to
 * onMenuItemClick.
 */
package unnamed;

/**
 * The page's listener for the more menu's operation row: the tapped entry's id (see
 * {@link OperateListener}) arrives as onMenuItemClick.
 */
public interface MoreMenuItemListener extends OperateListener {

    void onMenuItemClick(int whichItem);

    @Override
    default void onOperate(int operateId) {
        onMenuItemClick(operateId);
    }
}
