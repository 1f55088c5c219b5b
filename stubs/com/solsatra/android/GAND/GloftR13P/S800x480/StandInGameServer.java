package com.solsatra.android.GAND.GloftR13P.S800x480;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

/**
 * STAND-IN for the game's server, not the real one: a loopback HTTP server on a free port that
 * speaks the protocol as ServerClient and DbDownloader read it, from the data the run gives it.
 * <ul>
 * <li>/dw (the XPlayDWURL address) reads the 6-bit "b" query, "f|15|i|&lt;GGI&gt;|u|&lt;uuid&gt;|p|&lt;name&gt;|",
 * and answers "x|3|1|&lt;name&gt;|&lt;size&gt;|&lt;address of the data&gt;|0|" when it holds data under that
 * name, and "x|1|0|" (nothing newer) when it holds none.</li>
 * <li>/data/&lt;name&gt; serves the data held under that name.</li>
 * <li>/unlock answers a purchase's unlock request with {@link #unlockAnswer}: "FAILURE|1" unless a
 * test's own call sets it.</li>
 * <li>/track answers the tracking ping and keeps its query in {@link #pings}.</li>
 * </ul>
 * put holds data as given (such as a version index, lines "EN &lt;version&gt;\r\n"); putDatabase holds a
 * database file the way a download carries it, its bytes and their CRC-32 in the 6-bit text.
 */
public class StandInGameServer {
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-";
    public volatile String unlockAnswer = "FAILURE|1";
    public final List<String> pings = new ArrayList<String>();
    private final Map<String, byte[]> data = new ConcurrentHashMap<String, byte[]>();
    private final HttpServer server;

    public StandInGameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dw", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String[] fields = new String(unpack(query(exchange, "b")), "UTF-8").split("\\|");
                String name = fields.length > 7 && fields[0].equals("f") && fields[1].equals("15") ? fields[7] : null;
                if (name == null) {
                    answer(exchange, 404, new byte[0]);
                } else if (data.containsKey(name)) {
                    answer(exchange, 200, ("x|3|1|" + name + "|" + data.get(name).length + "|" + url("/data/" + name) + "|0|").getBytes("UTF-8"));
                } else {
                    answer(exchange, 200, "x|1|0|".getBytes("UTF-8"));
                }
            }
        });
        server.createContext("/data/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = data.get(exchange.getRequestURI().getPath().substring(6));
                answer(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body);
            }
        });
        server.createContext("/unlock", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, 200, unlockAnswer.getBytes("UTF-8"));
            }
        });
        server.createContext("/track", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (pings) {
                    pings.add(exchange.getRequestURI().getRawQuery());
                }
                answer(exchange, 200, new byte[0]);
            }
        });
        server.start();
    }

    public String url(String path) {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + path;
    }

    public void put(String name, byte[] body) {
        data.put(name, body);
    }

    public void putDatabase(String name, File file) throws IOException {
        put(name, pack(Files.readAllBytes(file.toPath())).getBytes("UTF-8"));
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The bytes and their CRC-32 (little-endian) as 6-bit text: bits least significant first, each
     * group a character of a-z, A-Z, 0-9, '_', '-'.
     */
    public static String pack(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(bytes, 0, bytes.length);
        for (int shift = 0; shift < 32; shift += 8) {
            all.write((int) (crc.getValue() >>> shift) & 255);
        }
        StringBuilder text = new StringBuilder();
        int bits = 0;
        int count = 0;
        for (byte b : all.toByteArray()) {
            bits |= (b & 255) << count;
            for (count += 8; count >= 6; count -= 6) {
                text.append(ALPHABET.charAt(bits & 63));
                bits >>>= 6;
            }
        }
        if (count > 0) {
            text.append(ALPHABET.charAt(bits & 63));
        }
        return text.toString();
    }

    private static byte[] unpack(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0;
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            bits |= Math.max(ALPHABET.indexOf(text.charAt(i)), 0) << count;
            for (count += 6; count >= 8; count -= 8) {
                out.write(bits & 255);
                bits >>>= 8;
            }
        }
        return out.toByteArray();
    }

    private static String query(HttpExchange exchange, String key) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return "";
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
