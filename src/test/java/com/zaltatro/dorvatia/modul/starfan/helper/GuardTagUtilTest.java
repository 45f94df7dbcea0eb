/*
 * Calls GuardTagUtil.applyGuardTag with two guard values, a TextView and a tag flag, then reads
 * back the boolean result and the view's text, background resource and gravity. The config switch
 * and the tag texts come from a JSON object written into ConfigHelper's static config field. The
 * user comes from SessionState. setUp fills both and tearDown clears both. In these asserts, a
 * first value of 1 gives the large tag even when the second is also 1, and a second value of 1
 * alone gives the little tag.
 */
package com.zaltatro.dorvatia.modul.starfan.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The guard tag of an anchor row (the home category list binds it with tag flag 1). */
@RunWith(RobolectricTestRunner.class)
public class GuardTagUtilTest {

    private TextView tag;

    /**
     * Replaces ConfigHelper's static config through reflection; null in tearDown removes it.
     */
    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    private static void login(long userId) {
        SessionState.setUserInfo(new UserInfoWrapper(new Gson().fromJson("{\"userId\":" + userId + "}", LoginUserInfo.class)));
    }

    /**
     * Returns the resource id the view's background drawable was created from, through its
     * Robolectric shadow, so backgrounds can be compared by resource id.
     */
    private static int backgroundRes(TextView view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        // The switch is on (1) and both tag texts are set; each test starts from this config.
        setConfig(new JSONObject("{\"fx_kan_guard_tag_show\":1,\"fx_kan_guard_tag\":\"GUARD\",\"fx_kan_little_guard_tag\":\"little\"}"));
        login(42);
        tag = new TextView(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        setConfig(null);
        SessionState.setUserInfo(null);
    }

    @Test
    public void aStarGuardWinsOverAVenusGuardAndALoneVenusGuardGetsTheLittleTagWithItsOwnBackground() {
        // Values 1 and 1 with flag 1 give the large text, the centred large background and centred
        // gravity.
        assertTrue(GuardTagUtil.applyGuardTag(1, 1, tag, 1));
        assertEquals("GUARD", tag.getText().toString());
        assertEquals(AppResources.DrawableRes.fx_large_guard_tag_bg_center, backgroundRes(tag));
        assertEquals(Gravity.CENTER, tag.getGravity());

        // Values 0 and 1 with flag 0 give the little text, the small start background and
        // start-aligned, vertically centred gravity.
        assertTrue(GuardTagUtil.applyGuardTag(0, 1, tag, 0));
        assertEquals("little", tag.getText().toString());
        assertEquals(AppResources.DrawableRes.fx_small_guard_tag_bg_start, backgroundRes(tag));
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, tag.getGravity());
    }

    @Test
    public void anUnknownTagFlagFallsBackToTheDefaultBackgroundAndCentresTheText() {
        // Flag 5 gets the default background, and the text is centred.
        assertTrue(GuardTagUtil.applyGuardTag(1, 0, tag, 5));
        assertEquals(AppResources.DrawableRes.fx_guard_tag_bg_default, backgroundRes(tag));
        assertEquals(Gravity.CENTER, tag.getGravity());
    }

    @Test
    public void noTagWhenTheSwitchIsOffTheUserIsLoggedOutOrNeitherGuardIsOne() throws Exception {
        assertFalse(GuardTagUtil.applyGuardTag(0, 0, tag, 1));
        assertFalse(GuardTagUtil.applyGuardTag(2, 3, tag, 1));
        // A null view returns false; no exception reaches the test.
        assertFalse(GuardTagUtil.applyGuardTag(1, 1, null, 1));

        SessionState.setUserInfo(null);
        assertFalse(GuardTagUtil.applyGuardTag(1, 0, tag, 1));

        login(42);
        // Switch 0 turns tags off even with a user logged in and a first value of 1.
        setConfig(new JSONObject("{\"fx_kan_guard_tag_show\":0,\"fx_kan_guard_tag\":\"GUARD\"}"));
        assertFalse(GuardTagUtil.applyGuardTag(1, 0, tag, 1));

        // None of the false calls changed the view: its text is still empty and it has no
        // background.
        assertEquals("", tag.getText().toString());
        assertNull(tag.getBackground());
    }
}
