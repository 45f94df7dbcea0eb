/*
 * Robolectric tests for pages reached through scanning and sharing: a scanner that decodes a QR
 * frame fed into the shadow camera, a game screen page that links to a loopback socket standing in
 * for the PC, and an MV share page with its share dialog. `opened` keeps each ActivityController
 * in `pages`, so tearDown can take every page through pause, stop and destroy before the server is
 * uninstalled. `find` and `texts` search the view tree, and frameWithCode builds the camera input.
 */
package com.zaltatro.dorvatia.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.module.mv.MvStatusInfo;
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates;
import com.zaltatro.dorvatia.allinone.provider.component.DorvatiaNavigatorProvider;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareManager;
import com.zaltatro.dorvatia.core.common.base.AppRouter;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen.VerticalScreenConstant;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.authv2.entity.RScanResultEntity;
import com.zaltatro.dorvatia.modul.doublestream.scan.ScanResultDelegate;
import com.zaltatro.dorvatia.modul.doublestream.ui.DoubleStreamScannerActivity;
import com.zaltatro.dorvatia.modul.mobilelive.mobilegame.ui.MobileGameScreenShotWLANActivity;
import com.zaltatro.dorvatia.modul.mv.ui.MvShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Route pages (the scanner, the game screen page and the MV share page), opened from the lines that open them. */
@RunWith(RobolectricTestRunner.class)
public class RoutePagesCTest {

    /**
     * A new server per test instance; setUp installs it and tearDown uninstalls it.
     */
    private final FakeServer server = new FakeServer();
    private Activity caller;
    /** The opened pages, destroyed after the test (their services and sockets go with them). */
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    /**
     * No image engine is set here; only the MV test sets one and clears it again.
     */
    @Before
    public void setUp() throws Exception {
        server.install();
        FARouterManager.getInstance().init();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Each page is paused, stopped and destroyed before the server goes, in the order the
        // pages were opened.
        for (ActivityController<? extends Activity> page : pages) {
            page.pause().stop().destroy();
        }
        server.uninstall();
    }

