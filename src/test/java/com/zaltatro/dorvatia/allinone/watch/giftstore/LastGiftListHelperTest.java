/*
 * Drives LastGiftListHelper through a FakeServer. setUp turns the recent-list switch on by writing
 * ConfigHelper's static config through reflection, and it loads a user whose id is SELF. tearDown
 * undoes each step and clears the helper's cached lastGiftList, so the singleton starts empty in
 * the next test. load() sets the canned reply, asks the helper to request the list, then settles
 * the server so the reply is parsed before the asserts run.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The gift panel's "recently sent" tab: the viewer's recent gifts come from the server and those
 * the room cannot take (the hidden category, gifts for another user only, PK gifts) are dropped.
 * The answer goes through the network layer as the app's does.
 */
@RunWith(RobolectricTestRunner.class)
public class LastGiftListHelperTest {

    /**
     * Equals the user id loaded in setUp, so a gift whose userIdLimit matches it is kept.
     */
    private static final long SELF = 5150L;

    private final FakeServer server = new FakeServer();

    /**
     * Looks up a declared field, private or not, and makes it accessible, so tests can overwrite
     * state held in a static or singleton field.
     */
    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void setConfig(JSONObject config) throws Exception {
        // The owner argument is null because config is a static field.
        field(ConfigHelper.class, "config").set(null, config);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        JSONObject config = new JSONObject();
        config.put(FAConstantKey.fx_gift_list_recent_enable.getKey(), 1);
        setConfig(config);
        // The viewer's user id (the one a gift may be limited to) comes with the loaded user info.
        SessionState.setUserInfo(new UserInfoWrapper(new Gson().fromJson("{\"userId\":" + SELF + "}", LoginUserInfo.class)));
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        setConfig(null);
        SessionState.setUserInfo(null);
        field(LastGiftListHelper.class, "lastGiftList").set(LastGiftListHelper.getInstance(), null);
    }

    private void load(String reply) throws Exception {
        server.answer = reply;
        LastGiftListHelper.getInstance().requestLastGiftList();
        server.settle();
    }

    /**
     * Every gift here is in category 1. extra is appended inside the object, so it must start with
     * a comma, as with ",\"userIdLimit\":9999".
     */
    private static String gift(int id, String extra) {
        return "{\"id\":" + id + ",\"category\":1" + extra + "}";
    }

    @Test
    public void theRecentTabKeepsOnlyTheGiftsThisRoomCanTake() throws Exception {
        // Gift 2 sits in category 11, gift 3 is limited to another user id, and gift 5 has isPk
        // set. Gifts 1, 4 and 6 should survive.
        load("{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"categoryId\":0,\"giftList\":["
                + gift(1, "") + ","
                + "{\"id\":2,\"category\":11},"
                + gift(3, ",\"userIdLimit\":9999") + ","
                + gift(4, ",\"userIdLimit\":" + SELF) + ","
                + gift(5, ",\"isPk\":1") + ","
                + gift(6, "") + "]}}");
        // One load sends exactly one request.
        assertEquals(1, server.sent.size());

        LastGiftListHelper helper = LastGiftListHelper.getInstance();
        assertTrue(helper.containsGift(1));
        assertFalse(helper.containsGift(2));
        assertFalse(helper.containsGift(3));
        assertTrue(helper.containsGift(4));
        assertFalse(helper.containsGift(5));

        List<GiftListInfo.GiftList> shown = helper.getLastGiftList(false, null);
        // The three kept gifts are 1, 4 and 6. The first is flagged as coming from the last-sent
        // list.
        assertEquals(3, shown.size());
        assertTrue(shown.get(0).isFromLastSend);
        // Three gifts are too few for the tab.
        assertFalse(helper.hasLastGiftList(false, null));
    }

    @Test
    public void withTheSwitchOffNothingIsAskedAndAListOfOnlyHiddenGiftsIsNoList() throws Exception {
        // An empty config lacks the switch key, so no request is made and the canned reply is
        // never read.
        setConfig(new JSONObject());
        load("{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"giftList\":[" + gift(1, "") + "]}}");
        assertTrue(server.sent.isEmpty());

        JSONObject config = new JSONObject();
        config.put(FAConstantKey.fx_gift_list_recent_enable.getKey(), 1);
        setConfig(config);
        load("{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{\"giftList\":[{\"id\":2,\"category\":11}]}}");
        assertEquals(1, server.sent.size());
        // The only gift returned is in category 11. Filtering leaves nothing, and the helper
        // answers null rather than an empty list.
        assertNull(LastGiftListHelper.getInstance().getLastGiftList(false, null));
    }
}
