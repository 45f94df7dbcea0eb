/*
 * Renders a chat row for an image message inside a fixed-size frame with two stacked views:
 * imageView for the loaded picture and previewView for the loading or error placeholder. bindView
 * compares the URL and message id stored on the views from the previous bind, decides whether to
 * reset to the loading placeholder, then stores the new values. loadImage picks one of three
 * loaders by URL type (GIF through Glide, WebP and other images through ImageLoader). Every
 * success or failure callback calls toggleViews so that exactly one of the two views is visible.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.EmoticonMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;

/**
 * 图片消息
 *
 */
public class ImageItem extends BaseMsgItem {
    /**
     * Fragment that both the Glide request manager and the ImageLoader requests are bound to.
     */
    private DelegateFragment fragment5;
    /**
     * Created on the first GIF load and reused for every later GIF load by this item instance.
     */
    private com.bumptech.glide.RequestManager glideManager;
    /**
     * Built once on first use, then the same Drawable instance is handed to every row this item
     * binds.
     */
    private Drawable loadingPlaceholder;
    private Drawable errorPlaceholder;
    boolean isLoaded = false;

    public ImageItem(DelegateFragment fragment, MsgListCallback msgListAdapter, MemberOpDialogHelper.MemberActionCallback memberActionCallback) {
        super(fragment, msgListAdapter, memberActionCallback);
        this.fragment5 = fragment;
    }

    @Override
    public int getLayoutRes() {
        return KuqunResources.LayoutRes.kuqun_item_image_msg;
    }

    @Override
    public MsgHolder createHolder(View convertView) {
        ImageItemHolder holder = (ImageItemHolder) convertView.getTag();
        if (holder == null) {
            holder = new ImageItemHolder(convertView);
            // Attached only when the holder is first created; a recycled view already carries it
            // through its existing holder.
            holder.imageView.setOnLongClickListener(longClickListener);
            convertView.setTag(holder);
        }
        return holder;
    }

    @Override
    public void bindView(MsgHolder viewHolder, KuqunMsgEntityForUI msg, int position) {
        super.bindView(viewHolder, msg, position);
        ImageItemHolder holder = (ImageItemHolder) viewHolder;
        EmoticonMessage msgContent = (EmoticonMessage) msg.getMsgContent();
        // Both views carry the bound message under TAG_MSG, so listeners that read this tag can
        // find it.
        holder.imageView.setTag(TAG_MSG, msg);
        holder.previewView.setTag(TAG_MSG, msg);

        final String oldUrl = (String) holder.imageView.getTag(KuqunResources.IdRes.kuqun_image_url_tag);
        final String oldMsgId = (String) holder.previewView.getTag(KuqunResources.IdRes.kuqun_image_url_tag);
        final String url = msgContent.getUrl();
        final String msgId = String.valueOf(msg.msgid);
        // With no URL there is nothing to load: the preview shows the loading drawable, and
        // clearImage below empties imageView.
        if (TextUtils.isEmpty(url)) {
            toggleViews(holder.previewView, holder.imageView);
            holder.previewView.setImageDrawable(getLoadingDrawable());
        } else {
            // The loading placeholder replaces the preview only when both id and URL differ from
            // what this row last showed. Rebinding the same message after notifyDataSetChanged
            // therefore keeps the current image visible.
            if ((TextUtils.isEmpty(oldMsgId) || !oldMsgId.equals(msgId)) &&
                    (TextUtils.isEmpty(oldUrl) || !oldUrl.equals(url))) {
                toggleViews(holder.previewView, holder.imageView);
                holder.previewView.setImageDrawable(getLoadingDrawable());
            }

        }
        // Stored after the comparison above. The WebP callbacks also read this tag to tell whether
        // the row still shows the URL they loaded.
        holder.imageView.setTag(KuqunResources.IdRes.kuqun_image_url_tag, url);
        holder.previewView.setTag(KuqunResources.IdRes.kuqun_image_url_tag, msgId);

        if (!TextUtils.isEmpty(url)) {
            loadImage(holder, url);
        } else {
            clearImage(holder.imageView);
        }
        // Bubble styling runs on every bind, whatever branch the image load took.
        BubbleStyleUtils.applyBubbleBackground(holder.container);
        BubbleStyleUtils.resetTopMargin(holder.overlayView, holder.updateVisibility());
    }

