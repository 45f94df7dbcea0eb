/*
 * Checks the user centre's gift wall from end to end. A FakeServer answers the profile and the
 * other user-centre calls, and a KuqunLoopbackServer answers the gift-wall address under its
 * config key. The test opens the user centre for user 99 in the container page and pumps the io
 * replies back through the main looper until the wall's list fills. It then checks the request
 * sent, the rows and the lit count, and that a tap opens the wall page with the user's id and
 * nickname.
 */
package com.zaltatro.android.kuqun.app.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.android.kuqun.giftwall.fragment.KuqunGiftWallFragment;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigValue;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The user centre's gift wall (GiftWallDelegate in KqAppUserCenterFragment): once the user's
 * profile is in and visible, it asks the wall's first gifts for that user and shows them with the
 * lit count; a tap on the wall opens the user's full gift wall page.
 */
@RunWith(RobolectricTestRunner.class)
public class KqAppUserCenterGiftWallTest {

    /**
     * Answers the app's network-layer requests with its answer field and records them; it is
     * installed before each test and uninstalled after.
     */
    private final FakeServer app = new FakeServer();
    private KuqunLoopbackServer server;

    @Before
    public void setUp() throws Exception {
        app.install();
        server = new KuqunLoopbackServer();
        // The reply has two gifts and a user total, so the list should show two rows and the count
        // should read lighted_num over total, 1/2.
        server.answer(KuqunConfigKeys.KEY_KUQUN_GIFT_WALL, "/api/v2/gift_wall/gift_detail",
                "{\"status\":1,\"data\":{\"gifts\":[{\"img\":\"\",\"lighted_num\":2},{\"img\":\"\",\"lighted_num\":0}],"
                        + "\"user\":{\"lighted_num\":1,\"total\":2}}}");
    }

    @After
    public void tearDown() throws Exception {
        // Logs out, closes the loopback server and removes the guest-info address the test put in
        // the shared config, so none of this state reaches the next test.
        SessionState.setUserId(0);
        server.close();
        app.uninstall();
        AppConfig.getInstance().getValueMap().remove(ConfigKeys.GUEST_USER_INFO);
    }

    /**
     * Returns the first fragment of the given type among the page's fragments, or null when none
     * is shown.
     */
    private static <T extends Fragment> T shown(FragmentActivity page, Class<T> type) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void aVisibleProfileShowsItsGiftWallAndATapOpensTheWallPage() throws Exception {
        // The profile (and the other user-centre requests) as the server answers them: visible.
        app.answer = "{\"status\":1,\"code\":0,\"data\":{\"nickname\":\"Lark\",\"visible\":1}}";
        // Gives the profile request an address in the shared config; tearDown removes it again.
        AppConfig.getInstance().getValueMap().put(ConfigKeys.GUEST_USER_INFO, new ConfigValue("https://u.example/guest_user_info"));
        // The user is logged in as 1 while viewing user 99, so the page shows another user's
        // centre.
        SessionState.setUserId(1L);
        // As KuQunNavigator.openUserCenter opens it: the user's id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KqAppUserCenterFragment.class.getName())
                .putExtra("guest_user_id", 99L);
        FragmentActivity activity = Robolectric.buildActivity(YSContainerActivity.class, intent).setup().get();
        View page = shown(activity, KqAppUserCenterFragment.class).requireView();
        View wall = page.findViewById(R.id.gift_wall_layout);
        RecyclerView gifts = page.findViewById(R.id.gift_wall_list);
        // The profile is fetched on the io threads, whose replies come back through the main looper.
        for (int i = 0; i < 500 && gifts.getAdapter().getItemCount() == 0; i++) {
            app.settle();
            synchronized (app) {
                app.wait(10);
            }
            ShadowLooper.idleMainLooper();
        }

        // uri holds the request the loopback server last received.
        String wallRequest = server.uri;
        assertTrue(wallRequest, wallRequest.startsWith("/api/v2/gift_wall/gift_detail?"));
        assertTrue(wallRequest, wallRequest.contains("member_id=99"));
        assertEquals(2, gifts.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, wall.getVisibility());
        // The text is lighted_num 1 over total 2, both taken from the wall reply.
        assertEquals("1/2", ((TextView) page.findViewById(R.id.gift_wall_count)).getText().toString());

        wall.performClick();
        // The tap's navigation is posted, so the looper is idled before the test looks for the
        // wall page.
        ShadowLooper.idleMainLooper();
        KuqunGiftWallFragment wallPage = shown(activity, KuqunGiftWallFragment.class);
        // The id comes from the intent and the nickname from the profile answer.
        assertEquals(99L, wallPage.requireArguments().getLong("memid"));
        assertEquals("Lark", wallPage.requireArguments().getString("nickname"));
    }
}
