/*
 * Robolectric tests for the message center's rows and the private chat page, run against
 * FakeServer and the real stores. setUp and tearDown both call restart, which drops the MsgStore
 * and MsgCenterBridge singletons and clears the list repository; setUp also installs a
 * Glide-backed image loader, and tearDown signs the session out. Each test does one of three
 * things: binds a holder straight from an adapter, lays out a RecyclerView at 720 pixels wide so
 * rows exist, or opens the chat through ChatNavigator and builds FxChatContainerActivity from the
 * intent it started. Background work is waited on through the looper, the background pool,
 * server.settle or badge's polling.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.protobuf.nano.MessageNano;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrFrameLayout;
import com.zaltatro.dorvatia.allinone.sdk.mainimpl.MainSdkImpl;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.BaseMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.BaseMsgHolder2;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgCenterEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.repository.MsgCenterRepository;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.msgcenter.MineMessageActivity;
import com.zaltatro.dorvatia.modul.msgcenter.ui.FxChatContainerActivity;
import com.zaltatro.dorvatia.push.groupinfo.db.MsgStore;
import com.zaltatro.dorvatia.push.message.MsgCenterBridge;
import com.zaltatro.dorvatia.push.message.proto.msgext.MsgExt;
import com.zaltatro.dorvatia.push.message.proto.party.PartyInviteMsg;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** The message pages' rows: a stored conversation in the list, a text being sent in the private chat, the chat's avatars, the chat's tips. */
@RunWith(RobolectricTestRunner.class)
public class MessageRowsTest {

    /** A new start of the app on the same data: the message store, the message center's helper and the list's repository are made again. */
    private static void restart() {
        // Setting the static instance fields to null and clearing the repository's cache means
        // later use must rebuild from what is stored, as after a fresh launch.
        ReflectionHelpers.setStaticField(MsgStore.class, "instance", null);
        ReflectionHelpers.setStaticField(MsgCenterBridge.class, "instance", null);
        MsgCenterRepository.getInstance().clear();
    }

    @Before
    public void setUp() {
        // restart runs before TestHost.install, so stores left by an earlier test are not carried
        // into this one.
        restart();
        TestHost.install();
        // The avatar tests read the Glide target's model from an image view's tag, so the loader
        // must use this engine.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        // Clears the engine and the session's login info, user info and login time, then restarts,
        // so the next test begins signed out with fresh stores.
        ImageLoader.setEngine(null);
        SessionState.setLoginInfo(0, "");
        SessionState.setUserInfo(null);
        SessionState.setLoginTime(0);
        restart();
    }

    @Test
    public void aConversationEndingWithTheUsersOwnMessageOpensTheChatWithThePeer() {
        SessionState.setLoginInfo(10086L, "token-10086");
        FARouterManager.getInstance().init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MsgEntity own = new MsgEntity();
        // The last message has uid and myuid both 10086, the user's own id. The peer 3001 can then
        // come only from the tag made for the pair, and the nickname only from the saved
        // SenderInfo.
        own.tag = MsgHelper.makeChatTag(10086L, 3001L);
        own.uid = 10086;
        own.myuid = 10086;
        own.message = "{\"content\":\"你好，晴天\"}";
        SenderInfo peer = new SenderInfo();
        peer.kugouId = 3001;
        peer.nickName = "晴天";
        MsgCenterDataStore.saveSenderInfo(peer);
        ChatNavigator.openChatItem(activity, new MsgCenterEntity(own));

        // openChatItem is expected to start an activity, which the shadow returns as the next
        // started intent.
        Intent chat = Shadows.shadowOf(activity).getNextStartedActivity();
        // The extras must name the peer, not the sender of the last message.
        assertEquals(3001L, chat.getLongExtra("target_kugouid", 0));
        assertEquals("晴天", chat.getStringExtra("target_nickname"));
    }

