/*
 * Builds a small dialog in code on the first show and reuses it for every later item, refreshing
 * only the cover and the title. show stores the item, so the shared click handler on the cover and
 * the play button opens the player for the item shown last. The handler passes source as a string
 * and then dismisses the dialog.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * The detail card of one highlight video, over the page: its cover, title (the song) and a play
 * button that opens the highlight player. type names the page that shows it (1 the highlight list,
 * 3 the video editor); source is the enter source handed to the player (the type until set).
 */
public class HighlightDetailPopup {

    private final Activity activity;
    private final int type;
    /**
     * Defaults to type; setSource changes only what the player call receives, while type stays
     * fixed.
     */
    private int source;
    private Dialog dialog;
    private ImageView coverView;
    private TextView titleView;
    /**
     * The item shown last; the play handler reads it at click time.
     */
    private DynamicsDetailEntity.DynamicsItem item;

    public HighlightDetailPopup(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
        this.source = type;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(DynamicsDetailEntity.DynamicsItem item) {
        // Nothing is shown for a null item or a closing activity, and the previously stored item
        // is kept.
        if (item == null || activity == null || activity.isFinishing()) {
            return;
        }
        this.item = item;
        // The dialog and its views are created once; coverView and titleView are non-null only
        // after this.
        if (dialog == null) {
            createDialog();
        }
        String cover = item.getHighLightVideoImgUrl();
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.with(activity).load(cover).into(coverView);
        } else {
            // Clears the image left by a previous item, since the dialog is reused.
            coverView.setImageDrawable(null);
        }
        // A missing highDetail gives an empty title, which hides the text view instead of leaving
        // a blank line.
        String title = item.highDetail != null ? item.highDetail.songName : "";
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void createDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside closes the card without playing.
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // One 12dp value pads the card and also spaces the title and the button from the view
        // above each.
        int padding = DisplayUtils.dip2px(activity, 12f);
        root.setPadding(padding, padding, padding, padding);

        coverView = new ImageView(activity);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(coverView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(activity, 180f)));

        titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(15f);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = padding;
        root.addView(titleView, titleParams);

        TextView playButton = new TextView(activity);
        playButton.setText("播放");
        playButton.setTextSize(15f);
        playButton.setTextColor(Color.WHITE);
        playButton.setBackgroundColor(0xFF00D2BB);
        playButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(activity, 120f),
                DisplayUtils.dip2px(activity, 36f));
        playParams.topMargin = padding;
        root.addView(playButton, playParams);
        // One listener serves both the button and the cover, so tapping the image also plays.
        View.OnClickListener play = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    // The source is sent as its decimal string, e.g. source 3 becomes "3".
                    AppFacade.showHighLightPlayActivity(activity, item, item.starInfo, String.valueOf(source), false);
                }
                dismiss();
            }
        };
        playButton.setOnClickListener(play);
        coverView.setOnClickListener(play);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Fixed 300dp width; the height follows the content.
            window.setLayout(DisplayUtils.dip2px(activity, 300f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
