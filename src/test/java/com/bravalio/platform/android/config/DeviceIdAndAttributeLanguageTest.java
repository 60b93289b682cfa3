/*
 * Robolectric tests of how XinydDeviceID reads back the sys.bin file in the app's files folder. A
 * file changed after it was written reads as empty and is removed, and XinydAttributeLanguage then
 * reads empty too. A file in a form that cannot be read is written again by the next setDeviceID.
 * A folder standing in the file's place is left alone while the in-memory id still changes.
 */
package com.bravalio.platform.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravalio.platform.android.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdAndAttributeLanguageTest {
    private String filesDir;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK reads its activity and package name from these static fields, so they are set
        // before any call.
        Constant.activity = activity;
        Constant.packageName = activity.getPackageName();
        filesDir = activity.getFilesDir().getAbsolutePath();
    }

    @Test
    public void aFileWhoseHashDoesNotMatchIsNotTrusted() throws Exception {
        XinydDeviceID.setDeviceID("dev-42");
        File file = new File(filesDir, "sys.bin");
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        // Flips one bit near the end of the file, which changes its content but not its length.
        bytes[bytes.length - 2] ^= 1;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }

        assertEquals("", XinydDeviceID.getDeviceIDFromFile(filesDir));
        assertFalse(file.exists());
        assertEquals("", XinydAttributeLanguage.getAttributeLanguageFromFile(filesDir));
    }

    @Test
    public void aFileThatCannotBeReadIsWrittenAgainOrLeftWhenItCannotBeDeleted() throws Exception {
        File file = new File(filesDir, "sys.bin");
        // A byte followed by a short UTF string, a content getDeviceIDFromFile cannot read, so the
        // setDeviceID call below must overwrite it.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeByte(1);
            out.writeUTF("A");
        }
        XinydDeviceID.setDeviceID("dev-42");
        assertEquals("dev-42", XinydDeviceID.getDeviceIDFromFile(filesDir));

        // a folder in the file's place can't be deleted
        assertTrue(file.delete() && new File(file, "old").mkdirs());
        // The file cannot be written here, yet the id in Constant still changes.
        XinydDeviceID.setDeviceID("dev-43");
        assertEquals("dev-43", Constant.deviceID);
        assertTrue(file.isDirectory());
    }
}
