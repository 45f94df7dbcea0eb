/*
 * Lets the user write text over the captured cover and save both. setCoverSize sizes the text
 * layer to the cover, and setCoverBitmap stores the cover and shows it. On a save click, the layer
 * view is drawn into a transparent bitmap, the loading view is shown, and the layer and stored
 * cover go to the presenter. hideLoading and onSaveFailed are the ways back from that request.
 */
package com.zaltatro.shortvideoapp.module.cover.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.shortvideoapp.module.cover.widget.Sticker;
import com.zaltatro.shortvideoapp.module.cover.widget.TextSticker;

/**
 * The save panel: shows the captured cover with the text written over it; save draws the text
 * layer into a bitmap and hands it with the cover to the presenter.
 */
public class CoverSaveDelegate implements CoverContract.SaveView {

    private final Activity activity;
    private final CoverContract.SavePresenter presenter;
    private ImageView coverView;
    private EditText stickerTextView;
    private View layerView;
    private View saveView;
    private View loadingView;
    /**
     * Holds the last bitmap given to setCoverBitmap. It stays null until that call and is passed
     * on unchanged.
     */
    private Bitmap cover;

    public CoverSaveDelegate(Activity activity, CoverContract.SavePresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public void initView(View parent) {
        coverView = (ImageView) parent.findViewById(R.id.fx_sv_cover_preview_igv);
        layerView = parent.findViewById(R.id.fx_sv_cover_layer);
        stickerTextView = (EditText) parent.findViewById(R.id.fx_sv_cover_sticker_text);
        saveView = parent.findViewById(R.id.fx_sv_cover_save);
        loadingView = parent.findViewById(R.id.fx_sv_cover_loading);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public void setCoverSize(int width, int height) {
        // Zero or negative sizes are ignored, and the layer keeps its current layout size.
        if (layerView == null || width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = layerView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        layerView.setLayoutParams(lp);
    }

    @Override
    public void setCoverBitmap(Bitmap cover) {
        this.cover = cover;
        if (coverView != null) {
            coverView.setImageBitmap(cover);
        }
    }

    /** The text written over the cover, or null when there is none. */
    @Override
    public Sticker getSticker() {
        // isEmpty only catches empty text, so whitespace-only text still yields a sticker.
        if (stickerTextView == null || TextUtils.isEmpty(stickerTextView.getText())) {
            return null;
        }
        TextSticker sticker = new TextSticker();
        sticker.setText(stickerTextView.getText().toString());
        return sticker;
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveFailed() {
        // Only shows a fixed message; the loading view is left as it is.
        FxToast.show(activity, "封面保存失败");
    }

    private void save() {
        Bitmap layer = drawLayer();
        // Before the layer has been laid out nothing happens: no loading view, no presenter call.
        if (layer == null) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // The cover may still be null if setCoverBitmap was never called.
        presenter.onSaveCover(layer, cover);
    }

    /** The layer above the cover (the sticker text) drawn into a transparent bitmap. */
    private Bitmap drawLayer() {
        // Before layout the view measures 0. A zero-size createBitmap would throw, so this returns
        // null instead.
        if (layerView == null || layerView.getWidth() <= 0 || layerView.getHeight() <= 0) {
            return null;
        }
        if (stickerTextView != null) {
            // The cursor is not part of the cover.
            stickerTextView.setCursorVisible(false);
        }
        // ARGB_8888 keeps areas without text transparent.
        Bitmap layer = Bitmap.createBitmap(layerView.getWidth(), layerView.getHeight(), Bitmap.Config.ARGB_8888);
        layerView.draw(new Canvas(layer));
        if (stickerTextView != null) {
            // The cursor comes back right after the synchronous draw.
            stickerTextView.setCursorVisible(true);
        }
        return layer;
    }
}
