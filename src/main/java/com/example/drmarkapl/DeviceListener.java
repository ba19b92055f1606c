/*
 * Callbacks for device events: two patrol result strings, a voltage-error description, connection
 * state with MAC, and disconnection.
 */
package com.example.drmarkapl;

import java.util.EventListener;

public interface DeviceListener extends EventListener {
    void onDevicePatrol_put(String patrolresult1, String patrolresult2);
    void onDevicePatrol_VoltError(String descr);
    void onConnect(boolean connect  , String macAddress);
    void DISConnect();
}
