/*
 * Robolectric tests that drive the app through AppRunner against a simulated DrMark device holding
 * seeded records. They cover the history list, date search, CSV export, the record and trend
 * graphs, and which command frames reach the device. Each test installs a fresh device, connects
 * through ConnectTest.connect and keeps the device in a field, so assertions can read lastCommand
 * and received afterwards. The helpers build on each other: connectedWith seeds records, history
 * also opens the history screen and waits for it to fill, and trend starts a measurement before
 * opening the trend graph.
 */
package com.example.drmarkapl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.example.drmarkapl.standin.DrMarkDevice;
import com.example.drmarkapl.standin.DrMarkDevices;
import com.github.mikephil.charting.charts.LineChart;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Set by connectedWith or trend and read afterwards, so a test can check the frames the app
     * sent and change what the device reports.
     */
    private DrMarkDevice device;

    /** Connected to a device holding n finished measurements, one a day from 2026-11-01. */
    private AppRunner connectedWith(int n, int minutes) {
        device = DrMarkDevices.install(ConnectTest.MAC)[0];
        // Record i starts i days after 11/01 at 09:30, lasts the given minutes and carries 100 + i
        // as its flow figure. With n = 3 the newest record (i = 2) is the one expected to show
        // 102ml/h.
        for (int i = 0; i < n; i++) device.addRecord(LocalDateTime.of(2026, 11, 1, 9, 30).plusDays(i), minutes, 100 + i, 0);
        return ConnectTest.connect(device);
    }

    /**
     * Opens 履歴表示 on a device with n one-hour records and returns once the screen has filled,
     * failing with a dump of the screen if another activity is on top.
     */
    private AppRunner history(int n) {
        AppRunner app = connectedWith(n, 60);
        app.menu("履歴表示");
        // Either the bracketed counter or the not-found message marks the end of loading; waiting
        // for the counter alone would time out on an empty device.
        app.waitFor(() -> app.text("att_text").startsWith("【") || app.screen().contains("該当する情報"), 15000);
        assertTrue(app.screen(), app.top() instanceof HistoryViewActivity);
        return app;
    }

    private static String rowText(AppRunner app, int row, String id) {
        return ((TextView) app.row(row, id)).getText().toString();
    }

    @Test
    public void historyListsNewestFirstAndBackStops() {
        AppRunner app = history(3);
        // The counter reads position over total and rows run newest first, so row 0 is the third
        // record, dated 11/03, and its finish time 10:30 is 09:30 plus the 60 minutes that history
        // passes.
        assertEquals("【3】／【3】", app.text("att_text"));
        assertEquals("2026年11月03日", rowText(app, 0, "YMD_starttext"));
        assertEquals("09時30分", rowText(app, 0, "firsttimetext"));
        assertEquals("10時30分", rowText(app, 0, "finishtimetext"));
        assertEquals("102ml/h", rowText(app, 0, "averagetext"));
        assertEquals("2026年11月01日", rowText(app, 2, "YMD_starttext"));
        // Selecting the middle row moves the counter to position 2 and leaves the total at 3.
        app.clickRow(1, "linear_layout");
        assertEquals("【2】／【3】", app.text("att_text"));

        app.press("戻る");
        app.waitReal(500);
        // Leaving the history screen must send command 0x02 and bring back the main screen.
        assertNotNull(device.lastCommand(0x02));
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void emptyHistorySaysNothingFound() {
        AppRunner app = history(0);
        assertTrue(app.screen(), app.screen().contains("該当する情報が見つかりません。"));
    }

    @Test
    public void scrollingLoadsOlderThenNewerRecords() {
        AppRunner app = history(25);
        assertEquals("【25】／【25】", app.text("att_text"));
        int last = app.top().<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.my_recycler_view).getAdapter().getItemCount() - 1;
        // Waits for the command channel to be idle, so the scroll below can start its own load
        // instead of meeting a command in flight.
        app.waitFor(() -> State.Cmd_State == 0, 5000);
        // Reaching the last row must make the app ask for older records down to record 1, which
        // puts the oldest date, 11/01, at the bottom of the list.
        app.row(last, "row");
        app.waitReal(500);
        app.waitFor(() -> app.dialog() == null, 15000);
        assertEquals(1, DrMarkDeviceFrames.lowestRecordAsked(device));
        int count = app.top().<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.my_recycler_view).getAdapter().getItemCount();
        assertEquals("2026年11月01日", rowText(app, count - 1, "YMD_starttext"));

        // Clearing the log means highestRecordAsked sees only the requests made after scrolling
        // back to the top, and those must reach record 25, the newest.
        device.received.clear();
        app.waitFor(() -> State.Cmd_State == 0, 5000);
        app.row(0, "row");
        app.waitReal(500);
        app.waitFor(() -> app.dialog() == null, 15000);
        assertEquals(25, DrMarkDeviceFrames.highestRecordAsked(device));
    }

    @Test
    public void dateSearchScrollsToThatDateAndNeedsADate() {
        AppRunner app = history(5);
        app.menu("日付検索");
        // OK with no date picked must be refused with the prompt to enter one; 確認 closes that
        // message.
        app.answer("OK");
        assertTrue(app.screen(), app.screen().contains("検索指定日を入力してください"));
        app.answer("確認");

        app.menu("日付検索");
        // Picking 11/05, the newest of the five records, must keep the counter on 【5】 and send
        // command 0x42.
        app.answer("検索指定日");
        app.date(LocalDate.of(2026, 11, 5));
        app.answer("OK");
        app.waitReal(3000);
        assertEquals("【5】／【5】", app.text("att_text"));
        assertNotNull(device.lastCommand(0x42));
    }

    @Test
    public void exportOneRecordAsCsv() throws Exception {
        AppRunner app = history(2);
        // Row 0 is the newer of two records (i = 1), so the single S_ CSV file in the external
        // files folder must report an average flow of 101ml/h.
        app.clickRow(0, "File_button");
        app.answer("確認");
        File[] files = app.top().getExternalFilesDir(null).listFiles((d, name) -> name.startsWith("S_") && name.endsWith(".csv"));
        assertEquals(1, files.length);
        String csv = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(csv, csv.startsWith("開始時間,"));
        assertTrue(csv, csv.contains("平均流量,101ml/h"));
    }

    @Test
    public void recordGraphShowsFlowLimitsAndExports() throws Exception {
        AppRunner app = history(2);
        // The detail button opens ChartActivity, which must ask the device for data with commands
        // 0x48 and 0x4A.
        app.clickRow(0, "Detail_button");
        app.waitReal(3000);
        assertTrue(app.screen(), app.top() instanceof ChartActivity);
        assertNotNull(device.lastCommand(0x48));
        assertNotNull(device.lastCommand(0x4A));
        LineChart chart = (LineChart) app.view("lineChart");
        // The 60-minute record yields 60 entries with values near 101, and 101ml/h over one hour
        // gives the total of 101ml.
        assertEquals(60, chart.getData().getDataSets().get(0).getEntries().size());
        assertEquals(101f, chart.getData().getDataSets().get(0).getEntries().get(5).getY(), 1f);
        assertEquals(2, chart.getAxisLeft().limitLines.size());
        assertEquals("101ml/h", app.text("average_text"));
        assertEquals("101ml", app.text("total_text"));

        // Reset must bring the chart's scaleX back to 1. The graph export then writes a D_ file
        // whose data count matches the 60 entries.
        app.click("Reset_button");
        assertEquals(1f, chart.getScaleX(), 0f);
        app.click("File_button");
        app.answer("確認");
        File[] files = app.top().getExternalFilesDir(null).listFiles((d, name) -> name.startsWith("D_"));
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("データ数,60"));
        app.press("戻る");
        assertTrue(app.top() instanceof HistoryViewActivity);
    }

    @Test
    public void cancellingALongGraphLoadStopsItAndChartsWhatCame() {
        // A 3000-minute record makes the graph load long enough for キャンセル to interrupt it.
        AppRunner app = connectedWith(1, 3000);
        app.menu("履歴表示");
        app.waitReal(1500);
        app.clickRow(0, "Detail_button");
        app.waitReal(1000);
        app.answer("キャンセル");
        app.waitReal(1500);
        // Cancelling must send 0x4C and keep the chart screen open, charting only what arrived:
        // more than nothing and fewer than all 3000 entries.
        assertNotNull(device.lastCommand(0x4C));
        assertTrue(app.screen(), app.top() instanceof ChartActivity);
        int got = ((LineChart) app.view("lineChart")).getData().getDataSets().get(0).getEntries().size();
        assertTrue("charted " + got, got > 0 && got < 3000);
    }

    /** Measuring, then the trend graph; 'busy' holds the command channel when はい is tapped. */
    private AppRunner trend(boolean busy) {
        device = DrMarkDevices.install(ConnectTest.MAC)[0];
        AppRunner app = ConnectTest.connect(device);
        app.click("suspend_resume_measure_button");
        app.waitReal(2500);
        app.click("back_button");
        app.waitReal(3000);
        app.menu("トレンドグラフ");
        // With busy set, the command's condition is SEND while はい is tapped and STOP right after.
        // The app therefore meets an occupied channel and must retry within the 3000 wait.
        if (busy) MainActivity.mBluetoothCommandManager.getCommand().setCondition(COMMAND_CONDITION.SEND);
        app.answer("はい");
        if (busy) MainActivity.mBluetoothCommandManager.getCommand().setCondition(COMMAND_CONDITION.STOP);
        app.waitReal(3000);
        return app;
    }

    @Test
    public void trendGraphDuringMeasurementShowsLiveStatusAndResumes() {
        AppRunner app = trend(false);
        assertTrue(app.screen(), app.top() instanceof ChartActivity);
        assertEquals("計測", app.text("dosa_text"));
        assertEquals(3, device.mode);
        // Opening the trend graph while measuring must send 0x04, and 0x21 with 1 as its first
        // payload byte.
        assertNotNull(device.lastCommand(0x04));
        assertEquals(1, device.lastCommand(0x21)[1]);
        // Status 0x08 set while the graph is open must reach the att_text banner within the 2500
        // wait.
        device.status = 0x08;
        app.waitReal(2500);
        assertEquals("流量が低過ぎます", app.text("att_text"));

        // Going back leaves the measurement running: the main screen still shows 計測 and the
        // current flow 250.
        app.press("戻る");
        app.waitReal(2500);
        assertTrue(app.top() instanceof MainActivity);
        assertEquals("計測", app.text("dosa_text"));
        assertEquals("250", app.text("now_text").trim());
    }

    @Test
    public void trendGraphRetryWhenCommandChannelIsBusy() {
        AppRunner app = trend(true);
        // Even with the channel busy at first, the retry must still send 0x48 and open the chart.
        assertNotNull(device.lastCommand(0x48));
        assertTrue(app.screen(), app.top() instanceof ChartActivity);
    }
}
