/*
 * Loads four numeric settings from a record in `Database`, shows them in editable fields, and
 * writes them back after checking each value. In `onCreate`, the views are bound and styled, the
 * text is sized to the screen, and the record is read into `listdata` before any field is filled.
 * The input button runs `configChk`, which checks each field and stops at the first failing one;
 * only when all four pass does it call `configSave`, which writes the whole list back. Cancel and
 * the Back key end the screen with `RESULT_CANCELED`; a successful save ends it with `RESULT_OK`
 * once the user confirms the dialog.
 */
package com.example.drmarkapl;

import android.content.DialogInterface;
import android.content.Intent;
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

public class ConfigActivity2 extends AppCompatActivity {
    private Button inputbutton;
    private Button cancelbutton;
    private TextView TextView_1;
    private TextView TextView_2;
    private TextView TextView_3;
    private TextView TextView_4;
    private TextView TextView_5;
    private TextView TextView_6;
    private TextView TextView_7;
    private TextView TextView_8;
    /**
     * These four fields are the only editable inputs; they map one-to-one onto positions 6 to 9 of
     * `listdata`.
     */
    private EditText validityinstant_text;
    private EditText infusionend_text;
    private EditText validityaddition_text;
    private EditText autopower_text;
    /**
     * These hold the loaded values as strings only long enough to fill the edit fields in
     * `onCreate`; saving reads the fields directly.
     */
    private String validityinstant;
    private String infusionend;
    private String validityaddition;
    private String autopower;
    /**
     * The full record returned by `get_DrMarkInfo`, kept so `configSave` can send it back
     * unchanged apart from positions 6 to 9. It stays null if the load threw before assignment,
     * and then `configSave` fails on its first `set`.
     */
    List<String> listdata;
    private Database database;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config2);
        TextView_1 = findViewById(R.id.textView1);
        TextView_2 = findViewById(R.id.textView2);
        TextView_3 = findViewById(R.id.textView3);
        TextView_4 = findViewById(R.id.textView4);
        TextView_5 = findViewById(R.id.textView5);
        TextView_6 = findViewById(R.id.textView6);
        TextView_7 = findViewById(R.id.textView7);
        TextView_8 = findViewById(R.id.textView8);
        validityinstant_text = findViewById(R.id.ValidityInstant_Text);
        infusionend_text = findViewById(R.id.InfusionEnd_Text);
        validityaddition_text = findViewById(R.id.ValidityAddition_Text);
        autopower_text = findViewById(R.id.AutoPower_Text);

        // One typeface is loaded from the app assets and applied to all twelve views: eight labels
        // and four inputs.
        Typeface typeface = Typeface.createFromAsset( getAssets(), "meiryo.ttc" );
        TextView_1.setTypeface( typeface );
        TextView_2.setTypeface( typeface );
        TextView_3.setTypeface( typeface );
        TextView_4.setTypeface( typeface );
        TextView_5.setTypeface( typeface );
        TextView_6.setTypeface( typeface );
        TextView_7.setTypeface( typeface );
        TextView_8.setTypeface( typeface );
        validityinstant_text.setTypeface( typeface );
        infusionend_text.setTypeface( typeface );
        validityaddition_text.setTypeface( typeface );
        autopower_text.setTypeface( typeface );

        // タイトルの設定
        setTitle("基本設定");
        // The database has to exist before `configLoad` runs, and `displaySetting` needs the views
        // found above, so these steps cannot be reordered ahead of the `findViewById` calls.
        database = new Database(getApplicationContext());
        displaySetting();
        // POINT 基本設定に保存されている値の取得
        configLoad();

        // The fields are filled only after `configLoad`, so if the load fails these values are
        // still unset.
        validityinstant_text.setText(validityinstant);
        infusionend_text.setText(infusionend);
        validityaddition_text.setText(validityaddition);
        autopower_text.setText(autopower);

        inputbutton = findViewById(R.id.Input_button);
        inputbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // `configChk` both validates and saves; it shows its own error dialog and returns
                // false on any failure, so this success dialog appears only after a completed
                // write.
                if(true == configChk()){
                    new AlertDialog.Builder(ConfigActivity2.this)
                            .setMessage("設定しました")
                            .setTitle("")
                            .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whitch) {
                                    // Finishing happens only when the user taps the confirm
                                    // button, not when the dialog first appears.
                                    Intent intent = new Intent();
                                    ConfigActivity2.this.setResult(RESULT_OK, intent);
                                    ConfigActivity2.this.finish();
                                }
                            })
                            .show();
                }
            }
        });

        cancelbutton = findViewById(R.id.Cancel_button);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CancelProcess();
            }
        });

    }
    // キャンセル処理
    public void CancelProcess(){
        // An empty `Intent` is returned with `RESULT_CANCELED` so the caller can tell a cancel
        // from a saved change.
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the cancel result and finishes, then still passes the event to the superclass.
        // Any other key returns false without calling the superclass, which reports it as
        // unhandled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                CancelProcess();
                return super.onKeyDown(keyCode, event);
            default:
                return false;
        }
    }
    // POINT 各項目入力チェック処理
    private boolean configChk(){
        // Fields are checked in screen order, and the method returns at the first problem, so only
        // one dialog is shown per tap. `AlertDialog.show()` does not block, so `false` is returned
        // while the dialog is still open.
        String sValiv = validityinstant_text.getText().toString();
        int iValiv;
        String sRate;
        int iRate;
        String sAdd;
        int iAdd;
        String sPower;
        int iPower;
        //---------------------------
        if (0 == validityinstant_text.getText().length()){
            new AlertDialog.Builder(ConfigActivity2.this)
                    .setMessage("有効瞬時流量が未入力です。")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int whitch){

                        }
                    })
                    .show();
            return false;
        }
        else {
            // `Integer.parseInt` accepts no surrounding spaces or decimals, so input such as
            // "30.5" or " 30" becomes `Integer.MAX_VALUE`. That sends it into the range-error
            // branch below instead of throwing.
            try { iValiv=Integer.parseInt(sValiv); } catch (NumberFormatException e) { iValiv=Integer.MAX_VALUE; }
        }

        // The bounds come from `Const`, while the message text is a fixed string. Changing one
        // does not change the other.
        if((Const.MAX_VALUE_EffectMomentFlow < iValiv)||(Const.MIN_VALUE_EffectMomentFlow > iValiv)){
            new AlertDialog.Builder(ConfigActivity2.this)
                    .setMessage("入力は20～50の範囲で入力してください")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int whitch){
                            // The out-of-range field is cleared only when the user confirms, so
                            // the rejected value stays visible while the dialog is up. The
                            // missing-value dialogs leave their fields alone.
                            validityinstant_text.setText("");
                        }
                    })
                    .show();
            return false;
        }
        //-----------------------------
        sRate = infusionend_text.getText().toString();
        if (0 == infusionend_text.getText().length()){
            new AlertDialog.Builder(ConfigActivity2.this)
                    .setMessage("輸液終了判定時間が未入力です。")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int whitch){

                        }
                    })
                    .show();
            return false;
        }
        else {
            // Same parse fallback as the first field: for example, "abc" becomes
            // `Integer.MAX_VALUE` and is rejected as out of range.
            try { iRate=Integer.parseInt(sRate); } catch (NumberFormatException e) { iRate=Integer.MAX_VALUE; }
        }

        if((Const.MAX_VALUE_EndJudgeTime < iRate)||(Const.MIN_VALUE_EndJudgeTime > iRate)){
            new AlertDialog.Builder(ConfigActivity2.this)
                    .setMessage("入力は10～100の範囲で入力してください")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int whitch){
                            infusionend_text.setText("");
                        }
                    })
                    .show();
            return false;
        }
        //-----------------------------
        sAdd = validityaddition_text.getText().toString();
        if (0 == validityaddition_text.getText().length()){
            new AlertDialog.Builder(ConfigActivity2.this)
                    .setMessage("有効積算流量が未入力です。")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int whitch){

                        }
                    })
                    .show();
            return false;
        }
        else {
            try { iAdd=Integer.parseInt(sAdd); } catch (NumberFormatException e) { iAdd=Integer.MAX_VALUE; }
        }

        if((Const.MAX_VALUE_EffectSumFlow < iAdd)||(Const.MIN_VALUE_EffectSumFlow > iAdd)){
            new AlertDialog.Builder(ConfigActivity2.this)
                    .setMessage("入力は1～20の範囲で入力してください")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int whitch){
                            validityaddition_text.setText("");
                        }
                    })
                    .show();
            return false;
        }
        //------------------------
        sPower = autopower_text.getText().toString();
        if (0 == autopower_text.getText().length()){
            new AlertDialog.Builder(ConfigActivity2.this)
                    .setMessage("自動電源断時間が未入力です。")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int whitch){

                        }
                    })
                    .show();
            return false;
        }
        else {
            // The parsed integers are used only for range checks. `configSave` stores the original
            // text, so an entry like "060" is saved as "060".
            try { iPower=Integer.parseInt(sPower); } catch (NumberFormatException e) { iPower=Integer.MAX_VALUE; }
        }

        if((Const.MAX_VALUE_AutoPowerOffTime < iPower)||(Const.MIN_VALUE_AutoPowerOffTime > iPower)){
            new AlertDialog.Builder(ConfigActivity2.this)
                    .setMessage("入力は60～300の範囲で入力してください")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int whitch){
                            autopower_text.setText("");
                        }
                    })
                    .show();
            return false;
        }

        // POINT 入力値の設定項目への保存処理
        if(false == configSave()){
            new AlertDialog.Builder(ConfigActivity2.this)
                    .setMessage("設定項目の書込に失敗しました")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int whitch){

                        }
                    })
                    .show();
            return false;
        }
        return true;
    }

    // 入力された各項目をデータベースへ保存
    private boolean configSave(){
        try {
            // Positions 6 to 9 are the same ones `configLoad` reads, in the same field order. Any
            // other list entries are written back as loaded.
            listdata.set(6,validityinstant_text.getText().toString());
            listdata.set(7,infusionend_text.getText().toString());
            listdata.set(8,validityaddition_text.getText().toString());
            listdata.set(9,autopower_text.getText().toString());
            // The whole list is passed to `update_DrMarkInfo`; a false return is reported to the
            // user here as well as to the caller.
            if(false == database.update_DrMarkInfo(listdata)){
                new AlertDialog.Builder(ConfigActivity2.this)
                        .setMessage("保存に失敗しました")
                        .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int whitch){

                            }
                        })
                        .show();
                return false;
            }
            return true;
        }catch (Exception e) {
            // Covers a null or too-short `listdata` as well as database exceptions; the cause is
            // only logged, and the user sees the caller's generic failure dialog.
            Log.d(ConfigActivity2.class.getName(), "ERROR:"+e.toString());
            return false;
        }
    }

    // 設定値をデータベースから読込
    private boolean configLoad(){
        try {
            // The record is looked up by the shared `State.setMacAddress` value. `String.valueOf`
            // turns a null entry into the text "null" rather than failing.
            listdata = database.get_DrMarkInfo(State.setMacAddress);
            validityinstant = String.valueOf(listdata.get(6));
            infusionend = String.valueOf(listdata.get(7));
            validityaddition = String.valueOf(listdata.get(8));
            autopower = String.valueOf(listdata.get(9));


        }catch (Exception e) {
            Log.d(ConfigActivity2.class.getName(), "ERROR:"+e.toString());
            return false;
        }
        return true;
    }
    //POINT 画面サイズに応じた文字サイズの設定
    private void displaySetting(){
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Despite the name, this is the display height in physical pixels, not dp.
        int heightDp = metrics.heightPixels;

        // The subtraction and division by 8 are done in integer arithmetic before widening to
        // double. For example, a height of 1850 gives (1850-250)/8 = 200, and 1853 also gives 200.
        double labeltextSize = ((heightDp - 250)/8);
        // With a base of 200, the odd labels get 60 px and the even labels, the odd labels and
        // inputs get 80 px.
        TextView_2.setHeight((int)(labeltextSize*0.3));
        TextView_4.setHeight((int)(labeltextSize*0.3));
        TextView_6.setHeight((int)(labeltextSize*0.3));
        TextView_8.setHeight((int)(labeltextSize*0.3));

        TextView_1.setHeight((int)(labeltextSize*0.4));
        TextView_3.setHeight((int)(labeltextSize*0.4));
        TextView_5.setHeight((int)(labeltextSize*0.4));
        TextView_7.setHeight((int)(labeltextSize*0.4));
        validityinstant_text.setHeight((int)(labeltextSize*0.4));
        infusionend_text.setHeight((int)(labeltextSize*0.4));
        validityaddition_text.setHeight((int)(labeltextSize*0.4));
        autopower_text.setHeight((int)(labeltextSize*0.4));

        // Sizes are set in raw pixels so they follow the pixel-based base value. With a base of
        // 200, these labels get 40 px text and the rest get 50 px.
        TextView_2.setTextSize(TypedValue.COMPLEX_UNIT_PX ,(float)(labeltextSize*0.2));
        TextView_4.setTextSize(TypedValue.COMPLEX_UNIT_PX ,(float)(labeltextSize*0.2));
        TextView_6.setTextSize(TypedValue.COMPLEX_UNIT_PX ,(float)(labeltextSize*0.2));
        TextView_8.setTextSize(TypedValue.COMPLEX_UNIT_PX ,(float)(labeltextSize*0.2));

        TextView_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(labeltextSize*0.25));
        TextView_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(labeltextSize*0.25));
        TextView_5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(labeltextSize*0.25));
        TextView_7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(labeltextSize*0.25));
        validityinstant_text.setTextSize(TypedValue.COMPLEX_UNIT_PX ,(float)(labeltextSize*0.25));
        infusionend_text.setTextSize(TypedValue.COMPLEX_UNIT_PX ,(float)(labeltextSize*0.25));
        validityaddition_text.setTextSize(TypedValue.COMPLEX_UNIT_PX ,(float)(labeltextSize*0.25));
        autopower_text.setTextSize(TypedValue.COMPLEX_UNIT_PX ,(float)(labeltextSize*0.25));
    }

}
