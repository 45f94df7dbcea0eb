/*
 * Adds a tappable text card over the activity's content view, pinned to the top just below the
 * status bar. The card is created lazily the first time it is shown. Hiding only sets its
 * visibility to GONE, and tapping the card hides it. destroy detaches the view and forgets it, so
 * a later show builds a new card.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.notice;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * The card of the star's backyard (the offline party room) shown at the top of the room page.
 * BackyardDelegate makes it once the room may be entered, sets its visibility and destroys it with
 * the room.
 */
public class BackyardCard {
    private final Activity activity;
    /**
     * Null until the card is first shown, and null again after destroy.
     */
    private TextView cardView;

    public BackyardCard(Activity activity) {
        this.activity = activity;
    }

    public void setCardVisible(boolean visible) {
        if (visible) {
            ensureCard();
        }
        // Hiding before the card exists does nothing, and so does showing it when ensureCard could
        // not add the view.
        if (cardView != null) {
            cardView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void ensureCard() {
        if (cardView != null || activity == null || activity.isFinishing()) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        cardView = new TextView(activity);
        cardView.setText("主播当前不在线，你已进入主播后院");
        cardView.setTextColor(Color.WHITE);
        cardView.setBackgroundColor(0x99000000);
        cardView.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dp2px(activity, 10);
        cardView.setPadding(padding, padding, padding, padding);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCardVisible(false);
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // The top margin equals the status bar height, so the card is not drawn under it.
        lp.topMargin = DisplayUtils.getStatusBarHeight(activity);
        ((ViewGroup) content).addView(cardView, lp);
    }

    public void destroy() {
        if (cardView != null && cardView.getParent() instanceof ViewGroup) {
            ((ViewGroup) cardView.getParent()).removeView(cardView);
        }
        // Cleared even when the view had no parent, so the next setCardVisible(true) builds a
        // fresh card.
        cardView = null;
    }
}
