package com.zaltatro.allinone.watch.dynamic.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Request;
import okio.Buffer;

/** The dynamics tab: liking a photo post (the adapter's action 2) sends the like of that dynamic. */
@RunWith(RobolectricTestRunner.class)
public class DynamicsLikeTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    @Test
    public void likingAPhotoPostSendsItsLike() throws Exception {
        server.install();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DynamicsFragment fragment = new DynamicsFragment();
        Bundle b = new Bundle();
        b.putLong("kugouid", 10086L);
        b.putInt("type", 1);
        fragment.setArguments(b);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        server.settle();

        DynamicsDetailEntity.DynamicsItem item = new DynamicsDetailEntity.DynamicsItem(1);
        item.id = "dyn-1";
        item.isLike = 1;
        fragment.onAction(2, item);
        server.settle();

        boolean sent = false;
        synchronized (server.sent) {
            for (Request request : server.sent) {
                if (request.url().encodedPath().endsWith("/dynamics/like") && request.body() != null) {
                    Buffer body = new Buffer();
                    request.body().writeTo(body);
                    String text = body.readUtf8();
                    sent |= text.contains("\"dynamicId\":\"dyn-1\"") && text.contains("\"action\":1");
                }
            }
        }
        assertTrue(sent);
    }
}
