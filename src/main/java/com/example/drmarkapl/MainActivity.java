/*
 * Runs the main screen for a Bluetooth flow-measuring device. It shows current and total flow, an
 * estimated end time and status warnings, posts system notifications and drives every command
 * exchange with the device. Commands go out through the static mBluetoothCommandManager after
 * State.Cmd_State is set. Each reply reaches retCommandResult, is matched and handed to
 * mCommandSurveillance, whose finished callback (built in CommandCallback) switches on
 * State.Apl_State and State.Cmd_State to send the next command. These steps form chains for
 * connecting, adjusting, measuring, pausing, stopping and reading history and logs. Unsolicited
 * packets arrive at retDataResult, and state is shared with other screens through the static State
 * class.
 */
package com.example.drmarkapl;

import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance drives the whole session. The Bluetooth manager, the command watcher and several
 * flags are static, so they outlive the instance. They are shared with the other screens through
 * State and through the listeners registered in onCreate.
 */
public class MainActivity extends AppCompatActivity {
    private TextView firstView;
    private TextView endView;
    private TextView nowView;
    private TextView hyojiView;
    private TextView setType;
    private TextView setFlow;
    private TextView totalView;
    private TextView targetView;
    private TextView dosaView;
    private TextView attView;
    private TextView TextView_2;
    private TextView TextView_3;
    private TextView TextView_4;
    private TextView TextView_8;
    private TextView TextView_9;
    private ProgressBar flowprogressBar;
    private Button Adjust_BT ;
    private Button Close_BT;
    /**
     * Guards the two start paths: the adjust button and the stopped-state measure press each run
     * only while it is 0, and each sets it to 1. measurementSet, mainInit, the adjustment-screen
     * result and some adjust-mode replies put it back to 0.
     */
    private int AdjustBT_chk;
    private Button Suspend_Resume_MeasureBT;
    private Button Stop_Close_BT;
    private LinearLayout Layout_att;
    private LinearLayout linearlayout_0;
    private MenuItem menuitem_basic;
    private MenuItem menuitem_measurement;
    private MenuItem menuitem_trend;
    private MenuItem menuitem_history;
    private MenuItem menuitem_other;
    private MenuItem menuitem_engineer;
    private static final String SET_FR = "設定量：";//設定値
    private static final String SET_LR = "\n";
    private static final String SET_OBJECTIVE = "目標流量：";
    private static final String SET_YUEKI = "輸液セット：";
    /**
     * Drop type shown as the infusion-set type. It starts at SET_DROP20 and is replaced by column
     * 2 of the stored device row in configMainLoad.
     */
    private int set_DROP = SET_DROP20;//点滴セット初期値(20滴)
    /**
     * Latest flow values from getMonitorFlowrate: dropSecond[0], [1] and [2] become now, total and
     * average. measurementSet zeroes all three for a new measurement.
     */
    private long now_FR = 0;
    private long total_FR = 0;
    private long average_FR = 0;
    /**
     * Set volume from column 3 of the device row. It is shown on screen and passed to endtimeMake
     * to work out the minutes left.
     */
    private long set_TOTALDROP = 0;
    private String now_Time_st=" " ;
    /**
     * Tolerance as a fraction: column 6 of the device row divided by 100, so 10 becomes 0.1.
     * configMainLoad uses it to widen the target flow into set_TARGETFLOW_Min and
     * set_TARGETFLOW_Max for the progress bar and the chart.
     */
    private float setTARGETFLOW = 0.0f;
    private int set_TARGETFLOW_Min =0;
    private int set_TARGETFLOW_Max =0;
    /**
     * One-shot timer that runs a LogSurveillanceTimer when a log read stalls. startTimer always
     * stops the previous one first, so at most one is scheduled.
     */
    private Timer mTimer;
    /**
     * Guard against double presses of the trend item and the measure, pause and adjust buttons. It
     * is set while a confirmation or a send is in progress and cleared when that ends, so a second
     * press in between is ignored.
     */
    private boolean btPush;
    /**
     * Column 5 of the app-info row. Only when it is 1 are newly set status bits and new battery
     * messages posted as system notifications.
     */
    private int push_measure =0;//一時停止ボタンプッシュ状態 0:開始、1:一時停止
    /**
     * Column 6 of the app-info row; only 1 lets the finish notification be posted. It starts as 1
     * until aplMainLoad replaces it.
     */
    private int push_end=1 ;  //終了ボタンプッシュ状態 0:継続、1:終了
    private int push_end_time=Integer.valueOf("5");
    /**
     * Last battery message posted as a notification, so the ten-second check posts each distinct
     * message once. It is reset to null at every start, resume, pause, stop and finish.
     */
    private String push_st_msg=null;
    /**
     * Counts taps on the hidden engineer control while the device is stopped. The engineer menu
     * item is shown only while it equals Const.ENGINEER_CLICK_MAX.
     */
    private int engineerClickCount=0;
    /**
     * Battery thresholds from columns 1 and 2 of the app-info row, compared with the raw battery
     * reading in battchk.
     */
    private int lowBatteryChk=0;
    private int batteryOffChk=0;
    /**
     * Button-logic state of the measurement. DR_STOP, DR_RUN and DR_PAUSE select what the stop and
     * suspend buttons do. Any other value (DR_INI, DR_PREPARE, DR_FINISH) makes both buttons do
     * nothing and lets disconnect notifications be posted.
     */
    private int monitor_flag = Const.DR_STOP ;  //State変化モニタリング(1:STATE遷移完了)
    private boolean Progress_flag = false; //プログレスバー動作フラグ
    /**
     * Set to 1 when the device list returns, and back to 0 by mainInit and after a teardown.
     * disconnect_errorMethod runs the full teardown only while it is 1; otherwise it just reports
     * a failed connect to the device listener.
     */
    private int disconnect_error = 0;
    /**
     * Static warning flag read by the LED-blink step in retDataResult. That step turns ATT_ON back
     * to ATT_OFF and clears the banner.
     */
    private static int att_FG; //I/F異常中判定
    /**
     * Static connection flag. It is BLE_ON after the device list returns OK and BLE_OFF after a
     * user close or an error teardown. The ten-second battery task and the measure, pause and
     * adjust actions do nothing while it is off.
     */
    private static int ble_FG ;
    private static final int SET_DROP20  = 20;//20滴固定
    private GetSetConfig mGetConfig;
    private History mHistory;
    private static final String BLE_CONOKMSG = "DRマークと接続しました";
    private static final String BLE_CONNGMSG = "DRマークとの接続に失敗しました";
    private static final String BLE_OUTMSG = "接続できません";
    private static final String BLE_ATTMSG = "流量が 0ml/hです";
    private static final String NOTIFY_ERRMSG = "受信データ解析でエラー確認";
    private static final String TOTALFR_ERRMSG = "積算流量が設定量を超えています";
    private TimerTask mTimerTask;
    private Timer mainTimer;
    /**
     * Periodic battery check. Battery10secChkstart replaces the task and mainTimer together, and
     * Battery10secChkstop cancels both.
     */
    Battery10secChkTask TimerTask_10sec;
    Vibrator vib;
    /**
     * Parses each monitor packet. chkNotifydata validates it, getMonitorFlowrate extracts the flow
     * values, stateData feeds the status analysis and endtimeMake gives the minutes left.
     */
    private NotifyData notifyData_main;
    /**
     * Wraps the progress dialog. LoadingFlag 1 means it is showing, and most paths check it before
     * calling DialogprogressStop.
     */
    private ProgressberLoading mProgressberLoading;
    //　以下　歴史グラフ用
    private String setTF_st;
    /**
     * Log entries received so far in the current continuous log read. After each packet it is
     * compared with logCount to decide whether to wait, stop or finish.
     */
    private int getlogCount;
    /**
     * Number of log entries the device announced in its LOGSET_ASK reply. It sizes listlog and
     * logset.
     */
    private int logCount;
    private String[][] listhistory;
    /**
     * One raw 4-byte entry per log index, filled from LOG_GET_COUNT_AUTO packets and from retries.
     * An entry whose first three bytes are all zero is taken as not yet received.
     */
    private byte[][] listlog;
    private int startno_history;
    /**
     * Per history record, the three packets that make it up. [0] is the command reply, and [1] and
     * [2] are the RECORD_GET1 and RECORD_GET2 data packets.
     */
    private byte[][][] listhistorydata;
    /**
     * Indexes into listlog of the entries still missing after a log-mode timeout. They are re-read
     * one by one with LOG_GET.
     */
    private int[] logerror_retry;
    private NotifyAnser mNotifyAnser;
    /**
     * Number of history records being fetched, passed to getHistory when the listing is complete.
     */
    private int counthistory;// 歴史グラフ呼び出し回数
    /**
     * Slot in listhistorydata for the record now being fetched. It starts at 0 and grows by one
     * per stored record.
     */
    private int countno_history;// 積算流量シーケンス異常回数
    /**
     * Chart rows, one per log entry: [0] pulse value, [1] flow from calcLog_IF_Flow and [2] status
     * data. The array is handed to the chart through State.LogSet.
     */
    private int[][] logset;//パラメーター組み合わせ
    /**
     * Log-set index decoded from bytes 2 and 3 of the LOGSET_ASK reply. It is echoed in later log
     * commands and retries.
     */
    private int logsetindex;
    private int startindex;
    /**
     * Position in logerror_retry of the entry being re-read. logerror_retrycount holds how many
     * entries are to be re-read in all.
     */
    private int logerror_retrypoint;//logcommand リトライ ポイント
    private int logerror_retrycount ;//logcommand リトライ 回数
    /**
     * Command id captured when a reply arrives, so the reply thread can report which command it
     * answers.
     */
    private int setsendcmd;
    private Date set_Time_date;
    /**
     * Most recent command reply, read by the thread started in retCommandResult.
     */
    private byte[] setansdata;
    /**
     * Reads and writes the stored device rows and the app-info row.
     */
    private Database mDatabase;
    /**
     * Thread running mRecordSurveillance during a record read. A new thread is started for each
     * record request.
     */
    private Thread recordcommandthread_history;
    /**
     * Set when the finish-record request is rejected with NOTIFY_ERR_OBJECT. The failed record
     * read then shows an empty result dialog instead of a disconnect. It is cleared after that
     * dialog and by measurementSet and mainInit.
     */
    private boolean finisgCount_flag = false ;
    /**
     * Largest flow computed while building logset, passed to the chart as FR_MAX. It is reset to 0
     * before each log read.
     */
    private int if_flowMax = 0;
    private int work_flowMax = 0;
    /**
     * Finish-record text copied from mHistory in Recodfinished and shown by hyojiDIalog.
     */
    private String YMD = null;
    private String Start_time = null;
    private String Finish_time = null;
    private String Finish_status = null;
    private String Keisoku_status = null;
    /**
     * Finish-record settings and results. yuekiDialog and Cond_Correction are also the
     * calcLogOneDrop parameters while the device is in FW_FINISH.
     */
    private int yuekiDialog = 0;
    private int setteiDiarog = 0;
    private int mokuhyoDiarog = 0;
    private int heikinDiarog = 0;
    private int sekisanDialog = 0 ;
    private int logsetIndex = 0 ;
    private int Cond_Correction = 0 ;
    /**
     * Static, so it survives reconnections. It becomes 1 once the finish notification has been
     * posted for this measurement. During patrol it is saved in column 8 of the device's
     * State.SetStatus row and restored on reconnect.
     */
    static int push_end_flag;
    /**
     * End-time text and status message of the last packet. Both are passed to the device list when
     * returning to it.
     */
    String st_status = null;
    String st_message = null;

    private Handler mHandler = new Handler();
    /**
     * Built by disconnect_errorSetting, EndNotificationSetting or RdNotificationSetting and posted
     * right after. Each builder overwrites it, so building and posting stay next to each other
     * everywhere.
     */
    Notification notification = null;
    /**
     * Channel for status, battery and disconnect notifications. These are posted with id 1, so
     * each replaces the one before. chFID is the channel for finish notifications, posted with id
     * 2.
     */
    private String chID = "CHANNEL";
    private String chFID = "FINISHCHANNEL";


