/*
 * Decodes fixed-layout little-endian records held in three caller-supplied byte buffers into
 * display strings and integers, builds little-endian request payloads, and derives a flow value
 * from log entries. Callers first assign setByte_C3, setByte_C4 and setByte_C5, then call
 * openHistory or changHistory. Each of those starts by copying byte slices from the buffers into
 * the private fields and then decodes those fields into the public ones; changHistory also fills
 * seconds, check strings and combined date-time digit strings. Log entries follow their own order:
 * chklogdata stores pulseData and stateData, calcLogOneDrop stores onddrop, and calcLog_IF_Flow
 * combines the two. Most methods catch exceptions, log them and return false, which leaves any
 * fields already assigned in place.
 */
package com.example.drmarkapl;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class History {

    /**
     * Raw slices copied out of the three buffers by byteSet or historybyteSet; each array's length
     * matches the width of its slice, so a later System.arraycopy fills it completely.
     */
    private byte[] historyNo = new byte[2];
    /**
     * Single status bytes taken from setByte_C3 offsets 4 and 5, later passed as signed Java bytes
     * to StatusAnalysis.
     */
    private byte[] measurement= new byte[1];
    private byte[] measurement_END = new byte[1];
    /**
     * Two-byte unsigned little-endian values from setByte_C3 offsets 6 and 8, decoded into
     * heikinDiarog and sekisanDialog.
     */
    private byte[] afbyte = new byte[2];
    private byte[] sfbyte = new byte[2];
    /**
     * Four bytes read as an unsigned little-endian integer whose decimal digits must spell
     * yyyyMMdd, or parsing fails.
     */
    private byte[] startYmd = new byte[4];
    /**
     * Four bytes read as an unsigned little-endian integer whose decimal digits spell HHmmss once
     * padded to six places.
     */
    private byte[] startTime = new byte[4];
    private byte[] endYmd = new byte[4];
    private byte[] endTime = new byte[4];
    private byte[] startV = new byte[2];
    private byte[] endV = new byte[2];
    private byte[] logIndex = new byte[2];
    private byte[] yobi1 = new byte[2];
    private byte[] cond_DropType = new byte[2];
    private byte[] cond_TotalDrop = new byte[2];
    private byte[] cond_TargetFlow = new byte[2];
    private byte[] cond_Correction = new byte[2];
    /**
     * From setByte_C5 offset 10; only its first byte is decoded, into TargetFlow by changHistory.
     */
    private byte[] base = new byte[4];
    private byte[] yobi2 = new byte[4];
    private byte[] yobi3 = new byte[16];

    /**
     * Public results written by openHistory and changHistory; they keep their previous values when
     * decoding stops early or fails.
     */
    public String startYMD;
    public String endYMD;
    public String Start_time;
    public String End_time;
    public String Finish_status;
    public String Keisoku_status;
    /**
     * Each holds an unsigned 16-bit value, so its range is 0 to 65535.
     */
    public int heikinDiarog;
    public int sekisanDialog;
    public int yuekiDialog;
    public int setteiDiarog;
    public int mokuhyoDiarog;
    public int logsetIndex;
    /**
     * Either the signed low byte alone or the full unsigned 16-bit value, depending on the high
     * byte; see the branch in openHistory.
     */
    public int Cond_Correction;
    /**
     * Only changHistory assigns this; openHistory leaves it untouched.
     */
    public int HistoryNo;

    /**
     * Turns the status bytes into the status strings stored in Finish_status, Keisoku_status and
     * the check fields.
     */
    StatusAnalysis mStatusAnalysis = new StatusAnalysis();

    /**
     * Input buffers that must be assigned before openHistory or changHistory; each must hold at
     * least 18 bytes, because the highest slice read from each ends at offset 17.
     */
    public byte[] setByte_C3;
    public byte[] setByte_C4;
    public byte[] setByte_C5;

    /**
     * Scratch copies of one log entry made by chklogdata: three pulse bytes followed by one state
     * byte.
     */
    private byte[] pulsebyte = new byte[3];
    private byte[] statebyte = new byte[1];

    /**
     * Volume per drop, written by calcLogOneDrop and read by calcLog_IF_Flow, so the former must
     * run first.
     */
    private float onddrop;
    /**
     * Pulse count of the last entry checked by chklogdata; 0 means no pulse and makes
     * calcLog_IF_Flow return 0.
     */
    public int pulseData;
    public int stateData;

    // レコード分析情報１荻載
    public boolean openHistory() {
        // Eight zeroed bytes so that a four-byte field copied into the low positions reads back
        // through getLong as an unsigned 32-bit value, and a two-byte field through getInt as an
        // unsigned 16-bit value.
        byte[] addata = new byte[8];
        // Uses the default-locale date formatter; each conversion re-applies its pattern before
        // parse and format, so one instance serves every field below.
        SimpleDateFormat sdf1 = (SimpleDateFormat) SimpleDateFormat.getDateInstance();

        try {
//            生データ解析
            if (byteSet() == false) {
                // Buffers null or too short: nothing is decoded and the public fields keep their
                // earlier values.
                return false;
            }
            // In the log application state only the raw slices are refreshed; the display strings
            // and numbers below are not recomputed.
            if (State.Apl_State == Const.APL_LOG) {
                return true;
            }
//        対象期間(開始年月日をunsigned4byteから"yyyy年MM月dd日'に変換
           Arrays.fill(addata, (byte) 0);
            // put copies bytes in order regardless of the buffer's byte order, so the field lands
            // at indices 0 to 3 with zeros above it, which the little-endian read treats as the
            // high bytes.
            ByteBuffer buffer0 = ByteBuffer.wrap(addata);
            buffer0.put(startYmd);
            long umdata = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getLong(); // 数値変換
            String syamd = String.valueOf(umdata);
            // 結果：String->Date->String
            sdf1.applyPattern("yyyyMMdd");
            // A digit string that does not match yyyyMMdd throws ParseException, caught below, so
            // the method returns false with startYMD unchanged.
            Date d01 = sdf1.parse(syamd);
            sdf1.applyPattern("yyyy年MM月dd日");
            startYMD = sdf1.format(d01);
//        対象期間(終了年月日をunsigned4byteから"yyyy年MM月dd日'に変換
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer1 = ByteBuffer.wrap(addata);
            buffer1.put(endYmd);
            umdata = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getLong(); // 数値変換
            syamd = String.valueOf(umdata);
            // 結果１：String->Date->String
            sdf1.applyPattern("yyyyMMdd");
            d01 = sdf1.parse(syamd);
            sdf1.applyPattern("yyyy年MM月dd日");
            endYMD = sdf1.format(d01);
//        開始時間の編集
            Arrays.fill(addata, (byte) 0);
            buffer0 = ByteBuffer.wrap(addata);
            buffer0.put(startTime);
            umdata = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getLong(); // 数値変換
            // Padding keeps the hour at two digits: a stored 93005 becomes "093005", which parses
            // as 09:30:05 and is shown as 09時30分, seconds dropped; a stored 0 becomes "000000", or
            // 00時00分.
            syamd = String.format("%06d", umdata); // 桁数補完
            // 結果１：String->Date->String
            sdf1.applyPattern("HHmmss");
            d01 = sdf1.parse(syamd);
            sdf1.applyPattern("HH時mm分");
            Start_time = sdf1.format(d01);
//        完了時間の編集
            Arrays.fill(addata, (byte) 0);
            buffer1 = ByteBuffer.wrap(addata);
            buffer1.put(endTime);
            umdata = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getLong(); // 数値変換
            syamd = String.format("%06d", umdata);
            // 結果１：String->Date->String
            sdf1.applyPattern("HHmmss");
            d01 = sdf1.parse(syamd);
            sdf1.applyPattern("HH時mm分");
            End_time = sdf1.format(d01);
//        　流量範囲から流量に変換
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer2 = ByteBuffer.wrap(addata);
            buffer2.put(afbyte);
            // getInt reads indices 0 to 3, of which only 0 and 1 carry data, so bytes E8 03 give
            // 1000.
            heikinDiarog = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getInt();
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer3 = ByteBuffer.wrap(addata);
            buffer3.put(sfbyte);
            sekisanDialog = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getInt();
//        　降下・液抜設定から降下・液量に変換
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer4 = ByteBuffer.wrap(addata);
            buffer4.put(cond_DropType);
            yuekiDialog = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getInt();
//        　積算降下･液量指定値
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer5 = ByteBuffer.wrap(addata);
            buffer5.put(cond_TotalDrop);
            setteiDiarog = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getInt();
//        　目標流量設定値
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer6 = ByteBuffer.wrap(addata);
            buffer6.put(cond_TargetFlow);
            mokuhyoDiarog = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getInt();
//        　完了状態
            Finish_status = mStatusAnalysis.getEndStatus(measurement_END[0]);
//        計測状態
            Keisoku_status = mStatusAnalysis.getRDStatus(measurement[0], 1); /* 固定値で良いか */
//            ログセット選択時レコードインデックス
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer7 = ByteBuffer.wrap(addata);
            buffer7.put(logIndex);
            logsetIndex = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getInt();
//        使用基準         下位1byteのみ設定、上位=0FFh
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer8 = ByteBuffer.wrap(addata);
            buffer8.put(cond_Correction);
            // A high byte of 0xFF marks a one-byte value: {0x05, 0xFF} gives 5, while {0x05, 0x01}
            // takes the other branch and gives 261.
            if (cond_Correction[1] == (byte) 0xff) {
                // The byte widens with its sign, so a low byte of 0x85 with 0xFF above it yields
                // -123 rather than 133.
                Cond_Correction = cond_Correction[0];
            } else {
                Cond_Correction = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getInt();
            }
        } catch (Exception e) {
            // Any failure during the decoding above is reported as false; fields assigned before
            // the failing step keep their new values.
            Log.d(History.class.getName(), "ERROR:" + e.toString());
            return false;
        }
        return true;
    }

    // C3,C4,C5系列を変数に読み込む
    public boolean byteSet() {

//     レコードインデックス
        try {
            // Bytes 0 and 1 of each buffer are never read; a null buffer or one shorter than 18
            // bytes throws, and slices copied before the throw stay updated.
            System.arraycopy(setByte_C3, 2, historyNo, 0, 2);
//       計測状態
            System.arraycopy(setByte_C3, 4, measurement, 0, 1);
//       完了状態
            System.arraycopy(setByte_C3, 5, measurement_END, 0, 1);
//       ＊平均流量範囲(下限 - 上限)
            System.arraycopy(setByte_C3, 6, afbyte, 0, 2);
            // sfbyte follows afbyte directly, offsets 8 and 9, and is decoded into sekisanDialog.
            System.arraycopy(setByte_C3, 8, sfbyte, 0, 2);
//       ログセット選択開始日付
            System.arraycopy(setByte_C3, 10, startYmd, 0, 4);
//      ログセット選択開始時間
            System.arraycopy(setByte_C3, 14, startTime, 0, 4);
//       ログセット選択終了日付
            System.arraycopy(setByte_C4, 2, endYmd, 0, 4);
//       ログセット選択終了時間
            System.arraycopy(setByte_C4, 6, endTime, 0, 4);
//       開始積算値
            System.arraycopy(setByte_C4, 10, startV, 0, 2);
//       終了積算値
            System.arraycopy(setByte_C4, 12, endV, 0, 2);
//       ログセット選択時レコードインデックス
            System.arraycopy(setByte_C4, 14, logIndex, 0, 2);
//       2-1byte
            System.arraycopy(setByte_C4, 16, yobi1, 0, 2);
//       降下・液抜種類
            System.arraycopy(setByte_C5, 2, cond_DropType, 0, 2);
//       積算降下･液量指定値
            System.arraycopy(setByte_C5, 4, cond_TotalDrop, 0, 2);
//       目標流量設定値
            System.arraycopy(setByte_C5, 6, cond_TargetFlow, 0, 2);
//       使用基準値 下位1byteのみ設定、上位=0FFh
            System.arraycopy(setByte_C5, 8, cond_Correction, 0, 2);
//       記録時基準値2-2byte
            System.arraycopy(setByte_C5, 10, base, 0, 4);
//       記録時2-3byte
            System.arraycopy(setByte_C5, 14, yobi2, 0, 4);
        } catch (Exception e) {
            Log.d(History.class.getName(), "ERROR:" + e.toString());
            return false;
        }
        return true;
    }

    // レコード分析情報２荻載
    public boolean changHistory() {
        // Same eight-byte scratch array as in openHistory, reused for every field decoded here.
        byte[] addata = new byte[8];
        SimpleDateFormat sdf0 = (SimpleDateFormat) SimpleDateFormat.getDateInstance();

        try {
//            生データ解析
            if (historybyteSet() == false) {
                return false;
            }
//        対象期間(開始年月日をunsigned4byteから"yyyy年MM月dd日'に変換)
           Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer0 = ByteBuffer.wrap(addata);
            buffer0.put(startYmd);
            long umdata = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getLong(); // 数値変換
            String syamd = String.valueOf(umdata);
            // 結果：String->Date->String
            sdf0.applyPattern("yyyyMMdd");
            Date d01 = sdf0.parse(syamd);
            sdf0.applyPattern("yyyy年MM月dd日");
            startYMD = sdf0.format(d01);
//        対象期間(終了年月日をunsigned4byteから"yyyy年MM月dd日'に変換)
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer1 = ByteBuffer.wrap(addata);
            buffer1.put(endYmd);
            umdata = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getLong(); // 数値変換
            syamd = String.valueOf(umdata);
            // 結果１：String->Date->String
            sdf0.applyPattern("yyyyMMdd");
            d01 = sdf0.parse(syamd);
            sdf0.applyPattern("yyyy年MM月dd日");
            endYMD = sdf0.format(d01);
//        開始時間の編集
            Arrays.fill(addata, (byte) 0);
            buffer0 = ByteBuffer.wrap(addata);
            buffer0.put(startTime);
            umdata = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getLong(); // 数値変換
            syamd = String.format("%06d", umdata); // 桁数補完
            // 結果１：String->Date->String
            sdf0.applyPattern("HHmmss");
            d01 = sdf0.parse(syamd);
            sdf0.applyPattern("HH時mm分");
            Start_time = sdf0.format(d01);
//        完了時間の編集
            Arrays.fill(addata, (byte) 0);
            buffer1 = ByteBuffer.wrap(addata);
            buffer1.put(endTime);
            umdata = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getLong(); // 数値変換
            syamd = String.format("%06d", umdata);
            // 結果１：String->Date->String
            sdf0.applyPattern("HHmmss");
            d01 = sdf0.parse(syamd);
            sdf0.applyPattern("HH時mm分");
            End_time = sdf0.format(d01);
//        　流量範囲from-toから流量に変換
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer2 = ByteBuffer.wrap(addata);
            buffer2.put(afbyte);
            heikinDiarog = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getInt();
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer3 = ByteBuffer.wrap(addata);
            buffer3.put(sfbyte);
            sekisanDialog = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getInt();
//        　降下・液抜設定から降下・液量に変換
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer4 = ByteBuffer.wrap(addata);
            buffer4.put(cond_DropType);
            yuekiDialog = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getInt();
//        　積算降下･液量指定値
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer5 = ByteBuffer.wrap(addata);
            buffer5.put(cond_TotalDrop);
            setteiDiarog = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getInt();
//        　目標流量設定値
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer6 = ByteBuffer.wrap(addata);
            buffer6.put(cond_TargetFlow);
            mokuhyoDiarog = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getInt();
//        　完了状態
            Finish_status = mStatusAnalysis.getEndStatus(measurement_END[0] );
            // Beyond Finish_status, two more strings are derived from the same measurement_END
            // byte for checks.
            Finish_status_AddChk = mStatusAnalysis.getEndStatus_AddChk(measurement_END[0]);
            Finish_status_EndChk = mStatusAnalysis.getEndStatus_EndChk(measurement_END[0]);
//        計測状態
            Keisoku_status = mStatusAnalysis.getRDStatus(measurement[0],1); /* 固定値で良いか */
            // Companion string built from the same measurement byte and argument as
            // Keisoku_status, kept in Keisoku_status_Chk.
            Keisoku_status_Chk = mStatusAnalysis.getRDStatus_Chk(measurement[0], 1); /* 固定値で良いか */
//            ログセット選択時レコードインデックス
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer7 = ByteBuffer.wrap(addata);
            buffer7.put(logIndex);
            logsetIndex = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getInt();
//            レコードインデックス
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer8 = ByteBuffer.wrap(addata);
            buffer8.put(historyNo);
            // Record index from setByte_C3 offsets 2 and 3, unsigned 16-bit; only this method
            // fills HistoryNo.
            HistoryNo = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getInt();
//        使用基準値 下位1byteのみ設定、上位=0FFh
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffer9 = ByteBuffer.wrap(addata);
            buffer9.put(cond_Correction);
            if (cond_Correction[1] == (byte) 0xff) {
                Cond_Correction = cond_Correction[0];
            } else {
                Cond_Correction = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getInt();
            }

//       対象期間(開始時間）  HH時mm分ss秒
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffertt = ByteBuffer.wrap(addata);
            buffertt.put(startTime);
            umdata = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getLong(); // 数値変換
            syamd = String.format("%06d", umdata); // 桁数補完
            // 結果１：String->Date->String
            sdf0.applyPattern("HHmmss");
            d01 = sdf0.parse(syamd);
            sdf0.applyPattern("HH時mm分ss秒");
            // Same input as Start_time, but the output pattern keeps seconds: a stored 93005 gives
            // 09時30分05秒.
            Start_time_ss = sdf0.format(d01);
//       対象期間(終了時間）  HH時mm分ss秒
            Arrays.fill(addata, (byte) 0);
            ByteBuffer bufferttt = ByteBuffer.wrap(addata);
            bufferttt.put(endTime);
            umdata = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getLong(); // 数値変換
            syamd = String.format("%06d", umdata); // 桁数補完
            // 結果１：String->Date->String
            sdf0.applyPattern("HHmmss");
            d01 = sdf0.parse(syamd);
            sdf0.applyPattern("HH時mm分ss秒");
            Finish_time_ss  = sdf0.format(d01);
//        開始年月日(対象期間用)保存--データ演算用
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffertt0 = ByteBuffer.wrap(addata);
            buffertt0.put(startYmd);
            umdata = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getLong(); // 数値変換
            String syamd0 = String.valueOf(umdata);
            // 結果：String->Date->String
            sdf0.applyPattern("yyyyMMdd");
            Date ss0 = sdf0.parse(syamd0);
            sdf0.applyPattern("yyyyMMdd");
            // Parsing then formatting with the same yyyyMMdd pattern turns the stored number into
            // an eight-digit date string, throwing if it is not a date.
            String ss00 = sdf0.format(ss0);
//        開始時間(対象期間用)保存--データ演算用
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffertt1 = ByteBuffer.wrap(addata);
            buffertt1.put(startTime);
            umdata = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getLong(); // 数値変換
            syamd = String.format("%06d", umdata); // 桁数補完
            String syamd1 = String.valueOf(syamd);
            // 結果：String->Date->String
            sdf0.applyPattern("HHmmss");
            Date ss1 = sdf0.parse(syamd1);
            sdf0.applyPattern("HHmmss");
            // Concatenated with ss00 just below to form Start_time_ss_int, eight date digits
            // followed by six time digits, for example a date then "093005".
            String ss01 = sdf0.format(ss1);
//        開始時間(対象期間用)保存--データ演算用
            Start_time_ss_int = ss00+ss01 ;

//        終了年月日(対象期間用)保存--データ演算用
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffertt00 = ByteBuffer.wrap(addata);
            buffertt00.put(endYmd);
            umdata = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getLong(); // 数値変換
            String syamd00 = String.valueOf(umdata);
            // 結果：String->Date->String
            sdf0.applyPattern("yyyyMMdd");
            Date ss00a = sdf0.parse(syamd00);
            sdf0.applyPattern("yyyyMMdd");
            String ss00b = sdf0.format(ss00a);
//        終了時間(対象期間用)保存--データ演算用
            Arrays.fill(addata, (byte) 0);
            ByteBuffer buffertt01 = ByteBuffer.wrap(addata);
            buffertt01.put(endTime);
            umdata = ByteBuffer.wrap(addata).order(ByteOrder.LITTLE_ENDIAN).getLong(); // 数値変換
            syamd = String.format("%06d", umdata); // 桁数補完
            syamd1 = String.valueOf(syamd);
            // 結果：String->Date->String
            sdf0.applyPattern("HHmmss");
            Date ss1a = sdf0.parse(syamd1);
            sdf0.applyPattern("HHmmss");
            // Joined to ss00b below; both combined strings have fixed width for four-digit years,
            // so two of them compare by text in time order.
            String ss01b = sdf0.format(ss1a);
//        終了年月日・終了時間の保存
            Finish_time_ss_int = ss00b+ss01b ;

            // Only the first byte of base counts, read unsigned, so TargetFlow ranges from 0 to
            // 255.
            TargetFlow = Byte.toUnsignedInt(base[0])      ;
        } catch (Exception e) {
            // Any parse or copy failure ends decoding here; strings such as Start_time_ss_int keep
            // the values of an earlier successful call.
            Log.d(History.class.getName(), "ERROR:" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Outputs that only changHistory fills; openHistory never touches them.
     */
    public String Start_time_ss;
    public String Finish_time_ss;
    public String Finish_status_AddChk;
    public String Finish_status_EndChk;

    public String Keisoku_status_Chk;     // 検針処理項目のチェック専用
    /**
     * Digit strings despite the name, yyyyMMdd followed by HHmmss, built for computing on periods.
     */
    public String Start_time_ss_int;
    public String Finish_time_ss_int;
    public int  TargetFlow;
    // C3,C4,C5系列を変数に読み込む
    public boolean historybyteSet() {
//     レコードインデックス
        try {
            // Copies the same slices, from the same offsets, as byteSet, with the same 18-byte
            // minimum per buffer and the same partial-copy behaviour on failure.
            System.arraycopy(setByte_C3, 2, historyNo, 0, 2);
//       計測状態
            System.arraycopy(setByte_C3, 4, measurement, 0, 1);
//       完了状態
            System.arraycopy(setByte_C3, 5, measurement_END, 0, 1);
//       ＊平均流量範囲(下限 - 上限)
            System.arraycopy(setByte_C3, 6, afbyte, 0, 2);
            System.arraycopy(setByte_C3, 8, sfbyte, 0, 2);
//       ログセット選択開始日付
            System.arraycopy(setByte_C3, 10, startYmd, 0, 4);
//      ログセット選択開始時間
            System.arraycopy(setByte_C3, 14, startTime, 0, 4);
//       ログセット選択終了日付
            System.arraycopy(setByte_C4, 2, endYmd, 0, 4);
//       ログセット選択終了時間
            System.arraycopy(setByte_C4, 6, endTime, 0, 4);
//       開始積算値
            System.arraycopy(setByte_C4, 10, startV, 0, 2);
//       終了積算値
            System.arraycopy(setByte_C4, 12, endV, 0, 2);
//       ログセット選択時レコードインデックス
            System.arraycopy(setByte_C4, 14, logIndex, 0, 2);
//       2-1byte
            System.arraycopy(setByte_C4, 16, yobi1, 0, 2);
//       降下・液抜種類
            System.arraycopy(setByte_C5, 2, cond_DropType, 0, 2);
//       積算降下･液量指定値
            System.arraycopy(setByte_C5, 4, cond_TotalDrop, 0, 2);
//       目標流量設定値
            System.arraycopy(setByte_C5, 6, cond_TargetFlow, 0, 2);
//       使用基準値 下位1byteのみ設定、上位=0FFh
            System.arraycopy(setByte_C5, 8, cond_Correction, 0, 2);
//       記録時基準値2-2byte
            System.arraycopy(setByte_C5, 10, base, 0, 4);
//       記録時2-3byte
            System.arraycopy(setByte_C5, 14, yobi2, 0, 4);
        } catch (Exception e) {
            Log.d(History.class.getName(), "ERROR:" + e.toString());
            return false;
        }
        return true;
    }

    // 検針情報解析_レコード分析ログデータ
    public boolean analysisRecordAskdata(byte[] anlsk,int[] a) {
        // Four-byte scratch so that each two-byte field reads back through getInt as an unsigned
        // 16-bit value.
        byte[] byValue4 = new byte[4];
        byte[] byTotalCount = new byte[2];
        byte[] byHitCount = new byte[2];
        byte[] byStartNo = new byte[2];
        byte[] byEndNo = new byte[2];
        int iTotalCount = 0;
        int iHitCount;
        int iStartNo = 0;
        int iEndNo = 0;

        try {
            // anlsk must hold at least 10 bytes; the four two-byte fields sit at offsets 2, 4, 6
            // and 8.
            System.arraycopy(anlsk, 2, byTotalCount, 0, 2);
            System.arraycopy(anlsk, 4, byHitCount, 0, 2);
            System.arraycopy(anlsk, 6, byStartNo, 0, 2);
            System.arraycopy(anlsk, 8, byEndNo, 0, 2);

            Arrays.fill(byValue4, (byte) 0);
            ByteBuffer buffer0 = ByteBuffer.wrap(byValue4);
            buffer0.put(byTotalCount);
            iTotalCount = ByteBuffer.wrap(byValue4).order(ByteOrder.LITTLE_ENDIAN).getInt();  // 数値変換
            // Results are returned through the caller's array, which must have at least four
            // elements; on failure the elements written so far stay.
            a[0]=iTotalCount ;

            Arrays.fill(byValue4, (byte) 0);
            ByteBuffer buffer1 = ByteBuffer.wrap(byValue4);
            buffer1.put(byHitCount);
            iHitCount = ByteBuffer.wrap(byValue4).order(ByteOrder.LITTLE_ENDIAN).getInt();  // 数値変換
            a[1]=iHitCount ;

            Arrays.fill(byValue4, (byte) 0);
            ByteBuffer buffer2 = ByteBuffer.wrap(byValue4);
            buffer2.put(byStartNo);
            iStartNo = ByteBuffer.wrap(byValue4).order(ByteOrder.LITTLE_ENDIAN).getInt();  // 数値変換
            a[2]=iStartNo ;

            Arrays.fill(byValue4, (byte) 0);
            ByteBuffer buffer3 = ByteBuffer.wrap(byValue4);
            buffer3.put(byEndNo);
            iEndNo = ByteBuffer.wrap(byValue4).order(ByteOrder.LITTLE_ENDIAN).getInt();  // 数値変換
            // For example end-number bytes 2C 01 give a[3] = 300.
            a[3]=iEndNo ;

        } catch (Exception e) {
            Log.d(History.class.getName(), "ERROR:" + e.toString());
            return false;
        }
        return true;
    }

    // 検針情報解析_レコード分析ログデータ
    public boolean analysisRecordInfodata(byte[] anls,int[] a) {
        byte[] ddd = new byte[4];
        byte[] k1 = new byte[2];
        byte[] km = new byte[4];
        byte[] k2 = new byte[4];

        try {
            // anls must hold at least 12 bytes: a two-byte field at offset 2, then four-byte
            // fields at 4 and 8.
            System.arraycopy(anls, 2, k1, 0, 2);
            System.arraycopy(anls, 4, km, 0, 4);
            System.arraycopy(anls, 8, k2, 0, 4);

            Arrays.fill(ddd, (byte) 0);
            ByteBuffer buffer8 = ByteBuffer.wrap(ddd);
            buffer8.put(k1);
            // Only two bytes fill the four-byte scratch here, so a[0] is unsigned 16-bit.
            a[0] = ByteBuffer.wrap(ddd).order(ByteOrder.LITTLE_ENDIAN).getInt(); // 数値変換

            Arrays.fill(ddd, (byte) 0);
            ByteBuffer buffer9 = ByteBuffer.wrap(ddd);
            buffer9.put(km);
            // Full four-byte fields fill the scratch, so a[1] and a[2] are signed little-endian
            // ints and bytes FF FF FF FF give -1.
            a[1] = ByteBuffer.wrap(ddd).order(ByteOrder.LITTLE_ENDIAN).getInt(); // 数値変換

            Arrays.fill(ddd, (byte) 0);
            ByteBuffer buffer10 = ByteBuffer.wrap(ddd);
            buffer10.put(k2);
            a[2] = ByteBuffer.wrap(ddd).order(ByteOrder.LITTLE_ENDIAN).getInt(); // 数値変換

        } catch (Exception e) {
            Log.d(History.class.getName(), "ERROR:" + e.toString());
            return false;
        }
        return true;
    }

    //    ログセット選択送信生データ　作成
    public byte[] chgLogset_byte(int index, int recordIndex) {

        byte[] indbt = new byte[2];
        byte[] inddt = new byte[4];
        byte[] dnum = new byte[2];
        // The request is zeroed to Const.REQUEST_DATA_SIZE bytes, which must be at least 8 or the
        // puts below throw BufferOverflowException to the caller.
        byte[] rdatakomoku = new byte[Const.REQUEST_DATA_SIZE];      //  送信データ

        Arrays.fill(rdatakomoku, (byte) 0);
//            インデックス
        String index1 = String.valueOf(index);
        // parseShort throws NumberFormatException for an index outside -32768 to 32767; nothing
        // here catches it, so it reaches the caller.
        short index2 = Short.parseShort(index1);
        ByteBuffer buf1 = ByteBuffer.allocate(2).putShort(index2);
        // Writing big-endian and reading back little-endian swaps the two bytes; writing that
        // swapped value big-endian yields the index in little-endian order, so 258 (0x0102)
        // becomes bytes 02 01.
        short index3 = ByteBuffer.wrap(buf1.array()).order(ByteOrder.LITTLE_ENDIAN).getShort();
        buf1 = ByteBuffer.allocate(2).putShort(index3);
        indbt = buf1.array();
//            指定日
        String index4 = String.valueOf(recordIndex);
        // Any int survives the string round trip, so recordIndex goes out unchanged as four
        // little-endian bytes.
        int index5 = Integer.parseInt(index4);
        ByteBuffer buf2 = ByteBuffer.allocate(4).putInt(index5);
        int index6 = ByteBuffer.wrap(buf2.array()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        buf2 = ByteBuffer.allocate(4).putInt(index6);
        inddt = buf2.array();
//            日付範囲
        String index7 = String.valueOf(1);
        // A constant 1 goes through the same swap, so bytes 6 and 7 of the request are always 01
        // 00.
        short index8 = Short.parseShort(index7);
        ByteBuffer buf3 = ByteBuffer.allocate(2).putShort(index8);
        short index9 = ByteBuffer.wrap(buf3.array()).order(ByteOrder.LITTLE_ENDIAN).getShort();
        buf3 = ByteBuffer.allocate(2).putShort(index9);
        dnum = buf3.array();
//          　生データの編集
        ByteBuffer bfmt = ByteBuffer.wrap(rdatakomoku);
        // Resulting layout: index at bytes 0 to 1, recordIndex at 2 to 5, the constant at 6 to 7,
        // zeros in the rest.
        bfmt.put(indbt);
        bfmt.put(inddt);
        bfmt.put(dnum);
        return rdatakomoku;
    }

    //    ログセット選択送信生データ　作成
    public byte[] chgLogsetcount_byte(int index, int dlist, int count) {

        byte[] indbt = new byte[2];
        byte[] inddt = new byte[2];
        byte[] dnum = new byte[4];
        // Same size requirement as chgLogset_byte: at least 8 bytes for the three fields written
        // below.
        byte[] rdatakomoku = new byte[Const.REQUEST_DATA_SIZE];      //  送信データ

        Arrays.fill(rdatakomoku, (byte) 0);
//            インデックス
        String index1 = String.valueOf(index);
        short index2 = Short.parseShort(index1);
        ByteBuffer buf1 = ByteBuffer.allocate(2).putShort(index2);
        short index3 = ByteBuffer.wrap(buf1.array()).order(ByteOrder.LITTLE_ENDIAN).getShort();
        buf1 = ByteBuffer.allocate(2).putShort(index3);
        indbt = buf1.array();
//            ログ税リスト
        String index4 = String.valueOf(dlist);
        // dlist must also fit in a short, or parseShort throws to the caller.
        short index5 = Short.parseShort(index4);
        ByteBuffer buf2 = ByteBuffer.allocate(2).putShort(index5);
        short index6 = ByteBuffer.wrap(buf2.array()).order(ByteOrder.LITTLE_ENDIAN).getShort();
        buf2 = ByteBuffer.allocate(2).putShort(index6);
        inddt = buf2.array();
//            検索件数指定
        String index7 = String.valueOf(count);
        int index8 = Integer.parseInt(index7);
        // count keeps its full int range and goes out as four little-endian bytes after the same
        // swap used above.
        ByteBuffer buf3 = ByteBuffer.allocate(4).putInt(index8);
        int index9 = ByteBuffer.wrap(buf3.array()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        buf3 = ByteBuffer.allocate(4).putInt(index9);
        dnum = buf3.array();
//          　生データの編集
        ByteBuffer bfmt = ByteBuffer.wrap(rdatakomoku);
        // Layout: index at bytes 0 to 1, dlist at 2 to 3, count at 4 to 7, zeros after.
        bfmt.put(indbt);
        bfmt.put(inddt);
        bfmt.put(dnum);
        return rdatakomoku;
    }

    //	ログ分析データからパルス値と状態を取り出す
    public boolean chklogdata(byte[] buf) {
        // Tracks whether any pulse byte is non-zero; it does not decide the return value.
        boolean state = true;
        byte[] initdata = {0, 0, 0,};
        byte[] intBytes =new byte[4];

        try {
            // buf needs at least four bytes: a three-byte little-endian pulse count then a state
            // byte; a shorter or null buffer returns false with pulseData and stateData unchanged.
            System.arraycopy(buf, 0, pulsebyte, 0, 3);
            System.arraycopy(buf, 3, statebyte, 0, 1);


            // パルス値が全て0ならパルスなし
            if ((pulsebyte[0] == initdata[0]) && (pulsebyte[1] == initdata[1])
                    && (pulsebyte[2] == initdata[2])) {
                            // All-zero pulse bytes mean no pulse, so pulseData is set straight to
                            // 0.
                            state = false;
            }
            if (state == true) {
                Arrays.fill(intBytes, (byte) 0);
                ByteBuffer buffer0 = ByteBuffer.wrap(intBytes);
                buffer0.put(pulsebyte);
                // Three bytes in four-byte scratch read back as unsigned 24-bit, so bytes 10 27 00
                // give 10000.
                pulseData = ByteBuffer.wrap(intBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();  // 数値変換
            } else {
                pulseData = 0;
            }

            Arrays.fill(intBytes, (byte) 0);
            ByteBuffer buffer1 = ByteBuffer.wrap(intBytes);
            buffer1.put(statebyte);
            // The single state byte reads back unsigned, so 0x81 gives 129.
            stateData = ByteBuffer.wrap(intBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();  // 状態

            return true;
        } catch (Exception e) {
            Log.d(History.class.getName(), "ERROR:" + e.toString());
            return false;
        }
    }

    // 1滴あたりの量を計算(結果:onddrop)
    public boolean calcLogOneDrop(int dt1, int dt2) {

        boolean state = true;

        try {
            onddrop = 0;
            // Float arithmetic: dt1 = 20 and dt2 = 50 give (50 + 100) / 2000 = 0.075; dt1 = 0
            // gives Infinity, or NaN when dt2 is -100, rather than an exception, so the method
            // still returns true.
            onddrop = (dt2 + 100.0F) / (dt1 * 100.0F);

        } catch (Exception e) {
            Log.d(History.class.getName(), "ERROR:" + e.toString());
            state = false;
        }
        return state;
    }
    //	流量計算
    public long calcLog_IF_Flow() {

        float fCalcFlow;
        try {
            // No pulse means no flow; this also keeps the division below from dividing by zero.
            if (pulseData == 0) {
                return 0;
            }
            // Evaluated left to right in float because onddrop is a float, so with onddrop 0.05
            // the result is 0.05 × AF_3600 × AF_CYCLE_10000 ÷ pulseData.
            fCalcFlow = onddrop * Const.AF_3600 * Const.AF_CYCLE_10000 / pulseData;
            // Math.round on a float gives an int, rounding half up and widened to long; NaN rounds
            // to 0.
            return Math.round(fCalcFlow);
        } catch (Exception e) {
            Log.d(History.class.getName(), "ERROR:" + e.toString());
        }
        return 0;
    }
    // ログ分析応答からインデックスを取り出す
    public int logans_index(byte[] tt00) {
        byte[] tt = new byte[2];
        byte[] intBytes = new byte[4];
//          検針ログ
        System.arraycopy(tt00, 2, tt, 0, 2);
        // Reads bytes 2 and 3 of tt00 as unsigned 16-bit; there is no catch here, so a null or
        // short array throws to the caller.
        Arrays.fill(intBytes, (byte) 0);
        ByteBuffer buffer0 = ByteBuffer.wrap(intBytes);
        buffer0.put(tt);
        return ByteBuffer.wrap(intBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();  // 数値変換
    }
    // ログ分析応答から件数を取り出す
    public int logans_count(byte[] tt00) {
        byte[] tt = new byte[2];
        byte[] intBytes = new byte[4];

        // Bytes 4 and 5 read as unsigned 16-bit, the same position analysisRecordAskdata reads as
        // its hit count; exceptions propagate as in logans_index.
        System.arraycopy(tt00, 4, tt, 0, 2);
        Arrays.fill(intBytes, (byte) 0);
        ByteBuffer buffer0 = ByteBuffer.wrap(intBytes);
        buffer0.put(tt);
        return ByteBuffer.wrap(intBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();  // 数値変換
    }

}
