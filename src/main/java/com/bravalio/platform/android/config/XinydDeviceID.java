/*
 * Keeps a device ID in Constant.deviceID and saves it to sys.bin files so it can be read back
 * later. The public setDeviceID picks the ID, using the Android ID when given an empty one, and
 * has the private setDeviceID write it to the app's files directory. When XinydFileUtils returns
 * an external path, it also writes a copy to a device folder there. Each file holds "ID;hash"
 * written by printBinFile, where hash is XinydUtils.md5 of the ID plus addInfo. readBinFile
 * reverses that layout, and getDeviceIDFromFile accepts the stored ID only if the hash matches.
 */
package com.bravalio.platform.android.config;

import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class XinydDeviceID {

    /**
     * Appended to the ID before hashing, both on write and on check; changing it makes every
     * existing file fail the check in getDeviceIDFromFile, which then deletes that file.
     */
    private static String addInfo = "xyddevicelog";
    /**
     * getDeviceIDFromFile builds the same folder/sys.bin path, so both sides must use this one
     * name.
     */
    private static String fileName = "sys.bin";

    public static void setDeviceID(String deviceID){
        // Empty covers null too; the fallback reads ANDROID_ID through Constant.activity, which
        // must already be set.
        if(TextUtils.isEmpty(deviceID)){
            deviceID = Settings.Secure.getString(Constant.activity.getContentResolver(),  Settings.Secure.ANDROID_ID);
        }
        Constant.deviceID = deviceID;
        String externalStoragePath = XinydFileUtils.getExternalStoragePath(false);
        // A null path skips only the external copy; the internal copy below is written in every
        // case, so with external storage the ID lands in two files.
        if(externalStoragePath != null){
            String folderPath = externalStoragePath + "/downloads/" + Constant.packageName + "/device";
            XinydUtils.logE("has storage permission, setDeviceID in folderPath: " + folderPath);
            setDeviceID(folderPath,deviceID);
        }
        String folderPath = Constant.activity.getFilesDir().getAbsolutePath();
        XinydUtils.logE("no storage permission,setDeviceID in folderPath:" + folderPath);
        setDeviceID(folderPath,deviceID);
    }

    /**
     * Makes the file hold deviceID. A file that is unreadable, malformed or holds another ID is
     * deleted and rewritten by recursion. If the delete fails, the file is left as it is.
     */
    private static void setDeviceID(String folderPath,String deviceID){
        if(!TextUtils.isEmpty(folderPath)){
            File folder = new File(folderPath);
            boolean exist = folder.exists();
            if (!exist) {
                // mkdirs returns false if the folder appeared in the meantime, so isDirectory is
                // checked before giving up.
                if (!folder.mkdirs() && !folder.isDirectory()) {
                    return;
                }
            } else if (!folder.isDirectory()) {
                // A plain file at the folder path stops the write without any error.
                return;
            }
            File file = new File(folderPath + "/" + fileName);
            if (!file.exists()) {
                try {
                    // Only a freshly created file is written; if createNewFile returns false,
                    // nothing is stored on this call.
                    if (file.createNewFile() ) {
                        String data = deviceID + ";" + XinydUtils.md5(deviceID + addInfo);
                        printBinFile(file.getAbsolutePath(),data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // An existing file is compared by its ID part only; its hash is not checked here,
                // so a file with the right ID and a bad hash is kept.
                String readStr = readBinFile(file.getAbsolutePath());
                if (!TextUtils.isEmpty(readStr)) {
                    String[] arrays = readStr.split(";");
                    // An ID containing ';' splits into more than two parts, so its file is deleted
                    // and rewritten on every call.
                    if (arrays.length == 2) {
                        String deviceId = arrays[0];
                        XinydUtils.logE("set deviceID: " + deviceID);
                        XinydUtils.logE("local deviceID: " + deviceId);
                        if (!deviceId.equals(deviceID)) {
                            if (file.delete()) {
                                // The recursion stops after one level, because a deleted file
                                // takes the create branch above; a failed delete leaves the old
                                // content in place.
                                setDeviceID(folderPath,deviceID);
                            }
                        }
                    }else {
                        if (file.delete()) {
                            setDeviceID(folderPath,deviceID);
                        }
                    }
                } else {
                    if (file.delete()) {
                        setDeviceID(folderPath,deviceID);
                    }
                }
            }
        }
    }

    /**
     * Returns "" if the file is missing, is a directory, can't be read, doesn't split into exactly
     * two parts, or fails the hash check; only a hash mismatch also deletes the file.
     */
    public static String getDeviceIDFromFile(String folderPath){
        String deviceID = "";
        try {
            File file = new File(folderPath + "/" + fileName);
            if (!file.exists() || file.isDirectory()) {
                XinydUtils.logE("no device id file exists, file path:" + file.getAbsolutePath());
                return deviceID;
            }
            try {
                String readStr = readBinFile(file.getAbsolutePath());
                if (!TextUtils.isEmpty(readStr)) {
                    String[] arrays = readStr.split(";");
                    if (arrays.length == 2) {
                        String localDeviceID = arrays[0];
                        String md5 = arrays[1];
                        if(XinydUtils.md5(localDeviceID + addInfo).equals(md5)){
                            deviceID = localDeviceID;
                        }else {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                XinydUtils.logE("check data failed:" + e.getMessage());
            }
        } catch (Exception e) {
        }
        return deviceID;
    }

    /**
     * Writes a marker byte of 1, then the data with each digit and letter rotated within its
     * range, Base64 encoded and written with writeUTF. Returns false if the file can't be created
     * or an IOException occurs, and true after flushing.
     */
    static boolean printBinFile(String filePath, String data) {

        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (!file.exists()) {
            return false;
        }
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(file));
            out.writeByte(1);
            char[] charArray = data.toCharArray();
            char[] tempChars = new char[charArray.length];
            int temp;

            // shift digits and letters within their ranges before encoding
            for (int i = 0; i < charArray.length; i++) {
                temp = (int) charArray[i];
                // Digits rotate by 3, upper-case letters by 6 and lower-case letters by 9,
                // wrapping within each range; other characters such as ';' pass through unchanged.
                // For "a9;", 'a' (97) becomes 106 'j' and '9' (57) becomes 50 '2', giving "j2;".
                if (temp >= 48 && temp <= 54) {
                    temp += 3;
                } else if (temp >= 55 && temp <= 57) {
                    temp -= 7;
                } else if (temp >= 65 && temp <= 84) {
                    temp += 6;
                } else if (temp >= 85 && temp <= 90) {
                    temp -= 20;
                } else if (temp >= 97 && temp <= 113) {
                    temp += 9;
                } else if (temp >= 114 && temp <= 122) {
                    temp -= 17;
                }
                tempChars[i] = (char) temp;
            }
            // getBytes here and new String in readBinFile both use the platform default charset,
            // so the text round-trips only when both run with the same charset.
            out.writeUTF(Base64.encodeToString(String.copyValueOf(tempChars)
                    .getBytes(), Base64.DEFAULT));
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the layout written by printBinFile. On a missing file, an IOException or text that is
     * not Base64 it returns "".
     */
    public static String readBinFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        DataInputStream in = null;
        String data = "";
        try {
            in = new DataInputStream(new FileInputStream(file));
            // The leading marker byte is skipped and its value is not checked.
            in.readByte();
            String temp = in.readUTF();
            temp = new String(Base64.decode(temp, Base64.DEFAULT));
            int tempInt;
            char[] charArray = temp.toCharArray();

            // reverse the character shift applied in printBinFile
            char[] tempChars = new char[charArray.length];
            for (int i = 0; i < charArray.length; i++) {
                tempInt = (int) charArray[i];
                // Each branch undoes one branch of printBinFile: 51..57 came from digits 0..6 and
                // 48..50 from 7..9, and likewise for the letters; for example 'j' (106) goes back
                // to 'a' (97).
                if (tempInt >= 51 && tempInt <= 57) {
                    tempInt -= 3;
                } else if (tempInt >= 48 && tempInt <= 50) {
                    tempInt += 7;
                } else if (tempInt >= 71 && tempInt <= 90) {
                    tempInt -= 6;
                } else if (tempInt >= 65 && tempInt <= 70) {
                    tempInt += 20;
                } else if (tempInt >= 106 && tempInt <= 122) {
                    tempInt -= 9;
                } else if (tempInt >= 97 && tempInt <= 105) {
                    tempInt += 17;
                }
                tempChars[i] = (char) tempInt;
            }

            data = String.copyValueOf(tempChars);

        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        XinydUtils.logE("read bin file:" + filePath + " ,result: " + data);
        return data;
    }

}
