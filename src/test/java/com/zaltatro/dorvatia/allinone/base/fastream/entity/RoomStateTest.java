/*
 * Checks RoomState's static pool: recycle followed by obtain returns the same instance only after
 * initPool sets a capacity, and with a capacity of 1 the first recycled state is the one handed
 * back. After each test the pool field is set to null, so a capacity set in one test does not
 * carry into another.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.entity;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RoomStateTest {

    @After
    public void dropPool() throws Exception {
        // The pool lives in a static field, so it is reset through reflection, and null puts
        // RoomState back in the state the first half of the first test relies on.
        Field pool = RoomState.class.getDeclaredField("pool");
        pool.setAccessible(true);
        pool.set(null, null);
    }

    @Test
    public void aRecycledStateIsHandedOutAgainOnlyOncePooled() {
        RoomState unpooled = RoomState.obtain();
        RoomState.recycle(unpooled);
        assertNotSame(unpooled, RoomState.obtain());

        RoomState.initPool(1);
        RoomState state = RoomState.obtain();
        RoomState.recycle(state);
        assertSame(state, RoomState.obtain());
    }

    @Test
    public void aFullPoolAndASecondReleaseOfTheSameStateAreDropped() {
        RoomState.initPool(1);
        RoomState first = new RoomState();
        RoomState.recycle(first);
        RoomState.recycle(first);
        RoomState.recycle(new RoomState());
        RoomState.recycle(null);

        assertSame(first, RoomState.obtain());
        RoomState fresh = RoomState.obtain();
        assertNotSame(first, fresh);
    }
}
