/*
 * Callbacks for history and log retrieval; HistoryViewAdapter reaches its implementation through
 * State.mHistoryListener and calls LogGetagain to request more records.
 */
package com.example.drmarkapl;

import java.util.EventListener;

public interface HistoryListener extends EventListener {
    void HistoryRecordInfo(byte[] data0);
    void getHistory(int HistoryIndex, byte[][][] HistoryDetailmassege);
    void ngHistory(boolean LogSson);
    void LogRecordGet(int conditionsindexkubu, byte[][] HistorySet);
    void LogGetagain(int Historyindexkubu,int UpperDownFlag);
    void HistoryZero();
    void PreparationHistory();
}
