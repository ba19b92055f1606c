/*
 * Lists the registered devices read from the database and lets the user connect to one over
 * Bluetooth through MainActivity's shared command manager, or run a patrol that connects to each
 * device in turn. Row data lives in parallel lists that are filled by deviceView and shown by
 * DeviceAdapter. A DeviceListener stored in State receives connect, result, voltage-error and
 * disconnect callbacks; these overwrite one row, write the database and release the connection.
 * DISConnect then moves the patrol to the next index, and after the last device a timer restarts
 * the patrol from the first one after 60000 ms. bledevice_FG is 1 while a connection is pending
 * and blocks new taps and patrol starts; State fields such as Tap_Position, setMacAddress,
 * Fw_State and DevicePatrol are shared with the other classes.
 */
package com.example.drmarkapl;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceActivity extends AppCompatActivity {

    /* デバイス */
    private List<String> listname = new ArrayList<String>();        //0
    /**
     * Together with listname, these lists hold one entry per device row, in the order
     * get_AllDrMarkInfo returns them. Each index is the row position reported by the adapter, and
     * callbacks overwrite single entries at tap_position or State.Tap_Position.
     */
    private List<String> listmac = new ArrayList<String>();         //1
    private List<String> listmessage = new ArrayList<String>();     //2
    private List<String> listaction = new ArrayList<String>();      //3
    /**
     * Each row starts false when loaded. It is set true when the patrol begins connecting that row
     * or a voltage error arrives, and it is set false on failure or in devicePatrolupdete.
     */
    private List<Boolean> bleconnect = new ArrayList<Boolean>();    //4
    private List<Integer> position = new ArrayList<Integer>();      //5
    private List<String> liststatus = new ArrayList<String>();      //6
    private List<String> listupdate = new ArrayList<String>();      //7
    private List<String> listPatrol = new ArrayList<String>();      //8

    /* RecyclerView*/
    private RecyclerView recyclerView;

    /**
     * Built only when at least one device is stored; with zero devices the field keeps whatever it
     * held before.
     */
    private DeviceAdapter adapter;
    private Database mDatabase;

    /* メインメニュー　*/
    private MenuItem menuitem_devicepatrol;
    AlertDialog.Builder builder;

    /** Permissionの必要なソースです *********************************************************/
    private final static int REQUEST_CODE_LOCATION_PERMISSION = 1;
    /**
     * Both location permissions; isPermissionGranted checks them and onCreate requests them
     * together when either is missing.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**************************************************************************************/

    //接続済みのポジション
    private int tap_position;

    /**
     * Static, so its value outlives this activity instance, which is why onCreate resets it. 0
     * means idle and 1 means a connection has been started and no callback has cleared it yet.
     */
    private static int bledevice_FG = 0;

    /**
     * Number of devices counted by count_DrMarkInfo_Patrol; State.DevicePatrol_countwork runs from
     * 0 up to this value in one patrol round.
     */
    int DevicePatrol_count;
    LocalDateTime startDateTime;

    //ProgressBar 表示
    private ProgressberLoading mProgressberLoading;
    /**
     * One-shot timer that restarts the patrol round after all devices were visited;
     * stopDeviceTimer cancels it.
     */
    private Timer mDeviceTimer;
    private TimerTask mDeviceTimerTask;

    /**
     * The main screen's result values below are read in onCreate and laid over one row in
     * deviceView.
     */
    Intent intentMain;
    private String MainAction;
    private String Update_DateTime;
    private String Ret_Status;
    private String Ret_Message;

    /** Permissionの必要なソースです *********************************************************/
    private boolean isPermissionGranted() {
        // Returns false at the first permission that is not granted, so true means every entry of
        // PERMISSIONS is granted.
        for (String p: PERMISSIONS) {
            if (PermissionChecker.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 1 when this screen was started with the MainReturn extra set to 1. deviceView_init resets it
     * to 0 so that later rebuilds do not apply the main result again.
     */
    private int MainScreen_flag;
    private String set_macaddress;
    /**
     * Steps run in this order: permissions, write-settings access, clearing the lists, reading the
     * main screen's result, installing the listener, then building the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        // Each location permission is requested on its own with request code 0. The check below
        // asks again for both under REQUEST_CODE_LOCATION_PERMISSION if either is still missing.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);

        if (!isPermissionGranted()) {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS,
                    REQUEST_CODE_LOCATION_PERMISSION
            );
        }

        boolean flag = false;
        // flag becomes true when the app may modify system settings. From API 23 this comes from
        // Settings.System.canWrite; below that it comes from a plain permission check of
        // WRITE_SETTINGS.
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= 23) {
            if (Settings.System.canWrite(this)) {
                flag = true;
            } else {
                flag = false;
            }
        } else {
            if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                flag = true;
            } else {
                flag = false;
            }
        }

        if(flag==false) {
            if (SDK_INT >= 23) {
                // Opens the system screen where the user grants write-settings access to this
                // package; onActivityResult takes no action for request code 6789.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent,6789 );
            } else {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_SETTINGS},6789);
            }
        }
        // Clears the lists and resets the view and patrol state before anything else, so the
        // listing built later starts from empty lists.
        deviceView_init();
        // The static flag may still hold 1 from an earlier instance, which would make every tap
        // and patrol start be ignored.
        bledevice_FG=0;

        setTitle("DR-MARK　機器一覧");

        mDatabase = new Database(getApplicationContext());

        builder = new AlertDialog.Builder(this);

        mProgressberLoading = new ProgressberLoading();

        /** メインからの応答確認 *****************************************************/
        intentMain = getIntent();
        // Defaults to 0 when the extra is absent, so a normal launch skips the block below.
        MainScreen_flag=intentMain.getIntExtra("MainReturn",0);

        if (1 == MainScreen_flag) {
            MainAction = intentMain.getStringExtra("Action");
            Update_DateTime = intentMain.getStringExtra("DateTime");
            Ret_Status=intentMain.getStringExtra("Status");
            Ret_Message=intentMain.getStringExtra("Message");
            // Writes the returned action, status, message and time for the returned MAC address to
            // the database before the list is read. deviceView also places the same values on row
            // State.Tap_Position.
            mDatabase.update_DrMarkInfo_ALL(intentMain.getStringExtra("MacAddress"),Update_DateTime,MainAction,Ret_Status,Ret_Message);

         } else {
            // Without a main-screen result, State.Tap_Position is set to 16, the same default used
            // for the POSITION extra in onActivityResult.
            State.Tap_Position = 16;
        }
        /** メインからの応答確認 *****************************************************/

        recyclerView=findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        /*************************************************************************/
        /* 接続：リスナイベント */
        /*************************************************************************/
        State.mDeviceListener = new DeviceListener() {
            /**接続**********************************************************************/
             @Override
            public void onConnect(boolean connect_ok,String comment) {


                // On success the row's action follows the firmware state. FW_STOP and FW_SUSPEND
                // go through devicePatrolupdete, which writes the row and database only during
                // patrol but always clears bledevice_FG. Other states change nothing in the
                // switch.
                if ( true == connect_ok){
                    try {

                        System.out.println("接続したよ------------------------------------------------------------------------------");

                        // devicePatrolupdete indexes by State.Tap_Position, so it must equal the
                        // tapped row before that call.
                        State.Tap_Position = tap_position;
                        switch (State.Fw_State) {

                            case Const.FW_STOP:
                                listaction.set(tap_position, "停止");
                                devicePatrolupdete("停止", " ", " ");
                                break;

                            case Const.FW_SUSPEND:
                                listaction.set(tap_position, "中断");
                                devicePatrolupdete("中断", " ", " ");
                                break;
                        } //swich

                        //本体クリアのコメント
                        if (comment != null) {
                            // A non-null comment from the device replaces the row's message; a
                            // null comment keeps the existing one.
                            listmessage.set(tap_position, comment);
                        }

                        System.out.println("logout:接続監視停止");
                        /**巡回監視でない場合**********************************************/
                        if (false == State.DevicePatrol) {
                            // Outside patrol a successful connect releases the connection with
                            // true, clears Pals_State, closes any progress dialog and finishes
                            // this screen with RESULT_OK.
                            MainActivity.mBluetoothCommandManager.BLEConnectRelease(true);

                            State.Pals_State = 0;

                            if (1 == mProgressberLoading.LoadingFlag) {
                                mProgressberLoading.DialogprogressStop();
                            }
                            System.out.println("logout:デバイス画面終了");
                            deviceView_end();

                            /**巡回監視の場合************************************************************/
                        } else {
                            // During patrol the row is redrawn and the connection is released only
                            // for FW_STOP or FW_SUSPEND. In other states the connection stays open
                            // for onDevicePatrol_put or onDevicePatrol_VoltError to finish.
                            State.Patrolpush = 0;

                            if (Const.FW_STOP == State.Fw_State||Const.FW_SUSPEND==State.Fw_State) {
                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        // Views are touched only inside runOnUiThread; setting the
                                        // same adapter again rebinds every row from the current
                                        // lists.
                                        recyclerView.setAdapter(adapter);
                                    }
                                });

                                State.ble_connect = false;

                                MainActivity.mBluetoothCommandManager.BLEConnectRelease(false);
                            }
                        }
                        /**巡回監視の場合************************************************************/

                    } catch (Exception e) {

                        /**巡回監視でない場合**********************************************/
                        if (false == State.DevicePatrol) {
                            // The catch repeats the cleanup of the success path so that an
                            // exception in the row update still releases the connection. During
                            // patrol the release here happens for every firmware state, and only
                            // the redraw depends on STOP or SUSPEND.
                            MainActivity.mBluetoothCommandManager.BLEConnectRelease(true);
                            State.Pals_State = 0;
                            if (1 == mProgressberLoading.LoadingFlag) {
                                mProgressberLoading.DialogprogressStop();
                            }
                            System.out.println("logout:デバイス画面終了");

                            deviceView_end();
                            /**巡回監視の場合************************************************************/
                        } else {
                            State.Patrolpush = 0;

                            if (Const.FW_STOP == State.Fw_State||Const.FW_SUSPEND==State.Fw_State) {

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        recyclerView.setAdapter(adapter);
                                    }
                                });

                            }

                            State.ble_connect = false;
                            MainActivity.mBluetoothCommandManager.BLEConnectRelease(false);
                        }
                        /**巡回監視の場合************************************************************/

                    }


                    /**接続失敗************************************/
                } else{
                    System.out.println("接続失敗したよ------------------------------------------------------------------------------");

                    // On failure the row is marked not connected before the patrol and non-patrol
                    // cases differ.
                    State.Tap_Position=tap_position;

                    bleconnect.set(tap_position,false);

                    if (false == State.DevicePatrol) {
                        // Outside patrol devicePatrolupdete only clears bledevice_FG. The row
                        // message becomes 接続不可; then a null comment clears the action, while a
                        // non-null comment replaces the message.
                        devicePatrolupdete(null, null, "接続不可");

                        listmessage.set(tap_position, "接続不可");

                        if (null == comment) {
                            listaction.set(tap_position, null);
                        }else {
                            listmessage.set(tap_position, comment);
                        }

                    } else {
                        // During patrol a state other than FW_MONITOR records the failure through
                        // devicePatrolupdete, which also writes the database and sets
                        // DeviceDisCon. FW_MONITOR only marks the row disconnected, sets
                        // DeviceDisCon and clears bledevice_FG, with no database write.
                        if (Const.FW_MONITOR != State.Fw_State) {
                            devicePatrolupdete(null, null, "接続不可");
                            listmessage.set(tap_position, "接続不可");
                        } else {

                            State.Pals_State = 0;
                            bleconnect.set(State.Tap_Position,false);
                            State.DeviceDisCon = 1;
                            if (bledevice_FG == 1) {
                                bledevice_FG = 0;
                            }
                        }

                    }

                    // The connection is released in every case except one: BLE_Flag is true,
                    // patrol is off and View_State equals VIEW_MONITOR. Example: BLE_Flag false
                    // releases regardless of the other two.
                    if (true == State.BLE_Flag) {
                        if (true == State.DevicePatrol) {
                            State.ble_connect = false;
                            MainActivity.mBluetoothCommandManager.BLEConnectRelease(false);
                        } else if (Const.VIEW_MONITOR != State.View_State) {
                            State.ble_connect = false;
                            MainActivity.mBluetoothCommandManager.BLEConnectRelease(false);
                        }
                    } else {
                        State.ble_connect = false;
                        MainActivity.mBluetoothCommandManager.BLEConnectRelease(false);
                    }
                }

            }
            /**接続**********************************************************************/

            /**モニタと終了情報反映********************************************************/
            @Override
            public void onDevicePatrol_put(String string1,String string2) {
                // string1 is stored as the row status and string2 as its message. Only FW_MONITOR
                // and FW_FINISH update the row and database; any other state just redraws and
                // releases.
                System.out.println("巡回 モニタと終了情報反映------------------------------------------------------------------------------");

                State.Tap_Position = tap_position;
                switch (State.Fw_State) {
                    /*測定実行*/
                    case Const.FW_MONITOR:
                        listaction.set(tap_position, "計測");
                        liststatus.set(tap_position, string1);
                        listmessage.set(tap_position, string2);
                        // devicePatrolupdete writes the same values again at State.Tap_Position,
                        // which was just set equal to tap_position, and adds the timestamp and the
                        // database row.
                        devicePatrolupdete("計測",string1,string2);
                        break;

                    /*終了*/
                    case Const.FW_FINISH:
                        listaction.set(tap_position, "終了");
                        liststatus.set(tap_position, string1);
                        listmessage.set(tap_position, string2);
                        devicePatrolupdete("終了",string1,string2);
                        break;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        recyclerView.setAdapter(adapter);
                    }
                });
                State.ble_connect = false;

                MainActivity.mBluetoothCommandManager.BLEConnectRelease(false);
            }
            /**モニタと終了情報反映********************************************************/

            /**接続後の電圧エラー反映********************************************************/
            @Override
            public void onDevicePatrol_VoltError(String comment) {
                // The row is briefly marked connected, then devicePatrolupdete sets it false again
                // during patrol.
                System.out.println("接続したけど電圧Error------------------------------------------------------------------------------");

                State.Tap_Position = tap_position;
                bleconnect.set(tap_position, true);
                switch (State.Fw_State) {

                    case Const.FW_STOP:
                        listaction.set(tap_position, "停止");
                        listmessage.set(tap_position, comment);
                        break;
                    case Const.FW_MONITOR:
                        listaction.set(tap_position, "計測");
                        listmessage.set(tap_position, comment);
                        break;
                    case Const.FW_SUSPEND:
                        listaction.set(tap_position, "中断");
                        listmessage.set(tap_position, comment);
                        break;

                    /*終了*/
                    case Const.FW_FINISH:
                        listaction.set(tap_position, "終了");
                        listmessage.set(tap_position, comment);
                        break;
                }
                // Passes the action just stored. For a firmware state not listed in the switch,
                // the row's earlier action is written back with the new comment.
                devicePatrolupdete(listaction.get(tap_position), null, comment);
                runOnUiThread(new Runnable() {
                    public void run() {
                        recyclerView.setAdapter(adapter);
                    }
                });
                State.ble_connect = false;
                MainActivity.mBluetoothCommandManager.BLEConnectRelease(false);
            }

            // Runs after the connection ends. During patrol it stamps the current time on row
            // State.Tap_Position and on the database record for State.setMacAddress, redraws, then
            // advances the patrol; any exception is only logged.
            @Override
            public void DISConnect() {
                try {
                    if (1 == mProgressberLoading.LoadingFlag) {
                        mProgressberLoading.DialogprogressStop();
                    }

                    if (true == State.DevicePatrol) {
                        Date date = new Date(System.currentTimeMillis());
                        // Pattern gives year/month/day with a 24-hour time, the same form used by
                        // devicePatrolupdete.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

                        listupdate.set(State.Tap_Position,sdf.format(date));

                        mDatabase.update_DrMarkInfo_DateTime(State.setMacAddress,sdf.format(date));
                    }

                    runOnUiThread(new Runnable() {
                        public void run() {
                            recyclerView.setAdapter(adapter);
                        }
                    });

                    // This is the only call that advances the patrol in the shown code, so the
                    // next device is connected only after the previous one has disconnected.
                    if (true == State.DevicePatrol) {
                        devicePatrolContinue();
                    }
                } catch (Exception ex) {
                    Log.d(BluetoothAccessManager.class.getName(), "Device-CHK:" + ex.getMessage());
                }
            }
        };

        // After the first listing Apl_First becomes true, which stops the empty-list registration
        // prompt in deviceView from appearing again.
        try {
            /**機器登録一覧表示 ******************************************************/
            deviceView();
            if(false==State.Apl_First) {
                State.Apl_First=true;
            }
        } catch (Exception e) {
            Log.d(BluetoothAccessManager.class.getName(), "Device-CHK:" + e.getMessage());
            // On a failed listing the list is built once more, on cleared lists and without the
            // main screen's result, which may be what failed.
            deviceView_init();
            deviceView();
            if(false==State.Apl_First) {
                State.Apl_First=true;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For the back key the method returns without calling super.onKeyDown; every other key
        // goes to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {

                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**機器登録一覧 終了*****************************************************/

    private void deviceView_end() {
        // The caller receives only RESULT_OK and an intent with no extras.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**機器登録一覧 初期化*****************************************************/

    private void deviceView_init() {

        // Clears the selected MAC and every list that deviceView fills. Setting DevicePatrol to
        // false and stopping the timer also ends any running patrol.
        State.setMacAddress = null;

        listmac.clear();
        listname.clear();
        listmessage.clear();
        listaction.clear();
        liststatus.clear();
        listupdate.clear();
        bleconnect.clear();
        listPatrol.clear();

        // Reset so that rebuilding after an edit or registration does not overlay the main
        // screen's result again.
        MainScreen_flag=0;
        State.View_State = Const.VIEW_INI;
        State.DevicePatrol = false;
        stopDeviceTimer();
    }
    /**機器登録一覧 初期化*****************************************************/

    /**機器登録一覧 ******************************************************/
    private void deviceView() {
        int device_count;
        String[][] mDeviceRow ;

        // The count sizes the array first; with zero devices nothing is read and the else branch
        // runs.
        device_count = mDatabase.count_DrMarkInfo(null);

        mDeviceRow =new String[device_count][];

        if (0 != device_count) {


            // Column use per row: 0 MAC, 1 name, 10 update time, 11 patrol value, 12 action, 13
            // status, 14 message.
            mDeviceRow = mDatabase.get_AllDrMarkInfo(device_count);

            for (int i = 0; i < device_count; i++) {
                listmac.add(mDeviceRow[i][0]);
                listname.add(mDeviceRow[i][1]);
                listmessage.add(mDeviceRow[i][14]);
                listaction.add(mDeviceRow[i][12]);
                liststatus.add(mDeviceRow[i][13]);
                listupdate.add(mDeviceRow[i][10]);
                bleconnect.add(false);
                listPatrol.add(mDeviceRow[i][11]);

            }

            // The lists are passed to the adapter; changed entries appear once the adapter is set
            // on the RecyclerView again.
            adapter=new DeviceAdapter(getApplicationContext(),listname,listmac,listmessage,listaction,bleconnect,position,liststatus,listupdate,listPatrol);


            /** メインからの応答確認 *****************************************************/
            if (1 == MainScreen_flag) {
                // Places the main screen's result on row State.Tap_Position, so that index must be
                // below device_count.
                listaction.set(State.Tap_Position, MainAction);
                liststatus.set(State.Tap_Position, Ret_Status);
                listmessage.set(State.Tap_Position, Ret_Message);
                listupdate.set(State.Tap_Position, Update_DateTime);
            }

            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new DeviceAdapter.onItemClickListener(){
                @Override
                public void onClick(View itemView, String names, String macaddress,int position) {

                    boolean flag = true;
                    // Taps are ignored while a connection is pending. During patrol the patrol is
                    // stopped first, and the connection starts only when devicePatrolstop reports
                    // success.
                    if (0 == bledevice_FG) {
                        /*巡回監視での機器登録の場合　処理*/
                        if (true == State.DevicePatrol) {
                            //巡回監視停止
                            flag = devicePatrolstop();
                        }

                        if(true==flag){

                            // Marks the connection as pending before connecting, so a second tap
                            // is ignored until a listener callback clears the flag.
                            bledevice_FG = 1;

                            tap_position=position;

                            State.Apl_State=Const.APL_CONNECTION;

                            // connectBluetooth uses State.setMacAddress to pick the device, so it
                            // has to be set before the call.
                            State.setMacAddress = macaddress;

                            MainActivity.mBluetoothCommandManager.connectBluetooth(getApplicationContext());

                            runOnUiThread(new Runnable() {
                                public void run() {

                                if (1 == mProgressberLoading.LoadingFlag) {
                                    mProgressberLoading.DialogprogressStop();
                                }
                                // Any open progress dialog is closed before the connecting dialog
                                // is shown, so only one is shown at a time.
                                mProgressberLoading.Dialogprogress(DeviceActivity.this,"接続中",null ,9);

                                listmessage.set(tap_position,"接続中");
                                recyclerView.setAdapter(adapter);
                                }
                            });

                        }
                    }
                }

                @Override
                public  void onClick_Button(View itemView, String names, String macaddress,int position) {

                    // The edit button has the same pending guard. Stopping the patrol is attempted
                    // but its result is not checked before opening the editor with the row's MAC
                    // and position.
                    if (0 == bledevice_FG) {
                        /*巡回監視での機器登録の場合　処理*/
                        if (true == State.DevicePatrol) {
                            //巡回監視停止
                            devicePatrolstop();
                        }
                        Intent intent = new Intent(DeviceActivity.this, DeviceEditActivity.class);

                        intent.putExtra("MACADDRESS", macaddress);
                        intent.putExtra("POSITION", position);

                        startActivityForResult(intent, Const.DEVICE_EDIT_SCREEN);
                    }
                }
            });
        }else {
            // With no devices the adapter is set as it stands. The registration prompt appears
            // only while Apl_First is false; its positive button opens NewEntryActivity and its
            // negative button just closes it.
            recyclerView.setAdapter(adapter);
            if(false==State.Apl_First) {
                /*デバイス登録*/
                AlertDialog.Builder dialog = new AlertDialog.Builder(DeviceActivity.this);
                dialog.setMessage("DR-MARKのデバイスを登録してください")
                        .setPositiveButton("今すぐデバイスを登録する", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(DeviceActivity.this, NewEntryActivity.class);
                                startActivityForResult(intent, Const.NEWENTRY_SCREEN1);
                            }
                        })
                        .setNegativeButton("確認", null)
                        .show();
            }
        }

    }

    /*結果返信*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Registration with RESULT_OK, and edit results RESULT_OK, 3000 or 3001, each rebuild the
        // list from the database. Other request and result codes change nothing here.
        super.onActivityResult(requestCode, resultCode, data);

        /*機器登録*/
        if (Const.NEWENTRY_SCREEN1 == requestCode && RESULT_OK == resultCode) {
            deviceView_init();
            deviceView();
        }

        /*機器編集*/
        if (Const.DEVICE_EDIT_SCREEN == requestCode) {

            if (RESULT_OK == resultCode) {
                deviceView_init();
                deviceView();
            }

            if (3000 == resultCode) {
                data.getIntExtra("POSITION",16);
                System.out.println("表示クリア");
                deviceView_init();
                deviceView();

            } else if(3001 == resultCode) {
                data.getIntExtra("POSITION",16);

                System.out.println("デバイス削除");

                deviceView_init();
                deviceView();
            }

        }
    }

    /**メインメニュー　生成処理*****************************************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.device_set, menu);

        // The item at index 2 of device_set is the one whose title the patrol start and stop code
        // toggles, so the menu order must keep it there.
        menuitem_devicepatrol = menu.getItem(2);
        return true;
    }
    /**メインメニュー　生成処理*****************************************************/

    /**メニュー  操作*****************************************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menudevice0:
                // As with an edit tap, patrol is stopped first; while its connection is pending
                // nothing happens.
                if (true == State.DevicePatrol && false == devicePatrolstop()) break;
                //アクシビティ切替
                startActivityForResult(new Intent(DeviceActivity.this, NewEntryActivity.class), Const.NEWENTRY_SCREEN1);
                break;

            case R.id.menudevice1:
                //アクシビティ切替
                startActivityForResult(new Intent(DeviceActivity.this, ApplicationActivity.class), Const.APL_CONFIG_SCREEN);
                break;

            case R.id.menudevice2:
                //巡回監視
                if (true == State.DevicePatrol) {
                    boolean flag = devicePatrolstop();
                    if (false == flag) {
                        break;
                    }
                } else {
                    boolean flag = devicePatrolPrepare();
                    if (true == flag) {

                        MainActivity.push_end_flag = 0;

                        /*データクリア*/
                        for (int count_1 = 0; count_1 <= 8; count_1++) {
                            State.SetStatus[0][count_1] = 0;
                            State.SetStatus[1][count_1] = 0;
                            State.SetStatus[2][count_1] = 0;
                            State.SetStatus[3][count_1] = 0;
                        }

                        menuitem_devicepatrol.setTitle("巡回監視 OFF");
                        setTitle("DR-MARK　機器一覧：巡回中");
                        // devicePatrolstart checks DevicePatrol, so it must be true first.
                        // devicePatrolPrepare has just reset DevicePatrol_countwork to 0, so the
                        // round begins at row 0.
                        State.DevicePatrol = true;
                        devicePatrolstart(State.DevicePatrol_countwork);
                    }

                }
                break;

            case R.id.menudevice3:
                /*表示クリアします*/
                if (true == State.DevicePatrol && false == devicePatrolstop()) break;
                // Clears the stored date-times in the database, then reloads the list so the rows
                // show the cleared values.
                mDatabase.update_DrMarkInfo_DateTimeClear();
                deviceView_init();
                deviceView();
                break;
        }
        return true;
    }
    /**メニュー  操作*****************************************************/

