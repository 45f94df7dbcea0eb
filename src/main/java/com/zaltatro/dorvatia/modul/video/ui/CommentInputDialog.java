/*
 * Shows a bottom-anchored input dialog that either posts a new comment on a short video or replies
 * to an existing comment. showForVideo or showForReply sets mode, the video and, for replies,
 * replyTarget. Either one then swaps in a service from VideoActionsFactory and calls showDialog,
 * which clears and focuses the input and opens the dialog with the keyboard up. The send button
 * routes by mode to sendComment or sendReply; both clip the text, start the request with the
 * shared CommentInputCallback and dismiss at once. The callback later checks the server JSON in
 * handleSendResult, then posts success events and fires statistics.
 */
package com.zaltatro.dorvatia.modul.video.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.allinone.watch.dynamic.event.DynamicCommentSuccessEvent2;
import com.zaltatro.allinone.watch.dynamic.event.DynamicReplyEvent;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicCommentHelper;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.EditTextUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.action.CommentDeleter;
import com.zaltatro.dorvatia.modul.video.action.VideoActionParams;
import com.zaltatro.dorvatia.modul.video.action.VideoActionsFactory;
import com.zaltatro.dorvatia.modul.video.stats.VideoReporter;
import com.zaltatro.dorvatia.shortvideo.player.entity.SVComment;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentInputDialog extends Dialog implements View.OnClickListener {
    private EditText commentInput;
    private String pendingVideoId;
    /**
     * Starts as a plain CommentDeleter and is replaced by refreshService before each show; it
     * performs the send and the follow-up reportEvent call.
     */
    private CommentDeleter commentService;
    /**
     * Created once per dialog and reused for every send, so results of earlier sends still reach
     * this dialog.
     */
    private CommentInputCallback sendCallback;
    private VideoEntity video;


    /**
     * Only read when reporting a successful comment: 0 maps to source "1", any other value to "2".
     */
    private int sourceType;
    /**
     * Selects the send path in onClick: 1 for a new comment, 2 for a reply. Only showForReply sets
     * 2, and it sets replyTarget in the same step, so sendReply always has a target.
     */
    private int mode = 1;

    private int replyMode = 2;
    private TextView replyContentView;
    private TextView replyNameView;
    private ImageView replyAvatarView;
    private SVComment replyTarget;
    private View replySourceView;

    private View dialogView;

    public CommentInputDialog(Context context, int sourceType) {
        super(context, R.style.Dorvatia_Dialog);
        this.sourceType = sourceType;
        // Inflated with no parent, so the window layout params below decide the size: full width,
        // content height, pinned to the bottom.
        this.dialogView = LayoutInflater.from(context).inflate(R.layout.fx_video_list_comment_input_dialog, null);
        setContentView(dialogView);

        Window win = getWindow();
        if (null != win) {
            win.setWindowAnimations(R.style.MenuWindowAnim);
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
        }
        // The back key and taps outside both close the dialog through the dismiss override, which
        // hides the keyboard.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        // bindViews must run after setContentView because it looks views up in the inflated layout
        // and through the dialog's findViewById.
        bindViews();
        commentService = new CommentDeleter();
        sendCallback = new CommentInputCallback(this);
    }

    public void showForVideo(VideoEntity video) {
        // Without a short video id there is nothing to comment on, so the call is ignored and the
        // dialog stays hidden.
        if (video == null || video.video == null || TextUtils.isEmpty(video.video.shortVideoId)) {
            return;
        }
        this.video = video;
        // Hides the quoted comment left from an earlier reply, since the same dialog instance
        // serves both modes.
        replySourceView.setVisibility(View.GONE);
        mode = 1;
        commentInput.setHint("输入评论");
        refreshService();
        showDialog(video.video.shortVideoId);
    }

    public void showForReply(SVComment info, VideoEntity video) {

        if (info == null)
            return;
        // The reply header views exist only when the layout was inflated; otherwise the call does
        // nothing and mode stays as it was.
        if (dialogView != null) {
            replySourceView.setVisibility(View.VISIBLE);
            replyContentView.setText(info.content);
            replyNameView.setText(info.user_name);
            // Requests a 45x45 variant of the replied user's picture, drawn as a circle with a
            // default placeholder.
            String icon = ImageUrlHelper.getSizedImageUrl(info.user_pic, "45x45");
            ImageLoader.with2(this.getContext()).load(icon).circle().placeholder(R.drawable.fa_icon_user_image_default).into(replyAvatarView);
            // Tapping the avatar opens the profile of the author being replied to.
            replyAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApplicationController.openUserProfile(CommentInputDialog.this.getContext(), info.user_id, false);
                }
            });
            mode = 2;
            replyTarget = info;
            commentInput.setHint("回复" + info.user_name + ":");
            this.video = video;
            refreshService();
            // A reply passes the comment's special_child_id instead of a video id; showDialog only
            // stores it as pendingVideoId.
            showDialog(info.special_child_id);
        }
    }

    public void refreshService() {
        // Passes the current service so the factory can return it or a replacement for the current
        // video; the result is used for all later sends and reports.
        commentService = VideoActionsFactory.obtain(video, commentService);
    }

    private void showDialog(String videoId) {
        if (null != dialogView) {
            pendingVideoId = videoId;
            // Clears text left from the previous open before focusing, so a reopened dialog starts
            // with an empty field.
            commentInput.setText("");
            commentInput.setFocusable(true);
            commentInput.setFocusableInTouchMode(true);
            commentInput.requestFocus();
            // 设置显示键盘模式为主动显示键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Shown even when dialogView is null; only the input reset is skipped then.
        super.show();
    }

    private void bindViews() {
        if (dialogView != null) {
            commentInput = (EditText) dialogView.findViewById(R.id.fx_sv_cid_comment_input_et);
            dialogView.findViewById(R.id.fx_sv_cid_comment_send_btn).setOnClickListener(this);
            // Keeps the input within the limit while typing. The trimmed text goes through
            // cutByByteLength with GBK and 140. If that returns fewer characters, the field is
            // replaced by the clipped text and the cursor moves to its end. The setText call fires
            // this watcher again with the shorter text.
            commentInput.addTextChangedListener(new EditTextUtils.TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable editable) {
                    String full = editable.toString().trim();

                    String clip = "";
                    try {
                        clip = StringUtils2.cutByByteLength(full, "GBK", 140, true);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // An empty field is never touched; for example, if full has 100 characters and
                    // clip has 70, the field is set to those 70 with a toast.
                    if (!TextUtils.isEmpty(full) && full.length() > clip.length()) {
                        FxToast.show(CommentInputDialog.this.getContext(), "评论太长了哦", Toast.LENGTH_SHORT);
                        commentInput.setText(clip);
                        commentInput.setSelection(commentInput.length());
                    }
                }
            });
            // These lookups go through the dialog's findViewById, which searches the content view
            // set in the constructor.
            replySourceView = findViewById(R.id.fx_sv_comment_input_reply_source);
            replySourceView.setVisibility(View.GONE);
            replyContentView = (TextView) findViewById(R.id.fx_sv_comment_input_reply_content);
            replyNameView = (TextView) findViewById(R.id.fx_sv_comment_input_reply_name);
            replyAvatarView = (ImageView) findViewById(R.id.fx_sv_comment_input_reply_avatar);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the send button is registered with this listener.
        if (id == R.id.fx_sv_cid_comment_send_btn) {
            // Clicks rejected by ClickThrottle are dropped, so a quick double tap does not start
            // two sends.
            if (!ClickThrottle.tryAcquire800ms()) {
                return;
            }
            switch (mode) {
                case 1:
                    sendComment();
                    break;
                case 2:
                    sendReply();
                    break;
            }

        }
    }

    private void sendComment() {
        // A new comment is refused while offline, and the dialog stays open with the text intact.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            FxToast.show(getContext(), getContext().getResources().getString(R.string.fx_network_error_off));
            return;
        }

        if (null != dialogView) {
            String commentContent = commentInput.getText().toString();
            try {
                // The text is clipped again at send time, untrimmed, with the same GBK and 140
                // arguments the watcher uses.
                commentContent = StringUtils2.cutByByteLength(commentContent, "GBK", 140, true);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Empty text shows a prompt and returns before dismiss, leaving the dialog open for
            // input.
            if (TextUtils.isEmpty(commentContent)) {
                FxToast.show(getContext(), "请输入评论内容", Toast.LENGTH_SHORT);
                return;
            }


            if (commentService != null) {
                VideoActionParams params = VideoActionParams.fromEntity(video);
                // The comment text travels in the params' page key field; the params are built
                // from the current video.
                params.setPageKey(commentContent);
                // The cast works because CommentInputCallback implements both callback interfaces;
                // the result arrives later through onCommentSuccess or onCommentFail.
                commentService.loadCommentPage(getContext().getApplicationContext(), params, (CommentDeleter.CommentPageCallback) sendCallback);
            }
        }
        // Dismissed right after the request starts; success and failure toasts come from the
        // callback, not from this dialog.
        dismiss();

    }

    private void sendReply() {
        if (null != dialogView) {
            String commentContent = commentInput.getText().toString();
            try {
                commentContent = StringUtils2.cutByByteLength(commentContent, "GBK", 140, true);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(commentContent)) {
                FxToast.show(getContext(), "请输入回复内容", Toast.LENGTH_SHORT);
                return;
            }
            // Quotes the target. For example, the text "nice" replying to user "Ann" who wrote
            // "hi" becomes "nice//@Ann:hi".
            String fullContent = commentContent + "//@" + replyTarget.user_name + ":" + replyTarget.content;

            if (commentService != null) {
                String tmp = commentContent;
                // Only a non-null video of playback type sends the bare text; every other case
                // sends the quoted form.
                if (video == null || !video.isPlayBackType()) {
                    tmp = fullContent;
                }
                VideoActionParams params = VideoActionParams.fromEntity(video);
                params.setPageKey(tmp);
                // The replied comment goes into the params alongside the text; results come back
                // through onReplySuccess or onReplyFail.
                params.setComment(replyTarget);
                commentService.loadCommentReplyPage(getContext().getApplicationContext(), params, (CommentDeleter.CommentCallback) sendCallback);
            }

        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the window goes away, for sends, cancel and outside taps
        // alike.
        hideKeyboard();
        super.dismiss();
    }

    public void hideKeyboard() {
        DisplayUtils.hideSoftInput(getOwnerActivity(), this.commentInput);
    }

    /**
     * Static and holding the dialog weakly, so a pending request with this callback does not keep
     * the dialog alive. Once the dialog is collected, success results are ignored, while failure
     * toasts still show.
     */
    public static class CommentInputCallback implements CommentDeleter.CommentCallback, CommentDeleter.CommentPageCallback {
        private WeakReference<CommentInputDialog> ownerRef;

        public CommentInputCallback(CommentInputDialog ownerDialog) {
            this.ownerRef = new WeakReference<>(ownerDialog);
        }

        @Override
        public void onCommentSuccess(String id, String videoId, String json) {
            WeakReference<CommentInputDialog> ref = this.ownerRef;
            if (null != ref) {
                CommentInputDialog checkMeModeObj = ref.get();
                // handleSendResult returns true only when the server JSON has err_code 0; only
                // then is the event reported and the statistics sent.
                if (null != checkMeModeObj && checkMeModeObj.handleSendResult(1, id, json, "评论成功")) {
                    if (checkMeModeObj.commentService != null) {
                        // The arguments 1 and 0L differ from onReplySuccess, which passes 0 and
                        // the replied user's id.
                        checkMeModeObj.commentService.reportEvent(id, 1, 0L, videoId);
                    }
                    // statistics pingback
                    long toId = checkMeModeObj.video != null && checkMeModeObj.video.starInfo != null ? checkMeModeObj.video.starInfo.kugouId : 0L;
                    // The target id is the star info id when the video has one, else 0; sourceType
                    // 0 is reported as "1" and any other value as "2".
                    VideoReporter.reportInteractClick(checkMeModeObj.getContext(), checkMeModeObj.sourceType == 0 ? "1" : "2", id, "" + toId, "2", checkMeModeObj.video);
                }

            }
        }

        @Override
        public void onCommentFail(boolean refresh, int errorCode, String msg) {
            // Uses the application context so the toast appears after the dialog is dismissed; an
            // empty server message falls back to a fixed text.
            FxToast.show(ApplicationController.getAppContext(), TextUtils.isEmpty(msg) ? "评论失败,请重试" : msg, Toast.LENGTH_SHORT);
        }

        @Override
        public void onReplySuccess(String id, String videoId, SVComment info, String json) {
            WeakReference<CommentInputDialog> ref = this.ownerRef;
            if (null != ref) {
                CommentInputDialog checkMeModeObj = ref.get();
                if (null != checkMeModeObj && checkMeModeObj.handleSendResult(2, id, json, "回复成功")) {
                    if (checkMeModeObj.commentService != null) {
                        // info is dereferenced here, so the service must pass a non-null comment
                        // on reply success.
                        checkMeModeObj.commentService.reportEvent(id, 0, info.user_id, videoId);
                    }
                }
            }
        }

        @Override
        public void onReplyFail(boolean refresh, int errorCode, String msg) {
            // Same fallback rule as onCommentFail.
            FxToast.show(ApplicationController.getAppContext(), TextUtils.isEmpty(msg) ? "恢复失败,请重试" : msg, Toast.LENGTH_SHORT);
        }
    }

    private boolean handleSendResult(int type, String id, String jsonString, String successMsg) {
        boolean isSuccess = false;
        // A missing response body counts as failure and shows nothing.
        if (TextUtils.isEmpty(jsonString)) {
            return isSuccess;
        }
        JSONObject result;
        try {
            result = new JSONObject(jsonString);
            // optInt returns 0 when err_code is absent, so a body without it is handled as a
            // success.
            int errCode = result.optInt("err_code");
            String msg = result.optString("message");

            if (errCode == 0) {
                // Success is broadcast on EventBus2, and the toast uses the success text passed by
                // the caller.
                EventBus2.getDefault().post(new DynamicCommentSuccessEvent2());
                FxToast.show(getContext(), successMsg, Toast.LENGTH_SHORT, 1);
                // Only a new comment with a non-empty id also posts DynamicReplyEvent.
                if (type == 1 && !TextUtils.isEmpty(id)) {
                    EventBus2.getDefault().post(new DynamicReplyEvent(id, 1));
                }
                isSuccess = true;
            } else {
                // Without a server message, DynamicCommentHelper picks the error text from
                // errCode.
                if (TextUtils.isEmpty(msg)) {

                    DynamicCommentHelper.getInstance(getContext()).showCommentError(errCode);
                } else {
                    FxToast.show(getContext(), msg, Toast.LENGTH_SHORT);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and treated as failure with no toast.
            e.printStackTrace();
        }

        return isSuccess;

    }


}
