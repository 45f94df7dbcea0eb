package com.zaltatro.dorvatia.modul.mobilelive.multiroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One invited star's round avatar in the multi-room invite countdown. A star who has not accepted
 * yet is shown faded.
 */
public class CircleInviteStarView extends FrameLayout {
    private static final float NOT_ACCEPTED_ALPHA = 0.4f;

    private final ImageView avatarView;

    public CircleInviteStarView(Context context) {
        this(context, null);
    }

    public CircleInviteStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public void markNotAccepted() {
        avatarView.setAlpha(NOT_ACCEPTED_ALPHA);
    }

    /** Clears the avatar and its faded state; hide also takes the view off the screen. */
    public void reset(boolean hide) {
        avatarView.setImageDrawable(null);
        avatarView.setAlpha(1f);
        if (hide) {
            setVisibility(View.GONE);
        }
    }
}
