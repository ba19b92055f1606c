// Stand-in for the MPAndroidChart library (served by no registry here): only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A horizontal line at one value of the y axis, with its label. */
public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

    public final float limit;
    public final String label;
    public float lineWidth = 1f, textSize = 10f;
    public int lineColor = Color.RED;
    public float[] dash;
    public LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void setLineWidth(float width) { lineWidth = width; }

    public void setLineColor(int color) { lineColor = color; }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) { dash = new float[] {lineLength, spaceLength}; }

    public void setLabelPosition(LimitLabelPosition pos) { labelPosition = pos; }

    public void setTextSize(float size) { textSize = size; }
}
