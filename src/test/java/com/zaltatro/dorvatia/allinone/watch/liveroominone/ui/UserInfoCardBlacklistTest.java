/*
 * Drives UserInfoCardDelegate's private removeFromBlacklist through reflection, with the real
 * network layer but a patched shared client. setUp puts a recording interceptor first in that
 * client's interceptor list, answering every request with the answer field. It also swaps the
 * HttpClientFactory executor for one that starts a thread per request. tearDown restores both and
 * clears the application contexts. The helper joins the request threads, then idles the main
 * looper so callbacks posted there run and the latest toast can be read.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.agent.executor.RequestExecutor;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.UserInfoCardEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The user card's "remove from blacklist" (removeFromBlacklist, reached from the card's menu when the
 * user is blocked): it sends the batch clear request for the card's user and tells the user of the
 * server's answer. The answer goes through the network layer as the app's does (the test's
 * interceptor stands where the server would answer).
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoCardBlacklistTest {

    /**
     * Each request the interceptor sees, in order; a test checks its count and path.
     */
    private final List<Request> sent = new ArrayList<>();
    /**
     * Body returned for every request; each test sets it before calling removeFromBlacklist.
     */
    private String answer;
    /**
     * The shared client from RequestBuilder; its interceptor field is replaced in setUp and
     * restored in tearDown.
     */
    private OkHttpClient baseClient;
    /**
     * Original interceptor list, kept so tearDown can put it back on the shared client.
     */
    private List<Interceptor> baseInterceptors;
    /**
     * Original executor, put back in tearDown so other tests use the app's own.
     */
    private RequestExecutor executor;
    /**
     * Threads started by the swapped executor; removeFromBlacklist joins each one before it reads
     * results.
     */
    private final List<Thread> requests = new ArrayList<>();

    /**
     * Looks up a declared field and makes it accessible; it serves private statics, which take
     * null as the owner object, and instance fields alike.
     */
    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        // Both context holders point at the test application before any request is built.
        field(FxApplication.class, "sContext").set(null, RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The server: every request of the network layer's client is answered with the test's answer.
        baseClient = (OkHttpClient) field(RequestBuilder.class, "BASE_CLIENT").get(null);
        baseInterceptors = baseClient.interceptors();
        List<Interceptor> interceptors = new ArrayList<>(baseInterceptors);
        // At index 0 this interceptor runs first and returns without calling chain.proceed, so no
        // later interceptor and no network call runs. Every request gets a 200 response whose JSON
        // body is the current answer.
        interceptors.add(0, new Interceptor() {
            @Override
            public Response intercept(Chain chain) {
                sent.add(chain.request());
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                        .message("OK").body(ResponseBody.create(MediaType.parse("application/json"), answer)).build();
            }
        });
        // interceptors() hands back a list the caller cannot change, so the field itself is
        // replaced through reflection with the extended copy.
        field(OkHttpClient.class, "interceptors").set(baseClient, interceptors);
        // Requests run on a worker thread of their own, as the task executor runs them.
        executor = HttpClientFactory.getExecutor();
        field(HttpClientFactory.class, "executor").set(null, new RequestExecutor() {
            @Override
            public void execute(Runnable runnable, int priority) {
                // One new thread per request, recorded so the test can wait for it; the priority
                // argument is ignored.
                Thread thread = new Thread(runnable);
                requests.add(thread);
                thread.start();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        field(OkHttpClient.class, "interceptors").set(baseClient, baseInterceptors);
        field(HttpClientFactory.class, "executor").set(null, executor);
        // Clears the static contexts set in setUp so no other test sees this application through
        // them.
        field(FxApplication.class, "sContext").set(null, null);
        AppContextHolder.init(null);
    }

    /**
     * Builds a card for a user with the given kugouId, writes that user straight into the private
     * userInfo field and invokes the private method.
     */
    private void removeFromBlacklist(long kugouId) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserInfoCardDelegate card = new UserInfoCardDelegate(activity, new LiveRoomHost() {
            @Override
            public Object getRoomState() {
                return null;
            }

            @Override
            public Object getRoomData(int index, boolean flag) {
                return null;
            }

            @Override
            public Object getRoomExtra(int index) {
                return null;
            }

            @Override
            public VideoSurfaceProvider getVideoSurface() {
                return null;
            }

            @Override
            public LiveStream getLiveStream() {
                return null;
            }

            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
        UserInfoCardEntity user = new UserInfoCardEntity();
        user.kugouId = kugouId;
        field(UserInfoCardDelegate.class, "userInfo").set(card, user);
        Method remove = UserInfoCardDelegate.class.getDeclaredMethod("removeFromBlacklist");
        remove.setAccessible(true);
        remove.invoke(card);
        // Waits up to 10 seconds per thread; a thread still running after that is not waited for
        // further.
        for (Thread thread : requests) {
            thread.join(10000);
        }
        // Runs main-thread work posted by the request callback, such as showing the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aClearedBlockIsToldToTheUser() throws Exception {
        // Code 0 with result 1 is the success case.
        answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"result\":1},\"times\":1}";
        removeFromBlacklist(55L);
        assertEquals(1, sent.size());
        // The full url is the assertion message, printed if the path check fails.
        assertTrue(sent.get(0).url().toString(), sent.get(0).url().encodedPath().endsWith("/user/batchClearBlack"));
        // The server's answer parses: the card says the block is cleared.
        assertEquals("成功解除拉黑", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedClearShowsTheServersMessage() throws Exception {
        // A nonzero code with a msg; the card must show that msg text as the toast.
        answer = "{\"code\":100035,\"msg\":\"not blocked\",\"data\":null,\"times\":1}";
        removeFromBlacklist(55L);
        assertEquals("not blocked", ShadowToast.getTextOfLatestToast());
    }
}
