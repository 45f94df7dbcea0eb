/*
 * Static helpers that supply like-star images, all sharing one lazily created Random. A server
 * icon list is held in a copy-on-write list and read through randomIconUrl. randomAnimDrawable
 * picks one of the named skin drawables and falls back to a bundled one. combineAnimBitmaps turns
 * a count into per-digit skin bitmaps through splitDigits and buildAnimNames and joins them side
 * by side.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.entity.LikeStarIconEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 飞星皮肤管理器
 *
 */
public class LikeStarResources {
    /**
     * 默认飞星资源id
     */
    public static final int fallbackDrawableId = R.drawable.fa_like_anim_default;
    /**
     * 飞星资源名称
     */
    private static final String[] animNames = {
            "fa_live_room_like_anim_666",
            "fa_live_room_like_anim_bixin",
            "fa_live_room_like_anim_daxiao",
            "fa_live_room_like_anim_huaixiao",
            "fa_live_room_like_anim_lihai",
            "fa_live_room_like_anim_se",
            "fa_live_room_like_anim_weixiao",
            "fa_live_room_like_anim_xin",
            "fa_live_room_like_anim_zan"
    };
    /**
     * Shared by both random pickers and created on first use.
     */
    private static Random random;
    /**
     * Replaced as a whole by setIcons; copy-on-write, so a reader iterating it sees a stable list
     * while another thread swaps the contents.
     */
    private static final List<LikeStarIconEntity> iconEntities = new CopyOnWriteArrayList<>();
    public static void clearIcons() {
        iconEntities.clear();
    }
    /**
     * When CollectionUtils reports the input empty, the current icons stay; only clearIcons
     * empties the list.
     */
    public static void setIcons(List<LikeStarIconEntity> icons) {
        if (CollectionUtils.isEmpty(icons)) {
            return;
        }
        iconEntities.clear();
        iconEntities.addAll(icons);
    }
    public static boolean hasIcons() {
        return !CollectionUtils.isEmpty(iconEntities);
    }

    public static String randomIconUrl() {
        // Works on a snapshot, so size and get see the same contents even if setIcons runs
        // meanwhile.
        final List<LikeStarIconEntity> snapshot = new ArrayList<>(iconEntities);
        if (CollectionUtils.isEmpty(snapshot)) {
            return null;
        }
        if (random == null) {
            random = new Random();
        }
        final int length = snapshot.size();
        int index = random.nextInt(length);
        if (index < 0) {
            index = 0;
        } else if (index >= length) {
            index = length - 1;
        }
        LikeStarIconEntity iconEntity = snapshot.get(index);
        // A null entry yields null, just like an empty list does.
        return iconEntity != null ? iconEntity.getUrl() : null;
    }

    /**
     * 随机获取一个飞星动效资源
     *
     * @param context 上下文
     * @return 随机获取一个飞星资源
     */
    public static Drawable randomAnimDrawable(Context context) {
        if (random == null) {
            random = new Random();
        }
        final int length = animNames.length;
        int index = random.nextInt(length);
        if (index < 0) {
            index = 0;
        } else if (index >= length) {
            index = length - 1;
        }
        final String animName = animNames[index];
        // Skin resources come first; the bundled default drawable is used when the skin has no
        // drawable under the chosen name.
        final Drawable drawable = SkinResourceManager.getInstance(context).getDrawable(animName);
        if (drawable != null) {
            return drawable;
        }
        return ContextCompat.getDrawable(context, fallbackDrawableId);
    }

    /**
     * 合并飞星动画Bitmap
     *
     * @param context   上下文
     * @param likeCount 飞星数量
     * @return 合并后的飞星动画Bitmap
     */
    public static Bitmap combineAnimBitmaps(Context context, int likeCount) {
        // Example: likeCount 305 yields names for the digits 3, 0 and 5. Drawables that are not
        // BitmapDrawable are skipped, so fewer bitmaps than digits can come back.
        final List<String> animNames = buildAnimNames(likeCount);
        final List<Bitmap> bitmaps = new ArrayList<>();
        for (String name : animNames) {
            Drawable drawable = SkinResourceManager.getInstance(context).getDrawable(name);
            if (drawable instanceof BitmapDrawable) {
                bitmaps.add(((BitmapDrawable) drawable).getBitmap());
            }
        }
        if (bitmaps.isEmpty()) {
            return null;
        }
        // A single usable digit returns the skin's own bitmap rather than a new one.
        if (bitmaps.size() == 1) {
            return bitmaps.get(0);
        }
        // Width is the sum of all widths and height comes from the first bitmap. With widths 20,
        // 18 and 20 the result is 58 px wide, and the digits are drawn left to right with no gap.
        int width = 0;
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            if (height == 0) {
                height = bitmap.getHeight();
            }
            width += bitmap.getWidth();
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int left = 0;
        for (Bitmap bitmap : bitmaps) {
            canvas.drawBitmap(bitmap, left, 0, null);
            left += bitmap.getWidth();
        }
        return result;
    }

    /**
     * 构建飞星动画名称列表
     *
     * @param likeCount 飞星数量
     * @return 飞星动画名称列表
     */
    public static List<String> buildAnimNames(int likeCount) {
        List<Integer> digits = splitDigits(likeCount);
        List<String> names = new ArrayList<>(digits.size());
        for (Integer digit : digits) {
            names.add(formatAnimName(digit));
        }
        return names;
    }

    /**
     * 分解飞星数量
     *
     * @param count 飞星数量
     * @return 飞星数量分解列表
     */
    public static List<Integer> splitDigits(int count) {
        // Counts above 99999 are capped, so 123456 gives 9, 9, 9, 9, 9. Digits are inserted at the
        // front, so 1234 comes out 1, 2, 3, 4. A count of 0 gives a single 0, and a negative count
        // skips the loop and is returned as the only element.
        int safeCount = Math.min(count, 99999);
        List<Integer> digits = new ArrayList<>();
        while (safeCount >= 10) {
            digits.add(0, safeCount % 10);
            safeCount /= 10;
        }
        digits.add(0, safeCount);
        return digits;
    }

    /**
     * 格式化飞星动画名称
     *
     * @param value 飞星数量
     */
    private static String formatAnimName(int value) {
        // Appends value % 10 to the fixed prefix, so only the last digit of value is used.
        return "fa_live_room_like_anim_0" + value % 10;
    }

}
