/*
 * Renders a collection item offscreen into a shareable bitmap and hands it to a sharing helper or
 * to local storage, as either a 1080 by 1950 pixel poster or a compact card. share goes through
 * loadImages, which makes the QR code at once and starts the cover and avatar loads. Each arrival
 * calls drawPoster, which returns until ShareImages is complete, then inflates, measures, lays out
 * and draws a layout into a bitmap. shareAdaptive and saveToLocal take the same path through
 * loadCard and drawCard, which need no avatar. The sharing helper is created once and reused, and
 * it reads currentEntity, the last entity given, as its page URL.
 */
package com.zaltatro.dorvatia.allinone.watch.nft;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.web.ImageResultCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.qrcode.QrCodeUtils;
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionDetailEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.util.FAStoragePathUtil;

import org.json.JSONObject;

public class NftPosterHelper extends Delegate {
    /**
     * Gathers the bitmaps that one render needs while the loads complete; each load call makes its
     * own instance, so concurrent requests never share images.
     */
    private static class ShareImages {
        Bitmap cover;
        Bitmap avatar;
        Bitmap qrCode;
        /**
         * Set only by loadCard; when true the avatar is not required, because the card path never
         * requests one.
         */
        boolean compact;

        /**
         * The draw methods are called on every image arrival and go on only when this returns
         * true, that is, once the last required image has landed.
         */
        boolean isReady() {
            // the compact card has no avatar
            if (compact) {
                return cover != null && qrCode != null;
            }
            return avatar != null && cover != null && qrCode != null;
        }

        /**
         * Frees only the QR bitmap, which this class creates per request; cover and avatar bitmaps
         * are left untouched. It runs after drawing, so the QR pixels are already in the output
         * bitmap.
         */
        void recycle() {
            if (qrCode != null) {
                qrCode.recycle();
            }
        }
    }

    /**
     * The poster size is fixed in pixels whatever the screen density; an ARGB_8888 bitmap of this
     * size takes 1080 × 1950 × 4 = 8,424,000 bytes.
     */
    private final int posterWidth = 1080;
    private final int posterHeight = 1950;
    /**
     * Created on the first delivered bitmap and then reused by both share and shareAdaptive.
     */
    private ImageResultCallback shareHelper;
    /**
     * The host's getPageUrl reads this field each time it is asked, so it reports the most recent
     * entity rather than the one current when the helper was built.
     */
    private DigitalCollectionDetailEntity currentEntity;

    public NftPosterHelper(Activity activity) {
        super(activity);
    }

