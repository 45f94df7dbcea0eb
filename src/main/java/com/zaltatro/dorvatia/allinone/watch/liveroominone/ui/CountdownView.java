/*
 * Shows a song countdown overlay made of a container, a countdown line and a song name, driven by
 * CountdownEvent and OperationTypeEvent posted to the onEventMainThread handlers. bindView must
 * run before anything else, because every other method reads the views it looks up. showCountdown
 * refreshes the remaining-seconds text and hides the overlay at zero, while onOperationType shows
 * or hides it by operation state. setExpanded shifts the container's top margin by a fixed offset,
 * and reset hides and clears everything and removes that shift.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.CountdownEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.OperationTypeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.RoomOperationHelper.RoomOperationType;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomFlagCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;
import com.zaltatro.dorvatia.allinone.watch.sing.entity.CountdownInfo;

public class CountdownView extends BaseLyricDelegate implements RoomFlagCallback {
    private TextView titleView;// 倒计时文案
    private TextView songNameView;
    private View containerView;
    /**
     * Pixel amount that setExpanded adds to or takes from the top margin, computed once at
     * construction from 44.0f through DisplayUtils.dip2px.
     */
    private int marginOffset;
    /**
     * Whether the margin offset is currently applied, so reset knows to subtract it.
     */
    private boolean expanded;

    public CountdownView(Activity activity, LiveViewerHelper viewerHelper) {
        super(activity, viewerHelper);
        this.marginOffset = DisplayUtils.dip2px(activity, 44.0f);
    }

    @Override
    public void bindView(View contentView) {
        super.bindView(contentView);
        this.bindViews(contentView);
    }


    public void onEventMainThread(CountdownEvent event) {
        if (event != null && event.countdownInfo != null) {
            this.showCountdown(event.countdownInfo);
        }
    }

    public void onEventMainThread(OperationTypeEvent event) {
        if (event != null && event.type != null) {
            this.onOperationType(event.type, event.code);
        }
    }

    private void bindViews(View view) {
        containerView = view.findViewById(ResourceIds.IdRes.countdown_container);
        titleView = (TextView) view.findViewById(ResourceIds.IdRes.countdown_title);
        songNameView = (TextView) view.findViewById(ResourceIds.IdRes.countdown_song_name);
    }

    /**
     * The song name is written only when the container goes from hidden to visible, so later ticks
     * update only the title. At 0 or fewer seconds, for example a final tick of 0, the title is
     * still set and then the container is hidden.
     */
    public void showCountdown(CountdownInfo info) {
        if (info == null) {
            return;
        }
        if (containerView != null && containerView.getVisibility() != View.VISIBLE) {
            containerView.setVisibility(View.VISIBLE);
            songNameView.setText(info.getSongName());
        }
        titleView.setText(Html.fromHtml(containerView.getContext().getString(ResourceIds.StringIds.countdown_remain, info.getRemainSeconds())));

        if (info.getRemainSeconds() <= 0) {
            containerView.setVisibility(View.GONE);
        }
    }

    /**
     * A countdown type shows the container with the type's song name, and finished or cancelled
     * hides it. Any other non-null type leaves visibility as it is, and a null type hides it.
     * subType is not read.
     */
    public void onOperationType(RoomOperationType type, byte subType) {
        if (type != null) {
            if (type.isCountdown()) {//倒计时
                songNameView.setText(type.getSongName());
                containerView.setVisibility(View.VISIBLE);
            } else if (type.isFinished() || type.isCancelled()) {
                containerView.setVisibility(View.GONE);
            }
        } else {
            containerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isAvailable() {
        return containerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Adds or subtracts marginOffset relative to the current top margin instead of setting an
     * absolute value, so the margin returns to its start only when true and false calls alternate.
     */
    public void setExpanded(boolean self) {
        if (containerView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
            if (self) {
                expanded = true;
                params.topMargin = params.topMargin + marginOffset;
            } else if (!self) {
                expanded = false;
                params.topMargin = params.topMargin - marginOffset;
            }
            containerView.setLayoutParams(params);
        }
    }

    /**
     * Subtracts the margin offset only while it is applied, so the margin ends where it began.
     */
    @Override
    public void reset() {
        containerView.setVisibility(View.GONE);
        songNameView.setText("");
        titleView.setText("");
        if (expanded) {
            setExpanded(false);
        }
    }

    @Override
    public Delegate getDelegate() {
        return this;
    }
}
