/*
 * RecyclerView row for a VIP song guide task pendant. It binds elapsed-time progress, a status
 * label and a type-dependent icon, wobbles the icon on demand, and switches the row background
 * between night and day drawables. Binding matches SimpleVipSongGuideHolder; the background
 * handling is the only addition.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.VipSongGuideTaskEntity;

public class VipSongGuideViewHolder extends RecyclerView.ViewHolder {

    private View itemView;
    private ProgressBar progressBar;
    private ImageView iconView;

    private TextView statusText;
    private FrameLayout backgroundLayout;

    public VipSongGuideViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        progressBar = itemView.findViewById(R.id.fx_vip_song_guide_pb);
        iconView = itemView.findViewById(R.id.fx_vip_song_guide_icon);
        statusText = itemView.findViewById(R.id.fx_vip_song_guide_status);
        backgroundLayout = itemView.findViewById(R.id.fx_vip_song_guide_layout);
    }

    /**
     * Reads the night-mode flag at the moment of the call, so the background changes only when
     * this is called again after the mode switches. A layout without the background frame is
     * skipped.
     */
    public void updateBackground() {
        if (backgroundLayout == null) {
            return;
        }
        if (NightModeManager.getInstance().isNightMode()) {
            backgroundLayout.setBackgroundResource(R.drawable.f_host_logo_bg_night);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.f_host_logo_bg);
        }
    }

    public void bind(RightTopPendantDelegate.PendantNode pendant) {
        // Any other payload type returns without touching the views. Progress is total minus
        // remaining: a total of 120 with 30 remaining fills 90 of 120.
        if (pendant.payload != null && pendant.payload instanceof VipSongGuideTaskEntity) {
            VipSongGuideTaskEntity guide = ((VipSongGuideTaskEntity) pendant.payload);
            progressBar.setMax(guide.getTotalTime());
            progressBar.setProgress(guide.getTotalTime() - guide.getRemainTime());

            // Finished beats time: only an unfinished task looks at remaining time, where zero or
            // less gives the second label and above zero gives the third.
            if (guide.isFinished()) {
                statusText.setText("已领取");
            } else {
                if (guide.getRemainTime() <= 0) {
                    statusText.setText("去领取");
                } else {
                    statusText.setText("领奖励");
                }
            }

            // Type 2 shows the put icon; any other type value falls back to the floor icon.
            if (guide.getType() == 2) {
                iconView.setImageResource(R.drawable.fa_viewer_mobile_vip_song_guid_put);
            } else {
                iconView.setImageResource(R.drawable.fa_viewer_mobile_vip_song_guid_floor);
            }
        }
    }

    public void startRotate(RightTopPendantDelegate.PendantNode pendant) {
        if(iconView != null) {
            RotateAnimation anim = createRotateAnimation(10, -10, 100);
            iconView.startAnimation(anim);
        }
    }

    /**
     * Clears only when an animation is attached, so calling it without an earlier startRotate does
     * nothing.
     */
    public void stopRotate(RightTopPendantDelegate.PendantNode pendant) {
        if(iconView != null && iconView.getAnimation() != null) {
            iconView.clearAnimation();
        }
    }

    /**
     * Builds a centre-pivoted swing from from to end degrees; setDuration takes milliseconds, so
     * durDs 100 gives 100 ms per swing. It runs forever, reversing each time.
     */
    private RotateAnimation createRotateAnimation(int from, int end, int durDs) {
        RotateAnimation anim = new RotateAnimation(from, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(durDs);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        LinearInterpolator interpolator = new LinearInterpolator();
        anim.setInterpolator(interpolator);
        return anim;
    }
}
