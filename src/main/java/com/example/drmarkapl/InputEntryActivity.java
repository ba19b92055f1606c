/*
 * Lets the user type a name for the device whose MAC address arrives in the launching Intent.
 * Imput_Button stores the name through Database.set_DrMarkInfo and, once the success dialog is
 * confirmed, closes the shared Bluetooth link held in NewEntryActivity.mBluetoothCommandManager
 * and finishes with RESULT_OK. Finish_Button closes the link the same way and finishes with
 * RESULT_CANCELED. Verification_Button sends a connection check over that same link and is hidden
 * when the Intent's connection flag is false or absent.
 */
package com.example.drmarkapl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

//新規登録画面 入力登録
public class InputEntryActivity extends AppCompatActivity {
    //メッセージ設定用
    AlertDialog.Builder builder;

    Intent intent;
    private Database database;
    private TextView nametext;
    private TextView hinttext;
    private EditText inputtext;
    private Button Verificationbutton;
    private String setMacAddress;
    private Boolean setConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_entry);
        setTitle("新規登録入力");

        // One builder serves every dialog; each show() uses the message and button most recently
        // set on it.
        builder = new AlertDialog.Builder(this);
        nametext = findViewById(R.id.name_text);
        inputtext = findViewById(R.id.name_editText);
        hinttext = findViewById(R.id.hint_view);
        Verificationbutton = findViewById(R.id.verification_button);

        intent = getIntent();
        // getStringExtra returns null when the extra is missing, and that null is passed on to
        // set_DrMarkInfo.
        setMacAddress = intent.getStringExtra("macaddress");
        setConnection = intent.getBooleanExtra("connection", false);
        //接続不可の場合、検証ボタンを非表示にする
        if (!setConnection) {
            Verificationbutton.setVisibility(View.GONE);
        }

        // タブレットの画面解析
        displaySetting();
    }

    /**
     * Trims only text exactly one character long, so a lone space becomes empty while longer names
     * keep surrounding spaces; it always returns true, so Imput_Button never stops here.
     */
    private boolean NameChk() {
        if (1 == inputtext.getText().length()) {
            inputtext.setText(inputtext.getText().toString().trim());
        }
        return true;
    }

    //入力BUTTON
    public void Imput_Button(View v) {

        if (!NameChk()) {
            return;
        }
        this.database = new Database(getApplicationContext());

        try {
            // A thrown exception shows the same failure dialog as a false result.
            boolean updateresult = this.database.set_DrMarkInfo(setMacAddress, inputtext.getText().toString());

            if (!updateresult) {
                builder.setMessage("登録に失敗しました").setPositiveButton("確認", null);
                builder.show();
            } else {
                builder.setMessage("登録しました").setPositiveButton("確認", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Bluetooth link is closed only once the success dialog is confirmed,
                        // and RESULT_OK then tells the launching screen that registration
                        // succeeded.
                        NewEntryActivity.mBluetoothCommandManager.cancelBluetooth();
                        NewEntryActivity.mBluetoothCommandManager.disconnectBluetooth();

                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();

                    }
                });

                builder.show();
            }

        } catch (Exception e) {
            builder.setMessage("登録に失敗しました").setPositiveButton("確認", null);
            builder.show();
        }

    }

    /**
     * Sends CONNECT_CHECK with a zero-filled payload of Const.REQUEST_DATA_SIZE bytes only while
     * the command manager is in STOP. Otherwise it checks once more after 100 ms and drops the
     * request if the manager is still busy.
     */
    public void Verification_Button(View v) {
        //コマンド実行ができる場合、実行
        if (NewEntryActivity.mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {

            byte[] SubData = new byte[Const.REQUEST_DATA_SIZE];

            NewEntryActivity.mBluetoothCommandManager.SendCommand(NewEntryActivity.mBluetoothCommandManager, Protocol.CONNECT_CHECK, SubData, 0);
            State.Cmd_State = Const.CMD_INI;

            //コマンド実行ができない場合、100ms待つ
        } else {
            final Timer timer = new Timer();
            // The task runs on the Timer's own thread, not the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (NewEntryActivity.mBluetoothCommandManager.getCommand().getCondition() == COMMAND_CONDITION.STOP) {

                        byte[] SubData = new byte[Const.REQUEST_DATA_SIZE];

                        NewEntryActivity.mBluetoothCommandManager.SendCommand(NewEntryActivity.mBluetoothCommandManager, Protocol.CONNECT_CHECK, SubData, 0);
                        State.Cmd_State = Const.CMD_INI;

                    }
                    // The single run is over, so the timer's thread ends too.
                    timer.cancel();
                }
            }, 100);
        }

    }

    //戻るBUTTON
    public void Finish_Button(View v) {
        NewEntryActivity.mBluetoothCommandManager.cancelBluetooth();
        NewEntryActivity.mBluetoothCommandManager.disconnectBluetooth();

        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Sizes the views from the display height: 250 px are subtracted and the rest is split into
     * eighths by integer division. A 1850 px display gives ho = 200, heights of 40 px for the hint
     * and 100 px for the name and input, and text sizes of 30, 50 and 42 px for hint, name and
     * input.
     */
    private void displaySetting() {
        // タブレットの画面解析
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int bodyhight = metrics.heightPixels - 250;
        double ho = bodyhight / 8;
        hinttext.setHeight((int) (ho * 0.2));
        nametext.setHeight((int) (ho * 0.5));
        inputtext.setHeight((int) (ho * 0.5));
        hinttext.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ho * 0.15));
        inputtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ho * 0.21));
        nametext.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ho * 0.25));
    }
}
