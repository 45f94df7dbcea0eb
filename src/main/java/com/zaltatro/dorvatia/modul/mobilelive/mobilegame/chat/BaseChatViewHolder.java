package com.zaltatro.dorvatia.modul.mobilelive.mobilegame.chat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.modul.mobilelive.mobilegame.permission.ChatSpanHelper;

public class BaseChatViewHolder extends RecyclerView.ViewHolder {
    protected ChatSpanHelper helper = new ChatSpanHelper();

    public BaseChatViewHolder(View itemView) {
        super(itemView);
    }
}
