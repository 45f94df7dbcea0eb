/*
 * Builds a MiniChildBean from card JSON with Gson and passes it to
 * KanBiListPageHelper.buildListPageJson. The JSON that comes back is then checked for its list
 * type, its left and right tags, the recommendation text, and the room index, cid and entry source
 * that were passed in.
 */
package com.zaltatro.android.kuqun.main.normal.helper;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KanBiListPageHelperTest {

    /**
     * Both tests pass the same index 3, cid "cid7" and entry "home". Only the card JSON changes
     * between them, so each test checks just how the card maps to the tags.
     */
    private static JSONObject build(String card) throws Exception {
        MiniChildBean bean = new Gson().fromJson(card, MiniChildBean.class);
        return new JSONObject(KanBiListPageHelper.buildListPageJson(bean, 3, "cid7", "home"));
    }

    @Test
    public void aRoomCardReportsItsTagsPlaceAndSource() throws Exception {
        JSONObject p3 = build("{\"tab\":{\"type\":1,\"content\":\"Hot\"},\"labels\":[\"New\"],"
                + "\"playingVos\":[{\"name\":\"KTV\",\"icon\":\"i.png\"}],\"recomJson\":\"r1\"}");
        assertEquals("ys_app", p3.getString("listpg_type"));
        assertEquals("Hot", p3.getString("left_tag"));
        assertEquals("KTV", p3.getString("right_tag"));
        assertEquals("r1", p3.getString("recomJson"));
        // The index, cid and entry are copied through as they were given; they are not read from
        // the card.
        assertEquals(3, p3.getInt("rm_idx"));
        assertEquals("cid7", p3.getString("cid"));
        assertEquals("home", p3.getString("entry_from"));
    }

    @Test
    public void withoutTabTextTheFirstLabelIsTheLeftTagAndAnIconlessGameGivesNoRightTag()
            throws Exception {
        // Here the tab type is 2 instead of 1. The expected left tag is then the first label "New"
        // rather than the tab content "Hot". The game's empty icon is expected to give right_tag
        // as an empty string, not to leave the key out.
        JSONObject p3 = build("{\"tab\":{\"type\":2,\"content\":\"Hot\"},\"labels\":[\"New\",\"Old\"],"
                + "\"playingVos\":[{\"name\":\"KTV\",\"icon\":\"\"}]}");
        assertEquals("New", p3.getString("left_tag"));
        assertEquals("", p3.getString("right_tag"));
    }
}
