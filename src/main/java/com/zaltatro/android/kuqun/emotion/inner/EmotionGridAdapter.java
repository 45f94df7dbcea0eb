/*
 * Adapts the shared EmoticonAdapter for the emoticon input pages by overriding two of its hooks.
 * createItemView inflates this module's grid item layout. decorateIcon sets half opacity and calls
 * setColorFilter with color 0. Data binding and click dispatch stay in the parent adapter.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.android.app.msgchat.adapter.EmoticonAdapter;
import com.zaltatro.android.app.msgchat.entity.EmoticonItem;
import com.zaltatro.android.kuqun.R;

import java.util.ArrayList;

public class EmotionGridAdapter extends EmoticonAdapter {

    public EmotionGridAdapter(Context context, ArrayList<EmoticonItem> data,
            EmoticonAdapter.OnEmoticonClickListener listener) {
        super(context, data, listener);
    }

    @Override
    protected View createItemView(int position) {
        return inflater.inflate(R.layout.ltf_kuqun_emoticon_grid_item, null);
    }

    @Override
    protected void decorateIcon(ImageView imageView) {
        if (imageView != null) {
            imageView.setAlpha(0.5f);
            imageView.setColorFilter(0);
        }
    }

}
