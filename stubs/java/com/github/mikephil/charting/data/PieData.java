// Stand-in for MPAndroidChart 2.x (that version is not served): slices with their labels.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class PieData extends ChartData<PieDataSet> {
    public PieData(String[] xVals, PieDataSet dataSet) {
        super(Arrays.asList(xVals), dataSet);
    }
}
