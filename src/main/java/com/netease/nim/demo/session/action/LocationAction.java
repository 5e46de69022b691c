/*
 * Chat-panel action built on the shared LocationHelper singleton. Each tap re-initialises the
 * helper with the application context, installs a new callback and starts it. Both the success
 * path and the failure path stop the helper, so it is not left running after the one result.
 */
package com.netease.nim.demo.session.action;

import com.amap.api.location.AMapLocation;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.uikit.session.actions.BaseAction;

import unnamed.LocationHelper;
import unnamed.ToastUtils;

/**
 * Panel entry "location": locates the device once and sends that place (its address and
 * coordinates) into the chat.
 */
public class LocationAction extends BaseAction {

    private static final long serialVersionUID = 1L;

    public LocationAction() {
        // The icon is the platform's location drawable; the text is the entry's label.
        super(android.R.drawable.ic_menu_mylocation, "位置");
    }

    @Override
    public void onClick() {
        LocationHelper.getInstance().init(getActivity().getApplicationContext())
                .setCallback(new LocationHelper.LocationCallback() {
                    @Override
                    public void success(AMapLocation location) {
                        // The helper is stopped before sending, so it is no longer running once
                        // the message goes out.
                        LocationHelper.getInstance().stop();
                        // The message goes to the chat this panel belongs to, as given by
                        // BaseAction's getAccount and getSessionType, with the fix's latitude,
                        // longitude and address.
                        sendMessage(MessageBuilder.createLocationMessage(getAccount(), getSessionType(),
                                location.getLatitude(), location.getLongitude(), location.getAddress()));
                    }

                    @Override
                    public void fail() {
                        LocationHelper.getInstance().stop();
                        ToastUtils.show2("无法获取当前位置");
                    }
                }).prepare().start();
    }
}
