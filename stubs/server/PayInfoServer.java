/*
 * Stand-in for the billing service's pay-info server (not served), on loopback. It holds the
 * payer's account: the banks it supports, the Q-coin balance (in yuan) and whether a pay
 * password is set, plain values that a test's own call may change. It answers a GET of /payinfo
 * for an order (its amount in fen and its product_name) with result_code "0000" and a record of
 * the order and the account, signed as QcoinActivity.verifyParams checks: the MD5 hex of the
 * other entries, sorted by key, as key=value joined with '&'. An amount that is not a positive
 * whole number of fen answers result_code "1001", an order without a product name "1002", each
 * with its result_msg.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class PayInfoServer {
    private final HttpServer server;
    /** The account: the banks supported, comma-separated, the balance and the pay password. */
    public volatile String banks = "BANK_CARD,MOBILE_QCOIN";
    public volatile String balance = "50.00";
    public volatile String hasPayPwd = "Y";

    private PayInfoServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static PayInfoServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        PayInfoServer payInfo = new PayInfoServer(server);
        server.createContext("/payinfo", payInfo::answer);
        server.start();
        return payInfo;
    }

    /** The address of the pay-info request. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/payinfo";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> asked = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                asked.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject json = new JSONObject();
        try {
            BigDecimal fen = null;
            try {
                fen = new BigDecimal(asked.get("amount"));
            } catch (RuntimeException e) {
                // no amount or not a number
            }
            if (fen == null || fen.signum() <= 0 || fen.stripTrailingZeros().scale() > 0) {
                json.put("result_code", "1001");
                json.put("result_msg", "invalid amount: " + asked.get("amount"));
            } else if (asked.get("product_name") == null || asked.get("product_name").isEmpty()) {
                json.put("result_code", "1002");
                json.put("result_msg", "the order names no product");
            } else {
                Map<String, String> record = new TreeMap<>();
                record.put("product_name", asked.get("product_name"));
                record.put("rec_amount", fen.movePointLeft(2).setScale(2).toPlainString());
                record.put("support_bank", banks);
                record.put("balance", balance);
                record.put("haspaypwd", hasPayPwd);
                record.put("ts", Long.toString(System.currentTimeMillis() / 1000));
                record.put("sign", sign(record));
                json.put("result_code", "0000");
                json.put("result_msg", "");
                json.put("record", new JSONObject(record));
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The MD5 hex of the entries except sign, sorted by key, as key=value joined with '&'. */
    private static String sign(Map<String, String> record) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(record).entrySet()) {
            if (entry.getKey().equals("sign")) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
