/*
 * Flies a gift icon across the party room screen for each gift shown. It finds the sender's and
 * receiver's mic seats, picks start and end points, and animates the icon between them. When the
 * flight ends it plays the gift's downloaded frame animation over the receiver, or fades the icon
 * out if that animation is not ready. In native mode the points come from seat widgets measured by
 * refreshPositions, which showGiftAnimation runs first every time. In web mode they come from the
 * user-position map given to setDisplayConfig. Decoded frames are shared through a weak-reference
 * cache keyed by file path, and destroy recycles them.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.ArrayMap;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.GifConfig;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.BombIcons;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.core.state.PartyListener;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.partyinfo.PartyInfoListener;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLocationInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.BasePartyInfoWidget;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 送礼动画托管
 */
public class PrGiftAnimationDelegate extends ResettableMediaDelegate implements PartyListener {

    /**
     * Supplies the seat widgets and the party view that refreshPositions measures; when it is null
     * no positions are computed and every point list stays empty.
     */
    private PartyInfoListener partyInfo;
    /**
     * 麦位用户ID List
     */
    private List<Long> userIds;
    /**
     * 大图标 以左上坐标为准。   与 {@link #largeSize } 共同构建目标坐标系
     */
    private List<Point> largeIconPoints = new ArrayList<>();
    /**
     * Top-left corner of a smallSize icon centred on each seat widget, in the same index order as
     * widgetLocations.
     */
    private List<Point> smallIconPoints = new ArrayList<>();
    /**
     * Top-centre point of each seat widget, built in the same order as the other position lists.
     */
    private List<Point> labelPoints = new ArrayList<>();
    /**
     * smallSize is fixed at 32dp; largeSize is recomputed for each measured widget and stays at
     * its previous value (initially 0) when no widget is measured.
     */
    private int largeSize, smallSize;
    /**
     * 中心点坐标
     */
    private Point centerPoint;
    /**
     * Start point for gifts whose sender has no mic seat: horizontally centred, 100dp below the
     * bottom of the party view, offset by half of smallSize.
     */
    private Point bottomPoint;
    /**
     * 每个麦位当前显示的连击数字视图
     */
    private SparseArray<View> giftViews = new SparseArray<>();
    /**
     * The three widget lists run in parallel; showGiftAnimation indexes them with the mic location
     * minus one, so widget order must match seat order.
     */
    private List<Point> widgetLocations = new ArrayList<>();
    private List<Integer> widgetWidths = new ArrayList<>();
    private List<Integer> widgetHeights = new ArrayList<>();
    /**
     * 主位头部位置
     */
    private Point headerPoint;
    /**
     * Chooses where coordinates come from: widget measurements for NATIVE_VIEW_TYPE, or the
     * userPositions map for WEB_VIEW_TYPE.
     */
    private int displayMode = AnimationType.NATIVE_VIEW_TYPE;
    /**
     * Maps a user ID to the screen centre of that user's seat; callers subtract half the icon size
     * to get a top-left corner.
     */
    private ArrayMap<Long, Pair<Integer, Integer>> userPositions;
    /**
     * Weak references let unused frame bitmaps be reclaimed, so each entry is checked for a
     * cleared or recycled bitmap before it is reused.
     */
    private Map<String, WeakReference<BitmapDrawable>> bitmapCache = new HashMap<>();//缓存避免反复创建

    public PrGiftAnimationDelegate(Activity activity, LiveRoomHost host, PartyInfoListener partyInfo) {
        super(activity, host);
        this.partyInfo = partyInfo;
    }

    /**
     * Switches the display mode and replaces the user-position map; positions stay as given until
     * the next call.
     */
    public void setDisplayConfig(PrGameDelegate.LocationAnimEvent event) {
        this.displayMode = event.getAnimType();
        this.userPositions = event.getLocationMap();
    }

