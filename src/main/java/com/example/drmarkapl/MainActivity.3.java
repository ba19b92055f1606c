package com.example.drmarkapl;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so every MainActivity instance shares one command manager.
     */
    static BluetoothCommandManager mBluetoothCommandManager;
    private ProgressberLoading mProgressberLoading;
    /**
     * monitor_flag starts at 1 and is set to 0 when history is opened.
     */
    private int engineerClickCount = 0,monitor_flag = 1;

    /**
     * Set true before leaving for a sub-screen or starting a trend load.
     */
    private boolean monitorsub_flag = false;

    private boolean btPush; // ボタン連打防止用トレンドフラグ
    
    private MenuItem menuitem_measurement, menuitem_basic,
            menuitem_history, menuitem_trend,
            menuitem_engineer, menuitem_other;


    private String YMD=null,Start_time=null,Finish_time=null,
            Finish_status=null,Keisoku_status=null;
    /**
     * These summary values start at 0 and are shown as whole numbers in the result dialog.
     */
    private int yuekiDialog = 0,setteiDiarog = 0,mokuhyoDiarog = 0,heikinDiarog = 0,sekisanDialog = 0;

    /*メニュー設定*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_set, menu);
        // Items are taken by position, so the order in main_set must match these six fields.
        menuitem_measurement = menu.getItem(0);
        menuitem_basic = menu.getItem(1);
        menuitem_history = menu.getItem(2);
        menuitem_trend = menu.getItem(3);
        menuitem_engineer = menu.getItem(4);
        menuitem_other = menu.getItem(5);

        // Trend and maker-only items stay hidden until shown elsewhere. They can still be selected
        // through their ids if made visible.
        menuitem_trend.setVisible(false);//トレンド隠す
        menuitem_engineer.setVisible(false);//メーカ専用メニュー非表示

        // The title names the level the item switches to. While MONITOR_LEDDIM is 1 it offers low,
        // otherwise high.
        if(1 == State.MONITOR_LEDDIM){
            menuitem_other.setTitle("LED調光(low設定)");
        }else{
            menuitem_other.setTitle("LED調光(high設定)");
        }
        return true;
    }

    /*メニュー選択*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the LED dimming and connection check branches use this buffer. Other branches build
        // their own 18-byte arrays inside their callbacks.
        byte[] sendData = new byte[18];
        switch (item.getItemId()) {
            // Fw_State 2 and 3 block the move and keep the menu event unhandled. State 4 asks for
            // confirmation first. Any other state opens the screen directly.
            case R.id.menuchild_0://計測設定

                if (3 == State.Fw_State || 2 == State.Fw_State){
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("計測中です。中断または停止してから移動してください。")
                            .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    return false;
                }else if (4 == State.Fw_State){//計測中断時の遷移
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("計測を中断しています。\n"+"設定を変更しますか？")
                            .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    monitorsub_flag = true;
                                    Intent scan = new Intent(MainActivity.this, ConfigActivity.class);
                                    // Request codes 1002, 1003, 1004 and 1009 each identify one
                                    // sub-screen's result. Keep them distinct.
                                    startActivityForResult(scan, 1002);
                                }
                            })
                            .setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    break;
                }else{
                    Intent scan = new Intent(MainActivity.this, ConfigActivity.class);
                    startActivityForResult(scan, 1002);
                    break;
                }

            case R.id.menuchild_1://基本設定
                if (3 == State.Fw_State || 2 == State.Fw_State){
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("計測中です。中断または停止してから移動してください。")
                            .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    return false;
                }else if (4 == State.Fw_State){//計測中断時の遷移
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("計測を中断しています。\n"+"設定を変更しますか？")
                            .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    monitorsub_flag = true;
                                    Intent scan = new Intent(MainActivity.this, ConfigActivity2.class);
                                    startActivityForResult(scan, 1003);
                                }
                            })
                            .setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    break;
                }else{
                    Intent scan = new Intent(MainActivity.this, ConfigActivity2.class);
                    startActivityForResult(scan, 1003);
                    break;
                }

            case R.id.menuchild_2://履歴表示
                monitor_flag = 0;
                Intent scan2 = new Intent(MainActivity.this, HistoryViewActivity.class);
                startActivityForResult(scan2, 1009);
                break;

            case R.id.menuchild_3://トレンドグラフ
                // btPush blocks a second trend dialog while one is open. Both dialog buttons clear
                // it, and the dialog is not cancelable, so a button is the only way out.
                if (btPush) {
                    System.out.println("@@トレンドTEST:2重押下防御");
                    break;
                }
                btPush = true;
                System.out.println("@@トレンドTEST:TRUEへ切り替え");

                new AlertDialog.Builder(MainActivity.this)
                        .setMessage("トレンドグラフを表示しますか？\n（データ量により時間のかかる場合があります。）")
                        .setTitle("確認")
                        .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                byte[] sendData = new byte[18];
                                // If the command channel is busy, this retries once after 100 ms.
                                // If it is still busy then, it is treated as a link error.
                                if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                                    monitorsub_flag = true;
                                    mProgressberLoading.Dialogprogress(MainActivity.this,"読込中",null,2);
                                    // Apl_State and Cmd_State are set before the request goes out.
                                    State.Apl_State=6;
                                    State.Cmd_State=519;
                                    sendData[0] = 0;
                                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, sendData, 1);

                                }else{
                                    // A java.util.Timer runs its task on its own background
                                    // thread, not the UI thread.
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            byte[] sendData = new byte[18];
                                            if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                                                monitorsub_flag = true;
                                                mProgressberLoading.Dialogprogress(MainActivity.this,"読込中",null,9);
                                                State.Apl_State=6;
                                                State.Cmd_State=519;
                                                sendData[0] = 0;
                                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, sendData, 1);
                                            } else {
                                                //エラーメッセージ出力
                                                System.out.println("logout:Command送受信異常");
                                                // BLE_Disconnect makes disconnect_errorMethod run at
                                                // most once per disconnection, even if several
                                                // retries fail.
                                                if (!State.BLE_Disconnect){
                                                    State.BLE_Disconnect = true; //　未切断時だけエラー処理を行う
                                                    disconnect_errorMethod();
                                                }
                                            }
                                        }
                                    }, 100);
                                }
                                // This runs as soon as the request is sent or scheduled. It does
                                // not wait for the delayed retry to finish.
                                btPush = false;
                                System.out.println("@@トレンドTEST:はい開放");
                            }
                        })
                        .setCancelable(false)
                        .setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                btPush = false;
                                System.out.println("@@トレンドTEST:いいえ開放");
                            }
                        })
                        .show();
                break;

            case R.id.menuchild_4://メーカ専用

                // The maker screen opens only when the count is exactly 11 and Fw_State is 1. A
                // count of 11 in any other state resets it to 0. Any other count is left
                // unchanged.
                if (engineerClickCount == 11){
                    if (State.Fw_State ==1) {
                        monitorsub_flag = true;
                        Intent scan4 = new Intent(MainActivity.this, EngineerActivity.class);
                        startActivityForResult(scan4, 1004);
                        engineerClickCount = 0;
                        break;
                    }else{
                        engineerClickCount=0;
                    }
                }
                break;

            case R.id.menuchild_5://LED調光設定

                // The payload is all zeros except byte 0, which requests the opposite of the
                // current setting. MONITOR_LEDDIM 1 sends 0, and anything else sends 1.
                if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                    if (1 == State.MONITOR_LEDDIM){
                        Arrays.fill(sendData, (byte) 0);
                        sendData[0] = 0;
                    }else{
                        Arrays.fill(sendData, (byte) 0);
                        sendData[0] = 1;
                    }

                    State.Cmd_State = 323;
                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_ETC, sendData, 1);
                } else {
                    // Same single 100 ms retry as the trend request, with its own fresh buffer.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            byte[] sendData = new byte[18];
                            if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                                if (1 == State.MONITOR_LEDDIM){
                                    Arrays.fill(sendData, (byte) 0);
                                    sendData[0] = 0;
                                }else{
                                    Arrays.fill(sendData, (byte) 0);
                                    sendData[0] = 1;
                                }

                                State.Cmd_State = 323;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_ETC, sendData, 1);
                            } else {
                                //エラーメッセージ出力
                                System.out.println("logout:Command送受信異常");
                                if (!State.BLE_Disconnect){
                                    State.BLE_Disconnect = true; //　未切断時だけエラー処理を行う
                                    disconnect_errorMethod();
                                }
                            }
                        }
                    }, 100);
                }
                break;

            case R.id.menuchild_6://接続確認

                if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                    // Unlike the other requests, Cmd_State is assigned after SendCommand here.
                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.CONNECT_CHECK, sendData, 0);
                    State.Cmd_State = 12;
                }else{
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            byte[] sendData = new byte[18];
                            if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.CONNECT_CHECK, sendData, 0);
                                State.Cmd_State = 12;
                            } else {
                                //エラーメッセージ出力
                                System.out.println("logout:Command送受信異常");
                                if (!State.BLE_Disconnect){
                                    State.BLE_Disconnect = true; //　未切断時だけエラー処理を行う
                                    disconnect_errorMethod();
                                }
                            }
                        }
                    }, 100);
                }
                break;
        }
        return true;
    }
    
    /*戻るボタン無効化*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning without calling super keeps the back key from finishing this activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {                    
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }




    /*　計測結果の表示ポップアップウィンドウ　*/
    public void hyojiDIalog() {
        // Sets the attention display for the finished measurement before the summary dialog is
        // built.
        attentioncontrol(11,Finish_status);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView TextView1 = new TextView(this);
        TextView TextView2 = new TextView(this);
        TextView TextView3 = new TextView(this);
        TextView TextView4 = new TextView(this);
        TextView TextView5 = new TextView(this);
        TextView TextView6 = new TextView(this);
        TextView TextView7 = new TextView(this);

        TextView1.setText("輸液セット  ："+yuekiDialog+"滴タイプ");
        TextView2.setText("設定量  ："+setteiDiarog+"ml");
        TextView3.setText("目標流量  ："+mokuhyoDiarog+"ml/h");
        TextView4.setText("平均流量  ："+heikinDiarog+"ml/h");
        TextView5.setText("積算流量  ："+sekisanDialog+"ml");
        TextView6.setText("終了ステータス  ："+Finish_status);
        TextView7.setText("計測ステータス  ："+Keisoku_status);
        
        linearLayout.addView(TextView1);
        linearLayout.addView(TextView2);
        linearLayout.addView(TextView3);
        linearLayout.addView(TextView4);
        linearLayout.addView(TextView5);
        linearLayout.addView(TextView6);
        linearLayout.addView(TextView7);

        final AlertDialog.Builder manydialog = new AlertDialog.Builder(this);
        // String concatenation prints "null" for any of these fields that was never assigned.
        manydialog.setTitle(YMD+"\n"+Start_time+" ～ "+Finish_time);
        manydialog.setView(linearLayout);
        // The null listener is replaced after show(). getButton returns the button only once the
        // dialog is shown.
        manydialog.setPositiveButton("確認", null);
        manydialog.setCancelable(false);

        final AlertDialog dialog_d = manydialog.show();

        Button btn_diag = dialog_d.getButton(AlertDialog.BUTTON_POSITIVE);
        btn_diag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //OKボタンを押してアラートダイアログを閉じる処理
                byte[] sendData = new byte[18];
                // Leaving the summary switches the app back to Apl_State 4, redraws the main view
                // and sends MODE_STOP. Only then is the dialog closed explicitly.
                State.Apl_State = 4;
                view_MainActivity(1);
                State.Cmd_State = 411;
                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_STOP, sendData, 0);

                dialog_d.dismiss(); //アラートダイアログを完全に閉じる処理

            }
        });
    }

    /*　調整モード中の計測準備完了ポップアップウィンドウ　*/
    public void tyoseiDIalog() {
        final AlertDialog.Builder manydialog1 = new AlertDialog.Builder(this);
        manydialog1.setMessage("計測開始ボタンで計測を開始します。メニューの「停止」を選択することで強制停止が実行できます。");
        manydialog1.setTitle("計測準備完了(調整モード中)");
        manydialog1.setPositiveButton("確認",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        manydialog1.show();
    }


}
