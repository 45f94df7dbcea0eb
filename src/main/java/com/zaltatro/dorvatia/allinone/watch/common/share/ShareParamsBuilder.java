/*
 * Collects share parameters into one Bundle through chained setters and hands that Bundle to the
 * share code. Each setter writes one fixed key. The key strings, including their mixed casing,
 * must match what the readers of the Bundle look up. build returns the builder's own Bundle rather
 * than a copy, so setters called after build still change it.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share;

import android.graphics.Bitmap;
import android.os.Bundle;

public class ShareParamsBuilder {

    /**
     * Created once per builder; setting the same key twice keeps only the last value.
     */
    private Bundle bundle;

    public ShareParamsBuilder() {
        this.bundle = new Bundle();
    }

    /**
     * Same as the constructor, for starting a chain of setters.
     */
    public static ShareParamsBuilder create() {
        return new ShareParamsBuilder();
    }

    public ShareParamsBuilder setType(int type) {
        bundle.putInt("type", type);
        return this;
    }

    public ShareParamsBuilder setAudioUrl(String audioUrl) {
        bundle.putString("AUDIO_URL", audioUrl);
        return this;
    }

    public ShareParamsBuilder setUrl(String url) {
        bundle.putString("url", url);
        return this;
    }

    public ShareParamsBuilder setTitle(String title) {
        bundle.putString("title", title);
        return this;
    }

    public ShareParamsBuilder setDesc(String desc) {
        bundle.putString("desc", desc);
        return this;
    }

    public ShareParamsBuilder setImgUrl(String imgUrl) {
        bundle.putString("imgUrl", imgUrl);
        return this;
    }

    public ShareParamsBuilder setImgPath(String imgPath) {
        bundle.putString("imgPath", imgPath);
        return this;
    }

    /** The file of the picture to share: the same "imgPath" the channels read. */
    public ShareParamsBuilder setFilePath(String filePath) {
        return setImgPath(filePath);
    }

    public ShareParamsBuilder setImage(Bitmap image) {
        // A null bitmap still writes the "image" key, with a null value.
        bundle.putParcelable("image", image);
        return this;
    }

    public ShareParamsBuilder setImageRatioFixed(boolean imageRatioFixed) {
        bundle.putBoolean("KEY_IS_IMAGE_RATIO_FIXED", imageRatioFixed);
        return this;
    }

    public ShareParamsBuilder setMusicLowBandUrl(String musicLowBandUrl) {
        bundle.putString("musicLowBandUrl", musicLowBandUrl);
        return this;
    }

    public ShareParamsBuilder setSaveBitmap(Bitmap saveBitmap) {
        // Stored under its own key, separate from "image", so both bitmaps can be present at once.
        bundle.putParcelable("key_save_bitmap", saveBitmap);
        return this;
    }

    public ShareParamsBuilder setWxPath(String path) {
        bundle.putString("wxpath", path);
        return this;
    }

    public ShareParamsBuilder setShieldToast(boolean shieldToast) {
        bundle.putBoolean("shieldToast", shieldToast);
        return this;
    }

    public ShareParamsBuilder setTextCommand(String textCommand) {
        bundle.putString("textCommand", textCommand);
        return this;
    }

    /**
     * Returns the live Bundle, so reusing one builder for two shares makes both share the same
     * Bundle.
     */
    public Bundle build() {
        return bundle;
    }
}
