package com.zaltatro.allinone.watch.dynamic.widget;

import android.app.Activity;
import android.content.DialogInterface;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicCommentType;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicsCommentListEntity;

/**
 * The reply input of the dynamic detail page. setCommentTarget opens it for a reply to one comment
 * of a dynamic; the text goes out through CommentInputWidget, and the CommentListener hears when a
 * reply was posted. updateCounts takes the comment list's counts: with no reply name the input's
 * hint shows the total.
 */
public class CommentDialog implements CommentInputWidget.PostResultListener {

    public interface CommentListener {
        void onCommentResult(boolean success, int errorCode);
    }

    private final CommentInputWidget inputWidget;
    private final CommentListener listener;

    public CommentDialog(Activity activity, CommentListener listener) {
        this.listener = listener;
        this.inputWidget = new CommentInputWidget(activity, this);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        inputWidget.setOnDismissListener(dismissListener);
    }

    public void setChildrenId(String childrenId) {
        inputWidget.setChildrenId(childrenId);
    }

    public void setAlbumAudioId(String albumAudioId) {
        inputWidget.setAlbumAudioId(albumAudioId);
    }

    public void setChildrenName(String childrenName) {
        inputWidget.setChildrenName(childrenName);
    }

    /**
     * Opens the input for a reply: targetId is the comment the reply goes to (a reply to a reply
     * goes to its parent comment).
     */
    public void setCommentTarget(long starKugouId, String dynamicId, long targetId,
                                 DynamicsCommentListEntity.DynamicsCommentEntity parentComment, String videoId,
                                 DynamicCommentType commentType) {
        inputWidget.setReplyCommentId(targetId);
        inputWidget.setTarget(starKugouId, dynamicId, videoId, commentType);
    }

    /** count comments are loaded of totalCount. */
    public void updateCounts(int count, int totalCount) {
        inputWidget.setHint(totalCount > 0 ? totalCount + "条评论" : null);
    }

    @Override
    public void onPostResult(boolean success, int type) {
        if (listener != null) {
            listener.onCommentResult(success, 0);
        }
    }
}
