/*
 * Holds one device's settings in public fields and converts them between local storage and the
 * byte payloads exchanged with the device. getConfigdata fills every field from the device row
 * keyed by State.setMacAddress and from the app-wide settings row. The out methods encode groups
 * of those fields into a caller-supplied array, and the set methods decode a received payload into
 * the fields and write them back into that same device row. The out methods read only the fields,
 * so a fill must come first or they encode defaults of zero. Each method other than the
 * constructor logs any exception and returns false instead of throwing.
 */
package com.example.drmarkapl;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public class GetSetConfig {
    /**
     * Needed only to open a Database; held for the life of the object.
     */
    private Context mContext;
    /**
     * Replaced by a new Database on every getConfigdata and set call; the out methods never touch
     * it.
     */
    private Database mDatabase;

    //デバイス名
    public String get_NAME;
    //Bソーク1回の滴下
    public int get_DROP;
    //Bソーク補充滴下
    public long get_TOTALDROP;
    //目標流量
    public long get_TARGETFLOW;
    //係数（補正係数）
    public int get_CORRECTION_COEFFICIENT;
    //補充閾値
    public int getEFFECT_IF_FLOW;
    //終了判定時間
    public int getENDCHKTIME_INFUSION;
    //補充流量
    public int getEFFECT_SF_FLOW;
    //自動電源オフ時間
    public int getAUTO_OFFTIME;
    //移動平均回数
    public int getMOVEAVERAGENUM;
    //電池低下チェック
    public int getLOWBATTERYCHK;
    //電池残量0パーセントチェック
    public int getBATTERYOFFCHK;
    //大気圧補正時間
    public int getTIMECORRECTION;

    public GetSetConfig(Context context) {
        this.mContext = context;
    }

    /**
     * The row positions used here are shared with the set methods: in the device row, index 1 is
     * the name and 2 to 9 are the numeric settings, and indices 0 to 3 of the app-wide row hold
     * the remaining four values. A null or short list, or a non-numeric string, throws; fields
     * assigned before that point keep their new values and the rest keep their old ones.
     */
    public boolean getConfigdata() {
        try {
            this.mDatabase = new Database(this.mContext);
            List<String> readData = this.mDatabase.get_DrMarkInfo(State.setMacAddress);
            get_NAME = readData.get(1);
            get_DROP = Integer.parseInt(readData.get(2));
            // Read as a long, yet outConditionsConfigdata needs it, like get_TARGETFLOW, to fit in
            // a short.
            get_TOTALDROP = Long.parseLong(readData.get(3));
            get_TARGETFLOW = Long.parseLong(readData.get(4));
            get_CORRECTION_COEFFICIENT = Integer.parseInt(readData.get(5));
            getEFFECT_IF_FLOW = Integer.parseInt(readData.get(6));
            getENDCHKTIME_INFUSION = Integer.parseInt(readData.get(7));
            getEFFECT_SF_FLOW = Integer.parseInt(readData.get(8));
            getAUTO_OFFTIME = Integer.parseInt(readData.get(9));

            List<String> readData2 = this.mDatabase.get_AplInfo();
            getMOVEAVERAGENUM = Integer.valueOf(readData2.get(0));
            getLOWBATTERYCHK = Integer.valueOf(readData2.get(1));
            getBATTERYOFFCHK = Integer.valueOf(readData2.get(2));
            getTIMECORRECTION = Integer.valueOf(readData2.get(3));
            return true;
        } catch (Exception e) {
            Log.d(GetSetConfig.class.getName(), "ERROR:" + e.toString());
            return false;
        }
    }

    //条件設定データ変換
    public boolean outConditionsConfigdata(byte[] setdata) {
        // Encodes drop, total drop, target flow and correction coefficient as four 2-byte values
        // at indices 0 to 7 of setdata. Each value is written big-endian, read back as
        // little-endian and written big-endian again, which swaps its bytes: get_DROP 20 (0x0014)
        // becomes 0x14, 0x00, least significant first. All four are converted before any write, so
        // a value outside -32768 to 32767 makes Short.parseShort throw and leaves setdata
        // untouched.
        try {
            //1回の滴下数
            String hexdrop_setdata = String.valueOf(get_DROP);
            //short変換
            short short_drop = Short.parseShort(hexdrop_setdata);
            //エンディアン変換(リトルへ)
            short_drop = ByteBuffer.wrap(ByteBuffer.allocate(2).putShort(short_drop).array()).order(ByteOrder.LITTLE_ENDIAN).getShort();
            //HEXに変換
            byte[] byte_hexdrop_setdata = ByteBuffer.allocate(2).putShort(short_drop).array();

            //開始時の補充値
            String hexTOTALDROP_setdata = String.valueOf(get_TOTALDROP);
            //short変換
            short short_TOTALDROP = Short.parseShort(hexTOTALDROP_setdata);
            //エンディアン変換(リトルへ)
            short_TOTALDROP = ByteBuffer.wrap(ByteBuffer.allocate(2).putShort(short_TOTALDROP).array()).order(ByteOrder.LITTLE_ENDIAN).getShort();
            //HEXに変換
            byte[] byte_hexTOTALDROP_setdata = ByteBuffer.allocate(2).putShort(short_TOTALDROP).array();

            //目標流量
            String hexTARGETFLOW_setdata = String.valueOf(get_TARGETFLOW);
            //short変換
            short short_TARGETFLOW = Short.parseShort(hexTARGETFLOW_setdata);
            //エンディアン変換(リトルへ)
            short_TARGETFLOW = ByteBuffer.wrap(ByteBuffer.allocate(2).putShort(short_TARGETFLOW).array()).order(ByteOrder.LITTLE_ENDIAN).getShort();
            //HEXに変換
            byte[] byte_hexTARGETFLOW_setdata = ByteBuffer.allocate(2).putShort(short_TARGETFLOW).array();

            //係数
            String hexCorrectionCoefficient_setdata = String.valueOf(get_CORRECTION_COEFFICIENT);
            //short変換
            short short_CorrectionCoefficient = Short.parseShort(hexCorrectionCoefficient_setdata);
            //エンディアン変換(リトルへ)
            short_CorrectionCoefficient = ByteBuffer.wrap(ByteBuffer.allocate(2).putShort(short_CorrectionCoefficient).array()).order(ByteOrder.LITTLE_ENDIAN).getShort();
            //HEXに変換
            byte[] byte_hexCorrectionCoefficient_setdata = ByteBuffer.allocate(2).putShort(short_CorrectionCoefficient).array();

            // The buffer writes straight into the caller's array from position 0; with fewer than
            // 8 bytes, the puts that fit are kept before BufferOverflowException is raised.
            ByteBuffer changeconditionsdata = ByteBuffer.wrap(setdata);

            changeconditionsdata.put(byte_hexdrop_setdata);
            changeconditionsdata.put(byte_hexTOTALDROP_setdata);
            changeconditionsdata.put(byte_hexTARGETFLOW_setdata);
            changeconditionsdata.put(byte_hexCorrectionCoefficient_setdata);

        } catch (Exception e) {
            Log.d(GetSetConfig.class.getName(), "ERROR:" + e.toString());
            return false;
        }

        return true;
    }

    //基本設定データ変換
    public boolean outBasicConfigdata(byte[] setdata) {
        // Writes the four basic settings as one byte each at indices 0 to 3. The cast keeps only
        // the low 8 bits with no range check, so 300 is sent as 44 and -1 as 0xFF. Fails only when
        // setdata is null or shorter than 4 bytes.
        try {
            ByteBuffer changeBasicConfigdata = ByteBuffer.wrap(setdata);

            //補充閾値
            changeBasicConfigdata.put((byte) getEFFECT_IF_FLOW);
            //終了判定時間
            changeBasicConfigdata.put((byte) getENDCHKTIME_INFUSION);
            //補充流量
            changeBasicConfigdata.put((byte) getEFFECT_SF_FLOW);
            //自動電源オフ時間
            changeBasicConfigdata.put((byte) getAUTO_OFFTIME);

        } catch (Exception e) {
            Log.d(GetSetConfig.class.getName(), "ERROR:" + e.toString());
            return false;
        }

        return true;
    }

    //工場設定情報データ変換
    public boolean outAplInfoEngineerdata(byte[] setdata) {
        // Uses the same byte-swapped 2-byte encoding as outConditionsConfigdata for the four
        // fields filled from the app-wide row, in the order they were read, at indices 0 to 7.
        try {
            //移動平均回数
            String hexTMOVEAVERAGENUM_setdata = String.valueOf(getMOVEAVERAGENUM);
            //short変換
            short short_MOVEAVERAGENUM = Short.parseShort(hexTMOVEAVERAGENUM_setdata);
            //エンディアン変換(リトルへ)
            short_MOVEAVERAGENUM = ByteBuffer.wrap(ByteBuffer.allocate(2).putShort(short_MOVEAVERAGENUM).array()).order(ByteOrder.LITTLE_ENDIAN).getShort();
            //HEXに変換
            byte[] byte_MOVEAVERAGENUM = ByteBuffer.allocate(2).putShort(short_MOVEAVERAGENUM).array();

            //電池低下チェック
            String hexGetLOWBATTERYCHK_setdata = String.valueOf(getLOWBATTERYCHK);
            //short変換
            short short_LOWBATTERYCHK = Short.parseShort(hexGetLOWBATTERYCHK_setdata);
            //エンディアン変換(リトルへ)
            short_LOWBATTERYCHK = ByteBuffer.wrap(ByteBuffer.allocate(2).putShort(short_LOWBATTERYCHK).array()).order(ByteOrder.LITTLE_ENDIAN).getShort();
            //HEXに変換
            byte[] byte_LOWBATTERYCHK = ByteBuffer.allocate(2).putShort(short_LOWBATTERYCHK).array();

            //電池残量0チェック
            String hexGetBATTERYOFFCHK_setdata = String.valueOf(getBATTERYOFFCHK);
            //short変換
            short short_GetBATTERYOFFCHK = Short.parseShort(hexGetBATTERYOFFCHK_setdata);
            //エンディアン変換(リトルへ)
            short_GetBATTERYOFFCHK = ByteBuffer.wrap(ByteBuffer.allocate(2).putShort(short_GetBATTERYOFFCHK).array()).order(ByteOrder.LITTLE_ENDIAN).getShort();
            //HEXに変換
            byte[] byte_GetBATTERYOFFCHK = ByteBuffer.allocate(2).putShort(short_GetBATTERYOFFCHK).array();

            //補正時間チェック
            String hexGetTIMECORRECTION_setdata = String.valueOf(getTIMECORRECTION);
            //short変換
            short short_TIMECORRECTION = Short.parseShort(hexGetTIMECORRECTION_setdata);
            //エンディアン変換(リトルへ)
            short_TIMECORRECTION = ByteBuffer.wrap(ByteBuffer.allocate(2).putShort(short_TIMECORRECTION).array()).order(ByteOrder.LITTLE_ENDIAN).getShort();
            //HEXに変換
            byte[] byte_TIMECORRECTION = ByteBuffer.allocate(2).putShort(short_TIMECORRECTION).array();

            // Needs at least 8 bytes; with fewer, the leading values stay written when the
            // overflow is caught.
            ByteBuffer changeAplInfoEngineerdata = ByteBuffer.wrap(setdata);

            changeAplInfoEngineerdata.put(byte_MOVEAVERAGENUM);
            changeAplInfoEngineerdata.put(byte_LOWBATTERYCHK);
            changeAplInfoEngineerdata.put(byte_GetBATTERYOFFCHK);
            changeAplInfoEngineerdata.put(byte_TIMECORRECTION);

        } catch (Exception e) {
            Log.d(GetSetConfig.class.getName(), "ERROR:" + e.toString());
            return false;
        }

        return true;
    }

    //条件設定データ変換
    public boolean setConditionsConfigdata(byte[] getconditionsdata) {
        // Decodes four signed 16-bit little-endian values from offsets 2, 4, 6 and 8, so the
        // payload needs at least 10 bytes and its first two bytes are ignored. Bytes 0x14, 0x00 at
        // offsets 2 and 3 give get_DROP 20; 0xFF, 0xFF would give -1, since getShort is signed.
        try {

            // Scratch buffer reused for each field; every arraycopy overwrites both of its bytes.
            byte[] data = new byte[2];

            //一回の滴下
            System.arraycopy(getconditionsdata, 2, data, 0, data.length);
            //エンディアン変換(ビッグへ)
            get_DROP = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort();
            Arrays.fill(data, (byte) 0);

            //Bソーク開始時の補充値
            System.arraycopy(getconditionsdata, 4, data, 0, data.length);
            //エンディアン変換(ビッグへ)
            get_TOTALDROP = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort();
            Arrays.fill(data, (byte) 0);

            //目標流量
            System.arraycopy(getconditionsdata, 6, data, 0, data.length);
            //エンディアン変換(ビッグへ)
            get_TARGETFLOW = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort();
            Arrays.fill(data, (byte) 0);

            //補正係数
            System.arraycopy(getconditionsdata, 8, data, 0, data.length);
            //エンディアン変換(ビッグへ)
            get_CORRECTION_COEFFICIENT = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort();

            // The fields already hold the decoded values here, so if the row cannot be read or
            // updated they no longer match what is stored.
            this.mDatabase = new Database(this.mContext);
            // The whole row is re-read so that only indices 2 to 5 change and the name and other
            // settings are written back as stored.
            List<String> updateData = this.mDatabase.get_DrMarkInfo(State.setMacAddress);

            updateData.set(2, String.valueOf(get_DROP));
            updateData.set(3, String.valueOf(get_TOTALDROP));
            updateData.set(4, String.valueOf(get_TARGETFLOW));
            updateData.set(5, String.valueOf(get_CORRECTION_COEFFICIENT));

            // A false update is returned without a log entry, unlike the exception path.
            boolean updateresult = mDatabase.update_DrMarkInfo(updateData);
            //登録失敗で処理抜け
            if (!updateresult) {
                return false;
            }

        } catch (Exception e) {
            Log.d(GetSetConfig.class.getName(), "ERROR:" + e.toString());
            return false;
        }

        return true;
    }

    //基本設定データ変換
    public boolean setBasicConfigdata(byte[] getBasicconfigdata) {
        // Bytes 2 to 5 are taken as unsigned values 0 to 255, so 0xC8 becomes 200 rather than -56;
        // the payload needs at least 6 bytes.
        try {

            //補充閾値
            getEFFECT_IF_FLOW = Byte.toUnsignedInt(getBasicconfigdata[2]);
            //終了判定時間
            getENDCHKTIME_INFUSION = Byte.toUnsignedInt(getBasicconfigdata[3]);
            //補充流量
            getEFFECT_SF_FLOW = Byte.toUnsignedInt(getBasicconfigdata[4]);
            //自動電源オフ時間
            getAUTO_OFFTIME = Byte.toUnsignedInt(getBasicconfigdata[5]);

            // Same read-modify-write of the device row as setConditionsConfigdata, here replacing
            // indices 6 to 9.
            this.mDatabase = new Database(this.mContext);
            List<String> updateData = this.mDatabase.get_DrMarkInfo(State.setMacAddress);

            updateData.set(6, String.valueOf(getEFFECT_IF_FLOW));
            updateData.set(7, String.valueOf(getENDCHKTIME_INFUSION));
            updateData.set(8, String.valueOf(getEFFECT_SF_FLOW));
            updateData.set(9, String.valueOf(getAUTO_OFFTIME));

            //登録テータ更新
            if (!mDatabase.update_DrMarkInfo(updateData)) {
                return false;
            }

        } catch (Exception e) {
            Log.d(GetSetConfig.class.getName(), "ERROR:" + e.toString());
            return false;
        }

        return true;
    }
}
