// Stand-in for MPAndroidChart 2.x (that version is not served): a value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float axisMinValue = 0f;

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setDrawZeroLine(boolean enabled) {
    }
}
