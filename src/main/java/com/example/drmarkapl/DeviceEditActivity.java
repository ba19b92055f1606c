/*
 * Lets the user edit one device's stored record, found by the MAC address in the launching intent:
 * its title text and a 0/1 patrol flag. configLoad reads the row into listdata and the widgets,
 * and the checkbox listener keeps Patrol_checkFlag current. The register button runs configChk,
 * which enforces the patrol-device limit and then has configSave write the row back. Two other
 * buttons, after confirmation, either clear the record's display fields or delete the record,
 * finishing with result codes 3000 or 3001 plus the incoming position. Cancel and the back key
 * finish with RESULT_CANCELED. Widget heights and pixel text sizes are scaled from the screen
 * height.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class DeviceEditActivity extends AppCompatActivity {

    /**
     * Launching intent, kept after configLoad reads the MACADDRESS and POSITION extras from it.
     */
    private Intent intentDeviceEdit;

    /**
     * MAC address from the intent; it is the key for every database read, update, clear and delete
     * on this screen.
     */
    private String DeviceMac;
    /**
     * List position passed in by the caller, or 16 when that extra is absent; it is returned
     * unchanged in the clear and delete results.
     */
    private int DevicePosition;

    private TextView textView_1;
    private Button inputbutton;
    private Button cancelbutton;
    private Button Hyojiclear_button;
    private Button Devicedelete_button;

    private Database database;
    private EditText TitleEditText;
    private CheckBox Patrol_Checkbox;

    /**
     * Starts from the stored value in configLoad and follows the checkbox; it reaches the database
     * only when the register button saves.
     */
    private int Patrol_checkFlag;//巡回チェックボックスのチェック有無フラグ

    /**
     * Database row for DeviceMac as strings: index 1 holds the title and index 11 the patrol flag
     * as "0" or "1". configSave replaces it with a fresh read before editing.
     */
    List<String> listdata;

    /**
     * 生成処理
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deviceedit);

        //参照を作ってみる
        TitleEditText = findViewById(R.id.title_editText);
        this.textView_1 = findViewById(R.id.textView1);
        Patrol_Checkbox = findViewById(R.id.Patrol_checkbox);

        // Loaded from the app's assets; the label, the title field and the checkbox share this one
        // Typeface.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"meiryo.ttc");
        this.textView_1.setTypeface(typeface);
        TitleEditText.setTypeface(typeface);
        Patrol_Checkbox.setTypeface(typeface);

        database = new Database(getApplicationContext());

        setTitle("デバイス編集画面");

        // configLoad must run before the checkbox sync below, because it sets Patrol_checkFlag
        // from the stored row. The dialog does not block: onCreate keeps wiring the screen, and
        // the activity finishes with RESULT_CANCELED only when the user confirms the dialog.
        if (!configLoad()) {
            new AlertDialog.Builder(this)
                    .setMessage("設定項目の読込に失敗しました")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //Configのデータがニャい
                            Intent intent = new Intent();
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }
                    }).show();
        }

        // Mirrors the stored flag onto the checkbox before the listener is attached. A value other
        // than 0 or 1 leaves the layout's default state. If loading failed, the field still holds
        // its default of 0.
        if(Patrol_checkFlag ==0){
            //0のとき
            Patrol_Checkbox.setChecked(false);

        }else if(Patrol_checkFlag ==1){

            Patrol_Checkbox.setChecked(true);

        }

        displaySetting(); //ここでウィドウサイズを設定する

        /**
         * チェックボックス
         *  	チェックで、巡回フラグ=1にする
         *  	非チェックで、巡回フラグ=0にする
         */
        Patrol_Checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            // Only updates the field; nothing is written until the register button runs configChk.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (true == isChecked) {
                    Patrol_checkFlag =1;
                }else{
                    Patrol_checkFlag =0;
                }
            }
        });

        ////////ボタンの配置
        /**
         * 登録ボタン
         */

        inputbutton = findViewById(R.id.Input_button);
        // configChk both validates and saves. The confirmation appears only when it succeeds, and
        // confirming finishes with RESULT_OK. On failure configChk has already shown its own
        // message, and the screen stays open.
        inputbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (true == configChk()) {
                    new AlertDialog.Builder(DeviceEditActivity.this)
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

        cancelbutton = findViewById(R.id.Cancel_button);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //【CANCEL】(back key・title back key含む)をタッチした時の処理
                CancelProcess();
            }
        });


        /**
         * 表示クリアボタン
         */
        Hyojiclear_button = findViewById(R.id.Hyoji_Clear_button);
        Hyojiclear_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(DeviceEditActivity.this)
                        .setMessage("表示をクリアしますか？")
                        .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Passes null for all four value arguments of
                                // update_DrMarkInfo_ALL for this MAC. Its return value is not
                                // checked, so the result below is sent either way.
                                database.update_DrMarkInfo_ALL(DeviceMac, null, null, null, null);
                                //YESボタン
                                Intent intent = new Intent();
                                intent.putExtra("POSITION", DevicePosition);
                                // Custom result code 3000, distinct from RESULT_OK (-1) and
                                // RESULT_CANCELED (0), sent with the echoed POSITION.
                                setResult(3000, intent);
                                finish();
                            }
                        })
                        .setNegativeButton("いいえ", null)
                        .show();
            }
        });

        /**
         * デバイス削除ボタン
         */
        Devicedelete_button = findViewById(R.id.DeviceDelete_button);
        Devicedelete_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(DeviceEditActivity.this)
                        .setMessage("この機器を削除しますか？")
                        .setTitle("削除の確認")
                        .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Removes the stored record for DeviceMac. As with the clear, the
                                // outcome is not checked before finishing.
                                database.delete_DrMarkInfo(DeviceMac);
                                //YESボタン
                                Intent intent = new Intent();
                                intent.putExtra("POSITION", DevicePosition);
                                // Custom result code 3001 marks a deletion, again carrying the
                                // incoming POSITION.
                                setResult(3001, intent);
                                finish();
                            }
                        })
                        .setNegativeButton("いいえ", null)
                        .show();
            }
        });

    }

    //ハードウェアの戻るボタン
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back runs CancelProcess, which sets RESULT_CANCELED and finishes, and then still passes
        // the event to the superclass. Any other key returns false without calling super, so it is
        // reported as not handled here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:    //---戻るボタンの処理---//
                CancelProcess();
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Shared by the cancel button and the back key. It returns an empty intent with
     * RESULT_CANCELED without calling configSave, so edits made on this screen are not stored.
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

        // A title of exactly one character is trimmed, so a lone space becomes an empty title.
        // Longer titles keep any surrounding spaces.
        if (this.TitleEditText.getText().length() == 1) {
            this.TitleEditText.setText(this.TitleEditText.getText().toString().trim());
        }
        // The limit is checked only when the stored flag is 0, that is when this save would turn
        // patrol on, so a device already on patrol is not counted twice. Enabling is refused when
        // the database already counts Const.DEVICE_PATROL_MAX or more patrol devices.
        if( Integer.valueOf(listdata.get(11)) ==0){
            //保存済みの巡回フラグが0のとき

            if(( Patrol_checkFlag ==1)&&(Const.DEVICE_PATROL_MAX <= database.count_DrMarkInfo_Patrol())){
                //巡回フラグ1のとき
                new AlertDialog.Builder(DeviceEditActivity.this)
                        .setMessage("巡回を設定出来る台数は4台までです。")
                        .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
                return false;

            }
        }

        // Reached only after the limit check passes. A false from configSave shows this
        // write-failure message, even when configSave has already shown its own.
        if (!configSave()) {
            new AlertDialog.Builder(DeviceEditActivity.this)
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
            // Re-reads the row, so fields other than the title and the flag are written back with
            // their current stored values.
            listdata = database.get_DrMarkInfo(DeviceMac);

            // The title is stored exactly as typed; the flag is stored as the string "0" or "1".
            listdata.set(1,TitleEditText.getText().toString());
            listdata.set(11,  String.valueOf(Patrol_checkFlag));

            // update_DrMarkInfo reports failure with false. An exception from any step, such as a
            // null or short list, falls to the catch and also returns false.
            if(database.update_DrMarkInfo(listdata) == false) {
                new AlertDialog.Builder(DeviceEditActivity.this)
                        .setMessage("保存に失敗しました")
                        .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
                return false;
            }

        } catch (Exception e) {
            // Errors are only logged at debug level, using ConfigActivity's class name as the tag.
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
            this.intentDeviceEdit = getIntent();

            // A missing POSITION extra defaults to 16.
            DeviceMac = intentDeviceEdit.getStringExtra("MACADDRESS");
            DevicePosition = intentDeviceEdit.getIntExtra("POSITION", 16);

            // A list with fewer than 12 entries, or a non-numeric flag at index 11, throws; the
            // catch turns that into a false result.
            listdata = database.get_DrMarkInfo(DeviceMac);

            TitleEditText.setText(listdata.get(1));
            Patrol_checkFlag =Integer.valueOf(listdata.get(11));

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

        //textnameボックス
        this.textView_1.setHeight((int) (windowheight * 0.3));
        // The base windowheight comes from integer division. For example, a 1920 px display gives
        // (1920 - 250) / 8 = 208, not 208.75, so the label gets 62 px (0.3) and the title field
        // and checkbox get 104 px each (0.5).
        TitleEditText.setHeight((int) (windowheight * 0.5));
        Patrol_Checkbox.setHeight((int) (windowheight * 0.5));
        //文字のポイント数を決める
        this.textView_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.2 * windowheight));
        // Sizes are raw pixels at 0.2 of the base, 41.6 px in the 1920 px example, so they follow
        // screen height and ignore the user's font scale.
        Patrol_Checkbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.2 * windowheight));
        TitleEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.2 * windowheight));
    }
}
