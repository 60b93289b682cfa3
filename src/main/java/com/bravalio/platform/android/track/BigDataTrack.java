/*
 * Buffers game events for the current player and publishes them in batches as a single Google
 * Cloud Pub/Sub message over HTTP. initBigDataTrack clears the buffers and starts a one-minute
 * timer. Each tick goes through a main-thread Handler to sendGameDataToPubSub, which wraps the
 * events with the player id, base64-encodes them into a publish body and posts it on a thread
 * pool. While a post is in flight (isPostingData), logEvnets writes to tempEventsArray instead,
 * and changeTempData later moves those events into eventsArray and clears the flag. Empty project,
 * topic or token, or a first 401, triggers a fetch of those values from the platform server and
 * then one retry.
 */
package com.bravalio.platform.android.track;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigDataTrack {

    private static Timer timer;
    private static TimerTask timerTask;
    private static Handler postGameDataHandler;

    /**
     * Events for the next post, sent as the "events" array and replaced once a post completes.
     */
    private static JSONArray eventsArray = new JSONArray();

    /**
     * Events logged while a post is in flight; changeTempData moves them into eventsArray.
     */
    private static JSONArray tempEventsArray = new JSONArray();
    /**
     * Set by sendGameDataToPubSub and cleared by changeTempData or the early-exit and exception
     * paths; it decides which buffer logEvnets appends to.
     */
    private static boolean isPostingData;

    private static String mPlayerId = "";
    /**
     * Publish target and credentials, filled by getPubsubInfo; if any is empty, postDataToPubSub
     * fetches them before sending.
     */
    public static String projectId = "";
    public static String topic = "";
    public static String accessToken = "";

    /**
     * Three workers run the HTTP posts off the caller's thread.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(3);

    public static void initBigDataTrack(final String playerId) {
        if(!TextUtils.isEmpty(playerId)){
            if(!playerId.equals(Constant.currentPlayerID)){ // 如果登录的角色ID不是之前的ID
                Constant.currentPlayerID = playerId;
            }
        }
        // Runs even for an empty playerId, because the emptiness check above only guards the
        // Constant update.
        XinydAFTracking.setAFCustomerUserID(playerId);
        Constant.activity.runOnUiThread(new Runnable() {
            public void run() {
                mPlayerId = playerId;
                // Drops any events still buffered for a previous player.
                eventsArray = new JSONArray();
                tempEventsArray = new JSONArray();
                // Cancels the earlier schedule so that calling this again does not leave two
                // timers posting.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // A Handler built without a Looper binds to the calling thread, here the UI
                // thread, so timer ticks from the Timer thread are handed over to it.
                postGameDataHandler = new Handler() {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        sendGameDataToPubSub();
                    }
                };
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        postGameDataHandler.sendMessage(msg);
                    }
                };
                // First post after 60 s, then every 60 s.
                timer.schedule(timerTask, 60000, 60000);
            }
        });
    }

    /**
     * Expects a JSON array of arrays, e.g. "[[a],[b]]" adds two entries. A non-array element
     * throws and stops the loop, but earlier elements stay added. Errors are only printed.
     */
    public static synchronized void logEvnets(String events) {

        XinydUtils.logE("====logEvnets start, events====" + events);

        try {
            if (eventsArray == null) {
                eventsArray = new JSONArray();
            }
            if (tempEventsArray == null) {
                tempEventsArray = new JSONArray();
            }
            JSONArray eventsArrayData = new JSONArray(events);
            for(int i = 0; i < eventsArrayData.length(); i++) {
                JSONArray data = eventsArrayData.getJSONArray(i);
                if(!isPostingData) { // 正在上报的时候，新增的数据存在临时列表
                    eventsArray.put(data);
                } else {
                    tempEventsArray.put(data);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty message (no buffered events) or an empty player id ends the cycle with no request
     * and clears the flag so the next tick can post.
     */
    public static void sendDataToPubSub(String message) {
        XinydUtils.logE("====sendDataToPubSub start, content====" + message);
        if(TextUtils.isEmpty(message) || TextUtils.isEmpty(mPlayerId)) {
            isPostingData = false;
            return;
        }
        String postData = handleData(message);
        postDataToPubSub(postData, false);
    }

    /**
     * Shares the class lock with logEvnets and changeTempData, so no event can arrive between
     * raising the flag and building the batch from eventsArray.
     */
    private static synchronized void sendGameDataToPubSub() {
        XinydUtils.logE("====sendGameDataToPubSub start====");
        isPostingData = true;
        String content = handleGameData();
        sendDataToPubSub(content);
    }

    /**
     * isNewToken marks the retry after freshly fetched credentials, so a repeated 401 does not
     * fetch again.
     */
    private static void postDataToPubSub(final String data, final boolean isNewToken) {

        XinydUtils.logE("====postDataToPubSub start====");

        if(TextUtils.isEmpty(projectId) || TextUtils.isEmpty(topic) || TextUtils.isEmpty(accessToken)) {
            handlePubsubInfo(data);
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                String result = "";
                InputStream is = null;

                try {

                    XinydUtils.logE("====postDataToPubSub execute====");

                    // The base URL can be overridden by a system property, and the access token
                    // travels as a query parameter.
                    String topicUrl = System.getProperty("xinyd.server.url", "https://pubsub.googleapis.com/") + "v1/projects/" + projectId + "/topics/" + topic + ":publish?access_token=" + accessToken;

                    URL url = new URL(topicUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);  //设置连接超时时间
                    // Connect timeout is 10 s and read timeout is 100 s.
                    conn.setReadTimeout(100000); //设置读取超时时间
                    conn.setDoOutput(true);// 是否输入参数

                    conn.setDoInput(true);
                    conn.setRequestMethod("POST"); // 提交模式
                    conn.setRequestProperty("Content-Type","application/json");
                    conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                    conn.connect();// 连接
                    // 获取URLConnection对象对应的输出流
                    BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    // 发送请求参数
                    out.write(data.getBytes("UTF-8")); //参数需要转换
                    // flush输出流的缓冲
                    out.flush();
                    out.close();

                    int responseCode = conn.getResponseCode();
                    // On 200 the buffers are swapped. On a first 401 the credentials are refreshed
                    // and the same body is retried, with the flag still set. Any other code also
                    // swaps, so that batch is not sent again.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        changeTempData();
                    } else if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED && !isNewToken){ // token过期，重新验证
                        is = conn.getErrorStream();
                        handlePubsubInfo(data);
                    } else {
                        changeTempData();
                    }
                    result = XinydNetwork.readInputStream(is);
                    XinydUtils.logE("post data result: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // eventsArray is left in place, so its events go out again on the next tick.
                    isPostingData = false;
                }
            }
        });

    }

    /**
     * Success retries the post with isNewToken true. Failure ends the cycle through
     * changeTempData, discarding the batch.
     */
    private static void handlePubsubInfo(final String postData){
        XinydUtils.logE("====handlePubsubInfo start====");
        getPubsubInfo(new XinydInterface.onGetPubsubInfoListener() {
            @Override
            public void onSuccessed() {
                postDataToPubSub(postData, true);
            }

            @Override
            public void onFailed() {
                changeTempData();
            }
        });
    }

    // 获取pubsub信息
    private static void getPubsubInfo(final XinydInterface.onGetPubsubInfoListener listener){
        // Each fetch runs on a new thread, and the listener is called on that thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();

                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "get_pubsub_info");
                    XinydUtils.logE("get_pubsub_info result: " + result);

                    JSONObject jsonData = new JSONObject(result);

                    // A missing error_code counts as -1, so it is a failure.
                    int errorCode = jsonData.optInt("error_code", -1);
                    if (errorCode != 0) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    } else {
                        // Overwrites the shared statics, which every later post then uses.
                        projectId = jsonData.optString("project_id");
                        topic = jsonData.optString("topic");
                        accessToken = jsonData.optString("access_token");
                        if (listener != null) {
                            listener.onSuccessed();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(listener != null){
                        listener.onFailed();
                    }
                }
            }
        });

        thread.start();
    }

    /**
     * Returns "" when there are no events, which makes sendDataToPubSub skip the request.
     * Otherwise it returns {"event_type":1,"player_id":…,"events":[…]}.
     */
    private static String handleGameData() {
        String result = "";
        if (eventsArray == null) {
            return result;
        }
        if (eventsArray.length() == 0) {
            return result;
        }

        try {
            JSONObject data = new JSONObject();
            data.put("event_type", 1);
            data.put("player_id", mPlayerId);
            data.put("events", eventsArray);
            result = data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the Pub/Sub publish body: one message whose data is the base64 of the text without
     * line breaks, tagged with a fresh random UUID as attributes.eventid on each call.
     */
    private static String handleData(String message) {

        String result = "";
        if (TextUtils.isEmpty(message)) {
            return result;
        }

        try {
            JSONObject data = new JSONObject();

            JSONArray messages = new JSONArray();
            JSONObject item = new JSONObject();
            XinydUtils.logE("dataStr: " + message);

            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] base64Data = Base64.encode(message.getBytes(), Base64.NO_WRAP);
            item.put("data", new String(base64Data));

            JSONObject attributes = new JSONObject();
            String uuid = UUID.randomUUID().toString();
            attributes.put("eventid", uuid);
            item.put("attributes", attributes);

            messages.put(item);
            data.put("messages", messages);

            XinydUtils.logE("postData: " + data.toString());

            result = data.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Acts only while a post is in flight. Example: [a,b] was posted while [c] arrived, so
     * afterwards eventsArray is [c] and tempEventsArray is empty.
     */
    private static synchronized void changeTempData() {
        if(isPostingData) {
            try {
                // 置换列表
                eventsArray = new JSONArray();
                if (tempEventsArray.length() > 0) {
                    for (int i = 0; i < tempEventsArray.length(); i++) {
                        eventsArray.put(tempEventsArray.get(i));
                    }
                    tempEventsArray = new JSONArray();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isPostingData = false;
        }
    }

    /**
     * Flushes at once, then stops the timer until trackOnResume.
     */
    public static void trackOnPause() {
        sendGameDataToPubSub();
        if (timer != null){
            timer.cancel();
        }
    }

    public static void trackOnResume() {
        // Reschedules only after initBigDataTrack has run. A cancelled Timer and its TimerTask
        // cannot be scheduled again, so both are recreated.
        if (timer != null && postGameDataHandler != null && timerTask != null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    postGameDataHandler.sendMessage(msg);
                }
            };
            timer.schedule(timerTask, 60000, 60000);
        }
    }

}
