/*
 * Wraps a RecyclerView, taken as the first child, and when enabled lets the user pull it down past
 * its top. While the list is at its top and the finger is below its down point, the RecyclerView
 * is laid out shifted down by 30% of the drag, the children get a cancel event and the listener is
 * told the pull started. On release a 400 ms animation moves the list back to the bounds saved at
 * the last layout and then reports the end. pulling and passThrough decide how up and cancel
 * events are handled.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

public class OverScrollLayout extends LinearLayout {

    private RecyclerView recyclerView;

    private float touchStartY;

    /**
     * True while the list is displaced by a pull; on up or cancel it chooses between animating
     * back and reporting the end at once.
     */
    private boolean pulling;

    //rv原始的上下左右的位置
    private Rect originalBounds = new Rect();

    private OverScrollListener listener;

    private ValueAnimator resetAnimator;

    //是否开启下拉回弹
    private boolean overScrollEnabled;

    /**
     * True when the last move went to the children; up and cancel are then forwarded too, so they
     * finish their own gesture.
     */
    private boolean passThrough;

    public OverScrollLayout(Context context) {
        this(context, null);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.pulling = false;
        this.passThrough = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //默认认为 rv 是第一个子控件
        recyclerView = (RecyclerView) getChildAt(0);
    }

    public void setOverScrollEnabled(boolean overScrollEnabled) {
        this.overScrollEnabled = overScrollEnabled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Saved after each layout as the rest position that pulls and the return animation measure
        // from.
        originalBounds.set(recyclerView.getLeft(), recyclerView.getTop(),
                recyclerView.getRight(), recyclerView.getBottom());

        if (AppLog.isLoggable()) {
            AppLog.debug("OverScrollLayout , top: " + recyclerView.getTop() + " , bottom: " + recyclerView.getBottom());
        }
    }

    public void setOverScrollListener(OverScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!overScrollEnabled) {
            return super.dispatchTouchEvent(ev);
        }

        float currY = ev.getY();
        switch (ev.getAction()) {
            // DOWN falls through into MOVE with offset 0, so the down event always takes the
            // pass-through branch to the children.
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
            case MotionEvent.ACTION_MOVE:
                int offset = (int) (currY - touchStartY);
                // Example: a 200 px drag down at the top lays the list out 60 px lower, with its
                // bottom unchanged.
                if (offset > 0 && isAtTop()) {
                    //只有下拉才触发事件
                    dispatchCancel(ev);
                    recyclerView.layout(originalBounds.left, originalBounds.top + (int) (offset * 0.3f),
                            originalBounds.right, originalBounds.bottom);

                    if (listener != null) {
                        listener.onOverScrollStart();
                    }
                    pulling = true;
                    passThrough = false;
                    return true;
                }
                //在滑动过程中若进入到非下拉区域，则需要处理为放行事件
                pulling = false;
                passThrough = true;
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a pull the end is reported when the return animation finishes; otherwise
                // it is reported here.
                if (pulling) {
                    animateBack();
                } else {
                    if (listener != null) {
                        listener.onOverScrollEnd();
                    }
                }
                if (passThrough) {
                    return super.dispatchTouchEvent(ev);
                }
                return true;
            default:
                break;
        }
        return true;
    }

    /**
     * 下拉时向子控件分发取消事件
     */
    private void dispatchCancel(MotionEvent event) {
        // Changes the action of the event that was passed in; the caller then returns true, so the
        // event goes no further.
        event.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(event);
    }

    /**
     * 下拉结束后，恢复到原位的动画
     */
    private void animateBack() {
        // Example: a top 60 px below rest gives an animator from 0 to 60, and the top = rest + 60
        // - value comes back to rest.
        final int offset = recyclerView.getTop() - originalBounds.top;//需回弹的距离
        resetAnimator = ValueAnimator.ofInt(0, offset);
        resetAnimator.setTarget(recyclerView);
        resetAnimator.setDuration(400).start();
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                recyclerView.layout(originalBounds.left,
                        originalBounds.top + offset - (int) animation.getAnimatedValue(),
                        originalBounds.right, originalBounds.bottom);
            }
        });
        resetAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onOverScrollEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        resetAnimator.start();
        // Cleared at once, not when the animation ends.
        pulling = false;
    }

    public void cancelAnimation() {
        try {
            if (resetAnimator != null) {
                // Any exception from cancelling or ending is ignored.
                resetAnimator.cancel();
                resetAnimator.end();
            }
        } catch (Exception e) {
        }
    }

    private boolean isAtTop() {
        // Needs a LinearLayoutManager and an adapter already set on the list.
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = lm.findFirstVisibleItemPosition();
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (firstVisibleItem == 0 && itemCount != 0) {
            int y = recyclerView.getChildCount() > 0 ? recyclerView.getChildAt(0).getTop() : 0;
            // At top means the first item is visible and its view's top is not above the list's
            // top.
            if (y >= 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * 下拉的事件监听
     */
    public interface OverScrollListener {
        /**
         * 下拉开始
         */
        void onOverScrollStart();

        /**
         * 下拉结束
         */
        void onOverScrollEnd();
    }
}
