/*
 * Robolectric tests of UserDBManager's user table: an insert and then an update of the same user
 * id, listing by last login, deletion, and a merge from an older Xinyd.db user table. Writes
 * finish later than the call that makes them, so each check polls with TestWait first. The user
 * helper builds a complete XinydUser with a session, and its fields are derived from the uid and
 * sid so each one can be checked on read-back.
 */
package com.bravalio.platform.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.TestWait;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserDBManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        // Cleared so that the manager opens its database again on the new activity.
        XinydDBManager.instance = null;
    }

    private static XinydUser user(String uid, String tpType, String tpId, String lastLogin, String sid) {
        XinydUser user = new XinydUser();
        user.setUserID(uid);
        user.setUserTpType(tpType);
        user.setUserTpID(tpId);
        // The tp data and the session's token and name are built from uid and sid. For example,
        // user("7", ..., "s1") gives nickname n7, token token-s1 and name name7, the values
        // asserted below.
        user.setUserTpData("{\"nickname\":\"n" + uid + "\"}");
        user.setUserLastLogin(lastLogin);
        XinydUserSession session = new XinydUserSession();
        session.setSID(sid);
        session.setTOKEN("token-" + sid);
        session.setUID(uid);
        session.setUNAME("name" + uid);
        user.setUserSession(session);
        return user;
    }

    @Test
    public void insertsThenUpdatesChangedFieldsAndSession() {
        UserDBManager.insertOrUpdateUser(activity, user("7", "email", "a@b.c", "100", "s1"));
        TestWait.until("the insert", () -> UserDBManager.getUserByID(activity, "7") != null);

        XinydUser stored = UserDBManager.getUserByID(activity, "7");
        assertEquals("email", stored.getUserTpType());
        assertEquals("a@b.c", stored.getUserTpID());
        assertEquals("{\"nickname\":\"n7\"}", stored.getUserTpData());
        assertEquals("100", stored.getUserLastLogin());
        assertEquals("s1", stored.getUserSession().getSID());
        assertEquals("token-s1", stored.getUserSession().getToken());
        assertEquals("name7", stored.getUserSession().getUNAME());

        // Same uid 7 with every other field changed. The row is updated in place, so the count
        // stays at one.
        UserDBManager.insertOrUpdateUser(activity, user("7", "fb", "fb-1", "200", "s2"));
        // Last login moves from 100 to 200, so polling on it shows the update has landed.
        TestWait.until("the update", () -> "200".equals(UserDBManager.getUserByID(activity, "7").getUserLastLogin()));
        stored = UserDBManager.getUserByID(activity, "7");
        assertEquals("fb", stored.getUserTpType());
        assertEquals("fb-1", stored.getUserTpID());
        assertEquals("s2", stored.getUserSession().getSID());
        assertEquals(1, UserDBManager.getAllUser(activity).size());
    }

    @Test
    public void listsTheNewestLoginFirstAndDeletes() {
        UserDBManager.insertOrUpdateUser(activity, user("1", "anonymous", "", "300", "a"));
        UserDBManager.insertOrUpdateUser(activity, user("2", "email", "x@y.z", "1000", "b"));
        UserDBManager.insertOrUpdateUser(activity, user("3", "google", "g", "50", "c"));
        // Three rows with last logins 300, 1000 and 50, inserted in an order that matches neither
        // sort direction.
        TestWait.until("three users", () -> UserDBManager.getAllUser(activity).size() == 3);

        ArrayList<XinydUser> users = UserDBManager.getAllUser(activity);
        // Newest first puts the largest number first: 1000 (user 2), then 300 (user 1), then 50
        // (user 3). As text, "50" would sort above "300", so the sort is numeric.
        assertEquals("2", users.get(0).getUserID());
        assertEquals("1", users.get(1).getUserID());
        assertEquals("3", users.get(2).getUserID());

        UserDBManager.deleteUser(activity, "2");
        TestWait.until("the delete", () -> UserDBManager.getUserByID(activity, "2") == null);
        assertEquals("1", UserDBManager.getAllUser(activity).get(0).getUserID());
        // An empty id finds no user and returns null.
        assertNull(UserDBManager.getUserByID(activity, ""));
    }

    @Test
    public void theLegacyUsersAreMergedOnceAndALaterLoginIsKept() {
        // The legacy table has only a user id, a JSON session and a last login.
        SQLiteDatabase legacy = activity.openOrCreateDatabase("Xinyd.db", Context.MODE_PRIVATE, null);
        legacy.execSQL("CREATE TABLE user(user_id TEXT, session TEXT, last_login TEXT)");
        legacy.execSQL("INSERT INTO user VALUES('7', '{\"QQWSID\":\"old\"}', '100')");
        legacy.close();
        UserDBManager.mergeOldTable(activity);
        TestWait.until("the merge", () -> UserDBManager.getUserByID(activity, "7") != null);
        // The legacy session's QQWSID value becomes the session SID.
        assertEquals("old", UserDBManager.getUserByID(activity, "7").getUserSession().getSID());

        // a login, then the next start's merge; the writes run in order, so user 8 comes last
        UserDBManager.insertOrUpdateUser(activity, user("7", "email", "a@b.c", "200", "s2"));
        // A second merge, queued after user 7 logged in with last login 200. The assertions show
        // it leaves that newer row as it is.
        UserDBManager.mergeOldTable(activity);
        UserDBManager.insertOrUpdateUser(activity, user("8", "email", "d@e.f", "50", "s3"));
        // User 8 is queued after the merge, so once it is found the merge has run and user 7 can
        // be read.
        TestWait.until("user 8", () -> UserDBManager.getUserByID(activity, "8") != null);
        XinydUser stored = UserDBManager.getUserByID(activity, "7");
        assertEquals("s2", stored.getUserSession().getSID());
        assertEquals("200", stored.getUserLastLogin());
    }
}
