/*
 * Drives a single info card made of a background image, an avatar, a countdown label and a
 * ViewFlipper that cycles through up to ten texts. setInfo inflates the stub on first use, loads
 * the images and restarts the countdown, and it rebuilds the flipper only when the texts changed.
 * reset hides the card and clears the entity. All timing runs through one main-looper Handler,
 * whose messages 1, 2 and 3 tick the countdown, flip to the next text and start a long text's
 * marquee; every stop path removes all three. The view given to bindView must be set before
 * setInfo, since inflateView looks up the stub in it.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.GuideBrainInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramReporter;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.List;
import java.util.Locale;

public class BrainInfoDelegate extends Delegate implements Handler.Callback, View.OnClickListener {
    private RoundedImageView iconView;
    private GuideBrainInfoEntity info;
    /**
     * Main-looper handler that calls back into handleMessage, so countdown and flip work runs on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Non-null once the stub is inflated; isViewReady and most methods depend on it.
     */
    private View rootView;
    /**
     * elapsedRealtime taken when the current info arrived, used to subtract the local time spent
     * since the server snapshot.
     */
    private long startTime;
    private TextView countdownView;
    private ViewFlipper flipper;

    /**
     * Per-child state stored as the flipper child's tag, so scheduleNext can tell whether the
     * shown text needs a marquee.
     */
    private static class FlipItem {
        GuideBrainInfoEntity.Text text;
        MarqueeTextView textView;
        ImageView smallIconView;
        /**
         * Set for non-bold texts that measure at least 45dp wide; such items stay on screen longer
         * and scroll.
         */
        boolean hasLongText;
    }

    public BrainInfoDelegate(Activity activity) {
        super(activity);
    }


    /**
     * 1: countdown tick, 2: show next text, 3: start the marquee of a long text
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Once the activity is gone, messages are dropped without being rescheduled, which ends
        // both loops.
        if (isActivityUnavailable()) return false;
        switch (msg.what) {
            case 1:
                updateCountdown();
                break;
            case 2:
                // obj is the item that was showing when the flip was scheduled, or null for short
                // texts.
                FlipItem item = (FlipItem) msg.obj;
                advance(item);
                break;
            case 3:
                FlipItem item1 = (FlipItem) msg.obj;
                if (item1 != null)
                    item1.textView.setMarqueeRunning(true);
                break;
            default:
                break;
        }
        return false;
    }


    private void advance(FlipItem item) {
        // With one text or none there is nothing to flip. Returning here also ends the flip loop
        // until scheduleNext is called again.
        if (info == null || info.getText() == null || info.getText().size() <= 1 || !isViewReady())
            return;
        // Stops the outgoing long text's marquee before it slides out.
        if (item != null) {
            item.textView.setMarqueeRunning(false);
        }
        flipper.showNext();
        // Each flip schedules the following one, so the flipper keeps cycling while active.
        scheduleNext();
    }


    private void updateCountdown() {
        if (info == null || !isViewReady())
            return;
        int status = info.getStatus();


        // Status 0 counts down, 1 shows a fixed label, and 2 hides the label but keeps its space;
        // any other value leaves the label unchanged.
        if (status == 0) {
            long passedTime = SystemClock.elapsedRealtime() - startTime;
            // Remaining time is the server end time minus the server time at delivery, less the
            // local time since then. Example: 3,725,000 ms with 5,000 ms elapsed gives 3,720,000
            // ms, which is 3720 s and shows as 01:02:00.
            long remainTime = info.getEndTime() - info.getSysTime();
            remainTime = Math.max(0, remainTime - passedTime);
            long seconds = remainTime / 1000;
            long ss = seconds % 60;
            long mm = (seconds % 3600) / 60;
            // Hours are capped at 24, while minutes and seconds still come from the full value, so
            // 25 hours left shows 24:00:00.
            long hh = Math.min(seconds / 3600, 24);

            countdownView.setVisibility(View.VISIBLE);
            countdownView.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mm, ss));
            // Reaching zero switches the entity to status 1, so the next tick shows the label and
            // the one-second loop stops.
            if (seconds == 0)
                info.setStatus(1);
            // Removing first keeps a single pending tick when setInfo or setActive also trigger
            // one.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000);

        } else if (status == 1) {
            countdownView.setVisibility(View.VISIBLE);
            countdownView.setText("答题中");
        } else if (status == 2) {
            countdownView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 用于控制活跃和非活跃
     */
    public void setActive(boolean active) {

        // Resuming restarts the countdown at once and schedules the next flip; neither shows
        // anything until the view is inflated and info is set.
        if (active) {
            handler.sendEmptyMessage(1);
            scheduleNext();
        } else {
            // Pausing only cancels pending messages; the shown text and countdown stay as they
            // are.
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
        }
    }


    private void inflateView() {
        // Runs once, and does nothing before bindView has supplied the view.
        if (isViewReady() || view == null) return;
        View rootView = view.findViewById(ResourceIds.ViewIds.brainInfoStub);
        if (rootView instanceof ViewStub) {
            rootView = ((ViewStub) rootView).inflate();
        }
        this.rootView = rootView;
        iconView = rootView.findViewById(ResourceIds.ViewIds.brainInfoAvatar);
        countdownView = rootView.findViewById(ResourceIds.ViewIds.brainInfoCountdown);
        flipper = rootView.findViewById(ResourceIds.ViewIds.brainInfoFlipper);
        // New texts slide in from one full height below and old texts slide up out of view, each
        // over 500 ms.
        Animation inAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inAnim.setDuration(500);
        Animation outAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        outAnim.setDuration(500);
        flipper.setInAnimation(inAnim);
        flipper.setOutAnimation(outAnim);

        // Color.parseColor throws IllegalArgumentException on a bad string; the border setup is
        // then skipped.
        try {
            iconView.setBorderColor(Color.parseColor("#FFECB7"));
            iconView.setBorderWidth(1.0f * DisplayUtils.dip2px(getContext2(), 1.0f));
            iconView.setOval(true);
        } catch (IllegalArgumentException ignored) {

        }
        // The card starts hidden and becomes visible only once the background image loads.
        rootView.setOnClickListener(this);
        rootView.setVisibility(View.GONE);
    }

    private boolean isViewReady() {
        return rootView != null;
    }

    public void reset() {
        // Before inflation nothing is cleared, including info.
        if (!isViewReady()) {
            return;
        }
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        rootView.setVisibility(View.GONE);
        // Clearing info makes later ticks and flips return early, and it makes the next setInfo
        // rebuild the flipper.
        info = null;
    }

    public void setInfo(GuideBrainInfoEntity info) {
        if (isActivityUnavailable()) return;
        // The previous entity decides below whether the flipper must be rebuilt.
        GuideBrainInfoEntity oldInfo = this.info;
        this.info = info;
        if (info != null) {
            inflateView();
            ImageLoader.with2(getContext2())
                    .buildRequest(info.getIcon())
                    .roundedCorners(DisplayUtils.dip2px(getContext2(), 10))
                    .callback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object o) {
                            showBitmap((Bitmap) o);
                        }

                        public void showBitmap(Bitmap source) {
                            // A bitmap that arrives after info was replaced or cleared is ignored,
                            // so a slow load can't show an outdated background.
                            if (BrainInfoDelegate.this.info != info) return;
                            rootView.setBackground(
                                    new BitmapDrawable(
                                            getResources2(),
                                            source
                                    )
                            );
                            rootView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(boolean notDownload) {
                            super.onError(notDownload);
                            // A failed background load hides the card.
                            rootView.setVisibility(View.GONE);
                        }
                    })
                    .fetch();
            ImageLoader.with2(getContext2())
                    .buildRequest(info.getAvatar())
                    .placeholder(ResourceIds.TabIconRes.defaultAvatar)
                    .into(iconView);

            // Restarts the local clock so the countdown subtracts only the time since this info
            // arrived.
            startTime = SystemClock.elapsedRealtime();
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);

            // The flipper is rebuilt and its schedule restarted only for a first info, an empty
            // flipper or changed texts; identical texts keep the current position and timing.
            if (oldInfo == null || flipper.getChildCount() == 0 || !isSameTexts(oldInfo.getText(), info.getText())) {
                fillFlipper(info);
                scheduleNext();
            }
        } else {
            // Null info hides the card through reset.
            reset();
        }
    }


    private void fillFlipper(GuideBrainInfoEntity info) {
        if (info == null || !isViewReady()) return;
        // Old children are removed first. A null text list leaves the flipper empty, and advance
        // then never flips.
        flipper.removeAllViews();
        List<GuideBrainInfoEntity.Text> texts = info.getText();
        if (texts == null) {
            return;
        }
        // At most ten texts are shown, so a list of 12 fills 10 children.
        int count = Math.min(texts.size(), 10);
        LayoutInflater inflater = LayoutInflater.from(getContext2());
        for (int i = 0; i < count; i++) {
            View child = inflater.inflate(ResourceIds.Layouts.brainInfoFlipItem, flipper, false);
            FlipItem item = new FlipItem();
            item.textView = child.findViewById(ResourceIds.ViewIds.brainInfoText);
            item.smallIconView = child.findViewById(ResourceIds.ViewIds.brainInfoSmallIcon);
            GuideBrainInfoEntity.Text text = texts.get(i);
            item.text = text;
            item.textView.setMarqueeRunning(false);
            item.textView.setMarqueeRepeat(false);
            item.textView.setText(text.getData());
            // Type 1 texts are drawn bold at a fixed size with a shadow and the entity's small
            // icon, and they never get a marquee.
            if (text.getType() == 1) {
                TextPaint paint = item.textView.getPaint();
                if (paint != null) {
                    paint.setFakeBoldText(true);
                }
                // This is 13dp and does not scale with
                // the font-size setting.
                item.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                Typeface typeface = FontManager.getInstance(getContext2()).getAkrobatTypeface();
                if (typeface != null) {
                    item.textView.setTypeface(typeface);
                }
                try {
                    item.textView.setShadowLayer(2, 0, DisplayUtils.dip2px(getContext2(), 2), Color.parseColor("#E94E36"));
                } catch (IllegalArgumentException ignored) {

                }
                ImageLoader.with2(getContext2())
                        .buildRequest(info.getSmallIcon())
                        .into(item.smallIconView);
            } else {
                TextPaint paint = item.textView.getPaint();
                // Other texts are measured, and one at least 45dp wide (converted with dip2px) is
                // marked long, so it scrolls and stays 6 s instead of 4 s.
                if (paint != null && paint.measureText(text.getData()) >= DisplayUtils.dip2px(getContext2(), 45)) {
                    item.hasLongText = true;
                }
            }
            flipper.addView(child);
            // scheduleNext reads this tag back from the current child.
            child.setTag(item);
        }
    }


    private void scheduleNext() {
        if (isActivityUnavailable() || !isViewReady()) return;
        // Removing both first keeps only one flip pending at a time.
        handler.removeMessages(2);
        handler.removeMessages(3);
        View child = flipper.getCurrentView();
        Object tag = child != null ? child.getTag() : null;
        if (tag instanceof FlipItem) {
            FlipItem cur = (FlipItem) tag;
            if (cur.hasLongText) {
                // Long text: the marquee starts after 800 ms and the next flip comes at 6000 ms,
                // carrying the item so advance can stop its marquee.
                handler.sendMessageDelayed(handler.obtainMessage(3, cur), 800);
                handler.sendMessageDelayed(handler.obtainMessage(2, cur), 6000);
                return;
            }
        }
        // Short texts, or a child without a FlipItem tag, flip after 4000 ms with no item
        // attached.
        handler.sendMessageDelayed(handler.obtainMessage(2), 4000);
    }


    private boolean isSameTexts(List<GuideBrainInfoEntity.Text> oldTexts, List<GuideBrainInfoEntity.Text> newTexts) {
        if (oldTexts == null || newTexts == null)
            return false;
        if (oldTexts.size() != newTexts.size())
            return false;
        // Compares element by element with Text.equals; a null old element is skipped, so old
        // [null] and new [x] count as the same.
        for (int i = 0; i < oldTexts.size(); i++) {
            GuideBrainInfoEntity.Text left = oldTexts.get(i);
            if (left != null && !left.equals(newTexts.get(i)))
                return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Room id 0 means there is no room, and the click is ignored.
        if (info == null || info.getRoomId() == 0)
            return;
        try {
            // Same route as a banner room click, but using the numeric room id directly.
            MobileLiveRoomListEntity mb = LiveRoomEntityFactory2.createRoomListEntity(0, info.getRoomId(), "", "");
            FALiveRoomRouter routerParams = FALiveRoomRouter.obtain().setLiveRoomListEntity(mb);
            routerParams.setRefer(2383);
            routerParams.setFAKeySource(Source.HOME_BRAIN_WIGET);
            String actionStr = MiniProgramRoomHelper.buildMiniAppActionJson("MINI_", info.getAppId());
            if (!TextUtils.isEmpty(actionStr)) {
                routerParams.setParam("KEY_MINI_PROGRAM_ACTION_FROM_H5", actionStr);
            }
            routerParams.enter(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reported after the attempt, whether or not entering succeeded.
        MiniProgramReporter.reportClick(getContext2(), 1, info.getStatus(), "" + info.getRoomId());
    }

    /**
     * 释放
     */
    @Override
    public void destroy() {
        // reset cancels pending messages and hides the card when the view was inflated.
        super.destroy();
        reset();
    }
}
