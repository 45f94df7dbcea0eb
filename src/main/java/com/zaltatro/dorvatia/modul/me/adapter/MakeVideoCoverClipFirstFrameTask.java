package com.zaltatro.dorvatia.modul.me.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * The row of system messages of type 43 (view type 1 of SystemMsgAdapter).
 */
public class MakeVideoCoverClipFirstFrameTask extends BaseMsgViewHolder {

    private MakeVideoCoverClipFirstFrameTask(View itemView) {
        super(itemView);
    }

    public static MakeVideoCoverClipFirstFrameTask create(ViewGroup parent) {
        return new MakeVideoCoverClipFirstFrameTask(inflate(parent));
    }
}
