package com.zaltatro.android.kuqun;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the group module's own requests (its own OkHttpClient, not the network layer's) on the
 * loopback address, as KuqunEndpointRequestTest does: each request's config key is pointed at a path
 * here, and every request is kept as "METHOD uri body". close() stops it and takes the keys out again.
 */
public final class KuqunLoopbackServer {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> answers = new HashMap<>();
    private final List<ConfigKey> keys = new ArrayList<>();
    private final HttpServer server;

    public KuqunLoopbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream stream = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    in.write(buffer, 0, n);
                }
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + in.toString("UTF-8"));
            String answer;
            synchronized (answers) {
                answer = answers.get(exchange.getRequestURI().getPath());
            }
            byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Points key at path on this server, which answers it with json. */
    public void answer(ConfigKey key, String path, String json) {
        synchronized (answers) {
            answers.put(path, json);
        }
        keys.add(key);
        AppConfig.getInstance().getValueMap().put(key,
                new ConfigValue("http://127.0.0.1:" + server.getAddress().getPort() + path));
    }

    /** The first request kept whose line holds part, or null. */
    public String find(String part) {
        synchronized (requests) {
            for (String request : requests) {
                if (request.contains(part)) {
                    return request;
                }
            }
        }
        return null;
    }

    public void close() {
        server.stop(0);
        for (ConfigKey key : keys) {
            AppConfig.getInstance().getValueMap().remove(key);
        }
    }
}
