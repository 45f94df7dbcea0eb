package com.zaltatro.shortvideo.ui;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.shortvideo.controller.publish.UploadProgressView;
import com.zaltatro.shortvideo.upload.VideoUploader;

/**
 * The upload of a cover (or highlight) video just published from the editor: the uploader's
 * progress panel over a dimmed page; with key_hide_background the page behind is not dimmed.
 * Leaving the page detaches the panel; the upload goes on.
 */
@PageInfoAnnotation(id = 256595873)
public class MyCoverVideoUploadActivity extends BaseUIActivity {
    private UploadProgressView progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout root = new RelativeLayout(this);
        boolean hideBackground = getIntent() != null && getIntent().getBooleanExtra("key_hide_background", false);
        root.setBackgroundColor(hideBackground ? 0x00000000 : 0x99000000);
        setContentView(root);
        progressView = new UploadProgressView(root);
        VideoUploader.getInstance().attachController(progressView);
    }

    /** The panel is let go unless another page has taken the uploader's panel meanwhile. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (VideoUploader.getInstance().getController() == progressView) {
            VideoUploader.getInstance().detachController();
        }
    }
}
