package app.lorvoza.com.saas.lib_base.db;

import unnamed.AppConfig;

public class StatisticsConstants {

    /**
     * Every screen key starts with the bundle name used as a scheme, for example
     * "<bundle>://screen/login".
     */
    private static final String PRE = AppConfig.getBundleName();

    //屏登录
    public static final String LOGIN = PRE+"://screen/login";
    //屏退出
    public static final String LOGOUT = PRE+"://screen/logout";
    //应用首页屏
    public static final String APPLIST = PRE+"://homepage/applist";
    //消息聊天屏
    public static final String HOST_IM_MESSAGE_CHAT = PRE+"://im_message_chat";
    //消息转发
    public static final String HOST_IM_MESSAGE = PRE+"://im_message";
    //根据应用到APPID显示的屏
    public static final String APPDETAIL = PRE+"://homepage/appinfo/id:";
    //通讯录分组屏
    public static final String CONTACTSHOME = PRE+"://addresslist/home";
    //联系人详情
    public static final String CONTACTSDETAIL = PRE+"://addresslist/user/id:";
    //个人中心
    public static final String PERSONNAL = PRE+"://usercenter/home";
    //消息
    public static final String MESSAGE = PRE+"://message/home";

}
