/*
 * Builds the publish form, a description field beside the cover thumbnail, inside the page's
 * content view. The cover is loaded on a background thread and set on the main thread. publish
 * creates PreUploadPresenter once and asks it to run its checks; its callback calls doPublish.
 * doPublish writes the trimmed description into the session, queues the session with the uploader
 * and finishes the activity. The published flag lets doPublish run at most once, and release
 * clears the checker with its queued handler messages.
 */
package com.zaltatro.shortvideoapp.module.preupload.delegate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.route.RouteManager;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.shortvideo.common.executor.ThreadExecutor;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.upload.ImageUtils;
import com.zaltatro.shortvideo.upload.VideoUploader;
import com.zaltatro.shortvideoapp.module.preupload.PreUploadPresenter;
import com.zaltatro.dorvatia.liveapi.shortvideo.PublishVideoSubHelper;

/**
 * The publish form: the video's cover and its description. Publishing runs the checks before a
 * publish (PreUploadPresenter: login, real-name authentication, phone binding); once they pass,
 * the session takes the description and goes to the uploader, and the page closes.
 */
public class PreUploadDelegate extends Delegate {
    /** Longest description. */
    private static final int MAX_TITLE_LENGTH = 55;
    /** The session of the video being made (the record flow's source). */
    private static final int SESSION_SOURCE = 4;

    private final Fragment fragment;
    /**
     * Main-looper handler given to the checker. release removes its queued messages, so pending
     * check steps do not run after the page is left.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first publish and reused. After release it is null, and the next publish
     * builds a new one.
     */
    private PreUploadPresenter checker;
    private ViewGroup content;
    private EditText titleInput;
    private ImageView coverView;
    /**
     * Set in doPublish before queuing, so a second check pass cannot queue the session twice.
     */
    private boolean published;

    public PreUploadDelegate(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    private RecordSession session() {
        // Fetched from the route on each call, not cached, so it can be null.
        return RouteManager.getInstance().sessionRoute.getSession(SESSION_SOURCE);
    }

    /** Builds the form in the page's content area. */
    @Override
    public void attachView(View view) {
        super.attachView(view);
        content = (ViewGroup) view.findViewById(R.id.content);
        // Without the content container the form is not built. titleInput and coverView stay null,
        // and publishing then leaves the session's title unchanged.
        if (content == null) {
            return;
        }
        LinearLayout form = new LinearLayout(view.getContext());
        form.setOrientation(LinearLayout.HORIZONTAL);
        // 16 dp in pixels; at density 2.0 this gives 32.
        int padding = (int) (16 * view.getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, padding);
        titleInput = new EditText(view.getContext());
        titleInput.setHint("添加作品描述...");
        // Typed or pasted text is cut at 55 characters.
        titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TITLE_LENGTH)});
        // Width 0 with weight 1 gives the input all the width the cover leaves.
        form.addView(titleInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        coverView = new ImageView(view.getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int coverWidth = (int) (90 * view.getResources().getDisplayMetrics().density);
        // Cover is 90 dp wide at a 3:4 ratio; at density 3.0 that is 270x360 px.
        form.addView(coverView, new LinearLayout.LayoutParams(coverWidth, coverWidth * 4 / 3));
        content.addView(form);
        loadCover();
    }

    private void loadCover() {
        RecordSession session = session();
        // Prefers the video cover and falls back to mPreviewCover when it is empty.
        final String cover = session != null ? (TextUtils.isEmpty(session.getVideoCover()) ? session.mPreviewCover : session.getVideoCover()) : null;
        if (TextUtils.isEmpty(cover)) {
            return;
        }
        ThreadExecutor.ASYNC.execute(new Runnable() {
            @Override
            public void run() {
                // File decoding stays off the main thread; only setting the bitmap is posted back.
                final Bitmap bitmap = ImageUtils.loadFileThumbnail(cover);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page may have closed while decoding, so the result is dropped then.
                        if (bitmap != null && coverView != null && !isActivityUnavailable()) {
                            coverView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Runs the checks, then publishes. */
    public void publish() {
        // After a publish, or with the activity gone, a tap does nothing.
        if (published || isActivityUnavailable()) {
            return;
        }
        if (checker == null) {
            // The checks call back onCheckPassed once they pass, and that leads to doPublish.
            checker = new PreUploadPresenter(activity, new PublishVideoSubHelper.Callback() {
                @Override
                public void onCheckPassed() {
                    doPublish();
                }
            });
            checker.setHandler(handler);
        }
        checker.requestPublish();
    }

    private void doPublish() {
        RecordSession session = session();
        // Checked again because the checks may pass after the page has changed or the session is
        // gone.
        if (published || session == null || isActivityUnavailable()) {
            return;
        }
        published = true;
        if (titleInput != null) {
            // Trimmed, so a blank description is stored as an empty string.
            session.setVideoTitle(titleInput.getText().toString().trim());
        }
        // Queued before finish, so the upload does not depend on this page staying open.
        VideoUploader.getInstance().enqueueSession(session);
        activity.finish();
    }

    public void onKeyboardVisibilityChanged(boolean visible) {
        if (!visible && titleInput != null) {
            titleInput.clearFocus();
        }
        // A hidden keyboard resets the bottom padding to 0.
        if (!visible) {
            onKeyboardHeightChanged(0);
        }
    }

    /** Keeps the form above the keyboard. */
    public void onKeyboardHeightChanged(int height) {
        if (content != null) {
            // Only the bottom padding changes, and negative heights are clamped to 0.
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), Math.max(0, height));
        }
    }

    /** The authentication page's answer goes to the checks. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (checker != null) {
            // Results that arrive before the first publish, or after release, are dropped because
            // there is no checker.
            checker.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /** Drops the checks' pending steps. */
    public void release() {
        // A null token removes every callback and message queued on this handler.
        handler.removeCallbacksAndMessages(null);
        checker = null;
    }
}
