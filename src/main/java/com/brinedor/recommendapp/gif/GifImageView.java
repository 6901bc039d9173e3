/*
 * Decodes GIF bytes with ImageDecoder and controls the animation that results. The animation
 * methods read the view's drawable at call time, so they act on the latest image. When that
 * drawable is not Animatable they do nothing, and isAnimating reports false.
 */
package com.brinedor.recommendapp.gif;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Shows an animated GIF, decoded by ImageDecoder.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    /**
     * If the bytes cannot be decoded, the IOException is thrown before setImageDrawable, so the
     * old drawable stays.
     */
    public void setBytes(byte[] bytes) throws IOException {
        setImageDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes))));
    }

    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) ((Animatable) drawable).start();
    }

    public void stopAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) ((Animatable) drawable).stop();
    }

    public boolean isAnimating() {
        Drawable drawable = getDrawable();
        return drawable instanceof Animatable && ((Animatable) drawable).isRunning();
    }
}
