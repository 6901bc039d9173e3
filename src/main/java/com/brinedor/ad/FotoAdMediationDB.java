package com.brinedor.ad;

import android.content.Context;

/**
 * The ad placements, from the app's settings.
 */
public class FotoAdMediationDB {
    private static final String PREFS_NAME = "FotoAdMediationDB";
    private static final String KEY_YT_AD_GIFT_VIEW_ID = "YTADGiftViewID";
    private static final String DEFAULT_YT_AD_GIFT_VIEW_ID = "monkey_ad_view_native";

    /**
     * The native-ad placement id of MonkeyAdView; the built-in one when the app sets none.
     */
    public static String getYTADGiftViewID(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_YT_AD_GIFT_VIEW_ID, DEFAULT_YT_AD_GIFT_VIEW_ID);
    }
}
