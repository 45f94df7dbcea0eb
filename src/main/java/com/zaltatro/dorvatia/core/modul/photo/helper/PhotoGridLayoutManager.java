package com.zaltatro.dorvatia.core.modul.photo.helper;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.core.modul.photo.adapter.PhotoListAdapter;

/**
 * The album's grid: photos one cell each; a row that is not a photo (past the photos) takes the
 * whole width.
 */
public class PhotoGridLayoutManager extends FixGridLayoutManager {

    public PhotoGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public static class PhotoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private final PhotoListAdapter adapter;
        private final int spanCount;

        public PhotoSpanSizeLookup(PhotoListAdapter adapter, int spanCount) {
            this.adapter = adapter;
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            return position < adapter.getPhotoCount() ? 1 : spanCount;
        }
    }
}
