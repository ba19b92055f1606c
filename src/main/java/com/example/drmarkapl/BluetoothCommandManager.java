/*
 * Sends request–response commands to a BLE device through BluetoothAccessManager. setCommand
 * builds a fixed-size frame, start sends it and arms a 10-second watchdog, and the anonymous
 * access listener routes each incoming notification by its first byte: either to the listener as
 * streamed data, or as a command reply through command_receive and getbuffer, which returns the
 * state to STOP. The shared CommandStatus gates everything: setCommand builds a frame and start
 * sends only in STOP, and pulse data is forwarded only while no command is in flight.
 * connectBluetooth creates a new access manager on every call and, outside new-device mode, runs a
 * connection watchdog that its callback or BLEConnectRelease ends, while SendCommand wraps sending
 * with one delayed retry.
 */
package com.example.drmarkapl;

import android.bluetooth.le.ScanResult;
import android.content.Context;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothCommandManager {

    /**
     * Created anew by every connectBluetooth call; start returns false while it is null, and
     * disconnectBluetooth, Close and scan_AnserConnect dereference it unchecked, so
     * connectBluetooth must run first.
     */
    private BluetoothAccessManager mBluetoothAccessManager;

    private BluetoothCommandListener mBluetoothCommand;
    private AdjustmentListener mAdjustment;

    private Timer mCommandTimer;
    private TimerTask mCommandTimerTask;

    private Timer mBleConnectionTimer;
    private TimerTask mBleConnectionTimerTask;

    /**
     * Last command byte and frame: setCommand fills setcommand with a zero-padded frame,
     * setDebugCommand stores its raw array there, and start sends whichever was set last.
     */
    private byte sendcomand;
    private byte[] setcommand;
    private byte[] setdata;
    /**
     * Most recent command reply, stored by the listener's default branch for getbuffer to hand on.
     */
    private byte[] bufdata;
    private int setdatasize;

    /**
     * Single shared send/receive state, read and written by the timers, listener callbacks and
     * SendCommand retry threads.
     */
    private CommandStatus cmdstatus = new CommandStatus();

    BleConnectionSurveillanceTimer mBleConnectionSurveillance = new BleConnectionSurveillanceTimer();

    private int count = 0;
    private int waiteerrorcount = 0;

    /**
     * Set to 1 by setDebugCommand and reset to 0 by setCommand; start uses sendDebugCommand only
     * when it is 1.
     */
    private int debugFlg = 0;

    // callbacks
    BleConnectionSurveillanceTimer.LogCallback BleConnectioncallback;

    public BluetoothCommandManager(BluetoothCommandListener listener) {
        this.mBluetoothCommand = listener;
        this.mAdjustment = State.madjustmentListener;
    }

    /**
     * Re-reads the adjustment listener from State, so a listener placed there after construction
     * takes effect only after this call.
     */
    public void setAdjustmentListener(){
        this.mAdjustment = State.madjustmentListener;
    }

    /**
     * Receives every callback from the access manager created in connectBluetooth and turns it
     * into BluetoothCommandListener or AdjustmentListener calls.
     */
    private BluetoothAccessListener mBluetoothAccessListener = new BluetoothAccessListener() {

        @Override
        public void onConnectResult(boolean isSuccess) {

            // In new-device mode the result is delivered on the calling thread and a failure also
            // cancels the connection watchdog; in the other mode the result is delivered on a
            // fresh thread, so this callback returns at once.
            if(Const.APL_NEWDEVICE == State.Apl_State) {

                if (!isSuccess) {
                    stopBleConnectionTimer();
                }

                mBluetoothCommand.CMD_onConnectResult(isSuccess);
            }else{System.out.println("logout:onConnectResult");

                if(!isSuccess){
                    new Thread(new Runnable() {
                        public void run() {
                            mBluetoothCommand.CMD_onConnectResult(false);
                        }
                    }).start();
                }else{
                    new Thread(new Runnable() {
                        public void run() {
                            mBluetoothCommand.CMD_onConnectResult(true);
                        }
                    }).start();
                }
            }

        }

        @Override
        public void onConnectStatusChanged_DisConnect() {
            mBluetoothCommand.CMD_onConnectStatusChanged_DisConnect();
        }

        @Override
        public void onConnectStatusChanged_DisConnect_ERROR() {
            mBluetoothCommand.CMD_onConnectStatusChanged_DisConnect_ERROR();
        }

        @Override
        public void onNoneCommunication() {
            mBluetoothCommand.CMD_onNoneCommunication();
        }

        @Override
        public void onConnectPulseInterval(byte[] bytes) {

            System.out.println("logout:FWからの送信取得");
            System.out.println(bytes.toString());

            // Dispatches on the first byte, so an empty array throws here; any byte not matched by
            // a case is treated as the reply to the pending command.
            switch (bytes[0]){

                //調整終了
                case Const.MEASURE_END:
                    // On the adjust view a measurement-end notice goes to both the finish callback
                    // and the adjustment listener; on the monitor view it goes only to
                    // retDataResult; on any other view it is dropped.
                    if( Const.VIEW_ADJUST == State.View_State){
                        mBluetoothCommand.CMD_onAdjustmentFINISH();
                        mAdjustment.retAdjustDataResult(bytes);
                    }

                    if( Const.VIEW_MONITOR == State.View_State) {
                            mBluetoothCommand.retDataResult(bytes);
                    }

                    break;

                //状態取得配信
                case Const.PULSE_DATA:

                    // Streamed pulse data is forwarded only while no command is in flight (STOP),
                    // the command state is CMD_INI and Pals_State is not 1, so it cannot
                    // interleave with a command exchange; on the initial view DevicePatrol must
                    // also be set.
                    if(State.Pals_State != 1 && Const.CMD_INI == State.Cmd_State && COMMAND_CONDITION.STOP == getCommand().getCondition()) {

                        if (Const.VIEW_INI == State.View_State) {
                            if(State.DevicePatrol) {
                                //配信
                                mBluetoothCommand.retDataResult(bytes);
                            }
                        } else {

                            if (Const.VIEW_ADJUST == State.View_State) {
                                mAdjustment.retAdjustDataResult(bytes);
                            }

                            if (Const.VIEW_MONITOR == State.View_State) {
                                mBluetoothCommand.retDataResult(bytes);
                            }
                        }
                    }
                    break;

                //制御系の応答はそのままリスナーに渡す
                case Const.RECORD_GET1:
                case Const.LOG_GET_COUNT_AUTO:
                case Const.RECORD_GET2:
                    mBluetoothCommand.retDataResult(bytes);
                    break;


                default:
                    //Command応答情報 + Command異常
                    System.out.println("logout:Command応答情報を受信しました。");
                    // command_receive cancels the watchdog, passes bufdata to retCommandResult
                    // through getbuffer and ends at STOP, so the next command can be sent.
                    bufdata = bytes;
                    command_receive();
                    break;
            }

        }

        @Override
        public void onScanDeviceResult(ScanResult result) {

            // A scan hit ends the connection watchdog before the result is passed on.
            stopBleConnectionTimer();
            mBluetoothCommand.CMD_onScanDeviceResult(result);
        }
    };

    //BLE送信タイマー
    private class CommandSurveillanceTimer extends  TimerTask {
        @Override
        public void run() {
            // Runs once, 10000 ms after start; if the exchange has not returned to STOP by then,
            // stopCommandTimer tears the timer down and forces STOP, and ngCommandResult reports
            // the failure.
            if (getCommand().getCondition() != COMMAND_CONDITION.STOP) {
                try {
                    System.out.println("logout:Command監視異常");
                    stopCommandTimer();
                    mBluetoothCommand.ngCommandResult();
                } catch (Exception e) {
                    throw new Error("異常終了", e);
                }
            }
        }
    }

    public boolean start()  {

        // A command still in SEND or RECEIVE blocks a new one; the caller gets false and may
        // retry, as SendCommand does.
        if (getCommand().getCondition() != COMMAND_CONDITION.STOP) {
            return false;
        }

        if (null == mBluetoothAccessManager) {
            return false;
        }

        try {
            //送信
            startCommandTimer(10000);

            // command_send must follow startCommandTimer, because startCommandTimer calls
            // stopCommandTimer, which sets STOP; in the other order SEND would be overwritten with
            // STOP before the frame goes out.
            command_send();

            if (1 != debugFlg) {
                // If the write is refused, the state returns to STOP and the watchdog is cancelled
                // so a later start is not blocked; the debug path ignores the send result.
                if (!mBluetoothAccessManager.sendCommand(setcommand)) {
                    command_stop();
                    stopCommandTimer();
                    return false;
                }
            } else {
                mBluetoothAccessManager.sendDebugCommand(setcommand);
            }
        } catch (Exception e)  {
            throw new Error("異常終了", e);
        }

        return true;
    }

    public void command_send(){
        System.out.println("logout:送信状態に");
        cmdstatus.setCondition(COMMAND_CONDITION.SEND);
    }

    public void command_receive(){
        System.out.println("logout:受信状態に");
        // stopCommandTimer sets STOP first, then RECEIVE is set, and getbuffer finishes back at
        // STOP.
        stopCommandTimer();
        cmdstatus.setCondition(COMMAND_CONDITION.RECEIVE);
        getbuffer();
    }

    public void command_stop(){
        System.out.println("logout:停止状態に");
        cmdstatus.setCondition(COMMAND_CONDITION.STOP);
    }

    //受信データをリスナーに渡す
    public void getbuffer(){
        mBluetoothCommand.retCommandResult(bufdata);

        //状態更新
        command_stop();

        System.out.println("TEST:応答情報渡し");
    }

    public CommandStatus getCommand() {
        return cmdstatus;
    }

    /**
     * Stores the command fields even when busy, but builds the frame only in STOP; otherwise it
     * returns false and the previous frame stays in setcommand.
     */
    public boolean setCommand(byte cmd, byte[] data , int size){
        System.out.println("logout:Commandセット");
        debugFlg = 0;
        this.sendcomand = cmd;
        this.setdata = data;
        this.setdatasize = size;

        if (getCommand().getCondition() == COMMAND_CONDITION.STOP){

            // Frame layout: command byte at index 0, then size data bytes from index 1, the rest
            // zero; for cmd 0x10, data {5, 6} and size 2 the frame starts 0x10, 5, 6, 0. size must
            // not exceed REQUEST_DATA_SIZE - 1 or data.length, or the copy throws
            // ArrayIndexOutOfBoundsException.
            byte[] setbuffer = new byte[Const.REQUEST_DATA_SIZE];

            //18バイト初期化
            Arrays.fill(setbuffer,(byte)0);

            //Ｃｍｄをセット
            setbuffer[0] = this.sendcomand;

            //データサイズが0の場合データセット無し
            if (0 != setdatasize) {
                //データセット
                for (int i = 0; i < this.setdatasize; i++) {
                    setbuffer[i + 1] = this.setdata[i];
                }
            }

            setcommand = setbuffer;

            return  true;
        }

        return false ;
    }

    public byte retCommand() {
        return sendcomand;
    }

    public boolean connectBluetooth(Context context) {

        // These flags are set before the capability checks, so they stay set even when false is
        // returned because BLE is unsupported or Bluetooth is off.
        State.ble_connect = true;
        mBluetoothAccessManager = null;
        mBluetoothAccessManager = new BluetoothAccessManager(context, mBluetoothAccessListener);

        if (!mBluetoothAccessManager.isBluetoothLe()) {
            return false;
        }

        if (!mBluetoothAccessManager.isEnabled()) {
            return false;
        }

        System.out.println("logout:接続開始");
        State.BLE_Disconnect = false;

        // New-device mode calls connect with no watchdog; the other mode registers the watchdog
        // callback, arms the watchdog for CONNECT_TIMEOUT and connects through connectaddress.
        if(Const.APL_NEWDEVICE == State.Apl_State) {
            mBluetoothAccessManager.connect();
        }else{

            //接続状態の監視開始
            BLEConnectCallback();
            startBleConnectionTimer(Const.CONNECT_TIMEOUT);
            mBluetoothAccessManager.connectaddress();
        }

        return true;
    }

    public void scan_AnserConnect(ScanResult result){

        mBluetoothAccessManager.scan_anserconnect(result);
    }

    public void disconnectBluetooth(){

        System.out.println("切断:切断開始 disconnectBluetooth()");
        State.ble_connect = false;

        stopCommandTimer();

        cmdstatus.setCondition(COMMAND_CONDITION.STOP);

        // Outside new-device mode the access manager's 60000 ms timer is started before
        // disconnecting, as BLEConnectRelease also does on failure.
        if(Const.APL_NEWDEVICE != State.Apl_State) {
            mBluetoothAccessManager.startTimer(60000);
        }

        mBluetoothAccessManager.disconnect();

    }

    public void cancelBluetooth() {
    }

    public void Close() {

        mBluetoothAccessManager.Close();
    }

    public void setDebugCommand(byte cmd, byte[] data ) {

        // Bypasses setCommand: the raw array becomes the frame and the state is forced to STOP, so
        // the following start is not blocked by an earlier exchange.
        debugFlg = 1;
        this.sendcomand = cmd;
        this.setcommand = data;

        command_stop();
    }

    public void SendDebugCommand(BluetoothCommandManager BmanagerLocal,byte sendcmd,  byte senddata) {

        new Thread(MainActivity.mCommandSurveillance).start();

        // The debug frame is only two bytes, the command then its data byte.
        byte[] data = {0, 0};
        data[0] = sendcmd;
        data[1] = senddata;

        BmanagerLocal.setDebugCommand( sendcmd, data);
        BmanagerLocal.start();
    }

    BluetoothCommandManager retry_mBluetoothCommandManager;
    byte retry_setcmd;
    byte[] retry_setdata;
    int retry_datasize = 0;

    public void SendCommand(BluetoothCommandManager BmanagerLocal, byte sendcmd, byte[] senddata, int datasize) {

        // Arguments are kept in fields so the retry task re-issues the same command; a later
        // SendCommand call before the retry fires replaces them.
        retry_mBluetoothCommandManager = BmanagerLocal;
        retry_setcmd = sendcmd;
        retry_setdata = senddata;
        retry_datasize = datasize;

        // When busy, it retries once after 500 ms; when the send itself fails, it retries once
        // after RECEIVE_TIMEOUT. A second failure calls ngCommandResult, with no further retry.
        if(true != BmanagerLocal.setCommand(sendcmd, senddata, datasize)){
            System.out.println("logout:SendCommandでリトライ");

            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {

                    if(true != retry_mBluetoothCommandManager.setCommand(retry_setcmd, retry_setdata, retry_datasize)){

                        mBluetoothCommand.ngCommandResult();

                    }else{

                        if(true != retry_mBluetoothCommandManager.start()) {
                            mBluetoothCommand.ngCommandResult();
                        }
                    }
                }
            }, 500);
        }else{
            if(true != BmanagerLocal.start()) {
                System.out.println("logout:SendCommandでリトライ");

                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {

                        if(true != retry_mBluetoothCommandManager.setCommand(retry_setcmd, retry_setdata, retry_datasize)){

                            mBluetoothCommand.ngCommandResult();

                        }else{

                            if(true != retry_mBluetoothCommandManager.start()) {
                                mBluetoothCommand.ngCommandResult();
                            }
                        }
                    }
                }, Const.RECEIVE_TIMEOUT);
            }
        }
    }

    //=========================================================================================================
    //= ブルートゥース監視
    //=========================================================================================================
    // callback
    private void BLEConnectCallback() {

        // Marks the link as not yet confirmed; BLEConnectRelease sets BLE_ON on success.
        State.ble_connectFlag = Const.BLE_OFF;

        BleConnectioncallback = new BleConnectionSurveillanceTimer.LogCallback() {
            public void blecontfinished(boolean contflg) {

                // A false report means the connection attempt failed: both timers stop, which
                // forces STOP, and the listener gets a failed connect result.
                if (!contflg) {
                    //接続失敗
                    stopBleConnectionTimer();
                    stopCommandTimer();

                    mBluetoothCommand.CMD_onConnectResult(false);
                }
            }
        };
        mBleConnectionSurveillance.setCallback(BleConnectioncallback);

    }

    // callback
    public void BLEConnectRelease(boolean contflg) {

        System.out.println("logout:接続監視解除");
        // The connection watchdog ends either way; on failure the command state is cleared, and in
        // non-new-device mode the 60000 ms timer is started before the link is closed.
        stopBleConnectionTimer();

        if (!contflg) {
            //接続失敗
            stopCommandTimer();
            cmdstatus.setCondition(COMMAND_CONDITION.STOP);

            if(Const.APL_NEWDEVICE != State.Apl_State) {
                mBluetoothAccessManager.startTimer(60000);
            }
            mBluetoothAccessManager.disconnect();

        } else {
            State.ble_connectFlag = Const.BLE_ON; //接続成功
        }

    }

    private void startBleConnectionTimer(int time) {

        try {
            // Cancels any pending watchdog so only one is armed; a fresh Timer is needed because a
            // cancelled java.util.Timer cannot schedule again.
            stopBleConnectionTimer();
            mBleConnectionTimerTask = new BleConnectionSurveillanceTimer();
            mBleConnectionTimer = new Timer();
            mBleConnectionTimer.schedule(mBleConnectionTimerTask, time);

        } catch(IllegalStateException e){

        }catch (Exception e) {
            throw new Error("BLE接続監視に失敗-異常終了", e);
        }
    }

    private void stopBleConnectionTimer() {

        // Does nothing before the first start; the cancelled Timer stays in the field until the
        // next start replaces it.
        if (null != mBleConnectionTimer) {
            mBleConnectionTimer.cancel();
            mBleConnectionTimer.purge();
            mBleConnectionTimerTask.cancel();
        }
    }

    //=========================================================================================================
    //= コマンド送受信監視
    //=========================================================================================================
    private void startCommandTimer(int time) {

        try {
            stopCommandTimer();
            mCommandTimerTask = new CommandSurveillanceTimer();
            mCommandTimer = new Timer();
            mCommandTimer.schedule(mCommandTimerTask, time);

        } catch(IllegalStateException e){

        }catch (Exception e) {
            throw new Error("Command送受信の監視に失敗-異常終了", e);
        }
    }

    private void stopCommandTimer() {

            // Sets STOP even when no timer exists; start and command_receive rely on this when
            // they set their own state afterwards.
            cmdstatus.setCondition(COMMAND_CONDITION.STOP);

        if (null != mCommandTimer) {
            mCommandTimer.cancel();
            mCommandTimer.purge();
            mCommandTimerTask.cancel();
        }
    }
}
