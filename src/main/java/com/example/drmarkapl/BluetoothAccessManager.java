/*
 * Drives the BLE link to one peripheral: connect() starts a filtered scan, onScanResult either
 * hands results to the listener (new-device state) or opens a GATT client for the stored MAC
 * address, and a Handler-posted runnable ends each 2 s scan window and restarts it while retries
 * remain. Once connected, service discovery looks up three characteristics in one service, enables
 * notifications and reports success, after which notify data of the expected size is forwarded to
 * the listener. State.Apl_State selects new-device or normal behaviour at scan, disconnect and
 * link loss. The scanner, GATT client, device and characteristics are shared by these callbacks,
 * and a one-shot Timer reports a disconnect error unless stopTimer runs first.
 */
package com.example.drmarkapl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

@SuppressLint("MissingPermission")
public class BluetoothAccessManager {

	/**
	 * Characteristics are searched for only inside the service with this UUID.
	 */
	private static final String UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
	private static final String UUID_CMD_SEND = "0000fff3-0000-1000-8000-00805f9b34fb";
	private static final String UUID_NOTIFY = "0000fff4-0000-1000-8000-00805f9b34fb";
	/**
	 * Descriptor of the notify characteristic that onServicesDiscovered writes with
	 * ENABLE_NOTIFICATION_VALUE so the peer starts sending notifications.
	 */
	private static final String UUID_PULSE_SET_NOTIFY = "00002902-0000-1000-8000-00805f9b34fb";
	private static final String UUID_DEBUG_SEND = "0000fff2-0000-1000-8000-00805f9b34fb";

	private Context mContext;
	private BluetoothAccessListener mListener;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private boolean mConnect;
	private BluetoothDevice mBluetoothDevice;
	private BluetoothGattCharacteristic mCharaReceive;
	private BluetoothGattCharacteristic mCharaNotify;
	private BluetoothGattCharacteristic mCmdSend;
	private BluetoothGattCharacteristic mDebugSend;
	/**
	 * Obtained in connect() and set to null by disconnect and Close, so a later cancelconnect
	 * throws inside its try and only logs.
	 */
	private BluetoothLeScanner scanner;
	private Timer mTimer;
	private TimerTask mTimerTask;

	private static final int TIMER_SEARCH = 1;
	private static final int TIMER_MONITOR = 2;

	private int mTimerType;
	private int mTimerInterval;

	/**
	 * Reset to RETRY_NUM by both connect and connectaddress.
	 */
	private int mTimerRetryNum;
	private static final int RETRY_NUM = 3;

	/**
	 * Extra scan windows still allowed; mRunnable decrements it. For a value of 2, the scan runs 2
	 * s, restarts twice and reports failure after about 6 s if no device was taken.
	 */
	private int scanRetryNum;

	/**
	 * Length in ms of each scan window before mRunnable checks whether a device was found.
	 */
	private static final int WAIT_TIMER = 2000;

	//通信監視用のタイマーイベント
	private static final int MONITOR_TIMER = 20000;