    /**
     * 内部クラス
     * 10秒バッテリー残量チェック処理
     *
     */
    public class Battery10secChkTask extends TimerTask {
        /**
         * Runs on the Timer thread every 10 s after a first 10 s delay. It asks for the battery
         * level only while connected, with the device stopped and no command waiting. Cmd_State is
         * set first so the reply lands in APL_MONITOR_GETBATT_RES, which is reached only while
         * Apl_State is APL_MONITOR.
         */
        @Override
        public void run() {
            if(ble_FG == Const.BLE_ON ){
                if((State.Fw_State == Const.FW_STOP)&&(State.Cmd_State == Const.CMD_INI)){//未接続時は処理しない
                    System.out.println("Timer処理実施----------------------------------------------------------");
                    byte[] data = new byte[Const.REQUEST_DATA_SIZE];//予備バイト

                    State.Cmd_State = Const.APL_MONITOR_GETBATT_RES;

                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_BATT, data, 0);
                }
            }
        }
    }
    //monitor2回目開始フラグ
    private boolean monitorsub_flag = false ;
    //実クラス　安定性確認
    StatusAnalysis mStatusAnalysis = new StatusAnalysis();
    // 実処理クラス　BLE
    BleSurveillance mBleSurveillance = new BleSurveillance();
    // 実処理クラス　
    RecordSurveillance mRecordSurveillance = new RecordSurveillance();
    RecordSurveillance.RecodCallback recordCallback;
    // ＲＥＣＯＲＤ処理クラス(レコードシーケンスクラス)
    LogSurveillanceTimer mLogSurveillance = new LogSurveillanceTimer();
    LogSurveillanceTimer.LogCallback logcallback;

    //監視用
    static BluetoothCommandManager mBluetoothCommandManager;
    /**
     * Created once per process. CommandCallback registers this activity's callback on it, and
     * every command reply passes through it.
     */
    static CommandSurveillance mCommandSurveillance = new CommandSurveillance();

    List<String> listapl ;
    List<String> listconfig ;

    BleSurveillance.BleCallback bleCallback;

    CommandSurveillance.Callback cmdcallback;



    /**
     * Sets up views and fonts, resets the shared State, registers the command callback and loads
     * stored settings. It then opens the adjustment screen and the device list, the device list
     * last so it is the one in front. The Bluetooth listener and the manager are created at the
     * end, before onCreate returns and before either started screen reports back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {      //起動処理
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        //データクラスnew
        notifyData_main = new NotifyData();
        mGetConfig = new GetSetConfig(getApplicationContext());	//CONFIGクラスnew
        mHistory = new History();               //履歴クラスnew
        mNotifyAnser = new NotifyAnser();
        mDatabase = new Database(this);        //APPLINFOテーブル操作用クラスnew
		mProgressberLoading = new ProgressberLoading();
		vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        //stateクラス初期値設定
        State.Apl_State = Const.APL_STOP;
        // Every command chain starts from CMD_INI. The measure and adjust buttons and the battery
        // task send nothing while Cmd_State holds another value.
        State.Cmd_State = Const.CMD_INI;
        State.Fw_State = Const.FW_INI;
        State.View_State = Const.VIEW_INI;
        State.MONITOR_LEDDIM = 1;
        State.Apl_First = false;
		// One latched flag per status bit, eight in all. A notification is posted only when a bit
		// newly turns on.
		State.SetbitRDStatus=new int[8];
        State.BLE_Flag = false;
        // One row per patrolled device. Columns 0 to 7 keep its latched status bits and column 8
        // its push_end_flag across reconnections.
        State.SetStatus=new int[Const.DEVICE_PATROL_MAX][9];

        //画面項目
        hyojiView = findViewById(R.id.hyoji_text);
        dosaView = findViewById(R.id.dosa_text);
        endView = findViewById(R.id.end_text);
        nowView = findViewById(R.id.now_text);
        totalView = findViewById(R.id.total_text);
        targetView = findViewById(R.id.target_text);

        setType = findViewById(R.id.setType_text);
        setFlow = findViewById(R.id.setFlow_text);
        firstView = findViewById(R.id.first_text);
        attView = findViewById(R.id.att_text);
        flowprogressBar  = findViewById(R.id.flowBar);
        TextView_2 = findViewById(R.id.textView2);
        TextView_3 = findViewById(R.id.textView3);
        TextView_4 = findViewById(R.id.textView4);
        TextView_8 = findViewById(R.id.textView8);
        TextView_9 = findViewById(R.id.textView9);
        Layout_att = findViewById(R.id.LinearLayout_8);

        Adjust_BT = findViewById(R.id.adjust_button);
        Close_BT = findViewById(R.id.close_button);
        Stop_Close_BT = findViewById(R.id.stop_close_button);
        Suspend_Resume_MeasureBT = findViewById(R.id.suspend_resume_measure_button);
        linearlayout_0 = findViewById(R.id.LinearLayout_0);

        //フォント登録
        Typeface tf = Typeface.createFromAsset(getAssets(), "DSEG7Classic-BoldItalic.ttf");
        //トータル流量
        nowView.setTypeface(tf);
        // The gradient runs from (0,0) to (1, text size), so the colour changes top to bottom over
        // one line height and is mirrored beyond it.
        LinearGradient gradient = new LinearGradient(0, 0, 1, nowView.getTextSize(), Color.parseColor("#8ed0da"), Color.parseColor("#165ea4"), Shader.TileMode.MIRROR);
        nowView.getPaint().setShader(gradient);

        Typeface.createFromAsset(getAssets(), "DSEG7Classic-BoldItalic.ttf");
        endView.setTypeface(tf);
        LinearGradient gradient2= new LinearGradient(0, 0, 1, endView.getTextSize(), Color.parseColor("#8ed0da"), Color.parseColor("#165ea4"), Shader.TileMode.MIRROR);
        endView.getPaint().setShader(gradient2);

        Typeface.createFromAsset(getAssets(), "DSEG7Classic-BoldItalic.ttf");
        totalView.setTypeface(tf);
        LinearGradient gradient3= new LinearGradient(0, 0, 1, totalView.getTextSize(), Color.parseColor("#8ed0da"), Color.parseColor("#165ea4"), Shader.TileMode.MIRROR);
        totalView.getPaint().setShader(gradient3);

        Typeface tf4 = Typeface.createFromAsset(getAssets(), "meiryo.ttc");
        hyojiView.setTypeface(tf4);
        dosaView.setTypeface(tf4);
        firstView.setTypeface(tf4);
        setType.setTypeface(tf4);
        setFlow.setTypeface(tf4);
        attView.setTypeface(tf4);
        TextView_2.setTypeface(tf4);
        TextView_3.setTypeface(tf4);
        TextView_4.setTypeface(tf4);
        TextView_8.setTypeface(tf4);
        TextView_9.setTypeface(tf4);
        targetView.setTypeface(tf4);

        //Bluetooth
        CommandCallback();
        //Loading
        displaySetting();
        // Mode 0 shows the not-connected layout before any device is chosen.
        mainInit(0);
        configMainLoad();       //config情報読み込み
        // A fresh install has no app-info row. One is inserted first so aplMainLoad can read
        // columns 1 to 7.
        if(mDatabase.count_AplInfo()==0){
            mDatabase.set_AplInfo();
            }
        aplMainLoad();              //Applutility情報読み込み
        State.Adjustment_1st=0;
        Intent intent = new Intent(this, AdjustmentActivity.class);
        // The adjustment screen is started first and the device list right after. The device list
        // is therefore on top, and the adjustment screen is reached only after it closes.
        startActivityForResult(intent, Const.ADJUST_SCREEN);
        view_DeviceActivity(0);

        // All device events for this session come through this listener. It is stored in State so
        // the manager and other screens reach the same object.
        State.mBluetoothCommandListener = new BluetoothCommandListener() {

            @Override
            public void retCommandResult(byte[] data) {
                //これに受信データが帰ってくる
                setansdata = data;
                setsendcmd = mBluetoothCommandManager.retCommand();
                // The matching runs on a fresh thread so the Bluetooth callback returns at once.
                Thread commandthread = new Thread(new Runnable() {
                    //通信スレッド begin
                    @Override
                    public void run() {
                        // A reply matches when its first byte equals the sent command id plus
                        // NOTIFY_ADD80 and its second is NOTIFY_OK. Anything else is reported as a
                        // failure with the raw bytes, and CommandCallback.finished reads the error
                        // code from byte 1.
                        if (mBluetoothCommandManager.retCommand() + Const.NOTIFY_ADD80.byteValue() == setansdata[0]) {
                            if (setansdata[1] == Protocol.NOTIFY_OK.byteValue()) {
                                mCommandSurveillance.setresult(setsendcmd, true,setansdata);
                            } else {
                                mCommandSurveillance.setresult(setsendcmd, false,setansdata);
                            }
                        } else {
                            mCommandSurveillance.setresult(setsendcmd, false,setansdata);
                        }
                    }
                });
                commandthread.start();
            }
                // Handles device-initiated packets. Only packets exactly RECEIVE_PULSE_DATA_SIZE
                // long are examined. Byte 0 selects log data, measurement end, one of the two
                // extra record packets or, by default, a monitor packet. Any exception while
                // handling is logged and the packet dropped.
                @Override
            public void retDataResult(byte[] data) {
                //受信データ
                byte[] notifydata = new byte[Const.RECEIVE_PULSE_DATA_SIZE];
                // Filled by getMonitorFlowrate with the current, total and average flow.
                long[] dropSecond = new long[3];
                int setlogcount=0;

                int logset_add = 0;

                System.out.println("モニタデータ受信");
                try{
                    if(Const.RECEIVE_PULSE_DATA_SIZE==data.length) {
                        switch(data[0]){
                            // One batch of the continuous log read. The timeout is cancelled while
                            // the batch is stored and restarted only if more entries are still
                            // due.
                            case Const.LOG_GET_COUNT_AUTO:
                                System.out.println("計測連続－－------------------------------------------2");
                                stopTimer();
                                State.LogSurveillanceFlag=1;

                                // The packet gives the listlog index where the batch starts and
                                // how many 4-byte entries it carries. The entries begin at byte 6.
                                int getlogIndex = mHistory.logans_index(data);
                                setlogcount=mHistory.logans_count(data);
                                State.SetALLLogCount=State.SetALLLogCount+setlogcount;
                                getlogCount = getlogCount+setlogcount;

                                System.out.println("計測連続－－------------------------------------------"+String.valueOf(getlogCount));

                                // Entry k is copied from bytes 6+4k to 9+4k. For a count of 3,
                                // offsets 6, 10 and 14 go to listlog[index], [index+1] and
                                // [index+2].
                                for(int i=6;i<setlogcount*4+6;i+=4) {
                                    System.arraycopy(data,i,listlog[getlogIndex + logset_add],0,4);
                                    logset_add += 1;
                                }

                                // A user cancel (cancelLogCount 1) tells the device to stop
                                // sending. The stop reply is handled in APL_LOG_COUNT_STOP_RES,
                                // which draws or returns what has arrived.
                                if(1==State.cancelLogCount){
                                    //キャンセル処
                                    System.out.println("計測連続－－------------------------------------------キャンセル実施");
                                    State.cancelLogCount=2;
                                    Arrays.fill(notifydata,(byte) 0);
                                    State.Cmd_State=Const.APL_LOG_COUNT_STOP_RES;
                                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager,Protocol.LOG_CONT_STOP, notifydata, 0);

                                    break;
                                }

                                // More entries than announced ends the read in the same way.
                                if(getlogCount>logCount){
                                    //キャンセル処
                                    State.cancelLogCount=2;
                                    Arrays.fill(notifydata,(byte) 0);
                                    State.Cmd_State=Const.APL_LOG_COUNT_STOP_RES;
                                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager,Protocol.LOG_CONT_STOP, notifydata, 0);
                                    break;
                                }

                                // All entries are in. Log mode hands the raw entries to the
                                // history screen; any other mode converts them into chart rows and
                                // opens the chart.
                                if(getlogCount==logCount){
                                    System.out.println("計測連続－－------------------------------------------4");
                                    if(State.SetLogMode==Const.LOG_MODE_LOG){
                                        //チェックモードの場合
                                        State.mHistoryListener.LogRecordGet(logCount,listlog);
                                        State.Cmd_State=Const.CMD_INI;
                                    }else{
                                        //グラフモードの場合
                                        State.Cmd_State=Const.CMD_INI;
                                        // Entries failing chklogdata leave their logset row at
                                        // zero. Flow uses the finish record's drop type and
                                        // correction while the device is finished, and the current
                                        // configuration otherwise.
                                        for(int mat_index=0;mat_index<=logCount-1;mat_index++){
                                            if(true==mHistory.chklogdata(listlog[mat_index])) {
                                                if(Const.FW_FINISH == State.Fw_State){
                                                    //流量測定
                                                    if (true == mHistory.calcLogOneDrop(yuekiDialog,Cond_Correction)) {
                                                        logset[mat_index][0] = mHistory.pulseData;         //pulseData
                                                        work_flowMax = (int) mHistory.calcLog_IF_Flow();
                                                        logset[mat_index][1] = work_flowMax;               //IF流量
                                                        if (if_flowMax < work_flowMax) {
                                                            if_flowMax = work_flowMax;
                                                        }

                                                        //ステータスデータ
                                                        logset[mat_index][2] = mHistory.stateData;
                                                    }
                                                }else{
                                                    //流量測定
                                                    if (true == mHistory.calcLogOneDrop(mGetConfig.get_DROP,mGetConfig.get_CORRECTION_COEFFICIENT)) {
                                                        logset[mat_index][0] = mHistory.pulseData;         //pulseData
                                                        work_flowMax = (int) mHistory.calcLog_IF_Flow();
                                                        logset[mat_index][1] = work_flowMax;               //IF流量
                                                        if (if_flowMax < work_flowMax) {
                                                            if_flowMax = work_flowMax;
                                                        }

                                                        //ステータスデータ
                                                        logset[mat_index][2] = mHistory.stateData;
                                                    }
                                                }
                                            }
                                        }
                                        // The rows reach the chart through State.LogSet. The
                                        // intent carries only the count, the target range, the
                                        // maximum flow and the summary text.
                                        State.LogSet=logset;
                                        System.out.println("グラフ描画呼出");
                                        Intent intent_g = new Intent(MainActivity.this, ChartActivity.class);
                                        intent_g.putExtra("LOGCOUNT",logCount);
                                        intent_g.putExtra("MinTarget",set_TARGETFLOW_Min);
                                        intent_g.putExtra("MaxTarget",set_TARGETFLOW_Max);

                                        intent_g.putExtra("FR_MAX",if_flowMax);
                                        intent_g.putExtra("TARGET_FR",setTF_st);
                                        // After a finished measurement the summary comes from the
                                        // finish record; during monitoring it comes from the live
                                        // values.
                                        if(Const.LOG_MODE_END == State.SetLogMode) {
                                            intent_g.putExtra("AVERAGE_FR", heikinDiarog + "ml/h");
                                            intent_g.putExtra("TOTAL_FR", sekisanDialog + "ml");
                                        }
                                        if(Const.LOG_MODE_MONITOR == State.SetLogMode){
                                            intent_g.putExtra("AVERAGE_FR",(int)average_FR+"ml/h");
                                            intent_g.putExtra("TOTAL_FR",(int)total_FR+"ml");
                                        }
                                        startActivityForResult(intent_g, Const.TREND_SCREEN);
                                        if(mProgressberLoading.LoadingFlag==1){
                                            mProgressberLoading.DialogprogressStop();
                                        }

                                    }
                                }else if(getlogCount<logCount){
                                    // Fewer entries than announced so far: the flag is cleared and
                                    // a 10 s timeout armed while waiting for the next batch.
                                    State.LogSurveillanceFlag=0;
                                    startTimer(10000);
                                    System.out.println("計測連続－－------------------------------------------3");
                                }
                                break;

                            // The device reports that the measurement has ended. The activity
                            // switches to the finished state and asks for the finish record.
                            case Const.MEASURE_END:
                                System.out.println("主画面終了検知");
                                State.Fw_State = Const.FW_FINISH;
                                State.Apl_State = Const.APL_FINISH;

                                //RECORD受信用コマンド実施
                                RECORDCallback();

                                //履歴取得
                                State.LOG_GETCOUNT=0;
                                // The record watcher needs its callback (registered by
                                // RECORDCallback just above) and a zeroed LOG_GETCOUNT before it
                                // starts. Each of the three record packets handled in this class
                                // increments that counter.
                                recordcommandthread_history = new Thread(mRecordSurveillance);
                                recordcommandthread_history.start();
                                notifydata[0]= (byte) 0xFF;
                                notifydata[1]= (byte) 0xFF;
                                // Both parameter bytes are 0xFF, as in every finish-record request
                                // in this class. Cmd_State is then set so the reply is handled in
                                // APL_FINISH_RETURN.
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager,Protocol.RECORD_GET, notifydata, 2);
                                System.out.println("終了履歴要求");
                                State.Cmd_State = Const.APL_FINISH_RETURN;
                                break;

                            // Second and third parts of a record. They are only stored here; the
                            // record callback reads them together with the reply stored in
                            // setByte_C3.
                            case Const.RECORD_GET2:
                                System.out.println("履歴2");
                                State.LOG_GETCOUNT++;
                                mHistory.setByte_C5=data;
                                break;
                            case Const.RECORD_GET1:
                                System.out.println("履歴1");
                                State.LOG_GETCOUNT++;
                                mHistory.setByte_C4=data;
                                break;

                            default:
                                // A packet that fails chkNotifydata only shows the data-error
                                // banner, and that only outside patrol.
                                if (true == notifyData_main.chkNotifydata(data)) {

                                // If the flow values can't be read, the banner shows the data
                                // error and the method returns. The status, progress, end-time and
                                // LED steps are skipped for this packet.
                                if (!notifyData_main.getMonitorFlowrate(dropSecond)){
                                        //NOTIFYデータ不正
                                    if(!State.DevicePatrol) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                attentioncontrol(Const.ATT_NOTIFY_ERR,null);
                                            }
                                        });
                                    }
                                    return;
                                }
                                now_FR=dropSecond[0];
                                total_FR=dropSecond[1];
                                average_FR=dropSecond[2];

                                // Both are cleared each packet. A packet with zero flow then
                                // reports no end time, and one without status reports no message.
                                st_status=null;
                                st_message=null;

                                if(!State.DevicePatrol){
                                    //画面表示
                                    // The packet arrives on the Bluetooth thread, so the views
                                    // are set on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            nowView.setText(String.valueOf(now_FR)+" ");
                                            totalView.setText(String.valueOf(total_FR)+" ");
                                        }
                                    });
                                }

                                // setTF_st must hold a whole number here. Long.parseLong throws
                                // otherwise, and the catch at the end of the method drops the
                                // packet.
                                if(!State.DevicePatrol){
                                    //ステータスバー制御
                                    //異常検知
                                    mStatusAnalysis.setparameterStatus(now_FR, Long.parseLong(setTF_st));
                                    // The status analysis gets the current flow and the target and
                                    // fills bitRDStatus. The code treats a result of a single
                                    // space as no status.
                                    st_message=mStatusAnalysis.getRDStatus(notifyData_main.stateData,0);


                                    if(" "==st_message){
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                attentioncontrol(Const.ATT_OFF,null);
                                            }
                                        });
										// Bits that have gone back to 0 are unlatched so they can
										// notify again if they return. Newly set bits are not
										// latched on this path.
										for(int count=0;count<=7;count++){
                                            if(1==State.SetbitRDStatus[count]&&0==mStatusAnalysis.bitRDStatus[count]){
                                            State.SetbitRDStatus[count]=mStatusAnalysis.bitRDStatus[count];
                                            }
                                        }
                                        if(State.SetLogMode==Const.LOG_MODE_MONITOR) {
                                            State.mChartListener.onChartStatus(Const.ATT_OFF,null);
                                        }
                                    }else{
                                        // Copied to a final local because the runnable runs later,
                                        // after st_message may have been reset by the next packet.
                                        final String shown_message = st_message;
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                attentioncontrol(Const.ATT_STATUS_MSG,shown_message);
                                            }
                                        });
                                        if(State.SetLogMode==Const.LOG_MODE_MONITOR) {
                                            State.mChartListener.onChartStatus(Const.ATT_STATUS_MSG, st_message);
                                        }
                                        // With status notifications on, bits turning from 0 to 1
                                        // are latched and counted, and bits turning back to 0 are
                                        // unlatched. Example: latched [0,1,0,…] and current
                                        // [1,1,0,…] give addint 1 and one notification; the same
                                        // bits in the next packet give 0 and none.
                                        if(1==push_measure && st_message!=null){
                                            System.out.println("計測連続－－------------------------------------------3");
                                           int addint=0;
                                            for(int count=0;count<=7;count++){
												if(0==State.SetbitRDStatus[count]){
													if(1==mStatusAnalysis.bitRDStatus[count]){
														State.SetbitRDStatus[count]=mStatusAnalysis.bitRDStatus[count];
														addint+=1;
													}
												}else{
													if(0==mStatusAnalysis.bitRDStatus[count]){
														State.SetbitRDStatus[count]=mStatusAnalysis.bitRDStatus[count];
													}
												}
                                            }

											// Re-creating a channel with the same id only updates
											// it. Id 1 replaces any earlier status or disconnect
											// notification.
											if(addint!=0) {
                                                NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

                                                // チャンネルのID、名前、通知レベルをせってい
                                                NotificationChannel channel = new NotificationChannel(chID, chID, NotificationManager.IMPORTANCE_HIGH);

                                                // チャンネルの説明
                                                channel.setDescription(chID);

                                                // チャンネル登録
                                                notificationManager.createNotificationChannel(channel);

                                                RdNotificationSetting(st_message);
                                                notificationManager.notify(1, notification);
                                            }
                                        }

                                    }
                                }else{
                                    //動作確認
                                    mStatusAnalysis.setparameterStatus(now_FR, Long.parseLong(setTF_st));
                                    // Patrol: the same analysis runs without the UI-thread hops,
                                    // so latched bits and notifications keep tracking while the
                                    // device list is visiting devices.
                                    st_message=mStatusAnalysis.getRDStatus(notifyData_main.stateData,0);
                                    if(" "==st_message){
                                        attentioncontrol(Const.ATT_OFF,null);
                                        for(int count=0;count<=7;count++){
                                            if(1==State.SetbitRDStatus[count]&&0==mStatusAnalysis.bitRDStatus[count]){
                                                State.SetbitRDStatus[count]=mStatusAnalysis.bitRDStatus[count];
                                            }
                                        }
                                        if(State.SetLogMode==Const.LOG_MODE_MONITOR) {
                                            State.mChartListener.onChartStatus(Const.ATT_OFF,null);
                                        }
                                    }else{
                                        attentioncontrol(Const.ATT_STATUS_MSG,st_message);
                                        if(State.SetLogMode==Const.LOG_MODE_MONITOR) {
                                            State.mChartListener.onChartStatus(Const.ATT_STATUS_MSG, st_message);
                                        }
                                        if(1==push_measure && st_message!=null){
                                            int addint=0;
                                            for(int count=0;count<=7;count++){
                                                if(0==State.SetbitRDStatus[count]){
                                                    if(1==mStatusAnalysis.bitRDStatus[count]){
                                                        State.SetbitRDStatus[count]=mStatusAnalysis.bitRDStatus[count];
                                                        addint+=1;
                                                    }
                                                }else{
                                                    if(0==mStatusAnalysis.bitRDStatus[count]){
                                                        State.SetbitRDStatus[count]=mStatusAnalysis.bitRDStatus[count];
                                                    }
                                                }
                                            }
                                            if(addint!=0) {
                                                NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

                                                // チャンネルのID、名前、通知レベルをせってい
                                                NotificationChannel channel = new NotificationChannel(chID, chID, NotificationManager.IMPORTANCE_HIGH);

                                                // チャンネルの説明
                                                channel.setDescription(chID);

                                                // チャンネル登録
                                                notificationManager.createNotificationChannel(channel);

                                                RdNotificationSetting(st_message);
                                                notificationManager.notify(1, notification);
                                            }
                                        }
                                    }
                                }

                                //プログレスバー処理
                                if(!State.DevicePatrol) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            // The long flow value is turned into an int through
                                            // its decimal string, which throws for values outside
                                            // the int range.
                                            ProgressChanged(Integer.parseInt(String.valueOf(now_FR)));
                                        }
                                    });
                                }

                                // With zero flow no end time can be estimated, so st_status stays
                                // null for this packet.
                                if(0!=now_FR){
                                    //終了予定時刻表示
                                    long[] calctimer = new long[1];

                                    // endtimeMake fills calctimer[0] with the minutes left from
                                    // the set volume and the packet. On failure the data-error
                                    // banner is shown and handling of this packet ends.
                                    if(!notifyData_main.endtimeMake(calctimer,set_TOTALDROP) && !State.DevicePatrol) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                attentioncontrol(Const.ATT_NOTIFY_ERR,null);
                                            }
                                        });
                                        return;
                                    }

                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(getNowDate());
                                    // Example: 95 minutes left at 10:20 gives 11:55, shown in the
                                    // end-time view and in st_status.
                                    cal.add(Calendar.MINUTE, (int) calctimer[0]);
                                    Date add_date = cal.getTime();

                                    endView.setText(chgDate_HHMM(add_date));
                                    st_status="【終了予定時刻 "+chgDate_HHMM(add_date)+"】";
                                }

                                if(State.DevicePatrol){
                                    // In patrol only the first packet after connecting is reported
                                    // to the device list. Patrolpush then blocks further reports
                                    // until it is set back to 0.
                                    if(State.Patrolpush==0){
                                        State.Patrolpush=1;
                                        State.mDeviceListener.onDevicePatrol_put(st_status,st_message);
                                    }
                                }

                                }else{
                                //NOTIFYデータ不正
                                    if(!State.DevicePatrol) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                attentioncontrol(Const.ATT_NOTIFY_ERR, null);
                                            }
                                        });
                                    }
                            }
                            //LED点滅
                            if(!State.DevicePatrol){
                                // The warning lasts one packet: ATT_ON is turned off and the
                                // banner cleared on the UI thread, which reads the static flag
                                // when it runs.
                                if(att_FG==Const.ATT_ON){
                                    att_FG=Const.ATT_OFF;

                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            attentioncontrol(att_FG,null);
                                        }
                                    });
                                }
                            }
                            break;

                        }

                    }
            }catch(Exception e){
                    Log.d(BluetoothAccessManager.class.getName(), "Device-CHK:"+e.getMessage());
                }
        }

            // A send or receive failure from the manager. State.BLE_Disconnect lets the teardown
            // run once per connection, however many failures arrive.
            @Override
            public void ngCommandResult() {
                // 送受信異常
                //切断処理
                System.out.println("logout:Command送受信異常");
                if(!State.BLE_Disconnect) {
                    State.BLE_Disconnect = true;
                    disconnect_errorMethod();
                }
            }

            // Connection outcome. On success the BLE callback is registered before the BLE watcher
            // thread starts. On failure the device list is told and, outside patrol, the banner
            // shows it.
            @Override
            public void CMD_onConnectResult(boolean status) {
                    //接続状況変化イベント
				System.out.println("接続通知");
                if(true == status){
					System.out.println("BL受信待機スレッド実施");
                    BLECallback();
                    new Thread(mBleSurveillance).start();

                    //画面の制御変更
                    if(!State.DevicePatrol) {
                        // Normal use: the display is reset to the connected layout and
                        // push_end_flag is cleared for a new measurement.
                        mainInit(1);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                attentioncontrol(2,null);
                            }
                        });
						push_end_flag=0;
                    }else{
						// Patrol: this device's saved finish flag and latched bits are restored
						// from its State.SetStatus row.
						push_end_flag=State.SetStatus[State.DevicePatrol_countwork][8];
                        for(int i=0;i<=7;i++){
                            State.SetbitRDStatus[i]=State.SetStatus[State.DevicePatrol_countwork][i];
                        }
                    }
					// A 500 ms vibration confirms every successful connection.
					vib.vibrate(VibrationEffect.createOneShot(500,VibrationEffect.DEFAULT_AMPLITUDE));
                }else{
                    //接続失敗
                    System.out.println("接続失敗通知");
                    State.BLE_Disconnect=true;
                    State.mDeviceListener.onConnect(false,null);


                    if(!State.DevicePatrol){

                        attView.setText("DRマークとの接続に失敗しました");
                    }

                }
            }

            // Connection-lost event. BLE_Flag and whether State.ble_connect still reports a link
            // choose between three cases. An unflagged drop goes to disconnect_errorMethod. An
            // already flagged drop closes, notifies and returns to the device list. A drop during
            // patrol saves the device's status, resets it and lets the device list continue.
            @Override
            public void CMD_onConnectStatusChanged_DisConnect() {
                //切断
                System.out.println("切断:切断状態変化イベント "+"CMD_onConnectStatusChanged_DisConnect()");
                try{
                        if(true == State.BLE_Flag) {
                            // While BLE_Flag is set, an event that arrives when ble_connect is
                            // false is ignored.
                            if(true!=State.ble_connect){
                                return;
                            }
                            if (!State.BLE_Disconnect) {
                                System.out.println("切断:異常切断処理へ");
                                State.BLE_Flag = false;
                                State.BLE_Disconnect = true;
                                disconnect_errorMethod();
                            } else if(!State.DevicePatrol && 0 == disconnect_error) {
                                mBluetoothCommandManager.Close();

                                // The notification is posted only when monitor_flag is none of
                                // DR_RUN, DR_STOP and DR_PAUSE and no sub-screen is open.
                                if(monitor_flag != Const.DR_RUN && monitor_flag != Const.DR_STOP && monitor_flag != Const.DR_PAUSE && monitorsub_flag!=true) {
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    // チャンネルのID、名前、通知レベルをせってい
                                    NotificationChannel channel = new NotificationChannel(chID, chID, NotificationManager.IMPORTANCE_HIGH);

                                    // チャンネルの説明
                                    channel.setDescription(chID);

                                    // チャンネル登録
                                    notificationManager.createNotificationChannel(channel);

                                    // disconnect_errorSetting builds the notification into the
                                    // shared field, and it is posted right after with id 1.
                                    disconnect_errorSetting();
                                    notificationManager.notify(1, notification);
                                }
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        new AlertDialog.Builder(MainActivity.this)
                                                .setMessage("接続できません。機器一覧画面に戻ります。")
                                                .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        view_DeviceActivity(1);
                                                    }
                                                })
                                                .show();
                                    }
                                });
                                System.out.println("切断:異常切断終了へ");
                                view_DeviceActivity(1);
                            }
                        }else{

                            // Without BLE_Flag the event is handled only once ble_connect has
                            // become false.
                            if(true == State.ble_connect){
                                return;
                            }
                            System.out.println("切断:対応へ");
                            mBluetoothCommandManager.Close();

                            if(State.DevicePatrol){
                                // Status is saved only if the device got past FW_INI during this
                                // connection. The bits and flag are then cleared for the next
                                // device.
                                if(State.Fw_State != Const.FW_INI) {
                                    //画面をバックアップ
                                    State.SetStatus[State.DevicePatrol_countwork][8]=push_end_flag;
                                    for (int i = 0; i <= 7; i++) {
                                        State.SetStatus[State.DevicePatrol_countwork][i] = State.SetbitRDStatus[i];
                                    }
                                }
                                push_end_flag=0;
                                for (int i = 0; i <= 7; i++) {
                                    State.SetbitRDStatus[i]= 0;
                                }
                                // The device list is told only when State.DeviceDisCon is 1.
                                if(State.DeviceDisCon==1) {
                                    State.mDeviceListener.DISConnect();
                                }
                            }else {
                                //通常画面の場合
                                if(1==disconnect_error) {
                                    // Once the device list has returned: from the monitor view go
                                    // back to the list, otherwise let the device listener handle
                                    // it.
                                    if(Const.VIEW_MONITOR==State.View_State){
                                        disconnect_error=0;
                                        view_DeviceActivity(1);
                                    }else{
                                        State.mDeviceListener.DISConnect();
                                    }
                                }else{
                                    mBluetoothCommandManager.Close();
                                    if (Const.VIEW_MONITOR == State.View_State) {

                                        if (monitor_flag != Const.DR_RUN && monitor_flag != Const.DR_STOP && monitor_flag != Const.DR_PAUSE && monitorsub_flag != true) {
                                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                            // チャンネルのID、名前、通知レベルをせってい
                                            NotificationChannel channel = new NotificationChannel(chID, chID, NotificationManager.IMPORTANCE_HIGH);

                                            // チャンネルの説明
                                            channel.setDescription(chID);

                                            // チャンネル登録
                                            notificationManager.createNotificationChannel(channel);

                                            disconnect_errorSetting();
                                            notificationManager.notify(1, notification);
                                        }
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                new AlertDialog.Builder(MainActivity.this)
                                                        .setMessage("接続できません。機器一覧画面に戻ります。")
                                                        .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                view_DeviceActivity(1);
                                                            }
                                                        })
                                                        .show();
                                            }
                                        });
                                    } else {
                                        State.mDeviceListener.DISConnect();
                                    }
                                    System.out.println("切断:異常切断終了へ");
                                }
                        }
                    }
                }catch(Exception e){
                    Log.d(BluetoothAccessManager.class.getName(), "Device-CHK:"+e.getMessage());
                }
            }

            // Makes the same decisions as the normal disconnect event. The difference: when
            // BLE_Flag is set but ble_connect is false, the connection is closed and, outside
            // patrol, nothing else happens.
            @Override
            public void CMD_onConnectStatusChanged_DisConnect_ERROR() {
                //切断
                System.out.println("切断:切断状態イベントエラー "+"CMD_onConnectStatusChanged_DisConnect()");
                try{
                    if(true == State.BLE_Flag) {
                        if(true== State.ble_connect){
                            // Only an already flagged drop is handled here. An unflagged drop with
                            // the link still reported takes no action on this path.
                            if (true == State.BLE_Disconnect) {
                                if(!State.DevicePatrol) {
                                    if(0 == disconnect_error){
                                        mBluetoothCommandManager.Close();

                                        if(monitor_flag != Const.DR_RUN && monitor_flag != Const.DR_STOP && monitor_flag != Const.DR_PAUSE && monitorsub_flag!=true) {
                                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                            // チャンネルのID、名前、通知レベルをせってい
                                            NotificationChannel channel = new NotificationChannel(chID, chID, NotificationManager.IMPORTANCE_HIGH);

                                            // チャンネルの説明
                                            channel.setDescription(chID);

                                            // チャンネル登録
                                            notificationManager.createNotificationChannel(channel);

                                            disconnect_errorSetting();
                                            notificationManager.notify(1, notification);
                                        }
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                new AlertDialog.Builder(MainActivity.this)
                                                        .setMessage("接続できません。機器一覧画面に戻ります。")
                                                        .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                view_DeviceActivity(1);
                                                            }
                                                        })
                                                        .show();
                                            }
                                        });
                                        System.out.println("切断:異常切断終了へ");
                                        view_DeviceActivity(1);
                                    }
                                }
                            }
                        }else{
                            System.out.println("切断:対応へ");
                            mBluetoothCommandManager.Close();
                            if(!State.DevicePatrol){
                                return;
                            }
                            if(State.Fw_State != Const.FW_INI) {
                                //画面をバックアップ
                                State.SetStatus[State.DevicePatrol_countwork][8] = push_end_flag;
                                for (int i = 0; i <= 7; i++) {
                                    State.SetStatus[State.DevicePatrol_countwork][i] = State.SetbitRDStatus[i];
                                }
                            }
                            push_end_flag=0;
                            for (int i = 0; i <= 7; i++) {
                                State.SetbitRDStatus[i]= 0;
                            }
                            if(State.DeviceDisCon==1) {
                                State.mDeviceListener.DISConnect();
                            }
                        }
                    }else{

                        if(true == State.ble_connect){
                            return;
                        }
                        System.out.println("切断:対応へ");
                        mBluetoothCommandManager.Close();

                        if(State.DevicePatrol){
                            if(State.Fw_State != Const.FW_INI) {
                                //画面をバックアップ
                                State.SetStatus[State.DevicePatrol_countwork][8] = push_end_flag;
                                for (int i = 0; i <= 7; i++) {
                                    State.SetStatus[State.DevicePatrol_countwork][i] = State.SetbitRDStatus[i];
                                }
                            }
                            push_end_flag=0;
                            for (int i = 0; i <= 7; i++) {
                                State.SetbitRDStatus[i]= 0;
                            }
                            if(State.DeviceDisCon==1) {
                                State.mDeviceListener.DISConnect();
                            }
                        }else{
                            //通常画面の場合
                            if(1==disconnect_error) {
                                if(Const.VIEW_MONITOR==State.View_State){
                                    view_DeviceActivity(1);
                                }else{
                                    State.mDeviceListener.DISConnect();
                                }
                            }else{
                                mBluetoothCommandManager.Close();
                                if (Const.VIEW_MONITOR == State.View_State) {
                                    if(monitor_flag != Const.DR_RUN && monitor_flag != Const.DR_STOP && monitor_flag != Const.DR_PAUSE && monitorsub_flag!=true) {
                                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                        // チャンネルのID、名前、通知レベルをせってい
                                        NotificationChannel channel = new NotificationChannel(chID, chID, NotificationManager.IMPORTANCE_HIGH);

                                        // チャンネルの説明
                                        channel.setDescription(chID);

                                        // チャンネル登録
                                        notificationManager.createNotificationChannel(channel);

                                        disconnect_errorSetting();
                                        notificationManager.notify(1, notification);
                                    }
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            new AlertDialog.Builder(MainActivity.this)
                                                    .setMessage("接続できません。機器一覧画面に戻ります。")
                                                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            view_DeviceActivity(1);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });

                                } else {
                                    State.mDeviceListener.DISConnect();
                                }
                                System.out.println("切断:異常切断終了へ");
                            }
                        }
                    }
                }catch(Exception e){
                    Log.d(BluetoothAccessManager.class.getName(), "Device-CHK:"+e.getMessage());
                }
            }


            @Override
            public void CMD_onNoneCommunication() {
            }

            @Override
            public void CMD_onScanDeviceResult(ScanResult device) {
                // デバイス探索結果通知
                System.out.println("MAIN onScanDeviceResult------------------------------------------------------------------------------");
            }

			// Posts the finish notification once per measurement: only when push_end is 1 and
			// push_end_flag is still 0, which it then sets.
			@Override
			public void CMD_onAdjustmentFINISH() {
                if (1==push_end) {
                if(push_end_flag==0) {
                    push_end_flag=1;
                    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

                    // チャンネルのID、名前、通知レベルをせってい
                    NotificationChannel channel = new NotificationChannel(chFID, chFID, NotificationManager.IMPORTANCE_HIGH);

                    // チャンネルの説明
                    channel.setDescription(chFID);

                    // チャンネル登録
                    notificationManager.createNotificationChannel(channel);

                    EndNotificationSetting();
                    notificationManager.notify(2, notification);
                }
            }
			}

        };
        // Each onCreate replaces the static manager with one bound to this instance's listener.
        mBluetoothCommandManager = new BluetoothCommandManager(State.mBluetoothCommandListener);

    }

    /*メニュー設定*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_set, menu);
        menuitem_measurement = menu.getItem(0);
        menuitem_basic = menu.getItem(1);
        menuitem_history = menu.getItem(2);
        menuitem_trend = menu.getItem(3);
        menuitem_engineer = menu.getItem(4);
        menuitem_other = menu.getItem(5);

        menuitem_trend.setVisible(false);//トレンド隠す
        menuitem_engineer.setVisible(false);//メーカ専用メニュー非表示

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
        // Handles menu actions. Items that talk to the device first check that the command channel
        // is idle (condition STOP). If not, they retry once after 100 ms on a Timer thread and
        // treat a channel that is still busy as a lost connection.
        byte[] sendData = new byte[Const.REQUEST_DATA_SIZE];
        switch (item.getItemId()) {
            case R.id.menuchild_0://計測設定

                // Settings can't change during a measurement or adjustment. Returning false leaves
                // the selection unhandled.
                if (Const.FW_MONITOR == State.Fw_State || Const.FW_ADJUST == State.Fw_State){
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("計測中です。中断または停止してから移動してください。")
                            .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    return false;
                }else if (Const.FW_SUSPEND == State.Fw_State){//計測中断時の遷移
                    // When paused, settings may change after confirmation. monitorsub_flag marks a
                    // sub-screen as open, which holds back disconnect notifications until
                    // onActivityResult clears it.
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("計測を中断しています。\n"+"設定を変更しますか？")
                            .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    monitorsub_flag = true;
                                    Intent scan = new Intent(MainActivity.this, ConfigActivity.class);
                                    startActivityForResult(scan, Const.COND_SCREEN);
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
                    startActivityForResult(scan, Const.COND_SCREEN);
                    break;
                }

            case R.id.menuchild_1://基本設定
                if (Const.FW_MONITOR == State.Fw_State || Const.FW_ADJUST == State.Fw_State){
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("計測中です。中断または停止してから移動してください。")
                            .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    return false;
                }else if (Const.FW_SUSPEND == State.Fw_State){//計測中断時の遷移
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("計測を中断しています。\n"+"設定を変更しますか？")
                            .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    monitorsub_flag = true;
                                    Intent scan = new Intent(MainActivity.this, ConfigActivity2.class);
                                    startActivityForResult(scan, Const.BASIC_SCREEN);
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
                    startActivityForResult(scan, Const.BASIC_SCREEN);
                    break;
                }

            // Opening history sets monitor_flag to DR_INI. The stop and suspend buttons then do
            // nothing until the history screen returns OK and sets DR_STOP.
            case R.id.menuchild_2://履歴表示
                monitor_flag = Const.DR_INI;
                Intent scan2 = new Intent(MainActivity.this, HistoryViewActivity.class);
                startActivityForResult(scan2, Const.HISTORY_SCREEN);
                break;

            case R.id.menuchild_3://トレンドグラフ
                // btPush stops a second press from stacking another dialog. Either dialog button
                // releases it.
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
                                byte[] sendData = new byte[Const.REQUEST_DATA_SIZE];
                                // Starts the trend chain: stop pulses (PULSE_SEND 0), switch to
                                // log mode, ask for the log set, run the continuous log read and
                                // open the chart. Each step's reply is handled in the APL_LOG
                                // section of CommandCallback.
                                if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                                    monitorsub_flag = true;
                                    mProgressberLoading.Dialogprogress(MainActivity.this,"読込中",null,2);
                                    State.Apl_State=Const.APL_LOG;
                                    State.Cmd_State=Const.APL_NOWLOG_PULSEOFF_RES;
                                    sendData[0] = 0;
                                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, sendData, 1);

                                }else{
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            byte[] sendData = new byte[Const.REQUEST_DATA_SIZE];
                                            if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                monitorsub_flag = true;
                                                mProgressberLoading.Dialogprogress(MainActivity.this,"読込中",null,9);
                                                State.Apl_State=Const.APL_LOG;
                                                State.Cmd_State=Const.APL_NOWLOG_PULSEOFF_RES;
                                                sendData[0] = 0;
                                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, sendData, 1);
                                                    }
                                                });
                                            } else {
                                                //エラーメッセージ出力
                                                System.out.println("logout:Command送受信異常");
                                                if (!State.BLE_Disconnect){
                                                    State.BLE_Disconnect = true; //　未切断時だけエラー処理を行う
                                                    disconnect_errorMethod();
                                                }
                                            }
                                            // The single run is over, so the timer's thread ends too.
                                            timer.cancel();
                                        }
                                    }, 100);
                                }
                                // Released as soon as the choice is made. A delayed send still
                                // runs on the timer afterwards.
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

                // The engineer screen opens only when the tap count is exactly ENGINEER_CLICK_MAX
                // and the device is stopped. In any other device state the count is reset instead.
                if (engineerClickCount == Const.ENGINEER_CLICK_MAX){
                    if (State.Fw_State ==Const.FW_STOP) {
                        monitorsub_flag = true;
                        Intent scan4 = new Intent(MainActivity.this, EngineerActivity.class);
                        startActivityForResult(scan4, Const.ENGINEER_SCREEN);
                        engineerClickCount = 0;
                        break;
                    }else{
                        engineerClickCount=0;
                    }
                }
                break;

            case R.id.menuchild_5://LED調光設定

                if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                    // Asks the device for the opposite of the current LED setting: 0 when
                    // MONITOR_LEDDIM is 1, else 1. The local value flips only when the reply
                    // reaches APL_MONITOR_OTHERSET_RES, which is handled only while Apl_State is
                    // APL_MONITOR.
                    if (1 == State.MONITOR_LEDDIM){
                        Arrays.fill(sendData, (byte) 0);
                        sendData[0] = 0;
                    }else{
                        Arrays.fill(sendData, (byte) 0);
                        sendData[0] = 1;
                    }

                    State.Cmd_State = Const.APL_MONITOR_OTHERSET_RES;
                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_ETC, sendData, 1);
                } else {
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            byte[] sendData = new byte[Const.REQUEST_DATA_SIZE];
                            if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                                if (1 == State.MONITOR_LEDDIM){
                                    Arrays.fill(sendData, (byte) 0);
                                    sendData[0] = 0;
                                }else{
                                    Arrays.fill(sendData, (byte) 0);
                                    sendData[0] = 1;
                                }

                                State.Cmd_State = Const.APL_MONITOR_OTHERSET_RES;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_ETC, sendData, 1);
                            } else {
                                //エラーメッセージ出力
                                System.out.println("logout:Command送受信異常");
                                if (!State.BLE_Disconnect){
                                    State.BLE_Disconnect = true; //　未切断時だけエラー処理を行う
                                    disconnect_errorMethod();
                                }
                            }
                            // The single run is over, so the timer's thread ends too.
                            timer.cancel();
                        }
                    }, 100);
                }
                break;

            case R.id.menuchild_6://接続確認

                if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                    // Cmd_State is set after sending. The reply clears it in the CONNECT_CHECK
                    // step at the end of finished, whatever Apl_State is.
                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.CONNECT_CHECK, sendData, 0);
                    State.Cmd_State = Const.CONNECT_CHECK;
                }else{
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            byte[] sendData = new byte[Const.REQUEST_DATA_SIZE];
                            if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.CONNECT_CHECK, sendData, 0);
                                State.Cmd_State = Const.CONNECT_CHECK;
                            } else {
                                //エラーメッセージ出力
                                System.out.println("logout:Command送受信異常");
                                if (!State.BLE_Disconnect){
                                    State.BLE_Disconnect = true; //　未切断時だけエラー処理を行う
                                    disconnect_errorMethod();
                                }
                            }
                            // The single run is over, so the timer's thread ends too.
                            timer.cancel();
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
        // Returning false without calling super.onKeyDown means the back key is never tracked. The
        // activity's default back handling therefore does not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {                    
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }




    /*　計測結果の表示ポップアップウィンドウ　*/
    public void hyojiDIalog() {
        attentioncontrol(Const.ATT_FINISH_STATUS,Finish_status);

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
        manydialog.setTitle(YMD+"\n"+Start_time+" ～ "+Finish_time);
        manydialog.setView(linearLayout);
        manydialog.setPositiveButton("確認", null);
        manydialog.setCancelable(false);

        final AlertDialog dialog_d = manydialog.show();

        // The builder gets a null listener, and the button's own click listener is attached after
        // show(). That listener replaces the default dismiss, so it calls dismiss itself once the
        // stop command has gone out.
        Button btn_diag = dialog_d.getButton(AlertDialog.BUTTON_POSITIVE);
        btn_diag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //OKボタンを押してアラートダイアログを閉じる処理
                byte[] sendData = new byte[Const.REQUEST_DATA_SIZE];
                State.Apl_State = Const.APL_FINISH;
                view_MainActivity(Const.FW_STOP);
                State.Cmd_State = Const.APL_FINISH_STOP;
                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_STOP, sendData, 0);

                dialog_d.dismiss(); //アラートダイアログを完全に閉じる処理

            }
        });
    }

    /*　調整モード中の計測準備完了ポップアップウィンドウ　*/
    public void tyoseiDIalog() {
        // Information dialog only; confirming does nothing.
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


    /**
     * Registers what happens when the log-read timer reports a failed read; a true result does
     * nothing. Chart modes draw the entries received so far with an error count. In log mode the
     * first failure re-reads the missing entries one by one, and a second failure returns the
     * partial list to the history screen.
     */
    private void LOGCallback(){

        LogSurveillanceTimer.LogCallback c = logcallback = new LogSurveillanceTimer.LogCallback() {

        @Override
        public void Logfinished(boolean result) {

            stopTimer();

            if(!result) {

                System.out.println("ログ受信ERROR中");
                State.cancelLogCount = 0;

                // Chart modes build rows for the entries received. Outside FW_FINISH, the first
                // entry whose pulseData is 0 stops the loop and its index becomes ERROR_COUNT.
                // When the loop is not stopped, ERROR_COUNT is getlogCount.
                if(Const.LOG_MODE_LOG != State.SetLogMode){

                    State.Cmd_State = Const.CMD_INI;

                    int finish_logcount =  getlogCount;

                    for(int no_logcunt = 0; no_logcunt <= getlogCount -1;no_logcunt++){

                        if(true == mHistory.chklogdata(listlog[no_logcunt])) {

                            if(Const.FW_FINISH == State.Fw_State) {

                                if (true == mHistory.calcLogOneDrop(yuekiDialog, Cond_Correction)) {

                                    logset[no_logcunt][0] = mHistory.pulseData;

                                    work_flowMax = (int) mHistory.calcLog_IF_Flow();

                                    logset[no_logcunt][1] = work_flowMax;

                                    if (if_flowMax < work_flowMax) {

                                        if_flowMax = work_flowMax;

                                    }
                                    logset[no_logcunt][2] = mHistory.stateData;
                                }
                            }else{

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

                    State.LogSet = logset;

                    System.out.println("グラフ描画呼出");

                    Intent intent = new Intent(MainActivity.this, ChartActivity.class);

                    intent.putExtra("LOGCOUNT", logCount);
                    intent.putExtra("MinTarget", set_TARGETFLOW_Min);
                    intent.putExtra("MaxTarget", set_TARGETFLOW_Max);
                    intent.putExtra("FR_MAX", if_flowMax);
                    intent.putExtra("TARGET_FR", setTF_st);

                    // This path always sets ERROR_FLG, together with the count of rows built.
                    intent.putExtra("ERROR_FLG", 1);
                    intent.putExtra("ERROR_COUNT", finish_logcount);

                    if(Const.LOG_MODE_END == State.SetLogMode) {

                        intent.putExtra("AVERAGE_FR", String.valueOf(heikinDiarog) + "ml/h");
                        intent.putExtra("TOTAL_FR", String.valueOf(sekisanDialog) + "ml");
                    }
                    if(Const.LOG_MODE_MONITOR == State.SetLogMode) {

                        intent.putExtra("AVERAGE_FR", String.valueOf((int) average_FR) + "ml/h");
                        intent.putExtra("TOTAL_FR", String.valueOf((int) total_FR) + "ml");
                    }

                    startActivityForResult(intent, Const.TREND_SCREEN);

                    if(1 ==  mProgressberLoading.LoadingFlag){

                        mProgressberLoading.DialogprogressStop();

                    }
                }else{

                    // First timeout in log mode: the missing entries are listed and the log set is
                    // asked for again. The reply is handled in APL_LOG_SET_RETRY_RES, with a 10
                    // 000 ms (500×20) timeout meanwhile.
                    if(!State.LOG_RETRY_FLAG) {
                        State.LOG_RETRY_FLAG = true;

                        // Sized to the number of entries not yet received.
                        logerror_retrycount = logCount - getlogCount;
                        // Example: 100 announced and 97 received give three retry slots. They are
                        // filled with the first three indexes whose first three bytes are zero.
                        logerror_retry = new int[logerror_retrycount];

                        int logerror_retry_count = 0;

                        // Collect the indexes of log entries that were never received (all zero)
                        for (int logerror_retry_cunt = 0; logerror_retry_cunt <= logCount - 1; logerror_retry_cunt++) {
                            // A received entry can be all zero too, so no more are taken than
                            // the array holds.
                            if (listlog[logerror_retry_cunt][0] == 0 && listlog[logerror_retry_cunt][1] == 0 && listlog[logerror_retry_cunt][2] == 0 && logerror_retry_count < logerror_retrycount) {

                                logerror_retry[logerror_retry_count] = logerror_retry_cunt;

                                logerror_retry_count++;
                            }
                        }
                        logerror_retrypoint = 0;

                        State.Cmd_State = Const.APL_LOG_SET_RETRY_RES;

                        startTimer(500*20);

                        // chghistorylogindex_byte puts logsetindex little-endian in the first four
                        // bytes of the request.
                        mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.LOGSET_ASK, chghistorylogindex_byte(String.valueOf(logsetindex)),2);
                    }else{

                        // Retry already used: the history screen gets what was received.
                        State.mHistoryListener.LogRecordGet(getlogCount,listlog);
                        State.Cmd_State =  Const.CMD_INI;
                    }
                }
            }
        }
    };
        mLogSurveillance.setCallback(c);
    }

    /**
     * Registers what happens when a record read completes or fails. After a finished measurement,
     * a completed record fills the result dialog or, in patrol, is reported to the device list.
     * During a history listing it is stored and the next older record is requested until
     * LOG_STARTNO is reached.
     */
    private void RECORDCallback(){

        RecordSurveillance.RecodCallback c = recordCallback = new RecordSurveillance.RecodCallback(){

            @Override
            public void Recodfinished(boolean result) {

                if(true == result) {

                    System.out.println("履歴終了___");

                    // openHistory must succeed before the mHistory fields are read; a false result
                    // is handled like a failed read.
                    if(true == mHistory.openHistory()){

                        if(Const.APL_FINISH == State.Apl_State) {

                            if(State.DevicePatrol){

                                // The finish notification is posted at most once per measurement,
                                // guarded by push_end_flag.
                                if(   (1 == push_end)&&(push_end_flag == 0)) {

                                    push_end_flag =1;
                                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    NotificationChannel nChannel = new NotificationChannel(chFID, chFID, NotificationManager.IMPORTANCE_HIGH);
                                    nChannel.setDescription(chFID);
                                    manager.createNotificationChannel(nChannel);
                                    EndNotificationSetting();
                                    manager.notify(2, notification);
                                }

                                State.mDeviceListener.onDevicePatrol_put(mHistory.End_time,mHistory.Finish_status);

                            }else {

                                // Copied into activity fields because hyojiDIalog and the
                                // finished-log chart read them later.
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

                                // Example: LOG_ENDNO 105 and LOG_STARTNO 101 fetch records 105,
                                // 104, 103, 102 and 101 into slots 0 to 4. The listing then ends
                                // with getHistory(counthistory, …).
                                listhistorydata[countno_history][0] = mHistory.setByte_C3;
                                listhistorydata[countno_history][1] = mHistory.setByte_C4;
                                listhistorydata[countno_history][2] = mHistory.setByte_C5;

                                if (State.LOG_STARTNO == startno_history) {

                                    System.out.println("履歴終了通知");

                                    State.Cmd_State = Const.CMD_INI;

                                    State.mHistoryListener.getHistory(counthistory, listhistorydata);

                                } else {

                                    // Next older record number.
                                    startno_history = startno_history - 1;

                                    // History numbers wrap around from 1 back to 60000
                                    if (startno_history == 0) {

                                        startno_history = Const.LOG_MAX_NO;
                                    }
                                    countno_history++;


                                    byte[] result_model = new byte[Const.REQUEST_DATA_SIZE];
                                    // Cmd_State is 514 before the request goes out, so the reply
                                    // is handled in that state.
                                    State.Cmd_State = Const.APL_LOG_RECORDGET_REPEAT;
                                    // A GET_ACTION_MODE round trip comes first. Its reply, in
                                    // APL_LOG_RECORDGET_REPEAT, sends the RECORD_GET for
                                    // startno_history.
                                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_ACTION_MODE, result_model, 0);

                                    System.out.println("履歴再処理");
                                }
                            }catch (Exception e){

                                // Any exception while storing ends the listing with
                                // ngHistory(false).
                                State.Cmd_State =  Const.CMD_INI;

                                State.mHistoryListener.ngHistory(false);

                                Log.d(History.class.getName(),"ERROR:"+ e.toString());
                            }
                        }
                    }else{

                        if (Const.APL_FINISH == State.Apl_State) {

                            if(State.DevicePatrol){

                                State.mDeviceListener.onConnect(false,null);
                            }else {

                                // Outside patrol, a finish record that can't be opened is treated
                                // as a lost connection, once per connection.
                                if (true == State.BLE_Disconnect) {

                                } else {

                                    State.BLE_Disconnect = true;
                                    disconnect_errorMethod();
                                }
                            }
                        }else{

                            State.Cmd_State =  Const.CMD_INI;

                            State.mHistoryListener.ngHistory(false);
                        }
                    }
                }else {

                    if (Const.APL_FINISH == State.Apl_State) {

                        if(State.DevicePatrol) {

                            State.mDeviceListener.onConnect(false, null);

                        }else{

                            // The finish request was rejected as having no object. An empty result
                            // dialog with zeroed values is shown instead of disconnecting.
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

                        State.Cmd_State =  Const.CMD_INI;

                        State.mHistoryListener.ngHistory(false);
                    }
                }
            }
        };
        mRecordSurveillance.setCallback(c);
    }

    /**
     * When the BLE watcher reports in, all states are reset and the connection chain starts with
     * GET_ACTION_MODE under APL_CONNECTION_MODE. The result argument is not read.
     */
    private void BLECallback(){

        BleSurveillance.BleCallback c = bleCallback = new BleSurveillance.BleCallback() {
            @Override
            public void blefinished(boolean result) {

                System.out.println("BLE接続待機制御関数 Command送信");

                State.View_State = Const.VIEW_INI;
                State.Pals_State = 0;
                State.Cmd_State = Const.CMD_INI;
                State.Fw_State = Const.FW_INI;

                State.Apl_State = Const.APL_CONNECTION;

                State.Cmd_State = Const.APL_CONNECTION_MODE;

                byte[] result_model = new byte[Const.REQUEST_DATA_SIZE];

                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_ACTION_MODE, result_model, 0);
            }
        };
        mBleSurveillance.setCallback(c);
    }
    /**
     * Builds the single callback that mCommandSurveillance calls for every reply. Failures are
     * sorted by the error code in byte 1. Successes go through sections chosen by State.Apl_State,
     * where each Cmd_State case handles the reply and usually sets the next Cmd_State and sends
     * the next command.
     */
    private void CommandCallback() {
        cmdcallback = new CommandSurveillance.Callback() {
            // Shared send buffer for the callback's lifetime. Some cases zero it first, others
            // send it as the last command left it, and history cases replace it with the result of
            // chgHistoryNo_byte.
            byte[] setdata = new byte[Const.REQUEST_DATA_SIZE];

            @Override
            public void finished (int cmdId, boolean success , byte[] setByte_C3) {
                // Byte 1 of the reply is the status or error code.
                Byte setid = setByte_C3[1];
                if (success == false) {
                    //エラー応答判定
                    switch (setid) {
                        //-----------------------------------
                        //収集データなし
                        //-----------------------------------
                        case Protocol.NOTIFY_ERR_OBJECT:
                            System.out.println("\u8981\u6c42\u3057\u305f\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u306a\u3057");
                            // No object. At finish this marks the finish record as empty. In
                            // history mode it ends the record-info step as failed, or reports no
                            // history in any other log step.
                            if (State.Apl_State == Const.APL_FINISH) {
                                if (Const.APL_FINISH_RETURN == State.Cmd_State) {
                                    finisgCount_flag = true;
                                }
                            } else if (State.Apl_State == Const.APL_LOG) {
                                if (Const.APL_LOG_RECORINFO_RES == State.Cmd_State) {
                                    State.Cmd_State = Const.CMD_INI;
                                    State.mHistoryListener.ngHistory(true);
                                } else {
                                    stopTimer();
                                    State.Cmd_State = Const.CMD_INI;
                                    State.mHistoryListener.HistoryZero();
                                }
                            }
                            break;
                        //-----------------------------------
                        //タイムアウト
                        //-----------------------------------
                        case Protocol.NOTIFY_ERR_TIMEOUT:
                            // NOTIFY_ERR_TIMEOUT, _FROM, _ID, _EXE and _PARAM are only logged.
                            // Cmd_State keeps its value, so the chain waiting on it does not
                            // advance from here.
                            System.out.println("\u30bf\u30a4\u30e0\u30a2\u30a6\u30c8");
                            break;
                        case Protocol.NOTIFY_ERR_FROM:
                            System.out.println("FROM\u7570\u5e38");
                            break;
                        //-----------------------------------
                        //非対応コマンド
                        //-----------------------------------
                        case Protocol.NOTIFY_ERR_ID:
                            System.out.println("\u975e\u5bfe\u5fdc\u30b3\u30de\u30f3\u30c9");
                            break;
                        //-----------------------------------
                        //現モードでは実行不可
                        //-----------------------------------
                        case Protocol.NOTIFY_ERR_EXE:
                            System.out.println("\u73fe\u30e2\u30fc\u30c9\u3067\u306f\u5b9f\u884c\u4e0d\u53ef");
                            break;
                        case Protocol.NOTIFY_ERR_PARAM:
                            System.out.println("\u30d1\u30e9\u30e1\u30fc\u30bf\u7570\u5e38");
                            break;
                        case Protocol.NOTIFY_ERR_MODE:
                            System.out.println("\u30e2\u30fc\u30c9\u5909\u66f4\u4e0d\u53ef;\u30a2\u30d7\u30ea\u306e\u72b6\u614b\u306f\uff1f\uff1a" + String.valueOf(State.Apl_State));
                            //モード変更不可
                            if (State.Pals_State == 1) {
                                // While Pals_State is 1 (set by the adjust press) a mode-change
                                // error is ignored. The exception is APL_ADJUST_MODE_MONITOR,
                                // where the adjustment screen is told on a separate thread.
                                System.out.println("Command\u5185\u3067\u7121\u8996");
                                if (State.Cmd_State == Const.APL_ADJUST_MODE_MONITOR) {
                                    new Thread(new Runnable() {
                                        public void run() {
                                            State.madjustmentListener.retAdjustCommandResult();
                                        }
                                    }).start();
                                }
                            } else {
                                // Otherwise the app re-syncs: it queries the device mode and lets
                                // the APL_ERROR step at the end set Fw_State and the view.
                                State.Apl_State = Const.APL_ERROR;
                                State.Cmd_State = Const.APL_ERROR_MODE_RES;
                                //現在の状態を取得
                                byte[] modedata = new byte[Const.REQUEST_DATA_SIZE];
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
                if (State.Apl_State == Const.APL_CONNECTION) {
                    // The config is reloaded on every connection reply, so the out* calls below
                    // send the stored settings.
                    mGetConfig.getConfigdata();
                    switch (State.Cmd_State) {
                        case Const.APL_CONNECTION_MODE:
                            // A stopped device gets the app's settings pushed: RTC, basic,
                            // conditions, engineer, then other. A device already measuring, paused
                            // or finished hands its settings to the app instead: basic,
                            // conditions, then other. Both paths end in a battery check.
                            if (Protocol.NOTIFY_FW_STOP == mNotifyAnser.getaction_mode(setByte_C3)) {
                                State.Fw_State = Const.FW_STOP;
                                byte[] date = chgDate_byte();
                                // chgDate_byte gives the phone's date and time as two
                                // little-endian ints.
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RTC_SET, date, Const.RTC_SET_SIZE);
                                State.Cmd_State = Const.APL_CONNECTION_RTC;
                            } else {
                                if (Protocol.NOTIFY_FW_MONITOR == mNotifyAnser.getaction_mode(setByte_C3)) {
                                    State.Fw_State = Const.FW_MONITOR;
                                }
                                if (Protocol.NOTIFY_FW_SUSPEND == mNotifyAnser.getaction_mode(setByte_C3)) {
                                    State.Fw_State = Const.FW_SUSPEND;
                                }
                                if (Protocol.NOTIFY_FW_FINISH == mNotifyAnser.getaction_mode(setByte_C3)) {
                                    State.Fw_State = Const.FW_FINISH;                       //巡回処理モード
                                }

                                //状態確認後ベース設定取得
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_BASE, setdata, 0);
                                State.Cmd_State =Const.APL_CONNECTION_GET_BASIC;
                            }
                            break;
                        //RTC時刻送信
                        case Const.APL_CONNECTION_RTC:
                            //起動時基本設定送信
                            Arrays.fill(setdata, (byte) 0);
                            mGetConfig.outBasicConfigdata(setdata);
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_BASE, setdata, 4);

                            State.Cmd_State = Const.APL_CONNECTION_BASIC;
                            break;
                        //基本設定
                        case Const.APL_CONNECTION_BASIC:
                            //起動時機器・校正状態送信
                            Arrays.fill(setdata, (byte) 0);
                            mGetConfig.outConditionsConfigdata(setdata);
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_COND, setdata, 8);

                            State.Cmd_State = Const.APL_CONNECTION_COND;
                            break;
                        //機器・校正状態
                        case Const.APL_CONNECTION_COND:

                            Arrays.fill(setdata, (byte) 0);
                            mGetConfig.outAplInfoEngineerdata(setdata);
                            State.Cmd_State = Const.APL_CONNECTION_ENGINEER;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_ENGINEER, setdata, 8);
                            break;
                        case Const.APL_CONNECTION_ENGINEER:
                            State.Cmd_State = Const.APL_CONNECTION_OTHER;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_ETC, setdata, 0);
                            break;
                        // Connection finished for a device that is not measuring. Outside patrol
                        // the device list gets onConnect(true, …) with the battery message or
                        // null. In patrol a finished device first has its finish record fetched;
                        // other devices report success, or a voltage error when the battery is
                        // low.
                        case Const.APL_CONNECTION_BATTCHK:
                                final String[] st_msg=new String[1];
                                if(true==battchk(setByte_C3,st_msg)){
                                    if(State.DevicePatrol){
                                        if(Const.FW_FINISH==State.Fw_State){
                                            State.Apl_State=Const.APL_FINISH;
                                            RECORDCallback();
                                            State.LOG_GETCOUNT =0;
                                            new Thread(mRecordSurveillance).start();
                                            //履歴ポインタ要求
                                            setdata[0]=(byte)0xFF;
                                            setdata[1]=(byte)0xFF;
                                            System.out.println("\u5de1\u56de\u51e6\u7406 \u7d42\u4e86\u6642\u5c65\u6b74\u8981\u6c42");
                                            State.Cmd_State = Const.APL_FINISH_RETURN;
                                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, setdata, 2);
                                            return;
                                        }else{
                                            State.Cmd_State = Const.CMD_INI;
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
                                        if(Const.FW_FINISH==State.Fw_State){
                                            State.Apl_State=Const.APL_FINISH;
                                            RECORDCallback();
                                            State.LOG_GETCOUNT =0;
                                            new Thread(mRecordSurveillance).start();
                                            //履歴ポインタ要求
                                            setdata[0]=(byte)0xFF;
                                            setdata[1]=(byte)0xFF;
                                            System.out.println("\u5de1\u56de\u51e6\u7406 \u7d42\u4e86\u6642\u5c65\u6b74\u8981\u6c42");
                                            State.Cmd_State = Const.APL_FINISH_RETURN;
                                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, setdata, 2);
                                            return;
                                        }else{
                                            State.mDeviceListener.onDevicePatrol_VoltError(st_msg[0]);
                                        }
                                    }else{
                                        State.Cmd_State = Const.CMD_INI;
                                        new Thread(new Runnable() {
                                            public void run() {
                                                State.mDeviceListener.onConnect(true, st_msg[0]);
                                            }
                                        }).start();
                                    }
                                }
                            break;

                        // Byte 2 of the reply is the LED setting, read unsigned. A measuring
                        // device goes on to a battery check that then restarts pulses; any other
                        // device goes to the plain battery check.
                        case Const.APL_CONNECTION_OTHER:
                            //LED調光状態取得
                            State.MONITOR_LEDDIM = Byte.toUnsignedInt(setByte_C3[2]);
                            if (Const.FW_MONITOR == State.Fw_State) {
                                State.Cmd_State = Const.APL_CONNECTION_BAT_MONITOR;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_BATT, setdata, 0);
                            } else {
                                State.Cmd_State = Const.APL_CONNECTION_BATTCHK;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_BATT, setdata, 0);
                            }
                            break;
                        //条件・校正状態
                        case Const.APL_CONNECTION_GET_COND:
                            mGetConfig.setConditionsConfigdata(setByte_C3);
                            State.Cmd_State = Const.APL_CONNECTION_OTHER;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_ETC, setdata, 0);
                            break;
                        //基本設定取得
                        case Const.APL_CONNECTION_GET_BASIC:
                            mGetConfig.setBasicConfigdata(setByte_C3);
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_COND, setdata, 0);
                            State.Cmd_State = Const.APL_CONNECTION_GET_COND;
                            break;
                        // Last step for a device that was measuring: the screen enters DR_RUN and
                        // APL_MONITOR. During patrol only the settings are reloaded, without
                        // touching views.
                        case Const.APL_CONNECTION_SET_MONITOR:
                            monitor_flag = Const.DR_RUN;
                            State.Apl_State = Const.APL_MONITOR;
                            State.Cmd_State = Const.CMD_INI;
                            if(State.DevicePatrol) {
                                configMainLoad_Device();
                            }

                            State.mDeviceListener.onConnect(true,null);
                            break;

                        // Pulses are turned back on (PULSE_SEND 1) whatever battchk returns.
                        case Const.APL_CONNECTION_BAT_MONITOR:
                            final String[] ss=new String[1];
                            if(true==battchk(setByte_C3,ss)){
                                Arrays.fill(setdata, (byte) 0);
                                setdata[0]=1;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, setdata,1);
                                State.Cmd_State=Const.APL_CONNECTION_SET_MONITOR;
                            }else{
                                Arrays.fill(setdata, (byte) 0);
                                setdata[0]=1;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, setdata,1);
                                State.Cmd_State=Const.APL_CONNECTION_SET_MONITOR;
                            }
                            break;
                    }
                }
                //==================================================
                //調整
                //==================================================
                if (State.Apl_State == Const.APL_ADJUST) {
                    // Replies in the measurement-start and adjustment chains.
                    switch (State.Cmd_State) {
                        //運転切替
                        case Const.APL_ADJUST_MODE:
                            // Reply to the GET_ACTION_MODE sent by the measure press; byte 2 is
                            // the device mode. A stopped device opens the adjustment screen with
                            // MainTransition 0. A measuring device has its pulses stopped first,
                            // then the screen opens with MainTransition 1. Any other mode resets
                            // Fw_State and releases the start guard.
                            byte tmp = setByte_C3[2];
                            if (Protocol.NOTIFY_FW_STOP == tmp) {
                                AdjustBT_chk = 0;
                                monitor_flag = Const.DR_INI;
                                if (Const.VIEW_MONITOR == State.View_State) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent AdjIntent = new Intent(MainActivity.this, AdjustmentActivity.class);
                                            AdjIntent.putExtra("MainTransition", 0);
                                            startActivityForResult(AdjIntent, Const.ADJUST_SCREEN);
                                        }
                                    });
                                }
                            }
                            else if (Protocol.NOTIFY_FW_MONITOR == tmp) {
                                //停止中断へ移行
                                setdata[0] = 0;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, setdata, 1);
                                State.Cmd_State = Const.APL_ADJUST_PULSE_STOP;
                            } else {
                                //2->0(エラー時は停止)
                                State.Fw_State = Const.FW_INI;
                                State.Cmd_State = Const.CMD_INI;
                                AdjustBT_chk = 0;
                            }
                            break;
                        // Both the start-from-stop and the switch-from-measuring requests end in
                        // APL_ADJUST_CMD_RET, which records FW_ADJUST.
                        case Const.APL_ADJUST_START://停止から調整に遷移した時の処理
                            System.out.println("\u505c\u6b62\u304b\u3089\u8abf\u6574\u306b\u9077\u79fb");
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_START, setdata, 0);

                            State.Cmd_State = Const.APL_ADJUST_CMD_RET;
                            break;
                        case Const.APL_ADJUST_CHG_MODE://計測から調整に遷移した時の処理
                            System.out.println("\u8a08\u6e2c\u304b\u3089\u8abf\u6574\u306b\u9077\u79fb");
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_ADJUST, setdata, 0);

                            State.Cmd_State = Const.APL_ADJUST_CMD_RET;
                            break;
                        //パルス送信停止
                        case Const.APL_ADJUST_PULSE_STOP:
                            // Reached from the adjust button and from the measuring case above.
                            // The adjustment screen opens only while the monitor view is showing.
                            System.out.println("\u30d1\u30eb\u30b9\u505c\u6b62");
                            if (Const.VIEW_MONITOR == State.View_State) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent AdjIntent = new Intent(MainActivity.this, AdjustmentActivity.class);
                                        AdjIntent.putExtra("MainTransition", 1);
                                        startActivityForResult(AdjIntent, Const.ADJUST_SCREEN);
                                    }
                                });
                            }
                            State.Cmd_State = Const.CMD_INI;
                            break;
                        // Reply to a monitor-mode request made during adjustment; the adjustment
                        // screen is told on the UI thread.
                        case Const.APL_ADJUST_MODE_MONITOR:
                                State.Cmd_State = Const.CMD_INI;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            State.madjustmentListener.retAdjustCommandResult();
                                        }
                                    });
                            break;
                        //調整完了
                        case Const.APL_ADJUST_CMD_RET:
                            State.Fw_State = Const.FW_ADJUST;
                            System.out.println("\u8abf\u6574\u5b8c\u4e86");
                            State.Pals_State = 0;
                            State.Cmd_State = Const.CMD_INI;
                            if (mProgressberLoading.LoadingFlag == 1) {
                                mProgressberLoading.DialogprogressStop();
                            }
                            break;
                        case Const.APL_ADJUST_COND_RES:
                            State.Cmd_State = Const.CMD_INI;
                            break;
                        case Const.APL_ADJUST_BASE_RES:
                            State.Cmd_State = Const.CMD_INI;
                            break;
                    }
                }
                //==================================================
                //モニター
                //==================================================
                if (State.Apl_State == Const.APL_MONITOR) {
                    // Replies for resume, pause, stop, settings, LED and battery.
                    switch (State.Cmd_State) {
                        case Const.APL_MONITOR_MODE:
                            // Reply to the resume press. A stopped device needs nothing more. An
                            // adjusting or suspended device is switched to monitor mode and pulses
                            // are then turned on, ending in FW_MONITOR and VIEW_MONITOR.
                            byte tmp2 = setByte_C3[2];
                            State.Cmd_State = Const.CMD_INI;
                            if (Protocol.NOTIFY_FW_STOP == tmp2) {
                                //モニタからノーマルモードへ遷移
                                State.Fw_State = Const.FW_STOP;
                            }
                            if (Protocol.NOTIFY_FW_ADJUST == tmp2 || Protocol.NOTIFY_FW_SUSPEND == tmp2) {
                                if (Protocol.NOTIFY_FW_ADJUST == tmp2) {
                                    State.Fw_State = Const.FW_ADJUST;
                                }
                                if (Protocol.NOTIFY_FW_SUSPEND == tmp2) {
                                    State.Fw_State = Const.FW_SUSPEND;
                                }
                                System.out.println("\u30e2\u30cb\u30bf\u306b\u9077\u79fb");
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_MONITOR, setdata, 0);

                                State.Cmd_State = Const.APL_MONITOR_MONITOR;
                            }
                            break;
                        case Const.APL_MONITOR_MONITOR://モニタに遷移した際の処理
                            State.Fw_State = Const.FW_MONITOR;
                            System.out.println("\u30d1\u30eb\u30b9\u9001\u4fe1\u8981\u6c42");
                            setdata[0] = 1;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, setdata, 1);
                            State.Cmd_State =  Const.APL_MONITOR_PULSE;
                            break;
                        case Const.APL_MONITOR_PULSE:
                            System.out.println("\u30d1\u30eb\u30b9\u53d7\u4fe1\u5f85\u6a5f");
                            State.Pals_State = 0;
                            State.Fw_State = Const.FW_MONITOR;
                            State.View_State = Const.VIEW_MONITOR;
                            State.Cmd_State = Const.CMD_INI;
                            break;

                        // Pause chain: the pulse-off reply leads to MODE_PAUSE, and its reply puts
                        // the screen into FW_SUSPEND.
                        case Const.APL_MONITOR_PULSEOFF_PAUSE:
                            State.Cmd_State =  Const.APL_MONITOR_PAUSE_RES;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_PAUSE, setdata, 0);
                            break;
                        case Const.APL_MONITOR_PAUSE:
                            System.out.println("\u30e2\u30cb\u30bf\u4e2d\u65ad");
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_PAUSE, setdata, 0);
                            State.Cmd_State =  Const.APL_MONITOR_PAUSE_RES;
                            break;
                        case Const.APL_MONITOR_CMD_RET:
                            System.out.println("\u30e2\u30cb\u30bfCommand\u5fdc\u7b54");
                            State.Cmd_State = Const.CMD_INI;
                            break;
                        case Const.APL_MONITOR_PAUSE_RES:
                            State.Fw_State = Const.FW_SUSPEND;
                            State.Cmd_State = Const.CMD_INI;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    //運転停止中にするViewChangeを行う
                                    view_MainActivity(Const.FW_SUSPEND);
                                }
                            });
                            break;
                        // End of the stop chain: the device is stopped, warnings are cleared and
                        // the ten-second battery check restarts.
                        case Const.APL_MONITOR_STOP_RES:
                            //モニタから通常状態に戻るためWarning情報を表示しない処理
                            st_status = null;
                            st_message = null;
                            State.Fw_State = Const.FW_STOP;         //待機
                            State.Cmd_State = Const.CMD_INI;

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    view_MainActivity(Const.FW_STOP);
                                }
                            });

                            Battery10secChkstart();

                            break;
                        case Const.APL_MONITOR_COND_RES:
                            State.Cmd_State = Const.CMD_INI;
                            break;
                        case Const.APL_MONITOR_BASE_RES:
                            State.Cmd_State = Const.CMD_INI;
                            break;
                        // Engineer data accepted. A battery check follows, and outside patrol a
                        // low level shows a dialog.
                        case Const.APL_MONITOR_ENGINEER_RES:
                            State.Cmd_State =  Const.APL_MONITOR_BATTCHK_RES;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_BATT, setdata, 0);
                            break;
                        case Const.APL_MONITOR_BATTCHK_RES:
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
                            State.Cmd_State=Const.CMD_INI;
                            break;
                        // Reply to the LED request. The local value flips on the UI thread
                        // together with the menu title.
                        case Const.APL_MONITOR_OTHERSET_RES:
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
                            State.Cmd_State=Const.CMD_INI;
                            break;
                        // Reply to the ten-second battery task. A low level shows in the banner
                        // and, with push_measure 1, is posted once per distinct message.
                        case Const.APL_MONITOR_GETBATT_RES:
                            final  String[] ss_msg = new String[1];
                            if (false == battchk(setByte_C3, ss_msg)) {
                                 attentioncontrol(Const.ATT_BATT_ERR, ss_msg[0]);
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
                            State.Cmd_State=Const.CMD_INI;
                            break;
                        // Stop chain: the pulse-off reply leads to MODE_STOP, whose reply is
                        // handled in APL_MONITOR_STOP_RES.
                        case Const.APL_MONITOR_PULSEOFF_STOP:
                            State.Cmd_State=Const.APL_MONITOR_STOP_RES;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_STOP, setdata, 0);
                            break;
                    }
                }
                //==================================================
                //履歴情報収集
                //==================================================
                if (State.Apl_State == Const.APL_FINISH) {
                    switch (State.Cmd_State) {
                        // First part of the finish record, counted together with the two data
                        // packets handled in retDataResult.
                        case Const.APL_FINISH_RETURN:
                            System.out.println("\u5c65\u6b74\u60c5\u5831");
                            State.LOG_GETCOUNT++;
                            mHistory.setByte_C3 = setByte_C3;
                            State.Cmd_State = Const.CMD_INI;
                            break;
                        // Reply to the MODE_STOP sent from the result dialog. The app returns to
                        // the stopped monitor screen with every latched bit cleared.
                        case Const.APL_FINISH_STOP:
                            //状態復帰処理
                            st_status = null;
                            st_message = null;
                            monitor_flag = Const.DR_STOP;
                            State.Fw_State = Const.FW_STOP;
                            State.Apl_State = Const.APL_MONITOR;
                            State.Cmd_State = Const.CMD_INI;
                            push_st_msg = null;
                            for(int bitcheck=0;bitcheck<=7;bitcheck++){
                                State.SetbitRDStatus[bitcheck] = 0;
                            }
                            view_MainActivity(Const.FW_STOP);
                            break;
                    }
                }

                //==================================================
                //履歴情報送信
                //==================================================
                if (State.Apl_State == Const.APL_LOG) {
                    // History listings, trend and log reads and their retries.
                    switch (State.Cmd_State) {
                        case Const.APL_LOG_TRANSMODE:
                            State.Fw_State = Const.FW_LOG;
                            State.LOG_HIT_P = 0;
                            counthistory = State.LOG_HIT_P;
                            State.Cmd_State = Const.APL_LOG_RECORINFO_RES;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_INFO, setdata, 0);
                            break;
                        case Const.APL_LOG_RECORINFO_RES:
                            System.out.println("\u5c65\u6b74\u60c5\u5831");
                            State.mHistoryListener.HistoryRecordInfo(setByte_C3);
                            break;
//----------------------------------------------------------------------------------------------------
                        //履歴最新データ算出時用
//--------------------------------------------------------------------------------------------------- -
                        case Const.APL_LOG_SEARCHMODE_RES_F:
                            // result holds [0] a count compared with RECORDINFO_GET_LIMIT, [1] the
                            // hit count, [2] the first and [3] the last record number. Within the
                            // limit all hits are fetched. Above it the window ends at result[3]
                            // and starts 19 below, so 150 gives 131 to 150.
                            final int []result=new int[4];
                            mHistory.analysisRecordAskdata(setByte_C3,result);

                                if(result[0] <= Const.RECORDINFO_GET_LIMIT){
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
                                        State.Cmd_State = Const.APL_LOG_RECORDGET_RES;
                                    } else {
                                        State.mHistoryListener.HistoryZero();
                                        State.Cmd_State = Const.CMD_INI;
                                    }
                                } else {
                                    State.LOG_HIT_P = Const.RECORDINFO_SET_20;
                                    counthistory = Const.RECORDINFO_SET_20;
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
                                    State.Cmd_State = Const.APL_LOG_RECORDGET_RES;

                                }
                            break;
