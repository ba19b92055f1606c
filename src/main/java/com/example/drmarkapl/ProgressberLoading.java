/*
 * Shows a non-cancelable progress dialog with a spinner and a cancel button whose action depends
 * on cmdflag, and closes it when asked. LoadingFlag is 1 from Dialogprogress until
 * DialogprogressStop, so callers can check it before stopping.
 */
package com.example.drmarkapl;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

class ProgressberLoading extends AppCompatActivity {
    private Context mContext;
    private AlertDialog dialog_d;
    public int LoadingFlag = 0;
    private int cmdflag;
    public void Dialogprogress(Context context, final String title,String Message, final int cmdflag) {
        mContext = context;
        this.cmdflag = cmdflag;
        LoadingFlag = 1;
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        ProgressBar progressBar = new ProgressBar(mContext);
        layout.addView(progressBar);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(Message);
        builder.setView(layout);
        builder.setNegativeButton("キャンセル", null);
        builder.setCancelable(false);
        dialog_d = builder.show();
        // The button's listener is replaced after show(), so pressing it does not dismiss the
        // dialog by itself; cmdflag 9 hides the button.
        Button button = dialog_d.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (cmdflag != 9) {
            button.setVisibility(View.VISIBLE);
        }else {
            button.setVisibility(View.GONE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When State.BLE_Disconnect is true the dialog simply closes. Otherwise cmdflag 1
                // marks the device scan as cancelled and cancels the Bluetooth session held by
                // NewEntryActivity, and cmdflag 2 sets State.cancelLogCount; in both cases the
                // dialog stays open for the caller to stop.
                if (true == State.BLE_Disconnect) {
                    dialog_d.dismiss();
                }else{
                    if(ProgressberLoading.this.cmdflag ==1){
                        State.DeviceScan = 1;
                        NewEntryActivity.mBluetoothCommandManager.cancelBluetooth();
                    }
                    if(ProgressberLoading.this.cmdflag ==2){
                        State.cancelLogCount = 1;
                    }
                }
            }
        });
    }
    public void DialogprogressStop() {
        // Requires an earlier Dialogprogress call, since dialog_d is set only there.
        dialog_d.dismiss();
        LoadingFlag = 0;
    }
}
