package com.zaltatro.dorvatia.follow.inone;

import android.view.View;

/**
 * 关注监听
 */
public interface FollowActionListener {
    void onFollowClick(View v, int position);

    void onUnfollowClick(View v, int position);

    void onDataChanged();

    void onItemClick(View v, int position);

    void onItemRemoved(int position);
}
