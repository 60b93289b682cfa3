/*
 * Groups string constants in one place; each value is its constant's name in lower case, for
 * example TP_LOGIN is "tp_login". Code using these constants depends on the exact text, so a value
 * should change only together with its users.
 */
package com.bravalio.platform.android.config;

/**
 * These static final String fields are compile-time constants that Java copies into each class
 * using them, so changing a value means rebuilding those classes.
 */
public class XinydMid {
    public final static String TP_LOGIN="tp_login";
    public final static String ANONY="anony";
    public final static String ANONY_UPGRADE="anony_upgrade";
    public final static String TP_USER_BIND="tp_user_bind";
    public final static String TP_USER_UNBIND="tp_user_unbind";
    public final static String CHECK_TP_USER_BOUND="check_tp_user_bound";
    public final static String GET_PLAYER_INFO_BY_TP_USER_ID="get_player_info_by_tp_user_id";
    public final static String RECORD_PUSH_DATA="record_push_data";
    public final static String LOGIN="login";
    public final static String REG="reg";

    public final static String CREATE_SUBSCRIPTION="create_subscription";

    public final static String CHECK_ORDER_STATUS="check_order_status";

    public final static String AUTO_LOGIN="auto_login";

    public final static String RECORD_SHARE_DATA = "record_share_data";

    public final static String COMPLETE_GOOGLE_ORDER_NEW = "complete_google_order_new";

    public final static String GET_LIST_OF_HELP_SYSTEM = "get_list_of_help_system";
    public final static String GET_CONTENT_OF_HELP_SYSTEM = "get_content_of_help_system";

    public final static String BATCH_REQUEST = "batch_request";

    public final static String IS_UPLOAD_FOR_LOGS = "is_upload_for_logs";

    public final static String RECORD_REG_ID = "record_reg_id";
    public final static String UPDATE_PLAYED_SERVER = "update_played_server";

    public final static String COMPLETE_GOOGLE_SUBSCRIPTION = "complete_google_subscription";
    public final static String GET_BACKEND_EVENT = "get_backend_event";
    public final static String GET_GAME_PACKAGE_INFO = "get_game_package_info";
}