    /**
     * Returns at once for a null entity or an unavailable activity. Otherwise the poster arrives
     * later through the load callbacks, and nothing is delivered if drawing runs out of memory.
     */
    public void share(final DigitalCollectionDetailEntity entity, final JSONObject param, String qrCodeUrl) {
        if (entity == null || isActivityUnavailable()) {
            return;
        }
        currentEntity = entity;
        loadImages(entity, qrCodeUrl, new BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                if (shareHelper == null) {
                    // The host gives the helper this delegate's activity and the current entity's
                    // image URL, and it ignores messages.
                    shareHelper = FactoryProvider.getInstance().createImgPoster(new BrowserHost() {
                        @Override
                        public Activity getActivity() {
                            return activity;
                        }

                        @Override
                        public String getPageUrl() {
                            return currentEntity.imgUrl;
                        }

                        @Override
                        public void handleMessage(Message msg) {

                        }
                    }, null);
                }
                // param is passed through unchanged together with the finished poster.
                shareHelper.onImageReady(bitmap, param);
            }
        });
    }

    private void loadImages(DigitalCollectionDetailEntity entity, String qrCodeUrl, final BitmapCallback callback) {
        final ShareImages images = new ShareImages();
        // The QR code is built synchronously at 52dp square, so it is present before either load
        // finishes.
        images.qrCode = QrCodeUtils.createQrCodeBitmap(qrCodeUrl, DisplayUtils.dpToPx(activity, 52f), DisplayUtils.dpToPx(activity, 52f));
        // Whichever of the cover and avatar loads finishes second is the one whose drawPoster call
        // actually renders.
        ImageLoader.with2(getContext2()).buildRequest(entity.imgUrl)
                .addListener(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        setCover((Bitmap) result);
                    }

                    public void setCover(Bitmap bitmap) {
                        images.cover = bitmap;
                        drawPoster(entity, callback, images);
                    }

                    @Override
                    public void onError(boolean what) {
                        super.onError(what);
                        // A bundled default cover stands in on failure, so the poster still
                        // renders instead of waiting for an image that will never come.
                        images.cover = BitmapFactory.decodeResource(getResources2(), R.drawable.nft_default_cover);
                        drawPoster(entity, callback, images);
                    }
                }).load();

        // Requests an 85x85 variant of the logged-in user's logo.
        ImageLoader.with2(getContext2()).buildRequest(ImageUrlHelper.getSizedUrl(GlobalUser.getUserLogo(), "85x85"))
                .addListener(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        setAvatar((Bitmap) result);
                    }

                    public void setAvatar(Bitmap bitmap) {
                        images.avatar = bitmap;
                        drawPoster(entity, callback, images);
                    }

                    @Override
                    public void onError(boolean what) {
                        super.onError(what);
                        // Same fallback as the cover: a bundled default avatar fills the slot, so
                        // readiness can still be reached.
                        images.avatar = BitmapFactory.decodeResource(getResources2(), R.drawable.nft_default_avatar);
                        drawPoster(entity, callback, images);
                    }
                }).load();
    }

    private void drawPoster(DigitalCollectionDetailEntity entity, BitmapCallback result, ShareImages images) {
        // Returns quietly while an image is still missing, because the other load's callback will
        // call again; it also stops if the activity has gone.
        if (!images.isReady() || isActivityUnavailable()) {
            return;
        }
        // Inflated with no parent and never attached, so its size comes only from the explicit
        // measure and layout below.
        View view = LayoutInflater.from(getContext2()).inflate(R.layout.nft_share_poster, null);
        ImageView imgBg = view.findViewById(R.id.poster_cover_bg);
        ViewGroup.LayoutParams layoutParams = imgBg.getLayoutParams();
        // The background image is fixed at 849 pixels wide, with its height taken from the cover
        // aspect ratio; a ratio of 1.25, for example, gives (int) 1061.25 = 1061. The params
        // object is changed in place and takes effect at the measure call.
        layoutParams.width = 849;
        layoutParams.height = (int) (layoutParams.width * FAConstant.getCoverAspectRatio());
        imgBg.setImageBitmap(images.cover);

        ImageView imgPoster = view.findViewById(R.id.poster_cover);
        // The same cover bitmap appears twice, once as the background and once as the foreground
        // image.
        imgPoster.setImageBitmap(images.cover);

        ImageView imgQrCode = view.findViewById(R.id.poster_qr_code);
        imgQrCode.setScaleType(ImageView.ScaleType.FIT_XY);
        imgQrCode.setImageBitmap(images.qrCode);

        TextView tvNftTitle = view.findViewById(R.id.poster_title);
        tvNftTitle.setText(entity.productName);
        ImageView imgTag = view.findViewById(R.id.poster_tag);
        imgTag.setVisibility(View.GONE);
        TextView tvType = view.findViewById(R.id.poster_type);
        // Only contentType 2, 3 and 4 are handled: 2 hides the label, 3 and 4 set its text, and
        // any other value keeps the text from the layout.
        if (entity.contentType == 2) {
            tvType.setVisibility(View.GONE);
        } else if (entity.contentType == 3) {
            tvType.setText("音频");
        } else if (entity.contentType == 4) {
            tvType.setText("视频");
        }
        // The background is applied in every case, even when the label was hidden above.
        tvType.setBackgroundDrawable(DrawableBuilder2.create()
                .setSolidColor(getResources2().getColor(R.color.nft_type_tag_bg))
                .setCornerRadius(32f).build());
        ImageView imgUserAvatar = view.findViewById(R.id.poster_avatar);
        imgUserAvatar.setImageBitmap(images.avatar);
        UserInfoWrapper userInfo = GlobalUser.getUserInfo();
        // Without user info, the name view keeps whatever text the layout gives it.
        if (userInfo != null) {
            TextView tvUserName = view.findViewById(R.id.poster_user_name);
            tvUserName.setText(userInfo.getNickName());
        }
        TextView tvReview = view.findViewById(R.id.poster_review);
        tvReview.setBackgroundDrawable(DrawableBuilder2.create()
                .setSolidColor(getResources2().getColor(R.color.nft_review_bg))
                .setCornerRadius(32f).build());
        // Types 2 and 4 put the issue count on the issuer line and the item code on the lower
        // line; all other types move the issue count to the lower line.
        if (entity.type == 2 || entity.type == 4) {
            TextView tvStarInfo = view.findViewById(R.id.poster_star_info);
            tvStarInfo.setText("发行人 " + entity.starNickName + " | 限量" + entity.publishCount + "件");

            TextView tvNftListingPrice = view.findViewById(R.id.poster_extra_info);
            tvNftListingPrice.setText("藏品ID：" + entity.getNFTCodeString());
        } else {
            TextView tvStarInfo = view.findViewById(R.id.poster_star_info);
            tvStarInfo.setText("发行人 " + entity.starNickName);

            TextView tvNftListingPrice = view.findViewById(R.id.poster_extra_info);
            tvNftListingPrice.setText("限量" + entity.publishCount + "件");
        }

        // The view has no window, so measure and layout must be done by hand with EXACTLY specs;
        // skipping them leaves it at zero size, and draw would produce a blank bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(posterWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(posterHeight, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, posterWidth, posterHeight);

        Bitmap bitmap;
        try {
            DisplayMetrics dm = getResources2().getDisplayMetrics();
            // Passing the display metrics and density makes the dp-based sizes inside the layout
            // draw at the screen's scale within the fixed-pixel bitmap.
            bitmap = Bitmap.createBitmap(dm, posterWidth, posterHeight, Bitmap.Config.ARGB_8888);
            bitmap.setDensity(dm.densityDpi);
            view.draw(new Canvas(bitmap));
            // The callback runs inside the try block, so an OutOfMemoryError thrown by the
            // receiver is swallowed as well.
            images.recycle();
            result.onBitmap(bitmap);
        } catch (OutOfMemoryError err) {
            // the poster is dropped when memory runs out
        }
    }

    /**
     * Like share, but renders the compact card and picks how to hand it over from the screen
     * width.
     */
    public void shareAdaptive(final DigitalCollectionDetailEntity entity, JSONObject shareParam, String qrCodeUrl) {
        if (entity == null || isActivityUnavailable()) {
            return;
        }
        currentEntity = entity;
        // Copied into a final local so that the anonymous callback can capture it.
        final JSONObject finalShareParam = shareParam;
        loadCard(entity, qrCodeUrl, new BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                if (shareHelper == null) {
                    shareHelper = FactoryProvider.getInstance().createImgPoster(new BrowserHost() {
                        @Override
                        public Activity getActivity() {
                            return activity;
                        }

                        @Override
                        public String getPageUrl() {
                            return currentEntity.imgUrl;
                        }

                        @Override
                        public void handleMessage(Message msg) {

                        }
                    }, null);
                }
                // Narrow means the screen width in pixels is below 643dp converted to pixels, the
                // card's own height; narrow screens use onImageReadyAt with a 280dp value, and
                // wider screens use the plain call.
                boolean isNarrowWidth = DisplayUtils.getScreenWidth(activity) < DisplayUtils.dpToPx(getContext2(), 643f);
                if (isNarrowWidth) {
                    shareHelper.onImageReadyAt(bitmap, finalShareParam, DisplayUtils.dpToPx(activity, 280f));
                } else {
                    shareHelper.onImageReady(bitmap, finalShareParam);
                }
            }
        });
    }

    /**
     * Renders the same card as shareAdaptive but writes it to storage instead of sharing it.
     */
    public void saveToLocal(final DigitalCollectionDetailEntity entity, String qrCodeUrl) {
        if (entity == null || isActivityUnavailable()) {
            return;
        }
        currentEntity = entity;
        loadCard(entity, qrCodeUrl, new BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                // The activity is checked again when the card is delivered, not only at the start.
                if (isActivityUnavailable()) {
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                // The image is saved under a timestamp name in the album directory, with fixed
                // success and failure messages.
                new ImageStorageHelper.ImageSaveBuilder()
                        .useTimestampName()
                        .setLegacyFolder(FAStoragePathUtil.getAlbumDir())
                        .setSuccessMessage("已保存至本地")
                        .setFailMessage("保存失败，请重试")
                        .build()
                        .save(activity, bitmap, null);
            }
        });
    }

    /**
     * The card path loads only the cover, so compact must be set first; otherwise isReady would
     * wait for an avatar that is never requested.
     */
    private void loadCard(DigitalCollectionDetailEntity entity, String qrCodeUrl, final BitmapCallback callback) {
        final ShareImages images = new ShareImages();
        images.compact = true;
        // The card's QR code is 55dp square, slightly larger than the poster's 52dp.
        images.qrCode = QrCodeUtils.createQrCodeBitmap(qrCodeUrl, DisplayUtils.dpToPx(activity, 55f), DisplayUtils.dpToPx(activity, 55f));
        // The cover is requested already resized to 160 by 210 dp, which matches the 160dp width
        // of the card's cover view.
        ImageLoader.with2(getContext2())
                .buildRequest(entity.imgUrl)
                .resize(DisplayUtils.dpToPx(getContext2(), 160f), DisplayUtils.dpToPx(getContext2(), 210f))
                .addListener(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        setCover((Bitmap) result);
                    }

                    public void setCover(Bitmap bitmap) {
                        images.cover = bitmap;
                        drawCard(entity, callback, images);
                    }

                    @Override
                    public void onError(boolean what) {
                        super.onError(what);
                        // A bundled default cover is used on failure, so the card still renders.
                        images.cover = BitmapFactory.decodeResource(getResources2(), R.drawable.nft_default_cover);
                        drawCard(entity, callback, images);
                    }
                }).load();
    }

    private void drawCard(DigitalCollectionDetailEntity entity, BitmapCallback result, ShareImages images) {
        if (images == null || !images.isReady() || isActivityUnavailable()) {
            return;
        }
        View view = LayoutInflater.from(getContext2()).inflate(R.layout.nft_share_card, null);

        ConstraintLayout bgLayout = view.findViewById(R.id.card_root);

        TextView tvNftName = view.findViewById(R.id.card_name);
        TextView tvUserName = view.findViewById(R.id.card_owner);
        TextView tvNftIndex = view.findViewById(R.id.card_index);
        TextView tvNftId = view.findViewById(R.id.card_nft_id);

        RoundedImageView imgCover = view.findViewById(R.id.card_cover);
        ImageView imgQrCode = view.findViewById(R.id.card_qr_code);
        TextView tvAward = view.findViewById(R.id.card_award);
        // The QR, award and background views are null-checked and skipped when absent; the text
        // views and cover view are used without checks.
        if (imgQrCode != null) {
            imgQrCode.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        if (tvAward != null) {
            // A horizontal gradient from x 0 to 144dp with edge, middle, edge colors; null
            // positions space them evenly at 0, 0.5 and 1, and CLAMP repeats the edge color past
            // 144dp. Set on the paint, it colors the text glyphs.
            final int[] colors = {ColorUtils2.getColor(R.color.nft_award_gradient_edge),
                    ColorUtils2.getColor(R.color.nft_award_gradient_middle),
                    ColorUtils2.getColor(R.color.nft_award_gradient_edge)};

            int width = DisplayUtils.dpToPx(getContext2(), 144f);
            LinearGradient mLinearGradient = new LinearGradient(
                    0, 0, width, 0, colors, null, Shader.TileMode.CLAMP);
            tvAward.getPaint().setShader(mLinearGradient);
            tvAward.setText(getResources2().getString(R.string.nft_award_text));
        }

        if (bgLayout != null) {
            bgLayout.setBackgroundResource(R.drawable.nft_card_bg);
        }

        String nftName = "";
        String nftOwner = "";
        String nftId = "";
        String nftIndex = "";
        // Each text field that is null or empty becomes a plain empty string before setText.
        if (entity != null) {
            nftName = entity.productName;
            if (TextUtils.isEmpty(nftName)) {
                nftName = "";
            }
            nftOwner = entity.userNickName;
            if (TextUtils.isEmpty(nftOwner)) {
                nftOwner = "";
            }
            nftId = entity.nftId;
            if (TextUtils.isEmpty(nftId)) {
                nftId = "";
            }
            nftIndex = entity.nftIndexLocal;
            if (TextUtils.isEmpty(nftIndex)) {
                nftIndex = "";
            }
        }
        tvNftName.setText(nftName);
        tvNftIndex.setText(nftIndex);
        tvUserName.setText(nftOwner);
        tvNftId.setText(nftId);
        // The cover view is resized to 160dp wide with its height from the aspect ratio only when
        // its params are ConstraintLayout params; otherwise the layout size is kept.
        if (images.cover != null) {
            ViewGroup.LayoutParams layoutParams = imgCover.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                int width = DisplayUtils.dpToPx(getContext2(), 160f);
                layoutParams.width = width;
                layoutParams.height = (int) (width * FAConstant.getCoverAspectRatio());
                imgCover.setLayoutParams(layoutParams);
            }
            imgCover.setImageBitmap(images.cover);
        }

        if (images.qrCode != null) {
            imgQrCode.setImageBitmap(images.qrCode);
        }

        // The card is 320 by 643 dp converted to pixels, so unlike the fixed poster its output
        // size scales with screen density.
        final int width = DisplayUtils.dpToPx(getContext2(), 320f);
        final int height = DisplayUtils.dpToPx(getContext2(), 643f);

        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);

        Bitmap bitmap;
        try {
            DisplayMetrics dm = getResources2().getDisplayMetrics();
            bitmap = Bitmap.createBitmap(dm, width, height, Bitmap.Config.ARGB_8888);
            bitmap.setDensity(dm.densityDpi);
            view.draw(new Canvas(bitmap));
            images.recycle();
            result.onBitmap(bitmap);
        } catch (OutOfMemoryError err) {
            // the card is dropped when memory runs out
        }
    }

    @Override
    protected boolean needsEventBus() {
        return false;
    }

    /**
     * Receives the finished bitmap; in this class the draw methods call it only after a successful
     * render, always with a non-null bitmap.
     */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }
}
