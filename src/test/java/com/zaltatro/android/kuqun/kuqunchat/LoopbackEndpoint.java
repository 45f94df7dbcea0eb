package com.zaltatro.android.kuqun.kuqunchat;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigValue;
import com.zaltatro.dorvatia.FakeServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The room's group-module requests (their own OkHttpClient) answered by a local server on the
 * loopback address: a config key is pointed at it, the io/computation schedulers run in place, so
 * a job's reply reaches the main looper before the test idles it. close() undoes all of it.
 */
public final class LoopbackEndpoint {

    private final FakeServer app = new FakeServer();
    private final HttpServer server;
    private final List<ConfigKey> keys = new ArrayList<>();
    public volatile String answer = "{\"status\":1}";
    public volatile String method;
    public volatile String uri;
    public volatile String body;
    public volatile int count;

    public LoopbackEndpoint() throws Exception {
        app.install();
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(scheduler -> Schedulers.immediate());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream stream = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    in.write(buffer, 0, n);
                }
            }
            body = in.toString("UTF-8");
            count++;
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    /** Points key at this server's path; returns the URL. */
    public String point(ConfigKey key, String path) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        AppConfig.getInstance().getValueMap().put(key, new ConfigValue(url));
        keys.add(key);
        return url;
    }

    public void close() throws Exception {
        for (ConfigKey key : keys) {
            AppConfig.getInstance().getValueMap().remove(key);
        }
        server.stop(0);
        RxJavaHooks.reset();
        app.uninstall();
    }
}
