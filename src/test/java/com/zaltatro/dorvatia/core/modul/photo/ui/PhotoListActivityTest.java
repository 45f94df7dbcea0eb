/*
 * Builds PhotoListActivity while FakeServer answers with TWO_PHOTOS. It checks the grid count, the
 * edit toggle and the upload entry, the delete dialog and request, and the album request made for
 * another user. find() searches the decor view depth-first by type and, optionally, exact text;
 * the edit label and the grid are reached that way. Before clicks and in tearDown, the click
 * throttle's static last click time is cleared through reflection. The delete tests lay the grid
 * out by hand at 720x1280 so that its view holders exist.
 */
package com.zaltatro.dorvatia.core.modul.photo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.payload.TaggedValue;
import com.zaltatro.dorvatia.core.modul.photo.adapter.PhotoListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * The album page: the own album (no user_id) loads the first page into the grid and offers the
 * edit button, which hides the upload entry while editing; another user's album (user_id) is asked
 * for by that id and has neither.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoListActivityTest {

    /**
     * A success reply with two photos. Their urls use the host example.invalid, which the last
     * test uses to tell the image loads apart from the album request.
     */
    private static final String TWO_PHOTOS = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"count\":2,\"list\":["
            + "{\"photoId\":1,\"url\":\"http://example.invalid/1.jpg\"},{\"photoId\":2,\"url\":\"http://example.invalid/2.jpg\"}]}}";

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The photos load through the image engine that the app's start sets.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        ImageLoader.setEngine(null);
        resetClickThrottle();
    }

    /**
     * Writes ClickThrottle's private static lastClickTime to 0 through reflection, so no click
     * from an earlier test blocks the next one.
     */
    private static void resetClickThrottle() throws Exception {
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /**
     * Pre-order search: the root is tested first, then each child subtree in order, and the first
     * match is returned. With text null, any view of the type matches. Otherwise only a TextView
     * whose text equals text exactly matches. Returns null when nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || (root instanceof TextView && text.contentEquals(((TextView) root).getText())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Treats the first RecyclerView in the window as the photo grid and casts its adapter. If no
     * grid is found, this throws NullPointerException.
     */
    private static PhotoListAdapter photos(Activity page) {
        return (PhotoListAdapter) find(page.getWindow().getDecorView(), RecyclerView.class, null).getAdapter();
    }

    @Test
    public void theOwnAlbumFillsTheGridAndEditingHidesTheUploadEntry() throws Exception {
        server.answer = TWO_PHOTOS;
        Activity page = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        server.settle();

        assertEquals(2, photos(page).getPhotoCount());
        View upload = page.findViewById(R.id.fx_photo_list_upload_view);
        assertEquals(View.VISIBLE, upload.getVisibility());
        // The edit label has no id used here, so it is found by its text.
        TextView edit = find(page.getWindow().getDecorView(), TextView.class, "编辑");
        assertEquals(View.VISIBLE, edit.getVisibility());

        // The click throttle lets a click through 500 ms after the last one (of any test).
        resetClickThrottle();
        // Runs whatever the page posted to the main looper within the next second, before the
        // click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        edit.performClick();
        // One click swaps the label text and hides the upload entry, so editing is checked through
        // both.
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.GONE, upload.getVisibility());
    }

    @Test
    public void deletingAPhotoAsksTheQuestionWithConfirmAndCancelThenAsksTheServer() throws Exception {
        server.answer = TWO_PHOTOS;
        Activity page = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        server.settle();
        resetClickThrottle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        find(page.getWindow().getDecorView(), TextView.class, "编辑").performClick();
        RecyclerView grid = find(page.getWindow().getDecorView(), RecyclerView.class, null);
        // The grid is measured and laid out at a fixed 720x1280 so that it binds view holders.
        // Without this, findViewHolderForAdapterPosition would return null for position 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        // The badge on the first photo asks for the delete confirmation.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_badge).performClick();

        // The question is the message (no title); the buttons are 确定 and 取消.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("确定删除这张照片？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("确定", dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // The reply is swapped before confirming, so the delete request gets an empty success
        // answer.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{}}";
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's button hands its click to the main looper; the request starts from there.
        ShadowLooper.idleMainLooper();
        server.settle();
        // asked keeps the url and body of the last delPhoto request, or stays empty if there was
        // none. It also serves as the assertion message.
        String asked = "";
        for (Request sent : server.sent) {
            if (sent.url().toString().contains("delPhoto")) {
                asked = sent.url() + " " + (sent.body() == null ? "" : bodyOf(sent));
            }
        }
        assertTrue(asked, asked.contains("photoId"));
        // After the successful delete, the grid goes from two photos to one.
        assertEquals(1, photos(page).getPhotoCount());
    }

    @Test
    public void aPhotoDeletedElsewhereMeanwhileLeavesTheConfirmedDeleteToItsOwnPhoto() throws Exception {
        server.answer = TWO_PHOTOS;
        Activity page = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        server.settle();
        resetClickThrottle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        find(page.getWindow().getDecorView(), TextView.class, "编辑").performClick();
        RecyclerView grid = find(page.getWindow().getDecorView(), RecyclerView.class, null);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        // The second photo is deleted here, while the first one is deleted elsewhere.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.photo_badge).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{}}";
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The event is posted between the confirm click and the looper run that starts the delete
        // request.
        de.greenrobot.event.EventBus.getDefault().post(new TaggedValue(257, 1));
        ShadowLooper.idleMainLooper();
        server.settle();

        // Of the two photos, the event removes one and the confirmed delete of position 1 removes
        // the other, so none are left.
        assertEquals(0, photos(page).getPhotoCount());
    }

    @Test
    public void anotherUsersAlbumIsAskedForByItsIdWithoutEditing() throws Exception {
        server.answer = TWO_PHOTOS;
        // user_id is a long extra. Its value must show up in the album request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoListActivity.class).putExtra("user_id", 4242L);
        Activity page = Robolectric.buildActivity(PhotoListActivity.class, intent).setup().get();
        server.settle();

        // The album request, not the photos' own loads.
        String asked = "";
        // The last request not sent to example.invalid is taken as the album request, leaving out
        // the photo image loads.
        for (Request sent : server.sent) {
            if (!"example.invalid".equals(sent.url().host())) {
                asked = sent.url() + " " + (sent.body() == null ? "" : bodyOf(sent));
            }
        }
        assertTrue(asked, asked.contains("4242"));
        assertEquals(2, photos(page).getPhotoCount());
        // find() returns null because another user's album has no edit label at all.
        assertNull(find(page.getWindow().getDecorView(), TextView.class, "编辑"));
    }

    /**
     * Copies the request body into an okio Buffer and reads it back as UTF-8. It is called only
     * when the body is not null.
     */
    private static String bodyOf(Request request) throws Exception {
        okio.Buffer buffer = new okio.Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }
}
