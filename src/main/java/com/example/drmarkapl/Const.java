/*
 * Holds the program's shared constants as public static final fields of one class that has no
 * methods, so no value changes at run time. They cover byte widths and offsets for request and
 * notify packets, retry counts and timeouts, device, firmware and application state codes, and
 * numeric phase codes for the connection, adjust, monitor, finish and log sequences. They also
 * hold screen and result IDs, database names, file output headers, default settings stored as
 * strings with their numeric limits, and the Japanese text shown to the user. Many numbers are
 * reused under different names, so a value only has meaning within its own group.
 */
package com.example.drmarkapl;

public class Const {
    //　定数

   	//　inline用
   	public static final int DATA_SIZE_8 = 8;		// 8byte
   	/**
   	 * The DATA_SIZE_ values are the building blocks for the RECV_SIZE_ field widths further down,
   	 * so changing one of them changes every width derived from it.
   	 */
   	public static final int DATA_SIZE_4 = 4;		// 4byte
   	public static final int DATA_SIZE_2 = 2;		// 2byte
   	public static final int DATA_SIZE_1 = 1;			// 1byte
    /**
     * Zero-length width, kept next to the others so a field size can be written as a named
     * constant even when it is empty.
     */
    public static final int DATA_SIZE_ZERO = 0;		// 0byte

   	//　通信関連
   	public static final int RECEIVE_COUNT = 3;		// リトライ回数(3回)
   	/**
   	 * If each of the RECEIVE_COUNT tries waits the full RECEIVE_TIMEOUT, a request can take up to
   	 * 3 × 1000 = 3000 ms before it is given up.
   	 */
   	public static final int RECEIVE_TIMEOUT = 1000;	// 通信リトライタイム[msec]

    /**
     * LOG_COUNT (1) and LOG_GET_COUNT (3) are both labelled as retry counts for the log request,
     * so check which one a caller reads before changing either.
     */
    public static final int LOG_COUNT = 1;                // 履歴情報取得要求リトライ回数(1回)

    public static final int CONNECT_CHECK = 12;                // BLE接続チェック回数
    public static final int CONNECT_TIMEOUT = 10000;			// BLE接続リトライタイム定数

    /**
     * 18 equals NOTIFY_DATA (16) plus NOTIFY_DATA_BYTE1 (2), and it is also the value of
     * RECEIVE_PULSE_DATA_SIZE.
     */
    public static final int REQUEST_DATA_SIZE = 18;
    public static final int REQUEST_DEBUGDATA_SIZE = 2;

    // 受信データサイズ
   	public static final int NOTIFY_DATA_BYTE1 = DATA_SIZE_2;	// データの開始位置
   	/**
   	 * The offsets fit together: the command byte sits at index NOTIFY_CMD (0) and the result byte
   	 * at NOTIFY_RESULT (1), each RECV_SIZE_CMD or RECV_SIZE_RESULT (1) wide, so the data begins at
   	 * 1 + 1 = 2, which is NOTIFY_DATA_BYTE1.
   	 */
   	public static final int RECV_SIZE_CMD = DATA_SIZE_1;    // コマンドID
   	public static final int RECV_SIZE_RESULT = DATA_SIZE_1;	// 結果の確認
    public static final int NOTIFY_DATA = 16;
    public static final int RECORDINFO_DATASIZE = 3;
    public static final int RECORDASK_DATASIZE = 4;
    public static final int RECEIVE_PULSE_DATA_SIZE = 18;
    public static final int LOG_GET_COUNT = 3;        // 履歴情報取得要求リトライ回数(3回)
    public static final int LOG_SET_COUNT = 11;
    /**
     * LOG_MAX_NO is an int, and 60000 is larger than a signed 16-bit value can hold, so it has to
     * be compared as an int rather than a short.
     */
    public static final int LOG_MAX_NO = 60000;
    // デバッグ用
    public static final int OFF = 0;
    /**
     * OFF and NO_DEBUG share 0, and ON and OK_DEBUG share 1, so a test written against either name
     * gives the same result.
     */
    public static final int NO_DEBUG = 0;
    public static final int ON = 1;
    public static final int OK_DEBUG = 1;
    public static final int DR_INIT_ZERO = 0;

