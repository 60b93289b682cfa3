/* Stand-in for Google Mobile Ads' RewardedAd (the real SDK can't be had here): loads at once and, when shown, reports opened, a paid event of 0 USD, the reward and closed; a test can make a load fail. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private static volatile Integer loadFailureCode;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean loaded;
    private OnPaidEventListener onPaidEventListener;

    public RewardedAd(Context context, String adUnitId) {
    }

    /** For tests: the error code every later load fails with; null lets loads succeed (the default). */
    public static void setLoadFailureCode(Integer errorCode) {
        loadFailureCode = errorCode;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
        final Integer failure = loadFailureCode;
        mainHandler.post(() -> {
            if (failure != null) {
                callback.onRewardedAdFailedToLoad(failure);
            } else {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** No mediation adapter serves these ads. */
    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(null);
    }

    /**
     * Shows even when no ad is loaded and never calls onRewardedAdFailedToShow, unlike Google
     * Mobile Ads, which reports a not-ready or reused ad there.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        mainHandler.post(() -> {
            // A shown ad is used up.
            loaded = false;
            callback.onRewardedAdOpened();
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue("USD", 0));
            }
            callback.onUserEarnedReward(new RewardItem());
            callback.onRewardedAdClosed();
        });
    }
}
