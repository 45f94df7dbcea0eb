/*
 * Opens the singer page the way the app does: a caller activity asks ApplicationController to open
 * it, the started intent is captured from Robolectric's shadow, and that intent builds
 * SingerInfoActivity, whose text views are then read back. Setup points FxApplication's static
 * context and AppContextHolder at the Robolectric application and initialises the router before
 * any page opens. tearDown clears both contexts so later tests do not see this application.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.singer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

/**
 * The singer page as ApplicationController.openSingerInfo opens it (route 591286287 with the
 * singer under "INFO"): it shows the singer's name, fans, certification and intro; a singer
 * without an intro fills nothing in.
 */
@RunWith(RobolectricTestRunner.class)
public class SingerInfoActivityTest {

    /**
     * Writes FxApplication's private static sContext through reflection; passing null clears it.
     */
    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Initialised after both contexts are set and before open() asks ApplicationController to
        // open the page.
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        setAppContext(null);
        AppContextHolder.init(null);
    }

    private static SingerInfoActivity open(SingerInfoEntity singer) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationController.openSingerInfo(caller, singer);
        // The caller never really starts the page; the intent it would have started is taken from
        // the shadow and checked to target SingerInfoActivity.
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(SingerInfoActivity.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent hands the page exactly the extras openSingerInfo put
        // in.
        return Robolectric.buildActivity(SingerInfoActivity.class, started).setup().get();
    }

    /**
     * Reads a TextView's text as a plain string for comparison.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theSingerPageShowsTheSingersNameFansCertificationAndIntro() {
        SingerInfoEntity singer = new SingerInfoEntity();
        singer.singerName = "Mira";
        singer.intro = "Sings at night.";
        singer.verifyMsg = "Certified singer";
        singer.fansCount = 320;
        singer.avatar = "http://img.test.invalid/{size}/a.jpg";
        SingerInfoActivity page = open(singer);
        assertEquals("Mira", text(page, R.id.fa_singer_info_name));
        assertEquals("Sings at night.", text(page, R.id.fa_singer_info_intro));
        assertEquals("Certified singer", text(page, R.id.fa_singer_info_verify));
        String fans = text(page, R.id.fa_singer_info_fans);
        // Only checks that 320 appears, since the fans line may carry other text around the count.
        assertTrue(fans, fans.contains("320"));
        // The page title is expected to be the singer's name as well.
        assertEquals("Mira", page.getTitle().toString());
    }

    @Test
    public void aSingerWithoutAnIntroFillsNothingIn() {
        SingerInfoEntity singer = new SingerInfoEntity();
        singer.singerName = "Mira";
        singer.fansCount = 320;
        SingerInfoActivity page = open(singer);
        // Without an intro, even the name and the fans count are expected to stay empty.
        assertEquals("", text(page, R.id.fa_singer_info_name));
        assertEquals("", text(page, R.id.fa_singer_info_fans));
    }
}
