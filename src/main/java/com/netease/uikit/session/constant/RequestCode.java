/*
 * Integer request codes for capture, pick and preview actions; each value from 1 to 7 is distinct,
 * so a returned code identifies exactly one action.
 */
package com.netease.uikit.session.constant;

public class RequestCode {
    public static final int CAPTURE_VIDEO = 1;
    public static final int GET_LOCAL_VIDEO = 2;
    public static final int GET_LOCAL_FILE = 3;
    public static final int PICK_IMAGE = 4;
    public static final int PICKER_IMAGE_PREVIEW = 5;
    public static final int PREVIEW_IMAGE_FROM_CAMERA = 6;
    public static final int GET_LOCAL_IMAGE = 7;


}
