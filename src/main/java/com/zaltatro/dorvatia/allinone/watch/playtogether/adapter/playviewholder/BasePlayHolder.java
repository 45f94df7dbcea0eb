/*
 * Base holder for play-together list items. The constructor looks up a shared set of cover, label,
 * marquee and overlay views by id so subclasses can bind data into them. Item clicks go through
 * the abstract onItemClick. The click reads the bound entity back from itemView's tag, so a
 * subclass must tag the item view during binding before a click can deliver data. Static inflate
 * helpers build item views from a layout, and small helpers set or hide text and apply a
 * configured aspect ratio to the cover through a ConstraintSet.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.adapter.holder.AttachableViewHolder;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.widget.FxPlayerListView;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayConfigHelper;
import com.zaltatro.dorvatia.core.widget.TransparentHoleLayout;
import com.zaltatro.dorvatia.modul.playlist.widget.ItemViewConstraintWrapper;

public abstract class BasePlayHolder<T> extends AttachableViewHolder<T> implements View.OnClickListener {

    protected ImageView coverImage;
    protected LinearLayout labelContainer;
    protected FxPlayerListView picListView;
    protected TextView subtitleText;
    protected TransparentHoleLayout holeLayout;
    protected RelativeLayout rootLayout;
    protected ItemClickListener listener;
    protected View bottomLabel;
    protected RoundedImageView roundImage;
    protected TextView marqueeText;
    protected TextView topLabel;
    protected View overlay;

    /**
     * Both stay null in layouts that lack these ids, and then applyRatio does nothing.
     */
    protected ItemViewConstraintWrapper constraintWrapper;
    protected View spacerView, ratioView;

    public BasePlayHolder(View view) {
        super(view);
        // With a null view the holder keeps every view field null. The helpers below check for
        // null before they use a view.
        if (view == null) return;
        coverImage = (ImageView) findView(R.id.cover_image);
        labelContainer = (LinearLayout) findView(R.id.label_container);
        picListView = (FxPlayerListView) findView(R.id.pic_list_view);
        picListView.setBorderWidth(0);
        subtitleText = (TextView) findView(R.id.subtitle_text);
        holeLayout = (TransparentHoleLayout) findView(R.id.hole_layout);
        rootLayout = (RelativeLayout) findView(R.id.root_layout);
        bottomLabel = findView(R.id.bottom_label);
        roundImage = (RoundedImageView) findView(R.id.round_image);
        marqueeText = (TextView) findView(R.id.marquee_text);
        topLabel = (TextView) findView(R.id.top_label);
        overlay = findView(R.id.overlay);
        constraintWrapper = (ItemViewConstraintWrapper) findView(R.id.constraint_wrapper);
        spacerView = findView(R.id.spacer_view);
        ratioView = findView(R.id.ratio_view);
    }

    // applies the cover ratio to the ratio view inside the constraint wrapper
    protected void applyRatio() {
        if (ratioView != null && constraintWrapper != null) {
            // Cloning copies the wrapper's current constraints first, so applying the set back
            // changes only the ratio of ratioView.
            ConstraintSet set = new ConstraintSet();
            set.clone(constraintWrapper);
            set.setDimensionRatio(ratioView.getId(), getRatio());
            set.applyTo(constraintWrapper);
        }
    }

    protected String getRatio() {
        return PlayConfigHelper.getCoverRatio();
    }

    @Override
    public void onClick(View v) {
        // The adapter position is read at click time, so it reflects moves made since binding.
        int position = getAdapterPosition();
        if (itemView != null) {
            // The cast is unchecked: the tag must hold a T. PlayRecomRoomHolder meets this by
            // tagging its entity in bind.
            onItemClick(v, (T) itemView.getTag(), position);
        }
    }

    public abstract void onItemClick(View v, T data, int position);

    public interface ItemClickListener<T> {

        void onItemClick(View v, T data, int position);

    }

    public static View inflateDefault(ViewGroup parent) {
        // Without a parent the application context is used. attachToRoot is false, so the parent's
        // layout params are applied but the view is not added to the parent here.
        Context context = parent == null ? DorvatiaRouter.getApplication() : parent.getContext();
        return LayoutInflater.from(context).inflate(R.layout.item_play_default, parent, false);
    }

    public static View inflate(ViewGroup parent, int resource) {
        Context context = parent == null ? DorvatiaRouter.getApplication() : parent.getContext();
        return LayoutInflater.from(context).inflate(resource, parent, false);
    }

    protected void setTextOrHide(TextView textView, String content) {
        if (textView != null) {
            // Null or empty content removes the view from layout with GONE instead of showing an
            // empty line.
            if (TextUtils.isEmpty(content)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(content);
            }
        }
    }

    protected void setTextGravity(TextView textView, int gravity) {
        if (textView != null) {
            textView.setGravity(gravity);
        }
    }
}
