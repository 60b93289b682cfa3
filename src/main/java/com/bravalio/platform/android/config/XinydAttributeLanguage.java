package com.bravalio.platform.android.config;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;

/**
 * Keeps the attribute language that the platform gives this device, like XinydDeviceID keeps the
 * device id: in its own file, in the same folders and the same format ("lang;md5(lang + addInfo)").
 */
public class XinydAttributeLanguage {

    /**
     * Appended before hashing, so a file matches only when written with the same suffix: "en" is
     * stored as "en;" + md5("en" + addInfo).
     */
    private static String addInfo = "xydattributelang";
    private static String fileName = "attr_lang.bin";

    /**
     * An empty language is only kept in Constant: there is no fallback to write.
     */
    public static void setAttributeLanguage(String attributeLanguage) {
        // Constant gets the value even when it is empty or null.
        Constant.attributeLang = attributeLanguage;
        if (TextUtils.isEmpty(attributeLanguage)) {
            return;
        }
        String externalStoragePath = XinydFileUtils.getExternalStoragePath(false);
        if (externalStoragePath != null) {
            // The external copy is written only when an external storage path exists; the
            // files-dir copy always.
            setAttributeLanguage(externalStoragePath + "/downloads/" + Constant.packageName + "/device", attributeLanguage);
        }
        setAttributeLanguage(Constant.activity.getFilesDir().getAbsolutePath(), attributeLanguage);
    }

    private static void setAttributeLanguage(String folderPath, String attributeLanguage) {
        File folder = new File(folderPath);
        // A folder that can't be made skips that copy silently.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        XinydDeviceID.printBinFile(folderPath + "/" + fileName, attributeLanguage + ";" + XinydUtils.md5(attributeLanguage + addInfo));
    }

    /**
     * Returns the stored language only when its hash matches, and "" in every other case.
     */
    public static String getAttributeLanguageFromFile(String folderPath) {
        String readStr = XinydDeviceID.readBinFile(folderPath + "/" + fileName);
        // A language containing ";" splits into more than two parts and reads back as "".
        String[] arrays = readStr.split(";");
        if (arrays.length == 2 && XinydUtils.md5(arrays[0] + addInfo).equals(arrays[1])) {
            return arrays[0];
        }
        return "";
    }
}
