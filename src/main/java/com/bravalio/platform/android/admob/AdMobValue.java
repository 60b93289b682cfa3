/*
 * Persists one long, the running AdMob micros total, as decimal text in admob/admob_value.txt
 * under the app's files directory. getDefault lazily creates one shared instance, which needs
 * Constant.activity. Each read and write goes to the file, and a missing file is retried on every
 * access.
 */
package com.bravalio.platform.android.admob;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydFileUtils;

import java.io.File;

public class AdMobValue {
    private File mFile;
    private static AdMobValue adMobValue;
    private static String fileName = "admob_value.txt";

    public AdMobValue() {
        initFile();
    }


    private void initFile() {
        // Needs Constant.activity to be set; a null activity throws here, before any file exists.
        String filesPath = Constant.activity.getFilesDir().getAbsolutePath() + "/admob/";
        File dirFile = new File(filesPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File file = new File(dirFile, fileName);
        if (!file.exists()) {
            try {
                boolean isSuccess = file.createNewFile();
                // If createNewFile returns false, mFile stays null and the next access tries
                // again.
                if (isSuccess) {
                    mFile = file;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mFile = file;
        }

    }

    public static AdMobValue getDefault() {
        if (adMobValue == null) {
            adMobValue = new AdMobValue();
        }
        return adMobValue;
    }

    public void setAdMobValue(long value) {
        String value_str = String.valueOf(value);
        if (mFile != null) {
            XinydFileUtils.writeContentToFile(mFile, value_str, false);
        } else {
            initFile();
            // If the file still can't be created, the value is not kept.
            if (mFile != null) {
                setAdMobValue(value);
            }
        }
    }

    public long getAdMobValue() {
        if (mFile != null) {
            String value = XinydFileUtils.readContentFromFile(mFile);
            if (TextUtils.isEmpty(value)) {
                return 0;
            } else {
                // Text that is not a decimal long makes Long.valueOf throw NumberFormatException
                // to the caller.
                return Long.valueOf(value);
            }
        } else {
            initFile();
            // No file reads as 0.
            return mFile != null ? getAdMobValue() : 0;
        }
    }
}
