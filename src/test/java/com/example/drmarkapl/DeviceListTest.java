package com.example.drmarkapl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;
import com.example.drmarkapl.standin.DrMarkDevice;
import com.example.drmarkapl.standin.DrMarkDevices;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    static final String A = "00:11:22:33:44:01", B = "00:11:22:33:44:02";

    /**
     * A new helper each call over the app's database file, so every read sees what the app last
     * wrote.
     */
    private static Database db() {
        return new Database(RuntimeEnvironment.getApplication());
    }

    /** From now on every UPDATE of the table fails, as on a full disk. */
    static void failUpdates(String table) {
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("dr_mark").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The trigger lives in the database file itself, so it also hits the app's own connections
        // until that file is reset.
        sql.execSQL("CREATE TRIGGER fail_" + table + " BEFORE UPDATE ON " + table + " BEGIN SELECT RAISE(ABORT, 'disk full'); END");
        sql.close();
    }

    /** Input pressed: both failure messages are shown and answered, and no success follows. */
    static void inputFails(AppRunner app, String success) {
        app.click("Input_button");
        assertFalse(app.screen(), app.screen().contains(success));
        // The write error dialog must be answered before the save error dialog appears; the order
        // of these checks follows that.
        assertTrue(app.screen(), app.screen().contains("設定項目の書込に失敗しました"));
        app.answer("確認");
        assertTrue(app.screen(), app.screen().contains("保存に失敗しました"));
        app.answer("確認");
    }

    private static String rowText(AppRunner app, int row, String id) {
        return ((TextView) app.row(row, id)).getText().toString();
    }

    @Test
    public void registerFindsFirstUnregisteredDeviceAndStoresItsName() {
        DrMarkDevice[] devices = DrMarkDevices.install(A, B);
        db().set_DrMarkInfo(A, "ベッド1");
        AppRunner app = AppRunner.launch();
        app.menu("デバイス登録");
        // The search runs on the app's threads, so real time must pass before the register screen
        // is on top.
        app.waitReal(1000);

        assertTrue(app.screen(), app.top() instanceof InputEntryActivity);
        app.click("verification_button");
        app.waitReal(500);
        // Only B is unregistered, so the verification command must have reached devices[1], not A.
        assertNotNull(devices[1].lastCommand(0x12));
        app.type("name_editText", "ベッド2");
        app.press("登録");
        assertTrue(app.screen(), app.screen().contains("登録しました"));
        app.answer("確認");

        assertTrue(app.screen(), app.top() instanceof DeviceActivity);
        // Index 1 of the stored row holds the name the user typed.
        assertEquals("ベッド2", db().get_DrMarkInfo(B).get(1));
        assertEquals("ベッド2", rowText(app, 1, "text_view"));
    }

    @Test
    public void registerRefusesWhenNothingNewIsFoundOrTheListIsFull() {
        DrMarkDevices.install(A);
        db().set_DrMarkInfo(A, "ベッド1");
        AppRunner app = AppRunner.launch();
        app.menu("デバイス登録");
        assertTrue(app.screen(), app.screen().contains("検索中"));
        // advance(13000) sleeps 10 ms per 100 ms step, so 130 steps give 13 s of looper time in
        // about 1.3 s of real time, enough for the search to end with nothing new.
        app.advance(13000);
        assertTrue(app.screen(), app.screen().contains("新しいデバイスが見つかりませんでした。"));
        app.answer("確認");
        assertTrue(app.top() instanceof DeviceActivity);

        // Fifteen more rows (:02 through :16) plus A make 16, which the app must treat as a full
        // list.
        for (int i = 2; i <= 16; i++) db().set_DrMarkInfo(String.format("00:11:22:33:55:%02d", i), "ベッド" + i);
        app.menu("デバイス登録");
        assertTrue(app.screen(), app.screen().contains("登録数がいっぱいです。"));
    }

    @Test
    public void editRenamesAndSetsPatrolUpToFourDevices() {
        DrMarkDevices.install(A);
        db().set_DrMarkInfo(A, "ベッド1");
        AppRunner app = AppRunner.launch();
        app.clickRow(0, "Edit_button");
        app.type("title_editText", "個室");
        app.click("Patrol_checkbox");
        app.click("Input_button");
        app.answer("確認");

        assertEquals("個室", rowText(app, 0, "text_view"));
        // Index 11 holds the patrol flag as "1" or "0".
        assertEquals("1", db().get_DrMarkInfo(A).get(11));

        // Rows :02 to :05 are added; :02 to :04 get patrol, which with A makes four patrolled, so
        // the fifth, :05 at row 4, must be refused.
        for (int i = 2; i <= 5; i++) db().set_DrMarkInfo("00:11:22:33:55:0" + i, "ベッド" + i);
        for (int i = 2; i <= 4; i++) {
            java.util.List<String> row = db().get_DrMarkInfo("00:11:22:33:55:0" + i);
            row.set(11, "1");
            db().update_DrMarkInfo(row);
        }
        // Rows 2 to 5 were written behind the app's back; the test relies on this menu action so
        // that row 4 is there to tap.
        app.menu("表示クリア");
        app.clickRow(4, "Edit_button");
        app.click("Patrol_checkbox");
        app.click("Input_button");
        assertTrue(app.screen(), app.screen().contains("巡回を設定出来る台数は4台までです。"));
        assertEquals("0", db().get_DrMarkInfo("00:11:22:33:55:05").get(11));
    }

    @Test
    public void clearDisplayAndDeleteAfterConfirmation() {
        DrMarkDevices.install(A, B);
        db().set_DrMarkInfo(A, "ベッド1");
        db().set_DrMarkInfo(B, "ベッド2");
        db().update_DrMarkInfo_ALL(A, "2026/12/01 10:00:00", "計測", "正常", "流量が低過ぎます");
        AppRunner app = AppRunner.launch();
        assertEquals("流量が低過ぎます", rowText(app, 0, "messege_view"));

        app.clickRow(0, "Edit_button");
        app.click("Hyoji_Clear_button");
        app.answer("はい");
        assertTrue(app.top() instanceof DeviceActivity);
        assertEquals("", rowText(app, 0, "messege_view"));
        // Index 14 of the row must be emptied along with the shown message.
        assertEquals("", db().get_DrMarkInfo(A).get(14));

        app.clickRow(1, "Edit_button");
        app.click("DeviceDelete_button");
        app.answer("はい");
        assertEquals(0, db().count_DrMarkInfo(B));
        // A null address counts every row; one left means only B was deleted.
        assertEquals(1, db().count_DrMarkInfo(null));
    }

    @Test
    public void clearAllDisplaysFromMenu() {
        DrMarkDevices.install(A, B);
        db().set_DrMarkInfo(A, "ベッド1");
        db().set_DrMarkInfo(B, "ベッド2");
        db().update_DrMarkInfo_ALL(A, "2026/12/01 10:00:00", "計測", "正常", "流量が低過ぎます");
        db().update_DrMarkInfo_ALL(B, "2026/12/01 10:00:00", "終了", "正常", "充電してください");
        AppRunner app = AppRunner.launch();
        app.menu("表示クリア");

        assertEquals("", rowText(app, 0, "messege_view"));
        assertEquals("", rowText(app, 1, "messege_view"));
        assertEquals("", db().get_DrMarkInfo(B).get(12));
    }

    @Test
    public void appSettingsSwitchesAreStoredAndReadBack() {
        DrMarkDevices.install(A);
        AppRunner app = AppRunner.launch();
        // With no device registered, a dialog opens on launch and must be answered before the menu
        // can be used.
        app.answer("確認");
        app.menu("アプリケーション設定");
        app.click("AttentionSwitch");
        app.click("Input_button");
        app.answer("確認");

        // Against the start values, only the sixth entry changes from "1" to "0", the one the
        // switch toggled.
        assertEquals(Arrays.asList("30", "3400", "3300", "0", "1", "0", "1", "5"), db().get_AplInfo());
        app.menu("アプリケーション設定");
        assertEquals("OFF", app.text("AttentionView"));
        assertEquals("ON", app.text("FinishView"));
    }

    @Test
    public void editAndAppSettingsStayOpenWhenSavingFails() {
        DrMarkDevices.install(A);
        db().set_DrMarkInfo(A, "ベッド1");
        AppRunner app = AppRunner.launch();
        // The triggers go in after launch, so the writes the app makes while starting still
        // succeed.
        failUpdates("DRMARK_INFO");
        failUpdates("APL_INFO");
        app.clickRow(0, "Edit_button");
        app.type("title_editText", "個室");
        inputFails(app, "登録しました");
        // On a failed save, the edit screen must stay on top rather than finish back to the list.
        assertTrue(app.screen(), app.top() instanceof DeviceEditActivity);

        app.click("Cancel_button");
        app.menu("アプリケーション設定");
        app.click("AttentionSwitch");
        inputFails(app, "登録しました");
        assertTrue(app.screen(), app.top() instanceof ApplicationActivity);
    }
}
