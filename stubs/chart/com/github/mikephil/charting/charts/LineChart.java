// Stand-in for the MPAndroidChart library (served by no registry here): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import java.util.List;

/**
 * Draws the data sets as lines over the left axis' range, the limit lines with their labels and
 * the axis labels. With scaling on, a pinch zooms the x axis; a touch or drag highlights the
 * nearest entry in the marker.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float extraLeftOffset, extraBottomOffset;
    private boolean scaleEnabled = true, highlightPerDrag = true;
    private float scaleX = 1f;
    private MarkerView marker;
    private LineData data;
    private Entry highlighted;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                scaleX = Math.max(1f, scaleX * d.getScaleFactor());
                invalidate();
                return true;
            }
        });
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public float getExtraLeftOffset() { return extraLeftOffset; }

    public void setExtraLeftOffset(float offset) { extraLeftOffset = offset; }

    public float getExtraBottomOffset() { return extraBottomOffset; }

    public void setExtraBottomOffset(float offset) { extraBottomOffset = offset; }

    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDrag = enabled; }

    public void setMarker(MarkerView marker) { this.marker = marker; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() { return data; }

    /** Undoes any zoom. */
    public void fitScreen() {
        scaleX = 1f;
        invalidate();
    }

    public float getScaleX() { return scaleX; }

    private int count() {
        int n = 0;
        if (data != null) for (LineDataSet s : data.getDataSets()) n = Math.max(n, s.getEntries().size());
        return n;
    }

    /**
     * With no axis range set, this stub runs the y axis from 0 to the largest value (at least 1)
     * with no margin. The library instead derives both ends from the data and adds space above and
     * below.
     */
    private float yMax() {
        if (axisLeft.maximum != null) return axisLeft.maximum;
        float max = 1f;
        if (data != null) for (LineDataSet s : data.getDataSets()) for (Entry e : s.getEntries()) max = Math.max(max, e.getY());
        return max;
    }

    private float yMin() { return axisLeft.minimum != null ? axisLeft.minimum : 0f; }

    private float left() { return 40f + extraLeftOffset; }

    private float bottom() { return getHeight() - 30f - extraBottomOffset; }

    private float px(float x) {
        float span = Math.max(1, count() - 1);
        return left() + (x / span) * (getWidth() - left() - 10f) * scaleX;
    }

    private float py(float y) {
        return bottom() - (y - yMin()) / (yMax() - yMin()) * (bottom() - 10f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setTextSize(20f);
        paint.setColor(Color.DKGRAY);
        if (xAxis.drawAxisLine) canvas.drawLine(left(), bottom(), getWidth(), bottom(), paint);
        canvas.drawLine(left(), 10f, left(), bottom(), paint);
        paint.setStyle(Paint.Style.FILL);
        int steps = Math.max(1, axisLeft.labelCount - 1);
        for (int i = 0; i <= steps; i++) {
            float v = yMin() + (yMax() - yMin()) * i / steps;
            if (i == steps && !axisLeft.drawTopLabel) break;
            if (axisLeft.drawLabels) canvas.drawText(axisLeft.label(v), 2f, py(v), paint);
        }
        for (int i = 0; i < count(); i++) {
            if (xAxis.drawGridLines) canvas.drawLine(px(i), 10f, px(i), bottom(), paint);
            if (xAxis.drawLabels) canvas.drawText(xAxis.label(i), px(i), bottom() + 22f, paint);
        }
        for (LimitLine l : axisLeft.limitLines) {
            paint.setColor(l.lineColor);
            paint.setStrokeWidth(l.lineWidth);
            paint.setPathEffect(l.dash != null ? new DashPathEffect(l.dash, 0f) : null);
            canvas.drawLine(left(), py(l.limit), getWidth(), py(l.limit), paint);
            paint.setPathEffect(null);
            paint.setTextSize(l.textSize * 2);
            canvas.drawText(l.label, getWidth() - paint.measureText(l.label) - 4f, py(l.limit) - 4f, paint);
        }
        if (data == null) return;
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        paint.setStrokeWidth(3f);
        for (LineDataSet s : data.getDataSets()) {
            List<Entry> es = s.getEntries();
            for (int i = 1; i < es.size(); i++) {
                canvas.drawLine(px(es.get(i - 1).getX()), py(es.get(i - 1).getY()), px(es.get(i).getX()), py(es.get(i).getY()), paint);
            }
        }
        if (highlighted != null && marker != null) {
            canvas.save();
            canvas.translate(px(highlighted.getX()), py(highlighted.getY()) - marker.getHeight());
            marker.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Any single-pointer event, press and release included, highlights the entry nearest in x, and
     * this stub never pans or zooms on a double tap. The library highlights on tap or drag, pans
     * by dragging once zoomed, and zooms on a double tap by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scaleEnabled) scaleDetector.onTouchEvent(ev);
        boolean drag = ev.getActionMasked() == MotionEvent.ACTION_MOVE;
        if (data != null && ev.getPointerCount() == 1 && (!drag || highlightPerDrag)) {
            Entry best = null;
            for (LineDataSet s : data.getDataSets()) {
                for (Entry e : s.getEntries()) {
                    if (best == null || Math.abs(px(e.getX()) - ev.getX()) < Math.abs(px(best.getX()) - ev.getX())) best = e;
                }
            }
            highlighted = best;
            if (best != null && marker != null) marker.refreshContent(best);
            invalidate();
        }
        return true;
    }
}
