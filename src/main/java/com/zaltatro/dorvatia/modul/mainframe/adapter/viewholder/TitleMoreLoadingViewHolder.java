/*
 * Extends the title row so that a tap on "more" swaps the button for a ProgressBar at once, and
 * later binds keep that indicator in step with the entity's loading flag. The indicator is created
 * in code and placed in the button's own parent.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zaltatro.dorvatia.allinone.watch.positiveenergy.entity.TitleMoreEntity;
import com.zaltatro.dorvatia.res.ResourceIds;

/**
 * Title row whose "more" button loads the rest of the column in place: while the entity is loading
 * the button gives way to a progress indicator.
 */
public class TitleMoreLoadingViewHolder extends TitleMoreViewHolder {

    private final ProgressBar loadingView;
    private View moreButton;

    public TitleMoreLoadingViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.titleMoreItem, parent, false));
        moreButton = itemView.findViewById(ResourceIds.ViewIds.moreButton);
        loadingView = new ProgressBar(parent.getContext());
        loadingView.setVisibility(View.GONE);
        if (moreButton != null && moreButton.getParent() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) moreButton.getParent();
            // Inserted right after the button with the button's layout params, so it takes the
            // button's place while the button is gone; with no button or parent it is never
            // attached.
            group.addView(loadingView, group.indexOfChild(moreButton) + 1, moreButton.getLayoutParams());
        }
    }

    @Override
    public void bind(TitleMoreEntity info) {
        super.bind(info);
        // A null entity counts as not loading.
        boolean loading = info != null && info.loading;
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        // When not loading, the button's visibility stays as super.bind left it.
        if (loading && moreButton != null) {
            moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMoreClickListener(final View.OnClickListener listener) {
        super.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first; then the tapped view hides and the indicator
                // shows, before any rebind with loading set.
                if (listener != null) {
                    listener.onClick(v);
                }
                v.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }
}
