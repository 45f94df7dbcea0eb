/*
 * Ties one ViewTreeObserver listener to one view's window attachment. attach records the pair and
 * registers the listener at once if the view is already attached, or always before KitKat, where
 * attachment can't be queried. It also installs an attach-state listener that adds the listener
 * again on attach and removes it on detach. The registered flag stops addListener and
 * removeListener from acting twice. detach undoes all of this, so the binder can then be bound to
 * another view. Which add or remove method is used depends on the listener's runtime type and the
 * API level.
 */
package com.zaltatro.common.widget;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps a ViewTreeObserver listener registered on a view while the view is attached to a window.
 */

public class ViewObserverBinder {

    /**
     * True between an addListener call that completes and the matching removeListener call. Each
     * of the two methods returns early when the flag is in the other state.
     */
    private boolean registered = false;

    /**
     * Non-null exactly while a view is bound. attach refuses a second view until detach clears
     * this field.
     */
    private View targetView;
    private Object listener;

    private View.OnAttachStateChangeListener attachListener;

    /**
     * Returns false and changes nothing if a view is already bound or the view is null.
     * observerListener is not checked here, so a listener of an unsupported type only matters once
     * addListener runs.
     */
    public boolean attach(View view, Object observerListener) {
        if (this.targetView != null || view == null) {
            return false;
        }
        targetView = view;
        listener = observerListener;
        // Before KitKat isAttachedToWindow is unavailable, so the listener is added straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (view.isAttachedToWindow()) {
                addListener(view.getViewTreeObserver());
            }
        } else {
            addListener(view.getViewTreeObserver());
        }

        view.addOnAttachStateChangeListener(attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The observer is fetched from the view at each callback rather than cached,
                // because a view's observer can change when it joins or leaves a window.
                addListener(v.getViewTreeObserver());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                removeListener(v.getViewTreeObserver());
            }
        });
        return true;
    }

    /**
     * Does nothing when no view is bound. Otherwise it removes the attach listener first, so no
     * later callback can add the listener again, and then removes the observer listener.
     */
    public void detach() {
        if (targetView != null) {
            targetView.removeOnAttachStateChangeListener(attachListener);
            removeListener(targetView.getViewTreeObserver());
            targetView = null;
            listener = null;
            attachListener = null;
        }
    }

    private void addListener(ViewTreeObserver observer) {
        if (registered) {
            return;
        }
        // Types are tested in a fixed order and only the first match is added. A listener that
        // implements both OnGlobalLayoutListener and OnPreDrawListener is registered only as a
        // layout listener.
        if (listener instanceof ViewTreeObserver.OnGlobalFocusChangeListener) {
            observer.addOnGlobalFocusChangeListener((ViewTreeObserver.OnGlobalFocusChangeListener) listener);
        } else if (listener instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            observer.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) listener);
        } else if (listener instanceof ViewTreeObserver.OnPreDrawListener) {
            observer.addOnPreDrawListener((ViewTreeObserver.OnPreDrawListener) listener);
        } else if (listener instanceof ViewTreeObserver.OnTouchModeChangeListener) {
            observer.addOnTouchModeChangeListener((ViewTreeObserver.OnTouchModeChangeListener) listener);
        } else if (listener instanceof ViewTreeObserver.OnScrollChangedListener) {
            observer.addOnScrollChangedListener((ViewTreeObserver.OnScrollChangedListener) listener);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (listener instanceof ViewTreeObserver.OnWindowAttachListener) {
                observer.addOnWindowAttachListener((ViewTreeObserver.OnWindowAttachListener) listener);
            } else if (listener instanceof ViewTreeObserver.OnWindowFocusChangeListener) {
                observer.addOnWindowFocusChangeListener((ViewTreeObserver.OnWindowFocusChangeListener) listener);
            } else if (listener instanceof ViewTreeObserver.OnDrawListener) {
                observer.addOnDrawListener((ViewTreeObserver.OnDrawListener) listener);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (listener instanceof ViewTreeObserver.OnDrawListener) {
                observer.addOnDrawListener((ViewTreeObserver.OnDrawListener) listener);
            }
        } else {
            // Below API 16, a listener of none of the five earlier types throws. From API 16 on,
            // an unmatched type adds nothing, yet registered is still set.
            throw new RuntimeException("Should only observe ViewTreeObserver listeners!");
        }

        registered = true;
    }

    private void removeListener(ViewTreeObserver observer) {
        if (!registered) {
            return;
        }
        if (listener instanceof ViewTreeObserver.OnGlobalFocusChangeListener) {
            observer.removeOnGlobalFocusChangeListener((ViewTreeObserver.OnGlobalFocusChangeListener) listener);
        } else if (listener instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            // Before API 16 the layout listener is removed through the older method name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) listener);
            } else {
                observer.removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) listener);
            }
        } else if (listener instanceof ViewTreeObserver.OnPreDrawListener) {
            observer.removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener) listener);
        } else if (listener instanceof ViewTreeObserver.OnTouchModeChangeListener) {
            observer.removeOnTouchModeChangeListener((ViewTreeObserver.OnTouchModeChangeListener) listener);
        } else if (listener instanceof ViewTreeObserver.OnScrollChangedListener) {
            observer.removeOnScrollChangedListener((ViewTreeObserver.OnScrollChangedListener) listener);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (listener instanceof ViewTreeObserver.OnWindowAttachListener) {
                observer.removeOnWindowAttachListener((ViewTreeObserver.OnWindowAttachListener) listener);
            } else if (listener instanceof ViewTreeObserver.OnWindowFocusChangeListener) {
                observer.removeOnWindowFocusChangeListener((ViewTreeObserver.OnWindowFocusChangeListener) listener);
            } else if (listener instanceof ViewTreeObserver.OnDrawListener) {
                observer.removeOnDrawListener((ViewTreeObserver.OnDrawListener) listener);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (listener instanceof ViewTreeObserver.OnDrawListener) {
                observer.removeOnDrawListener((ViewTreeObserver.OnDrawListener) listener);
            }
        } else {
            throw new RuntimeException("Should only observe ViewTreeObserver listeners!");
        }

        // Cleared only after a removal branch runs, so a repeated call, such as detach after a
        // window detach, returns early.
        registered = false;
    }
}
