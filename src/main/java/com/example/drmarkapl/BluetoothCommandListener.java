/*
 * Declares callbacks parallel to BluetoothAccessListener's scan, connect and disconnect events,
 * prefixed CMD_, plus callbacks carrying a command's reply bytes or failure, data bytes, and an
 * adjustment-finished signal.
 */
package com.example.drmarkapl;

import android.bluetooth.le.ScanResult;

import java.util.EventListener;

public interface BluetoothCommandListener extends EventListener {
	
	void CMD_onScanDeviceResult( ScanResult result );
	void CMD_onAdjustmentFINISH();

	void CMD_onConnectResult( boolean result_status);

	void retCommandResult( byte[] value);
	void ngCommandResult();

	void CMD_onConnectStatusChanged_DisConnect();

	void CMD_onConnectStatusChanged_DisConnect_ERROR();

	void CMD_onNoneCommunication();

	void retDataResult( byte[] value);


}
