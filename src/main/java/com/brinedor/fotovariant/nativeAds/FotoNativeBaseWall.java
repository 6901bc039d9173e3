package com.brinedor.fotovariant.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import adnetwork.NativeAd;

/**
 * Shows one loaded native ad: its title and body.
 */
public class FotoNativeBaseWall extends FrameLayout {

    public interface AdListener {
        void adLoaded(FotoNativeBaseWall fotoNativeBaseWall);

        void adFailed();

        void adClicked();
    }

    /**
     * The colour that reloadView gives the texts.
     */
    public int textColor = Color.WHITE;
    /**
     * Whether the impression of the ad is registered already.
     */
    public boolean isNormalRegist = false;
    private NativeAd nativeAd;
    private final TextView titleView;
    private final TextView bodyView;

    public FotoNativeBaseWall(Context context, NativeAd nativeAd, final AdListener listener) {
        super(context);
        this.nativeAd = nativeAd;
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        bodyView = new TextView(context);
        texts.addView(titleView);
        texts.addView(bodyView);
        addView(texts);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FotoNativeBaseWall.this.nativeAd.logClick();
                if (listener != null) listener.adClicked();
            }
        });
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Binds the given ad, or when it is null the one the wall holds, with the body at most
     * {@code lines} lines.
     */
    public void reloadView(NativeAd ad, int lines) {
        if (ad != null) nativeAd = ad;
        titleView.setText(nativeAd.getTitle());
        titleView.setTextColor(textColor);
        bodyView.setText(nativeAd.getBody());
        bodyView.setTextColor(textColor);
        bodyView.setMaxLines(lines);
    }

    /**
     * Reports one impression of the ad, unless it is registered already.
     */
    public void registerImpression(Context context, View view) {
        if (isNormalRegist) return;
        nativeAd.logImpression();
        isNormalRegist = true;
    }
}
