package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources.DrawableRes;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.packprop.PackPropResManager;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

/**
 * 聊天气泡样式工具：
 * <p>
 * <li />纯色聊天背景
 * <li />九宫格聊天背景
 * <li />气泡边距调整
 *
 */
public class BubbleStyleUtils {

    /**
     * 消息气泡默认背景
     *
     * @param container bubble容器
     */
    public static void applyBubbleBackground(View container) {
        if(container == null)
            return;

        container.setBackgroundResource(DrawableRes.kuqun_chat_item_bg);
        GradientDrawable background = (GradientDrawable) container.getBackground();
        if(background != null) {
            background.mutate();
            background.setColor(KuQunThemeColors.getQpBgOverlayColor());
            background.clearColorFilter();
        }
    }

    /**
     *
     * 使用加深主题色的消息气泡背景
     * @param container bubble容器
     */
    public static void applyOwnBubbleBackground(View container) {
        if(container == null)
            return;

        container.setBackgroundResource(DrawableRes.kuqun_chat_own_item_bg);
        GradientDrawable background = (GradientDrawable) container.getBackground();
        if(background != null) {
            background.mutate();
            background.setColor(KuQunThemeColors.getDarkenedThemeColor());
            background.clearColorFilter();
        }
    }

    /**
     *
     * 聊天气泡挂件样式：加载九宫格图作为文字背景
     */
    public static void applyBubbleStyle(final RelativeLayout layout,
                                         final TextView textView, String resId, final String textColor, boolean isOwnMessage) {

        final int[] margins =
                new int[]{
                        SystemUtils.dpToPx(39.5f),
                        SystemUtils.dpToPx(isOwnMessage ? 0 : -18),
                        0,
                        0
                };

        if (layout == null || TextUtils.isEmpty(resId))
            return;
        Bitmap b = PackPropResManager.getInstance().getBitmap(resId);
        if (b != null) {
            applyNinePatch(b, layout, textView, margins, textColor, isOwnMessage);
        } else {
            PackPropResManager.getInstance().loadBitmap(resId, "bubble", new PackPropResManager.PackPropLoadCallback() {
                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    applyNinePatch(bitmap, layout, textView, margins, textColor, isOwnMessage);
                }

                @Override
                public void onLoadFailed() {
                    textView.setTextColor(Color.WHITE);
                    applyTextStyle(layout, textView, isOwnMessage);
                    applyBubbleBackground(textView);
                }
            });
        }
    }


    /**
     *
     * 聊天气泡基本样式：重置边距，清除文字渐变并使用白色文字
     * @param textView
     */
    public static void applyTextStyle(View layout, TextView textView, boolean isOwnMessage) {
        final int[] margins = new int[]{
                SystemUtils.dpToPx(39.5f), SystemUtils.dpToPx(isOwnMessage ? 0 : -18), 0, 0
        };

        if(layout != null) {
            if(layout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layout
                        .getLayoutParams();
                if(param.topMargin != margins[1]
                        || param.leftMargin != margins[0]
                        || param.rightMargin != margins[2]) {
                    param.topMargin = margins[1];
                    param.leftMargin = margins[0];
                    param.rightMargin = margins[2];
                    layout.setLayoutParams(param);
                }
            }
        }

        clearTextShader(textView, false);
        textView.setTextColor(Color.WHITE);
    }


    private static void applyNinePatch(Bitmap bitmap, RelativeLayout layout,
                                       TextView textView, int[] margins, String textColor, boolean isOwnMessage) {
        // 检查是否有效的.9格式
        byte[] chunk = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)){

            NinePatchDrawable imgDrawable = new NinePatchDrawable(bitmap,
                    chunk, new Rect(), null);
            if (layout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                        layout.getLayoutParams();
                params.topMargin = margins[1] - SystemUtils.dpToPx(4);
                params.leftMargin = margins[0] - SystemUtils.dpToPx(3);
                params.rightMargin = margins[2] + SystemUtils.dpToPx(4);
                layout.setLayoutParams(params);

                textView.setBackgroundDrawable(imgDrawable);
                clearTextShader(textView, false);
                try {
                    textView.setTextColor(Color.parseColor("#" + textColor));
                } catch (Exception e) {
                    e.printStackTrace();
                    textView.setTextColor(Color.WHITE);
                }
            }
        } else {
            // 非法.9图，使用默认样式
            applyTextStyle(layout, textView, isOwnMessage);
            applyBubbleBackground(textView);
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("KuqunMsgUIUtils", "");
        }
    }

    private static void clearTextShader(TextView textView, boolean doInvalidate) {
        if (textView == null)
            return;
        TextPaint paint = textView.getPaint();
        if (paint == null || paint.getShader() == null)
            return;
        paint.setShader(null);
        if (doInvalidate) // 刷新一次
            textView.invalidate();
    }

    /**
     * 调整视图上边距：offset 为 true 时为 0，否则上移 18dp
     * @param statusView
     * @param offset
     */
    public static void resetTopMargin(View statusView, boolean offset) {

        final int[] margins =
                new int[]{
                        SystemUtils.dpToPx(39.5f),
                        SystemUtils.dpToPx(offset ? 0 : -18),
                        0,
                        0
                };

        if (statusView != null && statusView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams statusViewParams =
                    (LinearLayout.LayoutParams) statusView.getLayoutParams();
            int targetTopMargin = margins[1];
            if(statusViewParams.topMargin != targetTopMargin) {
                statusViewParams.topMargin = targetTopMargin;
            }
        }
    }

}
