/*
 * Each setRoomInfo call starts from reset, so the row is rebuilt from scratch and never keeps
 * avatars or a count from an earlier room, even when the new info has no VIPs. The tap listener is
 * set once in the constructor and reads enterEnabled and onEnterClickListener at tap time, so
 * their order against setRoomInfo does not matter.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomInfoEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The VIP entrance of the party room's info card: the avatars of the room's VIPs (at most three)
 * and their number. It shows only when the room has VIPs; a tap enters the VIP hall (the enter
 * listener) only when the room's VIP switch is on.
 */
public class PrVipHallEntranceView extends LinearLayout {
    /**
     * The cap counts only avatars actually added: with five VIPs where the first two have no logo,
     * the third, fourth and fifth are shown.
     */
    private static final int MAX_AVATARS = 3;

    private final LinearLayout avatarRow;
    private final TextView countText;
    /**
     * A Kotlin no-argument function, called with invoke(); its Unit result is ignored.
     */
    private Function0<Unit> onEnterClickListener;
    /**
     * False after reset and until setRoomInfo copies the room's switch, so a tap before any room
     * info does nothing.
     */
    private boolean enterEnabled;

    public PrVipHallEntranceView(Context context) {
        this(context, null);
    }

    public PrVipHallEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        avatarRow = new LinearLayout(context);
        avatarRow.setOrientation(HORIZONTAL);
        addView(avatarRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        countText = new TextView(context);
        countText.setTextSize(12);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = DisplayUtils.dip2px(context, 6.0f);
        addView(countText, textLp);
        // Hidden from the start; only setRoomInfo with a positive total makes it visible.
        setVisibility(View.GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view stays clickable while the switch is off, so such a tap is taken here
                // and simply dropped.
                if (enterEnabled && onEnterClickListener != null) {
                    onEnterClickListener.invoke();
                }
            }
        });
    }

    public void setOnEnterClickListener(Function0<Unit> listener) {
        this.onEnterClickListener = listener;
    }

    public void setRoomInfo(PartyRoomInfoEntity roomInfo) {
        // Resetting first means every early return below leaves the entrance hidden and empty.
        reset();
        PartyRoomInfoEntity.VipInfo vipInfo = roomInfo != null ? roomInfo.getVip() : null;
        // A null room, a room without VIP info, or a total of 0 or less keeps the entrance hidden.
        if (vipInfo == null || vipInfo.getTotal() <= 0) {
            return;
        }
        // 24 dp in pixels, used as both width and height of each avatar.
        int size = DisplayUtils.dip2px(getContext(), 24.0f);
        List<PartyRoomInfoEntity.Vip> vips = vipInfo.getVipList();
        if (vips != null) {
            int shown = 0;
            for (PartyRoomInfoEntity.Vip vip : vips) {
                // Checked before adding, so at most MAX_AVATARS views are added.
                if (shown >= MAX_AVATARS) {
                    break;
                }
                // Skipped entries do not count toward the cap.
                if (vip == null || TextUtils.isEmpty(vip.getUserLogo())) {
                    continue;
                }
                ImageView avatar = new ImageView(getContext());
                avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                avatarRow.addView(avatar, new LayoutParams(size, size));
                ImageLoader.with(getContext()).buildRequest(vip.getUserLogo()).into(avatar);
                shown++;
            }
        }
        // The count is the server's total, not the avatars shown: a total of 12 with three logos
        // shows three avatars and 12.
        countText.setText("贵宾 " + vipInfo.getTotal());
        // Only this switch decides whether a tap reaches the enter listener.
        enterEnabled = vipInfo.isSwitchEnter();
        setVisibility(View.VISIBLE);
    }

    /** Hides the entrance and forgets the last room's VIPs. */
    public void reset() {
        // Drops every avatar view the last setRoomInfo added.
        avatarRow.removeAllViews();
        countText.setText("");
        enterEnabled = false;
        setVisibility(View.GONE);
    }
}
