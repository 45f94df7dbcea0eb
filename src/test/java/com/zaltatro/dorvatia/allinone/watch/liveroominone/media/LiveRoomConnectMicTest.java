package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.trtc.TRTCCloud;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.stream.StreamBootstrap;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * In a live room the joy menu (the bottom bar's play icon) and its connect-mic entry open the connect-mic panel
 * on the room's config; its call with a topic sends the viewer's apply; the star's accept asks the mic token,
 * sets up the mic SDK that the mic config names and pushes the viewer's microphone; the room's push of the
 * started connection shows the connect-mic entrance.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomConnectMicTest {

    private final FakeServer server = new FakeServer();
    private ActivityController<FALiveRoomInOneActivity> controller;
    private FALiveRoomInOneActivity room;
    private static final String[] URL_KEYS = {"getConfig", "list", "getMicToken"};

    @Before
    public void setUp() throws Exception {
        server.install();
        ClickThrottle.setLastClickTime(0);
        StreamBootstrap.init(RuntimeEnvironment.getApplication());
        // The app's start sets the image engine (the entrance shows the logo of the user on the mic).
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        SessionState.setLoginInfo(4242L, "tok-4242");
        SessionState.setLoginTime(System.currentTimeMillis());
        // The app's URL config (fetched at its start) names the connect-mic addresses.
        Method put = ConfigManager.class.getDeclaredMethod("putConfig", String.class, String.class);
        put.setAccessible(true);
        for (String key : URL_KEYS) {
            put.invoke(ConfigManager.getInstance(), "api.fx.soa.uservoice_link_" + key, "http://127.0.0.1/soa/uservoice/link/" + key);
        }
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class,
                new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "2001")).setup();
        room = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        room.finish();
        controller.destroy();
        Field configs = ConfigManager.class.getDeclaredField("configs");
        configs.setAccessible(true);
        for (String key : URL_KEYS) {
            ((Map<?, ?>) configs.get(ConfigManager.getInstance())).remove(new FxConfigKey("api.fx.soa.uservoice_link_" + key));
        }
        SessionState.setLoginInfo(0L, "");
        SessionState.setLoginTime(0L);
        LiveRoomInOneStaticCache.resetState(false);
        ImageLoader.setEngine(null);
        server.uninstall();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theEntranceShowsAndTheCallSendsTheApply() throws Exception {
        // The room's connect-mic config: shown, the star takes calls for free, nobody is on the mic.
        server.answer = "{\"code\":0,\"status\":1,\"data\":{\"show\":true,\"starConfig\":true,\"price\":0,"
                + "\"encryptId\":\"enc-1\",\"tips\":\"call the star\"}}";
        room.roomInfoCallback.onSuccess("{\"roomType\":0,\"streamType\":1,"
                + "\"normalRoomInfo\":{\"roomId\":2001,\"nickName\":\"star\",\"kugouId\":11}}");
        server.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The bottom bar's play icon opens the joy menu with the entries of the room's module list (code 3: connect-mic);
        // the connect-mic entry opens the panel; its call asks a topic, whose OK sends the apply.
        String config = server.answer;
        server.answer = "{\"code\":0,\"status\":1,\"data\":{\"list\":[{\"moduleKey\":\"play_menu_00000003\",\"title\":\"Play\","
                + "\"contentRows\":2,\"maxFunctions\":5,\"playContentList\":[{\"activityKey\":\"3\",\"showType\":1,\"activityName\":\"MicLink\"}]}]}}";
        room.findViewById(R.id.aAS).performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            server.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
        server.answer = config;
        View entry = withText(menu, "MicLink");
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        server.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The system grants the microphone that the call asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowDialog.getLatestDialog().findViewById(R.id.fx_connect_mic_call).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog topic = ShadowDialog.getLatestDialog();
        ((EditText) topic.findViewById(R.id.fx_connect_mic_theme_input)).setText("song");
        server.sent.clear();
        button(topic.getWindow().getDecorView(), "确定").performClick();
        server.settle();
        boolean applied = false;
        for (Request request : server.sent) {
            applied |= request.url().encodedPath().endsWith("/soa/uservoice/link/request");
        }
        assertTrue("the apply goes out: " + server.sent, applied);

        // The star accepts it (301306): the mic token is asked and the SDK that the mic config names (sid 12: TRTC) is set up.
        server.answer = "{\"code\":0,\"status\":1,\"data\":{\"channelId\":2001,\"accessKey\":\"key-1\",\"expireTime\":9999999999,"
                + "\"sid\":12,\"appId\":\"1400\",\"userId\":\"4242\",\"roomId\":2001,\"roomIdStr\":\"2001\"}}";
        SocketMessage accepted = new SocketMessage(301306, "{\"content\":{\"dealType\":1,\"encryptId\":\"enc-1\"}}");
        accepted.roomId = 2001;
        server.sent.clear();
        SocketManager.dispatch(2001L, accepted);
        for (int i = 0; i < 4; i++) {
            server.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        StringBuilder paths = new StringBuilder();
        for (Request request : server.sent) {
            paths.append(request.url().encodedPath()).append(' ');
        }
        assertTrue("the mic token and the SDK's config are asked: " + paths, paths.toString().contains("/soa/uservoice/link/getMicToken")
                && paths.toString().contains("/mic/config/requestMicConfig"));
        assertEquals("the SDK that the config names (sid 12, TRTC) runs the mic", 3, LiveMicController.getInstance().getCureentApiType());
        Field localAudio = TRTCCloud.class.getDeclaredField("localAudio");
        localAudio.setAccessible(true);
        assertTrue("the guest's microphone is pushed", (Boolean) localAudio.get(TRTCCloud.sharedInstance(room)));

        // The room tells that the viewer's connection started (301308, type 1): the entrance shows it at once
        // (its voice bars then animate without end, so the looper is not run after it).
        SocketMessage started = new SocketMessage(301308, "{\"content\":{\"type\":1,\"\":\"link-1\",\"uid\":4242,\"topic\":\"song\"}}");
        started.roomId = 2001;
        SocketManager.dispatch(2001L, started);
        assertEquals(View.VISIBLE, room.findViewById(R.id.connect_mic_entrance).getVisibility());
    }
}
