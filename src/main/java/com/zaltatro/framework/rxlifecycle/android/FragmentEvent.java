package com.zaltatro.framework.rxlifecycle.android;

/**
 * Lifecycle events of a fragment, in the order the fragment goes through them.
 */
public enum FragmentEvent {
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH
}
