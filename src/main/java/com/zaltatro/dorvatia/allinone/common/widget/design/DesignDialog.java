/*
 * Lets the dialog be dragged down to close by translating its content view, not the window.
 * Touches pass through an optional DragHelper before the normal dispatch; the helper either
 * consumes them (a drag in progress) or leaves them to the window's views. Between onStart and
 * onStop the dialog keeps a screen-fold listener registered on the activity found from its owner
 * or context chain. A fold while showing calls the fold listener and then dismisses. Back presses
 * call the back-key listener before the default handling.
 */
package com.zaltatro.dorvatia.allinone.common.widget.design;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;

/**
 * The base dialog of the design widgets: it reports the back key, closes when a foldable device
 * folds (telling its OnFoldChangeListener first), and can be dragged down to close.
 */
public class DesignDialog extends Dialog {

    public interface OnBackKeyListener {
        void onBackKeyPressed();
    }

    public interface OnFoldChangeListener {
        /** The device folded while the dialog was showing; the dialog is dismissed next. */
        void onFold();
    }

    private OnBackKeyListener onBackKeyListener;
    private OnFoldChangeListener onFoldChangeListener;
    private DragHelper dragHelper;

    /**
     * The same instance is passed to register and unregister, so the two calls match.
     */
    private final FoldableHost.ScreenFoldListener screenFoldListener = new FoldableHost.ScreenFoldListener() {
        @Override
        public void onScreenFoldChanged(Config newConfig) {
            // Only a non-null, non-expanded config that arrives while the dialog shows goes on to
            // notify and dismiss.
            if (newConfig == null || newConfig.isExpandState() || !isShowing()) {
                return;
            }
            // The listener runs before dismiss, while isShowing is still true.
            if (onFoldChangeListener != null) {
                onFoldChangeListener.onFold();
            }
            dismiss();
        }
    };

    public DesignDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnBackKeyListener(OnBackKeyListener listener) {
        onBackKeyListener = listener;
    }

    public void setOnFoldChangeListener(OnFoldChangeListener listener) {
        onFoldChangeListener = listener;
    }

    /** Enabling drag creates the drag helper; whether a drag may start is then set on it. */
    public void setDragEnabled(boolean enabled) {
        // Enabling again keeps the existing helper and its dragAllowed flag; disabling drops it,
        // so getDragHelper returns null and touches go straight to the normal dispatch.
        if (enabled) {
            if (dragHelper == null) {
                dragHelper = new DragHelper();
            }
        } else {
            dragHelper = null;
        }
    }

    /** The drag helper, or null while drag is not enabled. */
    public DragHelper getDragHelper() {
        return dragHelper;
    }

    @Override
    public void onBackPressed() {
        // The listener is told first; the default handling then cancels the dialog if it is
        // cancelable.
        if (onBackKeyListener != null) {
            onBackKeyListener.onBackKeyPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // findActivity can return null when neither the owner nor the context chain holds an
        // activity.
        FoldableListenerHelper.registerScreenFoldListener(findActivity(), screenFoldListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Until the next onStart, a fold no longer closes the dialog.
        FoldableListenerHelper.unregisterScreenFoldListener(findActivity(), screenFoldListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An event the helper consumes never reaches the window's views.
        if (dragHelper != null && dragHelper.onTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private Activity findActivity() {
        // An owner set with setOwnerActivity wins; otherwise wrappers are peeled one base context
        // at a time, e.g. a theme wrapper around an activity takes one step.
        Activity owner = getOwnerActivity();
        if (owner != null) {
            return owner;
        }
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Moves the dialog content down with a downward drag; released past a quarter of its height the
     * dialog is dismissed, otherwise the content slides back.
     */
    public class DragHelper {
        /**
         * A new helper may drag until a caller says otherwise.
         */
        private boolean dragAllowed = true;
        private boolean dragging;
        private float downY;

        public void setDragAllowed(boolean allowed) {
            dragAllowed = allowed;
            // Disallowing in the middle of a drag ends it and slides the content back, so no
            // half-dragged offset is left.
            if (!allowed) {
                reset();
            }
        }

        private View content() {
            Window window = getWindow();
            return window == null ? null : window.getDecorView().findViewById(android.R.id.content);
        }

        private void reset() {
            dragging = false;
            View content = content();
            // The animation runs only when the content is actually offset.
            if (content != null && content.getTranslationY() != 0) {
                content.animate().translationY(0).setDuration(200).start();
            }
        }

        boolean onTouch(MotionEvent ev) {
            if (!dragAllowed) {
                return false;
            }
            View content = content();
            if (content == null) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw Y is in screen coordinates, so it does not shift as the content moves
                    // under the finger; DOWN is never consumed, so children still receive it.
                    downY = ev.getRawY();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    float dy = ev.getRawY() - downY;
                    if (!dragging) {
                        // Only downward movement beyond the touch slop starts a drag; e.g. with a
                        // slop of 24px, 20px down or any upward movement stays with the children.
                        if (dy <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                            return false;
                        }
                        dragging = true;
                        // The views below lose the gesture once the drag starts.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // Calling the Dialog implementation bypasses this class's
                        // dispatchTouchEvent and any override, so the cancel reaches the views
                        // without coming back through the helper.
                        DesignDialog.super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Dragging back above the start point leaves the content at rest instead of
                    // moving it up.
                    content.setTranslationY(Math.max(0, dy));
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) {
                        return false;
                    }
                    dragging = false;
                    // E.g. content 800px high is dismissed when released more than 200px down.
                    if (content.getTranslationY() > content.getHeight() / 4f) {
                        dismiss();
                        // The offset is cleared so the content sits at rest if the dialog is shown
                        // again.
                        content.setTranslationY(0);
                    } else {
                        content.animate().translationY(0).setDuration(200).start();
                    }
                    return true;
                default:
                    // Other actions, such as a second pointer, are consumed only while a drag is
                    // in progress.
                    return dragging;
            }
        }
    }
}
