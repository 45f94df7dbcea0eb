package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.res.ResourceIds;

/**
 * Holder of a cover card (room cover or MV video): the cover, the label line above the nickname,
 * the room id label and the tag. The label line shows a room's label or a video's title, so
 * labelView and titleView are the same view, as are nicknameView and nickNameView.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    protected ImageView coverView;
    protected TextView labelView;
    protected TextView titleView;
    protected TextView nicknameView;
    protected TextView nickNameView;
    protected TextView idView;
    protected TextView tagsView;

    public BaseHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(ResourceIds.ViewIds.cover);
        labelView = itemView.findViewById(ResourceIds.ViewIds.roomLabel);
        titleView = labelView;
        nicknameView = itemView.findViewById(ResourceIds.ViewIds.nickname);
        nickNameView = nicknameView;
        idView = itemView.findViewById(ResourceIds.ViewIds.roomIdLabel);
        tagsView = itemView.findViewById(ResourceIds.ViewIds.firstTag);
    }

    /**
     * Clears what a recycled card last showed: the room id label and the tag are hidden until the
     * new item sets them.
     */
    protected void resetState() {
        if (idView != null) {
            idView.setText("");
            idView.setVisibility(View.GONE);
        }
        if (tagsView != null) {
            tagsView.setVisibility(View.GONE);
        }
    }

    protected void resetViews() {
        resetState();
    }
}