    @Test
    public void aConversationEndingWithTheUsersOwnMessageShowsThePeerAfterARestart() {
        SenderInfo peer = new SenderInfo();
        peer.kugouId = 3001;
        peer.nickName = "晴天";
        peer.userLogo = "https://img.example/3001.jpg";
        MsgCenterDataStore.saveSenderInfo(peer);
        // Restarting after the save: the row below must find the peer's nickname and logo in
        // stored data, not in the dropped singletons.
        restart();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MsgEntity own = new MsgEntity();
        own.tag = MsgHelper.makeChatTag(10086L, 3001L);
        own.uid = 10086;
        own.myuid = 10086;
        own.message = "{\"content\":\"晚上八点见\"}";
        MsgCenterEntity row = new MsgCenterEntity(own);
        // Builds a holder of view type 1 directly, without a layout pass, and binds the row into
        // it.
        BaseMsgHolder holder = new MessageAdapter(activity, list, 1).createHolder(list, 1);
        holder.bind(row);

        assertEquals("晴天", ((TextView) holder.itemView.findViewById(R.id.conversation_nickname)).getText().toString());
        // Binding must leave the saved logo as the row entity's avatar url.
        assertEquals("https://img.example/3001.jpg", row.getAvatarUrl());
    }

    @Test
    public void aStoredConversationShowsItsPeerAndLastMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MsgEntity stored = new MsgEntity();
        stored.tag = "10086_3001";
        stored.uid = 3001;
        stored.addtime = 1700000000;
        // Here the stored message's own JSON carries the nickname, and the row is expected to show
        // it.
        stored.message = "{\"nickname\":\"晴天\",\"content\":\"明天一起听歌吗\"}";
        BaseMsgHolder holder = new MessageAdapter(activity, list, 1).createHolder(list, 1);
        holder.bind(new MsgCenterEntity(stored));

