/*
 * Runs as a Runnable that polls every 100 ms, up to Const.RECORD_SVLOOP_COUNT times, until
 * State.LOG_GETCOUNT equals Const.LOG_GET_COUNT. It then reports success or timeout to the
 * callback.
 */
package com.example.drmarkapl;

/// <summary>
/// 監視Classｸﾗｽ
/// </summary>
class RecordSurveillance  implements Runnable {
    private RecodCallback callback;
    private boolean setresult = false;

    public void run() {
        try {
            setresult = false;
            int timerCount = 0;
            while (timerCount != Const.RECORD_SVLOOP_COUNT) {
                Thread.sleep(100);
                timerCount++;

               if (Const.LOG_GET_COUNT ==  State.LOG_GETCOUNT) {
                   setresult = true;
                   System.out.println("履歴取得完了");
                   break;
                }
            }

            // Called with false when the loop ran out. setCallback must come before run, and any
            // exception here, including an interrupt, is rethrown as an Error.
            callback.Recodfinished(setresult);
        } catch (Exception e) {
            throw new Error("履歴取得に失敗-異常終了", e);
        }
    }


    interface RecodCallback {

        public void Recodfinished(boolean status);
    }

     void setCallback(RecodCallback callback) {
        this.callback = callback;
    }
}
