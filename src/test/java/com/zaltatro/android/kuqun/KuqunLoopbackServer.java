package com.zaltatro.android.kuqun;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigValue;
import com.zaltatro.dorvatia.FakeServer;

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

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Answers the group module's own requests (its own OkHttpClient, not the network layer's) on the
 * loopback address: a request's config key is pointed at a path here (point, or answer with a reply
 * of its own for that path; other paths get the reply in answer). Every request is kept as
 * "METHOD uri body" in requests, the last one also in method, uri and body, and the last to each
 * path as "METHOD path body" (sentTo). withApp() installs a FakeServer for the application context,
 * runInPlace() runs Rx work in the calling thread. close() undoes all of it.
 */
public final class KuqunLoopbackServer {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public volatile String answer = "{\"status\":1}";
    public volatile String method;
    public volatile String uri;
    public volatile String body;
    public volatile int count;
    private final Map<String, String> answers = new HashMap<>();
    private final Map<String, String> sent = new HashMap<>();
    private final List<ConfigKey> keys = new ArrayList<>();
    private final HttpServer server;
    private FakeServer app;
    private boolean hooked;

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
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            body = in.toString("UTF-8");
            requests.add(method + " " + uri + " " + body);
            count++;
            String path = exchange.getRequestURI().getPath();
            String reply;
            synchronized (answers) {
                sent.put(path, method + " " + path + " " + body);
                reply = answers.getOrDefault(path, answer);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Installs a FakeServer for the application context (the request params read it). */
    public KuqunLoopbackServer withApp() throws Exception {
        app = new FakeServer();
        app.install();
        return this;
    }

    /** Runs the io scheduler's work (and, with computation, the computation scheduler's) in place. */
    public KuqunLoopbackServer runInPlace(boolean computation) {
        hooked = true;
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        if (computation) {
            RxJavaHooks.setOnComputationScheduler(scheduler -> Schedulers.immediate());
        }
        return this;
    }

    /** Points key at path on this server; returns the URL. */
    public String point(ConfigKey key, String path) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        AppConfig.getInstance().getValueMap().put(key, new ConfigValue(url));
        keys.add(key);
        return url;
    }

    /** Points key at path on this server, which answers it with json. */
    public void answer(ConfigKey key, String path, String json) {
        synchronized (answers) {
            answers.put(path, json);
        }
        point(key, path);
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

    /** The last request to path as "METHOD path body" (its query left out), or null. */
    public String sentTo(String path) {
        synchronized (answers) {
            return sent.get(path);
        }
    }

    public void close() throws Exception {
        server.stop(0);
        for (ConfigKey key : keys) {
            AppConfig.getInstance().getValueMap().remove(key);
        }
        if (hooked) {
            RxJavaHooks.reset();
        }
        if (app != null) {
            app.uninstall();
        }
    }
}
