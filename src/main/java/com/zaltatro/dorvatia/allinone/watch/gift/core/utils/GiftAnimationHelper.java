/*
 * Gathers the text and images that a gift animation needs from a GiftDO and hands them to an
 * AnimationRenderer. buildAnimationTextMap starts from the gift's own text map and then sets the
 * sender, receiver and display-information entries. fillAnimationResources puts the gift's preset
 * bitmaps into the renderer at once. It then starts one image load per logo or picture URL, and
 * each loaded image reaches the renderer later under a fixed key.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRenderer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;

import java.util.HashMap;
import java.util.Map;

public class GiftAnimationHelper {
    /**
     * Returns null for a null gift, and otherwise a new map, so the gift's own map is not altered.
     * If an exception is thrown part way, the map keeps whatever had been put before it.
     */
    public static Map<String, String> buildAnimationTextMap(Context context, GiftDO gift) {
        if (gift == null) {
            return null;
        }
        Map<String, String> animationTextMap = new HashMap<>();
        try {
            if (gift.animationTextMap != null) {
                animationTextMap.putAll(gift.animationTextMap);
            }
            // Null names and information become empty strings, so the values written below are
            // never null.
            String senderName = gift.sendername == null ? "" : gift.sendername;
            String receiverName = gift.receivername == null ? "" : gift.receivername;
            String giftDisplayInformation = gift.giftDisplayInformation == null ? "" : gift.giftDisplayInformation;

            AppLog.debug("SVGATest", "senderName:" + senderName + "  receiverName:" + receiverName +
                    "  senderUserLogo:" + gift.senderUserLogo + "   receiveUserLogo:" + gift.receiverUserLogo +
                    "  giftDisplayInformation:" + giftDisplayInformation);
            // 发送者昵称按120dp宽度截断
            animationTextMap.put("senderName", DisplayUtils.ellipsizeText(senderName, DisplayUtils.dp2px(context, 120), DisplayUtils.sp2px(context, 24)));
            // The sender and receiver names always replace any entries copied from the gift, while
            // a giftDisplayInformation entry already in the gift's map wins over the field.
            animationTextMap.put("receiverName", receiverName);
            if (!animationTextMap.containsKey("giftDisplayInformation")) {
                animationTextMap.put("giftDisplayInformation", giftDisplayInformation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return animationTextMap;
    }

    public static void fillAnimationResources(Context context, AnimationRenderer renderer, GiftDO gift) {
        // Preset bitmaps go in first; the loaded images arrive afterwards and are put under their
        // own keys.
        if (renderer == null || gift == null) {
            return;
        }
        if (gift.animationBitmapMap != null) {
            renderer.putBitmaps(gift.animationBitmapMap);
        }
        loadBitmapInto(context, renderer, "senderLogo", gift.senderUserLogo);
        loadBitmapInto(context, renderer, "receiverLogo", gift.receiverUserLogo);
        loadBitmapInto(context, renderer, "logo", gift.giftLogo);
        loadBitmapInto(context, renderer, "giftUrl", gift.giftUrl);
        loadBitmapInto(context, renderer, "bigGiftTag", gift.bigGiftTag);
    }

    /**
     * 加载图片，并以key设置到渲染器中
     */
    public static void loadBitmapInto(Context context, final AnimationRenderer renderer, final String key, final String url) {
        // A null or empty URL starts no load and leaves that key without an image.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.with(context).load(url).listener(new ImageLoadCallback() {
            @Override
            public void onResult(Object res) {
                // The result is cast to Bitmap, so the loader has to deliver a bitmap here.
                handleBitmap((Bitmap) res);
            }

            private void handleBitmap(Bitmap bitmap) {
                // Each image is sent in its own one-entry map, because the loads finish
                // independently and in any order.
                Map<String, Bitmap> bitmapMap = new HashMap<>();
                bitmapMap.put(key, bitmap);
                renderer.putBitmaps(bitmapMap);
            }
        }).start();
    }
}
