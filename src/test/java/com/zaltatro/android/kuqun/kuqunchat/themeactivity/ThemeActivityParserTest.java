/*
 * Feeds JSON strings to the theme activity parser's static methods and checks the fields of the
 * entities they return. It also checks that malformed or empty input gives null, and that
 * stripping the link removes it only at the top level.
 */
package com.zaltatro.android.kuqun.kuqunchat.themeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.kuqunchat.themeactivity.entity.YsThemeActivityInfo;
import com.zaltatro.android.kuqun.kuqunchat.themeactivity.entity.YsThemeRainUserNotify;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityParserTest {

    @Test
    public void theActivitySocketMessageGivesTheActivityAndTheUserWhoReachedIt() throws Exception {
        // The fields are read from the "content" object, and the achieving user is nested one
        // level further down, inside content.
        YsThemeActivityInfo info = ThemeActivityParser.parseActivityInfo("{\"cmd\":305851,\"content\":{"
                + "\"activityId\":\"a1\",\"recordId\":\"r9\",\"status\":2,\"statusEndTime\":1700,\"serverTime\":1600,"
                + "\"linkUrl\":\"https://h5/x\",\"source\":1,\"achieveUser\":{\"kugouId\":42,\"nickname\":\"k\"}}}");
        assertEquals("a1", info.getActivityId());
        assertEquals("r9", info.getRecordId());
        assertEquals(2, info.getStatus());
        // statusEndTime is read as a long. serverTime is present in the message but not checked.
        assertEquals(1700L, info.getStatusEndTime());
        assertEquals(1, info.getSource());
        assertEquals(42L, info.getAchieveUser().getKugouId());
        assertEquals("k", info.getAchieveUser().getNickname());

        // A message without content and an empty string both give null rather than an empty
        // entity.
        assertNull(ThemeActivityParser.parseActivityInfo("{\"cmd\":305851}"));
        assertNull(ThemeActivityParser.parseActivityInfo(""));
    }

    @Test
    public void theUserNotifyKeepsItsReplaceWordsAndTheH5DataLosesOnlyTheTopLevelLink() throws Exception {
        YsThemeRainUserNotify notify = ThemeActivityParser.parseUserNotify("{\"content\":{\"achieveKugouId\":7,"
                + "\"activityId\":\"a2\",\"contentReplaceWords\":[\"x\",\"y\"],\"source\":1}}");
        assertEquals(7L, notify.getAchieveKugouId());
        assertEquals("[x, y]", String.valueOf(notify.getContentReplaceWords()));
        // An empty word array gives null, not an empty list, and a missing source reads as 0.
        YsThemeRainUserNotify noWords = ThemeActivityParser.parseUserNotify("{\"content\":{\"contentReplaceWords\":[]}}");
        assertNull(noWords.getContentReplaceWords());
        assertEquals(0, noWords.getSource());

        // Only the top-level linkUrl is removed, while the one inside achieveUser is kept along
        // with the other fields.
        JSONObject stripped = new JSONObject(ThemeActivityParser.stripLinkUrl(
                "{\"linkUrl\":\"u\",\"activityId\":\"a\",\"achieveUser\":{\"linkUrl\":\"v\"}}"));
        assertFalse(stripped.has("linkUrl"));
        assertEquals("a", stripped.getString("activityId"));
        assertTrue(stripped.getJSONObject("achieveUser").has("linkUrl"));
    }
}
