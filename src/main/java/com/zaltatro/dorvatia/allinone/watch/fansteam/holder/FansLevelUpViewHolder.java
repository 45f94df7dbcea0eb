package com.zaltatro.dorvatia.allinone.watch.fansteam.holder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.fansteam.viewholder.FansChatViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.FansLevelUpListener;

/**
 * The chat row of view type 114: a fans team guide message, shown as {@link FansChatViewHolder}
 * shows it, with the adapter's level-up listener kept for the row.
 */
public class FansLevelUpViewHolder extends FansChatViewHolder {

    public static final int LAYOUT_ID = FansChatViewHolder.LAYOUT_ID;

    private final FansLevelUpListener listener;

    public FansLevelUpViewHolder(View itemView, FansLevelUpListener listener) {
        super(itemView);
        this.listener = listener;
    }

    public FansLevelUpListener getListener() {
        return listener;
    }
}