	/**
	 * Static, so it is shared by all instances; the no-argument Handler binds to the looper of the
	 * thread that loads the class, and mRunnable runs there.
	 */
	private static Handler mHandler = new Handler();


	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
	    	try {
				scanner.stopScan(scanCallback);

				// A non-null device means onScanResult already called connectGatt, so this window
				// ends with nothing more to do.
				if(mBluetoothDevice == null){
					if(scanRetryNum > 0){
						//リトライ処理
						scanRetryNum--;
						// The retry restarts without filters or settings, so every nearby device
						// reaches onScanResult, which then relies on its own name and address
						// checks.
						scanner.startScan(scanCallback);
						waitScanFinish();
					}else{
						//戻す
						mListener.onConnectResult(false);
						Log.d(BluetoothAccessManager.class.getName(), "216");
					}
				}

			} catch (Exception e) {
				// Any failure here, such as scanner being null after disconnect, is reported as a
				// failed connection.
				mListener.onConnectResult(false);

			}
		}
	};


	private ScanCallback scanCallback = new ScanCallback() {

		public void onScanResult(int callbackType, ScanResult result) {

			try {
				super.onScanResult(callbackType, result);

				BluetoothDevice device = result.getDevice();
				String name = device.getName();
				String address;

				address = device.getAddress();

				// Unnamed devices are dropped here, before name.equals can be reached with a null
				// name.
				if(result.getDevice().getName() == null) return;

				if (name.equals("DR Mark BLE")) {

					// In the new-device state every matching result goes to the listener; the scan
					// keeps running until scan_anserconnect connects to the chosen one.
					if(Const.APL_NEWDEVICE == State.Apl_State){

						//初回接続画面の場合リストア詰める
						mListener.onScanDeviceResult(result);

					} else {

						Log.d(MainActivity.class.getName(), "address:" + device.getAddress() + "<>" + State.setMacAddress);
						Log.d(MainActivity.class.getName(), "name:" + device.getName());

						// Only the stored address connects; setting mBluetoothDevice also makes
						// the pending mRunnable skip its retry.
						if (address.equals(State.setMacAddress)) {
							scanner.stopScan(scanCallback);
							mBluetoothDevice = result.getDevice();
							// 接続(インナークラスのコールバックを書く)
							mBluetoothGatt = mBluetoothDevice.connectGatt(mContext, false, mGattCallback);
						}
					}
				}

			}catch(Exception ex){
				Log.d(BluetoothAccessManager.class.getName(), "BLE-CHK:" + ex.getMessage());
			}
		}

		@Override
		public void onBatchScanResults(List<ScanResult> results) {

			super.onBatchScanResults(results);

		}

		// Only passed to the base class; with no device found, the failure still reaches the
		// listener through mRunnable once retries run out.
		@Override
		public void onScanFailed(int errorCode) {

			super.onScanFailed(errorCode);

		}

	};

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		// 接続・切断の状況が変化したときの処理
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

			try {
				Log.d(BluetoothAccessManager.class.getName(), " GattonStateChange-----------------------------------------------" + String.valueOf(newState));

				// Service discovery is started on the stored mBluetoothGatt, not on the gatt
				// argument.
				if (newState == BluetoothProfile.STATE_CONNECTED) {

					// サービスを検索する
					mBluetoothGatt.discoverServices();

					Log.d(BluetoothAccessManager.class.getName(), "connect call----------------------------------------------------------" + String.valueOf(newState));

				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

					// 切断された
					Log.d(BluetoothAccessManager.class.getName(), "disconnect call----------------------------------------------------------" + String.valueOf(newState));

					// In the new-device state a dropped link is reported as a failed connect;
					// otherwise the monitor timer is stopped so it cannot also report a disconnect
					// error.
					if(Const.APL_NEWDEVICE == State.Apl_State) {

						//初回接続画面の場合切断時リストア詰める
						mListener.onConnectResult(false);

					}
					else {
						//通常時
						stopTimer();
						mListener.onConnectStatusChanged_DisConnect();

					}

				}else{

					Log.d(BluetoothAccessManager.class.getName(), " ELSE-----------------------------------------------" + String.valueOf(newState));

				}

			} catch (Exception ex) {
				Log.d(BluetoothAccessManager.class.getName(), "BLE-CHK:" + ex.getMessage());
			}
		}

		// 接続しているデバイスでサービス検索が終了したら
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {

			try {
				// サービスの検索ができたか確認する
				if (status == BluetoothGatt.GATT_SUCCESS) {

					Log.d(BluetoothAccessManager.class.getName(), "BLE接続 スキャン終了。サービス確認開始");

				}

				// Cleared so characteristics from an earlier connection cannot pass the check
				// below.
				mCharaReceive = null;
				mCmdSend = null;
				mCharaNotify = null;
				mDebugSend = null;

				List<BluetoothGattService> services = gatt.getServices();
				for (BluetoothGattService service : services) {
					// UUID有効チェック
					if (service == null || service.getUuid() == null) {
						continue;
					}

					// 指定したUUIDと同じものがあるか判定する

					if (UUID_SERVICE.equalsIgnoreCase(service.getUuid().toString())) {
						// The null checks keep the first match if the service appears more than
						// once.
						if (mCmdSend == null)
							mCmdSend = service.getCharacteristic(UUID.fromString(UUID_CMD_SEND));
						if (mCharaNotify == null)
							mCharaNotify = service.getCharacteristic(UUID.fromString(UUID_NOTIFY));
						if (mDebugSend == null)
							mDebugSend = service.getCharacteristic(UUID.fromString(UUID_DEBUG_SEND));
					}
				}

				// どれか必要なキャラクタリスティックが無ければエラーで返す
				if (mCharaNotify == null || mCmdSend == null
						|| mDebugSend == null) {
					mConnect = false;
					mListener.onConnectResult(false);
					return;
				}

				// pulse interval Request の設定
				gatt.setCharacteristicNotification(mCharaNotify, true);
				BluetoothGattDescriptor descriptor = mCharaNotify
						.getDescriptor(UUID.fromString(UUID_PULSE_SET_NOTIFY));
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(descriptor);
				// Success is reported as soon as the descriptor write is queued, before the peer
				// confirms it.
				notifyConnect();

			} catch (Exception ex) {
				mConnect = false;
				mListener.onConnectResult(false);
				Log.d(BluetoothAccessManager.class.getName(), "BLE-CHK:" + ex.getMessage());
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		}

		@Override
		// デバイスからのデータを受信したときの処理
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			Log.d(BluetoothAccessManager.class.getName(),"Pulse受信");
			// Only data from the notify characteristic is forwarded; the UUIDs are compared as
			// strings.
			if (mCharaNotify.getUuid().toString().equals(characteristic.getUuid().toString())) {
				byte[] value = (byte[]) characteristic.getValue();
				pushData(value);
			}
		}

		@Override
		// デバイスからの受信したデータを読み取ったときの処理
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				int status) {

			// A successful read of the debug characteristic is only logged by length; the constant
			// is lower-case, matching UUID.toString().
			if(status == BluetoothGatt.GATT_SUCCESS){
				if(true == UUID_DEBUG_SEND.equals(characteristic.getUuid().toString())){

					byte[] pdata = mDebugSend.getValue();

					Log.d(BluetoothAccessManager.class.getName(), "デバック周期取得" + String.valueOf(pdata.length));

				}
			}

		}

	};

	/**
	 * Only stores the context and listener; no Bluetooth work starts until connect or
	 * connectaddress.
	 */
	public BluetoothAccessManager(Context context, BluetoothAccessListener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * BLEのサポート判定
	 *
	 * @return true:サポートされている false:サポートされていない
	 */
	public boolean isBluetoothLe() {

		// BLEサポート判定
		if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		}

		// 端末がBluetoothをサポートしているか判定
		BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null) {
			return false;
		}

		return true;
	}

	/**
	 * Bluetoothが有効化の判定
	 *
	 * @return ｔｒｕｅ：有効化 false:無効化
	 */
	public boolean isEnabled() {
		BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = bluetoothManager.getAdapter();
		if (adapter == null) {
			return false;
		}

		return adapter.isEnabled();
	}

	/**
	 * If mBluetoothGatt is already null, the exception is logged and the remaining fields keep
	 * their values.
	 */
	public void Close() {

		try {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
			mBluetoothDevice = null;
			mBluetoothAdapter = null;
			scanner = null;
			mConnect = false;

		} catch (Exception ex) {

			Log.d(BluetoothAccessManager.class.getName(), "BLE-CHK:" + ex.getMessage());

		}

	}

	/**
	 * Removing the pending mRunnable as well keeps a cancelled scan from reporting a failed
	 * connection later.
	 */
	public void cancelconnect() {

		try {

			scanner.stopScan(scanCallback);
			// The pending scan window would otherwise scan again or report a failure.
			mHandler.removeCallbacks(mRunnable);

		} catch (Exception ex) {

			Log.d(BluetoothAccessManager.class.getName(), "BLE-CHK:" + ex.getMessage());

		}

	}

	/**
	 * In the normal state the GATT client stays open so onConnectionStateChange can report the
	 * drop, and it is disconnected only when notifications were set up; in the new-device state it
	 * is closed at once, so no disconnect callback follows.
	 */
	public void disconnect() {


		try {

			State.BLE_Flag = false;

			if (mBluetoothGatt != null) {

				if(Const.APL_NEWDEVICE != State.Apl_State){
					// 非同期通知無効化
					if (mCharaNotify != null) {
						mBluetoothGatt.setCharacteristicNotification(mCharaNotify, false);
						// 切断
						mBluetoothGatt.disconnect();
					}
				}else {

					mBluetoothGatt.close();
					mBluetoothGatt = null;


				}

			}

			mBluetoothAdapter = null;
			scanner = null;
			mConnect = false;

		} catch (Exception ex) {

			// On any failure every reference is cleared, including the static handler that all
			// instances share.
			mBluetoothGatt.close();
			mBluetoothGatt = null;
			mBluetoothDevice = null;
			mBluetoothAdapter = null;
			mHandler = null;
			scanner = null;
			mConnect = false;

		}
	}

	/**
	 * Connects to a result the listener received in the new-device state, stopping the scan first.
	 */
	public void scan_anserconnect(ScanResult result) {

		try {

			scanner.stopScan(scanCallback);
			mBluetoothDevice = result.getDevice();
			// 接続(インナークラスのコールバックを書く)
			mBluetoothGatt = mBluetoothDevice.connectGatt(mContext, false, mGattCallback);

		} catch (Exception ex) {

			Log.d(BluetoothAccessManager.class.getName(), "BLE-CHK:" + ex.getMessage());

		}

	}

	/**
	 * 周囲に（BluetoothDevice）を検索
	 */

	public void connect() {

		// 保持中のBTデバイスを切断する
		try {

			// Called first to drop any link still held, then a client left open by disconnect is
			// closed below.
			disconnect();
			// A GATT client kept from an earlier connection is closed before a new one replaces it.
			if (mBluetoothGatt != null) {
				mBluetoothGatt.close();
				mBluetoothGatt = null;
			}
			// A device found by an earlier scan would end the new scan's retry loop at once.
			mBluetoothDevice = null;
			mConnect = false;

			BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			scanner = mBluetoothAdapter.getBluetoothLeScanner();

			//スキャンフィルタ
			List<ScanFilter> filters = new ArrayList<>();

			if(Const.APL_NEWDEVICE == State.Apl_State) {

				filters.add((new ScanFilter.Builder())
						.setDeviceName("DR Mark BLE").build());
				scanRetryNum = Const.BLE_RETRY_SCAN_NAME;//10sec

			}else{
				//接続済MACA指定したスキャン

				filters.add((new ScanFilter.Builder())
						.setDeviceName("DR Mark BLE").setDeviceAddress(State.setMacAddress).build());
				scanRetryNum = Const.BLE_RETRY_SCAN_ADDRESS;//14sec

			}


			ScanSettings settings = new ScanSettings.Builder()
					.setScanMode(ScanSettings.SCAN_MODE_BALANCED)
					.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
					.build();

			// The scan must be started before waitScanFinish so the first window check finds it
			// running.
			scanner.startScan(filters,settings,scanCallback);

			mTimerRetryNum = RETRY_NUM;

			//リフレッシュ処理開始
			waitScanFinish();

		} catch (Exception ex) {

			Log.d(BluetoothAccessManager.class.getName(), "BLE-CHK:" + ex.getMessage());

		}

	}



	/**
	 * Connects straight to the stored MAC address without scanning; an address the adapter rejects
	 * throws inside the try and is only logged.
	 */
	public void connectaddress() {

		// 保持中のBTデバイスを切断する
		try {
			disconnect();
			// A GATT client kept from an earlier connection is closed before a new one replaces it.
			if (mBluetoothGatt != null) {
				mBluetoothGatt.close();
				mBluetoothGatt = null;
			}
			mConnect = false;

			BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			mTimerRetryNum = RETRY_NUM;

			mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(State.setMacAddress);
			mBluetoothGatt = mBluetoothDevice.connectGatt(mContext, false, mGattCallback);

		} catch (Exception ex) {

			Log.d(BluetoothAccessManager.class.getName(), "BLE-CHK:" + ex.getMessage());

		}
	}

	/**
	 * Each call schedules one window check; mRunnable calls this again for every retry.
	 */
	private void waitScanFinish() {

		mHandler.postDelayed(mRunnable, WAIT_TIMER);

	}


	/**
	 * Only payloads of exactly Const.RECEIVE_PULSE_DATA_SIZE bytes are forwarded; other lengths
	 * are logged and dropped.
	 */
	private void pushData(byte[] value) {

		if(Const.RECEIVE_PULSE_DATA_SIZE == value.length){

			mListener.onConnectPulseInterval(value);


		}else{
			Log.d(BluetoothAccessManager.class.getName(), "受信データ異常");
		}

	}

	/**
	 * State.BLE_Flag and the success report happen only when a listener is set, while mConnect is
	 * set either way.
	 */
	private void notifyConnect() {
		mConnect = true;

		if (mListener != null) {
			State.BLE_Flag = true;

			mListener.onConnectResult(true);


		}
	}

	/**
	 * True only when the value is set and the write is queued, which does not mean the peer
	 * received it; before discovery mCmdSend is null, and the exception gives false.
	 */
	public boolean sendCommand(byte[] buf) {

		try {
			if (true == mCmdSend.setValue(buf)) {
				if (true == mBluetoothGatt.writeCharacteristic(mCmdSend)) {
					Log.d(BluetoothAccessManager.class.getName(), "Command送信");
					return true;
				}
				Log.d(BluetoothAccessManager.class.getName(), "Command送信失敗");
			}

			return false;

		} catch (Exception e) {

			Log.d(BluetoothAccessManager.class.getName(), "ERROR:" + e.toString());

			return false;
		}
	}

	/**
	 * Unlike sendCommand it catches nothing, so calling it before services are discovered throws
	 * to the caller.
	 */
	public void sendDebugCommand(byte[] buf) {

		mDebugSend.setValue(buf);
		mBluetoothGatt.writeCharacteristic(mDebugSend);

		Log.d(BluetoothAccessManager.class.getName(), "Command送信");
	}



	/**
	 * Runs on the Timer thread, so the error callback reaches the listener there rather than on
	 * the handler thread.
	 */
	private class MonitorTimerTask extends TimerTask{
		@Override
		public void run() {


			try {

				System.out.println("切断:切断イベント監視異常");

				stopTimer();

				mListener.onConnectStatusChanged_DisConnect_ERROR();

			} catch (Exception e) {
				throw new Error("異常終了", e);
			}
		}


	}

	/**
	 * Each call cancels any pending timer first, so only the latest interval, in ms, can fire.
	 */
	public void startTimer(int interval) {

		try {
			stopTimer();
			mTimerTask = new MonitorTimerTask();
			mTimer = new Timer();
			mTimer.schedule(mTimerTask, interval);

		} catch (IllegalStateException e) {
		} catch (Exception e) {

			mListener.onConnectResult(false);

		}
	}

	/**
	 * Cancelling both the Timer and its task keeps a task that is already scheduled from firing
	 * later.
	 */
	private void stopTimer() {

		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
				mTimerTask.cancel();
			}
		} catch (Exception e) {
			mListener.onConnectResult(false);
		}
	}



}
