/*
 * Builds shareable bitmaps of a digital collection: a tall poster with cover, avatar and QR code,
 * and a smaller banner with cover and QR code. Each public build call stores the entity, creates
 * the QR bitmap for the URL at once, then starts asynchronous image loads that share one
 * CardImages holder. Every load callback, on success or on error with a placeholder, stores its
 * bitmap and calls the matching render method, which returns early until the holder reports every
 * needed image. Rendering inflates a layout, fills it, measures and lays it out at a fixed size,
 * draws it into an ARGB_8888 bitmap, recycles the QR bitmap and hands the result, or null after an
 * OutOfMemoryError, to the caller.
 */
package com.zaltatro.dorvatia.core.modul.browser.card;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.qrcode.QrCodeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionDetailEntity;

import org.json.JSONObject;

/**
 * Turns a DigitalCollectionDetailEntity into poster or banner bitmaps by drawing inflated layouts
 * off screen.
 */
public class NftCardRenderer extends Delegate {
    /**
     * Poster size in raw pixels, not scaled by density; at 4 bytes per pixel the poster bitmap
     * takes 1080 × 1950 × 4 = 8,424,000 bytes.
     */
    private final int canvasWidth = 1080;
    private final int canvasHeight = 1950;
    /**
     * Set by both build methods; the render methods read the entity passed through their
     * parameters instead.
     */
    private DigitalCollectionDetailEntity entity;

    /**
     * Receives the finished card, or null when allocating or drawing it ran out of memory.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Per-request state shared by the load callbacks of one build call; the last image to arrive
     * is the one whose callback actually draws the card.
     */
    private static class CardImages {
        Bitmap avatar;
        Bitmap cover;
        Bitmap qrCode;
        boolean compact;

        // True once every image the card layout needs has been loaded.
        boolean isReady() {
            // The banner never loads an avatar, so without the compact flag its check could never
            // pass and no banner would be drawn.
            if (compact) {
                return cover != null && qrCode != null;
            }
            return avatar != null && cover != null && qrCode != null;
        }

        /**
         * Called after drawing, when the QR pixels have already been copied into the result
         * bitmap.
         */
        void recycleQrCode() {
            if (qrCode != null) {
                qrCode.recycle();
            }
        }
    }

    public NftCardRenderer(Activity delegateActivity) {
        super(delegateActivity);
    }