    /**
     * LOG_GET_COUNT_AUTO, RECORD_GET1/2, MEASURE_END and PULSE_DATA are all negative but lie
     * within -128..127, the range of a signed Java byte.
     */
    public static final int LOG_GET_COUNT_AUTO = -53;
    /**
     * BASIS_AMOUT is a float, so arithmetic that uses it is done in floating point rather than
     * integer division.
     */
    public static final float BASIS_AMOUT = 100;
    /**
     * The RECORDINFO_ field widths TOTALCOUNT (2), LATEDATE (4) and OLDDATE (4) add up to 10
     * bytes.
     */
    public static final int RECORDINFO_TOTALCOUNT = 2;
    public static final int RECORDINFO_LATEDATE = 4;
    public static final int RECORDINFO_OLDDATE = 4;
    public static final int RECORDINFO_CHK = 3;
    public static final int RECORDINFO_GET_LIMIT = 20;
    public static final int RECORDINFO_SET_10 = 10;
    public static final int RECORDINFO_SET_20 = 20;
    /**
     * Holds the same text as DR_CONNECT_FINISH, but the two are separate constants, so editing one
     * does not change the other.
     */
    public static final String RECORDINFO_CONNECT = "読込中";
    // レコードアスキーズ送信データのバイト数
    public static final int RECORDASK_TOTALCOUNT = 2;
    public static final int RECORDASK_HITCOUNT = 2;
    public static final int RECORDASK_STARTNO = 2;
    public static final int RECORDASK_ENDNO = 2;
    public static final int RECV_BASIC_SIZE = DATA_SIZE_1;
    public static final int RECV_COND_SIZE  = DATA_SIZE_2;
    public static final int RECV_SIZE_STATE = DATA_SIZE_1;				   // dr-mark状態
    /**
     * Works out to 1 + 2 = 3 bytes, and follows DATA_SIZE_1 and DATA_SIZE_2 if either is changed.
     */
    public static final int RECV_SIZE_PULSE = DATA_SIZE_1 + DATA_SIZE_2;	// パルス時パラメータパケットバイト数設定
    public static final int RECV_SIZE_BUF = DATA_SIZE_1;				   // 押し出し終了フラグ
    public static final int RECV_SIZE_BATTERY = DATA_SIZE_2;				   // 電池電圧
    public static final int RECV_SIZE_AFRATE = DATA_SIZE_2;   // 飽和流量の受信データ
    public static final int RECV_SIZE_SFRATE = DATA_SIZE_2;   // 総流量の受信データ
    public static final int RECV_SIZE_IFRATE = DATA_SIZE_2;   // 瞬間流量の受信データ
    /**
     * RECV_SIZE_SEQ is the only 4-byte field here; the flow and battery fields are 2 bytes each.
     */
    public static final int RECV_SIZE_SEQ = DATA_SIZE_4;		// シーケンス

    //D5コマンドのRTC設定情報OFSTデータ
    public static final int RTC_SET_SIZE = DATA_SIZE_8;                       //D5 RTCの設定用

    // 流量固定係数
    public static final int AF_CYCLE_10000 = 10000;			 // 公転数固定値
    public static final int AF_3600 = 3600;                    // 1/3600時間の為の変換係数》（最小単位が秒、表示が時間の為）f=（1/3600）*f/球形*n/10000


    // log mode setting
    public static final int LOG_MODE_LOG     =  0;	   // ログ取得モード
    public static final int LOG_MODE_MONITOR =  1;	   // モニタモード
    public static final int LOG_MODE_END     =  2;	   // モニタ終了モード
    public static final int LOG_MODE_INIT 	 =  9;		// LOGモード初期値

   	public static final int CMD_INI	= 0;
    /**
     * This is a boxed Byte, not an int. Casting 128 to byte gives -128 because Java bytes are
     * signed, so compare its byteValue() with a received byte, not the literal 128.
     */
    public static final Byte NOTIFY_ADD80 = (byte)128;	// 0x80
    public static final int NOTIFY_CMD = 0;
    public static final int NOTIFY_RESULT = DATA_SIZE_1;// 結果の確認

