/*
 * Shows scrolling comment text over a live room for one active mode at a time, either the offline
 * room or the topic game. It is driven by the onEventMainThread handlers and by host state
 * changes. Views are inflated lazily by ensureViews the first time showType runs. currentType
 * records the active mode and gates which incoming text gets drawn. danmakuShowing tracks whether
 * the view has been started, so that start and stop calls stay paired. showType picks the switch
 * visibility, the initial visibility and the layout for each type, while hideType and hideDanmaku
 * take them back down.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.delegate;

import android.app.Activity;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.danmaku.model.DanmakuItem;
import com.zaltatro.dorvatia.allinone.common.danmaku.model.style.DanmakuStyle;
import com.zaltatro.dorvatia.allinone.common.danmaku.ui.widget.DanmakuView;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LifecycleEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomIconHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.entity.OfflineDanmakuEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.entity.OfflineDanmakuSwitchEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveRoomDanmakuDelegate extends ResettableMediaDelegate {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        /**
         * Source retention only, so these are compile-time markers; currentType equal to none
         * means nothing is displayed and showDanmaku drops every text.
         */
        int none = 0, offlineRoom = 1, topicGame = 2;
    }

    private final String logTag = "OfflineDanmakuDelegate";
    private final boolean defaultEnabled = true;

    // views
    private RelativeLayout danmakuContainer;
    private DanmakuView danmakuView;
    private CheckBox danmakuSwitch;

    /**
     * True between danmakuView.start() and stop(); setDanmakuVisible flips it only on a real
     * change, so repeated calls never start or stop the view twice.
     */
    private boolean danmakuShowing = false;

    @Type
    private int currentType = Type.none;

    /**
     * The colors and stroke width are resolved once in the constructor; the stroke is applied only
     * to topicGame items.
     */
    private int textColor;
    private final int strokeColor;
    private final int strokeWidth;

    public LiveRoomDanmakuDelegate(Activity context, LiveRoomHost host) {
        super(context, host);
        log("OfflineDanmakuDelegate()");
        this.textColor = context.getResources().getColor(ResourceIds.ColorIds.danmaku_text);
        this.strokeColor = getContext2().getResources().getColor(ResourceIds.ColorIds.danmaku_stroke);
        // Stroke width is 0.5dp converted to pixels for this device.
        this.strokeWidth = DisplayUtils.dip2px(getContext2(), 0.5f);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
    }

    public void ensureViews() {
        // Returns early once the container exists, which makes this safe to call at the top of
        // every showType.
        if (this.danmakuContainer != null) {
            return;
        }

        View rootView = this.view;
        // Inflates the stub only if the layout is not already present; the comment view and the
        // switch are then looked up from the root view rather than from the container.
        this.danmakuContainer = (RelativeLayout) ViewStubHelper.findViewOrInflate(this.view,
                ResourceIds.ViewIds.danmaku_stub, ResourceIds.ViewIds.danmaku_layout);
        this.danmakuView = (DanmakuView) rootView.findViewById(ResourceIds.ViewIds.danmaku_view);
        this.danmakuView.setStyle(new DanmakuStyle());
        // Marked showing once here; addDanmaku2 refuses items when isShowing() is false, while
        // on-screen state is handled by setDanmakuVisible.
        this.danmakuView.setShowing(true);
        // 开关
        this.danmakuSwitch = (CheckBox) rootView.findViewById(ResourceIds.ViewIds.danmaku_switch);
        if (this.danmakuSwitch != null) {
            this.danmakuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // 勾选为不显示, 所以取反.
                    AppPrefs.putBoolean(getSwitchKey(currentType), isChecked);
                    LiveRoomDanmakuDelegate.this.setDanmakuVisible(!isChecked);
                }
            });
        }
    }

    @Override
    public void onDestroy2() {
        log("onViewReset()");
        if (this.danmakuView != null) {
            this.danmakuView.setVisibility(View.GONE);
            this.danmakuView.pause();
            this.danmakuView.stop();
            this.danmakuView.release();
        }
    }

    @Override
    public void destroy() {
        // hideType(currentType) always matches here, so it resets currentType to none and stops
        // the view before it is released.
        log("onViewReset()");
        super.destroy();
        hideType(this.currentType);
        if (this.danmakuView != null) {
            this.danmakuView.release();
        }
    }

    /**
     * This event toggles only the offlineRoom mode; hiding is a no-op while a different type is
     * current.
     */
    public void onEventMainThread(OfflineDanmakuSwitchEvent event) {
        if (this.isActivityUnavailable()) {
            return;
        }
        if (event != null) {
            if (event.enabled) {
                showType(Type.offlineRoom);
            } else {
                hideType(Type.offlineRoom);
            }
        }
    }

    public void onEventMainThread(OfflineDanmakuEvent event) {
        if (this.isActivityUnavailable()) {
            return;
        }
        // Text is queued only while the overlay is started, the delegate is not stopped and the
        // text is non-empty; showDanmaku then also requires offlineRoom to be current.
        if (this.danmakuShowing && !this.stopped && event != null && !TextUtils.isEmpty(event.text)) {
            showDanmaku(event.text, Type.offlineRoom);
        }
    }

    public void showDanmaku(String text, @Type int type) {
        // Text addressed to a type that is not current is silently dropped.
        if (this.currentType == type) {
            addDanmaku2(text);
        }
    }

    private void addDanmaku2(String content) {
        log("addDanmaku()->chatMsg:" + content);
        // Does not call ensureViews, so text that arrives before the first showType is discarded.
        if (this.danmakuView == null || !this.danmakuView.isShowing()) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Newlines become spaces so that each item stays on one line.
        content = escapeNewlines(content);
        TextPaint paint = new TextPaint();
        // This 14dp paint only measures the line height handed to the emoji parser; the item
        // itself is drawn at 16dp, or at 15dp for topicGame.
        paint.setTextSize(DisplayUtils.dip2px(getContext2(), 14));
        SpannableString spannableString = TextEmojiHelper.parseEmoji(DorvatiaRouter.getApplication(), true,
                measureTextHeight(paint), content);
        DanmakuItem item;
        if (this.currentType != Type.topicGame) {
            // Non-topic items use 16dp and no stroke; topicGame items use 15dp plus the stroke
            // color and width from the constructor.
            item = new DanmakuItem(7000, spannableString, textColor, DisplayUtils.dip2px(getContext2(), 16));
        } else {
            // 专题弹幕字号调小一号, 并且设置stroke
            item = new DanmakuItem(7000, spannableString, textColor, DisplayUtils.dip2px(getContext2(), 15));
            item.setStroke(this.strokeColor, this.strokeWidth);
        }
        this.danmakuView.addItem(item);
    }

    /**
     * 句子中的换行符替换为空格
     */
    public static String escapeNewlines(String text) {
        if (text == null) {
            return "";
        }
        // Only "\n" is replaced, so "a\r\nb" becomes "a\r b"; a null input yields an empty string.
        Pattern pattern = Pattern.compile("\n");
        Matcher matcher = pattern.matcher(text);
        return matcher.replaceAll(" ");
    }

    /**
     * 返回行高
     */
    private static int measureTextHeight(TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height runs from top to descent, rounded up, plus 2px; for example, top -15.2 and
        // descent 3.9 give ceil(19.1) = 20, so the result is 22.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    private static final String getSwitchKey(@Type int type) {
        // Each type gets its own preference key, so the switch state for one mode never affects
        // another.
        return "SP_KEY_DANMAKU_SWITCH" + type;
    }

    public void showType(@Type int type) {
        // currentType is set after the none check but before the party-room check, so in a party
        // room the type is remembered while the container is left untouched.
        this.ensureViews();
        if (this.danmakuContainer == null) {
            return;
        }

        if (type == Type.none) {
            return;
        }

        this.currentType = type;

        if (LiveRoomInOneStaticCache.isPartyRoom()) {
            return;
        }

        this.danmakuContainer.setVisibility(View.VISIBLE);

        // For non-topic types the overlay is always on with no switch shown; for topicGame with
        // the flag enabled, the stored preference decides, and its default of false means shown.
        if (type != Type.topicGame) {
            this.danmakuSwitch.setVisibility(View.GONE);
            // 默认开启
            this.setDanmakuVisible(true);
        } else {
            if (FAConstant.isTopicCreateBarrageButtonEnabled()) {
                boolean enabled = AppPrefs.getBoolean(getSwitchKey(type), false);
                this.danmakuSwitch.setVisibility(View.VISIBLE);
                // setChecked fires the listener only when the state changes, and the listener
                // writes the same value back and applies the same visibility.
                this.danmakuSwitch.setChecked(enabled);
                // 未勾选时显示弹幕
                this.setDanmakuVisible(!enabled);
            } else {
                this.danmakuSwitch.setVisibility(View.GONE);
                // 默认开启
                this.setDanmakuVisible(true);
            }
        }
        this.updateLayout(type);
    }

    public void hideType(@Type int type) {
        // Only the current type can hide the overlay; a hide request for any other type is
        // ignored.
        if (type != this.currentType) {
            return;
        }
        this.currentType = Type.none;
        this.hideDanmaku();
    }

    public void hideDanmaku() {
        // A null container means showType never succeeded, so there is nothing to hide.
        if (this.danmakuContainer == null) {
            return;
        }

        this.danmakuContainer.setVisibility(View.GONE);
        this.setDanmakuVisible(false);
    }

    private void setDanmakuVisible(boolean isShow) {
        log("hideOrShowDanmaku()->isShow:" + isShow);
        if (this.danmakuContainer == null) {
            return;
        }

        // Stopping also clears queued items, so the next start begins empty; the hide path does
        // not set the view to GONE, because hideDanmaku hides the container instead.
        if (isShow) {
            if (!this.danmakuShowing) {
                this.danmakuView.setVisibility(View.VISIBLE);
                this.danmakuShowing = true;
                // 开启弹幕线程
                this.danmakuView.start();
            }
        } else {
            if (this.danmakuShowing) {
                this.danmakuShowing = false;
                // 结束线程
                this.danmakuView.stop();
                this.danmakuView.clear();
            }
        }
    }

    private void updateLayout(@Type int type) {
        if (this.danmakuContainer == null) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) this.danmakuContainer.getLayoutParams();
        // Non-topic types sit at a 150dp top margin with 165dp height; topicGame is anchored below
        // the tab icon view at 64dp with 160dp height.
        if (type != Type.topicGame) {
            // 偏上
            layoutParams.topMargin = DisplayUtils.dip2px(getContext2(), 150);
            layoutParams.height = DisplayUtils.dip2px(getContext2(), 165);
            layoutParams.addRule(RelativeLayout.BELOW, -1);
        } else {
            // 偏下
            layoutParams.topMargin = DisplayUtils.dip2px(getContext2(), 64);
            layoutParams.height = DisplayUtils.dip2px(getContext2(), 160);
            layoutParams.addRule(RelativeLayout.BELOW, LiveRoomIconHelper.getTabIconRes());
        }

        this.danmakuContainer.setLayoutParams(layoutParams);
    }

    public void onEventMainThread(LifecycleEvent event) {
        // ON_CREATE hides the overlay but keeps currentType, so ON_DESTROY can show the remembered
        // type again.
        if (event.lifecycle == Lifecycle.Event.ON_CREATE) {
            this.hideDanmaku();
        } else if (event.lifecycle == Lifecycle.Event.ON_DESTROY) {
            if (this.currentType != Type.none) {
                showType(this.currentType);
            }
        }
    }

    @Override
    public void onStateChanged(boolean stopped) {
        super.onStateChanged(stopped);
        // Stopping hides the overlay without clearing currentType, so resuming restores the same
        // mode; when currentType is none, showType only builds the views and returns.
        if (stopped) {
            this.hideDanmaku();
        } else {
            this.showType(this.currentType);
        }
    }

    private void log(String msg) {
    }
}
