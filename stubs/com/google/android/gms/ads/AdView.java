/*
 * Plain stand-in for the unavailable Google Mobile Ads library (play-services-ads): a banner view
 * that fetches nothing and draws a grey box with the text "Ad", 50dp high unless the layout fixes
 * the height. loadAd keeps the request; pause, resume and destroy only track the state.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the real AdView, a ViewGroup whose loadAd throws when ad size or ad unit id is unset,
 * this never checks them.
 */
public class AdView extends View {

    static final int HEIGHT_DP = 50;

    final Paint boxPaint = new Paint();
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    AdRequest request;
    boolean paused;
    boolean destroyed;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxPaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(16));
    }

    public void loadAd(AdRequest request) {
        if (!destroyed) {
            this.request = request;
            invalidate();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        request = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(dp(320), widthMeasureSpec);
        int height = resolveSize(dp(HEIGHT_DP), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), boxPaint);
        float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText("Ad", getWidth() / 2f, textY, textPaint);
    }

    int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