    // APLモード設定
    public static final int APL_STOP = 0;
   	public static final int APL_CONNECTION = 1;
   	public static final int APL_MONITOR =  3;
   	public static final int APL_ADJUST =  2;
   	public static final int APL_LOG =  6;
   	public static final int APL_FINISH =  4;
   	public static final int APL_ERROR =  9;
   	public static final int APL_NEWDEVICE =  5;

   	public static final int SVLOOP_COUNT =600;
   	public static final int RECORD_SVLOOP_COUNT =100;

   	public static final int BLE_ConctLOOP_COUNT =400;
   	public static final int BLE_SVLOOP_COUNT =10;

    // DRMARK再接続機能
    public static final int BLE_RETRY_SCAN_NAME =  5;	// DRMARKの名称があるか否かのチェック位置
    public static final int BLE_RETRY_SCAN_ADDRESS =  7;// 接続完了したデバイスのアドレスを比較して接続しているか否かのチェック
   	public static final int BLE_OFF = 0;			// BLE接続OFF
   	public static final int BLE_ON = 1;				// BLE接続ON

   	public static final int BLE_CONNECT_OK = 2;		// GATT接続しているかの確認位置

    /**
     * ATT_OFF and ATT_OK share 0, and ATT_ON and ATT_NG share 1. This is the opposite of OK (1)
     * and NG (0) further down, so do not mix the two pairs.
     */
    public static final int ATT_OFF = 0;				// ATT結果
    public static final int ATT_OK=0;				// ATT結果
    public static final int ATT_ON = 1;				// ATT結果
    public static final int ATT_NG=1;				// ATT結果
    /**
     * The ATT codes 8 to 12 sit above the 0/1 results, so a result value and one of these markers
     * never collide.
     */
    public static final int ATT_TOTAL_NG=8;			// ATT総合判定
    public static final int ATT_NOTIFY_ERR=9;		// ATT結果通知のエラー値
    public static final int ATT_STATUS_MSG=10;		// ATT結果通知のステータスメッセージ用の開始値
    public static final int ATT_FINISH_STATUS=11;	// ATT結果通知の状態遷移のファイナル
    public static final int ATT_BATT_ERR=12;		// ATT結果通知の電池電圧の開始値

    /**
     * These are the notify error texts shown for a failed command result.
     */
    public static final String	MSG_NOTIFY_ERR_MODE = "モード変更不可";
   	public static final String	MSG_NOTIFY_ERR_PARAM = "パラメータ異常";
   	public static final String	MSG_NOTIFY_ERR_ID = "非対応コマンド";
   	public static final String	MSG_NOTIFY_ERR_TIMEOUT = "タイムアウト";
   	public static final String	MSG_NOTIFY_ERR_EXE = "現モードでは実行不可";
   	public static final String	MSG_NOTIFY_ERR_OBJECT= "要求したオブジェクトなし";


    public static final String	DR_CONNECT_FINISH = "読込中";

    // DR-MARK機能
    public static final int DR_INI = 0;
    public static final int DR_STOP = 1;
   	public static final int DR_RUN =  2;
   	public static final int DR_PAUSE =  3;
   	public static final int DR_FINISH =  4;
    public static final int DR_PREPARE =  9;





    public static final int RECORD_GET1 = -60;		// コマンドD9分割命令
   	public static final int RECORD_GET2 = -59;		// コマンドD9分割命令

   	// FW状態
   	public static final int FW_INI = 0;
   	public static final int FW_ADJUST = 2;
   	public static final int FW_STOP = 1;
   	public static final int FW_MONITOR = 3;
   	public static final int FW_SUSPEND = 4;
   	public static final int FW_FINISH = 5;
   	public static final int FW_LOG = 6;

    /**
     * 接続完了画面の設定モード表示
     */
    public static final String	DR_RUN_WORD = "計測";
    /**
     * DR_PREPARE_WORD and ADJ_ON_WORD hold the same text, and each ADJ_*_WORD goes with the ADJ_
     * code of the same suffix further down.
     */
    public static final String	DR_PREPARE_WORD = "調整";
    public static final String	ADJ_ON_WORD = "調整";
    public static final String	ADJ_STOP_WORD = "停止";
    public static final String	ADJ_PAUSE_WORD = "中断";
    public static final String	ADJ_FINISH_WORD = "終了";
    public static final int ADJ_ON = 1;
    public static final int ADJ_PAUSE = 2;
    public static final int ADJ_STOP = 3;
    public static final int ADJ_FINISH = 4;


