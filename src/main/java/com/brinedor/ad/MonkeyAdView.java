/*
 * A FrameLayout that builds an ad panel and loads a native ad into it. The panel holds an animated
 * GIF icon row, a red tip dot, a back button, a loading spinner and an ad container whose height
 * is set from the screen width. requestAd asks NativeAdLoader for an ad, and its load callback
 * hands the result to applayNativeView, which moves it into this view's container and calls
 * showAd(true) on the listener. The loaded ad sits in a static field shared by every instance, as
 * does lastLoadTime. Touches, clicks and ad clicks go out through the AdViewTouchLisener
 * interface, and the icon can be flipped alone or spun while fading.
 */
package com.brinedor.ad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brinedor.fotovariant.abstractor.IVariantFactory;
import com.brinedor.fotovariant.nativeAds.FotoNativeBaseWall;
import com.brinedor.recommendapp.gif.GifImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;

import unnamed.ScreenUtil;
import unnamed.R;
import unnamed.NativeAdLoader;

public class MonkeyAdView extends FrameLayout {
    private final static String TAG = "AdView";
    /**
     * Tag set on the GIF view so that removeGifView can find it inside imgAdIcon with
     * findViewWithTag.
     */
    private static String KGifTag="gifViewTag";

    /**
     * adWallView is static, so one loaded ad is shared by every MonkeyAdView until the view showing
     * it leaves its window (see onDetachedFromWindow); it is detached from whichever parent holds
     * it before being added here, because a View can have only one parent.
     */
    private static FotoNativeBaseWall adWallView = null;
    private static FotoNativeBaseWall nativeWall = null;
    /**
     * Milliseconds since the epoch at the last successful ad load, shared by all instances.
     */
    private static long lastLoadTime = 0;
    /**
     * May stay null; every use in this class checks it first, so no callback is needed for the
     * view to work.
     */
    private AdViewTouchLisener adViewTouchLisener;
    private FrameLayout container;
    private FrameLayout imgAdIcon;
    LinearLayout linIcon;
    private FrameLayout adContainer;
    View smTip;
    ProgressBar progressBar;
    FrameLayout btnBack;
    private int adNum = 0;
    public boolean isAdSeeAble = false;

    public void setAdViewTouchLisener(AdViewTouchLisener listener) {
        this.adViewTouchLisener = listener;
    }

