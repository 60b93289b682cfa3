/* Stand-in for the VK SDK (v1) VKSdk (the real SDK can't be had here): it signs in one local
   account that it makes once and keeps (a generated numeric user id, first name "Local", last
   name "Player", a generated token).
   How the answer reaches the caller: login() starts an activity for result (action
   "com.vk.sdk.standin.LOGIN", request code 0x6B01 = 27393) on the given activity. Under
   Robolectric that start is only recorded; when the result for it is delivered to the activity,
   the project passes it to VKSdk.onActivityResult, which answers the callback it is given: for
   RESULT_OK, onResult with the account's VKAccessToken (the account is then signed in,
   isLoggedIn() is true and users.get answers with it), else onError (the user closed the sign-in).
   Results with other request codes are ignored. */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import java.util.UUID;

public class VKSdk {
    private static final int REQUEST_CODE = 0x6B01;
    private static final VKAccessToken LOCAL_ACCOUNT = new VKAccessToken(UUID.randomUUID().toString().replace("-", ""),
            String.valueOf(UUID.randomUUID().getMostSignificantBits() & Integer.MAX_VALUE), "Local", "Player");

    private VKSdk() {
    }

    /**
     * This does nothing here, unlike the VK SDK's initialize, which sets up the app.
     */
    public static void initialize(Context context) {
    }

    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent("com.vk.sdk.standin.LOGIN");
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onError(new VKError("canceled"));
            return true;
        }
        VKAccessToken.setCurrent(LOCAL_ACCOUNT);
        callback.onResult(LOCAL_ACCOUNT);
        return true;
    }

    public static boolean isLoggedIn() {
        return VKAccessToken.currentToken() != null;
    }
}
