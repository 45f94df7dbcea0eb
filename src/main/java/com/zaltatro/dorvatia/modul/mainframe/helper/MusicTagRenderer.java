/*
 * Renders up to two music tags into two TextViews, draws a gradient cover border on a
 * TransparentHoleLayout, and shows a count badge. Sizes come from a TagStyle whose dp values are
 * converted to pixels and kept in one static instance keyed by a string. renderTags walks the
 * entity list and turns each of the first two entries into either a text tag (renderTag: a
 * gradient background plus an optional network icon) or an image tag (loadTagBackground: a bitmap
 * used as the whole background). Image loads are asynchronous, so each view's tagIconCache tag
 * holds the URL it is waiting for, and a late result for any other URL is dropped. Afterwards tag2
 * is placed either to the right of tag1 or below it.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.watch.category.entity.FAMusicTagEntity;
import com.zaltatro.dorvatia.core.widget.TransparentHoleLayout;
import com.zaltatro.dorvatia.resources.ResourceIds;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;

import java.util.List;

public class MusicTagRenderer {
    /**
     * There is a single shared instance. Asking for a style with a different key overwrites the
     * fields of this same object, so every TagStyle reference handed out earlier sees the new
     * values as well.
     */
    private static TagStyle cachedStyle;

    /**
     * All size fields hold pixels converted from dp, except maxCount and imageScale, which are
     * stored as given.
     */
    public static class TagStyle {
        public String key;
        public boolean showTagImage;
        public int maxCount;
        public int height;
        public int leftMargin;
        public int topMargin;
        public int cornerRadius;
        public int strokeWidth;
        public int imageHeight;
        public int imageScale;
    }

    public static TagStyle createStyle(String key) {
        // Defaults are 19 dp height, 5 dp for the two margin slots, 10 dp corners, a 0.5 dp
        // stroke, a 27 dp image height and an image scale of 3.
        return fillStyle(key, true, 10, 19f, 5f, 5f, 10f, 0.5f, 27f, 3);
    }

    public static TagStyle createStyleWithSize(String key, float heightDp, float imageHeightDp) {
        // Differs from createStyle only in the two passed values and a 30 dp image height.
        return fillStyle(key, true, 10, 19f, heightDp, imageHeightDp, 10f, 0.5f, 30f, 3);
    }

    public static TagStyle fillStyle(String key, boolean showTagImage, int imageState, float height, float leftMargin, float topMargin, float cornerRadius, float strokeWidth, float imageHeight, int imageScale) {
        // A cache hit needs only the same key. It returns the stored values and ignores every
        // other argument, so a second call with the same key but different numbers still gets the
        // first values. TextUtils.equals also treats two null keys as equal.
        if (cachedStyle != null && TextUtils.equals(key, cachedStyle.key)) {
            return cachedStyle;
        }
        if (cachedStyle == null) {
            cachedStyle = new TagStyle();
        }
        cachedStyle.key = key;
        cachedStyle.showTagImage = showTagImage;
        cachedStyle.maxCount = imageState;
        // Each dp value is converted against the application context, so the pixel sizes follow
        // the display density.
        cachedStyle.height = ScreenUtils.dp2px(DorvatiaRouter.getApplication(), height);
        cachedStyle.leftMargin = ScreenUtils.dp2px(DorvatiaRouter.getApplication(), leftMargin);
        cachedStyle.topMargin = ScreenUtils.dp2px(DorvatiaRouter.getApplication(), topMargin);
        cachedStyle.cornerRadius = ScreenUtils.dp2px(DorvatiaRouter.getApplication(), cornerRadius);
        cachedStyle.strokeWidth = ScreenUtils.dp2px(DorvatiaRouter.getApplication(), strokeWidth);
        cachedStyle.imageHeight = ScreenUtils.dp2px(DorvatiaRouter.getApplication(), imageHeight);
        cachedStyle.imageScale = imageScale;
        return cachedStyle;
    }

    public static void showCoverBorder(List<FAMusicTagEntity> entities, TransparentHoleLayout holeLayout) {
        // Only the first entity with isShowCoverBorder set is applied, and later ones are ignored.
        // If none is set, holeLayout is left untouched rather than hidden.
        if (entities == null || entities.size() == 0) return;
        int size = entities.size();
        for (int i = 0; i < size; i++) {
            FAMusicTagEntity item = entities.get(i);
            if (item.isShowCoverBorder()) {
                applyBorderDrawable(item, holeLayout);
                return;
            }
        }
    }

    private static void applyBorderDrawable(FAMusicTagEntity entity, TransparentHoleLayout holeLayout) {
        if (entity == null || holeLayout == null) return;

        GradientDrawable drawable = new GradientDrawable();

        int startColor;
        int endColor;
        // Color.parseColor throws on a malformed string, and a null string also throws, so both
        // cases reach the catch. If either color fails, both fall back to a fixed pair, even when
        // the start color was valid.
        try {
            startColor = Color.parseColor(entity.photoBorderColorStart);
            endColor = Color.parseColor(entity.photoBorderColorEnd);
        } catch (Exception e) {
            startColor = -10354695;
            endColor = -10813483;
        }

        drawable.setColors(new int[]{startColor, endColor});
        // Corner radius is a fixed 6 dp, converted with the hole layout's context.
        drawable.setCornerRadius(ScreenUtils.dp2px(holeLayout.getContext(), 6.0f));
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The gradient runs from the start color at the top-left corner to the end color at the
        // bottom-right corner.
        drawable.setOrientation(GradientDrawable.Orientation.TL_BR);

        holeLayout.setBorderDrawable(drawable);
        holeLayout.setVisibility(View.VISIBLE);
    }

    public static void renderTags(List<FAMusicTagEntity> entities, TextView tag1, TextView tag2, TagStyle style) {
        if (entities == null || entities.size() == 0 || style == null) return;

        // The position in the list decides the view: index 0 goes to tag1 and index 1 to tag2.
        // Later entries are visited but change nothing. A null entry, or one that matches neither
        // branch, leaves its view as it was.
        for (int i = 0, size = entities.size(); i < size; i++) {
            FAMusicTagEntity entity = entities.get(i);
            if (entity != null) {
                if (entity.isShowVersionFiveTag()) {
                    if (i == 0) {
                        renderTag(tag1, entity, style);
                    } else if (i == 1) {
                        renderTag(tag2, entity, style);
                    }
                } else if (entity.isShowTagImage() && style.showTagImage) {
                    if (i == 0) {
                        loadTagBackground(tag1, entity.picturePath, style);
                    } else if (i == 1) {
                        loadTagBackground(tag2, entity.picturePath, style);
                    }
                }
            }
        }

        // If either of the first two entries is an image tag, layoutNewLabel is skipped, because
        // image tags set their own size and margins in applyTagBackground.
        boolean hasImageTag = hasImageTag(entities);
        alignTagViews(tag1, tag2);
        if (!hasImageTag) {
            layoutNewLabel(entities, tag1, tag2);
        }
    }

    private static void alignTagViews(TextView tag1, TextView tag2) {
        if (tag1 == null || tag2 == null) return;

        ViewGroup.LayoutParams params = tag2.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) params;
            // RIGHT_OF anchors tag2 to tag1's id, so both views must sit in the same
            // RelativeLayout and tag1 needs an id.
            rlParams.addRule(RelativeLayout.RIGHT_OF, tag1.getId());
            tag2.setLayoutParams(rlParams);
        }
    }

    private static boolean hasImageTag(List<FAMusicTagEntity> entities) {
        // A null or empty list counts as having an image tag, which makes the caller skip the
        // text-tag layout.
        if (entities == null || entities.size() == 0) return true;
        // The check is capped at two entries. With 5 entries, only indices 0 and 1 are checked.
        for (int i = 0, size = entities.size() > 2 ? 2 : entities.size(); i < size; i++) {
            FAMusicTagEntity entity = entities.get(i);
            if (entity != null && entity.isShowTagImage()) return true;
        }
        return false;
    }

    private static void layoutNewLabel(List<FAMusicTagEntity> entities, TextView tag1, TextView tag2) {
        if (tag1 == null || tag2 == null) return;
        // Both tags must be visible. Otherwise the RIGHT_OF rule set by alignTagViews stays as it
        // is.
        if (tag1.getVisibility() != View.VISIBLE || tag2.getVisibility() != View.VISIBLE) return;

        ViewGroup.LayoutParams params = tag2.getLayoutParams();
        if (!(params instanceof RelativeLayout.LayoutParams)) return;

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) params;
        // When the label is too long, tag2 wraps below tag1, aligned to its left edge with a 5 dp
        // gap. Passing anchor 0 removes the RIGHT_OF rule. The else branch removes BELOW and
        // ALIGN_LEFT in the same way and puts tag2 back beside tag1 with a 5 dp left margin.
        if (FAMusicTagEntity.isNewLabelTooLong(entities)) {
            rlParams.addRule(RelativeLayout.BELOW, tag1.getId());
            rlParams.addRule(RelativeLayout.ALIGN_LEFT, tag1.getId());
            rlParams.topMargin = ScreenUtils.dp2px(tag1.getContext(), 5.0f);
            rlParams.addRule(RelativeLayout.RIGHT_OF, 0);
            rlParams.leftMargin = 0;
        } else {
            rlParams.addRule(RelativeLayout.BELOW, 0);
            rlParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            rlParams.topMargin = ScreenUtils.dp2px(tag1.getContext(), 5.0f);
            rlParams.addRule(RelativeLayout.RIGHT_OF, tag1.getId());
            rlParams.leftMargin = ScreenUtils.dp2px(tag1.getContext(), 5.0f);
        }
    }

    private static void loadTagBackground(TextView textView, String url, TagStyle style) {
        if (textView == null) return;

        // Clearing the tag first drops any icon cached by renderTag. It also makes a load still in
        // flight for an earlier URL find no matching Pair and discard its result.
        textView.setTag(ResourceIds.ViewIds.tagIconCache, null);
        if (TextUtils.isEmpty(url)) {
            // An empty URL hides the view instead of leaving an old background on it.
            textView.setVisibility(View.GONE);
            return;
        }
        // Marks the url this view is waiting for, so a result for an older bind is dropped.
        textView.setTag(ResourceIds.ViewIds.tagIconCache,
                new Pair<String, BitmapDrawable>(url, null));

        ImageLoader.with2(textView.getContext()).buildRequest(url).listener(new ImageLoadCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap bitmap) {
                applyIcon(bitmap);
            }

            public void applyIcon(Bitmap bitmap) {
                Object current = textView.getTag(ResourceIds.ViewIds.tagIconCache);
                // The result is applied only if the view's tag still names this URL. A later bind
                // that replaced or cleared the tag makes this callback return.
                if (!(current instanceof Pair) || !url.equals(((Pair<?, ?>) current).first)) return;
                applyTagBackground(textView, bitmap, style);
            }
        }).request();
    }

    private static void applyTagBackground(TextView textView, Bitmap bitmap, TagStyle style) {
        // The imageScale check keeps the width division below from dividing by zero or a negative
        // number.
        if (textView == null || bitmap == null || style == null || style.imageScale <= 0) return;

        int bitmapWidth = bitmap.getWidth();
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.topMargin = 0;
            marginParams.leftMargin = 0;
            marginParams.height = style.imageHeight;
            // Width is the bitmap width divided by imageScale, taken as dp. For example, a 90 px
            // wide bitmap at scale 3 gives 30 dp, which is then converted to pixels. Height is
            // fixed at imageHeight.
            marginParams.width = ScreenUtils.dp2px(textView.getContext(), bitmapWidth * 1.0f / style.imageScale);
            // The left icon and the text are cleared and the margins are zeroed, so only the
            // bitmap shows. All of this happens only with MarginLayoutParams; with other params
            // the view keeps its previous state.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            textView.setBackground(new BitmapDrawable(textView.getResources(), bitmap));
            textView.setVisibility(View.VISIBLE);
            textView.setText("");
        }
    }

    // Returns the icon cached on the view's tag when it was loaded for the same path.
    private static BitmapDrawable getCachedIcon(TextView textView, String iconPath) {
        if (textView == null) return null;
        Object cached = textView.getTag(ResourceIds.ViewIds.tagIconCache);
        if (cached instanceof Pair) {
            // While a load is pending, second is null. A pending entry therefore counts as a cache
            // miss, and renderTag starts a new request.
            Pair<String, BitmapDrawable> pair = (Pair<String, BitmapDrawable>) cached;
            return TextUtils.equals(iconPath, pair.first) ? pair.second : null;
        }
        return null;
    }

    private static void renderTag(TextView textView, final FAMusicTagEntity entity, TagStyle style) {
        if (textView == null || entity == null || style == null) return;

        ViewGroup.LayoutParams params = textView.getLayoutParams();
        // The size and margins come from the style. This also undoes the zero margins and image
        // size that applyTagBackground may have left on a reused view.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = style.height;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.leftMargin = style.leftMargin;
            marginParams.topMargin = style.topMargin;
        }

        GradientDrawable gradient = new GradientDrawable();
        gradient.setCornerRadius(style.cornerRadius);

        int borderColor;
        int colorStart;
        int colorEnd;
        int textColor;
        boolean useGradient = true;

        // If any of the four colors fails to parse, all four fall back together and the gradient
        // is turned off, so even a bad fontColor alone removes the gradient. An empty borderColor
        // becomes transparent instead of causing an error.
        try {
            borderColor = !TextUtils.isEmpty(entity.borderColor) ? Color.parseColor(entity.borderColor) : Color.TRANSPARENT;
            colorStart = Color.parseColor(entity.colorStart);
            colorEnd = Color.parseColor(entity.colorEnd);
            textColor = Color.parseColor(entity.fontColor);
        } catch (Exception e) {
            borderColor = 0x4DFFFFFF;
            colorStart = 0x66000000;
            colorEnd = 0x66000000;
            textColor = -1;
            useGradient = false;
        }

        // The stroke is set before the switch below, so tags with an overridden fill still keep
        // the entity's border color.
        gradient.setStroke(style.strokeWidth, borderColor);

        // With the switch on, these tag ids get a fixed green background and white text.
        if (FeatureSwitchHelper.INSTANCE.isBoEnabled()) {
            switch (entity.tagId) {
                case 8:
                case 9:
                case 10:
                case 58:
                    // The catch is empty, so if parsing failed here, the colors from above would
                    // remain.
                    try {
                        colorEnd = Color.parseColor("#6614CC95");
                        colorStart = colorEnd;
                        useGradient = false;
                        textColor = -1;
                    } catch (Exception e) {
                    }
                    break;
            }
        }

        // The gradient needs both successful parsing and the entity's gradient style. With the
        // colors given as [end, start] and RIGHT_LEFT orientation, colorEnd sits at the right edge
        // and colorStart at the left.
        if (useGradient && entity.isGradientStyle()) {
            gradient.setColors(new int[]{colorEnd, colorStart});
            gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradient.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        } else {
            gradient.setColor(colorStart);
        }

        textView.setBackground(gradient);
        textView.setTextColor(textColor);
        textView.setText(entity.tagName);

        // Only paths that start with "http" load an icon, which covers https as well. Any other
        // path clears the icon and the cache tag.
        boolean useIcon = !TextUtils.isEmpty(entity.iconPath) && entity.iconPath.startsWith("http");
        if (useIcon) {
            // A cached drawable for the same path is reused without a new request.
            BitmapDrawable cached = getCachedIcon(textView, entity.iconPath);
            if (cached != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(cached, null, null, null);
                // While a load is pending, visibility is not changed here. A view that was hidden
                // stays hidden until the icon arrives.
                textView.setVisibility(View.VISIBLE);
            } else {
                // Marks the path this view is waiting for, so an older bind's result is dropped.
                textView.setTag(ResourceIds.ViewIds.tagIconCache,
                        new Pair<String, BitmapDrawable>(entity.iconPath, null));
                ImageLoader.with2(textView.getContext()).buildRequest(entity.iconPath).listener(new ImageLoadCallback<Bitmap>() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        applyIcon(bitmap);
                    }

                    public void applyIcon(Bitmap bitmap) {
                        Object current = textView.getTag(ResourceIds.ViewIds.tagIconCache);
                        if (!(current instanceof Pair)
                                || !entity.iconPath.equals(((Pair<?, ?>) current).first)) return;
                        BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
                        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        textView.setVisibility(View.VISIBLE);
                        // The drawable is stored with its path, so the next bind of the same path
                        // is a cache hit.
                        textView.setTag(ResourceIds.ViewIds.tagIconCache, new Pair(entity.iconPath, drawable));
                    }
                }).request();
            }
        } else {
            textView.setTag(ResourceIds.ViewIds.tagIconCache, null);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // A view without an icon becomes visible at once. A view with an icon becomes visible on a
        // cache hit or in the load callback.
        if (!useIcon) {
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static void setCountBadge(TextView textView, int count) {
        if (textView == null) return;
        // A positive count shows the number with the badge icon drawn at 9 by 11 dp.
        // setCompoundDrawables needs bounds, which is why setBounds comes first. If the drawable
        // is missing, the number shows without an icon. Zero or a negative count hides the view.
        if (count > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(count));
            Context context = textView.getContext();
            Drawable drawable = ContextCompat.getDrawable(context, ResourceIds.TabIconRes.countBadgeIcon);
            if (drawable != null) {
                drawable.setBounds(0, 0, ScreenUtils.dp2px(context, 9.0f), ScreenUtils.dp2px(context, 11.0f));
                textView.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
