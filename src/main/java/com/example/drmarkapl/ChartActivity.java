/*
 * Shows logged readings from the shared State.LogSet table as a zoomable line chart, and can
 * export the same rows to a user-chosen CSV file. onCreate reads the row counts, limits, summary
 * strings and flags from the launching intent. It then builds the axes and limit lines in
 * createBarChart before setData attaches the column-1 values, and fills the text views in
 * initChart_view. Status messages arrive through the static State.mChartListener callback and are
 * applied on the UI thread by attentioncontrol. Export is two steps: createFile_Log opens the
 * system document picker, and onActivityResult writes the CSV to the returned Uri.
 */
package com.example.drmarkapl;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.io.OutputStream;
import java.util.ArrayList;

//グラフ表示画面クラス
public class ChartActivity extends AppCompatActivity {

    /**
     * Matched in onActivityResult to recognise the result of the document-creation request.
     */
    private static final int WRITE_REQUEST_CODE = Const.FILEOUTPUT_LOG;

    ArrayList<String> labels;
    LineChart lineChart;
    /**
     * Used only during CSV export, to turn each row into its status text column.
     */
    StatusAnalysis mStatusAnalysis = new StatusAnalysis();

    private GetSetConfig mGetConfig;

    private TextView Hyoji_text;
    private TextView dosa_text;
    private TextView attView;
    private TextView Textview_1;
    private TextView Textview_2;
    private TextView Averagetext;
    private TextView Totaltext;
    private LinearLayout Layout_att;
    Intent intenthistory;
    private int attflag;
    private String attMsg;
    /**
     * logcount is the row count used for the chart and always for the export; maxtarget and
     * mintarget place the two limit lines; a zero callhistory hides the export button.
     */
    private int logcount, maxtarget, mintarget, callhistory;
    private int[][] logset;
    private String average_FR, Target_FR, total_FR,start_Date,end_Date;
    private String filetitle;
    /**
     * Becomes the y-axis maximum when it exceeds maxtarget.
     */
    private int fr_max;
    /**
     * A non-zero error_flg makes the chart use error_count rows instead of logcount; only the
     * value 1 also shows the failure dialog.
     */
    private int error_flg, error_count;

    //起動時
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        setTitle("トレンド表示");
        //設定データ取得
        mGetConfig = new GetSetConfig(getApplicationContext());

        //各項目の設定
        Hyoji_text = findViewById(R.id.hyoji_text);
        dosa_text = findViewById(R.id.dosa_text);
        attView = findViewById(R.id.att_text);
        Textview_1 = findViewById(R.id.TextView1);
        Textview_2 = findViewById(R.id.TextView2);
        Averagetext = findViewById(R.id.average_text);
        Totaltext = findViewById(R.id.total_text);
        Layout_att = findViewById(R.id.LinearLayout_8);

        //フォントの設定
        Typeface fonts = Typeface.createFromAsset(getAssets(), "meiryo.ttc");
        Hyoji_text.setTypeface(fonts);
        dosa_text.setTypeface(fonts);
        attView.setTypeface(fonts);
        Textview_1.setTypeface(fonts);
        Textview_2.setTypeface(fonts);
        Averagetext.setTypeface(fonts);
        Totaltext.setTypeface(fonts);

        //画面サイズに応じた設定
        displaySetting();

