/*
 * Keeps a small quick-gift button in its own non-modal, non-focusable dialog at the bottom right
 * of the activity, so touches elsewhere still reach the live room. show builds the dialog once and
 * registers a scroll callback that hides the button when a viewer scroll begins and shows it again
 * when the auto scroll ends; hide unregisters that callback. EventBus2 events move the window up
 * by a FlagsEvent's page value and toggle the inner container while the room is busy. The
 * VisibilityListener hears shown and hidden changes, and release must be called to unregister from
 * EventBus2 and cancel the dialog.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.FlagsEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ToggleEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;

/**
 * 快捷礼物通知的 dialog 
 *
 */
public class FastGiftBtnDialog {

    public static String BACK_LIST_KEY_H5 = "sBackListKeyH5";
    public static String BACK_LIST_KEY_GIFT_LIST = "sBackListKeyGiftList";

    protected Activity activity;
    protected Dialog dialog;

    protected ViewGroup rootView;
    protected ViewGroup outerContainer;
    protected ViewGroup innerContainer;
    protected ScrollInterceptorManager.ViewerScrollCallback scrollListener;
    /**
     * Receives true from onShow and false from every hideDialogReal call that gets past the
     * activity check, even when the dialog was not showing.
     */
    protected VisibilityListener listener;

    /**
     * Set just before dialog.show() and cleared only on a real dismiss; onShow reads it so the
     * listener hears true only for shows started by showDialogReal.
     */
    private boolean isShowing;
    // 计算顶部偏移高度
    private int topOffset;

    /**
     * Registers with EventBus2 at once, so the onEventMainThread handlers receive events even
     * before the dialog exists.
     */
    public FastGiftBtnDialog(Activity activity) {
        this.activity = activity;
        EventBus2.getDefault().register(this);
    }

