/*
 * Stand-in for the platform server (which can't be had here): the mids of
 * server/mobile_api_new/<mid> that the SDK sends, answered from the request and the state kept
 * here in memory (accounts, sessions, third-party binds, devices, orders, Pub/Sub tokens).
 * PlatformServer checks the envelope and the sign before a call gets here.
 */
package com.bravalio.platform.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class PlatformApi {
    static final int ERR_PARAM = 1, ERR_SIGN = 2, ERR_CLIENT = 3, ERR_SESSION = 4, ERR_ACCOUNT = 5,
            ERR_PASSWORD = 6, ERR_BOUND = 7, ERR_NOT_BOUND = 8, ERR_ORDER = 9, ERR_NOT_FOUND = 10,
            ERR_REAL_NAME = 11;
    static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;

    static class Account {
        final String uid;
        String email, password, nickname, loginTp, deviceId, realName;
        boolean anonymous;
        int realNameFailures;
        final Map<String, JSONObject> binds = new LinkedHashMap<>();   // tp_code -> {tp_user_id, tp_data}
        final Map<String, String> players = new LinkedHashMap<>();     // server id -> player id
        final List<JSONObject> shares = new ArrayList<>();
        final List<JSONObject> events = new ArrayList<>();             // backend events not yet fetched

        Account(String uid) {
            this.uid = uid;
        }
    }

    private final JSONObject game, help;
    private final String secret;
    private int nextUid = 100001;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> anonymousByDevice = new HashMap<>(), uidByEmail = new HashMap<>(),
            uidByTpUser = new HashMap<>(), deviceBySubDevice = new HashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>();    // QQWSID -> {uid, token}
    private final Map<String, JSONObject> devices = new HashMap<>(), orders = new HashMap<>();
    private final Map<String, String> orderByTradeseq = new HashMap<>();
    private final Map<String, Integer> giftbagsBought = new HashMap<>();  // player id \n gift bag id -> count
    private final Map<String, Long> pubsubTokens = new HashMap<>();    // token -> expiry

    PlatformApi(JSONObject game, JSONObject help, String secret) {
        this.game = game;
        this.help = help;
        this.secret = secret;
    }

    /** Answers one mid; cookies are the request's, setCookies gets the session cookies to set. */
    synchronized JSONObject call(String mid, JSONObject p, Map<String, String> cookies, Map<String, String> setCookies)
            throws JSONException {
        switch (mid) {
            case "get_game_package_info": return packageInfo(p);
            case "update_device_info": case "record_reg_id": case "record_push_data": return recordDevice(mid, p);
            case "batch_request": return batch(p);
            case "get_pubsub_info": return pubsubInfo(ok());
            case "is_upload_for_logs": return ok().put("is_upload", device(p).optInt("reports_since_upload") > 0 ? 1 : 0);
            case "anony": return anonymous(p, setCookies);
            case "reg": return register(p, setCookies);
            case "login": return emailLogin(p, setCookies);
            case "anony_upgrade": return upgrade(p, setCookies);
            case "reset_pwd_when_forget": return resetPassword(p);
            case "auto_login": {
                Account a = sessionAccount(cookies);
                return a == null ? anonymous(p, setCookies) : login(a, false, setCookies);
            }
            case "tp_login": return tpLogin(p, setCookies);
            case "check_tp_user_bound": case "tp_user_bind": case "tp_user_unbind": case "update_tp_data":
                return bindCall(mid, p, cookies);
            case "get_player_info_by_tp_user_id": return playerInfoByTpUser(p);
            case "real_name_bind": return realNameBind(p);
            case "update_played_server": return playedServer(p);
            case "record_share_data": return shareData(p);
            case "get_backend_event": return backendEvents(p);
            case "check_order_status": return orderStatus(p);
            case "complete_google_order_new": case "complete_google_subscription": case "complete_onestore_order_v6":
                return completeOrder(mid, p, sessionAccount(cookies));
            case "get_list_of_help_system": return ok().put("help_system_list", help.getJSONObject("menu").toString());
            case "get_content_of_help_system": return helpContent(p);
            case "initial_unique_order": case "create_subscription": case "create_refill_order":
                return createOrder(mid, p, sessionAccount(cookies));
            case "get_pay_config": return payConfig(p);
            case "query_refill_giftbags": return giftbags(p);
            default: return error(ERR_NOT_FOUND, "unknown mid: " + mid);
        }
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("error_code", 0).put("error_msg", "");
    }

    static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("error_code", code).put("error_msg", msg);
    }

    // ---- start and devices

    private JSONObject packageInfo(JSONObject p) throws JSONException {
        if (!game.getString("package_name").equals(p.optString("package_name"))) {
            return error(ERR_CLIENT, "unknown package: " + p.optString("package_name"));
        }
        String deviceId = p.optString("device_id");
        String subDevice = p.optString("sub_device_id");
        boolean isReturn = false;
        if (deviceId.isEmpty() && deviceBySubDevice.containsKey(subDevice)) {
            deviceId = deviceBySubDevice.get(subDevice);   // reinstalled: its device id was lost
            isReturn = true;
        } else if (devices.containsKey(deviceId)) {
            isReturn = "IFTFT".equals(p.optString("sdk_flag"));
        } else if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
        }
        boolean isNew = !devices.containsKey(deviceId);
        JSONObject device = deviceRecord(deviceId);
        copyParams(p, device);
        if (!subDevice.isEmpty()) {
            deviceBySubDevice.put(subDevice, deviceId);
        }
        String attributeLang = p.optString("attribute_lang", device.optString("attribute_lang", p.optString("lang")));
        device.put("attribute_lang", attributeLang);

        JSONObject info = new JSONObject(game.getJSONObject("package_info").toString());
        info.put("pubsub_info", pubsubInfo(new JSONObject()));
        return ok().put("device_id", deviceId).put("attribute_lang", attributeLang)
                .put("is_new_install", isNew).put("is_return_install", isReturn)
                .put("events_not_track", game.getJSONObject("events_not_track")).put("package_info", info);
    }

    private JSONObject recordDevice(String mid, JSONObject p) throws JSONException {
        if (p.optString("device_id").isEmpty()) {
            return error(ERR_PARAM, "device_id is required");
        }
        if (mid.equals("record_reg_id") && p.optString("reg_id").isEmpty()) {
            return error(ERR_PARAM, "reg_id is required");
        }
        JSONObject device = deviceRecord(p.getString("device_id"));
        if (mid.equals("record_push_data")) {
            device.append("push_data", p);
        } else {
            copyParams(p, device);
        }
        return ok();
    }

    private JSONObject batch(JSONObject p) throws JSONException {
        JSONArray items;
        try {
            items = new JSONArray(p.optString("batch"));
        } catch (JSONException e) {
            return error(ERR_PARAM, "batch is not a JSON array");
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null || item.optString("type").isEmpty() || !item.has("body")) {
                return error(ERR_PARAM, "batch item " + i + " needs type and body");
            }
        }
        JSONObject device = device(p);
        for (int i = 0; i < items.length(); i++) {
            device.append("feedback", items.getJSONObject(i));
        }
        return ok().put("count", items.length());
    }

    private JSONObject pubsubInfo(JSONObject into) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        pubsubTokens.put(token, System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        JSONObject pubsub = game.getJSONObject("pubsub");
        return into.put("project_id", pubsub.getString("project_id")).put("topic", pubsub.getString("topic"))
                .put("access_token", token);
    }

    /** Pub/Sub's check of a publish: 0 when allowed, else the HTTP status to answer. */
    synchronized int checkPublish(String project, String topic, String token) throws JSONException {
        Long expiry = pubsubTokens.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return 401;
        }
        JSONObject pubsub = game.getJSONObject("pubsub");
        return pubsub.getString("project_id").equals(project) && pubsub.getString("topic").equals(topic) ? 0 : 404;
    }

    /** Backup reports and log uploads of a device, which decide is_upload_for_logs. */
    synchronized void noteBackupReport(String deviceId, boolean isLogUpload) throws JSONException {
        JSONObject device = deviceRecord(deviceId);
        device.put("reports_since_upload", isLogUpload ? 0 : device.optInt("reports_since_upload") + 1);
    }

    // ---- accounts

    private JSONObject anonymous(JSONObject p, Map<String, String> setCookies) throws JSONException {
        String deviceId = p.optString("device_id");
        if (deviceId.isEmpty()) {
            return error(ERR_PARAM, "device_id is required");
        }
        Account a = accounts.get(anonymousByDevice.get(deviceId));
        boolean isReg = a == null;
        if (isReg) {
            a = newAccount();
            a.anonymous = true;
            a.nickname = "Guest" + a.uid;
            a.deviceId = deviceId;
            anonymousByDevice.put(deviceId, a.uid);
        }
        return login(a, isReg, setCookies);
    }

    private JSONObject register(JSONObject p, Map<String, String> setCookies) throws JSONException {
        JSONObject emailError = checkNewEmail(p);
        if (emailError != null) {
            return emailError;
        }
        Account a = newAccount();
        setEmail(a, p);
        return login(a, true, setCookies);
    }

    private JSONObject emailLogin(JSONObject p, Map<String, String> setCookies) throws JSONException {
        Account a = accounts.get(uidByEmail.get(p.optString("login_email")));
        if (a == null) {
            return error(ERR_ACCOUNT, "no account with this email");
        }
        if (!a.password.equals(p.optString("password"))) {
            return error(ERR_PASSWORD, "wrong password");
        }
        if (p.has("uid") && !a.uid.equals(p.getString("uid"))) {
            return error(ERR_ACCOUNT, "the saved account does not match this email");
        }
        return login(a, false, setCookies);
    }

    private JSONObject upgrade(JSONObject p, Map<String, String> setCookies) throws JSONException {
        Account a = accounts.get(p.optString("uid"));
        if (a == null || !a.anonymous) {
            return error(ERR_ACCOUNT, "not a guest account");
        }
        JSONObject emailError = checkNewEmail(p);
        if (emailError != null) {
            return emailError;
        }
        a.anonymous = false;
        anonymousByDevice.remove(a.deviceId);
        setEmail(a, p);
        return login(a, false, setCookies);
    }

    private JSONObject resetPassword(JSONObject p) throws JSONException {
        String bindEmail = p.optString("bind_email");
        Account a = accounts.get(bindEmail.isEmpty() ? uidByEmail.get(p.optString("login_email"))
                : uidByTpUser.get("mail\n" + bindEmail));
        if (a == null || a.email == null) {
            return error(ERR_ACCOUNT, "no account with this email");
        }
        if (p.optString("new_pwd").isEmpty()) {
            return error(ERR_PARAM, "new_pwd is required");
        }
        String code = resetCode(a);
        if (!code.equals(p.optString("token"))) {
            // stands for the mail that carries the code
            System.out.println("platform server: reset code for " + a.email + " is " + code);
            return error(ERR_PARAM, "wrong or expired verification code; a new one has been sent");
        }
        a.password = p.getString("new_pwd");
        return ok().put("data", new JSONObject().put("login_email", a.email));
    }

    /** The verification code of a password reset: changes with the password, so it works once. */
    String resetCode(Account a) {
        return String.format("%06d", Long.parseLong(PlatformServer.md5(secret + a.uid + a.password).substring(0, 8), 16) % 1000000);
    }

    private JSONObject tpLogin(JSONObject p, Map<String, String> setCookies) throws JSONException {
        String tpCode = p.optString("tp_code"), tpUserId = p.optString("tp_user_id");
        if (tpCode.isEmpty() || tpUserId.isEmpty()) {
            return error(ERR_PARAM, "tp_code and tp_user_id are required");
        }
        // a Facebook token must be of this game's app; a saved login sends no token, only its uid
        if (tpCode.equals("fb") && p.has("access_token")
                && !game.getJSONObject("package_info").optString("fbAppId").equals(p.optString("tp_app_id"))) {
            return error(ERR_PARAM, "tp_app_id is not this game's Facebook app");
        }
        Account a = accounts.get(uidByTpUser.get(tpCode + "\n" + tpUserId));
        if (a != null && p.has("uid") && !a.uid.equals(p.getString("uid"))) {
            return error(ERR_ACCOUNT, "the saved account does not match this " + tpCode + " account");
        }
        if (a == null && p.has("uid")) {
            return error(ERR_NOT_BOUND, "this " + tpCode + " account is no longer bound");
        }
        boolean isReg = a == null;
        String name = tpName(p);
        if (isReg) {
            a = newAccount();
            a.loginTp = tpCode;
            a.nickname = name.isEmpty() ? tpCode + tpUserId : name;
        }
        if (isReg || !name.isEmpty()) {
            bind(a, tpCode, tpUserId, p);   // a saved login sends its stored tp_data, without a name
        }
        return login(a, isReg, setCookies);
    }

    private JSONObject login(Account a, boolean isReg, Map<String, String> setCookies) throws JSONException {
        String sid = UUID.randomUUID().toString().replace("-", ""), token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, new String[]{a.uid, token});
        setCookies.put("QQWSID", sid);
        setCookies.put("QQWTOKEN", token);
        setCookies.put("QQWUID", a.uid);
        try {
            setCookies.put("QQWUNAME", URLEncoder.encode(a.nickname, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String tpCode = a.anonymous ? "anonymous" : a.email != null ? "email" : a.loginTp;
        return ok().put("uid", a.uid).put("tp_code", tpCode).put("is_anonymous", a.anonymous ? 1 : 0)
                .put("nickname", a.nickname).put("is_reg", isReg ? 1 : 0);
    }

    private Account sessionAccount(Map<String, String> cookies) {
        String[] session = sessions.get(cookies.get("QQWSID"));
        if (session == null || !session[1].equals(cookies.get("QQWTOKEN")) || !session[0].equals(cookies.get("QQWUID"))) {
            return null;
        }
        return accounts.get(session[0]);
    }

    private Account newAccount() {
        Account a = new Account(String.valueOf(nextUid++));
        accounts.put(a.uid, a);
        return a;
    }

    private JSONObject checkNewEmail(JSONObject p) throws JSONException {
        String email = p.optString("login_email"), password = p.optString("password");
        if (email.isEmpty() || password.isEmpty()) {
            return error(ERR_PARAM, "login_email and password are required");
        }
        if (!password.equals(p.optString("repassword"))) {
            return error(ERR_PASSWORD, "the passwords differ");
        }
        return uidByEmail.containsKey(email) ? error(ERR_ACCOUNT, "this email already has an account") : null;
    }

    private void setEmail(Account a, JSONObject p) throws JSONException {
        a.email = p.getString("login_email");
        a.password = p.getString("password");
        a.nickname = a.email;
        uidByEmail.put(a.email, a.uid);
    }

    // ---- third-party binds (these rely on the session cookies)

    private JSONObject bindCall(String mid, JSONObject p, Map<String, String> cookies) throws JSONException {
        Account a = sessionAccount(cookies);
        if (a == null || !a.uid.equals(p.optString("uid"))) {
            return error(ERR_SESSION, "not logged in as this uid");
        }
        String tpCode = p.optString("tp_code"), tpUserId = p.optString("tp_user_id");
        JSONObject current = a.binds.get(tpCode);
        switch (mid) {
            case "check_tp_user_bound":
                if (tpCode.equals("all")) {
                    JSONArray bindData = new JSONArray();
                    for (Map.Entry<String, JSONObject> e : a.binds.entrySet()) {
                        JSONObject tpData = new JSONObject(e.getValue().getString("tp_data"));
                        bindData.put(new JSONObject().put("tp_code", e.getKey())
                                .put("tp_user_id", e.getValue().getString("tp_user_id"))
                                .put("tp_nickname", tpData.optString("name", e.getValue().getString("tp_user_id")))
                                .put("tp_data", tpData));
                    }
                    return ok().put("bind_data", bindData);
                }
                return current == null ? ok() : error(ERR_BOUND, "this account is already bound to a " + tpCode + " account");
            case "tp_user_bind":
                if (tpCode.isEmpty() || tpUserId.isEmpty()) {
                    return error(ERR_PARAM, "tp_code and tp_user_id are required");
                }
                String owner = uidByTpUser.get(tpCode + "\n" + tpUserId);
                if (owner != null && !owner.equals(a.uid)) {
                    return error(ERR_BOUND, "this " + tpCode + " account is bound to another account")
                            .put("player_info", playerInfo(accounts.get(owner), ""));
                }
                if (current != null && !current.getString("tp_user_id").equals(tpUserId)
                        && !(tpCode.equals("mail") && "1".equals(p.optString("is_rebound")))) {
                    return error(ERR_BOUND, "this account is already bound to a " + tpCode + " account");
                }
                bind(a, tpCode, tpUserId, p);
                return ok();
            case "tp_user_unbind":
                if (current == null) {
                    return error(ERR_NOT_BOUND, "this account has no " + tpCode + " account bound");
                }
                a.binds.remove(tpCode);
                uidByTpUser.remove(tpCode + "\n" + current.getString("tp_user_id"));
                return ok();
            default:   // update_tp_data
                if (current == null || !current.getString("tp_user_id").equals(tpUserId)) {
                    return error(ERR_NOT_BOUND, "this account has no such " + tpCode + " account bound");
                }
                JSONObject tpData = new JSONObject(current.getString("tp_data"));
                JSONObject update = new JSONObject(p.optString("tp_data", "{}"));
                for (Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    tpData.put(key, update.get(key));
                }
                current.put("tp_data", tpData.toString());
                return ok();
        }
    }

    private void bind(Account a, String tpCode, String tpUserId, JSONObject p) throws JSONException {
        JSONObject old = a.binds.get(tpCode);
        if (old != null) {
            uidByTpUser.remove(tpCode + "\n" + old.getString("tp_user_id"));
        }
        String tpData = p.optString("tp_data", "{}");
        new JSONObject(tpData);   // must be JSON
        a.binds.put(tpCode, new JSONObject().put("tp_user_id", tpUserId).put("tp_data", tpData));
        uidByTpUser.put(tpCode + "\n" + tpUserId, a.uid);
    }

    private static String tpName(JSONObject p) {
        try {
            return new JSONObject(p.optString("tp_data", "{}")).optString("name");
        } catch (JSONException e) {
            return "";
        }
    }

    private JSONObject playerInfoByTpUser(JSONObject p) throws JSONException {
        Account a = accounts.get(uidByTpUser.get(p.optString("tp_code") + "\n" + p.optString("tp_user_id")));
        if (a == null) {
            return error(ERR_NOT_BOUND, "no account is bound to this " + p.optString("tp_code") + " account");
        }
        return ok().put("player_info", playerInfo(a, p.optString("server_id")));
    }

    private static String playerInfo(Account a, String serverId) throws JSONException {
        JSONArray players = new JSONArray();
        for (Map.Entry<String, String> e : a.players.entrySet()) {
            if (serverId.isEmpty() || serverId.equals(e.getKey())) {
                players.put(new JSONObject().put("server_id", e.getKey()).put("player_id", e.getValue()));
            }
        }
        return new JSONObject().put("uid", a.uid).put("nickname", a.nickname).put("players", players).toString();
    }

    private JSONObject realNameBind(JSONObject p) throws JSONException {
        Account a = accounts.get(p.optString("uid"));
        if (a == null) {
            return error(ERR_ACCOUNT, "unknown uid");
        }
        String id = p.optString("id_number").toUpperCase();
        LocalDate birth = null;
        if (id.matches("\\d{17}[\\dX]") && !p.optString("real_name").trim().isEmpty()) {
            int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * weights[i];
            }
            try {
                if ("10X98765432".charAt(sum % 11) == id.charAt(17)) {
                    birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                }
            } catch (java.time.format.DateTimeParseException e) {
                birth = null;
            }
        }
        if (birth == null || birth.isAfter(LocalDate.now())) {
            a.realNameFailures++;
            return error(ERR_REAL_NAME, "the name or ID number is not valid").put("error_nums", a.realNameFailures);
        }
        a.realName = p.getString("real_name");
        return ok().put("age", java.time.Period.between(birth, LocalDate.now()).getYears());
    }

    private JSONObject playedServer(JSONObject p) throws JSONException {
        Account a = accounts.get(p.optString("uid"));
        if (a == null || p.optString("server_internal_id").isEmpty()) {
            return error(ERR_PARAM, "a known uid and server_internal_id are required");
        }
        a.players.put(p.getString("server_internal_id"), p.optString("player_id"));
        return ok();
    }

    private JSONObject shareData(JSONObject p) throws JSONException {
        Account a = accounts.get(p.optString("uid"));
        if (a == null) {
            return error(ERR_ACCOUNT, "unknown uid");
        }
        a.shares.add(p);
        return ok();
    }

    private JSONObject backendEvents(JSONObject p) throws JSONException {
        Account a = accounts.get(p.optString("uid"));
        if (a == null) {
            return error(ERR_ACCOUNT, "unknown uid");
        }
        JSONArray list = new JSONArray(a.events);
        a.events.clear();
        return ok().put("event_list", list);
    }

    // ---- orders

    private JSONObject orderStatus(JSONObject p) throws JSONException {
        JSONArray asked;
        try {
            asked = new JSONArray(p.optString("order_list"));
        } catch (JSONException e) {
            return error(ERR_PARAM, "order_list is not a JSON array");
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            JSONObject order = orders.get(asked.optString(i));
            if (order != null) {
                result.put(new JSONObject().put("order_sn", order.get("order_sn")).put("get_payment", order.get("get_payment"))
                        .put("pay_amount", order.get("pay_amount")).put("create_time", order.get("create_time")));
            }
        }
        return ok().put("order_check_res", result);
    }

    private JSONObject completeOrder(String mid, JSONObject p, Account payer) throws JSONException {
        String orderSn = p.optString("order_sn"), tradeseq = p.optString("tradeseq");
        if (orderSn.isEmpty() || tradeseq.isEmpty()) {
            return error(ERR_PARAM, "order_sn and tradeseq are required");
        }
        JSONObject purchase;
        try {
            purchase = new JSONObject(p.optString("purchase"));
        } catch (JSONException e) {
            return error(ERR_ORDER, "purchase is not the store's purchase JSON");
        }
        boolean onestore = mid.equals("complete_onestore_order_v6");
        if (onestore && !game.getJSONObject("package_info").optString("onestoreAppId").equals(p.optString("appid"))) {
            return error(ERR_ORDER, "appid is not this game's ONE store app");
        }
        if (!onestore && purchase.has("orderId") && !tradeseq.equals(purchase.getString("orderId"))) {
            return error(ERR_ORDER, "tradeseq does not match the purchase");
        }
        String usedBy = orderByTradeseq.get(tradeseq);
        if (usedBy != null && !usedBy.equals(orderSn)) {
            return error(ERR_ORDER, "this purchase already completed order " + usedBy);
        }
        JSONObject order = orders.get(orderSn);
        if (order != null && order.has("third_product_id")
                && !order.getString("third_product_id").equals(purchase.optString("productId"))) {
            return error(ERR_ORDER, "the purchase is not of this order's product");
        }
        if (order != null && order.getInt("get_payment") == 1) {
            return tradeseq.equals(order.getString("tradeseq")) ? ok() : error(ERR_ORDER, "order already paid");
        }
        String micros = p.optString("price_amount_micros");
        String amount = micros.matches("\\d+")
                ? new BigDecimal(micros).movePointLeft(6).stripTrailingZeros().toPlainString() : "0";
        if (order == null) {
            order = new JSONObject().put("order_sn", orderSn).put("create_time", System.currentTimeMillis() / 1000);
            orders.put(orderSn, order);
        }
        order.put("get_payment", 1).put("pay_amount", amount).put("tradeseq", tradeseq).put("mid", mid)
                .put("currency", p.optString("price_currency_code")).put("is_sandbox", p.optString("is_sandbox"));
        orderByTradeseq.put(tradeseq, orderSn);
        paid(order);
        if (payer != null) {
            payer.events.add(new JSONObject().put("event_name", "platform_purchase").put("event_value",
                    new JSONObject().put("value", amount).put("currency", p.optString("price_currency_code"))
                            .put("order_sn", orderSn).toString()));
        }
        return ok();
    }

    /**
     * An order of a product of game.json's products (a subscription for create_subscription), or of
     * a gift bag of its refill_giftbags for create_refill_order, for the logged-in account. It
     * keeps every param sent and answers the store's product id.
     */
    private JSONObject createOrder(String mid, JSONObject p, Account payer) throws JSONException {
        if (payer == null || !payer.uid.equals(p.optString("uid"))) {
            return error(ERR_SESSION, "not logged in as this uid");
        }
        JSONObject product;
        if (mid.equals("create_refill_order")) {
            product = giftbag(p.optString("gift_bag_id"));
            if (product == null) {
                return error(ERR_NOT_FOUND, "no such gift bag");
            }
            if (bought(p.optString("player_id"), product) >= product.getInt("limit")) {
                return error(ERR_ORDER, "this gift bag is sold out for this player");
            }
        } else {
            product = game.getJSONObject("products").optJSONObject(p.optString("product_id"));
            if (product == null) {
                return error(ERR_NOT_FOUND, "no such product");
            }
            if (product.optBoolean("subscription") != mid.equals("create_subscription")) {
                return error(ERR_PARAM, mid.equals("create_subscription") ? "not a subscription" : "a subscription: use create_subscription");
            }
        }
        String orderSn = "135" + System.currentTimeMillis() + String.format("%04d", orders.size() % 10000);
        JSONObject order = new JSONObject(p.toString()).put("order_sn", orderSn).put("create_mid", mid).put("get_payment", 0)
                .put("pay_amount", "0").put("price", product.getString("price"))
                .put("third_product_id", product.getString("third_product_id")).put("create_time", System.currentTimeMillis() / 1000);
        order.remove("sign");
        orders.put(orderSn, order);
        return ok().put("data", new JSONObject().put("order_sn", orderSn).put("third_product_id", product.getString("third_product_id"))
                .put("price", product.getString("price")));
    }

    /** A paid order counts towards its gift bag's limit for its player. */
    private void paid(JSONObject order) throws JSONException {
        if (order.has("gift_bag_id")) {
            giftbagsBought.merge(order.optString("player_id") + "\n" + order.getString("gift_bag_id"), 1, Integer::sum);
        }
    }

    /** The web pay page's form: pays an order of another pay type at its price. */
    synchronized JSONObject webPay(String orderSn) throws JSONException {
        JSONObject order = orders.get(orderSn);
        if (order == null || order.optString("pay_method").isEmpty()) {
            return error(ERR_NOT_FOUND, "no such web order");
        }
        if (order.getInt("get_payment") == 0) {
            order.put("get_payment", 1).put("pay_amount", order.getString("price"));
            paid(order);
        }
        return ok().put("order", order);
    }

    private JSONObject payConfig(JSONObject p) throws JSONException {
        JSONObject product = game.getJSONObject("products").optJSONObject(p.optString("product_id"));
        return ok().put("currency_amount", product == null ? 0 : product.optInt("currency_amount"))
                .put("regions", game.getJSONArray("pay_regions"));
    }

    private JSONObject giftbags(JSONObject p) throws JSONException {
        String player = p.optString("player_id");
        JSONArray list = new JSONArray();
        JSONArray bags = game.getJSONArray("refill_giftbags");
        for (int i = 0; i < bags.length(); i++) {
            JSONObject bag = new JSONObject(bags.getJSONObject(i).toString());
            JSONArray paidOrders = new JSONArray();
            for (JSONObject order : orders.values()) {
                if (bag.getString("gift_bag_id").equals(order.optString("gift_bag_id"))
                        && player.equals(order.optString("player_id")) && order.getInt("get_payment") == 1) {
                    paidOrders.put(order.getString("order_sn"));
                }
            }
            list.put(bag.put("bought", bought(player, bag)).put("paid_orders", paidOrders));
        }
        return ok().put("player_id", player).put("giftbags", list);
    }

    private JSONObject giftbag(String id) throws JSONException {
        JSONArray bags = game.getJSONArray("refill_giftbags");
        for (int i = 0; i < bags.length(); i++) {
            if (bags.getJSONObject(i).getString("gift_bag_id").equals(id)) {
                return bags.getJSONObject(i);
            }
        }
        return null;
    }

    private int bought(String player, JSONObject bag) throws JSONException {
        return giftbagsBought.getOrDefault(player + "\n" + bag.getString("gift_bag_id"), 0);
    }

    /** A copy of an order as the server keeps it, or null. */
    synchronized JSONObject order(String orderSn) throws JSONException {
        JSONObject order = orders.get(orderSn);
        return order == null ? null : new JSONObject(order.toString());
    }

    synchronized void backdate(String orderSn, long seconds) throws JSONException {
        JSONObject order = orders.get(orderSn);
        order.put("create_time", order.getLong("create_time") - seconds);
    }

    synchronized List<JSONObject> orders() throws JSONException {
        List<JSONObject> copies = new ArrayList<>();
        for (String orderSn : orders.keySet()) {
            copies.add(order(orderSn));
        }
        return copies;
    }

    // ---- help

    private JSONObject helpContent(JSONObject p) throws JSONException {
        JSONObject doc = help.getJSONObject("documents").optJSONObject(p.optString("article_id"));
        if (doc == null) {
            return error(ERR_NOT_FOUND, "no such article");
        }
        return ok().put("article_id", p.getString("article_id")).put("title", doc.getString("title"))
                .put("content", doc.getString("content"));
    }

    // ---- helpers

    private JSONObject deviceRecord(String deviceId) throws JSONException {
        JSONObject device = devices.get(deviceId);
        if (device == null) {
            device = new JSONObject().put("device_id", deviceId);
            devices.put(deviceId, device);
        }
        return device;
    }

    private JSONObject device(JSONObject p) throws JSONException {
        return deviceRecord(p.optString("device_id"));
    }

    private static void copyParams(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("sign")) {
                to.put(key, from.get(key));
            }
        }
    }

    synchronized List<JSONObject> shares(String uid) {
        Account a = accounts.get(uid);
        return a == null ? new ArrayList<>() : new ArrayList<>(a.shares);
    }

    /** A copy of what is kept about a device (its reported fields, push_data, feedback), or null. */
    synchronized JSONObject getDevice(String deviceId) throws JSONException {
        JSONObject device = devices.get(deviceId);
        return device == null ? null : new JSONObject(device.toString());
    }
}
