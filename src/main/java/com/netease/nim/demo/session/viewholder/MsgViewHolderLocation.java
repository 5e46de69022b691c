/*
 * Shows a location message as one line of text built in code. bindContentView prefers the
 * attachment's address and falls back to its latitude and longitude; the colour follows the
 * message direction.
 */
package com.netease.nim.demo.session.viewholder;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.util.Locale;

/**
 * Location message: the address, or the coordinates when it has none.
 */
public class MsgViewHolderLocation extends MsgViewHolderBase {

    private TextView addressLabel;

    public MsgViewHolderLocation(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // 0 because there is no layout to inflate: inflateContentView creates the label and adds
        // it to contentContainer itself.
        return 0;
    }

    @Override
    protected void inflateContentView() {
        addressLabel = new TextView(context);
        addressLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addressLabel.setPadding(dp(12), dp(8), dp(12), dp(8));
        // The width is capped like message pictures, so a long address wraps onto more lines.
        addressLabel.setMaxWidth(MsgViewHolderThumbBase.getImageMaxEdge());
        contentContainer.addView(addressLabel);
    }

    @Override
    protected void bindContentView() {
        LocationAttachment attachment = (LocationAttachment) message.getAttachment();
        String address = attachment.getAddress();
        // Null and empty addresses both fall back to coordinates. For example, 31.2304 and
        // 121.4737 become "31.230400, 121.473700", with Locale.ROOT keeping dots as decimal
        // points.
        if (address == null || address.isEmpty()) {
            address = String.format(Locale.ROOT, "%.6f, %.6f", attachment.getLatitude(), attachment.getLongitude());
        }
        addressLabel.setText("[位置] " + address);
        addressLabel.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
    }
}
