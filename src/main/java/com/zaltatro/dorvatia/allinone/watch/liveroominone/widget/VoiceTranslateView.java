package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.VoiceTranslateDelegate;

/**
 * The hold-to-talk entry of the room's voice input. Pressing it starts a voice input
 * (onVoiceStart) and it stays recording while the finger is down; sliding the finger up out of
 * the entry arms the cancel (onSlideStateChanged); lifting it ends the input: cancelled when armed
 * (onVoiceCancel), else with how long it was held (onPressDuration). stopRecord ends the input
 * from outside (the time ran out), setActive(false) drops the press (the screen went off).
 */
public class VoiceTranslateView extends AppCompatImageView {

    private VoiceTranslateDelegate.VoiceGestureListener listener;
    private int iconRes;
    private int pressedIconRes;
    private boolean recording;
    private boolean slideCancel;
    private long downTime;
    private final int cancelDistance;

    public VoiceTranslateView(Context context) {
        this(context, null);
    }

    public VoiceTranslateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceTranslateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cancelDistance = Math.max(DisplayUtils.dip2px(context, 50.0f), ViewConfiguration.get(context).getScaledTouchSlop());
    }

    public void setVoiceGestureListener(VoiceTranslateDelegate.VoiceGestureListener listener) {
        this.listener = listener;
    }

    public void setIconRes(int resId) {
        this.iconRes = resId;
        if (!recording) {
            setImageResource(resId);
        }
    }

    public void setPressedIconRes(int resId) {
        this.pressedIconRes = resId;
        if (recording && resId != 0) {
            setImageResource(resId);
        }
    }

    /** The entry's width and height, in pixels. */
    public void setIconSize(int size) {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = size;
        params.height = size;
        setLayoutParams(params);
    }

    public boolean isRecording() {
        return recording;
    }

    /** The voice input really started: the entry shows pressed. */
    public void startRecord() {
        if (pressedIconRes != 0) {
            setImageResource(pressedIconRes);
        }
    }

    /** Ends the input from outside; the finger lifting later does nothing more. */
    public void stopRecord() {
        recording = false;
        slideCancel = false;
        if (iconRes != 0) {
            setImageResource(iconRes);
        }
    }

    public void setActive(boolean active) {
        if (!active) {
            stopRecord();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recording = true;
                slideCancel = false;
                downTime = SystemClock.elapsedRealtime();
                if (listener != null) {
                    listener.onVoiceStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    boolean cancel = event.getY() < -cancelDistance;
                    if (cancel != slideCancel) {
                        slideCancel = cancel;
                        if (listener != null) {
                            listener.onSlideStateChanged(cancel);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    boolean cancel = slideCancel;
                    long duration = SystemClock.elapsedRealtime() - downTime;
                    stopRecord();
                    if (listener != null) {
                        if (cancel) {
                            listener.onVoiceCancel();
                        } else {
                            listener.onPressDuration(duration);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    stopRecord();
                    if (listener != null) {
                        listener.onVoiceCancel();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
