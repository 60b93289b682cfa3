/*
 * Drives third-party sign-ins, binds and shares through MainActivity's Unity calls and, where
 * MainActivity has no call, through Xinyd's static methods. Most tests follow the same pattern.
 * They start a flow, let returns deliver the activity result for its request code, then read the
 * outcome from Unity's message, loggedIn or a LoginResult. GoogleSignIn, GoogleApiAvailability and
 * ShareDialog take static test answers, which resetTestAnswers sets back after every test so no
 * answer leaks into the next one. Pages the flows open are fetched over HTTP, so a link or button
 * they hold can be followed by hand.
 */
package com.fenroto.mansiondelights;

import static com.bravalio.platform.android.config.XinydRequestCode.REQUEST_CODE_GOOGLE_SIGN_IN;
import static com.bravalio.platform.android.config.XinydRequestCode.REQUEST_CODE_INSTAGRAM_SHARE;
import static com.bravalio.platform.android.config.XinydRequestCode.REQUEST_CODE_LINE_LOGIN;
import static com.bravalio.platform.android.config.XinydRequestCode.REQUEST_CODE_LINE_SHARE;
import static com.bravalio.platform.android.config.XinydRequestCode.REQUEST_CODE_MAFIA_FORUM;
import static com.bravalio.platform.android.config.XinydRequestCode.REQUEST_CODE_TWITTER_SHARE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.forum.GameForumActivity;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydUtils;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Third-party logins, binds and shares: MainActivity's, and Xinyd's for what MainActivity lacks. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyJobsTest extends JobsTestBase {

    @After
    public void resetTestAnswers() {
        GoogleSignIn.setTestAnswer(null);
        GoogleApiAvailability.setTestAnswer(ConnectionResult.SUCCESS);
        ShareDialog.setTestAnswer(null);
    }

    @Test
    public void fbGoogleAndLineLoginSendUnityTheAccountTheProviderSignedIn() throws Exception {
        // Logins, tp types and request codes are parallel arrays walked by one index. Each login's
        // request is answered, and then a user of that type must be logged in.
        Runnable[] logins = {game.activity::fbLogin, game.activity::googleLogin, game.activity::lineLogin};
        String[] types = {"fb", "google", "line"};
        // 64257 is the request code the Facebook sign-in is answered under here, and it is reused
        // in the later Facebook cases.
        int[] requests = {64257, REQUEST_CODE_GOOGLE_SIGN_IN, REQUEST_CODE_LINE_LOGIN};
        for (int i = 0; i < logins.length; i++) {
            logins[i].run();
            returns(requests[i]);
            XinydUser user = loggedIn();
            assertEquals(types[i], user.getUserTpType());
            assertFalse(user.getUserTpID().isEmpty());
        }

        // without Play services Google signs in through the browser: the page's link comes back
        // to MainActivity as a new intent
        GoogleApiAvailability.setTestAnswer(ConnectionResult.SERVICE_MISSING);
        game.activity.googleLogin();
        // Without Play services the sign-in starts a VIEW activity instead. Its page is fetched
        // and its first href is taken as the link the browser would follow.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(shadowOf(game.activity).getNextStartedActivity().getDataString()));
        assertTrue(link.find());
        // The link is unescaped from &amp; back to & and delivered as a new intent, which
        // completes the sign-in as Google.
        game.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1).replace("&amp;", "&"))));
        assertEquals("google", loggedIn().getUserTpType());
    }

    @Test
    public void closedSignInsAnswerACancelAndAGoogleErrorAFailure() {
        // a closed Facebook sign-in reaches MainActivity's listener as a cancel, which it only logs
        game.activity.fbLogin();
        returns(64257, Activity.RESULT_CANCELED);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("xydSDK");
        // The last log under the xydSDK tag must be the cancel.
        assertEquals("onCanceled", logs.get(logs.size() - 1).msg);

        LoginResult canceled = new LoginResult();
        // Xinyd's own googleLogin takes a listener, so the cancel can be seen on the LoginResult
        // directly.
        Xinyd.googleLogin(canceled);
        returns(REQUEST_CODE_GOOGLE_SIGN_IN, Activity.RESULT_CANCELED);
        assertTrue(canceled.canceled);

        // With the Google answer set to an error of 7, the sign-in fails, and the listener gets
        // the SDK's unknown_error message.
        GoogleSignIn.setTestAnswer(GoogleSignIn.Answer.error(7));
        LoginResult failed = new LoginResult();
        Xinyd.googleLogin(failed);
        returns(REQUEST_CODE_GOOGLE_SIGN_IN);
        assertEquals(XinydUtils.getMessage("unknown_error"), failed.awaitFailure());

        LoginResult lineCanceled = new LoginResult();
        Xinyd.lineLogin(lineCanceled);
        returns(REQUEST_CODE_LINE_LOGIN, Activity.RESULT_CANCELED);
        assertTrue(lineCanceled.canceled);
        // A canceled LINE sign-in leaves no user on the result.
        assertNull(lineCanceled.user);

        // VK's SDK answers a closed sign-in as an error
        LoginResult vkClosed = new LoginResult();
        Xinyd.VKLogin(vkClosed);
        // 27393 is the request code VK's sign-in is answered under, here and in the VK login test.
        returns(27393, Activity.RESULT_CANCELED);
        assertEquals(XinydUtils.getMessage("unknown_error"), vkClosed.awaitFailure());
    }

    @Test
    public void twitterLoginThroughTheForumScreensPage() throws Exception {
        LoginResult result = new LoginResult();
        Xinyd.twitterLogin(result);
        // twitterLogin opens GameForumActivity under REQUEST_CODE_MAFIA_FORUM, and the test builds
        // that activity from the started intent.
        ShadowActivity.IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(REQUEST_CODE_MAFIA_FORUM, started.requestCode);
        GameForumActivity forum = Robolectric.buildActivity(GameForumActivity.class, started.intent).setup().get();
        // The first WebView in the forum screen is the one that loaded the page.
        ShadowWebView web = shadowOf(TestGame.find(forum, WebView.class).get(0));
        // the page's button calls the JavaScript interface that the screen added
        Matcher button = Pattern.compile("data-result=\"([^\"]+)\"").matcher(fetch(web.getLastLoadedUrl()));
        assertTrue(button.find());
        Object android = web.getJavascriptInterface("android");
        // The button's data-result value, with &quot; turned back into quotes, is passed to
        // closeAndJumpTo, found by reflection on the object the page was given.
        android.getClass().getMethod("closeAndJumpTo", String.class).invoke(android, button.group(1).replace("&quot;", "\""));
        // The forum's result code and intent are handed to MainActivity as the result of the
        // original request, which finishes the login.
        shadowOf(game.activity).receiveResult(started.intent, shadowOf(forum).getResultCode(), shadowOf(forum).getResultIntent());
        XinydUser user = result.awaitUser();
        assertEquals("twitter", user.getUserTpType());
        assertTrue(user.getUserTpID().startsWith("tw"));
    }

    @Test
    public void bindShowUnbindAndABindThatAnotherUserHolds() throws Exception {
        game.activity.login();
        // A guest login comes first; its uid is later expected as the holder of the Google
        // account.
        String guest = loggedIn().getUserID();
        // A bind goes through the Google sign-in and answers 1 on success; getBindTpType then
        // lists the same tp_user_id under opCode 4.
        JSONObject bound = bind("google");
        assertEquals(1, bound.getInt("status"));
        game.activity.getBindTpType();
        assertEquals(bound.getJSONObject("bindData").getString("tp_user_id"),
                game.message(4).getJSONArray("bindTpArray").getJSONObject(0).getString("tp_user_id"));
        // Unbinding answers opCode 3, after which the bound list is empty.
        game.activity.tpUnbind("google");
        assertEquals(1, game.message(3).getInt("status"));
        game.activity.getBindTpType();
        assertEquals(0, game.message(4).getJSONArray("bindTpArray").length());

        // bound again, then another account binding it gets the server's error and the holder
        assertEquals(1, bind("google").getInt("status"));
        // Registering logs in a new account. Its bind of the same Google account is refused with
        // errorCode 7, and info names the guest as the holder.
        register("mansion01", "secret01");
        JSONObject taken = bind("google");
        assertEquals(0, taken.getInt("status"));
        assertEquals(7, taken.getInt("errorCode"));
        assertEquals("this google account is bound to another account", taken.getString("errorMsg"));
        assertEquals(guest, taken.getJSONObject("info").getString("uid"));
    }

    @Test
    public void getTpUserGameInfoSendsThePlayersOfTheServerSelectedAndTheNextGoogleLoginIsGoogles() throws Exception {
        game.activity.fbLogin();
        returns(64257);
        String uid = loggedIn().getUserID();
        // Ties role-9 to server 3, so getTpUserGameInfo lists it among the account's players.
        Xinyd.selectServer(3, "role-9");

        game.activity.getTpUserGameInfo("fb");
        // getTpUserGameInfo signs in with Facebook again, hence this second answer under 64257;
        // its result comes back as opCode 10.
        returns(64257);
        JSONObject info = game.message(10);
        assertEquals(1, info.getInt("status"));
        assertEquals(uid, info.getJSONObject("info").getString("uid"));
        assertEquals("role-9", info.getJSONObject("info").getJSONArray("players").getJSONObject(0).getString("player_id"));

        // the Facebook sign-in that getTpUserGameInfo kept serves no other provider's login
        game.activity.googleLogin();
        returns(REQUEST_CODE_GOOGLE_SIGN_IN);
        XinydUser google = loggedIn();
        assertEquals("google", google.getUserTpType());
        // A Google login made afterwards gets its own account rather than the Facebook uid.
        assertNotEquals(uid, google.getUserID());
    }

    @Test
    public void bindEmailAndItsSubscription() throws Exception {
        game.activity.login();
        loggedIn();
        final StringBuffer heard = new StringBuffer(); // the listeners answer on other threads
        // Binds an email for the logged-in guest. The listener writes bound or failed with its
        // code, and the last assertion requires bound.
        Xinyd.bindEmail("player@mansion.example", "1", "0", "", "", "", new XinydInterface.onTpBindListener() {
            @Override
            public void onSuccessed(String tpUserInfo) {
                heard.append("bound ");
            }

            @Override
            public void onCanceled() {
            }

            @Override
            public void onFailed(int errorCode, String tpErrorMsg, String errorMsg) {
                heard.append("failed ").append(errorCode).append(' ');
            }
        });
        TestGame.until("the email bind", () -> heard.length() > 0);
        XinydInterface.onUpdateTpDataListener listener = new XinydInterface.onUpdateTpDataListener() {
            @Override
            public void onSuccessed() {
                heard.append("updated ");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                heard.append("failed ").append(errorCode);
            }
        };
        // Updating the bound email's subscription succeeds, while the same update for an email not
        // bound to the account fails with errorCode 8.
        Xinyd.updateEmailSubscription("player@mansion.example", "0", listener);
        TestGame.until("the subscription", () -> heard.toString().endsWith("updated "));
        Xinyd.updateEmailSubscription("other@mansion.example", "0", listener);
        TestGame.until("the refusal", () -> heard.toString().endsWith("8"));
        assertEquals("bound updated failed 8", heard.toString());
    }

    @Test
    public void bindEmailAndItsSubscriptionWithoutTheServerAnswerAFailure() throws Exception {
        game.activity.login();
        loggedIn();
        // With the server stopped, the bind and the update each fail with errorCode -1, written in
        // the order they answer.
        game.server.stop();
        final StringBuffer heard = new StringBuffer();
        Xinyd.bindEmail("player@mansion.example", "1", "0", "", "", "", new XinydInterface.onTpBindListener() {
            @Override
            public void onSuccessed(String tpUserInfo) {
            }

            @Override
            public void onCanceled() {
            }

            @Override
            public void onFailed(int errorCode, String tpErrorMsg, String errorMsg) {
                heard.append(errorCode).append(' ');
            }
        });
        TestGame.until("the failed bind", () -> heard.length() > 0);
        Xinyd.updateEmailSubscription("player@mansion.example", "0", new XinydInterface.onUpdateTpDataListener() {
            @Override
            public void onSuccessed() {
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                heard.append(errorCode);
            }
        });
        TestGame.until("the failed update", () -> heard.toString().equals("-1 -1"));
    }

    @Test
    public void fbShareSendsUnityItsResultAndTheServerRecordsIt() throws Exception {
        game.activity.login();
        String uid = loggedIn().getUserID();
        // success, an error, and the dialog closed
        ShareDialog.TestAnswer[] answers = {ShareDialog.TestAnswer.SUCCESS, ShareDialog.TestAnswer.ERROR, null};
        // The two OK results carry an empty intent and the canceled one carries null.
        int[] results = {Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED};
        for (int errorCode = 0; errorCode < 3; errorCode++) {
            ShareDialog.setTestAnswer(answers[errorCode]);
            game.activity.fbShare(true, Constant.platformURL, "Mansion", "https://mansion.example/a.png", "Come and play",
                    "https://mansion.example/a.png", "#mansion", "quote", "role-9", "invite");
            // the share dialog's result; the dialog is the one FacebookHelper made for the first activity
            game.activity.onActivityResult(0xFB02, results[errorCode], results[errorCode] == Activity.RESULT_OK ? new Intent() : null);
            // Each answer reaches Unity as opCode 7 with its errorCode and with the shareType
            // given as the last argument.
            JSONObject msg = game.message(7);
            assertEquals(errorCode, msg.getInt("errorCode"));
            assertEquals("invite", msg.getString("shareType"));
        }
        // success and failure are recorded, cancel is not
        TestGame.until("the recorded shares", () -> game.server.getShares(uid).size() == 2);
        List<JSONObject> shares = game.server.getShares(uid);
        assertEquals("1", shares.get(0).optString("status"));
        assertEquals("0", shares.get(1).optString("status"));
        assertEquals("role-9", shares.get(0).optString("player_id"));
    }

    @Test
    public void vkLoginThenTheTwitterInstagramVkAndLineSharesReachTheirListeners() throws Exception {
        LoginResult vk = new LoginResult();
        Xinyd.VKLogin(vk);
        // the API is asked for over https only
        assertFalse(Arrays.asList(shadowOf(game.activity).peekNextStartedActivityForResult().intent.getStringArrayExtra("scope")).contains("nohttps"));
        returns(27393);
        assertEquals("vk", vk.awaitUser().getUserTpType());

        final StringBuilder heard = new StringBuilder();
        Xinyd.twitterShare("Mansion", "https://mansion.example/", "Come & play #1", "https://mansion.example/a.png", "#mansion",
                new XinydInterface.onTwitterShareListener() {
                    @Override
                    public void onSuccess() {
                        heard.append("twitter ");
                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // The tweet text travels as the text query parameter of the started intent's data and
        // comes back unchanged, ampersand and hash included.
        assertEquals("Come & play #1", shadowOf(game.activity).peekNextStartedActivityForResult().intent.getData().getQueryParameter("text"));
        returns(REQUEST_CODE_TWITTER_SHARE);
        File image = new File(game.activity.getFilesDir(), "share.png");
        // instagramShare is given a file that exists in the app's files folder.
        Files.write(image.toPath(), new byte[]{1});
        Xinyd.instagramShare(image.getPath(), () -> heard.append("instagram "));
        returns(REQUEST_CODE_INSTAGRAM_SHARE);
        Xinyd.vkShare("Come and play", "Mansion", "https://mansion.example/", "", new XinydInterface.onVKShareListener() {
            @Override
            public void onSuccess() {
                heard.append("vk ");
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onCancel() {
            }
        });
        // VK's share is not answered through returns; the main looper is run instead, and its
        // answer must come before LINE's.
        TestGame.idle();
        Xinyd.lineShare("", "https://mansion.example/a.png", "Mansion", "Come and play", () -> heard.append("line"));
        // The LINE share opens a page on line.me.
        assertEquals("line.me", shadowOf(game.activity).peekNextStartedActivityForResult().intent.getData().getHost());
        returns(REQUEST_CODE_LINE_SHARE);
        // Each listener appends its word once, so this string shows every share succeeded, in the
        // order the shares were made.
        assertEquals("twitter instagram vk line", heard.toString());
    }

    /** The result of MainActivity's bind for this type: Unity's opCode 2. */
    private JSONObject bind(String tpType) {
        // The bind is answered under REQUEST_CODE_GOOGLE_SIGN_IN, which fits the google type, the
        // only one the tests bind.
        game.activity.tpBind(tpType);
        returns(REQUEST_CODE_GOOGLE_SIGN_IN);
        return game.message(2);
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole page at url as UTF-8 text; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
