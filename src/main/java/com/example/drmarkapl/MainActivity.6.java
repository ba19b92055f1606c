package com.example.drmarkapl;

import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private TextView hyojiView, targetView, attView;

    private TextView firstView;
    private TextView nowView,totalView,setType,setFlow;
    private TextView endView;
    /**
     * Static, so the value is shared by all instances and outlives a recreated activity.
     */
    private static int att_FG=0;
    /**
     * Set to 1 after a successful return from the device screen and to 0 by disconnect handling.
     */
    private static int ble_FG=0;
    private ProgressberLoading mProgressberLoading;

    //メニュー
    private MenuItem menuitem_other;
    private MenuItem menuitem_engineer;

    //リニアレイアウトの位置
    private LinearLayout linearlayout_0;

    //プログレスバーの定義
    private ProgressBar flowprogressBar;

    private int AdjustBT_chk;

    //時刻格納
    private Date set_Time_date;
    private String now_Time_st = " ";

    //データベース
    private Database mDatabase;
    List<String> listconfig;
    List<String> listapl;
    private GetSetConfig mGetConfig;

    //BLE
    static BluetoothCommandManager mBluetoothCommandManager;

    //各パラスト
    private long now_FR = 0;   //現在値
    private long total_FR = 0; //合計値
    private long average_FR = 0;

    /**
     * Default used until configMainLoad reads index 2.
     */
    private int set_DROP             = 20;   //滴タイプ
    private long set_TOTALDROP       = 0;    //設定量
    private String setTF_st;                 //目標流量
    private float setTARGETFLOW      = 0;   //目標流量パーセント
    private int set_TARGETFLOW_Min   = 0;   //目標流量制限最小値
    private int set_TARGETFLOW_Max   = 0;   //目標流量制限最大値


    private int push_measure     = 0;       //押し計測の定義

    private String push_st_msg   = null;
    private int push_end         = 1;
    static  int push_end_flag     = 0;
    private int push_end_time    = Integer.valueOf("5");
    private int lowBatteryChk  = 0;
    private int batteryOffChk  = 0;

    /**
     * 1 standby, 2 measuring, 3 when Fw_State is 4, and 4 history, as set in onActivityResult.
     */
    private int monitor_flag = 1;   //画面表示　状態

    private boolean monitorsub_flag =false;
    private boolean Progress_flag   =false; //プログレスバー制御
    /**
     * 1 arms the full disconnect handling and 0 only reports to the device listener.
     */
    private int disconnect_error  = 0;      //切断エラー

    //内部履歴交信用
    private Thread recordcommandthread_history;
    RecordSurveillance mRecordSurveillance = new RecordSurveillance();

    private boolean finisgCount_flag = false;

    String st_status=null;
    String st_message=null;

    Notification notification=null;
    /**
     * chID carries the disconnect and status notifications, and chFID carries the
     * end-of-measurement one.
     */
    private String chID = "CHANNEL";
    private String chFID = "FINISHCHANNEL";


    /**
     * Writes both values as little-endian ints into the first 8 bytes of an 18-byte buffer.
     */
    private static byte[] chghistoryDate_byte(String yyyymmdd,String ss)
    {
        byte[] byte_Psend      = new byte[18];

        Arrays.fill(byte_Psend,(byte)0);

        // Puts the value big-endian into 4 bytes, then reads them back little-endian. This
        // reverses the byte order, so the put at 116 emits the original number least significant
        // byte first. Example: 0x01020304 goes out as 04 03 02 01. A non-numeric string throws
        // NumberFormatException here, and this method does not catch it.
        int byte_jikan = ByteBuffer.wrap(ByteBuffer.allocate(4).putInt(Integer.parseInt(yyyymmdd)).array()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        int byte_hzBuf = ByteBuffer.wrap(ByteBuffer.allocate(4).putInt(Integer.parseInt(ss)).array()).order(ByteOrder.LITTLE_ENDIAN).getInt();

        byte byte_buf_Data1[] = ByteBuffer.allocate(4).putInt(byte_jikan).array();
        byte byte_buf_Data2[] = ByteBuffer.allocate(4).putInt(byte_hzBuf).array();

        // Layout of the 18 bytes: [0..3] first value and [4..7] second value, both little-endian.
        // Bytes 8..17 stay zero.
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
        // disconnect_error is 1 only after a return from the device screen (request 1001), and
        // mainInit clears it. Until then, a disconnect is only reported to the device listener at
        // 184.
        if(1 == disconnect_error)
        {
            if( mProgressberLoading.LoadingFlag==1) {
                mProgressberLoading.DialogprogressStop();
            }
            // Cleared first so that a second call for the same disconnect goes to the else branch
            // instead of repeating the dialog.
            disconnect_error = 0;
            ble_FG           = 0;
            attView.setText("接続できません");
            if(true == State.BLE_Flag)
            {
                if(mBluetoothCommandManager!=null) {
                    mBluetoothCommandManager.disconnectBluetooth();
                }
            }
            else
            {
                mBluetoothCommandManager.Close();

                // The system notification is posted only when monitor_flag is outside 1..3 (for
                // example 4, history) and no sub screen is open. In the other cases only the
                // dialog at 164 is shown.
                if(monitor_flag!=2 && monitor_flag!=1 && monitor_flag!=3 && monitorsub_flag==false){
                    //インスタンス作成
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    //channel作成
                    NotificationChannel channel = new NotificationChannel(chID,chID, NotificationManager.IMPORTANCE_HIGH);
                    // Recreating a channel with an existing ID does not duplicate it, so this is
                    // repeated on every disconnect.
                    channel.setDescription(chID);
                    notificationManager.createNotificationChannel(channel);
                    //通知設定
                    disconnect_errorSetting();
                    //通知をOSに依頼
                    notificationManager.notify(1, notification);
                 }
                //ダイアログ表示
                     final MainActivity dialogthis = this;
                     // The dialog is built inside runOnUiThread, so it can be shown even when this
                     // method runs off the main thread.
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


            // Apl_State 6 means a history exchange is pending, and its listener is told it failed.
            if(State.Apl_State==6) {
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
    private void RdNotificationSetting(String stmedd)
    {
        notification = new Notification.Builder(getApplicationContext(), chID)
                .setContentTitle("計測ステータス通知")
                .setContentText(stmedd)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setStyle(new Notification.BigTextStyle()
                        .bigText(stmedd))
                .setAutoCancel(true)
                .build();
    }




    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        byte[] send_Data = new byte[18];
        // Set for every result, whatever the request code.
        State.View_State = 3;

        /*****************測定開始　または　履歴読込************************/
        /*********************************************************/
        if(requestCode == 1006) {
            AdjustBT_chk=0;

            if(resultCode == RESULT_OK){

                configMainLoad();

                switch (State.Fw_State)
                {
                    case 3://測定
                        timeSet();
                        monitor_flag = 2;
                        State.Apl_State = 3;
                        State.Cmd_State = 311;
                        push_st_msg     = null;
                        view_MainActivity(3);
                        measurementSet();
                        // Order matters: config is loaded, the start time is stamped, counters are
                        // reset, and only then is the mode requested.
                        mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.GET_ACTION_MODE , send_Data,0);
                        break;
                    case 5:
                        monitor_flag    = 4;
                        State.Apl_State = 4;  //履歴要求
                        view_MainActivity(State.Fw_State);
                        mProgressberLoading.Dialogprogress(this,"読込中",null,9);
                        RECORDCallback();
                        // The counter is reset and the watch thread started before RECORD_GET is
                        // sent. The payload begins with 0xFF 0xFF and the rest is zero.
                        State.LOG_GETCOUNT = 0;
                        recordcommandthread_history = new Thread(mRecordSurveillance);
                        recordcommandthread_history.start();
                        send_Data[0] = - 1;
                        send_Data[1] = - 1;
                        State.Cmd_State = 410;
                        //履歴で利用
                        mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, send_Data, 2);
                        break;
                }
            }
        }
        /*****************条件設定の送信************************/
        /*********************************************************/
        if (requestCode == 1002) {
            monitorsub_flag=false;
            if (resultCode == RESULT_OK) {
                State.Apl_State = 3;
                mGetConfig.getConfigdata();
                // send_Data is fresh for each call, so packed fields not written by mGetConfig go
                // out as zero.
                Arrays.fill(send_Data,(byte)0);
                mGetConfig.outConditionsConfigdata(send_Data);
                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_COND, send_Data,8);
                State.Cmd_State = 319;
                configMainLoad();
            }
        }
        /*****************基本設定の送信************************/
        /*********************************************************/
        if (requestCode == 1003) {
            monitorsub_flag=false;
            if (resultCode == RESULT_OK) {
                State.Apl_State = 3;
                mGetConfig.getConfigdata();
                Arrays.fill(send_Data,(byte)0);
                mGetConfig.outBasicConfigdata(send_Data);
                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_BASE, send_Data,4);
                State.Cmd_State = 320;
                configMainLoad();
            }
        }
        if (requestCode == 1009) {
            if (resultCode == RESULT_OK) {
                monitor_flag = 1;
                State.Apl_State = 3;
                State.Cmd_State = 0;
                push_st_msg  = null;
            }
        }
        /*****************ログモード設定************************/
        /*********************************************************/
        if(requestCode == 1010) {
            monitorsub_flag=false;
            if (resultCode == RESULT_OK) {
                State.SetLogMode = 9;
                State.Apl_State = 3;
            }
        }
        /*****************エンジニア設定の送信************************/
        /*********************************************************/
        if(requestCode == 1004) {
            monitorsub_flag=false;
            if (resultCode == RESULT_OK) {
                State.Apl_State=3;
                aplMainLoad();
                mGetConfig.getConfigdata();
                Arrays.fill(send_Data,(byte)0);
                mGetConfig.outAplInfoEngineerdata(send_Data);

                mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.SET_ENGINEER, send_Data,8);
                State.Cmd_State = 321;
            }
            // The engineer menu is hidden whether or not the result was OK.
            menuitem_engineer.setVisible(false);
        }
        /*****************デバイス画面からの戻り************************/
        /*********************************************************/
        if (requestCode == 1001) {

            if(State.DevicePatrol){
                State.DevicePatrol=false;
            }
            // Arms the full disconnect handling in disconnect_errorMethod once the device screen
            // has returned.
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
                        // MONITOR_LEDDIM 1 selects the low title, and any other value selects
                        // high.
                        if (1 == State.MONITOR_LEDDIM) {
                            menuitem_other.setTitle("LED調光(low設定)"); //LEDモード
                        } else {
                            menuitem_other.setTitle("LED調光(high設定)"); //LEDモード
                        }
                    }
                    st_status =null;
                    st_message=null;
                    ble_FG    = 1;
                    mBluetoothCommandManager.setAdjustmentListener();


                    configMainLoad();
                    //FWの状態に合わせて画面を切り替え
 			         switch (State.Fw_State){
                         case 1:
                            monitor_flag = 1;
                            State.Apl_State=3;
                            State.Cmd_State=0;
                            push_st_msg  = null;
                              // Clears all 8 entries, indices 0..7.
                              for(int i=0;i<=7;i++)
                              {
                                  State.SetbitRDStatus[i]=0;
                              }
                            view_MainActivity(State.Fw_State);
                            Battery10secChkstart();
                            break;
				        case 2:
				          break;
                        case 3:
                            monitor_flag = 2;
                            State.Apl_State=3;
                            State.Cmd_State=0;
                            view_MainActivity(State.Fw_State);
                            System.out.println("モニタ デバイス画面戻り終");
                            break;
                        case 4:
					        monitor_flag = 3;
                            State.Apl_State=3;
                            State.Cmd_State=0;
                            view_MainActivity(State.Fw_State);
                            break;
                        case 5:
                            monitor_flag    = 4;
                            State.Apl_State = 4;  //履歴要求
                            view_MainActivity(State.Fw_State);
                            State.Cmd_State = 0;
                            mProgressberLoading.Dialogprogress(this,"読込中",null,9);
                            RECORDCallback();
                            State.LOG_GETCOUNT = 0;
                            recordcommandthread_history = new Thread(mRecordSurveillance);
                            recordcommandthread_history.start();
                            // Same RECORD_GET request as in the 1006 path, except that Cmd_State
                            // is set after sending here.
                            send_Data[0] = - 1;
                            send_Data[1] = - 1;
                            mBluetoothCommandManager.SendCommand(mBluetoothCommandManager, Protocol.RECORD_GET, send_Data,2);
                            System.out.println("履歴要求");
                            State.Cmd_State=410;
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
        // SimpleDateFormat uses the default locale and time zone. HH is 24-hour.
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
        byte[] byte_Psend      = new byte[8];

        Date date              = getNowDate();
        String  SYSTEMdate_st01= chgDate_YYYYMMDD(date);
        String  SYSTEMdate_st02= chgDate_HHMMSS(date);

        // Same byte reversal as in chghistoryDate_byte. The result is [0..3] date and [4..7] time,
        // little-endian, 8 bytes in all with no padding.
        int num_Data1 = ByteBuffer.wrap(ByteBuffer.allocate(4).putInt(Integer.parseInt(SYSTEMdate_st01)).array()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        byte[] byte_buf_Data1 = ByteBuffer.allocate(4).putInt(num_Data1).array();

        // The HHmmss text loses its leading zero when parsed. For example, 09:05:07 becomes
        // "090507" and is sent as the int 90507.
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
        byte[] byte_Psend      = new byte[18];
        Arrays.fill(byte_Psend,(byte)0);
        // Parsing String.valueOf(count) gives back count unchanged. For example, count 3 yields 03
        // 00 00 00 followed by 14 zero bytes.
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
            // Index 6 holds a whole percentage. For example, a target of 100 with 10 gives percent
            // 10.0, so min is 90 and max is 110. Math.round on a float returns int.
            setTARGETFLOW    = Float.parseFloat(listconfig.get(6))/100;
            float percent    =Float.parseFloat(setTF_st)*setTARGETFLOW;
            set_TARGETFLOW_Min= Math.round(Float.parseFloat(setTF_st)-percent);
            set_TARGETFLOW_Max= Math.round(Float.parseFloat(setTF_st)+percent);
            flowprogressBar.setMin(set_TARGETFLOW_Min);
            flowprogressBar.setMax(set_TARGETFLOW_Max);
            // ProgressBar clamps progress to [min, max], so 0 is drawn at the minimum.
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
        // Reloads only drop type, total and target flow. set_TARGETFLOW_Min/Max and the views keep
        // their previous values.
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
            // On failure, fields after the failing index keep their previous values, such as the
            // default push_end_time of 5.
            Log.d(ConfigActivity.class.getName(), "ERROR:" + e.toString());
        }
        return pushRet;
    }

   /**
    * Battery level check
    */
    private boolean battchk(byte[] byaData,String[] twomessage)
    {
        boolean pushRet = false;
        byte[] byte_Battary= new byte[2];
        try
        {
            System.arraycopy(byaData,2,byte_Battary,0,2);
            // Battery level is the signed little-endian short at bytes 2..3. For example, 0x2C
            // 0x01 reads as 300. If byaData is shorter than 4 bytes, the copy throws, the catch
            // returns false, and twomessage[0] is left untouched.
            short  num_battery = ByteBuffer.wrap(byte_Battary).order(ByteOrder.LITTLE_ENDIAN).getShort();

            // Returns true only when the level is at least lowBatteryChk. The power-off text is
            // chosen only when the level is also at or below batteryOffChk.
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
          if(Progress_flag==false) {
            Progress_flag=true;
            // With a single value, ObjectAnimator animates from the bar's current progress to
            // value over 500 ms.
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
        now_FR=0;
        total_FR=0;
        average_FR=0;
        endView.setText(null);
        nowView.setText("0"+" ");
        totalView.setText("0"+" ");
        Progress_flag=false;
        finisgCount_flag = false;

        AdjustBT_chk=0;

        attentioncontrol(0,null);
        attView.setText(null);
        targetView.setText(setTF_st + " ml/h");
        setType.setText(set_DROP+"滴タイプ");
        setFlow.setText(set_TOTALDROP+" ml");
        firstView.setText("目標流量：\n輸液セット：\n設定量：");

        // Uses the limits computed by the last configMainLoad, which is why the measurement path
        // at 258 loads config before calling measurementSet.
        flowprogressBar.setMin(set_TARGETFLOW_Min);
        flowprogressBar.setMax(set_TARGETFLOW_Max);


        flowprogressBar.setProgress(0);

        push_end_flag     = 0;
        push_st_msg       = null;
     }

    private void timeSet(){
     // Keeps the start instant and its HH:mm text together, and is called only when a measurement
     // starts.
     now_Time_st      = chgDate_HHMM(set_Time_date = getNowDate());
    }




     private void mainInit(final int blet_mode){
        monitor_flag=1;
        monitorsub_flag=false;
        Progress_flag=false;
        finisgCount_flag = false;
        endView.setText(null);
        nowView.setText("0"+" ");
        totalView.setText("0"+" ");
        AdjustBT_chk=0;
        // Back to 0, so disconnects only report to the device listener until request 1001 rearms
        // them.
        disconnect_error=0;

        // Mode 0 clears the display and shows the cannot-connect text. Any other mode only clears
        // the attention text.
        if(blet_mode==0){
           hyojiView.setText(null);
           targetView.setText("目標流量：");
           firstView.setText("目標流量：\n輸液セット：\n設定量：");
           att_FG = 0;
           attView.setText("接続できません");
        }
          else{
          attView.setText(null);
        }
    }

}
