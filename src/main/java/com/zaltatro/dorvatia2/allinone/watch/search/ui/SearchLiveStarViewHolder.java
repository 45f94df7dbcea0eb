package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.view.View;

import com.google.gson.Gson;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchAnchorEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;

/**
 * A live star in the search results: shown as an anchor card (AnchorViewHolder, whose layout it
 * shares), the adapter's video controller playing the live stream over it.
 */
public class SearchLiveStarViewHolder extends AnchorViewHolder {

    public SearchLiveStarViewHolder(View itemView, SearchItem provider) {
        super(itemView, provider);
    }

    /** position and offset locate the star in the list (offset: items before the list starts). */
    public void bindStar(StarEntity star, int position, int offset) {
        if (star == null) {
            bindAnchor(null);
            return;
        }
        SearchAnchorEntity anchor;
        if (star instanceof SearchAnchorEntity) {
            anchor = (SearchAnchorEntity) star;
        } else {
            // The card shows an anchor entity: the star's fields are carried over.
            Gson gson = new Gson();
            anchor = gson.fromJson(gson.toJson(star), SearchAnchorEntity.class);
            anchor.mCallbackStarEntity = star.mCallbackStarEntity;
            anchor._dynamicsEntity = star._dynamicsEntity;
        }
        bindAnchor(anchor);
    }

    /** Play starts with the card on screen: its visible dynamics count as shown. */
    public void startAutoPlay() {
        reportVisibleDynamics();
    }
}
