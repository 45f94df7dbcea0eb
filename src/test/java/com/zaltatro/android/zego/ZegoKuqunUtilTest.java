package com.zaltatro.android.zego;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group room's zego stream ids: the user id read back from an id that generateStreamID made.
 */
@RunWith(RobolectricTestRunner.class)
public class ZegoKuqunUtilTest {

    @Test
    public void theUserIdComesBackFromAGuestAndAHostStreamId() {
        assertEquals("42", ZegoKuqunUtil.parserZegoUserIdFromStreamID(ZegoKuqunUtil.generateStreamID("42", false)));
        assertEquals("42", ZegoKuqunUtil.parserZegoUserIdFromStreamID(ZegoKuqunUtil.generateStreamID("42", true)));
    }
}
