/*
 * Shows a rotating banner strip in a RecyclerView row. Two item views inside a ViewFlipper take
 * turns on screen, and each time one becomes current it is bound to the next entry from a queue
 * that refills from the banner list when it runs out. setBanners copies the list, binds the first
 * entry and starts or stops a self-repeating 3000 ms handler message; each message flips the view
 * and binds the next entry. Taps read the entity stored as the view's tag, send statistics events
 * and pass it to LiveBaseManager.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.core.modul.livehall.entity.BannerIndexEntity;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.resource.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BannerViewHolder extends RecyclerView.ViewHolder {

    private ViewFlipper flipper;
    private BannerItemView firstItem;
    private BannerItemView secondItem;
    /**
     * Private copy of the last non-empty list given to setBanners. The queue refills from it, and
     * its size decides whether auto-scroll runs.
     */
    private List<BannerIndexEntity> banners = new ArrayList<>();
    private AutoScrollHandler autoScrollHandler = new AutoScrollHandler(this);
    private Activity activity;

    /**
     * Each instance of this holder keeps its own queue of pending entries.
     */
    private LinkedList<BannerIndexEntity> bannerQueue = new LinkedList<>();

    public BannerViewHolder(View itemView, Activity activity, int position) {
        super(itemView);
        this.activity = activity;
        initLayout(itemView);
        bindViews(itemView);
        initAnimations();
    }

    /**
     * Sizes the row from one 5 dp unit: side padding is three units and the height is ten. For
     * example, if dp2px returns 10 for 5 dp, side padding is 30 px and the row is 100 px high.
     */
    private void initLayout(View itemView) {
        int padding = DisplayUtils.dp2px(itemView.getContext(), 5.0f);
        int paddingHorizontal = padding * 3;
        itemView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);

        RecyclerView.LayoutParams itemLp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, padding * 10);
        itemLp.topMargin = DisplayUtils.dp2px(itemView.getContext(), 24.0f);
        itemView.setLayoutParams(itemLp);
    }

    /**
     * showNextBanner tells the two cards apart by comparing the flipper's current view with
     * firstItem's root view.
     */
    private void bindViews(View itemView) {
        flipper = itemView.findViewById(ResourceIds.ViewIds.banner_flipper);
        View item1 = itemView.findViewById(ResourceIds.ViewIds.banner_item_first);
        View item2 = itemView.findViewById(ResourceIds.ViewIds.banner_item_second);

        ImageView cover1 = itemView.findViewById(ResourceIds.ViewIds.banner_image_first);
        ImageView cover2 = itemView.findViewById(ResourceIds.ViewIds.banner_image_second);
        TextView titleView1 = itemView.findViewById(ResourceIds.ViewIds.banner_title_first);
        TextView titleView2 = itemView.findViewById(ResourceIds.ViewIds.banner_title_second);
        TextView subTitle1 = itemView.findViewById(ResourceIds.ViewIds.banner_subtitle_first);
        TextView subTitle2 = itemView.findViewById(ResourceIds.ViewIds.banner_subtitle_second);
        TextView btn1 = itemView.findViewById(ResourceIds.ViewIds.banner_button_first);
        TextView btn2 = itemView.findViewById(ResourceIds.ViewIds.banner_button_second);

        firstItem = new BannerItemView(item1, cover1, titleView1, subTitle1, btn1);
        secondItem = new BannerItemView(item2, cover2, titleView2, subTitle2, btn2);
    }

    /**
     * The incoming card slides up from one own height below into place, and the outgoing card
     * slides up by its own height. Both take 500 ms, well inside the 3000 ms gap between flips.
     */
    private void initAnimations() {
        Animation animIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animIn.setDuration(500);

        Animation animOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        animOut.setDuration(500);

        flipper.setInAnimation(animIn);
        flipper.setOutAnimation(animOut);
    }

    /**
     * A single banner is never rotated. Pending messages are removed first, so repeated calls
     * leave one delayed tick instead of stacking several.
     */
    public void startAutoScroll() {
        if (banners.size() <= 1) return;
        autoScrollHandler.removeCallbacksAndMessages(null);
        autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
    }

    public void stopAutoScroll() {
        autoScrollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Null or empty input is ignored and the current banners stay. Otherwise the list is copied,
     * the queue restarts so the first entry binds to the visible card, and rotation runs only with
     * two or more entries.
     */
    public void setBanners(List<BannerIndexEntity> bannerList) {
        if (bannerList == null || bannerList.size() <= 0) return;
        banners.clear();
        banners.addAll(bannerList);
        showNextBanner(true);
        if (banners.size() > 1) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    /**
     * With fromStart the queue is refilled from the full list; otherwise it is refilled only once
     * drained, so entries cycle in list order. With A, B, C: setBanners binds A, the next ticks
     * bind B and C, then the queue refills and A comes again. The entry always goes to the current
     * view, which after flipper.showNext is the card just brought in.
     */
    public void showNextBanner(boolean fromStart) {
        if (fromStart) {
            bannerQueue.clear();
            bannerQueue.addAll(banners);
        } else if (bannerQueue.isEmpty()) {
            bannerQueue.addAll(banners);
        }
        BannerIndexEntity next = bannerQueue.poll();
        View current = flipper.getCurrentView();
        if (next == null || current == null) {
            return;
        }
        if (current == firstItem.getRootView()) {
            firstItem.bind(next);
        } else {
            secondItem.bind(next);
        }
    }

    /**
     * Sends two statistics events keyed by the focus id and hands the entity to LiveBaseManager. A
     * third event is added only when the type is 1 and the room id is non-zero.
     */
    public void onBannerClick(BannerIndexEntity entity) {
        if (entity == null) return;
        StatisticsEvents.onEvent(activity, StatisticsEvents.homePageBanner, String.valueOf(entity.getFocusId()));
        StatisticsEvents.onEvent(activity, StatisticsEvents.homePageBannerPrefix + entity.getFocusId());
        LiveBaseManager.getInstance().handleBannerEvent(activity, entity);
        if (1 == entity.getType() && entity.getRoomId() != 0) {
            StatisticsEvents.onEvent(activity, "fx2_homepage_liveroom_click");
        }
    }

    /**
     * isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
     */
    private boolean isActivityDestroyed() {
        if (activity.isFinishing()) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }
        return false;
    }

    /**
     * One card of the flipper. bind fills its views and stores the entity as the root view's tag,
     * and the click listener reads that tag back.
     */
    private class BannerItemView {
        private View rootView;
        private ImageView posterImage;
        private TextView titleText;
        private TextView subTitleText;
        private TextView buttonText;

        BannerItemView(View rootView, ImageView poster, TextView title, TextView subTitle, TextView button) {
            this.rootView = rootView;
            this.posterImage = poster;
            this.titleText = title;
            this.subTitleText = subTitle;
            this.buttonText = button;
            rootView.setOnClickListener(this::onItemClick);
        }

        /**
         * Returns early when ClickThrottle refuses the click or when no entity is in the tag, so a
         * card tapped before bind sends nothing.
         */
        private void onItemClick(View v) {
            if (!ClickThrottle.tryAcquire()) return;
            if (v.getTag() == null || !(v.getTag() instanceof BannerIndexEntity)) return;
            BannerIndexEntity entity = (BannerIndexEntity) v.getTag();
            onBannerClick(entity);
        }

        View getRootView() {
            return rootView;
        }

        /**
         * A null or empty button title hides the button; otherwise the button is shown with that
         * text. The tag is set last, after the image request with its placeholder.
         */
        void bind(BannerIndexEntity entity) {
            subTitleText.setText(entity.getSubTitle());
            titleText.setText(entity.getTitle());
            if (TextUtils.isEmpty(entity.getButtonTitle())) {
                buttonText.setVisibility(View.GONE);
            } else {
                buttonText.setVisibility(View.VISIBLE);
                buttonText.setText(entity.getButtonTitle());
            }
            ImageLoader.with(activity)
                      .load(entity.getImage())
                      .placeholder(ResourceIds.TabIconRes.banner_placeholder)
                      .into(posterImage);
            rootView.setTag(entity);
        }
    }

    /**
     * Static, with a weak reference, so pending messages do not keep the holder reachable.
     */
    private static class AutoScrollHandler extends Handler {
        private WeakReference<BannerViewHolder> hostRef;

        AutoScrollHandler(BannerViewHolder host) {
            this.hostRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BannerViewHolder host = hostRef.get();
            // Returning here without posting again ends the rotation loop until startAutoScroll is
            // called.
            if (host == null || host.isActivityDestroyed() || host.flipper == null) {
                return;
            }
            // Flip first so that showNextBanner binds the card that has just become current, then
            // schedule the next tick.
            host.flipper.showNext();
            host.showNextBanner(false);
            sendEmptyMessageDelayed(0, 3000);
        }
    }
}
