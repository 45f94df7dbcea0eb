/*
 * Checks that binding one avatar URL into a row holding the first avatar view sends exactly one
 * image request, with no override size and one transformation. The image engine behind ImageLoader
 * is replaced by a dynamic proxy that records the params of each loadRequest call. tearDown resets
 * the engine and uninstalls the fake server so neither carries over into later tests.
 */
package com.zaltatro.allinone.watch.dynamic.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageEngine;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The "read to the end" row of the dynamics feed with the avatars of the newest posts. */
@RunWith(RobolectricTestRunner.class)
public class ReadFinishViewHolderTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        ImageLoader.setEngine(null);
        server.uninstall();
    }

    @Test
    public void anAvatarIsLoadedAtItsOwnSizeWithABorder() throws Exception {
        server.install();
        final List<RequestBuilder.RequestParams> requests = new ArrayList<>();
        // Every call on the proxy answers null, and only loadRequest is recorded, so the list
        // holds exactly what the holder asked the loader to fetch.
        ImageLoader.setEngine((ImageEngine) Proxy.newProxyInstance(ImageEngine.class.getClassLoader(),
                new Class<?>[]{ImageEngine.class}, (proxy, method, args) -> {
                    if (method.getName().equals("loadRequest")) {
                        requests.add((RequestBuilder.RequestParams) args[0]);
                    }
                    return null;
                }));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout row = new FrameLayout(activity);
        ImageView avatar = new ImageView(activity);
        // The row has a single avatar view with the first avatar id, matching the single URL
        // passed below.
        avatar.setId(ResourceIds.IdRes.readFinishAvatar1);
        row.addView(avatar);

        ReadFinishViewHolder.bindAvatars(new String[]{"https://img.example/a1.jpg"}, row);

        assertEquals(1, requests.size());
        // A null override size shows that no fixed size was requested.
        assertNull(requests.get(0).getOverrideSize());
        assertEquals(1, requests.get(0).getTransformations().size());
    }
}