    /**
     * Parent for every transient view this delegate adds and later removes; it is set in bindView,
     * which must run before any gift is shown.
     */
    private ViewGroup animationContainer;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Looked up on the activity rather than on the bound view, so the container can sit
        // outside that view's hierarchy.
        animationContainer = (ViewGroup) getActivity().findViewById(R.id.party_gift_anim_container);
        animationContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGiftAnimation(GiftDO giftDO, int userId) {
        // When gift animation is disabled nothing is measured or drawn.
        if (PartyRoomHelper2.isGiftAnimationDisabled()) return;
        refreshPositions();
        Point fromPoint = null;
        Point toPoint = null;

        int toUser = -1, fromUser = -1;//给谁送的礼物, 从谁那里送礼物
        // Seat locations are 1-based, so the location is turned into a 0-based list index; a user
        // not on any seat leaves the index at -1.
        MicLocationInfoEntity micInfo = PartyRoomHelper2.getMicLocationInfo();
        if (micInfo != null && micInfo.getLocationList() != null) {
            for (MicLocationInfoEntity.LocationListBean bean : micInfo.getLocationList()) {
                if (bean != null && bean.getUserId() == giftDO.toId) {
                    toUser = bean.getLocation() - 1;
                }
                if (bean != null && bean.getUserId() == giftDO.fromId) {
                    fromUser = bean.getLocation() - 1;
                }
            }
        }

        int size;
        Point textPoint = new Point();

        int combo = giftDO == null ? 0 : giftDO.combo;
        // Three routes: seat to seat, anything to the host header when the receiver has no seat,
        // and from the bottom centre to a seated receiver.
        if (fromUser >= 0 && toUser >= 0) {//从a给b
            size = largeSize;
            if (displayMode == AnimationType.WEB_VIEW_TYPE) {
                Pair<Integer, Integer> fromPoint1, toPoint1;
                if (userPositions == null) {
                    fromPoint1 = toPoint1 = null;
                } else {
                    fromPoint1 = userPositions.get(giftDO.fromId);
                    toPoint1 = userPositions.get(giftDO.toId);
                }
                if (fromPoint1 != null && toPoint1 != null) {
                    // Centre points become top-left corners; for a centre of (300, 500) with
                    // largeSize 100 the icon corner is (250, 450).
                    fromPoint = new Point(fromPoint1.first - largeSize / 2, fromPoint1.second - largeSize / 2);
                    toPoint = new Point(toPoint1.first - largeSize / 2, toPoint1.second - largeSize / 2);
                    textPoint.x = toPoint1.first - measureNumberWidth(combo) / 2;
                    textPoint.y = toPoint1.second - largeSize / 2;
                }
            } else {
                fromPoint = largeIconPoints.get(fromUser);
                toPoint = largeIconPoints.get(toUser);
                // Centres the combo label on the receiver widget and raises it 33dp above the
                // widget centre; at density 1, a widget at (100, 200) sized 120x160 with combo 12
                // (label 66px wide) gives (127, 247).
                textPoint.x = widgetLocations.get(toUser).x
                        + widgetWidths.get(toUser) / 2 - measureNumberWidth(combo) / 2;
                textPoint.y = widgetLocations.get(toUser).y
                        + widgetHeights.get(toUser) / 2
                        - getTopOffset()
                        - DisplayUtils.dip2px(getContext(), 15);
            }
        } else if (toUser < 0) { //给主位
            if (fromUser >= 0) { //从麦上用户出发 ，直达主位头部
                size = smallSize;
                if (displayMode == AnimationType.WEB_VIEW_TYPE) {
                    Pair<Integer, Integer> fromPoint1 = null;
                    if (userPositions != null) {
                        fromPoint1 = userPositions.get(giftDO.fromId);
                    }
                    if (fromPoint1 != null) {
                        fromPoint = new Point(fromPoint1.first - smallSize / 2, fromPoint1.second - smallSize / 2);
                    }
                } else {
                    fromPoint = smallIconPoints.get(fromUser);
                }
                toPoint = headerPoint;
            } else { //送礼者不在麦上 则不显示文字
                size = smallSize;
                fromPoint = bottomPoint;
                toPoint = headerPoint;
            }
        } else { //从底部中心给麦上用户
            size = largeSize;
            fromPoint = centerPoint;
            if (displayMode == AnimationType.WEB_VIEW_TYPE) {
                if (userPositions != null) {
                    Pair<Integer, Integer> toPoint1 = userPositions.get(giftDO.toId);
                    if (toPoint1 != null) {
                        toPoint = new Point(toPoint1.first - largeSize / 2, toPoint1.second - largeSize / 2);
                        textPoint.x = toPoint1.first - measureNumberWidth(combo) / 2;
                        textPoint.y = toPoint1.second - largeSize / 2;
                    }
                }
            } else {
                toPoint = largeIconPoints.get(toUser);
                textPoint.x = widgetLocations.get(toUser).x
                        + widgetWidths.get(toUser) / 2 - measureNumberWidth(combo) / 2;
                textPoint.y = widgetLocations.get(toUser).y
                        + widgetHeights.get(toUser) / 2
                        - getTopOffset()
                        - DisplayUtils.dip2px(getContext(), 15);
            }
        }

        // A point that cannot be resolved, such as a web-mode user missing from the map or a
        // header never measured, cancels the whole animation.
        if (fromPoint == null || toPoint == null) {
            return;
        }
        AppLog.debug("PrGameWebDelegate", "fromPoint：" + fromPoint + ",toPoint:" + toPoint);

        ImageView animView = new ImageView(getContext());
        animationContainer.addView(animView, size, size);
        ImageLoader.with(getContext())
                .load(getGiftImageUrl(giftDO)).placeholder(R.drawable.gift_default_icon).into(animView);
        // Screen coordinates are applied as translations, so they line up only when the
        // container's origin is the screen's top-left corner.
        animView.setTranslationX(fromPoint.x);
        animView.setTranslationY(fromPoint.y);

        // Timeline: fade in for 250ms, then move and grow to 1.5x for 1000ms, then shrink back to
        // 1x for 250ms, 1500ms in total.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(animView, "alpha", 0f, 1f).setDuration(250);

        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(animView, "translationX", fromPoint.x, toPoint.x).setDuration(1000);
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(animView, "translationY", fromPoint.y, toPoint.y).setDuration(1000);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(animView, "scaleX", 1f, 1.5f).setDuration(1000);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(animView, "scaleY", 1f, 1.5f).setDuration(1000);

        ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(animView, "scaleX", 1.5f, 1f).setDuration(250);
        ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(animView, "scaleY", 1.5f, 1f).setDuration(250);

        // Copied into a final local so the listeners below can read the seat index after the
        // method returns.
        final int targetIndex = toUser;
        // The combo label is attached to the end of the horizontal move, so it appears just as the
        // icon reaches the receiver.
        if (toUser >= 0 && isComboAnimation(giftDO)) {
            translationXAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    LinearLayout view = new LinearLayout(getContext());
                    view.setOrientation(LinearLayout.HORIZONTAL);
                    view.setGravity(Gravity.CENTER_VERTICAL);

                    // Removes any label still showing for this seat, so each seat shows at most
                    // one label at a time.
                    View oldView = giftViews.get(targetIndex);
                    if (oldView != null && animationContainer.indexOfChild(oldView) >= 0) {
                        animationContainer.removeView(oldView);
                    }
                    animationContainer.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    giftViews.put(targetIndex, view);
                    view.setTranslationX(textPoint.x);
                    view.setTranslationY(textPoint.y);

                    // Each decimal digit becomes its own image; combo 12 gives images for 1 and 2,
                    // each with a -2dp right margin so they overlap, followed by a background
                    // icon.
                    String str = String.valueOf(combo);
                    for (int i = 0; i < str.length(); i++) {
                        int num = Character.getNumericValue(str.charAt(i));
                        ImageView vv = createNumberView(num);
                        view.addView(vv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) vv.getLayoutParams();
                        lp.rightMargin = DisplayUtils.dip2px(getContext(), -2);
                        vv.setLayoutParams(lp);
                    }
                    ImageView vv = new ImageView(getContext());
                    vv.setImageResource(BombIcons.getLevelBackground(1));
                    view.addView(vv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Label timeline: shrink from 1.5x to 1x over 600ms, then rise 10dp and fade
                    // out over 300ms; when the set ends the label is removed from the container.
                    ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 1f, 1f).setDuration(600);
                    ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 1f, 1f).setDuration(600);
                    // The start value is read when this runs, which is textPoint.y as set just
                    // above.
                    ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), view.getTranslationY() - DisplayUtils.dip2px(getContext(), 10)).setDuration(300);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(300);

                    AnimatorSet set = new AnimatorSet();
                    set.play(animatorX2).with(animatorY2);
                    set.play(translationY).with(alpha).after(animatorY2);
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animationContainer.removeView(view);
                        }
                    });
                    set.start();
                }
            });
        }
        AnimatorSet set = new AnimatorSet();
        set.play(alphaAnim);
        // Move and grow start together after the fade-in; the shrink waits for the grow to end.
        set.play(translationXAnim).with(translationYAnim).with(animatorX).with(animatorY).after(alphaAnim);//合成 移动、放大
        set.play(animatorX1).with(animatorY1).after(animatorY);//缩小
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The download lookup happens after the flight, so a gift whose frames finish
                // downloading during the flight still plays them.
                AnimationDownloadItem item = AnimationDownloadManager.getInstance().getDownloadItem(giftDO.giftid);
                if (isAnimationReady(item)) {
                    File dir = FileUtils.getFile(item.getAnimDirAbsolutePath() + File.separator + item.frameConfigModel.getFrameDirName());
                    if (dir != null) {
                        // Removing and re-adding the icon makes it the container's last child, so
                        // it draws above labels added meanwhile.
                        animationContainer.removeView(animView);
                        animationContainer.addView(animView);
                        // Frame duration in ms comes from the frame rate; a rate of 25 gives 40ms
                        // per frame.
                        int duration = (int) (1000f / item.frameConfigModel.getRate());
                        // Frames are decoded at the receiver widget's width; for a gift to the
                        // host (index -1) the first widget's width is used.
                        int widgetSize = widgetWidths.get(Math.max(0, targetIndex));
                        File[] files = dir.listFiles();
                        // A directory that cannot be listed throws NullPointerException here,
                        // inside the animation callback.
                        Objects.requireNonNull(files);
                        int length = files.length;
                        boolean changeResName = item.frameConfigModel.isRenameResource();
                        AnimationDrawable ad = new AnimationDrawable();
                        // Frame files are expected to be numbered from 1 up to the number of files
                        // in the directory; three files give 1.frame.png to 3.frame.png, or the
                        // renamed forms when renaming is on.
                        for (int x = 1; x <= length; x++) {
                            String path = dir + File.separator + (changeResName ? GifConfig.INSTANCE.changeResName(x + ".png") : x + ".frame.png");
                            WeakReference<BitmapDrawable> reference = bitmapCache.get(path);
                            BitmapDrawable drawable = reference == null ? null : reference.get();
                            // A cached frame is reused only while its bitmap is still present and
                            // not recycled; otherwise it is decoded again and the cache entry is
                            // replaced.
                            if (drawable == null || drawable.getBitmap() == null || drawable.getBitmap().isRecycled()) {
                                drawable = new BitmapDrawable(getResources(), BitmapUtils.decodeFile(FileUtils.getFile(path), widgetSize, widgetSize));//缓存一次读取内存时的配置,避免多次消耗
                                bitmapCache.put(path, new WeakReference<>(drawable));
                            }
                            ad.addFrame(drawable, duration);
                        }
                        ad.setOneShot(true);
                        animView.setImageDrawable(ad);
                        // Over a seat, the frames take the widget's top-left corner and size; for
                        // a gift to the host the icon stays where the flight ended.
                        if (targetIndex >= 0) {
                            animView.setTranslationX(widgetLocations.get(targetIndex).x);
                            animView.setTranslationY(widgetLocations.get(targetIndex).y);
                            animView.getLayoutParams().width = widgetSize;
                            animView.getLayoutParams().height = widgetSize;
                        }
                        ad.start();
                        // Cleanup runs after the full one-shot run; 25 frames at 40ms each clear
                        // the icon after 1000ms.
                        animView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animView.setImageDrawable(null);
                                animationContainer.removeView(animView);
                            }
                        }, duration * length);
                    } else {
                        animationContainer.removeView(animView);
                    }
                } else {
                    // Without ready frames the icon fades out over 250ms and is then removed.
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(animView, "alpha", 1f, 0f).setDuration(250);
                    alpha.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animationContainer.removeView(animView);
                        }
                    });
                    alpha.start();
                }
            }
        });
        set.start();
    }

    private boolean isAnimationReady(AnimationDownloadItem item) {
        // Frames can play only when the item exists, is marked as downloaded and has a frame
        // configuration.
        return item != null && item.hasDownload && item.frameConfigModel != null;
    }

    private ImageView createNumberView(int i) {
        ImageView view = new ImageView(getContext());
        int res = BombIcons.getLevelTextColor(1, i);
        view.setImageResource(res);
        return view;
    }

    private boolean isComboAnimation(GiftDO giftDO) {
        // A combo label is shown only for combo gifts with a count above 1 that pass isOwnGift; a
        // null gift gives false.
        return giftDO != null && giftDO.isComboGift() && giftDO.combo > 1 && giftDO.isOwnGift();
    }

    private int measureNumberWidth(int combo) {
        // Estimated label width: 16dp for each digit plus 34dp for the background icon; combo 5
        // gives 50dp and combo 100 gives 82dp.
        return String.valueOf(combo).length() * DisplayUtils.dip2px(getContext(), 16) + DisplayUtils.dip2px(getContext(), 34);
    }

    @Override
    public List<Long> getUserIds() {
        if (userIds == null) {
            refreshUserIds();
        }
        return userIds;
    }

    private int getTopOffset() {
        return DisplayUtils.dip2px(getContext(), 18);
    }

    /**
     * Rebuilds every position from the current on-screen layout; if the party info, its widgets or
     * its view is missing, the lists stay empty and the centre, bottom and header points keep
     * their previous values.
     */
    private void refreshPositions() {
        widgetLocations.clear();
        widgetWidths.clear();
        widgetHeights.clear();
        largeIconPoints.clear();
        smallIconPoints.clear();
        labelPoints.clear();
        smallSize = DisplayUtils.dip2px(getContext(), 32);
        List<BasePartyInfoWidget> widgets = null;
        View partyView = null;
        if (partyInfo != null) {
            widgets = partyInfo.getWidgets();
            partyView = partyInfo.getView();
        }

        if (widgets != null && partyView != null) {
            for (BasePartyInfoWidget widget : widgets) {
                if (widget != null) {
                    int[] location = new int[2];
                    widget.getLocationOnScreen(location);
                    widgetLocations.add(new Point(location[0], location[1]));
                    widgetWidths.add(widget.getWidth());
                    widgetHeights.add(widget.getHeight());

                    // Large icons are 13.9% of the screen width; a 1080px screen gives 150px.
                    largeSize = (int) (DisplayUtils.getScreenWidth(getContext()) * .278 / 2);
                    largeIconPoints.add(new Point(location[0] + widget.getWidth() / 2 - largeSize / 2, location[1] + widget.getHeight() / 2 - largeSize / 2));
                    smallIconPoints.add(new Point(location[0] + widget.getWidth() / 2 - smallSize / 2, location[1] + widget.getHeight() / 2 - smallSize / 2));
                    labelPoints.add(new Point(location[0] + widget.getWidth() / 2, location[1]));
                }
            }

            int[] location = new int[2];
            partyView.getLocationOnScreen(location);
            // Start point for gifts from a sender with no seat to a seated receiver: horizontally
            // centred, 100dp below the party view, offset by half of largeSize.
            centerPoint = new Point(DisplayUtils.getDisplayWidth(getContext()) / 2 - largeSize / 2, location[1] + partyView.getMeasuredHeight() + DisplayUtils.dip2px(getContext(), 100) - largeSize / 2);
            bottomPoint = new Point(DisplayUtils.getDisplayWidth(getContext()) / 2 - smallSize / 2, location[1] + partyView.getMeasuredHeight() + DisplayUtils.dip2px(getContext(), 100) - smallSize / 2);
            int[] location2 = new int[2];
            // The static cache decides which of the two anchor views marks the host header.
            View anchorView = LiveRoomInOneStaticCache.useAlternateAnchorView() ? getActivity().findViewById(R.id.party_anchor_view_alt) : getActivity().findViewById(R.id.party_anchor_view);
            if (anchorView != null) {
                anchorView.getLocationOnScreen(location2);
                // The header point is the top edge of the anchor, centred horizontally for a small
                // icon; if no anchor is found the previous header point is kept.
                headerPoint = new Point(location2[0] + anchorView.getWidth() / 2 - smallSize / 2, location2[1]);
            }
        }
    }

    private void refreshUserIds() {
        // The same list instance is cleared and refilled, so callers already holding it see the
        // new seat order.
        if (userIds == null) {
            userIds = new ArrayList<>();
        }
        userIds.clear();
        MicLocationInfoEntity entity = PartyRoomHelper2.getMicLocationInfo();
        if (entity != null && entity.getLocationList() != null) {
            for (MicLocationInfoEntity.LocationListBean bean : entity.getLocationList()) {
                userIds.add(bean.getUserId());
            }
        }
    }

    /**
     * @return 礼物图片地址，其中 {size} 替换为 64
     */
    private String getGiftImageUrl(GiftDO giftDO) {
        String imgURL;

        // The mobile image is preferred whenever it is not empty.
        if (giftDO.mobileImage.isEmpty()) {
            imgURL = giftDO.image;
        } else {
            imgURL = giftDO.mobileImage;
        }

        if (imgURL.contains("{size}")) {
            imgURL = imgURL.replace("{size}", "" + 64);
        }
        return imgURL;
    }

    /**
     * Keeps the cached seat user list in step with mic changes.
     */
    public void onEventMainThread(PrMicLocationInfoEvent event) {
        refreshUserIds();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Every bitmap still reachable through the cache is recycled, while the map keeps its
        // entries; a later lookup sees the recycled bitmap and decodes the frame again.
        for (WeakReference<BitmapDrawable> reference : bitmapCache.values()) {
            if (reference != null && reference.get() != null && reference.get().getBitmap() != null && !reference.get().getBitmap().isRecycled()) {
                reference.get().getBitmap().recycle();
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationType {
        int NATIVE_VIEW_TYPE = 0x01, WEB_VIEW_TYPE = 0x02;
    }

    @Override
    public void onReset() {

    }
}
