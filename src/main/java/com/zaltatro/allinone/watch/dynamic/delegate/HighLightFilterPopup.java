/*
 * A drop-down PopupWindow that shows all highlight filter tags, with their counts, in a
 * three-column grid. show creates the window and its views once and styles them for the mode. When
 * the window is not already open, show displays it under the anchor, slides the content down,
 * rotates the arrow and fills the adapter. A tap on an item goes to selectListener; a tap on the
 * arrow calls dismiss(true), which plays the reverse slide and rotation before closing. The slide
 * animators are built only after a layout pass, since they need the measured content height.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.adapter.HighLightFilterAdapter;
import com.zaltatro.allinone.watch.dynamic.entity.HighLightFilterEntity;
import com.zaltatro.allinone.watch.dynamic.entity.HighLightFilterItemEntity;
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.GlobalLayoutHelper;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.GridSpacingItemDecoration;
import com.zaltatro.dorvatia.allinone.common.widget.MaxHeightRecycleView;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;

public class HighLightFilterPopup implements View.OnClickListener {
    private PopupWindow popupWindow;
    private View contentView;
    private HighLightFilterAdapter adapter;
    private HighLightFilterEntity filterEntity;
    private Context context;
    /**
     * Guards the layout listener so the open slide is built and started once per show, not on
     * every later layout pass.
     */
    private boolean layoutDone = false;
    private Animation openAnimation;
    private Animation closeAnimation;
    private Animator openAnimator;
    private Animator closeAnimator;
    private HighLightFilterAdapter.FilterItemClickListener selectListener;
    private TextView titleText;
    private MaxHeightRecycleView recycler;
    private int source = 1;
    private ImageView arrowIcon;

    public HighLightFilterPopup(Context context) {
        this.context = context;
    }

    public boolean isShowing() {
        return this.popupWindow != null && this.popupWindow.isShowing();
    }

    public void setSelectListener(HighLightFilterAdapter.FilterItemClickListener filterItemClickListener) {
        this.selectListener = filterItemClickListener;
    }

    /**
     * Binds the views of the inflated layout and sets up the grid. show calls it once, when it
     * creates the window, so contentView, recycler, arrowIcon and titleText stay null if context
     * or view is null.
     */
    private void initPopupViews(View view) {
        if (this.context == null || view == null) {
            return;
        }
        this.contentView = view.findViewById(ResourceIds.IdRes.high_light_filter_popup_content);
        this.recycler = view.findViewById(ResourceIds.IdRes.high_light_filter_popup_list);
        // Caps the grid at 150 dp, so a long tag list scrolls inside the popup instead of making
        // it taller.
        this.recycler.setMaxHeight(DisplayUtils.dip2px(this.context, 150.0f));
        // Keeps up to 100 item views cached, so scrolling back over them in the grid does not
        // rebind them.
        this.recycler.setItemViewCacheSize(100);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 3);
        this.recycler.setLayoutManager(gridLayoutManager);
        // Three columns with 5 dp spacing including the edges, matching the span count of the
        // layout manager above.
        this.recycler.addItemDecoration(new GridSpaceItemDecoration(3, DisplayUtils.dip2px(this.context, 5.0f), true));
        this.adapter = new HighLightFilterAdapter(this.context);
        this.adapter.setShowCount(true);
        // Clicks are forwarded through the selectListener field, read at click time, so a listener
        // set after this still receives them.
        this.adapter.setItemClickListener(new HighLightFilterAdapter.FilterItemClickListener() {
            @Override
            public void onItemClick(HighLightFilterItemEntity filterItemEntity, boolean z) {
                if (selectListener != null) {
                    selectListener.onItemClick(filterItemEntity, z);
                }
            }
        });
        this.recycler.setAdapter(this.adapter);
        this.arrowIcon = view.findViewById(ResourceIds.IdRes.high_light_filter_arrow);
        this.arrowIcon.setOnClickListener(this);
        this.titleText = view.findViewById(ResourceIds.IdRes.high_light_filter_popup_title);
    }

    /**
     * Does nothing when the anchor is null or the entity has no items, although source is stored
     * first even then.
     */
    public void show(View anchorView, HighLightFilterEntity highLightFilterEntity, int i) {
        this.source = i;
        if (anchorView != null && highLightFilterEntity != null && highLightFilterEntity.getList() != null && highLightFilterEntity.getList().size() != 0) {
            this.layoutDone = false;
            this.filterEntity = highLightFilterEntity;
            if (this.popupWindow == null) {
                // Full screen width, with -2 (ViewGroup.LayoutParams.WRAP_CONTENT) as the height;
                // animation style 0 turns off the window animation, so only the slide and rotation
                // below play.
                this.popupWindow = new PopupWindow(DisplayUtils.getScreenWidth(this.context), -2);
                this.popupWindow.setAnimationStyle(0);
                View inflate = LayoutInflater.from(this.context).inflate(ResourceIds.LayoutRes.high_light_filter_popup, null);
                initPopupViews(inflate);
                this.popupWindow.setContentView(inflate);
                this.popupWindow.setFocusable(true);
                this.popupWindow.setTouchable(true);
                this.popupWindow.setOutsideTouchable(false);
                this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
                this.popupWindow.setClippingEnabled(false);
                this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }

            // Styling runs on every call, even while the window is open; contentView is null when
            // initPopupViews returned early.
            if (contentView != null) {
                if (source == 2 && NightModeManager.getInstance().isNightMode()) {
                    contentView.setBackgroundResource(ResourceIds.DrawableRes.high_light_filter_popup_bg_night);
                    arrowIcon.setBackgroundResource(ResourceIds.DrawableRes.high_light_filter_arrow_bg_night);
                    arrowIcon.setImageResource(ResourceIds.DrawableRes.high_light_filter_arrow_night);
                    titleText.setTextColor(titleText.getResources().getColor(ResourceIds.ColorIds.high_light_filter_title_night));
                } else {
                    contentView.setBackgroundResource(ResourceIds.DrawableRes.high_light_filter_popup_bg);
                    arrowIcon.setBackgroundResource(ResourceIds.DrawableRes.high_light_filter_arrow_bg);
                    titleText.setTextColor(titleText.getResources().getColor(ResourceIds.ColorIds.high_light_filter_title));
                    arrowIcon.setImageResource(ResourceIds.DrawableRes.high_light_filter_arrow);
                }
            }

            // Displaying, animating and filling the adapter happen only while the window is
            // closed, so a call while it is open restyles it but keeps the old items.
            if (!this.popupWindow.isShowing()) {
                this.popupWindow.showAsDropDown(anchorView, 0, 0, 51);
                startOpenAnimator();
                startRotateAnimation();
                HighLightFilterAdapter highLightFilterAdapter = this.adapter;
                if (highLightFilterAdapter != null && highLightFilterEntity != null) {
                    highLightFilterAdapter.setFilterMode(source);
                    this.adapter.setItems(highLightFilterEntity.getList());
                }
            }
        }
    }

    /**
     * Builds the slide animators after the next global layout, when contentView has a height. For
     * a 300 px height the content opens from -300 to 0 over 150 ms, and the close animator runs
     * from 0 to -300 over 100 ms. Until the first such layout, closeAnimator is null and dismiss
     * closes without the slide.
     */
    private void startOpenAnimator() {
        if (this.contentView == null) {
            return;
        }
        layoutDone = false;
        new GlobalLayoutHelper().addOnGlobalLayoutListener(this.contentView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!layoutDone && contentView != null && contentView.getContext() != null) {
                    int i = -contentView.getHeight();
                    openAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, i, 0.0f).setDuration(150L);
                    openAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    closeAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0.0f, i).setDuration(100L);
                    openAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            super.onAnimationCancel(animator);
                        }
                    });
                    openAnimator.start();
                    layoutDone = true;
                }
            }
        });
    }

    /**
     * Rotates the arrow from 0 to -180 degrees about its centre, with both pivots given relative
     * to the view itself, starting 100 ms after the call and lasting 200 ms; the close animation
     * turns it back. Both animations are created once and reused.
     */
    private void startRotateAnimation() {
        if (this.openAnimation == null) {
            this.openAnimation = new RotateAnimation(0.0f, -180.0f, 1, 0.5f, 1, 0.5f);
            this.openAnimation.setDuration(200L);
            this.openAnimation.setFillAfter(true);
        }
        if (this.closeAnimation == null) {
            this.closeAnimation = new RotateAnimation(-180.0f, 0.0f, 1, 0.5f, 1, 0.5f);
            this.closeAnimation.setDuration(200L);
            this.openAnimation.setFillAfter(true);
        }
        if (this.arrowIcon != null) {
            this.arrowIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    arrowIcon.startAnimation(openAnimation);
                }
            }, 100L);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the arrow has this class as its click listener, and a tap on it closes the popup
        // with animation.
        if (view.getId() == ResourceIds.IdRes.high_light_filter_arrow) {
            dismiss(true);
        }
    }

    /**
     * Does nothing unless the window is showing. With z true the arrow turns back and, when
     * closeAnimator exists, the window closes when the slide ends or is cancelled. Otherwise, and
     * always with z false, the window closes at once.
     */
    public void dismiss(boolean z) {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            if (z) {
                if (this.arrowIcon != null && this.closeAnimation != null) {
                    this.arrowIcon.startAnimation(this.closeAnimation);
                }
                if (this.closeAnimator != null) {
                    this.closeAnimator.start();
                    this.closeAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                } else if (this.popupWindow != null) {
                    this.popupWindow.dismiss();
                }
            } else if (this.popupWindow != null) {
                this.popupWindow.dismiss();
            }
        }
    }

    /**
     * Spacing for the popup's grid, built in initPopupViews with 3 columns and 5 dp.
     */
    public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;
        private final GridSpacingItemDecoration spacingRule;

        public GridSpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
            this.spacingRule = new GridSpacingItemDecoration(spanCount, spacing, includeEdge);
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            // The project's grid spacing: even gaps between the cells and, with includeEdge, around them.
            spacingRule.getItemOffsets(rect, view, recyclerView, state);
        }
    }
}
