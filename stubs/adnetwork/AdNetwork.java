/*
 * A plain stand-in for the ad network's SDK, not the network itself (an ad service is not rebuilt
 * here). It serves numbered native ads for a placement id on request, at once and in memory.
 */
package adnetwork;

public final class AdNetwork {

    public interface NativeAdListener {
        void onAdLoaded(NativeAd ad);

        void onError(String message);
    }

    private static int servedAds = 0;

    private AdNetwork() {
    }

    /**
     * Loads one native ad for the placement; an empty placement id is refused.
     */
    public static void loadNativeAd(String placementId, NativeAdListener listener) {
        if (placementId == null || placementId.isEmpty()) {
            listener.onError("empty placement id");
            return;
        }
        servedAds++;
        listener.onAdLoaded(new NativeAd(servedAds, placementId));
    }
}
