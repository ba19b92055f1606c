// Stand-in for the MPAndroidChart library (served by no registry here): only the members the app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public boolean drawTopLabel = true, drawZeroLine;

    public void setDrawTopYLabelEntry(boolean draw) { drawTopLabel = draw; }

    public void setDrawZeroLine(boolean draw) { drawZeroLine = draw; }
}
