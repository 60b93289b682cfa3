/*
 * Starts one Remote Config fetch-and-activate on the default instance and logs how it ended; init
 * returns at once, and the listener runs when the task completes.
 */
package com.bravalio.platform.android.firebase;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Fetches and activates the Firebase Remote Config values at start-up.
 */
public class RemoteConfig {

    public static void init() {
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // getResult is read only on success, since a failed task has no result; the
                // exception is logged then.
                XinydUtils.logE("remote config fetched: " + task.isSuccessful() + ", "
                        + (task.isSuccessful() ? "activated: " + task.getResult() : task.getException()));
            }
        });
    }
}
