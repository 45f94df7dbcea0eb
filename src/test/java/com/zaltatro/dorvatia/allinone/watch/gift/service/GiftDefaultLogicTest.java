package com.zaltatro.dorvatia.allinone.watch.gift.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.common.gift.SvgaItemProcessor;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SVGAImageView;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.cache.AnimCacheManager;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.watch.gift.GiftRenderManager;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.AllInOneGiftAgent;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.GifConfig;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.FileUtil;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IAnimationDownloadService;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.dorvatia.core.common.bitmap.HttpStreamLoader;
import com.zaltatro.gift.GiftDownloadController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
    public void aPushedMp4GiftPlaysTheAnimationTheAppsDownloadServiceFetched() throws Exception {
        // The gift CDN: the zip of gift 901's MP4 animation.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("data.mp4"));
            out.write(new byte[]{0, 0, 0, 8});
        }
        HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        cdn.start();
        String domain = "http://127.0.0.1:" + cdn.getAddress().getPort();
        FakeServer server = new FakeServer();
        server.install();
        server.answer = "{\"maxVersion\":1,\"domain\":\"" + domain + "\",\"bigGiftList\":[{\"giftId\":901,\"giftUrl\":\"" + domain
                + "/rose.zip\",\"giftVersion\":1,\"animationType\":19,\"zipSize\":" + zip.size() + ",\"order\":1,\"seqNo\":1}]}";
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // As on a device, a service that the app's manifest does not declare cannot be bound.
        Intent service = new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class);
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0) == null) {
            shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(service.getComponent());
        }
        // The resources' folders, as the app's start fixes them once (an earlier test had no context).
        String[] before = {GifConfig.INSTANCE.animResRootPath, GifConfig.INSTANCE.zipTmpPath};
        GifConfig.INSTANCE.animResRootPath = FileUtil.getAnimResRootPath();
        GifConfig.INSTANCE.zipTmpPath = GifConfig.INSTANCE.animResRootPath + "/";
        // The download controller is the process's: a list request an earlier test left marked as
        // under way (its post dropped at that test's end) would hold this one back, so start anew.
        setDownloadService(null);
        Field lists = GiftDownloadController.class.getDeclaredField("configManager");
        lists.setAccessible(true);
        lists.set(GiftDownloadController.getInstance(), null);
        AnimationDownloadManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Host shim: on a device the download service runs in a process of its own, with its own
        // snapshot flow; here it shares the JVM's, so the app's side takes the flow back once bound.
        FileDownloader.getImpl().bindService();
        ShadowLooper.idleMainLooper();
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        try {
            AnimationDownloadManager.getInstance().preDownloadCommon();
            for (int i = 0; i < 100 && !AnimationDownloadManager.getInstance().hasResource(901); i++) {
                Thread.sleep(50);
                server.settle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } finally {
            server.uninstall();
            cdn.stop(0);
            GifConfig.INSTANCE.animResRootPath = before[0];
            GifConfig.INSTANCE.zipTmpPath = before[1];
        }
        assertTrue("the animation is fetched and unpacked", AnimationDownloadManager.getInstance().hasResource(901));
        AnimationDownloadItem item = AnimationDownloadManager.getInstance().getDownloadItem(901);
        pushGift901();
        assertSame(item.mp4ConfigModel, AnimCacheManager.getCachedConfig(new File(item.mp4ConfigModel.path).getParent()));
    }

    /** The download list holds gift 901's SVGA animation, unpacked. */
    private static void downloadListWithSvga() throws Exception {
        // The resource's data.svga (2.x: a zlib-packed MovieEntity): version "2.0", 20 fps, 4 frames.
        File dir = Files.createTempDirectory("svga901").toFile();
        try (OutputStream out = new DeflaterOutputStream(new FileOutputStream(new File(dir, "data.svga")))) {
            out.write(new byte[]{0x0a, 3, '2', '.', '0', 0x12, 4, 0x18, 20, 0x20, 4});
        }
        AnimationDownloadItem item = new AnimationDownloadItem();
        // As the download does once the resource is unpacked.
        new SvgaItemProcessor().process(item, dir.getPath());
        downloadList(18, item);
    }

    @Test
    public void aPushedSvgaGiftPlaysItsDecodedAnimationToItsEnd() throws Exception {
        downloadListWithSvga();
        // Frames wait for the clock to move, so the animation can be seen while it plays.
        ShadowChoreographer.setPaused(true);
        pushGift901();
        Dialog dialog = null;
        SVGAImageView view = null;
        for (int i = 0; i < 100 && view == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            dialog = ShadowDialog.getLatestDialog();
            view = dialog == null ? null : findSvgaView(dialog.getWindow().getDecorView());
        }
        assertEquals(4, view.getMovieEntity().frames);
        assertTrue(view.isAnimating());
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertNull(findSvgaView(dialog.getWindow().getDecorView()));
    }

    @Test
    public void aPushedSvgaGiftHandsTheSendersPictureToItsAnimation() throws Exception {
        FakeServer server = new FakeServer();
        server.install();
        server.images.put("/img/fan.png", FakeServer.png(8, 8));
        // As the app's start sets the image engine: images come through the app's network layer.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().replace(GlideUrl.class, java.io.InputStream.class,
                new HttpStreamLoader.HttpStreamLoaderFactory(RuntimeEnvironment.getApplication()));
        downloadListWithSvga();
        ShadowChoreographer.setPaused(true);
        picture = "http://img.example/img/fan.png";
        Map<?, ?> images = null;
        try {
            pushGift901();
            // The picture is fetched on the image loader's threads and handed over on the main thread.
            for (int i = 0; i < 100 && (images == null || images.isEmpty()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
                SVGAImageView view = ShadowDialog.getLatestDialog() == null ? null : findSvgaView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
                images = view == null ? null : (Map<?, ?>) field(view.getSvgaDrawable(), "dynamicImages");
            }
        } finally {
            server.uninstall();
        }
        assertEquals(8, ((Bitmap) images.get("giftUrl")).getWidth());
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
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

    /** The sender's picture that the push carries, if any. */
    private String picture;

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
                + "\"senderid\":7001,\"receiverid\":5552,\"globalId\":\"g-901\"" + (picture == null ? "" : ",\"mobileImage\":\"" + picture + "\"") + "}}";
        // The room's socket hands the push to the agent on its own thread.
        Thread socket = new Thread(() -> agent.onSocketMessage(push), "socket-processor");
        socket.start();
        socket.join();
        ShadowLooper.idleMainLooper();
    }
}
