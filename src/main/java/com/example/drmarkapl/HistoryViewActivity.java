/*
 * Shows a connected device's stored history records in a scrolling list and lets the user page
 * through them, jump to a date, open one record's log as a chart, or save one record's summary as
 * CSV. onCreate registers a HistoryListener in the shared State and then sends MODE_LOG. The
 * listener's callbacks chain the requests: PreparationHistory sends RECORD_INFO, HistoryRecordInfo
 * stores the record count and date range and sends RECORD_ASK, and getHistory finds the record to
 * show and fills the RecyclerView. Each request first sets State.Cmd_State, and paging and date
 * search find their target record through static State fields written here.
 */
package com.example.drmarkapl;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 履歴表示画面.
 */
public class HistoryViewActivity extends ApplicationActivity {

    private GetSetConfig mGetConfig;
    private TextView Hyoji_text; //表示テキスト
    private TextView history; //履歴表示項目
    private TextView attView; //履歴表示項目

    private RecyclerView recyclerView;
    private HistoryViewAdapter adapter;
    /**
     * One single-int row per record in the current list, built in historyView and handed to the
     * adapter along with the raw record bytes.
     */
    private int[][] position;
    /**
     * Chart rows built by LogRecordGet, one per log record, holding pulse data, integer flow and
     * state data. They are published through State.LogSet before ChartActivity starts.
     */
    private int[][] logset;
    private ProgressberLoading mProgressberLoading;
    /**
     * Shared decoder: callers load bytes or call its check methods first, then read the results
     * (HistoryNo, pulseData, stateData) from its fields, so each load-then-read sequence depends
     * on no other decode running between its steps.
     */
    private History mHistory;
    /**
     * Number of the record matched in the last getHistory pass, shown as the first figure of the
     * count label; it keeps its old value when no record matches.
     */
    private int SetHistoryNo;
    /**
     * Latch for ngHistory: the first failure sets it and only historyView_init clears it, so one
     * failure is reported per screen.
     */
    private boolean error_flg;
    /**
     * Record strings chosen for CSV export, set in createFile_History before the save picker
     * opens. Index 12 names the file and indexes 0 to 10 are written in onActivityResult.
     */
    private String[] gethistory;

    /**
     * These strings hold a snapshot of the record whose chart button was pressed (onClick_Button)
     * and are read by LogRecordGet. The numeric ones are parsed there, so they must be set before
     * a log arrives.
     */
    private String start_Date = null; //開始時間
    private String end_Date = null;   //終了時間
    private String average_FR = null; //平均流量
    private String total_FR = null;   //積算流量
    private String setTitle = null;   //ファイル名
    private String yueki_type = null; //輸液タイプ
    private String Cond_Correction = null;
    private String Target_FR = null; //目標流量
    private String targetEfefectflow = null; //有効範囲

    /**
     * First item of the options menu, the date search entry; null until onCreateOptionsMenu runs.
     */
    private MenuItem datesearch;


