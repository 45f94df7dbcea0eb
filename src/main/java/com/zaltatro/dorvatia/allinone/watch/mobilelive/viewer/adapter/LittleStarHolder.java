package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.view.View;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.GifTextView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;

/**
 * The chat row of a little-star message: a bubble with its text, laid out like the other bubble
 * rows; the adapter sets its two helpers.
 */
public class LittleStarHolder extends ViewerMessageAdapter.BubbleViewHolder {

    public LittleStarHolder(View itemView) {
        super(itemView);
        bubbleLayout = (BubbleBgLinerLayout) itemView.findViewById(R.id.bubble_layout);
        textView = (GifTextView) itemView.findViewById(R.id.bubble_text);
        if (textView != null) {
            textView.setMovementMethod(MovementHelper.getInstance());
        }
    }
}
