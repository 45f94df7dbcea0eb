/*
 * Binds the small status label on a live-room list item: it picks which label a CategoryBaseInfo
 * should show, fills the icon, text, gradient background and optional subtitle views, and returns
 * the chosen ShowType. bindLabel chooses between an intimacy-rise tag, an achievement tag and a
 * server-driven LiveTitleEntity label. bindStatusBadge chooses from the item's activity flags
 * instead. Both use setVisibilityAll to toggle views and setScrollableText to set up marquee
 * scrolling. The icon's String tag caches the last loaded remote URL, so the same icon is not
 * reloaded when a recycled view is bound again.
 */
package com.zaltatro.dorvatia.allinone.core.common.helper;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.core.common.helper.label.LabelSwitch;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntity;
import com.zaltatro.dorvatia.core.common.helper.IntimacyInfoEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class SongNameHelper {

    /**
     * Return codes of the bind methods; none means no label was chosen. Source retention only, so
     * the values exist only as int constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowType {
        int none = 0;
        int dance = 1;
        int instrument = 2;
        int song = 3;
        int play = 4;
        int mic_connect = 5;
        int mp_game = 6;
        int unified = 7;
        int intimacy = 8;
    }

    /**
     * Clears the subtitle before binding, so a prefix left from an earlier bind does not stay when
     * bindLabel picks a label without one.
     */
    public static int resetAndBind(CategoryBaseInfo item, View maskView,View labelLayout,ImageView iconImg, TextView nameTxt, View bgView,TextView subTitleTxt, boolean needClearScroll, float iconHeightOnDp) {
        hideTextView(subTitleTxt);
        return bindLabel(item, maskView,labelLayout,iconImg, nameTxt, bgView,subTitleTxt,  needClearScroll, iconHeightOnDp);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the subtitle keeps its layout space. If the view is
     * already invisible, it returns before clearing the text.
     */
    private static void hideTextView(TextView textView) {
        if (textView == null) {
            return;
        }
        if (textView.getVisibility() == View.INVISIBLE) {
            return;
        }
        textView.setVisibility(View.INVISIBLE);
        textView.setText("");
    }

    /**
     * The branches are checked in order of priority: mini-program game, dance, instrument, singing
     * or playback, then mic connection, and the first match wins. None of them hides views, and on
     * ShowType.none nothing is touched, so the caller must reset visibility beforehand.
     */
    public static int bindStatusBadge(CategoryBaseInfo item, View maskView, View labelLayout, ImageView iconImg, TextView nameTxt,View bgView, boolean needClearScroll) {
        if (item.isShowMPGameState()) {
            setVisibilityAll(View.VISIBLE, maskView, labelLayout, bgView);
            nameTxt.setText(item.getMPGameState().appTitle);
            ImageLoader.with2(maskView.getContext()).buildRequest("").placeholder(AppResources.ResourceIds.DrawableRes.iconMpGame).into(iconImg);
            return ShowType.mp_game;
        } else if (item.isDanceStatus()) {// 热舞中
            setVisibilityAll(View.VISIBLE, maskView, labelLayout, bgView);
            nameTxt.setText("热舞中");
            iconImg.setImageResource(AppResources.ResourceIds.DrawableRes.iconDance);
            return ShowType.dance;
        } else if ((item.getIsInstrument() == 1 || item.isBand == 1) && !TextUtils.isEmpty(item.getInstrumentName())) {// 乐器表演
            setVisibilityAll(View.VISIBLE, maskView, labelLayout, bgView);
            // 有演奏歌曲时显示 "[乐器]表演:歌名"，否则显示 "[乐器]表演中"
            final String label = (item.getIsSing() == 1 && !TextUtils.isEmpty(item.getSongName())) ? (TextUtils.isEmpty(item.getInstrumentName()) ? "" : item.getInstrumentName()) + "表演:" + item.getSongName() : (TextUtils.isEmpty(item.getInstrumentName()) ? "表演中" : item.getInstrumentName() + "表演中");
            setScrollableText(nameTxt, label, needClearScroll);
            nameTxt.setText(label);
            ImageLoader.with2(maskView.getContext()).buildRequest("").placeholder(AppResources.ResourceIds.DrawableRes.iconInstrument).into(iconImg);
            return ShowType.instrument;
        } else if (item.getIsInstrument() != 1 && item.isBand != 1 && !TextUtils.isEmpty(item.getSongName())) {// 演唱 || 可点歌
            setVisibilityAll(View.VISIBLE, maskView, labelLayout);
            if (item.getIsSing() == 1) {
                setVisibilityAll(View.VISIBLE, bgView);
            }
            final String label = (item.getIsSing() == 1 ? "在唱: " : "在播: ") + item.getSongName();
            setScrollableText(nameTxt, label, needClearScroll);
            nameTxt.setText(label);
            if (item.getIsSing() == 1) {
                ImageLoader.with2(maskView.getContext()).buildRequest("").placeholder(AppResources.ResourceIds.DrawableRes.iconSing).into(iconImg);
                return ShowType.song;
            }
            ImageLoader.with2(maskView.getContext()).buildRequest("").placeholder(AppResources.ResourceIds.DrawableRes.iconPlay).into(iconImg);
            return ShowType.play;
        } else if (item.getMicTopic() != null && item.getMicTopic().getStatus() == 1) {// 连麦中
            final CategoryBaseInfo.MicTopicEntity topic = item.getMicTopic();
            setVisibilityAll(View.VISIBLE, maskView, labelLayout, bgView);
            iconImg.setImageResource(AppResources.ResourceIds.DrawableRes.iconMicConnect);
            String label = TextUtils.isEmpty(topic.getTopic()) ? "连麦中" : "连麦中:" + item.getMicTopic().getTopic();
            setScrollableText(nameTxt, label, needClearScroll);
            nameTxt.setText(label);
            return ShowType.mic_connect;
        } else {
            return ShowType.none;
        }
    }

    /**
     * 批量显示或隐藏一组view
     */
    public static void setVisibilityAll(int visibility, View... views) {
        // Null views are skipped, and views that already have the requested visibility are left
        // untouched, so callers can pass optional views freely.
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null && v.getVisibility() != visibility) {
                v.setVisibility(visibility);
            }
        }
    }

    /**
     * 设置支持跑马跑马灯的 textView
     */
    public static void setScrollableText(TextView textView, String content, boolean enableScrollable) {
        // With scrolling off, the text is deselected and truncated with an end ellipsis, which
        // stops any marquee still running from an earlier bind.
        if (!enableScrollable) {
            textView.setSelected(false);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            return;
        }
        // Callers invoke this before setText, so this compares with the text already shown.
        // Rebinding the same title returns here and keeps the running marquee instead of
        // restarting its delay.
        if (TextUtils.equals(textView.getText(), content)) {
            return;
        }
        textView.setSelected(false);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setTag(content);
        // A TextView marquee scrolls only while selected, so selection is turned on after a 2000
        // ms delay and the text first stays still.
        textView.postDelayed(new SelectRunnable(textView), 2000);
    }

    /**
     * Holds the view weakly, so the pending 2-second callback does not keep a detached view alive;
     * if the view has been collected, run does nothing.
     */
    private static class SelectRunnable implements Runnable {
        private final WeakReference<TextView> viewRef;

        public SelectRunnable(TextView view) {
            viewRef = new WeakReference<TextView>(view);
        }

        @Override
        public void run() {
            TextView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.setSelected(true);
        }
    }

    /**
     * Hides the mask and label layout first, so each path below must make them visible again
     * itself. In mixed mode an achievement message takes priority over intimacy info. Otherwise,
     * achievement mode shows only achievements and any other mode shows only intimacy.
     */
    public static int bindLabel(CategoryBaseInfo item,  View maskView,View labelLayout, ImageView iconImg, TextView labelTxt, View bgView,TextView subTitleTxt, boolean needClearScroll, float iconHeightOnDp) {
        setVisibilityAll(View.GONE, maskView,labelLayout);
        // 根据开关决定展示亲密度上升标签还是成就标签
        boolean isIntimacyRaiseShow = false;
        boolean isAchievementShow = false;
        if (LabelSwitch.isMixedMode()) {
            isIntimacyRaiseShow = !item.hasAchieveMsg() && item.hasIntimacyInfo();
            isAchievementShow = item.hasAchieveMsg();
        } else if (!LabelSwitch.isAchievementMode()) {
            isIntimacyRaiseShow = item.hasIntimacyInfo();
        } else {
            isAchievementShow = item.hasAchieveMsg();
        }

        if (isIntimacyRaiseShow) {
            bindIntimacyRise(item, maskView,labelLayout,iconImg, labelTxt,bgView,subTitleTxt, needClearScroll, iconHeightOnDp);
            // The binders below can return early without showing anything, for example when the
            // rise tips are empty, yet ShowType.intimacy is still returned; the views then stay
            // hidden from the first line.
            return ShowType.intimacy;
        }
        if (isAchievementShow) {
            bindAchievement(item, maskView,labelLayout,iconImg, labelTxt,bgView,subTitleTxt, needClearScroll, iconHeightOnDp);
            return ShowType.intimacy;
        }
        if (item.getLabelV2() != null) {
            LiveTitleEntity labelStatus = item.getLabelV2();
            if (labelStatus.isTalenAndSkilling()) {
                setVisibilityAll(View.VISIBLE, maskView, labelLayout);
                try {
                    if (labelStatus.getIcon() != null) {
                        final String url = labelStatus.getIcon().getUrl();
                        boolean equalsIconUrl = false;
                        Object oldTag = iconImg.getTag();
                        // The icon's tag holds the last URL requested for it. The intimacy and
                        // achievement binders set it to an empty string, which forces a reload the
                        // next time a remote icon is bound.
                        if (oldTag instanceof String) {
                            equalsIconUrl = TextUtils.equals((String) oldTag, url);
                        }
                        if (!TextUtils.isEmpty(url) && !equalsIconUrl) {
                            // The icon stays hidden until the image arrives, so the placeholder is
                            // not shown at the default width. If the URL matches the cached tag,
                            // no request is made and the current visibility is kept.
                            setVisibilityAll(View.GONE, iconImg);
                            ViewGroup.LayoutParams attr = iconImg.getLayoutParams();
                            // These layout params are changed in place without setLayoutParams;
                            // the load callback applies the final size.
                            attr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            attr.height = DisplayUtils.dip2px(iconImg.getContext(), iconHeightOnDp);
                            iconImg.setTag(url);
                            ImageLoader.with2(maskView.getContext())
                                    .placeholder(AppResources.ResourceIds.ColorIds.labelIconPlaceholder).buildRequest(url).callback(new ImageLoadCallback2() {
                                @Override
                                public void onResult(Object result) {
                                    applyDrawable((Drawable) result);
                                }

                                public void applyDrawable(Drawable resource) {
                                    int intrinsicWidth = resource.getIntrinsicWidth();
                                    if (intrinsicWidth > 0) {
                                        ViewGroup.LayoutParams attr = iconImg.getLayoutParams();
                                        // The width in dp is the image's intrinsic pixel width
                                        // divided by 3, which keeps the aspect ratio when the
                                        // source is drawn at three times the icon height. For
                                        // example, a 120 px wide image gives 40 dp. A non-positive
                                        // intrinsic width keeps the wrap-content width.
                                        attr.width = DisplayUtils.dip2px(iconImg.getContext(), intrinsicWidth * 1.0f / 3);
                                        attr.height = DisplayUtils.dip2px(iconImg.getContext(), iconHeightOnDp);
                                        iconImg.setLayoutParams(attr);
                                    }
                                    iconImg.setVisibility(View.VISIBLE);
                                }
                            }).into(iconImg);
                        }
                        if (!TextUtils.isEmpty(labelStatus.getIcon().getColorStart())
                                && !TextUtils.isEmpty(labelStatus.getIcon().getColorEnd()) && bgView != null) {
                            if (bgView.getBackground() != null && bgView.getBackground() instanceof GradientDrawable) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    setVisibilityAll(View.VISIBLE, bgView);
                                    // mutate() gives this view its own drawable state, so the
                                    // colours do not spread to other views that share the same
                                    // background resource.
                                    GradientDrawable gd = (GradientDrawable) bgView.getBackground().mutate();
                                    // Color.parseColor throws on a malformed colour string; the
                                    // catch below absorbs that and any other failure, and the
                                    // title is still bound afterwards.
                                    gd.setColors(new int[]{Color.parseColor(labelStatus.getIcon().getColorStart()), Color.parseColor(labelStatus.getIcon().getColorEnd())});
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String content = labelStatus.getTitle();
                setScrollableText(labelTxt, content, needClearScroll);
                // Only calls setText when the title changed, so an unchanged title does not
                // restart layout or the marquee.
                if (!TextUtils.equals(content, labelTxt.getText())) {
                    labelTxt.setText(content);
                }
                bindFixedPrefix(subTitleTxt, labelStatus);
                return ShowType.unified;
            }
        }
        return ShowType.none;
    }

    /**
     * Note the parameter order: labelLayout comes before maskView, the reverse of the caller's
     * arguments. Both are only made visible together, so the result is the same. The background
     * must be a GradientDrawable, or the cast below throws.
     */
    private static void bindIntimacyRise(CategoryBaseInfo item, View labelLayout,View maskView,ImageView iconImg, TextView labelTxt,View bgView, TextView subTitleTxt, boolean needClearScroll, float iconHeightOnDp) {
        if (item == null) {
            return;
        }
        IntimacyInfoEntity info = item.getIntimacyInfo();
        if (info == null) {
            return;
        }

        String content = info.getRiseTips();
        if (!info.getShowIntimacyRaise() || TextUtils.isEmpty(content)) {
            return;
        }

        setVisibilityAll(View.VISIBLE, labelLayout,maskView);
        setVisibilityAll(View.VISIBLE, iconImg);

        ViewGroup.LayoutParams attr = iconImg.getLayoutParams();
        attr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attr.height = DisplayUtils.dip2px(iconImg.getContext(), iconHeightOnDp);
        // Clears the URL cache in the icon tag, since a local resource replaces any remote icon.
        iconImg.setTag("");
        iconImg.setImageResource(AppResources.ResourceIds.DrawableRes.iconRiseTag);
        setVisibilityAll(View.VISIBLE, bgView);
        GradientDrawable gd = (GradientDrawable) bgView.getBackground().mutate();
        int[] colors = new int[2];
        // An animating rise uses the highlight start colour and otherwise the normal start colour.
        // The end colour is the same in both cases.
        if (info.isAnimating()) {
            colors[0] = ColorUtils2.getColor(AppResources.ResourceIds.ColorIds.tagGradientHighlightStart);
        } else {
            colors[0] = ColorUtils2.getColor(AppResources.ResourceIds.ColorIds.tagGradientNormalStart);
        }
        colors[1] = ColorUtils2.getColor(AppResources.ResourceIds.ColorIds.tagGradientEnd);
        gd.setColors(colors);
        bgView.setBackground(gd);
        setScrollableText(labelTxt, content, needClearScroll);
        labelTxt.setText(content);
        hideTextView(subTitleTxt);
    }


    /**
     * Same layout as the intimacy tag, but it always uses the highlight gradient and logs an
     * exposure event. The event is sent each time this runs, including every rebind of a recycled
     * view.
     */
    private static void bindAchievement(CategoryBaseInfo item, View labelLayout,View maskView, ImageView iconImg, TextView labelTxt,View bgView, TextView subTitleTxt, boolean needClearScroll, float iconHeightOnDp) {
        if (item == null) {
            return;
        }
        // Starts from an empty string, so a missing achievement and an empty message take the same
        // early return.
        String content = "";
        if (item.achievement != null) {
            content = item.achievement.msg;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        setVisibilityAll(View.VISIBLE, labelLayout,maskView);
        setVisibilityAll(View.VISIBLE, iconImg);

        ViewGroup.LayoutParams attr = iconImg.getLayoutParams();
        attr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attr.height = DisplayUtils.dip2px(iconImg.getContext(), iconHeightOnDp);
        iconImg.setTag("");
        iconImg.setImageResource(AppResources.ResourceIds.DrawableRes.iconRiseTag);
        setVisibilityAll(View.VISIBLE, bgView);
        GradientDrawable gd = (GradientDrawable) bgView.getBackground().mutate();
        int[] colors = new int[2];
        colors[0] = ColorUtils2.getColor(AppResources.ResourceIds.ColorIds.tagGradientHighlightStart);
        colors[1] = ColorUtils2.getColor(AppResources.ResourceIds.ColorIds.tagGradientEnd);
        gd.setColors(colors);
        bgView.setBackground(gd);
        setScrollableText(labelTxt, content, needClearScroll);
        labelTxt.setText(content);
        hideTextView(subTitleTxt);
        // The event carries the achievement type together with the item's kugouId and roomId.
        StatisticsEvents.onEvent(iconImg.getContext(), "fx_fansrecord_covertag_show", String.valueOf(item.achievement.type), "", StatisticsEvents.buildKugouIdRoomIdParam(item.kugouId, item.roomId));
    }

    /**
     * Shows the label's fixed prefix in the subtitle when it has one and hides the subtitle
     * otherwise. The text is reset only when it differs.
     */
    private static void bindFixedPrefix(TextView textView, LiveTitleEntity entity) {
        if (textView == null) {
            return;
        }
        if (!TextUtils.isEmpty(entity.getFixedPrefix())) {
            setVisibilityAll(View.VISIBLE, textView);
            if (!TextUtils.equals(entity.getFixedPrefix(), textView.getText())) {
                textView.setText(entity.getFixedPrefix());
            }
        } else {
            hideTextView(textView);
        }
    }
}
