package com.bravalio.platform.android.ping;

/**
 * What a ping found: the address it reached, the share of lost packets (percent) and the average
 * round trip (ms).
 */
public class PingResult {
    private final String targetIp;
    private final float lossRate;
    private final float averageDelay;

    /**
     * lossRate runs from 0 to 100, not 0 to 1. averageDelay is 0 when no round trip was measured.
     */
    public PingResult(String targetIp, float lossRate, float averageDelay) {
        this.targetIp = targetIp;
        this.lossRate = lossRate;
        this.averageDelay = averageDelay;
    }

    public String getTargetIp() {
        return targetIp;
    }

    public float getLossRate() {
        return lossRate;
    }

    public float getAverageDelay() {
        return averageDelay;
    }
}
