package com.example.drmarkapl;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    private MenuItem menuitem_measurement ;
    private MenuItem menuitem_basic ;
    private MenuItem menuitem_history ;
    private MenuItem menuitem_trend ;
    private MenuItem menuitem_engineer ;
    private LinearLayout Layout_att;
    private TextView TextView_8;
    private TextView TextView_2;
    private TextView TextView_3;
    private TextView TextView_4;
    private TextView targetView;
    private TextView setType;
    private TextView setFlow;
    private TextView firstView;
    private TextView nowView;
    private TextView totalView;
    private TextView endView;
    private TextView attView;
    private TextView dosaView;
    private Button Adjust_BT;
    private Button Close_BT;
    private Button Stop_Close_BT;
    private Button Suspend_Resume_MeasureBT;
    private String push_st_msg = null;
    private int engineerClickCount = 0;
    Vibrator vib;
    /**
     * 1 stopped, 2 measuring, 3 suspended, 9 after the adjust button; starts stopped.
     */
    private int monitor_flag = 1;
    private int  AdjustBT_chk;
    /**
     * Static, so these flags are shared by every MainActivity instance and outlive a recreated
     * activity.
     */
    private static int att_FG;
    private static int ble_FG;
    private boolean btPush;
    private Timer mTimer;
    private TimerTask mTimerTask;
    Battery10secChkTask TimerTask_10sec;
    private Timer mainTimer;
    private ProgressberLoading mProgressberLoading;
    String st_status = null;
    String st_message = null;

    static BluetoothCommandManager mBluetoothCommandManager;


    /**
     * num selects the attention banner. 0 and unknown values clear it, 2 and 11 show plain text,
     * and 1, 8, 9, 10 and 12 show a warning with a transparent text background over the warning
     * drawable. vstr is shown only for 10 to 12.
     */
    private void attentioncontrol(int num, String vstr) {

        switch(num) {
            case 0:
                attView.setBackgroundColor(Color.parseColor("#edf0f3"));
                Layout_att.setBackgroundResource(R.drawable.textdrawa150px);
                attView.setText(null);
                break;
            case 1:
                attView.setText("流量が 0ml/hです");
                attView.setBackgroundColor(Color.parseColor("#00000000"));
                Layout_att.setBackgroundResource(R.drawable.warning150px);
                break;
            case 2:
                attView.setText("DRマークと接続しました");
                attView.setBackgroundColor(Color.parseColor("#edf0f3"));
                Layout_att.setBackgroundResource(R.drawable.textdrawa150px);
                break;
            case 8:
                attView.setText("積算流量が設定量を超えています");
                attView.setBackgroundColor(Color.parseColor("#00000000"));
                Layout_att.setBackgroundResource(R.drawable.warning150px);
                break;
            case 9:
                attView.setText("受信データ解析でエラー確認");
                attView.setBackgroundColor(Color.parseColor("#00000000"));
                Layout_att.setBackgroundResource(R.drawable.warning150px);
                break;
            case 10:
                attView.setText(vstr);
                attView.setBackgroundColor(Color.parseColor("#00000000"));
                Layout_att.setBackgroundResource(R.drawable.warning150px);
                break;
            case 11:
                attView.setText(vstr);
                attView.setBackgroundColor(Color.parseColor("#edf0f3"));
                Layout_att.setBackgroundResource(R.drawable.textdrawa150px);
                break;
            case 12:
                attView.setText(vstr);
                attView.setBackgroundColor(Color.parseColor("#00000000"));
                Layout_att.setBackgroundResource(R.drawable.warning150px);
                break;
            default:
                attView.setText(null);
                attView.setBackgroundColor(Color.parseColor("#edf0f3"));
                Layout_att.setBackgroundResource(R.drawable.textdrawa150px);
                break;
        }
    }

    /**
     * Toggles the engineer menu, counting taps only while State.Fw_State is 1. Tap 11 vibrates and
     * shows the menu. Tap 12 hides it and restarts the count at 1, so ten more taps show it again.
     * A tap in any other firmware state hides the menu and also restarts the count at 1.
     */
    public void onClick_Engineer (final View view){
        if(State.Fw_State == 1) {
            engineerClickCount++;
            if (engineerClickCount > 11) {
                engineerClickCount = 1;
                menuitem_engineer.setVisible(false);
            }
            if (engineerClickCount == 11) {
                // 500 ms one-shot; -1 is VibrationEffect.DEFAULT_AMPLITUDE.
                vib.vibrate(VibrationEffect.createOneShot(500,
                        -1));
                menuitem_engineer.setVisible(true);
            }
        }else{
            engineerClickCount = 1;
            menuitem_engineer.setVisible(false);
        }
    }

    /**
     * Commands start only while the command channel is idle (STOP). If it is busy, the check runs
     * once more after 100 ms on a Timer thread. If it is still busy then, this is treated as a
     * link failure.
     */
    public void onClick_stop_close_button(final View view){
        if(mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
            onClick_stop_close_Method();
        }else{
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                        // The Timer runs on a background thread, and the handler touches views and
                        // dialogs, so the call is posted back to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onClick_stop_close_Method();
                            }
                        });
                    } else {
                        System.out.println("logout:Command送受信異常");
                        // BLE_Disconnect lets the error handling run only once, even if several
                        // buttons hit the timeout.
                        if(State.BLE_Disconnect == false){
                            State.BLE_Disconnect = true;
                            disconnect_errorMethod();
                        }
                    }
                }
            }, 100);
        }
    }
    private void onClick_stop_close_Method() {

        // monitor_flag is 1 when stopped, 2 while measuring and 3 when suspended. When stopped,
        // this button acts as close; otherwise it asks whether to stop the measurement.
        switch (monitor_flag) {
            case 1:   //停止

                if(att_FG == 1) {
                    att_FG = 0;
                    attentioncontrol(0, null);
                }
                if(ble_FG == 1) {
                    ble_FG = 0;
                    attView.setText("接続できません");
                    mBluetoothCommandManager.disconnectBluetooth();
                }
                break;
            // Falls through, so measuring and suspended both reach the stop dialog.
            case 2://計測中

            case 3:

                // Always true here, since only 2 and 3 reach this point.
                if (1 != monitor_flag) {

                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("計測を停止しますか？")
                            .setTitle("確認")
                            .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    byte[] command_data = new byte[18];
                                    monitor_flag = 1;
                                    // Cmd_State stays non-zero until something clears it, which
                                    // blocks the measure and adjust buttons and the battery poll
                                    // in the meantime.
                                    State.Cmd_State = 325;
                                    State.Apl_State = 3;
                                    push_st_msg = null;
                                    command_data[0] = (byte) 0;
                                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, command_data, 1);
                                }
                            })
                            .setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //戻る
                                }
                            })
                            .show();
                }
                break;
            default:
                break;
        }
    }
    public void onClick_suspend_resume__measure_button(final View view){
        // Ignored while another press is being handled or while a command is still outstanding
        // (Cmd_State non-zero).
        if(btPush) return;
        if(State.Cmd_State != 0) return;
        if(mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP){
            System.out.println("呼出");
            onClick_suspend_resume_measure_Method();
        }else{
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onClick_suspend_resume_measure_Method();
                            }
                        });

                    } else {
                        System.out.println("logout:Command送受信異常");
                        if(State.BLE_Disconnect == false){
                            State.BLE_Disconnect = true;
                            disconnect_errorMethod();
                        }
                    }
                }
            }, 100);
        }
        // When the measuring-state dialog has left btPush set, the UI thread pauses 500 ms before
        // returning.
        if(btPush) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    private void onClick_suspend_resume_measure_Method() {

        if(btPush) return;
        byte[] command_data = new byte[18];
        // Nothing to do without a connection (ble_FG 0).
        if (ble_FG == 0) {
            return;
        }
        switch (monitor_flag){
            case 1:   //停止
                // Starting a measurement and adjusting both require AdjustBT_chk to be 0 and both
                // set it to 1. Once either has run, neither starts again until AdjustBT_chk is
                // cleared.
                if(AdjustBT_chk == 0) {
                    btPush = true;
                    Suspend_Resume_MeasureBT.setEnabled(false);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    System.out.println("ボタン:計測再実施");
                    AdjustBT_chk = 1;
                    mProgressberLoading.Dialogprogress(MainActivity.this, "読込中", null, 9);
                    measurementSet();
                    // Clears all eight SetbitRDStatus entries (0 to 7) before the new read.
                    for(int i = 0; i <= 7; i++){

                        State.SetbitRDStatus[i] = 0;
                    }
                    State.Apl_State = 2;
                    State.Cmd_State = 210;
                    push_st_msg = null;
                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_ACTION_MODE, command_data, 0);
                    btPush = false;
                }
                    break;
            case 2://計測中
                // btPush stays true while the dialog is open, so further taps on the measure and
                // adjust buttons are ignored.
                btPush = true;
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage("計測を中断しますか？")
                        .setTitle("確認")
                        .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 3 marks the measurement as suspended; the next press goes to the
                                // resume branch.
                                monitor_flag = 3;
                                State.Apl_State = 3;
                                State.Cmd_State = 314;
                                push_st_msg = null;
                                byte[] command_data = new byte[18];
                                command_data[0] = (byte) 0;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager,Protocol.PULSE_SEND, command_data,1);

                                btPush = false;
                            }

                        })
                        .setCancelable(false)
                        .setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //戻る
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                btPush = false;
                                System.out.println("TEST:いいえ開放");
                            }
                        })
                        .show();
                break;
            case 3: //計測再開
                btPush = true;
                Suspend_Resume_MeasureBT.setEnabled(false);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Resuming returns to measuring (2) and redraws the measuring layout before asking
                // the device for its action mode.
                timeSet();
                monitor_flag = 2;
                State.Apl_State = 3;
                State.Cmd_State = 310;
                push_st_msg = null;
                view_MainActivity(3);
                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_ACTION_MODE, command_data, 0);
                btPush = false;
                break;
            default:
                break;

        }

    }
    public void onClick_close_button(final View view){
        if(mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
            onClick_close_Method();
        }else{
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onClick_close_Method();
                            }
                        });
                    } else {
                        System.out.println("logout:Command送受信異常");
                        if(State.BLE_Disconnect == false){
                            State.BLE_Disconnect = true;
                            disconnect_errorMethod();
                        }
                    }
                }
            }, 100);
        }
    }
    private void onClick_close_Method() {

        // A second call does nothing, because both flags are already 0.
        if(att_FG == 1) {
            att_FG = 0;
            attentioncontrol(0, null);
        }
        if(ble_FG == 1){
            mBluetoothCommandManager.disconnectBluetooth();
            ble_FG = 0;
            attView.setText("接続できません");
        }

    }
    public void onClick_adjust_button(final View view){
        if(btPush) return;
        if(State.Cmd_State != 0) return;

        if(mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
            onClick_adjust_Method();
        }else{
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                        onClick_adjust_Method();
                    } else {
                        System.out.println("logout:Command送受信異常");
                        if(State.BLE_Disconnect == false){
                            State.BLE_Disconnect = true;
                            disconnect_errorMethod();
                        }
                    }
                }
            }, 100);
        }

        if(btPush) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        System.out.println("ボタン:押下終了");
    }
    private void onClick_adjust_Method() {

        if(btPush) return;
        if (ble_FG == 0) {
            return;
        }
        if(AdjustBT_chk == 0) {
            btPush = true;
            Adjust_BT.setEnabled(false);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mProgressberLoading.Dialogprogress(MainActivity.this, "読込中", null, 9);
            // Neither onClick_suspend_resume_measure_Method nor onClick_stop_close_Method acts on
            // 9; both fall to their default branch.
            monitor_flag = 9;
            AdjustBT_chk = 1;
            State.Pals_State = 1;
            State.Apl_State = 2;
            State.Cmd_State = 213;
            push_st_msg = null;
            byte[] command_data = new byte[18];
            command_data[0] = (byte) 0;
            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, command_data, 1);
            btPush = false;
        }
    }

    /**
     * mstate 1 shows the stopped layout, 3 measuring, 4 suspended, and 5 changes only the status
     * label. Other values leave the screen as it is. Any exception while updating views is
     * rethrown as an Error, which catch (Exception) blocks do not catch.
     */
    private void view_MainActivity(int mstate) {

        switch (mstate) {
            case 1:
                try {
                    dosaView.setText("停止");
                    Adjust_BT.setVisibility(Button.INVISIBLE);
                    Close_BT.setVisibility(Button.INVISIBLE);
                    Stop_Close_BT.setText("閉じる");
                    Stop_Close_BT.setVisibility(Button.VISIBLE);
                    Suspend_Resume_MeasureBT.setEnabled(true);
                    Suspend_Resume_MeasureBT.setText("計測");
                    Suspend_Resume_MeasureBT.setVisibility(Button.VISIBLE);
                    // Menu items are null until the options menu has been created. Only
                    // menuitem_measurement is checked; the others are assumed to be set together
                    // with it.
                    if (menuitem_measurement != null) {
                        menuitem_measurement.setVisible(true);
                        menuitem_basic.setVisible(true);
                        menuitem_history.setVisible(true);
                        menuitem_trend.setVisible(false);
                    }
                }catch(Exception e){
                    throw new Error("画面項目制御関数-異常終了", e);
                }
                break;
            case 3:

                try{
                    dosaView.setText("計測");
                    Close_BT.setVisibility(Button.VISIBLE);

                    Stop_Close_BT.setText("停止");
                    Stop_Close_BT.setVisibility(Button.VISIBLE);
                    Suspend_Resume_MeasureBT.setEnabled(true);
                    Suspend_Resume_MeasureBT.setText("中断");
                    Suspend_Resume_MeasureBT.setVisibility(Button.VISIBLE);
                    Adjust_BT.setEnabled(true);
                    Adjust_BT.setVisibility(Button.VISIBLE);
                    if (menuitem_measurement != null) {
                        menuitem_measurement.setVisible(false);
                        menuitem_basic.setVisible(false);
                        menuitem_history.setVisible(false);
                        menuitem_trend.setVisible(true);
                        menuitem_engineer.setVisible(false);
                    }
                }catch(Exception e){
                    throw new Error("画面項目制御関数-異常終了", e);
                }
                break;
            case 4:
                try{
                    dosaView.setText("中断");
                    Stop_Close_BT.setText("停止");
                    Stop_Close_BT.setVisibility(Button.VISIBLE);
                    Suspend_Resume_MeasureBT.setEnabled(true);
                    Suspend_Resume_MeasureBT.setText("再開");
                    Suspend_Resume_MeasureBT.setVisibility(Button.VISIBLE);
                    Adjust_BT.setVisibility(Button.INVISIBLE);
                    Close_BT.setVisibility(Button.INVISIBLE);
                    if (menuitem_measurement != null) {
                        menuitem_measurement.setVisible(true);
                        menuitem_basic.setVisible(true);
                        menuitem_history.setVisible(false);
                        menuitem_trend.setVisible(false);
                        menuitem_engineer.setVisible(false);
                    }
                }catch(Exception e){
                    throw new Error("画面項目制御関数-異常終了", e);
                }
                break;
            case 5:
                try{
                    dosaView.setText("終了");
                }catch(Exception e){
                    throw new Error("画面項目制御関数-異常終了", e);
                }
                break;
            default:
                break;

        }
    }

    private void view_DeviceActivity(int mreturn) {

        // The battery poll stops before leaving, so no GET_BATT commands are sent while
        // DeviceActivity is in front.
        Battery10secChkstop();
        // mreturn 0 opens the device screen plainly. Any other value also passes MainReturn 1 and
        // the current MAC address, action label, timestamp, status and message. Both paths use
        // request code 1001.
        if (mreturn == 0) {
            Intent intent = new Intent(MainActivity.this, DeviceActivity.class);
            startActivityForResult(intent, 1001);
        } else {
            Intent intent = new Intent(MainActivity.this, DeviceActivity.class);
            intent.putExtra("MainReturn", 1);
            intent.putExtra("MacAddress", State.setMacAddress);
            intent.putExtra("Action", dosaView.getText());
            intent.putExtra("DateTime", chgDate_YYYYMMDDHHMMSS(getNowDate()));
            intent.putExtra("Status", st_status);
            intent.putExtra("Message", st_message);
            startActivityForResult(intent, 1001);
        }
    }

    private void displaySetting() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Sizes come from the raw screen height in pixels: 250 px are set aside and the rest is
        // split into eight rows. For a 1920 px screen, i = 1670 / 8 = 208, which gives 20 px label
        // rows, 93 px total and end rows, a 104 px attention row, a 145 px now row and 41.6 px
        // text.
        int h = metrics.heightPixels;
        int dpi = metrics.densityDpi;
        int dp = (int) (h - 250);
        int i = (dp / 8);
        TextView_2.setHeight((int) (i * 0.1));
        TextView_3.setHeight((int) (i * 0.1));
        TextView_4.setHeight((int) (i * 0.1));
        totalView.setHeight((int) (i * 0.45));
        endView.setHeight((int) (i * 0.45));
        attView.setHeight((int) (i * 0.5));
        nowView.setHeight((int) (i * 0.7));
        // Text sizes use COMPLEX_UNIT_PX, so they follow the screen height rather than the user's
        // font scale. The end text is 0.37 × 208 ≈ 77 px in the 1920 px example.
        TextView_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (i * 0.2));
        TextView_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (i * 0.2));
        TextView_4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (i * 0.2));
        TextView_8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (i * 0.2));
        targetView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (i * 0.2));
        setType.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (i * 0.2));
        setFlow.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (i * 0.2));
        firstView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (i * 0.2));
        attView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (i * 0.2));
        endView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (i * 0.37));
    }
    /**
     * Runs on the Timer's own thread. It polls the battery only when connected, in firmware state
     * 1 and with no command outstanding. Setting Cmd_State to 324 first keeps the buttons from
     * starting a command until Cmd_State is back to 0.
     */
    public class Battery10secChkTask extends TimerTask {
        @Override
        public void run() {

            if (ble_FG == 1) {
                if (State.Fw_State == 1) {
                    if (State.Cmd_State == 0) {
                        System.out.println("Timer処理実施----------------------------------------------------------");
                        byte[] command_data = new byte[18];
                        State.Cmd_State = 324;
                        mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_BATT, command_data, 0);
                    }
                }
            }

        }
    }
    /**
     * A cancelled Timer cannot be reused, so start always builds a new one after stopping the old.
     * This keeps at most one battery poll running.
     */
    private void Battery10secChkstop(){
        if( mainTimer != null ){
            mainTimer.cancel();
            mainTimer.purge();
            TimerTask_10sec.cancel();
        }
    }
    private void Battery10secChkstart() {
        try {
            Battery10secChkstop();
            mainTimer = new Timer();
            TimerTask_10sec = new Battery10secChkTask();
            // First poll 10 s after start, then every 10 s.
            mainTimer.schedule(TimerTask_10sec, 10000, 10000);
        }catch(Exception e){
            System.out.println("Timer失敗");
        }
    }

    /**
     * Schedules a one-shot LogSurveillanceTimer after time milliseconds. Any pending one is
     * cancelled first, so only one is outstanding.
     */
    private void startTimer(final int time) {
        try{
            stopTimer();
            mTimerTask = new LogSurveillanceTimer();
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, time);

        }catch (Exception e){
            throw new Error("履歴取得に失敗-異常終了", e);
        }

    }

    private void stopTimer() {

        if( mTimer != null ){
            mTimer.cancel();
            mTimer.purge();
            mTimerTask.cancel();
        }

    }
    // Builds an 18-byte buffer whose first four bytes hold the index in little-endian order
    private static byte[] chghistorylogindex_byte(String str)
    {
        byte[] temp_byte = new byte[18];
        Arrays.fill(temp_byte,(byte)0x00);

        // Integer.parseInt throws NumberFormatException on null, empty or non-numeric text and on
        // values outside the int range; negative numbers are accepted and stored in two's
        // complement.
        int temp = Integer.parseInt(str);
        ByteBuffer multi_byte_four = ByteBuffer.allocate(4);
        ByteBuffer temp_BB = multi_byte_four.putInt(temp);
        byte[] arary_temp = temp_BB.array();
        ByteBuffer multi_byte = ByteBuffer.wrap(arary_temp);
        multi_byte.order(ByteOrder.LITTLE_ENDIAN);
        // Reading the big-endian bytes back as little-endian swaps their order, and writing the
        // swapped value big-endian stores the original value low byte first. For "258"
        // (0x00000102) the buffer starts 02 01 00 00 and the other 14 bytes stay 0.
        int svalue = multi_byte.getInt();

        byte[] writeByte1 = ByteBuffer.allocate(Integer.SIZE/8).putInt(svalue).array();
        ByteBuffer.wrap(temp_byte).put(writeByte1);
        return temp_byte;
    }
}
