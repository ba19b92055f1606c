/*
 * Callbacks from the Bluetooth command layer to the adjustment screen: one per received packet,
 * one per completed command.
 */
package com.example.drmarkapl;

public interface AdjustmentListener {
    // 調整中更新処理
    public void retAdjustDataResult(byte[] cmdData);
    // 調整関連コマンド処理
    public void retAdjustCommandResult();
}
