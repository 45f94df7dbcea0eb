package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;

import java.util.Locale;

public class FollowButtonHolder extends ViewerMessageAdapter.BaseViewerHolder {
    private final TextView followView;

    public FollowButtonHolder(final View itemView) {
        super(itemView);
        this.followView = (TextView) itemView.findViewById(R.id.follow_button);
        this.followView.setText("");
        this.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GlobalUser.isLogin()) {
                    DorvatiaRouter.startLogin(itemView.getContext());
                } else {
                    FollowHelper.follow(itemView.getContext(), LiveRoomInOneStaticCache.getUserId(), false, new FollowHelper.FollowCallback() {
                        @Override
                        public void onSuccess() {
                            FollowButtonHolder.this.followView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setSelected(boolean isCurrentUser) {
        this.backgroundView.setBackgroundResource(R.drawable.chat_item_bg);
        this.nameView.setTextColor(this.nameView.getResources().getColor(R.color.follow_message_text));
    }

    public void bind(MobileFollowMsg msg) {
        if (msg == null || msg.content == null) {
            return;
        }
        this.nameView.setText(String.format(Locale.getDefault(), "", msg.content.nickName));
        TextStyleHelper.applyTextStyle(false, this.nameView);
        if (LiveRoomInOneStaticCache.isFollowing()) {
            this.followView.setVisibility(View.GONE);
        } else {
            this.followView.setVisibility(View.VISIBLE);
        }
    }
}
