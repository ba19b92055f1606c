package com.example.drmarkapl;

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
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    static BluetoothCommandManager mBluetoothCommandManager;
    /**
     * Both are static, so a recreated activity shares the same command surveillance object and
     * Bluetooth manager.
     */
    static CommandSurveillance mCommandSurveillance= new CommandSurveillance();     //コマンド送受信管理CommandSurveillance
    private LinearLayout Layout_att;

    /**
     * The current rate and the average rate are in mL/h, and the total is in mL. All three are
     * copied from the latest valid monitor packet.
     */
    private long now_FR=0;	    //（現在滴下速度ml/h）
    private long total_FR=0;	//（積算滴下量ml)
    private long average_FR=0;	//（平均滴下速度ml/h)
    private long set_TOTALDROP=0;		//（目標積算量）
    private int set_TARGETFLOW_Min=0;	//（目標滴下速度）Min
    private int set_TARGETFLOW_Max=0;	//（目標滴下速度）Max
    private int push_measure=0;			//計測中・再開ボタン
    /**
     * This starts at 1, so the finish notice is allowed by default. push_end_flag is what stops it
     * from repeating.
     */
    private int push_end=1;				//通知終了ボタン制御用
    private int monitor_flag=1;			//モニター画面制御

    private boolean monitorsub_flag=false;

    /**
     * 0 means the disconnect error has not been reported yet. 1 means it has.
     */
    private int disconnect_error=0;			//切断エラー通知済フラグ

    //OTHER
    private LinearLayout linearlayout_0;

    //TEXTVIEW
    private TextView hyojiView;		//（表示）
    private TextView dosaView;		//（動作）
    private TextView setType;		//（表示）
    private TextView nowView;		//（現在滴下速度）
    private TextView totalView;		//（積算滴下量）
    private TextView targetView;	//（目標積算量）
    private TextView attView;		//（Attention）
    private TextView setFlow;		//（目標滴下速度）
    private TextView firstView;		//（流量）
    private TextView endView;		//（終了予定時刻）

    private TextView TextView_2;	//（mL）
    private TextView TextView_3;	//（mL/h）
    private TextView TextView_4;	//（mL/h）
    private TextView TextView_8;	//（患者流量）
    private TextView TextView_9;	//（終了予定）

    private Button Adjust_BT; 				//（機器一覧）
    private Button Close_BT; 				//（切断）
    private Button Stop_Close_BT; 			//（計測終了）
    private Button Suspend_Resume_MeasureBT;//（計測中・再開）

    private static int att_FG;				//LED制御フラグ

    //PROGRESSbar
    private ProgressBar flowprogressBar;

    StatusAnalysis mStatusAnalysis= new StatusAnalysis(); 						//ステータス解析
    BleSurveillance mBleSurveillance = new BleSurveillance() ; 					//Ble受信
    RecordSurveillance mRecordSurveillance = new RecordSurveillance() ;			//Record受信
    private Thread recordcommandthread_history;									//Record受信

    private NotifyData notifyData_main;			//NOTIFYDATAクラス
    private Database mDatabase;      			//APPLINFOテーブル操作用クラス

    private int if_flowMax = 0;					//現在流量（最大）
    private int work_flowMax = 0;				//現在流量（最大）ワーク
    private int yuekiDialog=0;					//一滴液量
    private int heikinDiarog=0;				    //平均流量
    private int sekisanDialog=0;			    //積算量
    private int Cond_Correction=0;		        //補正係数

    private int getlogCount;					//受信済み履歴データ数
    private byte[] setansdata;					//コマンド受信データ
    private int setsendcmd;						//送信コマンド
    /**
     * Each listlog row holds one 4-byte history record. There must be at least logCount rows.
     */
    private byte[][] listlog;			        //履歴保持リスト
    private History mHistory;			        //履歴クラス
    private int logCount;                       //全通信データ数
    /**
     * Each logset row is pulse data, IF flow and status for one history record. It is passed to
     * the chart through State.LogSet.
     */
    private int[][] logset;                     //履歴保持リスト

    private NotifyAnser mNotifyAnser;
    private ProgressberLoading mProgressberLoading;
    private String setTF_st;                    //目標流量（文字型）

    private GetSetConfig mGetConfig;			//CONFIGクラス

    static int push_end_flag=0;			        //通知終了ボタンフラグ
    Vibrator vib;

    String st_status = null;
    String st_message = null;
    Notification notification = null;
    private String chID = "CHANNEL";
    private String chFID = "FINISHCHANNEL";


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
        State.Apl_State = 0;
        State.Cmd_State = 0;
        State.Fw_State = 0;
        State.View_State = 0;
        State.MONITOR_LEDDIM = 1;
        State.Apl_First = false;
		State.SetbitRDStatus=new int[8];
        State.BLE_Flag = false;
        State.SetStatus=new int[4][9];

        //画面項目
        hyojiView = (TextView) findViewById(R.id.hyoji_text);
        dosaView = (TextView) findViewById(R.id.dosa_text);
        endView = (TextView) findViewById(R.id.end_text);
        nowView = (TextView) findViewById(R.id.now_text);
        totalView = (TextView) findViewById(R.id.total_text);
        targetView = (TextView) findViewById(R.id.target_text);

        setType = (TextView) findViewById(R.id.setType_text);
        setFlow = (TextView) findViewById(R.id.setFlow_text);
        firstView = (TextView) findViewById(R.id.first_text);
        attView = (TextView) findViewById(R.id.att_text);
        flowprogressBar  = (ProgressBar) findViewById(R.id.flowBar);
        TextView_2 = (TextView) findViewById(R.id.textView2);
        TextView_3 = (TextView) findViewById(R.id.textView3);
        TextView_4 = (TextView) findViewById(R.id.textView4);
        TextView_8 = (TextView) findViewById(R.id.textView8);
        TextView_9 = (TextView) findViewById(R.id.textView9);
        Layout_att = (LinearLayout) findViewById(R.id.LinearLayout_8);

        Adjust_BT = (Button) findViewById(R.id.adjust_button);
        Close_BT = (Button) findViewById(R.id.close_button);
        Stop_Close_BT = (Button) findViewById(R.id.stop_close_button);
        Suspend_Resume_MeasureBT = (Button) findViewById(R.id.suspend_resume_measure_button);
        linearlayout_0 = (LinearLayout) findViewById(R.id.LinearLayout_0);

        //フォント登録
        Typeface tf = Typeface.createFromAsset(getAssets(), "DSEG7Classic-BoldItalic.ttf");
        //トータル流量
        nowView.setTypeface(tf);
        // The gradient runs from the top of the text to one text height below it. MIRROR reflects
        // it beyond that height instead of repeating it.
        LinearGradient gradient = new LinearGradient(0, 0, 1, nowView.getTextSize(), Color.parseColor("#8ed0da"), Color.parseColor("#165ea4"), Shader.TileMode.MIRROR);
        nowView.getPaint().setShader(gradient);

        Typeface.createFromAsset(getAssets(), "DSEG7Classic-BoldItalic.ttf");
        endView.setTypeface(tf);
        LinearGradient gradient2= new LinearGradient(0, 0, 1, endView.getTextSize(), Color.parseColor("#8ed0da"), Color.parseColor("#165ea4"), Shader.TileMode.MIRROR);
        endView.getPaint().setShader(gradient);

        Typeface.createFromAsset(getAssets(), "DSEG7Classic-BoldItalic.ttf");
        totalView.setTypeface(tf);
        LinearGradient gradient3= new LinearGradient(0, 0, 1, totalView.getTextSize(), Color.parseColor("#8ed0da"), Color.parseColor("#165ea4"), Shader.TileMode.MIRROR);
        totalView.getPaint().setShader(gradient);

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
        mainInit(0);
        configMainLoad();       //config情報読み込み
        // A row is created only when the table is empty, so aplMainLoad always has a row to read.
        if(mDatabase.count_AplInfo()==0){
            mDatabase.set_AplInfo();
            }
        aplMainLoad();              //Applutility情報読み込み
        // Adjustment_1st is reset before the adjustment screen opens. Request code 1006 identifies
        // its result.
        State.Adjustment_1st=0;
        Intent intent = new Intent(this, AdjustmentActivity.class);
        startActivityForResult(intent, 1006);
        view_DeviceActivity(0);

        State.mBluetoothCommandListener = new BluetoothCommandListener() {

            @Override
            public void retCommandResult(byte[] data) {
                //これに受信データが帰ってくる
                setansdata = data;
                setsendcmd = mBluetoothCommandManager.retCommand();
                // The result goes to CommandSurveillance on its own thread, so this callback
                // returns at once. setsendcmd is read before the thread starts; setansdata is a
                // field and is read again inside the thread.
                Thread commandthread = new Thread(new Runnable() {
                    //通信スレッド begin
                    @Override
                    public void run() {
                        // The reply's first byte is compared, as a signed byte, with the command
                        // that was sent plus NOTIFY_ADD80. A matching reply succeeds only when its
                        // second byte is NOTIFY_OK. Any mismatch is reported as a failure for the
                        // command captured in setsendcmd.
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
                @Override
            public void retDataResult(byte[] data) {
                //受信データ
                byte[] notifydata = new byte[18];
                long[] dropSecond = new long[3];
                int setlogcount=0;

                int logset_add = 0;

                System.out.println("モニタデータ受信");
                try{
                    // Only 18-byte packets are handled. Any other length is ignored without
                    // touching the screen or the state.
                    if(18==data.length) {
                        // data[0] is a signed byte, so the packet types are written as negative
                        // case values.
                        switch(data[0]){
                            case -53:
                                System.out.println("計測連続－－------------------------------------------2");
                                // The timeout timer is stopped for every incoming chunk. It is
                                // restarted below only while records are still missing, so the
                                // 10-second limit counts from the latest chunk.
                                stopTimer();
                                State.LogSurveillanceFlag=1;

                                int getlogIndex = mHistory.logans_index(data);
                                setlogcount=mHistory.logans_count(data);
                                // SetALLLogCount keeps growing across transfers. getlogCount
                                // counts only what this transfer has received and is compared with
                                // logCount.
                                State.SetALLLogCount=State.SetALLLogCount+setlogcount;
                                getlogCount = getlogCount+setlogcount;

                                System.out.println("計測連続－－------------------------------------------"+String.valueOf(getlogCount));

                                // Each record is 4 bytes, starting at offset 6 of the 18-byte
                                // packet, so one packet carries at most 3 records. For example,
                                // with getlogIndex 12 and setlogcount 3, bytes 6-9, 10-13 and
                                // 14-17 go into listlog rows 12, 13 and 14. A larger count, or a
                                // listlog with too few rows, makes arraycopy throw, and the outer
                                // catch then drops the rest of this packet.
                                for(int i=6;i<setlogcount*4+6;i+=4) {
                                    System.arraycopy(data,i,listlog[getlogIndex + logset_add],0,4);
                                    logset_add += 1;
                                }

                                // A cancelLogCount of 1 means a cancel was requested. It moves to
                                // 2 so the stop command is sent only once, and the received chunk
                                // is stored first.
                                if(1==State.cancelLogCount){
                                    //キャンセル処
                                    System.out.println("計測連続－－------------------------------------------キャンセル実施");
                                    State.cancelLogCount=2;
                                    Arrays.fill(notifydata,(byte) 0);
                                    State.Cmd_State=526;
                                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager,Protocol.LOG_CONT_STOP, notifydata, 0);

                                    break;
                                }

                                // Receiving more records than announced is handled like a cancel:
                                // the continuous transfer is stopped and nothing is processed.
                                if(getlogCount>logCount){
                                    //キャンセル処
                                    State.cancelLogCount=2;
                                    Arrays.fill(notifydata,(byte) 0);
                                    State.Cmd_State=526;
                                    mBluetoothCommandManager.SendCommand(mBluetoothCommandManager,Protocol.LOG_CONT_STOP, notifydata, 0);
                                    break;
                                }

                                if(getlogCount==logCount){
                                    System.out.println("計測連続－－------------------------------------------4");
                                    // SetLogMode 0 is check mode, which hands the raw 4-byte
                                    // records to the history listener. Any other mode builds the
                                    // chart rows.
                                    if(State.SetLogMode==0){
                                        //チェックモードの場合
                                        State.mHistoryListener.LogRecordGet(logCount,listlog);
                                        State.Cmd_State=0;
                                    }else{
                                        //グラフモードの場合
                                        State.Cmd_State=0;
                                        // A record that fails chklogdata, or whose drop
                                        // calculation fails, leaves its logset row unchanged.
                                        // Column 0 holds the pulse data, column 1 the IF flow and
                                        // column 2 the status.
                                        for(int mat_index=0;mat_index<=logCount-1;mat_index++){
                                            if(true==mHistory.chklogdata(listlog[mat_index])) {
                                                // Fw_State 5 is set when the main-screen end is
                                                // detected. After that, the drop volume and
                                                // correction come from the dialog values instead of
                                                // the config.
                                                if(5 == State.Fw_State){
                                                    //流量測定
                                                    if (true == mHistory.calcLogOneDrop(yuekiDialog,Cond_Correction)) {
                                                        logset[mat_index][0] = mHistory.pulseData;         //pulseData
                                                        work_flowMax = (int) mHistory.calcLog_IF_Flow();
                                                        logset[mat_index][1] = work_flowMax;               //IF流量
                                                        // if_flowMax is never reset here. It keeps the
                                                        // largest flow seen across all transfers and is
                                                        // passed as FR_MAX.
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
                                        State.LogSet=logset;
                                        System.out.println("グラフ描画呼出");
                                        Intent intent_g = new Intent(MainActivity.this, ChartActivity.class);
                                        intent_g.putExtra("LOGCOUNT",logCount);
                                        intent_g.putExtra("MinTarget",set_TARGETFLOW_Min);
                                        intent_g.putExtra("MaxTarget",set_TARGETFLOW_Max);

                                        intent_g.putExtra("FR_MAX",if_flowMax);
                                        intent_g.putExtra("TARGET_FR",setTF_st);
                                        // Mode 2 shows the totals entered in the dialog, and mode
                                        // 1 shows the live monitor values. Any other mode sends no
                                        // AVERAGE_FR or TOTAL_FR extras.
                                        if(2 == State.SetLogMode) {
                                            intent_g.putExtra("AVERAGE_FR", heikinDiarog + "ml/h");
                                            intent_g.putExtra("TOTAL_FR", sekisanDialog + "ml");
                                        }
                                        if(1 == State.SetLogMode){
                                            intent_g.putExtra("AVERAGE_FR",(int)average_FR+"ml/h");
                                            intent_g.putExtra("TOTAL_FR",(int)total_FR+"ml");
                                        }
                                        startActivityForResult(intent_g, 1010);
                                        if(mProgressberLoading.LoadingFlag==1){
                                            mProgressberLoading.DialogprogressStop();
                                        }

                                    }
                                }else if(getlogCount<logCount){
                                    State.LogSurveillanceFlag=0;
                                    startTimer(10000);
                                    System.out.println("計測連続－－------------------------------------------3");
                                }
                                break;

                            case -120:
                                System.out.println("主画面終了検知");
                                State.Fw_State = 5;
                                State.Apl_State = 4;

                                //RECORD受信用コマンド実施
                                RECORDCallback();

                                //履歴取得
                                State.LOG_GETCOUNT=0;
                                recordcommandthread_history = new Thread(mRecordSurveillance);
                                recordcommandthread_history.start();
                                // The RECORD_GET payload is 2 bytes, both 0xFF. The length
                                // argument 2 limits the send to those two bytes of the 18-byte
                                // buffer.
                                notifydata[0]= (byte) 0xFF;
                                notifydata[1]= (byte) 0xFF;
                                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager,Protocol.RECORD_GET, notifydata, 2);
                                System.out.println("終了履歴要求");
                                State.Cmd_State = 410;
                                break;

                            case -59:
                                System.out.println("履歴2");
                                State.LOG_GETCOUNT++;
                                mHistory.setByte_C5=data;
                                break;
                            case -60:
                                System.out.println("履歴1");
                                State.LOG_GETCOUNT++;
                                mHistory.setByte_C4=data;
                                break;

                            default:
                                if (true == notifyData_main.chkNotifydata(data)) {

                                // When the flow rate cannot be decoded, the method returns at
                                // once. This also skips the LED handling at the end.
                                if (!notifyData_main.getMonitorFlowrate(dropSecond)){
                                        //NOTIFYデータ不正
                                    if(!State.DevicePatrol) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                attentioncontrol(9,null);
                                            }
                                        });
                                    }
                                    return;
                                }
                                now_FR=dropSecond[0];
                                total_FR=dropSecond[1];
                                average_FR=dropSecond[2];

                                st_status=null;
                                st_message=null;

                                if(!State.DevicePatrol){
                                    //画面表示
                                    nowView.setText(String.valueOf(now_FR)+" ");
                                    totalView.setText(String.valueOf(total_FR)+" ");
                                }

                                if(!State.DevicePatrol){
                                    //ステータスバー制御
                                    //異常検知
                                    mStatusAnalysis.setparameterStatus(now_FR, Long.parseLong(setTF_st));
                                    st_message=mStatusAnalysis.getRDStatus(notifyData_main.stateData,0);


                                    // When the status text is the blank " ", only the alarm bits
                                    // that have cleared are copied back. New bits are recorded
                                    // only in the abnormal branch below.
                                    if(" "==st_message){
                                        attentioncontrol(0,null);
										for(int count=0;count<=7;count++){
                                            if(1==State.SetbitRDStatus[count]&&0==mStatusAnalysis.bitRDStatus[count]){
                                            State.SetbitRDStatus[count]=mStatusAnalysis.bitRDStatus[count];
                                            }
                                        }
                                        if(State.SetLogMode==1) {
                                            State.mChartListener.onChartStatus(0,null);
                                        }
                                    }else{
                                        attentioncontrol(10,st_message);
                                        if(State.SetLogMode==1) {
                                            State.mChartListener.onChartStatus(10, st_message);
                                        }
                                        // A notification is raised only for bits that go from 0 to
                                        // 1. A condition that persists does not notify again on
                                        // every packet. A bit that clears is copied back as 0, so
                                        // the same condition notifies again if it returns later.
                                        if(1==push_measure && st_message!=null){
                                            System.out.println("計測連続－－------------------------------------------3");
                                           int addint=0;
                                            // SetbitRDStatus and bitRDStatus both hold 8 alarm
                                            // bits, indexed 0 to 7.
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
                                                // NotificationChannel needs API 26 or later.
                                                // Creating a channel whose ID already exists does
                                                // not add a second channel, so repeating this on
                                                // every alarm is harmless.
                                                NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

                                                // チャンネルのID、名前、通知レベルをせってい
                                                NotificationChannel channel = new NotificationChannel(chID, chID, NotificationManager.IMPORTANCE_HIGH);

                                                // チャンネルの説明
                                                channel.setDescription(chID);

                                                // チャンネル登録
                                                notificationManager.createNotificationChannel(channel);

                                                RdNotificationSetting(st_message);
                                                // Notification ID 1 is shared by status alarms and
                                                // disconnect notices, so a newer one replaces the
                                                // older one. The finish notice uses ID 2.
                                                notificationManager.notify(1, notification);
                                            }
                                        }

                                    }
                                }else{
                                    //動作確認
                                    mStatusAnalysis.setparameterStatus(now_FR, Long.parseLong(setTF_st));
                                    st_message=mStatusAnalysis.getRDStatus(notifyData_main.stateData,0);
                                    if(" "==st_message){
                                        attentioncontrol(0,null);
                                        for(int count=0;count<=7;count++){
                                            if(1==State.SetbitRDStatus[count]&&0==mStatusAnalysis.bitRDStatus[count]){
                                                State.SetbitRDStatus[count]=mStatusAnalysis.bitRDStatus[count];
                                            }
                                        }
                                        if(State.SetLogMode==1) {
                                            State.mChartListener.onChartStatus(0,null);
                                        }
                                    }else{
                                        attentioncontrol(10,st_message);
                                        if(State.SetLogMode==1) {
                                            State.mChartListener.onChartStatus(10, st_message);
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
                                            ProgressChanged(Integer.parseInt(String.valueOf(now_FR)));
                                        }
                                    });
                                }

                                // At a current rate of 0 the end time is not recalculated. endView
                                // keeps its last value and st_status stays null.
                                if(0!=now_FR){
                                    //終了予定時刻表示
                                    long[] calctimer = new long[1];

                                    // Outside patrol mode, a failed end-time calculation shows
                                    // attention 9 and stops here, before the patrol and LED steps.
                                    if(!notifyData_main.endtimeMake(calctimer,set_TOTALDROP) && !State.DevicePatrol) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                attentioncontrol(9,null);
                                            }
                                        });
                                        return;
                                    }

                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(getNowDate());
                                    // calctimer[0] is in minutes from now. For example, at 10:30 a
                                    // value of 95 gives an end time of 12:05.
                                    cal.add(Calendar.MINUTE, (int) calctimer[0]);
                                    Date add_date = cal.getTime();

                                    endView.setText(chgDate_HHMM(add_date));
                                    st_status="【終了予定時刻 "+chgDate_HHMM(add_date)+"】";
                                }

                                if(State.DevicePatrol){
                                    // Patrolpush makes sure the patrol listener gets only one
                                    // status report until the flag is reset.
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
                                                attentioncontrol(9, null);
                                            }
                                        });
                                    }
                            }
                            //LED点滅
                            if(!State.DevicePatrol){
                                // A set LED flag is cleared first, and the cleared value is what
                                // gets shown on the UI thread.
                                if(att_FG==1){
                                    att_FG=0;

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
                    // Every exception from packet handling ends here and is only logged. The
                    // packet is simply dropped.
                    Log.d(BluetoothAccessManager.class.getName(), "Device-CHK:"+e.getMessage());
                }
        }

            @Override
            public void ngCommandResult() {
                // 送受信異常
                //切断処理
                System.out.println("logout:Command送受信異常");
                // BLE_Disconnect is set before disconnect_errorMethod is called, so a repeated
                // command failure runs the disconnect handling only once.
                if(!State.BLE_Disconnect) {
                    State.BLE_Disconnect = true;
                    disconnect_errorMethod();
                }
            }

            @Override
            public void CMD_onConnectResult(boolean status) {
                    //接続状況変化イベント
				System.out.println("接続通知");
                if(true == status){
					System.out.println("BL受信待機スレッド実施");
                    // The BLE receive callback is set up before the watcher thread starts.
                    BLECallback();
                    new Thread(mBleSurveillance).start();

                    //画面の制御変更
                    if(!State.DevicePatrol) {
                        mainInit(1);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                attentioncontrol(2,null);
                            }
                        });
						push_end_flag=0;
                    }else{
						// In patrol mode, the alarm bits and finish flag saved for this device's
						// SetStatus row are restored. DevicePatrol_countwork must be from 0 to 3.
						push_end_flag=State.SetStatus[State.DevicePatrol_countwork][8];
                        for(int i=0;i<=7;i++){
                            State.SetbitRDStatus[i]=State.SetStatus[State.DevicePatrol_countwork][i];
                        }
                    }
					// VibrationEffect needs API 26 or later. This gives one 500 ms vibration at
					// the default strength.
					vib.vibrate(VibrationEffect.createOneShot(500,VibrationEffect.DEFAULT_AMPLITUDE));
                }else{
                    //接続失敗
                    System.out.println("接続失敗通知");
                    State.BLE_Disconnect=true;
                    // On a failed connection, the device listener is always told, even in patrol
                    // mode. The on-screen message is shown only outside patrol mode.
                    State.mDeviceListener.onConnect(false,null);


                    if(!State.DevicePatrol){

                        attView.setText("DRマークとの接続に失敗しました");
                    }

                }
            }

            @Override
            public void CMD_onConnectStatusChanged_DisConnect() {
                //切断
                System.out.println("切断:切断状態変化イベント "+"CMD_onConnectStatusChanged_DisConnect()");
                try{
                        // When BLE_Flag is set, the event is ignored unless ble_connect is true.
                        // In the other branch it is ignored while ble_connect is true.
                        if(true == State.BLE_Flag) {
                            if(true!=State.ble_connect){
                                return;
                            }
                            // The first unexpected disconnect goes to disconnect_errorMethod. If
                            // the disconnect is already known and not yet notified
                            // (disconnect_error 0), the user is told here.
                            if (!State.BLE_Disconnect) {
                                System.out.println("切断:異常切断処理へ");
                                State.BLE_Flag = false;
                                State.BLE_Disconnect = true;
                                disconnect_errorMethod();
                            } else if(!State.DevicePatrol && 0 == disconnect_error) {
                                mBluetoothCommandManager.Close();

                                // The system notification is skipped while monitor_flag is 1, 2 or
                                // 3, or while monitorsub_flag is set. The dialog is shown in every
                                // case.
                                if(monitor_flag != 2 && monitor_flag != 1 && monitor_flag != 3 && monitorsub_flag!=true) {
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
                                // The device list is opened right away, and again when the dialog
                                // is confirmed.
                                view_DeviceActivity(1);
                            }
                        }else{

                            if(true == State.ble_connect){
                                return;
                            }
                            System.out.println("切断:対応へ");
                            mBluetoothCommandManager.Close();

                            if(State.DevicePatrol){
                                // The current alarm bits (columns 0-7) and finish flag (column 8)
                                // are saved to this device's SetStatus row only after Fw_State has
                                // left 0. The live copies are always cleared afterwards for the
                                // next device.
                                if(State.Fw_State != 0) {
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
                                // DeviceDisCon 1 means the device screen asked for this disconnect
                                // and is waiting for DISConnect.
                                if(State.DeviceDisCon==1) {
                                    State.mDeviceListener.DISConnect();
                                }
                            }else {
                                //通常画面の場合
                                if(1==disconnect_error) {
                                    if(3==State.View_State){
                                        disconnect_error=0;
                                        view_DeviceActivity(1);
                                    }else{
                                        State.mDeviceListener.DISConnect();
                                    }
                                }else{
                                    mBluetoothCommandManager.Close();
                                    if (3 == State.View_State) {

                                        if (monitor_flag != 2 && monitor_flag != 1 && monitor_flag != 3 && monitorsub_flag != true) {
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
            public void CMD_onConnectStatusChanged_DisConnect_ERROR() {
                //切断
                System.out.println("切断:切断状態イベントエラー "+"CMD_onConnectStatusChanged_DisConnect()");
                try{
                    if(true == State.BLE_Flag) {
                        if(true== State.ble_connect){
                            // This is handled only when a live connection was already marked as
                            // disconnecting, outside patrol mode, and not yet reported.
                            if (true == State.BLE_Disconnect) {
                                if(!State.DevicePatrol) {
                                    if(0 == disconnect_error){
                                        mBluetoothCommandManager.Close();

                                        if(monitor_flag != 2 && monitor_flag != 1 && monitor_flag != 3 && monitorsub_flag!=true) {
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
                            // Outside patrol mode there is no saved state to keep, so closing the
                            // connection is enough.
                            if(!State.DevicePatrol){
                                return;
                            }
                            if(State.Fw_State != 0) {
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
                            if(State.Fw_State != 0) {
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
                                // Unlike the normal disconnect handler, disconnect_error is not
                                // reset on this path.
                                if(3==State.View_State){
                                    view_DeviceActivity(1);
                                }else{
                                    State.mDeviceListener.DISConnect();
                                }
                            }else{
                                mBluetoothCommandManager.Close();
                                if (3 == State.View_State) {
                                    if(monitor_flag != 2 && monitor_flag != 1 && monitor_flag != 3 && monitorsub_flag!=true) {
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

			@Override
			public void CMD_onAdjustmentFINISH() {
                // The finish notice is sent once. push_end_flag stays 1 until it is reset on
                // connect or disconnect. It uses its own channel and ID 2, so it does not replace
                // alarm notices.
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
        // The manager is built with the listener assigned just above. The callbacks reach the
        // manager through this static field.
        mBluetoothCommandManager = new BluetoothCommandManager(State.mBluetoothCommandListener);

    }


}
