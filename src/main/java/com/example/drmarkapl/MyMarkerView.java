/*
 * Chart marker that, for the touched point, shows its flow as the entry's y value cut to a whole
 * number plus "ml/h", then lets MarkerView place itself.
 */
package com.example.drmarkapl;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

/*!
 *	@class MyMarkerView
 *	@brief グラフでタッチした点の流量を表示するマーカー
 */
public class MyMarkerView extends MarkerView {
    private final TextView markerText;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerText = findViewById(R.id.marker_text);
    }

    @Override
    public void refreshContent(Entry e) {
        // The int cast drops the fraction toward zero, so y = 12.9 shows "12ml/h".
        markerText.setText(String.valueOf((int) e.getY()) + "ml/h");
        super.refreshContent(e);
    }
}
