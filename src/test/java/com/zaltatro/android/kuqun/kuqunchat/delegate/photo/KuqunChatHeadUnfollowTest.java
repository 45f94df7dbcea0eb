/*
 * Sends an unfollow through KuqunChatHeadPresenter.createUnfollowSubscription against a
 * FakeServer. A MemberView proxy records each updateFollowResult call. Setup wipes the
 * ConfigManager singleton, writes a cached config file holding the follow address, prepares the
 * manager on a separate thread and sets a user id; teardown undoes these steps. The test unfollows
 * once with a success answer and checks the request address, its source field, the recorded result
 * and the toast. It then unfollows with a refusal and checks that no result was added and the
 * default error text was shown.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate.photo;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.Buffer;

/**
 * Unfollowing a member from the group room's member card (KuqunChatHeadDialog's presenter): the
 * request goes to the follow address with the room's source (5) for that member; on success the
 * card shows the member unfollowed and says so, a refusal is told with its message.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunChatHeadUnfollowTest {

    private final FakeServer server = new FakeServer();
    /**
     * Holds the argument list of every updateFollowResult call on the card proxy, kept across both
     * unfollows.
     */
    private final List<List<Object>> followResults = new ArrayList<>();
    private File cachedConfig;

    /**
     * Sets ConfigManager's private static instance field to null by reflection. Setup does this
     * before writing the config file, and teardown does it again at the end.
     */
    private static void resetConfigManager() throws Exception {
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        resetConfigManager();
        cachedConfig = new File(RuntimeEnvironment.getApplication().getCacheDir(), "config");
        cachedConfig.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cachedConfig)) {
            // The file holds the current channel id and maps the FOLLOW_USER key to the test
            // address, which the first assertion later matches.
            out.write(("{\"channelid\":\"" + LiveBaseManager.getInstance().getChannelId() + "\",\""
                    + ConfigKeys.FOLLOW_USER.key + "\":\"https://u.example/follow\"}").getBytes(StandardCharsets.UTF_8));
        }
        // checkPrepared runs on its own thread, and the join makes preparation finish before setup
        // goes on.
        Thread prepare = new Thread(() -> ConfigManager.getInstance().checkPrepared());
        prepare.start();
        prepare.join();
        SessionState.setUserId(4242L);
    }

    @After
    public void tearDown() throws Exception {
        SessionState.setUserId(0);
        server.uninstall();
        cachedConfig.delete();
        resetConfigManager();
    }

    private void unfollow(String answer) throws Exception {
        server.answer = answer;
        KuQunMember member = new KuQunMember(77L);
        member.setGender(1);
        // Proxy standing in for the card view: calls to updateFollowResult are recorded, and every
        // method returns null without doing anything else.
        MemberContract.MemberView card = (MemberContract.MemberView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MemberContract.MemberView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("updateFollowResult")) {
                        followResults.add(Arrays.asList(args));
                    }
                    return null;
                });
        // Takes the request count before the call, so the check after the wait proves that each
        // unfollow sends exactly one new request.
        int sent = server.sent.size();
        KuqunChatHeadPresenter.createUnfollowSubscription(member, card);
        // The unfollow runs on the io scheduler: wait (bounded) for its answer on the main thread.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0; i++) {
            server.settle();
            synchronized (server) {
                server.wait(10);
            }
        }
        assertEquals(sent + 1, server.sent.size());
    }

    @Test
    public void anUnfollowedMemberIsShownUnfollowedAndARefusalIsTold() throws Exception {
        unfollow("{\"status\":1}");
        assertEquals("https://u.example/follow", server.sent.get(0).url().toString().split("\\?")[0]);
        Buffer body = new Buffer();
        server.sent.get(0).body().writeTo(body);
        assertEquals(5, new JSONObject(body.readUtf8()).getInt("source"));
        assertEquals(Arrays.<Object>asList(false, false, 1), followResults.get(0));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // ShadowToast was reset first, so the wait loop stops on the refusal's own toast. The
        // refusal must not add to followResults, so its size stays 1.
        unfollow("{\"status\":0,\"error_code\":31702}");
        assertEquals(1, followResults.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(KuqunResources.string.msgDefaultError),
                ShadowToast.getTextOfLatestToast());
    }
}
