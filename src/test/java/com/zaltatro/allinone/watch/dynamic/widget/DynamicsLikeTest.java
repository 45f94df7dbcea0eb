package com.zaltatro.allinone.watch.dynamic.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.core.common.bitmap.HttpStreamLoader;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.Request;
import okio.Buffer;

/**
 * The dynamics tab: liking a photo post (the adapter's action 2) sends the like of that dynamic; a
 * signed-in user's follow list shows a video post's row with its cover.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicsLikeTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
    }

    /** The fragment of the dynamics tab, as the main frame opens it for the user. */
    private DynamicsFragment open() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DynamicsFragment fragment = new DynamicsFragment();
        Bundle b = new Bundle();
        b.putLong("kugouid", 10086L);
        b.putInt("type", 1);
        fragment.setArguments(b);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        server.settle();
        return fragment;
    }

    @Test
    public void likingAPhotoPostSendsItsLike() throws Exception {
        server.install();
        DynamicsFragment fragment = open();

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

    @Test
    public void aVideoPostShowsItsRowWithItsCover() throws Exception {
        server.install();
        server.images.put("/img/cover.png", FakeServer.png(16, 9));
        // As the app's start sets the image engine: images come through the app's network layer.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().replace(GlideUrl.class, java.io.InputStream.class,
                new HttpStreamLoader.HttpStreamLoaderFactory(RuntimeEnvironment.getApplication()));
        SessionState.setUserId(10086L);
        SessionState.setLoginTime(1700000000L);
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNext\":0,\"list\":[{\"id\":\"v-1\",\"contentType\":5,"
                + "\"kugouId\":1003,\"addTime\":1700000000,\"imgs\":[],\"highDetail\":{\"horizontalVideoUrl\":\"http://img.example/v/1.mp4\","
                + "\"horizontalImageUrl\":\"http://img.example/img/cover.png\",\"songName\":\"Sea\"},\"starInfo\":{\"kugouId\":1003,\"nickName\":\"Hai\"}}]}}";
        RecyclerView rows = (RecyclerView) open().requireView().findViewById(R.id.oV);
        // The list asks more than once as it opens; the answers reach it on the main thread.
        ImageView cover = null;
        for (int i = 0; i < 100 && cover == null; i++) {
            server.settle();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 720, 1280);
            for (int row = 0; row < rows.getChildCount() && cover == null; row++) {
                cover = rows.getChildAt(row).findViewById(R.id.video_cover);
            }
        }
        // The cover is fetched on the image loader's threads and handed over on the main thread.
        for (int i = 0; i < 100 && !(cover.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);
    }
}
