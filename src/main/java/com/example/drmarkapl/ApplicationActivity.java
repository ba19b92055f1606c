/*
 * Edits two on/off push-notification settings stored as "0" or "1" at positions 5 and 6 of the
 * app-info list from Database; AdjustmentActivity reads position 5 to decide whether to post
 * status notifications. configLoad fills the two flag fields on create and the switches mirror
 * them; switch changes only update the fields and labels. Nothing is written until the register
 * button runs configChk, which saves through configSave. Register, cancel and back all close with
 * RESULT_OK, so the result code does not tell the caller whether anything was saved.
 */
package com.example.drmarkapl;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Applicationの設定
 *
 */
public class ApplicationActivity extends AppCompatActivity {
    private TextView textView_1;
    private TextView textView_2;
    private TextView attentionview_text;
    private TextView finishview_text;
    private CompoundButton attentionswitch,finishswitch;
    private Button inputbutton,cancelbutton;

    //プッシュ通知
    private int attentionFlag;
    /**
     * Both flags hold 0 or 1 and stay 0 when loading fails before reaching them.
     */
    private int finishFlag;

    /**
     * The whole list is kept after loading so configSave can write it back with only positions 5
     * and 6 changed.
     */
    private Database database;
    //DBから値取り出し（初期状態）
    List<String> listdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application);
        //--コンポーネント取得--
        textView_1 = findViewById(R.id.textView1);
        textView_2 = findViewById(R.id.textView2);
        attentionview_text = findViewById(R.id.AttentionView);
        finishview_text = findViewById(R.id.FinishView);
        // スイッチ　コンポーネント取得
        attentionswitch = findViewById(R.id.AttentionSwitch);
        finishswitch = findViewById(R.id.FinishSwitch);
        inputbutton = findViewById(R.id.Input_button);
        cancelbutton = findViewById(R.id.Cancel_button);

        //メイリオフォントの設定
        Typeface meiryo = Typeface.createFromAsset(getAssets(), "meiryo.ttc");
        textView_1.setTypeface(meiryo);
        textView_2.setTypeface(meiryo);
        attentionview_text.setTypeface(meiryo);
        finishview_text.setTypeface(meiryo);

        //--タイトル名--
        setTitle("アプリケーション設定");
        //データベースの宣言
        database = new Database(getApplicationContext());
        //画面の向き縦向きを維持
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //DBから値取り出し、失敗したらダイアログを表示
        if(configLoad() == false){
            //ダイアログ
            new AlertDialog.Builder(ApplicationActivity.this)
                    .setMessage("設定項目の読込に失敗しました")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        // The button only dismisses the dialog; the screen stays open, and a flag
                        // that was not read remains 0.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        };

        //画面サイズの設定
        displaySetting();

        //トグルボタンのオンオフ
        //SwitchにOFFまたはONを反映
        if (attentionFlag == 0){
            // Only 0 and 1 are mapped; any other stored value leaves the switch in its layout
            // state and the label unchanged. The change listeners are attached later, so these
            // setChecked calls don't reach them.
            attentionswitch.setChecked(false);
            attentionview_text.setText("OFF");
        }
        else if(attentionFlag == 1){
            attentionswitch.setChecked(true);
            attentionview_text.setText("ON");
        }
        if(finishFlag == 0){
            finishswitch.setChecked(false);
            finishview_text.setText("OFF");
        }
        else if(finishFlag == 1){
            finishswitch.setChecked(true);
            finishview_text.setText("ON");
        }
        //登録と取り消しボタンメソッド
        inputbutton.setOnClickListener(new View.OnClickListener() {
            // The confirmation dialog and the return to the caller appear only after a successful
            // save.
            @Override
            public void onClick(View v) {
                // configChk()が成功すると画面終了しメイン画面stateに戻り処理を終える。
                if(true == configChk())
                {
                    //OKで前画面(Main画面)に遷移
                    AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationActivity.this);
                    builder.setMessage("登録しました")
                            .setTitle("")
                            .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //結果をInetntにセット
                                    Intent intent = new Intent();
                                    //setResultでMainActivityのonActivityResulfに遷移し
                                    //onActivityResultでRESULT_OKの処理を行う
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }
                            })
                            .show();
                }
            }
        });
        //取り消し
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never calls configSave, so switch changes are discarded, yet it still
                // returns RESULT_OK.
                CancelProcess();
            }
        });
        //プッシュ通知
        //アテンションスイッチ状態
        attentionswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Toggling only updates the field and label; the database is written on register.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //オンの場合
                if (true == isChecked){
                    //1をセット
                    attentionFlag = 1;
                    //画面にも反映させる
                    attentionview_text.setText("ON");
                }
                //オフの場合
                else{
                    attentionFlag = 0;
                    attentionview_text.setText("OFF");
                }
            }
        });
        //修理完了スイッチ状態
        finishswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //オンの場合
                if (true == isChecked){
                    finishFlag = 1;
                    finishview_text.setText("ON");
                }
                //オフの場合
                else{
                    finishFlag = 0;
                    finishview_text.setText("OFF");
                }
            }
        });
    }
    //戻るボタン
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back takes the cancel path and then default handling; other keys return false without
        // calling super.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                CancelProcess();
                break;
            default:
                return false;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * 取り消し処理
     */
    public void CancelProcess() {
        //結果をInetntにセット
        Intent intent = new Intent();
        //setResultでMainActivityのonActivityResulfに遷移し
        //onActivityResultでRESULT_OKの処理を行う
        setResult(RESULT_OK, intent);
        //画面終了
        finish();
    }

    /**
     * 登録処理　保存に失敗した場合はダイアログを表示
     * @return true or false
     */
    private boolean configChk(){
        //DBへデータ保存
        if (configSave() == false) {
            //ダイアログ
            new AlertDialog.Builder(ApplicationActivity.this)
                    .setMessage("設定項目の書込に失敗しました")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
            // A false return keeps the screen open so register can be pressed again.
            return false;
        }
        return true;
    }
    /**
     * コンフィミ情報保存
     * @return true or false
     */
    private boolean configSave() {
        try {
            //値を設定
            listdata.set(5, String.valueOf(attentionFlag));
            // These positions must match the ones configLoad reads.
            listdata.set(6, String.valueOf(finishFlag));
            //DBに値を上書き
            if (database.update_AplInfo(listdata) == false) {
                //ダイアログ
                new AlertDialog.Builder(ApplicationActivity.this)
                        .setMessage("保存に失敗しました")
                        .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                return false;
            }
        } catch (Exception e) {
            // Any exception, such as listdata being null after a failed load or a list shorter
            // than 7 items, is logged and reported as a failed save.
            Log.d(ConfigActivity.class.getName(), "ERROR:" + e.toString());
            return false;
        }
        return true;
    }
    /**
     * DBから値取り出し
     * @return true false
     */
    private boolean configLoad() {
        try {
            // A list shorter than 7 items or a null or non-numeric entry throws into the catch; if
            // position 5 parsed before the failure, attentionFlag keeps that value.
            listdata = database.get_AplInfo();
            // 得た値を取り出してint型に戻す
            attentionFlag = Integer.parseInt(listdata.get(5));
            finishFlag  = Integer.parseInt(listdata.get(6));
        } catch (Exception e) {
            Log.d(ConfigActivity.class.getName(), "ERROR:" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * 画面サイズに合わせた低密度ディスプレイサイズ設定
     */
    private void displaySetting(){
        //デバイスの小で割合したい
        //1920×1080
        //デバイス密度を取得
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;// 高さ解像度

        //ステータスバー　切り捨て
        height = height - 250;
        //8等分する
        double Height = height/8;

        //高さ
        //attentiontext
        attentionview_text.setHeight((int)(Height*0.3));
        //finis text
        finishview_text.setHeight((int)(Height*0.3));
        //text高さ
        textView_1.setHeight((int)(Height*0.4));
        // For a 1920-pixel height the base is 208 px (1670 / 8 in integer division), so the ON/OFF
        // labels are 62 px tall and the titles and switches 83 px.
        textView_2.setHeight((int)(Height*0.4));
        //アテンションスイッチ
        attentionswitch.setHeight((int)(Height*0.4));
        //フィニシュスイッチ
        finishswitch.setHeight((int)(Height*0.4));

        //--テキストサイズ------------------------------
        attentionview_text.setTextSize(0,(float)(Height*0.2));
        // Unit 0 is pixels: 41.6 px label text and 47.84 px title text in that example.
        finishview_text.setTextSize(0,(float)(Height*0.2));
        textView_1.setTextSize(0,(float)(Height*0.23));
        textView_2.setTextSize(0,(float)(Height*0.23));
    }
}