        assertEquals("晴天", ((TextView) holder.itemView.findViewById(R.id.conversation_nickname)).getText().toString());
    }

    @Test
    public void aSentTextRowIsBoundWithItsSendingState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // createItemHolder then createView builds the row view that bindData fills; no list or
        // layout is involved.
        BaseMsgHolder2 holder = new ChatMsgAdapter2(activity, false, 0, null).createItemHolder(parent, 1);
        View row = holder.createView(parent);
        ChatMsgEntityForUI sent = new ChatMsgEntityForUI();
        sent.setTextContent("你好，晴天");
        sent.sendState = 1;
        holder.bindData(sent);

        // The content view's tag holds the bound entity itself.
        assertSame(sent, row.findViewById(R.id.msg_item_content).getTag());
        // With sendState 1 the send progress view must be visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.com_dorvatia_msg_send_progress).getVisibility());
    }

    @Test
    public void deletingASentMessageLeavesItSentAndDoesNotSendItAgain() throws Exception {
        SessionState.setLoginInfo(10086L, "token-10086");
        MainSdkImpl.register();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A proxy callback that answers every call with its return type's default: 0L, 0, false,
        // or null for other types. A null returned for a primitive would fail unboxing, so those
        // primitives get their zero.
        ChatMsgAdapter.ChatCallback callback = (ChatMsgAdapter.ChatCallback) Proxy.newProxyInstance(ChatMsgAdapter.ChatCallback.class.getClassLoader(),
                new Class<?>[]{ChatMsgAdapter.ChatCallback.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
                });
        ChatMsgAdapter2 adapter = new ChatMsgAdapter2(activity, false, 0, callback);
        ChatMsgEntityForUI sent = chatRow(10086, "好呀");
        sent.msgid = 90001;
        // msgid 90001 and send status 0 describe a message that has already been sent.
        sent.setSendStatus(0);
        adapter.appendData(Collections.singletonList(sent));

        adapter.deleteMessage(sent);
        // the delete's store work runs on the background pool: let it finish
        ExecutorService background = ReflectionHelpers.getStaticField(ThreadUtils.class, "background");
        // shutdown plus awaitTermination waits for every task already submitted, including the
        // delete's. A shut-down executor rejects new tasks, so the field is then cleared rather
        // than left holding it.
        background.shutdown();
        assertTrue(background.awaitTermination(10, TimeUnit.SECONDS));
        ReflectionHelpers.setStaticField(ThreadUtils.class, "background", null);

        // The status is still 0 after the delete, so the delete did not put the message into a
        // sending state.
        assertEquals(0, sent.getSendStatus());
    }

    private static ChatMsgEntityForUI chatRow(long from, String text) {
        // Builds a plain text row (fxMsgType 0) from the given sender to user 10086. The text goes
        // into the JSON unescaped, so it must not contain quotes or backslashes.
        MsgEntity msg = new MsgEntity();
        msg.uid = from;
        msg.myuid = 10086;
        msg.message = "{\"content\":\"" + text + "\",\"fxMsgType\":0}";
        return new ChatMsgEntityForUI(msg);
    }

    private static String avatarRequest(RecyclerView list, int position) {
        // Reads the model of the Glide target kept in the avatar's view tag, which is the url its
        // load requested. The row at that position must already be laid out, or
        // findViewHolderForAdapterPosition returns null.
        View avatar = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.com_dorvatia_msg_header);
        return String.valueOf(ReflectionHelpers.<Object>getField(avatar.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag), "model"));
    }

    @Test
    public void thePrivateChatsRowsRequestTheirSendersLogos() throws Exception {
        SessionState.setLoginInfo(10086L, "token-10086");
        SessionState.setLoginTime(1700000000L);
        // The session's user info carries the user's own logo, which the user's own row is
        // expected to request.
        SessionState.setUserInfo(new UserInfoWrapper(new Gson().fromJson("{\"kugouId\":10086,\"userLogo\":\"https://img.example/me.jpg\"}", LoginUserInfo.class)));
        FakeServer server = new FakeServer();
        server.install();
        // Every request gets this answer: a list holding the peer's nickname and logo.
        server.answer = "{\"code\":0,\"data\":[{\"kugouId\":3001,\"nickName\":\"晴天\",\"userLogo\":\"https://img.example/3001.jpg\"}]}";
        FARouterManager.getInstance().init();
        MainSdkImpl.register();
        ChatEnterParams params = new ChatEnterParams();
        params.kugouId = 3001L;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChatNavigator.openChat(caller, params);
        // The chat activity is built from the intent openChat started, so the page gets the same
        // extras it would get in the app.
        Activity chat = Robolectric.buildActivity(FxChatContainerActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        server.settle();
        // The message list is the content view of the PtrFrameLayout found under
        // fx_tingting_content_text.
        RecyclerView list = (RecyclerView) ((PtrFrameLayout) chat.findViewById(R.id.fx_tingting_content_text)).getContentView();
        ((ChatMsgAdapter) list.getAdapter()).appendData(Arrays.asList(chatRow(3001, "明天一起听歌吗"), chatRow(10086, "好呀")));
        // Measuring and laying out at 720x1280 creates both rows' holders, so their avatars have
        // started loading.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        server.uninstall();

        // Row 0 is from 3001 and requests the logo from the server's answer; row 1 is the user's
        // own and requests the logo from the session's user info.
        assertEquals("https://img.example/3001.jpg", avatarRequest(list, 0));
        assertEquals("https://img.example/me.jpg", avatarRequest(list, 1));
    }

    @Test
    public void thePrivateChatsTipsStripShowsTheServersTipsAndATappedTipIsSentAndLeavesIt() throws Exception {
        SessionState.setLoginInfo(10086L, "token-10086");
        SessionState.setLoginTime(1700000000L);
        SessionState.setUserInfo(new UserInfoWrapper(new Gson().fromJson("{\"kugouId\":10086,\"userId\":10086}", LoginUserInfo.class)));
        FakeServer server = new FakeServer();
        server.install();
        // Every request's answer: the chat's tips (GET .../config/tips) and the user's info, which keeps the user signed in.
        server.answer = "{\"code\":0,\"data\":{\"kugouId\":10086,\"userId\":10086,\"tips\":[\"你好呀\",\"在干嘛\",\"吃了吗\",\"晚安\",\"早安\",\"周末见\"]}}";
        FARouterManager.getInstance().init();
        MainSdkImpl.register();
        ChatEnterParams params = new ChatEnterParams();
        params.kugouId = 3001L;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChatNavigator.openChat(caller, params);
        Activity chat = Robolectric.buildActivity(FxChatContainerActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        server.settle();
        // The tips strip; its children are expected in the order of the server's tips.
        RecyclerView tips = chat.findViewById(R.id.Br);

        assertEquals("你好呀", ((TextView) tips.getChildAt(0).findViewById(R.id.tag_text)).getText().toString());
        assertEquals("在干嘛", ((TextView) tips.getChildAt(1).findViewById(R.id.tag_text)).getText().toString());
        // Clears the recorded requests, so sent.get(0) below is the request the tap causes.
        server.sent.clear();
        tips.getChildAt(0).performClick();
        server.settle();
        server.uninstall();
        okhttp3.Request send = server.sent.get(0);
        // The tap must send the tip text as a message. Its path ends with /msg/sendMsg and its
        // form body holds content=, the URL-encoded tip, then "&". The "&" confirms the field ends
        // with the tip, so the match is not just a prefix.
        assertTrue(send.url().encodedPath().endsWith("/msg/sendMsg"));
        okio.Buffer body = new okio.Buffer();
        send.body().writeTo(body);
        assertTrue(body.readUtf8().contains("content=" + URLEncoder.encode("你好呀", "UTF-8") + "&"));
        // After the tap the strip's first child shows the second tip, so the tapped tip has left
        // the strip.
        assertEquals("在干嘛", ((TextView) tips.getChildAt(0).findViewById(R.id.tag_text)).getText().toString());
    }

    /** A party invite as the store holds it: fxMsgType 15, msgExt the Base64 of a MsgExt carrying the PartyInviteMsg. */
    private static ChatMsgEntityForUI partyInvite(long from) {
        PartyInviteMsg invite = new PartyInviteMsg();
        invite.title = "派对";
        invite.roomId = 77001L;
        invite.url = "https://img.example/party.jpg";
        MsgExt ext = new MsgExt();
        ext.msgType = 15;
        // None of the tests reads these values back; they only give the invite row something to
        // show.
        ext.businessExt = MessageNano.toByteArray(invite);
        MsgEntity msg = new MsgEntity();
        msg.uid = from;
        msg.myuid = 10086;
        // Base64 output has no quotes or backslashes, so it can sit inside the JSON string
        // unescaped.
        msg.message = "{\"content\":\"\",\"fxMsgType\":15,\"msgExt\":\"" + Base64.getEncoder().encodeToString(MessageNano.toByteArray(ext)) + "\"}";
        return new ChatMsgEntityForUI(msg);
    }

    @Test
    public void aChatHoldingPartyInvitesFromBothSidesShowsEveryRow() {
        SessionState.setLoginInfo(10086L, "token-10086");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ChatMsgAdapter2 adapter = new ChatMsgAdapter2(activity, false, 0, null);
        list.setAdapter(adapter);
        // Two invites, one from each side, then a text row; the 4000-pixel height lets all three
        // be laid out.
        adapter.appendData(Arrays.asList(partyInvite(3001), partyInvite(10086), chatRow(3001, "明天一起听歌吗")));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);

        assertEquals(3, list.getChildCount());
    }

    @Test
    public void eachPartyInviteBubbleKeepsItsOwnSidesCornersInEitherOrder() {
        SessionState.setLoginInfo(10086L, "token-10086");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both orders run, each with a new list and adapter, so a side cannot come out right only
        // because of its position.
        for (long[] order : new long[][]{{3001, 10086}, {10086, 3001}}) {
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            list.setAdapter(new ChatMsgAdapter2(activity, false, 0, null));
            ((ChatMsgAdapter2) list.getAdapter()).appendData(Arrays.asList(partyInvite(order[0]), partyInvite(order[1])));
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 4000);
            for (int position = 0; position < 2; position++) {
                // getCornerRadii gives eight values, an x and y pair per corner starting at
                // top-left and going clockwise. So radii[0] is the top-left x radius and radii[2]
                // the top-right x radius. For order {3001, 10086}, position 0 expects 0 and 15 and
                // position 1 expects 15 and 0.
                float[] radii = ((GradientDrawable) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.party_invite_bubble).getBackground()).getCornerRadii();
                // received: only top-right rounded; own: only top-left
                assertEquals(order[position] == 3001 ? 0f : 15f, radii[0], 0f);
                assertEquals(order[position] == 3001 ? 15f : 0f, radii[2], 0f);
            }
        }
    }

    @Test
    public void eachPartyInviteAvatarSitsOnItsOwnSideInEitherOrder() {
        SessionState.setLoginInfo(10086L, "token-10086");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (long[] order : new long[][]{{3001, 10086}, {10086, 3001}}) {
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            list.setAdapter(new ChatMsgAdapter2(activity, false, 0, null));
            ((ChatMsgAdapter2) list.getAdapter()).appendData(Arrays.asList(partyInvite(order[0]), partyInvite(order[1])));
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 4000);
            for (int position = 0; position < 2; position++) {
                // For a received invite the avatar's left is 0. For the user's own, its right edge
                // meets the list's 720-pixel edge, so its left is 720 minus its width.
                View avatar = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.party_invite_avatar);
                // received: at the left edge; own: at the right edge
                assertEquals(order[position] == 3001 ? 0 : 720 - avatar.getWidth(), avatar.getLeft());
            }
        }
    }

    @Test
    public void aFingerTapAtAFullPagePrivateChatsBackControlClosesThePage() throws Exception {
        SessionState.setLoginInfo(10086L, "token-10086");
        SessionState.setLoginTime(1700000000L);
        SessionState.setUserInfo(new UserInfoWrapper(new Gson().fromJson("{\"kugouId\":10086}", LoginUserInfo.class)));
        FakeServer server = new FakeServer();
        server.install();
        server.answer = "{\"code\":0,\"data\":[{\"kugouId\":3001,\"nickName\":\"晴天\"}]}";
        FARouterManager.getInstance().init();
        MainSdkImpl.register();
        ChatEnterParams params = new ChatEnterParams();
        params.kugouId = 3001L;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChatNavigator.openChat(caller, params);
        // visible() attaches the window, which touch dispatch and getLocationInWindow below need.
        Activity chat = Robolectric.buildActivity(FxChatContainerActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup().visible().get();
        server.settle();
        server.uninstall();
        View back = chat.findViewById(R.id.kg_c2c_iv_back);
        assertFalse(chat.isFinishing());
        // The centre of the back control in window coordinates, where the down and up events both
        // land.
        int[] at = new int[2];
        back.getLocationInWindow(at);
        float x = at[0] + back.getWidth() / 2f;
        float y = at[1] + back.getHeight() / 2f;
        // A first tap: the click throttle (500 ms) is cleared and the clock is past it.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        // Advances the clock one second, past the throttle's window measured from the cleared last
        // click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no meta state, make a tap.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Dispatched through the decor view, so the events reach the control by hit testing rather
        // than by performClick.
        chat.getWindow().getDecorView().dispatchTouchEvent(down);
        chat.getWindow().getDecorView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // Runs whatever the click posted to the main looper before the finishing check.
        ShadowLooper.idleMainLooper();

        assertTrue("the chat closes", chat.isFinishing());
    }

    @Test
    public void aReadChatsBadgeDropsInTheOpenListAndAfterARestart() throws Exception {
        SessionState.setLoginInfo(10086L, "token-10086");
        MsgEntity received = new MsgEntity();
        received.tag = MsgHelper.makeChatTag(10086L, 3001L);
        received.uid = 3001;
        received.myuid = 10086;
        received.msgid = 103;
        received.addtime = 1700000000;
        received.message = "{\"nickname\":\"晴天\",\"content\":\"今晚有空吗\"}";
        // The received message goes straight into the store with msgid 103 before the list opens,
        // so the list shows it as unread.
        MsgStore.getInstance(RuntimeEnvironment.getApplication()).insertAll(Collections.singletonList(received));
        FakeServer server = new FakeServer();
        server.install();
        // The conversation list activity builds its rows from the store; badge polls until the
        // first row's badge shows.
        RecyclerView list = Robolectric.buildActivity(MineMessageActivity.class).setup().get().findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, badge(list, View.VISIBLE));
        // What the chat does once its messages are shown.
        MsgCenterDataStore.markRead(10086L, received.tag, 103, false);
        // The list that is already open must drop the badge.
        assertEquals(View.GONE, badge(list, View.GONE));
        restart();
        // A new list after the restart reads only stored state. The value is taken before the
        // second restart and server uninstall, and asserted after them, so cleanup runs even when
        // the badge is wrong.
        list = Robolectric.buildActivity(MineMessageActivity.class).setup().get().findViewById(R.id.recycler_view);
        int shown = badge(list, View.GONE);
        restart();
        server.uninstall();
        assertEquals(View.GONE, shown);
    }

    /** The first conversation's badge visibility once it is the expected one, or after 5 s. */
    private static int badge(RecyclerView list, int expected) throws InterruptedException {
        // -1 stands for no row yet. The loop makes at most 50 rounds, each of 100 ms of looper
        // time plus 50 ms of real time, and stops early once the expected value is seen. It
        // returns the last value even if it never matched, so the caller's assertEquals reports
        // what was shown.
        int shown = -1;
        for (int i = 0; i < 50 && shown != expected; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50); // the conversation list reloads on its own thread
            // Lays the list out again each round, so row 0 reflects the latest data the reload
            // delivered.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            shown = list.getChildCount() == 0 ? -1 : list.getChildAt(0).findViewById(R.id.conversation_unread).getVisibility();
        }
        return shown;
    }
}
