/*
 * Builds MsgEntity inputs from a type number and a JSON message, then checks
 * NotifyEntityUtils.convertEntities and resolveOperations. The tests use type 151 as a new-group
 * result and 172 as a new fan; type 110 produces no entity. The converted list comes out in
 * reverse input order.
 */
package com.zaltatro.android.kuqun.notify.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The group notices list: incoming messages become notice entities, newest first. */
@RunWith(RobolectricTestRunner.class)
public class NotifyEntityUtilsTest {

    private static MsgEntity msg(int type, String message) {
        MsgEntity entity = new MsgEntity();
        entity.msgtype = type;
        entity.message = message;
        return entity;
    }

    /**
     * A fan payload holding every field the fan entity reads: group id, image, name, user id,
     * nickname and user picture.
     */
    private static final String FAN = "{\"groupid\":31,\"img\":\"g.png\",\"name\":\"room\",\"userid\":8,"
            + "\"nickname\":\"amy\",\"userpic\":\"amy.png\"}";

    @Test
    public void aNewFanNoticeBecomesAFanEntityAndTheNoticesComeNewestFirstWithoutTheSilentTypes() {
        // Input order is 151, 110, 172.
        List<KuqunNotifyEntityBase> entities = NotifyEntityUtils.convertEntities(Arrays.asList(
                msg(151, "{\"groupid\":30,\"state\":1,\"content\":\"no\"}"),
                msg(110, "{}"),
                msg(172, FAN)));

        // Three messages give two entities, because type 110 is left out.
        assertEquals(2, entities.size());
        // The last input comes first, so the 172 fan entity is at index 0, with group 31 and the
        // user picture as its image.
        assertTrue(entities.get(0) instanceof EntityNewKuqunFan);
        assertEquals(31, entities.get(0).getGroupId());
        assertEquals("amy.png", entities.get(0).getImageUrl());
        assertTrue(entities.get(1) instanceof EntityNewGroupResult);
    }

    @Test
    public void aFanNoticeMissingARequiredFieldShowsNothing() {
        // The FAN payload without nickname and userpic.
        List<KuqunNotifyEntityBase> entities = NotifyEntityUtils.convertEntities(Arrays.asList(
                msg(172, "{\"groupid\":31,\"img\":\"g.png\",\"name\":\"room\",\"userid\":8}")));

        // The entity is still made, but it has no image url and an empty text array.
        assertNull(entities.get(0).getImageUrl());
        assertEquals(0, entities.get(0).getTexts().length);
    }

    @Test
    public void onlyARefusedNewGroupApplicationOffersTheSingleReapplyAction() {
        List<KuqunNotifyEntityBase> entities = NotifyEntityUtils.convertEntities(Arrays.asList(
                msg(151, "{\"groupid\":30,\"state\":1,\"content\":\"no\"}"),
                msg(151, "{\"groupid\":30,\"state\":2,\"content\":\"ok\"}")));

        // After reversal, index 1 is the first input, the state 1 "no" reply; it yields one
        // operation of priority 5.
        KuqunNotifyEntityBase.Operation[] refused = NotifyEntityUtils.resolveOperations(entities.get(1));
        assertEquals(1, refused.length);
        assertEquals(5, refused[0].getPriority());
        // The state 2 entity and a null argument both give null, not an empty array.
        assertNull(NotifyEntityUtils.resolveOperations(entities.get(0)));
        assertNull(NotifyEntityUtils.resolveOperations(null));
    }
}
