/*
 * Plays a single digital collection and leaves setup to a DcOnePlayController, which gets the
 * activity as all three arguments since the activity is both its DcImageLoader and its DcView. The
 * controller's initContent runs from onCreate and its postSilentOff runs from onDestroy. loadCover
 * fetches an animated cover with Glide and reports the result through an ImageLoadListener, and
 * showCover starts the animation when a GIF is shown. getContentView returns null.
 */
package com.zaltatro.dorvatia.allinone.watch.nft;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateActivity;
import com.zaltatro.dorvatia.allinone.watch.nft.callback.DcImageLoader;
import com.zaltatro.dorvatia.allinone.watch.nft.callback.DcOnePlayController;
import com.zaltatro.dorvatia.allinone.watch.nft.callback.DcView;
import com.zaltatro.dorvatia.allinone.watch.nft.callback.ImageLoadListener;

@PageInfoAnnotation(id = 379765276)
public class DigitalCollectionPlayerActivity extends DelegateActivity implements DcImageLoader, DcView {


    private final DcOnePlayController presenter = new DcOnePlayController(this, this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.initContent(savedInstanceState);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.postSilentOff();
    }

    @Override
    public void loadCover(String url, ImageLoadListener listener) {
        // A null or empty URL returns without calling the listener, so neither a success nor a
        // failure callback arrives.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Glide.with(this) ties the request to this activity's lifecycle. asGif makes the load
        // fail for sources that are not GIFs.
        com.bumptech.glide.Glide.with(this)
                .asGif().load(url).into(new com.bumptech.glide.request.target.SimpleTarget<GifDrawable>() {
            @Override
            public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                if (listener != null) {
                    listener.onResourceReady(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (listener != null) {
                    // The first argument is always null here; only the error drawable is passed
                    // on.
                    listener.onLoadFailed(null, errorDrawable);
                }
            }
        });

    }

    @Override
    public void showCover(Drawable resource) {
        // Non-GIF drawables are ignored. A GIF animates only after start is called.
        if (resource instanceof GifDrawable) {
            ((GifDrawable) resource).start();
        }

    }

    @Override
    public void applyLayoutParams(View view, ViewGroup.LayoutParams layoutParams) {
    }


    @Override
    public void attachDelegate(Delegate delegate) {
        super.attachDelegate(delegate);
    }

    @Override
    public boolean isImmersive() {

        return super.isImmersive();
    }

    @Override
    public View getContentView() {
        return null;
    }
}
