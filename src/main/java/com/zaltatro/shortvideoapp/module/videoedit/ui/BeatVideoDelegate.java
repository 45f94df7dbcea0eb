/*
 * Shows and reports the automatic-effect checkbox of a beat video. The presenter pushes
 * availability and state through showAutoEffect, which is stored even before the view is attached.
 * A user toggle is forwarded only when it differs from the stored state, so the presenter's own
 * updates are not sent back to it.
 */
package com.zaltatro.shortvideoapp.module.videoedit.ui;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.beatvideo.BeatVideoPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.beatvideo.BeatVideoView;

/**
 * The switch of a beat video's automatic effects.
 */
public class BeatVideoDelegate extends Delegate implements BeatVideoView {
    private BeatVideoPresenter presenter;
    private CheckBox autoEffect;
    /**
     * Last values from showAutoEffect, applied when the checkbox appears; enabled also follows
     * user toggles.
     */
    private boolean available;
    private boolean enabled;

    public BeatVideoDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        autoEffect = (CheckBox) view.findViewById(R.id.sv_video_edit_auto_effect);
        if (autoEffect != null) {
            // The stored state is applied before the listener is set, so this first check change
            // is not reported.
            showAutoEffect(available, enabled);
            autoEffect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // showAutoEffect stores enabled before calling setChecked, so its change
                    // equals enabled here and is not sent back to the presenter.
                    if (presenter != null && checked != BeatVideoDelegate.this.enabled) {
                        BeatVideoDelegate.this.enabled = checked;
                        presenter.setAutoEffectEnabled(checked);
                    }
                }
            });
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (BeatVideoPresenter) presenter;
    }

    @Override
    public void showAutoEffect(boolean available, boolean enabled) {
        this.available = available;
        this.enabled = enabled;
        if (autoEffect != null) {
            autoEffect.setVisibility(available ? View.VISIBLE : View.GONE);
            autoEffect.setChecked(enabled);
        }
    }
}
