/*
 * Robolectric tests for patrol monitoring on the device list. With patrol on, the app visits every
 * registered device marked for it, writes each one's state to the list and the Database,
 * disconnects, and starts a new round later. Devices are registered straight into the Database,
 * with column 11 set to "1" to mark them for patrol. The tests cover one full round over devices
 * in different states, the three ways patrol ends, and that nothing is contacted when no device is
 * marked.
 */
package com.example.drmarkapl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.example.drmarkapl.standin.DrMarkDevice;
import com.example.drmarkapl.standin.DrMarkDevices;
import java.time.LocalDateTime;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PatrolTest {
    /**
     * Four addresses, one per simulated device, registered in this order as ベッド1 to ベッド4.
     */
    static final String[] MACS = {"00:11:22:33:44:01", "00:11:22:33:44:02", "00:11:22:33:44:03", "00:11:22:33:44:04"};

    private static Database db() {
        return new Database(RuntimeEnvironment.getApplication());
    }

    private static void register(String mac, String name, boolean patrol) {
        db().set_DrMarkInfo(mac, name);
        if (!patrol) return;
        // Patrol is marked by reading the stored row back, setting column 11 to "1" and writing
        // the whole row.
        List<String> row = db().get_DrMarkInfo(mac);
        row.set(11, "1");
        db().update_DrMarkInfo(row);
    }

    private static String rowText(AppRunner app, int row, String id) {
        return ((TextView) app.row(row, id)).getText().toString();
    }

    @Test
    public void roundOverDevicesInDifferentStates() {
        DrMarkDevice[] d = DrMarkDevices.install(MACS);
        // Device 0 keeps its default state and 1 is measuring. Device 2 has one record and mode 5,
        // which must show as 終了, and 3 is out of range, so the round meets each case once.
        d[1].mode = 3;
        d[2].addRecord(LocalDateTime.of(2026, 12, 1, 9, 0), 120, 250, 0);
        d[2].mode = 5;
        d[3].inRange = false;
        for (int i = 0; i < 4; i++) register(MACS[i], "ベッド" + (i + 1), true);
        AppRunner app = AppRunner.launch();
        app.menu("巡回監視 ON");
        assertEquals("DR-MARK　機器一覧：巡回中", app.top().getTitle().toString());
        assertEquals("巡回監視 OFF", app.menuTitle(2));

        // The unreachable device is last, so its 接続不可 message marks the end of the round. The
        // other rows and Database column 12 must then hold each device's state text.
        assertTrue(app.screen(), app.waitFor(() -> rowText(app, 3, "messege_view").equals("接続不可"), 40000));
        assertEquals("停止", rowText(app, 0, "action_view"));
        assertEquals("計測", rowText(app, 1, "action_view"));
        assertEquals("終了", rowText(app, 2, "action_view"));
        assertEquals("停止", db().get_DrMarkInfo(MACS[0]).get(12));
        assertEquals("計測", db().get_DrMarkInfo(MACS[1]).get(12));
        assertEquals("終了", db().get_DrMarkInfo(MACS[2]).get(12));
        assertFalse(rowText(app, 0, "updateTime_view").isEmpty());
        for (DrMarkDevice device : d) assertFalse(device.isConnected());
        assertTrue(app.top() instanceof DeviceActivity);

        // a minute after the round, patrol starts again from the first device
        d[0].received.clear();
        // No frame may reach device 0 within 50000 after the round, but one must arrive within the
        // next 15000, which places the restart about a minute later.
        assertFalse(app.waitFor(() -> !d[0].received.isEmpty(), 50000));
        assertTrue(app.waitFor(() -> !d[0].received.isEmpty(), 15000));
    }

    @Test
    public void patrolOffClearDisplayOrAnEditTapStopsIt() {
        DrMarkDevices.install(MACS[0]);
        register(MACS[0], "ベッド1", true);
        AppRunner app = AppRunner.launch();
        // Both the OFF item and 表示クリア must end patrol: the title loses its suffix, the menu offers
        // ON again and State.DevicePatrol is false.
        for (String stop : new String[] {"巡回監視 OFF", "表示クリア"}) {
            app.menu("巡回監視 ON");
            app.waitReal(4000);
            app.menu(stop);
            assertEquals("DR-MARK　機器一覧", app.top().getTitle().toString());
            assertEquals("巡回監視 ON", app.menuTitle(2));
            assertFalse(State.DevicePatrol);
        }

        app.menu("巡回監視 ON");
        app.waitReal(4000);
        assertTrue(State.DevicePatrol);
        // Tapping Edit on a row while patrolling must also end patrol and open the edit screen.
        app.clickRow(0, "Edit_button");
        assertFalse(State.DevicePatrol);
        assertTrue(app.top() instanceof DeviceEditActivity);
    }

    @Test
    public void noneMarkedDoesNothing() {
        DrMarkDevice device = DrMarkDevices.install(MACS[0])[0];
        // Registered without the patrol mark, so turning patrol on must leave the title unchanged
        // and send nothing to the device.
        register(MACS[0], "ベッド1", false);
        AppRunner app = AppRunner.launch();
        app.menu("巡回監視 ON");
        app.waitReal(1000);
        assertEquals("DR-MARK　機器一覧", app.top().getTitle().toString());
        assertEquals("巡回監視 ON", app.menuTitle(2));
        assertTrue(device.received.isEmpty());
    }
}
