/*
 * Hosts a MonkeyAdView in a Robolectric activity whose listener prints each callback, then drives
 * the view once: it requests an ad, registers its impression and clicks the icon row. It then
 * prints what is on screen. That is the title, body and impression count of the ad area's last
 * child, if that child is a FotoNativeBaseWall, plus whether the icon's GIF animates and the ad
 * area's height.
 */
package com.brinedor.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.fotovariant.nativeAds.FotoNativeBaseWall;
import com.brinedor.recommendapp.gif.GifImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.R;

/**
 * The host app's part, run under Robolectric: a screen that shows a MonkeyAdView, requests an ad,
 * registers its impression and clicks the icon row. Run it with
 * {@code mvn -q test -Dtest=MonkeyAdViewExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class MonkeyAdViewExample {

    /**
     * Robolectric's setup() runs onCreate, so adView is set before the test reads it.
     */
    public static class AdScreen extends Activity {
        MonkeyAdView adView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            adView = new MonkeyAdView(this);
            adView.setAdViewTouchLisener(new MonkeyAdView.AdViewTouchLisener() {
                @Override
                public void onAdTouch(View v) {
                    System.out.println("listener: onAdTouch");
                }

                @Override
                public void onAdLinIconClick() {
                    System.out.println("listener: onAdLinIconClick");
                }

                @Override
                public void onAdClick() {
                    System.out.println("listener: onAdClick");
                }

                @Override
                public void showAd(boolean is) {
                    System.out.println("listener: showAd " + is);
                }
            });
            setContentView(adView);
        }
    }

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume before get() returns it.
        MonkeyAdView adView = Robolectric.buildActivity(AdScreen.class).setup().get().adView;
        adView.requestAd();
        adView.registImpression();
        adView.findViewById(R.id.lin_ad).performClick();

        FrameLayout adArea = adView.findViewById(R.id.ad_wall);
        // Only the topmost child is checked; an empty ad area makes getChildAt(-1) return null,
        // which prints "no ad shown".
        View ad = adArea.getChildAt(adArea.getChildCount() - 1);
        if (ad instanceof FotoNativeBaseWall) {
            // The wall's constructor puts a vertical layout first, holding the title and then the
            // body TextView.
            LinearLayout texts = (LinearLayout) ((FotoNativeBaseWall) ad).getChildAt(0);
            System.out.println("ad title: " + ((TextView) texts.getChildAt(0)).getText());
            System.out.println("ad body: " + ((TextView) texts.getChildAt(1)).getText());
            System.out.println("impressions counted: " + ((FotoNativeBaseWall) ad).getNativeAd().getImpressions());
        } else {
            System.out.println("no ad shown");
        }
        FrameLayout icon = adView.findViewById(R.id.img_icon);
        // Casts the icon frame's first child to GifImageView; any other child type would throw
        // ClassCastException.
        System.out.println("gif animates: " + ((GifImageView) icon.getChildAt(0)).isAnimating());
        System.out.println("ad area height: " + adArea.getLayoutParams().height + " px");
    }
}
