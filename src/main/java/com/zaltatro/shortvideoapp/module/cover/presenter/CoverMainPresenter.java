/*
 * Presenter for the frame picker: it creates a CoverPickerDelegate over the shared CoverModel in
 * onCreate, so onCreate must run before attachView uses the view. Time changes from the view go
 * out through the mediator as events 1 and 2, and incoming events 3, 8 and 9 seek the view,
 * release it or set its cover.
 */
package com.zaltatro.shortvideoapp.module.cover.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.shortvideoapp.common.mvp.BasePresenter;
import com.zaltatro.shortvideoapp.common.mvp.PresenterMediator;
import com.zaltatro.shortvideoapp.module.cover.model.CoverModel;
import com.zaltatro.shortvideoapp.module.cover.ui.CoverContract;
import com.zaltatro.shortvideoapp.module.cover.ui.CoverPickerDelegate;

public class CoverMainPresenter extends BasePresenter implements CoverContract.FramePickerPresenter {

    private CoverModel model;
    private CoverContract.FramePickerView view;

    public CoverMainPresenter(PresenterMediator mediator) {
        super(mediator);
    }

    @Override
    public void onCreate() {
        model = mediator.getModel(CoverModel.class);
        view = new CoverPickerDelegate(mediator.getActivity(), this, model);
    }

    @Override
    public void attachView(View parent) {
        super.attachView(parent);
        view.initView(parent);
    }

    @Override
    public void onStartTimeChanged(long startTime) {
        Bundle bundle = new Bundle();
        // The long is narrowed to int under "extra_key_int"; 5000 ms is sent as 5000.
        bundle.putInt("extra_key_int", (int) startTime);
        mediator.sendEvent(1, bundle);
    }

    @Override
    public void onEndTimeChanged(long endTime) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_key_int", (int) endTime);
        mediator.sendEvent(2, bundle);
    }

    @Override
    public void onEvent(int mark, Bundle bundle) {
        super.onEvent(mark, bundle);
        switch (mark) {
            case 3:
                // A missing bundle falls back to time 0.
                int frameTime = 0;
                if (bundle != null) {
                    frameTime = bundle.getInt("extra_key_int");
                }
                view.seekTo(frameTime);
                break;
            case 8:
                view.release();
                break;

            case 9:
                // Without a bundle the cover is set at 0 with a null bitmap; marks other than 3, 8
                // and 9 are left to the base class.
                Bitmap bitmap = null;
                int userStart = 0;
                if (bundle != null) {
                    userStart = bundle.getInt("extra_key_int");
                    bitmap = bundle.getParcelable("extra_key_object");
                }
                view.setCover(userStart, bitmap);
                break;
        }
    }
}
