/*
 * Shows the comment count for one dynamics item in a video card and forwards taps on the comment
 * button. setData stores the item and redraws the count, and a matching CommentCountEvent from
 * EventBus overwrites the item's commentCnt. A tap from a logged-out user only posts a
 * PlayUrlEvent for the selected video; a logged-in tap hands the item to the callback given at
 * construction.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.dynamics.event.CommentCountEvent;
import com.zaltatro.dorvatia.shortvideo.player.core.host.PlayerHost;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;
import com.zaltatro.dorvatia.shortvideo.player.dialog.CommentDialog;
import com.zaltatro.dorvatia.shortvideo.player.dialog.CommentInputDialog;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayUrlEvent;
import com.zaltatro.dorvatia.shortvideo.player.entity.SelectedVideoEntity;
import com.zaltatro.dorvatia.videocard.entity.StarInfoEntity;

import de.greenrobot.event.EventBus;

public class VideoCommentDelegate extends Delegate implements View.OnClickListener {

    private View commentIcon;

    private TextView commentCountView;

    private volatile boolean visible = false;

    private DialogInterface.OnDismissListener dismissListener;

    private CommentDialog commentDialog;

    private VideoPlayer playerInfo;


    private boolean inited;

    private CommentInputDialog inputDialog;

    private SelectedVideoEntity selectedVideo;

    private StarInfoEntity starInfo;

    private DynamicsDetailEntity.DynamicsItem dynamicsItem;

    private Handler.Callback clickCallback;

    /**
     * The callback receives comment-button taps as messages; when it is null, logged-in taps do
     * nothing.
     */
    public VideoCommentDelegate(Activity activity, PlayerHost host, Handler.Callback callback) {
        super(activity);
        playerInfo = host.getComponent(VideoPlayer.class);
        clickCallback = callback;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        view.findViewById(R.id.fx_svp_comment_main_layout).setOnClickListener(this);
        commentIcon = view.findViewById(R.id.fx_svp_comment_iv);
        commentCountView = view.findViewById(R.id.fx_svp_comment_count);
        inited = true;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * commentCountView is assigned in bindView, so with a non-null item this must be called after
     * bindView.
     */
    public void setData(SelectedVideoEntity video, StarInfoEntity starInfo, DynamicsDetailEntity.DynamicsItem item) {
        this.selectedVideo = video;
        this.starInfo = starInfo;
        this.dynamicsItem = item;
        refreshCommentCount();
    }

    /**
     * Only the comment button is handled. The callback gets a message built from code 7 with the
     * dynamics item as its object, which is null if setData has not run.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fx_svp_comment_main_layout) {
            if (!SessionState.isLoggedIn()) {
                if (selectedVideo != null) {
                    EventBus.getDefault().post(new PlayUrlEvent(selectedVideo.videoId));
                }
                return;
            }
            if (clickCallback != null) {
                Message message = createMessageWithObject(7, dynamicsItem);
                clickCallback.handleMessage(message);
            }
        }
    }

    /**
     * Detaches the listener first so this dismissal is not reported.
     */
    public void dismissDialog() {
        if (commentDialog != null) {
            commentDialog.setOnDismissListener(null);
            commentDialog.dismiss();
        }
    }

    /**
     * Listeners are cleared before each dismiss so teardown does not call back into the owner.
     */
    @Override
    public void destroy() {
        setDismissListener((DialogInterface.OnDismissListener) null);
        if (commentDialog != null) {
            commentDialog.setOnDismissListener(null);
            commentDialog.dismiss();
        }
        if (inputDialog != null) {
            inputDialog.setOnDismissListener(null);
            inputDialog.dismiss();
        }
        super.destroy();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Matches the event to the current item by type and id, then stores the new count on the item
     * itself so later refreshes keep it.
     */
    public void onEventMainThread(CommentCountEvent event) {
        if (isCurrentItem(event.id, event.type)) {
            dynamicsItem.commentCnt = event.count;
            refreshCommentCount();
        }
    }

    /**
     * Type 3 compares the id with the item's short-video entity id, and type 1 with the item's own
     * id. Any other type, or a missing item, never matches.
     */
    private boolean isCurrentItem(String id, int type) {
        if (dynamicsItem == null) {
            return false;
        }
        if (type == 3) {
            if (dynamicsItem.shortVideoEntity != null && id.equals(dynamicsItem.shortVideoEntity.id)) {
                return true;
            }
        } else if (type == 1) {
            if (id.equals(dynamicsItem.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats commentCnt with NumberFormatUtils; nothing happens until an item is set.
     */
    public void refreshCommentCount() {
        if (dynamicsItem == null) {
            return;
        }
        commentCountView.setText(NumberFormatUtils.format(dynamicsItem.commentCnt));
    }

    public void onVisibilityChanged(boolean isVisibleToUser) {

    }
}
