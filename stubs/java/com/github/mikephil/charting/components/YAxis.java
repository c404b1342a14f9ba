// Stand-in for MPAndroidChart 2.x (that version is not served): a value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float axisMinValue = 0f;
    private boolean drawZeroLine = false;

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }
}
