/*
 * Part of the plain stand-in for the ad network's SDK (see AdNetwork): one served native ad, which
 * counts its own impressions and clicks.
 */
package adnetwork;

public final class NativeAd {
    private final int number;
    private final String placementId;
    private int impressions = 0;
    private int clicks = 0;

    NativeAd(int number, String placementId) {
        this.number = number;
        this.placementId = placementId;
    }

    public String getTitle() {
        return "Ad " + number + " of " + placementId;
    }

    public String getBody() {
        return "Native ad number " + number + ", served for the placement " + placementId + ".";
    }

    public void logImpression() {
        impressions++;
    }

    public void logClick() {
        clicks++;
    }

    public int getImpressions() {
        return impressions;
    }

    public int getClicks() {
        return clicks;
    }
}
