package com.zaltatro.dorvatia.allinone.watch.gift.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.android.common.gift.SvgaItemProcessor;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SVGAImageView;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.cache.AnimCacheManager;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.watch.gift.GiftRenderManager;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.AllInOneGiftAgent;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4.MP4ConfigModel;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IAnimationDownloadService;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.DeflaterOutputStream;

/**
 * A gift to show goes to the renderer of the animation type that the animation download list gives
 * for its gift id: a pushed gift carries its gift id only.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftDefaultLogicTest {

    private GiftRenderManager manager;

    @After
    public void tearDown() throws Exception {
        if (manager != null) {
            manager.release();
        }
        setDownloadService(null);
        ShadowChoreographer.setPaused(false);
    }

    private static void setDownloadService(Object service) throws Exception {
        Field field = AnimationDownloadManager.class.getDeclaredField("downloadService");
        field.setAccessible(true);
        field.set(AnimationDownloadManager.getInstance(), service);
    }

    /** The download list holds an MP4 animation (type 19) for gift 901, with the given item. */
    private static void downloadListWithMp4(final AnimationDownloadItem item) throws Exception {
        downloadList(19, item);
    }

    /** The download list holds an animation of the type for gift 901, with the given item. */
    private static void downloadList(final int animType, final AnimationDownloadItem item) throws Exception {
        setDownloadService(Proxy.newProxyInstance(GiftDefaultLogicTest.class.getClassLoader(),
                new Class<?>[]{IAnimationDownloadService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getAnimationTypeId")) {
                        return (Integer) args[0] == 901 ? animType : -1;
                    }
                    if (method.getName().equals("getAnimationDownloadItem")) {
                        return (Integer) args[0] == 901 ? item : null;
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : type == long.class ? 0L : null;
                }));
    }

    @Test
    public void aPushedGiftQueuesOnTheRendererOfItsDownloadedAnimationType() throws Exception {
        downloadListWithMp4(null);
        GiftService service = AnimationDownloadManager.getInstance().createGiftService(null);
        GiftDO gift = new GiftDO();
        gift.giftid = 901;
        gift.num = 1;
        service.addGift(gift);
        // Renderer 3 is the queue of the ordinary animations (MP4 among them).
        assertEquals(1, service.getRenderer(3).getItems().size());
        assertEquals(gift, service.getRenderer(3).getItems().get(0).getGiftDO());
    }

    @Test
    public void aPushedMp4GiftPlaysThroughTheAnimRenderOfTheRoomsRenderViews() throws Exception {
        File dir = Files.createTempDirectory("anim901").toFile();
        AnimationDownloadItem item = new AnimationDownloadItem();
        item.mp4ConfigModel = new MP4ConfigModel();
        item.mp4ConfigModel.path = new File(dir, "gift.mp4").getPath();
        downloadListWithMp4(item);
        pushGift901();
        assertSame(item.mp4ConfigModel, AnimCacheManager.getCachedConfig(dir.getPath()));
    }

    @Test
    public void aPushedSvgaGiftPlaysItsDecodedAnimationToItsEnd() throws Exception {
        // The resource's data.svga (2.x: a zlib-packed MovieEntity): 20 fps, 4 frames.
        File dir = Files.createTempDirectory("svga901").toFile();
        try (OutputStream out = new DeflaterOutputStream(new FileOutputStream(new File(dir, "data.svga")))) {
            out.write(new byte[]{0x12, 4, 0x18, 20, 0x20, 4});
        }
        AnimationDownloadItem item = new AnimationDownloadItem();
        // As the download does once the resource is unpacked.
        new SvgaItemProcessor().process(item, dir.getPath());
        downloadList(18, item);
        // Frames wait for the clock to move, so the animation can be seen while it plays.
        ShadowChoreographer.setPaused(true);
        pushGift901();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SVGAImageView view = null;
        for (int i = 0; i < 100 && view == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            view = findSvgaView(dialog.getWindow().getDecorView());
        }
        assertEquals(4, view.getMovieEntity().frames);
        assertTrue(view.isAnimating());
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertNull(findSvgaView(dialog.getWindow().getDecorView()));
    }

    private static SVGAImageView findSvgaView(View view) {
        if (view instanceof SVGAImageView) {
            return (SVGAImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SVGAImageView found = findSvgaView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void pushGift901() throws Exception {
        TestHost.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As the room does: the render views (MP4 and SVGA among them) are bound to the agent.
        manager = new GiftRenderManager(activity, 1, null);
        manager.attachRenderViews(new FrameLayout(activity));
        AllInOneGiftAgent agent = manager.getGiftAgent();
        agent.bindRoom(20001);
        SocketMessage push = new SocketMessage();
        push.cmd = 601;
        push.roomId = 20001;
        push.json = "{\"cmd\":601,\"content\":{\"roomid\":20001,\"giftid\":901,\"num\":1,"
                + "\"senderid\":7001,\"receiverid\":5552,\"globalId\":\"g-901\"}}";
        agent.onSocketMessage(push);
        ShadowLooper.idleMainLooper();
    }
}
