/*
 * bindDetail keeps a detail only if it belongs to the radio fixed at construction, and onRefresh
 * draws it once the views from attachView exist. Drawing goes through the base refresh, so it
 * waits while the page is hidden. attachView itself does not refresh, so a detail bound before it
 * waits for the next refresh.
 */
package com.zaltatro.dorvatia.modul.radio.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioDetailEntity;

/**
 * The head of the radio player: the radio's cover, name, introduction and number of audios, and
 * the back button that closes the player.
 */
public class RadioPlayerInfoPresenter extends RadioBasePresenter {
    /**
     * Fixed at construction; every bound detail is checked against it.
     */
    private final long radioId;
    private RadioDetailEntity detail;
    private ImageView coverView;
    private TextView nameView;
    private TextView introView;
    private TextView countView;

    public RadioPlayerInfoPresenter(Activity activity, long radioId) {
        super(activity);
        this.radioId = radioId;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        coverView = view.findViewById(R.id.fx_radio_player_cover);
        nameView = view.findViewById(R.id.fx_radio_player_name);
        introView = view.findViewById(R.id.fx_radio_player_intro);
        countView = view.findViewById(R.id.fx_radio_player_count);
        view.findViewById(R.id.fx_radio_player_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHostInvalid()) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Shows the loaded detail; a null detail (the load failed) keeps what is shown.
     */
    public void bindDetail(RadioDetailEntity entity) {
        // An entity with radioId 0 or less is accepted; one naming another positive radio is
        // dropped, and the current display stays.
        if (entity == null || (entity.radioId > 0 && entity.radioId != radioId)) {
            return;
        }
        detail = entity;
        refresh();
    }

    @Override
    protected void onRefresh() {
        // Returns until both a detail and the views exist.
        if (detail == null || nameView == null) {
            return;
        }
        nameView.setText(detail.radioName);
        introView.setText(detail.intro);
        // A null list counts as 0.
        countView.setText("共" + (detail.list == null ? 0 : detail.list.size()) + "期");
        ImageLoader.with2(activity).buildRequest(detail.cover).into(coverView);
    }
}
