/*
 * Prepares the dynamic inputs a gift animation needs: a string map of texts and, separately, the
 * sender and receiver avatars, which load asynchronously. buildParams merges the message's own
 * extra parameters with a width-limited sender nickname, the raw receiver name and optional effect
 * text. It measures the nickname with ellipsizeText against a 120dp box at 24sp, converted through
 * dpToPx and spToPx. loadLogos, or bindPlayer for players that implement DynamicImageRender, sends
 * each avatar URL through loadLogo, which hands every loaded bitmap to the view as its own
 * one-entry map. The class keeps no state.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderPlayer;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRenderView;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.DynamicImageRender;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼物渲染辅助类
 *
 * 职责：
 * - buildParams：构建动画渲染参数（省略后的赠送者昵称、接收人名字、特效文字 contents）
 * - loadLogos：加载赠送者/接收者头像并交给渲染视图
 * - ellipsizeText / dpToPx / spToPx：工具方法
 */
public class GiftRenderHelper {

    /**
     * 构建礼物动画的动态参数
     *
     *    - 礼物消息自带的额外参数
     *    - senderName：赠送者昵称（超出文本框宽度时省略）
     *    - receiverName：接收人名字（原始值，不省略）
     *    - contents：特效文字内容（为空时不放入）
     */
    public static Map<String, String> buildParams(Context context, GiftMessage giftMessage) {
        // A null message yields null rather than an empty map, so callers must handle both
        // results.
        if (giftMessage == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();

        // Any exception inside the try is printed and the map built so far is returned, so a
        // failure can leave out senderName, receiverName or contents.
        try {
            // 放入礼物消息自带的额外参数
            Map<String, String> extraParams = giftMessage.getExtraParams();
            if (extraParams != null) {
                // Extra parameters go in first, so any of their keys named senderName,
                // receiverName or contents are overwritten by the values put below.
                params.putAll(extraParams);
            }

            // Null names become empty strings, so ellipsizeText never receives null from here.
            String senderName = giftMessage.getNickname() == null ? "" : giftMessage.getNickname();
            String receiverName = giftMessage.getRName() == null ? "" : giftMessage.getRName();

            if (KgLog.isLogEnabled()) {
                AppLog.debug("SVGATest", "senderName:" + senderName + "  receiverName:" + receiverName);
            }

            // 文本框最大宽度 120dp，字号 24sp
            int textBoxMaxWidth = dpToPx(context, 120);
            // spToPx dereferences the context without a check, so a null context throws here and
            // ends in the catch block with only the extra parameters in the map.
            int fontSizePx = spToPx(context, 24);
            String processedSenderName = ellipsizeText(senderName, textBoxMaxWidth, fontSizePx);

            params.put("senderName", processedSenderName);
            // The receiver name is stored as received, without measuring or shortening.
            params.put("receiverName", receiverName);

            // 礼物特效文字
            if (giftMessage.getSpecialGift() != null &&
                    !TextUtils.isEmpty(giftMessage.getSpecialGift().getEffectContent())) {
                // contents is added only when a special gift exists with non-empty effect text, so
                // the animation must cope with the key being absent.
                params.put("contents", giftMessage.getSpecialGift().getEffectContent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * 异步加载赠送者和接收者头像，并交给渲染视图替换到动画中
     *
     * @param context 上下文（用于加载图片）
     * @param animView 渲染视图
     * @param giftMessage 礼物消息对象
     */
    public static void loadLogos(Context context, AnimationRenderView animView, GiftMessage giftMessage) {
        if (animView == null || giftMessage == null) {
            return;
        }

        // 加载赠送者头像
        loadLogo(context, animView, "senderLogo", giftMessage.getImgUrl());

        // 加载接收者头像（通过 KuqunUtils 获取用户头像 URL）
        String receiverLogoUrl = KuqunUtils.getUserAvatarUrl(giftMessage.getRUserId());
        // The sender URL is passed on even when empty because loadLogo skips empty URLs itself;
        // the receiver URL is checked here so that to200x200Url is only called on a non-empty
        // value.
        if (!TextUtils.isEmpty(receiverLogoUrl)) {
            loadLogo(context, animView, "receiverLogo", ImageUrls.to200x200Url(receiverLogoUrl));
        }
    }

    /**
     * 把礼物的赠送者/接收者头像交给播放器；播放器不能替换动画里的图片时不加载
     */
    public static void bindPlayer(Context context, AnimRenderPlayer player, GiftMessage giftMessage) {
        // Players that cannot take dynamic images get no avatar loads at all.
        if (!(player instanceof DynamicImageRender)) {
            return;
        }
        final DynamicImageRender imageRender = (DynamicImageRender) player;
        // The anonymous view forwards each one-entry map from loadLogo straight to
        // setDynamicImages, so sender and receiver images arrive in separate calls, in whatever
        // order their loads finish.
        loadLogos(context, new AnimationRenderView() {
            @Override
            public void updateImages(Map<String, Bitmap> images) {
                imageRender.setDynamicImages(images);
            }
        }, giftMessage);
    }

    /**
     * 加载单张图片，并以 key 为名交给渲染视图
     */
    public static void loadLogo(Context context, final AnimationRenderView animView, final String key, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Only onResult is overridden; the bitmap is wrapped in a fresh map under the given key,
        // such as senderLogo, so each call updates one image slot.
        ImageLoader.with2(context)
                .buildRequest(url)
                .setCallback(new ImageLoadCallback<Bitmap>() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        Map<String, android.graphics.Bitmap> logoMap = new HashMap<>();
                        logoMap.put(key, bitmap);
                        animView.updateImages(logoMap);
                    }
                })
                .load();
    }

    /**
     * 按给定宽度和字号截断文本，超出时追加 "..."
     *
     * @param originalText 原始文本（昵称）
     * @param maxWidth 最大显示宽度（像素）
     * @param textSizePx 字体大小（像素）
     * @return 处理后的文本（可能被截断并加 "..."）
     */
    public static String ellipsizeText(String originalText, int maxWidth, int textSizePx) {
        // 创建 Paint 对象用于文本度量
        android.graphics.Paint paint = new android.graphics.Paint();
        // originalText must be non-null; breakText counts how many characters, measured forward
        // from the start, fit within maxWidth.
        paint.setTextSize(textSizePx);

        // 计算给定宽度内可显示的字符数
        int numberOfCharactersToRender = paint.breakText(originalText, true, maxWidth, null);

        // 可显示字符数小于原文长度，说明需要截断
        if (numberOfCharactersToRender < originalText.length()) {
            // When the text overflows, the count is recomputed against the width left after
            // reserving room for "...". Example: with every character 72px wide, "..." 30px and
            // maxWidth 360px, a 7-character name first fits 5 characters, then 330px fits 4,
            // giving the first 4 characters plus "...".
            int charactersBeforeEllipsis = paint.breakText(originalText, true,
                    maxWidth - paint.measureText("..."), null);
            String truncatedText = originalText.substring(0, charactersBeforeEllipsis);
            return truncatedText + "...";  // 追加省略号
        }

        // 文本宽度满足要求，直接返回原文
        return originalText;
    }

    /**
     * 设备独立像素(dp) → 像素(px)
     *
     * @param context 上下文（用于获取屏幕密度），为 null 时返回 0
     * @param dp 设备独立像素值
     * @return 像素值（int）
     */
    public static int dpToPx(Context context, float dp) {
        if (context != null) {
            // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 120dp
            // at density 1.33 gives 159.6 + 0.5 = 160.1, so 160.
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        // Without a context the result is 0 instead of an error.
        return 0;
    }

    /**
     * 缩放像素(sp) → 像素(px)
     *
     * @param context 上下文（用于获取缩放密度）
     * @param sp 缩放像素值
     * @return 像素值（int）
     */
    public static int spToPx(Context context, float sp) {
        // Uses scaledDensity so the result follows the user's font-size setting; unlike dpToPx
        // there is no null check, so the context must be non-null.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