/**巡回監視　停止********************************************************/
    private boolean devicePatrolstop() {

        // The timer is always stopped first. The method returns true only when patrol was on and
        // no connection was pending. Example: patrol on with bledevice_FG 1 returns false, and
        // patrol stays on with its restart timer cancelled; patrol off returns false.
        boolean flag = false;

        stopDeviceTimer();

        if (true == State.DevicePatrol) {
            if (0 == bledevice_FG) {
                menuitem_devicepatrol.setTitle("巡回監視 ON");
                setTitle("DR-MARK　機器一覧");
                State.DevicePatrol = false;
                flag = true;

            }
            return flag;

        }
        return false;
    }
    /**巡回監視　停止********************************************************/

    /**巡回監視　接続********************************************************/
    private void devicePatrolstart(int count) {

        // Does nothing unless patrol is on and no connection is pending. It sets the pending flag,
        // resets the firmware and disconnect state, and connects to the device at index count of
        // listmac.
        if ((true == State.DevicePatrol) && (0 == bledevice_FG)) {

            bledevice_FG = 1;

            State.DeviceDisCon = 0;
            State.Fw_State = Const.FW_INI;
            State.Apl_State = Const.APL_CONNECTION;

            // count indexes listmac directly, so it must be below the number of loaded rows.
            State.setMacAddress = listmac.get(count);

            tap_position=count;

            bleconnect.set(count,true);

            startDateTime = LocalDateTime.now();

            MainActivity.mBluetoothCommandManager.connectBluetooth(getApplicationContext());

            // Redraws so the row just marked connected shows its new state.
            runOnUiThread(new Runnable() {
                public void run() {

                    recyclerView.setAdapter(adapter);

                }
            });
        }
    }
    /**巡回監視　接続********************************************************/

    /**巡回監視　準備********************************************************/
    private boolean devicePatrolPrepare() {

        // Zero patrol devices returns false and leaves patrol off. Otherwise the round index and
        // Patrolpush restart at 0.
        DevicePatrol_count= mDatabase.count_DrMarkInfo_Patrol();

        if (0 == DevicePatrol_count) {
            return false;
        }

        State.DevicePatrol_countwork = 0;
        State.Patrolpush = 0;
        return true;

    }
    /**巡回監視　準備********************************************************/

    /**巡回監視 更新　********************************************************/
    private void devicePatrolupdete(String action, String status, String message) {

        // Only during patrol are the row at State.Tap_Position and its database record written
        // with the current time. Null arguments are stored as null in both. The row is then marked
        // disconnected and DeviceDisCon is set to 1.
        if (true == State.DevicePatrol) {
            State.Pals_State = 0;
            //DB更新
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            listaction.set(State.Tap_Position, action);
            liststatus.set(State.Tap_Position, status);
            listmessage.set(State.Tap_Position, message);
            listupdate.set(State.Tap_Position, sdf.format(date));

            mDatabase.update_DrMarkInfo_ALL(State.setMacAddress,sdf.format(date),action,status,message);

            bleconnect.set(State.Tap_Position,false);

            State.DeviceDisCon = 1;
        }

        // Clearing the pending flag here, in and out of patrol, lets the next tap or patrol step
        // start a connection.
        if (1 == bledevice_FG) {
            bledevice_FG = 0;
        }

    }
    /**巡回監視 更新　********************************************************/

