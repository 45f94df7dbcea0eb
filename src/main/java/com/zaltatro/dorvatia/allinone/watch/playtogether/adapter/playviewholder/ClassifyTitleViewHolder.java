/*
 * Shows a section title in a plain TextView built in code, and hides the row when there is no
 * title to show.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * The title row above a classify section of the play list; hidden without a title.
 */
public class ClassifyTitleViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleText;

    public ClassifyTitleViewHolder(TextView view) {
        super(view);
        this.titleText = view;
    }

    public void bind(String title) {
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
            return;
        }
        // Made visible again because a recycled holder may have been hidden by an earlier empty
        // title.
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    public static ClassifyTitleViewHolder create(ViewGroup parent) {
        // Without a parent, the application context builds the view.
        Context context = parent == null ? DorvatiaRouter.getApplication() : parent.getContext();
        TextView view = new TextView(context);
        int padding = DisplayUtils.dp2px(context, 10f);
        // The bottom padding is half of the others by integer division: a 31-pixel padding gives
        // 15 at the bottom.
        view.setPadding(padding, padding, padding, padding / 2);
        view.setTextSize(16f);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ClassifyTitleViewHolder(view);
    }
}
