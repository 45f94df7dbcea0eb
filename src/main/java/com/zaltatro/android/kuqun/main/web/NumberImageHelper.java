/*
 * Renders a number string as a row of digit images inside a LinearLayout, with a prefix image
 * first and every image drawn at 0.3 alpha. showSmallNumber and showLargeNumber follow the same
 * steps and differ only in their dp sizes. They clear the container, strip every "NO." from the
 * text, add the prefix, then add one image per character that getDigitResId maps to a drawable in
 * digitImageIds.
 */
package com.zaltatro.android.kuqun.main.web;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.StringUtil;

/**
 * 数字显示：直接把数字转成图片拼接显示
 * showSmallNumber  - 小图标（3.5x6 dp）
 * showLargeNumber  - 大图标（4x8 dp）
 */
public class NumberImageHelper {

    // 数字0-9的图片资源
    private static int[] digitImageIds = new int[]{
            KuqunResources.DrawableRes.digit_0,
            KuqunResources.DrawableRes.digit_1,
            KuqunResources.DrawableRes.digit_2,
            KuqunResources.DrawableRes.digit_3,
            KuqunResources.DrawableRes.digit_4,
            KuqunResources.DrawableRes.digit_5,
            KuqunResources.DrawableRes.digit_6,
            KuqunResources.DrawableRes.digit_7,
            KuqunResources.DrawableRes.digit_8,
            KuqunResources.DrawableRes.digit_9
    };

    /**
     * 小图标模式
     * 图片尺寸：3.5dp x 6dp
     * 前缀图片 (9.5dp x 6dp)
     */
    public static void showSmallNumber(LinearLayout container, String number) {
        // A null or empty number returns before removeAllViews, so whatever the container showed
        // before stays on screen.
        if (container == null || TextUtils.isEmpty(number)) {
            return;
        }

        container.removeAllViews();

        // 去掉"NO."前缀
        String numStr = number.replace("NO.", "");
        // replace drops every occurrence, not just a leading one; for "NO." alone the container
        // has already been cleared and stays empty.
        if (TextUtils.isEmpty(numStr)) {
            return;
        }

        // 添加前缀图片，添加透明度0.3
        ImageView prefixImage = new ImageView(container.getContext());
        LinearLayout.LayoutParams prefixParams = new LinearLayout.LayoutParams(
                SystemUtils.dpToPx(9.5f), SystemUtils.dpToPx(6.0f));
        prefixImage.setLayoutParams(prefixParams);
        prefixImage.setAlpha(0.3f);

        prefixImage.setScaleType(ImageView.ScaleType.FIT_XY);
        prefixImage.setImageResource(KuqunResources.DrawableRes.digit_prefix);
        container.addView(prefixImage);

        // 逐个添加数字图片，添加透明度0.3
        for (int i = 0; i < numStr.length(); i++) {
            char c = numStr.charAt(i);
            int imageId = getDigitResId(String.valueOf(c));
            // Any character whose parsed index falls outside 0 to 9 gets 0 from getDigitResId and
            // adds no view. For "NO.123" the text becomes "123" and the container ends with four
            // children: the prefix, then 1, 2 and 3.
            if (imageId > 0) {
                ImageView image = new ImageView(container.getContext());
                image.setImageResource(imageId);

                // 设置图片大小：3.5dp宽，6dp高
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        SystemUtils.dpToPx(3.5f),
                        SystemUtils.dpToPx(6.0f)
                );
                image.setLayoutParams(params);
                // FIT_XY stretches each drawable to fill the exact dp box above, so the digit art
                // does not keep its own aspect ratio.
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setAlpha(0.3f);

                container.addView(image);
            }
        }
    }

    /**
     * 大图标模式
     * 图片尺寸：4dp x 8dp
     * 前缀图片 (11dp x 8dp)
     */
    public static void showLargeNumber(LinearLayout container, String number) {
        if (container == null || TextUtils.isEmpty(number)) {
            return;
        }

        container.removeAllViews();

        // 去掉"NO."前缀
        String numStr = number.replace("NO.", "");
        if (TextUtils.isEmpty(numStr)) {
            return;
        }

        // 添加前缀图片，添加透明度0.3
        ImageView prefixImage = new ImageView(container.getContext());
        LinearLayout.LayoutParams prefixParams = new LinearLayout.LayoutParams(
                SystemUtils.dpToPx(11.0f), SystemUtils.dpToPx(8.0f));
        prefixImage.setLayoutParams(prefixParams);
        prefixImage.setAlpha(0.3f);

        prefixImage.setScaleType(ImageView.ScaleType.FIT_XY);
        prefixImage.setImageResource(KuqunResources.DrawableRes.digit_prefix);
        container.addView(prefixImage);

        // 逐个添加数字图片，添加透明度0.3
        for (int i = 0; i < numStr.length(); i++) {
            char c = numStr.charAt(i);
            int imageId = getDigitResId(String.valueOf(c));
            // Uses the same filter and per-digit view as the small mode; only the 4 by 8 dp box
            // differs.
            if (imageId > 0) {
                ImageView image = new ImageView(container.getContext());
                image.setImageResource(imageId);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        SystemUtils.dpToPx(4.0f), SystemUtils.dpToPx(8.0f));

                image.setLayoutParams(params);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setAlpha(0.3f);
                container.addView(image);
            }
        }
    }

    /**
     * Parses the one-character string with -1 as the fallback, then bounds-checks it against
     * digitImageIds. It returns 0 when the index is out of range so callers can skip the
     * character; for "7" it returns the digit_7 drawable id.
     */
    private static int getDigitResId(String s) {
        int index = StringUtil.toInt(s, -1);
        if (digitImageIds != null && index >= 0 && index < digitImageIds.length) {
            return digitImageIds[index];
        }
        return 0;
    }
}
