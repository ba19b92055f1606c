/*
 * Passes command results to a callback kept in static State, so setCallback must run before
 * setresult; run does nothing.
 */
package com.example.drmarkapl;

class CommandSurveillance implements Runnable {

    //コールバック設定
    void setCallback(Callback commandCallback) {
        State.commandCallback = commandCallback;
    }
    //結果返し
    public void setresult(int cmd,boolean status,byte[] state) {
        State.commandCallback.finished(cmd,status,state);
    }

    //コールバック定義
    interface Callback {
        void finished(int cmd,boolean status,byte[] state);
    }

    @Override
    public void run() {
    }
}
