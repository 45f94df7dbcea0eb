/*
 * Builds a bottom Dialog with an EditText and a send button the first time the input is shown,
 * then reuses it. Target values set through the setters stay until they are set again. send reads
 * them when tapped to choose comment or reply and to make the request. The DynamicCommentProtocol
 * is also made once and reused. On success the text is cleared, the dialog is dismissed and the
 * PostResultListener is told; on failure only a toast is shown.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicCommentType;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicCommentProtocol;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

/**
 * The comment input of a dynamic: a bottom panel with a text field and a send button. setTarget
 * opens it for one dynamic (or one reply); send hands the text to the content listener, posts it
 * through DynamicCommentProtocol and reports the result to the PostResultListener (type 1 for a
 * comment, 2 for a reply).
 */
public class CommentInputWidget {
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_REPLY = 2;

    private final Activity activity;
    private final PostResultListener postResultListener;
    private ContentListener contentListener;
    private Dialog dialog;
    private LinearLayout panel;
    private EditText editText;

    private long startKgId;
    private String dynamicsId;
    private String videoId;
    private DynamicCommentType commentType;
    private String albumAudioId;
    /**
     * Only used in send: a non-empty value makes the post a reply.
     */
    private String childrenId;
    /**
     * When non-empty, the input shows "@" plus this name instead of the stored hint.
     */
    private String childrenName;
    private DynamicCommentProtocol protocol;
    private long replyCommentId;
    /**
     * Kept so that show and setHint can apply it whenever no reply name is set.
     */
    private CharSequence hint;
    private DialogInterface.OnDismissListener dismissListener;

    public CommentInputWidget(Activity activity, PostResultListener postResultListener) {
        this.activity = activity;
        this.postResultListener = postResultListener;
    }

    public void setContentListener(ContentListener contentListener) {
        this.contentListener = contentListener;
    }

    public void setAlbumAudioId(String albumAudioId) {
        this.albumAudioId = albumAudioId;
    }

    public void setChildrenId(String childrenId) {
        this.childrenId = childrenId;
    }

    public void setChildrenName(String childrenName) {
        this.childrenName = childrenName;
    }

    /** The comment a reply answers (0 for a comment on the dynamic itself). */
    public void setReplyCommentId(long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    /** The hint shown while no reply name is set; null for none. */
    public void setHint(CharSequence hint) {
        this.hint = hint;
        // Before the first show there is no EditText; the value is kept and show applies it later.
        // A reply name takes precedence over it.
        if (editText != null && TextUtils.isEmpty(childrenName)) {
            editText.setHint(hint);
        }
    }

    /** Heard each time the input closes. */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        // If the dialog is not built yet, createDialog applies the stored listener when it builds
        // it.
        if (dialog != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }

    /** Sets what the comment goes to and opens the input. */
    public void setTarget(long startKgId, String dynamicsId, String videoId, DynamicCommentType commentType) {
        this.startKgId = startKgId;
        this.dynamicsId = dynamicsId;
        this.videoId = videoId;
        this.commentType = commentType;
        // The dialog is reused, so text typed earlier and not sent is still in the field when it
        // reopens.
        show();
    }

    /** The keyboard height in each orientation: the panel sits above the keyboard. */
    public void onSizeChanged(int portraitSize, int landscapeSize) {
        // Before the first show there is no panel, and the sizes are dropped, not stored.
        if (panel == null) {
            return;
        }
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Negative heights clamp to 0. For example, in landscape with sizes (800, 500) the bottom
        // padding becomes 500; with (800, -5) it becomes 0.
        int keyboard = Math.max(landscape ? landscapeSize : portraitSize, 0);
        panel.setPadding(panel.getPaddingLeft(), panel.getPaddingTop(), panel.getPaddingRight(), keyboard);
    }

    private void show() {
        // For a missing or finishing activity nothing is shown, but the target values set by
        // setTarget are kept.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            createDialog();
        }
        // A reply shows whom it answers.
        editText.setHint(TextUtils.isEmpty(childrenName) ? hint : "@" + childrenName);
        dialog.show();
        editText.requestFocus();
    }

    private void createDialog() {
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        editText = new EditText(activity);
        // Width 0 with weight 1 gives the text field all the width the send button leaves.
        panel.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button sendButton = new Button(activity);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        panel.addView(sendButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        // The listener may still be null here; a later setOnDismissListener call sets it directly
        // on the dialog.
        dialog.setOnDismissListener(dismissListener);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The keyboard opens with the dialog, and the window resizes so the bottom panel stays
            // above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void send() {
        // Text is trimmed, so whitespace-only input sends nothing; nothing is sent either while no
        // dynamicsId is set.
        final String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(dynamicsId)) {
            return;
        }
        if (contentListener != null) {
            // The content listener hears the text before the request, whatever the request's
            // outcome.
            contentListener.onContentSubmit(content);
        }
        // childrenId empty and replyCommentId 0 gives TYPE_COMMENT; childrenId "x" or
        // replyCommentId 42 gives TYPE_REPLY. The value is fixed here and captured for the
        // callback.
        final int type = TextUtils.isEmpty(childrenId) && replyCommentId <= 0L ? TYPE_COMMENT : TYPE_REPLY;
        if (protocol == null) {
            protocol = new DynamicCommentProtocol(activity);
        }
        // The request carries the dynamicsId, the content and the replyCommentId.
        protocol.request(dynamicsId, content, replyCommentId, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                // Text is cleared only on success; after a failure it stays in the field.
                editText.setText(null);
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (postResultListener != null) {
                    postResultListener.onPostResult(true, type);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // Shows the server's message if there is one, or a generic one; the
                // PostResultListener is not called.
                FxToast.show(activity, TextUtils.isEmpty(errorMessage) ? "评论失败" : errorMessage);
            }

            @Override
            public void onNetworkError() {
                // A network error is only shown as a toast; the listener is not called and the
                // text stays.
                FxToast.show(activity, "网络异常，请稍后重试");
            }
        });
    }

    public interface PostResultListener {
        /**
         * The type argument is TYPE_COMMENT or TYPE_REPLY; in the shown code the first argument is
         * always true.
         */
        void onPostResult(boolean hint, int type);
    }

    public interface ContentListener {
        /**
         * Receives the trimmed, non-empty text at the moment send is tapped.
         */
        void onContentSubmit(String content);
    }
}
