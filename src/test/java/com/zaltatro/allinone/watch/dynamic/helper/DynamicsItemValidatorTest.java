/*
 * Checks DynamicsItemValidator on small items. A short video with an id is available and operable,
 * and one with an empty id is neither. A showStatus of 5 or a contentType of 256 makes an item
 * unavailable. A cached item stays available but is not operable.
 */
package com.zaltatro.allinone.watch.dynamic.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicsItemValidatorTest {

    /**
     * The contentType constructor gives a type 3 item a shortVideoEntity, since the test writes to
     * its id without creating one.
     */
    private static DynamicsDetailEntity.DynamicsItem item(int contentType, int showStatus, boolean cached) {
        DynamicsDetailEntity.DynamicsItem item = new DynamicsDetailEntity.DynamicsItem(contentType);
        item.showStatus = showStatus;
        item.isCache = cached;
        return item;
    }

    @Test
    public void takenDownBrokenVideoAndUnknownDynamicsDoNotOpenAndCachedOnesTakeNoActions() {
        Context context = RuntimeEnvironment.getApplication();
        DynamicsDetailEntity.DynamicsItem video = item(3, 0, false);
        video.shortVideoEntity.id = "v1";
        assertTrue(DynamicsItemValidator.isItemAvailable(context, video));
        assertTrue(DynamicsItemValidator.isItemOperable(context, video));

        // An empty id, not only a null one, marks the video as broken.
        video.shortVideoEntity.id = "";
        assertFalse(DynamicsItemValidator.isItemAvailable(context, video));
        assertFalse(DynamicsItemValidator.isItemOperable(context, video));
        assertFalse(DynamicsItemValidator.isItemAvailable(context, item(1, 5, false)));
        assertFalse(DynamicsItemValidator.isItemAvailable(context, item(256, 0, false)));

        // Type 1 with status 0 passes the other checks, so only isCache separates available from
        // operable here.
        DynamicsDetailEntity.DynamicsItem cached = item(1, 0, true);
        assertTrue(DynamicsItemValidator.isItemAvailable(context, cached));
        assertFalse(DynamicsItemValidator.isItemOperable(context, cached));
    }
}
