/*
 * Holds the byte codes of the device command protocol, grouped by value range, plus int codes:
 * positive values 1 to 6 for normal firmware states and negative values -10 to -16 for errors.
 */
package com.example.drmarkapl;

public class Protocol {
    // コマンド
    public static final Byte GET_ACTION_MODE  = (byte)0x00;
    /**
     * Codes 0x00 to 0x06 form the mode group. 0x00 is reused below as NOTIFY_OK and EMULE_OFF, and
     * 0x01 as EMULE_ON, so equal values are told apart only by context.
     */
    public static final Byte MODE_START = (byte)0x01;
    public static final Byte MODE_STOP = (byte)0x02;
    public static final Byte MODE_ADJUST = (byte)0x03;
    public static final Byte MODE_MONITOR = (byte)0x04;
    public static final Byte MODE_PAUSE = (byte)0x05;
    public static final Byte MODE_LOG = (byte)0x06;

    /**
     * Codes 0x10 to 0x12 form a separate group from the mode commands.
     */
    public static final Byte RTC_SET = (byte)0x10;
    public static final Byte RTC_GET = (byte)0x11;
    public static final Byte CONNECT_CHECK = (byte)0x12;

    public static final Byte PULSE_SEND = (byte)0x21;
    public static final Byte SET_COND = (byte)0x22;
    public static final Byte SET_BASE = (byte)0x23;
    public static final Byte SET_ENGINEER = (byte)0x24;
    public static final Byte SET_ETC = (byte)0x25;

    /**
     * Each GET code is its SET code plus 6: SET_COND 0x22 + 6 = 0x28 GET_COND, and so on through
     * SET_ETC 0x25 + 6 = 0x2B GET_ETC.
     */
    public static final Byte GET_COND = (byte)0x28;
    public static final Byte GET_BASE = (byte)0x29;
    public static final Byte GET_ENGINEER = (byte)0x2A;
    public static final Byte GET_ETC = (byte)0x2B;

    public static final Byte GET_BATT = (byte)0x2C;

    /**
     * Codes 0x40 to 0x43 and 0x48 to 0x4C make up the record and log group; 0x4B is not assigned.
     */
    public static final Byte FROM_ERASE = (byte)0x40;
    public static final Byte RECORD_INFO = (byte)0x41;
    public static final Byte RECORD_ASK = (byte)0x42;
    public static final Byte RECORD_GET = (byte)0x43;

    public static final Byte LOGSET_ASK = (byte)0x48;
    public static final Byte LOG_GET = (byte)0x49;
    public static final Byte LOG_CONT_START = (byte)0x4A;
    public static final Byte LOG_CONT_STOP = (byte)0x4C;

    //成功
    public static final Byte NOTIFY_OK = (byte)0x00;

    //MODE
    public static final Byte EMULE_MODE = (byte)0x18;
    public static final Byte EMULE_ON = (byte)0x01;
    public static final Byte EMULE_OFF = (byte)0x00;
    public static final Byte EMULE_START = (byte)0x19;



    // 正常系
    public static final int NOTIFY_FW_STOP = 1;
    public static final int NOTIFY_FW_ADJUST = 2;
    public static final int NOTIFY_FW_MONITOR = 3;
    public static final int NOTIFY_FW_SUSPEND = 4;
    public static final int NOTIFY_FW_FINISH = 5;
    public static final int NOTIFY_FW_LOG = 6;

    //異常値
    public static final int NOTIFY_ERR_OBJECT = -10;
    /**
     * Errors are negative, so a sign test separates them from the positive NOTIFY_FW states.
     */
    public static final int NOTIFY_ERR_TIMEOUT = -11;
    public static final int NOTIFY_ERR_FROM = -12;
    public static final int NOTIFY_ERR_PARAM = -13;
    public static final int NOTIFY_ERR_EXE = -14;
    public static final int NOTIFY_ERR_MODE = -15;
    public static final int NOTIFY_ERR_ID = -16;

}
