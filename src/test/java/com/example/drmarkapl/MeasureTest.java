/*
 * Robolectric tests for the life of a measurement on a simulated device: starting through the
 * adjustment screen, live status alarms, readjusting, suspending, resuming, stopping and
 * finishing. The helpers stack: adjusting connects and taps the measure button, and measuring then
 * leaves adjustment for the main screen, so each test starts in a known device mode. Tests change
 * the device object (status, total) and then wait for the app's periodic reads to show the change
 * on screen, in device.mode and in posted notifications.
 */
package com.example.drmarkapl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import com.example.drmarkapl.standin.DrMarkDevice;
import com.example.drmarkapl.standin.DrMarkDevices;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasureTest {
    private DrMarkDevice device;

    /**
     * Counts every notification posted so far through Robolectric's shadow manager; tests compare
     * the count before and after, so notices from setup don't matter.
     */
    private static int notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications().size();
    }

    /** Connected, 計測 tapped: the adjustment screen is open and the device adjusting. */
    private AppRunner adjusting() {
        device = DrMarkDevices.install(ConnectTest.MAC)[0];
        AppRunner app = ConnectTest.connect(device);
        app.click("suspend_resume_measure_button");
        app.waitReal(2500);
        assertTrue(app.screen(), app.top() instanceof AdjustmentActivity);
        return app;
    }

    /** Measuring, back on the main screen. */
    private AppRunner measuring() {
        AppRunner app = adjusting();
        app.click("back_button");
        app.waitReal(2500);
        assertTrue(app.screen(), app.top() instanceof MainActivity);
        return app;
    }

    @Test
    public void startViaAdjustmentThenMonitor() {
        AppRunner app = adjusting();
        // Starting sends 0x01 and leaves the device in mode 2 while the adjustment screen shows
        // the flow 250.
        assertNotNull(device.lastCommand(0x01));
        assertEquals(2, device.mode);
        assertEquals("250", app.text("if_text"));

        app.click("back_button");
        app.waitReal(2500);
        // Leaving adjustment sends 0x04, and mode 3 goes with 計測 on the main screen.
        assertNotNull(device.lastCommand(0x04));
        assertEquals(3, device.mode);
        assertEquals("計測", app.text("dosa_text"));
        assertEquals("250", app.text("now_text").trim());
        // The end time must be two digits, a colon and two digits.
        assertTrue(app.screen(), app.text("end_text").matches("\\d\\d:\\d\\d"));
        assertTrue(app.screen(), app.screen().contains("flowBar: 250/"));
        for (String b : new String[] {"<中断>", "<停止>", "<調整>", "<閉じる>"}) assertTrue(app.screen(), app.screen().contains(b));
    }

    @Test
    public void liveStatusBitsShowOnBannerWithNoticeAndClear() {
        AppRunner app = measuring();
        int before = notifications();
        // Status 0x08 must show the low-flow text and post a notice; setting the status back to 0
        // must remove the text.
        device.status = 0x08;
        app.waitReal(2500);
        assertEquals("流量が低過ぎます", app.text("att_text"));
        assertTrue(notifications() > before);

        device.status = 0;
        app.waitReal(2500);
        assertFalse(app.text("att_text").contains("流量が低過ぎます"));
    }

    @Test
    public void readjustDuringMeasurement() {
        AppRunner app = measuring();
        app.click("adjust_button");
        app.waitReal(2500);
        assertTrue(app.screen(), app.top() instanceof AdjustmentActivity);
        // Readjusting sends 0x03 and puts the device back in mode 2 until back_button returns it
        // to 3.
        assertNotNull(device.lastCommand(0x03));
        assertEquals(2, device.mode);

        app.click("back_button");
        app.waitReal(2500);
        assertEquals(3, device.mode);
        assertEquals("計測", app.text("dosa_text"));
    }

    @Test
    public void readjustRetryWhenCommandChannelIsBusy() {
        AppRunner app = measuring();
        // Holding the command condition at SEND during the tap makes the app find the channel
        // busy; releasing it to STOP lets the retry send 0x03 within the 3000 wait.
        MainActivity.mBluetoothCommandManager.getCommand().setCondition(COMMAND_CONDITION.SEND);
        app.click("adjust_button");
        MainActivity.mBluetoothCommandManager.getCommand().setCondition(COMMAND_CONDITION.STOP);
        app.waitReal(3000);
        assertTrue(app.screen(), app.top() instanceof AdjustmentActivity);
        assertNotNull(device.lastCommand(0x03));
    }

    @Test
    public void recreatedAdjustmentScreenLeavesTheOldOneAlone() {
        AppRunner app = adjusting();
        android.app.Activity old = app.top();
        // After recreate, the old instance's flow text is cleared; it must still be empty after a
        // wait, so periodic updates no longer write into the old views.
        old.recreate();
        app.settle();
        android.widget.TextView oldFlow = old.findViewById(R.id.if_text);
        oldFlow.setText("");
        app.waitReal(500);
        assertEquals("", oldFlow.getText().toString());
    }

    @Test
    public void adjustmentScreenRaisesItsOwnAlarmNotice() {
        AppRunner app = adjusting();
        int before = notifications();
        // Status 0x10 gives the total-over-setting alarm, and the adjustment screen must post its
        // own notice for it.
        device.status = 0x10;
        app.waitReal(2500);
        assertEquals("総量が設定量を超えました", app.text("att_text"));
        assertTrue(notifications() > before);
    }

    @Test
    public void suspendResumeAndStop() {
        AppRunner app = measuring();
        app.click("suspend_resume_measure_button");
        // Suspending asks for はい and gives mode 4 with 中断 and a <再開> label. Resuming needs no
        // confirmation and returns to mode 3.
        app.answer("はい");
        app.waitReal(1000);
        assertEquals(4, device.mode);
        assertEquals("中断", app.text("dosa_text"));
        assertTrue(app.screen(), app.screen().contains("<再開>"));

        app.click("suspend_resume_measure_button");
        app.waitReal(1500);
        assertEquals(3, device.mode);
        assertEquals("計測", app.text("dosa_text"));

        app.click("stop_close_button");
        // Stopping also asks for はい and leaves mode 1 with 停止.
        app.answer("はい");
        app.waitReal(1000);
        assertEquals(1, device.mode);
        assertEquals("停止", app.text("dosa_text"));
    }

    @Test
    public void finishShowsResultThenStops() {
        AppRunner app = measuring();
        int before = notifications();
        // A total of 499.99 against the 500ml setting ends the measurement: 0x43 is sent and the
        // result dialog shows the total as 500ml.
        device.total = 499.99;
        app.waitReal(3000);
        assertNotNull(device.lastCommand(0x43));
        String screen = app.screen();
        assertTrue(screen, screen.contains("輸液セット  ：20滴タイプ"));
        assertTrue(screen, screen.contains("設定量  ：500ml"));
        assertTrue(screen, screen.contains("目標流量  ：250ml/h"));
        assertTrue(screen, screen.contains("積算流量  ：500ml"));
        assertTrue(notifications() > before);

        // Confirming the result stops the device, giving mode 1 with 停止.
        app.answer("確認");
        app.waitReal(1000);
        assertEquals(1, device.mode);
        assertEquals("停止", app.text("dosa_text"));
    }

    @Test
    public void finishWhileAdjusting() {
        AppRunner app = adjusting();
        // The same total reached during adjustment shows 終了しました。 on that screen's banner.
        device.total = 499.99;
        app.waitReal(2500);
        assertEquals("終了しました。", app.text("att_text"));
    }
}