        // The listener is stored in static State so other code can push attention status to this
        // screen. The callback may come from another thread, so it only saves the values and posts
        // attentioncontrol to the UI thread, where views may be changed.
        State.mChartListener = new ChartListener() {
            @Override
            public void onChartStatus(int AttFlag, String AttMsg) {
                attflag = AttFlag;
                attMsg = AttMsg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        attentioncontrol(attflag, attMsg);
                    }
                });
            }
        };

        //前画面からの受け取り
        intenthistory = getIntent();
        // Missing int extras default to 0 and missing string extras are null. Target_FR is later
        // parsed as a number, so it must hold numeric text whenever that parsing is reached.
        logcount = intenthistory.getIntExtra("LOGCOUNT", 0);
        maxtarget = intenthistory.getIntExtra("MaxTarget", 0);
        mintarget = intenthistory.getIntExtra("MinTarget", 0);
        average_FR = intenthistory.getStringExtra("AVERAGE_FR");
        total_FR = intenthistory.getStringExtra("TOTAL_FR");
        start_Date = intenthistory.getStringExtra("START_DATE");
        end_Date = intenthistory.getStringExtra("END_DATE");
        callhistory = intenthistory.getIntExtra("CALL_HISTORY",0);
        filetitle = intenthistory.getStringExtra("FILE_TITLE");
        fr_max = intenthistory.getIntExtra("FR_MAX",0);
        Target_FR = intenthistory.getStringExtra("TARGET_FR");
        error_flg = intenthistory.getIntExtra("ERROR_FLG",0);
        error_count = intenthistory.getIntExtra("ERROR_COUNT",0);

        // Must exist before createBarChart appends the x-axis labels; it is filled once per
        // onCreate and never cleared.
        labels = new ArrayList<String>();
        lineChart = findViewById(R.id.lineChart);

        // Axis labels and entries are built from the same count, so each data point has a matching
        // label.
        if(error_flg==0)
        {
            createBarChart(logcount);
            setData(logcount);
        }else{
            createBarChart(error_count);
            setData(error_count);
        }
        // Redraws the chart after the axes and data have been set.
        lineChart.invalidate();


        //ボタン押下
        Button reset = findViewById(R.id.Reset_button);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets any zoom and pan back to the full view.
                lineChart.fitScreen();
            }
        });

        //ボタン押下
        final Button Delete = findViewById(R.id.File_button);
        Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ChartActivity.this)
                        .setMessage("データをファイルに出力します")
                        .setPositiveButton("確認",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        createFile_Log(filetitle);
                                    }
                                }).setNegativeButton("キャンセル", null)
                        .show();
            }
        });

        // INVISIBLE hides the export button but keeps its space in the layout.
        if(callhistory==0)
        {
            Delete.setVisibility(View.INVISIBLE);
        }else{
            Delete.setVisibility(View.VISIBLE);
        }
        //画面表示項目の設定
        initChart_view();

        //計測モード時、モニターモードに設定
        if (Const.LOG_MODE_MONITOR == State.SetLogMode) {
            // The expected response code is recorded in shared State before the monitor-mode
            // command is sent with a zero-filled buffer of REQUEST_DATA_SIZE bytes.
            byte[] buff = new byte[Const.REQUEST_DATA_SIZE];
            State.Cmd_State = Const.APL_NOWLOG_MONITOR_RES;
            MainActivity.mBluetoothCommandManager.SendCommand(
                    MainActivity.mBluetoothCommandManager, Protocol.MODE_MONITOR,
                    buff, 0);
        }

        // If error_flg is, for example, 2, the chart still switches to error_count rows but no
        // dialog appears.
        if ( 1 == error_flg)
        {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(ChartActivity.this)
                            .setMessage("データの取得に失敗しました。")
                            .setPositiveButton("確認",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                            .show();
                }
            });
        }
    }

    //出力ファイルの作成画面を開く
    private void createFile_Log(String filetitle) {

        try {

            // For example, filetitle "abc" gives "D_abc.csv"; a null title gives "D_null.csv"
            // through Java string concatenation.
            String fileName = "D_" + filetitle+".csv";

            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/csv");
            intent.putExtra(Intent.EXTRA_TITLE, fileName);
            // The chosen Uri comes back in onActivityResult under WRITE_REQUEST_CODE.
            startActivityForResult(intent, WRITE_REQUEST_CODE);
        } catch (Exception ex) {
            Log.d(HistoryViewActivity.class.getName(), "ERROR:" + ex.toString());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or any other request code is ignored.
        if (requestCode == WRITE_REQUEST_CODE && resultCode == RESULT_OK ) {
            if (data.getData() != null) {
                Uri contentUri = data.getData();

                // try-with-resources closes the stream even when a write fails.
                try (OutputStream outputStream = getContentResolver().openOutputStream(contentUri)) {
                    if (outputStream != null) {
                        // The file has three header lines, then one line per row; getBytes uses
                        // the platform default charset.
                        outputStream.write(("開始時間,"+ start_Date +"\n").getBytes());
                        outputStream.write(("終了時間,"+ end_Date +"\n").getBytes());
                        outputStream.write(("データ数,"+String.valueOf(logcount)+"\n").getBytes());
                        // i indexes State.LogSet from 0, while id numbers the lines from 1. For
                        // example, row 0 is written as "1,<col0>,<col1>,<status>". The loop always
                        // uses logcount, even when the chart used error_count.
                        for (int i = 0, id = 1; i < logcount; i++,id++) {
                            // The analyser receives this row's column-1 value and the parsed
                            // Target_FR before the status text for column 2 is read.
                            mStatusAnalysis.setparameterStatus(State.LogSet[i][1],Long.parseLong(Target_FR));
                            outputStream.write((String.valueOf(id) + "," + String.valueOf(State.LogSet[i][0]) + "," + String.valueOf(State.LogSet[i][1])+","+mStatusAnalysis.getRDStatus_Chk((byte)State.LogSet[i][2],0)+"\n").getBytes());
                        }
                    }
                } catch (Exception ex) {
                    // Any exception, including a NumberFormatException from Target_FR, stops the
                    // remaining rows from being written.
                    ex.printStackTrace();
                }
            }
        }
    }

    //　グラフ作成
    private void createBarChart(int count) {

        // The marker is bound to the chart so it can keep its popup inside the chart bounds.
        MyMarkerView mv = new MyMarkerView(ChartActivity.this, R.layout.custom_marker_view);
        mv.setChartView(lineChart); // For bounds control
        lineChart.setMarker(mv); // Set the marker to the chart

        // Both limit lines go on the left axis at maxtarget and mintarget, and each label shows
        // its value.
        LimitLine upper_limit = new LimitLine(maxtarget, "流量範囲(" + String.valueOf(maxtarget) + ")");
        upper_limit.setLineWidth(2f);
        upper_limit.setLineColor(Color.RED);
        upper_limit.enableDashedLine(5f, 5f, 0f);
        upper_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        upper_limit.setTextSize(10f);

        LimitLine lower_limit = new LimitLine(mintarget, "流量範囲(" + String.valueOf(mintarget) + ")");
        lower_limit.setLineWidth(2f);
        lower_limit.setLineColor(Color.BLUE);
        lower_limit.enableDashedLine(5f, 5f, 0f);
        lower_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        lower_limit.setTextSize(10f);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);

        // For example, with maxtarget 120, Target_FR "100" and fr_max 110, the top is 120 + 10 =
        // 130. With fr_max 150 instead, the top is 150.
        if(fr_max <= maxtarget)
        {
            float expand = (Float.parseFloat(Target_FR)*0.1f);
            leftAxis.setAxisMaximum(maxtarget+expand);
        }else{
            leftAxis.setAxisMaximum(fr_max);
        }

        leftAxis.setLabelCount(4);
        leftAxis.addLimitLine(upper_limit);
        leftAxis.addLimitLine(lower_limit);
        leftAxis.setDrawTopYLabelEntry(true);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawTopYLabelEntry(false);

        XAxis xAxis = lineChart.getXAxis();

        // Index 0 gets an empty label, then "1" to "count-1". For count 5 the labels are "", "1",
        // "2", "3", "4". A count of 0 still leaves one empty label.
        labels.add("");
        for (int i = 1; i < count; i++) {
            labels.add(String.valueOf(i));
        }

        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        lineChart.getDescription().setEnabled(false);
        lineChart.setClickable(false);
        // Adds 10 to the current extra left and bottom offsets instead of replacing them.
        lineChart.setExtraLeftOffset(lineChart.getExtraLeftOffset() + 10);
        lineChart.setExtraBottomOffset(lineChart.getExtraBottomOffset() + 10);
        lineChart.getLegend().setEnabled(false);
        lineChart.setScaleEnabled(true);
        lineChart.setHighlightPerDragEnabled(true);
    }

    //グラフにデータセット
    private void setData(int count) {

        XAxis xAxis = lineChart.getXAxis(); //x軸を取得
        ArrayList<Entry> entries = new ArrayList<Entry>();

        // x is the row index and y is column 1 of State.LogSet. The value is also stored as the
        // entry's data. State.LogSet must have at least count rows, or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < count; i++) {
            int v = State.LogSet[i][1];
            entries.add(new Entry(i, v, v));
        }

        // The "sample" label is never seen, because the legend is disabled in createBarChart.
        LineDataSet dataset = new LineDataSet(entries, "sample");
        LineData data = new LineData(dataset);
        data.setDrawValues(false);
        lineChart.setData(data);
    }

    //画面表示項目の設定
    private void initChart_view() {

        // The config is reloaded before get_NAME is read.
        mGetConfig.getConfigdata();
        Hyoji_text.setText(mGetConfig.get_NAME);

        // A mode matching none of the three constants leaves dosa_text unchanged.
        if (Const.LOG_MODE_MONITOR == State.SetLogMode) {
            dosa_text.setText("計測");
        }
        if (State.SetLogMode == Const.LOG_MODE_LOG) {
            dosa_text.setText("履歴");
        }
        if (Const.LOG_MODE_END == State.SetLogMode) {
            dosa_text.setText("終了");
        }

        // The attention area starts empty until the listener sends a status.
        attView.setText(null);

        Averagetext.setText(average_FR);
        Totaltext.setText(total_FR);
    }

    //戻るボタン押下
    public void Back_Button(View v) {

        // Returns RESULT_OK with an empty intent to the caller.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    //端末のハードウェア「戻る」ボタン押下
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key ends the screen the same way as Back_Button; other keys get the
        // default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //Attention表示制御
    private void attentioncontrol(int Attentioncode, String message) {

        // Only ATT_STATUS_MSG shows the message, over a transparent background and the warning
        // drawable. ATT_OFF and every other code clear the text and restore the plain background.
        switch (Attentioncode) {
            case Const.ATT_OFF:
                attView.setBackgroundColor(Color.parseColor("#edf0f3"));
                Layout_att.setBackgroundResource(R.drawable.textdrawa150px);
                attView.setText(null);
                break;

            case Const.ATT_STATUS_MSG:
                attView.setText(message);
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

    //画面サイズ設定
    private void displaySetting() {

        double size_1 = 0;
        double size_2 = 0;
        float size_3 = 0;
        float size_4 = 0;
        double square = 0;
        DisplayMetrics displaySize = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaySize);

        // Sizes are in pixels, derived from the display height. For example, 1920 gives (1920 -
        // 250) / 8 = 208 with int division. That yields row heights of 31, an attention height of
        // 104, attention text of 41.6 and label text of 24.96.
        int disp_high = displaySize.heightPixels;

        // 整数除算
        square = (disp_high - 250) / 8;
        size_1 = square*0.15;
        Textview_1.setHeight((int) size_1);
        Textview_2.setHeight((int) size_1);
        Averagetext.setHeight((int) size_1);
        Totaltext.setHeight((int) size_1);

        size_2 = square*0.5;
        attView.setHeight((int) size_2);
        size_3 = (float) (square*0.2);
        attView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size_3);

        size_4 = (float) (square*0.12);
        Textview_1.setTextSize(TypedValue.COMPLEX_UNIT_PX,size_4);
        Textview_2.setTextSize(TypedValue.COMPLEX_UNIT_PX,size_4);
        Averagetext.setTextSize(TypedValue.COMPLEX_UNIT_PX,size_4);
        Totaltext.setTextSize(TypedValue.COMPLEX_UNIT_PX,size_4);
    }
}
