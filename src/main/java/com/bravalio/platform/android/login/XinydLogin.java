/*
 * Runs the account flows of the login SDK against Constant.platformURL: anonymous, email,
 * registration, anonymous-to-email upgrade, password reset, saved-account and automatic login, and
 * real-name binding. Methods that take credentials check them on the caller's thread. Each flow
 * then starts a worker thread that sends a string map and an action name through
 * XinydNetwork.makeRequest and parses the JSON reply. Most success paths build or reuse a
 * XinydUser, carry the previous Constant.currentUser's session onto it, store it in
 * Constant.currentUser, try AppsFlyer tracking, and persist it with UserDBManager. Listener
 * callbacks therefore fire on the worker thread. login() makes sure game package info is loaded,
 * then loginByMode picks a flow from Constant.mode.
 */
package com.bravalio.platform.android.login;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.XinydInterface.onXinydLoginListener;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Every method is static and shares state only through static fields such as Constant.currentUser,
 * Constant.activity, Constant.mode and the XinydConfig flags.
 */
public class XinydLogin {

    /**
     * Sends action "anony" with tp_code "anonymous" and no credentials, so no input checks are
     * needed. The call returns at once; the outcome reaches the listener later from the worker
     * thread.
     */
    public static void anonyLogin(final onXinydLoginListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> requestBodyMap = new HashMap<String, String>();
                requestBodyMap.put("tp_code", "anonymous");
                try {
                    String response = XinydNetwork.makeRequest(Constant.platformURL,requestBodyMap,"anony");
                    XinydUtils.logE("anonyLogin result: " + response);
                    JSONObject rootJsonObject = new JSONObject(response);
                    // The -1 default means a reply without error_code counts as a failure, never
                    // as a success.
                    int errorCode = rootJsonObject.optInt("error_code", -1);
                    String errorMsg = rootJsonObject.optString("error_msg", "");
                    if (errorCode == 0) {
                        XinydUser user = new XinydUser();
                        // getString throws when "uid" is absent, so a reply with error_code 0 but
                        // no uid still ends in the outer catch and reports unknown_error.
                        user.setUserID(rootJsonObject.getString("uid"));
                        // Stored as whole seconds, e.g. 1700000000123 ms / 1000 = "1700000000".
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000L));
                        String tpType = rootJsonObject.optString("tp_code");
                        int isAnonymous = rootJsonObject.optInt("is_anonymous", -1);
                        // optString returns "" for a missing tp_code, so equals cannot throw. The
                        // type is "email" when tp_code is "email" or is_anonymous is 0, negative
                        // or missing (-1). Only a positive is_anonymous with another tp_code keeps
                        // the server value, e.g. tp_code "anonymous" with is_anonymous 1 gives
                        // "anonymous".
                        if (tpType.equals("email") || isAnonymous <= 0) {
                            user.setUserTpType("email");
                        } else {
                            user.setUserTpType(tpType);
                        }
                        JSONObject userData = new JSONObject();
                        // Only the nickname goes into tp data, with "empty name" when the reply
                        // lacks one. This path has no password to keep.
                        userData.put("nickname", rootJsonObject.optString("nickname", "empty name"));
                        user.setUserTpData(userData.toString());
                        // Moves the session object from the outgoing user to the new one. A null
                        // Constant.currentUser throws here, which the outer catch turns into
                        // unknown_error.
                        user.setUserSession(Constant.currentUser.getUserSession());
                        // Must come before the database call, which saves Constant.currentUser
                        // rather than the local variable.
                        Constant.currentUser = user;
                        // AppsFlyer tracking only when the SDK is on the classpath
                        try {

                            // Class.forName throws ClassNotFoundException when the AppsFlyer
                            // library is absent, which skips the tracking call. The catch also
                            // absorbs any tracking error, so a login is never failed by tracking.
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            XinydAFTracking.loginTracking(user);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Stores the account so autoLogin and loginByDatabase can later pick it up
                        // from the database.
                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);

                        if (listener != null) {
                            listener.onSuccessed(user);
                        }

                    } else {
                        // The server's error_msg is shown and passed on unchanged; it is "" when
                        // the reply has none.
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if (listener != null) {
                            listener.onFailed(errorMsg);
                        }
                    }
                } catch (Exception e) {
                    // Network errors, bad JSON and a missing uid all end here and reach the caller
                    // as the localized unknown_error text, not the exception message.
                    XinydUtils.logE("anonyLogin: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * The checks run synchronously in this order: empty account, empty password, account pattern.
     * The first failure shows a toast and calls onFailed with the same localized text, then
     * returns without any request or thread.
     */
    public static void emailLogin(final String account, final String password, final onXinydLoginListener listener) {
        if (TextUtils.isEmpty(account)) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_not_empty"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_account_not_empty"));
            }
            return;
        }

        if (TextUtils.isEmpty(password)) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_not_empty"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_pw_not_empty"));
            }
            return;
        }

        Pattern pattern = Pattern.compile("[A-Za-z0-9]+[A-Za-z0-9-._@]*[A-Za-z0-9]");
        Matcher matcher = pattern.matcher(account);
        if (!matcher.matches()) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_invalid"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_account_invalid"));
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> requestBodyMap = new HashMap<String, String>();
                requestBodyMap.put("login_email", account);
                requestBodyMap.put("password", password);

                try {
                    // Uses action "login"; the body holds only the account and password.
                    String response = XinydNetwork.makeRequest(Constant.platformURL,requestBodyMap,"login");
                    XinydUtils.logE("login result: " + response);
                    JSONObject rootJsonObject = new JSONObject(response);
                    int errorCode = rootJsonObject.optInt("error_code", -1);
                    String errorMsg = rootJsonObject.optString("error_msg", "");
                    if (errorCode == 0) {
                        XinydUser user = new XinydUser();
                        user.setUserID(rootJsonObject.getString("uid"));
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000L));
                        // This path always records the account as an email user, whatever the
                        // server replies.
                        user.setUserTpType("email");
                        JSONObject tpData = new JSONObject();
                        // The account and password are kept in tp data under "nickname" and
                        // "password", the two keys savedAccountLogin reads back to log in again.
                        tpData.put("nickname", account);
                        tpData.put("password", password);
                        user.setUserTpData(tpData.toString());
                        user.setUserSession(Constant.currentUser.getUserSession());
                        Constant.currentUser = user;
                        try {

                            Class.forName("com.appsflyer.AppsFlyerLib");
                            XinydAFTracking.loginTracking(user);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Persisted after tracking and before the listener is told, so the stored
                        // record is in place when onSuccessed runs.
                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);

                        if (listener != null) {
                            listener.onSuccessed(user);
                        }

                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if (listener != null) {
                            listener.onFailed(errorMsg);
                        }
                    }
                } catch (Exception e) {
                    XinydUtils.logE("emailLogin: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();

    }

    /**
     * The checks run in this order: empty account, empty password, account length, password
     * length, account characters, password characters. The first failure gives a toast and
     * onFailed with its own message key and returns before any thread starts.
     */
    public static void registerAccount(final String account, final String password, final onXinydLoginListener listener) {
        if (TextUtils.isEmpty(account)) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_not_empty"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_account_not_empty"));
            }
            return;
        }

        if (TextUtils.isEmpty(password)) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_not_empty"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_pw_not_empty"));
            }
            return;
        }

        // Both bounds are inclusive: a 5-character account fails, 6 and 15 pass, and 16 fails.
        if (account.length() < 6 || account.length() > 15) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_size_invalid"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_account_size_invalid"));
            }
            return;
        }

        if (password.length() < 6 || password.length() > 15) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_size_invalid"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_pw_size_invalid"));
            }
            return;
        }

        // The '*' would allow an empty string, but emptiness and length are already rejected, so
        // in effect this requires 6 to 15 letters or digits. E.g. "user_01" fails on the
        // underscore.
        Pattern pattern1 = Pattern.compile("^[A-Za-z0-9]*$");
        Matcher matcher1 = pattern1.matcher(account);
        if (!matcher1.matches()) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_invalid"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_account_invalid"));
            }
            return;
        }

        // The {6,15} part repeats the earlier length check; what this adds is letters and digits
        // only, so "pass!word" fails here with login_pw_invalid.
        Pattern pattern = Pattern.compile("[A-Za-z0-9]{6,15}");
        Matcher matcher = pattern.matcher(password);
        if (!matcher.matches()) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_invalid"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_pw_invalid"));
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Calls clearSession on the current session object before sending. The same object
                // is attached to the new user on success below.
                Constant.currentUser.getUserSession().clearSession();

                Map<String, String> requestBodyMap = new HashMap<String, String>();
                requestBodyMap.put("login_email", account);
                requestBodyMap.put("password", password);
                // Only one password is taken, so it is sent as both password and repassword.
                requestBodyMap.put("repassword", password);
                try {
                    // Uses action "reg"; the reply's uid, not the typed account, becomes the user
                    // ID.
                    String response = XinydNetwork.makeRequest(Constant.platformURL,requestBodyMap,"reg");
                    XinydUtils.logE("regist result: " + response);
                    JSONObject rootJsonObject = new JSONObject(response);
                    int errorCode = rootJsonObject.optInt("error_code", -1);
                    String errorMsg = rootJsonObject.optString("error_msg", "");
                    if (errorCode == 0) {
                        XinydUser user = new XinydUser();
                        user.setUserID(rootJsonObject.getString("uid"));
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000L));
                        user.setUserTpType("email");
                        JSONObject tpData = new JSONObject();
                        tpData.put("nickname", account);
                        tpData.put("password", password);
                        user.setUserTpData(tpData.toString());
                        user.setUserSession(Constant.currentUser.getUserSession());
                        Constant.currentUser = user;
                        try {

                            Class.forName("com.appsflyer.AppsFlyerLib");
                            // Registration reports registerTracking rather than loginTracking.
                            XinydAFTracking.registerTracking(user);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);

                        if (listener != null) {
                            listener.onSuccessed(user);
                        }
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if (listener != null) {
                            listener.onFailed(errorMsg);
                        }
                    }

                } catch (Exception e) {
                    XinydUtils.logE("registAccount error: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();

    }

    public static void updateAccount(final String account, final String password, final onXinydLoginListener listener) {
        if (TextUtils.isEmpty(account)) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_not_empty"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_account_not_empty"));
            }
            return;
        }

        if (TextUtils.isEmpty(password)) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_not_empty"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_pw_not_empty"));
            }
            return;
        }

        if (account.length() < 6 || account.length() > 15) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_account_size_invalid"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_account_size_invalid"));
            }
            return;
        }

        if (password.length() < 6 || password.length() > 15) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_size_invalid"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_pw_size_invalid"));
            }
            return;
        }

        Pattern pattern = Pattern.compile("[A-Za-z0-9]{6,15}");
        Matcher matcher = pattern.matcher(password);
        if (!matcher.matches()) {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("login_pw_invalid"));
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("login_pw_invalid"));
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> requestBodyMap = new HashMap<String, String>();
                requestBodyMap.put("login_email", account);
                requestBodyMap.put("password", password);
                requestBodyMap.put("repassword", password);
                // Sends the ID of the user now logged in, so a current user must exist. Action
                // "anony_upgrade" turns that account into an email one.
                requestBodyMap.put("uid", Constant.currentUser.getUserID());
                try {
                    String response = XinydNetwork.makeRequest(Constant.platformURL,requestBodyMap,"anony_upgrade");
                    XinydUtils.logE("anony_upgrade result: " + response);
                    JSONObject rootJsonObject = new JSONObject(response);
                    int errorCode = rootJsonObject.optInt("error_code", -1);
                    String errorMsg = rootJsonObject.optString("error_msg", "");
                    if (errorCode == 0) {
                        XinydUser user = new XinydUser();
                        // The user ID comes from the reply, not from the uid sent, and a fresh
                        // XinydUser replaces the current one instead of editing it.
                        user.setUserID(rootJsonObject.getString("uid"));
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000L));
                        user.setUserTpType("email");
                        JSONObject tpData = new JSONObject();
                        tpData.put("nickname", account);
                        tpData.put("password", password);
                        user.setUserTpData(tpData.toString());
                        user.setUserSession(Constant.currentUser.getUserSession());
                        Constant.currentUser = user;

                        try {

                            Class.forName("com.appsflyer.AppsFlyerLib");
                            // An upgrade is reported as a registration for tracking.
                            XinydAFTracking.registerTracking(user);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);

                        if (listener != null) {
                            listener.onSuccessed(user);
                        }
                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if (listener != null) {
                            listener.onFailed(errorMsg);
                        }
                    }

                } catch (Exception e) {
                    XinydUtils.logE("updateAccount: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Takes no input checks. isEmail only picks the request key, "bind_email" or "login_email",
     * for the same value. On success it does not finish the login itself: it chains into
     * emailLogin with the login_email the server returns and the new password, so the listener
     * gets emailLogin's outcome.
     */
    public static void forgetPasswordAndResetPassword(final boolean isEmail, final String email, final String verificationCode, final String password, final onXinydLoginListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> requestBodyMap = new HashMap<>();
                if(isEmail){
                    requestBodyMap.put("bind_email",email);
                }else {
                    requestBodyMap.put("login_email",email);
                }
                requestBodyMap.put("token",verificationCode);
                // The verification code is sent as "token" and the new password as "new_pwd".
                requestBodyMap.put("new_pwd",password);

                try {
                    String response = XinydNetwork.makeRequest(Constant.platformURL,requestBodyMap,"reset_pwd_when_forget");
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt, not optInt, so a reply without error_code throws and is reported as
                    // unknown_error.
                    int errorCode = jsonObject.getInt("error_code");
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if(errorCode == 0){
                        // If the reply has no "data" object, optJSONObject returns null and this
                        // throws into the catch. A missing login_email becomes "", which
                        // emailLogin rejects with login_account_not_empty. emailLogin's checks run
                        // on this worker thread, and it starts a second thread for the request.
                        emailLogin(dataObject.optString("login_email"), password,listener);
                    }else {
                        // Unlike the other flows, a server error here shows no toast; only the
                        // listener hears of it.
                        listener.onFailed(jsonObject.optString("error_msg"));
                    }
                }catch (Exception e){
                    XinydUtils.logE("forgetPasswordAndResetPassword: "+e.getMessage());
                    listener.onFailed(XinydUtils.getMessage("unknown_error"));
                }
            }
        }).start();
    }

    /**
     * Rebuilds a login request from a stored XinydUser according to its tp type. On success it
     * reuses that same object rather than building a new user from the reply.
     */
    public static void savedAccountLogin(final XinydUser savedAccount, final onXinydLoginListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> requestBodyMap = new HashMap<String, String>();
                String mid = null;
                // Each case sets both the body and the action name. A type outside these cases
                // leaves the map empty and mid null, and these are passed to makeRequest as they
                // are.
                switch (savedAccount.getUserTpType()) {
                    case "anonymous":
                        requestBodyMap.put("tp_code", "anonymous");
                        mid = "anony";
                        break;
                    case "email":
                        // If the stored tp data is not valid JSON, the exception is only printed.
                        // The request still goes out as "login", without credentials or device ID.
                        String tpData = savedAccount.getUserTpData();
                        try {
                            JSONObject tpJSONObject = new JSONObject(tpData);
                            // These keys are the ones written by emailLogin, registerAccount,
                            // updateAccount and anonyUpgrade; a missing key is sent as "".
                            String accountStr = tpJSONObject.optString("nickname", "");
                            String pwStr = tpJSONObject.optString("password", "");
                            requestBodyMap.put("login_email", accountStr);
                            requestBodyMap.put("password", pwStr);
                            requestBodyMap.put("uid", savedAccount.getUserID());
                            // Only email logins also send the stored uid and Constant.deviceID.
                            requestBodyMap.put("device_id",Constant.deviceID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mid = "login";
                        break;
                    case "fb":
                    case "google":
                    case "line":
                    case "vk":
                    case "twitter":
                        // Third-party types resend the stored tp data and tp user ID as they are,
                        // under the saved type name and action "tp_login".
                        requestBodyMap.put("tp_code", savedAccount.getUserTpType());
                        requestBodyMap.put("tp_data", savedAccount.getUserTpData());
                        requestBodyMap.put("tp_user_id", savedAccount.getUserTpID());
                        requestBodyMap.put("uid", savedAccount.getUserID());
                        mid = "tp_login";
                        break;
                }
                try {
                    String response = XinydNetwork.makeRequest(Constant.platformURL,requestBodyMap,mid);
                    XinydUtils.logE(mid + " result: " + response);
                    JSONObject rootJsonObject = new JSONObject(response);

                    int errorCode = rootJsonObject.optInt("error_code", -1);
                    String errorMsg = rootJsonObject.optString("error_msg", "");
                    if (errorCode == 0) {
                        // Only the session and last-login time change; the reply's uid and
                        // nickname are not read on this path.
                        savedAccount.setUserSession(Constant.currentUser.getUserSession());
                        savedAccount.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000L));

                        Constant.currentUser = savedAccount;
                        // Here the user is saved before tracking, but as in the other flows both
                        // happen before the listener is told.
                        UserDBManager.insertOrUpdateUser(Constant.activity, savedAccount);
                        try {

                            Class.forName("com.appsflyer.AppsFlyerLib");
                            XinydAFTracking.loginTracking(savedAccount);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            listener.onSuccessed(savedAccount);
                        }

                    } else {
                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                        if (listener != null) {
                            listener.onFailed(errorMsg);
                        }
                    }

                } catch (Exception e) {
                    XinydUtils.logE("savedAccountLogin: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }

                }

            }
        }).start();
    }

    /**
     * Has three branches based on the package-info flags. When loading has finished, loginByMode
     * runs on the UI thread, since some modes open a login view. When loading is in progress, a
     * thread waits for it. Otherwise it starts the fetch and calls login again.
     */
    public static void login(final onXinydLoginListener listener) {
        if (XinydConfig.isGetGamePackageInfoFinished) {
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginByMode(listener);
                }
            });
        } else {
            if (XinydConfig.isGetGamePackageInfoing) {
                // wait up to about 20 seconds for the package info request already in progress
                new Thread() {
                    @Override
                    public void run() {
                        // Checks once a second. count only grows when sleep completes, and the
                        // loop exits when loading finishes, when the in-progress flag clears, or
                        // once count passes 20, which is about 21 seconds.
                        int count = 0;
                        while (true) {
                            try {
                                sleep(1000);
                                count++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (XinydConfig.isGetGamePackageInfoFinished || !XinydConfig.isGetGamePackageInfoing || count > 20) {
                                break;
                            }
                        }
                        // If loading stopped or the wait ran out, a finished fetch leads to
                        // another login call. Otherwise the listener gets a fixed English failure
                        // message.
                        if (!XinydConfig.isGetGamePackageInfoing || count > 20) {
                            if (XinydConfig.isGetGamePackageInfoFinished) {
                                // The recursive call checks the flags again; with loading finished
                                // it takes the UI-thread branch.
                                login(listener);
                            } else if (listener != null) {
                                listener.onFailed("Get Game Package Info Failed");
                            }
                        }
                    }
                }.start();
            } else {
                // On success it calls login again rather than loginByMode, so the finished flag is
                // checked before a mode is chosen.
                XinydConfig.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
                    @Override
                    public void onSuccessed() {
                        login(listener);
                    }

                    @Override
                    public void onFailed() {
                        if (listener != null) {
                            listener.onFailed(XinydUtils.getMessage("get_game_package_info_fail"));
                        }
                    }
                });
            }
        }

    }

    /**
     * Passes the type string unchanged to XinydThirdPartyUtils.login, which takes over the
     * listener.
     */
    public static void tpLogin(String tpType, final onXinydLoginListener listener) {
        XinydThirdPartyUtils.login(tpType, listener);

    }

    /**
     * A null or empty mode fails with no_login_mode. A non-empty mode that matches none of the
     * cases does nothing, and the listener gets no callback.
     */
    private static void loginByMode(final onXinydLoginListener listener) {
        if (TextUtils.isEmpty(Constant.mode)) {
            if (listener != null) {
                listener.onFailed(XinydUtils.getMessage("no_login_mode"));
            }
            return;
        }

        switch (Constant.mode) {
            case "anonymous_only":
                autoLogin(listener);
                break;
            case "abroad_always_show":
                // Both abroad modes open the same view and differ only in the boolean passed to
                // showLoginView.
                new LoginManager(Constant.activity).showLoginView(listener, false);
                break;
            case "abroad_anonymout_only":
                new LoginManager(Constant.activity).showLoginView(listener, true);
                break;
            case "mode_cn":
                // Goes straight to anonymous login, without reading stored accounts as autoLogin
                // does.
                anonyLogin(listener);
                break;
        }
    }

    /**
     * First loads the stored users and makes the first one current, so the session carried into
     * the new user comes from that stored account. It then sends "auto_login" with an empty body.
     * Failure shows no toast.
     */
    public static void autoLogin(final onXinydLoginListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<XinydUser> cacheUserArr = UserDBManager.getAllUser(Constant.activity);
                    // With an empty database, Constant.currentUser is left as it was.
                    if (cacheUserArr.size() != 0) {
                        Constant.currentUser = cacheUserArr.get(0);
                    }


                    String response = XinydNetwork.makeRequest(Constant.platformURL,new HashMap<String, String>(),"auto_login");
                    XinydUtils.logE("autologin result: " + response);
                    JSONObject rootJsonObject = new JSONObject(response);
                    int errorCode = rootJsonObject.optInt("error_code", -1);
                    String errorMsg = rootJsonObject.optString("error_msg", "");
                    if (errorCode == 0) {
                        XinydUser user = new XinydUser();
                        user.setUserID(rootJsonObject.getString("uid"));
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000L));
                        String tpCode = rootJsonObject.optString("tp_code");
                        int is_anony = rootJsonObject.optInt("is_anonymous", -1);
                        // Same type mapping as anonyLogin, but a missing nickname is stored as ""
                        // instead of "empty name".
                        if (tpCode.equals("email") || is_anony <= 0) {
                            user.setUserTpType("email");
                        } else {
                            user.setUserTpType(tpCode);
                        }

                        String nickName = rootJsonObject.optString("nickname", "");
                        JSONObject tpData = new JSONObject();
                        tpData.put("nickname", nickName);
                        user.setUserTpData(tpData.toString());
                        user.setUserSession(Constant.currentUser.getUserSession());
                        Constant.currentUser = user;

                        try {

                            Class.forName("com.appsflyer.AppsFlyerLib");

                            // is_reg 1 reports registerTracking; any other value, including a
                            // missing one (-1), reports loginTracking.
                            int is_reg = rootJsonObject.optInt("is_reg", -1);
                            if (is_reg == 1) {
                                XinydAFTracking.registerTracking(user);
                            } else {
                                XinydAFTracking.loginTracking(user);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Saves the server-built user, which from then on is the current account.
                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);

                        if (listener != null) {
                            listener.onSuccessed(user);
                        }

                    } else {
                        if (listener != null) {
                            listener.onFailed(errorMsg);
                        }
                    }
                } catch (Exception e) {
                    XinydUtils.logE("autologin exception: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        }).start();
    }

    /**
     * Reports through onResult as a JSON string with keys renamed from the server's, e.g.
     * {"errorCode":-1,"errorMsg":"params is empty"}. Only emptiness is checked: no length or
     * pattern rules apply, and password and repassword are sent separately as given.
     */
    public static void anonyUpgrade(final String loginEmail, final String password, final String repassword, final XinydInterface.onGetResultFromWeb listener) {
        if (TextUtils.isEmpty(loginEmail) || TextUtils.isEmpty(password) || TextUtils.isEmpty(repassword)) {
            try {
                JSONObject res = new JSONObject();
                res.put("errorCode", -1);
                res.put("errorMsg", "params is empty");
                listener.onResult(res.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("login_email", loginEmail);
                    map.put("password", password);
                    map.put("repassword", repassword);
                    // Read inside the try, so a null current user is reported as errorCode -1
                    // rather than crashing the thread.
                    map.put("uid", Constant.currentUser.getUserID());

                    String response = XinydNetwork.makeRequest(Constant.platformURL,map,"anony_upgrade");
                    JSONObject root = new JSONObject(response);
                    // getInt, so a reply without error_code goes to the catch and reports -1 with
                    // unknown_error.
                    int error_code = root.getInt("error_code");
                    if (error_code == 0) {
                        XinydUser user = new XinydUser();
                        user.setUserID(root.getString("uid"));
                        user.setUserLastLogin(String.valueOf(System.currentTimeMillis() / 1000L));
                        user.setUserTpType("email");
                        JSONObject tpData = new JSONObject();
                        tpData.put("nickname", loginEmail);
                        tpData.put("password", password);
                        user.setUserTpData(tpData.toString());
                        user.setUserSession(Constant.currentUser.getUserSession());
                        Constant.currentUser = user;

                        try {

                            Class.forName("com.appsflyer.AppsFlyerLib");
                            XinydAFTracking.registerTracking(user);
                        }catch (ClassNotFoundException e){

                        }
                        UserDBManager.insertOrUpdateUser(Constant.activity, Constant.currentUser);
                    }

                    // Built for both outcomes. On success errorCode is 0 and errorMsg is the
                    // server's text or "".
                    JSONObject res = new JSONObject();
                    res.put("errorCode", root.optInt("error_code"));
                    res.put("errorMsg", root.optString("error_msg", ""));
                    listener.onResult(res.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        JSONObject res = new JSONObject();
                        res.put("errorCode", -1);
                        res.put("errorMsg", XinydUtils.getMessage("unknown_error"));
                        listener.onResult(res.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }
        }).start();

    }

    /**
     * 实名制认证
     */
    public static void realNameBind(final String real_name, final String id_number, final XinydInterface.onBindRealNameListener listener) {
        // Empty input fails at once with a fixed message and an error count of 0, without a
        // request.
        if (TextUtils.isEmpty(real_name) || TextUtils.isEmpty(id_number)) {
            if (listener != null) {
                listener.onFailed("姓名或身份证号码不可为空", 0);
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HashMap<String, String> map = new HashMap<>();
                    // Binds the details to the current user's ID; a null current user throws into
                    // the catch.
                    map.put("uid", Constant.currentUser.getUserID());
                    map.put("real_name", real_name);
                    map.put("id_number", id_number);

                    String res = XinydNetwork.makeRequest(Constant.platformURL,map,"real_name_bind");
                    XinydUtils.logE("real_name_bind res: " + res);

                    JSONObject root = new JSONObject(res);
                    int error_code = root.optInt("error_code", -1);
                    String error_msg = root.optString("error_msg", "");
                    // error_nums defaults to 0 and is passed with the failure. On success, age
                    // defaults to 0 when the reply lacks it.
                    int error_nums = root.optInt("error_nums",0);
                    if (error_code != 0) {
                        if (listener != null) {
                            listener.onFailed(error_msg,error_nums);
                        }
                    } else {
                        int age = root.optInt("age",0);
                        if (listener != null) {
                            listener.onSuccessed(age);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        // Any exception yields a fixed message and a count of 0, not the exception
                        // text.
                        listener.onFailed("未知错误",0);
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the database on the caller's thread. With no stored users it calls onNoUser and sends
     * nothing. Otherwise it logs in again as the first stored user through savedAccountLogin and
     * forwards each callback, checking for a null listener.
     */
    public static void loginByDatabase(final XinydInterface.onLoginByDatabaseListener listener){
        ArrayList<XinydUser> userArr = UserDBManager.getAllUser(Constant.activity);
        if(userArr.size() == 0){
            if(listener != null){
                listener.onNoUser();
            }
        }else {
            // Takes the first user in the order UserDBManager.getAllUser returns; autoLogin uses
            // the same first element.
            XinydUser user = userArr.get(0);
            savedAccountLogin(user, new onXinydLoginListener() {
                @Override
                public void onSuccessed(XinydUser user) {
                    if(listener != null){
                        listener.onSuccessed(user);
                    }
                }

                @Override
                public void onFailed(String error) {
                    if(listener != null){
                        listener.onFailed(error);
                    }
                }

                @Override
                public void onCanceled() {
                    if(listener != null){
                        listener.onCanceled();
                    }
                }
            });
        }

    }

}