    /**
     * Returns without ever calling the callback when the entity is null or the activity is
     * unavailable, so callers get no answer in those cases.
     */
    public void buildPosterCard(final DigitalCollectionDetailEntity entity, final JSONObject jsonObject, final String url, final String nickName, String starKugouId, final BitmapCallback callback) {
        if (entity == null || isActivityUnavailable())
            return;
        this.entity = entity;
        // Forwards the result and guards against a null caller callback, so the render code can
        // call its callback without checking.
        loadPosterImages(entity, url, nickName, starKugouId, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                AppLog.debug("robin-bitmap", "onReadBitmap");
                if (callback != null) {
                    callback.onBitmapReady(bitmap);
                }
            }
        });
    }

    /**
     * The QR code is made synchronously, while cover and avatar load concurrently; renderPoster
     * runs after each arrival. If the avatar arrives first, renderPoster returns because cover is
     * still null; when the cover arrives, isReady passes and the poster is drawn. If the QR bitmap
     * comes back null, isReady stays false and the callback is never called.
     */
    private void loadPosterImages(final DigitalCollectionDetailEntity entity,
                                  String url,
                                  final String nickName,
                                  String starKugouId,
                                  final BitmapCallback callback) {
        final CardImages images = new CardImages();

        // Converts 52 dp to pixels for the device, e.g. 156 px at a density of 3.0.
        int qrWidth = DisplayUtils.dp2px(activity, 52.0F);
        int qrHeight = DisplayUtils.dp2px(activity, 52.0F);
        images.qrCode = QrCodeUtils.createQrCodeBitmap(url, qrWidth, qrHeight);

        ImageLoader.with2(getContext2())
                .buildRequest(entity.imgUrl)
                .setCallback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object o) {
                        // The loader's result is cast directly, so it must deliver a Bitmap for
                        // this request.
                        onImageReady((Bitmap) o);
                    }

                    public void onImageReady(Bitmap resource) {
                        images.cover = resource;
                        renderPoster(entity, nickName, callback, images);
                    }

                    @Override
                    public void onError(boolean isError) {
                        // A failed cover load is replaced by a bundled placeholder, so the poster
                        // is still drawn rather than waiting forever.
                        super.onError(isError);
                        images.cover = BitmapFactory.decodeResource(getResources2(), ResourceIds.DrawableRes.nft_cover_placeholder);
                        renderPoster(entity, nickName, callback, images);
                    }
                }).load();

        // Loads the issuer avatar at the 85x85 size variant of its image URL.
        ImageLoader.with2(getContext2())
                .buildRequest(ImageUrlHelper.getSizedUrl(starKugouId, "85x85"))
                .setCallback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object o) {
                        onImageReady((Bitmap) o);
                    }

                    public void onImageReady(Bitmap resource) {
                        images.avatar = resource;
                        renderPoster(entity, nickName, callback, images);
                    }

                    @Override
                    public void onError(boolean isError) {
                        super.onError(isError);
                        // Same fallback as the cover, so a missing avatar never blocks the poster.
                        images.avatar = BitmapFactory.decodeResource(getResources2(), ResourceIds.DrawableRes.avatar_placeholder);
                        renderPoster(entity, nickName, callback, images);
                    }
                }).load();
    }

    private void renderPoster(final DigitalCollectionDetailEntity entity,
                              final String nickName,
                              final BitmapCallback callback,
                              final CardImages images) {
        // Runs once per image arrival and only proceeds when all three images are present; if the
        // activity is gone by then, the result is dropped and the callback is not called.
        if (!images.isReady() || isActivityUnavailable()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext2());
        // Inflated without a parent, so size comes only from the exact measure specs below.
        View view = inflater.inflate(ResourceIds.LayoutRes.nft_poster_card, null);
        ImageView ivCover1 = (ImageView) view.findViewById(ResourceIds.IdRes.poster_cover);
        ViewGroup.LayoutParams layoutParams = ivCover1.getLayoutParams();
        // Cover width is fixed in pixels and its height follows the cover aspect ratio; with a
        // ratio of 1.25 the height is 849 × 1.25 = 1061 after truncation.
        layoutParams.width = 849;
        layoutParams.height = (int) (layoutParams.width * FAConstant.getCoverAspectRatio());
        ivCover1.setImageBitmap(images.cover);
        // The same cover bitmap also fills the background image view.
        ImageView ivCover2 = view.findViewById(ResourceIds.IdRes.poster_cover_bg);
        ivCover2.setImageBitmap(images.cover);
        ImageView ivQRCode = view.findViewById(ResourceIds.IdRes.poster_qr_code);
        ivQRCode.setScaleType(ImageView.ScaleType.FIT_XY);
        ivQRCode.setImageBitmap(images.qrCode);
        TextView tvNftName = view.findViewById(ResourceIds.IdRes.poster_product_name);
        tvNftName.setText(entity.productName);
        ImageView ivStar = view.findViewById(ResourceIds.IdRes.poster_star_icon);
        ivStar.setVisibility(View.GONE);
        TextView tvType = view.findViewById(ResourceIds.IdRes.poster_content_type);
        // Content type 2 hides the label and types 3 and 4 get audio and video labels; any other
        // value keeps the layout's own text. The rounded background is applied in every case.
        if (entity.contentType == 2) {
            tvType.setVisibility(View.GONE);
        } else if (entity.contentType == 3) {
            tvType.setText("音频");
        } else if (entity.contentType == 4) {
            tvType.setText("视频");
        }
        tvType.setBackgroundDrawable(DrawableBuilder2.create().setSolidColor(getResources2().getColor(ResourceIds.ColorIds.content_type_bg)).setCornerRadius(32.0F).build());

        ImageView ivUserPhoto = view.findViewById(ResourceIds.IdRes.poster_user_avatar);
        ivUserPhoto.setImageBitmap(images.avatar);
        TextView tvUserName = view.findViewById(ResourceIds.IdRes.poster_user_name);
        tvUserName.setText(nickName);

        TextView tvFollow = view.findViewById(ResourceIds.IdRes.poster_follow);
        tvFollow.setBackgroundDrawable(DrawableBuilder2.create().setSolidColor(getResources2().getColor(ResourceIds.ColorIds.follow_bg)).setCornerRadius(32.0F).build());

        TextView tvStarName = view.findViewById(ResourceIds.IdRes.poster_star_name);
        TextView tvSerial = view.findViewById(ResourceIds.IdRes.poster_serial);
        // Types 2 and 4 put issuer and edition limit on one line and use the second line for the
        // collection ID; all other types show issuer and limit on separate lines.
        if (entity.type != 2 && entity.type != 4) {
            tvStarName.setText("发行人 " + entity.starNickName);
            tvSerial.setText("限量" + entity.publishCount + "件");
        } else {
            tvStarName.setText("发行人 " + entity.starNickName + " | 限量" + entity.publishCount + "件");
            tvSerial.setText("藏品ID：" + entity.getNFTCodeString());
        }

        // The view is never attached to a window, so it must be measured and laid out explicitly;
        // without this it would draw at zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(canvasWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(canvasHeight, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, canvasWidth, canvasHeight);
        try {
            Resources resources = getResources2();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // Passing display metrics gives the bitmap the screen density, and setDensity restates
            // it so later scaling treats the pixels as drawn at that density.
            Bitmap bitmap = Bitmap.createBitmap(displayMetrics, canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            bitmap.setDensity(displayMetrics.densityDpi);
            view.draw(new Canvas(bitmap));
            images.recycleQrCode();
            callback.onBitmapReady(bitmap);
        } catch (OutOfMemoryError error) {
            images.recycleQrCode();
            callback.onBitmapReady(null);
        }
    }

    /**
     * Like buildPosterCard, returns silently for a null entity or unavailable activity, and needs
     * no nickname or avatar.
     */
    public void buildBannerCard(final DigitalCollectionDetailEntity entity,
                                final JSONObject jsonObject,
                                final String url,
                                final BitmapCallback callback) {
        if (entity == null || isActivityUnavailable())
            return;
        this.entity = entity;
        loadBannerImages(entity, url, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if (callback != null) {
                    callback.onBitmapReady(bitmap);
                }
            }
        });
    }

    private void loadBannerImages(final DigitalCollectionDetailEntity entity,
                                  String url,
                                  final BitmapCallback callback) {
        final CardImages images = new CardImages();
        // Marks the holder so isReady needs only cover and QR code.
        images.compact = true;

        int qrWidth = DisplayUtils.dp2px(activity, 55.0F);
        int qrHeight = DisplayUtils.dp2px(activity, 55.0F);
        images.qrCode = QrCodeUtils.createQrCodeBitmap(url, qrWidth, qrHeight);

        // Requests the cover scaled to 160 × 210 dp, matching the banner's cover slot.
        ImageLoader.with2(getContext2())
                .buildRequest(entity.imgUrl)
                .resize(DisplayUtils.dp2px(getContext2(), 160.0F), DisplayUtils.dp2px(getContext2(), 210.0F))
                .setCallback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object o) {
                        onImageReady((Bitmap) o);
                    }

                    public void onImageReady(Bitmap resource) {
                        images.cover = resource;
                        renderBanner(entity, callback, images);
                    }

                    @Override
                    public void onError(boolean isError) {
                        super.onError(isError);
                        // The placeholder keeps the banner renderable when the cover fails to
                        // load.
                        images.cover = BitmapFactory.decodeResource(getResources2(), ResourceIds.DrawableRes.nft_cover_placeholder);
                        renderBanner(entity, callback, images);
                    }
                }).load();
    }

    private void renderBanner(final DigitalCollectionDetailEntity entity,
                              final BitmapCallback callback,
                              final CardImages images) {
        // Only one image is loaded here, so this normally passes on the first arrival unless the
        // QR bitmap is null.
        if (images == null || !images.isReady() || isActivityUnavailable()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext2());
        View view = inflater.inflate(ResourceIds.LayoutRes.nft_banner_card, null);
        ConstraintLayout clContainer = view.findViewById(ResourceIds.IdRes.banner_container);
        TextView tvTitle = view.findViewById(ResourceIds.IdRes.banner_title);
        TextView tvUserName = view.findViewById(ResourceIds.IdRes.banner_user_name);
        TextView tvChainCode = view.findViewById(ResourceIds.IdRes.banner_chain_code);
        TextView tvNFTCode = view.findViewById(ResourceIds.IdRes.banner_nft_code);
        RoundedImageView ivCover = view.findViewById(ResourceIds.IdRes.banner_cover);
        ImageView ivQrCode = view.findViewById(ResourceIds.IdRes.banner_qr_code);
        TextView tvInfo = view.findViewById(ResourceIds.IdRes.banner_info);

        if (ivQrCode != null) {
            ivQrCode.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (tvInfo != null) {
            int[] colors = new int[]{ColorUtils2.getColor(ResourceIds.ColorIds.info_gradient_edge),
                    ColorUtils2.getColor(ResourceIds.ColorIds.info_gradient_center),
                    ColorUtils2.getColor(ResourceIds.ColorIds.info_gradient_edge)
            };
            // The gradient spans 144 dp horizontally, going edge, center, edge colour at evenly
            // spaced positions because positions are null; CLAMP repeats the edge colour for text
            // beyond that width.
            LinearGradient shader = new LinearGradient(0.0F, 0.0F, DisplayUtils.dp2px(getContext2(), 144.0F), 0.0F, colors, null, Shader.TileMode.CLAMP);
            tvInfo.getPaint().setShader(shader);
            tvInfo.setText(getResources2().getString(ResourceIds.StringIds.banner_info_text));
        }
        if (clContainer != null) {
            clContainer.setBackgroundResource(ResourceIds.DrawableRes.nft_banner_card_bg);
        }

        // Defaults keep every text view filled even when the entity is null; TextUtils.isEmpty is
        // true for null as well as "", so null fields also fall back to "".
        String productName = "";
        String userNickName = "";
        String nftId = "";
        String nftIndexLocal = "";
        if (entity != null) {
            productName = entity.productName;
            if (TextUtils.isEmpty(productName)) {
                productName = "";
            }
            userNickName = entity.userNickName;
            if (TextUtils.isEmpty(userNickName)) {
                userNickName = "";
            }
            nftId = entity.nftId;
            if (TextUtils.isEmpty(nftId)) {
                nftId = "";
            }
            if (!TextUtils.isEmpty(entity.nftIndexLocal)) {
                nftIndexLocal = entity.nftIndexLocal;
            }
        }
        // An empty local index is shown as a fixed mask of asterisks instead of a blank line.
        if (TextUtils.isEmpty(nftIndexLocal)) {
            nftIndexLocal = "**********";
        }

        tvTitle.setText(productName);
        tvChainCode.setText(nftIndexLocal);
        tvUserName.setText(userNickName);
        tvNFTCode.setText(nftId);

        if (images.cover != null) {
            ViewGroup.LayoutParams layoutParams = ivCover.getLayoutParams();
            // The cover is resized only when its parent is a ConstraintLayout; width is 160 dp and
            // height is width times the cover aspect ratio.
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                layoutParams.width = DisplayUtils.dp2px(getContext2(), 160.0F);
                layoutParams.height = (int) (layoutParams.width * FAConstant.getCoverAspectRatio());
                ivCover.setLayoutParams(layoutParams);
            }
            ivCover.setImageBitmap(images.cover);
        }
        if (images.qrCode != null) {
            ivQrCode.setImageBitmap(images.qrCode);
        }

        // Unlike the poster, the banner size is in dp, so its pixel size depends on the device:
        // 960 × 1929 px at a density of 3.0.
        int height = DisplayUtils.dp2px(getContext2(), 643.0F);
        int width = DisplayUtils.dp2px(getContext2(), 320.0F);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        try {
            Resources resources = getResources2();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Bitmap bitmap = Bitmap.createBitmap(displayMetrics, width, height, Bitmap.Config.ARGB_8888);
            bitmap.setDensity(displayMetrics.densityDpi);
            view.draw(new Canvas(bitmap));
            // Safe to recycle here because the drawn card already holds a copy of the QR pixels.
            images.recycleQrCode();
            callback.onBitmapReady(bitmap);
        } catch (OutOfMemoryError error) {
            images.recycleQrCode();
            callback.onBitmapReady(null);
        }
    }

    @Override
    protected boolean needsEventBus() {
        return false;
    }
}
