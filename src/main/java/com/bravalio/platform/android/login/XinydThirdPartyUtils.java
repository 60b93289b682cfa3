/*
 * Runs third-party account sign-in and the matching platform server calls: logging in, binding,
 * unbinding, checking binds, reading game roles and binding or updating a mail address. Each
 * public flow that needs a provider first calls the private login(tpType, listener), which hands
 * off to a provider helper. On success that helper returns an id/name/access_token map, which goes
 * to a server step. That step runs on a new thread, posts to Constant.platformURL with an action
 * name, parses the JSON error_code and calls the caller's listener from that thread. The flows
 * share Constant.currentUser and the static tpLoginParams cache, and the host activity must
 * forward its results through onActivityResult so the provider helpers can finish.
 */
package com.bravalio.platform.android.login;

import android.content.Intent;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.google.utils.GoogleLoginHelper;
import com.bravalio.platform.android.line.LineLoginHelper;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.twitter.TwitterHelper;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.vk.VKLoginHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so every flow in the process reads and writes the same tpLoginParams and
 * Constant.currentUser.
 */
public class XinydThirdPartyUtils {

    /**
     * Holds the credentials from the last getTpUserGameInfo provider sign-in plus an extra
     * "tp_type" key. tpUserLogin swaps in an empty map, so a cached set is used at most once. No
     * lock guards it across the threads and callbacks that touch it.
     */
    private static HashMap<String, String> tpLoginParams = new HashMap<>();

    /**
     * 获取当前账户绑定的第三方帐号信息
     */
    public static void getCurrentUserBindInfo(final XinydInterface.onGetCurrentUserBindInfoListener listener) {
        // Without a platform uid there is nothing to query, so this fails at once on the caller's
        // thread and no thread is started.
        if (TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"));
            }
            return;
        }