	/**
	 * OK is 1 and NG is 0, the reverse of ATT_OK and ATT_NG.
	 */
	public static final int OK = 1;
   	public static final int NG = 0;

   	// DRMARKDB定数
   	public static final String DB_File_NAME = "dr_mark.db";
   	public static final String DB_NAME = "dr_mark";
	public static final String DB_TABLE_APL = "APL_INFO";
	public static final String DB_TABLE_HARD = "DRMARK_INFO";
	public static final int DB_TABLE_HARDITEM = 15;

    // 動作画面遷移ID
    public static final int DEVICE_SCREEN = 1001;
    public static final int COND_SCREEN = 1002;
   	public static final int BASIC_SCREEN = 1003;
   	public static final int ENGINEER_SCREEN = 1004;
   	public static final int APL_CONFIG_SCREEN = 1005;
    public static final int ADJUST_SCREEN = 1006;
   	public static final int NEWENTRY_SCREEN1 = 1007;
   	public static final int NEWENTRY_SCREEN2 = 1008;
   	public static final int HISTORY_SCREEN =1009;
   	public static final int TREND_SCREEN =1010;
    public static final int DEVICE_EDIT_SCREEN = 1011;
    public static final int FILEOUTPUT_HISTORY =1012;
    public static final int FILEOUTPUT_LOG =1013;

    // ファイル出力
    public static final String FILEOUTPUT_HISTORY_COMMA = ",";
    public static final String FILEOUTPUT_HISTORY_CR = "\n";
    public static final String FILEOUTPUT_HISTORY_TITLE1 = "開始時間";
    public static final String FILEOUTPUT_HISTORY_TITLE2 = "終了時間";
    public static final String FILEOUTPUT_HISTORY_TITLE3 = "輸液セットタイプ";
    public static final String FILEOUTPUT_HISTORY_TITLE4 = "設定量";
    public static final String FILEOUTPUT_HISTORY_TITLE5 = "目標流量";
    public static final String FILEOUTPUT_HISTORY_TITLE6 = "補正係数";
    public static final String FILEOUTPUT_HISTORY_TITLE7 = "平均流量";
    public static final String FILEOUTPUT_HISTORY_TITLE8 = "積算流量";
    public static final String FILEOUTPUT_HISTORY_TITLE9 = "積算流量判定";
    public static final String FILEOUTPUT_HISTORY_TITLE10 = "終了状態";
    public static final String FILEOUTPUT_HISTORY_TITLE11 = "計測状態";
    public static final String FILEOUTPUT_LOG_TITLE = "データ数";

    // 接続完了画面のモード
    public static final int APL_ADJUST_MODE = 210;
    public static final int APL_ADJUST_CHG_MODE = 212;
    public static final int APL_CONNECTION_MODE = 110;

    // 表示pahse位置
    public static final int APL_CONNECTION_ENGINEER  = 114;
    public static final int APL_CONNECTION_BAT_MONITOR  = 120;

