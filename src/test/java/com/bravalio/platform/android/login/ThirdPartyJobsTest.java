package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.TestWait;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.google.utils.GoogleLoginHelper;
import com.bravalio.platform.android.line.LineLoginHelper;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.twitter.TwitterHelper;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.vk.VKLoginHelper;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Third-party logins, binds and shares, started as Xinyd starts them (XinydLogin.tpLogin, XinydThirdPartyUtils, the helpers' share). */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyJobsTest extends LoginTestBase {

    @After
    public void localAccounts() {
        GoogleSignIn.setTestAnswer(null);
        GoogleApiAvailability.setTestAnswer(ConnectionResult.SUCCESS);
        ShareDialog.setTestAnswer(null);
    }

    @Test
    public void eachProviderLogsInTheAccountItSignedIn() {
        String[][] providers = {{"fb", "64257"}, {"google", "1012"}, {"line", "1009"}, {"vk", "27393"}};
        for (String[] provider : providers) {
            LoginResult result = new LoginResult();
            XinydLogin.tpLogin(provider[0], result);
            providerReturns(Integer.parseInt(provider[1]));
            XinydUser user = result.awaitUser();
            assertEquals(provider[0], user.getUserTpType());
            assertFalse(provider[0], user.getUserTpID().isEmpty());
            assertFalse(user.getUserSession().getToken().isEmpty());

            // the account saved on the device logs in again, as the chooser logs a picked one in
            TestWait.until("the saved account", () -> UserDBManager.getUserByID(activity, user.getUserID()) != null);
            LoginResult saved = new LoginResult();
            XinydLogin.savedAccountLogin(UserDBManager.getUserByID(activity, user.getUserID()), saved);
            assertEquals(provider[0], user.getUserID(), saved.awaitUser().getUserID());
        }
    }

    @Test
    public void googleCancelAndErrorReachTheListener() {
        GoogleSignIn.setTestAnswer(GoogleSignIn.Answer.cancel());
        LoginResult canceled = new LoginResult();
        XinydLogin.tpLogin("google", canceled);
        providerReturns(1012);
        assertTrue(canceled.canceled);

        GoogleSignIn.setTestAnswer(GoogleSignIn.Answer.error(7));
        LoginResult failed = new LoginResult();
        XinydLogin.tpLogin("google", failed);
        providerReturns(1012);
        assertEquals(XinydUtils.getMessage("unknown_error"), failed.awaitFailure());
    }

    @Test
    public void withoutPlayServicesGoogleSignsInThroughTheBrowser() throws Exception {
        GoogleApiAvailability.setTestAnswer(ConnectionResult.SERVICE_MISSING);
        LoginResult result = new LoginResult();
        XinydLogin.tpLogin("google", result);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(GoogleLoginHelper.isBrowerLogin);

        // the page's link, followed as the browser would; it comes back as a new intent, which
        // Xinyd.xinydOnNewIntent hands on while a browser login is under way
        String page;
        try (InputStream in = new URL(browser.getDataString()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        GoogleLoginHelper.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1).replace("&amp;", "&"))));

        XinydUser user = result.awaitUser();
        assertEquals("google", user.getUserTpType());
        assertFalse(GoogleLoginHelper.isBrowerLogin);
    }

    @Test
    public void bindShowUnbindAndABindThatAnotherUserHolds() throws Exception {
        String guestUid = guest();
        BindResult bind = new BindResult();
        XinydThirdPartyUtils.bind("google", bind);
        providerReturns(1012);
        TestWait.until("the bind", () -> bind.outcome.get() != null);
        JSONObject bound = new JSONObject(bind.outcome.get().substring("ok ".length()));
        assertEquals("google", bound.getString("tp_code"));

        JSONArray binds = new JSONArray(bindInfo());
        assertEquals(1, binds.length());
        assertEquals(bound.getString("tp_user_id"), binds.getJSONObject(0).getString("tp_user_id"));

        // the saved account, now a Google one, logs in again with its Google id
        TestWait.until("the bound row", () -> bound.optString("tp_user_id").equals(UserDBManager.getUserByID(activity, guestUid).getUserTpID()));
        LoginResult saved = new LoginResult();
        XinydLogin.savedAccountLogin(UserDBManager.getUserByID(activity, guestUid), saved);
        assertEquals(guestUid, saved.awaitUser().getUserID());

        // another account binding the same Google account gets the server's error and its holder
        register("mansion01", "secret01");
        BindResult taken = new BindResult();
        XinydThirdPartyUtils.bind("google", taken);
        providerReturns(1012);
        TestWait.until("the refusal", () -> taken.outcome.get() != null);
        assertTrue(taken.outcome.get(), taken.outcome.get().startsWith("failed 7 this google account is bound to another account"));
        assertTrue(taken.outcome.get(), taken.outcome.get().contains("\"uid\":\"" + guestUid + "\""));

        // the guest again: unbind
        LoginResult again = new LoginResult();
        XinydLogin.anonyLogin(again);
        assertEquals(guestUid, again.awaitUser().getUserID());
        final AtomicReference<String> unbind = new AtomicReference<>();
        XinydThirdPartyUtils.unbind("google", new XinydInterface.onTpUnBindListener() {
            @Override
            public void onSuccessed() {
                unbind.set("ok");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                unbind.set(errorCode + " " + errorMsg);
            }
        });
        TestWait.until("the unbind", () -> unbind.get() != null);
        assertEquals("ok", unbind.get());
        assertEquals("[]", bindInfo());
    }

    @Test
    public void getTpUserGameInfoAnswersThePlayersOfTheBoundAccount() throws Exception {
        LoginResult fb = new LoginResult();
        XinydLogin.tpLogin("fb", fb);
        providerReturns(64257);
        String uid = fb.awaitUser().getUserID();
        XinydConfig.selectServer(3, "role-9");

        final AtomicReference<String> info = new AtomicReference<>();
        XinydThirdPartyUtils.getTpUserGameInfo("fb", "", new XinydInterface.onGetTpUserGameInfoListener() {
            @Override
            public void onSuccessed(String userInfo) {
                info.set(userInfo);
            }

            @Override
            public void onCanceled() {
            }

            @Override
            public void onFailed(int errorCode, String tpErrorMsg, String errorMsg) {
                info.set("failed " + tpErrorMsg);
            }
        });
        providerReturns(64257);
        TestWait.until("the player info", () -> info.get() != null);
        JSONObject playerInfo = new JSONObject(info.get());
        assertEquals(uid, playerInfo.getString("uid"));
        assertEquals("role-9", playerInfo.getJSONArray("players").getJSONObject(0).getString("player_id"));

        // the next Google login signs in with Google, not with the Facebook account just used
        LoginResult google = new LoginResult();
        XinydLogin.tpLogin("google", google);
        providerReturns(1012);
        XinydUser googleUser = google.awaitUser();
        assertEquals("google", googleUser.getUserTpType());
        assertNotEquals(uid, googleUser.getUserID());
    }

    @Test
    public void bindEmailAndItsSubscription() {
        guest();
        BindResult bind = new BindResult();
        XinydThirdPartyUtils.bindEmail("player@mansion.example", "1", "0", "", "", "", bind);
        TestWait.until("the email bind", () -> bind.outcome.get() != null);
        assertTrue(bind.outcome.get(), bind.outcome.get().startsWith("ok "));

        final AtomicReference<String> update = new AtomicReference<>();
        XinydInterface.onUpdateTpDataListener listener = new XinydInterface.onUpdateTpDataListener() {
            @Override
            public void onSuccessed() {
                update.set("ok");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                update.set("failed " + errorCode);
            }
        };
        XinydThirdPartyUtils.updateEmailSubscription("player@mansion.example", "0", listener);
        TestWait.until("the subscription", () -> update.get() != null);
        assertEquals("ok", update.get());
        update.set(null);
        XinydThirdPartyUtils.updateEmailSubscription("other@mansion.example", "0", listener);
        TestWait.until("the refusal", () -> update.get() != null);
        assertEquals("failed 8", update.get());
    }

    @Test
    public void fbShareIsRecordedOnTheServerAndCancelIsNot() {
        String uid = guest();
        final AtomicReference<String> outcome = new AtomicReference<>();
        XinydInterface.onThirdPartyShareListener listener = new XinydInterface.onThirdPartyShareListener() {
            @Override
            public void onSuccessed() {
                outcome.set("success");
            }

            @Override
            public void onFailed() {
                outcome.set("failed");
            }

            @Override
            public void onCanceled() {
                outcome.set("canceled");
            }
        };
        // MainActivity.fbShare's arguments, as it passes them to Xinyd.facebookShare
        FacebookHelper.share(true, Constant.platformURL, "Mansion", "https://mansion.example/", "Come and play",
                "https://mansion.example/a.png", "#mansion", "quote", "role-9", "invite", listener);
        shareDialogReturns();
        assertEquals("success", outcome.get());
        TestWait.until("the recorded share", () -> server.getShares(uid).size() == 1);
        assertEquals("1", server.getShares(uid).get(0).optString("status"));

        ShareDialog.setTestAnswer(ShareDialog.TestAnswer.CANCEL);
        FacebookHelper.share(true, Constant.platformURL, "Mansion", "", "", "", "", "", "role-9", "invite", listener);
        shareDialogReturns();
        assertEquals("canceled", outcome.get());
        ShareDialog.setTestAnswer(ShareDialog.TestAnswer.ERROR);
        FacebookHelper.share(true, Constant.platformURL, "Mansion", "", "", "", "", "", "role-9", "invite", listener);
        shareDialogReturns();
        assertEquals("failed", outcome.get());
        TestWait.until("the failed share", () -> server.getShares(uid).size() == 2);
        List<JSONObject> shares = server.getShares(uid);
        assertEquals("0", shares.get(1).optString("status"));
    }

    @Test
    public void twitterVkAndLineSharesReachTheirListeners() {
        final StringBuilder heard = new StringBuilder();
        TwitterHelper.share("Mansion", "https://mansion.example/", "Come", "https://mansion.example/a.png", "#mansion",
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
        providerReturns(1015);

        LoginResult vk = new LoginResult();
        XinydLogin.tpLogin("vk", vk);
        providerReturns(27393);
        vk.awaitUser();
        VKLoginHelper.vkShare("Come and play", "Mansion", "https://mansion.example/", "", new XinydInterface.onVKShareListener() {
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

        LineLoginHelper.share("", "https://mansion.example/a.png", "Mansion", "Come and play", new XinydInterface.onLineShareListener() {
            @Override
            public void onSuccess() {
                heard.append("line");
            }
        });
        assertEquals("line.me", shadowOf(activity).peekNextStartedActivityForResult().intent.getData().getHost());
        providerReturns(1017);
        assertEquals("twitter vk line", heard.toString());
    }

    /** The share dialog's result; the dialog is the one FacebookHelper made once, for the first activity. */
    private static void shareDialogReturns() {
        XinydThirdPartyUtils.onActivityResult(0xFB02, android.app.Activity.RESULT_OK, new Intent());
    }

    private String guest() {
        LoginResult guest = new LoginResult();
        XinydLogin.login(guest);
        return guest.awaitUser().getUserID();
    }

    private static String bindInfo() {
        final AtomicReference<String> info = new AtomicReference<>();
        XinydThirdPartyUtils.getCurrentUserBindInfo(new XinydInterface.onGetCurrentUserBindInfoListener() {
            @Override
            public void onSuccessed(String bindInfo) {
                info.set(bindInfo);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                info.set("failed " + errorMsg);
            }
        });
        TestWait.until("the bind info", () -> info.get() != null);
        return info.get();
    }

    /** What a bind listener heard: "ok <info>", "failed <code> <msg> <info>" or "canceled". */
    static class BindResult implements XinydInterface.onTpBindListener {
        final AtomicReference<String> outcome = new AtomicReference<>();

        @Override
        public void onSuccessed(String tpUserInfo) {
            outcome.set("ok " + tpUserInfo);
        }

        @Override
        public void onCanceled() {
            outcome.set("canceled");
        }

        @Override
        public void onFailed(int errorCode, String tpErroeMsg, String errorMsg) {
            outcome.set("failed " + errorCode + " " + tpErroeMsg + " " + errorMsg);
        }
    }
}
