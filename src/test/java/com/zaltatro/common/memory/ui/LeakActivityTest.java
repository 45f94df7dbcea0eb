package com.zaltatro.common.memory.ui;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.widget.TextView;

import com.zaltatro.common.memory.LeakHelper;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.common.base.FxApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The leak page (router id 548452836) on the monitor that FxApplication.initMonitor starts: it shows
 * where the heap dump goes, takes a dump on "dump", and on "analysis" reports a dump it cannot read.
 */
@RunWith(RobolectricTestRunner.class)
public class LeakActivityTest {

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object getStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private Object previousController;
    private Object previousHandler;
    private Object previousStarted;
    private Object previousContext;
    private android.app.Application previousHolder;

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        previousContext = getStatic(FxApplication.class, "sContext");
        previousHolder = AppContextHolder.getApplication();
        setStatic(FxApplication.class, "sContext", RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // A monitor an earlier test's start left (FxApplication.initMonitor) keeps that test's
        // application and dump path, and init starts none while one is there: this test starts its
        // own, as the app's start does, and puts the earlier one back after.
        previousController = getStatic(LeakHelper.class, "controller");
        previousHandler = getStatic(LeakHelper.class, "backgroundHandler");
        previousStarted = getStatic(LeakHelper.class, "startedActivities");
        setStatic(LeakHelper.class, "controller", null);
        setStatic(LeakHelper.class, "backgroundHandler", null);
        setStatic(LeakHelper.class, "startedActivities", 0);
        LeakHelper.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        Handler handler = (Handler) getStatic(LeakHelper.class, "backgroundHandler");
        if (handler != null) {
            handler.getLooper().quit();
        }
        setStatic(LeakHelper.class, "controller", previousController);
        setStatic(LeakHelper.class, "backgroundHandler", previousHandler);
        setStatic(LeakHelper.class, "startedActivities", previousStarted);
        setStatic(FxApplication.class, "sContext", previousContext);
        AppContextHolder.init(previousHolder);
    }

    @Test
    public void thePageShowsTheDumpPathTakesADumpAndReportsAnUnreadableOne() {
        LeakActivity page = Robolectric.buildActivity(LeakActivity.class).setup().get();
        TextView path = page.findViewById(R.id.path);
        File dump = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "leak"), "dump.hprof");
        assertEquals("Hprof文件存储路径 : " + dump.getAbsolutePath(), path.getText().toString());

        page.findViewById(R.id.dump).performClick();
        assertEquals("dump成功:Hprof文件存储路径 : " + dump.getAbsolutePath(), path.getText().toString());
        assertEquals(dump.getAbsolutePath(), LeakHelper.getHprofPath());

        page.findViewById(R.id.analysis).performClick();
        assertEquals("分析中", ((TextView) page.findViewById(R.id.content)).getText().toString());
        ShadowLooper.idleMainLooper();
        // The test's runtime writes no heap dump, so the analysis is handed an empty file.
        assertEquals(0, dump.length());
        assertEquals("无内存泄漏或分析错误", path.getText().toString());
    }
}
