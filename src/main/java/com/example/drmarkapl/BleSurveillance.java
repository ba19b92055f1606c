/*
 * Runnable that sleeps Const.BLE_SVLOOP_COUNT times 100 ms and then calls the callback with true;
 * setCallback must run before run(), and any exception, including an interrupted sleep, is
 * rethrown as an Error.
 */
package com.example.drmarkapl;

class BleSurveillance implements  Runnable {

    private boolean setresult = false;

    private BleCallback callback;

    BleSurveillance(){

    }

    @Override
    public void run() {

        try{
            for(int counter = 0;counter != Const.BLE_SVLOOP_COUNT;counter++){

                Thread.sleep(100);
            }

            setresult = true;

            callback.blefinished(true);

        } catch (Exception e) {
            throw new Error("BLE接続成功待機に失敗-異常終了", e);
        }
    }

    void setCallback(BleCallback callback){

        this.callback = callback;

    }

    interface BleCallback {
        void blefinished(boolean setResult);
    }
}
