/*
 * Hosts a SpeederView as its entire content, configured from intent extras. It finishes when the
 * view reports action 1 and releases the view on destroy.
 */
package com.zaltatro.dorvatia.modul.starfan.ui;

import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

@PageInfoAnnotation(id = 791307836)
public class SpeederActivity extends BaseUIActivity {


    private int defaultSpeeder = 0;
    private boolean renew;
    private long starKugouId;
    private String starName;
    private SpeederView speederView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        // Order matters. readIntent fills the fields that bindData reads inside setupView, and
        // setupView creates the speederView that setContentView needs.
        readIntent();
        setupView();
        setContentView(speederView.getView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        speederView.release();
    }

    /**
     * A missing extra leaves renew false, the id 0, the name null and the default speeder 0.
     */
    private void readIntent() {
        Intent intent = getIntent();
        renew = intent.getBooleanExtra("KEY_RENEW", false);
        starKugouId = intent.getLongExtra("KEY_STAR_KUGOUID", 0);
        starName = intent.getStringExtra("KEY_STAR_NAME");
        defaultSpeeder = intent.getIntExtra("KEY_DEFAULT_SPEEDER", 0);
    }

    private void setupView() {
        speederView = new SpeederView(this);
        speederView.setListener(new SpeederView.Listener() {
            @Override
            public void onAction(int msg) {
                // Only message 1 closes the screen; every other value is ignored.
                if (msg == 1) {
                    finish();
                }
            }

            @Override
            public void onDismiss() {

            }
        });
        // The view is made non-cancelable, so closing depends on the action-1 callback.
        speederView.setCancelable(false);
        speederView.bindData(starKugouId, defaultSpeeder, renew, starName);
    }


}
