/*
 * Finds the footer's text view once and sets the entity's description on each bind. A null entity
 * sets an empty string, so a recycled row does not keep an older footer text.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchFooterEntity;

/**
 * The footer closing the search result list: the entity's text (no more results).
 */
public class SearchFooterViewHolder extends RecyclerView.ViewHolder {

    private final TextView descView;

    public SearchFooterViewHolder(View itemView) {
        super(itemView);
        descView = (TextView) itemView.findViewById(R.id.fx_search_footer_text);
    }

    public void bind(SearchFooterEntity entity) {
        descView.setText(entity != null ? entity.getDesc() : "");
    }
}
