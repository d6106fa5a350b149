/*
 * Gets Connection's queued results on the thread that calls poll.
 */
package com.engine.net;

public interface ConnectionListener {
    void onConnectResult(boolean success);

    void onReceive(byte[] data);

    void onDisconnected();
}
