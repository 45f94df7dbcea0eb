package com.zaltatro.dorvatia.modul.video.delegate;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.dynamics.event.DynamicLikeStatEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;

/**
 * 小视频页右侧边栏的代理处理器
 *
 */
public class VideoRightBarDelegate extends BaseVideoDelegate implements View.OnClickListener {

    private View rightBarLayout;
    private View shareLayout;
    private View giftLayout;
    private View commentLayout;
    //点赞
    private View likeLayout;
    private ImageView likeImage;
    private TextView likeNumView;
    private TextView commentNumView;
    //礼物
    private TextView giftNumView;

    private LikeDelegate likeDelegate;
    private CommentCountDelegate commentDelegate;
    private VideoGiftDelegate giftDelegate;
    private VideoEntity currentEntity;
    private ShareClickListener shareListener;
    private DelegateManager host;

    /**
     * @param host 外部传入，方便统一管理本代理持有的其他代理。
     */
    public VideoRightBarDelegate(BaseVideoPlayFragment videoPlayFragment, DelegateManager host, Handler.Callback callback) {
        super(videoPlayFragment, callback);
        this.host = host;
    }

    private void addDelegate(Delegate delegate) {
        if (host == null) return;
        host.addDelegate(delegate);
    }

    @Override
    public void bindView(View parent) {
        super.bindView(parent);
        if (parent == null) {
            return;
        }
        rightBarLayout = parent.findViewById(R.id.fa_right_bar_layout);
        likeLayout = parent.findViewById(R.id.fa_right_bar_like_layout);
        shareLayout = parent.findViewById(R.id.fa_right_bar_share_layout);

        likeImage = (ImageView) parent.findViewById(R.id.fa_right_bar_like_image);
        likeNumView = (TextView) parent.findViewById(R.id.fa_right_bar_like_num);
        likeLayout.setOnClickListener(this);
        commentLayout = parent.findViewById(R.id.fa_right_bar_comment_layout);
        commentLayout.setOnClickListener(this);
        commentNumView = (TextView) parent.findViewById(R.id.fa_right_bar_comment_num);
        giftLayout = parent.findViewById(R.id.fa_right_bar_gift_layout);
        giftNumView = (TextView) parent.findViewById(R.id.fa_right_bar_gift_num);
        giftLayout.setOnClickListener(this);

        if (shareLayout != null) {
            shareLayout.setOnClickListener(this);
        }

        if (likeDelegate == null) {
            likeDelegate = new LikeDelegate(fragment, callback);
            likeDelegate.bindView(parent);
            addDelegate(likeDelegate);
        }

        if (commentDelegate == null) {
            //评论次数
            commentDelegate = new CommentCountDelegate(fragment, callback);
            commentDelegate.bindView(parent);
            addDelegate(commentDelegate);
        }

        if (giftDelegate == null) {
            //礼物以及礼物榜
            giftDelegate = new VideoGiftDelegate(fragment, host, callback);
            giftDelegate.bindView(parent);
            addDelegate(giftDelegate);
        }
        if (FeatureSwitchHelper.INSTANCE.isAvailable()) {
            if (giftLayout != null) {
                giftLayout.setVisibility(View.GONE);
            }

            if (shareLayout != null) {
                shareLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏右侧操作栏
     */
    public void hideRightBar() {
        if (rightBarLayout == null) {
            return;
        }
        rightBarLayout.setVisibility(View.GONE);
    }

    /**
     * 显示右侧操作栏
     */
    public void showRightBar() {
        if (rightBarLayout == null) {
            return;
        }
        rightBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置评论弹窗的消失监听
     */
    public void setCommentDismissListener(DialogInterface.OnDismissListener listener) {
        if (commentDelegate != null) {
            commentDelegate.setDismissListener(listener);
        }
    }

    public void setShareListener(ShareClickListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void bindEntity(VideoEntity entity) {
        if (entity == null) {
            return;
        }
        currentEntity = entity;
        if (currentEntity.video != null) {
            if (likeDelegate != null) {
                likeDelegate.bindEntity(currentEntity);
            }

            if (commentDelegate != null) {
                commentDelegate.setVideo(currentEntity);
            }

            if (giftDelegate != null) {
                giftDelegate.bindEntity(currentEntity);
            }
        }

        updateShareVisibility();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (likeDelegate != null) {
            likeDelegate.release();
        }
    }

    /**
     * 更新数据
     */
    public void refreshEntity(VideoEntity entity) {
        if (entity == null) {
            return;
        }
        currentEntity = entity;
        if (currentEntity.video != null) {
            if (likeDelegate != null) {
                likeDelegate.refreshEntity(currentEntity);
            }

            if (commentDelegate != null) {
                commentDelegate.bindVideo(currentEntity);
            }

            if (giftDelegate != null) {
                giftDelegate.setVideoEntity(currentEntity);
            }
        }

        updateShareVisibility();
    }

    public void updateShareVisibility() {
        if (FeatureSwitchHelper.INSTANCE.isAvailable()) {
            return;
        }
        boolean visible = currentEntity == null || !currentEntity.isPlayBackType();//如果是回放视频，隐藏分享
        if (shareLayout != null) {
            shareLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.fa_right_bar_like_layout) {
            if (!ClickThrottle.tryAcquire()) {
                return;
            }
            toggleLike(false);
        } else if (i == R.id.fa_right_bar_comment_layout) {
            if (!ClickThrottle.tryAcquire()) {
                return;
            }
            showComment();
        } else if (i == R.id.fa_right_bar_gift_layout) {
            if (giftDelegate != null) {
                giftDelegate.showGiftRank();
            }
        } else if (i == R.id.fa_right_bar_share_layout) {
            if (shareListener != null) {
                shareListener.onClickShare();
            }
        }

    }

    /**
     * 展示评论弹窗
     */
    public void showComment() {
        if (currentEntity == null || currentEntity.video == null || currentEntity.starInfo == null) {
            return;
        }

        if (commentDelegate != null) {
            commentDelegate.showCommentDialog(getPageType());
        }
        if (currentEntity != null && currentEntity.starInfo != null) {
            String videoId = "";
            if (currentEntity.video != null) {
                videoId = currentEntity.video.shortVideoId;
            }

            long kugouId = 0;
            if (currentEntity.starInfo != null) {
                kugouId = currentEntity.starInfo.kugouId;
            }
        }
    }

    /**
     * 更新点赞数字
     */
    public void onEventMainThread(DynamicLikeStatEvent event) {
        if (isActivityUnavailable()) return;
        if (event == null || TextUtils.isEmpty(event.videoId) || currentEntity == null || currentEntity.video == null || TextUtils.isEmpty(currentEntity.video.shortVideoId) || !event.videoId.equals(currentEntity.video.shortVideoId) || !event.succeeded) {
            return;
        }
        if (event.action == 0) {
            //取消点赞
            if (currentEntity.video.isLike == 1) {
                currentEntity.video.likeCnt -= 1;
                if (likeDelegate != null) {
                    likeDelegate.bindEntity(currentEntity);
                }
            }
        } else if (event.action == 1) {
            //点赞
            if (currentEntity.video.isLike != 1) {
                currentEntity.video.likeCnt += 1;
                if (likeDelegate != null) {
                    likeDelegate.bindEntity(currentEntity);
                }
            }
        }
    }

    public void toggleLike(boolean checkNight) {
        if (currentEntity == null || currentEntity.video == null || TextUtils.isEmpty(currentEntity.video.shortVideoId)) {
            return;
        }
        if (!AppFacade.isNetworkConnected()) {
            FxToast.show(getActivity7(), R.string.fa_no_network_tips);
            return;
        }
        if (!GlobalUser.isLoggedIn()) {
            DorvatiaRouter.startLogin(getContext2());
            return;
        }

        if (likeDelegate != null) {
            boolean isLiked = likeDelegate.isLiked();
            if (!isLiked) {
                likeDelegate.setLiked(checkNight);
            } else {
                if (checkNight) {
                    likeDelegate.like();
                } else {
                    likeDelegate.unlike();
                }
            }
        }
    }
}
