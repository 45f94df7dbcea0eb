/*
 * Drives a gift send in the group room against canned server answers. An interceptor is put at the
 * front of RequestBuilder's shared client. It answers the room's login, state, chatting and gift
 * panel paths locally and refuses the gift send with an error message. Every other path goes on to
 * the FakeServer, which answers status 0. The test opens the room page, waits for group 77, opens
 * the gift panel and waits for a selected gift. It then clicks send and expects a toast that
 * repeats the server's error text. tearDown undoes the session, group, config and singleton state
 * the run set up.
 */
package com.zaltatro.android.kuqun.ktvgift;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunChatEntry;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.app.main.YSMainActivity;
import com.zaltatro.android.kuqun.ktvgift.dialog.SelectGiftDialog;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The room's gift sender: a send the server refuses tells the user the server's message. */
@RunWith(RobolectricTestRunner.class)
public class KtvGiftSenderTest {

    /**
     * Its answer is set to status 0 in setUp, for requests the router lets through.
     */
    private final FakeServer server = new FakeServer();
    private Interceptor router;
    private ActivityController<YSMainActivity> controller;

    /**
     * Reads the private static BASE_CLIENT field of RequestBuilder by reflection.
     */
    private static OkHttpClient baseClient() throws Exception {
        Field field = RequestBuilder.class.getDeclaredField("BASE_CLIENT");
        field.setAccessible(true);
        return (OkHttpClient) field.get(null);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        server.answer = "{\"status\":0}";
        // Matches on the path suffix. For the five listed paths it builds a 200 JSON response
        // itself without calling the chain, and anything else goes on with chain.proceed.
        // login_chat places the user in group 77, room 7007. The panel serves gift 11 costing 1
        // coin. The contri answer is a status 0 refusal with errcode 20018 and its error text.
        router = chain -> {
            String path = chain.request().url().encodedPath();
            String body = path.endsWith("/member/login_chat") ? "{\"status\":1,\"data\":{\"info\":{\"role\":0,\"group_id\":77,\"room_id\":7007}}}"
                    : path.endsWith("/group/state_info") ? "{\"status\":1,\"data\":{\"info\":{\"name\":\"Room77\",\"status\":1}}}"
                    : path.endsWith("/group/chating_info") ? "{\"status\":1,\"data\":{\"online_count\":1,\"info\":{\"member\":[]}}}"
                    : path.endsWith("/gift/pannels") ? "{\"status\":1,\"data\":[{\"id\":1,\"name\":\"Hot\",\"g_type\":12,\"list\":[{\"gift_id\":11,\"img\":\"Rose\",\"coins\":1}]}]}"
                    : path.endsWith("/gift/contri") ? "{\"status\":0,\"errcode\":20018,\"error\":\"星币余额不足，送礼失败\",\"data\":null}" : null;
            return body == null ? chain.proceed(chain.request()) : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        };
        // Inserted at index 0 so it runs before the client's other interceptors.
        baseClient().interceptors().add(0, router);
        // Uses the same id, 4242, for the user id and the login info, with its token.
        SessionState.setUserId(4242L);
        SessionState.setLoginInfo(4242L, "token4242");
        // Sets GIFT_PANEL_SWITCH to "1" in the shared config map. tearDown removes it.
        AppConfig.getInstance().getValueMap().put(KuqunConfigKeys.GIFT_PANEL_SWITCH, new ConfigValue("1"));
    }

    @After
    public void tearDown() throws Exception {
        // The activity is destroyed first, then the interceptor, server, session, group and team
        // ids, singletons and config key are restored.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        baseClient().interceptors().remove(router);
        server.uninstall();
        SessionState.setLoginInfo(0, "");
        GroupStatusManager.getInstance().setGroupId(0);
        GroupStatusManager.getInstance().setTeamId(0);
        KuqunChatSendGiftDele.release();
        AppConfig.getInstance().getValueMap().remove(KuqunConfigKeys.GIFT_PANEL_SWITCH);
        KuqunSongManager.release();
    }

    /**
     * Up to 100 rounds, each settling the server, advancing the looper one second and sleeping 20
     * ms of real time. It returns quietly when the rounds run out, so the next assertion reports
     * the failure.
     */
    private void settleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            server.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void aSendTheServerRefusesInTheRoomShowsTheServersMessage() throws Exception {
        // The room page as the list's quick join opens it, with its player service bound.
        AdapterDelegateProvider.INSTANCE.getDelegate();
        // Seeds the preferences file named from "socket_scheduler_file", 100, YSFacade.refresh()
        // and the app version code. It stores an age of Integer.MAX_VALUE and the current time as
        // last_timestamp, before the room opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("socket_scheduler_file" + 100 + YSFacade.refresh()
                + KuqunFacade.getAppVersionCode(), Context.MODE_PRIVATE).edit()
                .putInt("age", Integer.MAX_VALUE).putLong("last_timestamp", System.currentTimeMillis()).commit();
        KuqunChatEntry.EnterRoomParams params = new KuqunChatEntry.EnterRoomParams();
        params.groupId = 77;
        params.quickJoin = true;
        params.groupCannotSlide = true;
        // The service is created directly, and its binder is registered with the shadow
        // application. Any bindService to SongPlayerService then gets this binder.
        SongPlayerService player = Robolectric.buildService(SongPlayerService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SongPlayerService.class),
                player.onBind(new Intent(RuntimeEnvironment.getApplication(), SongPlayerService.class)));
        // The main activity hosts the slide fragment class with the room bundle built from params.
        controller = Robolectric.buildActivity(YSMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), YSMainActivity.class)
                .putExtra("fragment_class", KuqunNavigationUtils.slideFragmentClass.getName())
                .putExtra("fragment_bundle", KuqunChatEntry.buildRoomBundle(params))).setup();
        // Group 77 comes from the login_chat answer. Waiting for it means the room has entered
        // before the panel is opened.
        settleUntil(() -> GroupStatusManager.getInstance().getGroupId() == 77);

        KuqunChatSendGiftDele.getInstance().showGiftPanel();
        // Waits until the latest dialog is the gift panel and has a selected gift, which here can
        // only come from the single gift in the panel answer.
        settleUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectGiftDialog
                && ((SelectGiftDialog) ShadowDialog.getLatestDialog()).getSelectedGift() != null);
        Dialog panel = ShadowDialog.getLatestDialog();
        ArrayList<View> send = new ArrayList<>();
        // Finds the send control by its label text. The first match is the one clicked.
        panel.getWindow().getDecorView().findViewsWithText(send, "赠送", View.FIND_VIEWS_WITH_TEXT);
        // Cleared so that an earlier toast is not taken for the send's result.
        ShadowToast.reset();
        send.get(0).performClick();
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast must equal the error field of the contri answer word for word.
        assertEquals("星币余额不足，送礼失败", ShadowToast.getTextOfLatestToast());
    }
}
