package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.animation.AnimatorSet;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourRankTopInfoEntity;

/**
 * Title bar banner telling the room that its star holds the top place of an hour board, naming
 * the fan who helped most. It slides in with the show animator the title bar gives it, stays 5 s
 * and slides out; a click goes to the listener, which offers the star's room.
 */
public class HourRankAreaView implements BannerCallback, View.OnClickListener {
    private static final long SHOW_TIME = 5000L;

    /** What the banner needs of the title bar. */
    public interface Listener {
        void onHourRankClick(String nickName, long hourlyRankId, boolean isEnter);

        boolean postDelayed(Runnable runnable, long delayMillis);

        void removeCallbacks(Runnable runnable);

        void onHidden();
    }

    protected final Delegate delegate;
    protected final Listener listener;
    protected final TextView rootView;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private boolean showing;
    private boolean hidden;
    private boolean folded;
    private boolean landscape;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (hideAnimator != null) {
                hideAnimator.start();
            } else {
                onHideEnd();
            }
        }
    };

    public HourRankAreaView(View container, Delegate delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
        this.rootView = new TextView(container.getContext());
        int padding = DisplayUtils.dip2px(container.getContext(), 10.0f);
        rootView.setPadding(padding, padding / 2, padding, padding / 2);
        rootView.setTextColor(Color.WHITE);
        rootView.setTextSize(12.0f);
        rootView.setGravity(Gravity.CENTER_VERTICAL);
        rootView.setSingleLine(true);
        rootView.setEllipsize(TextUtils.TruncateAt.END);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B3FF5B8B"));
        background.setCornerRadius(DisplayUtils.dip2px(container.getContext(), 14.0f));
        rootView.setBackground(background);
        rootView.setVisibility(View.GONE);
        rootView.setOnClickListener(this);
        if (container instanceof ViewGroup) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtils.dip2px(container.getContext(), 80.0f);
            ((ViewGroup) container).addView(rootView, params);
        }
    }

    public void setShowAnimator(AnimatorSet showAnimator) {
        this.showAnimator = showAnimator;
    }

    public void setHideAnimator(AnimatorSet hideAnimator) {
        this.hideAnimator = hideAnimator;
    }

    /** Shows the banner for an area board; false when it cannot be shown now. */
    public boolean show(HourRankTopInfoEntity.Area area) {
        if (area == null) {
            return false;
        }
        return showText(buildText(area.getFansNickName()));
    }

    /** Shows the banner for the board of the whole country. */
    public void bindData(HourRankTopInfoEntity entity, HourRankTopInfoEntity.Country country) {
        if (entity == null || country == null) {
            return;
        }
        showText(buildText(country.getFansNickName()));
    }

    /** The banner's line: the star's place, with thanks to the fan who helped most. */
    protected String buildText(String fansNickName) {
        return "\u611f\u8c22 " + fansNickName + " \u52a9\u529b\u4e3b\u64ad\u767b\u4e0a\u5c0f\u65f6\u699c\u7b2c\u4e00";
    }

    /** True for the area banner; the click statistics tell the two banners apart by it. */
    protected boolean isAreaBanner() {
        return true;
    }

    private boolean showText(String text) {
        if (delegate == null || delegate.isActivityUnavailable() || landscape) {
            return false;
        }
        cancelAnimations();
        if (listener != null) {
            listener.removeCallbacks(hideTask);
        }
        rootView.setText(text);
        showing = true;
        applyVisibility();
        if (showAnimator != null) {
            showAnimator.start();
        } else {
            scheduleHide();
        }
        return true;
    }

    private void applyVisibility() {
        if (!showing || landscape) {
            rootView.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the banner's place while the title bar is hidden or folded.
            rootView.setVisibility(hidden || folded ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** Hides or shows the banner with the title bar; duration is the fade time (negative: at once). */
    public void updateHiddenState(boolean hidden, int duration) {
        this.hidden = hidden;
        if (showing && duration > 0) {
            rootView.animate().cancel();
            rootView.setAlpha(hidden ? 1.0f : 0.0f);
            rootView.setVisibility(View.VISIBLE);
            rootView.animate().alpha(hidden ? 0.0f : 1.0f).setDuration(duration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    rootView.setAlpha(1.0f);
                    applyVisibility();
                }
            }).start();
        } else {
            applyVisibility();
        }
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
        applyVisibility();
    }

    public void onEnterLandscape() {
        landscape = true;
        applyVisibility();
    }

    public void onEnterPortrait() {
        landscape = false;
        applyVisibility();
    }

    public void hide() {
        showing = false;
        if (listener != null) {
            listener.removeCallbacks(hideTask);
        }
        applyVisibility();
    }

    /** Cancelling also delivers the animators' end callbacks. */
    public void cancelAnimations() {
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onShowStart() {
        applyVisibility();
    }

    @Override
    public void scheduleHide() {
        if (listener == null || !listener.postDelayed(hideTask, SHOW_TIME)) {
            hide();
        }
    }

    @Override
    public void onHideStart() {
    }

    @Override
    public void onHideEnd() {
        boolean wasShowing = showing;
        hide();
        if (wasShowing && listener != null) {
            listener.onHidden();
        }
    }

    @Override
    public void adjustMargin(int offset) {
        if (rootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).topMargin = DisplayUtils.dip2px(rootView.getContext(), 80.0f) + offset;
            rootView.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onHourRankClick(LiveRoomInOneStaticCache.getStarNickName(), LiveRoomInOneStaticCache.getRoomId(), isAreaBanner());
        }
    }
}
