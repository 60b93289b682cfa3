package com.bravalio.platform.android.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.TestWait;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.PermissionDBManager;
import com.bravalio.platform.android.database.XinydDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity.checkPermission / requestPermission as Xinyd hands them on: the answers are the
 * checkRes / requestRes values that MainActivity sends to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class XinydPermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    private Activity activity;
    private final List<Integer> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        // a new database for each test
        Field instance = XinydDBManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void checkTellsTheFourStatesApart() {
        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
        assertEquals(1, check(CAMERA));

        XinydPermission.requestPermission(new String[]{CAMERA}, requestListener());
        TestWait.until("the asked permission kept", () -> PermissionDBManager.selectPermissionStatus(CAMERA) == 1);
        XinydPermission.xinydOnRequestPermissionResult(1003, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        assertEquals(2, check(CAMERA));

        // refused again with "don't ask again": Android shows no rationale any more
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        assertEquals(3, check(CAMERA));

        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertEquals(0, check(CAMERA));
        // one never asked for among granted ones
        shadowOf(activity.getApplication()).denyPermissions(AUDIO);
        assertEquals(1, check(CAMERA, AUDIO));
    }

    @Test
    public void requestAsksAndroidAndAnswersWithTheNumberGranted() {
        shadowOf(activity.getApplication()).denyPermissions(CAMERA, AUDIO);
        XinydPermission.requestPermission(new String[]{CAMERA, AUDIO}, requestListener());

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1003, asked.requestCode);
        assertArrayEquals(new String[]{CAMERA, AUDIO}, asked.requestedPermissions);
        // another request code is not this request's answer
        XinydPermission.xinydOnRequestPermissionResult(1004, asked.requestedPermissions, new int[]{0, 0});
        assertEquals(0, answers.size());
        XinydPermission.xinydOnRequestPermissionResult(1003, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, (int) answers.get(0));

        shadowOf(activity.getApplication()).grantPermissions(AUDIO);
        XinydPermission.requestPermission(new String[]{CAMERA, AUDIO}, requestListener());
        asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA, AUDIO}, asked.requestedPermissions);
        XinydPermission.xinydOnRequestPermissionResult(1003, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(0, (int) answers.get(1));

        // all granted already: answered at once, Android is not asked
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        XinydPermission.requestPermission(new String[]{CAMERA, AUDIO}, requestListener());
        assertEquals(0, (int) answers.get(2));
        assertEquals(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals(3, answers.size());
    }

    private int check(String... permissions) {
        int[] checkRes = {-1};
        XinydPermission.checkPermission(permissions, new XinydInterface.onCheckPermissionListener() {
            @Override
            public void onHasPermission() {
                checkRes[0] = 0;
            }

            @Override
            public void onNotRequest() {
                checkRes[0] = 1;
            }

            @Override
            public void onRefusedOnce() {
                checkRes[0] = 2;
            }

            @Override
            public void onNoTips() {
                checkRes[0] = 3;
            }
        });
        return checkRes[0];
    }

    private XinydInterface.onRequestPermissionListener requestListener() {
        return new XinydInterface.onRequestPermissionListener() {
            @Override
            public void onSuccessed() {
                answers.add(0);
            }

            @Override
            public void onFailed(int grantedCount) {
                answers.add(grantedCount);
            }
        };
    }
}
