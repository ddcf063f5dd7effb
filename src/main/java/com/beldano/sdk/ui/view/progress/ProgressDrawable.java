/*
 * Draws an arc stroke centred in its bounds and spins it by drawing again with a new start angle
 * on every animator frame. The animator runs linearly from 0 to 360 once a second and repeats
 * forever, so the spin speed stays steady. start and stop control only the animator; draw reads
 * the last rotation it wrote.
 */
package com.beldano.sdk.ui.view.progress;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Loading spinner: an arc that turns while started. Fills the bounds it is given.
 */
public class ProgressDrawable extends Drawable implements Animatable {

    private static final int SWEEP_ANGLE = 270;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    /**
     * Start angle of the arc in degrees. The animator writes it and draw reads it.
     */
    private float rotation;

    public ProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFFFFF);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            // Each frame asks the host to redraw. With no callback attached, invalidateSelf does
            // nothing and the spin is not seen.
            invalidateSelf();
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the smaller side, but at least 2 px. For a 36 px box that gives
        // 3.6 px.
        float stroke = Math.max(2f, size / 10f);
        paint.setStrokeWidth(stroke);
        // The radius is pulled in by a full stroke width so the round caps stay inside the bounds.
        // For example, size 36 with stroke 3.6 gives a half side of 14.4, which is a 28.8 px
        // square.
        float half = size / 2f - stroke;
        arcBounds.set(bounds.exactCenterX() - half, bounds.exactCenterY() - half,
                bounds.exactCenterX() + half, bounds.exactCenterY() + half);
        canvas.drawArc(arcBounds, rotation, SWEEP_ANGLE, false, paint);
    }

    @Override
    public void start() {
        // Skips start while the animator is already started, which would otherwise throw the arc
        // back to angle 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        // cancel leaves rotation at its last value, so a later draw shows the arc where it
        // stopped.
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
