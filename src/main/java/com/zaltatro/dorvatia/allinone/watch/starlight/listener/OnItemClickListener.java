package com.zaltatro.dorvatia.allinone.watch.starlight.listener;

import android.view.View;

/**
 * Told when an item of a list is tapped: the tapped view, its position and its data.
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T entity);
}
