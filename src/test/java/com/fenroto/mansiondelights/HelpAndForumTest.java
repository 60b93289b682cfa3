/*
 * Drives the in-game help screen and the forum screen through Robolectric and checks what the game
 * hears back when each one closes. Each test opens a screen through the game's own call. It then
 * builds that screen from the intent the game started and keeps that intent in started. Once the
 * screen finishes, returnToGame hands its result to the game, and closeHelper reads the message
 * the game then sent for opCode 16. The helper methods at the bottom locate widgets by class,
 * either in the whole screen or in the content area alone. They read each list row by building its
 * view with the adapter.
 */
package com.fenroto.mansiondelights;

import static com.fenroto.mansiondelights.TestGame.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.forum.GameForumActivity;
import com.bravalio.platform.android.forum.widget.GameForumBackButton;
import com.bravalio.platform.android.forum.widget.GameForumLoadingView;
import com.bravalio.platform.android.forum.widget.GameForumTitleTextView;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.helper.widget.GameHelperBackButton;
import com.bravalio.platform.android.helper.widget.GameHelperConnectButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchEditText;
import com.bravalio.platform.android.helper.widget.GameHelperTabHost;
import com.bravalio.platform.android.helper.widget.GameHelperTabTextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The help screen from MainActivity.openHelperActivity (Unity's opCode 16) and Xinyd's id form, on
 * the help tree of the server's replacement; the forum screen from Xinyd.openMafiaForumActivity.
 * A closed screen's result goes back to MainActivity.onActivityResult as Android hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndForumTest {
    /**
     * A new game for each test, stopped in tearDown.
     */
    private TestGame game;
    /**
     * The intent of the latest screen that the game started for a result. returnToGame delivers
     * the result against it, so each open must set it before that screen is closed.
     */
    private Intent started;
    /**
     * What the forum listener heard, in call order. The last forum test compares the whole list,
     * so an extra callback from any opening would fail it.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        game = new TestGame();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void backAtTheTopGivesStatus1() throws Exception {
        // An empty title opens the root of the help tree.
        GameHelperDocumentActivity helper = openHelper(() -> game.activity.openHelperActivity(""));
        assertEquals("Help", helper.getTitleText().getText().toString());
        assertEquals(List.of("Account", "Purchases", "Contact us"), rows(contentList(helper)));
        find(helper, GameHelperBackButton.class).get(0).performClick();
        JSONObject msg = closeHelper(helper);
        assertEquals(1, msg.getInt("status"));
        // Leaving from the root is status 1, and it carries no id.
        assertFalse(msg.has("id"));
    }

    @Test
    public void contactUsGivesStatus2WithItsIdAndAFailedLoadStatus0() throws Exception {
        GameHelperDocumentActivity helper = openHelper(() -> game.activity.openHelperActivity(""));
        // Contact us is the one way in these tests that closes with status 2.
        find(helper, GameHelperConnectButton.class).get(0).performClick();
        JSONObject msg = closeHelper(helper);
        assertEquals(2, msg.getInt("status"));
        // The id comes back as a string, not a number.
        assertEquals("1", msg.getString("id"));

        // With a wrong client secret the tree can't be read. The screen then finishes on its own
        // and answers status 0.
        Constant.clientSecret = "not-the-secret";
        game.activity.openHelperActivity("");
        // Built with startHelper rather than openHelper, because openHelper waits for a title that
        // a failed load never sets.
        GameHelperDocumentActivity failed = startHelper();
        TestGame.until("the load to fail", failed::isFinishing);
        assertEquals(0, closeHelper(failed).getInt("status"));
    }

    @Test
    public void aTitleOrAnIdOpensItsTarget() throws Exception {
        // A document's title opens that document directly, without passing through its menus.
        GameHelperDocumentActivity helper = openHelper(() -> game.activity.openHelperActivity("I forgot my password"));
        assertDocumentText(helper, "On the sign-in screen choose Forgot password");
        // Back from a document opened this way closes the screen with status 1, since it has no
        // level above to return to.
        helper.onBackPressed();
        assertEquals(1, closeHelper(helper).getInt("status"));

        // Xinyd's id form (its answers are the same as the title form's)
        helper = openHelper(() -> Xinyd.openHelperActivity(201, null));
        // Id 201 opens inside the Purchases menu, so the title is the menu's title, not the
        // document's.
        assertEquals("Purchases", helper.getTitleText().getText().toString());
        assertDocumentText(helper, "Restart the game");
        // that screen went away without back or contact: the next opening starts at the root
        helper = openHelper(() -> game.activity.openHelperActivity(""));
        assertEquals("Help", helper.getTitleText().getText().toString());
    }

    @Test
    public void aMenuOpensIntoItsSiblingTabsAndADocumentShowsItsText() {
        GameHelperDocumentActivity helper = openHelper(() -> game.activity.openHelperActivity(""));
        ListView menu = contentList(helper);
        // Builds row 0's view with the adapter and clicks it. This runs the row's own click
        // listener rather than the list's item click.
        menu.getAdapter().getView(0, null, menu).performClick();
        // Lets the queued fragment change take effect before the title is read.
        TestGame.idle();
        assertEquals("Account", helper.getTitleText().getText().toString());
        // Opening a first-level menu turns the root's three entries into tabs, one per sibling.
        assertEquals(List.of("Account", "Purchases", "Contact us"), tabs(helper));
        GameHelperTabHost tabHost = find(helper, GameHelperTabHost.class).get(0);
        // The tab clicked from the root is the one selected, here the first.
        assertEquals(0, tabHost.getCurrentTab());
        ViewPager pager = helper.findViewById(GameHelperDocumentActivity.VIEWPAGER_ID);
        assertEquals(View.VISIBLE, pager.getVisibility());

        // the second tab shows the second sibling's page
        tabHost.setCurrentTab(1);
        TestGame.idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Purchases", helper.getTitleText().getText().toString());
        // The rows of page 1 are the Purchases menu's children.
        assertEquals(List.of("My purchase did not arrive", "Which payment methods can I use?"), rows(page(pager, 1)));

        // back to the first tab, and into its first document
        tabHost.setCurrentTab(0);
        TestGame.idle();
        // Page 0 is fetched again after coming back to the first tab, not reused from before the
        // switch.
        ListView first = page(pager, 0);
        first.getAdapter().getView(0, null, first).performClick();
        TestGame.idle();
        // A document hides the pager, and its text takes the content area. The title stays the
        // enclosing menu's.
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals("Account", helper.getTitleText().getText().toString());
        assertDocumentText(helper, "Bind your guest account");

        // back goes up a level at a time
        helper.onBackPressed();
        TestGame.idle();
        assertEquals(View.VISIBLE, pager.getVisibility());
        helper.onBackPressed();
        TestGame.idle();
        assertEquals("Help", helper.getTitleText().getText().toString());
        assertFalse(helper.isFinishing());
    }

    @Test
    public void aMenuOpenedFromAPageShowsItsOwnSiblings() {
        GameHelperDocumentActivity helper = openHelper(() -> game.activity.openHelperActivity(""));
        ListView menu = contentList(helper);
        menu.getAdapter().getView(0, null, menu).performClick();
        TestGame.idle();
        ViewPager pager = helper.findViewById(GameHelperDocumentActivity.VIEWPAGER_ID);
        // Row 2 of the Account page is itself a menu, Devices.
        ListView account = page(pager, 0);
        account.getAdapter().getView(2, null, account).performClick();
        TestGame.idle();
        assertEquals("Devices", helper.getTitleText().getText().toString());
        // The tabs are now Devices and its siblings under Account. Devices is third, so the pager
        // moves to item 2.
        assertEquals(List.of("How do I keep my progress?", "I forgot my password", "Devices"), tabs(helper));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(List.of("Can I play on two devices?", "Lost device"), rows(page(pager, 2)));

        // a menu with one sibling before it: two tabs, the second selected; the first tab opens its page
        ListView devices = page(pager, 2);
        // Row 1 of the Devices page is Lost device, which is opened from that page.
        devices.getAdapter().getView(1, null, devices).performClick();
        TestGame.idle();
        assertEquals("Lost device", helper.getTitleText().getText().toString());
        assertEquals(List.of("Can I play on two devices?", "Lost device", ""), tabs(helper));
        // Lost device has one sibling before it, so it is item 1.
        assertEquals(1, pager.getCurrentItem());
        find(helper, GameHelperTabHost.class).get(0).setCurrentTab(0);
        TestGame.idle();
        // Choosing the first tab moves the pager to page 0 and retitles the screen after that
        // sibling.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Can I play on two devices?", helper.getTitleText().getText().toString());
    }

    @Test
    public void aRecreatedScreenKeepsItsContentAndItsTab() {
        // a menu opened on its second tab
        game.activity.openHelperActivity("Purchases");
        // Built by hand instead of through openHelper, so that the controller is kept and recreate
        // can be called on it.
        started = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        ActivityController<GameHelperDocumentActivity> screen = Robolectric.buildActivity(GameHelperDocumentActivity.class, started).setup();
        // The title becomes non-empty only once the tree has been read.
        TestGame.until("the help tree", () -> screen.get().getTitleText().getText().length() > 0);
        // the tree can't be read again, so what shows is what the screen kept
        Constant.clientSecret = "not-the-secret";
        // Recreating destroys the screen and builds it again from its saved state. The wrong
        // secret set just before makes a fresh read fail.
        screen.recreate();
        // The content area still lists Purchases' children.
        assertEquals(List.of("My purchase did not arrive", "Which payment methods can I use?"), rows(contentList(screen.get())));
    }

    @Test
    public void searchFindsTitlesIgnoringCaseAndOpensTheDocument() {
        GameHelperDocumentActivity helper = openHelper(() -> game.activity.openHelperActivity(""));
        // The query is upper case and the title lower case, yet they match. Only one title
        // contains the word.
        assertEquals(List.of("My purchase did not arrive"), rows(search(helper, "PURCHASE")));

        // the documents are registered once, however often the tree is read
        helper = openHelper(() -> game.activity.openHelperActivity(""));
        // Searched on a second opening, which reads the tree again. Duplicate registration would
        // show up here as a repeated row.
        ListView results = search(helper, "password");
        assertEquals(List.of("I forgot my password"), rows(results));
        // Clicking a result opens the document in the same screen.
        results.getAdapter().getView(0, null, results).performClick();
        TestGame.idle();
        assertDocumentText(helper, "On the sign-in screen");
    }

    @Test
    public void theForumShowsItsPageAndClosesWithOnClosedOrThePagesJump() throws Exception {
        // The first argument to openMafiaForumActivity becomes the screen's title, and this url is
        // loaded as given.
        String url = "http://127.0.0.1:8080/login/twitter?device_id=d1&game_id=135";
        GameForumActivity forum = openForum(url);
        WebView web = find(forum, WebView.class).get(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The screen's WebView refuses insecure content on a secure page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals("Twitter", find(forum, GameForumTitleTextView.class).get(0).getText().toString());
        // the page's frame fills the space between the title bar and the bottom bar
        assertTrue(((View) web.getParent()).getHeight() > 0);
        // The bar's visibility follows the page's load progress from the chrome client: shown at
        // 40, gone at 100.
        ProgressBar progress = find(forum, ProgressBar.class).get(0);
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // The loading view is separate from the bar. It stays shown until the web view client
        // reports the page finished.
        GameForumLoadingView loading = find(forum, GameForumLoadingView.class).get(0);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadow.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, loading.getVisibility());
        // The back button finishes the screen. The game then answers onClosed once the result is
        // handed back.
        find(forum, GameForumBackButton.class).get(0).performClick();
        returnToGame(forum);

        // the page calls closeAndJumpTo on the interface the screen adds
        forum = openForum(url);
        // The screen registers a JavaScript interface named android. It is called here by
        // reflection, by method name, the way a page's script would call it.
        Object android = shadowOf(find(forum, WebView.class).get(0)).getJavascriptInterface("android");
        String params = "{\"error_code\":0,\"id\":\"42\",\"name\":\"tw\"}";
        // The JSON is passed through unchanged and comes back to onJumpTo as the same string.
        android.getClass().getMethod("closeAndJumpTo", String.class).invoke(android, params);
        returnToGame(forum);

        // an empty url opens nothing and answers nothing
        Xinyd.openMafiaForumActivity("Twitter", "", null);
        // An empty url starts no screen at all.
        assertNull(shadowOf(game.activity).getNextStartedActivityForResult());
        // Exactly two answers arrive, in order, so the empty url added nothing.
        assertEquals(List.of("closed", "jump " + params), answers);
    }

    /**
     * Opens a forum with a listener that writes into answers. It then builds the started screen,
     * runs it to resumed and lets queued work finish.
     */
    private GameForumActivity openForum(String url) {
        Xinyd.openMafiaForumActivity("Twitter", url, new XinydInterface.onCloseMafiaForumActivityListener() {
            @Override
            public void onJumpTo(String params) {
                answers.add("jump " + params);
            }

            @Override
            public void onClosed() {
                answers.add("closed");
            }
        });
        // A null here, meaning no screen was started, would fail with a NullPointerException.
        started = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        GameForumActivity forum = Robolectric.buildActivity(GameForumActivity.class, started).setup().get();
        TestGame.idle();
        return forum;
    }

    /**
     * Runs the given opening, builds the screen it started, and returns that screen once the help
     * tree has given it a title.
     */
    private GameHelperDocumentActivity openHelper(Runnable open) {
        open.run();
        GameHelperDocumentActivity helper = startHelper();
        TestGame.until("the help tree", () -> helper.getTitleText().getText().length() > 0);
        return helper;
    }

    private GameHelperDocumentActivity startHelper() {
        // Takes the next started-for-result intent, so each opening consumes exactly one.
        started = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GameHelperDocumentActivity.class, started).setup().get();
    }

    /** Android hands the closed screen's result to MainActivity. */
    private void returnToGame(Activity screen) {
        // Only a screen that has finished itself has a result to hand back.
        assertTrue(screen.isFinishing());
        // Hands over the screen's own result code and data, as Android does when a screen closes.
        shadowOf(game.activity).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private JSONObject closeHelper(Activity helper) {
        returnToGame(helper);
        // The help screen's answer reaches the game as the message for opCode 16.
        return game.message(16);
    }

    private static ListView search(Activity helper, String text) {
        // The results list is the first menu list in the whole screen, not only in the content
        // area.
        ListView results = find(helper, FragmentMenuListView.class).get(0);
        find(helper, GameHelperSearchEditText.class).get(0).setText(text);
        find(helper, GameHelperSearchButton.class).get(0).performClick();
        TestGame.idle();
        // A search makes the results list visible, and that is checked before the rows are read.
        assertEquals(View.VISIBLE, results.getVisibility());
        return results;
    }

    private static void assertDocumentText(Activity helper, String start) {
        TestGame.until("the document's text", () -> {
            List<FragmentDocumentContentTextView> texts = find(helper.findViewById(GameHelperDocumentActivity.FRAGMENT_PARENT_LAYOUT_ID),
                    FragmentDocumentContentTextView.class);
            // Passes only when the content area holds exactly one document text that starts with
            // the given prefix. A prefix spares spelling out long texts.
            return texts.size() == 1 && texts.get(0).getText().toString().startsWith(start);
        });
    }

    /** The list shown in the content area (the first-level menu at the root). */
    private static ListView contentList(Activity helper) {
        // Limited to the content area, so the results list or the pager's pages are not picked up.
        return find(helper.findViewById(GameHelperDocumentActivity.FRAGMENT_PARENT_LAYOUT_ID), FragmentMenuListView.class).get(0);
    }

    /** The pager's page as its adapter keeps it (FragmentPagerAdapter's tag). */
    private static ListView page(ViewPager pager, int page) {
        FragmentManager fragments = ((FragmentActivity) pager.getContext()).getSupportFragmentManager();
        long id = ((FragmentPagerAdapter) pager.getAdapter()).getItemId(page);
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager's id and the
        // page's item id. For example, item 2 in a pager whose id is P is tagged
        // "android:switcher:P:2".
        return find(fragments.findFragmentByTag("android:switcher:" + pager.getId() + ":" + id).getView(), FragmentMenuListView.class).get(0);
    }

    private static List<String> tabs(Activity helper) {
        List<String> tabs = new ArrayList<>();
        for (GameHelperTabTextView tab : find(helper, GameHelperTabTextView.class)) {
            // Trimmed, so that surrounding spaces don't affect the comparison.
            tabs.add(tab.getText().toString().trim());
        }
        return tabs;
    }

    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no view to reuse. Its first TextView is taken as the
            // row's title.
            titles.add(find(list.getAdapter().getView(i, null, list), TextView.class).get(0).getText().toString());
        }
        return titles;
    }
}
