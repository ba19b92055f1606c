// Stand-in wiring for the DR Mark BLE device: Robolectric's BluetoothGatt shadow, which also hands
// each characteristic write to the stand-in device at that address.
package com.example.drmarkapl.standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

@Implements(BluetoothGatt.class)
public class ShadowDrMarkGatt extends ShadowBluetoothGatt {
    @RealObject private BluetoothGatt gatt;

    @Override
    @Implementation
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean ok = super.writeCharacteristic(characteristic);
        if (ok) DrMarkDevices.written(gatt, characteristic.getUuid(), characteristic.getValue());
        return ok;
    }
}
