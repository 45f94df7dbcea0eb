package com.zaltatro.android.kuqun.kuqunchat.gift.resource;

import static org.junit.Assert.assertNull;

import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.dorvatia.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gift animation resources a group room's gift looks up before it plays (GiftResourceManager2):
 * a big gift's download can read its group (0) before the animation config group (1) is read.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftResourceManager2Test {

    @Test
    public void aGiftPlayedWhenOnlyTheBigGiftGroupIsReadFindsNoResource() {
        TestHost.install();
        GiftResourceManager2 resources = new GiftResourceManager2();
        DownloadResItem bigGift = new DownloadResItem(248);
        bigGift.resStatus = 0;
        resources.prepareResource(bigGift);

        GiftMessage message = new GiftMessage();
        message.setGiftId(316);
        message.setBoxId(316);
        GiftPlayItem gift = new GiftPlayItem(message);
        assertNull(resources.getResource(gift, false));
        assertNull(resources.getReadyResource(316));
    }
}
