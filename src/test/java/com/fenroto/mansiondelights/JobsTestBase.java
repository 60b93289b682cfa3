package com.fenroto.mansiondelights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

/** The game started (TestGame) for the login, account, bind and share jobs. */
public abstract class JobsTestBase {
    TestGame game;

    @Before
    public void startGame() throws Exception {
        Constant.currentUser = new XinydUser(); // as in a new process
        game = new TestGame();
    }

    @After
    public void stopGame() {
        game.stop();
    }

    /** The screen MainActivity started for this request returns to it, as Android hands it back. */
    void returns(int requestCode) {
        returns(requestCode, Activity.RESULT_OK);
    }

    /** As returns, with this result code; a cancel comes back with no data. */
    void returns(int requestCode, int resultCode) {
        ShadowActivity.IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Every result code other than RESULT_OK gets null data, not only a cancel. RESULT_OK gets
        // an empty intent.
        shadowOf(game.activity).receiveResult(started.intent, resultCode, resultCode == Activity.RESULT_OK ? new Intent() : null);
    }

    /** Unity's opCode 1 for a login; the account it logged in. */
    XinydUser loggedIn() throws Exception {
        JSONObject msg = game.message(1);
        assertFalse(msg.getString("sessionID").isEmpty());
        assertFalse(msg.getString("loginToken").isEmpty());
        assertEquals(66, msg.getInt("platformID"));
        return Constant.currentUser;
    }

    /** A new process starts the game again, once the current account is stored. */
    void restart() throws Exception {
        XinydUser user = Constant.currentUser;
        // The account is stored in the background. Waiting for the stored row's login type, not
        // just the row, also catches a guest whose type has just changed.
        TestGame.until("the stored account", () -> {
            XinydUser stored = UserDBManager.getUserByID(game.activity, user.getUserID());
            return stored != null && stored.getUserTpType().equals(user.getUserTpType());
        });
        Constant.currentUser = new XinydUser();
        // The old activity goes through its whole lifecycle before game.start() builds a new one.
        game.controller.pause().stop().destroy();
        game.start();
    }

    String register(String name, String password) {
        LoginResult result = new LoginResult();
        Xinyd.registerAccount(name, password, "", result);
        return result.awaitUser().getUserID();
    }

    /** What a login listener heard. */
    static class LoginResult implements XinydInterface.onXinydLoginListener {
        /**
         * Written by whichever thread calls the listener and read by the polling in until, hence
         * volatile.
         */
        volatile XinydUser user;
        volatile String failure;
        volatile boolean canceled;

        @Override
        public void onSuccessed(XinydUser user) {
            this.user = user;
        }

        @Override
        public void onFailed(String msg) {
            failure = msg;
        }

        @Override
        public void onCanceled() {
            canceled = true;
        }

        XinydUser awaitUser() {
            // The wait ends on either outcome, so an unexpected failure fails this assert instead
            // of running into a timeout.
            TestGame.until("the login", () -> user != null || failure != null);
            assertEquals(null, failure);
            return user;
        }

        String awaitFailure() {
            TestGame.until("the failure", () -> user != null || failure != null);
            assertEquals(null, user);
            return failure;
        }
    }
}
