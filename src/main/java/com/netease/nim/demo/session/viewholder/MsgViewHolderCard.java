/*
 * Binds a custom card message in the chat list by showing one group of panels from a single
 * layout. The group is chosen by the integer msg_type in the message's remote extension and, for
 * types 10 and 11, also by the sender's user type from UserInfoHelper. inflateContentView must run
 * before bindContentView, because binding only toggles visibility and fills the views that
 * inflation looked up. bindContentView saves the chosen type in msgType. onItemClick later reads
 * it to open the card URL, show a detail screen, leave the tap to in-text links, or request the
 * portal header and pass the reply to onGetUploadBean.
 */
package com.netease.nim.demo.session.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.UploadBean;
import app.lorvoza.com.saas.lib_base.ui.imageview.CircleImageView;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.activity.MessageDetailActivity;
import app.lorvoza.com.saas.module_contact.entity.MsgItem;

import com.netease.nim.demo.helper.UserInfoHelper;
import com.netease.nim.demo.utils.ClickMovementMethod;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.uikit.session.extention.CardAttachment;

import java.util.List;

import unnamed.ApiHelper;
import unnamed.SpUtils;
import unnamed.AppConfig;
import unnamed.UpgradeHelper;
import unnamed.ImageLoaderUtil;
import unnamed.UrlRouter;
import unnamed.ToastUtils;
import unnamed.RichTextHelper;
import unnamed.RichTextListener;
import unnamed.StringUtil;
import unnamed.BeanResultObserver;
import unnamed.RequestExecutor;

/**
 * Every card variant's views exist at once in one holder. Each bind hides the variants it does not
 * use, because a recycled holder keeps whatever visibility its previous message set.
 */
