// Stand-in for the MPAndroidChart library (served by no registry here): only the members the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import java.util.ArrayList;
import java.util.List;

/** Range, labels and limit lines of one axis, read by LineChart when it draws. */
public class AxisBase extends ComponentBase {
    public Float minimum, maximum;
    public int labelCount = 6;
    public boolean drawLabels = true, drawGridLines = true, drawAxisLine = true;
    public IndexAxisValueFormatter formatter;
    public final List<LimitLine> limitLines = new ArrayList<>();

    public void setAxisMinimum(float min) { minimum = min; }

    public void setAxisMaximum(float max) { maximum = max; }

    public void setLabelCount(int count) { labelCount = count; }

    public void setDrawLabels(boolean draw) { drawLabels = draw; }

    public void setDrawGridLines(boolean draw) { drawGridLines = draw; }

    public void setDrawAxisLine(boolean draw) { drawAxisLine = draw; }

    public void addLimitLine(LimitLine line) { limitLines.add(line); }

    public void setValueFormatter(IndexAxisValueFormatter f) { formatter = f; }

    /** The label drawn at value v: the formatter's, else the number itself. */
    public String label(float v) {
        return formatter != null ? formatter.getFormattedValue(v) : String.valueOf(Math.round(v));
    }
}
