/*
 * Keeps the cmd-to-receiver map in two structures: lists of receivers for particular cmds, and one
 * list of receivers that want every cmd. register and unregister edit them, and getReceivers
 * merges them into one list for a cmd. Every method is synchronized on the instance, so receivers
 * can be added or removed while another thread looks them up. The list getReceivers returns is a
 * new one, so callers can iterate it without the lock.
 */
package com.zaltatro.dorvatia.allinone.common.socket.common.registry;

import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which receivers want which cmds. A receiver registered without cmds gets every cmd.
 */
public class SocketListenerRegistry {
    /**
     * Lists stay in the map after unregister empties them, which is why isEmpty checks each list.
     */
    private final Map<Integer, List<SocketMessageReceiver>> byCmd = new HashMap<>();
    private final List<SocketMessageReceiver> allCmds = new ArrayList<>();

    public synchronized void register(SocketMessageReceiver receiver, int... cmds) {
        if (receiver == null) {
            return;
        }
        // Calling register(receiver) with no cmds makes it a catch-all receiver; the contains
        // check, by equals, keeps a receiver from being listed twice.
        if (cmds == null || cmds.length == 0) {
            if (!allCmds.contains(receiver)) {
                allCmds.add(receiver);
            }
            return;
        }
        for (int cmd : cmds) {
            List<SocketMessageReceiver> list = byCmd.get(cmd);
            if (list == null) {
                list = new ArrayList<>();
                byCmd.put(cmd, list);
            }
            if (!list.contains(receiver)) {
                list.add(receiver);
            }
        }
    }

    /** Removes the receiver from the given cmds, or from all of them when none are given. */
    public synchronized void unregister(SocketMessageReceiver receiver, int... cmds) {
        if (receiver == null) {
            return;
        }
        if (cmds == null || cmds.length == 0) {
            allCmds.remove(receiver);
            for (List<SocketMessageReceiver> list : byCmd.values()) {
                list.remove(receiver);
            }
            return;
        }
        // With cmds given, only those lists change: a receiver that is also catch-all still gets
        // these cmds through allCmds.
        for (int cmd : cmds) {
            List<SocketMessageReceiver> list = byCmd.get(cmd);
            if (list != null) {
                list.remove(receiver);
            }
        }
    }

    /** A copy of the receivers of cmd, those registered for every cmd included. */
    public synchronized List<SocketMessageReceiver> getReceivers(int cmd) {
        List<SocketMessageReceiver> result = new ArrayList<>();
        List<SocketMessageReceiver> list = byCmd.get(cmd);
        if (list != null) {
            result.addAll(list);
        }
        // Cmd-specific receivers come first in registration order, then catch-all ones not already
        // present; e.g. r1 registered for 5 and also with no cmds appears once in getReceivers(5).
        for (SocketMessageReceiver receiver : allCmds) {
            if (!result.contains(receiver)) {
                result.add(receiver);
            }
        }
        return result;
    }

    public synchronized boolean isEmpty() {
        if (!allCmds.isEmpty()) {
            return false;
        }
        for (List<SocketMessageReceiver> list : byCmd.values()) {
            if (!list.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public synchronized void clear() {
        allCmds.clear();
        byCmd.clear();
    }
}
