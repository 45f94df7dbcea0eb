/*
 * Shares one system audio-focus request among many listeners held through weak references. A
 * request first tells every other registered listener that it lost focus, then registers the
 * caller, then asks the system only when focus is not already held, posting a SwitchEvent with the
 * outcome. System focus changes are reduced to gained or lost and delivered on the main thread. A
 * gain reaches only the last live listener in the list, a loss reaches all of them, and then all
 * receive onFocusUpdated. Abandoning removes the caller, hands focus to the last listener that
 * accepts it, and releases system focus once the list is empty.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.SwitchEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class AudioFocusManager {

    private final AudioManager audioManager;
    private static final Object lock = new Object();
    /**
     * Weak references let a listener be collected without being removed. Cleared entries are
     * skipped by the notify loops and pruned only by removeListener.
     */
    private final List<WeakReference<AudioFocusListener>> listeners = new ArrayList<>();
    private static volatile AudioFocusManager instance;
    /**
     * True while the manager believes it holds system focus. A granted request or a gain callback
     * sets it; a loss callback, or the last listener abandoning, clears it.
     */
    private boolean focusRequested = false;

    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Every loss kind, including transient and duck, maps to 0, and both gain kinds map to
            // 1. Any other code maps to -1 and is ignored without touching focusRequested.
            int transition;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    transition = 0;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN:
                    transition = 1;
                    break;
                default:
                    transition = -1;
                    break;
            }
            AppLog.debug("FAAudioManager", "onAudioFocusChange: " + focusChange + " " + focusRequested);
            if (transition == -1) {
                return;
            }
            // The field is written before dispatch because the posted focusDispatcher reads it
            // only when it runs. So two quick changes from a background thread both deliver the
            // later state.
            focusRequested = transition == 1;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                dispatchFocus(focusRequested);
            } else {
                ThreadUtils.runOnMainThread(focusDispatcher);
            }
        }
    };

    /**
     * One shared runnable is reused for every dispatch posted to the main thread.
     */
    private final Runnable focusDispatcher = new Runnable() {

        @Override
        public void run() {
            dispatchFocus(focusRequested);
        }
    };

    private AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Double-checked locking on the volatile field builds the instance once, from the application
     * context.
     */
    public static AudioFocusManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AudioFocusManager(AppFacade.getApplication());
                }
            }
        }
        return instance;
    }

    public void requestFocus(AudioFocusListener listener) {
        requestFocusWithFlags(listener, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * The order matters: other listeners are told they lost focus before the caller is added, so
     * the caller never receives that false. A listener that is already present keeps its old place
     * in the list.
     */
    public void requestFocusWithFlags(AudioFocusListener listener, int durationHint) {
        AppLog.debug("FAAudioManager", "requestAudioFocus  " + listener);
        notifyFocusLost(listener);
        addListener(listener);
        tryRequestFocus(durationHint);
    }

    private void tryRequestFocus(@Deprecated int durationHint) {
        // The system is asked only while focusRequested is false. The flag is set to true only
        // when the request is granted, so durationHint matters only until a request succeeds.
        if (!focusRequested) {
            boolean success = false;
            int result = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, durationHint);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                success = true;
            }
            // The event is posted only when a system request is actually made, and it carries
            // whether the request was granted.
            EventBus2.getDefault().post(new SwitchEvent(success));
            focusRequested = success;
            AppLog.debug("FAAudioManager", "tryToRequestAudioFocus  " + success);
        }
    }

    /**
     * removeListener also drops cleared references, so the isEmpty check sees only listeners alive
     * at that moment. Focus is handed back to a remaining listener before the system request is
     * abandoned.
     */
    public void abandonFocus(AudioFocusListener listener) {
        AppLog.debug("FAAudioManager", "abandonAudioFocus  " + listener);
        removeListener(listener);
        notifyFocusRetrieve();
        if (listeners.isEmpty()) {
            audioManager.abandonAudioFocus(focusChangeListener);
            focusRequested = false;
        }
    }

    public void addListener(AudioFocusListener listener) {
        if (!containsListener(listener)) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public void removeListener(AudioFocusListener listener) {
        for (Iterator<WeakReference<AudioFocusListener>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<AudioFocusListener> reference = iterator.next();
            if (reference == null || reference.get() == null || reference.get() == listener) {
                iterator.remove();
            }
        }
    }

    public boolean containsListener(AudioFocusListener listener) {
        for (WeakReference<AudioFocusListener> reference : listeners) {
            if (reference != null && reference.get() != null && reference.get() == listener) {
                return true;
            }
        }
        return false;
    }

    /**
     * A gain wakes a single listener while a loss tells all of them. Then every live listener gets
     * onFocusUpdated with the same value.
     */
    private void dispatchFocus(boolean update) {
        if (update) {
            notifyFocusGained();
        } else {
            notifyFocusLost(null);
        }
        notifyFocusChanged(update);
    }

    private void notifyFocusLost(AudioFocusListener ignore) {
        for (ListIterator<WeakReference<AudioFocusListener>> iterator = listeners.listIterator(); iterator.hasNext(); ) {
            WeakReference<AudioFocusListener> reference = iterator.next();
            if (reference != null) {
                AudioFocusListener listener = reference.get();
                if (listener != null && listener != ignore) {
                    AppLog.debug("FAAudioManager", "notifyFocusLost: " + listener);
                    listener.onFocusChange(false);
                }
            }
        }
    }

    /**
     * Walks from the end, so with listeners A then B added, only B gets onFocusChange(true).
     */
    private void notifyFocusGained() {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            WeakReference<AudioFocusListener> releaseReference = listeners.get(i);
            if (releaseReference != null) {
                AudioFocusListener listener = releaseReference.get();
                if (listener != null) {
                    listener.onFocusChange(true);
                    return;
                }
            }
        }
    }

    private void notifyFocusChanged(boolean update) {
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<AudioFocusListener> reference = listeners.get(i);
            if (reference != null) {
                AudioFocusListener listener = reference.get();
                if (listener != null) {
                    listener.onFocusUpdated(update);
                }
            }
        }
    }

    /**
     * Works like notifyFocusGained but skips listeners whose canRetrieveFocus returns false. If
     * none accept, no listener is told anything.
     */
    private void notifyFocusRetrieve() {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            WeakReference<AudioFocusListener> reference = listeners.get(i);
            if (reference != null) {
                AudioFocusListener listener = reference.get();
                if (listener != null && listener.canRetrieveFocus()) {
                    AppLog.debug("FAAudioManager", "notifyFocusRetrieve  " + listener);
                    listener.onFocusChange(true);
                    return;
                }
            }
        }
    }


    /**
     * Subclasses must implement onFocusChange. canRetrieveFocus defaults to true, and
     * onFocusUpdated does nothing unless overridden.
     */
    public static abstract class AudioFocusListener {

        public abstract void onFocusChange(boolean gained);

        public boolean canRetrieveFocus() {
            return true;
        }

        public void onFocusUpdated(boolean update) {

        }
    }

}
