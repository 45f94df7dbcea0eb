/*
 * Turns touches on the player's root view into messages sent through sendMessage: 10 with a PointF
 * for a double tap, 9 with raw release coordinates for a delayed single tap, and 11 for a long
 * press. One Handler schedules the single-tap and long-press runnables, and ACTION_DOWN,
 * ACTION_MOVE and ACTION_UP cancel or post them using the stored timestamps. gestureState and
 * suppressClick carry the gesture across events, and onPause, onStop and onDestroy drop every
 * pending runnable.
 */
package com.zaltatro.dorvatia.modul.video.delegate;

import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;

public class VideoTouchDelegate extends BaseVideoDelegate implements View.OnTouchListener{

    /**
     * 距上次双击超过该时长才发送单击消息
     */
    private final long idleDelay = 800;

    private final int doubleTapTimeout;
    private Handler handler = new Handler();
    /**
     * Posted doubleTapTimeout after a short release. It still fires only if more than 800 ms have
     * passed since the last double tap: with a double tap at t=1000 and a 300 ms timeout, a
     * release at 1500 runs this at 1800, and 800 is not more than 800, so nothing is sent.
     */
    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            if(System.currentTimeMillis() - lastDoubleTapTime > idleDelay){
                sendMessage(Delegate.createMessageWithObject(9, new float[]{rawUpX, rawUpY}));
            }
        }
    };

    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            sendMessage(Delegate.createMessage(11));
        }
    };

    private long lastDownTime = 0;
    private long lastTapTime = 0;
    private long lastDoubleTapTime = 0;
    private float rawUpX,rawUpY;
    private float currentY;
    private float currentX;
    private float downX;
    private float downY;
    private boolean suppressClick;

    private int gestureState;
    /**
     * VERTIC marks any move past touchSlop before the long-press time, on either axis, and
     * HORIZONTAL any move after it.
     */
    private static final int STATE_IDLE = 0,STATE_DOWN=1,STATE_MOVE_VERTIC=2,STATE_MOVE_HORIZONTAL=3;
    private int touchSlop;

    public VideoTouchDelegate(BaseVideoPlayFragment fragment, Handler.Callback callback){
        super(fragment,callback);
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        touchSlop = ViewConfiguration.get(getActivity7()).getScaledTouchSlop();
    }


    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The listener is set only on a ViewGroup, because onTouch casts view to ViewGroup.
        if(view instanceof ViewGroup){
            view.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                float downStateX = event.getX();
                float downStateY = event.getY();
                handler.removeCallbacks(idleRunnable);
                downY = downStateY;
                downX = downStateX;
                currentX = downX;
                currentY = downY;
                lastDownTime = System.currentTimeMillis();
                long curTapTime = lastDownTime;
                // The interval between consecutive downs; with a 300 ms timeout, downs 200 ms
                // apart count as a double tap.
                long tap = curTapTime - lastTapTime;
                lastTapTime = curTapTime;
                if (tap < doubleTapTimeout && !stopped){
                    // 双击
                    handler.removeCallbacks(idleRunnable);
                    handler.removeCallbacks(longPressRunnable);
                    // Makes the matching ACTION_UP return without scheduling a single tap.
                    suppressClick = true;
                    lastDoubleTapTime = System.currentTimeMillis();
                    sendMessage(createMessageWithObject(10, new PointF(currentX, currentY)));
                    return true;
                }
                gestureState = STATE_IDLE;
                handler.postDelayed(longPressRunnable,ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // True once the finger has been down longer than the long-press timeout, after
                // longPressRunnable has normally run.
                boolean pass = System.currentTimeMillis() -lastDownTime > ViewConfiguration.getLongPressTimeout();
                if(pass){
                    if(gestureState == STATE_MOVE_VERTIC){
                        return false;
                    }
                    // After a long press, the first small move claims the stream from the parent
                    // and any larger move becomes a horizontal drag, while an earlier vertical
                    // state hands events back by returning false.
                    if(Math.max(Math.abs(downX-x),Math.abs(downY-y)) < touchSlop && gestureState == STATE_IDLE){
                        ((ViewGroup)view).requestDisallowInterceptTouchEvent(true);
                        gestureState = STATE_DOWN;
                        return true;
                    }
                    ((ViewGroup)view).requestDisallowInterceptTouchEvent(true);
                    currentX = event.getX();
                    currentY = event.getY();
                    gestureState = STATE_MOVE_HORIZONTAL;
                    return true;
                }
                // Before the long-press time, leaving the slop cancels both runnables and
                // suppresses the click, without disallowing parent interception.
                if(Math.max(Math.abs(downX-x),Math.abs(downY-y)) >= touchSlop){
                    gestureState = STATE_MOVE_VERTIC;
                    handler.removeCallbacks(idleRunnable);
                    handler.removeCallbacks(longPressRunnable);
                    suppressClick = true;
                    break;
                }
                gestureState = STATE_DOWN;
                break;
            case MotionEvent.ACTION_UP:
                rawUpX = event.getRawX();
                rawUpY = event.getRawY();
                gestureState = STATE_IDLE;
                handler.removeCallbacks(longPressRunnable);
                if(suppressClick){
                    suppressClick = false;
                    return false;
                }
                // Only a release within the long-press time schedules a single tap. A second down
                // inside doubleTapTimeout removes it again in ACTION_DOWN.
                if(System.currentTimeMillis() - lastDownTime <= ViewConfiguration.getLongPressTimeout()){
                    handler.postDelayed(idleRunnable,doubleTapTimeout);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                gestureState = STATE_IDLE;
                suppressClick = false;
                ((ViewGroup)view).requestDisallowInterceptTouchEvent(false);
                handler.removeCallbacks(longPressRunnable);
                break;
        }
        return false;
    }

    @Override
    public void onPause(){
        super.onPause();
        // Drops the pending single-tap and long-press runnables, so neither sends a message after
        // the player leaves the foreground.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop(){
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy(){
        if(longPressRunnable!=null){
            handler.removeCallbacks(longPressRunnable);
        }
        if(longPressRunnable != null){
            handler.removeCallbacks(longPressRunnable);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
