/*
 * Registers a new Bluetooth device. On open it refuses when the database already holds
 * Const.DEVICE_CARD_MAX entries; otherwise it shows a progress dialog and starts a Bluetooth
 * session whose listener keeps the first scanned MAC address that is not yet in the database. When
 * the connect result arrives, it either opens InputEntryActivity with that address or ends with a
 * message. Shared static flags in State steer the flow: Apl_State marks this screen as active, and
 * DeviceScan becomes 1 when the progress dialog's cancel button is pressed. Every exit goes
 * through newrntry_finish, which returns RESULT_OK.
 */
package com.example.drmarkapl;

import android.app.AlertDialog;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewEntryActivity extends AppCompatActivity {
    /**
     * Static so that ProgressberLoading's cancel button can reach the running manager and cancel
     * the Bluetooth session; scanstart replaces it each time it runs.
     */
    static BluetoothCommandManager mBluetoothCommandManager;

    private Database mDatabase;
    /**
     * MAC addresses of unregistered devices found by the scan. The adapter shares this same list
     * object, and the pickupNewdevice check lets at most one entry in per scan.
     */
    private List<String> listDevice = new ArrayList<String>();
    private NewEntryAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressberLoading mProgressberLoading;
    /**
     * Stays 0 until the first unregistered device is found in a scan, then becomes 1 so later scan
     * results are ignored.
     */
    private int pickupNewdevice = 0;


    AlertDialog.Builder builder;
    Vibrator vib;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_entry);
        // CMD_onConnectResult checks this value and does nothing once another screen has changed
        // it.
        State.Apl_State = Const.APL_NEWDEVICE;

        mDatabase = new Database(getApplicationContext());
        setTitle("デバイス登録");

        builder = new AlertDialog.Builder(NewEntryActivity.this);

        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        getApplication();
        vib = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
        mProgressberLoading = new ProgressberLoading();

        adapter = new NewEntryAdapter(getApplicationContext(), listDevice); // 表示する内容

        // リスナー設定
        adapter.setOnItemClickListener(new NewEntryAdapter.onItemClickListener() {
            @Override
            // タップ処理　アンドロイドで言うonClickメソッド内の処理です
            public void onClick_Button(View v, String macadress) {
                Intent intent = new Intent(NewEntryActivity.this, InputEntryActivity.class);
                intent.putExtra("macaddress", macadress);
                // Any return from the input screen, whatever its result code, ends this activity
                // through onActivityResult.
                startActivityForResult(intent, Const.NEWENTRY_SCREEN2);
            }
        });

          // Cleared before scanning; the progress dialog's cancel button sets it to 1, and
          // CMD_onConnectResult then finishes instead of going on.
          State.DeviceScan = 0;
        //①、自動認識
        if (Const.DEVICE_CARD_MAX <= mDatabase.count_DrMarkInfo(null)) {//データベースの登録数が上限に達している時
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage("登録数がいっぱいです。")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            newrntry_finish();
                        }
                    })
                    .show();
        } else {
            scanstart();//スキャン開始
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the input screen's request code is handled; the result code and the returned intent
        // are not inspected.
        if (requestCode == Const.NEWENTRY_SCREEN2) {
            newrntry_finish();
        }
    }

    private void scanstart() {

        pickupNewdevice = 0;
        // cmdflag 1 tells the progress dialog that its cancel button should set State.DeviceScan
        // and cancel this Bluetooth session.
        mProgressberLoading.Dialogprogress(this, "検索中", "登録する機器の電源をオンにしてください。", 1);

        // コンストラクタ
        mBluetoothCommandManager = new BluetoothCommandManager(mBluetoothCommandListener);
        // Results then arrive through the mBluetoothCommandListener callbacks below.
        mBluetoothCommandManager.connectBluetooth(getApplicationContext());
    }

    //②、リストのデバイス数をカウントしてから、数字を選択して表示。入力画面へ
    private BluetoothCommandListener mBluetoothCommandListener = new BluetoothCommandListener() {
        @Override
        public void CMD_onNoneCommunication() {
        }

        @Override
        public void CMD_onScanDeviceResult(ScanResult result) {
            String macaddress = result.getDevice().getAddress();
            // A zero count means the address is not registered. The pickupNewdevice check keeps
            // only the first such device, so listDevice.get(0) later is the device being
            // connected.
            if (mDatabase.count_DrMarkInfo(macaddress) == 0 && pickupNewdevice == 0) {//データベースにない機器が見つかった時の処理

                pickupNewdevice = 1;
                listDevice.add(macaddress);
                // Connecting to this result leads to CMD_onConnectResult, where the flag and the
                // list decide the next screen.
                mBluetoothCommandManager.scan_AnserConnect(result);
            }
        }

        public void CMD_onConnectStatusChanged_DisConnect() {
        }

        public void CMD_onConnectStatusChanged_DisConnect_ERROR() {
        }

        public void retCommandResult(byte[] cmd) {
        }

        public void ngCommandResult() {
        }

        public void retDataResult(byte[] data) {
        }

        //③、追加するかの画面へ
        public void CMD_onConnectResult(boolean dialog) {

            // dialog is the connection outcome passed by the manager. True opens the input screen
            // for the found device with connection=true; false finishes only when no device was
            // picked up. Example: a user cancel (DeviceScan 1) finishes at once, while an empty
            // list vibrates for 0.5 s, stops the spinner and shows the not-found dialog.
            if (Const.APL_NEWDEVICE == State.Apl_State) {//PICKUP処理
                if (1 == State.DeviceScan) {
                    newrntry_finish();
                } else {
                    if (listDevice.size() == 0) {//機器が見つからない場合

                        vib.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));// 0.5秒バイブレーション
                        // LoadingFlag guards the dismiss, so a dialog that was never shown or is
                        // already stopped is left alone.
                        if (mProgressberLoading.LoadingFlag == 1) {
                            mProgressberLoading.DialogprogressStop();
                        }
                        builder.setMessage("新しいデバイスが見つかりませんでした。")
                                .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        newrntry_finish();
                                    }
                                }).show();
                    }
                    else {//追加するか聞く
                        if (1 == State.DeviceScan) {
                            newrntry_finish();
                        } else {
                            if (true == dialog) {
                                if (1 == pickupNewdevice) {// 周りにDR_MARKが存在する場合の処理
                                    System.out.println("接続へ");
                                    if (mProgressberLoading.LoadingFlag == 1) {
                                        mProgressberLoading.DialogprogressStop();
                                    }
                                    Intent intent = new Intent(NewEntryActivity.this, InputEntryActivity.class);
                                    // Index 0 is the single device added by
                                    // CMD_onScanDeviceResult.
                                    intent.putExtra("macaddress", listDevice.get(0));
                                    intent.putExtra("connection", dialog);//接続済み
                                    startActivityForResult(intent,Const.NEWENTRY_SCREEN2);
                                }
                            } else {//周りにDR_MARKが存在しない場合
                                if (1 != pickupNewdevice) {
                                    if (mProgressberLoading.LoadingFlag == 1) {
                                        mProgressberLoading.DialogprogressStop();
                                    }
                                    newrntry_finish();
                                }
                            }
                        }
                    }
                }
            }
        }

        public void CMD_onAdjustmentFINISH() {
        }
    };


    //メニュー呼び出し処理、キャンセル
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_entry_set, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menunewentry2) {//キャンセルアクション
            // The cancel item also ends through newrntry_finish; any other item is reported as
            // handled with no action.
            newrntry_finish();
        }
        return true;
    }

    //BACK処理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes through newrntry_finish before the default handling runs; other keys
        // return false, so they are not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            newrntry_finish();
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }

    //new entry 終了処理
    private void newrntry_finish() {

        // The result intent carries no extras, so callers see only RESULT_OK.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
