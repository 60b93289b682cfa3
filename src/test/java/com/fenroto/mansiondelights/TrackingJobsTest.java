/*
 * Exercises the game activity's tracking calls and the static Xinyd entry points, then inspects
 * what each analytics library recorded and what the TestGame's platform server received. Every
 * test starts from empty static event logs and a new TestGame, and ends by pausing BigDataTrack
 * and stopping the game, so events from one test are not seen by the next. Event parameters are
 * given as one JSON text of three parallel arrays, key_name, key_type and key_value, read index by
 * index. The lookup helpers filter the recorded events by name, and published() decodes the
 * Pub/Sub messages and picks them by event_type, which the tests read as 1 for logEvent batches
 * and 3 for ad events.
 */
package com.fenroto.mansiondelights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.admob.AdMobValue;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.server.PlatformServer;
import com.bravalio.platform.server.TestPlatformServer;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/** The tracking jobs (Facebook, AppsFlyer, Adjust, Firebase, Pub/Sub), rewarded ads, the inviter info and afterAutoLogin's tracking. */
@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {
    /**
     * Index i of each array describes one parameter, so this gives lv = 12 as a number, name =
     * "abc", vip = true and pos = [1] typed "array"; the tests expect the array entry to be left
     * out of every parsed result.
     */
    private static final String PARAMS = "{\"key_name\":[\"lv\",\"name\",\"vip\",\"pos\"],"
            + "\"key_type\":[\"number\",\"string\",\"boolean\",\"array\"],\"key_value\":[12,\"abc\",true,[1]]}";
    /**
     * Created anew in setUp and stopped in tearDown; it gives the tests the activity, the
     * lifecycle controller and the platform server that the game talks to.
     */
    private TestGame game;

    @Before
    public void setUp() throws Exception {
        // These logs are static and outlive a test, so without this, lookups by name and counts
        // such as the four Facebook events awaited below would also see earlier tests' events.
        AppEventsLogger.LOGGED_EVENTS.clear();
        AppsFlyerLib.LOGGED_EVENTS.clear();
        Adjust.TRACKED_EVENTS.clear();
        FirebaseAnalytics.loggedEvents.clear();
        game = new TestGame();
    }

    @After
    public void tearDown() {
        BigDataTrack.trackOnPause();   // stops the 60-s timer
        game.stop();
    }

    /**
     * Returns the parameters of the first Facebook event with this name. The TestGame.until check
     * runs first because findFirst().get() throws NoSuchElementException when no such event was
     * logged, and each read streams over a copy rather than the shared list.
     */
    private static Bundle facebook(String name) {
        TestGame.until("Facebook's " + name, () -> new ArrayList<>(AppEventsLogger.LOGGED_EVENTS).stream().anyMatch(e -> e.eventName.equals(name)));
        return new ArrayList<>(AppEventsLogger.LOGGED_EVENTS).stream().filter(e -> e.eventName.equals(name)).findFirst().get().parameters;
    }

    /**
     * Has no TestGame.until check, unlike facebook(), so it throws NoSuchElementException unless
     * the AppsFlyer event is already recorded when it is called.
     */
    private static Map<String, Object> appsFlyer(String name) {
        return new ArrayList<>(AppsFlyerLib.LOGGED_EVENTS).stream().filter(e -> e.eventName.equals(name)).findFirst().get().eventValues;
    }

    /**
     * Returns every Adjust event whose token is the name, so tests can check how many times an
     * event was sent. Adjust.TRACKED_EVENTS is a synchronized list, and copying it reads it under
     * its lock, where iterating it directly would not take the lock.
     */
    private static List<AdjustEvent> adjust(String name) {
        List<AdjustEvent> found = new ArrayList<>();
        for (AdjustEvent e : new ArrayList<>(Adjust.TRACKED_EVENTS)) {
            if (e.eventToken.equals(name)) {
                found.add(e);
            }
        }
        return found;
    }

    /**
     * An empty result means no such event, and callers' get(0) then throws
     * IndexOutOfBoundsException.
     */
    private static List<Bundle> firebase(String name) {
        List<Bundle> found = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.loggedEvents) {
            if (e.name.equals(name)) {
                found.add(e.params);
            }
        }
        return found;
    }

    /** The parsed params of one event: lv 12, name abc, vip true; the array left out. */
    private static void assertParsed(Bundle b) {
        assertEquals(12, b.getInt("lv"));
        assertEquals("abc", b.getString("name"));
        assertTrue(b.getBoolean("vip"));
        assertFalse(b.containsKey("pos"));
    }

    @Test
    public void fbTrackingLogsTheEventWithItsParsedParams() {
        // The 2.5 becomes the event's valueToSum, checked below with a delta of 0, so it must come
        // through exactly.
        game.activity.fbTracking("fb_test", 2.5, PARAMS);
        Bundle params = facebook("fb_test");
        assertParsed(params);
        // Three keys means only lv, name and vip: the Facebook event gets no device_id, unlike the
        // AppsFlyer and Firebase events below.
        assertEquals(3, params.size());
        assertEquals(2.5, new ArrayList<>(AppEventsLogger.LOGGED_EVENTS).stream()
                .filter(e -> e.eventName.equals("fb_test")).findFirst().get().valueToSum, 0);
    }

    @Test
    public void afTrackingGoesToAppsFlyerWithItsParamsAndToAdjust() {
        game.activity.afTracking("af_test", PARAMS);
        Map<String, Object> values = appsFlyer("af_test");
        assertEquals(12, values.get("lv"));
        assertEquals("abc", values.get("name"));
        assertEquals(true, values.get("vip"));
        assertFalse(values.containsKey("pos"));
        // Besides the parsed params, the AppsFlyer values carry the Android id as device_id.
        assertEquals(TestGame.ANDROID_ID, values.get("device_id"));
        // The same call also sends exactly one Adjust event whose token is the event name, its
        // callback_params text including the Android id.
        assertEquals(1, adjust("af_test").size());
        assertTrue(adjust("af_test").get(0).callbackParameters.get("callback_params").contains(TestGame.ANDROID_ID));
    }

    @Test
    public void firebaseLogLevelLogsLevelUp() {
        game.activity.firebaseLogLevel(7);
        // The level is stored as a long, so it is read back with getLong.
        assertEquals(7, firebase("level_up").get(0).getLong("level"));
    }

    @Test
    public void firebaseLogEventLogsTheEventWithItsParsedParamsAndTheDevice() {
        game.activity.firebaseLogEvent("fire_test", PARAMS);
        Bundle params = firebase("fire_test").get(0);
        assertParsed(params);
        assertEquals(TestGame.ANDROID_ID, params.getString("device_id"));
    }

    @Test
    public void xinydTrackingSendsTheEventToEveryServiceOnce() {
        // One call reaches all four services; the Adjust count of 1 rules out a second Adjust
        // event for the same call.
        Xinyd.tracking("all_test", PARAMS);
        assertParsed(facebook("all_test"));
        assertParsed(firebase("all_test").get(0));
        assertEquals(12, appsFlyer("all_test").get("lv"));
        assertEquals(1, adjust("all_test").size());
    }

    @Test
    public void xinydAdjustLogEventSendsItsParamsAsCallbackParameters() throws Exception {
        Xinyd.adjustLogEvent("adjust_test", new JSONObject().put("stage", 3));
        AdjustEvent event = adjust("adjust_test").get(0);
        // The int 3 arrives as the text "3", since Adjust callback parameters are strings, next to
        // the callback_params entry carrying the Android id.
        assertEquals("3", event.callbackParameters.get("stage"));
        assertTrue(event.callbackParameters.get("callback_params").contains(TestGame.ANDROID_ID));
    }

    @Test
    public void eventsOnTheServersNoTrackListsAreLeftOutOnlyForTheirService() {
        // the lists of stubs/platform-server-data/game.json, which the package info carried
        for (String name : new String[]{"fb_not_tracked", "af_not_tracked", "firebase_not_tracked", "adjust_not_tracked"}) {
            // Sent with an empty params text; each name is on exactly one service's no-track list,
            // so each should reach the other three services, and "tracked" all four.
            Xinyd.tracking(name, "");
        }
        Xinyd.tracking("tracked", "");
        // Facebook should end with four events: the three names not on its list plus "tracked".
        TestGame.until("Facebook's events", () -> AppEventsLogger.LOGGED_EVENTS.size() == 4);
        List<String> fb = new ArrayList<>(), af = new ArrayList<>(), fire = new ArrayList<>(), adj = new ArrayList<>();
        AppEventsLogger.LOGGED_EVENTS.forEach(e -> fb.add(e.eventName));
        AppsFlyerLib.LOGGED_EVENTS.forEach(e -> af.add(e.eventName));
        FirebaseAnalytics.loggedEvents.forEach(e -> fire.add(e.name));
        Adjust.TRACKED_EVENTS.forEach(e -> adj.add(e.eventToken));
        // Sorted because the test does not rely on the order in which each service recorded its
        // events.
        for (List<String> names : List.of(fb, af, fire, adj)) {
            Collections.sort(names);
        }
        // Each list lacks exactly the name on that service's own no-track list and holds the other
        // four.
        assertEquals("[adjust_not_tracked, af_not_tracked, firebase_not_tracked, tracked]", fb.toString());
        assertEquals("[adjust_not_tracked, fb_not_tracked, firebase_not_tracked, tracked]", af.toString());
        assertEquals("[adjust_not_tracked, af_not_tracked, fb_not_tracked, tracked]", fire.toString());
        assertEquals("[af_not_tracked, fb_not_tracked, firebase_not_tracked, tracked]", adj.toString());
    }

    @Test
    public void paramsParsingTruncatesNumbersAndSkipsUntypedOrIncompleteEntries() {
        // key_type and key_value shorter than key_name: "b" gets "", "c" has no type
        game.activity.fbTracking("short", 0, "{\"key_name\":[\"a\",\"b\",\"c\"],\"key_type\":[\"number\",\"string\"],\"key_value\":[2.7]}");
        Bundle params = facebook("short");
        assertEquals(2, params.getInt("a"));
        assertEquals("", params.getString("b"));
        assertEquals(2, params.size());
        // a missing array or text that is not JSON: the event goes without params
        game.activity.fbTracking("no_values", 0, "{\"key_name\":[\"a\"],\"key_type\":[\"number\"]}");
        game.activity.fbTracking("not_json", 0, "lv=3");
        // facebook() still finds both events, so the empty Bundles show they were logged without
        // params rather than dropped.
        assertTrue(facebook("no_values").isEmpty());
        assertTrue(facebook("not_json").isEmpty());
    }

    /**
     * Each message's data field is itself a JSON text, parsed here; getString and getInt throw
     * JSONException when a message lacks data or event_type, failing the test.
     */
    private List<JSONObject> published(int eventType) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : game.server.getPubsubMessages()) {
            JSONObject data = new JSONObject(m.getString("data"));
            if (data.getInt("event_type") == eventType) {
                found.add(data);
            }
        }
        return found;
    }

    @Test
    public void trackStartAndLogEventPublishTheBatchWhenTheGamePauses() throws Exception {
        // trackStart sets the player id, which the batch carries as the text "4242" and which also
        // becomes AppsFlyer's customer user id.
        game.activity.trackStart(4242);
        game.activity.logEvent("[[\"login\",1],[\"level\",2]]");
        TestGame.idle();
        // Nothing is published before the pause: logEvent only collects the events, and pausing
        // the controller sends them as one batch.
        assertEquals(0, game.server.getPubsubMessages().size());
        game.controller.pause();
        TestGame.until("the batch", () -> game.server.getPubsubMessages().size() == 1);
        // The events array is published exactly as the text given to logEvent.
        JSONObject batch = published(1).get(0);
        assertEquals("4242", batch.getString("player_id"));
        assertEquals("[[\"login\",1],[\"level\",2]]", batch.getJSONArray("events").toString());
        assertEquals("4242", AppsFlyerLib.customerUserId);
    }

    @Test
    public void theTimersBatchWithARefusedTokenIsSentAgainWithANewToken() throws Exception {
        game.activity.trackStart(77);
        game.activity.logEvent("[[\"shop\",5]]");
        TestGame.idle();
        // Counted now so the refused token can be shown to cost exactly one more get_pubsub_info
        // call.
        int asked = game.server.getCalls("get_pubsub_info").size();
        // A token the Pub/Sub side refuses, so the first publish attempt fails.
        BigDataTrack.accessToken = "expired";
        // what the timer does every 60 s
        Field task = BigDataTrack.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        ((TimerTask) task.get(null)).run();
        TestGame.until("the batch", () -> game.server.getPubsubMessages().size() == 1);
        assertEquals("[[\"shop\",5]]", published(1).get(0).getJSONArray("events").toString());
        // One new token is fetched after the refusal, and the batch then goes out with it.
        assertEquals(asked + 1, game.server.getCalls("get_pubsub_info").size());
        assertNotEquals("expired", BigDataTrack.accessToken);

        // a Pub/Sub that knows none of the platform's tokens: a new token is asked for once
        PlatformServer pubsub = TestPlatformServer.start(TestGame.CLIENT_ID, TestGame.CLIENT_SECRET);
        try {
            game.activity.logEvent("[[\"shop\",6]]");
            ((TimerTask) task.get(null)).run();
            TestGame.until("the new token", () -> game.server.getCalls("get_pubsub_info").size() > asked + 1);
            // The 500 ms gives any further token request time to reach the server, so the count
            // below shows the new token is asked for once and not repeatedly.
            Thread.sleep(500);
        } finally {
            // Done in finally so that even when the wait above fails, the second server stops and
            // PlatformServer.URL_PROPERTY again points at the game's own server.
            pubsub.stop();
            System.setProperty(PlatformServer.URL_PROPERTY, "http://127.0.0.1:" + game.server.getPort() + "/");
        }
        assertEquals(asked + 2, game.server.getCalls("get_pubsub_info").size());
    }

    @Test
    public void logShowAdEventAndLogClickAdEventPublishTheirAdEvents() throws Exception {
        game.activity.trackStart(9);
        // Each call publishes one type-3 message carrying the ad unit, the player id from
        // trackStart as text and the Android id.
        game.activity.logShowAdEvent("slot_a");
        game.activity.logClickAdEvent("slot_a");
        TestGame.until("the ad events", () -> game.server.getPubsubMessages().size() == 2);
        List<String> names = new ArrayList<>();
        for (JSONObject ad : published(3)) {
            assertEquals("slot_a", ad.getString("ad_unit"));
            assertEquals("9", ad.getString("player_id"));
            assertEquals(TestGame.ANDROID_ID, ad.getString("device_id"));
            names.add(ad.getString("event_name"));
        }
        // Sorted so the check does not depend on which of the two messages was published first.
        Collections.sort(names);
        assertEquals("[click, impression]", names.toString());
    }

    @Test
    public void aLoadedRewardedAdIsShownRewardedAndClosedOnce() throws Exception {
        game.activity.trackStart(9);
        game.activity.loadGoogleRewardedVideoAd("unit_1");
        // A successful load is answered with a message read by game.message(30) whose status is 5.
        assertEquals(5, game.message(30).getInt("status"));
        game.activity.showGoogleRewardVideoAd("unit_1");
        // Showing the loaded ad yields three messages in this order, with statuses 4, 10 and 9,
        // each naming the unit in adMobId.
        for (int status : new int[]{4, 10, 9}) {
            JSONObject m = game.message(30);
            assertEquals(status, m.getInt("status"));
            assertEquals("unit_1", m.getString("adMobId"));
        }
        // The load, the start, the completion and the close each publish one type-3 ad event, four
        // in all.
        TestGame.until("the ad's events", () -> game.server.getPubsubMessages().size() == 4);
        List<String> names = new ArrayList<>();
        published(3).forEach(ad -> names.add(ad.optString("event_name")));
        Collections.sort(names);
        assertEquals("[close, complete, load, start]", names.toString());
        // used up, and never loaded
        game.activity.showGoogleRewardVideoAd("unit_1");
        // An ad already shown cannot be shown again, and a unit that was never loaded gives the
        // same status 3.
        assertEquals(3, game.message(30).getInt("status"));
        game.activity.showGoogleRewardVideoAd("unit_2");
        assertEquals(3, game.message(30).getInt("status"));
        // Makes the next load fail with code 3, which comes back as status 8 with errorCode 3; the
        // finally clears it so later loads succeed again.
        RewardedAd.setLoadFailureCode(3);
        try {
            game.activity.loadGoogleRewardedVideoAd("unit_3");
            JSONObject failed = game.message(30);
            assertEquals(8, failed.getInt("status"));
            assertEquals(3, failed.getInt("errorCode"));
        } finally {
            RewardedAd.setLoadFailureCode(null);
        }
    }

    @Test
    public void aPaidAdEventWhoseValueFileCanNotBeMadeStillClosesTheAd() throws Exception {
        // files/admob is a file, so no folder for the value file; a new process has no AdMobValue yet
        assertTrue(new File(game.activity.getFilesDir(), "admob").createNewFile());
        // adMobValue is a private static field, so it is set with a null target.
        Field value = AdMobValue.class.getDeclaredField("adMobValue");
        value.setAccessible(true);
        value.set(null, null);
        game.activity.loadGoogleRewardedVideoAd("unit_1");
        assertEquals(5, game.message(30).getInt("status"));
        game.activity.showGoogleRewardVideoAd("unit_1");
        // The same statuses as a normal show, in the same order, so the value file that could not
        // be made does not stop the ad's later messages.
        for (int status : new int[]{4, 10, 9}) {
            assertEquals(status, game.message(30).getInt("status"));
        }
    }

    @Test
    public void getInviterInfoGivesTheConversionDatasDeepLinkValue() throws Exception {
        // Asked before any conversion data exists; the message read below must carry the
        // deep_link_value that the listener receives next.
        game.activity.getInviterInfo();
        TestGame.idle();
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("deep_link_value", "inviter-42");
        // Calls the listener that AppsFlyer was given, as a conversion result with a
        // deep_link_value would.
        AppsFlyerLib.conversionListener.onConversionDataSuccess(conversion);
        assertEquals("inviter-42", game.message(102).getString("params"));
        // kept for a later ask
        game.activity.getInviterInfo();
        assertEquals("inviter-42", game.message(102).getString("params"));
    }

    @Test
    public void afterAutoLoginLogsThePlatformEventsAndReportsTheAdjustIdAndTheToken() throws Exception {
        game.activity.login();
        game.message(1);
        // a Google purchase that the server completed gives the account a platform event
        HashMap<String, String> purchase = new HashMap<>();
        purchase.put("order_sn", "order-1");
        purchase.put("tradeseq", "GPA.1");
        purchase.put("purchase", "{\"orderId\":\"GPA.1\",\"productId\":\"md_gems_1\"}");
        purchase.put("price_amount_micros", "990000");
        purchase.put("price_currency_code", "USD");
        assertEquals(0, new JSONObject(XinydNetwork.makeRequest(Constant.platformURL, purchase, "complete_google_order_new")).getInt("error_code"));
        // the token that an earlier onNewToken kept
        XinydFileUtils.writeContentToFile(XinydFileUtils.getLocalFile(null, "", "fcm_token.txt"), "fcm-token-1", false);
        // No report of the adid exists yet, so the single report awaited below comes from
        // afterAutoLogin.
        assertEquals(0, adjustIdReports());

        game.activity.afterAutoLogin();

        TestGame.until("the platform event", () -> firebase("platform_purchase").size() == 1);
        Bundle event = firebase("platform_purchase").get(0);
        // From price_amount_micros: 990000 / 1,000,000 = 0.99.
        assertEquals(0.99, event.getDouble("value"), 0);
        assertEquals("order-1", event.getString("order_sn"));
        // The event's uid is the id of the user logged in above.
        assertEquals(Constant.currentUser.getUserID(), event.getString("uid"));
        TestGame.until("the Adjust id and the token", () -> adjustIdReports() == 1
                && game.server.getCalls("record_reg_id").size() == 1);
        // The reg_id is the token read back from fcm_token.txt.
        assertEquals("fcm-token-1", game.server.getCalls("record_reg_id").get(0).getString("reg_id"));
    }

    /**
     * Counts the update_device_info calls whose adjust_id is Adjust's adid; calls with another or
     * no adjust_id add nothing.
     */
    private int adjustIdReports() {
        int count = 0;
        for (JSONObject p : game.server.getCalls("update_device_info")) {
            count += Adjust.getAdid().equals(p.optString("adjust_id")) ? 1 : 0;
        }
        return count;
    }
}
