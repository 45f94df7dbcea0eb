package com.zaltatro.dorvatia.allinone.base.fastream.entity;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class RoomStateTest {

    @Test
    public void recycledStatesAreReusedLastInFirstOutWithinTheBoundAndNeverTwice() {
        RoomState.initPool(2);
        RoomState a = RoomState.obtain();
        RoomState b = RoomState.obtain();
        RoomState c = RoomState.obtain();

        RoomState.recycle(a);
        RoomState.recycle(a);
        RoomState.recycle(b);
        RoomState.recycle(c);
        RoomState.recycle(null);

        assertSame(b, RoomState.obtain());
        assertSame(a, RoomState.obtain());
        RoomState fresh = RoomState.obtain();
        assertNotSame(a, fresh);
        assertNotSame(b, fresh);
        assertNotSame(c, fresh);
    }
}
