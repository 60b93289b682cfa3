package com.bravalio.platform.android.pay;

import android.os.Environment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.pay.horizontal.PayMethodsDialog;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pay config of the platform server: the pay methods by region, and their icons, which are
 * saved in <external files>/Download/pay/image/ where PayMethodsAdapter reads them.
 */
public class XinydPay {

    /**
     * Loads the pay config and its icons ahead of the first pay, off the calling thread.
     */
    public static void initXinydPay(final String shortUid) {
        // Only fills the icon cache, with an empty product_id. The config it returns is dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPayConfig(shortUid, "");
            }
        }).start();
    }

    /**
     * Opens the pay-method chooser for the order params of XinydUtils.pay; the chooser creates the
     * order with the method picked.
     */
    public static void showPayMethods(final Map<String, String> orderParams) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loaded again for each pay with the product id, so currency_amount matches the
                // product on sale. short_uid is empty here.
                final JSONObject config = loadPayConfig("", orderParams.get("product_id"));
                if (config == null) {
                    XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("unknown_error"));
                    return;
                }
                // The dialog has to be built on the UI thread.
                Constant.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new PayMethodsDialog(Constant.activity, config.optJSONArray("regions"), orderParams).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Blocks on the network. Null when the server does not answer the config.
     */
    static JSONObject loadPayConfig(String shortUid, String productId) {
        Map<String, String> params = new HashMap<>();
        params.put("short_uid", shortUid);
        params.put("product_id", productId);
        try {
            // An answer that is not JSON throws and ends as null, the same as an error_code other
            // than 0.
            JSONObject config = new JSONObject(XinydNetwork.makeRequest(Constant.platformURL, params, "get_pay_config"));
            if (config.optInt("error_code", -1) != 0) {
                return null;
            }
            // Set before the icons load, so it changes even when an icon then fails and the method
            // returns null.
            PayConstant.currencyAmount = config.optInt("currency_amount", 0);
            File folder = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "pay/image");
            folder.mkdirs();
            // getJSONArray, getJSONObject and getString throw on an absent key, and a group with
            // no methods throws at index 0. Either way the whole config becomes null.
            JSONArray regions = config.getJSONArray("regions");
            for (int i = 0; i < regions.length(); i++) {
                JSONArray groups = regions.getJSONObject(i).getJSONArray("pay_groups");
                for (int j = 0; j < groups.length(); j++) {
                    JSONArray methods = groups.getJSONObject(j).getJSONArray("methods");
                    // a group of several methods shows its own image, a group of one its method's icon
                    String icon = methods.length() > 1 ? groups.getJSONObject(j).getString("group_code")
                            : methods.getJSONObject(0).getString("method_icon");
                    // The file name is the group code or the icon name plus ".png". The same name
                    // is the icon's path under pay/image/ on the pay server.
                    saveIcon(new File(folder, icon + ".png"));
                }
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void saveIcon(File file) throws Exception {
        // A cached icon is never fetched again, so a changed icon on the server needs a new name.
        if (file.exists()) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Constant.payPlatformURL + "pay/image/" + file.getName()).openConnection();
        // An icon the server doesn't answer is only logged, and the config still loads.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            XinydUtils.logE("pay icon " + file.getName() + ": " + connection.getResponseCode());
            return;
        }
        // Written to a .part file and then renamed. A download cut short never leaves a file under
        // the final name, which the exists check would otherwise keep forever.
        File part = new File(file.getPath() + ".part");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        part.renameTo(file);
    }
}
