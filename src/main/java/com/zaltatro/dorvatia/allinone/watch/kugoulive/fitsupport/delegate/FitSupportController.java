package com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.render.GiftTargetSelectPanel;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.entity.FitKlGiftGuestListEntity;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel's target bar in fit (Kugou live) rooms: the gift goes to a guest picked from the
 * room's guest list. The bar sits in the panel's stub view and opens the guest list; a pick that
 * a send was waiting for reports back through {@link FitSupportCallback}.
 */
public class FitSupportController {

    public interface FitSupportCallback {
        void onTargetChosen();
    }

    private final Activity activity;
    private View container;
    private TextView targetBar;
    private View rootView;
    private GiftTarget giftTarget;
    private GiftTarget selectedTarget;
    private GiftTargetSelectPanel targetPanel;
    private FitSupportCallback callback;
    private boolean showing;
    private boolean waitingForTarget;
    private int topMargin;

    public FitSupportController(Activity activity) {
        this.activity = activity;
    }

    /** Enabled in Kugou live rooms that are in fit mode. */
    public boolean isEnabled() {
        return LiveSwitchConfig.isFitSupportEnabled() && LiveRoomInOneStaticCache.isFitSupportMode();
    }

    /** Takes the stub view of the panel as the bar's container. */
    public void attach(View container) {
        this.container = container;
        if (container instanceof ViewGroup && targetBar == null) {
            targetBar = new TextView(activity);
            targetBar.setTextColor(Color.WHITE);
            targetBar.setTextSize(13);
            targetBar.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DisplayUtils.dip2px(activity, 12);
            targetBar.setPadding(padding, 0, padding, 0);
            targetBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTargetPanel();
                }
            });
            ((ViewGroup) container).addView(targetBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(activity, 36)));
        }
        applyTopMargin();
        updateBar();
    }

    /** Takes the panel's root view and its current target as the default. */
    public void attach(View rootView, GiftTarget giftTarget) {
        this.rootView = rootView;
        this.giftTarget = giftTarget;
        updateBar();
    }

    public void show() {
        setShowing(true);
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        updateBar();
    }

    /** A margin of 0 or less is not applied. */
    public void setTopMargin(int topMargin) {
        if (topMargin <= 0) {
            return;
        }
        this.topMargin = topMargin;
        applyTopMargin();
    }

    public void setWaitingForTarget(boolean waitingForTarget) {
        this.waitingForTarget = waitingForTarget;
    }

    public void setCallback(FitSupportCallback callback) {
        this.callback = callback;
    }

    public GiftTarget getSelectedTarget() {
        return selectedTarget;
    }

    /** The picked guest, else the panel's own target. */
    public GiftTarget getGiftTarget() {
        return selectedTarget != null ? selectedTarget : giftTarget;
    }

    /** Opens the list of the room's guests; a pick becomes the selected target. */
    public void showTargetPanel() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        List<GiftTarget> targets = new ArrayList<>();
        List<FitKlGiftGuestListEntity.GuestListBean> guests = LiveRoomInOneStaticCache.getFitGuestList();
        if (guests != null) {
            for (FitKlGiftGuestListEntity.GuestListBean guest : guests) {
                if (guest == null) {
                    continue;
                }
                if (giftTarget != null && giftTarget.getUserId() == guest.getUserId()) {
                    targets.add(giftTarget);
                } else {
                    targets.add(new GiftTarget(guest.getUserId(), 0, "", ""));
                }
            }
        }
        if (targetPanel == null) {
            targetPanel = new GiftTargetSelectPanel(activity, false);
            targetPanel.setOnTargetSelectedListener(new GiftTargetSelectPanel.OnTargetSelectedListener() {
                @Override
                public void onTargetSelected(GiftTarget target) {
                    selectedTarget = target;
                    updateBar();
                    if (waitingForTarget) {
                        waitingForTarget = false;
                        if (callback != null) {
                            callback.onTargetChosen();
                        }
                    }
                }
            });
        }
        targetPanel.show(targets, selectedTarget, true);
    }

    /** Forgets the pick and any waiting send, and hides the bar. */
    public void release() {
        selectedTarget = null;
        waitingForTarget = false;
        showing = false;
        updateBar();
    }

    private void applyTopMargin() {
        if (container != null && topMargin > 0) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
                container.setLayoutParams(params);
            }
        }
    }

    private void updateBar() {
        if (container == null) {
            return;
        }
        boolean visible = showing && isEnabled();
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (targetBar != null) {
            GiftTarget target = getGiftTarget();
            targetBar.setText(target != null ? target.getUserName() : "");
        }
    }
}
