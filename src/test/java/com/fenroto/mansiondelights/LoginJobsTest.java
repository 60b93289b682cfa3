/*
 * Checks the login and account calls against the test server, across restarts that keep the stored
 * account. Each test calls the game or Xinyd directly and then reads the outcome. The outcome
 * comes from the opCode 1 message that loggedIn checks, or from a listener that records its
 * callback, which the test waits on. The chooser test drives the dialogs that Xinyd shows, and
 * bindRealName is given a number whose check character idNumber computes.
 */
package com.fenroto.mansiondelights;

import static com.bravalio.platform.android.config.XinydRequestCode.REQUEST_CODE_LINE_LOGIN;
import static com.fenroto.mansiondelights.TestGame.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydLogin;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;
import java.util.concurrent.atomic.AtomicReference;

/** MainActivity.login, and the account jobs that only Xinyd has. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends JobsTestBase {

    @Test
    public void loginLogsInAGuestTheSameAccountOnTheNextStartAndFailsWithoutTheServer() throws Exception {
        // With no stored account, a login creates a guest.
        game.activity.login();
        XinydUser guest = loggedIn();
        assertEquals("anonymous", guest.getUserTpType());
        // restart waits until the guest is stored and then begins a new game. A login then finds
        // the same account again.
        restart();
        game.activity.login();
        assertEquals(guest.getUserID(), loggedIn().getUserID());

        // With the server down, the login still answers opCode 1, but with isFailed set to 1 and
        // errorCode 400.
        game.server.stop();
        game.activity.login();
        JSONObject failed = game.message(1);
        assertEquals(1, failed.getInt("isFailed"));
        assertEquals(400, failed.getInt("errorCode"));
    }

    @Test
    public void theStoredSessionLogsInAnUpgradedGuestAsItsAccount() throws Exception {
        game.activity.login();
        String uid = loggedIn().getUserID();
        LoginResult upgrade = new LoginResult();
        // the login view's sign-up for a guest
        XinydLogin.updateAccount("mansion01", "secret01", upgrade);
        // This wait makes sure the upgrade finished before the restart.
        upgrade.awaitUser();
        // the device has no guest any more: only the stored session finds the account
        restart();
        game.activity.login();
        XinydUser user = loggedIn();
        assertEquals(uid, user.getUserID());
        // The upgraded guest keeps its id, but it now logs in with the email type.
        assertEquals("email", user.getUserTpType());
    }

    @Test
    public void anAccountUpgradeWithoutTheServerAnswersAFailure() throws Exception {
        game.activity.login();
        loggedIn();
        // The server is stopped only after logging in, so that the upgrade itself is what fails.
        game.server.stop();
        LoginResult upgrade = new LoginResult();
        XinydLogin.updateAccount("mansion01", "secret01", upgrade);
        // updateAccount reports the generic unknown_error message, not the server's text.
        assertEquals(XinydUtils.getMessage("unknown_error"), upgrade.awaitFailure());
        final AtomicReference<String> result = new AtomicReference<>();
        // anonyUpgrade answers with a raw JSON string, whose errorCode is -1 when the server can't
        // be reached.
        XinydLogin.anonyUpgrade("mansion01", "secret01", "secret01", result::set);
        TestGame.until("the upgrade's result", () -> result.get() != null);
        assertEquals(-1, new JSONObject(result.get()).getInt("errorCode"));
    }

    @Test
    public void registerThenAccountLoginAndAWrongPasswordGetsTheServersMessage() {
        String uid = register("mansion01", "secret01");
        LoginResult wrong = new LoginResult();
        Xinyd.accountLogin("mansion01", "secret02", wrong);
        // A refused login passes on the server's own message word for word.
        assertEquals("wrong password", wrong.awaitFailure());
        LoginResult right = new LoginResult();
        Xinyd.accountLogin("mansion01", "secret01", right);
        assertEquals(uid, right.awaitUser().getUserID());
    }

    @Test
    public void lastUserLoginLogsTheSavedAccountInOrHasNoUser() throws Exception {
        final AtomicReference<String> outcome = new AtomicReference<>();
        XinydInterface.onLoginByDatabaseListener listener = new XinydInterface.onLoginByDatabaseListener() {
            @Override
            public void onSuccessed(XinydUser user) {
                outcome.set("user " + user.getUserID());
            }

            @Override
            public void onFailed(String msg) {
                outcome.set("failed " + msg);
            }

            @Override
            public void onCanceled() {
                outcome.set("canceled");
            }

            @Override
            public void onNoUser() {
                outcome.set("no user");
            }
        };
        // With no saved account the answer comes back at once, so it is read without waiting.
        Xinyd.lastUserLogin(listener);
        assertEquals("no user", outcome.get());

        String uid = register("mansion01", "secret01");
        // restart waits for the registered account to be stored, so lastUserLogin has a row to
        // find.
        restart();
        // Cleared so that the wait below sees only the new answer.
        outcome.set(null);
        Xinyd.lastUserLogin(listener);
        TestGame.until("the saved login", () -> outcome.get() != null);
        assertEquals("user " + uid, outcome.get());
    }

    @Test
    public void chooseAccountLogsAPickedSavedAccountInOrAnotherThroughTheLoginView() throws Exception {
        String email = register("mansion01", "secret01");
        // The line login starts a screen for REQUEST_CODE_LINE_LOGIN. returns hands it back with
        // RESULT_OK and empty data.
        game.activity.lineLogin();
        returns(REQUEST_CODE_LINE_LOGIN);
        String line = loggedIn().getUserID();

        LoginResult picked = new LoginResult();
        Xinyd.chooseAccount(picked);
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Saved accounts are listed as name and type. The line account has an empty name, so its
        // row reads only " (line)".
        assertNotNull(find(chooser, TextView.class, "mansion01 (email)"));
        find(chooser, TextView.class, " (line)").performClick();
        assertEquals(line, picked.awaitUser().getUserID());

        LoginResult other = new LoginResult();
        Xinyd.chooseAccount(other);
        // The chooser's login button opens the login form as a further dialog.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, XinydUtils.getMessage("login_btn")).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        find(form, TextView.class, XinydUtils.getMessage("login_account_hint")).setText("mansion01");
        find(form, TextView.class, XinydUtils.getMessage("login_password_hint")).setText("secret01");
        find(form, TextView.class, XinydUtils.getMessage("login_btn")).performClick();
        assertEquals(email, other.awaitUser().getUserID());
        // A successful login from the form also closes that form.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bindRealNameAnswersTheAgeOrTheFailureCount() throws Exception {
        game.activity.login();
        loggedIn();
        final AtomicReference<String> outcome = new AtomicReference<>();
        XinydInterface.onBindRealNameListener listener = new XinydInterface.onBindRealNameListener() {
            @Override
            public void onSuccessed(int age) {
                outcome.set("age " + age);
            }

            @Override
            public void onFailed(String msg, int count) {
                outcome.set(msg + " " + count);
            }
        };
        // The check character here doesn't match the first 17 digits, so the number is refused.
        // The failure count is 1.
        Xinyd.bindRealName("王小明", "110105199003071234", listener);
        TestGame.until("the refusal", () -> outcome.get() != null);
        assertEquals("the name or ID number is not valid 1", outcome.get());

        outcome.set(null);
        // The same digits with their computed check character, 9, are accepted.
        Xinyd.bindRealName("王小明", idNumber("11010519900307123"), listener);
        TestGame.until("the age", () -> outcome.get() != null);
        // The expected age is the whole years since 1990-03-07, the date written in the number's
        // seventh to fourteenth digits.
        assertEquals("age " + Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears(), outcome.get());
    }

    /**
     * Adds the check character to 17 digits. It multiplies each digit by its weight, takes the sum
     * modulo 11, and uses that result to index the character string.
     */
    private static String idNumber(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        // For 11010519900307123 the weighted sum is 190, and 190 % 11 = 3. Index 3 of the string
        // is 9, which gives 110105199003071239.
        return first17 + "10X98765432".charAt(sum % 11);
    }
}
