/*
 * Builds a normal-live OpenLiveHandler on a bare Activity and checks which processor it holds
 * after start. Reflection writes the static MakeCoverTask.supportState and FxApplication.sContext,
 * and reads the handler's private resultProcessor. tearDown sets supportState back to -1 and
 * sContext to null so these statics don't carry into other tests.
 */
package com.zaltatro.dorvatia.modul.mainframe.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.liveapi.livestart.StartLiveType;
import com.zaltatro.dorvatia.modul.doublestream.facepic.MakeCoverTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Opening a live: the chain of checks runs in order and stops at the first one that refuses. */
@RunWith(RobolectricTestRunner.class)
public class OpenLiveHandlerTest {

    private Activity activity;

    /**
     * field.set(null, …) writes the static field; no instance is needed.
     */
    private static void setSupportState(int state) throws Exception {
        Field field = MakeCoverTask.class.getDeclaredField("supportState");
        field.setAccessible(true);
        field.set(null, state);
    }

    /**
     * This is the processor the handler is waiting on; the last test shows it is null once the
     * handler has been stopped and started again.
     */
    private static BaseProcessor waiting(OpenLiveHandler handler) throws Exception {
        Field field = OpenLiveHandler.class.getDeclaredField("resultProcessor");
        field.setAccessible(true);
        return (BaseProcessor) field.get(handler);
    }

    private static void setAppContext(Object application) throws Exception {
        Field context = com.zaltatro.dorvatia.common.base.FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        // The start's report reads the app version through the application that FxApplication keeps.
        setAppContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // The third test sets no state, so it runs with whatever value the field holds at that
        // point.
        setSupportState(-1);
        setAppContext(null);
    }

    @Test
    public void aDeviceThatCannotRunFaceDetectionStopsTheNormalLiveAtTheFirstCheck() throws Exception {
        // With 0 the chain stops at AccountCheckProcessor, the first link, which shows a notice.
        // With 1, in the next test, the chain moves on to LiveDeviceCheckProcessor.
        setSupportState(0);
        OpenLiveHandler handler = (OpenLiveHandler) OpenLiveHandler.createForType(activity, StartLiveType.Normal);
        handler.start();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The processor passes an empty button text: the plain confirm button closes the notice.
        assertEquals("确定", ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        BaseProcessor processor = waiting(handler);
        assertTrue(processor instanceof AccountCheckProcessor);
        // While the notice waits, no loading dialog has been made.
        assertNull(handler.getLoadingDialog());
        assertEquals(StartLiveType.Normal, handler.getLiveType2());
    }

    @Test
    public void aSupportedDevicePassesTheFirstCheckOnToTheNext() throws Exception {
        setSupportState(1);
        OpenLiveHandler handler = (OpenLiveHandler) OpenLiveHandler.createForType(activity, StartLiveType.Normal);
        handler.start();

        // The check compares exact classes rather than using instanceof, so a subclass held here
        // would fail.
        assertEquals(LiveDeviceCheckProcessor.class, waiting(handler).getClass());
    }

    @Test
    public void stoppingReleasesTheWaitingCheckAndTheHandlerCannotStartAgain() throws Exception {
        OpenLiveHandler handler = (OpenLiveHandler) OpenLiveHandler.createForType(activity, StartLiveType.Normal);
        handler.start();
        BaseProcessor processor = waiting(handler);
        assertTrue(processor instanceof AccountCheckProcessor);
        assertFalse(processor.isCanceled());

        handler.stop();
        // stop cancels the processor the handler held. A second stop must not throw, and a start
        // after stop leaves no processor, so a stopped handler doesn't run its chain again.
        assertTrue(processor.isCanceled());
        handler.stop();
        handler.start();
        assertNull(waiting(handler));
    }
}
