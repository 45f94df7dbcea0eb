package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * An EditText that reports keys before the input method sees them (e.g. back while a panel is
 * open) and lets a listener take over the delete key: when the listener answers true for a
 * delete, the text is left as the listener made it (e.g. a whole mention removed at once).
 */
public class InterceptKeyPreImeEditText extends EditText {

    public interface OnKeyPreImeListener {
        /** True when the key is consumed. */
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }

    public interface OnKeyInterceptListener {
        /** Called for a delete key; true when the listener handled the deletion itself. */
        boolean onIntercept(EditText editText);
    }

    private OnKeyPreImeListener keyPreImeListener;
    private OnKeyInterceptListener keyInterceptListener;

    public InterceptKeyPreImeEditText(Context context) {
        super(context);
    }

    public InterceptKeyPreImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptKeyPreImeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        this.keyPreImeListener = listener;
    }

    public void setOnKeyInterceptListener(OnKeyInterceptListener listener) {
        this.keyInterceptListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyPreImeListener != null && keyPreImeListener.onKeyPreIme(keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && interceptDelete()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean interceptDelete() {
        return keyInterceptListener != null && keyInterceptListener.onIntercept(this);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null) {
            return null;
        }
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && interceptDelete()) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (beforeLength == 1 && afterLength == 0 && interceptDelete()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
