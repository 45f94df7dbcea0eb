package com.zaltatro.dorvatia.allinone.watch.gift.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.TestHost;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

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
    }

    private static void setDownloadService(Object service) throws Exception {
        Field field = AnimationDownloadManager.class.getDeclaredField("downloadService");
        field.setAccessible(true);
        field.set(AnimationDownloadManager.getInstance(), service);
    }

    /** The download list holds an MP4 animation (type 19) for gift 901, with the given item. */
    private static void downloadListWithMp4(final AnimationDownloadItem item) throws Exception {
        setDownloadService(Proxy.newProxyInstance(GiftDefaultLogicTest.class.getClassLoader(),
                new Class<?>[]{IAnimationDownloadService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getAnimationTypeId")) {
                        return (Integer) args[0] == 901 ? 19 : -1;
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
        assertSame(item.mp4ConfigModel, AnimCacheManager.getCachedConfig(dir.getPath()));
    }
}
