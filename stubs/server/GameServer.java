/*
 * Stand-in for the game server (not served): a plain TCP server on loopback, at the port its
 * starter names. Each read from a client is one message; "auth <code>" signs in: the server
 * gives each authorization code a user id of its own (from 1001 up) and answers
 * "login <user id> player<user id>". stop closes the clients and the port.
 */
package server;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public final class GameServer {
    private static ServerSocket serverSocket;
    private static final ArrayList<Socket> clients = new ArrayList<Socket>();
    private static final HashMap<String, Integer> users = new HashMap<String, Integer>();

    /** Listens on 127.0.0.1 at port (0: a free one), knowing no user yet, and answers the port. */
    public static int start(int port) throws IOException {
        synchronized (users) {
            users.clear();
        }
        final ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        serverSocket = listener;
        new Thread("GameServer accept") {
            public void run() {
                try {
                    while (true) {
                        final Socket client = listener.accept();
                        synchronized (clients) {
                            clients.add(client);
                        }
                        System.out.println("GameServer: client connected");
                        new Thread("GameServer client") {
                            public void run() {
                                serve(client);
                            }
                        }.start();
                    }
                } catch (IOException e) {
                    // Closed by stop.
                }
            }
        }.start();
        System.out.println("GameServer listening on 127.0.0.1:" + listener.getLocalPort());
        return listener.getLocalPort();
    }

    private static void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                String message = new String(buffer, 0, n, StandardCharsets.UTF_8);
                System.out.println("GameServer received: " + message);
                if (message.startsWith("auth ")) {
                    String code = message.substring(5);
                    int id;
                    synchronized (users) {
                        if (!users.containsKey(code)) {
                            users.put(code, 1001 + users.size());
                        }
                        id = users.get(code);
                    }
                    String answer = "login " + id + " player" + id;
                    System.out.println("GameServer answers: " + answer);
                    client.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            // The socket was closed here (stop) or reset by the client.
        }
        System.out.println("GameServer: client gone");
        synchronized (clients) {
            clients.remove(client);
        }
        try {
            client.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Closes every client and the listening port, so later connects are refused. */
    public static void stop() throws IOException {
        serverSocket.close();
        synchronized (clients) {
            for (Socket client : clients) {
                client.close();
            }
            clients.clear();
        }
        System.out.println("GameServer stopped");
    }
}
