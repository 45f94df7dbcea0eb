/*
 * Relays pendant commands from one shared instance to every registered listener and holds pendants
 * that no listener took. Pendant commands go to listeners that implement PendantOperations;
 * release and pause go to those that implement PendantLifecycleListener. An add that no listener
 * accepts is parked in stickyPendants by node type. Each parked pendant is offered again when a
 * listener registers, so a pendant added before its host registers can still appear. Removal also
 * clears the parked copy.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant;

import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.util.ArrayList;
import java.util.List;

public class PendantObservable implements PendantLifecycleListener, PendantOperations {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile PendantObservable instance;

    private PendantObservable() {
    }

    public static PendantObservable getInstance() {
        if (instance == null) {
            synchronized (PendantObservable.class) {
                if (instance == null) {
                    instance = new PendantObservable();
                }
            }
        }
        return instance;
    }

    /**
     * Pendants waiting for a host, keyed by node type; a later unaccepted node of the same type
     * replaces the earlier one.
     */
    private final SparseArray<RightTopPendantDelegate.PendantNode> stickyPendants = new SparseArray<>();
    private final List<PendantListener> listeners = new ArrayList<>();

    /**
     * A listener is added at most once, but the sticky replay runs on every call, even for a
     * listener that is already present. Each parked pendant that the listener accepts leaves the
     * store; rejected ones stay for the next registration.
     */
    public void registerListener(PendantListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (listener instanceof PendantOperations) {
            int size = stickyPendants.size();
            AppLog.debug("PendantObservable", "register " + listener + " " + size);
            int i = 0;
            // The bound is read again on each pass because removeAt shrinks the array.
            while (i < stickyPendants.size()) {
                RightTopPendantDelegate.PendantNode stickyPendant = stickyPendants.valueAt(i);
                boolean add = false;
                if (stickyPendant != null) {
                    add = ((PendantOperations) listener).addPendant(stickyPendant);
                }
                if (add) {
                    // 移除后后面的元素前移，下标保持不变
                    stickyPendants.removeAt(i);
                } else {
                    i++;
                }
            }
        }
    }

    public void unregisterListener(PendantListener listener) {
        if (listener == null) {
            return;
        }
        // Unregistering leaves stickyPendants untouched.
        listeners.remove(listener);
    }

    /**
     * Show, hide, update and dismiss only forward to listeners; they neither read nor change the
     * sticky store.
     */
    @Override
    public <T> void showPendant(RightTopPendantDelegate.PendantNode<T> node) {
        if (node == null) {
            return;
        }
        for (PendantListener listener : listeners) {
            if (listener instanceof PendantOperations) {
                ((PendantOperations) listener).showPendant(node);
            }
        }
    }

    @Override
    public <T> void hidePendant(RightTopPendantDelegate.PendantNode<T> node) {
        if (node == null) {
            return;
        }
        for (PendantListener listener : listeners) {
            if (listener instanceof PendantOperations) {
                ((PendantOperations) listener).hidePendant(node);
            }
        }
    }

    @Override
    public <T> void updatePendant(RightTopPendantDelegate.PendantNode<T> node) {
        if (node == null) {
            return;
        }
        for (PendantListener listener : listeners) {
            if (listener instanceof PendantOperations) {
                ((PendantOperations) listener).updatePendant(node);
            }
        }
    }

    /**
     * Listeners are told first, then any parked pendant with the same type is dropped, even if it
     * is a different node object.
     */
    @Override
    public <T> void removePendant(RightTopPendantDelegate.PendantNode<T> node) {
        if (node == null) {
            return;
        }
        for (PendantListener listener : listeners) {
            if (listener instanceof PendantOperations) {
                ((PendantOperations) listener).removePendant(node);
            }
        }
        stickyPendants.remove(node.type);
    }

    /**
     * A null list is ignored; after listeners are told, each listed node's type is cleared from
     * the sticky store.
     */
    @Override
    public <T> void removeAllPendants(List<RightTopPendantDelegate.PendantNode<T>> pendants) {
        if (pendants == null) {
            return;
        }
        for (PendantListener listener : listeners) {
            if (listener instanceof PendantOperations) {
                ((PendantOperations) listener).removeAllPendants(pendants);
            }
        }
        for (RightTopPendantDelegate.PendantNode<T> pendant : pendants) {
            stickyPendants.remove(pendant.type);
        }
    }

    /**
     * Offers the node to listeners in registration order and stops at the first that returns true.
     * If none accepts, including when no listener is registered, the node is parked and false is
     * returned.
     */
    @Override
    public <T> boolean addPendant(RightTopPendantDelegate.PendantNode<T> node) {
        if (node == null) {
            return false;
        }
        boolean add = false;
        for (PendantListener listener : listeners) {
            if (listener instanceof PendantOperations) {
                add = ((PendantOperations) listener).addPendant(node);
                if (add) {
                    break;
                }
            }
        }
        AppLog.debug("PendantObservable", "add " + node + " " + add);
        if (!add) {
            stickyPendants.put(node.type, node);
        }
        return add;
    }

    /**
     * Unlike addPendant, every listener gets the whole list and the results are OR-ed. If any
     * listener returns true, nothing is parked; if none does, every node is parked by type.
     */
    @Override
    public <T> boolean addAllPendants(List<RightTopPendantDelegate.PendantNode<T>> pendants) {
        if (pendants == null) {
            return false;
        }
        boolean add = false;
        for (PendantListener listener : listeners) {
            if (listener instanceof PendantOperations) {
                add |= ((PendantOperations) listener).addAllPendants(pendants);
            }
        }
        AppLog.debug("PendantObservable", "addAll " + add);
        if (!add) {
            for (RightTopPendantDelegate.PendantNode<T> pendant : pendants) {
                AppLog.debug("PendantObservable", "addAll stickyPendants " + pendant);
                stickyPendants.put(pendant.type, pendant);
            }
        }
        return add;
    }

    @Override
    public <T> void dismissPendant(RightTopPendantDelegate.PendantNode<T> node) {
        if (node == null) {
            return;
        }
        for (PendantListener listener : listeners) {
            if (listener instanceof PendantOperations) {
                ((PendantOperations) listener).dismissPendant(node);
            }
        }
    }

    /**
     * Forwards only to lifecycle listeners; the listener list and the sticky store are kept as
     * they are.
     */
    @Override
    public void release() {
        for (PendantListener listener : listeners) {
            if (listener instanceof PendantLifecycleListener) {
                ((PendantLifecycleListener) listener).release();
            }
        }
    }

    /**
     * Null nodes are ignored; as with release, only lifecycle listeners receive the call.
     */
    @Override
    public <T> void pause(RightTopPendantDelegate.PendantNode<T> node) {
        if (node == null) {
            return;
        }
        for (PendantListener listener : listeners) {
            if (listener instanceof PendantLifecycleListener) {
                ((PendantLifecycleListener) listener).pause(node);
            }
        }
    }

}