public class MsgViewHolderCard extends MsgViewHolderBase{
  /**
   * Picture of the type-10 panel used for userType 2; inflateContentView caps its width.
   */
  private   ImageView baseView;
    /**
     * Title and body of that same type-10 panel (show10).
     */
    private TextView title,content;
  /**
   * Avatar of the type-12 business card; default_icon is its placeholder.
   */
  private CircleImageView businessCardIcon;
    /**
     * Names and optional job title of the type-12 business card; the title view turns INVISIBLE
     * when the title is empty.
     */
    private TextView businessCardNameCn,businessCardNameEn,businessCardNameTitle;
    /**
     * Container of the type-12 business card.
     */
    private RelativeLayout show12;
    /**
     * 0 means no msg_type was found. bindContentView resets it on every bind before reading the
     * extension.
     */
    private int msgType;
    /**
     * Logo, name and type name of the type-13 card shown when the attachment has no title.
     */
    private CircleImageView eppLogo;
    private TextView eppName,eppTypeName;
    /**
     * Container of the untitled type-13 card.
     */
    private RelativeLayout show13;
    /**
     * Rich-text view for type 14, whose links are clickable.
     */
    private TextView show14;
    /**
     * Notice shown for any msg_type outside 10 to 14.
     */
    private TextView showNoSupport;
    public MsgViewHolderCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // This one layout holds the views of every variant, and bindContentView picks among them.
        return R.layout.nim_message_item_card;
    }

    @Override
    protected void inflateContentView() {
        title = findViewById(R.id.message_item_card_title);
        baseView = findViewById(R.id.message_item_card_image);
        content = findViewById(R.id.message_item_card_content);
        // The type-10 views: show10 is the userType-2 panel, and blockType10 wraps the two
        // userType-1 variants.
        show10 = findViewById(R.id.ll_type10);
        blockType10 = findViewById(R.id.block_type10_trans);
        type10TransTitle = findViewById(R.id.type10_trans_title);
        type10TransIcon = findViewById(R.id.type10_trans_icon);
        type10TransContent = findViewById(R.id.type10_trans_content);
        llType10Trans = findViewById(R.id.ll_type10_trans);

        // userType-1 type-10 variant used when the attachment has no content: only an icon and a
        // title.
        type10TransNoContentIcon = findViewById(R.id.type10_trans_no_content_icon);
        type10TransNoContentTitle = findViewById(R.id.type10_trans_no_content_title);
        llType10TransNoContent = findViewById(R.id.ll_type10_trans_no_content);


        // Type-11 brief panel (show11), used for userType 2.
        briefTitle = findViewById(R.id.message_item_brief_title);
        briefContent = findViewById(R.id.message_item_brief_content);
        show11 = findViewById(R.id.ll_type11);

        // Caps the card image at the same maximum edge as thumbnail messages, so a wide picture
        // cannot stretch the bubble past that limit.
        baseView.setMaxWidth(MsgViewHolderThumbBase.getImageMaxEdge());
        // Type-11 panel used for userType 1.
        type11Trans = findViewById(R.id.ll_type11_trans);
        type11TransTitle = findViewById(R.id.message_item_brief_trans_title);
        type11TransContent = findViewById(R.id.message_item_brief_trans_content);

        // Type-12 business card views.
        businessCardIcon = findViewById(R.id.businesscard_icon);
        businessCardNameCn = findViewById(R.id.businesscard_tv_name_cn);
        businessCardNameEn = findViewById(R.id.businesscard_tv_name_en);
        businessCardNameTitle = findViewById(R.id.businesscard_tv_title);
        show12 = findViewById(R.id.businesscard);

        // Unsupported-type notice and the untitled type-13 card, followed by the rich-text view
        // for type 14.
        showNoSupport = findViewById(R.id.tv_no_support);
        eppLogo = findViewById(R.id.epp_logo);
        eppName = findViewById(R.id.epp_name);
        eppTypeName =  findViewById(R.id.epp_typeName);
        show13 =  findViewById(R.id.epp_card);
        show14 =  findViewById(R.id.link_textview);
        // Share-style card used by type 13 when the attachment has a title.
        rl_epp_card_js_share = findViewById(R.id.rl_epp_card_js_share);
        tv_epp_card_js_share_name = findViewById(R.id.tv_epp_card_js_share_name);
        tv_epp_card_js_share_title = findViewById(R.id.tv_epp_card_js_share_title);
        tv_epp_card_js_share_from = findViewById(R.id.tv_epp_card_js_share_from);
        iv_epp_card_js_share = findViewById(R.id.iv_epp_card_js_share);

        // Starts hidden, so the share card only appears once a type-13 bind with a title turns it
        // on.
        rl_epp_card_js_share.setVisibility(View.GONE);
    }

    @Override
    protected void bindContentView() {
        // The attachment must be a CardAttachment or this cast throws. A null attachment returns
        // before any view or msgType is changed.
        CardAttachment attachment = (CardAttachment) message.getAttachment();
        if (attachment == null) {
            return;
        }
        // Reset on every bind so a recycled holder does not keep the old type. For example, a
        // holder last bound to a type-12 message that now gets a message without msg_type ends
        // with 0, and a tap then takes the portal-request path in onItemClick.
        msgType = 0;
        if (message.getRemoteExtension() != null) {
            // A missing "msg_type" leaves 0; the value has to be a boxed Integer. msgType is kept
            // in a field so that onItemClick can route by the last bound type.
            if (message.getRemoteExtension().get("msg_type") != null) {
                msgType = (int) message.getRemoteExtension().get("msg_type");
            }
            if (msgType == 10){
                // Looked up for each bind, so the branch follows the current sender. For type 10,
                // only user types 1 and 2 have a branch.
                int userType = UserInfoHelper.getUserType(message.getFromAccount());
                // user type 1: regular user, 2: enterprise account
                if (userType == 1){
                    // With no content, only the icon and title block is shown, and llType10Trans
                    // is hidden.
                    if (TextUtils.isEmpty(attachment.getContent())){
                        llType10TransNoContent.setVisibility(View.VISIBLE);
                        llType10Trans.setVisibility(View.GONE);
                        // Image views are hidden when there is no picture and shown again when
                        // there is one, so a recycled holder does not keep a hidden image.
                        if (!TextUtils.isEmpty(attachment.getPic())) {
                            type10TransNoContentIcon.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.display(type10TransNoContentIcon,attachment.getPic(), R.drawable.epp_big_pic);
                        }else{
                            type10TransNoContentIcon.setVisibility(View.GONE);
                        }
                        if (TextUtils.isEmpty(attachment.getMessage())) {
                            type10TransNoContentTitle.setVisibility(View.GONE);
                        } else {
                            type10TransNoContentTitle.setVisibility(View.VISIBLE);
                            type10TransNoContentTitle.setText(""+attachment.getMessage());
                        }
                    }else{
                        llType10TransNoContent.setVisibility(View.GONE);
                        llType10Trans.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(attachment.getPic())) {
                            type10TransIcon.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.display(type10TransIcon,attachment.getPic(), R.drawable.epp_big_pic);
                        }else{
                            type10TransIcon.setVisibility(View.GONE);
                        }
                        if (TextUtils.isEmpty(attachment.getMessage())) {
                            type10TransTitle.setVisibility(View.GONE);
                        } else {
                            type10TransTitle.setVisibility(View.VISIBLE);
                            type10TransTitle.setText(""+attachment.getMessage());
                        }
                        type10TransContent.setText(attachment.getContent());
                    }
                    // Both userType-1 variants live inside blockType10, which replaces show10
                    // here. Every panel of the other types is hidden, because the holder may have
                    // last shown one of them.
                    show10.setVisibility(View.GONE);
                    blockType10.setVisibility(View.VISIBLE);
                    show11.setVisibility(View.GONE);
                    type11Trans.setVisibility(View.GONE);
                    show12.setVisibility(View.GONE);
                    show13.setVisibility(View.GONE);
                    show14.setVisibility(View.GONE);
                    rl_epp_card_js_share.setVisibility(View.GONE);
                    showNoSupport.setVisibility(View.GONE);
                }else if (userType == 2){
                    // The userType-2 variant uses show10. The image, title and content each appear
                    // only when their attachment value is non-empty.
                    if (!TextUtils.isEmpty(attachment.getPic())) {
                        baseView.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.display(baseView,attachment.getPic(), R.drawable.epp_big_pic);
                    }else{
                        baseView.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(attachment.getMessage())) {
                        title.setVisibility(View.GONE);
                    } else {
                        title.setVisibility(View.VISIBLE);
                        title.setText(""+attachment.getMessage());
                    }
                    if (TextUtils.isEmpty(attachment.getContent())) {
                        content.setVisibility(View.GONE);
                    } else {
                        content.setVisibility(View.VISIBLE);
                        content.setText(""+attachment.getContent());
                    }
                    show10.setVisibility(View.VISIBLE);
                    blockType10.setVisibility(View.GONE);
                    llType10Trans.setVisibility(View.GONE);
                    llType10TransNoContent.setVisibility(View.GONE);
                    show11.setVisibility(View.GONE);
                    type11Trans.setVisibility(View.GONE);
                    show12.setVisibility(View.GONE);
                    show13.setVisibility(View.GONE);
                    show14.setVisibility(View.GONE);
                    rl_epp_card_js_share.setVisibility(View.GONE);
                    showNoSupport.setVisibility(View.GONE);
                    // The avatar and name views are hidden so the card is drawn without sender
                    // decoration. Each is null-checked before use.
                    if (avatarLeft != null){
                        avatarLeft.setVisibility(View.GONE);
                    }
                    if (nameTextView != null){
                        nameTextView.setVisibility(View.GONE);
                    }
                    if (avatarRight != null){
                        avatarRight.setVisibility(View.GONE);
                    }
                }
            }else if (msgType == 11){
                int userType = UserInfoHelper.getUserType(message.getFromAccount());
                if (userType == 1){
                    // userType-1 senders get the type11Trans panel. Its title is set every time,
                    // and only the content line hides when empty.
                    type11Trans.setVisibility(View.VISIBLE);
                    type11TransTitle.setText(""+attachment.getMessage());
                    if (TextUtils.isEmpty(attachment.getContent())) {
                        type11TransContent.setVisibility(View.GONE);
                    } else {
                        type11TransContent.setVisibility(View.VISIBLE);
                        type11TransContent.setText(""+attachment.getContent());
                    }
                    show10.setVisibility(View.GONE);
                    blockType10.setVisibility(View.GONE);
                    show11.setVisibility(View.GONE);
                    show12.setVisibility(View.GONE);
                    showNoSupport.setVisibility(View.GONE);
                    show13.setVisibility(View.GONE);
                    show14.setVisibility(View.GONE);
                    rl_epp_card_js_share.setVisibility(View.GONE);
                }else if (userType == 2){
                    // userType-2 senders get the show11 brief panel, with the same avatar and name
                    // hiding as the userType-2 type-10 branch.
                    briefTitle.setText(""+attachment.getMessage());
                    if (TextUtils.isEmpty(attachment.getContent())) {
                        briefContent.setVisibility(View.GONE);
                    } else {
                        briefContent.setVisibility(View.VISIBLE);
                        briefContent.setText(""+attachment.getContent());
                    }
                    show10.setVisibility(View.GONE);
                    blockType10.setVisibility(View.GONE);
                    show11.setVisibility(View.VISIBLE);
                    type11Trans.setVisibility(View.GONE);
                    show12.setVisibility(View.GONE);
                    showNoSupport.setVisibility(View.GONE);
                    show13.setVisibility(View.GONE);
                    show14.setVisibility(View.GONE);
                    rl_epp_card_js_share.setVisibility(View.GONE);
                    if (avatarLeft != null){
                        avatarLeft.setVisibility(View.GONE);
                    }
                    if (nameTextView != null){
                        nameTextView.setVisibility(View.GONE);
                    }
                    if (avatarRight != null){
                        avatarRight.setVisibility(View.GONE);
                    }
                }
            }else if (msgType == 12){
                // default_icon is shown while the avatar loads or when no avatar is given.
                ImageLoaderUtil.display(businessCardIcon,attachment.getAvatar(), R.drawable.default_icon);
                businessCardNameCn.setText(attachment.getName_cn());
                businessCardNameEn.setText(attachment.getName_en());
                if (!TextUtils.isEmpty(attachment.getTitle())){
                    businessCardNameTitle.setVisibility(View.VISIBLE);
                    businessCardNameTitle.setText(attachment.getTitle());
                }else{
                    // INVISIBLE rather than GONE keeps the row height stable. Visibility is
                    // restored above when a title is present.
                    businessCardNameTitle.setVisibility(View.INVISIBLE);
                }

                show10.setVisibility(View.GONE);
                blockType10.setVisibility(View.GONE);
                show11.setVisibility(View.GONE);
                type11Trans.setVisibility(View.GONE);
                show12.setVisibility(View.VISIBLE);
                show13.setVisibility(View.GONE);
                show14.setVisibility(View.GONE);
                rl_epp_card_js_share.setVisibility(View.GONE);
                showNoSupport.setVisibility(View.GONE);
                // Turns the left avatar back on, because a userType-2 type-10 or type-11 bind on
                // this recycled holder may have hidden it.
                if (avatarLeft != null){
                    avatarLeft.setVisibility(View.VISIBLE);
                }
            }else if (msgType == 13){
                // Hides every panel first, including show13. The title check below then turns on
                // exactly one of the two type-13 cards.
                rl_epp_card_js_share.setVisibility(View.GONE);
                show10.setVisibility(View.GONE);
                blockType10.setVisibility(View.GONE);
                show11.setVisibility(View.GONE);
                type11Trans.setVisibility(View.GONE);
                show12.setVisibility(View.GONE);
                show13.setVisibility(View.GONE);
                show14.setVisibility(View.GONE);
                showNoSupport.setVisibility(View.GONE);
                // An empty title selects the plain app card (show13). A non-empty title selects
                // the share card, which shows the app name, the title and a source line.
                if (TextUtils.isEmpty(attachment.getTitle())) {
                    ImageLoaderUtil.display(eppLogo, attachment.getApp_logo(), R.drawable.excel_default);
                    eppName.setText(attachment.getApp_name());
                    eppTypeName.setText(attachment.getType_name());
                    show13.setVisibility(View.VISIBLE);
                }else{
                    rl_epp_card_js_share.setVisibility(View.VISIBLE);
                    tv_epp_card_js_share_name.setText(""+attachment.getApp_name());
                    tv_epp_card_js_share_title.setText(""+attachment.getTitle());
                    // When the type name is empty, the source line shows the app_name string
                    // resource instead.
                    if (!TextUtils.isEmpty(attachment.getType_name())){
                        tv_epp_card_js_share_from.setText(attachment.getType_name());
                    }else{
                        tv_epp_card_js_share_from.setText(R.string.app_name);
                    }
                    ImageLoaderUtil.display(iv_epp_card_js_share,attachment.getApp_logo(),R.drawable.excel_default);
                }
            }else if (msgType == 14){
                rl_epp_card_js_share.setVisibility(View.GONE);
                show10.setVisibility(View.GONE);
                blockType10.setVisibility(View.GONE);
                show11.setVisibility(View.GONE);
                type11Trans.setVisibility(View.GONE);
                show12.setVisibility(View.GONE);
                show13.setVisibility(View.GONE);
                show14.setVisibility(View.VISIBLE);
                showNoSupport.setVisibility(View.GONE);
                String temResult = attachment.getContent().replaceAll("</a>","</a>\u200b");
                // LinkMovementMethod makes the parsed link spans respond to taps. The
                // ClickMovementMethod touch listener is installed with it, as MsgViewHolderText
                // also does.
                show14.setMovementMethod(LinkMovementMethod.getInstance());
                show14.setOnTouchListener(ClickMovementMethod.newInstance());
                RichTextHelper.parse(temResult).setLinkListener(new RichTextListener() {
                    @Override
                    public void onLinkClick(Context context, String url) {
                        // Any URL containing "tel:" opens the dialer with ACTION_DIAL, which fills
                        // in the number without placing a call. Every other URL goes to UrlRouter.
                        if (url.contains("tel:")) {
                            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                        } else {
                            UrlRouter.open(context, url);
                        }
                    }

                    @Override
                    public void onImageClick(Context context, List<String> urlList, int position) {

                    }
                }).into(show14);
            }else{
                // Unknown types show only the unsupported notice.
                rl_epp_card_js_share.setVisibility(View.GONE);
                show10.setVisibility(View.GONE);
                blockType10.setVisibility(View.GONE);
                show11.setVisibility(View.GONE);
                type11Trans.setVisibility(View.GONE);
                show12.setVisibility(View.GONE);
                show13.setVisibility(View.GONE);
                show14.setVisibility(View.GONE);
                showNoSupport.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The type-10 view fields, set in inflateContentView; see the comments there for which variant
     * each belongs to.
     */
    private LinearLayout show10;
    FrameLayout blockType10;
    TextView type10TransTitle;
    ImageView type10TransIcon;
    TextView type10TransContent;
    LinearLayout llType10Trans;


    ImageView type10TransNoContentIcon;
    TextView type10TransNoContentTitle;
    LinearLayout llType10TransNoContent;

    /**
     * Title and body of the type-11 brief panel for userType 2; the body hides when the content is
     * empty.
     */
    private TextView briefTitle,briefContent;
    private LinearLayout show11;


    /**
     * Type-11 views for userType 1.
     */
    LinearLayout type11Trans;
    TextView type11TransTitle;
    TextView type11TransContent;

    /**
     * Views of the titled type-13 share card.
     */
    private RelativeLayout rl_epp_card_js_share;
    private TextView tv_epp_card_js_share_name,tv_epp_card_js_share_title,tv_epp_card_js_share_from;
    private ImageView iv_epp_card_js_share;

    @Override
    protected void onItemClick() {
        // The base class handles the click first; this method then routes by the msgType saved at
        // the last bind.
        super.onItemClick();
        // A type-14 card handles taps on its links through the link listener set in
        // bindContentView, so a tap on the bubble adds nothing.
        if (msgType == 14){
            return;
        }
        if (message.getAttachment() != null){
            // Type 14 has already returned, so only types 10 to 13 reach this branch.
            if (msgType >= 10 && msgType <= 14) {
                CardAttachment attachment = (CardAttachment) message.getAttachment();
                String url = attachment.getUrl();
                // With no URL, a MsgItem built from the attachment's message and content opens
                // MessageDetailActivity. The send time comes from string concatenation, so a
                // missing "send_time" key gives the text "null".
                if (StringUtil.isEmpty(url)) {
                    MsgItem msgItem = new MsgItem();
                    msgItem.setMessage(attachment.getMessage());
                    msgItem.setContent(attachment.getContent());
                    msgItem.setCtime(""+message.getRemoteExtension().get("send_time"));
                    Intent intent = new Intent(context, MessageDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bean", msgItem);
                    intent.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                    // Activity. CLEAR_TOP clears any activities above an existing instance in the
                    // task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }else{
                    UrlRouter.open(context, url);
                }
            } else {
                // Every other type reaches here, including 0 when msg_type was missing. Both build
                // branches send the same portal-header request and pass the reply to
                // onGetUploadBean.
                if (AppConfig.isExtendedBuild()) {
                    RequestExecutor.execute(context, ApiHelper.buildRequest(SpUtils.getCompanyPortalHeaderPortal()),
                            new BeanResultObserver() {
                                @Override
                                public void onNext(BaseBean baseBean) {
                                    onGetUploadBean(baseBean);
                                }
                            });
                } else {
                    RequestExecutor.execute(context, ApiHelper.buildRequest(SpUtils.getCompanyPortalHeaderPortal()),
                            new BeanResultObserver() {
                                @Override
                                public void onNext(BaseBean baseBean) {
                                    onGetUploadBean(baseBean);
                                }
                            });
                }
            }
        }
    }

    private void onGetUploadBean(BaseBean baseBean) {
        // Only result code 200 continues. The bean must then be an UploadBean for the cast to
        // work, and UpgradeHelper checks it for an update. Any other code shows a fixed toast.
        if (baseBean.getResultCode() == 200) {
            UploadBean uploadBean = (UploadBean) baseBean;
            UpgradeHelper.getInstance().checkUpdateForContext(uploadBean, context);
        } else {
            ToastUtils.show2("\u53D1\u751F\u672A\u77E5\u9519\u8BEF");
        }
    }

    /**
     * Both directions return 0 as the background resource id, so this holder supplies no bubble
     * background of its own.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
