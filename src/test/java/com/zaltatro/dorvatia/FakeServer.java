package com.zaltatro.dorvatia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.agent.executor.RequestExecutor;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stands where the server would answer the network layer's requests (HttpClientFactory's client):
 * each request is kept and answered with {@link #answer}; requests run on threads of their own as
 * the task executor runs them, and {@link #settle()} waits for them and runs the main looper.
 */
public final class FakeServer {

    public final List<Request> sent = new ArrayList<>();
    public volatile String answer = "";
    /** The image server's files by path: other paths under /img/ answer 404. */
    public final java.util.Map<String, byte[]> images = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<Thread> requests = new ArrayList<>();
    private OkHttpClient baseClient;
    private List<Interceptor> baseInterceptors;
    private RequestExecutor executor;
    private ExecutorService dispatcherPool;
    private android.app.Application previousContext;
    private android.app.Application previousHolder;

    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public void install() throws Exception {
        TestHost.install();
        // The application the process started with (FxApplication starts once per process) is put
        // back by uninstall, so tests that run after this one in the same process still have it.
        previousContext = (android.app.Application) field(FxApplication.class, "sContext").get(null);
        previousHolder = AppContextHolder.getApplication();
        field(FxApplication.class, "sContext").set(null, RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        baseClient = (OkHttpClient) field(RequestBuilder.class, "BASE_CLIENT").get(null);
        baseInterceptors = baseClient.interceptors();
        List<Interceptor> interceptors = new ArrayList<>(baseInterceptors);
        interceptors.add(0, new Interceptor() {
            @Override
            public Response intercept(Chain chain) {
                synchronized (sent) {
                    sent.add(chain.request());
                }
                if (chain.request().url().encodedPath().startsWith("/img/")) {
                    byte[] image = images.get(chain.request().url().encodedPath());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(image == null ? 404 : 200)
                            .message("").body(ResponseBody.create(MediaType.parse("image/png"), image == null ? new byte[0] : image)).build();
                }
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                        .message("OK").body(ResponseBody.create(MediaType.parse("application/json"), answer)).build();
            }
        });
        field(OkHttpClient.class, "interceptors").set(baseClient, interceptors);
        // Builders without the factory's executor (NetAgent's) run their requests on the client's
        // dispatcher pool: these run on threads of their own too, so that settle and uninstall
        // wait for them.
        dispatcherPool = (ExecutorService) field(Dispatcher.class, "executorService").get(baseClient.dispatcher());
        field(Dispatcher.class, "executorService").set(baseClient.dispatcher(), new AbstractExecutorService() {
            @Override
            public void execute(Runnable runnable) {
                startRequest(runnable);
            }

            @Override
            public void shutdown() {
            }

            @Override
            public List<Runnable> shutdownNow() {
                return new ArrayList<>();
            }

            @Override
            public boolean isShutdown() {
                return false;
            }

            @Override
            public boolean isTerminated() {
                return false;
            }

            @Override
            public boolean awaitTermination(long timeout, TimeUnit unit) {
                return false;
            }
        });
        executor = HttpClientFactory.getExecutor();
        field(HttpClientFactory.class, "executor").set(null, new RequestExecutor() {
            @Override
            public void execute(Runnable runnable, int priority) {
                startRequest(runnable);
            }
        });
    }

    private void startRequest(Runnable runnable) {
        Thread thread = new Thread(runnable);
        synchronized (requests) {
            requests.add(thread);
        }
        thread.start();
    }

    /** A PNG of the size, as an image server has it. */
    public static byte[] png(int width, int height) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    public void uninstall() throws Exception {
        // Requests still running finish now: one that answered after its test ended would deliver
        // to the page of the next test in the process.
        List<Thread> running;
        synchronized (requests) {
            running = new ArrayList<>(requests);
        }
        for (Thread thread : running) {
            thread.join(10000);
        }
        field(OkHttpClient.class, "interceptors").set(baseClient, baseInterceptors);
        field(Dispatcher.class, "executorService").set(baseClient.dispatcher(), dispatcherPool);
        field(HttpClientFactory.class, "executor").set(null, executor);
        field(FxApplication.class, "sContext").set(null, previousContext);
        AppContextHolder.init(previousHolder);
    }

    /**
     * Waits for the requests sent so far and delivers their answers on the main thread; requests
     * that the main thread starts meanwhile (a dialog's click, a reply's next request) are waited
     * for too, and so are those that the protocols' own single thread (sCacheExecutor) starts.
     */
    public void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            HttpCore.sCacheExecutor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(10, TimeUnit.SECONDS);
            List<Thread> running;
            synchronized (requests) {
                running = new ArrayList<>(requests);
            }
            for (Thread thread : running) {
                thread.join(10000);
            }
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (requests) {
                if (requests.size() == running.size()) {
                    return;
                }
            }
        }
    }
}
