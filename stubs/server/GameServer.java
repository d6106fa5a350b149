/*
 * Stand-in for the game server (not served): a plain TCP server on loopback, at the port its
 * starter names. Each read from a client is one message; "auth <code>" signs in: the server
 * gives each authorization code a user id of its own (from 1001 up) and answers
 * "login <user id> player<user id>", and refuses an empty code. Each account holds a team, which
 * a new one starts with; account 1000 is another player. A signed-in client's "fight" answers
 * "pve <area> <seed> <team>", a battle in an area the shipped databases hold; "arena" answers
 * "pvp <background> <seed> <own team> <the other player's team>"; "result <result>" is logged.
 * A team is as the game logic's team() reads it. stop closes the clients and the port.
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
import java.util.Random;

public final class GameServer {
    private static ServerSocket serverSocket;
    private static final ArrayList<Socket> clients = new ArrayList<Socket>();
    private static final HashMap<String, Integer> users = new HashMap<String, Integer>();
    private static final HashMap<Integer, String> teams = new HashMap<Integer, String>();
    private static final String STARTING_TEAM = "1#1#3000#20#900#100#700#100#900#100#200#100@1#1#1;"
            + "2#4#3200#15#850#120#650#110#850#150#250#120@2#2#2";
    private static final int OTHER_PLAYER = 1000;
    private static final Random random = new Random();

    /** Listens on 127.0.0.1 at port (0: a free one), knowing no user yet, and answers the port. */
    public static int start(int port) throws IOException {
        synchronized (users) {
            users.clear();
            teams.clear();
            teams.put(OTHER_PLAYER, "2#2#2600#18#420#90#320#90#880#120#220#90@2#1#1;"
                    + "1#5#2800#12#360#110#260#120#860#140#240#110@1#2#2");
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
            Integer user = null;
            while ((n = in.read(buffer)) >= 0) {
                String message = new String(buffer, 0, n, StandardCharsets.UTF_8);
                System.out.println("GameServer received: " + message);
                String answer = null;
                synchronized (users) {
                    if (message.startsWith("auth ")) {
                        String code = message.substring(5).trim();
                        if (code.isEmpty()) {
                            answer = "refused no authorization code";
                        } else {
                            if (!users.containsKey(code)) {
                                users.put(code, 1001 + users.size());
                                teams.put(users.get(code), STARTING_TEAM);
                            }
                            user = users.get(code);
                            answer = "login " + user + " player" + user;
                        }
                    } else if (user == null) {
                        answer = "refused not signed in";
                    } else if (message.equals("fight")) {
                        answer = "pve 1 " + random.nextInt(100) + " " + teams.get(user);
                    } else if (message.equals("arena")) {
                        answer = "pvp 0 " + random.nextInt(100) + " " + teams.get(user) + " " + teams.get(OTHER_PLAYER);
                    } else if (message.startsWith("result ")) {
                        System.out.println("GameServer: player" + user + " battle result " + message.substring(7));
                    }
                }
                if (answer != null) {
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
