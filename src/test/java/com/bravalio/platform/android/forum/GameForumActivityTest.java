package com.bravalio.platform.android.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.forum.widget.GameForumBackButton;
import com.bravalio.platform.android.forum.widget.GameForumLoadingView;
import com.bravalio.platform.android.forum.widget.GameForumTitleTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The forum screen, opened the way Xinyd.openMafiaForumActivity opens it (request 1008); the
 * results are what Xinyd's onActivityResult reads.
 */
@RunWith(RobolectricTestRunner.class)
public class GameForumActivityTest {
    private static final String URL = "http://127.0.0.1:8080/login/twitter?device_id=d1&game_id=135";

    @Before
    public void setUp() {
        Constant.activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.gameID = 135;
        Constant.language = "zh_TW";
        Constant.packageName = "com.fenroto.mansiondelights";
        Constant.resPackageName = "com.fenroto.mansiondelights";
    }

    @Test
    public void thePageOpensWithItsTitleAndProgressAndBackWithNoHistoryCloses() {
        GameForumActivity forum = open("Twitter", URL);
        WebView web = find(forum, WebView.class).get(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertEquals("Twitter", find(forum, GameForumTitleTextView.class).get(0).getText().toString());
        // the page's frame fills the space between the title bar and the bottom bar (Robolectric's
        // WebView itself measures nothing)
        assertTrue(((View) web.getParent()).getHeight() > 0);

        ProgressBar progress = find(forum, ProgressBar.class).get(0);
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        GameForumLoadingView loading = find(forum, GameForumLoadingView.class).get(0);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadow.getWebViewClient().onPageFinished(web, URL);
        assertEquals(View.GONE, loading.getVisibility());

        find(forum, GameForumBackButton.class).get(0).performClick();
        assertTrue(forum.isFinishing());
        assertEquals(0, shadowOf(forum).getResultCode());
    }

    @Test
    public void thePagesCloseAndJumpToReturnsItsParams() throws Exception {
        GameForumActivity forum = open("Twitter", URL);
        Object android = shadowOf(find(forum, WebView.class).get(0)).getJavascriptInterface("android");
        Method closeAndJumpTo = android.getClass().getMethod("closeAndJumpTo", String.class);
        String params = "{\"error_code\":0,\"error_msg\":\"\",\"id\":\"42\",\"name\":\"tw\"}";
        closeAndJumpTo.invoke(android, params);
        assertTrue(forum.isFinishing());
        assertEquals(1007, shadowOf(forum).getResultCode());
        assertEquals(params, shadowOf(forum).getResultIntent().getStringExtra("params"));
    }

    @Test
    public void anEmptyUrlClosesWithAToast() {
        GameForumActivity forum = open("Twitter", "");
        assertTrue(forum.isFinishing());
        assertEquals(0, shadowOf(forum).getResultCode());
        assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());
    }

    /** As Xinyd.openMafiaForumActivity starts it (which itself returns early on an empty url). */
    private static GameForumActivity open(String title, String url) {
        Intent intent = new Intent(Constant.activity, GameForumActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        Constant.activity.startActivityForResult(intent, 1008);
        Intent started = shadowOf(Constant.activity).getNextStartedActivityForResult().intent;
        GameForumActivity forum = Robolectric.buildActivity(GameForumActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return forum;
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
