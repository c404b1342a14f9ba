// Stand-in for MPAndroidChart 2.x (that version is not served): the axis of the x labels.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
