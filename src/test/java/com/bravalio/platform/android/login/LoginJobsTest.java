package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.TestWait;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The account jobs, started as Xinyd starts them (Xinyd.login, accountLogin, registerAccount, lastUserLogin, chooseAccount, bindRealName). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends LoginTestBase {

    @Test
    public void loginInAnonymousOnlyModeLogsInAGuestAndTheNextStartTheSameAccount() {
        LoginResult first = new LoginResult();
        XinydLogin.login(first);
        XinydUser guest = first.awaitUser();
        assertFalse(guest.getUserSession().getSID().isEmpty());
        assertFalse(guest.getUserSession().getToken().isEmpty());
        assertEquals("anonymous", guest.getUserTpType());
        TestWait.until("the stored user", () -> UserDBManager.getUserByID(activity, guest.getUserID()) != null);

        // the next start: a new process with the stored session
        Constant.currentUser = new XinydUser();
        LoginResult second = new LoginResult();
        XinydLogin.login(second);
        assertEquals(guest.getUserID(), second.awaitUser().getUserID());
    }

    @Test
    public void theStoredSessionLogsInAnUpgradedGuestAsItsAccount() {
        LoginResult guest = new LoginResult();
        XinydLogin.login(guest);
        String uid = guest.awaitUser().getUserID();
        LoginResult upgrade = new LoginResult();
        XinydLogin.updateAccount("mansion01", "secret01", upgrade);
        assertEquals(uid, upgrade.awaitUser().getUserID());
        TestWait.until("the upgraded row", () -> "email".equals(UserDBManager.getUserByID(activity, uid).getUserTpType()));

        // the device has no guest any more: only the stored session finds the account
        Constant.currentUser = new XinydUser();
        LoginResult next = new LoginResult();
        XinydLogin.login(next);
        XinydUser user = next.awaitUser();
        assertEquals(uid, user.getUserID());
        assertEquals("email", user.getUserTpType());
    }

    @Test
    public void loginFailsWhenTheServerIsGone() {
        server.stop();
        LoginResult result = new LoginResult();
        XinydLogin.login(result);
        assertEquals(XinydUtils.getMessage("unknown_error"), result.awaitFailure());
    }

    @Test
    public void registerThenAccountLoginAndAWrongPasswordGetsTheServersMessage() {
        XinydUser registered = register("mansion01", "secret01");
        assertEquals("email", registered.getUserTpType());

        LoginResult wrong = new LoginResult();
        XinydLogin.emailLogin("mansion01", "secret02", wrong);
        assertEquals("wrong password", wrong.awaitFailure());

        LoginResult right = new LoginResult();
        XinydLogin.emailLogin("mansion01", "secret01", right);
        assertEquals(registered.getUserID(), right.awaitUser().getUserID());
    }

    @Test
    public void lastUserLoginLogsTheSavedAccountInOrHasNoUser() {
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
        XinydLogin.loginByDatabase(listener);
        assertEquals("no user", outcome.get());

        String uid = register("mansion01", "secret01").getUserID();
        TestWait.until("the saved account", () -> UserDBManager.getAllUser(activity).size() == 1);
        outcome.set(null);
        Constant.currentUser = new XinydUser();
        XinydLogin.loginByDatabase(listener);
        TestWait.until("the saved login", () -> outcome.get() != null);
        assertEquals("user " + uid, outcome.get());
    }

    @Test
    public void chooseAccountShowsTheSavedAccountsAndLogsThePickedOneIn() {
        String first = register("mansion01", "secret01").getUserID();
        register("mansion02", "secret02");
        TestWait.until("two saved accounts", () -> UserDBManager.getAllUser(activity).size() == 2);

        LoginResult result = new LoginResult();
        new LoginManager(activity).showChooseAccountView(result);
        idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        Button second = find(chooser.getWindow().getDecorView(), Button.class, "mansion02 (email)");
        find(chooser.getWindow().getDecorView(), Button.class, "mansion01 (email)").performClick();

        assertEquals(first, result.awaitUser().getUserID());
        assertEquals(first, Constant.currentUser.getUserID());
        assertFalse(chooser.isShowing());
        assertNotNull(second);
    }

    @Test
    public void theLoginViewLogsInWithItsAccountFormAndCancels() {
        String uid = register("mansion01", "secret01").getUserID();
        Constant.currentUser = new XinydUser();

        LoginResult result = new LoginResult();
        new LoginManager(activity).showLoginView(result, false);
        idle();
        Dialog view = ShadowDialog.getLatestDialog();
        find(view.getWindow().getDecorView(), EditText.class, XinydUtils.getMessage("login_account_hint")).setText("mansion01");
        find(view.getWindow().getDecorView(), EditText.class, XinydUtils.getMessage("login_password_hint")).setText("secret01");
        find(view.getWindow().getDecorView(), Button.class, XinydUtils.getMessage("login_btn")).performClick();
        assertEquals(uid, result.awaitUser().getUserID());
        assertFalse(view.isShowing());

        // anonymous-only: no account form; cancel ends the login
        LoginResult canceled = new LoginResult();
        new LoginManager(activity).showLoginView(canceled, true);
        idle();
        view = ShadowDialog.getLatestDialog();
        assertNull(find(view.getWindow().getDecorView(), EditText.class, XinydUtils.getMessage("login_account_hint")));
        find(view.getWindow().getDecorView(), Button.class, XinydUtils.getMessage("cut_cancel")).performClick();
        idle();
        assertTrue(canceled.canceled);
    }

    @Test
    public void bindRealNameAnswersTheAgeOrTheFailureCount() {
        LoginResult guest = new LoginResult();
        XinydLogin.login(guest);
        guest.awaitUser();
        final AtomicInteger age = new AtomicInteger(-1);
        final AtomicReference<String> failure = new AtomicReference<>();
        XinydInterface.onBindRealNameListener listener = new XinydInterface.onBindRealNameListener() {
            @Override
            public void onSuccessed(int a) {
                age.set(a);
            }

            @Override
            public void onFailed(String msg, int count) {
                failure.set(msg + " " + count);
            }
        };
        XinydLogin.realNameBind("王小明", "110105199003071234", listener);
        TestWait.until("the refusal", () -> failure.get() != null);
        assertEquals("the name or ID number is not valid 1", failure.get());

        XinydLogin.realNameBind("王小明", idNumber("11010519900307123"), listener);
        TestWait.until("the age", () -> age.get() >= 0);
        assertEquals(Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears(), age.get());
    }

    private static String idNumber(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }
}
