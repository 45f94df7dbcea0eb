/*
 * Builds its views in code: a picture filling the frame, with a column holding the title, the
 * claim button and the piece-detail entry laid over its bottom edge. setData stores the entity,
 * and both entries read it at click time to pass its actId to the listener. Because of this, a
 * click always reports whichever entity was set last.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.modul.signin.entity.NewSignEntity;

/**
 * One sign-in activity page of the sign dialog: the activity's picture and name, a button to claim
 * the prize and an entry to the piece details. reset() puts the claim button back after a claim
 * has gone through.
 */
public class FxSignLayoutView extends FrameLayout {

    public interface OnActionListener {
        void onGetPrize(String id);

        void onPieceDetail(String id);
    }

    private final ImageView pictureView;
    private final TextView titleView;
    private final TextView prizeButton;
    private final TextView pieceDetailView;
    private NewSignEntity data;
    private OnActionListener listener;

    public FxSignLayoutView(Context context) {
        this(context, null);
    }

    public FxSignLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pictureView = new ImageView(context);
        pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture is added first so that the text column added later draws on top of it.
        addView(pictureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        prizeButton = new TextView(context);
        prizeButton.setText("领取奖励");
        pieceDetailView = new TextView(context);
        pieceDetailView.setText("碎片详情");
        bottom.addView(titleView);
        bottom.addView(prizeButton);
        bottom.addView(pieceDetailView);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        prizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until both a listener and data are set.
                if (listener != null && data != null) {
                    listener.onGetPrize(data.actId);
                }
            }
        });
        pieceDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && data != null) {
                    listener.onPieceDetail(data.actId);
                }
            }
        });
    }

    /**
     * A null entity clears the title and picture and returns early. A non-null entity sets the
     * title, starts loading picture_link through ImageLoader and re-enables the claim button.
     */
    public void setData(NewSignEntity entity) {
        this.data = entity;
        if (entity == null) {
            titleView.setText("");
            pictureView.setImageDrawable(null);
            return;
        }
        titleView.setText(entity.actName);
        ImageLoader.with2(getContext()).load(entity.picture_link).into(pictureView);
        prizeButton.setEnabled(true);
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    /** Shows the page's data afresh after a claim has gone through. */
    public void reset() {
        // Rebuilds the state from the stored entity. With no entity, the title is cleared and the
        // claim button is disabled.
        titleView.setText(data != null ? data.actName : "");
        prizeButton.setEnabled(data != null);
    }
}