    // 初期表示値設定
   	// 既存DB値
    public static final String DB_DEFAULT_MoveAverageNum = "30";
    /**
     * The default of "30" lies inside the range 20..50 that these limits allow.
     */
    public static final int MAX_VALUE_moveaverage = 50;
    public static final int MIN_VALUE_moveaverage = 20;
    public static final String DEVICE_SCAN = "検索中";
   	public static final String DEVICE_CONNECT_ON = "接続";
   	public static final String DEVICE_CONNECT_NG = "接続不可";
   	public static final String DEVICE_CONNECT_NOW = "接続中";
   	/**
   	 * Declared long, unlike the int timeouts above, so arithmetic with it is done in long.
   	 */
   	public static final long DEVICE_PATROL_TIME = 60000;
   	public static final String DEVICE_TITLE_PATROL_ON= "DR-MARK　機器一覧：巡回中";
    public static final String DEVICE_TITLE_PATROL_OFF= "DR-MARK　機器一覧";
   	public static final String DEVICE_PATROL_ON= "巡回監視 ON";
   	public static final String DEVICE_PATROL_OFF= "巡回監視 OFF";
   	public static final int DEVICE_RESULT_SPOTCLEAR = 3000;
   	public static final int DEVICE_RESULT_DELETE = 3001;
    public static final String DR_SET_DOSAON = "計測";
   	public static final String DR_SET_DOSAPAUSE = "中断";
   	public static final String DR_SET_FINISH = "終了";
   	public static final String DR_SET_LOG = "履歴";
    public static final String DR_SET_DOSAOFF = "停止";
    public static final String DR_SET_MH = " ";
    public static final String DR_SET_M_ST = " ml";
    /**
     * These are fixed upper bounds: 11 engineer clicks, 16 device cards and 4 devices for patrol.
     */
    public static final int ENGINEER_CLICK_MAX = 11;
    public static final int DEVICE_CARD_MAX = 16;
   	public static final int DEVICE_PATROL_MAX = 4;
   	public static final String	BLE_DEVICENAME = "DR Mark BLE";

    public static final String	OTHER_LED_HIGH = "LED調光(high設定)";
    public static final String	OTHER_LED_LOW = "LED調光(low設定)";

    public static final String	END_STATUS_MSG_OK = "正常";
    public static final String	END_STATUS_MSG_ENDCHK_OK = "正常終了";
    public static final String	END_STATUS_MSG_BIT1 = "積算流量不足";
    /**
     * The _HISTORY variants hold the same text as BIT1 and BIT2 but are separate constants.
     */
    public static final String	END_STATUS_MSG_BIT1_HISTORY = "積算流量不足";
    public static final String	END_STATUS_MSG_BIT2 = "積算流量超過";
    public static final String	END_STATUS_MSG_BIT2_HISTORY = "積算流量超過";
    public static final String	END_STATUS_MSG_BIT3 = "停止";
    public static final String	END_STATUS_MSG_BIT4 = "電源断";
    public static final String	END_STATUS_MSG_BIT5 = "ローバッテリー";

    /**
     * Defaults are strings and must be parsed before use. Each lies within its MIN/MAX pair:
     * TargetFlow 250 in 20..500, AutoPowerOffTime 60 at its minimum, EffectMomentFlow 30 in
     * 20..50, EffectSumFlow 10 in 1..20.
     */
    public static final String DB_DEFAULT_SetType = "20";						//デフォルト：収容液量
    public static final String DB_DEFAULT_TargetFlow = "250";					//デフォルト：目標流量
    public static final String DB_DEFAULT_AutoPowerOffTime = "60";				//デフォルト：自動パワーＯＦＦ時間設定
    public static final String DB_DEFAULT_EffectMomentFlow= "30";				//デフォルト：瞬間流量判定時間設定
    public static final String DB_DEFAULT_EffectSumFlow = "10";					//デフォルト：積算判定時定
	public static final String DB_DEFAULT_EndPushTime= "5";						//デフォルト：押し出し終了後時間設定値
	public static final String DB_DEFAULT_PushEnd= "1";
	public static final String DB_DEFAULT_PushNote= "1";						//デフォルト：押し出し中判定時間設定値
	public static final String DB_DEFAULT_TimeCorrection= "0";					//デフォルト：時間出力誤差補正
	public static final String DB_DEFAULT_Dimming= "1";							//デフォルト：パネルの画面LED調光
	/**
	 * A correction coefficient of "0" sits in the middle of the allowed range of -20..20, and
	 * EndJudgeTime "60" lies within 10..100.
	 */
	public static final String DB_DEFAULT_CorrectionCoefficient = "0";			//デフォルト：補正係数
	public static final String DB_DEFAULT_EndJudgeTime= "60";					//デフォルト：終了判定時間設定値
	/**
	 * 3300 and 3400 both fall within the 3000..4000 battery limits, and SetDrop "500" lies within
	 * 100..3000.
	 */
	public static final String DB_DEFAULT_BatteryOffChk= "3300";				//デフォルト：極低電圧判定設定値
	public static final String DB_DEFAULT_LowBatteryChk= "3400";				//デフォルト：低電圧判定
	public static final String DB_DEFAULT_SetDrop = "500";


