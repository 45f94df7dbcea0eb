/*
 * A hold-to-talk button that drives a recording through MsgCenterCallback. ACTION_DOWN asks the
 * callback to start a recording and keeps its answer in recording. ACTION_MOVE switches to the
 * cancel text while the finger is outside the view. ACTION_UP or ACTION_CANCEL ends the recording,
 * dropping it when cancelled. The recording and cancel flags live for one gesture only and are
 * reset when it ends.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The hold-to-talk button of the chat: pressing starts a recording through the callback, lifting
 * the finger ends it, and lifting it outside the button cancels it.
 */
public class ChatVoiceRecordView extends AppCompatTextView {

    private static final String TEXT_IDLE = "按住 说话";
    private static final String TEXT_RECORDING = "松开 发送";
    private static final String TEXT_CANCEL = "松开手指，取消发送";

    private MsgCenterCallback recordCallback;
    private boolean recording;
    private boolean cancel;

    public ChatVoiceRecordView(Context context) {
        this(context, null);
    }

    public ChatVoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatVoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText(TEXT_IDLE);
    }

    public void setRecordCallback(MsgCenterCallback callback) {
        this.recordCallback = callback;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a callback the view acts as a plain text view, so no recording can start.
        if (recordCallback == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancel = false;
                // A false answer leaves the button idle for the whole gesture. Returning true
                // anyway still delivers the later MOVE and UP events to this view.
                recording = recordCallback.isVisibleFlag();
                setText(recording ? TEXT_RECORDING : TEXT_IDLE);
                setPressed(recording);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // Coordinates are relative to the view, so an x of -5 or one beyond getWidth()
                    // means the finger left the button. Moving back inside clears cancel again.
                    cancel = event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight();
                    setText(cancel ? TEXT_CANCEL : TEXT_RECORDING);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A recording is ended only while the callback still reports one running. A system
                // ACTION_CANCEL always drops it, as does a finger lifted outside.
                if (recording && recordCallback.hasUnread()) {
                    recordCallback.setVisibleFlag(cancel || event.getActionMasked() == MotionEvent.ACTION_CANCEL);
                }
                recording = false;
                cancel = false;
                setText(TEXT_IDLE);
                setPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
