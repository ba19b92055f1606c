/*
 * Runs the flow-adjustment screen: it sends a start command through the shared Bluetooth command
 * manager and registers an AdjustmentListener that turns each received packet into a flow value,
 * status message and status bits stored in shared State fields. A 100 ms Timer, posting to the
 * main thread, copies those State fields onto the text, progress bar and warning area, and posts a
 * notification for newly raised status bits. The listener and the timer never call each other and
 * share only State. Leaving goes through Adjustment_finish, which either closes at once or sends a
 * monitor-mode command and closes when that command's callback arrives.
 */
package com.example.drmarkapl;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AdjustmentActivity extends AppCompatActivity {
    private TextView IF_text;
    private TextView Hyoji_text;
    private TextView Tyosetu_text;
    private TextView Syunji_text;
    private TextView Att_text;
    private LinearLayout Layout_att;
    private TextView IFMhl;
    private TextView MaxAtai,CenterAtai,MinAtai;
    private TextView MaxMhl,CenterMhl,MinMhl;
    private ProgressBar progressBar;
    AlertDialog.Builder builder;

    //調整中のデータを取得するクラス
    private NotifyData notifyData_adjust;

    //取得したデータをもとに状態解析を行い結果を返す関数
    StatusAnalysis mStatusAnalysis = new StatusAnalysis();

    //コンフィグデータ取得
    private GetSetConfig mGetConfig;
    //DB
    private Database mDatabase;
    //下限の0
    private int set_Min = 0;
    /**
     * Progress bar bounds computed in initAdjust_view as target flow minus and plus its allowed
     * percentage; they are applied again whenever the timer starts.
     */
    private int set_Max = 0;

    /**
     * Value the test button moves the bar to; it is converted to int through a string, so it must
     * stay within int range.
     */
    private long suti = 100;

    // タイマ用変数
    private Timer timer;
    // タイマ共通Handler
    private final Handler handler = new Handler(Looper.getMainLooper());
    //タイマータスク
    private UI_SetTimerTask timerTask;

    //プッシュ通知のチェック申請
    private int push_measure = 0;

    //前の画面から開始しているか(0 : メイン)
    private int MainScreen_flag;

    //Intentのオブジェクトを生成
    Intent intentMain;

    //通知チャンネルID
    private String chID="CHANNEL";
    //通知
    Notification notification = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjustment);

        //UI設定
        Hyoji_text = findViewById(R.id.hyoji_text);
        Tyosetu_text = findViewById(R.id.tyosetu_text);
        Syunji_text = findViewById(R.id.syunji_text);
        IF_text = findViewById(R.id.if_text);
        MaxAtai = findViewById(R.id.Max_atai);
        CenterAtai = findViewById(R.id.Center_atai);
        MinAtai = findViewById(R.id.Min_atai);
        MaxMhl = findViewById(R.id.Maxmhl);
        CenterMhl = findViewById(R.id.Centermhl);
        MinMhl = findViewById(R.id.Minmhl);
        IFMhl = findViewById(R.id.ifmhl);
        Att_text = findViewById(R.id.att_text);
        progressBar = findViewById(R.id.tyosetubar);
        Layout_att = findViewById(R.id.LinearLayout_8);

        //フォント
        Typeface dseg = Typeface.createFromAsset(getAssets(), "DSEG7Classic-BoldItalic.ttf");
        // テキストカラーの指定IF_text
        IF_text.setTypeface(dseg);
        LinearGradient linearGradient = new LinearGradient(0f, 0f, 1f, IF_text.getTextSize(),
                Color.parseColor("#8ed0da"),  // 色の開始点
                Color.parseColor("#165ea4"),  // 色の終了点
                Shader.TileMode.MIRROR);
        IF_text.getPaint().setShader(linearGradient);
        IFMhl.setTypeface(dseg);
        IFMhl.getPaint().setShader(linearGradient);

        Typeface meiryo = Typeface.createFromAsset(getAssets(), "meiryo.ttc");
        Hyoji_text.setTypeface(meiryo);
        Tyosetu_text.setTypeface(meiryo);
        Syunji_text.setTypeface(meiryo);
        MaxAtai.setTypeface(meiryo);
        CenterAtai.setTypeface(meiryo);
        MinAtai.setTypeface(meiryo);
        MaxMhl.setTypeface(meiryo);
        CenterMhl.setTypeface(meiryo);
        MinMhl.setTypeface(meiryo);
        IFMhl.setTypeface(meiryo);
        Att_text.setTypeface(meiryo);

        //プログレスバーの拡大
        progressBar.setScaleY(1.1f);

        //コンフィグ設定
        mGetConfig = new GetSetConfig(getApplicationContext());
        mGetConfig.getConfigdata();

        //ダイアログ
        builder = new AlertDialog.Builder(AdjustmentActivity.this);

        //DB
        mDatabase = new Database(this);

        //調整トリップの取得データ
        notifyData_adjust = new NotifyData();

        //BLE送信コマンドに対する応答を受信するリスナーを登録（イベントリスナー）
        State.madjustmentListener = new AdjustmentListener() { //リスナークラスを登録
            // Called for each received packet; it does no view work and only writes State fields
            // that UI_SetTimerTask reads on its next tick.
            @Override
            public void retAdjustDataResult(byte[] notifyData) {
                // Adjustment_finish sets Pals_State to 1 before sending the monitor-mode command,
                // so packets arriving after the user asks to leave are dropped here.
                if (State.Pals_State == 1) {
                    System.out.println("調整内も無視");
                    return;
                }
                System.out.println("Command応答情報を受信しました。");

                // Packets of any other length are dropped without touching State. A data packet is
                // validated, the config is reloaded so drop and coefficient edits apply to the
                // next packet, and ADJUST_NOW_FR changes only if the one-drop calculation
                // succeeds; the status analysis still runs on a validated packet whose calculation
                // failed.
                if(notifyData.length == Const.RECEIVE_PULSE_DATA_SIZE){
                    // 先頭バイトが0x88の場合
                    if (notifyData[0] == Const.MEASURE_END) {
                        // The timer watches for the finished firmware state; its next tick shows
                        // the end view and cancels the timer.
                        State.Apl_State = Const.APL_FINISH;
                        State.Fw_State = Const.FW_FINISH;
                        State.Cmd_State = Const.CMD_INI;
                    } else {
                        // 通知の情報が正しいか判断
                        boolean retOneDrop = notifyData_adjust.chkNotifydata(notifyData);

                        // 一滴法処理
                        if (retOneDrop == true) {
                            // 修正係数の取得（リアルタイム）
                            mGetConfig.getConfigdata();
                            // 値を切り出し
                            retOneDrop = notifyData_adjust.calcAdjustmentOneDrop(mGetConfig.get_DROP, mGetConfig.get_CORRECTION_COEFFICIENT);

                            // 一滴法処理
                            if (retOneDrop == true) {
                                // 最新の流量時の格納
                                State.ADJUST_NOW_FR = notifyData_adjust.calcAdjustment_IF_Flow();
                            }

                            //取得したデータをもとに状態解析を行う
                            State.ADJUST_STMSG = mStatusAnalysis.getRDStatus(notifyData_adjust.stateData,0);

                            //状態をViewに格納
                            if("流量が高過ぎます" == State.ADJUST_STMSG){
                                // A too-high-flow result is not shown: marking bit 2 as already
                                // recorded makes the timer's difference loop skip it, the analysis
                                // bit is cleared, and the message becomes the single space the
                                // timer treats as no message.
                                State.SetbitRDStatus[2] = 1;
                                mStatusAnalysis.bitRDStatus[2] = 0;
                                State.ADJUST_STMSG = " ";
                            }
                            // Same handling for the too-low-flow result, using bit 3.
                            if("流量が低過ぎます" == State.ADJUST_STMSG){
                                State.SetbitRDStatus[3] = 1;
                                mStatusAnalysis.bitRDStatus[3] = 0;
                                State.ADJUST_STMSG = " ";
                            }

                            //優先順位
                            State.ADJUST_PRIORITY = mStatusAnalysis.priority_chk;
                        }
                    }
                }
            }

            // Called when the monitor-mode command sent by Adjustment_finish completes; it marks
            // the firmware as monitoring and closes the screen with RESULT_OK.
            @Override
            public void retAdjustCommandResult() {
                // -------------------------処理戻り後メイン画面に戻る---------------------------------
                State.Fw_State = Const.FW_MONITOR;

                // Posted with runOnUiThread so setResult and finish run on the main thread
                // whichever thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //結果をInetntにセット
                        Intent intent = new Intent();
                        //setResultでMainActivityのonActivityResulfに遷移し
                        //onActivityResultでRESULT_OKの処理を行う
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
        };
        MainActivity.mBluetoothCommandManager.setAdjustmentListener();

        // 戻るボタン
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            // The on-screen back button and the hardware back key both end in Adjustment_finish.
            @Override
            public void onClick(View v) {
                // 調整処理戻るボタン押下の処理
                Adjustment_finish();
            }
        });

        // On the first creation in the process the flag is 0: the screen only sets it to 1 and
        // closes, without starting the timer or sending a command. onCreate runs on the main
        // thread, so runOnUiThread calls finish immediately.
        if (State.Adjustment_1st == 0) {
            // 一度MainActivityに戻りさらに調整ボタンを押下すると正常に終了し調整画面が表示されてしまう
            State.Adjustment_1st = 1;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }

        // 切断時調整画面が意味不明の状態で生き残った場合
        if (Const.APL_CONNECTION == State.Apl_State) {
            // A screen created while the app state is still the connection state closes before any
            // view setup or command.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }

        // View初期設定
        State.View_State = Const.VIEW_ADJUST;//(調整モード)
        // initAdjust_view must run first: it computes set_Min and set_Max, which the timer start
        // below applies to the bar.
        initAdjust_view();
        displaySetting();
        // The literal 2 has to equal Const.FW_ADJUST for the timer to start, as onDestroy relies
        // on 5 equalling Const.FW_FINISH.
        flag_AdjustmentActivity(2);

        //値を取得
        intentMain = getIntent();
        //putExtraでセットした値を取得
        MainScreen_flag = intentMain.getIntExtra("MainTransition",0);

        // The payload is a new zero-filled array; the commands sent from this screen differ only
        // in protocol code.
        byte[] cmdData = new byte[Const.REQUEST_DATA_SIZE];

        // アプリ状態更新
        //調整中(2)にセット
        State.Apl_State = Const.APL_ADJUST;

        // A missing MainTransition extra defaults to 0 and selects the start command state; any
        // other value selects the mode-change state.
        if(MainScreen_flag == 0){
            State.Cmd_State = Const.APL_ADJUST_START;
        }else{
            State.Cmd_State = Const.APL_ADJUST_CHG_MODE;
        }

        // 調整開始コマンド送信
        MainActivity.mBluetoothCommandManager.SendCommand(MainActivity.mBluetoothCommandManager, Protocol.CONNECT_CHECK, cmdData, 0);
    }

    /**
     * 調整画面Viewの初期設定
     */
    private void initAdjust_view() {
        // コンフィグの再取得（一応）
        mGetConfig.getConfigdata();

        // -----調整項目---------------------------------------------------
        // 調整名
        Hyoji_text.setText(mGetConfig.get_NAME);

        // （目標流量ｘ修正係数）± データ
        float sakuzyo = ((float)mGetConfig.getEFFECT_IF_FLOW/100);
        // The cast to float comes before dividing by 100, so an EFFECT_IF_FLOW of 15 gives 0.15,
        // not 0. The target is parsed from its string form, so a non-numeric value throws
        // NumberFormatException.
        float sakuzyo_dt = (Float.parseFloat(String.valueOf(mGetConfig.get_TARGETFLOW)))*sakuzyo;

        // Example: target 33 at 10% gives a deviation of 3.3, so 29.7 and 36.3 round to set_Min 30
        // and set_Max 36.
        set_Min = Math.round((Float.parseFloat(String.valueOf(mGetConfig.get_TARGETFLOW))) - (sakuzyo_dt));
        set_Max = Math.round((Float.parseFloat(String.valueOf(mGetConfig.get_TARGETFLOW)))+ (sakuzyo_dt));

        // ProgressBar clamps progress to these bounds, so setProgress(0) draws the bar at set_Min
        // when that is above 0, and flows outside the range pin the bar at an end.
        progressBar.setMin(set_Min);
        progressBar.setMax(set_Max);
        progressBar.setProgress(0);

        // テキストセット
        CenterAtai.setText(String.valueOf(mGetConfig.get_TARGETFLOW));
        // The side labels show the rounded bounds; the center label shows the unrounded target.
        MinAtai.setText(String.valueOf(set_Min));
        MaxAtai.setText(String.valueOf(set_Max));

        // プッシュ通知の有無
        push_measure = Integer.valueOf(mDatabase.get_AplInfo().get(5));


        // 測定開始
        view_AdjustmentActivity(2);

        //調整時
        IF_text.setText("");


    }


    /**
     * When Adjustment_finish or a finishing tick already cancelled the timer, the field is null
     * and the cancel step does nothing.
     */
    @Override
    protected void onDestroy() {
        // A screen destroyed without the back path stops its timer here.
        flag_AdjustmentActivity(5);
        super.onDestroy();
    }

    /**
     *  画面遷移フラグの設定
     *  フラグ状態 2 → タイマー開始
     *  フラグ状態 5 → タイマーキャンセル
     *  @param Fw_State 状態遷移番号
     */
    private void flag_AdjustmentActivity(int Fw_State) {
        // Only the two named states act; any other number is ignored.
        switch (Fw_State){
            case Const.FW_ADJUST:
                // タイマー処理スタート
                State.ADJUST_NOW_FR = 0;
                // Clearing the shared flow, message and push value keeps the first ticks from
                // showing what an earlier session left in State.
                State.ADJUST_STMSG = null;
                State.ADJUST_STPUSH = 0;

                // 100msごとに最新のデータを取得するタイマー設定
                timer = new Timer();
                timerTask = new UI_SetTimerTask();
                // Delay 0 and period 100 ms: the first tick runs at once on the Timer's own
                // thread, which only posts work to the main-looper handler.
                timer.schedule(timerTask, 0, 100);
                // プログレスバーの値を最小値に
                progressBar.setMin(set_Min);
                progressBar.setMax(set_Max);
                progressBar.setProgress(0);
                break;
            case Const.FW_FINISH:
                // timer is null when never started or already cancelled, so this branch may run
                // repeatedly.
                if(timer != null) {
                    // タイマーストップ
                    timer.cancel();
                    timer = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 調整実行画面のレイアウト設定
     * @param Fw_State 状態遷移番号
     */
    private void view_AdjustmentActivity(int Fw_State) {
        // Called with 2 from initAdjust_view and with State.Fw_State from a finishing tick; other
        // values change nothing.
        switch (Fw_State) {
            case Const.FW_ADJUST:
                // 調整処理
                Tyosetu_text.setText("調整");
                break;
            case Const.FW_FINISH:
                // 終了表示
                Tyosetu_text.setText("終了");
                // 背景の変更
                Att_text.setBackgroundColor(Color.parseColor("#00000000")); // 背景の色
                // The end view reuses the warning background the timer uses for status messages.
                Layout_att.setBackgroundResource(R.drawable.warning150px);
                // 終了テキストの表示
                Att_text.setText("終了しました。");
                break;
            default:
                break;
        }
    }

    /**
     * 戻るボタン、調整中止処理時の動作
     * @param keyCode キーコード
     * @param event キーイベント
     * @return 常にfalse
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to Adjustment_finish, which decides when to close; super.onKeyDown is
        // never called.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 調整処理戻るボタン有効
                Adjustment_finish();
                break;
        }

        return false;
    }

    /**
     * 調整終了処理
     */
    private void Adjustment_finish() {
        // The timer stops first so no tick redraws or animates the bar while the screen is
        // closing.
        if(timer != null){
            // タイマーストップ
            timer.cancel();
            timer.purge();
            timerTask.cancel();
            timer = null;
        }

        // BLE接続チェック
        if ((true == State.BLE_Disconnect)) {
            // 結果をInetntにセット
            Intent intent = new Intent();

            // setResultでMainActivityのonActivityResultに遷移し、onActivityResultでRESULT_OKの処理を行う
            setResult(RESULT_OK, intent);
            // A lost Bluetooth connection closes the screen at once with RESULT_OK, sending no
            // command.
            finish();
            return;
        }

        // 正常に処理戻り後メイン画面に戻る---------------------------------
        if(State.Fw_State == Const.FW_FINISH){
            // オプション送信するデータ
            Intent intent = new Intent();//Intent()はデータを受け取るためのインテント

            // setResultでMainActivityのonActivityResultに遷移し、onActivityResultでRESULT_OKの処理を行う
            setResult(RESULT_OK,intent);
            // Once the firmware has reported the end, no command is needed and the screen closes
            // right away.
            finish();
        }else {
            // 処理戻り
            byte[] cmdData = new byte[Const.REQUEST_DATA_SIZE];

            // Otherwise the screen stays open: Pals_State 1 mutes the packet listener, and
            // retAdjustCommandResult closes the screen when the monitor-mode command completes.
            State.Pals_State = 1;
            State.Apl_State =  Const.APL_ADJUST;
            State.Cmd_State =  Const.APL_ADJUST_MODE_MONITOR;

            // 調整終了コマンド送信
            MainActivity.mBluetoothCommandManager.SendCommand(MainActivity.mBluetoothCommandManager,Protocol.MODE_MONITOR,cmdData,0);
        }
    }


    /**
     *  テストボタンに割り当てるメソッド
     * @param v view
     */
    public void teisibutton(View v){
        // テストボタン ProgessBar示す値を設定
        ProgressChanged(Integer.parseInt(String.valueOf(suti)));
    }
    /**
     * プログレスバーの値を変化させる
     * @param value 表示する値
     */
    private void ProgressChanged(int value){
        // 0からMaxまで擬似アニメーションを付与するように設定
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(progressBar,"progress",value);
        // Each call eases the bar from its current progress to value over 500 ms; since the timer
        // calls this every 100 ms, the bar keeps chasing the latest flow.
        objectAnimator.setDuration(500);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }

    /**
     * 画面サイズに合わせた低密度ディスプレイサイズ設定
     */
    private void displaySetting(){
        //デバイスの小で割合したい
        //1920×1080
        //デバイス密度を取得
        DisplayMetrics metrics = new DisplayMetrics();
        // Sizes come from the display height minus a fixed 250 pixels, split into eighths.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;// 高さ解像度

        //ステータスバー　切り捨て
        height = height - 250;
        //8等分する
        double Height = height/8;

        //IF text
        int IF_text_h_int = (int)(Height*0.45);

        //Syuji Text
        float IF_syuji_text_f = (float)(Height*0.2);
        // Example for a 1920-pixel height: 1670 / 8 is integer division, giving 208 before it
        // becomes a double; this text is then 41.6 px in a 20 px row, the flow display 93 px tall
        // and the attention text 104 px.
        int IF_syuji_h_int = (int)(Height*0.1);

        //atai
        float IF_atai_f = (float)(Height*0.23);
        // For the same example, value and unit labels get 47.84 px text in 52 px rows.
        int IF_atai_h_int = (int)(Height*0.25);

        //att
        int Att_text_h_int = (int)(Height*0.5);

        //高さ
        //Syuji text
        Syunji_text.setHeight(IF_syuji_h_int);
        //MAX text
        MaxAtai.setHeight(IF_atai_h_int);
        //CENTER TEXT
        CenterAtai.setHeight(IF_atai_h_int);
        //MIN TEXT
        MinAtai.setHeight(IF_atai_h_int);
        //MAX MHL
        MaxMhl.setHeight(IF_atai_h_int);
        //Center mhl
        CenterMhl.setHeight(IF_atai_h_int);
        //MIN MHL
        MinMhl.setHeight(IF_atai_h_int);
        //ifmhl
        IFMhl.setHeight(IF_atai_h_int);
        //if_test
        IF_text.setHeight(IF_text_h_int);
        //att
        Att_text.setHeight(Att_text_h_int);

        //--------テキストサイズ------------------------------
        Syunji_text.setTextSize(0,IF_syuji_text_f);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so these are raw pixels that ignore the user's
        // font scale.
        MaxAtai.setTextSize(0,IF_atai_f);
        CenterAtai.setTextSize(0,IF_atai_f);
        MinAtai.setTextSize(0,IF_atai_f);
        IFMhl.setTextSize(0,IF_atai_f);
        MaxMhl.setTextSize(0,IF_atai_f);
        CenterMhl.setTextSize(0,IF_atai_f);
        MinMhl.setTextSize(0,IF_atai_f);
        Att_text.setTextSize(0,IF_syuji_text_f);

    }

    /**
     * 通知設定
     * @param status StatusAnarysisからの応答情報
     */
    private void RdNotificationSetting(String status){
        // Fills the notification field that the timer then posts with id 1; the timer creates the
        // chID channel just before calling this.
        notification = new Notification.Builder(getApplicationContext(),chID)
                .setContentTitle("計測ステータス通知")
                .setContentText(status)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setStyle(new Notification.BigTextStyle().bigText(status))
                .setAutoCancel(true)
                .build();
    }

    /**
     * 指定間隔で表示の更新を行う
     */
    class UI_SetTimerTask extends TimerTask {
        /**
         * Runs on the Timer thread; all view work is posted to the main-looper handler, since
         * views may only be changed on the main thread.
         */
        @Override
        public void run(){
            handler.post(new Runnable() {
                public void run() {
                    //------------------終了---------------------------------
                    if(State.Fw_State != Const.FW_FINISH) {
                        // Until the firmware is finished, each tick shows ADJUST_NOW_FR as text
                        // and animates the bar to its int cast.
                        IF_text.setText(String.valueOf(State.ADJUST_NOW_FR));
                        ProgressChanged((int) (State.ADJUST_NOW_FR));

                        // 状態表すメッセージがある場合
                        if(" " != State.ADJUST_STMSG && State.ADJUST_STMSG != null){
                            // 背景の変更
                            Att_text.setBackgroundColor(Color.parseColor("#00000000")); // 背景の色
                            // A status message switches the area to the warning background and
                            // shows the text.
                            Layout_att.setBackgroundResource(R.drawable.warning150px);
                            // 注意メッセージの表示
                            Att_text.setText(State.ADJUST_STMSG);

                            //プッシュ通知を設定
                            if(1 == push_measure){
                                // push_measure is position 5 of the app-info list, the value
                                // ApplicationActivity saves from its attention switch; only 1
                                // enables these notifications.
                                System.out.println("計測連続－－---------------------------------------3");
                                //状態の差分をだすチェック
                                int flag = 0;

                                // Counts bits 0 to 7 that the analysis reports as 1 but
                                // SetbitRDStatus still holds as 0, copying each so it counts once.
                                // Example: bits 1 and 4 newly set give flag 2; on the next tick
                                // both are recorded and nothing is posted.
                                int i = 0;
                                while(i <= 7){
                                    if(State.SetbitRDStatus[i] == 0 && 1 == mStatusAnalysis.bitRDStatus[i]){
                                        //差分を抜き出す
                                        State.SetbitRDStatus[i] = mStatusAnalysis.bitRDStatus[i];
                                        //差分カウント
                                        flag = flag+1;
                                    }
                                    i++;
                                }

                                // A notification is posted only when a new bit appeared; the fixed
                                // id 1 makes it replace the previous one.
                                if(flag != 0){
                                    //----通知設定----
                                    //通知の呼び出し
                                    NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

                                    //通知チャンネルの設定
                                    NotificationChannel ch = new NotificationChannel(chID, chID, NotificationManager.IMPORTANCE_HIGH);
                                    ch.setDescription(chID);
                                    manager.createNotificationChannel(ch);

                                    // Must precede notify because it builds the notification
                                    // field.
                                    RdNotificationSetting(State.ADJUST_STMSG);
                                    manager.notify(1,notification);
                                }
                            }
                            // 注意メッセージがない場合
                        }else{
                            // 背景の変更
                            Att_text.setBackgroundColor(Color.parseColor("#edf0f3")); // 背景の色
                            // A null or single-space message restores the plain background and
                            // clears the text.
                            Layout_att.setBackgroundResource(R.drawable.textdrawa150px);
                            Att_text.setText(null);
                            // ADJUST_STPUSH is reset here and at timer start; nothing in this
                            // class reads it.
                            State.ADJUST_STPUSH = 0;
                        }
                    }else {
                        // The current state drives both the end view and the timer cancel; ticks
                        // already posted may repeat this, and the cancel then finds timer null.
                        view_AdjustmentActivity(State.Fw_State);
                        flag_AdjustmentActivity(State.Fw_State);
                    }
                }
            });
        }
    }
}
