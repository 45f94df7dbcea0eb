/*
 * Turns chat messages into bubble items on a danmaku view and shows plain messages in a dialog.
 * showDanmaku derives every size from one dip unit, parses emoji using the measured line height,
 * picks an owner or normal background, and hands a 7000 ms item to the view.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.external.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.base.famp.core.external.chat.MPChatHandler;
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPChatMsgEntity;
import com.zaltatro.dorvatia.allinone.base.famp.ui.widget.MPDanmakuView;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.external.bubble.BubbleDanmakuItem;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.MPMessageDialog;

public class ChatDanmakuHelper implements MPChatHandler {

    @Override
    public void showMessageDialog(Activity activity, final String message) {
        // A finishing activity is skipped so no dialog attaches to a window being torn down. The
        // dialog is built on the UI thread, so callers may post from any thread.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MPMessageDialog(activity, message).show();
            }
        });
    }

    @Override
    public void showDanmaku(MPDanmakuView danmakuView, MPChatMsgEntity entity) {
        // Null views, null entries and messages with empty text are dropped before any resource is
        // loaded.
        if (danmakuView == null || entity == null || TextUtils.isEmpty(entity.chatmsg)) {
            return;
        }
        Context context = danmakuView.getContext();
        int textColor = context.getResources().getColor(ResourceIds.ColorIds.mp_danmaku_text_color);
        // One dip in pixels. At density 3 this is 3, giving a 36px text size, offsets of 30 and
        // 12, padding of 48 and no top or bottom padding.
        int dividerHeight = DensityUtils.dip2px(context, 1.0f);
        float textSize = dividerHeight * 12.0f;
        int itemHeight = getTextHeight(textSize);
        SpannableString content = TextEmojiHelper.parseEmoji(context, entity.transformVip, itemHeight,
                entity.chatmsg);
        BubbleDanmakuItem item = new BubbleDanmakuItem(7000, content, textColor, textSize,
                context.getResources().getDrawable(entity.isOwnerMsg ? ResourceIds.DrawableRes.mp_danmaku_owner_bg
                        : ResourceIds.DrawableRes.mp_danmaku_normal_bg), 10 * dividerHeight, 4 * dividerHeight,
                16 * dividerHeight, 0);
        danmakuView.addDanmaku(item);
    }

    // 按字号计算单行文字高度
    private static int getTextHeight(float textSize) {
        // A fresh paint with only the size set measures with the default typeface; descent minus
        // top is rounded up to whole pixels.
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top);
    }

}
