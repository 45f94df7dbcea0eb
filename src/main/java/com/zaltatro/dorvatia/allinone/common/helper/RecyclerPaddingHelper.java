package com.zaltatro.dorvatia.allinone.common.helper;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.res.ResourceIds;

/**
 * Bottom padding for a list that runs under the page's bottom bar: the list keeps its other
 * paddings, gets the list bottom padding below its last row and stops clipping to its padding,
 * so rows scroll through the padded area.
 */
public class RecyclerPaddingHelper {

    public static void applyBottomPadding(Context context, RecyclerView recyclerView) {
        if (context == null || recyclerView == null) {
            return;
        }
        int bottom = context.getResources().getDimensionPixelOffset(ResourceIds.Dimens.list_bottom_padding);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), bottom);
        recyclerView.setClipToPadding(false);
    }
}
