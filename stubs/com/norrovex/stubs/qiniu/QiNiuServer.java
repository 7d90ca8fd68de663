/*
 * Stand-in for the QiNiu upload server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that takes QiNiu's Base64 upload form (POST /putb64/<size>, header
 * "Authorization: UpToken <token>", the Base64 text as the body), checks the token, decodes and
 * stores the file, and answers JSON computed from the stored data.
 */
package com.norrovex.stubs.qiniu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class QiNiuServer {

    private final String token;

    private final File storage;

    private HttpServer server;

    /**
     * @param token   the upload token this server accepts
     * @param storage the folder the uploaded files are stored in
     */
    public QiNiuServer(String token, File storage) {
        this.token = token;
        this.storage = storage;
    }

    /**
     * Starts on a free port of 127.0.0.1.
     *
     * @return the server's url, e.g. http://127.0.0.1:40123
     */
    public String start() throws IOException {
        storage.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/putb64/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The stored file of a key that an upload answered.
     */
    public File stored(String key) {
        return new File(storage, key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "{\"error\":\"method not allowed\"}");
                return;
            }
            if (!("UpToken " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                answer(exchange, 401, "{\"error\":\"bad token\"}");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] data;
            try {
                data = Base64.getDecoder().decode(body.trim());
            } catch (IllegalArgumentException e) {
                answer(exchange, 400, "{\"error\":\"invalid base64 body\"}");
                return;
            }
            // Hex SHA-1 here, not QiNiu's own etag hash; the key is always this hash.
            String hash = sha1(data);
            Files.write(stored(hash).toPath(), data);
            answer(exchange, 200, String.format("{\"hash\":\"%s\",\"key\":\"%s\",\"fsize\":%d}", hash, hash, data.length));
        } finally {
            exchange.close();
        }
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
