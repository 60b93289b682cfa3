/*
 * Sends the SDK's HTTP traffic and reports connectivity failures to a backup platform. makeRequest
 * fills and signs a parameter map, wraps it with a method id and posts it to the platform. When a
 * post fails, it can move Constant.platformURL to the root address and then to the DNS address and
 * send again. On failure, and only when the caller asks, testPlatformURLToSendResponse starts a
 * background probe that pings the platform host and posts the result through makePostRequest; the
 * shared isPinging flag keeps probes from overlapping. testTargetAddressAvailable and
 * reportMessageToBackupPlatform send similar reports on their own threads, with up to three tries
 * each.
 */
package com.bravalio.platform.android.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.ping.Ping;
import com.bravalio.platform.android.ping.PingResult;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members; all shared state is isPinging plus the Constant fields that
 * makeRequest rewrites and setCookie updates.
 */
public class XinydNetwork {
    /**
     * True while testPlatformURLAvailable is pinging and reporting; testPlatformURLToSendResponse
     * starts no new probe while it is set, so repeated request failures during a probe do not add
     * probe threads.
     */
    public static volatile boolean isPinging = false;

    /**
     * Returns at once, since the check runs on a new thread. The address counts as reachable when
     * the body or error body contains expect; otherwise a report is posted to the backup platform.
     */
    public static void testTargetAddressAvailable(final String targetAddress, final String expect) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //连接目标地址, 返回内容不含预期关键字时, 将错误信息和 ping 结果上报到辅助平台
                HttpURLConnection conn = null;
                String response = "";
                // Sent as the report message only when no connection object exists, for example
                // when new URL throws before openConnection.
                String rspMessage = "-233 no network or no connection";
                // Starts as a failure and becomes 0 only once a body containing exp is read; any
                // other value of fail would skip the report in the finally block.
                int fail = -233;
                String exp = expect;

                // A null or empty expect falls back to "error_code", so any reply in the server's
                // JSON error format counts as reachable.
                if (TextUtils.isEmpty(exp)) {
                    exp = "error_code";
                }

