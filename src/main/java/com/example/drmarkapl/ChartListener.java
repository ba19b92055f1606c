/*
 * Callback that delivers an attention code and message to the chart screen.
 */
package com.example.drmarkapl;

import java.util.EventListener;

//チャート表示通知
public interface ChartListener extends EventListener {

    void onChartStatus(int AttFlag,String AttMsg);
}
