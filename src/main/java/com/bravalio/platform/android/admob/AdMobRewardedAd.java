/*
 * Holds the state for one ad unit's rewarded ad: the RewardedAd itself, its unit id, a load status
 * code from AdMobHelper.RewardedAdLoadStatus and a failure count, all written by
 * AdMobHelper.createAndLoadRewardedAd.
 */
package com.bravalio.platform.android.admob;

import com.google.android.gms.ads.rewarded.RewardedAd;

public class AdMobRewardedAd {
    private RewardedAd mRewardedAd;
    private String mAdMobUnitId;
    /**
     * Defaults to 0, which is the SUCCESS code, until a status is set.
     */
    private int mRewardedAdLoadStatus;
    /**
     * Incremented on each failed load callback and never reset here.
     */
    private int mLoadedFailedCount = 0;

    public AdMobRewardedAd() {

    }

    public RewardedAd getRewardedAd() {
        return mRewardedAd;
    }

    public String getAdMobUnitId() {
        return mAdMobUnitId;
    }

    public int getRewardedAdLoadStatus() {
        return mRewardedAdLoadStatus;
    }

    public int getLoadedFailedCount() {
        return mLoadedFailedCount;
    }

    public void setRewardedAd(RewardedAd rewardedAd) {
        mRewardedAd = rewardedAd;
    }

    public void setAdMobUnitId(String adMobUnitId) {
        this.mAdMobUnitId = adMobUnitId;
    }

    public void setRewardedAdLoadStatus(int rewardedAdLoadStatus) {
        mRewardedAdLoadStatus = rewardedAdLoadStatus;
    }

    public void setLoadedFailedCount(int loadedFailedCount) {
        mLoadedFailedCount = loadedFailedCount;
    }
}
