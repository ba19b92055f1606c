/*
 * Edits four app-wide numeric settings held in entries 0 to 3 of the list from
 * database.get_AplInfo: moveaverage, lowbattery, batterypower and timecorrection. configLoad
 * copies them into string fields, which onCreate puts into the edit boxes. The register button
 * runs configChk, which checks each box in turn for emptiness and for the Const range, stops at
 * the first failure with a dialog, and otherwise has configSave write the edited list back with
 * update_AplInfo. Success finishes with RESULT_OK, and cancel or back finish with RESULT_CANCELED.
 * The screen is locked to portrait, and sizes scale with display height.
 */
package com.example.drmarkapl;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class EngineerActivity extends AppCompatActivity {

    /**
     * String copies of the four settings, filled by configLoad and placed into the edit boxes by
     * onCreate.
     */
    private String batterypower;
    private String timecorrection;
    private String lowbattery;
    private String moveaverage;

    private Button inputbutton;
    private Button cancelbutton;

    private Database database;
    /**
     * Eight labels. In displaySetting the even-numbered labels get a smaller height and text size
     * than the odd-numbered ones.
     */
    private TextView textView_1,textView_2,textView_3,textView_4,textView_5,textView_6,textView_7,textView_8;
    private EditText batterypower_text, timecorrection_text , Lowbattery_text,moveaverage_text;

    /**
     * Settings list from get_AplInfo. Entries 0 to 3 map to moveaverage, lowbattery, batterypower
     * and timecorrection, and configSave edits this same list in place.
     */
    List<String> listdata;


    /**
     * 生成処理
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineer);

        //参照を作ってみる
        this.textView_1 = findViewById(R.id.textView1);
        this.textView_2 = findViewById(R.id.textView2);
        this.textView_3 = findViewById(R.id.textView3);
        this.textView_4 = findViewById(R.id.textView4);
        this.textView_5 = findViewById(R.id.textView5);
        this.textView_6 = findViewById(R.id.textView6);
        this.textView_7 = findViewById(R.id.textView7);
        this.textView_8 = findViewById(R.id.textView8);
        moveaverage_text= findViewById(R.id.MoveAverage_Text);
        this.Lowbattery_text = findViewById(R.id.LowBattery_Text);
        this.batterypower_text = findViewById(R.id.BatteryPower_Text);
        this.timecorrection_text = findViewById(R.id.TimeCorrection_Text);

        this.inputbutton = findViewById(R.id.Input_button);
        this.cancelbutton = findViewById(R.id.Cancel_button);

        Typeface typeface = Typeface.createFromAsset(getAssets(),"meiryo.ttc");
        this.textView_1.setTypeface(typeface);
        this.textView_2.setTypeface(typeface);
        this.textView_3.setTypeface(typeface);
        this.textView_4.setTypeface(typeface);
        this.textView_5.setTypeface(typeface);
        this.textView_6.setTypeface(typeface);
        this.textView_7.setTypeface(typeface);
        this.textView_8.setTypeface(typeface);
        moveaverage_text.setTypeface(typeface);
        Lowbattery_text.setTypeface(typeface);
        batterypower_text.setTypeface(typeface);
        timecorrection_text.setTypeface(typeface);

        setTitle("エンジニア設定");
        database = new Database(getApplicationContext());
        // Locks the screen to portrait. displaySetting then sizes everything from the current
        // display height.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        displaySetting(); //ここでウィドウサイズを設定する

        // A load failure only shows a notice. The screen stays open, and any string field not yet
        // loaded stays null, so its box shows empty.
        if (!configLoad()) {
            new AlertDialog.Builder(EngineerActivity.this)
                    .setMessage("設定項目の読込に失敗しました")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
        }

        // A null stored entry arrives here as the text "null", because configLoad goes through
        // String.valueOf.
        moveaverage_text.setText(moveaverage);
        Lowbattery_text.setText(lowbattery);
        batterypower_text.setText(batterypower);
        timecorrection_text.setText(timecorrection);



        ////////ボタンの配置
        /**
         * 登録ボタン
         */

        inputbutton.setOnClickListener(new View.OnClickListener() {
            // configChk validates and saves. The confirmation appears only on success, and
            // confirming finishes with RESULT_OK. Otherwise configChk has already shown why, and
            // the screen stays open.
            public void onClick(View v) {
                if (true == configChk()) {
                    new AlertDialog.Builder(EngineerActivity.this)
                            .setMessage("登録しました")
                            .setTitle("")
                            .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).show();
                }
            }
        });



        /**
         * 取消ボタン
         */
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //【CANCEL】(back key・title back key含む)をタッチした時の処理
                CancelProcess();
            }
        });

    }
    //ハードウェアの戻るボタン
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back runs CancelProcess, which sets RESULT_CANCELED and finishes, and then still passes
        // the event to super. Other keys return false without calling super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:    //---戻るボタンの処理---//
                CancelProcess();
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Used by both the cancel button and the back key. Nothing is saved, because configSave is
     * never reached from here.
     */
    public void CancelProcess() {
        //CANCELボタン
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * configデータ変化確認
     * @return
     */

    private boolean configChk() {

        // Fields are checked in a fixed order: move average, low battery, battery power, time
        // correction. The first empty or out-of-range field stops the check with its dialog, so
        // later fields are not examined on that tap.
        String movestring = moveaverage_text.getText().toString();
        // An empty field gets its own message and keeps its content; only the out-of-range dialogs
        // clear the field.
        if(moveaverage_text.getText().length() == 0){
            new AlertDialog.Builder(EngineerActivity.this)
                    .setMessage("移動平均回数値が未入力です。")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
            return false;
        }

        int moveint;
        // Text that is not a plain int, such as " 30" with a space, "3.5", or a number beyond the
        // int range, becomes Integer.MAX_VALUE and goes to the upper-bound test instead of
        // throwing. A leading sign is accepted, so "-5" parses to -5.
        try { moveint = Integer.parseInt(movestring); } catch (NumberFormatException e) { moveint = Integer.MAX_VALUE; }

        // Both Const bounds are inclusive, so a value equal to MIN or MAX passes. Confirming the
        // dialog empties the field for re-entry.
        if ((moveint > Const.MAX_VALUE_moveaverage) || (moveint < Const.MIN_VALUE_moveaverage) ){
            //50超か20未満の時
            new AlertDialog.Builder(EngineerActivity.this)
                    .setMessage("入力は20～50の範囲で入力してください")
                    .setPositiveButton("確認", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            moveaverage_text.setText("");
                        }
                    }).show();
            return false;
        }

        String lowstring = Lowbattery_text.getText().toString();
        if( Lowbattery_text.getText().length() ==0){
            new AlertDialog.Builder(EngineerActivity.this)
                    .setMessage("Lowバッテリ判定レベル値が未入力です。")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
            return false;
        }

        int lowint;
        // Same parse-then-range rule, against the lowbattery bounds in Const.
        try { lowint = Integer.parseInt(lowstring); } catch (NumberFormatException e) { lowint = Integer.MAX_VALUE; }
        if ((lowint > Const.MAX_VALUE_lowbattery) || (lowint < Const.MIN_VALUE_lowbattery) ){
            new AlertDialog.Builder(EngineerActivity.this)
                    .setMessage("入力は3000～4000の範囲で入力してください")
                    .setPositiveButton("確認", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Lowbattery_text.setText("");
                        }
                    }).show();
            return false;
        }

        String batterystring = batterypower_text.getText().toString();
        if( batterypower_text.getText().length() ==0){
            new AlertDialog.Builder(EngineerActivity.this)
                    .setMessage("バッテリ電源断レベル値が未入力です。")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
            return false;
        }

        int batteryint;
        // Same rule, against the separate MIN_VALUE_batterypower and MAX_VALUE_batterypower
        // bounds.
        try { batteryint = Integer.parseInt(batterystring); } catch (NumberFormatException e) { batteryint = Integer.MAX_VALUE; }
        if ((batteryint > Const.MAX_VALUE_batterypower) || (batteryint < Const.MIN_VALUE_batterypower) ){
            new AlertDialog.Builder(EngineerActivity.this)
                    .setMessage("入力は3000～4000の範囲で入力してください")
                    .setPositiveButton("確認", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            batterypower_text.setText("");
                        }
                    }).show();
            return false;
        }

        String timecorrestring =timecorrection_text.getText().toString();
        // Only this empty-field dialog also carries a title.
        if( timecorrection_text.getText().length() ==0){

            new AlertDialog.Builder(EngineerActivity.this)
                    .setMessage("時刻補正値が未入力です。")
                    .setTitle("警告")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
            return false;
        }

        int timecorreint;
        // Same rule, against the timecorrection bounds in Const.
        try { timecorreint = Integer.parseInt(timecorrestring); } catch (NumberFormatException e) { timecorreint = Integer.MAX_VALUE; }
        if ((timecorreint > Const.MAX_VALUE_timecorrection) || (timecorreint < Const.MIN_VALUE_timecorrection) ){
            new AlertDialog.Builder(EngineerActivity.this)
                    .setMessage("入力は10～0の範囲で入力してください")
                    .setPositiveButton("確認", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            timecorrection_text.setText("");
                        }
                    }).show();

            return false;
        }

        // Runs only once all four values pass. configSave stores the raw text, so "030" is saved
        // as "030", not "30".
        if (!configSave()) {
            new AlertDialog.Builder(EngineerActivity.this)
                    .setMessage("設定項目の書込に失敗しました")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
            return false;
        }

        return true;
    }

    /**
     * configデータ保存
     * @return
     */
    private boolean configSave() {

        try {
            // Overwrites only entries 0 to 3 of the list loaded by configLoad; the remaining
            // entries are written back as read. If configLoad never filled listdata, the exception
            // here is caught and the save returns false.
            listdata.set(0, moveaverage_text.getText().toString());
            listdata.set(1, Lowbattery_text.getText().toString());
            listdata.set(2, batterypower_text.getText().toString());
            listdata.set(3, timecorrection_text.getText().toString());

            // A false from update_AplInfo shows this message, and configChk then shows its
            // write-failure message as well.
            if(database.update_AplInfo(listdata) == false) {
                new AlertDialog.Builder(EngineerActivity.this)
                        .setMessage("保存に失敗しました")
                        .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
                return false;
            }

        } catch (Exception e) {
            // Logged at debug level only, with ConfigActivity's class name as the tag.
            Log.d(ConfigActivity.class.getName(), "ERROR:" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * configファイル読み込み
     * @return
     */
    private boolean configLoad(){

        try {
            // The settings are read once per screen. Any exception, including a list shorter than
            // four, returns false and keeps the fields assigned so far.
            listdata = database.get_AplInfo();
            moveaverage = String.valueOf(listdata.get(0));

            lowbattery = String.valueOf(listdata.get(1));
            batterypower = String.valueOf(listdata.get(2));
            timecorrection = String.valueOf(listdata.get(3));

        }catch (Exception e) {
            Log.d(ConfigActivity.class.getName(), "ERROR:" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * 画面サイズ確定・設定
     */

    private void displaySetting(){

        //ここで画面の大きさを測定する
        DisplayMetrics disp = new DisplayMetrics();
        //上記のものを使って、ディスプレイをクラスに付与
        getWindowManager().getDefaultDisplay().getMetrics(disp);
        //図りたい数字を入れたら、それの数値を出す
        int heightPixel = disp.heightPixels; /*------高さを測定*/
        //得た数字を丸めて整数に変える
        double windowheight = (heightPixel - 250) / 8;

        //nameボックス
        this.textView_2.setHeight((int) (windowheight * 0.3));
        // The base windowheight comes from integer division. A 1920 px display gives (1920 - 250)
        // / 8 = 208, so these even-numbered labels are 62 px tall (0.3 × 208 = 62.4, truncated).
        this.textView_4.setHeight((int) (windowheight * 0.3));
        this.textView_6.setHeight((int) (windowheight * 0.3));
        this.textView_8.setHeight((int) (windowheight * 0.3));

        // Odd-numbered labels use 0.4 of the base, 83 px in the 1920 px example (83.2 truncated).
        this.textView_1.setHeight((int) (windowheight * 0.4));
        this.textView_3.setHeight((int) (windowheight * 0.4));
        this.textView_5.setHeight((int) (windowheight * 0.4));
        this.textView_7.setHeight((int) (windowheight * 0.4));

        // The edit boxes share the odd labels' height, so each box lines up with its label row.
        this.moveaverage_text.setHeight((int) (windowheight * 0.4));
        this.Lowbattery_text.setHeight((int) (windowheight * 0.4));
        this.batterypower_text.setHeight((int) (windowheight * 0.4));
        this.timecorrection_text.setHeight((int) (windowheight * 0.4));

        //文字のポイント数を決める
        this.textView_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.2 * windowheight));
        // Text sizes are raw pixels, ignoring the user's font scale. The even labels use 0.2 of
        // the base, 41.6 px at a base of 208.
        this.textView_4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.2 * windowheight));
        this.textView_6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.2 * windowheight));
        this.textView_8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.2 * windowheight));

        // Odd labels and the edit boxes use a slightly larger 0.23 of the base, 47.84 px at a base
        // of 208.
        this.textView_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.23 * windowheight));
        this.textView_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.23 * windowheight));
        this.textView_5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.23 * windowheight));
        this.textView_7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.23 * windowheight));

        // Same 0.23 factor as the odd labels, so entered values match their captions.
        this.moveaverage_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.23 * windowheight));
        this.Lowbattery_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.23 * windowheight));
        this.batterypower_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.23 * windowheight));
        this.timecorrection_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.23 * windowheight));

    }
}
