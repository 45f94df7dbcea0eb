/*
 * Drives the comment area of a short-video player page: a count label, a comment entry, and a
 * flipper strip of scrolling comments that takes the place of the topic layout. After
 * setVisible(true), scheduleFlip queues a delayed load on a main-looper handler.
 * loadCommentPage(1) then fetches twenty comments, showCommentsAnimated slides the topic layout
 * away, and showCommentsStep adds the first few comments one at a time before handing the whole
 * list to the flipper, whose flip callback fetches later pages. loadComments and EventBus events
 * only refresh the count. Taps pass login, optional phone-binding checks and the BlockChecker
 * before opening the comment list dialog or the input dialog.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.event.DynamicCommentSuccessEvent2;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicCommentHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.CancelableCommentProtocol;
import com.zaltatro.common.ViewUtilsKt;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.helper.PhoneBindHelper;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.dynamics.event.CommentCountEvent;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.modul.mainframe.quality.QualitySvHelper;
import com.zaltatro.dorvatia.shortvideo.player.comment.CommentAdapter;
import com.zaltatro.dorvatia.shortvideo.player.core.host.PlayerHost;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;
import com.zaltatro.dorvatia.shortvideo.player.dialog.CommentDialog;
import com.zaltatro.dorvatia.shortvideo.player.dialog.CommentInputDialog;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayPositionEvent;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayerEmptyEvent;
import com.zaltatro.dorvatia.shortvideo.player.entity.SVComment;
import com.zaltatro.dorvatia.shortvideo.player.entity.SVCommentListResult;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerFragment.BlockChecker;
import com.zaltatro.dorvatia.shortvideo.player.widget.CommentFlipper;
import com.zaltatro.dorvatia.shortvideo.stat.ShortVideoStatHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CommentPanelDelegate extends Delegate implements View.OnClickListener {

    private TextView commentTextView;

    private View topicLayout;

    private LinearLayout slipContainer;

    private CommentFlipper commentFlipper;

    private View commentIcon;

    private TextView commentCountView;

    private ImageView hideButton;

    /**
     * Written by setVisible and read by showCommentsStep and the post-success event; while false,
     * queued step messages clear the strip instead of adding to it.
     */
    private volatile boolean visible = false;

    /**
     * Mirrors opusInfo.status == 1; while false, scheduleFlip queues nothing.
     */
    private boolean commentEnabled = true;

    private DialogInterface.OnDismissListener dismissListener;

    private CommentDialog commentDialog;

    private VideoPlayer playerInfo;

    private TranslateAnimation slideAnimation;

    private CommentInputDialog commentInputDialog;

    /**
     * Set as soon as loadCommentPage starts and cleared only by hideComments and
     * setVisible(false); while set, scheduleFlip does not queue another load.
     */
    private boolean flipperPaused = false;

    /**
     * The same list object is handed to the adapter in bindView, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    protected List<SVComment> comments = new ArrayList<>();

    private CommentAdapter commentAdapter;

    /**
     * Page the flip callback asks for next; it moves to page + 1 only after a non-empty load, so
     * an empty later page leaves it unchanged and the next flip asks for the same page again.
     */
    private int pageIndex = 1;

    /**
     * Keeps loadComments from overlapping its own count requests; each of its three callbacks
     * clears it.
     */
    private boolean loading;

    /**
     * Becomes true only at the end of bindView; both loaders return early until then because they
     * use the views found there.
     */
    private boolean inited;

    private OpusInfo opusInfo;

    /**
     * When its check returns true, the action is stopped; taps pass true and scheduleFlip passes
     * false.
     */
    private BlockChecker interceptor;

    /**
     * Read only when commentDialog is first built.
     */
    private int dialogStyle;

    private CommentHandler handler;

    /**
     * Main-looper handler that holds the delegate through a WeakReference, so queued messages do
     * not keep it alive. MSG_LOAD_COMMENTS starts a first-page load, and MSG_SHOW_COMMENT carries
     * the list in obj and the position to show in arg1.
     */
    private static class CommentHandler extends Handler {

        protected static final int MSG_LOAD_COMMENTS = 17;

        protected static final int MSG_SHOW_COMMENT = 18;

        private WeakReference<CommentPanelDelegate> refer;

        public CommentHandler(CommentPanelDelegate delegate, Looper looper) {
            super(looper);
            refer = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the delegate has been collected; the message is then dropped.
            CommentPanelDelegate delegate = refer.get();
            switch (msg.what) {
                case MSG_LOAD_COMMENTS:
                    if (delegate != null) {
                        delegate.loadCommentPage(1);
                    }
                    break;
                case MSG_SHOW_COMMENT:
                    List<SVComment> list = (List<SVComment>) msg.obj;
                    int index = msg.arg1;
                    if (delegate != null) {
                        delegate.showCommentsStep(list, index);
                    }
                    break;
            }
        }
    }

    /**
     * Formats the raw count with NumberFormatter and writes it through setNumberText together with
     * the button's string resource.
     */
    private void setCommentCount(int count) {
        String num = NumberFormatter.formatIntWanRounded(count);
        ViewUtilsKt.setNumberText(commentCountView, num, R.string.fa_video_comment_btn_text);
    }

    public CommentPanelDelegate(Activity activity, PlayerHost host, BlockChecker interceptor) {
        super(activity);
        // Bound to the main looper, so every message, and the view work it triggers, runs on the
        // UI thread.
        handler = new CommentHandler(this, Looper.getMainLooper());
        playerInfo = host.getComponent(VideoPlayer.class);
        this.interceptor = interceptor;
    }

    /**
     * Finds the views, wires the click handlers, and connects the shared comments list to the
     * adapter and the flipper. inited is set last, so the loaders stay idle until all of this has
     * run.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        view.findViewById(R.id.fx_svp_comment_main_layout).setOnClickListener(this);
        commentIcon = view.findViewById(R.id.fx_svp_comment_iv);
        commentCountView = view.findViewById(R.id.fx_svp_comment_count);
        commentTextView = view.findViewById(R.id.fx_sv_comment_tv);
        commentTextView.setOnClickListener(this);
        hideButton = view.findViewById(R.id.fx_sv_comment_hide_btn);
        hideButton.setOnClickListener(this);
        slipContainer = view.findViewById(R.id.fx_sv_comment_slip_container);
        // The strip starts hidden behind the topic layout; it appears only after a successful
        // first-page load.
        slipContainer.setVisibility(View.GONE);
        commentFlipper = view.findViewById(R.id.fx_sv_comment_flipper);
        commentFlipper.setLooping(true);

        commentAdapter = new CommentAdapter(activity, playerInfo);
        commentAdapter.setData(comments);
        // A tap on a flipped comment opens a reply. It goes through ClickThrottle, then login,
        // and, when phone binding is required, only a bound phone reaches replyToComment;
        // otherwise the bind dialog is shown.
        commentAdapter.setOnCommentClickListener(new CommentAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(final SVComment comment, final int position) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                if (!SessionState.isLoggedIn()) {
                    ApplicationController.gotoLogin(activity);
                    return;
                }
                if (FAConstant.isUgcBindPhoneEnabled()) {
                    PhoneBindHelper.checkPhoneBound(getActivity(), new PhoneBindHelper.BindStatusListener() {
                        @Override
                        public void onUserPhoneBindStatusChange(boolean isBindPhone) {
                            if (isBindPhone) {
                                replyToComment(comment, position);
                            } else {
                                PhoneBindHelper.createShortVideoBindDialog(getActivity());
                            }
                        }
                    });
                } else {
                    replyToComment(comment, position);
                }
            }
        });
        commentFlipper.setAdapter(commentAdapter);
        // Each flip requests pageIndex, so the strip pulls later pages as it cycles.
        commentFlipper.setOnFlipListener(new CommentFlipper.OnFlipListener() {
            @Override
            public void onFlip() {
                loadCommentPage(pageIndex);
            }
        });
        commentFlipper.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        topicLayout = view.findViewById(R.id.fx_sv_topic_layout);
        topicLayout.setVisibility(View.VISIBLE);
        // In downgraded quality the comment entry starts hidden, though setOpusInfo shows it again
        // for an opus with status 1.
        if (QualitySvHelper.isQualityDowngraded(playerInfo)) {
            commentTextView.setVisibility(View.GONE);
        }
        inited = true;
    }

    /**
     * Opens the input dialog aimed at the tapped comment, stops the strip if it is on screen, logs
     * a statistics event and posts PlayerEmptyEvent. A blocking interceptor prevents all of this.
     */
    private void replyToComment(SVComment comment, int position) {
        if (interceptor != null && interceptor.check(true)) {
            return;
        }
        // Creates the input dialog on first use, so it must run before setTarget.
        showCommentInput();
        commentInputDialog.setTarget(comment);
        if (slipContainer.getVisibility() == View.VISIBLE) {
            commentFlipper.stopFlipping();
        }
        String opusId = playerInfo.getId();
        String playPosition = playerInfo.getFrom() + "";
        StatisticsEvents.onEvent(getActivity(), "fx3_short_video_play_click_comment_scroll", opusId, playPosition);
        EventBus.getDefault().post(new PlayerEmptyEvent());
    }

    /**
     * Same flow as replyToComment but targets the opus itself. It reads opusInfo without a null
     * check; the comment-entry click checks it before calling this.
     */
    private void openCommentBox() {
        if (interceptor != null && interceptor.check(true)) {
            return;
        }
        showCommentInput();
        commentInputDialog.setTarget(opusInfo.getId());
        if (slipContainer.getVisibility() == View.VISIBLE) {
            commentFlipper.stopFlipping();
        }
        String opusId = playerInfo.getId();
        String playPosition = playerInfo.getFrom() + "";
        StatisticsEvents.onEvent(getActivity(), "fx3_short_video_play_click_comment_box", opusId, playPosition);
        EventBus.getDefault().post(new PlayerEmptyEvent());
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Null is ignored, so the previous opus stays in effect. Status 1 shows the comment entry and
     * allows scheduling; any other status hides the entry and makes scheduleFlip a no-op.
     */
    public void setOpusInfo(OpusInfo opusInfo) {
        if (opusInfo == null) {
            return;
        }
        this.opusInfo = opusInfo;
        if (opusInfo.status == 1) {
            if (commentTextView.getVisibility() != View.VISIBLE) {
                commentTextView.setVisibility(View.VISIBLE);
            }
        } else {
            if (commentTextView.getVisibility() != View.GONE) {
                commentTextView.setVisibility(View.GONE);
            }
        }
        this.commentEnabled = opusInfo.status == 1;
    }

    /**
     * Fetches page 1 with a page size of 1 only to read the total count. It does nothing before
     * bindView, while a request is in flight, or for an opus whose status is not 1 or whose id is
     * empty.
     */
    public void loadComments() {
        if (!inited || loading || opusInfo == null || opusInfo.status != 1 ||
                TextUtils.isEmpty(opusInfo.id)) {
            return;
        }
        loading = true;
        DynamicCommentHelper.sendCancelableComment(getActivity(), opusInfo.id, 1, 1, new CancelableCommentProtocol.CommentListCallback<SVCommentListResult>() {
            @Override
            public void onSuccess(SVCommentListResult result) {
                loading = false;
                if (isActivityUnavailable()) {
                    return;
                }
                if (result != null && commentCountView != null) {
                    // A negative count from the server is shown as 0.
                    if (result.count < 0) {
                        result.count = 0;
                    }
                    setCommentCount(result.count);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                loading = false;
                // Error code -1 is treated as no comments and shows 0; other failures leave the
                // label as it was.
                if (errorCode == -1) {
                    setCommentCount(0);
                }
            }

            @Override
            public void onNetworkError() {
                loading = false;
            }
        });
    }

    /**
     * Puts the topic layout back in place of the strip and clears flipperPaused so scheduleFlip
     * may queue a load again. The view part is skipped if bindView has not run.
     */
    public void hideComments() {
        if (slipContainer != null && topicLayout != null) {
            slipContainer.setVisibility(View.GONE);
            topicLayout.setVisibility(View.VISIBLE);
        }
        flipperPaused = false;
    }

    /**
     * Dispatches by view id. The count button opens the list dialog and the hide button collapses
     * the strip. The comment entry goes through the throttle, the opus check, login and phone
     * binding before openCommentBox.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fx_svp_comment_main_layout) {
            showCommentPanel();
        } else if (id == R.id.fx_sv_comment_hide_btn) {
            hideComments();
        } else if (id == R.id.fx_sv_comment_tv) {
            if (!ClickThrottle.tryAcquire1000ms()) {
                return;
            }
            // Checked before login, so a tap with no opus never sends the user to the login
            // screen.
            if (this.opusInfo == null || TextUtils.isEmpty(this.opusInfo.getId())) {
                return;
            }
            if (!SessionState.isLoggedIn()) {
                ApplicationController.gotoLogin(activity);
                return;
            }
            if (FAConstant.isUgcBindPhoneEnabled()) {
                PhoneBindHelper.checkPhoneBound(getActivity(), new PhoneBindHelper.BindStatusListener() {
                    @Override
                    public void onUserPhoneBindStatusChange(boolean isBindPhone) {
                        if (isBindPhone) {
                            openCommentBox();
                        } else {
                            PhoneBindHelper.createShortVideoBindDialog(getActivity());
                        }
                    }
                });
            } else {
                openCommentBox();
            }
        }
    }

    /**
     * Opens the full comment list dialog for the current opus. The interceptor is consulted before
     * ClickThrottle, so a blocked tap never reaches tryAcquire1000ms.
     */
    public void showCommentPanel() {
        if (interceptor != null && interceptor.check(true)) {
            return;
        }
        if (!ClickThrottle.tryAcquire1000ms() || opusInfo == null) {
            return;
        }
        // Removes a queued first-page load so the strip is not loaded while the dialog opens.
        cancelHideMessage();
        if (slipContainer.getVisibility() == View.VISIBLE) {
            commentFlipper.stopFlipping();
        }
        int musicId = playerInfo.getFrom();
        StatisticsEvents.onEvent(getActivity(), "fx3_short_video_play_comment_click",
                ShortVideoStatHelper.getOpusParam(opusInfo.id, opusInfo.kugou_id), musicId + "",
                ShortVideoStatHelper.getPlayParam(opusInfo, musicId, playerInfo.getStatExtra()));
        // The dialog is built once and reused. dialogStyle and dismissListener are read only here,
        // so setting either later does not affect an existing dialog.
        if (commentDialog == null) {
            commentDialog = new CommentDialog(getActivity(), playerInfo, dialogStyle);
            commentDialog.setAnimStyle(R.style.CommentDialogAnimation);
            if (dismissListener != null) {
                commentDialog.setOnDismissListener(dismissListener);
            }
        }
        // The opus id is passed on every show, so the reused dialog gets whichever opus is
        // current.
        commentDialog.show(opusInfo.id);
        EventBus.getDefault().post(new PlayerEmptyEvent());
    }

    /**
     * The listener is removed before dismissing so this dismissal does not reach the owner's
     * dismissListener.
     */
    public void dismissCommentDialog() {
        if (commentDialog != null) {
            commentDialog.setOnDismissListener(null);
            commentDialog.dismiss();
        }
    }

    /**
     * Listeners are detached before each dismiss. The animation listener is cleared before cancel,
     * because cancelling a started animation reports its end to the listener, which would post a
     * show message. Queued handler messages are then dropped and the shared list emptied.
     */
    @Override
    public void destroy() {
        setDismissListener((DialogInterface.OnDismissListener) null);
        if (commentDialog != null) {
            commentDialog.setOnDismissListener(null);
            commentDialog.dismiss();
        }
        if (slideAnimation != null) {
            slideAnimation.setAnimationListener(null);
            slideAnimation.cancel();
            slideAnimation = null;
        }
        if (commentInputDialog != null) {
            commentInputDialog.setOnDismissListener(null);
            commentInputDialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (comments != null) {
            comments.clear();
        }
        super.destroy();
    }

    /**
     * Uses event.name as an opus id and event.position as the comment count. Events for another
     * opus are ignored, and negative values show as 0.
     */
    public void onEventMainThread(PlayPositionEvent event) {
        if (event == null) {
            return;
        }
        if (opusInfo == null || opusInfo.id == null || !opusInfo.id.equals(event.name)) {
            return;
        }
        if (commentCountView != null) {
            if (event.position < 0) {
                event.position = 0;
            }
            setCommentCount(event.position);
        }
    }

    /**
     * Removes only a queued MSG_LOAD_COMMENTS, that is, a first-page load queued by scheduleFlip.
     */
    public void cancelHideMessage() {
        handler.removeMessages(CommentHandler.MSG_LOAD_COMMENTS);
    }

    /**
     * Removes queued MSG_SHOW_COMMENT steps, which stops the one-by-one reveal in
     * showCommentsStep.
     */
    public void cancelFlipMessage() {
        handler.removeMessages(CommentHandler.MSG_SHOW_COMMENT);
    }

    /**
     * Queues a first-page load 3000 ms out unless the interceptor blocks it, comments are
     * disabled, or a load has started since flipperPaused was last cleared. An earlier queued load
     * is not removed, so setVisible cancels first.
     */
    public void scheduleFlip() {
        if (interceptor != null && interceptor.check(false)) {
            return;
        }
        if (commentEnabled && !flipperPaused) {
            handler.sendEmptyMessageDelayed(CommentHandler.MSG_LOAD_COMMENTS, 3000);
        }
    }

    /**
     * Builds the input dialog once. The activity window's soft-input mode is set to adjust-nothing
     * only on that first call, and every later dismissal calls resumeFlipper and refreshes the
     * dialog.
     */
    private void showCommentInput() {
        if (commentInputDialog == null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            commentInputDialog = new CommentInputDialog(activity, playerInfo, 1);
            commentInputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    resumeFlipper();
                    commentInputDialog.refresh();
                }
            });
        }
    }

    /**
     * Calls pauseFlipping on the flipper only when the strip is on screen; the input dialog's
     * dismiss listener calls this.
     */
    public void resumeFlipper() {
        if (slipContainer.getVisibility() == View.VISIBLE) {
            commentFlipper.pauseFlipping();
        }
    }

    /**
     * Both directions reset to the topic layout and clear queued load and step messages. Becoming
     * visible then schedules a fresh load. Becoming hidden cancels a running slide and clears
     * flipperPaused so the next show can schedule again.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            if (topicLayout != null) {
                topicLayout.setVisibility(View.VISIBLE);
            }
            if (slipContainer != null) {
                slipContainer.setVisibility(View.GONE);
            }
            cancelHideMessage();
            cancelFlipMessage();
            scheduleFlip();
        } else {
            if (slideAnimation != null) {
                slideAnimation.cancel();
            }
            cancelHideMessage();
            cancelFlipMessage();
            if (topicLayout != null) {
                topicLayout.setVisibility(View.VISIBLE);
            }
            slipContainer.setVisibility(View.GONE);
            flipperPaused = false;
        }
    }

    /**
     * Refreshes the count only when the page is shown to the user and setVisible(true) has also
     * been called.
     */
    public void onVisibilityChanged(boolean isVisibleToUser) {
        if (isVisibleToUser && visible) {
            loadComments();
        }
    }

    public void setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
    }


    /**
     * Loads one page of twenty comments. flipperPaused is set before the guards, so even a call
     * that returns early blocks scheduleFlip until hideComments or setVisible(false).
     */
    public void loadCommentPage(final int page) {
        flipperPaused = true;
        if (!inited) {
            return;
        }
        if (opusInfo == null || opusInfo.status != 1 || TextUtils.isEmpty(opusInfo.id)) {
            return;
        }
        DynamicCommentHelper.sendCancelableComment(getActivity(), opusInfo.id, page, 20, new CancelableCommentProtocol.CommentListCallback<SVCommentListResult>() {
            @Override
            public void onSuccess(SVCommentListResult result) {
                if (isActivityUnavailable()) {
                    return;
                }
                Log.v("flipper", "pageIndex: " + page);
                // An empty first page means no comments. The strip is emptied and hidden, and a
                // CommentCountEvent of type 3 with count 0 is posted. An empty later page changes
                // nothing and leaves pageIndex unchanged.
                if (result == null || result.list == null || result.list.size() <= 0) {
                    if (page == 1) {
                        Log.v("flipper", "result empty");
                        commentFlipper.stopFlipping();
                        comments.clear();
                        commentAdapter.notifyDataSetChanged();
                        if (slipContainer.getVisibility() == View.VISIBLE) {
                            topicLayout.setVisibility(View.VISIBLE);
                            slipContainer.setVisibility(View.GONE);
                        }
                        EventBus.getDefault().post(new CommentCountEvent(3, 0L, opusInfo.id, null));
                    } else {
                        Log.v("flipper", "result not empty");
                    }
                    return;
                }

                List<SVComment> list = result.list;
                Log.v("flipper", "result list size " + list.size());
                // A first page replaces everything shown; later pages are appended after the
                // filter below.
                if (page == 1) {
                    comments.clear();
                    commentAdapter.notifyDataSetChanged();
                } else {
                    // drop comments that are already shown
                    HashSet<Object> idSet = new HashSet<>();
                    for (SVComment comment : comments) {
                        if (comment != null) {
                            idSet.add(comment.id);
                        }
                    }
                    // Removes the repeats from result.list in place. Example: while ids 1 to 20
                    // are held, a page of ids 18 to 37 keeps only 21 to 37.
                    Iterator<SVComment> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        SVComment next = iterator.next();
                        if (next != null && idSet.contains(next.id)) {
                            iterator.remove();
                        }
                    }
                }
                if (page == 1) {
                    if (commentCountView != null) {
                        int count = result.count > 0 ? result.count : 0;
                        setCommentCount(count);
                    }
                    commentFlipper.refreshFlipping();
                    // If the strip is still hidden, the list goes through the slide animation and
                    // the stepped reveal. If it is already showing, the list goes straight into
                    // the just-cleared adapter list.
                    if (slipContainer.getVisibility() == View.GONE) {
                        showCommentsAnimated(list);
                    } else {
                        cancelFlipMessage();
                        comments.addAll(list);
                        commentAdapter.notifyDataSetChanged();
                        commentFlipper.prepareFlipping();
                        commentFlipper.resetFlipping();
                        // A list no longer than the flipper's count is parked on its last item
                        // instead of flipping. Example: 4 comments with a count of 5 set index 3;
                        // 8 comments with a count of 5 start flipping.
                        if (list.size() <= commentFlipper.getCount()) {
                            commentFlipper.setCurrentIndex(list.size() - 1);
                            commentFlipper.refreshFlipping();
                        } else {
                            commentFlipper.refreshFlipping();
                            commentFlipper.startFlipping();
                        }
                    }
                    // Builds up to two preview entries from the first two comments, each only when
                    // both the total count and the list reach that position. They are posted on
                    // the CommentCountEvent together with the total.
                    DynamicsDetailEntity.DynamicsComments commentFirst = null;
                    DynamicsDetailEntity.DynamicsComments commentSecond = null;
                    if (result.count > 0 && result.list != null && result.list.size() > 0) {
                        SVComment svComment = result.list.get(0);
                        commentFirst = new DynamicsDetailEntity.DynamicsComments(0, svComment.id, String.valueOf(svComment
                                .pid), svComment.user_id, svComment.user_name, svComment
                                .content, 0, 0, svComment.puser, svComment.pcontent, 0);

                    }
                    if (result.count > 1 && result.list != null && result.list.size() > 1) {
                        SVComment svComment = result.list.get(1);
                        commentSecond = new DynamicsDetailEntity.DynamicsComments(0, svComment.id, String.valueOf(svComment.pid),
                                svComment.user_id, svComment.user_name, svComment.content, 0, 0, svComment.puser, svComment.pcontent, 0);
                    }
                    EventBus.getDefault().post(new CommentCountEvent(3, result.count, "" + opusInfo.id,
                            commentFirst, commentSecond));
                } else {
                    comments.addAll(list);
                    commentAdapter.notifyDataSetChanged();
                }
                // Reached only for a non-empty page, so the next flip asks for the following page.
                pageIndex = page + 1;
            }

            // Only a -1 failure on the first page is treated as no comments and hides the strip;
            // other failures and later pages leave the display unchanged.
            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (page == 1 && errorCode == -1) {
                    Log.v("flipper", "result empty");

                    commentFlipper.stopFlipping();
                    comments.clear();
                    commentAdapter.notifyDataSetChanged();
                    if (slipContainer.getVisibility() == View.VISIBLE) {
                        topicLayout.setVisibility(View.VISIBLE);
                        slipContainer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
            }
        });
    }

    /**
     * Starts the stepped reveal at index 0 with the full list, sent without delay.
     */
    private void postCommentsMessage(List<SVComment> comments) {
        Message message = handler.obtainMessage();
        message.what = CommentHandler.MSG_SHOW_COMMENT;
        message.obj = comments;
        message.arg1 = 0;
        handler.sendMessage(message);
    }


    /**
     * Slides the topic layout down by its own height over 130 ms. When the slide ends, the topic
     * is hidden, the strip is shown and the stepped reveal begins. The animation is kept in
     * slideAnimation so setVisible(false) and destroy can cancel it.
     */
    private void showCommentsAnimated(final List<SVComment> comments) {
        if (topicLayout == null) {
            return;
        }
        topicLayout.setVisibility(View.VISIBLE);
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        slideAnimation.setDuration(130);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (topicLayout != null) {
                    topicLayout.clearAnimation();
                    topicLayout.setVisibility(View.GONE);
                    slipContainer.setVisibility(View.VISIBLE);
                    postCommentsMessage(comments);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        topicLayout.startAnimation(slideAnimation);
    }

    /**
     * Runs once per MSG_SHOW_COMMENT. If the panel was hidden in the meantime, it empties the
     * strip, restores the topic layout and queues no further step.
     */
    private void showCommentsStep(List<SVComment> list, int index) {
        if (!visible) {
            comments.clear();
            commentAdapter.notifyDataSetChanged();
            if (slipContainer != null) {
                slipContainer.setVisibility(View.GONE);
                if (topicLayout != null) {
                    topicLayout.setVisibility(View.VISIBLE);
                }
            }
            return;
        }
        if (list == null || list.size() <= 0) {
            return;
        }

        // the first comments are added one by one, the rest at once
        int SHOW_COUNT = 3;
        // The first three comments, or all of them if there are fewer, are added one every 800 ms,
        // and the next step swaps in the whole list. Example: with 5 comments, indexes 0, 1 and 2
        // are added one by one, then index 3 swaps in all 5 and starts flipping because 5 exceeds
        // 3. With 2 comments, index 2 swaps in the same 2 and no flipping starts.
        boolean stillShowing = list.size() >= SHOW_COUNT ? index < 3 : index < list.size();
        if (stillShowing) {
            SVComment comment = list.get(index);
            comments.add(comment);
            commentAdapter.notifyDataSetChanged();
            commentFlipper.setCurrentIndex(index);
            Message message = handler.obtainMessage();
            message.what = CommentHandler.MSG_SHOW_COMMENT;
            message.obj = list;
            message.arg1 = index + 1;
            handler.sendMessageDelayed(message, 800);
        } else {
            comments.clear();
            comments.addAll(list);
            commentAdapter.notifyDataSetChanged();
            // pauseFlipping is skipped while the input dialog is showing.
            if (commentInputDialog == null || !commentInputDialog.isShowing()) {
                commentFlipper.pauseFlipping();
            }
            if (list.size() > SHOW_COUNT) {
                commentFlipper.refreshFlipping();
                commentFlipper.startFlipping();
            }
        }
        // Runs after every step, so the flipper is refreshed whenever the list fits within its
        // count.
        if (list.size() <= commentFlipper.getCount()) {
            commentFlipper.refreshFlipping();
        }
    }

    /**
     * A successful comment post reloads the first page while the panel is visible, which also
     * refreshes the count and the preview entries.
     */
    public void onEventMainThread(DynamicCommentSuccessEvent2 event) {
        if (event == null) {
            return;
        }
        if (visible) {
            loadCommentPage(1);
        }
    }
}
