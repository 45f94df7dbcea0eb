/*
 * Opens the photo gallery through DorvatiaNavigatorProvider once the router is initialized, and
 * takes the intent that was started. It then builds PhotoFullScreenActivity from that intent and
 * checks which photo the gallery shows. All setup happens inside the test. tearDown removes the
 * server and the image engine.
 */
package com.zaltatro.dorvatia.core.modul.photo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo;
import com.zaltatro.dorvatia.allinone.provider.component.DorvatiaNavigatorProvider;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A dynamic's photo opened through the router (the navigator's routed gallery) shows that photo. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryRouteTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        ImageLoader.setEngine(null);
    }

    @Test
    public void theRoutedGalleryOpensOnTheTappedPhoto() throws Exception {
        server.install();
        // The router is initialized before the navigator is asked to start the gallery, since the
        // call is routed through it.
        FARouterManager.getInstance().init();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        // The two photos carry only a url; no other PhotoInfo field is set.
        for (String url : new String[]{"http://img.test/p1.jpg", "http://img.test/p2.jpg"}) {
            PhotoInfo photo = new PhotoInfo();
            photo.url = url;
            photos.add(photo);
        }
        // The third argument, 1, is the zero-based position of the tapped photo. The gallery shows
        // it as "2/2": position 1 plus one, out of two photos.
        new DorvatiaNavigatorProvider().startPhotoGalleryActivity(feed, photos, 1, 0, false, false, false, 0);

        // The started intent is built into a real gallery activity, so the gallery reads exactly
        // the extras that the route put in.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoFullScreenActivity gallery = Robolectric.buildActivity(PhotoFullScreenActivity.class, started).setup().get();
        // A gallery that rejected its extras at start would be finishing.
        assertFalse(gallery.isFinishing());
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.fx_photo_full_screen_index)).getText().toString());
    }
}