    /**
     * Builds the dialog a single time; later calls return at the first check, so the views and
     * window settings below are set up once.
     */
    protected void createDialog() {
        if (dialog != null) {
            return;
        }

        dialog = new Dialog(activity, R.style.fa_fast_gift_btn_dialog);
        final Window window = dialog.getWindow();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // NOT_TOUCH_MODAL together with NOT_FOCUSABLE sends touches outside the button and key
        // input to the activity underneath instead of this dialog.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // FLAG_LAYOUT_IN_SCREEN is set only on Android 10 and lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.fx_view_fast_gift_btn, null);

        outerContainer = (ViewGroup) rootView.findViewById(R.id.fx_notification_btn_anim_image);
        innerContainer = (ViewGroup) rootView.findViewById(R.id.fx_notification_btn_container);

        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // The horizontal offset is reapplied on each show because the orientation can change
        // between shows; with RIGHT gravity, an x equal to the right inset moves the button in
        // from the right edge in landscape.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AppLog.debug("FastGiftBtnDialog", "FastGiftBtnDialog mGiftBtnDialog onShow start isShowing:" + isShowing);
                if (isShowing && listener != null) {
                    listener.onShowStateChanged(true);
                }
                final WindowManager.LayoutParams wl = window.getAttributes();
                if (LiveRoomInOneStaticCache.isLandscapeMode()) {
                    wl.x = DisplayUtils.getRightInset(activity);
                } else {
                    wl.x = 0;
                }
                window.setAttributes(wl);
            }
        });

        // No dim and wrapped size; with BOTTOM gravity y is measured up from the bottom edge, 36dp
        // by default, and the FlagsEvent handler later adds topOffset to the same base.
        final WindowManager.LayoutParams wl = window.getAttributes();
        wl.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.y = DisplayUtils.dp2px(activity, 36.0F);
        wl.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Resource id 0 means no window animation, so the button appears and disappears at once.
        window.setWindowAnimations(0);
    }

    /**
     * Shows only when both fast gift flags in the cache are true; otherwise nothing changes, and a
     * button that is already showing stays.
     */
    public void showIfEnabled() {
        final boolean shouldShow = LiveRoomInOneStaticCache.isFastGiftEnabled() && LiveRoomInOneStaticCache.isFastGiftAllowed();
        if (shouldShow) {
            show();
        }
    }

    /**
     * 注意：如果要由外部调用，请先调用 showIfEnabled 进行判断是否显示
     */
    public void show() {
        AppLog.debug("FastGiftBtnDialog", "FastGiftBtnDialog showGiftBtnDialog start");

        // The dialog must exist before the scroll callback can hide or reshow it, so it is created
        // first.
        createDialog();

        registerScrollListener();
        showDialogReal();
    }

    /**
     * Skips showing while the activity is gone or a viewer scroll is being intercepted; in the
     * second case the scroll callback calls this again when the auto scroll ends. An exception
     * from show() is caught and printed.
     */
    private void showDialogReal() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (ScrollInterceptorManager.getInstance().isIntercepting()) {
            return;
        }
        if (dialog != null) {
            AppLog.debug("FastGiftBtnDialog", "FastGiftBtnDialog showGiftBtnDialog real show");
            isShowing = true;
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hide() {
        AppLog.debug("FastGiftBtnDialog", "FastGiftBtnDialog hideGiftBtnDialog start");

        unregisterScrollListener();
        hideDialogReal();
    }

    /**
     * The listener is told false before the check on the dialog, and isShowing is cleared only
     * when a showing dialog is actually dismissed.
     */
    private void hideDialogReal() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (listener != null) {
            listener.onShowStateChanged(false);
        }

        if (dialog != null && dialog.isShowing()) {
            AppLog.debug("FastGiftBtnDialog", "FastGiftBtnDialog hideGiftBtnDialog real hide");
            isShowing = false;
            dialog.dismiss();
        }
    }

    /**
     * The callback object is created once and kept after removal, so every show adds the same
     * instance again; a scroll start only hides the dialog, leaving the callback registered so the
     * auto scroll end can show it again.
     */
    protected void registerScrollListener() {
        if (scrollListener == null) {
            scrollListener = new ScrollInterceptorManager.ViewerScrollCallback() {
                @Override
                public void onScrollBegin(int direction) {
                    super.onScrollBegin(direction);
                    hideDialogReal();
                }

                @Override
                public void onViewAutoScrollEnd() {
                    super.onViewAutoScrollEnd();
                    showDialogReal();
                }
            };
        }
        ScrollInterceptorManager.getInstance().addCallback(scrollListener);
    }

    /**
     * A true flag makes the outer container INVISIBLE, keeping its space, and the inner one GONE;
     * false makes both VISIBLE. Before createDialog the containers are null and the call does
     * nothing.
     */
    public void setContainerVisible(boolean isCurrentPage, int currentPage) {
        if (isCurrentPage) {
            if (outerContainer != null) {
                outerContainer.setVisibility(View.INVISIBLE);
                getInnerContainer().setVisibility(View.GONE);
            }
        } else {
            if (outerContainer != null) {
                outerContainer.setVisibility(View.VISIBLE);
                getInnerContainer().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same visibility rule as the overload above, decided by isPlaying.
     */
    public void setContainerVisible(boolean isPlaying) {
        if (isPlaying) {
            if (outerContainer != null) {
                outerContainer.setVisibility(View.INVISIBLE);
                getInnerContainer().setVisibility(View.GONE);
            }
        } else {
            if (outerContainer != null) {
                outerContainer.setVisibility(View.VISIBLE);
                getInnerContainer().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Moves the outer container left by the page scroll's pixel offset so it follows the swipe; an
     * offset of 120 px puts it at x = -120.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (outerContainer != null) {
            outerContainer.setX(-positionOffsetPixels);
        }
    }

    public ViewGroup getInnerContainer() {
        return innerContainer;
    }

    /**
     * Drops the listener, removes the scroll callback and the EventBus2 registration, then cancels
     * the dialog if it was ever built.
     */
    public void release() {
        listener = null;
        unregisterScrollListener();
        EventBus2.getDefault().unregister(this);

        if (dialog != null) {
            dialog.cancel();
        }
    }

    protected void unregisterScrollListener() {
        if (scrollListener != null) {
            ScrollInterceptorManager.getInstance().removeCallback(scrollListener);
        }
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public interface VisibilityListener {
        void onShowStateChanged(boolean isShown);
    }

    /**
     * Ignored in immersive mode, for null or non-loading events, and when FactoryProvider has no
     * instance. A shown event sets topOffset to event.page and any other event resets it to 0; y
     * becomes 36dp plus that offset, so if 36dp converts to 72 px and page is 40, y is 112.
     */
    public void onEventMainThread(FlagsEvent event) {
        if (DisplayUtils.isImmersive(activity)) {
            return;
        }
        if (event == null || !event.loading) {
            return;
        }
        if (FactoryProvider.getInstance() == null) {
            return;
        }
        if (event.shown) {
            this.topOffset = event.page;
        } else {
            this.topOffset = 0;
        }
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.y = (DisplayUtils.dp2px(activity, 36.0F)) + this.topOffset;
            window.setAttributes(wl);
        }
    }

    /**
     * The event's fields are not read; each toggle simply makes the inner container follow the
     * live room busy flag.
     */
    public void onEventMainThread(ToggleEvent event) {
        if (LiveRoomInOneStaticCache.isLiveRoomBusy()) {
            if (getInnerContainer() != null) {
                getInnerContainer().setVisibility(View.GONE);
            }
        } else {
            if (getInnerContainer() != null) {
                getInnerContainer().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新水平位置
     */
    public void updateHorizontalPosition() {
        // Applies the same x rule as onShow to a dialog that may already be visible, so the
        // position can be refreshed without showing it again.
        if (dialog != null && dialog.getWindow() != null && this.dialog.getWindow() != null) {
            Window window = this.dialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            if (LiveRoomInOneStaticCache.isLandscapeMode()) {
                wl.x = DisplayUtils.getRightInset(activity);
            } else {
                wl.x = 0;
            }
            window.setAttributes(wl);
        }
    }

}
