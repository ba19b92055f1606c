// Stand-in for the DR Mark BLE device, which can't be had here: a plain device that lets the
// app's code run inside Robolectric. It answers each 18-byte command written to fff3 with an
// 18-byte notification on fff4, as ../shared/device-protocol.md sets out, and streams 0xA0 status
// frames while adjusting or monitoring. Frames go out in order on the main looper, never from
// inside the write call.
package com.example.drmarkapl.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DrMarkDevice {
    public static final String NAME = "DR Mark BLE";
    static final UUID SERVICE = uuid("fff0"), DEBUG = uuid("fff2"), COMMAND = uuid("fff3"), NOTIFY = uuid("fff4");
    static final UUID CCCD = uuid("2902");
    static final int DELAY_MS = 20, TICK_MS = 1000, CONNECT_TIMEOUT_MS = 30000, GATT_ERROR = 133;
    static final byte OK = 0x00, ERR_ID = (byte) 0xF0, ERR_OBJECT = (byte) 0xF6;

    /** One stored measurement: what RECORD_GET hands back as C3, C4 and C5. */
    public static class Record {
        public int no, measureStatus, endStatus, average, total, logSet = 9999;
        public int startDate, startTime, endDate, endTime;
        public final byte[] cond = new byte[8], base = new byte[4];
    }

    public final String address;
    /** A device out of range never answers a connection. */
    public boolean inRange = true;
    public int mode = 1;
    public int battery = 3700;
    /** Status bits sent in each 0xA0 frame. */
    public int status;
    /** Flow in mL/h; null means the target flow of the stored settings. */
    public Integer flow;
    /** The running total in mL (SF); reaching the set volume finishes the measurement. */
    public double total;
    public int led = 1, rtcDate, rtcTime;
    public final byte[] cond = {20, 0, (byte) 0xF4, 1, (byte) 250, 0, 0, 0}, base = {10, 5, 10, 60}, eng = new byte[8];
    public final List<Record> records = new ArrayList<>();
    public final List<List<int[]>> logSets = new ArrayList<>();
    /** Every frame written to fff3, in order. */
    public final List<byte[]> received = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notifyChar;
    private int pulseOn, seq, curSet = -1, samples;
    private double flowSum;
    private int startDate, startTime;
    private Object stream;
    private final Runnable tick = this::tick;

    public DrMarkDevice(String address) {
        this.address = address;
    }

    private static UUID uuid(String s) {
        return UUID.fromString("0000" + s + "-0000-1000-8000-00805f9b34fb");
    }

    /** Hands the app's new connection its services and, in range, connects it. */
    void attach(BluetoothGatt g) {
        gatt = g;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        service.addCharacteristic(new BluetoothGattCharacteristic(DEBUG, write | BluetoothGattCharacteristic.PROPERTY_READ, 0));
        service.addCharacteristic(new BluetoothGattCharacteristic(COMMAND, write, 0));
        notifyChar = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyChar);
        shadowOf(g).addDiscoverableService(service);
        shadowOf(g).allowCharacteristicNotification(notifyChar);
        if (inRange) {
            handler.postDelayed(() -> shadowOf(g).notifyConnection(address), DELAY_MS);
        } else {
            // as the phone's stack does, a direct connection to a device out of reach gives up
            handler.postDelayed(() -> shadowOf(g).getGattCallback().onConnectionStateChange(g, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED), CONNECT_TIMEOUT_MS);
        }
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** The link drops from the device's side. */
    public void dropLink() {
        if (isConnected()) shadowOf(gatt).notifyDisconnection(address);
    }

    /** The last frame written to fff3 with this command byte, or null. */
    public byte[] lastCommand(int cmd) {
        for (int i = received.size() - 1; i >= 0; i--) if ((received.get(i)[0] & 0xFF) == cmd) return received.get(i);
        return null;
    }

    void onWrite(UUID uuid, byte[] frame) {
        if (!COMMAND.equals(uuid) || frame == null || frame.length != 18) return;
        received.add(frame.clone());
        byte[] rep = reply(frame, OK);
        int cmd = frame[0] & 0xFF;
        switch (cmd) {
            case 0x00: rep[2] = (byte) mode; break;
            case 0x01: start(); break;
            case 0x02: setMode(1); pulseOn = 0; break;
            case 0x03: setMode(2); break;
            case 0x04: setMode(3); break;
            case 0x05: setMode(4); break;
            case 0x06: setMode(6); break;
            case 0x10: rtcDate = s32(frame, 1); rtcTime = s32(frame, 5); break;
            case 0x12: break;
            case 0x21: pulseOn = frame[1]; setMode(mode); break;
            case 0x22: System.arraycopy(frame, 1, cond, 0, 8); break;
            case 0x23: System.arraycopy(frame, 1, base, 0, 4); break;
            case 0x24: System.arraycopy(frame, 1, eng, 0, 8); break;
            case 0x25: led = frame[1]; break;
            case 0x28: System.arraycopy(cond, 0, rep, 2, 8); break;
            case 0x29: System.arraycopy(base, 0, rep, 2, 4); break;
            case 0x2B: rep[2] = (byte) led; break;
            case 0x2C: put16(rep, 2, battery); break;
            case 0x41: recordInfo(rep); break;
            case 0x42: recordAsk(frame, rep); break;
            case 0x43: recordGet(frame, rep); return;
            case 0x48: logSetAsk(frame, rep); break;
            case 0x49: logGet(frame, rep); break;
            case 0x4A: send(rep); logStream(u16(frame, 1), u16(frame, 3), s32(frame, 5)); return;
            case 0x4C: stream = null; break;
            default: rep[1] = ERR_ID;
        }
        send(rep);
    }

    private static byte[] reply(byte[] frame, byte result) {
        byte[] rep = new byte[18];
        rep[0] = (byte) (frame[0] | 0x80);
        rep[1] = result;
        return rep;
    }

    private void send(byte[] frame) {
        handler.postDelayed(() -> deliver(frame), DELAY_MS);
    }

    /** Notifies the frame on fff4 now, while the link is up. */
    private void deliver(byte[] frame) {
        if (!isConnected()) return;
        notifyChar.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyChar);
    }

    private void setMode(int m) {
        mode = m;
        handler.removeCallbacks(tick);
        if (mode == 2 || (mode == 3 && pulseOn == 1)) handler.postDelayed(tick, TICK_MS);
    }

    private void start() {
        total = 0;
        flowSum = 0;
        samples = 0;
        LocalDateTime now = now();
        startDate = date(now);
        startTime = time(now);
        logSets.add(new ArrayList<>());
        curSet = logSets.size() - 1;
        logSets.get(curSet).add(new int[] {pulse(), status});
        setMode(2);
    }

    int drop() { return s16(cond, 0); }

    int volume() { return s16(cond, 2); }

    int target() { return s16(cond, 4); }

    int correction() { return s16(cond, 6); }

    int currentFlow() { return flow != null ? flow : target(); }

    /** The drop interval in 0.1 ms for the current flow. */
    int pulse() {
        return pulse(currentFlow());
    }

    private int pulse(int f) {
        return f == 0 ? 0 : (int) Math.round((correction() + 100) / (drop() * 100.0) * 3.6e7 / f);
    }

    private int average() { return samples == 0 ? currentFlow() : (int) Math.round(flowSum / samples); }

    private void tick() {
        if (!isConnected()) return;
        seq++;
        int f = currentFlow();
        total += f * (TICK_MS / 1000.0) / 3600.0;
        flowSum += f;
        samples++;
        byte[] a0 = new byte[18];
        a0[0] = (byte) 0xA0;
        put32(a0, 2, seq);
        int p = pulse();
        a0[6] = (byte) p;
        a0[7] = (byte) (p >> 8);
        a0[8] = (byte) (p >> 16);
        a0[9] = (byte) status;
        put16(a0, 10, f);
        put16(a0, 12, (int) total);
        put16(a0, 14, average());
        put16(a0, 16, battery);
        if (curSet >= 0) logSets.get(curSet).add(new int[] {p, status});
        send(a0);
        if (volume() > 0 && total >= volume()) finish(0);
        else setMode(mode);
    }

    /** The measurement ends: mode 5, a stored record and 0x88. */
    public void finish(int endStatus) {
        handler.removeCallbacks(tick);
        mode = 5;
        Record r = new Record();
        r.no = records.size() + 1;
        r.measureStatus = status;
        r.endStatus = endStatus;
        r.average = average();
        r.total = (int) total;
        r.startDate = startDate;
        r.startTime = startTime;
        LocalDateTime now = now();
        r.endDate = date(now);
        r.endTime = time(now);
        r.logSet = curSet < 0 ? 9999 : curSet;
        System.arraycopy(cond, 0, r.cond, 0, 8);
        System.arraycopy(base, 0, r.base, 0, 4);
        records.add(r);
        byte[] end = new byte[18];
        end[0] = (byte) 0x88;
        send(end);
    }

    /** A finished measurement stored as if it had run on the device, with its log set. */
    public Record addRecord(LocalDateTime start, int minutes, int flowRate, int endStatus) {
        Record r = new Record();
        r.no = records.size() + 1;
        r.endStatus = endStatus;
        r.average = flowRate;
        r.total = flowRate * minutes / 60;
        r.startDate = date(start);
        r.startTime = time(start);
        r.endDate = date(start.plusMinutes(minutes));
        r.endTime = time(start.plusMinutes(minutes));
        System.arraycopy(cond, 0, r.cond, 0, 8);
        put16(r.cond, 4, flowRate);
        System.arraycopy(base, 0, r.base, 0, 4);
        List<int[]> set = new ArrayList<>();
        for (int i = 0; i < minutes; i++) set.add(new int[] {pulse(flowRate), 0});
        logSets.add(set);
        r.logSet = logSets.size() - 1;
        records.add(r);
        return r;
    }

    private LocalDateTime now() {
        return LocalDateTime.now();
    }

    private static int date(LocalDateTime t) {
        return Integer.parseInt(t.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
    }

    private static int time(LocalDateTime t) {
        return Integer.parseInt(t.format(DateTimeFormatter.ofPattern("HHmmss")));
    }

    private void recordInfo(byte[] rep) {
        put16(rep, 2, records.size());
        if (records.isEmpty()) return;
        put32(rep, 4, records.get(0).startDate);
        put32(rep, 8, records.get(records.size() - 1).startDate);
    }

    private void recordAsk(byte[] frame, byte[] rep) {
        int from = s32(frame, 1), to = s32(frame, 5), hits = 0, first = 0, last = 0;
        for (Record r : records) {
            if (r.startDate < from || r.startDate > to) continue;
            if (hits++ == 0) first = r.no;
            last = r.no;
        }
        if (hits == 0) {
            rep[1] = ERR_OBJECT;
            return;
        }
        put16(rep, 2, records.size());
        put16(rep, 4, hits);
        put16(rep, 6, first);
        put16(rep, 8, last);
    }

    private void recordGet(byte[] frame, byte[] rep) {
        int no = u16(frame, 1);
        if (no == 0xFFFF) no = records.size();
        if (no < 1 || no > records.size()) {
            rep[1] = ERR_OBJECT;
            send(rep);
            return;
        }
        Record r = records.get(no - 1);
        put16(rep, 2, r.no);
        rep[4] = (byte) r.measureStatus;
        rep[5] = (byte) r.endStatus;
        put16(rep, 6, r.average);
        put16(rep, 8, r.total);
        put32(rep, 10, r.startDate);
        put32(rep, 14, r.startTime);
        byte[] c4 = new byte[18];
        c4[0] = (byte) 0xC4;
        put32(c4, 2, r.endDate);
        put32(c4, 6, r.endTime);
        put16(c4, 14, r.logSet);
        byte[] c5 = new byte[18];
        c5[0] = (byte) 0xC5;
        System.arraycopy(r.cond, 0, c5, 2, 8);
        System.arraycopy(r.base, 0, c5, 10, 4);
        send(rep);
        send(c4);
        send(c5);
    }

    private List<int[]> logSet(int index) {
        if (index == 0xFFFF) index = curSet >= 0 ? curSet : logSets.size() - 1;
        return index >= 0 && index < logSets.size() ? logSets.get(index) : null;
    }

    private void logSetAsk(byte[] frame, byte[] rep) {
        int index = u16(frame, 1);
        List<int[]> set = logSet(index);
        if (set == null) {
            rep[1] = ERR_OBJECT;
            return;
        }
        put16(rep, 2, logSets.indexOf(set));
        put32(rep, 4, set.size());
    }

    private static void putLog(byte[] buf, int off, int[] rec) {
        buf[off] = (byte) rec[0];
        buf[off + 1] = (byte) (rec[0] >> 8);
        buf[off + 2] = (byte) (rec[0] >> 16);
        buf[off + 3] = (byte) rec[1];
    }

    private void logGet(byte[] frame, byte[] rep) {
        List<int[]> set = logSet(u16(frame, 1));
        int index = s32(frame, 3);
        if (set == null || index < 0 || index >= set.size()) {
            rep[1] = ERR_OBJECT;
            return;
        }
        System.arraycopy(frame, 1, rep, 2, 8);
        putLog(rep, 10, set.get(index));
    }

    /** Sends records [start, start+count) of a set in 0xCB chunks of up to three, paced. */
    private void logStream(int setIndex, int start, int count) {
        List<int[]> set = logSet(setIndex);
        if (set == null) return;
        Object token = new Object();
        stream = token;
        int end = Math.min(start + count, set.size());
        for (int i = start, k = 1; i < end; i += 3, k++) {
            int first = i, n = Math.min(3, end - i);
            handler.postDelayed(() -> {
                if (stream != token) return;
                byte[] cb = new byte[18];
                cb[0] = (byte) 0xCB;
                put16(cb, 2, first);
                put16(cb, 4, n);
                for (int j = 0; j < n; j++) putLog(cb, 6 + 4 * j, set.get(first + j));
                deliver(cb);
            }, DELAY_MS * (k + 1));
        }
    }

    static int u16(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    static int s16(byte[] b, int off) {
        return (short) u16(b, off);
    }

    static int s32(byte[] b, int off) {
        return u16(b, off) | u16(b, off + 2) << 16;
    }

    static void put16(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    static void put32(byte[] b, int off, int v) {
        put16(b, off, v);
        put16(b, off + 2, v >> 16);
    }
}
