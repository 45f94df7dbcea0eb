/*
 * Binds an activity entry of the joy menu: it loads the picture and name, then decides the red
 * badge. A real-time red point shows as a number badge when a count is set, or as a dot otherwise.
 * Other entries show a dot only inside the entry's hot-tips window, and only if the stored click
 * time is not inside that window. A click stores the time in seconds under a per-activity,
 * per-user key, clears any real-time badge state on the entity, then forwards to the listener.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuConfigEntity;

public class JoyMenuActivityHolder extends JoyMenuBaseHolder {

    ImageView icon;
    TextView title;
    /**
     * A TextView because the badge can carry a count; bind resizes it between dot and badge
     * shapes.
     */
    TextView redPoint;

    public JoyMenuActivityHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.joy_menu_icon);
        title = itemView.findViewById(R.id.joy_menu_name);
        redPoint = itemView.findViewById(R.id.joy_menu_red_point);
    }

    @Override
    public void bind(final JoyMenuConfigEntity config) {
        if (config == null || config.itemEntity == null) {
            return;
        }
        final String redPointKey;
        // Reset on every bind; only the time-window branch below sets it true again.
        config.mShowRedPoint = false;
        // Combining the activity key with the user id stores each user's last click per activity
        // separately.
        redPointKey = "SP_IS_SHOW_RED_POINT_V2" + config.itemEntity.getActivityKey()
                + "_"
                + GlobalUser.getUserId();

        hideRedPoint();

        ImageLoader.with2(itemView.getContext())
                .buildRequest(config.itemEntity.getPicUrl())
                .placeholder(R.drawable.joy_menu_default_icon)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .into(icon);
        title.setText(config.itemEntity.getActivityName());

        // Holders are recycled, so text, visibility and dot size are reset before this entry's
        // state is applied.
        redPoint.setVisibility(View.GONE);
        redPoint.setText("");
        // 点状
        shrinkRedPointDot();

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(redPointKey)) {
                    // Seconds, matching the hot-tips times that bind compares this value against.
                    long l = System.currentTimeMillis() / 1000;
                    SpUtils.put(itemView.getContext(), redPointKey, l);
                }

                // The real-time state lives on the entity, so clearing realTimeShowRedPoint makes
                // later binds of this entity fall through to the time-window check.
                if (isRealTimeRedPoint(config)) {
                    // 隐藏实时更新的红点
                    hideRedPoint();
                    if (redPoint != null) {
                        redPoint.setText("");
                    }
                    config.realTimeShowRedPoint = false;
                    config.redPointCount = "";
                }

                if (listener != null) {
                    listener.onItemClick(JoyMenuActivityHolder.this,
                            getLayoutPosition(), config);
                }
            }
        });

        // 实时更新红点
        if (isRealTimeRedPoint(config)) {
            if (redPoint != null) {
                showRedPoint();
                // With no count, the dot shape set up above stays.
                if (TextUtils.isEmpty(config.redPointCount)) {
                    return;
                }
                redPoint.setText(config.redPointCount);
                // 数字
                expandRedPointBadge();
            }
            return;
        }

        // Any exception here, such as Long.valueOf failing on a non-numeric time string or a
        // stored value that is not a Long, is swallowed and leaves the badge hidden.
        try {
            // Last click time in seconds, or 0 if this user never clicked this activity.
            long l = (long) SpUtils.get(itemView.getContext(), redPointKey, 0L);
            if (!TextUtils.isEmpty(config.itemEntity.getLastShowHotTipsTime())) {
                long t = Long.valueOf(config.itemEntity.getLastShowHotTipsTime());
                long nt = System.currentTimeMillis() / 1000;
                // The window starts at the hot-tips time and lasts the configured number of hours,
                // unless an explicit end time replaces it. Example: a start of 1000 with 2 hours
                // gives an end of 1000 + 7200 = 8200.
                long vt = t + FAConstant.getJoyMenuRedPointValidTime() * 60 * 60;
                if (!TextUtils.isEmpty(config.itemEntity.getShowRedPointEndTime())) {
                    vt = Long.valueOf(config.itemEntity.getShowRedPointEndTime());
                }
                // Shown only while now lies strictly inside (start, end). A stored click inside
                // the same window, say 5000 for (1000, 8200), keeps it hidden.
                if (t < nt && nt < vt) {
                    if (t < l && l < vt) {
                        hideRedPoint();
                    } else {
                        config.mShowRedPoint = true;
                        showRedPoint();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Width wraps the count text and height is fixed at 15dp.
     */
    private void expandRedPointBadge() {
        if (redPoint == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = redPoint.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = DisplayUtils.dp2px(itemView.getContext(), 15.0f);
        redPoint.requestLayout();
    }

    /**
     * A 10.5dp square for the plain dot.
     */
    private void shrinkRedPointDot() {
        if (redPoint == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = redPoint.getLayoutParams();
        layoutParams.width = DisplayUtils.dp2px(itemView.getContext(), 10.5f);
        layoutParams.height = DisplayUtils.dp2px(itemView.getContext(), 10.5f);
        redPoint.requestLayout();
    }

    private void hideRedPoint() {
        if (redPoint != null) {
            redPoint.setVisibility(View.GONE);
        }
    }

    private void showRedPoint() {
        if (redPoint != null) {
            redPoint.setVisibility(View.VISIBLE);
        }
    }
}
