package com.zaltatro.dorvatia.modul.video.delegate;

import android.animation.ObjectAnimator;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;

public class VideoLoadingDelegate2 extends BaseVideoDelegate {

    private View loadingContainer;

    private FACommonLoadingView loadingView;

    private TextView loadingTextView;

    public VideoLoadingDelegate2(BaseVideoPlayFragment baseVideoPlayFragment) {
        super(baseVideoPlayFragment, null);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        View loadingLayout = view.findViewById(R.id.fx_video_loading);
        this.loadingContainer = loadingLayout;
        this.loadingView = (FACommonLoadingView) loadingLayout.findViewById(R.id.fx_video_loading_view);
        this.loadingTextView = (TextView) this.loadingContainer.findViewById(R.id.fx_video_loading_text);
    }

    @Override
    public void handleVideoMessage(Message message) {
        if (message != null && this.view != null) {
            if (message.what == 2) {
                int visibility = this.loadingContainer.getVisibility();
                this.loadingContainer.setVisibility(View.VISIBLE);
                if (visibility != View.VISIBLE) {
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.loadingContainer, View.ALPHA, new float[]{0.0f, 1.0f});
                    ofFloat.setDuration(100L);
                    ofFloat.start();
                }
                if (message.obj instanceof String) {
                    this.loadingTextView.setText((String) message.obj);
                }
                this.loadingView.startLoading();
            }
            if (message.what == 1) {
                this.loadingContainer.setVisibility(View.GONE);
                this.loadingView.stopLoading();
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean z) {
        super.onVisibilityChanged(z);
        if (!isActive()) {
            this.loadingContainer.setVisibility(View.GONE);
            this.loadingView.stopLoading();
        }
    }
}
