/*
 * Wraps an inflated title-bar layout so screens can set a back control, a centred title with an
 * optional subtitle, and right-hand menu controls, and receive their taps through listeners. The
 * attribute-driven setup in initView runs once from every constructor: it reads the styled
 * attributes, inflates the layout into this view, caches the child views and registers this view
 * as their click handler. The public setters later change text, icons and visibility on those
 * cached views. Each registered click is routed through onClick by view id to whichever listener
 * interface matches the tapped control.
 */
package app.lorvoza.com.saas.lib_base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.R;

import unnamed.AppConfig;
import unnamed.StringUtil;

/**
 * 标题栏封装
 */
public class TitleBarView extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    private Drawable backIconDrawable;
    private ImageView backView;
    private CharSequence backText;
    public TextView tv_skin_titlebar_back;
    /**
     * Holds -1 when no back icon is configured, because -1 is the default passed to getResourceId
     * in initView.
     */
    private int backIconRes = -1;

    private CharSequence titleText;

    private CharSequence menuText;
    private ImageView menuView;
    public TextView menuView2;
    private CharSequence menuText2;

    private TextView mTitleView;
    private RelativeLayout skinTitlebarRoot;
    private ImageView mTitleRightIcon;

    private LinearLayout mllMiddleView;

    private ImageView menuNav;

    private View skin_titlebar_back_ll;
    private View skin_titlebar_close_ll;
    private View skin_titlebar_close_iv;

    private Drawable menuIconDrawable;
    private Drawable menuIconDrawable2;
    private FrameLayout mCustomViewContainer;
    private FrameLayout mCustomCenterViewContainer;

    private int titleBackgroundColor;
    private View mCustomView;

    /**
     * Each constructor hands the application context, not the caller's context, both to the
     * superclass and to initView, so inflation and attribute lookup use that context.
     */
    public TitleBarView(Context context) {
        super(context.getApplicationContext());
        initView(context.getApplicationContext(), null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        initView(context.getApplicationContext(), attrs);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
        initView(context.getApplicationContext(), attrs);
    }

    /**
     * 标题栏点击监听事件.
     */
    private TitleBarListener wenbaTitleBarListener;

    /**
     * One listener receives the back, icon-menu and text-menu taps, so an implementation must
     * handle all three.
     */
    public interface TitleBarListener {
        /**
         * 返回点击事件
         *
         * @param view
         */
        void backListener(View view);

        /**
         * 菜单按钮点击事件
         *
         * @param view
         */
        void menuListener(View view);

        /**
         * 菜单按钮点击事件
         *
         * @param view
         */
        void menu2Listener(View view);
    }

    /**
     * 描述：设置点击事件.
     *
     * @param wenbaTitleBarListener the title bar listener
     */
    public void setTitleBarListener(TitleBarListener wenbaTitleBarListener) {
        this.wenbaTitleBarListener = wenbaTitleBarListener;

    }

    /**
     * Kept apart from the main listener and called without the tapped view, only for the
     * navigation-menu icon.
     */
    private TitleBarNavMenuListener titleBarNavMenuListener;

    public interface TitleBarNavMenuListener {
        void onclick();
    }

    /**
     * 描述：设置点击事件.
     *
     * @param wenbaTitleBarListener the nav menu listener
     */
    public void setTitleBarNavMenuListener(TitleBarNavMenuListener wenbaTitleBarListener) {
        this.titleBarNavMenuListener = wenbaTitleBarListener;

    }


    /**
     * 标题栏点击监听事件.
     */
    private TitleBarCloseListener wenbaTitleBarCloseListener;

    public interface TitleBarCloseListener {
        /**
         * 关闭点击事件
         *
         * @param view
         */
        void close(View view);

    }

    /**
     * 描述：设置点击事件.
     *
     * @param wenbaTitleBarCloseListener the close listener
     */
    public void setTitleBarCloseListener(TitleBarCloseListener wenbaTitleBarCloseListener) {
        this.wenbaTitleBarCloseListener = wenbaTitleBarCloseListener;

    }

    /**
     * 描述：初始化
     *
     * @param mContext the context
     * @param attrs    the attrs
     */
    private void initView(Context mContext, AttributeSet attrs) {
        this.mContext = mContext;
        // Passing a null attrs, as the one-argument constructor does, still yields a TypedArray in
        // which every lookup falls back to the defaults given below.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
                R.styleable.TitleBarView);

        // Defaults to false, so a configured back icon is applied but only made visible when this
        // flag is also set in the layout XML.
        boolean backIconResShow = typedArray.getBoolean(R.styleable.TitleBarView_backIconResShow, false);
        backIconRes = typedArray.getResourceId(R.styleable.TitleBarView_backIconRes, -1);
        int menuIconRes = typedArray.getResourceId(R.styleable.TitleBarView_menuIconRes, -1);
        int menuIconRes2 = typedArray.getResourceId(R.styleable.TitleBarView_menuIconRes2, -1);
        titleText = typedArray.getText(R.styleable.TitleBarView_titleText);
        menuText = typedArray.getText(R.styleable.TitleBarView_menuText);
        menuText2 = typedArray.getText(R.styleable.TitleBarView_menuText2);
        // Falls back to the white colour resource when the layout gives no titleBackgroundColor.
        titleBackgroundColor = typedArray.getColor(R.styleable.TitleBarView_titleBackgroundColor, getResources().getColor(R.color.white));
        // The TypedArray is recycled before any view work, so every attribute needed later must
        // already be copied into fields or locals above.
        typedArray.recycle();

        // These two colours are only read by setMenu2Enabled, which swaps the text menu between
        // them.
        menuTextColorNormal = ContextCompat.getColor(getContext(), R.color.bottom_selected);
        menuTextColorDisabled = ContextCompat.getColor(getContext(), R.color.font_black);

        // Inflating with this as the parent attaches the layout directly, so every findViewById
        // below searches the freshly inflated children.
        LayoutInflater.from(mContext).inflate(R.layout.view_titlebar, this);

        mCustomCenterViewContainer = (FrameLayout) findViewById(R.id.custom_center_layout);
        mCustomViewContainer = (FrameLayout) findViewById(R.id.custom_layout);

        skin_titlebar_back_ll = findViewById(R.id.skin_titlebar_back_ll);

        skin_titlebar_close_ll = findViewById(R.id.skin_titlebar_close_ll);
        mllMiddleView = (LinearLayout) findViewById(R.id.ll_middle_view);
        // The close area, the nav icon, the back area and both menu views all share this class as
        // click handler, which onClick then dispatches by id.
        skin_titlebar_close_ll.setOnClickListener(this);
        skin_titlebar_close_iv = findViewById(R.id.skin_titlebar_close);
        backView = (ImageView) findViewById(R.id.skin_titlebar_back);

        menuNav = (ImageView) findViewById(R.id.skin_titlebar_menu_nav);
        menuNav.setOnClickListener(this);


        // The back wiring is skipped when the layout has no back area; when backIconRes stays -1
        // the icon keeps whatever the layout declares.
        if (null != skin_titlebar_back_ll) {
            skin_titlebar_back_ll.setOnClickListener(this);
            if (backIconRes != -1) {
                // 设置左侧返回按钮图标
                backView.setBackgroundResource(backIconRes);
                if (backIconResShow)
                    backView.setVisibility(View.VISIBLE);
            }

        }

        // Spacing between text and icon on the text menu, used only when that menu has both text
        // and an icon.
        menuDrawablePadding = AppConfig.dp2px(mContext, 6.0F);
        skinTitlebarRoot = (RelativeLayout) findViewById(R.id.skin_titlebar_root);

        //设置标题栏背景颜色
        skinTitlebarRoot.setBackgroundColor(titleBackgroundColor);

        menuView = (ImageView) findViewById(R.id.skin_titlebar_menu);
        menuView2 = (TextView) findViewById(R.id.skin_titlebar_menu2);
        tv_skin_titlebar_back = (TextView) findViewById(R.id.tv_skin_titlebar_back);
        mTitleRightIcon = (ImageView) findViewById(R.id.title_right_icon);
        menuView.setOnClickListener(this);
        menuView2.setOnClickListener(this);

        // Consumes every touch event, keeping the icon pressed on any action other than ACTION_UP
        // and firing performClick on ACTION_UP, so the click reaches onClick only through this
        // path.
        menuView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    menuView.setPressed(false);
                    menuView.performClick();
                } else {
                    menuView.setPressed(true);
                }
                return true;
            }
        });
        menuView2.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    menuView2.setPressed(false);
                    menuView2.performClick();
                } else {
                    menuView2.setPressed(true);
                }
                return true;
            }
        });
        // Both icon setters ignore -1, so a missing menuIconRes or menuIconRes2 attribute leaves
        // those views as the layout declares them.
        setMenuIcon(menuIconRes);
        setMenuIcon2(menuIconRes2);

        // Runs after setMenuIcon2, so when text is configured the text setter finally resets the
        // icon padding to 0 and hides the icon menu.
        if (null != menuText2)
            setMenuText2(menuText2);
        mTitleView = (TextView) findViewById(R.id.skin_titlebar_title);
        if (null != mTitleView && null != titleText)
            mTitleView.setText(titleText);
        // Applied unconditionally, this overrides any title colour the inflated layout declares.
        mTitleView.setTextColor(getResources().getColor(R.color.font_black));
        mSubTitleView = (TextView) findViewById(R.id.titlebar_sub_title);

        // The bottom divider starts hidden; callers re-show it through setButtomLineVisibility.
        setButtomLineVisibility(GONE);
        skin_titlebar_menu_layout = findViewById(R.id.skin_titlebar_menu_layout);

    }

    /**
     * Assigned at the very end of initView, so setIsShowMenu does nothing if it is somehow reached
     * before inflation finishes.
     */
    private View skin_titlebar_menu_layout;

    /**
     * 描述：<隐藏返回键>.
     *
     * @param show the show
     */
    public void setIsShowBack(boolean show) {
        if (null != skin_titlebar_back_ll) {
            skin_titlebar_back_ll.setVisibility(GONE);
        }
    }

    /**
     * 描述：<隐藏右侧菜单布局>
     *
     * @param show the show
     */
    public void setIsShowMenu(boolean show) {
        if (null != skin_titlebar_menu_layout)
            skin_titlebar_menu_layout.setVisibility(GONE);
    }

    public View getMiddleView() {
        return mllMiddleView;
    }

    /**
     * 描述：设置返回键的图标.
     *
     * @param backIconDrawable the back icon drawable
     */
    @SuppressWarnings("deprecation")
    public void setBackIcon(Drawable backIconDrawable) {
        // A null drawable leaves everything unchanged; otherwise the icon, and the back area
        // holding it, are both forced visible.
        if (null != backIconDrawable) {
            backView.setBackgroundDrawable(backIconDrawable);
            this.backIconDrawable = backIconDrawable;
            backView.setVisibility(View.VISIBLE);
            skin_titlebar_back_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 描述：设置关闭图标显示隐藏.
     *
     * @param visible the visible
     */
    public void setCloseLayout(boolean visible) {
        if (visible) {
            skin_titlebar_close_ll.setVisibility(View.VISIBLE);
        } else {
            skin_titlebar_close_ll.setVisibility(View.GONE);

        }
    }

    public void setTitleRightIcon(int resId) {
        mTitleRightIcon.setVisibility(VISIBLE);
        mTitleRightIcon.setImageResource(resId);
    }

    public void setTitleBarRightIconGone() {
        mTitleRightIcon.setVisibility(GONE);
    }


    /**
     * 描述：设置返回键的图标.
     *
     * @param resId the res id
     */
    public void setBackIcon(int resId) {
        // Loads the resource through ContextCompat and then follows the drawable overload's rules.
        setBackIcon(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * 描述：设置返回键的文字.
     *
     * @param text
     */
    public void setBackText(CharSequence text) {
        // Shows text in place of the icon by hiding the icon view and forcing the back area
        // visible.
        backView.setVisibility(View.GONE);
        tv_skin_titlebar_back.setText(text);
        tv_skin_titlebar_back.setVisibility(View.VISIBLE);
        skin_titlebar_back_ll.setVisibility(View.VISIBLE);
    }

    /**
     * 描述：获取主标题.
     *
     * @return the title view
     */
    public TextView getTitleView() {
        return mTitleView;
    }

    /**
     * 描述：获取菜单按钮.
     *
     * @return the menu view
     */
    public View getMenuView() {
        // Looks the view up again on each call; it returns the same view cached in menuView during
        // initView.
        return findViewById(R.id.skin_titlebar_menu);
    }

    /**
     * 描述：隐藏后退按钮.
     */
    public void hideBackButton() {
        backView.setVisibility(View.GONE);
    }

    /**
     * 获取导航菜单控件
     *
     * @return ImageView
     */
    public ImageView getMenuNavView() {
        return (ImageView) findViewById(R.id.skin_titlebar_menu_nav);
    }

    /**
     * 描述：设置导航菜单控件显示隐藏.
     *
     * @param stats the stats
     */
    public void setMenuNavVisible(int stats) {
        menuNav.setVisibility(stats);
    }

    /**
     * 描述：设置菜单按钮的图标.
     *
     * @param id the id
     */
    @SuppressWarnings("deprecation")
    public void setMenuIcon(int id) {
        // -1 is the no-icon sentinel from initView; any other id makes the icon menu visible with
        // that image.
        if (id != -1) {
            menuView.setVisibility(View.VISIBLE);
            menuView.setImageResource(id);
        }

    }

    /**
     * 描述：<设置右侧图标>.
     *
     * @param id the id
     */
    public void setMenuIcon2(int id) {

        if (id != -1) {
            // Resolves the id through the resources and then follows the drawable overload's
            // rules.
            setMenuIcon2(getResources().getDrawable(id));
        }
    }

    /**
     * 描述：<设置右侧图标>.
     *
     * @param drawable the drawable
     */
    public void setMenuIcon2(Drawable drawable) {

        // The icon is drawn to the right of the text; the text size is set in scaled-pixel units,
        // 14 with an icon and 17 without.
        if (null != drawable) {
            menuView2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            // Padding is only added when text exists, so an icon-only menu has no gap; the check
            // reads the menuText2 field, not the view's current text.
            if (null == menuText2 || "".equals(menuText2)) {
                menuView2.setCompoundDrawablePadding(0);
            } else {
                menuView2.setCompoundDrawablePadding(menuDrawablePadding);
            }

            menuView2.setTextSize(14);
            menuView2.setVisibility(View.VISIBLE);
        } else {
            // Clearing the icon keeps the menu visible only if the view still shows non-empty
            // text.
            menuView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            menuView2.setTextSize(17);
            menuView2.setVisibility(StringUtil.isEmpty(menuView2.getText().toString()) ? View.GONE : View.VISIBLE);
        }
        menuIconDrawable2 = drawable;
    }

    /**
     * 描述：<设置右侧图标-主题使用>.
     *
     * @param drawable the drawable
     */
    public void setMenuIcon2Theme(Drawable drawable) {

        // Same icon, padding and size handling as setMenuIcon2(Drawable), but visibility is left
        // for the caller to control.
        if (null != drawable) {
            menuView2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            if (null == menuText2 || "".equals(menuText2)) {
                menuView2.setCompoundDrawablePadding(0);
            } else {
                menuView2.setCompoundDrawablePadding(menuDrawablePadding);
            }

            menuView2.setTextSize(14);
        } else {
            menuView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            menuView2.setTextSize(17);
        }
        menuIconDrawable2 = drawable;

    }

    public void setMenuTextBackground(int id) {
        menuView.setBackgroundResource(id);
    }

    public void setMenuText2(CharSequence text) {
        // Besides showing the text, this resets the drawable padding to 0 and hides the icon menu,
        // so the text menu and the icon menu replace each other.
        menuText2 = text;
        menuView2.setText(menuText2);
        menuView2.setCompoundDrawablePadding(0);
        menuView2.setVisibility(View.VISIBLE);
        menuView.setVisibility(View.GONE);
    }

    public void setMenuText2Color(int color) {
        menuView2.setTextColor(color);
    }

    /**
     * 描述：<菜单显示隐藏>
     *
     * @param visible the visible
     */
    public void setMenuVisible(int visible) {
        // Applies one visibility value to both right-hand menus at once.
        menuView.setVisibility(visible);
        menuView2.setVisibility(visible);

    }

    /**
     * 描述：<右侧菜单文字显示隐藏>
     *
     * @param visible the visible
     */
    public void setMenu2Visible(int visible) {
        menuView2.setVisibility(visible);
    }

    /**
     * These initializers run when super returns, before the constructor calls initView, so the
     * values set there are not overwritten.
     */
    private int menuDrawablePadding = 0;

    private int menuTextColorNormal = 0;

    private int menuTextColorDisabled = 0;

    /**
     * 右侧文字菜单是否有效
     *
     * @param isMenu2Enable 是否允许触点
     */
    public void setMenu2Enabled(boolean isMenu2Enable) {
        // Besides enabling or disabling taps, switches the text colour between the two colours
        // loaded in initView.
        menuView2.setEnabled(isMenu2Enable);
        if (isMenu2Enable) {
            menuView2.setTextColor(menuTextColorNormal);
        } else {
            menuView2.setTextColor(menuTextColorDisabled);
        }

    }

    public boolean isMenuEnabled() {
        return menuView.isEnabled();
    }

    public boolean isMenu2Enabled() {
        return menuView2.isEnabled();
    }

    public void setMenuSelected(boolean isSelect) {
        menuView.setSelected(isSelect);
    }

    public void setMenu2Selected(boolean isSelect) {
        menuView2.setSelected(isSelect);
    }

    public boolean isMenuSelected() {
        return menuView.isSelected();
    }

    public boolean isMenu2Selected() {
        return menuView2.isSelected();
    }

    /**
     * 描述：<设置标题栏正中值>.
     *
     * @param text the text
     */
    public void setTitleBarText(String text) {
        if (null != mTitleView && null != text) {
            mTitleView.setText(text);
        }
    }

    /**
     * Chooses a title size from a weighted length in which each character in the regex range
     * counts as 1 and every other character counts as one half, rounded down.
     */
    public void setTitleBarTextByLength(String text) {
        int space = 0;
        int cnNum = 0;
        int enNum = 0;
        // The spaces added at both ends keep split from dropping trailing empty pieces, so the
        // piece count minus one equals the number of characters matched in the range.
        String[] spaceArr = (" " + text + " ").split("[\u4e00-\u9fff]");
        space = spaceArr.length - 1;
        cnNum = text.length();
        cnNum = cnNum - space;
        // Example: for a title of two matched characters followed by "ab", length is 4, space is
        // 2, cnNum is 2 and enNum is 2 + 2 / 2 = 3.
        enNum = space + cnNum / 2;
        // An enNum of 14 or less, such as the 3 above, selects the sp18 dimension.
        if (enNum <= 14) {
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp18));
        } else if (enNum > 14) {
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp17));
        } else if (enNum > 15) {
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp16));
        } else if (enNum > 17) {
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp15));
        }
        if (null != mTitleView && null != text) {
            mTitleView.setText(text);
        }
    }

    /**
     * 描述：<设置标题栏正中值>.
     *
     * @param resId the res id
     */
    public void setTitleBarText(int resId) {
        if (null != mTitleView) {
            mTitleView.setText(resId);
        }
    }

    /**
     * 描述：<设置底部分割线显示隐藏>.
     *
     * @param visibility the visibility
     */
    public void setButtomLineVisibility(int visibility) {
        // The divider is looked up on each call instead of being cached in a field.
        final View view = findViewById(R.id.skin_titlebar_buttom_line);
        view.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Back, icon-menu and text-menu taps go to the shared listener, close and navigation taps
        // to their own; a tap with no listener registered is ignored.
        if (v.getId() == R.id.skin_titlebar_back_ll) {
            if (null != wenbaTitleBarListener) {
                wenbaTitleBarListener.backListener(v);
            }

        } else if (v.getId() == R.id.skin_titlebar_close_ll) {
            if (null != wenbaTitleBarCloseListener) {
                wenbaTitleBarCloseListener.close(v);
            }

        } else if (v.getId() == R.id.skin_titlebar_menu) {
            if (null != wenbaTitleBarListener) {
                wenbaTitleBarListener.menuListener(v);
            }

        } else if (v.getId() == R.id.skin_titlebar_menu2) {
            if (null != wenbaTitleBarListener) {
                wenbaTitleBarListener.menu2Listener(v);
            }
        } else if (v.getId() == R.id.skin_titlebar_menu_nav) {
            if (null != titleBarNavMenuListener) {
                titleBarNavMenuListener.onclick();
            }
        }

    }

    /**
     * 描述：<设置自定义view，填满容器>.
     *
     * @param customView the custom view
     */
    public void setCustomView(View customView) {
        // Fills the container in both directions and then follows the replacing overload.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setCustomView(customView, params);
    }

    /**
     * 描述：<设置自定义view，替换容器中已有的view>.
     *
     * @param customView the custom view
     * @param params     the params
     */
    public void setCustomView(View customView, FrameLayout.LayoutParams params) {
        if (mCustomViewContainer != null) {
            // The container holds at most one custom view, so any earlier child is removed before
            // the new one is added.
            if (mCustomViewContainer.getChildCount() > 0) {
                mCustomViewContainer.removeAllViews();
            }
            mCustomViewContainer.addView(customView, params);
            mCustomView = customView;
        }
    }

    public void setCustomCenterView(View customView, FrameLayout.LayoutParams params) {
        if (mCustomCenterViewContainer != null) {
            if (mCustomCenterViewContainer.getChildCount() > 0) {
                mCustomCenterViewContainer.removeAllViews();
            }
            mCustomCenterViewContainer.addView(customView, params);
        }
    }

    /**
     * The title becomes INVISIBLE instead of GONE, so it keeps its space in the layout while the
     * centre view sits over it.
     */
    public void showCustomCenterView() {
        mCustomCenterViewContainer.setVisibility(VISIBLE);
        mTitleView.setVisibility(INVISIBLE);
    }

    public void hideCustomCenterView() {
        mCustomCenterViewContainer.setVisibility(INVISIBLE);
        mTitleView.setVisibility(VISIBLE);
    }

    /**
     * 描述：<获取自定义的view>.
     *
     * @return the custom view
     */
    public View getCustomView() {
        return mCustomView;
    }

    /**
     * 描述：<显示自定义view>.
     */
    public void showCustomView() {
        // Like the centre variant, the title only turns INVISIBLE, keeping its layout space while
        // the custom view shows.
        mCustomViewContainer.setVisibility(VISIBLE);
        mTitleView.setVisibility(INVISIBLE);
    }

    /**
     * 描述：<隐藏自定义view>.
     */
    public void hideCustomView() {
        mCustomViewContainer.setVisibility(INVISIBLE);
        mTitleView.setVisibility(VISIBLE);
    }

    private TextView mSubTitleView;

    public void setSubTitle(String subTitle) {
        // An empty subtitle hides the subtitle view and sets the title to 20 scaled pixels;
        // otherwise the title shrinks to 16 so both lines fit.
        if (StringUtil.isEmpty(subTitle)) {
            mSubTitleView.setVisibility(GONE);
            mTitleView.setTextSize(20);
        } else {
            mTitleView.setTextSize(16);
            mSubTitleView.setVisibility(VISIBLE);
            mSubTitleView.setText(subTitle);
        }
    }

}
