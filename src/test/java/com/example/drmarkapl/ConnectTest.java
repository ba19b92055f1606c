package com.example.drmarkapl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import com.example.drmarkapl.standin.DrMarkDevice;
import com.example.drmarkapl.standin.DrMarkDevices;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    static final String MAC = "00:11:22:33:44:01";

    /** A device registered under MAC, the app started and the device's row tapped. */
    static AppRunner connect(DrMarkDevice device) {
        // Written before launch so the list that the app builds on start already holds this row.
        new Database(RuntimeEnvironment.getApplication()).set_DrMarkInfo(device.address, "ベッド1");
        AppRunner app = AppRunner.launch();
        app.clickRow(0, "linear_layout");
        // The connection runs on the app's own threads and timers, which only real time moves, so
        // waitReal is used here, not advance.
        app.waitReal(4000);
        return app;
    }

    @Test
    public void tappingRegisteredDeviceConnectsAndShowsItsSettings() {
        DrMarkDevice device = DrMarkDevices.install(MAC)[0];
        AppRunner app = connect(device);

        assertTrue(app.screen(), app.top() instanceof MainActivity);
        assertEquals("ベッド1", app.text("hyoji_text"));
        assertEquals("停止", app.text("dosa_text"));
        assertTrue(app.screen(), app.screen().contains("DRマークと接続しました"));
        assertTrue(app.screen(), app.screen().contains("250"));
        // the settings from the database reached the device
        assertArrayEquals(new byte[] {20, 0, (byte) 0xF4, 1, (byte) 250, 0, 0, 0}, java.util.Arrays.copyOfRange(device.lastCommand(0x22), 1, 9));
        assertNotNull(device.lastCommand(0x10));
        assertNotNull(device.lastCommand(0x23));
        assertNotNull(device.lastCommand(0x24));
        assertNotNull(device.lastCommand(0x2C));
    }

    @Test
    public void deviceOutOfRangeShowsNotConnectable() {
        DrMarkDevice device = DrMarkDevices.install(MAC)[0];
        device.inRange = false;
        new Database(RuntimeEnvironment.getApplication()).set_DrMarkInfo(MAC, "ベッド1");
        AppRunner app = AppRunner.launch();
        app.clickRow(0, "linear_layout");
        // Both clocks are passed, the real wait for the app's own threads and timers, then advance
        // for main looper time (30 s of looper time in 300 steps, 3 s real).
        app.waitReal(10500);
        app.advance(30000);

        assertTrue(app.top() instanceof DeviceActivity);
        assertEquals("接続不可", ((android.widget.TextView) app.row(0, "messege_view")).getText().toString());
    }
}
