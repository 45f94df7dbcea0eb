/*
 * Enters room 77 through a real YSMainActivity and checks two newcomer features against canned
 * network answers. An OkHttp interceptor placed first on RequestBuilder's shared client answers
 * the login, room state, chat info and gift panel paths itself. Every other request goes on to the
 * FakeServer, which records what is sent. One test calls InteractiveGiftDialog's private sendGift
 * for member 5005 and waits for a gift request. The other sets a refusing member-status answer,
 * calls NewUserGuide's private sendEmotion and waits for its toast. Teardown destroys the activity
 * and undoes the shared settings changed by setup and the tests.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.kuqun.KuqunChatEntry;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.emotion.inner.EmotionInfo;
import com.zaltatro.android.kuqun.app.main.YSMainActivity;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.kuqunchat.freshman.protocol.InteractivePlayListEntity;
import com.zaltatro.android.kuqun.playlist.manager.KuqunSongManager;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigValue;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.yusheng.player.SongPlayerService;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The room's newcomer parts: a paid play method started for chosen members goes out as a gift send;
 * a guide emotion the server denies tells the user why.
 */
@RunWith(RobolectricTestRunner.class)
public class FreshmanRoomTest {

    /**
     * Records outgoing requests and answers those the interceptor passes on; setUp sets its
     * default answer to status 0.
     */
    private final FakeServer server = new FakeServer();
    /**
     * Kept in a field so tearDown can remove this exact interceptor from the shared client.
     */
    private Interceptor router;
    private ActivityController<YSMainActivity> controller;

    /**
     * Reads a private field by reflection. target is null for a static field such as BASE_CLIENT.
     */
    private static Object field(Class<?> owner, Object target, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        server.answer = "{\"status\":0}";
        router = chain -> {
            String path = chain.request().url().encodedPath();
            // Worked case: a path ending in /member/login_chat gets role 0, group 77 and room
            // 7007. A path matching none of the four endings gets null and proceeds to the
            // FakeServer.
            String body = path.endsWith("/member/login_chat") ? "{\"status\":1,\"data\":{\"info\":{\"role\":0,\"group_id\":77,\"room_id\":7007}}}"
                    : path.endsWith("/group/state_info") ? "{\"status\":1,\"data\":{\"info\":{\"name\":\"Room77\",\"status\":1}}}"
                    : path.endsWith("/group/chating_info") ? "{\"status\":1,\"data\":{\"online_count\":1,\"info\":{\"member\":[]}}}"
                    : path.endsWith("/gift/pannels") ? "{\"status\":1,\"data\":[{\"id\":1,\"name\":\"Hot\",\"g_type\":12,\"list\":[{\"gift_id\":11,\"img\":\"Rose\",\"coins\":1}]}]}"
                    : null;
            return body == null ? chain.proceed(chain.request()) : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        };
        ((OkHttpClient) field(RequestBuilder.class, null, "BASE_CLIENT")).interceptors().add(0, router);
        // Signs in as user 4242 with a token before any room request is made.
        SessionState.setUserId(4242L);
        SessionState.setLoginInfo(4242L, "token4242");
        // Turns on the gift panel switch in the shared AppConfig; tearDown removes it again.
        AppConfig.getInstance().getValueMap().put(KuqunConfigKeys.GIFT_PANEL_SWITCH, new ConfigValue("1"));
    }

    @After
    public void tearDown() throws Exception {
        // controller is set only in enterRoom, so it is null if a test failed before the room was
        // entered.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ((OkHttpClient) field(RequestBuilder.class, null, "BASE_CLIENT")).interceptors().remove(router);
        server.uninstall();
        // The static managers and config maps touched while entering the room or by a test are
        // reset here, since they outlive a single test.
        SessionState.setLoginInfo(0, "");
        GroupStatusManager.getInstance().setGroupId(0);
        GroupStatusManager.getInstance().setTeamId(0);
        KuqunChatSendGiftDele.release();
        AppConfig.getInstance().getValueMap().remove(KuqunConfigKeys.GIFT_PANEL_SWITCH);
        AppConfig.getInstance().getValueMap().remove(KuqunConfigKeys.EMOTION_MEMBER_STATUS);
        KuqunSongManager.release();
    }

    /**
     * Polls up to 100 times until done holds. Each round calls server.settle(), advances the main
     * looper by one second and sleeps 20 ms. It returns without failing when the limit is reached,
     * so each caller asserts afterwards.
     */
    private void settleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            server.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Locks the recorded list while scanning it and decides on the first /gift/contri request it
     * finds. It reads that request's form body and returns true when the body names gift 11 and
     * target 5005.
     */
    private boolean giftSent() {
        synchronized (server.sent) {
            for (Request request : server.sent) {
                if (request.url().encodedPath().endsWith("/gift/contri")) {
                    okio.Buffer body = new okio.Buffer();
                    try {
                        request.body().writeTo(body);
                    } catch (java.io.IOException e) {
                        throw new AssertionError(e);
                    }
                    String form = body.readUtf8();
                    return form.contains("gift_id=11") && form.contains("targetid=5005");
                }
            }
        }
        return false;
    }

