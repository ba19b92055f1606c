// Stand-in for the MPAndroidChart library (served by no registry here): only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> sets;
    private boolean drawValues = true;

    public LineData(LineDataSet... sets) { this.sets = Arrays.asList(sets); }

    public void setDrawValues(boolean draw) { drawValues = draw; }

    public boolean isDrawValues() { return drawValues; }

    public List<LineDataSet> getDataSets() { return sets; }
}
