/*
 * Registers listeners against command codes, removes them for some codes or for all of them, and
 * returns the listeners for one code.
 */
package com.zaltatro.android.kuqun.socket.socket.listener;

import java.util.List;

public interface Dispatcher {

    void unregister(Listener listener);

    void registerFor(Listener listener, int... cmds);

    void unregisterFor(Listener listener, int... cmds);

    void clear();

    List<Listener> listenersFor(int cmd);
}
