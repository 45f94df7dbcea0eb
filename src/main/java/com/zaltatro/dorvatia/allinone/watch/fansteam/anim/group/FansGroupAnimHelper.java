/*
 * Shows a short "+1" over the fans group entrance when intimacy grows. The label is added next to
 * the anchor view inside the anchor's own parent. It rises while fading out, and is removed when
 * the animation ends or is cancelled. The animation runs through the base class's play, so pause
 * and resume from the base helper also apply to it.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.anim.group;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.helper.FansTeamAnimHelper;

/**
 * The fans group entrance of the title bar: when a fans team member's intimacy grows, a "+1"
 * floats up over the fans count and fades out.
 */
public class FansGroupAnimHelper extends FansTeamAnimHelper {

    private static final long FLOAT_DURATION = 800L;

    private final Context context;
    private final View parent;

    public FansGroupAnimHelper(Context context, View parent) {
        this.context = context;
        this.parent = parent;
    }

    public void increaseIntimacy() {
        // Does nothing when there is no parent view or the anchor id is not found under it.
        View anchor = parent == null ? null : parent.findViewById(R.id.Dh);
        // The label must go into the anchor's parent so it can share its coordinates, and only a
        // ViewGroup can take a child.
        if (anchor == null || !(anchor.getParent() instanceof ViewGroup)) {
            return;
        }
        final ViewGroup container = (ViewGroup) anchor.getParent();
        final TextView label = new TextView(context);
        label.setText("+1");
        label.setTextColor(Color.WHITE);
        label.setTextSize(10f);
        // Places the label at the anchor's right edge and top. An anchor at x 100 with width 40
        // puts the label at x 140.
        label.setX(anchor.getX() + anchor.getWidth());
        label.setY(anchor.getY());
        container.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The rise distance is 12dp converted to pixels for this screen.
        float rise = DisplayUtils.dipToPx(context, 12.0F);
        AnimatorSet set = new AnimatorSet();
        // The label moves from the Y just set to that Y minus rise, and fades from full to none
        // over the same 800 ms.
        set.playTogether(ObjectAnimator.ofFloat(label, View.TRANSLATION_Y, label.getY(), label.getY() - rise),
                ObjectAnimator.ofFloat(label, View.ALPHA, 1f, 0f));
        set.setDuration(FLOAT_DURATION);
        set.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Removing the label on end, and on cancel as well, leaves no stray label in the
                // container.
                container.removeView(label);
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                container.removeView(label);
            }
        });
        // Starts through the base helper, which tracks the animation and pauses it at once if the
        // helper is paused.
        play(set);
    }
}
