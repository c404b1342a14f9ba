// Stand-in for MPAndroidChart 2.x (that version is not served): a view that draws the data it
// is given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private T data;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(24f);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    /** The label under x index i, or "" where the data has none. */
    protected String label(int i) {
        return i >= 0 && i < data.getXVals().size() ? data.getXVals().get(i) : "";
    }

    protected static String format(float value) {
        return value == (int) value ? Integer.toString((int) value) : Float.toString(value);
    }
}
