/*
 * Draws a round gauge: a wave-topped shape is clipped to a circle, the ring is stroked over it,
 * and the level is centred as a whole percentage. setWaveLevelRatio sets how high the water
 * stands, and setWaveTranslateRatio slides the wave by a share of one wavelength. Each setter asks
 * for a redraw, and onDraw rebuilds both paths from these two values and the view size alone.
 */
package com.SelvoTro.HomePage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round gauge of a disk's used share: the circle is filled with water up to the level, the
 * water's top is a wave that moves sideways, and the percentage is written in the middle.
 */
public class WaterWaveProgress extends View {

    // 水位 0..1
    private float waveLevelRatio = 0f;
    // 波浪水平偏移 0..1 (一个波长)
    private float waveTranslateRatio = 0f;

    private Paint mCirclePaint;
    private Paint mWavePaint;
    private Paint mTextPaint;
    private Path mWavePath = new Path();
    private Path mClipPath = new Path();

    public WaterWaveProgress(Context context) {
        this(context, null);
    }

    public WaterWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(4);
        mCirclePaint.setColor(0xFF1E88E5);
        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWavePaint.setColor(0xFF64B5F6);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(0xFF222222);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setWaveLevelRatio(float waveLevelRatio) {
        this.waveLevelRatio = waveLevelRatio;
        invalidate();
    }

    // ObjectAnimator "waveTranslateRatio" 调用
    public void setWaveTranslateRatio(float waveTranslateRatio) {
        this.waveTranslateRatio = waveTranslateRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves room for the stroke. A 200x160 view gives cx 100, cy 80 and radius 80
        // - 4 = 76. A view too small for a positive radius draws nothing.
        float radius = Math.min(cx, cy) - mCirclePaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        // 水面高度与波浪
        float waterTop = cy + radius - 2 * radius * waveLevelRatio;
        // waterTop maps level 0 to the circle's bottom and 1 to its top: with radius 76 and level
        // 0.25 it is 80 + 76 - 38 = 118. The wave has height only strictly between empty and full,
        // so 0% and 100% show a flat edge.
        float amplitude = waveLevelRatio > 0f && waveLevelRatio < 1f ? radius / 12f : 0f;
        float waveLength = 2 * radius;
        float shift = waveTranslateRatio * waveLength;
        mWavePath.reset();
        // The path starts one wavelength left of the circle, moved right by shift, and eight
        // half-waves of waveLength/2 add four wavelengths (8 radius). It runs from cx - 3r + shift
        // to cx + 5r + shift, so it covers the circle for every shift from 0 to one wavelength.
        mWavePath.moveTo(cx - radius - waveLength + shift, waterTop);
        // 8个半波, 左端随偏移移动, 覆盖整个圆
        for (int i = 0; i < 8; i++) {
            // Each control point sits a quarter wavelength ahead and alternately 2*amplitude up or
            // down, so each curve peaks at amplitude above or below waterTop.
            mWavePath.rQuadTo(waveLength / 4, (i % 2 == 0 ? -2 : 2) * amplitude, waveLength / 2, 0);
        }
        // These lines run down to the circle's bottom and back, so the area below the wave is
        // filled.
        mWavePath.lineTo(cx + radius + waveLength, cy + radius);
        mWavePath.lineTo(cx - radius - waveLength, cy + radius);
        mWavePath.close();

        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        // The clip keeps the water inside the circle. save/restore lifts the clip again, so the
        // ring and the text are drawn unclipped.
        canvas.clipPath(mClipPath);
        canvas.drawPath(mWavePath, mWavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, mCirclePaint);

        mTextPaint.setTextSize(radius / 2.5f);
        String percent = Math.round(waveLevelRatio * 100) + "%";
        // Shifting the baseline by minus half of (ascent + descent) puts the text's vertical
        // middle at cy.
        canvas.drawText(percent, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
