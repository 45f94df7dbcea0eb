/*
 * Renders small role and activity-level badges off screen into bitmaps and keeps them for reuse.
 * Each badge is a TextView or FrameLayout built in code, measured with no size limit, laid out at
 * its measured size and drawn onto an ARGB_8888 bitmap of the same size. getRoleIcon and
 * getLevelIcon check their cache first and build a bitmap only on a miss. clear drops both caches,
 * so the next request rebuilds the badge. measureTextWidth measures text at the same 8dp size on a
 * throwaway view.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ActiveLevelHelper {

    /**
     * Used to create every view that a badge or a measurement is built from.
     */
    private Context context;
    // 角色图标缓存
    private CachedBitmap[] levelIcons;
    // 等级图标缓存
    private ConcurrentHashMap<Integer, CachedBitmap> roleIcons;
    private TextPaint textPaint;

    public ActiveLevelHelper(Context context) {
        this.context = context;
        // Two slots indexed by role - 1, so only roles 1 and 2 fit. getRoleIcon reads and writes
        // these slots, so they hold role badges.
        levelIcons = new CachedBitmap[2];
        // Keyed by level number and filled by getLevelIcon, so it holds level badges.
        roleIcons = new ConcurrentHashMap<>();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(SystemUtils.dpToPx(8.0f));
    }

    private String cachedText;
    private int cachedWidth;

    /**
     * Returns the pixel width of text at 8dp by measuring a fresh TextView with unconstrained
     * specs and storing the result in cachedWidth. The early return needs cachedText to equal text
     * and cachedWidth to be positive.
     */
    public int measureTextWidth(String text) {
        if (!TextUtils.isEmpty(cachedText) && cachedText.equals(text) && cachedWidth > 0) {
            return cachedWidth;
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                         View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        cachedWidth = textView.getMeasuredWidth();
        return cachedWidth;
    }

    /**
     * 获取当前角色图标
     */
    public Bitmap getRoleIcon(int role) {
        // Invalid roles return null before the array is touched. Any role that passes must be 1 or
        // 2, or role - 1 falls outside the two slots.
        if (!KuQunRoles.isValidRole(role)) {
            return null;
        }
        CachedBitmap cache = levelIcons[role - 1];
        if (cache == null) {
            cache = new CachedBitmap();
            // 创建标签
            Bitmap bitmap = createRoleBitmap(role);
            // A null or recycled bitmap is returned as null and nothing is cached, so the next
            // call for the same role tries to build it again.
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("ActiveLevelHelper", "不存在当前角色的图标 role = " + role);
            }
            cache.bitmap = bitmap;
            // For example, role 1 fills slot 0 and role 2 fills slot 1. Later calls return the
            // same Bitmap instance until clear runs.
            levelIcons[role - 1] = cache;
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("ActiveLevelHelper", "已经存在相同角色的图标");
            }
        }
        return cache.bitmap;
    }

    /**
     * 获取当前等级图标
     */
    public Bitmap getLevelIcon(int level) {
        // Any int is accepted, negative levels included. Each distinct level gets its own map
        // entry, so levels 5 and 6 produce two separate bitmaps.
        CachedBitmap cache = roleIcons.get(level);
        if (cache == null) {
            cache = new CachedBitmap();
            // 创建标签
            Bitmap bitmap = createLevelBitmap(level);
            // As with roles, a failed build is not stored, so the next call for this level retries
            // it.
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("ActiveLevelHelper", "不存在当前等级的图标 level = " + level);
            }
            cache.bitmap = bitmap;
            roleIcons.put(level, cache);
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("ActiveLevelHelper", "已经存在相同等级的图标");
            }
        }
        return cache.bitmap;
    }

    /**
     * 创建角色标签
     */
    private Bitmap createRoleBitmap(int role) {
        TextView textView = new TextView(context);
        // Role 1 gets the 主播 label, and every other role, 2 included, gets 管理员.
        if (role == 1) {
            textView.setText("主播");
        } else {
            textView.setText("管理员");
        }
        LevelStyleHelper.setThemeBackground(context, textView, 6.0f, 0.8f);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(SystemUtils.dpToPx(3.5f), 0, SystemUtils.dpToPx(3.5f), 0);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                     SystemUtils.dpToPx(12.0f)));
        // UNSPECIFIED specs let the view take its natural wrap-content size. The bitmap below is
        // created at exactly that measured width and height.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                         View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(textView.getMeasuredWidth(), textView.getMeasuredHeight(),
                                            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawing relies on the layout call above, because the view is never attached to a window.
        textView.draw(canvas);
        return bitmap;
    }

    /**
     * 创建等级标签
     */
    private Bitmap createLevelBitmap(int level) {
        FrameLayout framLayout = new FrameLayout(context);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        framLayout.addView(imageView);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                               ViewGroup.LayoutParams.WRAP_CONTENT));
        framLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                              ViewGroup.LayoutParams.WRAP_CONTENT));
        // Negative levels show only the empty-level image. Level 0 and above draw the number in
        // white at 7dp, centered on the background image, so level 12 shows "12".
        if (level < 0) {
            imageView.setImageResource(KuqunResources.DrawableRes.ic_active_level_empty);
        } else {
            imageView.setImageResource(KuqunResources.DrawableRes.ic_active_level_bg);
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
            textView.setGravity(Gravity.CENTER);
            textView.setText((level) + "");
            textView.setTextColor(0xffffffff);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                       ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            textView.setLayoutParams(lp);
            framLayout.addView(textView);
        }
        // The wrap-content frame takes the size of its largest child, so the bitmap matches the
        // image and the centered number is drawn inside it.
        framLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                           View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        framLayout.layout(0, 0, framLayout.getMeasuredWidth(), framLayout.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(framLayout.getMeasuredWidth(), framLayout.getMeasuredHeight(),
                                            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        framLayout.draw(canvas);
        return bitmap;
    }

    /**
     * 清除缓存数据
     */
    public void clear() {
        // Only the cache entries are dropped. Bitmaps already handed to callers are not recycled
        // here, and the next get call rebuilds the badge.
        if (levelIcons != null && levelIcons.length > 0) {
            for (int i = 0; i < levelIcons.length; i++) {
                levelIcons[i] = null;
            }
        }
        if (roleIcons != null) {
            roleIcons.clear();
        }
    }

    /**
     * Holds one cached bitmap. A holder is stored only after its bitmap is known to be non-null
     * and not recycled.
     */
    private class CachedBitmap {

        private Bitmap bitmap;

        public CachedBitmap() {
        }

    }
}
