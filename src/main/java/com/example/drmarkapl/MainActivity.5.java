package com.example.drmarkapl;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {

    static BluetoothCommandManager mBluetoothCommandManager;

    private GetSetConfig mGetConfig;
    private History mHistory;
    private NotifyAnser mNotifyAnser;
    private ProgressberLoading mProgressberLoading;

    private String setTF_st;
    private long total_FR = 0L;
    private long average_FR = 0L;
    private int set_TARGETFLOW_Min = 0;
    private int set_TARGETFLOW_Max = 0;

    private int push_measure = 0;
    private String push_st_msg = null;

    private int AdjustBT_chk;
    private MenuItem menuitem_other;
    private String[][] listhistory;     //表示内容格納用変数
    private byte[][][] listhistorydata;     //表示内容格納用変数
    private byte[][] listlog;
    private int[][] logset;                 //グラフent情報格納用変数
    private int logerror_retry[];             //リトライ情報格納用変数
    private int logerror_retrypoint;         //リトライポイント情報格納用変数
    private int logerror_retrycount;         //リトライM情報格納用変数

    private int counthistory;
    private int countno_history;
    private int startno_history;             //次送信履歴No.格納用変数
    private int startindex;
    private int getlogCount;
    private int logCount;
    private int logsetindex;
    private Thread recordcommandthread_history;    //履歴情報用スレッド

    private int monitor_flag = 1;           //ﾓﾆﾀ画面用ﾌﾗｸﾞ

    RecordSurveillance mRecordSurveillance = new RecordSurveillance();
    private boolean finisgCount_flag = false;
    private int if_flowMax = 0;
    private int work_flowMax = 0;

    private int yuekiDialog = 0;
    private int heikinDiarog = 0;
    private int sekisanDialog = 0;
    private int Cond_Correction = 0;

    String st_status = null;
    String st_message = null;
    Notification notification = null;
    private String chID = "CHANNEL";

    static CommandSurveillance mCommandSurveillance = new CommandSurveillance();
    CommandSurveillance.Callback cmdcallback;        //コマンド監視スレッドコールバック
    private void CommandCallback() {
        cmdcallback = new CommandSurveillance.Callback() {
            byte[] setdata = new byte[18];

            @Override
            public void finished (int cmdId, boolean success , byte[] setByte_C3) {
                Byte setid = setByte_C3[1];
                if (success == false) {
                    //エラー応答判定
                    switch (setid) {
                        //-----------------------------------
                        //収集データなし
                        //-----------------------------------
                        case ((byte) 0xF6):
                            System.out.println("\u8981\u6c42\u3057\u305f\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u306a\u3057");
                            if (State.Apl_State == 4) {
                                if (410 == State.Cmd_State) {
                                    finisgCount_flag = true;
                                }
                            } else if (State.Apl_State == 6) {
                                if (511 == State.Cmd_State) {
                                    State.Cmd_State = 0;
                                    State.mHistoryListener.ngHistory(true);
                                } else {
                                    stopTimer();
                                    State.Cmd_State = 0;
                                    State.mHistoryListener.HistoryZero();
                                }
                            }
                            break;
                        //-----------------------------------
                        //タイムアウト
                        //-----------------------------------
                        case ((byte) 0xF5):
                            System.out.println("\u30bf\u30a4\u30e0\u30a2\u30a6\u30c8");
                            break;
                        case ((byte) 0xF4):
                            System.out.println("FROM\u7570\u5e38");
                            break;
                        //-----------------------------------
                        //非対応コマンド
                        //-----------------------------------
                        case ((byte) 0xF0):
                            System.out.println("\u975e\u5bfe\u5fdc\u30b3\u30de\u30f3\u30c9");
                            break;
                        //-----------------------------------
                        //現モードでは実行不可
                        //-----------------------------------
                        case ((byte) 0xF2):
                            System.out.println("\u73fe\u30e2\u30fc\u30c9\u3067\u306f\u5b9f\u884c\u4e0d\u53ef");
                            break;
                        case ((byte) 0xF3):
                            System.out.println("\u30d1\u30e9\u30e1\u30fc\u30bf\u7570\u5e38");
                            break;
                        case ((byte) 0xF1):
                            System.out.println("\u30e2\u30fc\u30c9\u5909\u66f4\u4e0d\u53ef;\u30a2\u30d7\u30ea\u306e\u72b6\u614b\u306f\uff1f\uff1a" + String.valueOf(State.Apl_State));
                            //モード変更不可
                            if (State.Pals_State == 1) {
                                System.out.println("Command\u5185\u3067\u7121\u8996");
                                if (State.Cmd_State == 214) {
                                    new Thread(new Runnable() {
                                        public void run() {
                                            State.madjustmentListener.retAdjustCommandResult();
                                        }
                                    }).start();
                                }
                            } else {
                                State.Apl_State = 9;
                                State.Cmd_State = 600;
                                //現在の状態を取得
                                byte[] modedata = new byte[18];
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_ACTION_MODE, modedata, 0);
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }

                //=============================================================
                //               コマンド成功時の処理
                //=============================================================

                //==================================================
                //起動
                //==================================================
                if (State.Apl_State == (byte) 0x01) {
                    mGetConfig.getConfigdata();
                    switch (State.Cmd_State) {
                        case 110:
                            if (1 == mNotifyAnser.getaction_mode(setByte_C3)) {
                                State.Fw_State = 1;
                                byte[] date = chgDate_byte();
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RTC_SET, date, 8);
                                State.Cmd_State = 111;
                            } else {
                                if (3 == mNotifyAnser.getaction_mode(setByte_C3)) {
                                    State.Fw_State = 3;
                                }
                                if (4 == mNotifyAnser.getaction_mode(setByte_C3)) {
                                    State.Fw_State = 4;
                                }
                                if (5 == mNotifyAnser.getaction_mode(setByte_C3)) {
                                    State.Fw_State = 5;                       //巡回処理モード
                                }

                                //状態確認後ベース設定取得
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_BASE, setdata, 0);
                                State.Cmd_State =118;
                            }
                            break;
                        //RTC時刻送信
                        case 111:
                            //起動時基本設定送信
                            Arrays.fill(setdata, (byte) 0);
                            mGetConfig.outBasicConfigdata(setdata);
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_BASE, setdata, 4);

                            State.Cmd_State = 113;
                            break;
                        //基本設定
                        case 113:
                            //起動時機器・校正状態送信
                            Arrays.fill(setdata, (byte) 0);
                            mGetConfig.outConditionsConfigdata(setdata);
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_COND, setdata, 8);

                            State.Cmd_State = 112;
                            break;
                        //機器・校正状態
                        case 112:

                            Arrays.fill(setdata, (byte) 0);
                            mGetConfig.outAplInfoEngineerdata(setdata);
                            State.Cmd_State = 114;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_ENGINEER, setdata, 8);
                            break;
                        case 114:
                            State.Cmd_State = 116;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_ETC, setdata, 0);
                            break;
                        case 115:
                                final String[] st_msg=new String[1];
                                if(true==battchk(setByte_C3,st_msg)){
                                    if(State.DevicePatrol){
                                        if(5==State.Fw_State){
                                            State.Apl_State=4;
                                            RECORDCallback();
                                            State.LOG_GETCOUNT =0;
                                            new Thread(mRecordSurveillance).start();
                                            //履歴ポインタ要求
                                            setdata[0]=(byte)0xFF;
                                            setdata[1]=(byte)0xFF;
                                            System.out.println("\u5de1\u56de\u51e6\u7406 \u7d42\u4e86\u6642\u5c65\u6b74\u8981\u6c42");
                                            State.Cmd_State = 410;
                                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, setdata, 2);
                                            return;
                                        }else{
                                            State.Cmd_State = 0;
                                            new Thread(new Runnable() {
                                                public void run() {
                                                    State.mDeviceListener.onConnect(true, st_msg[0]);
                                                }
                                            }).start();
                                        }
                                    }else{
                                        new Thread(new Runnable() {
                                            public void run() {
                                                State.mDeviceListener.onConnect(true, st_msg[0]);
                                            }
                                        }).start();
                                    }
                                }else{
                                    if(State.DevicePatrol){
                                        if(5==State.Fw_State){
                                            State.Apl_State=4;
                                            RECORDCallback();
                                            State.LOG_GETCOUNT =0;
                                            new Thread(mRecordSurveillance).start();
                                            //履歴ポインタ要求
                                            setdata[0]=(byte)0xFF;
                                            setdata[1]=(byte)0xFF;
                                            System.out.println("\u5de1\u56de\u51e6\u7406 \u7d42\u4e86\u6642\u5c65\u6b74\u8981\u6c42");
                                            State.Cmd_State = 410;
                                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, setdata, 2);
                                            return;
                                        }else{
                                            State.mDeviceListener.onDevicePatrol_VoltError(st_msg[0]);
                                        }
                                    }else{
                                        State.Cmd_State = 0;
                                        new Thread(new Runnable() {
                                            public void run() {
                                                State.mDeviceListener.onConnect(true, st_msg[0]);
                                            }
                                        }).start();
                                    }
                                }
                            break;

                        case 116:
                            //LED調光状態取得
                            State.MONITOR_LEDDIM = Byte.toUnsignedInt(setByte_C3[2]);
                            if (3 == State.Fw_State) {
                                State.Cmd_State = 120;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_BATT, setdata, 0);
                            } else {
                                State.Cmd_State = 115;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_BATT, setdata, 0);
                            }
                            break;
                        //条件・校正状態
                        case 117:
                            mGetConfig.setConditionsConfigdata(setByte_C3);
                            State.Cmd_State = 116;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_ETC, setdata, 0);
                            break;
                        //基本設定取得
                        case 118:
                            mGetConfig.setBasicConfigdata(setByte_C3);
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_COND, setdata, 0);
                            State.Cmd_State = 117;
                            break;
                        case 119:
                            monitor_flag = 2;
                            State.Apl_State = 3;
                            State.Cmd_State = 0;
                            if(State.DevicePatrol) {
                                configMainLoad_Device();
                            }

                            State.mDeviceListener.onConnect(true,null);
                            break;

                        case 120:
                            final String[] ss=new String[1];
                            if(true==battchk(setByte_C3,ss)){
                                Arrays.fill(setdata, (byte) 0);
                                setdata[0]=1;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, setdata,1);
                                State.Cmd_State=119;
                            }else{
                                Arrays.fill(setdata, (byte) 0);
                                setdata[0]=1;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, setdata,1);
                                State.Cmd_State=119;
                            }
                            break;
                    }
                }
                //==================================================
                //調整
                //==================================================
                if (State.Apl_State == (byte) 0x02) {
                    switch (State.Cmd_State) {
                        //運転切替
                        case 210:
                            byte tmp = setByte_C3[2];
                            if ((byte) 0x01 == tmp) {
                                AdjustBT_chk = 0;
                                monitor_flag = 0;
                                if (3 == State.View_State) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent AdjIntent = new Intent(MainActivity.this, AdjustmentActivity.class);
                                            AdjIntent.putExtra("MainTransition", 0);
                                            startActivityForResult(AdjIntent, 1006);
                                        }
                                    });
                                }
                            }
                            else if ((byte) 0x03 == tmp) {
                                //停止中断へ移行
                                setdata[0] = 0;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, setdata, 1);
                                State.Cmd_State = 213;
                            } else {
                                //2->0(エラー時は停止)
                                State.Fw_State = 0;
                                State.Cmd_State = 0;
                                AdjustBT_chk = 0;
                            }
                            break;
                        case 211://停止から調整に遷移した時の処理
                            System.out.println("\u505c\u6b62\u304b\u3089\u8abf\u6574\u306b\u9077\u79fb");
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_START, setdata, 0);

                            State.Cmd_State = 216;
                            break;
                        case 212://計測から調整に遷移した時の処理
                            System.out.println("\u8a08\u6e2c\u304b\u3089\u8abf\u6574\u306b\u9077\u79fb");
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_ADJUST, setdata, 0);

                            State.Cmd_State = 216;
                            break;
                        //パルス送信停止
                        case 213:
                            System.out.println("\u30d1\u30eb\u30b9\u505c\u6b62");
                            if (3 == State.View_State) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent AdjIntent = new Intent(MainActivity.this, AdjustmentActivity.class);
                                        AdjIntent.putExtra("MainTransition", 1);
                                        startActivityForResult(AdjIntent, 1006);
                                    }
                                });
                            }
                            State.Cmd_State = 0;
                            break;
                        case 214:
                                State.Cmd_State = 0;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            State.madjustmentListener.retAdjustCommandResult();
                                        }
                                    });
                            break;
                        //調整完了
                        case 216:
                            State.Fw_State = 2;
                            System.out.println("\u8abf\u6574\u5b8c\u4e86");
                            State.Pals_State = 0;
                            State.Cmd_State = 0;
                            if (mProgressberLoading.LoadingFlag == 1) {
                                mProgressberLoading.DialogprogressStop();
                            }
                            break;
                        case 217:
                            State.Cmd_State = 0;
                            break;
                        case 218:
                            State.Cmd_State = 0;
                            break;
                    }
                }
                //==================================================
                //モニター
                //==================================================
                if (State.Apl_State == (byte) 0x03) {
                    switch (State.Cmd_State) {
                        case 310:
                            byte tmp2 = setByte_C3[2];
                            State.Cmd_State = 0;
                            if ((byte) 0x01 == tmp2) {
                                //モニタからノーマルモードへ遷移
                                State.Fw_State = 1;
                            }
                            if ((byte) 0x02 == tmp2 || (byte) 0x04 == tmp2) {
                                if ((byte) 0x02 == tmp2) {
                                    State.Fw_State = 2;
                                }
                                if ((byte) 0x04 == tmp2) {
                                    State.Fw_State = 4;
                                }
                                System.out.println("\u30e2\u30cb\u30bf\u306b\u9077\u79fb");
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_MONITOR, setdata, 0);

                                State.Cmd_State = 311;
                            }
                            break;
                        case 311://モニタに遷移した際の処理
                            State.Fw_State = 3;
                            System.out.println("\u30d1\u30eb\u30b9\u9001\u4fe1\u8981\u6c42");
                            setdata[0] = 1;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, setdata, 1);
                            State.Cmd_State =  312;
                            break;
                        case 312:
                            System.out.println("\u30d1\u30eb\u30b9\u53d7\u4fe1\u5f85\u6a5f");
                            State.Pals_State = 0;
                            State.Fw_State = 3;
                            State.View_State = 3;
                            State.Cmd_State = 0;
                            break;

                        case 314:
                            State.Cmd_State =  317;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_PAUSE, setdata, 0);
                            break;
                        case 315:
                            System.out.println("\u30e2\u30cb\u30bf\u4e2d\u65ad");
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_PAUSE, setdata, 0);
                            State.Cmd_State =  317;
                            break;
                        case 316:
                            System.out.println("\u30e2\u30cb\u30bfCommand\u5fdc\u7b54");
                            State.Cmd_State = 0;
                            break;
                        case 317:
                            State.Fw_State = 4;
                            State.Cmd_State = 0;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    //運転停止中にするViewChangeを行う
                                    view_MainActivity(4);
                                }
                            });
                            break;
                        case 318:
                            //モニタから通常状態に戻るためWarning情報を表示しない処理
                            st_status = null;
                            st_message = null;
                            State.Fw_State = 1;         //待機
                            State.Cmd_State = 0;

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    view_MainActivity(1);
                                }
                            });

                            Battery10secChkstart();

                            break;
                        case 319:
                            State.Cmd_State = 0;
                            break;
                        case 320:
                            State.Cmd_State = 0;
                            break;
                        case 321:
                            State.Cmd_State =  322;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_BATT, setdata, 0);
                            break;
                        case 322:
                            if(!State.DevicePatrol) {
                                final String[] st_msg = new String[1];
                                if (false == battchk(setByte_C3, st_msg)) {
                                    if (st_msg[0] != null) {

                                        //アラートダイアログ生成
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
                                                ad.setMessage(st_msg[0]);
                                                ad.setPositiveButton("\u78ba\u8a8d", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        //処理なし
                                                    }
                                                });
                                                ad.show();
                                            }
                                        });
                                    }
                                }
                            }
                            State.Cmd_State=0;
                            break;
                        case 323:
                            //LED調光設定の切替
                            if(1==State.MONITOR_LEDDIM){
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        State.MONITOR_LEDDIM = 0;
                                        menuitem_other.setTitle("LED\u8abf\u5149(high\u8a2d\u5b9a)");
                                    }
                                });
                            }else{
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        State.MONITOR_LEDDIM = 1;
                                        menuitem_other.setTitle("LED\u8abf\u5149(low\u8a2d\u5b9a)");
                                    }
                                });
                            }
                            State.Cmd_State=0;
                            break;
                        case 324:
                            final  String[] ss_msg = new String[1];
                            if (false == battchk(setByte_C3, ss_msg)) {
                                 attentioncontrol(12, ss_msg[0]);
                                 if ((1 == push_measure) && (false == ss_msg[0].equals(push_st_msg))) {
                                     push_st_msg = ss_msg[0];

                                     NotificationManager manager = (NotificationManager) getSystemService(MainActivity.NOTIFICATION_SERVICE);
                                     NotificationChannel channel = new NotificationChannel(chID, chID, NotificationManager.IMPORTANCE_HIGH);
                                     // Configure the notification channel.
                                     channel.setDescription(chID);
                                     manager.createNotificationChannel(channel);

                                     RdNotificationSetting(ss_msg[0]);
                                     manager.notify(1, notification);
                                }
                            }
                            State.Cmd_State=0;
                            break;
                        case 325:
                            State.Cmd_State=318;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_STOP, setdata, 0);
                            break;
                    }
                }
                //==================================================
                //履歴情報収集
                //==================================================
                if (State.Apl_State == (byte) 0x04) {
                    switch (State.Cmd_State) {
                        case 410:
                            System.out.println("\u5c65\u6b74\u60c5\u5831");
                            State.LOG_GETCOUNT++;
                            mHistory.setByte_C3 = setByte_C3;
                            State.Cmd_State = 0;
                            break;
                        case 411:
                            //状態復帰処理
                            st_status = null;
                            st_message = null;
                            monitor_flag = 1;
                            State.Fw_State = 1;
                            State.Apl_State = 3;
                            State.Cmd_State = 0;
                            push_st_msg = null;
                            for(int bitcheck=0;bitcheck<=7;bitcheck++){
                                State.SetbitRDStatus[bitcheck] = 0;
                            }
                            view_MainActivity(1);
                            break;
                    }
                }

                //==================================================
                //履歴情報送信
                //==================================================
                if (State.Apl_State == (byte) 0x06) {
                    switch (State.Cmd_State) {
                        case 510:
                            State.Fw_State = 6;
                            State.LOG_HIT_P = 0;
                            counthistory = State.LOG_HIT_P;
                            State.Cmd_State = 511;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_INFO, setdata, 0);
                            break;
                        case 511:
                            System.out.println("\u5c65\u6b74\u60c5\u5831");
                            State.mHistoryListener.HistoryRecordInfo(setByte_C3);
                            break;
//----------------------------------------------------------------------------------------------------
                        //履歴最新データ算出時用
//--------------------------------------------------------------------------------------------------- -
                        case 512:
                            final int []result=new int[4];
                            mHistory.analysisRecordAskdata(setByte_C3,result);

                                if(result[0] <= 20){
                                    State.LOG_HIT_P = result[1];
                                    counthistory = result[1];
                                    countno_history = 0;
                                    State.LOG_STARTNO_MIN=result[2];
                                    State.LOG_ENDNO_MAX=result[3];
                                    State.LOG_STARTNO=result[2];
                                    State.LOG_ENDNO=result[3];
                                    startno_history = result[3];
                                    if(State.LOG_HIT_P != 0){
                                        listhistory = new String[State.LOG_HIT_P][11];
                                        listhistorydata = new byte[State.LOG_HIT_P][3][];
                                        RECORDCallback();
                                        State.LOG_GETCOUNT =0;
                                        recordcommandthread_history = new Thread(mRecordSurveillance);
                                        recordcommandthread_history.start();
                                        setdata=chgHistoryNo_byte(startno_history);
                                        mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, setdata, 2);
                                        State.Cmd_State = 515;
                                    } else {
                                        State.mHistoryListener.HistoryZero();
                                        State.Cmd_State = 0;
                                    }
                                } else {
                                    State.LOG_HIT_P = 20;
                                    counthistory = 20;
                                    countno_history = 0;
                                    State.LOG_STARTNO_MIN=result[2];
                                    State.LOG_ENDNO_MAX=result[3];
                                    State.LOG_STARTNO=(result[3]-19);
                                    State.LOG_ENDNO=result[3];
                                    startno_history = result[3];
                                    listhistory = new String[State.LOG_HIT_P][11];
                                    listhistorydata = new byte[State.LOG_HIT_P][3][];
                                    RECORDCallback();
                                    State.LOG_GETCOUNT =0;
                                    recordcommandthread_history = new Thread(mRecordSurveillance);
                                    recordcommandthread_history.start();
                                    setdata=chgHistoryNo_byte(startno_history);
                                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, setdata, 2);
                                    State.Cmd_State = 515;

                                }
                            break;
