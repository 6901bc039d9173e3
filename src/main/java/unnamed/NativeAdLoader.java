package unnamed;

import android.content.Context;

import com.brinedor.fotovariant.abstractor.IVariantFactory;
import com.brinedor.fotovariant.nativeAds.FotoNativeBaseWall;

import adnetwork.AdNetwork;
import adnetwork.NativeAd;

public class NativeAdLoader {

    /**
     * Asks the ad network for one native ad of the placement and hands the listener a wall that
     * shows it, or tells it adFailed when the network has none. FB_STYLE, the only style, is
     * drawn by FotoNativeBaseWall.
     */
    public static void loadNativeAd(final Context context, String placementId,
                                    IVariantFactory.NativeStyle style,
                                    final FotoNativeBaseWall.AdListener listener) {
        AdNetwork.loadNativeAd(placementId, new AdNetwork.NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                listener.adLoaded(new FotoNativeBaseWall(context, ad, listener));
            }

            @Override
            public void onError(String message) {
                listener.adFailed();
            }
        });
    }
}