/**巡回監視 次の機器接続　********************************************************/

    private  void devicePatrolContinue(){

        // Increments before comparing. Example: with a count of 3, after rows 0, 1 and 2 the index
        // reaches 3 and the restart timer is scheduled instead of another connection.
        State.DevicePatrol_countwork++;

        if(State.DevicePatrol_countwork >= DevicePatrol_count) {
            /* 登録機器すべて実行完了の場合*/

            startDeviceTimer(60000);

        } else {
            // The next connection is started on a new thread; devicePatrolstart posts its view
            // work through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    devicePatrolstart(State.DevicePatrol_countwork);
                }
            }).start();
        }
    }
    /**巡回監視 次の機器接続　********************************************************/

    /**巡回再開までの監視タイマー　開始**********************************************************/
    private void startDeviceTimer(int count) {

        // Any earlier timer is cancelled before a new one-shot Timer is scheduled after count
        // milliseconds; scheduling failures end the app with an Error.
        try {
            stopDeviceTimer();
            mDeviceTimerTask = new DeviceSurveillanceTimer();
            mDeviceTimer = new Timer();
            mDeviceTimer.schedule(mDeviceTimerTask,count);
        } catch(Exception ex) {
            throw new Error("デバイスの監視に失敗-異常終了", ex);
        }
    }

    /**監視タイマー　停止***************************************************************/
    private void stopDeviceTimer() {

        // Guards against the null timer before the first start. The fields are not cleared, so
        // later calls cancel the same Timer again, which Timer.cancel allows.
        if(null != mDeviceTimer) {
            mDeviceTimer.cancel();
            mDeviceTimer.purge();
            mDeviceTimerTask.cancel();
        }
    }
    /**監視タイマー　停止***************************************************************/

    /**監視タイマー　***************************************************************/
    private class DeviceSurveillanceTimer extends TimerTask {

        /**
         * Runs on the Timer's thread and hands the restart to a new thread, which resets the index
         * to 0 and connects the first device.
         */
        @Override
        public void run() {

            try {

                /***************************************************************/
                new Thread(new Runnable(){
                    @Override
                    public void run() {

                        //先頭の機器から巡回を再開
                        State.DevicePatrol_countwork = 0;

                        //デバイス接続
                        devicePatrolstart(State.DevicePatrol_countwork);

                        // The one-shot task has already fired; cancelling here ends the Timer's
                        // background thread.
                        stopDeviceTimer();
                    }
                }).start();
            } catch (Exception ex) {
                throw new Error("異常終了", ex);
            }
        }
    }
    /**監視タイマー　***************************************************************/
}