	public static final int RD_STATUS_PRIORITY_4 = 4;
    //  レコード単体取得の結果
    public static final int LOG_ZERO = 0;				// 初期値
    public static final int MEASURE_END = -120;
	//  受信したデータの判断値
    public static final int PULSE_DATA = -96;				// パルスデータの判定値

    /**
     * Messages are named by bit number 0 to 5; the short notice set below has texts for bits 0, 2,
     * 3 and 5 only.
     */
    public static final String RD_STATUS_MSG_BIT0 = "充電してください";
    public static final String RD_STATUS_MSG_BIT1 = "充電してください 電源をOFFにします";
    public static final String RD_STATUS_MSG_BIT2 = "流量が高過ぎます";
    public static final String RD_STATUS_MSG_BIT3 = "流量が低過ぎます";
    public static final String RD_STATUS_MSG_BIT4 = "総量が設定量を超えました";
    public static final String RD_STATUS_MSG_BIT5 = "設定値が変更されました";

    public static final String RD_STATUS_NOTICCE_MSG_BIT0 = "Lowバッテリー";
    public static final String RD_STATUS_NOTICCE_MSG_BIT2 = "流量高";
    public static final String RD_STATUS_NOTICCE_MSG_BIT3 = "流量低";
    public static final String RD_STATUS_NOTICCE_MSG_BIT5 = "設定変更";

    /**
     * These are short labels for the same bits 0 to 5, used in the log.
     */
    public static final String RD_STATUS_LOG_BIT0 = "電不足";
    public static final String RD_STATUS_LOG_BIT1 = "電源断";
    public static final String RD_STATUS_LOG_BIT2 = "流量高";
    public static final String RD_STATUS_LOG_BIT3 = "流量低";
    public static final String RD_STATUS_LOG_BIT4 = "総量異";
    public static final String RD_STATUS_LOG_BIT5 = "設定変";
    //*********************************************************************


    // 制限値取得
   	public static final long MIN_VALUE_SetDrop = 100;
   	public static final long MAX_VALUE_SetDrop = 3000;
   	public static final int MIN_VALUE_TargetFlow = 20;
   	public static final int MAX_VALUE_TargetFlow = 500;
   	public static final int MIN_VALUE_AutoPowerOffTime = 60;
   	public static final int MAX_VALUE_AutoPowerOffTime = 300;
   	public static final int MIN_VALUE_EffectMomentFlow = 20;
   	public static final int MAX_VALUE_EffectMomentFlow = 50;
   	public static final int MIN_VALUE_EffectSumFlow = 1;
   	public static final int MAX_VALUE_EffectSumFlow = 20;
   	public static final int MIN_VALUE_EndJudgeTime = 10;
   	public static final int MAX_VALUE_EndJudgeTime = 100;
   	public static final int MIN_VALUE_timecorrection = 0;
   	public static final int MAX_VALUE_timecorrection = 10;
   	// 電力諸言
   	public static final int MIN_VALUE_lowbattery = 3000;
   	public static final int MAX_VALUE_lowbattery = 4000;
   	public static final int MIN_VALUE_batterypower = 3000;
   	public static final int MAX_VALUE_batterypower = 4000;
   	// 補正係数
   	public static final int MIN_VALUE_CorrectionCoefficient = -20;
   	public static final int MAX_VALUE_CorrectionCoefficient = 20;

    public static final int VIEW_INI =  0;
    public static final int VIEW_ADJUST =  2;
   	public static final int VIEW_MONITOR =  3;
   	public static final int VIEW_ＷPUSH =  500;
   	/**
   	 * The finish phases use only 410, 411 and 417.
   	 */
   	public static final int APL_FINISH_RETURN =  410;	 	// 終了画面で戻った時の基本画面へ遷移
   	public static final int APL_FINISH_STOP =  411;		 	// 終了画面で停止画面へ遷移
    public static final int APL_FINISH_CMD_RET = 417;         // コマンドD結果受信
    /**
     * The monitor phases are declared out of order; 313 is not used, and each of the other values
     * from 310 to 325 appears once.
     */
    public static final int APL_MONITOR_MODE = 310;
    public static final int APL_MONITOR_MONITOR = 311;
    public static final int APL_MONITOR_PAUSE = 315;
    public static final int APL_MONITOR_PULSE = 312;
    public static final int APL_MONITOR_PULSEOFF_STOP = 325;
    public static final int APL_MONITOR_PULSEOFF_PAUSE = 314;
    public static final int APL_MONITOR_COND_RES = 319;
    public static final int APL_MONITOR_CMD_RET = 316;