                try {
                    URL url = new URL(targetAddress);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    // Connect gives up after 10 seconds; each read waits up to 100 seconds.
                    conn.setReadTimeout(100000);// 设置超时时间
                    conn.setDoInput(true);// 设置输入流
                    conn.setRequestMethod("GET");// 设置请求的方法为GET
                    conn.setRequestProperty("Content-Type", "application/json");// 设置消息的类型
                    conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接

                    conn.connect();
                    response = readInputStream(conn.getInputStream());

                    try {
                        // With the default keyword, a reply such as {"error_code":1} sets fail to
                        // 0: the server answered, even though it answered with an error.
                        fail = response.contains(exp) ? 0 : -233;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // For HTTP statuses of 400 and above, HttpURLConnection throws from
                    // getInputStream, so the body is looked for in the error stream instead.
                    if (conn != null) {
                        try {
                            fail = readInputStream(conn.getErrorStream()).contains(exp) ? 0 : -233;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // Checked after the error stream and only ever sets fail to 0, so a match
                        // from either source ends as success.
                        try {
                            if (readInputStream(conn.getInputStream()).contains(exp)) {
                                fail = 0;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } finally {
                    // Runs after success and after exceptions alike, but reports only when no
                    // keyword match was found.
                    if (fail == -233) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("type", "game_connect");
                        params.put("device_id", Constant.deviceID);
                        params.put("game_id", String.valueOf(Constant.gameID));
                        params.put("dns_ip", getDNSIP());

                        String message = "";
                        try {
                            // With a connection this gives code and reason, e.g. "502 Bad
                            // Gateway"; if getResponseCode throws again because nothing answered,
                            // message stays "".
                            message = conn == null ? rspMessage : conn.getResponseCode() + " " + conn.getResponseMessage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        params.put("message", message);

                        // A null result means the ping did not succeed, so the else branch sends
                        // only the resolved IP, or the raw address when it cannot be resolved,
                        // plus an error marker.
                        PingResult pingResult = Ping.ping(targetAddress, 20);
                        if (pingResult != null) {
                            params.put("target_ip", pingResult.getTargetIp());
                            params.put("loss_rate", String.valueOf(pingResult.getLossRate()));
                            params.put("target_domain", targetAddress);
                        } else {
                            String targetIp = Ping.getTargetIP(targetAddress);
                            params.put("target_ip", TextUtils.isEmpty(targetIp) ? targetAddress : targetIp);
                            params.put("error", "network_error");
                            params.put("target_domain", targetAddress);
                        }

                        // Without a backup URL nothing is sent. Otherwise up to three attempts are
                        // made, stopping early when the reply's error_code is 0; replies that
                        // cannot be parsed or lack error_code (read as -1) count as failures.
                        if (!TextUtils.isEmpty(Constant.backupPlatformURL)) {
                            for (int i = 0; i < 3; i ++) {
                                String ret = "";
                                try {
                                    ret = XinydNetwork.makePostRequest(Constant.backupPlatformURL + "home_api/receive_sdk_error_info", params);

                                    XinydUtils.logE("receive_sdk_error_info: " + ret);
                                    JSONObject object = new JSONObject(ret);
                                    if (object.optInt("error_code", -1) == 0) {
                                        break;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Runs on a new thread; code and body describe the failed request that led to the probe, and
     * both are sent along with the ping result.
     */
    public static void testPlatformURLAvailable(final String code, final String body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //网络可用时 ping 平台地址, 并将结果上报到辅助平台
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "web_connect");
                params.put("device_id", Constant.deviceID);
                params.put("game_id", String.valueOf(Constant.gameID));
                params.put("dns_ip", getDNSIP());
                params.put("response_code", code);
                params.put("response_body", body);

                // Returns before isPinging is set, so with no Wi-Fi or mobile connection the flag
                // stays false and nothing is reported.
                if (!isNetworkAvailable()) {
                    return;
                }

                // Set before the ping, which can take a while, so failures in the meantime do not
                // start another probe.
                isPinging = true;
                PingResult pingResult = Ping.ping(Constant.platformURL, 20);
                if (pingResult != null) {
                    params.put("target_ip", String.valueOf(pingResult.getTargetIp()));
                    params.put("loss_rate", String.valueOf(pingResult.getLossRate()));
                    // Average delay is sent only by this probe; testTargetAddressAvailable omits
                    // it.
                    params.put("delay", String.valueOf(pingResult.getAverageDelay()));
                    params.put("target_domain", Constant.platformURL);
                } else {
                    String targetIp = Ping.getTargetIP(Constant.platformURL);
                    params.put("target_ip", TextUtils.isEmpty(targetIp) ? Constant.platformURL : targetIp);
                    params.put("error", "net_work_error");
                    params.put("target_domain", Constant.platformURL);
                }

                if (!TextUtils.isEmpty(Constant.backupPlatformURL)) {
                    for (int i = 0; i < 3; i++) {
                        String ret = "";
                        try {
                            ret = XinydNetwork.makePostRequest(Constant.backupPlatformURL + "home_api/receive_sdk_error_info", params);
                            // Cleared once a post has returned. makePostRequest catches its own
                            // request errors and returns "", so this usually runs on the first
                            // attempt.
                            isPinging = false;

                            XinydUtils.logE("receive_sdk_error_info: " + ret);
                            JSONObject object = new JSONObject(ret);
                            if (object.optInt("error_code", -1) == 0) {
                                break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Also covers the path with no backup URL, where the loop never runs.
                isPinging = false;

            }
        }).start();

    }

    /**
     * Posts params as one flat JSON object and returns the reply body. Errors while connecting or
     * reading are caught and give "", so only closing streams in finally can throw IOException.
     */
    public static String makePostRequest(String url, Map<String, String> params) throws IOException {
        //向url发送post请求
        HttpURLConnection conn = null;
        String response = "";
        BufferedOutputStream out = null;
        InputStream input = null;

        List<NameValuePair> headerForSign = new ArrayList<>();
        Set<String> keySet = params.keySet();
        Object[] hs = keySet.toArray();
        Arrays.sort(hs);
        for (Object h : hs) {
            headerForSign.add(new BasicNameValuePair(String.valueOf(h), params.get(h)));
        }

        // Keys go into the JSON in the map's own iteration order; a JSONException stops the loop
        // and leaves later keys out.
        JSONObject job = new JSONObject();
        try {
            for (String key : keySet) {
                job.put(key, params.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String secretParams = String.valueOf(job);
        XinydUtils.logD(url + " : " + secretParams);

        try {
            URL postUrl = new URL(url);
            conn = (HttpURLConnection) postUrl.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(100000);// 设置超时时间
            conn.setDoOutput(true);// 设置输出流
            conn.setDoInput(true);// 设置输入流
            conn.setRequestMethod("POST");// 设置请求的方法为POST
            conn.setRequestProperty("Content-Type", "application/json");// 设置消息的类型
            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接

            conn.connect();

            out = new BufferedOutputStream(conn.getOutputStream());
            // 将要上传的内容写入流中
            out.write(secretParams.getBytes("UTF-8"));
            // 刷新、关闭
            out.flush();
            // out is set to null after closing so the finally block does not flush or close it a
            // second time.
            out.close();
            out = null;

            // 获取返回值
            input = conn.getInputStream();
            response = readInputStream(input);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
            if (input != null) {
                input.close();
            }
            if (conn != null) {
                // Releases the connection on every path, including after exceptions.
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Passes false, so a failure here never starts the platform probe.
     */
    public static String makeRequest(String baseUrl, Map<String, String> params, String mid) {
        return makeRequest(baseUrl, params, mid, false);

    }

    public static String makeRequest(String baseUrl, Map<String, String> params, String mid, boolean isNeedResponseToTest) {
        //请求失败时根据返回标记重试: root 切换到 rootPlatformURL, dns 再切换到 dnsURL; http (https 握手失败) 不改用明文 http 重发
        String ret = makeRequestWithException(baseUrl, params, mid, isNeedResponseToTest);
        // The root or DNS fallback is tried only when the first attempt returns "root". If it
        // returns "dns" because rootPlatformURL is already empty, no switch happens and the marker
        // is cleared to "" below.
        if (ret.equals("root")) {
            if (!TextUtils.isEmpty(Constant.rootPlatformURL)) {
                // Changes the platform address for all later requests, and clearing
                // rootPlatformURL makes this switch happen at most once. Trace: the first
                // IOException gives "root"; the send to the root address fails again, and now
                // rootPlatformURL is empty, so it returns "dns".
                Constant.platformURL = Constant.rootPlatformURL;
                Constant.rootPlatformURL = "";
                ret = makeRequestWithException(Constant.platformURL, params, mid, isNeedResponseToTest);
                if (ret.equals("dns")) {
                    if (!TextUtils.isEmpty(Constant.dnsURL) && !Constant.dnsURL.equals("http:///")) {
                        Constant.platformURL = Constant.dnsURL;
                        // In this nested call a further IOException finds rootPlatformURL empty
                        // and returns "dns" rather than "root", so the chain stops after one DNS
                        // attempt.
                        ret = makeRequest(Constant.platformURL, params, mid, isNeedResponseToTest);
                    }
                }
            }
        }
        //未能重试的标记不是服务器的返回, 按请求失败返回空串
        if (ret.equals("root") || ret.equals("dns") || ret.equals("http")) {
            ret = "";
        }

        return ret;
    }

    /**
     * Returns the reply body; "" for failures that are not retried; or one of the markers "http",
     * "root" or "dns", which makeRequest turns into a retry or into "". Note that it writes into
     * the caller's params map.
     */
    private static String makeRequestWithException(String baseUrl, Map<String, String> params, String mid, boolean isNeedResponseToTest) {
        //向服务器发送post网络请求
        HttpURLConnection conn = null;
        String response = "";
        OutputStream out = null;
        InputStream input = null;

        // Defaults are added only for keys the caller did not set. The map is changed in place,
        // and client_secret is removed again after signing, so after the call the caller's map has
        // no client_secret even if the caller supplied one.
        if (!params.containsKey("client_secret")) {
            params.put("client_secret", Constant.clientSecret);
        }
        if (!params.containsKey("client_id")) {
            params.put("client_id", Constant.clientID);
        }
        if (!params.containsKey("device_id")) {
            params.put("device_id", Constant.deviceID);
        }
        if (!params.containsKey("game_id")) {
            params.put("game_id", String.valueOf(Constant.gameID));
        }
        if (!params.containsKey("lang")) {
            params.put("lang", Constant.language);
        }
        if (!params.containsKey("sdk_version")) {
            params.put("sdk_version", "2.210510.1");
        }
        if (!params.containsKey("attribute_lang") && !TextUtils.isEmpty(Constant.attributeLang)) {
            params.put("attribute_lang", Constant.attributeLang);
        }
        if (!params.containsKey("package_name") && !TextUtils.isEmpty(Constant.packageName)) {
            params.put("package_name", Constant.packageName);
        }

        // Keys are sorted so the signed string does not depend on the map's order.
        List<NameValuePair> headerForSign = new ArrayList<>();
        Set<String> keySet = params.keySet();
        Object[] hs = keySet.toArray();
        Arrays.sort(hs);
        for (Object h : hs) {
            headerForSign.add(new BasicNameValuePair(String.valueOf(h), params.get(h)));
        }

        // Used only to parse this response's Set-Cookie headers into HttpCookie objects.
        CookieManager manager = new CookieManager();

        //对需要发送的数据进行签名，sdk对服务器的请求都是post方式
        //先签名再发包
        String sign = XinydUtils.md5(URLDecoder.decode(URLEncodedUtils.format(headerForSign, "utf-8")));
        // The signature is XinydUtils.md5 of the sorted pairs after URL encoding and decoding.
        // E.g. {game_id=7, client_id=a, client_secret=s} gives
        // "client_id=a&client_secret=s&game_id=7". Removing the secret afterwards keeps it in the
        // signature but out of the body.
        params.remove("client_secret");

        // The body has the form {"mid":mid,"payload":{params...,"sign":sign}}.
        JSONObject job = new JSONObject();
        JSONObject newJob = new JSONObject();
        try {
            // keySet is a live view of params, so client_secret, removed above, is not copied.
            for (String key : keySet) {
                job.put(key, params.get(key));
            }
            job.put("sign", sign);
            newJob.put("mid", mid);
            newJob.put("payload", job);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The path is appended to baseUrl directly, so baseUrl must end with "/".
            URL postUrl = new URL(baseUrl + "server/mobile_api_new/" + mid);
            conn = (HttpURLConnection) postUrl.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(100000);// 设置超时时间
            conn.setDoOutput(true);// 设置输出流
            conn.setDoInput(true);// 设置输入流
            conn.setRequestMethod("POST");// 设置请求的方法为POST
            conn.setRequestProperty("Content-Type", "application/json");// 设置消息的类型
            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            String Cookie = "";
            // The cookie is sent only when SID, token, UID and name are all non-empty; otherwise
            // the Cookie header is set to "".
            if (Constant.currentUser != null) {
                XinydUserSession xydUserSession = Constant.currentUser.getUserSession();
                if (!TextUtils.isEmpty(xydUserSession.getSID()) && !TextUtils.isEmpty(xydUserSession.getToken())
                        && !TextUtils.isEmpty(xydUserSession.getUID()) && !TextUtils.isEmpty(xydUserSession.getUNAME())) {
                    Cookie = "QQWSID=" + xydUserSession.getSID() + ";QQWTOKEN=" + xydUserSession.getToken() + ";QQWUID=" + xydUserSession.getUID() + ";QQWUNAME=" + xydUserSession.getUNAME();
                }
            }
            conn.setRequestProperty("Cookie", Cookie);

            conn.connect();

            // The body is written after connect; the response is read only once the stream is
            // closed below.
            out = new BufferedOutputStream(conn.getOutputStream());
            String secretParams = String.valueOf(newJob);
            XinydUtils.logD(mid + " : " + secretParams);
            // 将要上传的内容写入流中
            out.write(secretParams.getBytes("UTF-8"));
            // 刷新、关闭
            out.flush();
            out.close();
            // Nulled so finally does not flush or close the closed stream again.
            out = null;

            // getHeaderFields waits for the response headers. Each cookie the server sets is
            // passed to setCookie, which stores it in the current user's session for the next
            // request's Cookie header.
            manager.put(postUrl.toURI(), conn.getHeaderFields());
            List<HttpCookie> cookies = manager.getCookieStore().getCookies();
            for (HttpCookie cookie : cookies) {
                setCookie(cookie.toString());
            }

            // 获取返回值
            input = conn.getInputStream();

            response = readInputStream(input);

        } catch (final MalformedURLException e) {
            // A malformed address is not retried: it returns "" with no marker.
            XinydUtils.logE("makeRequest mid: " + mid + ", MalformedURLException: " + e.getMessage());
            SDKLog.writeTOFile("makeRequest mid: " + mid + ", MalformedURLException: " + e.getMessage(), "SDK_NETWORK_LOG");
            if (isNeedResponseToTest) {
                testPlatformURLToSendResponse(conn, e.getMessage());
            }

            return "";
        } catch (SSLHandshakeException e) {
            // A failed TLS handshake returns "http" unless a 502 status was read, in which case it
            // returns "". makeRequest does not resend on "http" and clears it to "".
            XinydUtils.logE("makeRequest mid: " + mid + ", SSLHandshakeException: " + e.getMessage());
            SDKLog.writeTOFile("makeRequest mid: " + mid + ", SSLHandshakeException: " + e.getMessage(), "SDK_NETWORK_LOG");
            XinydUtils.logE("https handshake failed ---> url: " + baseUrl);

            if (isNeedResponseToTest) {
                testPlatformURLToSendResponse(conn, e.getMessage());
            }

            try {
                if (conn == null || conn.getResponseCode() != HttpURLConnection.HTTP_BAD_GATEWAY) {
                    return "http";
                } else {
                    return "";
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                return "";
            }

        } catch (IOException e) {
            // Covers connect failures, timeouts and error statuses thrown by getInputStream. With
            // no root address left it returns "dns"; otherwise "root", unless the status is 502,
            // which gives "". If getResponseCode throws, control falls through to return the empty
            // response.
            XinydUtils.logE("makeRequest mid: " + mid + ", IOException: " + e.getMessage());
            SDKLog.writeTOFile("makeRequest mid: " + mid + ", IOException: " + e.getMessage(), "SDK_NETWORK_LOG");
            if (isNeedResponseToTest) {
                testPlatformURLToSendResponse(conn, e.getMessage());
            }

            try {
                if (TextUtils.isEmpty(Constant.rootPlatformURL)) {
                    return "dns";
                } else if (conn == null || conn.getResponseCode() != HttpURLConnection.HTTP_BAD_GATEWAY) {
                    return "root";
                } else {
                    return "";
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (final Exception e) {
            // Any other failure, including JSON or URI errors, returns "" without retry.
            XinydUtils.logE("makeRequest mid: " + mid + ", Exception: " + e.getMessage());
            SDKLog.writeTOFile("makeRequest mid: " + mid + ", Exception: " + e.getMessage(), "SDK_NETWORK_LOG");
            e.printStackTrace();
            if (isNeedResponseToTest) {
                testPlatformURLToSendResponse(conn, e.getMessage());
            }

            return "";
        } finally {
            // Runs after the catch blocks' returns as well; errors while closing are ignored so
            // they cannot replace the result.
            try {
                if (input != null) {
                    input.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
            }
        }

        return response;
    }

    /**
     * Returns "" for a null stream. Lines are joined without their line breaks, so "a\nb" becomes
     * "ab"; bytes are decoded with the default charset, and the stream is closed before returning.
     */
    public static  String readInputStream(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream), 1024);
        String line = reader.readLine();
        while (line != null) {
            stringBuilder.append(line);
            line = reader.readLine();
        }
        inputStream.close();
        return stringBuilder.toString();
    }

    /**
     * The string is expected in name=value form. Names are tested with contains, in the order SID,
     * UID, name, token, and only the text between the first and second '=' is kept, so a value
     * holding '=' is cut short.
     */
    private static void setCookie(String string) {
        XinydUserSession xydUserSession = Constant.currentUser.getUserSession();

        if (string.contains("QQWSID")) {
            String sid = string.split("=")[1];
            xydUserSession.setSID(sid);
        } else if (string.contains("QQWUID")) {
            String uid = string.split("=")[1];
            xydUserSession.setUID(uid);
        } else if (string.contains("QQWUNAME")) {
            String uname = string.split("=")[1];
            xydUserSession.setUNAME(uname);
        } else if (string.contains("QQWTOKEN")) {
            String token = string.split("=")[1];
            xydUserSession.setTOKEN(token);
        }

    }

    /**
     * Reads the first line printed by getprop net.dns1. Gives "" when the command cannot run and
     * null when it prints nothing. The process is destroyed either way so it does not linger.
     */
    private static String getDNSIP() {
        String dnsIP = "";
        Process process = null;
        BufferedReader buf = null;
        try {
            process = Runtime.getRuntime().exec("getprop net.dns1");
            buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
            dnsIP = buf.readLine();
            XinydUtils.logE("dnsIP: " + dnsIP);
        } catch (IOException e) {
        } finally {
            try {
                if (buf != null) {
                    buf.close();
                }
            } catch (IOException e) {

            }
            if (process != null) {
                process.destroy();
            }
        }

        return dnsIP;
    }

    /**
     * Fills in -998 when no status code could be read and "unknown error" when the exception had
     * no message, then starts a probe unless one is already running.
     */
    private static void testPlatformURLToSendResponse(HttpURLConnection conn, String errMsg) {
        String code = "";
        String body = errMsg;
        try {
            if (conn != null) {
                code = String.valueOf(conn.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        XinydUtils.logE("testPlatformURLToSendResponse, code: " + code + " ,body: " + body);

        if (TextUtils.isEmpty(code)) {
            code = "-998";
        }
        if (TextUtils.isEmpty(body)) {
            body = "unknown error";
        }

        if (!isPinging) {
            testPlatformURLAvailable(code, body);
        }
    }

    /**
     * Returns at once and does nothing when no backup URL is set. A toast follows a failed
     * error_code only on the third attempt, but follows every attempt that throws, so a user may
     * see up to three.
     */
    public static void reportMessageToBackupPlatform(final String message, final boolean isNeedShow) {

        if (!TextUtils.isEmpty(Constant.backupPlatformURL)) {
            new Thread() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", "game_connect");
                    params.put("device_id", Constant.deviceID);
                    params.put("game_id", String.valueOf(Constant.gameID));
                    params.put("message", message);
                    params.put("dns_ip", getDNSIP());

                    for (int i = 0; i < 3; i ++) {
                        String ret = "";
                        try {
                            ret = XinydNetwork.makePostRequest(Constant.backupPlatformURL + "home_api/receive_sdk_error_info", params);

                            JSONObject object = new JSONObject(ret);
                            if (object.optInt("error_code", -1) == 0) {
                                break;
                            } else {
                                if (i == 2 && isNeedShow) {
                                    XinydToastUtil.showMessage(Constant.activity, "report msg to backup platform failed, errorCode: " + object.optInt("error_code", -1));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (isNeedShow) {
                                XinydToastUtil.showMessage(Constant.activity, "report msg to backup platform failed, errorMsg: " + ex.getMessage());
                            }
                        }
                    }

                }
            }.start();

        }

    }

    /**
     * Shows failure toasts by default.
     */
    public static void reportMessageToBackupPlatform(final String message) {
        reportMessageToBackupPlatform(message, true);
    }

    /**
     * Needs Constant.activity to be set. Only a connected Wi-Fi or mobile network counts, so other
     * network types, such as Ethernet, report false.
     */
    private static boolean isNetworkAvailable() {
        //判断网络是否有效
        ConnectivityManager connectivityManager = (ConnectivityManager) Constant.activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean available = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    available = true;
                }
            }
        }
        return available;
    }

    /**
     * Blocks the calling thread on the network, so it must not run on the main thread, where
     * Android rejects network calls. It asks a public DNS-over-HTTPS JSON service for the platform
     * host's A records. Any failure, including a reply without an Answer array, still calls the
     * listener with "".
     */
    public static void getGoogleDNS(final XinydInterface.onGetGoogleDNSListener listener) {
        String googleDNS = "";
        try {
           String url = "https://dns.google/resolve?name=" + (new URL(Constant.platformURL)).getHost() + "&type=A";
            URL dnsURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) dnsURL.openConnection();
            // Only the connect timeout is limited, to 1 second; no read timeout is set.
            conn.setConnectTimeout(1000);
            conn.setRequestMethod("GET");

            conn.connect();
            String result = readInputStream(conn.getInputStream());
            JSONObject dnsObj = new JSONObject(result);
            JSONArray array = dnsObj.optJSONArray("Answer");
            // Each entry overwrites googleDNS, so the last answer's data is the one passed to the
            // listener.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                googleDNS = object.optString("data", "");
                XinydUtils.logE("data ---> " + googleDNS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onSuccessed(googleDNS);
        }
    }

}
