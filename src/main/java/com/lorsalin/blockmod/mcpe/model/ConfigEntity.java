package com.lorsalin.blockmod.mcpe.model;

import java.util.List;

/**
 * Remote configuration read by the splash: interstitials and their orders, the cross-promotion and
 * the banner.
 */
public class ConfigEntity {

    private List<Interstitial> interstitials;
    /**
     * Each inner array lists interstitial ids in the order to try, for example [[1,2,3,4]].
     * BaseActivity picks one array by index.
     */
    private int[][] interstitialOrders;
    private String promoPackage;
    private String promoImageUrl;
    /**
     * This is null when the JSON has no banner.
     */
    private BannerConfig banner;

    public List<Interstitial> getInterstitials() {
        return interstitials;
    }

    public int[][] getInterstitialOrders() {
        return interstitialOrders;
    }

    public String getPromoPackage() {
        return promoPackage;
    }

    public String getPromoImageUrl() {
        return promoImageUrl;
    }

    public BannerConfig getBanner() {
        return banner;
    }

    /** The network and unit id of the banner shown by the guide. */
    public static class BannerConfig {
        private String network;
        private String unitId;

        public String getNetwork() {
            return network;
        }

        public String getUnitId() {
            return unitId;
        }
    }
}
