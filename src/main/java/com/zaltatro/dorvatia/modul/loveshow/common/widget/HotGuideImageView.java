/*
 * An image that shows the hot-button guide at most once across every instance that opts in.
 * Instances that opt in through the styleable attribute register on the EventBus while attached
 * and call tryShowGuide when attached and after their first real layout. The first one with a
 * nonzero size becomes visible and sets the shared flag through HotGuideHelper. That posts a
 * HotGuideShowEvent, and every other attached instance answers it by calling tryShowGuide, which
 * now finds the flag set and hides itself.
 */
package com.zaltatro.dorvatia.modul.loveshow.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.modul.loveshow.common.event.HotGuideShowEvent;
import com.zaltatro.dorvatia.modul.loveshow.common.helper.HotGuideHelper;

import de.greenrobot.event.EventBus;

public class HotGuideImageView extends ImageView {

    private boolean showGuide = false;

    public HotGuideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts invisible rather than gone, so an opted-in view still gets measured and a nonzero
        // size is available before it decides to show.
        setVisibility(INVISIBLE);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HotGuideImageView, defStyleAttr,
                0);
        showGuide = ta.getBoolean(0,
                false);
        ta.recycle();
        if (!showGuide) setVisibility(GONE);
        getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // An opted-in view with no size yet keeps the listener and waits for a
                        // later layout pass; in every other case it tries once and removes the
                        // listener.
                        if (getShowGuide() && (getWidth() == 0 || getHeight() == 0)) {
                            return;
                        }
                        tryShowGuide();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    public HotGuideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        tryShowGuide();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public boolean getShowGuide() {
        return showGuide;
    }

    /**
     * 尝试显示引导
     */
    private boolean tryShowGuide() {
        // Views that did not opt in report success and are left as they are.
        if (!getShowGuide()) { //留空，某些场景不需要
            return true;
        }
        if (getWidth() == 0 || getHeight() == 0) {//当前view未显示
            return false;
        }
        // The first sized view to get here shows itself, and setting the flag notifies the others;
        // any view that arrives after that goes GONE.
        if (!HotGuideHelper.INSTANCE.isShowHotGuide(getContext())) {//本地未显示过引导
            setVisibility(VISIBLE);
            HotGuideHelper.INSTANCE.setShowHotGuide(getContext(), hashCode());//确认设置显示成功即可
            return true;
        } else {
            setVisibility(GONE);
        }
        return false;
    }


    public void onEventMainThread(HotGuideShowEvent event) {
        // Skips the event this view posted itself, since it has already made its own decision in
        // tryShowGuide.
        if (hashCode() != event.sourceHashCode) {
            tryShowGuide();
            AppLog.debug("whr", "hashCode:" + hashCode() + "," + event.sourceHashCode);
        }
    }
}
