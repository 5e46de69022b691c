/*
 * Callback pair for a view with a left and a right button.
 */
package unnamed;

public interface ButtonClickListener {
    //左按钮点击
    void OnLeftButtonClicked();
    //右按钮点击
    void OnRightButtonClicked();
}
