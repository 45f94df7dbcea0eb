/*
 * Shows one PK seat as a 45dp avatar with a numbered badge and a name, filled from a PkTeamData
 * entry or drawn as an empty placeholder. KuqunPKSideLayout creates it with a zero-based position,
 * sizes it with applySeatLayout, then binds data with bindMember. setHighlight later supplies the
 * listener and the side flag, which pick the badge colour and the index reported on click. Tapping
 * the avatar reports an occupied seat through onSeatClick, or asks to take an empty one through
 * onTakeSeat.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PkTeamData;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkViewListener;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.session.UserInfoHelper;

public class KuqunPKSeatView extends com.zaltatro.android.kuqun.kuqunchat.pk.widget.KuqunSeatView implements View.OnClickListener {

    private PkViewListener pkListener;
    /**
     * Assigned inside initView, which the base constructor calls before this class's fields are
     * set up. Because the field has no initializer, the value survives; giving it one would wipe
     * the reference.
     */
    private View contentView;

    private boolean highlighted; //是否为左侧的麦位

    /**
     * Stores the position one-based, so positions 0 and 1 become badge numbers 1 and 2. This runs
     * after the base constructor has already called initView, so seatIndex is still 0 during
     * inflation.
     */
    public KuqunPKSeatView(Context context, int seatIndex, PkViewListener pkListener) {
        this(context);
        this.seatIndex = seatIndex + 1;
        this.pkListener = pkListener;
    }

    public KuqunPKSeatView(Context context) {
        super(context);
    }

    public KuqunPKSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuqunPKSeatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        View parent = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqunPkSeatView, this);

        contentView = parent.findViewById(KuqunResources.IdRes.pkSeatContent);
        avatarView = (ImageView) parent.findViewById(KuqunResources.IdRes.pkSeatAvatar);
        nameView = (TextView) parent.findViewById(KuqunResources.IdRes.pkSeatName);
        indexView = (TextView) parent.findViewById(KuqunResources.IdRes.pkSeatIndex);

        avatarView.setOnClickListener(this);
    }

    /**
     * Must run before bindMember so that seatSize is set when showAvatarResource draws the round
     * background whose radius is seatSize. The outer params assume a LinearLayout parent.
     */
    public void applySeatLayout() {
        //麦上成员头像的宽高和左右间距
        int headSize = SystemUtils.dpToPx(45);
        int leftAndRightMargin = SystemUtils.dpToPx(5);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(headSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = leftAndRightMargin;
        linearParams.rightMargin = leftAndRightMargin;
        this.setLayoutParams(linearParams);

        this.seatSize = headSize;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        params.width = seatSize;
        params.height = seatSize;
        contentView.setLayoutParams(params);
    }

    /**
     * 设置监听和麦位所属的一侧，左侧麦位点击时传递序号1，2，右侧传递4，5
     *
     * @param highlighted true表示左侧麦位
     */
    public void setHighlight(PkViewListener pkListener, boolean highlighted) {
        this.pkListener = pkListener;

        this.highlighted = highlighted;

        // Rebuilds the badge background on each call, with one fixed colour for left seats and
        // another for right seats.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setCornerRadius(SystemUtils.dpToPx(10));
        int color = highlighted ? Color.parseColor("#33a2a5") : Color.parseColor("#ffb92d");
        drawable.setColor(color);
        indexView.setBackgroundDrawable(drawable);
    }

    /**
     * A null entry is ignored and leaves whatever was shown before. The stored entry is what
     * onClick inspects later, so an empty PkTeamData still makes the seat clickable as a free
     * seat.
     */
    public void bindMember(PkTeamData member, boolean hostOnLeft) {
        if (member == null) {
            return;
        }
        this.member = member;

        KuQunMember kuQunMember = member.getMember();
        if (member.getMember() != null) { //麦上成员
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            loadAvatar(kuQunMember.getImg(), KuqunResources.DimenRes.avatarDefault);

            indexView.setText(String.valueOf(seatIndex));
            indexView.setVisibility(View.VISIBLE);

            // Falls back to the account name when the nick name is null or empty.
            String nameStr = TextUtils.isEmpty(kuQunMember.getNick_name()) ? kuQunMember.getName() : kuQunMember.getNick_name();
            nameView.setText(nameStr);

            // Full-opacity white text for an occupied seat; the empty branch uses alpha 66, so the
            // placeholder label is dimmer.
            setAlphaHex("ff");
            updateTextColor();
        } else { //空麦位
            indexView.setVisibility(View.GONE);

            avatarView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            showAvatarResource(KuqunResources.DrawableRes.pkEmptySeat);

            nameView.setText("等待加入");

            setAlphaHex("66");
            updateTextColor();
        }

        // Applied last, so it overrides the alpha that loadAvatar or showAvatarResource set.
        float alpha = member.getMember() != null ? 1.0f : (float) 0.6;
        avatarView.setAlpha(alpha);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == KuqunResources.IdRes.pkSeatAvatar) {
            if (member == null) {
                return;
            }
            if (member.getMember() != null) { //麦上成员，右侧麦位的序号加3
                if (pkListener != null) {
                    // Right-side seats add 3 to map into the six-slot numbering. Seat 1 on the
                    // right reports 4 and seat 2 reports 5, while left seats report 1 and 2.
                    int index = highlighted ? seatIndex : seatIndex + 3;
                    pkListener.onSeatClick(index, false, false);
                }
            } else {
                // An empty seat can be taken only when the current user isn't the group's anchor;
                // the anchor gets a toast saying they already have a position.
                if (GroupStatusManager.getInstance().getAnchorId() != UserInfoHelper.getUserId()) {
                    if (pkListener != null) {
                        pkListener.onTakeSeat(highlighted, seatIndex, (PkTeamData) member);
                    }
                } else {
                    KuqunUtils.showToast("您已经有位置了");
                }
            }
        }
    }

}
