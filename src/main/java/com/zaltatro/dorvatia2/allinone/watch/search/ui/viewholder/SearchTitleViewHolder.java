/*
 * Looks up the title text view once at construction and sets whatever string the adapter passes to
 * setTitle. There is no entity to bind and no click handling.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.res.R;

/**
 * A section title of the search result list.
 */
public class SearchTitleViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    public SearchTitleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.fx_search_title_text);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
