// Stand-in for the DR Mark BLE devices around the phone: puts stand-in devices into Robolectric's
// Bluetooth shadows (adapter on and LE-capable, scan results named "DR Mark BLE", connections
// answered by the device with that address).
package com.example.drmarkapl.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;

public final class DrMarkDevices {
    private static final Map<String, DrMarkDevice> devices = new LinkedHashMap<>();
    private static final List<ScanResult> scanResults = new ArrayList<>();

    private DrMarkDevices() {
    }

    /** Switches Bluetooth on and puts stand-in devices with these addresses in reach. */
    public static DrMarkDevice[] install(String... addresses) {
        devices.clear();
        scanResults.clear();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        DrMarkDevice[] out = new DrMarkDevice[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            DrMarkDevice device = new DrMarkDevice(addresses[i]);
            devices.put(addresses[i], device);
            out[i] = device;
            BluetoothDevice bt = adapter.getRemoteDevice(addresses[i]);
            shadowOf(bt).setName(DrMarkDevice.NAME);
            shadowOf(bt).setGattConnectionInterceptor(device::attach);
            byte[] name = DrMarkDevice.NAME.getBytes(StandardCharsets.US_ASCII);
            byte[] adv = new byte[name.length + 2];
            adv[0] = (byte) (name.length + 1);
            adv[1] = 0x09; // complete local name
            System.arraycopy(name, 0, adv, 2, name.length);
            scanResults.add(new ScanResult(bt, ScanRecord.parseFromBytes(adv), -50, 0));
        }
        return out;
    }

    /** What a scan hears: each stand-in device in reach advertising its name, in install order. */
    static List<ScanResult> scanResults() {
        List<ScanResult> inReach = new ArrayList<>();
        for (ScanResult r : scanResults) if (devices.get(r.getDevice().getAddress()).inRange) inReach.add(r);
        return inReach;
    }

    static void written(BluetoothGatt gatt, java.util.UUID uuid, byte[] value) {
        DrMarkDevice device = devices.get(gatt.getDevice().getAddress());
        if (device != null) device.onWrite(uuid, value);
    }
}
