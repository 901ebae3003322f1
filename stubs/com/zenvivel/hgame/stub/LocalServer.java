// Stand-in for the game server's new-game API and WeChat's token endpoint, for the example and the
// tests: a small HTTP server on 127.0.0.1 that answers only from what it was given.
package com.zenvivel.hgame.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String INVALID_CODE = "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Map<String, StaticFile> mFiles = new ConcurrentHashMap<>();
    private final Map<String, String> mGames = new ConcurrentHashMap<>();
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();

    private LocalServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mExecutor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "LocalServer");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
    }

    /** A started server on 127.0.0.1, on a free port. */
    public static LocalServer start() {
        try {
            LocalServer server = new LocalServer();
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** path starts with "/". */
    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** GET path answers body with that content type. */
    public void putFile(String path, byte[] body, String contentType) {
        mFiles.put(path, new StaticFile(body, contentType));
    }

    /** POST /newgame with form field app_key=appKey answers {"data":gameJson}. */
    public void setNewGame(String appKey, String gameJson) {
        mGames.put(appKey, gameJson);
    }

    /**
     * POST /sns/oauth2/access_token with form field code=code answers tokenJson; an empty or unknown
     * code answers WeChat's errcode 40029.
     */
    public void putToken(String code, String tokenJson) {
        mTokens.put(code, tokenJson);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            if ("/newgame".equals(path)) {
                String game = mGames.get(form.getOrDefault("app_key", ""));
                if (game == null) {
                    send(exchange, 404, JSON, utf8("{\"errmsg\":\"unknown app_key\"}"));
                } else {
                    send(exchange, 200, JSON, utf8("{\"data\":" + game + "}"));
                }
            } else if ("/sns/oauth2/access_token".equals(path)) {
                // Only the code field of the body is read, whatever the request method. WeChat's
                // endpoint takes appid, secret, code and grant_type as GET query parameters, while
                // this stub ignores the query string and every other field.
                String code = form.getOrDefault("code", "");
                String token = code.isEmpty() ? null : mTokens.get(code);
                send(exchange, 200, JSON, utf8(token == null ? INVALID_CODE : token));
            } else if (mFiles.containsKey(path)) {
                StaticFile file = mFiles.get(path);
                send(exchange, 200, file.contentType, file.body);
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", utf8("not found"));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** application/x-www-form-urlencoded, UTF-8; a later field of the same name wins. */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static final class StaticFile {
        final byte[] body;
        final String contentType;

        StaticFile(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }
    }
}
