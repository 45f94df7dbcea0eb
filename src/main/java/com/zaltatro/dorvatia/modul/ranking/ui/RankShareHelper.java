package com.zaltatro.dorvatia.modul.ranking.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.R;

/**
 * The share button of the ranking screen. The page shown posts the text to share (RankTextEvent);
 * the button shows only while there is text, and a tap shares it through the system's share
 * sheet.
 */
public class RankShareHelper {
    private Activity activity;
    private View shareButton;
    private String shareText = "";

    public RankShareHelper(Activity activity) {
        this.activity = activity;
        shareButton = activity.findViewById(R.id.rank_share_button);
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        }
        updateButton();
    }

    public void setShareText(String text) {
        shareText = text == null ? "" : text;
        updateButton();
    }

    private void updateButton() {
        if (shareButton != null) {
            shareButton.setVisibility(TextUtils.isEmpty(shareText) ? View.GONE : View.VISIBLE);
        }
    }

    private void share() {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(shareText)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        try {
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
            // No app on the device takes shared text: the tap does nothing.
        }
    }

    public void destroy() {
        if (shareButton != null) {
            shareButton.setOnClickListener(null);
            shareButton = null;
        }
        activity = null;
    }
}
