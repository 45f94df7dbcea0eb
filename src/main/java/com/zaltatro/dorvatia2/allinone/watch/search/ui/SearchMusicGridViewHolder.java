package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.view.View;

import com.zaltatro.dorvatia2.allinone.watch.search.entity.MusicEntity;

/**
 * The music search result in the grid style (several per row): the list holder's views in the
 * grid layout, the cover square to the cell's width.
 */
public class SearchMusicGridViewHolder extends SearchMusicListViewHolder {

    public SearchMusicGridViewHolder(View itemView, int viewType, SearchItem provider) {
        super(itemView, viewType, provider);
        itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                squareCover();
            }
        });
    }

    @Override
    public void bind(MusicEntity entity, int position) {
        super.bind(entity, position);
        squareCover();
    }

    private void squareCover() {
        int width = itemView.getWidth();
        if (width > 0 && coverView.getLayoutParams() != null && coverView.getLayoutParams().height != width) {
            coverView.getLayoutParams().height = width;
            coverView.requestLayout();
        }
    }
}
