package com.bravalio.platform.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.TestWait;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.helper.widget.GameHelperBackButton;
import com.bravalio.platform.android.helper.widget.GameHelperConnectButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchEditText;
import com.bravalio.platform.android.helper.widget.GameHelperTabHost;
import com.bravalio.platform.android.helper.widget.GameHelperTabTextView;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.server.PlatformServer;
import com.bravalio.platform.server.TestPlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The help screen, opened the way Xinyd.openHelperActivity opens it (request 1010), on the help
 * tree of the platform server stand-in; the results are what Xinyd's onActivityResult reads.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHelperDocumentActivityTest {
    private static final String CLIENT_ID = "test-client";
    private static final String CLIENT_SECRET = "test-secret";
    private static final String PACKAGE = "com.fenroto.mansiondelights";

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = TestPlatformServer.start(CLIENT_ID, CLIENT_SECRET);
        Constant.activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.gameID = 135;
        Constant.language = "zh_TW";
        Constant.platformURL = System.getProperty(PlatformServer.URL_PROPERTY);
        Constant.clientID = CLIENT_ID;
        Constant.clientSecret = CLIENT_SECRET;
        Constant.packageName = PACKAGE;
        Constant.resPackageName = PACKAGE;
        Constant.deviceID = "test-device-1";
        Constant.currentUser = new XinydUser();
    }

    @After
    public void tearDown() {
        TestPlatformServer.stop(server);
    }

    @Test
    public void theRootShowsTheFirstLevelMenuAndBackThereFinishes() {
        GameHelperDocumentActivity helper = open("", -1);
        assertEquals("Help", helper.getTitleText().getText().toString());
        assertEquals(List.of("Account", "Purchases", "Contact us"), rows(contentList(helper)));

        click(helper, GameHelperBackButton.class);
        assertTrue(helper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(helper).getResultCode());
        assertNull(Constant.targetDocumentObject);
    }

    @Test
    public void aMenuOpensIntoItsSiblingTabsAndADocumentShowsItsText() {
        GameHelperDocumentActivity helper = open("", -1);
        clickRow(contentList(helper), 0);
        idle();
        assertEquals("Account", helper.getTitleText().getText().toString());
        assertEquals(List.of("Account", "Purchases", "Contact us"), tabs(helper));
        assertEquals(0, find(helper, GameHelperTabHost.class).get(0).getCurrentTab());
        ViewPager pager = helper.findViewById(GameHelperDocumentActivity.VIEWPAGER_ID);
        assertEquals(View.VISIBLE, pager.getVisibility());

        // the second tab shows the second sibling's page
        find(helper, GameHelperTabHost.class).get(0).setCurrentTab(1);
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Purchases", helper.getTitleText().getText().toString());
        assertEquals(List.of("My purchase did not arrive", "Which payment methods can I use?"),
                rows(find(pager.getChildAt(pagerChild(pager, 1)), FragmentMenuListView.class).get(0)));

        // back to the first tab, and into its first document
        find(helper, GameHelperTabHost.class).get(0).setCurrentTab(0);
        idle();
        clickRow(find(pager.getChildAt(pagerChild(pager, 0)), FragmentMenuListView.class).get(0), 0);
        idle();
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals("Account", helper.getTitleText().getText().toString());
        assertDocumentText(helper, "Bind your guest account");

        // back goes up a level at a time, then finishes
        helper.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, pager.getVisibility());
        helper.onBackPressed();
        idle();
        assertEquals("Help", helper.getTitleText().getText().toString());
        assertTrue(!helper.isFinishing());
    }

    @Test
    public void aTitleOrAnIdOpensItsTargetAndBackFromTheTargetFinishes() {
        GameHelperDocumentActivity helper = open("I forgot my password", -1);
        assertDocumentText(helper, "On the sign-in screen choose Forgot password");
        helper.onBackPressed();
        assertTrue(helper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(helper).getResultCode());

        helper = open("", 201);
        assertEquals("Purchases", helper.getTitleText().getText().toString());
        assertDocumentText(helper, "Restart the game");

        // that screen went away without back or contact; the next opening with no target starts
        // at the root, not at the old target
        helper = open("", -1);
        assertEquals("Help", helper.getTitleText().getText().toString());
    }

    @Test
    public void searchFindsTitlesIgnoringCaseAndOpensTheDocument() {
        GameHelperDocumentActivity helper = open("", -1);
        ListView results = find(helper, FragmentMenuListView.class).get(0);
        find(helper, GameHelperSearchEditText.class).get(0).setText("PURCHASE");
        click(helper, GameHelperSearchButton.class);
        idle();
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(List.of("My purchase did not arrive"), rows(results));

        // the documents are registered once, however often the tree is read
        helper = open("", -1);
        results = find(helper, FragmentMenuListView.class).get(0);
        find(helper, GameHelperSearchEditText.class).get(0).setText("password");
        click(helper, GameHelperSearchButton.class);
        idle();
        assertEquals(List.of("I forgot my password"), rows(results));
        clickRow(results, 0);
        idle();
        assertDocumentText(helper, "On the sign-in screen");
    }

    @Test
    public void contactUsFinishesWithTheJumpResultAndItsId() {
        GameHelperDocumentActivity helper = open("", -1);
        click(helper, GameHelperConnectButton.class);
        assertTrue(helper.isFinishing());
        assertEquals(1014, shadowOf(helper).getResultCode());
        assertEquals("1", shadowOf(helper).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void aFailedLoadFinishesCanceled() {
        Constant.clientSecret = "not-the-secret";
        GameHelperDocumentActivity helper = start("", -1);
        TestWait.until("the load to fail", () -> {
            idle();
            return helper.isFinishing();
        });
        assertEquals(Activity.RESULT_CANCELED, shadowOf(helper).getResultCode());
    }

    /** As Xinyd.openHelperActivity(title) / (id) start it, then waits for the tree to show. */
    static GameHelperDocumentActivity open(String title, int id) {
        GameHelperDocumentActivity helper = start(title, id);
        TestWait.until("the help tree", () -> {
            idle();
            return helper.getTitleText().getText().length() > 0;
        });
        return helper;
    }

    private static GameHelperDocumentActivity start(String title, int id) {
        Constant.helperTargetTiele = title;
        Constant.helperTargetId = id;
        Constant.activity.startActivityForResult(new Intent(Constant.activity, GameHelperDocumentActivity.class), 1010);
        Intent started = shadowOf(Constant.activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GameHelperDocumentActivity.class, started).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertDocumentText(Activity helper, String start) {
        TestWait.until("the document's text", () -> {
            idle();
            List<FragmentDocumentContentTextView> texts = find(helper.findViewById(GameHelperDocumentActivity.FRAGMENT_PARENT_LAYOUT_ID),
                    FragmentDocumentContentTextView.class);
            return texts.size() == 1 && texts.get(0).getText().toString().startsWith(start);
        });
    }

    /** The list shown in the content area (the first-level menu at the root). */
    private static ListView contentList(Activity helper) {
        return find(helper.findViewById(GameHelperDocumentActivity.FRAGMENT_PARENT_LAYOUT_ID), FragmentMenuListView.class).get(0);
    }

    private static int pagerChild(ViewPager pager, int page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
                return i;
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(find(list.getAdapter().getView(i, null, list), TextView.class).get(0).getText().toString());
        }
        return titles;
    }

    private static void clickRow(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
    }

    private static List<String> tabs(Activity helper) {
        List<String> titles = new ArrayList<>();
        for (GameHelperTabTextView tab : find(helper, GameHelperTabTextView.class)) {
            titles.add(tab.getText().toString().trim());
        }
        return titles;
    }

    private static void click(Activity activity, Class<? extends View> type) {
        find(activity, type).get(0).performClick();
    }

    private static <T extends View> List<T> find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
