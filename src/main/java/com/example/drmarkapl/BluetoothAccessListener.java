/*
 * Receives events from BluetoothAccessManager: scan results in new-device mode, connect success or
 * failure, notify data of the expected size, and normal or timed-out disconnects.
 */
package com.example.drmarkapl;

import android.bluetooth.le.ScanResult;

import java.util.EventListener;

public interface BluetoothAccessListener extends EventListener {
	
	void onScanDeviceResult(ScanResult result );

	void onConnectResult( boolean result_status);

	void onConnectPulseInterval(byte[] battery);

	void onConnectStatusChanged_DisConnect();

	void onConnectStatusChanged_DisConnect_ERROR();

	void onNoneCommunication();

}
