/*
 * Drives the relation celebration delegate inside a room fragment attached to an activity by
 * reflection, with a fake server answering its requests. Relation messages queue up, one is
 * skipped and the wish button is tapped. The test then checks that no wish request went out and
 * nothing was dispatched for relation 12 after its wish failed to load.
 */
package com.zaltatro.yusheng.pr.delegate;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.yusheng.pr.entity.YSRelationMsg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * The celebration dialogs of new relations, shown one after another, and the wish sent from them.
 */
@RunWith(RobolectricTestRunner.class)
public class YSRelationCeleDelegateTest {

    /**
     * Collects every request the code under test sends and returns the canned answer set in the
     * test.
     */
    private final FakeServer server = new FakeServer();

    /**
     * Undoes the server install, image engine and login session, which are process-wide and would
     * leak into later tests.
     */
    @After
    public void tearDown() throws Exception {
        server.uninstall();
        ImageLoader.setEngine(null);
        SessionState.setLoginInfo(0, "");
        SessionState.setLoginTime(0);
    }

    /**
     * A relation with every display field filled and the id repeated in its names.
     */
    private static YSRelationMsg.Content relation(long id) {
        YSRelationMsg.Content content = new YSRelationMsg.Content();
        content.relationId = id;
        content.color = "#FF3366";
        content.userName = "User" + id;
        content.intiUserName = "Initiator" + id;
        return content;
    }

    /**
     * Returns the full URLs of sent requests whose path ends with the given suffix. The list is
     * read while holding its monitor, and the whole URL is kept so a failure shows the query too.
     */
    private List<String> sentTo(String path) {
        List<String> urls = new ArrayList<>();
        synchronized (server.sent) {
            for (Request request : server.sent) {
                if (request.url().encodedPath().endsWith(path)) {
                    urls.add(request.url().toString());
                }
            }
        }
        return urls;
    }

    @Test
    public void wishOfTheNextRelationIsNotTheWishOfThePreviousOne() throws Exception {
        server.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        SessionState.setUserId(4242L);
        // A logged-in session with user id, token and login time.
        SessionState.setLoginInfo(4242L, "token4242");
        SessionState.setLoginTime(1700000000L);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KuQunChatFragment fragment = new KuQunChatFragment();
        // The room page as its activity hosts it.
        Field host = Fragment.class.getDeclaredField("mHost");
        host.setAccessible(true);
        host.set(fragment, new FragmentHostCallback<Object>(activity, new Handler(Looper.getMainLooper()), 0) {
            @Override
            public Object onGetHost() {
                return activity;
            }
        });
        List<Object> dispatched = new ArrayList<>();
        // The handler callback records each message's obj, so an empty list means nothing was
        // dispatched.
        YSRelationCeleDelegate delegate = new YSRelationCeleDelegate(fragment, null, msg -> dispatched.add(msg.obj));
        // The later calls reach the skip and wish buttons through createContentView, so the test
        // relies on it returning this same view tree.
        delegate.createContentView().findViewById(R.id.ys_cele_card).setBackground(new ColorDrawable(0xFFFFFFFF));

        // Relation 11 is shown and its wish loads; relation 12 waits in the queue.
        server.answer = "{\"code\":0,\"data\":{\"wish\":\"WishOf11\"}}";
        // settle waits for the pending request, so relation 11's wish (WishOf11) has loaded before
        // the skip.
        delegate.onRelationMessage(relation(11));
        delegate.onRelationMessage(relation(12));
        server.settle();
        // The user skips 11; 12 is shown, and its wish does not load.
        server.answer = "{\"code\":1,\"msg\":\"busy\"}";
        // The skip shows relation 12, whose wish request gets the code 1 answer.
        delegate.createContentView().findViewById(R.id.ys_cele_skip).performClick();
        server.settle();
        // Reads the private currentContent to confirm 12 is the relation on screen.
        assertEquals(12L, ((YSRelationMsg.Content) field(delegate, "currentContent")).relationId);

        // The user taps wish on 12.
        delegate.createContentView().findViewById(R.id.ys_cele_wish).performClick();
        server.settle();

        // No wishRelation request and no dispatch are expected; 11's loaded wish must not be sent
        // for 12.
        assertEquals(new ArrayList<>(), sentTo("/relation/wishRelation"));
        assertEquals(new ArrayList<>(), dispatched);
        delegate.onDestroy();
    }

    /**
     * getDeclaredField looks only in the owner's runtime class, so the field must be declared
     * there and not in a superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
