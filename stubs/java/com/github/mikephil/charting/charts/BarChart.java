// Stand-in for MPAndroidChart 2.x (that version is not served): one bar per entry, standing over
// the x label of its index, grown upwards by animateY.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground = false;
    private float phaseY = 1f;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /**
     * This stub ignores its argument and handles no touches at all, unlike MPAndroidChart, where
     * this switches whether a two-finger pinch scales both axes together.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BarData data = getData();
        if (data == null) {
            return;
        }
        float text = textPaint.getTextSize();
        float left = text * 2, right = getWidth() - text, top = text * 2, bottom = getHeight() - text * 2;
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        float max = axisLeft.getAxisMinValue();
        for (BarEntry e : data.getDataSet().getYVals()) {
            max = Math.max(max, e.getVal());
        }
        float range = Math.max(max - axisLeft.getAxisMinValue(), 1f);
        int slots = Math.max(data.getXVals().size(), 1);
        float slot = (right - left) / slots;
        paint.setColor(Color.GRAY);
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(right, top, right, bottom, paint);
        }
        if (axisLeft.isDrawLabelsEnabled()) {
            canvas.drawText(format(max), left / 2, top, textPaint);
            canvas.drawText(format(axisLeft.getAxisMinValue()), left / 2, bottom, textPaint);
        }
        for (int i = 0; i < slots; i++) {
            float x = left + slot * i;
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, top, x, bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                canvas.drawText(label(i), x + slot / 2, bottom + text, textPaint);
            }
        }
        int n = 0;
        for (BarEntry e : data.getDataSet().getYVals()) {
            float x = left + slot * e.getXIndex();
            float barTop = bottom - (e.getVal() - axisLeft.getAxisMinValue()) / range * (bottom - top) * phaseY;
            paint.setColor(data.getDataSet().getColor(n++));
            canvas.drawRect(x + slot * 0.15f, barTop, x + slot * 0.85f, bottom, paint);
            float valueY = drawValueAboveBar ? barTop - text / 3 : barTop + text;
            canvas.drawText(format(e.getVal()), x + slot / 2, valueY, textPaint);
        }
    }
}
