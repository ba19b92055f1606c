/*
 * Robolectric tests for the main screen once a device is connected. They cover the three settings
 * screens and their input checks, the hidden engineer menu, LED dimming, the connection and
 * battery checks, closing, and a lost link. Each test starts from connected() and then drives
 * menus and dialogs through AppRunner. Settings tests check three places a value lands: the
 * Database row, the payload bytes of the frame sent, and the texts on the main screen.
 */
package com.example.drmarkapl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import com.example.drmarkapl.standin.DrMarkDevice;
import com.example.drmarkapl.standin.DrMarkDevices;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private DrMarkDevice device;

    private AppRunner connected() {
        device = DrMarkDevices.install(ConnectTest.MAC)[0];
        AppRunner app = ConnectTest.connect(device);
        assertTrue(app.screen(), app.top() instanceof MainActivity);
        // Clearing the frames sent while connecting means lastCommand matches only frames the test
        // itself caused.
        device.received.clear();
        return app;
    }

    /** Input pressed with this entry in the field: the message is shown, and 確認 closes it. */
    private static void refused(AppRunner app, String field, String entry, String message) {
        app.type(field, entry);
        app.click("Input_button");
        assertTrue(app.screen(), app.screen().contains(message));
        app.answer("確認");
    }

    private static byte[] payload(byte[] frame, int n) {
        // Skips the frame's first byte and returns the next n, so payload(frame, 4) is bytes 1 to
        // 4.
        return Arrays.copyOfRange(frame, 1, 1 + n);
    }

    @Test
    public void measurementSettingsAreStoredSentAndShown() {
        AppRunner app = connected();
        app.menu("計測設定");
        // Spinner positions 1 and 5 become the stored values 60 and 1000 checked below; the first
        // is shown as 60滴タイプ.
        app.select("type_spinner", 1);
        app.select("set_spinner", 5);
        refused(app, "targetflow_editText", "", "目標流量値が未入力です。");
        refused(app, "targetflow_editText", "600", "入力は20～500の範囲で入力してください");
        // An eleven-digit entry, too large for an int, must get the same range message rather than
        // fail.
        refused(app, "targetflow_editText", "99999999999", "入力は20～500の範囲で入力してください");
        app.type("targetflow_editText", "120");
        // A lone minus sign is refused with the correction field's range message.
        refused(app, "Correction_Text", "-", "入力は-20～20の範囲で入力してください");

        app.type("targetflow_editText", "120");
        app.type("Correction_Text", "-5");
        app.click("Input_button");
        app.answer("確認");
        app.waitReal(500);

        assertTrue(app.top() instanceof MainActivity);
        // Columns 2 to 5 of the stored row must hold the two spinner values, the target 120 and
        // the correction -5, as strings.
        assertEquals(Arrays.asList("60", "1000", "120", "-5"), new Database(RuntimeEnvironment.getApplication()).get_DrMarkInfo(ConnectTest.MAC).subList(2, 6));
        byte[] cond = device.lastCommand(0x22);
        // The payload is four 16-bit little-endian values: 60 is 60,0; 1000 is 0xE8,0x03; 120 is
        // 120,0; and -5 in two's complement is 0xFFFB, sent as 0xFB,0xFF.
        assertTrue(Arrays.equals(new byte[] {60, 0, (byte) 0xE8, 3, 120, 0, (byte) 0xFB, (byte) 0xFF}, payload(cond, 8)));
        assertEquals("120 ml/h", app.text("target_text"));
        assertEquals("60滴タイプ", app.text("setType_text"));
    }

    @Test
    public void basicSettingsAreSentAndOutOfRangeRefused() {
        AppRunner app = connected();
        app.menu("基本設定");
        // This screen's first field takes 20 to 50, so both 60 and an eleven-digit number get the
        // range message.
        refused(app, "ValidityInstant_Text", "60", "入力は20～50の範囲で入力してください");
        refused(app, "ValidityInstant_Text", "99999999999", "入力は20～50の範囲で入力してください");

        app.type("ValidityInstant_Text", "25");
        app.type("InfusionEnd_Text", "30");
        app.type("ValidityAddition_Text", "5");
        app.type("AutoPower_Text", "120");
        app.click("Input_button");
        app.answer("確認");
        app.waitReal(500);

        assertTrue(app.top() instanceof MainActivity);
        // Each of the four values goes out as a single byte, in field order.
        assertTrue(Arrays.equals(new byte[] {25, 30, 5, 120}, payload(device.lastCommand(0x23), 4)));
    }

    @Test
    public void engineerMenuAppearsAfterElevenTapsAndSendsItsSettings() {
        AppRunner app = connected();
        // Ten taps on hyoji_text leave the fifth menu item hidden, and the eleventh tap reveals
        // it.
        for (int i = 0; i < 10; i++) app.click("hyoji_text");
        assertFalse(app.optionsMenu().getItem(4).isVisible());
        app.click("hyoji_text");
        assertTrue(app.optionsMenu().getItem(4).isVisible());

        app.menu("メーカ専用");
        assertTrue(app.screen(), app.top() instanceof EngineerActivity);
        refused(app, "MoveAverage_Text", "", "移動平均回数値が未入力です。");
        refused(app, "MoveAverage_Text", "99999999999", "入力は20～50の範囲で入力してください");
        app.type("MoveAverage_Text", "20");
        app.click("Input_button");
        app.answer("確認");
        app.waitReal(800);

        assertTrue(app.top() instanceof MainActivity);
        // Saving sends 0x24 with the count 20 as its first payload byte, then 0x2C, and hides the
        // engineer item again.
        assertEquals(20, payload(device.lastCommand(0x24), 8)[0]);
        assertNotNull(device.lastCommand(0x2C));
        assertFalse(app.optionsMenu().getItem(4).isVisible());
    }

    @Test
    public void settingsScreensStayOpenWhenSavingFails() {
        AppRunner app = connected();
        // Makes Database updates to these two tables fail, and each settings screen must then stay
        // open after Input.
        DeviceListTest.failUpdates("DRMARK_INFO");
        DeviceListTest.failUpdates("APL_INFO");
        app.menu("計測設定");
        DeviceListTest.inputFails(app, "設定しました");
        assertTrue(app.screen(), app.top() instanceof ConfigActivity);
        app.click("Cancel_button");

        app.menu("基本設定");
        DeviceListTest.inputFails(app, "設定しました");
        assertTrue(app.screen(), app.top() instanceof ConfigActivity2);
        app.click("Cancel_button");

        for (int i = 0; i < 11; i++) app.click("hyoji_text");
        app.menu("メーカ専用");
        DeviceListTest.inputFails(app, "登録しました");
        assertTrue(app.screen(), app.top() instanceof EngineerActivity);
    }

    @Test
    public void ledDimmingSendsOppositeLevelAndFlipsTitle() {
        AppRunner app = connected();
        // The fifth menu title names the level that choosing it sets: low sends 0 and flips the
        // title to high, and high sends 1.
        assertEquals("LED調光(low設定)", app.menuTitle(5));
        app.menu("LED調光");
        app.waitReal(300);
        assertEquals(0, device.lastCommand(0x25)[1]);
        assertEquals("LED調光(high設定)", app.menuTitle(5));

        app.menu("LED調光");
        app.waitReal(300);
        assertEquals(1, device.lastCommand(0x25)[1]);
        assertEquals("LED調光(low設定)", app.menuTitle(5));
    }

    @Test
    public void connectionCheckKeepsTheLink() {
        AppRunner app = connected();
        app.menu("接続確認");
        app.waitReal(300);
        // 0x12 must go out while the link stays up, the main screen stays on top and no dialog
        // appears.
        assertNotNull(device.lastCommand(0x12));
        assertTrue(device.isConnected());
        assertTrue(app.top() instanceof MainActivity);
        assertNull(app.dialog());
    }

    @Test
    public void batteryCheckEveryTenSecondsWarnsLowAndPowerOff() {
        AppRunner app = connected();
        // Waiting just over ten seconds after lowering the battery value lets one periodic check
        // send 0x2C and show the charge warning.
        device.battery = 3350;
        app.waitReal(10500);
        assertNotNull(device.lastCommand(0x2C));
        assertEquals("充電してください", app.text("att_text"));

        // At 3300 the next check adds the power-off notice and posts a system notification.
        device.battery = 3300;
        app.waitReal(10200);
        assertEquals("充電してください 電源をOFFにします", app.text("att_text"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void closeDisconnectsAndReturnsToDeviceList() {
        AppRunner app = connected();
        app.click("close_button");
        app.waitReal(300);
        assertFalse(device.isConnected());
        assertTrue(app.screen(), app.top() instanceof DeviceActivity);
    }

    @Test
    public void lostLinkShowsDialogAndLeadsBackToDeviceList() {
        AppRunner app = connected();
        // Cutting the link from the device side must bring up the can't-connect dialog, whose 確認
        // leads back to DeviceActivity.
        device.dropLink();
        app.waitReal(300);
        assertTrue(app.screen(), app.screen().contains("接続できません。機器一覧画面に戻ります。"));
        app.answer("確認");
        assertTrue(app.screen(), app.top() instanceof DeviceActivity);
    }
}
