/*
 * Turns chat text into a SpannableString in which each emoji code found by EmojiParser is drawn as
 * a bitmap ImageSpan. getInstance lazily creates one shared instance holding the application
 * context and an icon size of 1.2 times the emoji base dimension. buildSpannable asks getBitmap
 * for each emoji found. getBitmap reuses bitmaps from an LRU cache keyed by resource id, and
 * decodes and scales through loadBitmap when the cache misses or the cached bitmap was recycled.
 */
package com.zaltatro.android.kuqun.kuqunchat.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import androidx.collection.LruCache;
import androidx.core.util.Pair;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.msgcenter.util.BitmapUtils;
import com.zaltatro.common.msgcenter.util.EmojiParser;

import java.util.ArrayList;

/**
 * 表情图片转换;
 */

public class EmojiImageSpanFactory {
    private Context context=null;
    private int iconSize=0;

    /**
     * LruCache's default sizeOf counts entries, so at most 20 bitmaps are kept and the least
     * recently used is evicted first.
     */
    LruCache<Integer, Bitmap> bitmapCache = new LruCache<>(20);

    private EmojiImageSpanFactory(){
        context= AppContext.getContext();
        // For example, a base dimension of 20px gives 24px, and the cast drops any fraction.
        iconSize=(int)(context.getResources().getDimension(KuqunResources.DimenRes.emoji_base_size)*1.2F);
    }



    /**
     * The holder idiom builds the instance on the first getInstance call, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static final class InstanceHolder {
        private static EmojiImageSpanFactory instance = new EmojiImageSpanFactory();
    }

    public static EmojiImageSpanFactory getInstance() {
        return InstanceHolder.instance;
    }

    public int getIconSize() {
        return iconSize;
    }

    /**
     * The Boolean in the pair is true when at least one emoji was found, so callers can tell plain
     * text from decorated text without scanning the spans.
     */
    public Pair<SpannableString, Boolean> buildSpannable(String content){
        SpannableString spannable = new SpannableString(content);
       ArrayList<EmojiParser.EmojiSpan> emojiSpans= EmojiParser.parse(content);
       // A null or empty parse result leaves the text unchanged with no spans.
       boolean hasEmoji=emojiSpans!=null&&emojiSpans.size()>0;
       if(hasEmoji){
           for(EmojiParser.EmojiSpan emojiSpan:emojiSpans){
               Bitmap bitmap=getBitmap(emojiSpan.resId);
               ImageSpan imageSpan = new ImageSpan(context, bitmap);
               // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the emoji
               // code outside the image span.
               spannable.setSpan(imageSpan, emojiSpan.start, emojiSpan.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
           }
       }
        return new Pair<>(spannable, hasEmoji);

    }

    private Bitmap getBitmap(int resId) {
        Bitmap bitmap = bitmapCache.get(resId);
        // A recycled bitmap can no longer be drawn, so it is treated like a miss and replaced in
        // the cache.
        if (null == bitmap || bitmap.isRecycled()) {
            bitmap = loadBitmap(resId);
            bitmapCache.put(resId, bitmap);
        }
        return bitmap;
    }

    private Bitmap loadBitmap(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // Both target dimensions are iconSize, so every emoji is requested as the same square
        // size.
        return BitmapUtils.scale(bitmap, iconSize, iconSize);
    }
}