        // makeRequest blocks, so it runs off the calling thread; the listener is therefore called
        // from this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    // "all" asks for every provider at once. isUserBindThirdParty sends a single
                    // provider code and reads error_code instead.
                    params.put("tp_code", "all");
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "check_tp_user_bound");
                    XinydUtils.logE("check_tp_user_bound result: " + result);
                    // Hidden before parsing, so a malformed body still leaves the dialog closed;
                    // an exception thrown by makeRequest itself skips this line.
                    XinydUtils.hideLoadingDialog();
                    JSONObject jo = new JSONObject(result);
                    // optJSONArray gives null when the key is missing or is not an array.
                    // error_code is not checked, so any parseable body counts as success, with ""
                    // when there is no array.
                    JSONArray bindData = jo.optJSONArray("bind_data");
                    XinydUtils.logE("bind_data: " + bindData);
                    if (bindData != null) {
                        listener.onSuccessed(bindData.toString());
                    } else {
                        listener.onSuccessed("");
                    }
                } catch (Exception e) {
                    XinydUtils.logE("getCurrentUserBindInfo: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * 使用第三方帐号登录SDK
     * @param tpType     第三方登录类型： "fb": facebook , "google": google, "line": line, "vk": vk, "twitter": twitter
     * @param listener   第三方登录结果
     */
    public static void login(final String tpType, final XinydInterface.onXinydLoginListener listener) {
        // tpLoginParams holds the credentials of the provider login that getTpUserGameInfo ran;
        // a login with that provider uses them directly.
        if (tpType.equals(tpLoginParams.get("tp_type"))) {
            // The cached path skips the provider UI entirely. Because tpUserLogin resets
            // tpLoginParams, the next login for any provider goes through the provider again.
            tpUserLogin(tpType, tpLoginParams, listener);
        } else {
            // No cached credentials for this provider, so a fresh provider sign-in runs. Its three
            // outcomes map onto the caller's listener, and the provider's error code is dropped
            // because onXinydLoginListener.onFailed takes only a message.
            login(tpType, new XinydInterface.onThirdPartyLoginListener() {
                @Override
                public void onSuccessed(HashMap<String, String> params) {
                    XinydUtils.logE("third party: " + tpType + ", login Success");
                    tpUserLogin(tpType, params, listener);
                }

                @Override
                public void onFailed(int error_code, String error_msg) {
                    XinydUtils.logE("third party: " + tpType + ", login failed");
                    if (listener != null) {
                        listener.onFailed(error_msg);
                    }
                }

                @Override
                public void onCanceled() {
                    XinydUtils.logE("third party: " + tpType + ", login cancel");
                    if (listener != null) {
                        listener.onCanceled();
                    }
                }
            });
        }
    }

    /**
     * Dispatches on the short provider code. A code matching no case calls nothing, so no listener
     * ever fires; a null code throws from the String switch.
     */
    private static void login(String tpType, XinydInterface.onThirdPartyLoginListener listener) {
        switch (tpType) {
            case "fb":
                FacebookHelper.login(listener);
                break;
            case "google":
                GoogleLoginHelper.login(listener);
                break;
            case "line":
                LineLoginHelper.login(listener);
                break;
            case "vk":
                VKLoginHelper.login(listener);
                break;
            case "twitter":
                TwitterHelper.login(listener);
                break;
        }
    }

    /**
     * 使用第三方login接口登录
     */
    public static void tpUserLogin(final String tpType, HashMap<String, String> params, final XinydInterface.onXinydLoginListener listener) {
        // Keys match the map built by getParams; a missing key yields null, which is then sent
        // as-is.
        final String id = params.get("id");
        final String name = params.get("name");
        final String accessToken = params.get("access_token");
        // Clears the cache before the request, so cached credentials are spent whether the server
        // accepts them or not.
        tpLoginParams = new HashMap<>();
        // Clears the existing session object in place; the new user below takes over this same
        // object.
        Constant.currentUser.getUserSession().clearSession();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject tp_data = new JSONObject();
                    tp_data.put("name", name);
                    HashMap<String, String> param = new HashMap<>();
                    param.put("tp_code", tpType);
                    param.put("tp_data", tp_data.toString());
                    param.put("tp_user_id", id);
                    param.put("access_token", accessToken);
                    // Only Facebook logins send the app id, taken from Constant.fbAppID.
                    if (tpType.equals("fb")) {
                        param.put("tp_app_id", Constant.fbAppID);
                    }
                    String result = XinydNetwork.makeRequest(Constant.platformURL, param, "tp_login");
                    XinydUtils.logE("tp_login result: " + result);
                    JSONObject jo = new JSONObject(result);
                    // A body without error_code defaults to -1 and so counts as failure; a missing
                    // error_msg falls back to the localized unknown_error text.
                    int error_code = jo.optInt("error_code", -1);
                    String error_msg = jo.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    // Hidden only after the request returns and the body parses; the catch below
                    // hides it for the other paths.
                    XinydUtils.hideLoadingDialog();
                    if (error_code == 0) {
                        XinydUser user = new XinydUser();
                        user.setUserID(jo.optString("uid"));
                        // Stored as whole seconds: integer division drops the milliseconds, so
                        // 12,345,678 ms becomes "12345".
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000));
                        user.setUserSession(Constant.currentUser.getUserSession());
                        JSONObject tpData = new JSONObject();
                        // The server received the name under "name" in tp_data, but the local copy
                        // stores it under "nickname".
                        tpData.put("nickname", name);
                        user.setUserTpData(tpData.toString());
                        user.setUserTpID(id);
                        user.setUserTpType(tpType);
                        // 登录成功，覆盖当前账号信息，将新信息插入或更新数据库
                        Constant.currentUser = user;
                        // Writes the new user to the local database through the shared activity
                        // context, after the in-memory swap above.
                        UserDBManager.insertOrUpdateUser(Constant.activity, user);

                        try {
                            // Probes for the AppsFlyer SDK. If it is absent,
                            // ClassNotFoundException lands in the catch below and tracking is
                            // skipped without affecting the login result.
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            // is_reg 1 marks a newly created account and gets registration
                            // tracking. Any other value, including the -1 default when the key is
                            // absent, gets login tracking.
                            int is_reg = jo.optInt("is_reg", -1);
                            if (is_reg == 1) {
                                XinydAFTracking.registerTracking(user);
                            } else {
                                XinydAFTracking.loginTracking(user);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Called after Constant.currentUser and the database are updated, so the
                        // listener already sees the new user as current.
                        if (listener != null) {
                            listener.onSuccessed(user);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(error_msg);
                        }
                    }
                } catch (Exception e) {
                    // Catches request, JSON and database errors alike. The dialog is hidden again
                    // here because the earlier hide may not have been reached.
                    XinydUtils.logE("tpUserLogin exception: " + e.getMessage());
                    XinydUtils.hideLoadingDialog();
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * 绑定第三方帐号
     * @param tpType   第三方帐号类型
     * @param listener onTpBindListener
     */
    public static void bind(final String tpType, final XinydInterface.onTpBindListener listener) {
        // Binding always starts with a fresh provider sign-in and never uses the tpLoginParams
        // cache.
        XinydUtils.logE("bind tpType: "+ tpType);
        login(tpType, new XinydInterface.onThirdPartyLoginListener() {
            @Override
            public void onSuccessed(HashMap<String, String> params) {
                XinydUtils.logE("third party: " + tpType + ", login Success");
                tpUserBind(tpType, params, listener);
            }

            @Override
            public void onFailed(int error_code, String error_msg) {
                XinydUtils.logE("third party: " + tpType + ", login failed");
                if (listener != null) {
                    // Provider failures pass the provider's own code through, with an empty
                    // player_info.
                    listener.onFailed(error_code, error_msg, "");
                }
            }

            @Override
            public void onCanceled() {
                XinydUtils.logE("third party: " + tpType + ", login cancel");
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
    }

    /**
     * 绑定第三方帐号
     */
    private static void tpUserBind(final String tpType, HashMap<String, String> params, final XinydInterface.onTpBindListener listener) {
        // The uid check runs only after the provider sign-in has finished, so the provider UI has
        // already been shown when it fails.
        XinydUtils.logE("tpUserBind tpType: " + tpType);
        final String id = params.get("id");
        final String name = params.get("name");
        final String accessToken = params.get("access_token");
        if (TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"), "");
            }
            return;
        }

        // A two-step chain. First the server is asked whether this account already has the
        // provider bound, and only the unBind outcome goes on to the actual bind request.
        isUserBindThirdParty(tpType, id, new onIsUserBindThirdPartyListener() {
            @Override
            public void unBind() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject tp_data = new JSONObject();
                            tp_data.put("name", name);

                            // The JSON handed to the caller on success, describing the new
                            // binding; it is built up front but sent only if error_code is 0.
                            JSONObject res = new JSONObject();
                            res.put("tp_user_id", id);
                            res.put("tp_code", tpType);
                            res.put("tp_nickname", name);

                            HashMap<String, String> param = new HashMap<>();
                            // The uid is read again on this thread, not captured at the earlier
                            // check, so it reflects whatever Constant.currentUser is when the
                            // request is built.
                            param.put("uid", Constant.currentUser.getUserID());
                            param.put("tp_code", tpType);
                            param.put("access_token", accessToken);
                            param.put("tp_data", tp_data.toString());
                            param.put("tp_user_id", id);
                            String result = XinydNetwork.makeRequest(Constant.platformURL, param, "tp_user_bind");
                            XinydUtils.logE("tp_user_bind result: " + result);
                            XinydUtils.hideLoadingDialog();
                            JSONObject jo = new JSONObject(result);
                            int error_code = jo.optInt("error_code", -1);
                            String error_msg = jo.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                            // On success the current user object is mutated in place and not
                            // replaced, so its uid and session are kept.
                            if (error_code == 0) {
                                // 绑定成功，更新本地用户信息，
                                JSONObject tpData = new JSONObject();
                                tpData.put("nickname", name);
                                Constant.currentUser.setUserTpData(tpData.toString());
                                Constant.currentUser.setUserTpID(id);
                                Constant.currentUser.setUserTpType(tpType);
                                // 将新信息保存到本地数据
                                UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                                // 调用回调函数，返回绑定信息json字符串
                                if (listener != null) {
                                    listener.onSuccessed(res.toString());
                                }
                            } else {
                                // player_info from the server is passed through on failure, or ""
                                // when the body has none.
                                String player_info = jo.optString("player_info", "");
                                if (listener != null) {
                                    listener.onFailed(error_code, error_msg, player_info);
                                }
                            }
                        } catch (Exception e) {
                            XinydUtils.logE("tpUserBind: " + e.getMessage());
                            if (listener != null) {
                                listener.onFailed(-1, XinydUtils.getMessage("unknown_error"), "");
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void isBind(String error_msg) {
                if (listener != null) {
                    listener.onFailed(-1, error_msg, "");
                }
            }
        });
    }

    /**
     * 检测第三方账号是否绑定
     */
    private static void isUserBindThirdParty(final String tpType, final String tpUserId, final onIsUserBindThirdPartyListener listener) {
        // error_code 0 means "not bound" and leads to unBind. Any other code, and any exception,
        // goes to isBind, so a network failure blocks binding rather than letting it proceed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", tpType);
                    // Same action as getCurrentUserBindInfo but limited to one provider. This
                    // method does not hide the loading dialog; the bind request that follows does.
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "check_tp_user_bound");
                    XinydUtils.logE("check_tp_user_bound result: " + result);
                    JSONObject jo = new JSONObject(result);
                    int error_code = jo.optInt("error_code", -1);
                    String error_msg = jo.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    if (error_code == 0) {
                        if (listener != null) {
                            listener.unBind();
                        }
                    } else {
                        if (listener != null) {
                            listener.isBind(error_msg);
                        }
                    }
                } catch (Exception e) {
                    XinydUtils.logE("isUserBindThirdParty: " + e.getMessage());
                    if (listener != null) {
                        listener.isBind(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * 解除第三方账号绑定
     */
    public static void unbind(final String tpType, final XinydInterface.onTpUnBindListener listener) {
        // Fails synchronously when no platform account is logged in.
        if (TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("current_user_is_null"));
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", tpType);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "tp_user_unbind");
                    XinydUtils.logE("tp_user_unbind result: " + result);
                    XinydUtils.hideLoadingDialog();
                    JSONObject jo = new JSONObject(result);
                    int error_code = jo.optInt("error_code", -1);
                    String error_msg = jo.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    // Only the server record changes on success; Constant.currentUser keeps its
                    // provider fields and the database is not touched.
                    if (error_code == 0) {
                        if (listener != null) {
                            listener.onSuccessed();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(error_code, error_msg);
                        }
                    }
                } catch (Exception e) {
                    XinydUtils.logE("unbind: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * 选择第三方帐号 返回帐号的游戏角色信息
     */
    public static void getTpUserGameInfo(final String tpType, final String server_id, final XinydInterface.onGetTpUserGameInfoListener listener) {
        // Signs in with the provider, stores the credentials for a following login(tpType), then
        // looks up the game roles tied to that provider account.
        login(tpType, new XinydInterface.onThirdPartyLoginListener() {
            @Override
            public void onSuccessed(HashMap<String, String> params) {
                XinydUtils.logE("third party: " + tpType + ", login Success");
                // The provider's map object itself is stored, not a copy, so the "tp_type" key is
                // added to that same map.
                tpLoginParams = params;
                tpLoginParams.put("tp_type", tpType);
                // Only the provider id is sent for the role lookup; the access token stays in the
                // cache for the later login.
                getTpUserGameInfo(tpType, server_id, params.get("id"), listener);
            }

            @Override
            public void onFailed(int error_code, String error_msg) {
                XinydUtils.logE("third party: " + tpType + ", login failed");
                if (listener != null) {
                    listener.onFailed(error_code, error_msg, "");
                }
            }

            @Override
            public void onCanceled() {
                XinydUtils.logE("third party: " + tpType + ", login cancel");
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
    }

    /**
     * 指定第三方帐号 返回帐号的游戏角色信息
     */
    private static void getTpUserGameInfo(
            final String tpType, final String server_id, final String tpUserId, final XinydInterface.onGetTpUserGameInfoListener listener) {
        // Runs the role lookup by provider account id; no platform login is needed, and
        // Constant.currentUser is not read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("tp_code", tpType);
                    // server_id is optional; it is left out of the request when null or empty.
                    if (!TextUtils.isEmpty(server_id)) {
                        params.put("server_id", server_id);
                    }
                    params.put("tp_user_id", tpUserId);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "get_player_info_by_tp_user_id");
                    XinydUtils.logE("get_player_info_by_tp_user_id result: " + result);
                    XinydUtils.hideLoadingDialog();
                    JSONObject jo = new JSONObject(result);
                    int error_code = jo.optInt("error_code", -1);
                    String error_msg = jo.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    // Read before the branch so that both success and failure hand player_info to
                    // the listener, as "" when absent.
                    String player_info = jo.optString("player_info", "");
                    if (error_code == 0) {
                        if (listener != null) {
                            listener.onSuccessed(player_info);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(error_code, error_msg, player_info);
                        }
                    }
                } catch (Exception e) {
                    XinydUtils.logE("getTpUserGameInfo: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"), "");
                    }
                }
            }
        }).start();
    }

    /**
     * 绑定邮箱
     */
    public static void bindEmail(final String email, final String isSubscribed, final String rebound, final String server_id,
                                 final String player_id, final String extra, final XinydInterface.onTpBindListener listener) {
        // Binds a mail address directly, with no provider sign-in, no bound check and no uid
        // guard. The current uid is read as it is when the thread runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The echo returned on success also carries is_rebound and subscribed, both
                    // passed through unchanged from the arguments.
                    JSONObject res = new JSONObject();
                    res.put("tp_user_id", email);
                    res.put("tp_code", "mail");
                    res.put("tp_nickname", email);
                    res.put("is_rebound", rebound);
                    res.put("subscribed", isSubscribed);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", "mail");
                    params.put("tp_user_id", email);
                    params.put("is_rebound", rebound);
                    JSONObject tp_data = new JSONObject();
                    // subscribed is always sent. player_id, server_id and extra are added only
                    // when non-empty.
                    tp_data.put("subscribed", isSubscribed);
                    if (!TextUtils.isEmpty(player_id)) {
                        tp_data.put("player_id", player_id);
                    }
                    if (!TextUtils.isEmpty(server_id)) {
                        tp_data.put("server_id", server_id);
                    }
                    if (!TextUtils.isEmpty(extra)) {
                        tp_data.put("extra", extra);
                    }
                    params.put("tp_data", tp_data.toString());
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "tp_user_bind");
                    XinydUtils.logE("tp_user_bind result: " + result);
                    JSONObject jo = new JSONObject(result);
                    int error_code = jo.optInt("error_code", -1);
                    String error_msg = jo.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    // Unlike tpUserBind, a successful mail bind updates neither
                    // Constant.currentUser nor the local database.
                    if (error_code == 0) {
                        if (listener != null) {
                            listener.onSuccessed(res.toString());
                        }
                    } else {
                        String player_info = jo.optString("player_info", "");
                        if (listener != null) {
                            listener.onFailed(error_code, error_msg, player_info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"), "");
                    }
                }
            }
        }).start();
    }

    /**
     * 修改邮件订阅
     */
    public static void updateEmailSubscription(final String email, final String isSubscribed, final XinydInterface.onUpdateTpDataListener listener) {
        // Changes only the subscribed flag of a bound mail address through update_tp_data; no
        // local state is touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("tp_code", "mail");
                    params.put("tp_user_id", email);
                    JSONObject tp_data = new JSONObject();
                    tp_data.put("subscribed", isSubscribed);
                    params.put("tp_data", tp_data.toString());

                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "update_tp_data");
                    XinydUtils.logE("update_tp_data result: " + result);
                    JSONObject jo = new JSONObject(result);
                    int error_code = jo.optInt("error_code", -1);
                    String error_msg = jo.optString("error_msg", XinydUtils.getMessage("unknown_error"));
                    if (error_code == 0) {
                        if (listener != null) {
                            listener.onSuccessed();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(error_code, error_msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * 获取第三方登录参数
     */
    public static HashMap<String, String> getParams(String id, String name, String accessToken) {
        // Builds the id/name/access_token map in the shape read by tpUserLogin, tpUserBind and
        // getTpUserGameInfo; null arguments are stored as null values.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("name", name);
        params.put("access_token", accessToken);
        return params;
    }

    /**
     * Result of the pre-bind check: unBind means binding may go ahead, isBind carries the message
     * used to refuse it.
     */
    private interface onIsUserBindThirdPartyListener {
        void unBind();
        void isBind(String error_msg);
    }


    /**
     * Hands every activity result to all five provider helpers in turn. This method does no
     * requestCode filtering of its own, so the host activity needs to call only this one.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        GoogleLoginHelper.onActivityResult(requestCode, resultCode, data);
        FacebookHelper.onActivityResult(requestCode, resultCode, data);
        LineLoginHelper.onActivityResult(requestCode, resultCode, data);
        VKLoginHelper.onActivityResult(requestCode, resultCode, data);
        TwitterHelper.onActivityResult(requestCode, resultCode, data);

    }

}