    private <T extends Activity> T opened(Class<T> page) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        // The controller is kept, not just the activity, so tearDown can drive the page's later
        // lifecycle steps.
        ActivityController<T> controller = Robolectric.buildActivity(page, started).setup();
        pages.add(controller);
        T activity = controller.get();
        assertFalse(activity.isFinishing());
        return activity;
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null when nothing in the tree has that type.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds the text of every TextView under the view and returns the same list, so a call can be
     * used inline.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** An NV21 camera frame of the given size: the code's modules dark on a light field. */
    private static byte[] frameWithCode(String content, int width, int height) throws Exception {
        // Encodes the content as a 200 by 200 matrix, so the frame must be at least that size in
        // each dimension or the offsets below turn negative.
        BitMatrix code = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 holds width*height luma bytes followed by width*height/2 interleaved chroma bytes;
        // 640 by 480 gives 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every byte starts at 0x80, which leaves the chroma part neutral grey.
        Arrays.fill(frame, (byte) 0x80);
        // The luma part is then set to a light level, giving the light field.
        Arrays.fill(frame, 0, width * height, (byte) 0xF0);
        // Centres the code: on 640 by 480, left is (640-200)/2 = 220 and top is (480-200)/2 = 140.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Luma is stored row by row, so pixel (x, y) of the code sits at (top+y)*width
                    // + left+x and is set dark.
                    frame[(top + y) * width + left + x] = 0x10;
                }
            }
        }
        return frame;
    }

    @Test
    public void scannerHandsTheScannedAuthCodeBackToTheRecordFlow() throws Exception {
        ApplicationController.openRecordFlow(caller);
        DoubleStreamScannerActivity page = opened(DoubleStreamScannerActivity.class);
        SurfaceView preview = find(page.getWindow().getDecorView(), SurfaceView.class);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Each callback registered on the fake holder gets surfaceCreated, so the page can start
        // its preview, which the assertion below checks.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // camera is a private field of the page, read by reflection to reach the shadow camera.
        Field cameraField = DoubleStreamScannerActivity.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(page);
        assertTrue(shadowOf(camera).isPreviewing());
        // The frame is built at the preview size so its layout matches what the page expects from
        // the camera.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameWithCode(
                "{\"bizType\":3,\"data\":{\"kugouId\":7,\"nickName\":\"Ann\"}}", size.width, size.height));
        // Polls at most 200 times with 10 ms sleeps, about two seconds, idling the main looper,
        // until the page finishes.
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The page must set result code 4372 and put the decoded entity under key_r_auth_entity.
        assertEquals(4372, shadowOf(page).getResultCode());
        RScanResultEntity entity = shadowOf(page).getResultIntent().getParcelableExtra("key_r_auth_entity");
        assertEquals("Ann", entity.nickName);
        assertTrue(page.isFinishing());
    }

    @Test
    public void gameScreenPageLinksToThePcTheScanNames() throws Exception {
        // The shadow connectivity manager gets a connected Wi-Fi network before the scan opens the
        // page.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Port 0 takes a free port on loopback with a backlog of 1; this socket stands in for the
        // PC the page links to.
        try (ServerSocket pc = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // With a 5 second timeout, accept throws instead of hanging when the page never
            // connects.
            pc.setSoTimeout(5000);
            // The scan text carries the socket's address and port and lists the app's own protocol
            // version as supported.
            String scan = "{\"busiType\":0,\"subType\":1,\"ip\":\"" + InetAddress.getLoopbackAddress().getHostAddress()
                    + "\",\"port\":" + pc.getLocalPort() + ",\"supportverlist\":[" + VerticalScreenConstant.getProtocolVersion() + "]}";
            new ScanResultDelegate(caller).openRoomScanner(scan);
            MobileGameScreenShotWLANActivity page = opened(MobileGameScreenShotWLANActivity.class);
            // Idling runs the main-thread work the page queued, so the linking tip is shown before
            // the texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(texts(page.getWindow().getDecorView(), new ArrayList<String>()).contains(page.getString(R.string.wifi_linking_tips)));
            try (Socket link = pc.accept()) {
                // The first line the page sends over the link must name servertype 1 and the same
                // protocol version.
                String hello = new BufferedReader(new InputStreamReader(link.getInputStream(), "UTF-8")).readLine();
                assertTrue(hello, hello.contains("\"servertype\":1")
                        && hello.contains("\"protocolver\":" + VerticalScreenConstant.getProtocolVersion()));
            }
        }
    }

    @Test
    public void mvSharePageShowsTheMvUnderTheShareDialog() throws Exception {
        // The app's router (FxApplication's) hands the share dialog its channels; the default one has none.
        Field router = ApplicationController.class.getDeclaredField("delegate");
        router.setAccessible(true);
        Object routerBefore = router.get(null);
        router.set(null, new AppRouter(RuntimeEnvironment.getApplication()) {
            @Override
            public ThirdShareTemplates getStatHelper(Activity activity) {
                return new ShareManager(activity);
            }
        });
        // The page loads images, so an engine is set for this test only and cleared again in
        // finally.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        try {
            MvStatusInfo mv = new MvStatusInfo();
            mv.mvId = 5;
            mv.title = "晴天";
            mv.actorName = "Ann";
            new DorvatiaNavigatorProvider().showMvShareActivity(caller, mv);
            MvShareActivity page = opened(MvShareActivity.class);
            // The title and actor name of the MV must show on the page under the dialog.
            assertTrue(texts(page.getWindow().getDecorView(), new ArrayList<String>()).containsAll(Arrays.asList("晴天", "Ann")));
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The channels are children of the first GridLayout found in the dialog's window; at
            // least one must be present.
            android.widget.GridLayout channels = find(dialog.getWindow().getDecorView(), android.widget.GridLayout.class);
            assertTrue(channels.getChildCount() > 0);
        } finally {
            router.set(null, routerBefore);
            ImageLoader.setEngine(null);
        }
    }
}