   	public static final int APL_CONNECTION_OTHER =  116;
   	/**
   	 * The adjust phases use values from 210 to 218 with each value once, and 215 is not used.
   	 */
   	public static final int APL_ADJUST_COND_RES = 217;
    public static final int APL_ADJUST_START = 211;
    public static final int APL_ADJUST_BASE_RES = 218;
    public static final int APL_ADJUST_MODE_MONITOR = 214;
    public static final int APL_ADJUST_CMD_RET = 216;
    public static final int APL_ADJUST_PULSE_STOP =213;
    public static final int APL_MONITOR_PAUSE_RES =317;
    public static final int APL_MONITOR_STOP_RES =318;
    public static final int APL_ERROR_MODE_RES =600;		// エラーステータス受信


    // BLE接続シーケンス
    public static final int APL_CONNECTION_COND =  112;		// 条件確認命令
   	public static final int APL_CONNECTION_BASIC =  113;	// ベース取得命令
   	public static final int APL_CONNECTION_BATTCHK =  115;	// 電池電圧取得命令
   	public static final int APL_CONNECTION_RTC =  111;	// RTC設定命令
   	public static final int APL_CONNECTION_GET_COND =  117;	// 情報取得命令(COND)
    public static final int APL_CONNECTION_GET_BASIC = 118;  // 情報取得命令(BASIC)
    public static final int APL_CONNECTION_SET_MONITOR = 119;// 接続後モニタ動作開始用
    public static final int APL_MONITOR_BASE_RES =320;        // ベース結果受信
    public static final int APL_MONITOR_ENGINEER_RES = 321;
    public static final int APL_MONITOR_BATTCHK_RES = 322;   // 電池電圧結果受信
    public static final int APL_MONITOR_OTHERSET_RES = 323;  //自装置で設定してデバイスに反映させるモデルパラメータの受信
    public static final int APL_MONITOR_GETBATT_RES = 324;   // コマンドD0電池電圧の要求


    // ログ担当
    public static final int APL_LOG_TRANSMODE = 510;				// 履歴情報
    public static final int APL_LOG_RECORINFO_RES =511;				// 履歴情報(モード)
    public static final int APL_LOG_SEARCHMODE_RES_F =512;			// 履歴情報(SEARCHモード)
    public static final int APL_LOG_SEARCHMODE_RES_C =513;			// 履歴情報(SEARCHモード)

    public static final int APL_LOG_RECORDGET_REPEAT =514;        // 履歴情報（予備）
    public static final int APL_LOG_RECORDGET_RES =515;            // 履歴情報（基本日次取得）
    public static final int APL_LOG_STOP_RES =516;                // 履歴情報（実行中の分）

    public static final int APL_LOG_ALL_DATE_RES =525;
    public static final int APL_LOGSET_GET_RES = 518;
    public static final int APL_LOG_COUNT_STOP_RES =526;   // コマンドD9の停止


    public static final int APL_LOG_GET_RETRY_RES =528;        // 履歴情報取得要求リトライの結果

    public static final int APL_LOGSET_ASK_RES = 517;        // 履歴情報
    public static final int APL_LOG_SEARCH_DATE_RES = 524;
    public static final int APL_LOG_SET_RETRY_RES = 527;

    // リアルタイム表示用
    public static final int APL_NOWLOG_TRANSMODE = 520;             //実行中の分の表示
    public static final int APL_NOWLOG_PULSEOFF_RES = 519;        // 実行中の分
    public static final int APL_NOWLOG_GET_RES =521;
    public static final int APL_NOWLOG_MONITOR_RES =522;            //「モニタリング結果」を取得
    public static final int APL_NOWLOG_PULSE_RES    = 523;        //パルス結果受信


}
