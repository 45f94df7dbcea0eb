package com.zaltatro.allinone.watch.dynamic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.google.gson.Gson;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.watch.songplay.SongPlayEvent;
import com.zaltatro.common.widget.roundedimageview.RoundedDrawable;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import okhttp3.Request;
import okio.Buffer;

/**
 * The dynamics tab: liking a photo post (the adapter's action 2) sends the like of that dynamic; a
 * signed-in user's follow list shows a video post's row with its cover, and a row of every kind of post; a song
 * post's collect tap adds the song to the user's favourites, also after a failed sync.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicsLikeTest {

    private final FakeServer server = new FakeServer();

    private final BusTap bus = new BusTap();

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(bus);
        ClickThrottle.setLastClickTime(0);
        server.uninstall();
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        SessionState.setUserInfo(null);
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

    /** A signed-in user; images come through the app's network layer, as the app's start sets the image engine. */
    private void signInWithImages() throws Exception {
        server.images.put("/img/cover.png", FakeServer.png(16, 9));
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().replace(GlideUrl.class, java.io.InputStream.class,
                new HttpStreamLoader.HttpStreamLoaderFactory(RuntimeEnvironment.getApplication()));
        SessionState.setUserId(10086L);
        SessionState.setLoginTime(1700000000L);
    }

    /** The list's answers and images, delivered on the main thread, and the list laid out in a screen of the height. */
    private void show(RecyclerView rows, int height) throws Exception {
        server.settle();
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, height);
    }

    @Test
    public void aVideoPostShowsItsRowWithItsCover() throws Exception {
        server.install();
        signInWithImages();
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNext\":0,\"list\":[{\"id\":\"v-1\",\"contentType\":5,"
                + "\"kugouId\":1003,\"addTime\":1700000000,\"imgs\":[],\"highDetail\":{\"horizontalVideoUrl\":\"http://img.example/v/1.mp4\","
                + "\"horizontalImageUrl\":\"http://img.example/img/cover.png\",\"songName\":\"Sea\"},\"starInfo\":{\"kugouId\":1003,\"nickName\":\"Hai\"}}]}}";
        RecyclerView rows = (RecyclerView) open().requireView().findViewById(R.id.oV);
        // The list asks more than once as it opens; the answers reach it on the main thread.
        ImageView cover = null;
        for (int i = 0; i < 100 && cover == null; i++) {
            show(rows, 1280);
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

    /** The tab's view is rebuilt as its pager takes it off and puts it back; the new list shows the posts again. */
    @Test
    public void theListShowsItsPostsAgainWhenItsViewIsRebuilt() throws Exception {
        server.install();
        signInWithImages();
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNext\":0,\"list\":["
                + post("photo", 1, "\"contentTitle\":\"雨后的街\",\"imgs\":[{\"photoId\":\"p1\",\"url\":" + COVER + "}]") + "]}}";
        DynamicsFragment fragment = open();
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
        RecyclerView rows = (RecyclerView) fragment.requireView().findViewById(R.id.oV);
        for (int i = 0; i < 50 && row(rows, "photo") == null; i++) {
            show(rows, 1280);
        }
        assertTrue(row(rows, "photo") != null);
    }

    /** Keeps the song rows' play events and what the bus reports of its subscribers' throws. */
    public static class BusTap {
        final List<SongPlayEvent> played = Collections.synchronizedList(new ArrayList<>());
        final List<Throwable> threw = Collections.synchronizedList(new ArrayList<>());

        public void onEvent(SongPlayEvent event) {
            played.add(event);
        }

        public void onEvent(SubscriberExceptionEvent event) {
            threw.add(event.throwable);
        }
    }

    private static String post(String id, int contentType, String content) {
        return "{\"id\":\"" + id + "\",\"contentType\":" + contentType + ",\"kugouId\":1003,\"addTime\":1700000000,"
                + "\"starInfo\":{\"kugouId\":1003,\"nickName\":\"Hai\"}," + content + "}";
    }

    private static final String COVER = "\"http://img.example/img/cover.png\"";

    private static String product(int contentType, String name, int status) {
        return "\"virtualProduct\":{\"productName\":\"" + name + "\",\"iconUrl\":" + COVER + ",\"type\":2,\"contentType\":" + contentType
                + ",\"fansPrice\":150,\"publishCount\":100,\"status\":" + status + "}";
    }

    /** The shown row of the post, if the list shows it. */
    private static View row(RecyclerView rows, String id) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object item = rows.getChildAt(i).getTag();
            if (item instanceof DynamicsDetailEntity.DynamicsItem && id.equals(((DynamicsDetailEntity.DynamicsItem) item).id)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Adds the texts and the loaded images of the view's shown views. */
    private static void collect(View view, List<String> texts, List<ImageView> images) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // A loaded image is a bitmap; a rounded view keeps any drawable as a bitmap, its shape placeholder as one of 2x2.
        Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        Bitmap bitmap = image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap()
                : image instanceof RoundedDrawable ? ((RoundedDrawable) image).getSourceBitmap() : null;
        if (bitmap != null && bitmap.getHeight() > 2 && view.getHeight() > 2) {
            images.add((ImageView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts, images);
        }
    }

    /** What the list does not show yet: a post's row, a text of it, or an image (each row but the red packet's has one). */
    private static List<String> missing(RecyclerView rows, Map<String, String[]> expected) {
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, String[]> post : expected.entrySet()) {
            View row = row(rows, post.getKey());
            List<String> texts = new ArrayList<>();
            List<ImageView> images = new ArrayList<>();
            if (row != null) {
                collect(row, texts, images);
            }
            for (String text : post.getValue()) {
                if (!texts.toString().contains(text)) {
                    missing.add(post.getKey() + ": " + text);
                }
            }
            if (images.isEmpty() != post.getKey().equals("packet")) {
                missing.add(post.getKey() + ": image");
            }
        }
        return missing;
    }

    /**
     * A feed of every kind of post shows each row with its texts and images, and nothing throws (a throw on the main
     * looper would end the test). A tap on a playable song's row posts its play event; a song without copyright only
     * toasts; a red packet nobody fetched shows neither the fetch button nor its count.
     */
    @Test
    public void aFeedOfEveryKindShowsEachRowAndASongRowsTapPlaysIt() throws Exception {
        server.install();
        signInWithImages();
        EventBus.getDefault().register(bus);
        Map<String, String[]> expected = new LinkedHashMap<>();
        expected.put("photo", new String[]{"雨后的街"});
        expected.put("short", new String[]{"稻香"});
        expected.put("video", new String[]{"晴天"});
        expected.put("song", new String[]{"七里香", "周某"});
        expected.put("nocopy", new String[]{"远方的歌", "林某"});
        expected.put("sheet", new String[]{"夜跑歌单", "12首"});
        expected.put("radio", new String[]{"深夜电台", "第3期：雨"});
        expected.put("packet", new String[]{RuntimeEnvironment.getApplication().getString(R.string.fa_red_packet_open)});
        expected.put("image", new String[]{"图片", "：星空图", "购买"});
        expected.put("audio", new String[]{"音频", "：海浪声"});
        expected.put("movie", new String[]{"视频", "：日出", "已售罄"});
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNext\":0,\"list\":[" + String.join(",",
                post("photo", 1, "\"contentTitle\":\"雨后的街\",\"imgs\":[{\"photoId\":\"p1\",\"url\":" + COVER + "}]"),
                post("short", 3, "\"shortVideoEntity\":{\"id\":\"sv-1\",\"b_link\":\"http://img.example/v/2.mp4\",\"list_cover\":" + COVER
                        + ",\"song\":\"稻香\",\"status\":1}"),
                post("video", 5, "\"highDetail\":{\"horizontalVideoUrl\":\"http://img.example/v/1.mp4\",\"horizontalImageUrl\":" + COVER
                        + ",\"songName\":\"晴天\"}"),
                post("song", 6, "\"song\":{\"hash\":\"HASH1\",\"cover\":" + COVER + ",\"songName\":\"七里香\",\"singerName\":\"周某\",\"privilege\":8,\"original\":1}"),
                post("nocopy", 6, "\"song\":{\"hash\":\"HASH0\",\"cover\":" + COVER + ",\"songName\":\"远方的歌\",\"singerName\":\"林某\",\"privilege\":0}"),
                post("sheet", 7, "\"songSheet\":{\"listId\":\"ls-9\",\"name\":\"夜跑歌单\",\"count\":12,\"pic\":" + COVER + "}"),
                post("radio", 8, "\"radio\":{\"radioId\":\"55\",\"radioName\":\"深夜电台\",\"name\":\"第3期：雨\",\"pic\":" + COVER + "}"),
                post("packet", 9, "\"redPacket\":{\"isReceiver\":1,\"type\":0,\"fetchCnt\":0,\"packetId\":\"pk-1\"}"),
                post("image", 12, product(2, "星空图", 1)),
                post("audio", 12, product(3, "海浪声", 1)),
                post("movie", 12, product(4, "日出", 4))) + "]}}";
        RecyclerView rows = (RecyclerView) open().requireView().findViewById(R.id.oV);
        // A screen high enough for every row; the rows come with the list's answers and their images after them.
        for (int i = 0; i < 100 && !missing(rows, expected).isEmpty(); i++) {
            show(rows, 30000);
        }
        assertEquals("[]", missing(rows, expected).toString());
        assertFalse(row(rows, "packet").findViewById(R.id.red_packet_fetch_layout).isShown()
                || row(rows, "packet").findViewById(R.id.red_packet_fetch_count).isShown());

        // The song rows' taps, each past the app's click throttle, on the rows as laid out (the window's own layout
        // would show only the first rows).
        View song = row(rows, "song").findViewById(R.id.song_cover);
        View noCopyright = row(rows, "nocopy").findViewById(R.id.song_cover);
        ClickThrottle.setLastClickTime(SystemClock.elapsedRealtime() - 1000);
        ((View) song.getParent()).performClick();
        assertEquals(1, bus.played.size());
        assertEquals("HASH1", bus.played.get(0).song.hash);
        ClickThrottle.setLastClickTime(SystemClock.elapsedRealtime() - 1000);
        ((View) noCopyright.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该歌曲暂无版权", ShadowToast.getTextOfLatestToast());
        assertEquals(1, bus.played.size());
        assertEquals("the bus's subscribers threw: " + bus.threw, 0, bus.threw.size());
    }

    /** A song post's row in the follow list of the user, signed in with its info loaded. */
    private RecyclerView songFeed(long userId) throws Exception {
        server.install();
        signInWithImages();
        SessionState.setUserId(userId);
        SessionState.setUserInfo(new UserInfoWrapper(new Gson().fromJson("{\"userId\":" + userId + "}", LoginUserInfo.class)));
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"hasNext\":0,\"list\":[" + post("song", 6,
                "\"song\":{\"hash\":\"HASH1\",\"albumAudioId\":\"30001\",\"songName\":\"七里香\",\"privilege\":8}") + "]}}";
        RecyclerView rows = (RecyclerView) open().requireView().findViewById(R.id.oV);
        for (int i = 0; i < 100 && row(rows, "song") == null; i++) {
            show(rows, 1280);
        }
        return rows;
    }

    /** One answer serves the cloud list's versions, its lists (the user's 我喜欢 is list 5) and the added song. */
    private static String cloudList() {
        return "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"lmVersion\":1,\"listEntities\":[{\"listId\":5,\"version\":3}],"
                + "\"userId\":" + GlobalUser.getUserId() + ",\"lists\":[{\"listId\":5,\"listName\":\"我喜欢\",\"listType\":0,\"fmVersion\":3}],"
                + "\"song\":{\"fileid\":77,\"mixsongid\":30001,\"hash\":\"HASH1\"},\"version\":4}}";
    }

    /** Taps the collect icon and returns the bodies of the add_song requests sent since the server was installed. */
    private List<String> tapCollect(ImageView icon) throws Exception {
        ClickThrottle.setLastClickTime(SystemClock.elapsedRealtime() - 1000);
        icon.performClick();
        List<String> added = new ArrayList<>();
        for (int i = 0; i < 10 && added.isEmpty(); i++) {
            server.settle();
            synchronized (server.sent) {
                for (Request request : server.sent) {
                    if (request.url().encodedPath().endsWith("/add_song") && request.body() != null) {
                        Buffer body = new Buffer();
                        request.body().writeTo(body);
                        added.add(body.readUtf8());
                    }
                }
            }
        }
        return added;
    }

    /**
     * Signed in, a collect tap on a song post has the app's own cloud adapter learn the favourites (versions, lists)
     * and then add the song to that list; the row's collect icon turns.
     */
    @Test
    public void aCollectTapOnASongPostAddsItThroughTheAppsOwnAdapter() throws Exception {
        RecyclerView rows = songFeed(10086L);
        server.answer = cloudList();
        ImageView icon = row(rows, "song").findViewById(R.id.song_collect_button);
        List<String> added = tapCollect(icon);
        assertEquals(1, added.size());
        assertTrue(added.get(0), added.get(0).contains("listid=5") && added.get(0).contains("hash=HASH1"));
        server.settle();
        assertEquals(R.drawable.fa_song_collected, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Another account's first collect finds no favourites list (the cloud list service answers nothing) and adds
     * nothing; its next tap, once the service answers, syncs again and adds the song.
     */
    @Test
    public void aCollectAfterAFailedSyncSyncsAgainAndAdds() throws Exception {
        RecyclerView rows = songFeed(10087L);
        server.answer = "{}";
        ImageView icon = row(rows, "song").findViewById(R.id.song_collect_button);
        assertTrue(tapCollect(icon).isEmpty());
        server.answer = cloudList();
        List<String> added = tapCollect(icon);
        assertEquals(1, added.size());
        assertTrue(added.get(0), added.get(0).contains("listid=5") && added.get(0).contains("hash=HASH1"));
    }
}
