package com.example.drmarkapl;

/**
 * Cycle: STOP → SEND in start() → RECEIVE on reply → STOP after the listener gets it.
 */
enum COMMAND_CONDITION {
    STOP,		// 停止中
    SEND,		// 送信中
    RECEIVE,	// 受信中
}
