package com.engine.net;

// SKELETON: issue 4 finishes this class.
public final class Connection {
    public void setListener(ConnectionListener listener) { }
    public void connect(String host, int port) { }
    public void poll() { }
    public void send(byte[] bytes, int length) { }
    public void close() { }
}
