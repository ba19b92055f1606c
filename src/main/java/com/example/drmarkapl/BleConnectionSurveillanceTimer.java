/*
 * Timer task that, when run, reports a failed BLE connection through the static
 * State.BleConnectioncallback unless State.ble_connectFlag equals Const.BLE_ON, so setCallback
 * must store that callback before the task fires.
 */
package com.example.drmarkapl;

import java.util.TimerTask;

/**
 * タイマータスク
 */
class BleConnectionSurveillanceTimer extends TimerTask {

    /**
     * タイマー処理
     */
    @Override
    public void run() {
        try {
            if (State.ble_connectFlag != Const.BLE_ON) {
                System.out.println("logout:BLE接続監視異常");
                State.BleConnectioncallback.blecontfinished(false);
            }
        } catch (Exception e) {
            throw new Error("BLE接続待機に失敗-異常終了", e);
        }
    }

    void setCallback(LogCallback callback){

        State.BleConnectioncallback = callback;

    }

    interface LogCallback {
        void blecontfinished(boolean setResult);
    }

}
