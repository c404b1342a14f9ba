// Stand-in for MPAndroidChart 2.x (that version is not served): one slice per entry, sized by its
// share of the total, with its x label and value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PieData data = getData();
        // With no data this stub draws nothing, whereas MPAndroidChart shows its "No chart data
        // available." text in the empty chart.
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float total = 0f;
        for (Entry e : set.getYVals()) {
            total += e.getVal();
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        textPaint.setTextSize(set.getValueTextSize() * getResources().getDisplayMetrics().density);
        float angle = -90f;
        int n = 0;
        for (Entry e : set.getYVals()) {
            float sweep = total > 0 ? e.getVal() / total * 360f : 0f;
            paint.setColor(set.getColor(n++));
            if (sweep > 0) {
                canvas.drawArc(oval, angle, Math.max(sweep - set.getSliceSpace(), 0.5f), true, paint);
                double middle = Math.toRadians(angle + sweep / 2);
                float x = cx + (float) Math.cos(middle) * radius * 0.6f;
                float y = cy + (float) Math.sin(middle) * radius * 0.6f;
                canvas.drawText(label(e.getXIndex()), x, y, textPaint);
                canvas.drawText(format(e.getVal()), x, y + textPaint.getTextSize(), textPaint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius / 2, paint);
        }
    }
}