//---------------------------------------------------------------------
// 最新情報を解析した回数と最新のポインタ情報より過去の20個分から要求
//---------------------------------------------------------------------
                        case 513:
                                mHistory.setByte_C3 = null;
                                mHistory.setByte_C4 = null;
                                mHistory.setByte_C5 = null;
                                State.LOG_GETCOUNT = 0;
                                counthistory = State.LOG_HIT_P;
                                countno_history = 0;
                                startno_history = State.LOG_ENDNO;
                                listhistory = new String[State.LOG_HIT_P][11];
                                listhistorydata = new byte[State.LOG_HIT_P][3][];
                                recordcommandthread_history = new Thread(mRecordSurveillance);
                                recordcommandthread_history.start();
                                setdata=chgHistoryNo_byte(startno_history);
                                State.Cmd_State = 515;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, setdata, 2);
                              break;
                        case 514:
                                mHistory.setByte_C3 = null;
                                mHistory.setByte_C4 = null;
                                mHistory.setByte_C5 = null;
                                State.LOG_GETCOUNT = 0;

                                recordcommandthread_history = new Thread(mRecordSurveillance);
                                recordcommandthread_history.start();
                                setdata=chgHistoryNo_byte(startno_history);
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, setdata, 2);
                                State.Cmd_State = 515;

                            break;
                        case 515:
                            //データのセット
                                State.LOG_GETCOUNT++;
                                mHistory.setByte_C3 = setByte_C3;
                                State.Cmd_State = 0;
                            break;
                        case 516:
                            State.Fw_State = 1;
                            State.Cmd_State = 0;
                            break;
                        case 517:
                            System.out.println("LOG\u30bb\u30c3\u30c8\u691c\u7d22\u5fdc\u7b54");
                            byte[] logsetB = new byte[2];
                            byte[] cordB = new byte[4];
                            byte[] hhB = new byte[4];
                            System.arraycopy(setByte_C3, 2, logsetB, 0, 2);
                            System.arraycopy(setByte_C3, 4, cordB, 0, 4);
                            Arrays.fill(hhB, (byte)0);
                            ByteBuffer.wrap(hhB).put(logsetB);
                            logsetindex = ByteBuffer.wrap(hhB).order(ByteOrder.LITTLE_ENDIAN).getInt();
                            Arrays.fill(hhB, (byte)0);
                            ByteBuffer.wrap(hhB).put(cordB);
                            logCount = ByteBuffer.wrap(hhB).order(ByteOrder.LITTLE_ENDIAN).getInt();
                            startindex = 0;
                            getlogCount = 0;
                            if(logCount < 0){
                                State.Cmd_State = 0;
                                if( State.mHistoryListener != null){
                                    State.mHistoryListener.HistoryZero();
                                }
                                break;
                            }
                            if(logCount == 0 && 6 == State.Apl_State){
                                State.Cmd_State = 0;
                                if( State.mHistoryListener != null){
                                    State.mHistoryListener.HistoryZero();
                                    break;
                                }
                            }
                            listlog = new byte[logCount][4];
                            if_flowMax = 0;
                            work_flowMax = 0;

                            if(State.SetLogMode == 0){
                                State.Cmd_State = 518;
                            } else {
                                logset =new int[logCount][3];
                                State.Cmd_State = 521;
                            }
                            System.out.println("\u8a08\u6e2c\u9023\u7d9a\uff0d\uff0d------------------------------------------1");
                            State.LogSurveillanceFlag = 0;
                            LOGCallback();
                            startTimer(10000);
                          mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.LOG_CONT_START, mHistory.chgLogsetcount_byte(logsetindex,startindex,logCount),8);
                            break;
                        case 518:
                            State.Cmd_State = 0;
                            System.out.println("\u8a08\u6e2c\u9023\u7d9a\uff0d\uff0d------------------------------------------X");
                            return;
                        case 519:
                            State.Cmd_State = 520;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_LOG, setdata, 0);
                            break;
                        case 520:
                            //ノーマルから計測に遷移した時の処理
                            State.SetLogMode = 1;
                            Arrays.fill(setdata, (byte) 0);
                            setdata[0] = (byte)0xFF;
                            setdata[1] = (byte)0xFF;
                            State.Cmd_State = 517;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.LOGSET_ASK, setdata, 2);
                            break;
                        case 521:
                            State.Cmd_State = 0;
                            break;
                        case 522:
                            State.Fw_State = 3;
                            State.Cmd_State = 523;
                            Arrays.fill(setdata, (byte) 0);
                            setdata[0] = 1;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, setdata, 1);
                            break;
                        case 523:
                            Arrays.fill(setdata, (byte) 0);
                            State.Cmd_State = 0;
                            break;
                        case 524:
                            final int []Recresult=new int[4];
                            mHistory.analysisRecordAskdata(setByte_C3,Recresult);
                            mHistory.setByte_C3 = null;
                            mHistory.setByte_C4 = null;
                            mHistory.setByte_C5 = null;
                            State.LOG_GETCOUNT = 0;
                            if(State.LOG_SEARCH==1){
                                //最新
                                State.LOG_DATEDIALOG_P=Recresult[3];
                            }else{
                                //最新以外
                                State.LOG_DATEDIALOG_P=Recresult[2];

                            }
                            State.LOG_STARTNO=Recresult[2]-20;
                            if(State.LOG_STARTNO<State.LOG_STARTNO_MIN){
                                //Min値未満の場合は最小値セット
                                State.LOG_STARTNO=State.LOG_STARTNO_MIN;
                            }
                            State.LOG_ENDNO=Recresult[2]+20;
                            if(State.LOG_ENDNO>State.LOG_ENDNO_MAX){
                                State.LOG_ENDNO=State.LOG_ENDNO_MAX;
                            }
                            //念のためここでも最新を取らせる
                            if(State.LOG_SEARCH==1){
                                State.LOG_ENDNO=State.LOG_ENDNO_MAX;
                            }
                            if(State.LOG_ALL_P <= 20){
                                counthistory = State.LOG_HIT_P;
                            }
                            else{
                                State.LOG_HIT_P =State.LOG_ENDNO-State.LOG_STARTNO;
                                counthistory = State.LOG_HIT_P;
                            }
                            countno_history=0;
                            if(State.LOG_STARTNO==State.LOG_STARTNO_MIN){

                                State.LOG_DATA_END=1;

                               if((State.LOG_ENDNO-1)>=Recresult[0]){
                                   State.LOG_ENDNO=State.LOG_ENDNO-1;
                               }

                            }else{
                                      State.LOG_STARTNO=State.LOG_STARTNO+1;
                                State.LOG_DATA_END=0;

                            }

                            startno_history = State.LOG_ENDNO;

                            if((State.LOG_ENDNO_MAX!=startno_history)&&State.LOG_ALL_P>20){
                                startno_history = startno_history - 1;
                            }

                            State.LOG_AGIN_FLG = 1;
                            State.Cmd_State = 525;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_ASK, chghistoryDate_byte(String.valueOf(State.LOG_OLD_DATE), String.valueOf(State.LOG_NEW_DATE)),8);
                            break;
                        case 525:
                            listhistory = new String[State.LOG_HIT_P][11];
                            listhistorydata = new byte[State.LOG_HIT_P][3][];
                            recordcommandthread_history = new Thread(mRecordSurveillance);
                            recordcommandthread_history.start();
                            State.Cmd_State = 515;
                            setdata=chgHistoryNo_byte(startno_history);
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, setdata, 2);
                            break;
                        //-----------------------------------------------------------------------
                        // LOG機能 (グラフ描画用処理)
                        //-----------------------------------------------------------------------
                        case 526:
                            System.out.println("\u8a08\u6e2c\u9023\u7d9a\uff0d\uff0d------------------------------------------STOP");
                            stopTimer();
                            State.cancelLogCount = 0;
                            if(State.SetLogMode == 0){
                                State.mHistoryListener.LogRecordGet(getlogCount,listlog);
                                State.Cmd_State = 0;
                            } else {
                                State.Cmd_State = 0;
                                int i=0;
                                for(i=0; i<=getlogCount-1;i++){
                                    if(true == mHistory.chklogdata(listlog[i])){
                                        if(5 == State.Fw_State){
                                            //巡回
                                            if(true == mHistory.calcLogOneDrop(yuekiDialog, Cond_Correction)){
                                                logset[i][0] = mHistory.pulseData;
                                                work_flowMax = (int) mHistory.calcLog_IF_Flow();
                                                logset[i][1] = work_flowMax;
                                                if(if_flowMax < work_flowMax){
                                                    if_flowMax = work_flowMax;
                                                }
                                                logset[i][2] = mHistory.stateData;
                                            }

                                        }else{
                                            if(mHistory.pulseData == 0){
                                                break;
                                            }
                                            if(true == mHistory.calcLogOneDrop(mGetConfig.get_DROP, mGetConfig.get_CORRECTION_COEFFICIENT)){
                                                logset[i][0] = mHistory.pulseData;
                                                work_flowMax = (int) mHistory.calcLog_IF_Flow();
                                                logset[i][1] = work_flowMax;
                                                if(if_flowMax < work_flowMax){
                                                    if_flowMax = work_flowMax;
                                                }
                                                logset[i][2] = mHistory.stateData;
                                            }
                                        }
                                    }
                                }
                                //最後まで処理した場合はエラーなし
                                if(i > getlogCount - 1){
                                    i = 0;
                                }
                                State.LogSet = logset;
                                System.out.println("\u30b0\u30e9\u30d5\u63cf\u753b\u547c\u51fa");
                                Intent LogShow = new Intent(MainActivity.this, ChartActivity.class);
                                LogShow.putExtra("LOGCOUNT",getlogCount );
                                LogShow.putExtra("MinTarget",set_TARGETFLOW_Min );
                                LogShow.putExtra("MaxTarget", set_TARGETFLOW_Max);
                                LogShow.putExtra("FR_MAX",if_flowMax);
                                LogShow.putExtra("TARGET_FR",setTF_st );
                                if(i!=0){
                                    //エラーが起きています
                                    LogShow.putExtra("ERROR_FLG",1);
                                    LogShow.putExtra("ERROR_COUNT",i);
                                }
                                if(2 == State.SetLogMode){
                                    LogShow.putExtra("AVERAGE_FR",heikinDiarog+"ml/h" );
                                    LogShow.putExtra("TOTAL_FR",sekisanDialog+"ml" );
                                }
                                if(1 == State.SetLogMode){
                                    LogShow.putExtra("AVERAGE_FR",(int) average_FR+"ml/h" );
                                    LogShow.putExtra("TOTAL_FR",(int) total_FR+"ml" );
                                }
                                startActivityForResult(LogShow, 1010);
                                mProgressberLoading.DialogprogressStop();
                            }
                            break;
                        //-----------------------------------------------------------------------
                        // ログ計測中か終了後のエラー処理
                        //-----------------------------------------------------------------------
                        case 527:
                            stopTimer();
                            logerror_retrypoint = 0;

                            //未取得が記録された配列のポインタ開始
                            //タイムアウト待機処理の実装
                            startTimer(10000);

                            State.Cmd_State = 528;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.LOG_GET, mHistory.chgLogset_byte(logsetindex,logerror_retry[logerror_retrypoint]),8);
                            break;
                        //-----------------------------------------------------------------------
                        //未取得ログの再取得結果
                        //-----------------------------------------------------------------------
                        case 528:
                            stopTimer();
                            System.arraycopy(setByte_C3, 10, listlog[logerror_retry[logerror_retrypoint]], 0, 4);
                            logerror_retrypoint++;
                            if(logerror_retrycount>logerror_retrypoint){
                                State.Cmd_State = 528;
                                startTimer(10000);
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.LOG_GET, mHistory.chgLogset_byte(logsetindex,logerror_retry[logerror_retrypoint]),8);
                            } else {
                                State.mHistoryListener.LogRecordGet(getlogCount+logerror_retrypoint,listlog);
                                State.Cmd_State = 0;
                            }
                            break;
                    }
                }

                if (State.Cmd_State == 12) {
                    State.Cmd_State = 0;
                    return;
                }
                if (State.Apl_State == 0x09) {
                    if (State.Cmd_State == 600) {
                        State.Cmd_State = 0;
                        if (1 == mNotifyAnser.getaction_mode(setByte_C3)&&3 == State.View_State) {
                            State.Fw_State = 1;
                            monitor_flag = 1;
                            State.Apl_State = 3;
                            view_MainActivity(State.Fw_State);
                        }
                        if (2 == mNotifyAnser.getaction_mode(setByte_C3)&&2 == State.View_State) {
                            State.Fw_State = 2;
                            State.Apl_State = 2;
                        }
                        if (3 == mNotifyAnser.getaction_mode(setByte_C3)&&3 == State.View_State) {
                            State.Fw_State = 3;
                            monitor_flag = 2;
                            State.Apl_State = 3;
                            view_MainActivity(State.Fw_State);
                        }
                        if (4 == mNotifyAnser.getaction_mode(setByte_C3)&&3 == State.View_State) {
                            State.Fw_State = 4;
                            monitor_flag = 3;
                            State.Apl_State = 3;
                            view_MainActivity(State.Fw_State);
                        }
                    }
                }
            }

        };
        mCommandSurveillance.setCallback(cmdcallback);
    }

}
