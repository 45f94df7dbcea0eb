/*
 * Splits a list of EmotionInfo into pages of eight and builds one inflated grid per page. Each
 * grid gets an EmotionItemAdapter holding that page's slice, with the callback and category id
 * passed on to it. All page views are created up front in the four-argument constructor and stored
 * in the base class lists, so getCount must already match the copied list when the loop starts.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.emotion.top.EmotionTopCallback;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomEmotionPagerAdapter extends BaseEmotionPagerAdapter {

    private List<EmotionInfo> emotions;
    private final int pageSize = 8;

    public CustomEmotionPagerAdapter(Context context) {
        super(context);
        this.emotions = new ArrayList<EmotionInfo>();
    }

    /**
     * The list is copied before the loop because getCount reads this.emotions. Page i takes
     * indices i*8 through i*8+7 and stops early on a last partial page.
     */
    public CustomEmotionPagerAdapter(Context context, List<EmotionInfo> emotions,
            EmotionTopCallback listener, int categoryId) {
        this(context);
        this.emotions.addAll(emotions);
        for (int i = 0; i < getCount(); i++) {
            View gridView = LayoutInflater.from(this.context).inflate(
                    R.layout.ltf_kuqun_emotion_page, null);
            GridView view = (GridView) gridView.findViewById(R.id.ltf_kuqun_emotion_grid);
            ArrayList<EmotionInfo> array = new ArrayList<EmotionInfo>();
            for (int j = 0; j < pageSize; j++) {
                int index = i * pageSize + j;
                if (index >= 0 && index < this.emotions.size()) {
                    array.add(this.emotions.get(index));
                } else {
                    break;
                }
            }
            EmotionItemAdapter adapter = new EmotionItemAdapter(context, array, listener,
                    categoryId);
            view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            views.add(gridView);
            adapters.add(adapter);
        }
    }

    /**
     * Rounds up. For example, 17 emotions give 17/8 = 2 full pages plus one for the remainder of
     * 1, so 3 pages; 16 give exactly 2; an empty list gives 0.
     */
    @Override
    public int getCount() {
        if (ListUtils.isNotEmpty(emotions)) {
            int count = emotions.size() / pageSize;
            return emotions.size() % pageSize == 0 ? count : count + 1;  
        } else {
            return 0;
        }
    }
    
}
