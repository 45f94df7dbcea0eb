/*
 * Checks that the shared NoticeCache stores each notice once and removes notices by exact message
 * id. The singleton is cleared first because its list outlives a single test.
 */
package com.zaltatro.dorvatia.mobilelive.viewer.notice;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.mobilelive.viewer.event.CommonNoticeSocketEntity;

import org.junit.Test;

import java.util.Collections;

public class NoticeCacheTest {

    private static CommonNoticeSocketEntity notice(String msgId) {
        CommonNoticeSocketEntity entity = new CommonNoticeSocketEntity();
        // msgId is the fifth Content argument, and removeNotice matches on it.
        entity.setContent(new CommonNoticeSocketEntity.Content(1, 1, 1, 5, msgId, null));
        return entity;
    }

    @Test
    public void noticesAreKeptOnceAndRemovedOneAtATimeByTheirId() {
        NoticeCache cache = NoticeCache.Companion.getInstance();
        cache.getNotices().clear();
        CommonNoticeSocketEntity two = notice("2");
        CommonNoticeSocketEntity other = notice("45");
        cache.addNotice(two);
        // Adding the same notice a second time still leaves one copy.
        cache.addNotice(two);
        cache.addNotice(other);
        assertEquals(2, cache.getNotices().size());

        cache.removeNotice("");
        // Neither an empty id nor "12" removes anything; "12" does not match "2" even though it
        // ends with it.
        cache.removeNotice("12");
        assertEquals(2, cache.getNotices().size());

        cache.removeNotice("2");
        assertEquals(Collections.singletonList(other), cache.getNotices());

        cache.removeNotice("45");
        assertEquals(0, cache.getNotices().size());
    }
}
