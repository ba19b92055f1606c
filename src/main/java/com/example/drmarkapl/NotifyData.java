/*
 * Parses an 18-byte little-endian notification packet into fields, then computes values from them:
 * onddrop from two calibration arguments, a rounded product divided by pulseData, and an
 * endtimeMake result from sfData and ifData. chkNotifydata must succeed first, since the other
 * methods read the fields it sets. Each method catches exceptions, logs them and reports failure
 * as false or 0.
 */
package com.example.drmarkapl;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class NotifyData {

    private byte[] cmdbyte = new byte[1];
    private byte[] resultbyte = new byte[1];
    private int seqNo;
    private byte[] seqbyte = new byte[4];
    public byte stateData;
    private byte[] statebyte = new byte[1];

    private float onddrop;
    private int pulseData;
    private byte[] pulsebyte = new byte[3];
    private int ifData;
    private byte[] ifbyte = new byte[2];
    private int sfData;
    private byte[] sfbyte = new byte[2];
    private int afData;
    private byte[] afbyte = new byte[2];
    private int batteryData;
    private byte[] batterybyte = new byte[2];

    private long nowflowrate;
    private long totalflowrate;

    /**
     * Layout by offset: 0 is cmd, 1 is result, 2–5 the sequence, 6–8 the pulse, 9 the state, and
     * 10–11, 12–13, 14–15 and 16–17 the four 16-bit values. A packet under 18 bytes throws in
     * arraycopy and returns false, which leaves the int fields from the previous packet in place.
     */
    public boolean chkNotifydata(byte[] Notifydata) {
        boolean ret;
        byte[] data = new byte[4];
        try {
            System.arraycopy(Notifydata, 0, cmdbyte, 0, 1);
            System.arraycopy(Notifydata, 1, resultbyte, 0, 1);
            System.arraycopy(Notifydata, 2, seqbyte, 0, 4);
            System.arraycopy(Notifydata, 6, pulsebyte, 0, 3);
            System.arraycopy(Notifydata, 9, statebyte, 0, 1);
            System.arraycopy(Notifydata, 10, ifbyte, 0, 2);
            System.arraycopy(Notifydata, 12, sfbyte, 0, 2);
            System.arraycopy(Notifydata, 14, afbyte, 0, 2);
            System.arraycopy(Notifydata, 16, batterybyte, 0, 2);


            seqNo = java.nio.ByteBuffer.wrap(seqbyte).order(ByteOrder.LITTLE_ENDIAN).getInt();

            Arrays.fill(data, (byte)0);
            // Short fields are copied into the low bytes of a zeroed 4-byte buffer and read
            // little-endian, which gives unsigned values. Pulse bytes 10 27 00 (hex) become
            // 0x002710 = 10000, and 16-bit bytes E8 03 become 1000.
            ByteBuffer.wrap(data).put(pulsebyte);
            pulseData = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();

            stateData = statebyte[0];

            Arrays.fill(data, (byte)0);
            ByteBuffer.wrap(data).put(ifbyte);
            ifData = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();

            Arrays.fill(data, (byte)0);
            ByteBuffer.wrap(data).put(sfbyte);
            sfData = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();

            Arrays.fill(data, (byte)0);
            ByteBuffer.wrap(data).put(afbyte);
            afData = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();

            Arrays.fill(data, (byte)0);
            ByteBuffer.wrap(data).put(batterybyte);
            batteryData = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();

            ret = true;
        } catch (Exception e) {
            Log.d(NotifyData.class.getName(), "ERROR:" + e.toString());
            ret = false;
        }
        return ret;
    }

    public boolean calcAdjustmentOneDrop(int adjuDrop,int erroredD) {//cal誤差も入れて計算
        boolean ret;
        try {
            onddrop = 0;
            // Equals (1 + erroredD/100) / adjuDrop. For adjuDrop 20, erroredD 0 gives 0.05 and
            // erroredD 5 gives 0.0525; float arithmetic does not throw on a zero divisor.
            onddrop = (erroredD + 100f) / (adjuDrop * 100f);

            ret = true;
        } catch (Exception e) {
            Log.d(NotifyData.class.getName(), "ERROR:" + e.toString());
            ret = false;
        }
        return ret;
    }


    public  long calcAdjustment_IF_Flow() {
        long ret;
        try {
            // Multiplies onddrop by the two Const factors and divides by the last parsed
            // pulseData, so calcAdjustmentOneDrop and chkNotifydata must run first.
            ret = Math.round(onddrop * Const.AF_3600 * Const.AF_CYCLE_10000 / pulseData);
        } catch (Exception e) {
            Log.d(NotifyData.class.getName(), "ERROR:" + e.toString());
            ret = 0;
        }
        return ret;
    }

    /**
     * rec_ret needs at least three slots; a shorter array throws after filling the earlier slots,
     * and the method returns false.
     */
    public boolean getMonitorFlowrate(long[] rec_ret) {
        boolean ret;
        try {
            rec_ret[0] = ifData;
            rec_ret[1] = sfData;
            rec_ret[2] = afData;
            ret = true;
        } catch (Exception e) {
            Log.d(NotifyData.class.getName(), "ERROR:" + e.toString());
            ret = false;
        }
        return ret;
    }

    public boolean endtimeMake(long[] rec_ret, long tfdata) {
        boolean ret;
        try {
            // Computes (tfdata - sfData) / ifData * 60 in double and rounds it: tfdata 1000,
            // sfData 400 and ifData 120 give 600 / 120 * 60 = 300.
            rec_ret[0] = Math.round((double)(tfdata - sfData) / (double)ifData * 60);

            ret = true;
        } catch (Exception e) {
            Log.d(NotifyData.class.getName(), "ERROR:" + e.toString());
            ret = false;
        }
        return ret;

    }

}
