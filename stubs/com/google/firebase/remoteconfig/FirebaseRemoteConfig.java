/* Stand-in for Firebase Remote Config (the real SDK can't be had here): there is no console to fetch values from, so a fetch activates nothing new. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The task's result tells whether fetched values were activated: never, here. */
    public Task<Boolean> fetchAndActivate() {
        return new Task<>(false);
    }
}
