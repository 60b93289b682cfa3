package com.bravalio.platform.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.bravalio.platform.android.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdAndAttributeLanguageTest {
    private String filesDir;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        Constant.packageName = activity.getPackageName();
        filesDir = activity.getFilesDir().getAbsolutePath();
    }

    @Test
    public void deviceIdAndAttributeLanguageAreKeptInTheirOwnFiles() {
        XinydDeviceID.setDeviceID("dev-42");
        XinydAttributeLanguage.setAttributeLanguage("th_TH");

        assertEquals("dev-42", Constant.deviceID);
        assertEquals("th_TH", Constant.attributeLang);
        assertEquals("dev-42", XinydDeviceID.getDeviceIDFromFile(filesDir));
        assertEquals("th_TH", XinydAttributeLanguage.getAttributeLanguageFromFile(filesDir));

        // a new value from the platform replaces the kept one
        XinydDeviceID.setDeviceID("dev-43");
        XinydAttributeLanguage.setAttributeLanguage("ko_KR");
        assertEquals("dev-43", XinydDeviceID.getDeviceIDFromFile(filesDir));
        assertEquals("ko_KR", XinydAttributeLanguage.getAttributeLanguageFromFile(filesDir));
    }

    @Test
    public void aFileWhoseHashDoesNotMatchIsNotTrusted() throws Exception {
        XinydDeviceID.setDeviceID("dev-42");
        File file = new File(filesDir, "sys.bin");
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        bytes[bytes.length - 2] ^= 1;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }

        assertEquals("", XinydDeviceID.getDeviceIDFromFile(filesDir));
        assertFalse(file.exists());
        assertEquals("", XinydAttributeLanguage.getAttributeLanguageFromFile(filesDir));
    }
}
