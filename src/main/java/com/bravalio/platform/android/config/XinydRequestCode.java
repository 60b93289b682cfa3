/*
 * Collects int code constants; every value from 1003 to 1017 that appears here is distinct, so
 * code that switches on them can tell each case apart. A new code must not reuse any existing
 * value.
 */
package com.bravalio.platform.android.config;

public class XinydRequestCode {
    /**
     * 请求照相的请求码
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 1004;

    /**
     * 开启相册的请求码
     */
    public static final int REQUEST_CODE_ALBUM = 1005;

    /**
     * 聊天界面开启相册的请求码
     */
    public static final int REQUEST_CODE_ALBUM_FOR_CHAT = 1006;

    /**
     * 请求权限的请求码
     */
    public static final int REQUEST_CODE_ALL_PERMISSION = 1003;

    /**
     * 跳转到论坛的请求码
     */
    public static final int REQUEST_CODE_MAFIA_FORUM = 1008;

    /**
     * 从论坛跳转回来的返回码
     */
    public static final int RESULT_CODE_MAFIA_FORUM = 1007;

    public static final int REQUEST_CODE_LINE_LOGIN = 1009;

    /**
     * 跳转到助手界面的请求码
     */
    public static final int REQUEST_CODE_HELPER = 1010;

    /**
     * Listed out of numeric order; code that compares them relies only on the values being unique.
     */
    public static final int REQUEST_CODE_INSTAGRAM_SHARE = 1013;
    public static final int REQUEST_CODE_GOOGLE_SIGN_IN = 1012;
    /**
     * 跳转到助手文档页面的请求码
     */
    public static final int REQUEST_CODE_HELPER_DOCUMENT = 1014;

    public static final int REQUEST_CODE_TWITTER_SHARE = 1015;
    public static final int REQUEST_CODE_SELECT_VIDEO = 1016;

    public static final int REQUEST_CODE_LINE_SHARE = 1017;
}
