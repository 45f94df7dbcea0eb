/*
 * Shares game content from a JSON command to one third-party channel. The public entry points pick
 * the first known method key present in the JSON and map it to a channel listener through
 * ShareManager. They then resolve an image from a remote URL via ImageLoader, from a base64 data
 * URL or a passed bitmap, or from the app icon as a fallback. doShare builds the share parameters
 * from the JSON fields; for channels other than save-image and copy-link it first saves the bitmap
 * as a JPEG and reuses that file while imageChanged stays false.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.support;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.share.ActivityResultListener;
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates;
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper.ImageSaveBuilder;
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper.ImageSaveCallback;
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper.ImageSaveResult;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareManager;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareParamsBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.CopyLinkShare;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.SaveImageShare;

import org.json.JSONException;
import org.json.JSONObject;

public class GameShareHelper {

    /**
     * Each name lines up by index with shareChannelIds, so both arrays must keep the same length
     * and order. This order also sets the priority when a JSON carries more than one method key.
     */
    private static final String[] shareMethodNames = {"onShareWechat", "onShareTimeline", "onShareQQ", "onShareQzone", "onShareSina", "onCopyLink", "onSaveImg"};
    private static final int[] shareChannelIds = new int[]{3, 4, 1, 2, 5, 10, 13};

    private Activity activity;
    private ThirdShareTemplates shareHandler;
    private Dialog loadingDialog = null;

    /**
     * imageChanged and lastBase64Img decide whether doShare must save a fresh file or can reuse
     * cachedImageInfo. loadAndShare and shareWithBitmap set imageChanged, and a finished save
     * clears it.
     */
    private boolean imageChanged;
    private String lastBase64Img;

    /**
     * Holds the result of the last image save; its path is passed to later shares while
     * imageChanged is false.
     */
    private ImageSaveResult cachedImageInfo;

    public GameShareHelper(Activity activity) {
        this.activity = activity;
        shareHandler = new ShareManager(activity);
    }

    /**
     * 按json中的分享方法分享
     */
    public void shareFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        ActivityResultListener shareHander = null;
        JSONObject shareInfo = null;
        // Scans in array order, not JSON order, so when both "onShareQQ" and "onCopyLink" are
        // present the QQ entry is used.
        for (String methodName : shareMethodNames) {
            if (jsonObject.has(methodName)) {
                shareHander = getSharePlatform(methodName);
                shareInfo = jsonObject.optJSONObject(methodName);
                break;
            }
        }
        // Nothing happens if no method key matches, if the channel lookup returns null, or if the
        // value under that key is not a JSON object.
        if (shareHander != null && shareInfo != null) {
            loadAndShare(null, shareInfo, shareHander);
        }
    }

    /**
     * 使用传入的bitmap直接分享
     */
    public void shareFromJsonWithBitmap(JSONObject jsonObject, Bitmap bitmap) {
        if (jsonObject == null) {
            return;
        }
        ActivityResultListener sharePlat = null;
        JSONObject shareInfo = null;
        // 分享信息及平台
        for (String methodName : shareMethodNames) {
            if (jsonObject.has(methodName)) {
                sharePlat = getSharePlatform(methodName);
                shareInfo = jsonObject.optJSONObject(methodName);
                break;
            }
        }
        if (sharePlat != null && shareInfo != null) {
            // The passed bitmap is used only when the share info has no "image" URL; otherwise the
            // image loaded from that URL replaces it.
            shareWithBitmap(null, shareInfo, sharePlat, bitmap);
        }
    }

    /**
     * Maps a method name to its channel id by linear search, and returns null for a name not in
     * shareMethodNames.
     */
    private ActivityResultListener getSharePlatform(String methodName) {
        for (int i = 0; i < shareMethodNames.length; i++) {
            if (shareMethodNames[i].equals(methodName)) {
                return shareHandler.getPlatform(shareChannelIds[i]);
            }
        }
        return null;
    }

    private void loadAndShare(final Dialog dialog, final JSONObject json, final ActivityResultListener listener) {
        if (json == null) {
            return;
        }
        String imgUrl = null;
        try {
            // A missing "image" key throws, and imgUrl stays null. fromHtml turns HTML entities
            // such as &amp; back into plain characters.
            imgUrl = json.getString("image");
            imgUrl = Html.fromHtml(imgUrl).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = null;
        // optString gives "" when the key is absent. The saved image is reused only for a repeated
        // jpeg or png data URL with no image URL.
        String base64Img = json.optString("base64Img");
        // For example, when imgUrl is empty and base64Img is "data:image/png;base64,AAA", the same
        // as the previous call, imageChanged keeps its value and the saved file can be reused. Any
        // image URL, or a string that is not such a data URL, forces a new save.
        if (TextUtils.isEmpty(imgUrl) && (base64Img.startsWith("data:image/jpeg;base64") || base64Img.startsWith("data:image/png;base64"))) {
            if (!TextUtils.equals(lastBase64Img, base64Img)) {
                imageChanged = true;
            }
            lastBase64Img = base64Img;
        } else {
            imageChanged = true;
            lastBase64Img = null;
        }

        // Splits "data:...;base64,<payload>" at commas and decodes the second piece. A string
        // without a comma, including "", gives a single piece and so no bitmap.
        String splitBase64Str[] = base64Img.split(",");

        if (splitBase64Str.length >= 2 && !TextUtils.isEmpty(splitBase64Str[1])) {
            try {
                byte[] imageData = StringCodec.decodeBase64(splitBase64Str[1]);
                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        }

        // A non-empty image URL takes precedence, and any bitmap decoded from base64 is ignored.
        if (!TextUtils.isEmpty(imgUrl)) {
            showLoading();
            final String imageUrl = imgUrl;
            ImageLoadCallback callback = new ImageLoadCallback() {

                @Override
                public void onResult(Object data) {
                    applyBitmap((Bitmap) data);
                }

                @Override
                public void onError(boolean hasBmp) {
                    super.onError(hasBmp);
                    // When hasBmp is true, nothing is shared or dismissed here, which leaves the
                    // share and hiding the loading dialog to onResult.
                    if (!hasBmp) {
                        Bitmap icon = DorvatiaRouter.getAppIcon();
                        doShare(listener, json, imageUrl, icon);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        hideLoading();
                    }
                }

                public void applyBitmap(Bitmap bmp) {
                    doShare(listener, json, imageUrl, bmp);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    hideLoading();
                }
            };
            // Loads asynchronously; both callbacks pass the original URL on to doShare as imgUrl
            // alongside the bitmap.
            ImageLoader.with2(activity).buildRequest(imgUrl).setCallback(callback).load();
        } else if (bitmap != null) {
            // No image load runs on this path, so the loading dialog is not touched before
            // doShare.
            doShare(listener, json, null, bitmap);
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            // use app icon when bitmap is null
            Bitmap icon = DorvatiaRouter.getAppIcon();
            doShare(listener, json, null, icon);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private void shareWithBitmap(final Dialog dialog, final JSONObject json, final ActivityResultListener listener, Bitmap bitmap) {
        if (json == null) {
            return;
        }
        String image = null;
        try {
            image = json.getString("image");
            image = Html.fromHtml(image).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always marks the image as changed, so the next share that saves a file writes a new one
        // instead of reusing the cached path.
        imageChanged = true;
        if (TextUtils.isEmpty(image)) {
            if (bitmap != null) {
                doShare(listener, json, null, bitmap);
            } else {
                // use app icon when bitmap is null
                Bitmap icon = DorvatiaRouter.getAppIcon();
                doShare(listener, json, null, icon);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        showLoading();
        final String imageUrl = image;
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void onResult(Object data) {
                applyBitmap((Bitmap) data);
            }

            @Override
            public void onError(boolean hasBmp) {
                super.onError(hasBmp);
                if (!hasBmp) {
                    // use app icon when bitmap is null
                    Bitmap icon = DorvatiaRouter.getAppIcon();
                    doShare(listener, json, imageUrl, icon);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    hideLoading();
                }
            }

            public void applyBitmap(Bitmap bmp) {
                doShare(listener, json, imageUrl, bmp);
                if (dialog != null) {
                    dialog.dismiss();
                }
                hideLoading();
            }
        };
        ImageLoader.with2(activity).buildRequest(image).setCallback(callback).load();
    }

    private void doShare(final ActivityResultListener listener, final JSONObject json, final String imgUrl, final Bitmap bitmap) {
        // Does nothing when the activity is null or finishing, including when an async image load
        // completes after the screen has closed.
        if (activity != null && !activity.isFinishing()) {
            String url = null, title = null, desc = null, wxPath = null;
            final ShareParamsBuilder builder = ShareParamsBuilder.create();
            if (json != null) {
                // A missing "link", "title" or "desc" leaves that value null; HTML entities are
                // unescaped the same way as the image URL.
                try {
                    url = json.getString("link");
                    url = Html.fromHtml(url).toString();
                } catch (JSONException e) {
                }
                try {
                    title = json.getString("title");
                    title = Html.fromHtml(title).toString();
                } catch (JSONException e) {
                }
                try {
                    desc = json.getString("desc");
                    desc = Html.fromHtml(desc).toString();
                } catch (JSONException e) {
                }
                // optString returns "" for a missing wxPath.
                wxPath = json.optString("wxPath");

                if (json.has("musicLowBandUrl")) {
                    try {
                        builder.setMusicLowBandUrl(json.getString("musicLowBandUrl"));
                    } catch (JSONException e) {
                    }
                }
                if (json.has("videoLowBandUrl")) {
                    try {
                        builder.setMusicLowBandUrl(json.getString("videoLowBandUrl"));
                    } catch (JSONException e) {
                    }
                }
                if (json.has("type")) {
                    builder.setType(json.optInt("type"));
                }
                if (json.has("AUDIO_URL")) {
                    try {
                        String audio = json.optString("AUDIO_URL");
                        builder.setAudioUrl(audio);
                    } catch (Exception e) {
                    }
                }
            }

            // An empty or missing description falls back to the title, so {"title":"Win"} shares
            // with desc "Win".
            if (TextUtils.isEmpty(desc)) {
                //设置描述
                desc = title;
            }

            // This first build() result is discarded; each branch below calls build() again after
            // adding its own fields.
            builder.setUrl(url)
                    .setTitle(title)
                    .setDesc(desc)
                    .setImage(bitmap)
                    .setImgUrl(imgUrl)
                    .setWxPath(wxPath)
                    .build();

            // The save-image and copy-link channels skip the file save; the save-image channel
            // also receives the bitmap to save itself.
            if (listener instanceof SaveImageShare) {
                builder.setSaveBitmap(bitmap);
                listener.share(builder.build());

            } else if (listener instanceof CopyLinkShare) {
                listener.share(builder.build());

            } else if (cachedImageInfo == null || imageChanged) {
                // 保存图片
                showLoading();
                // Saves the bitmap as a JPEG in the share folder. On completion the result is
                // cached and imageChanged is cleared, so the next share with an unchanged base64
                // image reuses this path.
                new ImageSaveBuilder().useDefaultFxShareFolder().asJpeg().build().save(activity, bitmap, new ImageSaveCallback() {
                    @Override
                    public void onResult(ImageSaveResult data) {
                        imageChanged = false;
                        cachedImageInfo = data;
                        builder.setImgPath(cachedImageInfo.getPath());
                        listener.share(builder.build());
                        hideLoading();
                    }
                });

            } else {
                // 不保存
                builder.setImgPath(cachedImageInfo.getPath());
                listener.share(builder.build());
            }
        }
    }

    /**
     * Keeps one dialog per helper: a hidden dialog is shown again, and a new one is built only on
     * first use.
     */
    private void showLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            return;
        }
        if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        } else {
            this.loadingDialog = new LoadingDialogBuilder(activity, 0)
                    .setMessage(AppResources.StringIds.loadingMessage)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true).build();
            this.loadingDialog.show();
        }
    }

    /**
     * Dismisses without counting calls, so a single hide ends the dialog even if several loads
     * showed it.
     */
    private void hideLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }
}
