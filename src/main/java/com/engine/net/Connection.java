package com.engine.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One TCP connection to the game server. Connecting and reading run on a thread of their own;
 * their results wait in a queue until poll hands them to the listener on the caller's thread.
 * Each read hands on the bytes it got as one message.
 */
public final class Connection {
    /** Queued in place of a connect result or received bytes when the server closes. */
    private static final Object DISCONNECTED = new Object();

    private ConnectionListener listener = null;
    private final ConcurrentLinkedQueue<Object> results = new ConcurrentLinkedQueue<Object>();
    private volatile Socket socket = null;

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Closes any earlier socket, then connects and reads on a new thread. The result, each read
     * and the server's close are queued for poll; nothing is queued for a socket closed here.
     */
    public void connect(final String host, final int port) {
        close();
        final Socket s = new Socket();
        socket = s;
        new Thread("Connection " + host + ":" + port) {
            public void run() {
                try {
                    s.connect(new InetSocketAddress(host, port), 10000);
                } catch (IOException e) {
                    queue(s, Boolean.FALSE);
                    return;
                }
                queue(s, Boolean.TRUE);
                try {
                    InputStream in = s.getInputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) >= 0) {
                        queue(s, Arrays.copyOf(buffer, n));
                    }
                } catch (IOException e) {
                    // Read failed: the connection is gone as when the server closes it.
                }
                queue(s, DISCONNECTED);
            }
        }.start();
    }

    private synchronized void queue(Socket s, Object result) {
        if (socket == s) {
            results.add(result);
        }
    }

    /**
     * Hands the queued results to the listener in the order they came: onConnectResult,
     * onReceive for each read, onDisconnected.
     */
    public void poll() {
        Object result;
        while ((result = results.poll()) != null) {
            if (result instanceof Boolean) {
                listener.onConnectResult((Boolean) result);
            } else if (result == DISCONNECTED) {
                listener.onDisconnected();
            } else {
                listener.onReceive((byte[]) result);
            }
        }
    }

    /**
     * Writes the first length bytes. After close nothing is sent; a failed write (as before the
     * connect succeeds) is logged, and the reading thread reports a lost connection.
     */
    public void send(byte[] bytes, int length) {
        Socket s = socket;
        if (s == null) {
            return;
        }
        try {
            s.getOutputStream().write(bytes, 0, length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the socket and drops the results not yet polled; the listener hears nothing of it.
     */
    public void close() {
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
            results.clear();
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
