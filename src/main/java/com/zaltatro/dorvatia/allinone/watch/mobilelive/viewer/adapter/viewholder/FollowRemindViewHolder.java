/*
 * Binds a follow reminder. bind stores the message's user id and sets the text and the button's
 * visibility; the button's click handler, set once in the constructor, reads that stored id. A
 * viewer who is not logged in is sent to login; otherwise a follow request is made, and the button
 * hides when it succeeds.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.FollowRemindMsg;

/**
 * Chat guide reminding the viewer to follow the star the message names. The follow button hides
 * once the viewer follows, and shows a login for a viewer who is not logged in.
 */
public class FollowRemindViewHolder extends ViewerMessageAdapter.BaseMessageHolder {
    private final TextView textView;
    private final TextView followView;
    /**
     * Written by bind and read by the click handler, so a follow always goes to the user of the
     * latest bound message. It stays 0 until the first bind.
     */
    private long userId;

    public FollowRemindViewHolder(final View itemView) {
        super(itemView);
        this.textView = (TextView) itemView.findViewById(R.id.message_text);
        this.followView = (TextView) itemView.findViewById(R.id.follow_button);
        if (this.followView != null) {
            this.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked at click time, so a viewer who logs in later can follow
                    // from the same row without a rebind.
                    if (!GlobalUser.isLogin()) {
                        DorvatiaRouter.startLogin(itemView.getContext());
                        return;
                    }
                    FollowHelper.follow(itemView.getContext(), userId, false, new FollowHelper.FollowCallback() {
                        @Override
                        public void onSuccess() {
                            FollowRemindViewHolder.this.followView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                        }
                    });
                }
            });
        }
    }

    public void bind(FollowRemindMsg msg) {
        if (msg == null) {
            return;
        }
        this.userId = msg.userId;
        if (this.textView != null) {
            // "follow <star> so you miss none of the shows"
            this.textView.setText("\u5173\u6ce8 " + LiveRoomInOneStaticCache.getStarNickName() + "\uff0c\u4e0d\u9519\u8fc7\u6bcf\u4e00\u573a\u76f4\u64ad");
        }
        if (this.followView != null) {
            // Visibility is recomputed from the cache on every bind. A button hidden by a
            // successful follow comes back on rebind only if the cache still says the viewer is
            // not following.
            this.followView.setVisibility(LiveRoomInOneStaticCache.isFollowing() ? View.GONE : View.VISIBLE);
        }
    }
}
