/*
 * Shows a placeholder bubble for messages that have no dedicated layout. The bubble uses left or
 * right styling by message direction, with black text for received and white for sent. Tapping the
 * label calls onItemClick. After the base handling, that sends an upload request built from a
 * stored portal value. On result code 200 the returned UploadBean goes to UpgradeHelper's update
 * check; any other code shows a toast.
 */
package com.netease.nim.demo.session.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.UploadBean;
import app.lorvoza.com.saas.module_contact.R;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import unnamed.BeanResultObserver;
import unnamed.PreviewConstants;
import unnamed.RequestBuilder;
import unnamed.RequestExecutor;
import unnamed.SpUtils;
import unnamed.AppConfig;
import unnamed.UpgradeHelper;
import unnamed.ToastUtils;

/**
 * 未知消息
 */
public class MsgViewHolderUnknown extends MsgViewHolderBase {

    public MsgViewHolderUnknown(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_unknown;
    }

    @Override
    protected void inflateContentView() {

    }

    @Override
    protected boolean isShowHeadImage() {
        // The sender's head image is hidden only in chat room sessions.
        return message.getSessionType() != SessionTypeEnum.ChatRoom;
    }

    @Override
    protected int leftBackground() {
        // Both backgrounds return 0, and layoutDirection sets the bubble drawable on the label
        // itself instead.
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void bindContentView() {
        // Styling runs on every bind because the direction can differ between messages bound to
        // the same view.
        layoutDirection();
        TextView mTextView = ((TextView) findViewById(R.id.tv_no_support));
        mTextView.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
    }

    private void layoutDirection() {
        TextView mTextView = ((TextView) findViewById(R.id.tv_no_support));
        // 方向
        if (isReceivedMessage()) {
            mTextView.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            mTextView.setPadding(PreviewConstants.dp2px( 15), PreviewConstants.dp2px( 8),
                    PreviewConstants.dp2px( 10), PreviewConstants.dp2px( 8));
            mTextView.setLinkTextColor(Color.parseColor("#0000ff"));
        } else {
            mTextView.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            mTextView.setPadding(PreviewConstants.dp2px( 10), PreviewConstants.dp2px( 8),
                    PreviewConstants.dp2px( 15), PreviewConstants.dp2px( 8));
            mTextView.setLinkTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // Both branches build the same request with the same callback, so the flag does not change
        // what is sent here.
        if (AppConfig.isExtendedBuild()) {
            RequestExecutor.execute(context, RequestBuilder.buildUploadRequest(SpUtils.getCompanyPortalHeaderPortal()), new BeanResultObserver() {

                @Override
                public void onNext(BaseBean baseBean) {
                    onGetUploadBean(baseBean);
                }
            });
        } else {
            RequestExecutor.execute(context, RequestBuilder.buildUploadRequest(SpUtils.getCompanyPortalHeaderPortal()), new BeanResultObserver() {

                @Override
                public void onNext(BaseBean baseBean) {
                    onGetUploadBean(baseBean);
                }
            });
        }
    }
    private void onGetUploadBean(BaseBean baseBean) {
        // Only result code 200 is handled as success. The cast requires the observer to deliver an
        // UploadBean in that case.
        if (baseBean.getResultCode() == 200) {
            UploadBean bean = (UploadBean) baseBean;
            UpgradeHelper.getInstance().checkUpdateForContext(bean, context);
        } else {
            ToastUtils.show2("发生未知错误");
        }
    }
}