    /**
     * 初期表示.
     *
     * @param savedInstanceState レイアウトの状態.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historyview);
        setTitle("履歴画面");

        // Sets LOG_AGIN_NO to -1, which makes the first getHistory pass look for the record
        // numbered LOG_ENDNO_MAX instead of a paging target.
        historyView_init();

        //リサイクラービューの画面設定
        recyclerView = findViewById(R.id.my_recycler_view);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        //プログレス
        mProgressberLoading = new ProgressberLoading();

        //テキストビュー
        Hyoji_text = findViewById(R.id.hyoji_text);
        history = findViewById(R.id.history_text);
        attView = findViewById(R.id.att_text);

        //フォント設定
        Typeface mFont = Typeface.createFromAsset(getAssets(), "meiryo.ttc");
        Hyoji_text.setTypeface(mFont);
        history.setTypeface(mFont);
        attView.setTypeface(mFont);

        mHistory = new History();

        mGetConfig = new GetSetConfig(getApplicationContext());

        // Needs mGetConfig and the text views, so it must stay after they are created.
        initHistory_view();

        //表示設定
        displaySetting();

        // The listener is held in the static State, so its callbacks reach this instance from
        // outside the class. Callbacks that touch views post that work with runOnUiThread.
        State.mHistoryListener = new HistoryListener() {

            /**
             * 履歴取得.
             */
            @Override
            public void PreparationHistory() {
                // Sends on a new thread so the caller is not held while the command goes out.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //要求コマンド送信
                        byte info[] = new byte[Const.REQUEST_DATA_SIZE];
                        int cmd = 0;
                        // Cmd_State is set before the send, so it already reads
                        // APL_LOG_RECORINFO_RES when any reply is handled.
                        State.Cmd_State = Const.APL_LOG_RECORINFO_RES;
                        MainActivity.mBluetoothCommandManager.SendCommand(MainActivity.mBluetoothCommandManager, Protocol.RECORD_INFO, info, cmd);
                    }
                }).start();
            }

            /**
             * 履歴件数なし.
             */
            @Override
            public void HistoryZero() {

                //プログレス停止
                if (1 == mProgressberLoading.LoadingFlag) {
                    // Stops the progress dialog only when LoadingFlag is 1.
                    mProgressberLoading.DialogprogressStop();
                }

                // Dialog creation is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(HistoryViewActivity.this)
                                .setMessage("データが0件です。").setPositiveButton("確認",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();
                    }
                });
            }

            /**
             * 履歴情報取得.
             * 0件以外の場合、from toを用意して再度コマンドを送る
             */
            @Override
            public void HistoryRecordInfo(byte[] getrcd) {

                //データからldivnumを切り出す
                final int[] work_recordinfo = new int[3];
                // Slot 0 is used below as the total count, slot 1 as the oldest date and slot 2 as
                // the newest date, the dates as yyyyMMdd integers. A false return means nothing
                // further is done.
                boolean retry = mHistory.analysisRecordInfodata(getrcd, work_recordinfo);

                if (true == retry) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A zero count shows the not-found message and sends no request.
                            if (work_recordinfo[0] == 0) {
                                new AlertDialog.Builder(HistoryViewActivity.this)
                                        .setMessage("該当する情報が見つかりません。").setPositiveButton("確認",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        }).show();
                            } else {
                                mProgressberLoading.Dialogprogress(HistoryViewActivity.this, "読込中", null, 9);

                                //全件数と最古,per等を表示
                                set_attView_zero(work_recordinfo);

                                // Stored in State so that date search and paging can later bound
                                // their ranges by them.
                                State.LOG_ALL_P = work_recordinfo[0];
                                State.LOG_OLD_DATE = work_recordinfo[1];
                                State.LOG_NEW_DATE = work_recordinfo[2];
                                State.Cmd_State = Const.APL_LOG_SEARCHMODE_RES_F;
                                System.out.println("履歴実行！");
                                // Asks for the records from the oldest to the newest date, packed
                                // by chghistoryDate_byte.
                                MainActivity.mBluetoothCommandManager.SendCommand(MainActivity.mBluetoothCommandManager, Protocol.RECORD_ASK, chghistoryDate_byte(String.valueOf(work_recordinfo[1]), String.valueOf(work_recordinfo[2])), 8);
                            }
                        }
                    });
                }
            }

            /**
             * 履歴取得.
             * 履歴件数ループ
             */
            @Override
            public void getHistory(final int historycount, final byte[][][] listhistory) {

                //取得できた場合
                if (0 != historycount) {

                    //履歴解析キック
                    for (int count = 0; count < historycount; count++) {
                        // Each record arrives as three byte arrays. Loading them into mHistory and
                        // calling changHistory sets mHistory.HistoryNo for the match tests below.
                        mHistory.setByte_C3 = listhistory[count][0];
                        mHistory.setByte_C4 = listhistory[count][1];
                        mHistory.setByte_C5 = listhistory[count][2];
                        mHistory.changHistory();

                        //日付指定の場合、サーチNOリセット
                        if (null != State.LOG_DATEDIALOG_FLG) {
                            //検索履歴と一致かどうか
                            if (mHistory.HistoryNo == State.LOG_DATEDIALOG_P) {
                                // In date search mode (LOG_DATEDIALOG_FLG non-null) the loop stops
                                // at the record numbered LOG_DATEDIALOG_P and keeps its list index
                                // as the scroll target.
                                SetHistoryNo = mHistory.HistoryNo;
                                State.LOG_AGIN_POSI = count;
                                break;
                            }
                        } else {

                            //連続スクロールエラー対策
                            if (-1 == State.LOG_AGIN_NO) {
                                //対象データまで検索する
                                if (State.LOG_ENDNO_MAX == mHistory.HistoryNo) {
                                    // On the first load (LOG_AGIN_NO is -1) the loop stops at the
                                    // record numbered LOG_ENDNO_MAX.
                                    SetHistoryNo = mHistory.HistoryNo;
                                    State.LOG_AGIN_POSI = count;
                                    break;
                                }
                            } else {
                                //検索履歴と一致かどうか
                                if (mHistory.HistoryNo == State.LOG_AGIN_NO) {
                                    // When paging, the loop stops at the record that LogGetagain
                                    // asked to center on.
                                    SetHistoryNo = mHistory.HistoryNo;
                                    State.LOG_AGIN_POSI = count;
                                    break;
                                }
                            }
                        }
                    }

                    // If no record matched, SetHistoryNo and LOG_AGIN_POSI keep their previous
                    // values. The UI step clears the date search flags so the next pass runs in
                    // paging mode, then rebuilds the list and the count label.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            //グローバルアリアを初期化
                            State.LOG_DATEDIALOG_FLG = null;
                            State.LOG_SEARCH = 0;

                            //Progress消す
                            mProgressberLoading.DialogprogressStop();

                            //ここでデータソースを書き込む
                            historyView(historycount, listhistory);

                            //件数
                            set_attView(SetHistoryNo, State.LOG_ALL_P);
                        }
                    });
                }
            }


            /**
             * 履歴取得 エラー.
             */
            @Override
            public void ngHistory(boolean Badata) {

                //フラグチェック
                if (error_flg) return;

                //フラグオン
                error_flg = true;

                //プログレス停止
                if (1 == mProgressberLoading.LoadingFlag) {
                    // error_flg was set on the first call above and is cleared only in
                    // historyView_init, so later failures return before reaching this point.
                    mProgressberLoading.DialogprogressStop();
                }

                //0件
                if (true == Badata) {
                    // Bad data means there are no records: the label shows zero of zero and the
                    // date search menu entry is hidden.
                    set_attView(0, 0);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            datesearch.setVisible(false);
                        }
                    });

                } else {

                    // Any other failure shows a message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //失敗したことを通知
                            new AlertDialog.Builder(HistoryViewActivity.this)
                                    .setMessage("履歴情報の取得に失敗しました。").setPositiveButton("確認",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    }).show();
                        }
                    });
                }
            }

            /**
             * グラフ表示.
             */
            @Override
            public void LogRecordGet(int logcount, byte[][] rec_data) {

                //グラフ用データ領域
                logset = new int[logcount][3];

                //取得ログカウンタ
                int binNo;

                //直前データ
                byte pol[][] = new byte[1][4];
                // rec_data must hold at least one record, because slot 0 seeds the previous record
                // used to fill gaps.
                pol[0] = rec_data[0];

                int MaxFlow = 0;

                // ログパケットをAnalysisで解析
                for (binNo = 0; binNo <= logcount - 1; binNo++) {

                    //0x00データをはじく
                    if (rec_data[binNo][0] == 0x00 && rec_data[binNo][1] == 0x00 && rec_data[binNo][2] == 0x00) {
                        // A record whose first three bytes are zero is replaced by the previous
                        // record (the same array object), so the chart repeats the last value
                        // instead of dropping to zero. A leading zero record stays as it is.
                        rec_data[binNo] = pol[0];
                    }

                    pol[0] = rec_data[binNo];

                    //ログ1件のタイマデータ抽出
                    boolean LogOneTimer_result = mHistory.chklogdata(rec_data[binNo]);
                    // When chklogdata or calcLogOneDrop returns false, the row keeps its initial
                    // zeros. calcLogOneDrop takes yueki_type and Cond_Correction, parsed from the
                    // selected record's strings.
                    if (true == LogOneTimer_result) {

                        //ログ1件の１滴の時間を計算する
                        boolean ldiv_result = mHistory.calcLogOneDrop(Integer.parseInt(yueki_type), Integer.parseInt(Cond_Correction));

                        //ログ1件の積算流量を計算する
                        if (true == ldiv_result) {

                            //積算データを出力する（グラフ描画）
                            logset[binNo][0] = mHistory.pulseData;

                            //積算データを出力する（グラフ描画）
                            int IF_RData = (int) mHistory.calcLog_IF_Flow();

                            // The cast above truncates the flow to an int, so 12.9 becomes 12.
                            logset[binNo][1] = IF_RData;

                            //状態データを取得する（グラフ描画）
                            logset[binNo][2] = mHistory.stateData;

                            //最大流量計算
                            if (MaxFlow < IF_RData) {
                                // MaxFlow starts at 0, so it stays 0 if no flow is positive; it is
                                // passed on as FR_MAX.
                                MaxFlow = IF_RData;
                            }
                        }
                    }
                }

                //Progress消す
                mProgressberLoading.DialogprogressStop();

                //受け渡す
                State.LogSet = logset;

                //最小値、最大値計算
                float hitChgTmp = Float.parseFloat(targetEfefectflow) / 100;
                // targetEfefectflow is a percentage of Target_FR. For example, a target of 100 and
                // a range of 10 give 0.1 × 100 = 10, so FRMin is 90 and FRMax is 110 after
                // rounding.
                float hitChgTmpPer = hitChgTmp * Float.parseFloat(String.valueOf(Target_FR));
                int FRMin = Math.round(Float.parseFloat(String.valueOf(Target_FR)) - hitChgTmpPer);
                int FRMax = Math.round(Float.parseFloat(String.valueOf(Target_FR)) + hitChgTmpPer);

                System.out.println("グラフ描画呼出");
                // The rows travel through State.LogSet, set above; the other values go as extras.
                Intent intent = new Intent(HistoryViewActivity.this, ChartActivity.class);
                intent.putExtra("LOGCOUNT", logcount); //履歴数
                intent.putExtra("MinTarget", FRMin); //対象数下限
                intent.putExtra("MaxTarget", FRMax); //対象数上限
                intent.putExtra("AVERAGE_FR", average_FR); //平均流量
                intent.putExtra("TOTAL_FR", total_FR);   //積算流量
                intent.putExtra("START_DATE", start_Date); //開始時間
                intent.putExtra("END_DATE", end_Date);   //終了時間
                intent.putExtra("CALL_HISTORY", 1);  //1:履歴から
                intent.putExtra("FILE_TITLE", setTitle);
                intent.putExtra("FR_MAX", MaxFlow);
                intent.putExtra("TARGET_FR", Target_FR); //目標流量
                // Started with request code TREND_SCREEN. onActivityResult writes a file only for
                // FILEOUTPUT_HISTORY with RESULT_OK, and it resets View_State for every result.
                startActivityForResult(intent, Const.TREND_SCREEN);
            }

            //前後データ取得
            @Override
            public void LogGetagain(int stindex, int flg) {

                // flg 0 builds a window around stindex that reaches RECORDINFO_SET_20 below it and
                // RECORDINFO_SET_10 above it.
                if ((flg == 0)) {
                    // Ignored unless Cmd_State is CMD_INI, so a request already under way blocks a
                    // new one.
                    if (State.Cmd_State != Const.CMD_INI) return;

                    System.out.println("再取得 ：" + String.valueOf(stindex));
                    mProgressberLoading.Dialogprogress(HistoryViewActivity.this, "読込中", null, 9);

                    //初期設定
                    State.LOG_AGIN_NO = stindex;//検索NO
                    State.LOG_STARTNO = stindex - Const.RECORDINFO_SET_20;//再取得START
                    // The start is clamped at LOG_STARTNO_MIN, and LOG_DATA_END is set to 1 when
                    // that happens.
                    if (State.LOG_STARTNO < State.LOG_STARTNO_MIN) {
                        State.LOG_STARTNO = State.LOG_STARTNO_MIN;
                        State.LOG_DATA_END = 1;
                    }
                    State.LOG_ENDNO = stindex + Const.RECORDINFO_SET_10;//再取得END

                    //Max超えないように
                    if (State.LOG_ENDNO > State.LOG_ENDNO_MAX) {
                        State.LOG_ENDNO = State.LOG_ENDNO_MAX;
                    }

                    // LOG_HIT_P is the span measured before the end is lowered by one. For
                    // example, start 30 and end 60 give LOG_HIT_P 30 and LOG_ENDNO 59.
                    State.LOG_HIT_P = State.LOG_ENDNO - State.LOG_STARTNO;//検索値初期化
                    State.LOG_ENDNO--;//件数調整

                    //履歴空にしてから再取得
                    State.Cmd_State = Const.APL_LOG_SEARCHMODE_RES_C;//再取得中
                    byte info[] = new byte[Const.REQUEST_DATA_SIZE];
                    int cmd = 0;
                    // Cmd_State becomes APL_LOG_SEARCHMODE_RES_C before GET_ACTION_MODE is sent.
                    // The window travels only through State, not in info.
                    MainActivity.mBluetoothCommandManager.SendCommand(MainActivity.mBluetoothCommandManager, Protocol.GET_ACTION_MODE, info, cmd);
                }

                // flg 1 swaps the offsets: RECORDINFO_SET_10 below stindex and RECORDINFO_SET_20
                // above it.
                if ((flg == 1)) {
                    if (State.Cmd_State != Const.CMD_INI) return;

                    //上方向で最大値の場合何もしない
                    if (stindex == State.LOG_ENDNO_MAX) {
                        // Nothing is fetched when stindex is already the newest record.
                        return;
                    }

                    System.out.println("上方向再取得 ：" + String.valueOf(stindex));
                    //再取得値直列化
                    State.LOG_STARTNO = stindex - Const.RECORDINFO_SET_10;//再取得START
                    // A negative start returns without fetching and before the progress dialog is
                    // shown.
                    if (State.LOG_STARTNO < 0) return;
                    mProgressberLoading.Dialogprogress(HistoryViewActivity.this, "読込中", null, 9);
                    //初期設定
                    State.LOG_AGIN_NO = stindex;//検索NO
                    State.LOG_ENDNO = stindex + Const.RECORDINFO_SET_20;//再取得END

                    //Max超えないように
                    if (State.LOG_ENDNO > State.LOG_ENDNO_MAX) {
                        State.LOG_ENDNO = State.LOG_ENDNO_MAX;
                    }

                    // The span is measured before the start is raised by one. For example, start
                    // 40 and end 70 give LOG_HIT_P 30 and LOG_STARTNO 41.
                    State.LOG_HIT_P = State.LOG_ENDNO - State.LOG_STARTNO;//検索値初期化
                    State.LOG_STARTNO++;//件数調整

                    //履歴空にしてから再取得
                    State.Cmd_State = Const.APL_LOG_SEARCHMODE_RES_C;//再取得中
                    byte info[] = new byte[Const.REQUEST_DATA_SIZE];
                    int cmd = 0;
                    MainActivity.mBluetoothCommandManager.SendCommand(MainActivity.mBluetoothCommandManager, Protocol.GET_ACTION_MODE, info, cmd);
                }
            }
        };

        //グローバルアリアを初期化
        State.LOG_DATEDIALOG_FLG = null;
        // Clears any date search left in State before the first request.
        State.LOG_SEARCH = 0;
        byte info[] = new byte[Const.REQUEST_DATA_SIZE];
        State.Apl_State = Const.APL_LOG;
        State.Cmd_State = Const.APL_LOG_TRANSMODE;
        int cmd = 0;
        // Sent last, after the listener is registered, so the listener is in place for every
        // callback from this exchange.
        MainActivity.mBluetoothCommandManager.SendCommand(MainActivity.mBluetoothCommandManager, Protocol.MODE_LOG, info, cmd);
    }


    /**
     * メニューバーのインフレート.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.historyview_set, menu);
        MenuItem item = menu.getItem(0);
        // Kept so that ngHistory can hide the date search entry.
        datesearch = item;
        return true;
    }

    /**
     * メニュー項目のボタン動作.
     *
     * @param item メニューの項目
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            //日付検索
            case R.id.menuhistoryview2:

                //ダイアログ表示
                boolean DateDialog_Img = DateDialogView();

                //ダイアログ動作後
                if (false == DateDialog_Img) {
                    // attView is cleared whenever DateDialogView returns false.
                    attView.setText(null);
                }
                break;
        }
        return true;
    }

    /**
     * 戻るボタン.
     *
     * @param v レイアウト.
     */
    public void Back_Button(View v) {

        //BT切断状態の場合
        if (true == State.BLE_Disconnect) {

            //呼出元で再表示しない
            Intent _intent = new Intent();
            // When the link is marked disconnected, no MODE_STOP is sent; RESULT_OK is returned in
            // both branches.
            setResult(RESULT_OK, _intent);
            finish();

        } else {

            //要求コマンド送信
            byte info[] = new byte[Const.REQUEST_DATA_SIZE];
            int cmd = 0;
            // Cmd_State is set to APL_LOG_STOP_RES before the stop command is sent.
            State.Cmd_State = Const.APL_LOG_STOP_RES;
            MainActivity.mBluetoothCommandManager.SendCommand(MainActivity.mBluetoothCommandManager, Protocol.MODE_STOP, info, cmd);

            //アクティビティ終了
            Intent _intent = new Intent();
            setResult(RESULT_OK, _intent);
            finish();
        }

    }

    /**
     * 端末の戻るボタン.
     *
     * @param keyCode イベントコード.
     * @param event   キーイベント.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key sends MODE_STOP even when State.BLE_Disconnect is set, unlike
        // Back_Button.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            //要求コマンド送信
            byte info[] = new byte[Const.REQUEST_DATA_SIZE];
            int cmd = 0;
            State.Cmd_State = Const.APL_LOG_STOP_RES;
            MainActivity.mBluetoothCommandManager.SendCommand(MainActivity.mBluetoothCommandManager, Protocol.MODE_STOP, info, cmd);

            //アクティビティ終了
            Intent _intent = new Intent();
            setResult(RESULT_OK, _intent);
            finish();

            // Returning false after finish reports the key event as not consumed.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 他画面からのデータ.
     *
     * @param requestCode リクエストコード.
     * @param resultCode  リザルトコード.
     * @param data        条件格納.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every screen that returns here, including the chart and the file picker, before
        // the filter below.
        State.View_State = Const.VIEW_MONITOR;

        //ファイル保存画面から成功で戻った場合のみ
        if (requestCode != Const.FILEOUTPUT_HISTORY || resultCode != RESULT_OK) return;

        //取得したUri
        Uri uri = null;
        // gethistory must hold the record chosen in createFile_History, with at least 11 entries.
        String logstring;
        if (data != null) {

            if (null != data.getData()) {
                uri = data.getData();

                // Each line is "label,value". Values are written as they are, so a comma inside a
                // value adds a column.
                logstring = "開始時間," + gethistory[0] + "\n";// 開始時間
                logstring += "終了時間," + gethistory[1] + "\n";// 終了時間
                logstring += "輸液セットタイプ," + gethistory[2] + "\n";// 輸液セットタイプ
                logstring += "設定量," + gethistory[3] + "\n";// 設定量
                logstring += "目標流量," + gethistory[4] + "\n";// 目標流量
                logstring += "補正係数," + gethistory[5] + "\n";// 補正係数
                logstring += "平均流量," + gethistory[6] + "\n";// 平均流量
                logstring += "積算流量," + gethistory[7] + "\n";// 積算流量
                logstring += "積算流量判定," + gethistory[8] + "\n";// 積算流量判定
                logstring += "終了状態," + gethistory[9] + "\n";// 終了状態
                logstring += "計測状態," + gethistory[10] + "\n";// 計測状態


                //ファイルへデータを書き込む
                try (OutputStream out = getContentResolver().openOutputStream(uri)) {

                    if (null != out) {
                        // getBytes() uses the platform default charset, and a null stream writes
                        // nothing.
                        out.write(logstring.getBytes());
                    }

                } catch (Exception e) {
                    // Write failures are only printed; no message reaches the user.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 履歴画面初期化.
     */
    private void historyView_init() {
        //履歴Posi
        position = null;
        // -1 marks the first load for getHistory.
        State.LOG_AGIN_NO = -1;
        // Cleared only here, so ngHistory reports one failure per onCreate.
        error_flg = false;
    }

    /**
     * 履歴画面初期化.
     */
    private void initHistory_view() {

        //ビューの表示
        mGetConfig.getConfigdata();
        // getConfigdata must run before get_NAME is read.
        Hyoji_text.setText(mGetConfig.get_NAME);

        attView.setText(null);
    }

    /**
     * 全件数表示テキストエリアに項目を設定.
     */
    private void set_attView_zero(int[] param) {

        String hitstring1 = "";
        String hitstring2 = "";

        //履歴全件、日付
        hitstring1 = "全件：" + String.valueOf(param[0]) + "件";

        //文字列を結合
        String startString = String.valueOf(param[1]);//開始日付
        // param[1] must have at least eight digits and is read as yyyyMMdd; fewer digits throw
        // StringIndexOutOfBoundsException.
        hitstring2 = "最古日付：" + startString.substring(0, 4) + "年" + startString.substring(4, 6) + "月" + startString.substring(6, 8) + "日";
        attView.setText(hitstring1 + "\n" + hitstring2);
    }

    /**
     * テキスト表示項目の設定.
     *
     * @param hitNo 該当数.
     * @param samp  全数.
     */
    private void set_attView(int hitNo, int samp) {

        //エラー（データなし）以外は格納
        String hitstring = "【" + String.valueOf(hitNo) + "】／【" + String.valueOf(samp) + "】";

        //情報を設定
        attView.setText(hitstring);
    }

    /**
     * 日付を設定するダイアログ生成.
     *
     * @return ture : 日付あり false：日付なし.
     */
    private boolean DateDialogView() {

        // One-slot array so that the anonymous listeners can change the chosen date; it holds a
        // yyyyMMdd string or null.
        final String[] setDate = {null};

        //ダイアログレイアウト設定
        LinearLayout layout = new LinearLayout(this);

        //方向
        layout.setOrientation(LinearLayout.VERTICAL);

        //ボタン生成
        Button button = new Button(this);
        button.setText("検索指定日");

        //ラベルを作成します。
        final TextView text1 = new TextView(this);
        text1.setText(" ");
        text1.setTextColor(Color.BLUE);
        text1.setGravity(Gravity.CENTER);

        //ラベルを作成します。
        TextView text2 = new TextView(this);
        text2.setText(" ");
        text2.setTextColor(Color.BLUE);
        text2.setGravity(Gravity.CENTER);

        //ボタンをセンタリングする
        float density = getResources().getDisplayMetrics().density;
        // 150 dp converted to pixels; at a density of 2.0 the button is 300 px wide.
        int widthPixel = (int) (150 * density);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                widthPixel, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        button.setLayoutParams(params1);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    //現在の日付を取得します。
                    Calendar date = Calendar.getInstance();

                    //日付設定ダイアログを生成します
                    DatePickerDialog dialog = new DatePickerDialog(HistoryViewActivity.this, android.R.style.Theme_Holo_Light, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            String hiduke_y = String.valueOf(year);
                            // DatePicker months start at 0, hence the +1. Month and day are
                            // zero-padded to two digits, so a four-digit year always gives eight
                            // characters.
                            String hiduke_m = String.format("%02d", monthOfYear + 1);
                            String hiduke_d = String.format("%02d", dayOfMonth);
                            setDate[0] = hiduke_y + hiduke_m + hiduke_d;
                            text1.setText(String.format(setDate[0].substring(0, 4) + "年" + setDate[0].substring(4, 6) + "月" + setDate[0].substring(6, 8) + "日"));
                        }
                    }
                            , date.get(Calendar.YEAR)
                            , date.get(Calendar.MONTH)
                            , date.get(Calendar.DATE));
                    dialog.show();
                } catch (Exception e) {
                    Log.d(MainActivity.class.getName(), "ERROR:" + e.toString());
                }
            }
        });

        //ボタンを設置する
        layout.addView(button);

        // ラベルを設置する
        layout.addView(text1);

        //ダイヤログ画面生成
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("日付の入力");
        builder.setView(layout);
        // Null listeners here, with real ones attached after show(), keep the dialog open when OK
        // is pressed with no date; only the handlers below dismiss it.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        // setCancelable(false) also stops the back key from cancelling.
        builder.setCancelable(false); //ダイアログ以外のタッチ無効
        final AlertDialog dialog = builder.show();

        //ボタンリスナー
        final Button button1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button button2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        //OKボタン
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != setDate[0]) {

                    //検索指定がある場合、リサイクラビューの内容をクリア
                    adapter = null;
                    // Removing the adapter empties the list while the search runs.
                    recyclerView.setAdapter(adapter);
                    mProgressberLoading.Dialogprogress(HistoryViewActivity.this, "読込中", null, 9);
                    // Set before RECORD_ASK is sent below.
                    State.Cmd_State = Const.APL_LOG_SEARCH_DATE_RES;

                    //検索日付を設定
                    try {

                        //入力日付時間
                        java.text.SimpleDateFormat sdf = (java.text.SimpleDateFormat) DateFormat.getDateInstance();
                        // The chosen date is parsed as yyyyMMdd and its yyyy年MM月dd日 form goes into
                        // LOG_DATEDIALOG_FLG. A non-null value switches getHistory to date search
                        // mode.
                        sdf.applyPattern("yyyyMMdd");
                        Date strDate = sdf.parse(setDate[0]);
                        sdf.applyPattern("yyyy年MM月dd日");
                        State.LOG_DATEDIALOG_FLG = sdf.format(strDate);
                        sdf.applyPattern("yyyyMMdd");

                        //入力日付が最新の場合
                        if (Integer.parseInt(sdf.format(strDate)) == State.LOG_NEW_DATE) {
                            // Choosing the newest date sets LOG_SEARCH to 1 and keeps that date as
                            // the start.
                            State.LOG_SEARCH = 1;
                        }

                        //入力日付が最新ではない場合
                        else {
                            // Otherwise the next day becomes the start when it lies between
                            // LOG_OLD_DATE and LOG_NEW_DATE; yyyyMMdd integers compare in date
                            // order.
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(strDate);
                            cal.add(Calendar.DATE, 1);
                            Date nextDate = cal.getTime();
                            sdf.applyPattern("yyyyMMdd");
                            int nextday = Integer.parseInt(sdf.format(nextDate));

                            //入力日付が最小～最大間
                            if (State.LOG_NEW_DATE >= nextday && State.LOG_OLD_DATE <= nextday) {
                                setDate[0] = sdf.format(nextDate);
                            }

                            //入力日付が最大の場合
                            if (State.LOG_NEW_DATE < nextday) {
                                // When the next day is past LOG_NEW_DATE, the start becomes the
                                // newest date and LOG_SEARCH is 1. When the next day is before
                                // LOG_OLD_DATE, setDate[0] keeps the chosen date.
                                setDate[0] = String.valueOf(State.LOG_NEW_DATE);
                                State.LOG_SEARCH = 1;
                            }
                        }

                    } catch (Exception e) {
                        // On a parse failure, date search mode is turned off and the request is
                        // still sent with setDate[0] as entered.
                        State.LOG_DATEDIALOG_FLG = null;
                    }

                    // Requests the records from the start date to LOG_NEW_DATE.
                    MainActivity.mBluetoothCommandManager.SendCommand(MainActivity.mBluetoothCommandManager, Protocol.RECORD_ASK, chghistoryDate_byte(setDate[0], String.valueOf(State.LOG_NEW_DATE)), 8);

                    dialog.dismiss();//ダイヤログを閉じる
                } else {
                    // Without a date, the dialog stays open and a prompt is shown.
                    new AlertDialog.Builder(HistoryViewActivity.this)
                            .setMessage("検索指定日を入力してください").setPositiveButton("確認",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                            }).show();
                }
            }
        });

        //キャンセルボタン
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the date and sends nothing.
                setDate[0] = null;
                dialog.dismiss();//ダイヤログを閉じる
            }
        });

        // show() returns without waiting for a button, so this reads setDate[0] before either
        // handler has run.
        return setDate[0] != null;
    }

    /**
     * 履歴検索指定日情報インデックスを設定.
     */
    private static byte[] chghistoryDate_byte(String history, String roghistory) {

        //変数初期化
        byte date[] = new byte[Const.REQUEST_DATA_SIZE];
        Arrays.fill(date, (byte) 0);

        // A non-numeric string throws NumberFormatException here.
        int num_int_hist = Integer.parseInt(history);
         ByteBuffer m_hist_buff = ByteBuffer.allocate(4);
        byte[] hdata = m_hist_buff.putInt(num_int_hist).array();
        ByteBuffer bb = ByteBuffer.wrap(hdata);
        // Writing big-endian and reading back little-endian reverses the byte order, so 0x01020304
        // becomes 0x04030201.
        int chkwork = bb.order(ByteOrder.LITTLE_ENDIAN).getInt();

        int num_int_roghist = Integer.parseInt(roghistory);
        ByteBuffer d_roghist_buff = ByteBuffer.allocate(4);
        byte[] rogdata = d_roghist_buff.putInt(num_int_roghist).array();
        ByteBuffer rogbb = ByteBuffer.wrap(rogdata);
        int chkwork2 = rogbb.order(ByteOrder.LITTLE_ENDIAN).getInt();

        // Writing the reversed values big-endian leaves each original number in little-endian
        // order, so 0x01020304 is stored as bytes 04 03 02 01.
        byte[] hisdata = ByteBuffer.allocate(4).putInt(chkwork).array();
        byte[] rogdata1 = ByteBuffer.allocate(4).putInt(chkwork2).array();

        // Bytes 0 to 3 hold the first date, bytes 4 to 7 the second, and the rest stay zero.
        // REQUEST_DATA_SIZE must be at least 8, or put throws BufferOverflowException.
        ByteBuffer wrappedData = ByteBuffer.wrap(date);
        wrappedData.put(hisdata);
        wrappedData.put(rogdata1);

        return date;
    }

    /**
     * 履歴ログインデックスを設定.
     */
    private static byte[] chghistorylogindex_byte(String logindexString) {

        //変数初期化
        byte date[] = new byte[Const.REQUEST_DATA_SIZE];
        Arrays.fill(date, (byte) 0);

        // Applies the same byte reversal as chghistoryDate_byte to one value, stored little-endian
        // in bytes 0 to 3; index 258 (0x00000102) becomes bytes 02 01 00 00.
        int num_int = Integer.parseInt(logindexString);
        ByteBuffer m_hist_buff = ByteBuffer.allocate(4);
        byte[] new_data = m_hist_buff.putInt(num_int).array();
        ByteBuffer bb = ByteBuffer.wrap(new_data);
        int chkwork = bb.order(ByteOrder.LITTLE_ENDIAN).getInt();
        byte[] logindex = ByteBuffer.allocate(4).putInt(chkwork).array();

        ByteBuffer wrappedData = ByteBuffer.wrap(date);
        wrappedData.put(logindex);

        return date;
    }


    /**
     * 履歴表示処理.
     */
    private void historyView(int MaxFUNC, byte[][][] History) {

        // One row per received record; MaxFUNC is the count passed from getHistory.
        position = new int[MaxFUNC][1];

        adapter = new HistoryViewAdapter(getApplicationContext(), position, History);

        // LOG_AGIN_CHK is reset for each new list.
        State.LOG_AGIN_CHK = 0;
        // Scrolls to the index found in getHistory before the adapter is attached.
        recyclerView.scrollToPosition(State.LOG_AGIN_POSI);
        recyclerView.setAdapter(adapter);

        //クリック上下イベント
        adapter.setOnItemClickListener(new HistoryViewAdapter.onItemClickListener() {
            @Override
            public void onClick(View v, int position, String[] getHistory) {

                // Index 17 of the record strings is parsed as the record number shown in the count
                // label.
                int count_cnt = Integer.parseInt(getHistory[17]);
                set_attView(count_cnt, State.LOG_ALL_P);
            }

            /*
             * 上下ボタン
             **/
            @Override
            public void onClick_Button(View v, int position, String[] getHistory) {

                // Chart requests are ignored while the link is marked disconnected.
                if (true == State.BLE_Disconnect) {
                    return;
                } else {

                    System.out.println("トレンド画面へ");
                    // Takes a snapshot of the values LogRecordGet needs; it parses yueki_type,
                    // Cond_Correction, Target_FR and targetEfefectflow.
                    start_Date = getHistory[0]; //開始時間
                    end_Date = getHistory[1];   //終了時間
                    average_FR = getHistory[6]; //平均流量
                    total_FR = getHistory[7];   //積算流量
                    setTitle = getHistory[12]; //ファイル名
                    yueki_type = getHistory[14]; //輸液タイプ
                    Cond_Correction = getHistory[15]; //補正係数
                    Target_FR  = getHistory[16]; //目標流量
                    targetEfefectflow = getHistory[18]; //目標流量有効範囲


                    mProgressberLoading.Dialogprogress(HistoryViewActivity.this, "読込中", null, 2);

                    State.LOG_RETRY_FLAG = false;
                    State.SetLogMode = Const.LOG_MODE_LOG;//設定情報OK
                    State.Cmd_State = Const.APL_LOGSET_ASK_RES;//設定読込中
                    // Index 11 is sent as the log index, packed little-endian by
                    // chghistorylogindex_byte, after Cmd_State is set to APL_LOGSET_ASK_RES.
                    MainActivity.mBluetoothCommandManager.SendCommand(MainActivity.mBluetoothCommandManager, Protocol.LOGSET_ASK, chghistorylogindex_byte(getHistory[11]), 2);
                }
            }

            /**
             * ファイル保存.
             */
            @Override
            public void onClick_FILE_Button(View v, int position, String[] sethistory) {

                // The export starts only after the user confirms.
                new AlertDialog.Builder(HistoryViewActivity.this).setMessage("データをファイルに出力します").
                        setPositiveButton("確認", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                //ファイル保存処理
                                createFile_History(sethistory);
                            }
                        })
                        .setNegativeButton("キャンセル", null)
                        .show();
            }
        });
    }


    /**
     * ファイル保存.
     */
    private void createFile_History(String[] sethistory) {

        try {

            //選択履歴の値を引き渡す
            gethistory = sethistory;

            //データあり
            String file_name = "S_";
            // The suggested file name is "S_" followed by index 12 of the record and ".csv".
            file_name += gethistory[12] + ".csv";

            //ファイル保存指定画面へ遷移
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);

            //カテゴリ
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            //ファイルタイプ
            intent.setType("text/csv");

            //ファイル名補完
            intent.putExtra(Intent.EXTRA_TITLE, file_name);

            //ファイル保存画面へ
            startActivityForResult(intent, Const.FILEOUTPUT_HISTORY);

        } catch (Exception e) {
            // Failures are only logged.
            Log.d(HistoryViewActivity.class.getName(), "ERROR:" + e.toString());
        }
    }

    /**
     * 表示設定.
     */
    private void displaySetting() {

        //表示高さ取得
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        int mDisplayHiehgt = dm.heightPixels;
        // (mDisplayHiehgt - 250) / 8 is integer division done before widening to double; a height
        // of 1850 px gives 200.
        double mDisplaycalc = (mDisplayHiehgt - 250) / 8;

        // With 200, attView is 100 px tall and its text is 34 px.
        attView.setHeight((int) (mDisplaycalc * 0.5));
        attView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (mDisplaycalc * 0.17));
    }
}
