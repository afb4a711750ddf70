/*
 * Stand-in for the FGMob ad SDK (com.fgmob.ads): what it tells of a loaded interstitial.
 */
package com.fgmob.ads.interstitial;

public class InterstitialAdInfo {
    private final String adUnitId;

    InterstitialAdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return adUnitId;
    }
}
