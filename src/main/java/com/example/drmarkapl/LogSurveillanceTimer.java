/*
 * When run while State.LogSurveillanceFlag is 0, calls Logfinished(false) on the LogCallback that
 * setCallback stores in State.logcallback, rethrowing any callback exception as an Error.
 */
package com.example.drmarkapl;

import java.util.TimerTask;

class LogSurveillanceTimer extends TimerTask {

    @Override
    public void run() {
        if (0 == State.LogSurveillanceFlag) {
            try {
                System.out.println("LOG受信異常");
                State.logcallback.Logfinished(false);
            } catch (Exception exception) {
                throw new Error("異常終了", exception);
            }
        }
    }

    void setCallback(LogCallback call)
    {
        State.logcallback = call;
    }

    interface LogCallback {
        void Logfinished(boolean Failorsuc);
    }
}