//---------------------------------------------------------------------
// 最新情報を解析した回数と最新のポインタ情報より過去の20個分から要求
//---------------------------------------------------------------------
                        case Const.APL_LOG_SEARCHMODE_RES_C:
                                // Re-fetches the current window from LOG_ENDNO downward. This path
                                // uses whichever record callback was registered last.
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
                                State.Cmd_State = Const.APL_LOG_RECORDGET_RES;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, setdata, 2);
                              break;
                        // Second half of the per-record loop started in Recodfinished: it requests
                        // the record that startno_history now points to.
                        case Const.APL_LOG_RECORDGET_REPEAT:
                                mHistory.setByte_C3 = null;
                                mHistory.setByte_C4 = null;
                                mHistory.setByte_C5 = null;
                                State.LOG_GETCOUNT = 0;

                                recordcommandthread_history = new Thread(mRecordSurveillance);
                                recordcommandthread_history.start();
                                setdata=chgHistoryNo_byte(startno_history);
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, setdata, 2);
                                State.Cmd_State = Const.APL_LOG_RECORDGET_RES;

                            break;
                        // First part of a history record, stored in setByte_C3 for the record
                        // callback.
                        case Const.APL_LOG_RECORDGET_RES:
                            //データのセット
                                State.LOG_GETCOUNT++;
                                mHistory.setByte_C3 = setByte_C3;
                                State.Cmd_State = Const.CMD_INI;
                            break;
                        case Const.APL_LOG_STOP_RES:
                            State.Fw_State = Const.FW_STOP;
                            State.Cmd_State = Const.CMD_INI;
                            break;
                        // Reply to LOGSET_ASK. Bytes 2–3 give the log-set index and bytes 4–7 the
                        // entry count, both little-endian.
                        case Const.APL_LOGSET_ASK_RES:
                            System.out.println("LOG\u30bb\u30c3\u30c8\u691c\u7d22\u5fdc\u7b54");
                            byte[] logsetB = new byte[2];
                            byte[] cordB = new byte[4];
                            byte[] hhB = new byte[4];
                            System.arraycopy(setByte_C3, 2, logsetB, 0, 2);
                            System.arraycopy(setByte_C3, 4, cordB, 0, 4);
                            Arrays.fill(hhB, (byte)0);
                            // The two bytes are put at the start of a zeroed 4-byte buffer and
                            // read little-endian, so bytes 05 01 give 5 + 1×256 = 261.
                            ByteBuffer.wrap(hhB).put(logsetB);
                            logsetindex = ByteBuffer.wrap(hhB).order(ByteOrder.LITTLE_ENDIAN).getInt();
                            Arrays.fill(hhB, (byte)0);
                            ByteBuffer.wrap(hhB).put(cordB);
                            logCount = ByteBuffer.wrap(hhB).order(ByteOrder.LITTLE_ENDIAN).getInt();
                            startindex = 0;
                            getlogCount = 0;
                            // A count that reads as negative ends the read as empty.
                            if(logCount < 0){
                                State.Cmd_State = Const.CMD_INI;
                                if( State.mHistoryListener != null){
                                    State.mHistoryListener.HistoryZero();
                                }
                                break;
                            }
                            if(logCount == 0 && Const.APL_LOG == State.Apl_State){
                                State.Cmd_State = Const.CMD_INI;
                                if( State.mHistoryListener != null){
                                    State.mHistoryListener.HistoryZero();
                                    break;
                                }
                            }
                            // Both arrays are sized to the announced count. logset exists only for
                            // chart modes.
                            listlog = new byte[logCount][4];
                            if_flowMax = 0;
                            work_flowMax = 0;

                            if(State.SetLogMode == Const.LOG_MODE_LOG){
                                State.Cmd_State = Const.APL_LOGSET_GET_RES;
                            } else {
                                logset =new int[logCount][3];
                                State.Cmd_State = Const.APL_NOWLOG_GET_RES;
                            }
                            System.out.println("\u8a08\u6e2c\u9023\u7d9a\uff0d\uff0d------------------------------------------1");
                            State.LogSurveillanceFlag = 0;
                            // The timeout callback is registered and a 10 s timer armed before
                            // LOG_CONT_START is sent.
                            LOGCallback();
                            startTimer(10000);
                          // Requests logCount entries of set logsetindex starting at startindex 0.
                          // The entries then arrive as LOG_GET_COUNT_AUTO packets in
                          // retDataResult.
                          mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.LOG_CONT_START, mHistory.chgLogsetcount_byte(logsetindex,startindex,logCount),8);
                            break;
                        // Only the acknowledgement of LOG_CONT_START in log mode; the data comes
                        // through retDataResult.
                        case Const.APL_LOGSET_GET_RES:
                            State.Cmd_State = Const.CMD_INI;
                            System.out.println("\u8a08\u6e2c\u9023\u7d9a\uff0d\uff0d------------------------------------------X");
                            return;
                        // Trend chain, second step: with pulses off, the device is switched to log
                        // mode.
                        case Const.APL_NOWLOG_PULSEOFF_RES:
                            State.Cmd_State = Const.APL_NOWLOG_TRANSMODE;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.MODE_LOG, setdata, 0);
                            break;
                        case Const.APL_NOWLOG_TRANSMODE:
                            //ノーマルから計測に遷移した時の処理
                            State.SetLogMode = Const.LOG_MODE_MONITOR;
                            // Trend chain, third step: chart mode becomes MONITOR and the log set
                            // is requested with 0xFF 0xFF as parameter.
                            Arrays.fill(setdata, (byte) 0);
                            setdata[0] = (byte)0xFF;
                            setdata[1] = (byte)0xFF;
                            State.Cmd_State = Const.APL_LOGSET_ASK_RES;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.LOGSET_ASK, setdata, 2);
                            break;
                        case Const.APL_NOWLOG_GET_RES:
                            State.Cmd_State = Const.CMD_INI;
                            break;
                        // Turns pulses back on after a log read, ending in APL_NOWLOG_PULSE_RES.
                        case Const.APL_NOWLOG_MONITOR_RES:
                            State.Fw_State = Const.FW_MONITOR;
                            State.Cmd_State = Const.APL_NOWLOG_PULSE_RES;
                            Arrays.fill(setdata, (byte) 0);
                            setdata[0] = 1;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, setdata, 1);
                            break;
                        case Const.APL_NOWLOG_PULSE_RES:
                            Arrays.fill(setdata, (byte) 0);
                            State.Cmd_State = Const.CMD_INI;
                            break;
                        // Date search. It builds a window RECORDINFO_SET_20 numbers either side of
                        // the found record, clamped to LOG_STARTNO_MIN and LOG_ENDNO_MAX, and a
                        // search for the latest always ends at the maximum. RECORD_ASK is then
                        // sent for the date range, and its reply starts the fetch.
                        case Const.APL_LOG_SEARCH_DATE_RES:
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
                            // Example with a found record of 100 and a minimum of 90: if 100 −
                            // RECORDINFO_SET_20 is below 90, the start becomes 90.
                            State.LOG_STARTNO=Recresult[2]-Const.RECORDINFO_SET_20;
                            if(State.LOG_STARTNO<State.LOG_STARTNO_MIN){
                                //Min値未満の場合は最小値セット
                                State.LOG_STARTNO=State.LOG_STARTNO_MIN;
                            }
                            State.LOG_ENDNO=Recresult[2]+Const.RECORDINFO_SET_20;
                            if(State.LOG_ENDNO>State.LOG_ENDNO_MAX){
                                State.LOG_ENDNO=State.LOG_ENDNO_MAX;
                            }
                            //念のためここでも最新を取らせる
                            if(State.LOG_SEARCH==1){
                                State.LOG_ENDNO=State.LOG_ENDNO_MAX;
                            }
                            if(State.LOG_ALL_P <= Const.RECORDINFO_GET_LIMIT){
                                counthistory = State.LOG_HIT_P;
                            }
                            else{
                                State.LOG_HIT_P =State.LOG_ENDNO-State.LOG_STARTNO;
                                counthistory = State.LOG_HIT_P;
                            }
                            countno_history=0;
                            // At the oldest end LOG_DATA_END becomes 1 and the end number may drop
                            // by one. Elsewhere the start moves up by one.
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

                            // Fetching starts one below the end unless the window ends at the
                            // newest record or the total is within the limit.
                            if((State.LOG_ENDNO_MAX!=startno_history)&&State.LOG_ALL_P>Const.RECORDINFO_GET_LIMIT){
                                startno_history = startno_history - 1;
                            }

                            State.LOG_AGIN_FLG = 1;
                            State.Cmd_State = Const.APL_LOG_ALL_DATE_RES;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_ASK, chghistoryDate_byte(String.valueOf(State.LOG_OLD_DATE), String.valueOf(State.LOG_NEW_DATE)),8);
                            break;
                        // Reply to RECORD_ASK: the slots are allocated and the per-record loop
                        // starts from startno_history.
                        case Const.APL_LOG_ALL_DATE_RES:
                            listhistory = new String[State.LOG_HIT_P][11];
                            listhistorydata = new byte[State.LOG_HIT_P][3][];
                            recordcommandthread_history = new Thread(mRecordSurveillance);
                            recordcommandthread_history.start();
                            State.Cmd_State = Const.APL_LOG_RECORDGET_RES;
                            setdata=chgHistoryNo_byte(startno_history);
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, setdata, 2);
                            break;
                        //-----------------------------------------------------------------------
                        // LOG機能 (グラフ描画用処理)
                        //-----------------------------------------------------------------------
                        case Const.APL_LOG_COUNT_STOP_RES:
                            // Reply to LOG_CONT_STOP after a cancel or an overrun.
                            System.out.println("\u8a08\u6e2c\u9023\u7d9a\uff0d\uff0d------------------------------------------STOP");
                            stopTimer();
                            State.cancelLogCount = 0;
                            if(State.SetLogMode == Const.LOG_MODE_LOG){
                                State.mHistoryListener.LogRecordGet(getlogCount,listlog);
                                State.Cmd_State = Const.CMD_INI;
                            } else {
                                State.Cmd_State = Const.CMD_INI;
                                int i=0;
                                // Outside FW_FINISH an entry with pulseData 0 stops the loop,
                                // leaving i at its index; a full pass is reset to 0. Example: 50
                                // entries stopping at 30 send ERROR_COUNT 30. A stop at index 0
                                // leaves i at 0 and is drawn like a complete read.
                                for(i=0; i<=getlogCount-1;i++){
                                    if(true == mHistory.chklogdata(listlog[i])){
                                        if(Const.FW_FINISH == State.Fw_State){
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
                                if(Const.LOG_MODE_END == State.SetLogMode){
                                    LogShow.putExtra("AVERAGE_FR",heikinDiarog+"ml/h" );
                                    LogShow.putExtra("TOTAL_FR",sekisanDialog+"ml" );
                                }
                                if(Const.LOG_MODE_MONITOR == State.SetLogMode){
                                    LogShow.putExtra("AVERAGE_FR",(int) average_FR+"ml/h" );
                                    LogShow.putExtra("TOTAL_FR",(int) total_FR+"ml" );
                                }
                                startActivityForResult(LogShow, Const.TREND_SCREEN);
                                mProgressberLoading.DialogprogressStop();
                            }
                            break;
                        //-----------------------------------------------------------------------
                        // ログ計測中か終了後のエラー処理
                        //-----------------------------------------------------------------------
                        case Const.APL_LOG_SET_RETRY_RES:
                            // Retry, first step: the log set was confirmed again. The first
                            // missing entry is re-read with a fresh 10 s timeout.
                            stopTimer();
                            logerror_retrypoint = 0;

                            //未取得が記録された配列のポインタ開始
                            //タイムアウト待機処理の実装
                            startTimer(10000);

                            State.Cmd_State = Const.APL_LOG_GET_RETRY_RES;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.LOG_GET, mHistory.chgLogset_byte(logsetindex,logerror_retry[logerror_retrypoint]),8);
                            break;
                        //-----------------------------------------------------------------------
                        //未取得ログの再取得結果
                        //-----------------------------------------------------------------------
                        case Const.APL_LOG_GET_RETRY_RES:
                            stopTimer();
                            // The entry's four bytes start at byte 10 of the LOG_GET reply and
                            // fill the empty slot. Then the next missing index is requested, or
                            // the list is returned counting getlogCount + logerror_retrypoint
                            // entries.
                            System.arraycopy(setByte_C3, 10, listlog[logerror_retry[logerror_retrypoint]], 0, 4);
                            logerror_retrypoint++;
                            if(logerror_retrycount>logerror_retrypoint){
                                State.Cmd_State = Const.APL_LOG_GET_RETRY_RES;
                                startTimer(10000);
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.LOG_GET, mHistory.chgLogset_byte(logsetindex,logerror_retry[logerror_retrypoint]),8);
                            } else {
                                State.mHistoryListener.LogRecordGet(getlogCount+logerror_retrypoint,listlog);
                                State.Cmd_State = Const.CMD_INI;
                            }
                            break;
                    }
                }

                // Connection-check replies are cleared here whatever Apl_State is current.
                if (State.Cmd_State == Const.CONNECT_CHECK) {
                    State.Cmd_State = Const.CMD_INI;
                    return;
                }
                // After a mode-change error, the device mode is adopted only when it matches the
                // view showing: stop, monitor and suspend on the monitor view, adjust on the
                // adjustment view.
                if (State.Apl_State == Const.APL_ERROR) {
                    if (State.Cmd_State == Const.APL_ERROR_MODE_RES) {
                        State.Cmd_State = Const.CMD_INI;
                        if (Protocol.NOTIFY_FW_STOP == mNotifyAnser.getaction_mode(setByte_C3)&&Const.VIEW_MONITOR == State.View_State) {
                            State.Fw_State = Const.FW_STOP;
                            monitor_flag = Const.DR_STOP;
                            State.Apl_State = Const.APL_MONITOR;
                            view_MainActivity(State.Fw_State);
                        }
                        if (Protocol.NOTIFY_FW_ADJUST == mNotifyAnser.getaction_mode(setByte_C3)&&Const.VIEW_ADJUST == State.View_State) {
                            State.Fw_State = Const.FW_ADJUST;
                            State.Apl_State = Const.APL_ADJUST;
                        }
                        if (Protocol.NOTIFY_FW_MONITOR == mNotifyAnser.getaction_mode(setByte_C3)&&Const.VIEW_MONITOR == State.View_State) {
                            State.Fw_State = Const.FW_MONITOR;
                            monitor_flag = Const.DR_RUN;
                            State.Apl_State = Const.APL_MONITOR;
                            view_MainActivity(State.Fw_State);
                        }
                        if (Protocol.NOTIFY_FW_SUSPEND == mNotifyAnser.getaction_mode(setByte_C3)&&Const.VIEW_MONITOR == State.View_State) {
                            State.Fw_State = Const.FW_SUSPEND;
                            monitor_flag = Const.DR_PAUSE;
                            State.Apl_State = Const.APL_MONITOR;
                            view_MainActivity(State.Fw_State);
                        }
                    }
                }
            }

        };
        mCommandSurveillance.setCallback(cmdcallback);
    }


    /**
     * Writes both values as little-endian ints into the first 8 bytes of an 18-byte buffer.
     */
    private static byte[] chghistoryDate_byte(String yyyymmdd,String ss)
    {
        // Each value is parsed and its bytes reversed by writing big-endian and reading
        // little-endian. Writing the result big-endian again leaves it little-endian: 258 (0x102)
        // becomes 02 01 00 00. Non-numeric text throws NumberFormatException.
        byte[] byte_Psend      = new byte[Const.REQUEST_DATA_SIZE];

        Arrays.fill(byte_Psend,(byte)0);

        int byte_jikan = ByteBuffer.wrap(ByteBuffer.allocate(4).putInt(Integer.parseInt(yyyymmdd)).array()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        int byte_hzBuf = ByteBuffer.wrap(ByteBuffer.allocate(4).putInt(Integer.parseInt(ss)).array()).order(ByteOrder.LITTLE_ENDIAN).getInt();

        byte byte_buf_Data1[] = ByteBuffer.allocate(4).putInt(byte_jikan).array();
        byte byte_buf_Data2[] = ByteBuffer.allocate(4).putInt(byte_hzBuf).array();

        ByteBuffer bbSend = ByteBuffer.wrap(byte_Psend);
        bbSend.put(byte_buf_Data1);
        bbSend.put(byte_buf_Data2);


        return byte_Psend;
    }

    /**
     * Disconnection handling
     */
    private void disconnect_errorMethod()
    {
        // With disconnect_error 1 the teardown runs once and the flag is cleared. Before the
        // device list has ever returned, only a failed connect is reported to it.
        if(1 == disconnect_error)
        {
            if( mProgressberLoading.LoadingFlag==1) {
                mProgressberLoading.DialogprogressStop();
            }
            disconnect_error = 0;
            ble_FG           = Const.BLE_OFF;
            attView.setText("接続できません");
            // While BLE_Flag is set, the link is dropped and the disconnect event does the rest.
            // Otherwise the connection is closed here, a notification is posted when allowed and a
            // dialog leads back to the device list.
            if(true == State.BLE_Flag)
            {
                if(mBluetoothCommandManager!=null) {
                    mBluetoothCommandManager.disconnectBluetooth();
                }
            }
            else
            {
                mBluetoothCommandManager.Close();

                if(monitor_flag!=Const.DR_RUN && monitor_flag!=Const.DR_STOP && monitor_flag!=Const.DR_PAUSE && monitorsub_flag==false){
                    //インスタンス作成
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    //channel作成
                    NotificationChannel channel = new NotificationChannel(chID,chID, NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription(chID);
                    notificationManager.createNotificationChannel(channel);
                    //通知設定
                    disconnect_errorSetting();
                    //通知をOSに依頼
                    notificationManager.notify(1, notification);
                 }
                //ダイアログ表示
                     final MainActivity dialogthis = this;
                     runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 new AlertDialog.Builder(dialogthis).setMessage("接続できません。機器一覧画面に戻ります。").setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                     @Override
                                     public void onClick(DialogInterface dialog, int which) {
                                             view_DeviceActivity(1);
                                     }
                                 }).show();
                             }
                     });
            }


            // A history read in progress is ended as failed.
            if(State.Apl_State==Const.APL_LOG) {
                State.mHistoryListener.ngHistory(false);
            }
        }
        else{

            State.mDeviceListener.onConnect(false,null);
        }
    }



    /**
     *  Disconnect  message settings-
     *
     */
    private void disconnect_errorSetting()
    {
        //通知作成
        notification = new Notification.Builder(getApplicationContext(), chID)
                .setContentTitle("接続できません。")
                .setContentText("「閉じる」を押して、機器一覧画面に戻ってください。")
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setStyle(new Notification.BigTextStyle()
                        .bigText("「閉じる」を押して、機器一覧画面に戻ってください。"))
                .setAutoCancel(true)
                .build();
    }

    /**
     * Measurement finished notification settings-
     */
    private void EndNotificationSetting()
    {
        //通知作成
        notification = new Notification.Builder(getApplicationContext(), chFID)
                .setContentTitle("終了通知")
                .setContentText("計測が終了しました")
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setStyle(new Notification.BigTextStyle()
                        .bigText("計測が終了しました"))
                .setAutoCancel(true)
                .build();
    }

    /**
     * Measurement status notification settings-
     */
    //計測ステータスメッセージ
    private void RdNotificationSetting(String statusMessage)
    {
        // Uses the message as both the short and the expanded text. Auto-cancel removes the
        // notification when tapped, and private visibility hides its content on a secure lock
        // screen.
        notification = new Notification.Builder(getApplicationContext(), chID)
                .setContentTitle("計測ステータス通知")
                .setContentText(statusMessage)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setStyle(new Notification.BigTextStyle()
                        .bigText(statusMessage))
                .setAutoCancel(true)
                .build();
    }




    /**
     * Resumes the command flow after each sub-screen. View_State is set to VIEW_MONITOR for every
     * return, before the request code is looked at.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        byte[] send_Data = new byte[Const.REQUEST_DATA_SIZE];
        State.View_State = Const.VIEW_MONITOR;

        /*****************測定開始　または　履歴読込************************/
        /*********************************************************/
        if(requestCode == Const.ADJUST_SCREEN) {
            // Adjustment screen: the start guard is released. On OK the reported device state
            // decides between starting the display (FW_MONITOR) and reading the finish record
            // (FW_FINISH).
            AdjustBT_chk=0;

            if(resultCode == RESULT_OK){

                configMainLoad();

                switch (State.Fw_State)
                {
                    case Const.FW_MONITOR://測定
                        // The start time is taken before the chain starts. The GET_ACTION_MODE
                        // reply, handled in APL_MONITOR_MONITOR, turns pulses on.
                        timeSet();
                        monitor_flag = Const.DR_RUN;
                        State.Apl_State = Const.APL_MONITOR;
                        State.Cmd_State = Const.APL_MONITOR_MONITOR;
                        push_st_msg     = null;
                        view_MainActivity(Const.FW_MONITOR);
                        measurementSet();
                        mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_ACTION_MODE , send_Data,0);
                        break;
                    case Const.FW_FINISH:
                        monitor_flag    = Const.DR_FINISH;
                        State.Apl_State = Const.APL_FINISH;  //履歴要求
                        view_MainActivity(State.Fw_State);
                        mProgressberLoading.Dialogprogress(this,"読込中",null,9);
                        RECORDCallback();
                        State.LOG_GETCOUNT = 0;
                        recordcommandthread_history = new Thread(mRecordSurveillance);
                        recordcommandthread_history.start();
                        // −1 stored in a byte is 0xFF, matching the other finish-record requests.
                        send_Data[0] = - 1;
                        send_Data[1] = - 1;
                        State.Cmd_State = Const.APL_FINISH_RETURN;
                        //履歴で利用
                        mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, send_Data, 2);
                        break;
                }
            }
        }
        /*****************条件設定の送信************************/
        /*********************************************************/
        if (requestCode == Const.COND_SCREEN) {
            // Settings screens: monitorsub_flag is cleared whatever the result. On OK the edited
            // settings are reloaded and sent, and the reply only resets Cmd_State.
            monitorsub_flag=false;
            if (resultCode == RESULT_OK) {
                State.Apl_State = Const.APL_MONITOR;
                mGetConfig.getConfigdata();
                Arrays.fill(send_Data,(byte)0);
                mGetConfig.outConditionsConfigdata(send_Data);
                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_COND, send_Data,8);
                State.Cmd_State = Const.APL_MONITOR_COND_RES;
                configMainLoad();
            }
        }
        /*****************基本設定の送信************************/
        /*********************************************************/
        if (requestCode == Const.BASIC_SCREEN) {
            monitorsub_flag=false;
            if (resultCode == RESULT_OK) {
                State.Apl_State = Const.APL_MONITOR;
                mGetConfig.getConfigdata();
                Arrays.fill(send_Data,(byte)0);
                mGetConfig.outBasicConfigdata(send_Data);
                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_BASE, send_Data,4);
                State.Cmd_State = Const.APL_MONITOR_BASE_RES;
                configMainLoad();
            }
        }
        if (requestCode == Const.HISTORY_SCREEN) {
            if (resultCode == RESULT_OK) {
                monitor_flag = Const.DR_STOP;
                State.Apl_State = Const.APL_MONITOR;
                State.Cmd_State = Const.CMD_INI;
                push_st_msg  = null;
            }
        }
        /*****************ログモード設定************************/
        /*********************************************************/
        if(requestCode == Const.TREND_SCREEN) {
            monitorsub_flag=false;
            if (resultCode == RESULT_OK) {
                State.SetLogMode = Const.LOG_MODE_INIT;
                State.Apl_State = Const.APL_MONITOR;
            }
        }
        /*****************エンジニア設定の送信************************/
        /*********************************************************/
        if(requestCode == Const.ENGINEER_SCREEN) {
            // Engineer settings are sent and followed by a battery check. The engineer menu item
            // is hidden again in every case.
            monitorsub_flag=false;
            if (resultCode == RESULT_OK) {
                State.Apl_State=Const.APL_MONITOR;
                aplMainLoad();
                mGetConfig.getConfigdata();
                Arrays.fill(send_Data,(byte)0);
                mGetConfig.outAplInfoEngineerdata(send_Data);

                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_ENGINEER, send_Data,8);
                State.Cmd_State = Const.APL_MONITOR_ENGINEER_RES;
            }
            menuitem_engineer.setVisible(false);
        }
        /*****************デバイス画面からの戻り************************/
        /*********************************************************/
        if (requestCode == Const.DEVICE_SCREEN) {

            // Returning from the device list ends any patrol and arms disconnect_error, so later
            // disconnects run the full teardown.
            if(State.DevicePatrol){
                State.DevicePatrol=false;
            }
            if(disconnect_error==0) {
                disconnect_error=1;
                State.BLE_Disconnect = false;
            }
            //DeviceActivity　呼び出し戻り
            if (resultCode == RESULT_OK) {
                    System.out.println("デバイス画面戻り");
                    linearlayout_0.setVisibility(LinearLayout.VISIBLE);
                    aplMainLoad();

                    if(menuitem_other != null) {
                        if (1 == State.MONITOR_LEDDIM) {
                            menuitem_other.setTitle("LED調光(low設定)"); //LEDモード
                        } else {
                            menuitem_other.setTitle("LED調光(high設定)"); //LEDモード
                        }
                    }
                    st_status =null;
                    st_message=null;
                    // BLE_ON enables the measure, pause and adjust actions and the battery task.
                    ble_FG    = Const.BLE_ON;
                    mBluetoothCommandManager.setAdjustmentListener();


                    configMainLoad();
                    //FWの状態に合わせて画面を切り替え
 			         switch (State.Fw_State){
                         // The screen follows the device state found while connecting.
                         case Const.FW_STOP:
                            monitor_flag = Const.DR_STOP;
                            State.Apl_State=Const.APL_MONITOR;
                            State.Cmd_State=Const.CMD_INI;
                            push_st_msg  = null;
                              for(int i=0;i<=7;i++)
                              {
                                  State.SetbitRDStatus[i]=0;
                              }
                            view_MainActivity(State.Fw_State);
                            // Only the stopped state starts the ten-second battery check.
                            Battery10secChkstart();
                            break;
				        // An adjusting device leaves the screen as it is.
				        case Const.FW_ADJUST:
				          break;
                        case Const.FW_MONITOR:
                            monitor_flag = Const.DR_RUN;
                            State.Apl_State=Const.APL_MONITOR;
                            State.Cmd_State=Const.CMD_INI;
                            view_MainActivity(State.Fw_State);
                            System.out.println("モニタ デバイス画面戻り終");
                            break;
                        case Const.FW_SUSPEND:
					        monitor_flag = Const.DR_PAUSE;
                            State.Apl_State=Const.APL_MONITOR;
                            State.Cmd_State=Const.CMD_INI;
                            view_MainActivity(State.Fw_State);
                            break;
                        // A finished device shows the progress dialog and has its finish record
                        // fetched, as after the adjustment screen.
                        case Const.FW_FINISH:
                            monitor_flag    = Const.DR_FINISH;
                            State.Apl_State = Const.APL_FINISH;  //履歴要求
                            view_MainActivity(State.Fw_State);
                            State.Cmd_State = Const.CMD_INI;
                            mProgressberLoading.Dialogprogress(this,"読込中",null,9);
                            RECORDCallback();
                            State.LOG_GETCOUNT = 0;
                            recordcommandthread_history = new Thread(mRecordSurveillance);
                            recordcommandthread_history.start();
                            send_Data[0] = - 1;
                            send_Data[1] = - 1;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, send_Data,2);
                            System.out.println("履歴要求");
                            State.Cmd_State=Const.APL_FINISH_RETURN;
                    }
             }
        }
    }

     /********************************************/
    /**
     * Date and time
     *
     **/
    private static Date getNowDate(){
        Date currentTime = new Date(System.currentTimeMillis());
        return currentTime;
    }



    /**
     * Convert to String type (HH:mm)
     */
    private static String chgDate_HHMM(Date date){
        // Formats with the default locale and time zone, so five past nine in the evening becomes
        // 21:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String hhmmss=sdf.format(date);
        return hhmmss;
    }
    /**
     * Convert to String type (HHmmss)
     */
    private static String chgDate_HHMMSS(Date date){
       SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
       String hhmmss=sdf.format(date);
       return hhmmss;
    }



    /**
     * Convert to String type (yyyyMMdd)
     */
    private static String chgDate_YYYYMMDD(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String yyyymmdd=sdf.format (date);
        return yyyymmdd;
    }

    /**
     * Convert to String type (yyyy/MM/dd HH:mm:ss)
     */
    private static String chgDate_YYYYMMDDHHMMSS(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String yyyymmddhhmmss=sdf.format (date);
        return yyyymmddhhmmss;
    }

   /**
    * Current date (yyyyMMdd) and time (HHmmss) as two little-endian ints in byte[] (8)
    **/
    private static byte[] chgDate_byte(){
        // Example: a time of 09:30:05 is the int 93005 (0x00016B4D), written as 4D 6B 01 00 after
        // the date's four bytes. RTC_SET_SIZE must be at least 8.
        byte[] byte_Psend      = new byte[Const.RTC_SET_SIZE];

        Date date              = getNowDate();
        String  SYSTEMdate_st01= chgDate_YYYYMMDD(date);
        String  SYSTEMdate_st02= chgDate_HHMMSS(date);

        int num_Data1 = ByteBuffer.wrap(ByteBuffer.allocate(4).putInt(Integer.parseInt(SYSTEMdate_st01)).array()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        byte[] byte_buf_Data1 = ByteBuffer.allocate(4).putInt(num_Data1).array();

        int num_Data2 = ByteBuffer.wrap(ByteBuffer.allocate(4).putInt(Integer.parseInt(SYSTEMdate_st02)).array()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        byte[] byte_buf_Data2 = ByteBuffer.allocate(4).putInt(num_Data2).array();

        ByteBuffer bbSend = ByteBuffer.wrap(byte_Psend);
        bbSend.put(byte_buf_Data1);
        bbSend.put(byte_buf_Data2);
        return byte_Psend;
    }

   /**
    * History number as a little-endian int in the first 4 bytes of an 18-byte buffer
   */
    private static byte[] chgHistoryNo_byte(final int count)
     {
        byte[] byte_Psend      = new byte[Const.REQUEST_DATA_SIZE];
        Arrays.fill(byte_Psend,(byte)0);
        // Example: 300 (0x12C) becomes 2C 01 00 00, followed by zeros.
        int num_Data1 = ByteBuffer.wrap(ByteBuffer.allocate(4).putInt(Integer.parseInt(String.valueOf(count))).array()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        byte[] byte_buf_Data1 = ByteBuffer.allocate(4).putInt(num_Data1).array();

        ByteBuffer bbSend = ByteBuffer.wrap(byte_Psend);
        bbSend.put(byte_buf_Data1);
        return byte_Psend;
    }




    /**
     * Load device settings from DB and show them
     *
     */
    private boolean configMainLoad()
    {
        // Reads the stored row for State.setMacAddress and shows it: column 1 name, 2 drop type, 3
        // set volume, 4 target flow and 6 tolerance percent. Any parse error is logged and false
        // returned; fields set before the error keep their new values.
        boolean blnRet = false;
        try {
            // Getting data from DB
            listconfig   = mDatabase.get_DrMarkInfo(State.setMacAddress);
            hyojiView.setText(listconfig.get(1));
            //滴タイプ
            set_DROP         = Integer.parseInt(listconfig.get(2));
            //設定量
            set_TOTALDROP    = Integer.parseInt(listconfig.get(3));
            //目標流量
            setTF_st         = String.valueOf(listconfig.get(4));
            setTARGETFLOW    = Float.parseFloat(listconfig.get(6))/100;
            // Example: a target of 120 with tolerance 10 gives 12, so the bar runs from 108 to
            // 132.
            float percent    =Float.parseFloat(setTF_st)*setTARGETFLOW;
            set_TARGETFLOW_Min= Math.round(Float.parseFloat(setTF_st)-percent);
            set_TARGETFLOW_Max= Math.round(Float.parseFloat(setTF_st)+percent);
            flowprogressBar.setMin(set_TARGETFLOW_Min);
            flowprogressBar.setMax(set_TARGETFLOW_Max);
            flowprogressBar.setProgress(0);

            targetView.setText(setTF_st + " ml/h");
            setType.setText(set_DROP+"滴タイプ");
            setFlow.setText(set_TOTALDROP+" ml");
            firstView.setText("目標流量：\n輸液セット：\n設定量：");

            blnRet = true;
        } catch (Exception e) {
            Log.d(ConfigActivity.class.getName(), "ERROR:" + e.toString());
        }
        return blnRet;
    }
    //設定値のみ取得
    private boolean configMainLoad_Device()
    {
        // Patrol version: reads the same settings without touching any view.
        boolean blnRet = false;
        try {
             // Getting data from DB
            listconfig       = mDatabase.get_DrMarkInfo(State.setMacAddress);
            //滴タイプ
            set_DROP         = Integer.parseInt(listconfig.get(2));
            //設定量
            set_TOTALDROP    = Integer.parseInt(listconfig.get(3));
            //目標流量
            setTF_st         = String.valueOf(listconfig.get(4));
            blnRet = true;
        } catch (Exception e) {
            Log.d(ConfigActivity.class.getName(), "ERROR:" + e.toString());
        }
        return blnRet;
    }


    /**
     * Get parameter data for Main
     *
     */
    //パラメータ取得
    private boolean aplMainLoad()
    {
        // Reads app-info columns 1, 2, 5, 6 and 7. On a failure the values read so far are kept
        // and false is returned.
        boolean pushRet = false;
        try {
            // Getting data from DB
            listapl        = mDatabase.get_AplInfo();
            lowBatteryChk  = Integer.valueOf(listapl.get(1));
            batteryOffChk  = Integer.valueOf(listapl.get(2));
            push_measure   = Integer.valueOf(listapl.get(5));
            push_end       = Integer.valueOf(listapl.get(6));
            push_end_time  = Integer.valueOf(listapl.get(7));
            pushRet = true;
        } catch (Exception e) {
            Log.d(ConfigActivity.class.getName(), "ERROR:" + e.toString());
        }
        return pushRet;
    }

   /**
    * Battery level check
    */
    private boolean battchk(byte[] byaData,String[] twomessage)
    {
        // Reads bytes 2–3 as a signed little-endian short. Example with thresholds 350 and 300:
        // 360 returns true with null, 320 gives the charge message and 300 gives the
        // charge-and-power-off message. Both low cases return false, as does an exception, which
        // leaves the message untouched.
        boolean pushRet = false;
        byte[] byte_Battary= new byte[2];
        try
        {
            System.arraycopy(byaData,2,byte_Battary,0,2);
            short  num_battery = ByteBuffer.wrap(byte_Battary).order(ByteOrder.LITTLE_ENDIAN).getShort();

            if(num_battery<lowBatteryChk)
            {
                if(num_battery<=batteryOffChk)
                {
                    twomessage[0]= "充電してください 電源をOFFにします";
                }else
                {
                    twomessage[0]= "充電してください";
                }
            }else
            {
                twomessage[0]= null;
                pushRet=true;
            }
        } catch (Exception e) {
            Log.d(ConfigActivity.class.getName(), "ERROR:" + e.toString());
        }
        return pushRet;
    }


    /**
     * Progress
     */
    private void ProgressChanged(int value)
    {
          // Animates the bar to the new flow over 500 ms with deceleration; the bar clamps values
          // outside the target range.
          if(Progress_flag==false) {
            Progress_flag=true;
            ObjectAnimator animation = ObjectAnimator.ofInt(flowprogressBar, "progress", new int[]{value});
            animation.setDuration(500L);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
            Progress_flag=false;
          }
    }


    /**
     *  View status settings
     *
     */
    private void measurementSet(){
        // Resets values, views, flags and the target range for a new measurement. It is called
        // when the adjustment screen reports a running device and when a measurement starts from
        // the stopped state.
        now_FR=0;
        total_FR=0;
        average_FR=0;
        endView.setText(null);
        nowView.setText("0"+" ");
        totalView.setText("0"+" ");
        Progress_flag=false;
        finisgCount_flag = false;

        AdjustBT_chk=0;

        attentioncontrol(Const.ATT_OFF,null);
        attView.setText(null);
        targetView.setText(setTF_st + " ml/h");
        setType.setText(set_DROP+"滴タイプ");
        setFlow.setText(set_TOTALDROP+" ml");
        firstView.setText("目標流量：\n輸液セット：\n設定量：");

        flowprogressBar.setMin(set_TARGETFLOW_Min);
        flowprogressBar.setMax(set_TARGETFLOW_Max);


        flowprogressBar.setProgress(0);

        push_end_flag     = 0;
        push_st_msg       = null;
     }

    private void timeSet(){
     // Keeps both the start Date and its HH:mm text.
     now_Time_st      = chgDate_HHMM(set_Time_date = getNowDate());
    }




     /**
      * Mode 0 shows the not-connected layout; mode 1 only clears the banner. Both reset the
      * measurement values and flags.
      */
     private void mainInit(final int blet_mode){
        monitor_flag=Const.DR_STOP;
        monitorsub_flag=false;
        Progress_flag=false;
        finisgCount_flag = false;
        endView.setText(null);
        nowView.setText("0"+" ");
        totalView.setText("0"+" ");
        AdjustBT_chk=0;
        disconnect_error=0;

        if(blet_mode==0){
           hyojiView.setText(null);
           targetView.setText("目標流量：");
           firstView.setText("目標流量：\n輸液セット：\n設定量：");
           att_FG = Const.ATT_OFF;
           attView.setText("接続できません");
        }
          else{
          attView.setText(null);
        }
    }


    /**
     * Sets the banner text and background. Warning cases put a transparent text background over
     * the warning drawable, and informational ones use the light grey background with the plain
     * drawable. Unknown codes clear the banner.
     */
    private void attentioncontrol(int num, String vstr) {

        switch(num) {
            case Const.ATT_OFF:
                attView.setBackgroundColor(Color.parseColor("#edf0f3"));
                Layout_att.setBackgroundResource(R.drawable.textdrawa150px);
                attView.setText(null);
                break;
            case Const.ATT_ON:
                attView.setText("流量が 0ml/hです");
                attView.setBackgroundColor(Color.parseColor("#00000000"));
                Layout_att.setBackgroundResource(R.drawable.warning150px);
                break;
            // Code 2 is the connected message, used after a successful connection.
            case 2:
                attView.setText("DRマークと接続しました");
                attView.setBackgroundColor(Color.parseColor("#edf0f3"));
                Layout_att.setBackgroundResource(R.drawable.textdrawa150px);
                break;
            case Const.ATT_TOTAL_NG:
                attView.setText("積算流量が設定量を超えています");
                attView.setBackgroundColor(Color.parseColor("#00000000"));
                Layout_att.setBackgroundResource(R.drawable.warning150px);
                break;
            case Const.ATT_NOTIFY_ERR:
                attView.setText("受信データ解析でエラー確認");
                attView.setBackgroundColor(Color.parseColor("#00000000"));
                Layout_att.setBackgroundResource(R.drawable.warning150px);
                break;
            case Const.ATT_STATUS_MSG:
                attView.setText(vstr);
                attView.setBackgroundColor(Color.parseColor("#00000000"));
                Layout_att.setBackgroundResource(R.drawable.warning150px);
                break;
            case Const.ATT_FINISH_STATUS:
                attView.setText(vstr);
                attView.setBackgroundColor(Color.parseColor("#edf0f3"));
                Layout_att.setBackgroundResource(R.drawable.textdrawa150px);
                break;
            case Const.ATT_BATT_ERR:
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
     * Counts taps while stopped. At ENGINEER_CLICK_MAX the menu item appears with a 500 ms
     * vibration, and the next tap wraps the count to 1 and hides it. Any tap while not stopped
     * resets the count to 1.
     */
    public void onClick_Engineer (final View view){
        if(State.Fw_State == Const.FW_STOP) {
            engineerClickCount++;
            if (engineerClickCount > Const.ENGINEER_CLICK_MAX) {
                engineerClickCount = 1;
                menuitem_engineer.setVisible(false);
            }
            if (engineerClickCount == Const.ENGINEER_CLICK_MAX) {
                // 500 ms one-shot.
                vib.vibrate(VibrationEffect.createOneShot(500,
                        VibrationEffect.DEFAULT_AMPLITUDE));
                menuitem_engineer.setVisible(true);
            }
        }else{
            engineerClickCount = 1;
            menuitem_engineer.setVisible(false);
        }
    }

    /**
     * Runs the stop/close action at once if the command channel is idle, or once more after 100 ms
     * on a Timer thread. A channel still busy then counts as a lost connection.
     */
    public void onClick_stop_close_button(final View view){
        if(mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
            onClick_stop_close_Method();
        }else{
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onClick_stop_close_Method();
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
    private void onClick_stop_close_Method() {

        // Stopped: the button closes the connection. Running or paused: after confirmation, pulses
        // stop and the chain continues through APL_MONITOR_PULSEOFF_STOP to MODE_STOP. Other
        // states do nothing.
        switch (monitor_flag) {
            case Const.DR_STOP:   //停止

                if(att_FG == Const.ATT_ON) {
                    att_FG = Const.ATT_OFF;
                    attentioncontrol(Const.ATT_OFF, null);
                }
                if(ble_FG == Const.BLE_ON) {
                    ble_FG = Const.BLE_OFF;
                    attView.setText("接続できません");
                    mBluetoothCommandManager.disconnectBluetooth();
                }
                break;
            case Const.DR_RUN://計測中

            case Const.DR_PAUSE:

                if (Const.DR_STOP != monitor_flag) {

                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("計測を停止しますか？")
                            .setTitle("確認")
                            .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    byte[] command_data = new byte[Const.REQUEST_DATA_SIZE];
                                    monitor_flag = Const.DR_STOP;
                                    State.Cmd_State = Const.APL_MONITOR_PULSEOFF_STOP;
                                    State.Apl_State = Const.APL_MONITOR;
                                    push_st_msg = null;
                                    command_data[0] = 0;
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
        // Ignored while a press is being handled or a command chain is in progress.
        if(btPush) return;
        if(State.Cmd_State != Const.CMD_INI) return;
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
        if(btPush) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Stopped: a new measurement starts by asking the device mode, handled in APL_ADJUST_MODE.
     * Running: confirm, then pause. Paused: resume through APL_MONITOR_MODE. Nothing happens while
     * disconnected.
     */
    private void onClick_suspend_resume_measure_Method() {

        if(btPush) return;
        byte[] command_data = new byte[Const.REQUEST_DATA_SIZE];
        if (ble_FG == Const.BLE_OFF) {
            return;
        }
        switch (monitor_flag){
            case Const.DR_STOP:   //停止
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
                    // The display and every latched bit are cleared before the mode query goes
                    // out.
                    measurementSet();
                    for(int i = 0; i <= 7; i++){

                        State.SetbitRDStatus[i] = 0;
                    }
                    State.Apl_State = Const.APL_ADJUST;
                    State.Cmd_State = Const.APL_ADJUST_MODE;
                    push_st_msg = null;
                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_ACTION_MODE, command_data, 0);
                    btPush = false;
                }
                    break;
            case Const.DR_RUN://計測中
                btPush = true;
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage("計測を中断しますか？")
                        .setTitle("確認")
                        .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                monitor_flag = Const.DR_PAUSE;
                                State.Apl_State = Const.APL_MONITOR;
                                State.Cmd_State = Const.APL_MONITOR_PULSEOFF_PAUSE;
                                push_st_msg = null;
                                byte[] command_data = new byte[Const.REQUEST_DATA_SIZE];
                                command_data[0] = 0;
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
            case Const.DR_PAUSE: //計測再開
                btPush = true;
                Suspend_Resume_MeasureBT.setEnabled(false);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Resume takes a new start time and shows the running layout before the device
                // confirms.
                timeSet();
                monitor_flag = Const.DR_RUN;
                State.Apl_State = Const.APL_MONITOR;
                State.Cmd_State = Const.APL_MONITOR_MODE;
                push_st_msg = null;
                view_MainActivity(Const.FW_MONITOR);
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

        if(att_FG == Const.ATT_ON) {
            att_FG = Const.ATT_OFF;
            attentioncontrol(Const.ATT_OFF, null);
        }
        if(ble_FG == Const.BLE_ON){
            mBluetoothCommandManager.disconnectBluetooth();
            ble_FG = Const.BLE_OFF;
            attView.setText("接続できません");
        }

    }
    public void onClick_adjust_button(final View view){
        if(btPush) return;
        if(State.Cmd_State != Const.CMD_INI) return;

        if(mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
            onClick_adjust_Method();
        }else{
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onClick_adjust_Method();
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

        if(btPush) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        System.out.println("ボタン:押下終了");
    }
    /**
     * Switches a running measurement to adjustment: pulses go off under APL_ADJUST_PULSE_STOP,
     * whose reply opens the adjustment screen. Meanwhile DR_PREPARE makes stop and suspend do
     * nothing, and Pals_State 1 makes a mode-change error be ignored.
     */
    private void onClick_adjust_Method() {

        if(btPush) return;
        if (ble_FG == Const.BLE_OFF) {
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
            monitor_flag = Const.DR_PREPARE;
            AdjustBT_chk = 1;
            State.Pals_State = 1;
            State.Apl_State = Const.APL_ADJUST;
            State.Cmd_State = Const.APL_ADJUST_PULSE_STOP;
            push_st_msg = null;
            byte[] command_data = new byte[Const.REQUEST_DATA_SIZE];
            command_data[0] = 0;
            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.PULSE_SEND, command_data, 1);
            btPush = false;
        }
    }

    /**
     * Sets labels, buttons and menu items for a device state. Menu items are null until
     * onCreateOptionsMenu has run, so they are skipped then; any exception is rethrown as an
     * Error.
     */
    private void view_MainActivity(int mstate) {

        switch (mstate) {
            // Stopped: the stop button becomes close and measuring is offered. The engineer item
            // is left as it is.
            case Const.FW_STOP:
                try {
                    dosaView.setText("停止");
                    Adjust_BT.setVisibility(Button.INVISIBLE);
                    Close_BT.setVisibility(Button.INVISIBLE);
                    Stop_Close_BT.setText("閉じる");
                    Stop_Close_BT.setVisibility(Button.VISIBLE);
                    Suspend_Resume_MeasureBT.setEnabled(true);
                    Suspend_Resume_MeasureBT.setText("計測");
                    Suspend_Resume_MeasureBT.setVisibility(Button.VISIBLE);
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
            case Const.FW_MONITOR:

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
            case Const.FW_SUSPEND:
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
            // Finished: only the state label changes.
            case Const.FW_FINISH:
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

    /**
     * Stops the battery check and opens the device list. Mode 1 also passes the device address,
     * the current state label, a timestamp and the last status and message.
     */
    private void view_DeviceActivity(int mreturn) {

        Battery10secChkstop();
        if (mreturn == 0) {
            Intent intent = new Intent(MainActivity.this, DeviceActivity.class);
            startActivityForResult(intent, Const.DEVICE_SCREEN);
        } else {
            Intent intent = new Intent(MainActivity.this, DeviceActivity.class);
            intent.putExtra("MainReturn", 1);
            intent.putExtra("MacAddress", State.setMacAddress);
            intent.putExtra("Action", dosaView.getText());
            intent.putExtra("DateTime", chgDate_YYYYMMDDHHMMSS(getNowDate()));
            intent.putExtra("Status", st_status);
            intent.putExtra("Message", st_message);
            startActivityForResult(intent, Const.DEVICE_SCREEN);
        }
    }

    /**
     * Sizes views from the screen height, with i = (height − 250) / 8. Example: 2170 px gives i =
     * 240. Label heights are then 24 px, the flow views 108 and 168 px and the banner 120 px; text
     * is 48 px and the end time 88.8 px.
     */
    private void displaySetting() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int h = metrics.heightPixels;
        int dp = h - 250;
        int i = (dp / 8);
        TextView_2.setHeight((int) (i * 0.1));
        TextView_3.setHeight((int) (i * 0.1));
        TextView_4.setHeight((int) (i * 0.1));
        totalView.setHeight((int) (i * 0.45));
        endView.setHeight((int) (i * 0.45));
        attView.setHeight((int) (i * 0.5));
        nowView.setHeight((int) (i * 0.7));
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
     * Cancels the timer and its task. A cancelled Timer can't be reused, so the start method
     * always makes new ones.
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
            // The first check runs 10 s after starting, then every 10 s.
            mainTimer.schedule(TimerTask_10sec, 10000, 10000);
        }catch(Exception e){
            System.out.println("Timer失敗");
        }
    }

    /**
     * Arms a one-shot LogSurveillanceTimer after time ms, cancelling any earlier one. A scheduling
     * failure is rethrown as an Error.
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
        // Uses the same byte-order swap as the other builders: "261" becomes 05 01 00 00.
        // Non-numeric text throws.
        byte[] temp_byte = new byte[Const.REQUEST_DATA_SIZE];
        Arrays.fill(temp_byte,(byte)0x00);

        int temp = Integer.parseInt(str);
        ByteBuffer multi_byte_four = ByteBuffer.allocate(4);
        ByteBuffer temp_BB = multi_byte_four.putInt(temp);
        byte[] arary_temp = temp_BB.array();
        ByteBuffer multi_byte = ByteBuffer.wrap(arary_temp);
        multi_byte.order(ByteOrder.LITTLE_ENDIAN);
        int svalue = multi_byte.getInt();

        byte[] writeByte1 = ByteBuffer.allocate(Integer.SIZE/8).putInt(svalue).array();
        ByteBuffer.wrap(temp_byte).put(writeByte1);
        return temp_byte;
    }

}
