package com.bravalio.platform.android.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bravalio.platform.android.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Xinyd.getInviterInfo, fed by the deep link value that XinydAFTracking hands on. */
@RunWith(RobolectricTestRunner.class)
public class XinydAFUtilsTest {

    @Test
    public void theInviterInfoReachesTheGameWhenItComesAndIsKept() {
        Constant.activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> received = new ArrayList<>();

        XinydAFUtils.getInviterInfo(received::add);
        assertEquals(0, received.size());

        // as XinydAFTracking's conversion listener hands on an install's deep_link_value
        XinydAFUtils.sendInviterInfoToGame("inviter-42", false);
        assertEquals("[inviter-42]", received.toString());
        assertEquals("inviter-42", XinydFileUtils.getAppsFlyerDeeplinkValue());

        XinydAFUtils.getInviterInfo(received::add);
        assertEquals("[inviter-42, inviter-42]", received.toString());
    }
}
