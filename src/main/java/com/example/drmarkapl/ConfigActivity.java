/*
 * An Android screen for editing the measurement settings of one device record, looked up by
 * State.setMacAddress. onCreate first fixes text sizes from the screen height, then configLoad
 * reads the record into listdata and the fields that the views and spinners start from. Two
 * spinners choose the drop value and the total amount; the total can also be typed in when "その他"
 * is picked, and otherflag tracks which of the two is showing. The input button runs configChk,
 * which validates the fields in order and saves through configSave, then returns RESULT_OK; the
 * cancel and back keys return RESULT_CANCELED.
 */
package com.example.drmarkapl;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class ConfigActivity extends AppCompatActivity {

    //塗布ドロップ設定値(D)
    private String[] typ_spinnerItems= {"20", "60"};
    /**
     * Parallel to typ_spinnerItems, so the selected spinner position indexes straight into this
     * array to get the numeric drop value.
     */
    private int[] typ_Items=           { 20 , 60 };
    private int set_DROP;

    //流量計設定値(D)
    private int spinnerOther;
    private String[] set_spinnerItems= {"100","200","300","400","500","1000","2000","その他"};
    /**
     * Parallel to set_spinnerItems; the last slot, index 7 ("その他"), holds spinnerOther's value at
     * construction, which is 0, so picking it sets set_TOTALDROP to 0 until configChk parses the
     * typed amount.
     */
    private int[]    set_Items=           {100,200,300,400,500,1000,2000,spinnerOther};
    private long     set_TOTALDROP;
    private String   set_TARGETFLOW;
    private String   set_correction;
    private Spinner  set_spinner;
    /**
     * Pixel text size for both spinners' item views, set by displaySetting before the adapters are
     * built.
     */
    private double setSpinner=0;
    private EditText sethyojiView;
    private EditText targetfloweditText;
    private EditText correctionView;
    private EditText SpinnereditText;
    private Button   inputbutton;
    private Button   cancelbutton;
    private TextView textView_1,textView_2,textView_3,textView_4,textView_5,textView_6,textView_7,textView_8,textView_9;

    //データベース
    private Database database;
    /**
     * Row returned by database.get_DrMarkInfo; configLoad reads indices 1 to 5 and configSave
     * overwrites the same indices, leaving the rest of the row as loaded.
     */
    List<String> listdata;
    /**
     * 1 while the typed-amount field replaces the total spinner, 0 while the spinner shows;
     * configChk validates the typed text only when it is 1.
     */
    int otherflag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        sethyojiView = findViewById(R.id.name_editText);
        targetfloweditText = findViewById(R.id.targetflow_editText);
        correctionView =findViewById(R.id.Correction_Text);
        textView_1=findViewById(R.id.textView);
        textView_2=findViewById(R.id.textView2);
        textView_3=findViewById(R.id.textView3);
        textView_4=findViewById(R.id.textView4);
        textView_5=findViewById(R.id.textView5);
        textView_6=findViewById(R.id.textView6);
        textView_7=findViewById(R.id.textView7);
        textView_8=findViewById(R.id.textView8);
        textView_9=findViewById(R.id.textView9);

        inputbutton= findViewById(R.id.Input_button);
        cancelbutton=findViewById(R.id.Cancel_button);
        Typeface typeface = Typeface.createFromAsset(getAssets(),"meiryo.ttc");
        SpinnereditText=findViewById(R.id.spinner_editText);

        sethyojiView.setTypeface(typeface);
        targetfloweditText.setTypeface(typeface);
        correctionView.setTypeface(typeface);
        textView_1.setTypeface(typeface);
        textView_2.setTypeface(typeface);
        textView_3.setTypeface(typeface);
        textView_4.setTypeface(typeface);
        textView_5.setTypeface(typeface);
        textView_6.setTypeface(typeface);
        textView_7.setTypeface(typeface);
        textView_8.setTypeface(typeface);
        textView_9.setTypeface(typeface);
        SpinnereditText.setTypeface(typeface);


        //データベースを準備
        database=new Database(getApplicationContext());

        // Must run after the views above are found, since it resizes them, and before the adapters
        // are built, since their views read setSpinner.
        displaySetting();//画面サイズに応じて設定変更
        sethyojiView = findViewById(R.id.name_editText);

        //画面回転禁止
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //タイトル設定
        setTitle("計測条件");

        //設定読み込み
        if (false == configLoad()) {
            // A failed load only shows this notice; the screen still opens with whatever fields
            // were set before the failure, or their defaults such as set_DROP = 0.
            new AlertDialog.Builder(ConfigActivity.this)
                    .setMessage("設定項目の読込に失敗しました")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    })
                    .show();
        }


        //---------------------------------------------------------------------
        //塗布ドロップ設定
        //---------------------------------------------------------------------
        Spinner typeSpinner = findViewById(R.id.type_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,typ_spinnerItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The typeface is loaded from assets on every call, for each visible item view.
                TextView v = (TextView) super.getView(position, convertView, parent);
                Typeface typeface = Typeface.createFromAsset(getAssets(),"meiryo.ttc");
                v.setTypeface(typeface);
                //選択された項目の文字色変更
                v.setTextColor(Color.rgb(84,93,113));
                v.setLayoutParams(new   ViewGroup.LayoutParams(   ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX ,(float)setSpinner);
                return v;
            }
            //プルダウン項目表示時
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getDropDownView(position, convertView, parent);
                Typeface typeface = Typeface.createFromAsset(getAssets(),"meiryo.ttc");
                v.setTypeface(typeface);
                //選択された項目の文字色変更
                v.setTextColor(Color.rgb(84,93,113));
                v.setLayoutParams(new   ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)setSpinner);
                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        typeSpinner.setAdapter(adapter);
        // Selects by the text of the loaded value, so 20 or 60 picks its entry; any other stored
        // value has no matching string and getPosition returns -1.
        typeSpinner.setSelection(adapter.getPosition(String.valueOf(set_DROP)));
        typeSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                // Keeps set_DROP in step with the spinner; this value is what configSave writes.
                set_DROP = typ_Items[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent){
            }
        });
        //---------------------------------------------------------------------
        //流量計設定
        //---------------------------------------------------------------------
        set_spinner = findViewById(R.id.set_spinner);
        final ArrayAdapter<String> set_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,set_spinnerItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                TextView v = (TextView) super.getView(position, convertView, parent);
                Typeface typeface = Typeface.createFromAsset(getAssets(),"meiryo.ttc");
                v.setTypeface(typeface);
                //選択された項目の文字色変更
                v.setTextColor(Color.rgb(84,93,113));
                v.setLayoutParams(new   ViewGroup.LayoutParams(   ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX ,(float)setSpinner);
                return v;
            }

            //プルダウン項目表示時
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                TextView v = (TextView) super.getDropDownView(position, convertView, parent);
                Typeface typeface = Typeface.createFromAsset(getAssets(),"meiryo.ttc");
                v.setTypeface(typeface);
                //選択された項目の文字色変更
                v.setTextColor(Color.rgb(84,93,113));
                v.setLayoutParams(new   ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)setSpinner);
                return v;
            }
        };
        set_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        set_spinner.setAdapter(set_adapter);

        //フラグ判定
        for(int i=0;i<=6;i++){
            if(set_TOTALDROP==set_Items[i]) {
                otherflag=0;break;
            }else {
                otherflag=1;
            }
        }
        //SpinnereditText初期処理
        if(otherflag==0){
            SpinnereditText.setVisibility(View.GONE);
            set_spinner.setVisibility(View.VISIBLE);
        }else if(otherflag==1){
            SpinnereditText.setVisibility(View.VISIBLE);
            set_spinner.setVisibility(View.GONE);
            SpinnereditText.setText(String.valueOf(set_TOTALDROP));
        }

        // For a custom amount such as 750 there is no matching string, so getPosition returns -1
        // here.
        int position = set_adapter.getPosition(String.valueOf(set_TOTALDROP));
        set_spinner.setSelection(position);
        set_spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                // Position 7 is "その他": the spinner is hidden and the edit field takes its place
                // with focus, and otherflag = 1 makes configChk read the typed text.
                set_TOTALDROP = set_Items[position];
                //その他項目の場合
                if(position==7){
                    otherflag=1;
                    SpinnereditText.setVisibility(View.VISIBLE);
                    set_spinner.setVisibility(View.GONE);
                    SpinnereditText.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){
            }
        });

        //spinnerEditTextが未入力 かつ その他選択時
        SpinnereditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the typed-amount field while it is empty backs out of custom entry: the
                // spinner returns, set to its first amount, 100.
                if(SpinnereditText.length()==0)
                {
                    otherflag=0;
                    SpinnereditText.setVisibility(View.GONE);
                    set_spinner.setVisibility(View.VISIBLE);
                    set_TOTALDROP=set_Items[0];

                    int position = set_adapter.getPosition(String.valueOf(set_TOTALDROP));
                    set_spinner.setSelection(position);
                }
            }
        });

        //---------------------------------------------------------------------
        //目標流量値設定
        //---------------------------------------------------------------------
        targetfloweditText=findViewById(R.id.targetflow_editText);
        targetfloweditText.setText(set_TARGETFLOW);

        //---------------------------------------------------------------------
        //補正係数値設定
        //---------------------------------------------------------------------
        correctionView=findViewById(R.id.Correction_Text);
        correctionView.setText(set_correction);

        inputbutton= findViewById(R.id.Input_button);
        inputbutton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // configChk shows its own dialog on any failure, so nothing more is done here when
                // it returns false.
                if(true ==configChk())//設定チェック
                {
                    new AlertDialog.Builder(ConfigActivity.this)
                            .setMessage("設定しました")
                            .setTitle("")
                            .setPositiveButton("確認", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // The result is only sent after the user confirms the dialog,
                                    // so the caller sees RESULT_OK only after configSave has
                                    // already succeeded.
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }
                            })
                            .show();
                }
            }
        });
        //------------------------------------------
        //戻るボタン処理
        cancelbutton=findViewById(R.id.Cancel_button);

        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelProcess();
            }
        });


    }
    //------------------------------------------
    //戻るボタン処理（戻るボタン以外のキーは処理しない）
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back runs CancelProcess and then still passes the event to the superclass; any other key
        // returns false without calling super, so it is reported as not handled here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 戻るボタン
                CancelProcess();
                break;
            default:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Shared by the cancel button and the back key; the calling screen receives RESULT_CANCELED
     * with an empty intent and nothing is saved.
     */
    public void CancelProcess(){
        Intent intent = new Intent();
        setResult(RESULT_CANCELED,intent);
        finish();
    }

    //設定チェック
    private boolean configChk()
    {
        //名称
        if(1 == sethyojiView.getText().length())//1文字のみの場合
        {
            // Only a name of exactly one character is trimmed, so a single space becomes empty;
            // longer names are kept as typed, spaces included.
            sethyojiView.setText(sethyojiView.getText().toString().trim());//空白の場合は消す
        }

        //------------------------------------------------------------------------------------------
        //流量計設定項目 *SPINNER*
        //------------------------------------------------------------------------------------------
        if(otherflag==1)
        {
            // Checks run in a fixed order (typed amount, target flow, correction, then save), and
            // the first failure shows a dialog and returns false, so later fields are not checked.
            if(0==SpinnereditText.getText().length())
            {
                new AlertDialog.Builder(ConfigActivity.this)
                        .setMessage("設定量が未入力です。")
                        .setPositiveButton("確認",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                return false;
            }else {
                // Text that does not parse as an int becomes Integer.MAX_VALUE, so it fails the
                // range check below and gets the range message; "abc" is handled the same way as
                // "99999".
                try { spinnerOther = Integer.parseInt(SpinnereditText.getText().toString()); } catch (NumberFormatException e) { spinnerOther = Integer.MAX_VALUE; }
                // Assigned before the range check, so an out-of-range amount stays in
                // set_TOTALDROP, but it is not saved because this method returns false first.
                set_TOTALDROP=spinnerOther;

                if (spinnerOther > Const.MAX_VALUE_SetDrop || spinnerOther < Const.MIN_VALUE_SetDrop) {
                    new AlertDialog.Builder(ConfigActivity.this)
                            .setMessage("入力は100～3000の範囲で入力してください")
                            .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The field is cleared only when the user confirms the dialog,
                                    // not when it appears.
                                    SpinnereditText.setText("");
                                }
                            })
                            .show();
                    return false;
                }
            }
        }

        //------------------------------------------------------------------------------------------
        //目標流量設定項目
        //------------------------------------------------------------------------------------------
        String targetflow_float =targetfloweditText.getText().toString();

        //未入力の場合
        if(0==targetfloweditText.getText().length())
        {
            new AlertDialog.Builder(ConfigActivity.this)
                    .setMessage("目標流量値が未入力です。")
                    .setPositiveButton("確認",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
            return false;
        }else {
            int targetflow;
            // Same parse rule as the amount: unparsable text maps to Integer.MAX_VALUE and falls
            // into the out-of-range branch, so "12.5" is rejected as out of range.
            try { targetflow = Integer.parseInt(targetflow_float); } catch (NumberFormatException e) { targetflow = Integer.MAX_VALUE; }
            //範囲外の場合
            if (targetflow > Const.MAX_VALUE_TargetFlow || targetflow < Const.MIN_VALUE_TargetFlow) {
                new AlertDialog.Builder(ConfigActivity.this)
                        .setMessage("入力は20～500の範囲で入力してください")
                        .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                targetfloweditText.setText("");
                            }
                        })
                        .show();
                return false;
            }
        }

        //------------------------------------------------------------------------------------------
        //補正項目
        //------------------------------------------------------------------------------------------
        String correction_float =correctionView.getText().toString();

        //未入力の場合
        if(0==correctionView.getText().length())
        {
            new AlertDialog.Builder(ConfigActivity.this)
                    .setMessage("補正係数値が未入力です。")
                    .setPositiveButton("確認",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
            return false;
        }else {
            int correction;
            // Integer.parseInt accepts a leading minus, so "-5" parses, while "+" alone or "1.5"
            // map to Integer.MAX_VALUE and are rejected by the range check.
            try { correction = Integer.parseInt(correction_float); } catch (NumberFormatException e) { correction = Integer.MAX_VALUE; }
            //範囲外の場合
            if (correction > Const.MAX_VALUE_CorrectionCoefficient || correction < Const.MIN_VALUE_CorrectionCoefficient) {
                new AlertDialog.Builder(ConfigActivity.this)
                        .setMessage("入力は-20～20の範囲で入力してください")
                        .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                correctionView.setText("");
                            }
                        })
                        .show();
                return false;
            }
        }

        //DB設定値変更
        if (false == configSave())                                      //設定保存
        {
            //設定保存失敗
            new AlertDialog.Builder(ConfigActivity.this)
                    .setMessage("設定項目の書込に失敗しました")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            return false;
        }
        return true;
    }

    //設定値をDBへ保存
    private boolean configSave()
    {
        try
        {
            // Depends on configLoad having filled listdata; if it is still null, the exception is
            // caught below and false is returned. The amount and target flow are stored as text,
            // and target flow and correction are stored as typed, not as parsed ints.
            listdata.set(1, sethyojiView.getText().toString());
            listdata.set(2, String.valueOf(set_DROP));
            listdata.set(3, String.valueOf(set_TOTALDROP));
            listdata.set(4, targetfloweditText.getText().toString());
            listdata.set(5, correctionView.getText().toString());

            // If the update reports failure, this dialog shows and false is returned, so configChk
            // then adds its own write-failure dialog.
            if (false == database.update_DrMarkInfo(listdata))
            {
                new AlertDialog.Builder(ConfigActivity.this)
                        .setMessage("保存に失敗しました")
                        .setPositiveButton("確認", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        })
                        .show();
                return false;
            }
        }
        catch(Exception e){
            // Any exception, including a row shorter than six entries, is only logged and reported
            // as false.
            Log.d(ConfigActivity.class.getName(), "ERROR:" + e.toString());
            return false;
        }
        return true;
    }

    //設定値読込(DBから）
    private boolean configLoad()
    {
        try
        {
            // The row is fetched by the device key in State.setMacAddress; indices 2 and 3 must
            // parse as ints, or the exception below makes this return false.
            listdata=database.get_DrMarkInfo(State.setMacAddress);//DBから情報読み出し

            //DR.MARK名を取得
            sethyojiView.setText(listdata.get(1));

            //塗布ドロップ設定
            set_DROP=Integer.parseInt(listdata.get(2));

            //流量計設定項目
            set_TOTALDROP = Integer.parseInt(listdata.get(3));

            //目標流量設定項目値
            set_TARGETFLOW = String.valueOf(listdata.get(4));

            //補正項目値
            set_correction = String.valueOf(listdata.get(5));

            return true;
        }
        catch(Exception e){
            Log.d(ConfigActivity.class.getName(), "ERROR:" + e.toString());
            return false;
        }
    }
    //------------------------------------------
    // 端末のサイズごとに画面を調整
    //------------------------------------------
    private void displaySetting(){
        //------------------------------------------
        // 端末のサイズを取得
        //------------------------------------------
        DisplayMetrics metrics = new DisplayMetrics(); // ディスプレイオブジェクト生成
        // Uses the full display height in pixels, so sizes scale with the device and not with
        // density.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int deviceHeight = metrics.heightPixels; //デバイス高さ
        // The subtraction and division happen in int arithmetic before widening to double, so the
        // remainder is dropped: a 1920 px screen gives (1920 - 250) / 8 = 208, not 208.75. A
        // screen under 250 px would give a negative height.
        double separateHeight=(deviceHeight-250)/8;

        //高さ設定
        textView_2.setHeight((int)(separateHeight*0.30));
        textView_4.setHeight((int)(separateHeight*0.30));
        textView_7.setHeight((int)(separateHeight*0.30));
        textView_9.setHeight((int)(separateHeight*0.30));

        textView_1.setHeight((int)(separateHeight*0.50));
        textView_3.setHeight((int)(separateHeight*0.50));
        textView_5.setHeight((int)(separateHeight*0.50));
        textView_6.setHeight((int)(separateHeight*0.50));
        textView_8.setHeight((int)(separateHeight*0.50));
        targetfloweditText.setHeight((int)(separateHeight*0.50));
        sethyojiView.setHeight((int)(separateHeight*0.50));
        correctionView.setHeight((int)(separateHeight*0.50));
        SpinnereditText.setHeight((int)(separateHeight*0.50));

        //文字サイズ設定
        textView_2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(separateHeight*0.20));
        textView_4.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(separateHeight*0.20));
        textView_7.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(separateHeight*0.20));
        textView_9.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(separateHeight*0.20));

        textView_1.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(separateHeight*0.25));
        textView_3.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(separateHeight*0.25));
        textView_5.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(separateHeight*0.25));
        textView_6.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(separateHeight*0.25));
        textView_8.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(separateHeight*0.25));
        targetfloweditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(separateHeight*0.25));
        sethyojiView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(separateHeight*0.25));
        correctionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(separateHeight*0.25));
        SpinnereditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(separateHeight*0.25));

        // With 208 this gives 54.08 px, the size the spinner adapters apply to each item view.
        setSpinner=(separateHeight*0.26);
    }
}
