/*
 * Presenter for the toolbar: it builds a CoverToolbarDelegate in onCreate, forwards resume, pause
 * and destroy to it, and translates between the delegate and the mediator's numbered events. Frame
 * selection goes out as event 3, range changes as event 4 with a two-int array, and a captured
 * frame as event 5 carrying the bitmap, or event 7 when capture yields null. Incoming events 1 and
 * 2 set start and end times, 5 and 7 report the capture outcome, 8 releases the delegate and 10
 * refreshes it.
 */
package com.zaltatro.shortvideoapp.module.cover.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.shortvideoapp.common.mvp.BasePresenter;
import com.zaltatro.shortvideoapp.common.mvp.PresenterMediator;
import com.zaltatro.shortvideoapp.module.cover.model.CoverModel;
import com.zaltatro.shortvideoapp.module.cover.ui.CoverContract;
import com.zaltatro.shortvideoapp.module.cover.ui.CoverToolbarDelegate;

public class CoverToolbarPresenter extends BasePresenter implements CoverContract.ToolbarPresenter {

    private CoverModel model;
    private CoverContract.ToolbarView panel;

    public CoverToolbarPresenter(PresenterMediator mediator) {
        super(mediator);
    }

    @Override
    public void onCreate() {
        model = mediator.getModel(CoverModel.class);
        panel = new CoverToolbarDelegate(mediator.getActivity(), this, model);
    }

    @Override
    public void onResume() {
        super.onResume();
        panel.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        panel.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delegate is also released on event 8, so release can be called on it twice.
        panel.release();
    }

    @Override
    public void attachView(View parent) {
        super.attachView(parent);
        panel.initView(parent);
    }

    @Override
    public void onEvent(int mark, Bundle bundle) {
        super.onEvent(mark, bundle);
        switch (mark) {
            case 1:
                // A missing bundle sets the time to 0; event 2 below does the same.
                int startTime = 0;
                if (bundle != null) {
                    startTime = bundle.getInt("extra_key_int");
                }
                panel.setStartTime(startTime);
                break;

            case 2:
                int endTime = 0;
                if (bundle != null) {
                    endTime = bundle.getInt("extra_key_int");
                }
                panel.setEndTime(endTime);
                break;

            case 5:
                panel.onCoverCaptured();
                break;

            case 7:
                panel.onCoverCaptureFailed();
                break;

            case 8:
                panel.release();
                break;

            case 10:
                panel.onRefresh();
                break;
        }
    }

    @Override
    public void onFrameSelected(int startTime) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_key_int", startTime);
        mediator.sendEvent(3, bundle);
    }

    @Override
    public void onRangeChanged(int startTime, int endTime) {
        Bundle bundle = new Bundle();
        // Start comes first and end second; receivers read the array by those positions.
        bundle.putIntArray("extra_key_int_array", new int[]{startTime, endTime});
        mediator.sendEvent(4, bundle);
    }

    @Override
    public void onFrameCaptured(Bitmap bitmap) {
        // A null bitmap is reported as event 7, the same event sent when a save fails.
        if(bitmap != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_key_object", bitmap);
            mediator.sendEvent(5, bundle);
        } else {
            mediator.sendEvent(7, null);
        }
    }
}
