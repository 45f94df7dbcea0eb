/*
 * Shows a bottom dialog with a card for the bound opus and a row of share channels, and hands that
 * card to the listener when a channel is picked. setOpusInfo must come before startCapture;
 * without an opus, startCapture does nothing. The dialog field is the only live state:
 * startCapture replaces any open panel, and dismissShareDialog closes it and sets the field to
 * null, whether it is called from a channel click, reset or destroy.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareViewBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.share.ui.FAShareCommonView;
import com.zaltatro.dorvatia.entity.OpusInfo;

/**
 * The capture share of the short-video page (channel 11): startCapture shows a card of the bound
 * opus (cover, title, author, share link) above a row of share channels; a channel click hands the
 * card view to the listener to be shared as a picture, and closes the panel.
 */
class MakeWebpImgTask {

    /**
     * The listener gets only the card view, not the whole panel, so the shared picture leaves out
     * the channel row.
     */
    interface ChannelClickListener {
        void onChannelClick(int channelId, View captureView);
    }

    private final Activity activity;
    private final ChannelClickListener listener;
    private View rootView;
    private OpusInfo opusInfo;
    /**
     * The open panel, or null; dismissShareDialog sets it to null even when the dialog was not
     * showing.
     */
    private Dialog dialog;

    MakeWebpImgTask(Activity activity, ChannelClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    void bindView(View rootView) {
        this.rootView = rootView;
    }

    void setOpusInfo(OpusInfo opusInfo) {
        this.opusInfo = opusInfo;
    }

    /** Closes the panel and forgets the opus, for the next video. */
    void reset() {
        dismissShareDialog();
        opusInfo = null;
    }

    void startCapture(String shareUrl) {
        // With no opus there is nothing to draw, and no dialog is opened on a finishing activity.
        if (activity == null || activity.isFinishing() || opusInfo == null) {
            return;
        }
        // Closing the previous panel first means repeated calls replace the panel instead of
        // stacking one above another.
        dismissShareDialog();
        final LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Kept in a final local so the click handler passes this exact card, the part of the panel
        // that gets shared.
        final View captureView = buildCard(shareUrl);
        panel.addView(captureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GridLayout channels = new GridLayout(activity);
        // One column per default channel, so all channels sit in a single row; Math.max keeps the
        // count at least 1, so the division below never divides by zero on an empty list. For
        // example, 5 channels on a 1080 px screen give each item 216 px.
        int columns = Math.max(1, ShareViewBuilder.INSTANCE.getDefaultChannelIds().size());
        channels.setColumnCount(columns);
        ShareViewBuilder.ViewStyle style = new ShareViewBuilder.ViewStyle();
        style.setWidth(DisplayUtils.getScreenWidth(activity) / columns);
        ShareViewBuilder.INSTANCE.addShareViews(activity, channels, ShareViewBuilder.INSTANCE.getDefaultChannelIds(), style,
                new FAShareCommonView.OnShareItemClickListener() {
                    @Override
                    public void onShareSelected(int channelId) {
                        // The listener runs before the dismiss below, so the card is still laid
                        // out in the showing window when it is handed over.
                        if (listener != null) {
                            listener.onChannelClick(channelId, captureView);
                        }
                        dismissShareDialog();
                    }
                });
        panel.addView(channels);
        dialog = new Dialog(activity);
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        if (window != null) {
            // Anchors the panel to the bottom at full screen width, with a height that fits its
            // content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private View buildCard(String shareUrl) {
        int padding = DisplayUtils.dip2px(activity, 16);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(padding, padding, padding, padding);
        ImageView cover = new ImageView(activity);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(activity, 240)));
        // With no image link, the cover stays blank but still takes its 240 dp of height.
        if (!TextUtils.isEmpty(opusInfo.img)) {
            ImageLoader.with2(activity).buildRequest(opusInfo.img).build().into(cover);
        }
        addText(card, opusInfo.title, 16, Color.BLACK);
        // An empty nickname becomes "", which addText skips, so no lone "@" is shown.
        addText(card, TextUtils.isEmpty(opusInfo.nick_name) ? "" : "@" + opusInfo.nick_name, 14, Color.DKGRAY);
        addText(card, shareUrl, 12, Color.GRAY);
        return card;
    }

    private void addText(LinearLayout card, String text, int sizeSp, int color) {
        // Skipping empty text keeps blank rows out of the card; this also covers a null share
        // link.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView view = new TextView(activity);
        view.setText(text);
        // The one-argument setTextSize takes sp, so 16, 14 and 12 are in sp.
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        card.addView(view);
    }

    boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    void dismissShareDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    void destroy() {
        dismissShareDialog();
        rootView = null;
    }
}
