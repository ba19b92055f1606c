package com.example.drmarkapl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    static BluetoothCommandManager mBluetoothCommandManager;
    /**
     * Static, so the notify-once guard is shared by every instance of this activity.
     */
    static int push_end_flag;
    BleSurveillance.BleCallback bleCallback;
    private int counthistory;
    private int countno_history;
    private int getlogCount;
    private byte[][][] listhistorydata;
    private byte[][] listlog;
    private int logCount;
    LogSurveillanceTimer.LogCallback logcallback;
    private int[] logerror_retry;
    private int logerror_retrycount;
    private int logerror_retrypoint;
    private int[][] logset;
    private int logsetindex;
    private GetSetConfig mGetConfig;
    private History mHistory;
    private ProgressberLoading mProgressberLoading;
    RecordSurveillance.RecodCallback recordCallback;
    private String setTF_st;
    private int startno_history;
    private long total_FR = 0L;
    private long average_FR = 0L;
    private int set_TARGETFLOW_Min = 0;
    private int set_TARGETFLOW_Max = 0;
    private int push_end = 1;
    BleSurveillance mBleSurveillance = new BleSurveillance();
    RecordSurveillance mRecordSurveillance = new RecordSurveillance();
    LogSurveillanceTimer mLogSurveillance = new LogSurveillanceTimer();
    private boolean finisgCount_flag = false;
    private int if_flowMax = 0;
    private int work_flowMax = 0;
    private String YMD=null;
    private String Start_time=null;
    private String Finish_time=null;
    private String Finish_status=null;
    private String Keisoku_status=null;
    private int yuekiDialog=0;
    private int setteiDiarog=0;
    private int mokuhyoDiarog=0;
    private int heikinDiarog=0;
    private int sekisanDialog=0;
    private int logsetIndex=0;
    private int Cond_Correction=0;
    Notification notification = null;
    private String chFID = "FINISHCHANNEL";


    /**
     * Registers the log timer callback. Only a false result does anything beyond stopping the
     * timer.
     */
    private void LOGCallback(){

        LogSurveillanceTimer.LogCallback c = logcallback = new LogSurveillanceTimer.LogCallback() {

        @Override
        public void Logfinished(boolean result) {

            // The timer is stopped first, so it cannot fire again while this failure is being
            // handled.
            stopTimer();

            if(!result) {

                System.out.println("ログ受信ERROR中");
                State.cancelLogCount = 0;

                if(0 != State.SetLogMode){

                    State.Cmd_State = 0;

                    // Defaults to the number of entries received. It is lowered only when the scan
                    // stops early at a zero pulse count.
                    int finish_logcount =  getlogCount;

                    for(int no_logcunt = 0; no_logcunt <= getlogCount -1;no_logcunt++){

                        if(true == mHistory.chklogdata(listlog[no_logcunt])) {

                            // With Fw_State 5 the drop size and correction come from the values
                            // restored from the history record. Otherwise they come from the
                            // device config.
                            if(5 == State.Fw_State) {

                                if (true == mHistory.calcLogOneDrop(yuekiDialog, Cond_Correction)) {

                                    logset[no_logcunt][0] = mHistory.pulseData;

                                    work_flowMax = (int) mHistory.calcLog_IF_Flow();

                                    logset[no_logcunt][1] = work_flowMax;

                                    // if_flowMax is never reset here, so it keeps the largest flow
                                    // across every pass and is sent as FR_MAX.
                                    if (if_flowMax < work_flowMax) {

                                        if_flowMax = work_flowMax;

                                    }
                                    logset[no_logcunt][2] = mHistory.stateData;
                                }
                            }else{

                                // In this branch a zero pulse count ends the scan. Entries from
                                // that index on stay uncharted, and the index is sent as
                                // ERROR_COUNT.
                                if(0 != mHistory.pulseData) {

                                    if (true == mHistory.calcLogOneDrop(mGetConfig.get_DROP, mGetConfig.get_CORRECTION_COEFFICIENT)) {

                                        logset[no_logcunt][0] = mHistory.pulseData;

                                        work_flowMax = (int) mHistory.calcLog_IF_Flow();

                                        logset[no_logcunt][1] = work_flowMax;

                                        if (if_flowMax < work_flowMax) {

                                            if_flowMax = work_flowMax;

                                        }
                                        logset[no_logcunt][2] = mHistory.stateData;
                                    }
                                }else{

                                    finish_logcount = no_logcunt;

                                    break;
                                }
                            }
                        }
                    }

                    // The same array is shared, not copied, so later writes to logset show through
                    // State.LogSet.
                    State.LogSet = logset;

                    System.out.println("グラフ描画呼出");

                    Intent intent = new Intent(MainActivity.this, ChartActivity.class);

                    intent.putExtra("LOGCOUNT", logCount);
                    intent.putExtra("MinTarget", set_TARGETFLOW_Min);
                    intent.putExtra("MaxTarget", set_TARGETFLOW_Max);
                    intent.putExtra("FR_MAX", if_flowMax);
                    intent.putExtra("TARGET_FR", setTF_st);

                    intent.putExtra("ERROR_FLG", 1);
                    intent.putExtra("ERROR_COUNT", finish_logcount);

                    // SetLogMode 2 reports the history record's average and total, and mode 1
                    // reports the live figures. Any other mode sends no AVERAGE_FR or TOTAL_FR
                    // extras.
                    if(2 == State.SetLogMode) {

                        intent.putExtra("AVERAGE_FR", String.valueOf(heikinDiarog) + "ml/h");
                        intent.putExtra("TOTAL_FR", String.valueOf(sekisanDialog) + "ml");
                    }
                    if(1 == State.SetLogMode) {

                        intent.putExtra("AVERAGE_FR", String.valueOf((int) average_FR) + "ml/h");
                        intent.putExtra("TOTAL_FR", String.valueOf((int) total_FR) + "ml");
                    }

                    startActivityForResult(intent, 1010);

                    if(1 ==  mProgressberLoading.LoadingFlag){

                        mProgressberLoading.DialogprogressStop();

                    }
                }else{

                    // Only one retry round is made. The flag is set before the retry and never
                    // cleared here, so a second failure hands the partial log to the listener
                    // instead of retrying again.
                    if(!State.LOG_RETRY_FLAG) {
                        State.LOG_RETRY_FLAG = true;

                        // Sized to the number of entries not yet received, so the scan below must
                        // find no more all-zero entries than that.
                        logerror_retrycount = logCount - getlogCount;
                        logerror_retry = new int[logerror_retrycount];

                        int logerror_retry_count = 0;

                        // Collect the indexes of log entries that were never received (all zero)
                        for (int logerror_retry_cunt = 0; logerror_retry_cunt <= logCount - 1; logerror_retry_cunt++) {
                            if (listlog[logerror_retry_cunt][0] == 0 && listlog[logerror_retry_cunt][1] == 0 && listlog[logerror_retry_cunt][2] == 0) {

                                logerror_retry[logerror_retry_count] = logerror_retry_cunt;

                                logerror_retry_count++;
                            }
                        }
                        // The retry walks logerror_retry from its first slot.
                        logerror_retrypoint = 0;

                        State.Cmd_State = 527;

                        // Armed before the command is sent, so the timeout already covers the
                        // reply. 500 × 20 = 10000.
                        startTimer(500*20);

                        mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.LOGSET_ASK, chghistorylogindex_byte(String.valueOf(logsetindex)),2);
                    }else{

                        // Second failure: passes on only the first getlogCount entries.
                        State.mHistoryListener.LogRecordGet(getlogCount,listlog);
                        State.Cmd_State =  0;
                    }
                }
            }
        }
    };
        mLogSurveillance.setCallback(c);
    }

    private void RECORDCallback(){

        RecordSurveillance.RecodCallback c = recordCallback = new RecordSurveillance.RecodCallback(){

            @Override
            public void Recodfinished(boolean result) {

                if(true == result) {

                    System.out.println("履歴終了___");

                    if(true == mHistory.openHistory()){

                        // With Apl_State 4 the record is shown as a finish result. Otherwise it is
                        // one entry in a history listing.
                        if(4 == State.Apl_State) {

                            if(State.DevicePatrol){

                                // push_end_flag is static and set before posting, so at most one
                                // finish notification is posted until something else clears it.
                                if(   (1 == push_end)&&(push_end_flag == 0)) {

                                    push_end_flag =1;
                                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    // Creating a channel whose id already exists does not add a
                                    // second one, so repeating this on every finish is harmless.
                                    NotificationChannel nChannel = new NotificationChannel(chFID, chFID, NotificationManager.IMPORTANCE_HIGH);
                                    nChannel.setDescription(chFID);
                                    manager.createNotificationChannel(nChannel);
                                    // Must run before notify, because it fills in notification,
                                    // which starts out null.
                                    EndNotificationSetting();
                                    // Fixed id 2, so a later finish notice replaces an earlier
                                    // one.
                                    manager.notify(2, notification);
                                }

                                State.mDeviceListener.onDevicePatrol_put(mHistory.End_time,mHistory.Finish_status);

                            }else {

                                // Copied into fields because hyojiDIalog reads them later on the
                                // UI thread.
                                YMD = mHistory.startYMD;
                                Start_time = mHistory.Start_time;
                                Finish_time = mHistory.End_time;
                                Finish_status = mHistory.Finish_status;
                                Keisoku_status = mHistory.Keisoku_status;
                                yuekiDialog = mHistory.yuekiDialog;
                                setteiDiarog = mHistory.setteiDiarog;
                                mokuhyoDiarog = mHistory.mokuhyoDiarog;
                                heikinDiarog = mHistory.heikinDiarog;
                                sekisanDialog = mHistory.sekisanDialog;
                                logsetIndex = mHistory.logsetIndex;
                                Cond_Correction = mHistory.Cond_Correction;

                                // The progress dialog is closed before the result dialog is
                                // posted.
                                if (1 == mProgressberLoading.LoadingFlag) {

                                    mProgressberLoading.DialogprogressStop();
                                }

                                // The callback may arrive off the UI thread, so the dialog is
                                // posted there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        hyojiDIalog();
                                    }
                                });

                                if(   (1 == push_end)&&(push_end_flag == 0)) {

                                    push_end_flag =1;
                                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    NotificationChannel nChannel = new NotificationChannel(chFID, chFID, NotificationManager.IMPORTANCE_HIGH);
                                    nChannel.setDescription(chFID);
                                    manager.createNotificationChannel(nChannel);
                                    EndNotificationSetting();
                                    manager.notify(2, notification);
                                }
                            }
                        }else{

                            System.out.println("履歴表示");

                            try {

                                // Any exception here, including an index past the array size, ends
                                // the listing through ngHistory below.
                                listhistorydata[countno_history][0] = mHistory.setByte_C3;
                                listhistorydata[countno_history][1] = mHistory.setByte_C4;
                                listhistorydata[countno_history][2] = mHistory.setByte_C5;

                                // Reaching LOG_STARTNO ends the listing. Otherwise the next older
                                // number is requested.
                                if (State.LOG_STARTNO == startno_history) {

                                    System.out.println("履歴終了通知");

                                    State.Cmd_State = 0;

                                    State.mHistoryListener.getHistory(counthistory, listhistorydata);

                                } else {

                                    startno_history = startno_history - 1;

                                    // History numbers wrap around from 1 back to 60000
                                    if (startno_history == 0) {

                                        // Example: 1 steps to 0 and becomes 60000.
                                        startno_history = 60000;
                                    }
                                    countno_history++;


                                    byte[] result_model = new byte[18];
                                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_ACTION_MODE, result_model, 0);

                                    System.out.println("履歴再処理");

                                    // The request is already out when Cmd_State changes to 514.
                                    State.Cmd_State = 514;
                                }
                            }catch (Exception e){

                                State.Cmd_State =  0;

                                State.mHistoryListener.ngHistory(false);

                                Log.d(History.class.getName(),"ERROR:"+ e.toString());
                            }
                        }
                    }else{

                        if (4 == State.Apl_State) {

                            if(State.DevicePatrol){

                                State.mDeviceListener.onConnect(false,null);
                            }else {

                                // BLE_Disconnect makes disconnect_errorMethod run once, until the
                                // flag is cleared.
                                if (true == State.BLE_Disconnect) {

                                } else {

                                    State.BLE_Disconnect = true;
                                    disconnect_errorMethod();
                                }
                            }
                        }else{

                            State.Cmd_State =  0;

                            State.mHistoryListener.ngHistory(false);
                        }
                    }
                }else {

                    if (4 == State.Apl_State) {

                        if(State.DevicePatrol) {

                            State.mDeviceListener.onConnect(false, null);

                        }else{

                            // Failure with finisgCount_flag set shows a placeholder result instead
                            // of treating it as a disconnect.
                            if (true == finisgCount_flag) {

                                YMD = "";
                                Start_time = "";
                                Finish_time = "";
                                Finish_status = "情報がありません";
                                Keisoku_status = "";
                                yuekiDialog = 0;
                                setteiDiarog = 0;
                                mokuhyoDiarog = 0;
                                heikinDiarog = 0;
                                sekisanDialog = 0;
                                logsetIndex = 0;
                                Cond_Correction = 0;

                                if (1 == mProgressberLoading.LoadingFlag) {

                                    mProgressberLoading.DialogprogressStop();
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        hyojiDIalog();
                                    }
                                });

                                if(   (1 == push_end)&&(push_end_flag == 0)) {

                                    push_end_flag =1;
                                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    NotificationChannel nChannel = new NotificationChannel(chFID, chFID,NotificationManager.IMPORTANCE_HIGH);
                                    nChannel.setDescription(chFID);
                                    manager.createNotificationChannel(nChannel);
                                    EndNotificationSetting();
                                    manager.notify(2, notification);
                                }
                                // Cleared so the next failure is treated as a disconnect again.
                                finisgCount_flag = false;
                            } else {

                                if (true == State.BLE_Disconnect) {

                                } else {

                                    State.BLE_Disconnect = true;

                                    disconnect_errorMethod();
                                }
                            }
                        }
                    } else {

                        State.Cmd_State =  0;

                        State.mHistoryListener.ngHistory(false);
                    }
                }
            }
        };
        mRecordSurveillance.setCallback(c);
    }

    /**
     * Registers the BLE wait callback. The result argument is ignored: every call resets the state
     * and asks for the action mode.
     */
    private void BLECallback(){

        BleSurveillance.BleCallback c = bleCallback = new BleSurveillance.BleCallback() {
            @Override
            public void blefinished(boolean result) {

                System.out.println("BLE接続待機制御関数 Command送信");

                // All state is cleared before Apl_State 1 and Cmd_State 110 are set, so Cmd_State
                // ends at 110, not 0.
                State.View_State = 0;
                State.Pals_State = 0;
                State.Cmd_State = 0;
                State.Fw_State = 0;

                State.Apl_State = 1;

                State.Cmd_State = 110;

                byte[] result_model = new byte[18];

                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_ACTION_MODE, result_model, 0);
            }
        };
        mBleSurveillance.setCallback(c);
    }
}
