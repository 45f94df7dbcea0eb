/*
 * Robolectric tests for two route pages that load data from the fake server: the page
 * openRecordPage opens, which shows its entries in a dialog, and the topic-union page. Each test
 * sets the answer, opens the page through ApplicationController, settles the server, then checks
 * the decoded request through `sent` and the texts the views show.
 */
package com.zaltatro.dorvatia.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.livehall.ui.TopicCollectionActivity;
import com.zaltatro.dorvatia.modul.signin.ui.NewSignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Route pages (the sign-in page and the topic union), opened from the lines that open them. */
@RunWith(RobolectricTestRunner.class)
public class RoutePagesBTest {

    /**
     * A new server per test instance; setUp installs it and tearDown uninstalls it.
     */
    private final FakeServer server = new FakeServer();
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server.install();
        FARouterManager.getInstance().init();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        // A plain activity that acts only as the context that starts each route.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        ImageLoader.setEngine(null);
    }

    /**
     * Consumes the next recorded start, checks its target class and builds that activity from the
     * same intent; the page must not be finishing after setup.
     */
    private <T extends Activity> T opened(Class<T> page) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, started).setup().get();
        assertFalse(activity.isFinishing());
        return activity;
    }

    /**
     * Depth-first walk that adds the text of every TextView, EditText and Button included, under
     * the given root.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> textsOf(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    /**
     * Request index is the order in which the server recorded requests. A request without a body
     * leaves the body empty, and URL and body are decoded together so form fields read in plain
     * text.
     */
    private String sent(int index) throws Exception {
        okhttp3.Request request = server.sent.get(index);
        String body = "";
        if (request.body() != null) {
            okio.Buffer buffer = new okio.Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        return java.net.URLDecoder.decode(request.url() + " " + body, "UTF-8");
    }

    @Test
    public void signPageShowsTheUsersSignEntriesAndClosesWithThem() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":[{\"actId\":\"7\",\"actName\":\"每日签到\",\"actType\":1,"
                + "\"actGiftList\":[{\"giftId\":1}]}],\"times\":1}";
        // Per the assertion below, this entry point opens NewSignInActivity.
        ApplicationController.openRecordPage(caller);
        NewSignInActivity page = opened(NewSignInActivity.class);
        server.settle();
        assertTrue(sent(0), sent(0).contains("signin/getSignList"));
        // The entries show in a dialog with its own window, so the texts are read from the latest
        // dialog's decor view, not from the page.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(textsOf(dialog.getWindow().getDecorView()).contains("每日签到"));
        dialog.dismiss();
        // Idling runs the callbacks queued by the dismiss; the page is expected to finish after
        // that.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void topicUnionListsItsTopicsWithTheirLiveStars() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[{\"topicName\":\"唱见\",\"totalCount\":3,"
                + "\"starList\":[{\"roomId\":100,\"kugouId\":5,\"nickName\":\"Amy\"}]}]},\"times\":1}";
        ApplicationController.openTopicUnion(caller, 12, "音乐话题");
        TopicCollectionActivity page = opened(TopicCollectionActivity.class);
        server.settle();
        assertTrue(sent(0), sent(0).contains("room/topic/list") && sent(0).contains("topicCollectionId=12"));
        // A list creates its row views only during layout, so the content is measured and laid out
        // at a fixed 1080 by 1920 before its texts are read.
        View list = page.findViewById(android.R.id.content);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = textsOf(list);
        // totalCount 3 becomes "3" followed by the page's fixed text.
        assertTrue(texts.toString(), texts.contains("唱见") && texts.contains("3位主播正在直播"));
        // The page title is the name passed as the third argument.
        assertEquals("音乐话题", String.valueOf(page.getTitle()));
    }
}
