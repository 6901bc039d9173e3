/*
 * Robolectric tests of MonkeyAdView, hosted in a plain activity whose listener records each
 * callback in calls. Before every test, MonkeyAdView's static adWallView is cleared by reflection
 * and a fresh activity and view are built. Each test then acts on the view and checks child views
 * by id, the served NativeAd's counters and the order of the recorded calls. Placement ids go into
 * the FotoAdMediationDB preferences. Animation tests pause the Choreographer and step the main
 * looper by hand.
 */
package com.brinedor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.fotovariant.nativeAds.FotoNativeBaseWall;
import com.brinedor.recommendapp.gif.GifImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class MonkeyAdViewTest {

    /** What the host app's listener was told, in order. */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private MonkeyAdView view;

    @Before
    public void hostTheView() throws Exception {
        // The shown ad is static and would carry over from an earlier test.
        Field shownAd = MonkeyAdView.class.getDeclaredField("adWallView");
        shownAd.setAccessible(true);
        // Field.set ignores its object argument for a static field, so null is a valid receiver
        // here.
        shownAd.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new MonkeyAdView(activity);
        view.setAdViewTouchLisener(new MonkeyAdView.AdViewTouchLisener() {
            @Override
            public void onAdTouch(View v) {
                calls.add("onAdTouch");
            }

            @Override
            public void onAdLinIconClick() {
                calls.add("onAdLinIconClick");
            }

            @Override
            public void onAdClick() {
                calls.add("onAdClick");
            }

            @Override
            public void showAd(boolean is) {
                calls.add("showAd " + is);
            }
        });
        activity.setContentView(view);
    }

    private FrameLayout adArea() {
        return view.findViewById(R.id.ad_wall);
    }

    /** The ad that the ad area shows, or null. */
    private FotoNativeBaseWall shownWall() {
        // Returns the first wall among all children, so any other children of the ad area do not
        // change the result.
        for (int i = 0; i < adArea().getChildCount(); i++) {
            if (adArea().getChildAt(i) instanceof FotoNativeBaseWall) {
                return (FotoNativeBaseWall) adArea().getChildAt(i);
            }
        }
        return null;
    }

    private GifImageView gif() {
        FrameLayout icon = view.findViewById(R.id.img_icon);
        // Expecting exactly one child catches a second GIF stacked into the icon frame.
        assertEquals(1, icon.getChildCount());
        return (GifImageView) icon.getChildAt(0);
    }

    /** Runs the main looper for that long, a frame each 10 ms. */
    private void idleFor(long millis) {
        // Steps in 10 ms slices and rounds up to the next slice: 25 runs three slices, 30 ms.
        for (long ran = 0; ran < millis; ran += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-xxhdpi")
    public void showsTheIconRowWithAnAnimatingGifUnderTheAdArea() {
        // w360dp at xxhdpi (density 3) makes the screen 1080 px wide, the width the height check
        // relies on.
        assertTrue(gif().isAnimating());
        assertEquals(View.VISIBLE, view.findViewById(R.id.container).getVisibility());
        // 1080 px wide: 1080 * 202 / 300 = 727.2
        assertEquals(727, adArea().getLayoutParams().height);
    }

    @Test
    public void requestAdShowsTheAdOfThePlacementAndSwapsItOnTheNextRequest() {
        // Uses the same preferences name and key that getYTADGiftViewID reads; commit() writes at
        // once, so requestAd sees the id.
        activity.getSharedPreferences("FotoAdMediationDB", Context.MODE_PRIVATE).edit()
                .putString("YTADGiftViewID", "home_gift").commit();
        view.requestAd();
        FotoNativeBaseWall first = shownWall();
        TextView title = (TextView) ((LinearLayout) first.getChildAt(0)).getChildAt(0);
        // The served title names its placement, which shows that the stored id reached the ad
        // network.
        assertTrue(title.getText().toString().contains("home_gift"));
        // FotoNativeBaseWall's textColor starts as white, so black means the view changed it
        // before the text was bound.
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.progress_loading).getVisibility());
        assertEquals(List.of("showAd true"), calls);

        // A second request must replace the wall: the old one is detached (null parent), and
        // showAd true is reported again.
        view.requestAd();
        assertNotSame(first, shownWall());
        assertEquals(null, first.getParent());
        assertEquals(List.of("showAd true", "showAd true"), calls);
    }

    @Test
    public void requestAdOfflineRequestsNothing() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connection check reports offline; no ad and no callback
        // are expected.
        shadowOf(manager).setActiveNetworkInfo(null);
        view.requestAd();
        assertEquals(null, shownWall());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aFailedLoadPlacesNoAd() {
        activity.getSharedPreferences("FotoAdMediationDB", Context.MODE_PRIVATE).edit()
                .putString("YTADGiftViewID", "").commit();
        view.requestAd();
        assertEquals(null, shownWall());
        assertEquals(View.VISIBLE, view.findViewById(R.id.progress_loading).getVisibility());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void registImpressionCountsAnImpressionOfTheShownAdOnly() {
        view.registImpression();
        assertEquals(null, shownWall());

        view.requestAd();
        FotoNativeBaseWall wall = shownWall();
        // requestAd alone logs no impression.
        assertEquals(0, wall.getNativeAd().getImpressions());
        view.registImpression();
        assertEquals(1, wall.getNativeAd().getImpressions());
        // The wall registers an impression once; registImpression clears that mark each time.
        wall.registerImpression(activity, wall);
        assertEquals(1, wall.getNativeAd().getImpressions());
        view.registImpression();
        assertEquals(2, wall.getNativeAd().getImpressions());
    }

    @Test
    public void aClickOnTheShownAdIsCountedAndReachesTheApp() {
        view.requestAd();
        calls.clear();
        shownWall().performClick();
        // The wall's click handler logs the click on its NativeAd and forwards adClicked, which
        // must reach the app as onAdClick.
        assertEquals(1, shownWall().getNativeAd().getClicks());
        assertEquals(List.of("onAdClick"), calls);
    }

    @Test
    public void theIconRowTellsOneTouchPerGestureAndItsClickHidesTheTip() {
        View row = view.findViewById(R.id.lin_ad);
        // MotionEvent.obtain(downTime, eventTime, action, x, y, metaState); down, move and up form
        // one gesture.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 2, 2, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 2, 2, 0));
        // View posts the click for ACTION_UP, so it runs only once the looper is idled.
        idleFor(100);
        assertEquals(List.of("onAdTouch", "onAdLinIconClick"), calls);

        view.showSmallTip();
        row.performClick();
        assertEquals(View.INVISIBLE, view.findViewById(R.id.red_circle).getVisibility());

        view.showBtnBack(true);
        // The back button also reports onAdLinIconClick, the third one in the list.
        view.findViewById(R.id.btn_back).performClick();
        assertEquals(List.of("onAdTouch", "onAdLinIconClick", "onAdLinIconClick", "onAdLinIconClick"), calls);
    }

    @Test
    public void showBtnBackSwapsTheBackButtonAndTheIconRow() {
        view.showBtnBack(true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.lin_ad).getVisibility());
        view.showBtnBack(false);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.lin_ad).getVisibility());
    }

    @Test
    public void showSmallTipShowsTheRedTip() {
        view.showSmallTip();
        assertEquals(View.VISIBLE, view.findViewById(R.id.red_circle).getVisibility());
    }

    @Test
    public void removeGifViewStopsTheGifAndAddGifViewPutsBackOne() {
        GifImageView removed = gif();
        view.removeGifView();
        assertFalse(removed.isAnimating());
        assertEquals(0, ((FrameLayout) view.findViewById(R.id.img_icon)).getChildCount());

        // Called twice so that gif(), which expects a single child, proves a repeated call adds no
        // second GIF.
        view.addGifView();
        view.addGifView();
        assertTrue(gif().isAnimating());
    }

    @Test
    public void startRotateYAnimaADTurnsTheIconTwiceAndIgnoresCallsWhileItRuns() {
        // While paused, frames run only as idleFor advances the clock, so the animation's progress
        // follows the test's own timing.
        ShadowChoreographer.setPaused(true);
        View icon = view.findViewById(R.id.img_icon);
        view.startRotateYAnimaAD();
        idleFor(500);
        assertTrue(icon.getRotationY() > 0f && icon.getRotationY() < 360f);
        // A call made during a running animation must be ignored.
        view.startRotateYAnimaAD();
        idleFor(700);
        // In its second turn, not the first turn of a new animation.
        assertTrue(icon.getRotationY() < 90f);
        // After 2200 ms in total, both turns are done and the icon rests at 360 degrees.
        idleFor(1000);
        assertEquals(360f, icon.getRotationY(), 0f);
    }

    @Test
    public void startAnimaADTurnsTheIconInHalfTheTimeWhileItFadesOutAndBack() {
        ShadowChoreographer.setPaused(true);
        View icon = view.findViewById(R.id.img_icon);
        // At 650 ms the turn is done while alpha is still below 0.5; by 1250 ms alpha is back to
        // 1.
        view.startAnimaAD();
        idleFor(250);
        assertTrue(icon.getRotationY() > 0f && icon.getRotationY() < 360f);
        assertTrue(icon.getAlpha() < 1f);
        idleFor(400);
        assertEquals(360f, icon.getRotationY(), 0f);
        assertTrue(icon.getAlpha() < 0.5f);
        idleFor(600);
        assertEquals(1f, icon.getAlpha(), 0f);
    }
}