    /**
     * INVISIBLE, unlike GONE, keeps each view's space, so swapping the back button and the icon
     * row does not shift the layout.
     */
    public void showBtnBack(boolean show){
        if(show){
            btnBack.setVisibility(VISIBLE);
            linIcon.setVisibility(INVISIBLE);
        }else{
            btnBack.setVisibility(INVISIBLE);
            linIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * All three constructors call initView, so each way of creating the view builds the same child
     * tree.
     */
    public MonkeyAdView(Context context) {
        super(context);
        initView();
    }

    public MonkeyAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MonkeyAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Set only by the flip animation's listener, but read by both animation methods, so neither
     * starts while a flip runs.
     */
    boolean isAnimating = false;

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
     * which the findViewById calls below rely on. The back button's listener reads
     * adViewTouchLisener at click time, so a listener set after construction is still used.
     */
    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_ad_monkey, this,true);
        container= findViewById(R.id.container);
        linIcon= findViewById(R.id.lin_ad);
        imgAdIcon= findViewById(R.id.img_icon);
        adContainer= findViewById(R.id.ad_wall);
        smTip=findViewById(R.id.red_circle);
        progressBar= findViewById(R.id.progress_loading);
        btnBack= findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adViewTouchLisener != null) {
                    adViewTouchLisener.onAdLinIconClick();
                }
            }
        });
        // These calls must come after the lookups above, because they use linIcon, smTip,
        // imgAdIcon and container.
        initListener();
        initImgAdIcon();

        try {
            // Height is width * 202 / 300, truncated. With ScreenUtil.getScreenWidth giving 1080
            // and ScreenUtil.dp2px giving 0: 1080 * 202 / 300 = 727.2, so 727. If the params are
            // not RelativeLayout.LayoutParams, the cast throws and the layout height is kept.
            int ww= (int) ((ScreenUtil.getScreenWidth(getContext()) - ScreenUtil.dp2px(getContext(), 0f)) * 202f / 300f);
            RelativeLayout.LayoutParams p= (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
            p.height=ww+ScreenUtil.dp2px(getContext(),0f);
            adContainer.setLayoutParams(p);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * 重新添加动图 view
     */
    public void addGifView() {
        // Removing first keeps a single tagged GIF in imgAdIcon; mGifId is already set, so the
        // same drawable is shown again.
        try {
            removeGifView();
            initImgAdIcon();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 移除 view
     */
    public void removeGifView(){
        // A running GIF is stopped before its view is taken out of its parent; with no tagged view
        // this does nothing.
        try{
            View view= imgAdIcon.findViewWithTag(KGifTag);
            if(view!=null){
                if(view.getParent()!=null){
                    if(view instanceof GifImageView){
                        if(((GifImageView) view).isAnimating()){
                            ((GifImageView) view).stopAnimation();
                        }
                    }
                    ((ViewGroup)view.getParent()).removeView(view);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }
    /**
     * Zero means no drawable has been chosen yet; the first initImgAdIcon picks one and later
     * calls reuse it.
     */
    int mGifId=0;
    /**
     * Any failure, or a missing drawable or missing bytes, hides the whole icon container, not
     * just the GIF.
     */
    private void initImgAdIcon(){
        try{
            GifImageView gifView=new GifImageView(getContext());
            if(mGifId==0){
                // getRandomGifDrawableID returns the same drawable for any arguments, so this is
                // set once.
                mGifId= MonkeyAdView.getRandomGifDrawableID(getContext(),false);
            }
            // Null when the raw resource cannot be opened or read, which sends control to the else
            // branch.
            byte[] gif=drawableToByte(mGifId);
            if(mGifId!=0&&gif!=null){
                gifView.setBytes(gif);
                FrameLayout.LayoutParams lp =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                gifView.setTag(KGifTag);
                imgAdIcon.addView(gifView,lp);
                container.setVisibility(VISIBLE);
                gifView.startAnimation();
            }else{
                container.setVisibility(INVISIBLE);
            }
        }catch (Throwable e){
            container.setVisibility(INVISIBLE);
        }

    }

    /**
     * Try-with-resources closes the stream whether or not the read succeeds; errors are logged and
     * null is returned.
     */
    private byte[] drawableToByte(int drawable){
        byte[] bytes=null;
        try(InputStream is=this.getResources().openRawResource(drawable)){
            bytes=InputStreamToByte(is);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Reads one byte per call until read returns -1. A 3-byte stream gives an array of length 3,
     * and an empty stream gives an empty array, not null. bytes is assigned only after the whole
     * stream is read, so an error partway through returns null.
     */
    private static byte[] InputStreamToByte(InputStream is) {
        byte[] bytes=null;
        try {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) != -1) {
                bytestream.write(ch);
            }
            bytes = bytestream.toByteArray();
            bytestream.close();
        } catch (Throwable e) {
            e.printStackTrace();

        }

        return bytes;

    }

    public static int getRandomGifDrawableID(Context context,boolean isLike){
        return R.drawable.gif_bubble_white;
    }
    /**
     * Random.nextInt(3) gives 0, 1 or 2 with equal chance; 0 is returned if creating or using
     * Random throws.
     */
    private int getRandomIndex() {
        int i = 0;
        try {
            Random random = new Random();
            i = random.nextInt(3);
        } catch (Exception e) {

        }
        return i;
    }

    /**
     * Acts on the shared ad, whichever view shows it, and does nothing when no ad is loaded. It
     * clears isNormalRegist and then passes the ad as its own view.
     */
    public void registImpression() {
        try {
            if (adWallView != null) {
                adWallView.isNormalRegist = false;
                adWallView.registerImpression(getContext(), adWallView);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * The first removal detaches the old shared ad. The static field is then replaced, and the
     * second removal detaches the new ad from any parent it already has, so addView does not
     * throw.
     */
    private void applayNativeView(FotoNativeBaseWall adWallView) {
        if (adWallView == null)
            return;
        try {
            if (MonkeyAdView.adWallView != null) {
                if (MonkeyAdView.adWallView.getParent() != null)
                    ((ViewGroup) MonkeyAdView.adWallView.getParent()).removeView(MonkeyAdView.adWallView);
            }
            MonkeyAdView.adWallView = adWallView;
            // If the ad's existing params are of another LayoutParams class, the cast throws and
            // the catch logs it. The ad then stays unattached, though the static field already
            // points to it.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) MonkeyAdView.adWallView.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // Wrap-content size, top gravity and zero margins pin the ad to the top of the
            // container at its own size.
            lp.gravity = Gravity.TOP;
            lp.setMargins(0, 0, 0, 0);
            if (adContainer != null) {
                if (MonkeyAdView.adWallView != null) {
                    if (MonkeyAdView.adWallView.getParent() != null)
                        ((ViewGroup) MonkeyAdView.adWallView.getParent()).removeView(MonkeyAdView.adWallView);
                }
                adContainer.addView(MonkeyAdView.adWallView, lp);
                progressBar.setVisibility(INVISIBLE);
                if(adViewTouchLisener!=null)adViewTouchLisener.showAd(true);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * The current ad is detached, and the spinner shown, only if the ad had a parent. The static
     * field keeps the old ad until a new one replaces it.
     */
    public void requestAd() {
        // Returns at once when ScreenUtil.isNetworkConnected is false.
        if(!ScreenUtil.isNetworkConnected(getContext())){
            return;
        }
        try{
            long currTime = new Date().getTime();
            if (adWallView != null) {
                if (adWallView.getParent() != null) {
                    ((ViewGroup) adWallView.getParent()).removeView(adWallView);
                    progressBar.setVisibility(VISIBLE);
                }
            }

            NativeAdLoader.loadNativeAd(this.getContext(), FotoAdMediationDB.getYTADGiftViewID(this.getContext()),
                    IVariantFactory.NativeStyle.FB_STYLE, new FotoNativeBaseWall.AdListener() {
                @Override
                public void adLoaded(FotoNativeBaseWall fotoNativeBaseWall) {
                    if (fotoNativeBaseWall != null) {
                        try {
                            // Recorded before the view work below, so it is set even if that work
                            // throws.
                            lastLoadTime = new Date().getTime();
                            fotoNativeBaseWall.textColor = Color.BLACK;
                            fotoNativeBaseWall.reloadView(null, 1);
                            applayNativeView(fotoNativeBaseWall);
                            progressBar.setVisibility(INVISIBLE);
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void adFailed() {
                }

                @Override
                public void adClicked() {
                    // Ad clicks are forwarded to the listener as onAdClick; the view itself does
                    // nothing else with them.
                    if(adViewTouchLisener!=null)adViewTouchLisener.onAdClick();
                }

                public void adDelayLoad() {
                }
            });
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * The touch listener returns false, so the event is not consumed and the click listener below
     * still fires. Only ACTION_DOWN is reported, so onAdTouch runs once per gesture.
     */
    private void initListener(){
        linIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(adViewTouchLisener!=null){
                    if(event.getAction()== MotionEvent.ACTION_DOWN){
                        adViewTouchLisener.onAdTouch(v);
                    }
                }
                return false;
            }
        });

        linIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the red dot that showSmallTip shows, marking the tip as seen.
                smTip.setVisibility(INVISIBLE);
                if(adViewTouchLisener!=null)adViewTouchLisener.onAdLinIconClick();
            }
        });
    }
    /**
     * Runs the spin-and-fade over 1000 ms; any exception is silently dropped.
     */
    public void startAnimaAD(){
        try{
            getRotateAnimation(1*1000);
        }catch (Exception e){}
    }
    /**
     * Runs the flip with a 1000 ms duration; exceptions are logged.
     */
    public void startRotateYAnimaAD(){
        try{
            getRotateForY(1*1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showSmallTip(){
        try {
            if (smTip != null) smTip.setVisibility(VISIBLE);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void getRotateAnimation(long duration){
        getRotateAndAlphaAnim(duration);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getRotateForY(long duration){

        try{
            // ObjectAnimator requires HONEYCOMB.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
                if(!isAnimating){
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(imgAdIcon, "rotationY",
                            0, 360)
                            .setDuration(duration);
                    // One repeat plays the turn twice, so at 1000 ms the flip lasts 2000 ms and
                    // the icon turns 720 degrees.
                    animatorY.setRepeatCount(1);
                    animatorY.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // isAnimating stays true while the flip runs, so calls in between do
                            // nothing. Cancelling an ObjectAnimator also calls onAnimationEnd,
                            // which clears the flag.
                            isAnimating=true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isAnimating=false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animatorY.start();

                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }



    /**
     * When this view holds the shared ad, the ad is removed and the static reference cleared, so
     * it no longer keeps this view and its closed screen in memory.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adWallView != null && adWallView.getParent() == adContainer) {
            adContainer.removeView(adWallView);
            adWallView = null;
        }
    }

    /**
     * The rotation takes half the duration while the alpha runs for all of it. Its five keyframes
     * are evenly spaced, so at 1000 ms the icon is fully transparent at 500 ms, just as the turn
     * ends. Only getRotateForY sets isAnimating.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getRotateAndAlphaAnim(long duration){
        try {
            if(!isAnimating){
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(imgAdIcon, "rotationY",
                        0, 360)
                        .setDuration(duration/2);
                animatorY.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                ObjectAnimator alpha = ObjectAnimator.ofFloat(imgAdIcon, "alpha",
                        1.0f,0.5f,0.0f,0.5f, 1.0f)
                        .setDuration(duration);

                AnimatorSet animatorSet=new AnimatorSet();

                // Both animators start together, and the set ends when the longer alpha animation
                // ends.
                animatorSet.playTogether(animatorY,alpha);
                animatorSet.start();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }




    /**
     * onAdTouch fires on a touch-down on the icon row. onAdLinIconClick fires for clicks on both
     * the icon row and the back button. onAdClick fires for ad clicks, and showAd(true) fires once
     * an ad is placed in the container.
     */
    public interface AdViewTouchLisener {
        void onAdTouch(View v);
        void onAdLinIconClick();
        void onAdClick();
        void showAd(boolean is);
    }

}
