package com.zaltatro.shortvideoapp.module.cover.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.zaltatro.shortvideoapp.module.cover.widget.Sticker;

/**
 * The cover editor's three panels (frame picker, toolbar, save) and their presenters, which talk
 * to each other through the mediator's events.
 */
public interface CoverContract {

    interface FramePickerPresenter {
        void onStartTimeChanged(long startTime);

        void onEndTimeChanged(long endTime);
    }

    interface FramePickerView {
        void initView(View parent);

        void seekTo(int frameTime);

        void setCover(int startTime, Bitmap cover);

        void release();
    }

    interface ToolbarPresenter {
        void onFrameSelected(int startTime);

        void onRangeChanged(int startTime, int endTime);

        void onFrameCaptured(Bitmap bitmap);
    }

    interface ToolbarView {
        void initView(View parent);

        void onResume();

        void onPause();

        void setStartTime(int startTime);

        void setEndTime(int endTime);

        void onCoverCaptured();

        void onCoverCaptureFailed();

        void onRefresh();

        void release();
    }

    interface SavePresenter {
        /** layer: the stickers drawn over the cover; cover: the picked frame. */
        void onSaveCover(Bitmap layer, Bitmap cover);
    }

    interface SaveView {
        void initView(View parent);

        void setCoverSize(int width, int height);

        void setCoverBitmap(Bitmap cover);

        Sticker getSticker();

        void hideLoading();

        void onSaveFailed();
    }
}
