package com.zaltatro.dorvatia.modul.information.helper;

import android.view.View;

import com.zaltatro.dorvatia.modul.information.entity.AlbumItemEntity;

import java.util.List;

/**
 * Told when an album of a list is tapped: the tapped view, the adapter's list and the position in it.
 */
public interface OnItemClickListener {
    void onItemClick(View view, List<AlbumItemEntity> list, int position);
}
