package com.example.drmarkapl;

import android.app.Notification;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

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
     * Starts equal to SET_DROP20.
     */
    private int set_DROP = 20;//点滴セット初期値(20滴)
    private long now_FR = 0;
    private long total_FR = 0;
    private long average_FR = 0;
    private long set_TOTALDROP = 0;
    private String now_Time_st=" " ;
    private float setTARGETFLOW = 0.0f;
    private int set_TARGETFLOW_Min =0;
    private int set_TARGETFLOW_Max =0;
    private Timer mTimer;
    private boolean btPush;
    private int push_measure =0;//一時停止ボタンプッシュ状態 0:開始、1:一時停止
    /**
     * Starts at 1, so the activity begins in the finished state.
     */
    private int push_end=1 ;  //終了ボタンプッシュ状態 0:継続、1:終了
    private int push_end_time=Integer.valueOf("5");
    private String push_st_msg=null;
    private int engineerClickCount=0;
    private int lowBatteryChk=0;
    private int batteryOffChk=0;
    private int monitor_flag = 1 ;  //State変化モニタリング(1:STATE遷移完了)
    private boolean Progress_flag = false; //プログレスバー動作フラグ
    private int disconnect_error = 0;
    private static int att_FG; //I/F異常中判定
    /**
     * Static, so the value is shared by every MainActivity instance and outlives activity
     * recreation within the same process. The 10-second battery task sends nothing unless it is 1.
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
     * Inner class instance, so it keeps a reference to this activity for as long as a Timer holds
     * it.
     */
    Battery10secChkTask TimerTask_10sec;
    Vibrator vib;
    private NotifyData notifyData_main;
    private ProgressberLoading mProgressberLoading;
    //　以下　歴史グラフ用
    private String setTF_st;
    private int getlogCount;
    private int logCount;
    private String[][] listhistory;
    private byte[][] listlog;
    private int startno_history;
    private byte[][][] listhistorydata;
    private int[] logerror_retry;
    private NotifyAnser mNotifyAnser;
    private int counthistory;// 歴史グラフ呼び出し回数
    private int countno_history;// 積算流量シーケンス異常回数
    private int[][] logset;//パラメーター組み合わせ
    private int logsetindex;
    private int startindex;
    private int logerror_retrypoint;//logcommand リトライ ポイント
    private int logerror_retrycount ;//logcommand リトライ 回数
    private int setsendcmd;
    private Date set_Time_date;
    private byte[] setansdata;
    private Database mDatabase;
    private Thread recordcommandthread_history;
    private boolean finisgCount_flag = false ;
    private int if_flowMax = 0;
    private int work_flowMax = 0;
    private String YMD = null;
    private String Start_time = null;
    private String Finish_time = null;
    private String Finish_status = null;
    private String Keisoku_status = null;
    private int yuekiDialog = 0;
    private int setteiDiarog = 0;
    private int mokuhyoDiarog = 0;
    private int heikinDiarog = 0;
    private int sekisanDialog = 0 ;
    private int logsetIndex = 0 ;
    private int Cond_Correction = 0 ;
    static int push_end_flag;
    String st_status = null;
    String st_message = null;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the activity.
     */
    private Handler mHandler = new Handler();
    Notification notification = null;
    private String chID = "CHANNEL";
    private String chFID = "FINISHCHANNEL";


    /**
     * 内部クラス
     * 10秒バッテリー残量チェック処理
     *
     */
    public class Battery10secChkTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, not the UI thread; polls only while ble_FG is
            // 1.
            if(ble_FG == 1 ){
                // Cmd_State 0 means no command is outstanding; polling at any other value would
                // overlap a pending reply.
                if((State.Fw_State == 1)&&(State.Cmd_State == 0)){//未接続時は処理しない
                    System.out.println("Timer処理実施----------------------------------------------------------");
                    byte[] data = new byte[18];//予備バイト

                    // Marked busy before sending, so later ticks skip the request until Cmd_State
                    // returns to 0.
                    State.Cmd_State = 324;

                    // mBluetoothCommandManager is static and is read here from the timer thread.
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
     * Created once when the class loads and shared by all MainActivity instances.
     */
    static CommandSurveillance mCommandSurveillance = new CommandSurveillance();

    List<String> listapl ;
    List<String> listconfig ;

    BleSurveillance.BleCallback bleCallback;

    CommandSurveillance.Callback cmdcallback;

}
