/*
 * Holds process-wide static fields that activities, listeners and timers share as their common
 * state. Nothing synchronizes them; ints start at 0 and Boolean objects start as null.
 */
package com.example.drmarkapl;

public class State {
    //-----Activity状態-----
    static int View_State;
    /**
     * NewEntryActivity sets this to Const.APL_NEWDEVICE, and its connect-result handler acts only
     * while that value holds.
     */
    static int Apl_State;
    static int Cmd_State;//Cmdログ表示の通知
    static  int Pals_State;

    //-----Listener同期用-----
    static BluetoothCommandListener mBluetoothCommandListener;
    static DeviceListener mDeviceListener;
    static HistoryListener mHistoryListener;
    static ChartListener mChartListener;
    static AdjustmentListener madjustmentListener;
    static BleConnectionSurveillanceTimer.LogCallback BleConnectioncallback;
    static LogSurveillanceTimer.LogCallback logcallback;
    static CommandSurveillance.Callback commandCallback;

    //-----Device関連-----
    static Boolean  Apl_First;
    static String setMacAddress;
    /**
     * Boxed Boolean, so reading it in a boolean test before it is assigned throws
     * NullPointerException.
     */
    static Boolean BLE_Disconnect;
    static Boolean ble_connect;
    static  int ble_connectFlag;
    static Boolean BLE_Flag;
    static  int DeviceDisCon;
    /**
     * Set to 0 by NewEntryActivity before scanning and to 1 by the progress dialog's cancel
     * button.
     */
    static  int DeviceScan;
    //-----Log-----
    static int LogSurveillanceFlag;
    static int SetLogMode;
    static int SetALLLogCount;
    static int[] SetbitRDStatus;
    static int[][] SetStatus;
    static int[][] LogSet;
    static int LOG_ENDNO;
    static int LOG_ENDNO_MAX;
    static int LOG_STARTNO;
    static int LOG_STARTNO_MIN;
    static int LOG_ALL_P;
    static int LOG_HIT_P;
    /**
     * RecordSurveillance compares this with Const.LOG_GET_COUNT to detect completion.
     */
    static int LOG_GETCOUNT;
    static boolean  LOG_RETRY_FLAG;
    /**
     * Set to 1 by the progress dialog's cancel button when the dialog was opened with cmdflag 2.
     */
    static int  cancelLogCount;
    static String LOG_DATEDIALOG_FLG;
    static int LOG_DATEDIALOG_P;
    static int LOG_DATA_END;
    static int LOG_SEARCH;
    static int LOG_OLD_DATE;
    static int LOG_NEW_DATE;
    static int LOG_AGIN_NO;
    static int LOG_AGIN_CHK;
    static int LOG_AGIN_FLG;
    static int LOG_AGIN_POSI;

    //-----MONITOR関連-----
    static int DevicePatrol_countwork;
    static boolean DevicePatrol;
    static int Patrolpush;
    static long ADJUST_NOW_FR;
    static int ADJUST_STPUSH;
    static int ADJUST_PRIORITY;
    static String ADJUST_STMSG;
    static int Adjustment_1st;
    static int Tap_Position;
    static int MONITOR_LEDDIM;

    static int Fw_State;

}
