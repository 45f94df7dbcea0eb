package com.zaltatro.dorvatia.modul.video.delegate;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.dynamics.event.DynamicLikeStatEvent;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicLikeBehavior;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;

/**
 * The like button of the video's right bar: shows whether the video is liked and its like count,
 * and sends the like or its cancel. A finished request is posted as DynamicLikeStatEvent, on which
 * the right bar moves the count; the video's liked flag is set after that.
 */
public class LikeDelegate extends BaseVideoDelegate {

    private ImageView likeImage;
    private TextView likeNumView;
    private boolean requesting;

    public LikeDelegate(BaseVideoPlayFragment fragment, Handler.Callback callback) {
        super(fragment, callback);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        likeImage = (ImageView) view.findViewById(R.id.fa_right_bar_like_image);
        likeNumView = (TextView) view.findViewById(R.id.fa_right_bar_like_num);
    }

    @Override
    public void bindEntity(VideoEntity entity) {
        super.bindEntity(entity);
        updateViews();
    }

    public void refreshEntity(VideoEntity entity) {
        bindEntity(entity);
    }

    public boolean isLiked() {
        return videoEntity != null && videoEntity.video != null && videoEntity.video.isLike == 1;
    }

    /** Likes a video not liked yet; doubleClick tells a double tap on the video from the button. */
    public void setLiked(boolean doubleClick) {
        if (isLiked()) {
            return;
        }
        request(true);
    }

    /** A double tap on a liked video: it stays liked and the button is shown again. */
    public void like() {
        updateViews();
    }

    public void unlike() {
        if (!isLiked()) {
            return;
        }
        request(false);
    }

    public void release() {
        destroy();
    }

    private void request(final boolean like) {
        if (requesting || videoEntity == null || videoEntity.video == null || TextUtils.isEmpty(videoEntity.video.shortVideoId)) {
            return;
        }
        final VideoEntity.Video target = videoEntity.video;
        requesting = true;
        DynamicLikeBehavior.LikeParams params = new DynamicLikeBehavior.LikeParams();
        params.dynamicId = target.shortVideoId;
        new DynamicLikeBehavior(getActivity()).requestLike(params, like, new DynamicLikeBehavior.LikeCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                requesting = false;
                EventBus2.getDefault().post(new DynamicLikeStatEvent(3, like ? 1 : 0, true, target.shortVideoId));
                target.isLike = like ? 1 : 0;
                if (!isActivityUnavailable()) {
                    updateViews();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                requesting = false;
                EventBus2.getDefault().post(new DynamicLikeStatEvent(3, like ? 1 : 0, false, target.shortVideoId));
                if (isActivityUnavailable()) {
                    return;
                }
                updateViews();
                FxToast.show(getActivity(), TextUtils.isEmpty(message) ? (like ? "点赞失败" : "取消点赞失败") : message, 0);
            }
        });
    }

    private void updateViews() {
        if (videoEntity == null || videoEntity.video == null) {
            return;
        }
        if (likeImage != null) {
            likeImage.setImageResource(isLiked() ? R.drawable.fa_video_pub_play_icon_zan2_68x68
                    : R.drawable.fa_video_pub_play_icon_zan1_68x68);
        }
        showText(likeNumView, NumberFormatUtils.formatCount(Math.max(videoEntity.video.likeCnt, 0L)), R.string.fa_video_like_btn_text);
    }
}
