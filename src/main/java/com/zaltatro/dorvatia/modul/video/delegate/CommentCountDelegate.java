/*
 * Keeps the comment-count label on the video's right bar in step with the bound video, and opens
 * the comment panel. setVideo binds the entity, shows its cached commentCnt and, when video data
 * exists, starts one comment-list load. The CommentCallback for that load writes the returned
 * count back into videoEntity.video and redraws the label. Counts pushed through PlayPositionEvent
 * go the same way. Rebinding to a different entity clears the in-flight flag and replaces the
 * callback, so a late reply for the previous video is ignored.
 */
package com.zaltatro.dorvatia.modul.video.delegate;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.action.CommentDeleter;
import com.zaltatro.dorvatia.modul.video.action.VideoActionParams;
import com.zaltatro.dorvatia.modul.video.action.VideoActionsFactory;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;
import com.zaltatro.dorvatia.modul.video.ui.CommentPanelDialog;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayPositionEvent;
import com.zaltatro.dorvatia.shortvideo.player.entity.SVCommentListResult;

import java.lang.ref.WeakReference;

public class CommentCountDelegate extends BaseVideoDelegate{

    private TextView commentCountView;
    private CommentPanelDialog dialog;
    private VideoEntity videoEntity;
    /**
     * Reassigned on every bind to whatever VideoActionsFactory.obtain returns for the entity,
     * given the current instance.
     */
    private CommentDeleter commentRequest = new CommentDeleter(); //评论列表的请求工具
    /**
     * The identity of this object marks the current request: each callback compares itself with it
     * and drops its result once it has been replaced.
     */
    private CommentCallback commentCallback = new CommentCallback(this);//评论列表获取回调
    private DialogInterface.OnDismissListener dismissListener;
    private boolean requesting;

    public CommentCountDelegate(BaseVideoPlayFragment fragment, Handler.Callback callback){
        super(fragment,callback);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // If the base class leaves this.view null, commentCountView stays null and
        // onEventMainThread skips every update.
        if(this.view != null){
            commentCountView = (TextView)this.view.findViewById(R.id.fa_right_bar_comment_num);
        }
    }

    @Override
    public void setVideo(VideoEntity entity) {
        if(entity == null){
            return;
        }
        bindVideo(entity);
        if(videoEntity.video != null){
            requestCommentList();
        }
    }

    public void bindVideo(VideoEntity entity){
        if(entity==null){
            return;
        }
        // A new entity gets a cleared flag and a fresh callback, so the old load can't block the
        // new one, and its reply fails the identity check in CommentCallback. Rebinding the same
        // entity keeps both, so a repeated setVideo starts no second load while one is pending.
        if(entity != videoEntity){
            requesting = false;
            commentCallback = new CommentCallback(this);
        }
        videoEntity = entity;
        updateCommentRequest();
        if(videoEntity.video != null){
            showCommentCount(videoEntity.video.commentCnt);
        }
    }

    public void updateCommentRequest(){
        commentRequest = VideoActionsFactory.obtain(videoEntity,commentRequest);
    }

    private void showCommentCount(long commentCnt){
        // Negative counts display as zero; for example, -3 is formatted as 0.
        long count = Math.max(commentCnt,0);
        setCountText(commentCountView, NumberFormatUtils.formatCount(count),R.string.fa_video_comment_btn_text);
    }


    public void setDismissListener(DialogInterface.OnDismissListener dismissListener){
        this.dismissListener = dismissListener;
    }


    public void showCommentDialog(int commentCount){
        // The panel is built once, with the count from the first call. Later calls reuse it and
        // ignore commentCount, and a dismiss listener set after that first call is never attached.
        if(dialog == null){
            dialog = new CommentPanelDialog(getActivity7(),commentCount);
            dialog.setSourceId(811428667);
            if(dismissListener!=null){
                dialog.setOnDismissListener(dismissListener);
            }
        }
        // Opens only for a video with a non-empty shortVideoId, and never over a panel that is
        // already showing.
        if(!(videoEntity == null || videoEntity.video == null || TextUtils.isEmpty(videoEntity.video.shortVideoId) || dialog.isShowing())){
            dialog.showForVideo(videoEntity);
        }
    }


    /**
     * Here the event carries a comment count: its name must equal the bound shortVideoId, and its
     * position becomes commentCnt. Events for other videos, or with no video bound, are dropped.
     */
    public void onEventMainThread(PlayPositionEvent event){
        if(event == null){
            return;
        }
        if(videoEntity==null || videoEntity.video == null
                || TextUtils.isEmpty(videoEntity.video.shortVideoId) || !videoEntity.video.shortVideoId.equals(event.name)){
            return;
        }
        if(commentCountView != null){
            if(event.position < 0){
                // The clamp is written into the event object itself, not only into the stored
                // count.
                event.position = 0;
            }
            videoEntity.video.commentCnt = event.position;
            showCommentCount(videoEntity.video.commentCnt);
        }

    }



    private void requestCommentList(){
        if(isActivityUnavailable()){
            return;
        }
        if(videoEntity==null || videoEntity.video == null || TextUtils.isEmpty(videoEntity.video.shortVideoId)){
            return;
        }
        // At most one load per bound video is in flight; the callback or a new video clears the flag.
        if(requesting){
            return;
        }
        // requesting is set only when a loader exists, so a null loader leaves later calls free to
        // try again.
        if(commentRequest!=null){
            requesting = true;
            VideoActionParams params = VideoActionParams.fromEntity(videoEntity);
            commentRequest.loadCommentReplies(activity,params,1,1,commentCallback);
        }
    }

    @Override
    public void onDestroy() {
        setDismissListener(null);
        // The listener is detached before dismiss, so teardown doesn't fire the caller's dismiss
        // callback.
        if(dialog != null){
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Holds the delegate weakly, so a pending load doesn't keep it alive. Both results are dropped
     * once the delegate is gone or its activity is unavailable.
     */
    public static class CommentCallback implements CommentDeleter.CommentListResultCallback{
        private WeakReference<CommentCountDelegate> delegateRef;
        public CommentCallback(CommentCountDelegate delegate){
            delegateRef = new WeakReference<CommentCountDelegate>(delegate);
        }

        @Override
        public void onSuccess(SVCommentListResult result, long commentId) {
            if(delegateRef == null){
                return;
            }
            CommentCountDelegate delegate = delegateRef.get();
            if(delegate == null){
                return;
            }
            if(delegate.isActivityUnavailable()){
                return;
            }
            if(delegate.commentCallback != this){
                return;
            }
            // The flag is cleared even for a null result; the label then keeps its last value.
            delegate.requesting = false;
            if(result != null){
                if(delegate.videoEntity==null || delegate.videoEntity.video == null){
                    return;
                }
                delegate.videoEntity.video.commentCnt = result.count;
                delegate.showCommentCount(delegate.videoEntity.video.commentCnt);
            }
        }

        @Override
        public void onFail(boolean isPullTo, int errorCode, String errorMsg, long commentId) {
            if(delegateRef == null){
                return;
            }
            CommentCountDelegate delegate = delegateRef.get();
            if(delegate == null){
                return;
            }
            if(delegate.isActivityUnavailable()){
                return;
            }
            if(delegate.commentCallback != this){
                return;
            }
            delegate.requesting = false;
            // Only errorCode -1 resets the label to 0; any other failure keeps the last shown
            // count.
            if(errorCode == -1){
                delegate.showCommentCount(0);
            }
        }
    }
}
