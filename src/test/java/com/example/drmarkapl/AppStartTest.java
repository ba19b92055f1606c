/*
 * Checks a first launch on an empty database: the device list comes up with the register prompt,
 * the database file exists, and the app settings hold their start values in stored order.
 */
package com.example.drmarkapl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void freshInstallOpensDeviceListWithRegisterPrompt() {
        AppRunner app = AppRunner.launch();

        // AppRunner starts MainActivity, so DeviceActivity on top means MainActivity started it
        // and settle put it on the stack.
        assertTrue(app.top() instanceof DeviceActivity);
        assertTrue(app.screen(), app.screen().contains("DR-MARKのデバイスを登録してください"));
        assertTrue(app.top().getDatabasePath("dr_mark").exists());
        assertEquals(Arrays.asList("30", "3400", "3300", "0", "1", "1", "1", "5"), new Database(app.top()).get_AplInfo());
    }
}
