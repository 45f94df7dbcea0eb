/*
 * View holder for a category item, with static style and selected-index fields shared by every
 * instance and a callback interface.
 */
package com.zaltatro.android.kuqun.main.ugc.ui;

import android.view.View;

import com.zaltatro.android.kuqun.main.ugc.entity.KuqunCustomerRoomCategoryEntity;

public class CategoryViewHolder {
    public static int defaultStyle = 1;
    public static int selectedIndex = 0;
    public CategoryViewHolder(UgcListener listener, View view, CategoryCallback callback, int style) {

    }

    public void bind(final KuqunCustomerRoomCategoryEntity category){
    }

    public interface CategoryCallback {
    }
}