    private void loadImage(final ImageItemHolder holder, final String url) {

        // Glide.with ties requests to the fragment's lifecycle.
        if (glideManager == null) {
            glideManager = com.bumptech.glide.Glide.with(fragment5);
        }

        // The URL picks the loader: GIFs go through Glide so GifDrawable options can be set, WebP
        // goes through ImageLoader without transforms, and any other URL goes through loadNetImage
        // at a fixed 240-pixel target size.
        if (KuqunUtils.isGifUrl(url)) {
            ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) glideManager
                    .asGif().load(url)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA))
                    .format(DecodeFormat.PREFER_ARGB_8888))
                    .skipMemoryCache(true))
                    .listener(new com.bumptech.glide.request.RequestListener<GifDrawable>() {
                        // Returning true marks the failure as handled, so Glide does not apply its
                        // own error handling to imageView; the preview shows the error drawable
                        // instead.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<GifDrawable> target, boolean isFirstResource) {
                            holder.previewView.setImageDrawable(getErrorDrawable());
                            toggleViews(holder.previewView, holder.imageView);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, com.bumptech.glide.request.target.Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // In Glide a loop count of 0 means the intrinsic count, so the GIF
                            // loops as many times as its own file specifies.
                            resource.setLoopCount(0);
                            toggleViews(holder.imageView, holder.previewView);
                            // Returning false lets Glide go on and set the GIF into imageView;
                            // this listener only switches visibility.
                            return false;
                        }
                    }).into(holder.imageView);
        } else if (KuqunUtils.isWebpUrl(url)) {
            ImageLoader.with(fragment5)
                    .load(url)
                    .dontTransform()
                    .into(new RequestBuilder.ResourceCallback() {
                        @Override
                        public void onResourceReady(Object resource) {
                            // A recycled row may have been rebound to another URL before this load
                            // finished. Comparing against the stored tag drops results that no
                            // longer belong to the row.
                            if (!url.equals(holder.imageView.getTag(KuqunResources.IdRes.kuqun_image_url_tag))) {
                                return;
                            }
                            showDrawable((Drawable) resource);
                        }

                        public void showDrawable(Drawable drawable) {
                            holder.imageView.setImageDrawable(drawable);
                            // An animated WebP does not start playing by itself once it is set, so
                            // it is started here.
                            if(holder.imageView.getDrawable() instanceof Animatable) {
                                ((WebpDrawable)holder.imageView.getDrawable()).start();
                            }
                            toggleViews(holder.imageView, holder.previewView);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // The same stale-row check applies to failures, so a late error cannot
                            // replace a newer image with the error drawable.
                            if (!url.equals(holder.imageView.getTag(KuqunResources.IdRes.kuqun_image_url_tag))) {
                                return;
                            }
                            holder.previewView.setImageDrawable(getErrorDrawable());
                            toggleViews(holder.previewView, holder.imageView);
                        }
                    });
        } else {
            // Emptying imageView first keeps a recycled row from showing the previous message's
            // picture while this load runs.
            clearImage(holder.imageView);
            loadNetImage(holder, url);
        }
    }

    private void loadNetImage(final ImageItemHolder holder, String url) {
        // The 240 × 240 target size matches the fixed size that ImageItemHolder gives both views.
        ImageLoader.with(fragment5)
                .load(url)
                .targetSize(240, 240)
                .callback(new ImageLoadCallback2() {
                    @Override
                    public void onResult(Object resource) {
                        showDrawable((Drawable) resource);
                    }

                    // The drawable argument is not used; the image reaches imageView through the
                    // into() target, and this callback only switches visibility.
                    public void showDrawable(Drawable drawable) {
                        toggleViews(holder.imageView, holder.previewView);
                    }
                    @Override
                    public void onError(boolean isLoading) {
                        toggleViews(holder.previewView, holder.imageView);
                    }
                })
                .fallback(getLoadingDrawable())
                .into(holder.imageView);
    }

    /**
     * GONE instead of INVISIBLE, so the hidden view takes no layout space in the shared frame.
     */
    private void toggleViews(View display, View hide) {
        display.setVisibility(View.VISIBLE);
        hide.setVisibility(View.GONE);
    }

    private void clearImage(ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    /**
     * Lazily built with corners of 3 dp converted to pixels. It is cached on the item, so every
     * later row reuses the same instance.
     */
    private Drawable getLoadingDrawable() {
        if (this.loadingPlaceholder == null) {
            final int radius = SystemUtils.dpToPx(3.0F);
            loadingPlaceholder = KuqunUtilsCommon.createRoundedDrawable(AppContext.getInstance(), KuqunResources.DrawableRes.kuqun_image_loading, radius);
        }
        return loadingPlaceholder;
    }

    /**
     * Same lazy caching and 3 dp corner radius as the loading placeholder, built from the error
     * image resource.
     */
    private Drawable getErrorDrawable() {
        if (this.errorPlaceholder == null) {
            final int radius = SystemUtils.dpToPx(3.0F);
            errorPlaceholder = KuqunUtilsCommon.createRoundedDrawable(AppContext.getInstance(), KuqunResources.DrawableRes.kuqun_image_error, radius);
        }
        return errorPlaceholder;
    }


    /**
     * Holds the row's views. It is stored as the convertView tag by createHolder so recycled rows
     * reuse it.
     */
    private static class ImageItemHolder extends BaseMsgHolder {
        ImageView imageView;
        ImageView previewView;
        ViewGroup container;
        View overlayView;

        public ImageItemHolder(View itemView) {
            super(itemView);
            this.container = (ViewGroup) itemView.findViewById(KuqunResources.IdRes.kuqun_image_container);
            this.imageView = (ImageView) itemView.findViewById(KuqunResources.IdRes.kuqun_image_content);
            this.previewView = (ImageView) itemView.findViewById(KuqunResources.IdRes.kuqun_image_preview);
            this.overlayView = itemView.findViewById(KuqunResources.IdRes.kuqun_image_overlay);
            // LayoutParams sizes are in pixels, so both views are fixed at 240 px, the same value
            // used as the network load target size.
            setSize(240); // 图片与占位图固定为同一尺寸
        }

        private void setSize(int size) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = size;
            params.height = size;
            imageView.setLayoutParams(params);
            params = previewView.getLayoutParams();
            params.width = size;
            params.height = size;
            previewView.setLayoutParams(params);
        }
    }

}