    /** Enters room 77 as the list's quick join opens it, with its player service bound; returns the room page. */
    private KuQunChatFragment enterRoom() throws Exception {
        AdapterDelegateProvider.INSTANCE.getDelegate();
        // Before the room starts, stores an age of Integer.MAX_VALUE and the current time in the
        // preferences file named from "socket_scheduler_file", 100, YSFacade.refresh() and the app
        // version code.
        RuntimeEnvironment.getApplication().getSharedPreferences("socket_scheduler_file" + 100 + YSFacade.refresh()
                + KuqunFacade.getAppVersionCode(), Context.MODE_PRIVATE).edit()
                .putInt("age", Integer.MAX_VALUE).putLong("last_timestamp", System.currentTimeMillis()).commit();
        KuqunChatEntry.EnterRoomParams params = new KuqunChatEntry.EnterRoomParams();
        params.groupId = 77;
        params.quickJoin = true;
        params.groupCannotSlide = true;
        // Creates the player service and registers its binder, so a bindService call for
        // SongPlayerService is answered with this instance's binder.
        SongPlayerService player = Robolectric.buildService(SongPlayerService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SongPlayerService.class),
                player.onBind(new Intent(RuntimeEnvironment.getApplication(), SongPlayerService.class)));
        // The extras tell the activity to open the slide fragment class with the room bundle built
        // from params.
        controller = Robolectric.buildActivity(YSMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), YSMainActivity.class)
                .putExtra("fragment_class", KuqunNavigationUtils.slideFragmentClass.getName())
                .putExtra("fragment_bundle", KuqunChatEntry.buildRoomBundle(params))).setup();
        // Entry is taken as done once GroupStatusManager reports group 77. The room page is then
        // read from KuqunChatSendGiftDele's private fragment field.
        settleUntil(() -> GroupStatusManager.getInstance().getGroupId() == 77);
        return (KuQunChatFragment) field(KuqunChatSendGiftDele.class, KuqunChatSendGiftDele.getInstance(), "fragment");
    }

    @Test
    public void aPaidPlayMethodForChosenMembersIsSentAsAGift() throws Exception {
        KuQunChatFragment fragment = enterRoom();
        InteractiveGiftDialog dialog = new InteractiveGiftDialog(controller.get(), new YsInteractiveDelegate(fragment, fragment.getView()));
        // Gift 11 at one coin matches the Rose entry in the canned gift panel answer.
        InteractivePlayListEntity.PlayMethodEntity method = new InteractivePlayListEntity.PlayMethodEntity();
        method.setGiftId(11L);
        method.setGiftName("Rose");
        method.setGiftNum(1);
        method.setCoin(1L);
        // sendGift is private, so it is called by reflection with the play method and the single
        // chosen member 5005.
        Method sendGift = InteractiveGiftDialog.class.getDeclaredMethod("sendGift", InteractivePlayListEntity.PlayMethodEntity.class, List.class);
        sendGift.setAccessible(true);
        sendGift.invoke(dialog, method, Collections.singletonList(5005L));
        settleUntil(this::giftSent);

        assertTrue("no send of gift 11 to member 5005 went out", giftSent());
    }

    @Test
    public void aDeniedGuideEmotionShowsTheServersMessage() throws Exception {
        KuQunChatFragment fragment = enterRoom();
        // Points the member-status config at a test address whose path matches none of the
        // interceptor's endings, so the guide's request reaches the FakeServer.
        AppConfig.getInstance().getValueMap().put(KuqunConfigKeys.EMOTION_MEMBER_STATUS, new ConfigValue("https://emotion.example/member_status"));
        // The server answers the member-status request: this user may not use the emotion.
        server.answer = "{\"status\":1,\"data\":{\"allow\":false,\"desp\":\"Level 5 and up\"}}";
        EmotionInfo emotion = new EmotionInfo();
        emotion.setType(526);
        emotion.setEmoId(529);
        Method sendEmotion = NewUserGuide.class.getDeclaredMethod("sendEmotion", EmotionInfo.class);
        sendEmotion.setAccessible(true);
        // The guide sends at most one emotion request every three seconds.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Clears toasts shown while entering the room, so the wait below stops only on a toast
        // from this send.
        ShadowToast.reset();
        sendEmotion.invoke(new NewUserGuide(fragment), emotion);
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast must carry the desp text from the refusing answer.
        assertEquals("Level 5 and up", ShadowToast.getTextOfLatestToast());
    }
}
