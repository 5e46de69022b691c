/*
 * Helpers for sharing a light app or a link. They check whether a target app is installed, list
 * share targets for a menu, build an EppSharesBean from a deep-link scheme and app token data, and
 * send content either to an in-app chat through LightAppChatHelper or to outside platforms through
 * the share SDK. For in-app chats, a bean from buildShareBean goes to shareEppBean. Menu entries
 * from buildPlatforms go to shareToPlatform, which picks a mini-program card, a work-chat link or
 * a web card from the entry's platform type. parseErrorCode and isNumeric read the numeric code
 * out of share SDK error text.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.entity.AppTokenBean;
import app.lorvoza.com.saas.lib_base.entity.ContractsItem;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.entity.AppManifestBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.EppContent;
import app.lorvoza.com.saas.module_lightapp.jsbean.EppSharesBean;
import app.lorvoza.com.saas.module_lightapp.moreMenu.MoreMenuDialog;
import app.lorvoza.com.saas.module_lightapp.moreMenu.PlatformBean;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ShareUtil
{
    public static int shareCode = 118;
    /**
     * Holds the DingTalk share API created by the most recent DingTalk check in isAppInstalled;
     * each such check replaces it.
     */
    private static IDDShareApi ddShareApi;

    public static boolean isAppInstalled(Activity activity, SHARE_MEDIA platForm)
    {
        // Any exception from either check is turned into false, so callers treat a failed check as
        // not installed.
        try
        {
            boolean isInstalled;
            if (platForm == SHARE_MEDIA.DINGTALK)
            {
                ddShareApi = DDShareApiFactory.createDDShareApi(activity, AppConfig.getUmengDingAppId());
                isInstalled = ddShareApi.isDDAppInstalled();
            }
            else
            {
                isInstalled = UMShareAPI.get(activity).isInstall(activity, platForm);
            }

            return isInstalled;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * 从分享错误信息中解析错误码
     *
     * @param t t = {"message":"调用分享接口的参数配置不对，请参考开发文档，配置必须的参数\n错误码：2002\n错误信息：text 不能为空。"}
     * @return 错误码，无法解析时返回 -1
     */
    public static int parseErrorCode(String t)
    {
        int ret = -1;
        // Expects "错误码：" before "错误信息". With the sample message the slice is "2002\n", which trims
        // to "2002". Missing markers or the wrong order leave the result at -1.
        int start = t.indexOf("错误码：");
        int end = t.indexOf("错误信息");
        if (start < 0 || end < start + "错误码：".length())
        {
            return ret;
        }
        String sub = t.substring(start + "错误码：".length(), end).trim();
        if (isNumeric(sub))
        {
            ret = Integer.valueOf(sub);
        }

        return ret;
    }

    /**
     * matches() tests the whole string against the pattern, so "-12" and "2002" pass while "12a"
     * and "" fail. The pattern is compiled again on every call.
     */
    public static boolean isNumeric(String str)
    {
        Pattern pattern = Pattern.compile("^-?[0-9]+");
        if (!pattern.matcher(str).matches())
        {
            return false;
        }

        return true;
    }

    /**
     * Entries are added in a fixed order: the optional business-message entry, the three WeChat
     * targets, the optional work-chat entry, then DingTalk. Entries 0 and 1001 carry no share
     * media. shareToPlatform checks getPlatformType() for 1 and 1001, the same numbers passed
     * first here.
     */
    public static List<PlatformBean> buildPlatforms(Activity activity, boolean isBusinessMessage, boolean showWorkWechat)
    {
        List<PlatformBean> platforms = new ArrayList<>();
        if (isBusinessMessage)
        {
            platforms.add(new PlatformBean(0, R.drawable.ic_launcher, "企业消息", null));
        }
        PlatformBean wechatPlatformBean = new PlatformBean(1, R.drawable.weixin, "微信好友", SHARE_MEDIA.WEIXIN);
        PlatformBean moomentsPlatformBean = new PlatformBean(2, R.drawable.weixin_circle, "微信朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE);
        PlatformBean withEastPlatformBean = new PlatformBean(3, R.drawable.weixin_favorite, "微信收藏", SHARE_MEDIA.WEIXIN_FAVORITE);
        platforms.add(wechatPlatformBean);
        platforms.add(moomentsPlatformBean);
        platforms.add(withEastPlatformBean);

        if (showWorkWechat)
        {
            platforms.add(new PlatformBean(1001, R.drawable.ww_share, "企业微信", null));
        }
        if (!TextUtils.isEmpty(AppConfig.getUmengDingAppId()))
        {
            // 配置了钉钉 AppId 时显示钉钉
            platforms.add(new PlatformBean(4, R.drawable.iv_share_ding_talk, "钉钉", SHARE_MEDIA.DINGTALK));
        }

        return platforms;
    }

    /**
     * 生成用于分享的 EppSharesBean
     * @param scheme    深链接的提取的scheme，调转到哪
     * @param title     未使用
     * @param bean      应用信息
     * @return 分享数据；调试应用缺少 manifest 时返回 null
     */
    public static EppSharesBean buildShareBean(String scheme, String title, AppTokenBean bean)
    {
        // Every bean lists platform 0, shows the toolbar and is not a default share; only type,
        // url, uuid, logo and name depend on the input.
        EppSharesBean eppSharesBean = new EppSharesBean();
        List<Integer> temp = new ArrayList<>();
        temp.add(0);
        eppSharesBean.setPlatforms(temp);
        eppSharesBean.setShowToolBar(true);
        EppContent content = new EppContent();
        content.setAppId(DeepLinks.getAppId(scheme));
        content.setScheme(scheme);
        // Logo and name fall back to empty strings when bean, its result or its app info is null,
        // so later readers never get null from them.
        if (bean != null && bean.getResult() != null && bean.getResult().getApp_info() != null)
        {
            content.setAppLogo(bean.getResult().getApp_info().getAvatar());
            content.setAppName(bean.getResult().getApp_info().getName());
        }
        else
        {
            content.setAppLogo("");
            content.setAppName("");
        }

        // The first branch returns null when bean, its result, app info or run info is missing for
        // this scheme kind.
        if (DeepLinks.isDebugType2(scheme))
        {
            if (bean == null || bean.getResult() == null || bean.getResult().getApp_info() == null
                    || bean.getResult().getApp_info().getRun_info() == null || TextUtils.isEmpty(bean.getResult().getApp_info().getRun_info().getAppManifestJson()))
            {
                return null;
            }
            // The uuid comes from the app manifest JSON kept in run info. Type 5 marks this scheme
            // kind, type 6 the other debug kind and type 4 an ordinary app.
            content.setUuid(JsonUtil.fromJson2(bean.getResult().getApp_info().getRun_info().getAppManifestJson(), AppManifestBean.class).getUuid());
            eppSharesBean.setType(5);
        }
        else if (DeepLinks.isDebugType1(scheme))
        {
            eppSharesBean.setType(6);
        }
        else
        {
            // For an ordinary app the shared URL is the run info's H5 address rather than the
            // scheme, and it becomes empty when run info is absent. The two debug kinds keep the
            // scheme itself as the URL.
            if (bean != null && bean.getResult() != null && bean.getResult().getApp_info() != null && bean.getResult().getApp_info().getRun_info() != null)
                scheme = bean.getResult().getApp_info().getRun_info().getH5_url();
            else
                scheme = "";
            eppSharesBean.setType(4);
        }
        LogUtil.print("devlog", "分享url= " + scheme);
        content.setUrl(scheme);
        eppSharesBean.setDefaultShare(false);
        eppSharesBean.setContent(content);
        return eppSharesBean;
    }

    /**
     * 将 EppSharesBean 转发到会话
     *
     * @param activity
     * @param scheme
     * @param eppSharesBean
     * @param chat
     * @param checkMultiChat
     * @param umShareListener
     * @param whatMode
     */
    public static void shareEppBean(Activity activity, String scheme, EppSharesBean eppSharesBean, ContractsItem chat, boolean checkMultiChat, UMShareListener umShareListener, int whatMode)
    {
        // A non-empty content scheme is used as the card link unchanged; beans from buildShareBean
        // carry the scheme they were built with, so that branch applies whenever that scheme was
        // non-empty. Only an empty scheme leads to a link built from the app id and content URL,
        // with the scheme argument choosing the debug form or the app-info form.
        String finalUrl;
        if (TextUtils.isEmpty(eppSharesBean.getContent().getScheme()))
        {
            if (DeepLinks.isDebugUrl(scheme))
            {
                // 为调试宝转发构造URL
                finalUrl = DeepLinks.wrapDebugUrl(eppSharesBean.getContent().getAppId(), scheme, eppSharesBean.getContent().getUrl());
            }
            else
            {
                finalUrl = DeepLinks.appInfoUrl(eppSharesBean.getContent().getAppId(), eppSharesBean.getContent().getUrl());
            }
        }
        else
        {
            finalUrl = eppSharesBean.getContent().getScheme();
        }

        // The card goes out with a person-to-person session type and the content's title, app name
        // and logo.
        LightAppChatHelper.shareAppCard(activity, eppSharesBean.getContent().getTitle(),
                eppSharesBean.getContent().getAppName(), SessionTypeEnum.P2P, eppSharesBean.getContent().getAppLogo(), finalUrl, chat, checkMultiChat, umShareListener, whatMode);
    }

    /**
     * Direct delegation to LightAppChatHelper; the mode, multi-chat flag and listener pass through
     * unchanged, as they do in shareMessage.
     */
    public static void shareUrl(Activity activity, String link, ContractsItem contractsItem, boolean checkMultiChat, UMShareListener umShareListener, int whatMode)
    {
        LightAppChatHelper.shareLink(activity, link, contractsItem, checkMultiChat, umShareListener, whatMode);
    }

    public static void shareMessage(Activity activity, String type, String title, String content, String url, ContractsItem contractsItem, boolean checkMultiChat, UMShareListener umShareListener, int whatMode)
    {
        LightAppChatHelper.shareMessage(activity, type, title, content, url, contractsItem, checkMultiChat, umShareListener, whatMode);
    }

    /**
     * 分享到第三方平台（微信小程序、企业微信或网页链接）
     *
     * @param activity
     * @param bean
     * @param scheme
     * @param appId
     * @param imageUrl
     * @param type
     * @param title
     * @param description
     * @param needMiniProgram
     * @param listener
     * @param dialog
     */
    public static void shareToPlatform(Activity activity, PlatformBean bean, String scheme, String appId, String imageUrl, SHARE_MEDIA type,
                                       String title, String description, boolean needMiniProgram, UMShareListener listener, MoreMenuDialog dialog)
    {
        UMImage image;

        // Only internal links whose scheme differs from the app's own are rewritten; all other
        // links pass through unchanged.
        if (DeepLinks.isInternalLink(scheme) && !AppConfig.getScheme().equals(Uri.parse(scheme).getScheme()))
        {
            // 内部链接统一替换为当前应用的 scheme
            scheme = scheme.replace(Uri.parse(scheme).getScheme(), AppConfig.getScheme());
        }

        // The mini-program card is used only for platform type 1 when the caller asks for it.
        // Every other case, including type 1 without needMiniProgram, falls through to the web
        // card.
        if ((bean != null && bean.getPlatformType() == 1) && needMiniProgram)
        {
            UMMin umMin = new UMMin(appId);

            // 小程序消息封面图片
            image = new UMImage(activity, R.drawable.iv_share_wechat_min_default);
            umMin.setThumb(image);
            // 小程序消息title
            umMin.setTitle(title);
            // 小程序消息描述
            umMin.setDescription(description);
            // 小程序页面路径
            try
            {
                // The scheme is URL-encoded so it stays a single query value in the page path; if
                // encoding throws, the unencoded scheme is used.
                scheme = URLEncoder.encode(scheme, "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            umMin.setPath("pages/index/index?scheme=" + scheme);

            // 小程序原始id
            umMin.setUserName(AppConfig.getWxMinUsername());

            if (!"stable".equals(AppConfig.getEnv()))
            {
                // 非 stable 环境分享预览版
                Config.setMiniPreView();
            }

            new ShareAction(activity).withMedia(umMin)
                    .setPlatform(type)
                    .setCallback(listener).share();
        }
        else
        {
            // appPortal goes into the query without encoding, while appName and scheme are UTF-8
            // encoded; if an encoding fails, appName or encodeScheme stays empty.
            String appPortal = AppConfig.isExtendedBuild() ? AppConfig.getProfessionalPortal() : "ushu-" + SpUtils.getCompanyPortalHeaderPortal();
            String appName = "";
            try
            {
                appName = URLEncoder.encode(BaseApplication.getInstance().getResources().getString(R.string.app_name), "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            String encodeScheme = "";
            try
            {
                encodeScheme = URLEncoder.encode(scheme, "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            StringBuilder sb = new StringBuilder();
            sb.append("?appName=" + appName);
            sb.append("&appPortal=" + appPortal);
            sb.append("&scheme=" + encodeScheme);
            String url = "https://static1.sharehost.example/sharePage/index.html" + sb.toString();
            // 企业微信
            if (bean != null && bean.getPlatformType() == 1001)
            {
                // Work-chat shares skip the share SDK, use the title when no description is given,
                // and close the menu dialog, so dialog must be non-null on this path.
                WeWorkShareHelper.getInstance().shareLink(activity, imageUrl, url, title, TextUtils.isEmpty(description) ? title : description);
                dialog.cancel();
                return;
            }
            // Without an image URL the launcher share icon becomes the thumbnail, so the web card
            // always has one.
            UMWeb web = new UMWeb(url);
            if (imageUrl != null && !imageUrl.isEmpty())
            {
                // 图片
                image = new UMImage(activity, imageUrl);
                web.setThumb(image);
            }
            else
            {
                image = new UMImage(activity, R.mipmap.ic_launcher_share);
                web.setThumb(image);
            }

            // 分享的标题
            web.setTitle(title);

            // 分享的描述
            String content = !TextUtils.isEmpty(description) ? description : title;
            web.setDescription(content);

            new ShareAction(activity).withMedia(web)
                    .setPlatform(type)
                    .setCallback(listener).share();
        }
    }

    public interface ShareCallback
    {
        /**
         * 开始
         */
        void onStart();

        void onMessage(String mesage);

        void onResult(SHARE_MEDIA media);

        /**
         * 分享完成
         *
         * @param media 平台
         */
        void onComplete(SHARE_MEDIA media);

        /**
         * 取消回调
         *
         * @param media 平台
         */
        void onCancel(SHARE_MEDIA media);

        /**
         * 错误回调
         *
         * @param media 平台
         * @param throwable 错误
         */
        void onError(SHARE_MEDIA media, Throwable throwable);
    }

}
