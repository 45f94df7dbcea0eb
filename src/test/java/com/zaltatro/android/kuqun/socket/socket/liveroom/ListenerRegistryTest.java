/*
 * Checks how ListenerRegistry keeps listeners per cmd: duplicate registration, removal from one
 * cmd, and removal from every cmd.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.socket.socket.listener.Listener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerRegistryTest {

    /**
     * Empty anonymous listeners, told apart only by identity.
     */
    private final Listener chat = new Listener() { };
    private final Listener gift = new Listener() { };

    @Test
    public void aRoomListenerHearsItsCmdsOnceAndLeavesEveryCmdOnUnregister() {
        ListenerRegistry registry = new ListenerRegistry();
        registry.registerFor(chat, 201, 501);
        // Registering chat for 201 again adds no second entry.
        registry.registerFor(chat, 201);
        registry.registerFor(gift, 501);

        assertEquals(1, registry.listenersFor(201).size());
        // 501 holds chat and gift.
        assertEquals(2, registry.listenersFor(501).size());

        // unregisterFor takes gift off 501 only, while unregister(chat) takes chat off both 201
        // and 501.
        registry.unregisterFor(gift, 501);
        registry.unregister(chat);

        assertTrue(registry.listenersFor(201).isEmpty());
        assertTrue(registry.listenersFor(501).isEmpty());
    }
}
