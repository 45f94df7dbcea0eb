package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;

/**
 * Loads and keeps the cover picture of a share card (from its {@link ShareCoverParams}) and tells
 * the card when it came; a failed load is told as a null bitmap.
 */
public class ShareCoverHelper {

    public interface OnCoverLoadListener {
        /** bitmap: the cover, or null when it could not be loaded. */
        void onCoverLoaded(Bitmap bitmap);
    }

    private final ShareCoverParams params;
    private Bitmap coverBitmap;
    private boolean loading;
    private boolean released;
    private OnCoverLoadListener coverLoadListener;

    public ShareCoverHelper(ShareCoverParams params) {
        this.params = params;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    /** The cover, as the share dialog's image holder reads it. */
    public Bitmap getBitmap() {
        return coverBitmap;
    }

    public boolean isLoading() {
        return loading;
    }

    public OnCoverLoadListener getCoverLoadListener() {
        return coverLoadListener;
    }

    public void setCoverLoadListener(OnCoverLoadListener listener) {
        this.coverLoadListener = listener;
    }

    /** Loads the cover again (a load under way is left to finish). */
    public void loadCover(Context context) {
        if (released || loading || context == null) {
            return;
        }
        String url = params != null ? params.getCoverUrl() : null;
        if (TextUtils.isEmpty(url)) {
            notifyLoaded(null);
            return;
        }
        loading = true;
        ImageLoader.with2(context)
                .load(url)
                .listener(new ImageLoadCallback<Bitmap>() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        loading = false;
                        coverBitmap = bitmap;
                        notifyLoaded(bitmap);
                    }

                    @Override
                    public void onError(boolean canceled) {
                        loading = false;
                        if (!canceled) {
                            notifyLoaded(null);
                        }
                    }
                })
                .request();
    }

    private void notifyLoaded(Bitmap bitmap) {
        if (!released && coverLoadListener != null) {
            coverLoadListener.onCoverLoaded(bitmap);
        }
    }

    public void release() {
        released = true;
        coverLoadListener = null;
        coverBitmap = null;
    }
}
