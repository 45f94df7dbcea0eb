/*
 * Drives the comment button of the short-video player. It shows a formatted comment count for the
 * current opus and opens a comment dialog when the button is tapped. bindView must run before
 * loadCommentCount does anything, and setOpus supplies the opus that both the count request and
 * the dialog read. The count comes either from a network request through DynamicCommentHelper or
 * from a PlayPositionEvent handled on the main thread whose name matches the opus id. One
 * CommentDialog is created lazily and reused, and destroy detaches dismiss listeners before
 * dismissing the dialogs.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.helper.DynamicCommentHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.CancelableCommentProtocol;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.stat.ShortVideoStatHelper;
import com.zaltatro.dorvatia.shortvideo.player.dialog.CommentDialog;
import com.zaltatro.dorvatia.shortvideo.player.dialog.CommentInputDialog;
import com.zaltatro.dorvatia.shortvideo.player.core.host.PlayerHost;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayPositionEvent;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayerEmptyEvent;
import com.zaltatro.dorvatia.shortvideo.player.entity.SVCommentListResult;

import de.greenrobot.event.EventBus;

public class CommentDelegate extends Delegate implements View.OnClickListener {
    private CommentDialog dialog;
    private VideoPlayer commentService;
    private OpusInfo opus;
    private TextView commentCountView;
    private View commentIcon;
    /**
     * Set to true only by bindView. loadCommentCount returns early until then, because
     * commentCountView is not yet looked up.
     */
    private boolean bound;
    /**
     * True while a count request is in flight, so repeated calls don't start a second one. Each of
     * the three callbacks clears it, whatever the outcome.
     */
    private boolean loading;
    /**
     * Read only by refreshIfVisible, which loads the count only while this flag is true.
     */
    private volatile boolean loadOnShow = false;
    private CommentInputDialog guideDialog;
    private DialogInterface.OnDismissListener dismissListener;

    public CommentDelegate(Activity activity, PlayerHost playerHost) {
        super(activity);
        // The host's VideoPlayer module supplies the source position and stat extras for click
        // statistics. It is also handed to CommentDialog.
        commentService = playerHost.getModule(VideoPlayer.class);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        rootView.findViewById(R.id.fx_svp_comment_main_layout).setOnClickListener(this);
        commentIcon = rootView.findViewById(R.id.fx_svp_comment_iv);
        commentCountView = (TextView) rootView.findViewById(R.id.fx_svp_comment_count);
        bound = true;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOpus(OpusInfo opus) {
        // A null opus is ignored, so the previously set opus stays in use.
        if (opus == null) return;
        this.opus = opus;
    }

    public void loadCommentCount() {
        // The count is requested only for a bound view, with no request running, and an opus whose
        // status equals 1 and whose id is non-empty.
        if (!bound || loading || opus == null || opus.status != 1 || TextUtils.isEmpty(opus.id)) {
            return;
        }
        loading = true;
        // Only the count field of the result is read, in onSuccess.
        DynamicCommentHelper.sendCancelableComment(getActivity7(), opus.id, 1, 1, new CancelableCommentProtocol.CommentListCallback<SVCommentListResult>() {
            @Override
            public void onNetworkError() {
                loading = false;
            }

            @Override
            public void onFail(Integer code, String msg) {
                loading = false;
                // Only failure code -1 resets the shown count to a formatted zero. Other codes and
                // network errors leave the previous text.
                if (code == -1) {
                    commentCountView.setText(NumberFormatter.formatIntWanRounded(0));
                }
            }

            @Override
            public void onSuccess(SVCommentListResult response) {
                loading = false;
                // Once the activity is unavailable the view is not touched; loading has already
                // been cleared above.
                if (isActivityUnavailable()) {
                    return;
                }
                if (response != null && commentCountView != null) {
                    // A negative count is clamped to 0 on the response object before formatting.
                    if (response.count < 0) {
                        response.count = 0;
                    }
                    commentCountView.setText(NumberFormatter.formatIntWanRounded(response.count));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_svp_comment_main_layout) {
            showCommentDialog();
        }
    }

    public void showCommentDialog() {
        // A tap that ClickThrottle.tryAcquire1000ms rejects, or a tap with no opus, is dropped
        // before any statistics event is sent.
        if (!ClickThrottle.tryAcquire1000ms() || opus == null) return;
        int position = commentService.getFrom();
        StatisticsEvents.onEvent(getActivity7(), "fx3_short_video_play_comment_click",
                ShortVideoStatHelper.buildIdParam(opus.id, opus.kugou_id), position + "", ShortVideoStatHelper.buildExtraParam(opus, position, commentService.getStatExtra()));
        // The dialog is built once, with the position read on the first open, and later opens
        // reuse it. Only the current opus id is passed to show. The dismiss listener is attached
        // at creation, so a listener set later does not reach an existing dialog.
        if (dialog == null) {
            dialog = new CommentDialog(getActivity7(), commentService, position);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
        }
        dialog.show(opus.id);
        // Posted on the default EventBus after the dialog is shown.
        EventBus.getDefault().post(new PlayerEmptyEvent());
    }

    public void dismissCommentDialog() {
        if (dialog != null) {
            // The listener is removed first so that this programmatic dismissal does not call it.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }


    @Override
    public void destroy() {
        // Clears the stored listener too, so a later dialog creation cannot attach it.
        setDismissListener(null);
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        if (guideDialog != null) {
            guideDialog.setOnDismissListener(null);
            guideDialog.dismiss();
        }
        super.destroy();
    }

    public void onEventMainThread(PlayPositionEvent event) {
        // Only an event whose name equals the current opus id updates the view. Its position field
        // is shown as the comment count.
        if (event == null || opus == null || opus.id == null || !opus.id.equals(event.name) || commentCountView == null) {
            return;
        }
        // A negative value is clamped to 0 on the event object itself, so other subscribers
        // reading it later see 0.
        if (event.position < 0) {
            event.position = 0;
        }
        commentCountView.setText(NumberFormatter.formatIntWanRounded(event.position));
    }

    /**
     * 当设置为true时，在 refreshIfVisible() 中才会生效
     *
     * @param b 是否在 refreshIfVisible() 时才刷新
     */
    public void setLoadOnShow(boolean b) {
        this.loadOnShow = b;
    }

    /**
     * 当setLoadOnShow(true)时此方法才有效
     *
     * @param isShow 是否展示中
     */
    public void refreshIfVisible(boolean isShow) {
        // Both conditions are required: with loadOnShow false, becoming visible does not request
        // the count.
        if (isShow && loadOnShow) {
            loadCommentCount();
        }
    }
}
