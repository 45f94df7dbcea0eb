/*
 * Drives a floating card in the live room that shows either a recommended user, taken from
 * SongRecommendInfo events or from the user cached in LiveRoomInOneStaticCache, or the song now
 * being sung, taken from onSongSing. bindView must run first to find the container. initViews then
 * inflates the card stub lazily and creates the Handler that runs autoHideTask. Four flags are
 * shared by every event handler and decide whether a show or hide takes effect: cardActive (the
 * card holds content), cardHidden (an outside request to keep it hidden), viewInflated and
 * animationFinished. Timed hiding goes through autoHideTask. onOrderEnded, the unselect event,
 * destroy and onReset cancel any pending run.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.listener.FitSupportListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.MPChatInputStateEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongSingMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;
import com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.model.SongRecommendInfo;
import com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.entity.SongRecommendUserEntity;

public class SongRecommendDelegate extends BaseLyricDelegate {
    private TextView wantedTextView;
    private View avatarFrame;
    private TextView statusView;
    private TextView titleView;
    private TextView nameView;
    private ImageView avatarView;
    private View countView;
    private View wantedView;
    /**
     * Set once the enter animation has ended. While it is false, bindView may restore the cached
     * card and scheduleAutoHide plays the animation. It goes back to false whenever the card is
     * dismissed or the delegate is reset.
     */
    private boolean animationFinished = false;
    private View container;
    private View card;
    private LinearLayout cardLayout;
    private Handler handler;
    /**
     * True once initViews has run, which also means card and handler are set. Event handlers call
     * initViews only while this is false.
     */
    private boolean viewInflated = false;
    /**
     * True while the card holds content to show. onSongSing ignores new songs while it is set, and
     * autoHideTask and onOrderEnded act only while it is set.
     */
    private boolean cardActive = false;
    /**
     * Set by a position 1 event and cleared by position 0. While set, the card stays gone and the
     * enter animation is not played, but cardActive is kept so position 0 can bring the card back.
     */
    private boolean cardHidden = false;
    /**
     * Created on the first card click and reused afterwards; its ids are overwritten from the
     * cached user on each click.
     */
    private MobileViewerEntity viewerEntity;
    private String orderId;//当前点歌单号
    /**
     * Written by the chat input event and cleared on reset; the card's alpha follows it.
     */
    private boolean chatInputShown;

    public SongRecommendDelegate(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
    }

    @Override
    protected View getContentView() {
        return container;
    }

    /**
     * Finds the container and sets its bottom margin. If a recommended user is cached and the
     * enter animation never finished, it rebuilds that card at once, with no animation and no hide
     * timer.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        initLyricView(view);
        container = view.findViewById(R.id.song_recommend_container);
        if (container != null && container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            boolean webGameVisible = LiveRoomInOneStaticCache.isWebGameVisible();
            // The larger margin is used only when the web game is visible and the interactive game
            // is not: that case gives 30 dp, and every other combination gives 10 dp.
            boolean hasBottomView = webGameVisible && !LiveRoomInOneStaticCache.isInteractiveGameVisible();
            ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).bottomMargin = DisplayUtils.dpToPx(DorvatiaRouter.getAppContext(), hasBottomView ? 30.0F : 10.0F); //有其它底部Bar，也动态调整飘屏公告的底部边距
        }
        if (!animationFinished && LiveRoomInOneStaticCache.songRecommendUser != null) {
            initViews();
            cardLayout.setBackgroundResource(R.drawable.cim_zand_yq_xt_fb04);
            String url = ImageUrlHelper.getImageUrl(LiveRoomInOneStaticCache.songRecommendUser.getUserLogo(), "100x100");
            avatarView.setVisibility(View.VISIBLE);
            avatarFrame.setVisibility(View.VISIBLE);
            countView.setVisibility(View.GONE);
            wantedView.setVisibility(View.GONE);
            wantedTextView.setVisibility(View.GONE);
            avatarView.setOnClickListener(null);
            ImageLoader.from(getHostActivity()).buildRequest(url).build().placeholder(R.drawable.default_avatar).into(avatarView);
            nameView.setText(formatNickName(LiveRoomInOneStaticCache.songRecommendUser.getNickName()));
            // Status 1 shows the title without the status label and status 2 shows it with one.
            // Any other status leaves the card's visibility as it was, yet cardActive is still set
            // below.
            if (LiveRoomInOneStaticCache.songRecommendUser.getStatus() == 1) {
                statusView.setVisibility(View.GONE);
                titleView.setText(R.string.song_recommend_title_without_status);
                card.setVisibility(View.VISIBLE);
                if (this.view != null) {
                    this.view.setVisibility(View.VISIBLE);
                }
            } else if (LiveRoomInOneStaticCache.songRecommendUser.getStatus() == 2) {
                statusView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.song_recommend_title_with_status);
                card.setVisibility(View.VISIBLE);
                if (this.view != null) {
                    this.view.setVisibility(View.VISIBLE);
                }
            }
            cardActive = true;
        }
    }

    /**
     * The delegate's own view is the card's container in the room view (shown and hidden with the
     * card); stays the whole room view when the container is not there.
     */
    private void initLyricView(View root) {
        View holder = root != null ? root.findViewById(R.id.song_recommend_container) : null;
        if (holder != null) {
            attachView(holder);
        }
    }

    /**
     * Requires bindView to have found the container first. A second call does not inflate twice,
     * because once inflated the stub's id no longer resolves; only the lookups and the listener
     * are redone.
     */
    public void initViews() {
        viewInflated = true;
        container.setVisibility(View.VISIBLE);
        ViewStub stub = (ViewStub) container.findViewById(R.id.song_recommend_card_stub);
        if (stub != null) {
            stub.inflate();
        }
        card = container.findViewById(R.id.song_recommend_card);
        cardLayout = (LinearLayout) card.findViewById(R.id.song_recommend_card_layout);
        avatarView = (ImageView) card.findViewById(R.id.song_recommend_avatar);
        avatarFrame = card.findViewById(R.id.song_recommend_avatar_frame);
        countView = card.findViewById(R.id.song_recommend_count);
        wantedView = card.findViewById(R.id.song_recommend_wanted);
        wantedTextView = (TextView) card.findViewById(R.id.song_recommend_wanted_text);
        titleView = (TextView) card.findViewById(R.id.song_recommend_title);
        nameView = (TextView) card.findViewById(R.id.song_recommend_name);
        statusView = (TextView) card.findViewById(R.id.song_recommend_status);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongRecommendUserEntity entity = LiveRoomInOneStaticCache.songRecommendUser;
                // The user is read from the static cache at click time, so a click follows
                // whichever user was cached last. A missing user or a non-positive user id makes
                // the click do nothing.
                if (entity == null || entity.getUserId() <= 0) return;
                if (viewerEntity == null) viewerEntity = new MobileViewerEntity();
                viewerEntity.kugouId = entity.getKugouId();
                viewerEntity.userId = entity.getUserId();
                sendMessage(Delegate.createMessageWithObject(700, viewerEntity));
            }
        });
        if (handler == null) {
            // The Handler is bound to the calling thread's looper, so autoHideTask later runs on
            // that thread.
            handler = new Handler(Looper.myLooper());
        }
    }

    /**
     * Dispatches on entity.position: -1 sets or clears the recommended user, 0 lifts an outside
     * hide, 1 applies one, and 2 fires the auto-hide task at once.
     */
    public void onEventMainThread(SongRecommendInfo entity) {
        if (entity.position == -1) {
            // cardActive follows selected even when selected comes with no user; in that case the
            // card content is left unchanged.
            cardActive = entity.selected;
            if (!viewInflated) {
                initViews();
            }
            // An outside hide that is still in force keeps the card gone before new content is
            // filled in. playShowAnimation checks the same flag.
            if (cardHidden && card != null) {
                card.setVisibility(View.GONE);
            }
            if (entity.selected) {
                if (entity.user != null) {
                    cardActive = entity.selected;
                    cardLayout.setBackgroundResource(R.drawable.cim_zand_yq_xt_fb04);
                    String url = ImageUrlHelper.getImageUrl(entity.user.getUserLogo(), "100x100");
                    avatarView.setVisibility(View.VISIBLE);
                    avatarFrame.setVisibility(View.VISIBLE);
                    countView.setVisibility(View.GONE);
                    wantedView.setVisibility(View.GONE);
                    wantedTextView.setVisibility(View.GONE);
                    avatarView.setOnClickListener(null);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
                    titleView.setTypeface(null, Typeface.NORMAL);
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
                    ImageLoader.from(getHostActivity()).buildRequest(url).build().placeholder(R.drawable.default_avatar).into(avatarView);
                    nameView.setText(formatNickName(entity.user.getNickName()));
                    // Status 1 shows only with enterStatus 1, while status 2 shows whatever
                    // enterStatus is. Any other combination, e.g. status 1 with enterStatus 0,
                    // drops the cached user and hides the card, as an unselect does.
                    if (entity.user.getStatus() == 1 && entity.user.getEnterStatus() == 1) {
                        statusView.setVisibility(View.GONE);
                        titleView.setText(R.string.song_recommend_title_without_status);
                        // A type of 0 is passed as forceDisplay. The animation then plays, but no
                        // hide timer is set, so the card stays until another event hides it.
                        scheduleAutoHide(entity.user.getTime(), entity.user.getType() == 0);
                    } else if (entity.user.getStatus() == 2) {
                        statusView.setVisibility(View.VISIBLE);
                        titleView.setText(R.string.song_recommend_title_with_status);
                        scheduleAutoHide(entity.user.getTime(), entity.user.getType() == 0);
                    } else {
                        LiveRoomInOneStaticCache.songRecommendUser = null;
                        cardActive = false;
                        animationFinished = false;
                        if (card != null) {
                            card.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                if (!viewInflated) {
                    initViews();
                }
                // Unselecting clears the cached user so a later bindView does not restore it, and
                // cancels any pending auto-hide.
                LiveRoomInOneStaticCache.songRecommendUser = null;
                cardActive = false;
                animationFinished = false;
                if (card != null) {
                    card.setVisibility(View.GONE);
                }
                if (handler != null) {
                    handler.removeCallbacks(autoHideTask);
                }
            }
        } else if (entity.position == 0) {
            cardHidden = false;
            // Only a card that was inflated and still has content is shown again; with nothing
            // active, the flag is just cleared.
            if (viewInflated && cardActive) {
                if (card != null) {
                    card.setVisibility(View.VISIBLE);
                }
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        } else if (entity.position == 1) {
            cardHidden = true;
            // Only the card is hidden here; the delegate's own view keeps its visibility.
            if (viewInflated && cardActive) {
                if (card != null) {
                    card.setVisibility(View.GONE);
                }
            }
        } else if (entity.position == 2) {
            if (handler == null) {
                handler = new Handler();
            }
            // Removing first keeps a single pending run. Posting, rather than calling run
            // directly, makes the hide happen on the handler's thread after this event returns.
            handler.removeCallbacks(autoHideTask);
            handler.post(autoHideTask);
        }
    }

    private String formatNickName(String name) {
        // Null or empty names become a single space, so the name view is never set to empty text.
        if (TextUtils.isEmpty(name)) {
            return " ";
        }
        return name;
    }

    /**
     * Plays the enter animation if it has not finished yet. Unless forceDisplay is set, it then
     * replaces any pending hide, with time in seconds: 5 gives 5000 ms and 0 gives 1000 ms. A
     * negative time cancels the pending hide and sets none.
     */
    private void scheduleAutoHide(int time, boolean forceDisplay) {
        if (!animationFinished) {
            playShowAnimation();
        }
        if (!forceDisplay) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.removeCallbacks(autoHideTask);
            if (time > 0) {
                handler.postDelayed(autoHideTask, time * 1000);
            } else if (time == 0){
                handler.postDelayed(autoHideTask, 1000);
            }
        }
    }

    private void playShowAnimation() {
        // Skipped while an outside hide is in force. animationFinished then stays false, so a
        // later scheduleAutoHide tries again.
        if (!animationFinished && !cardHidden) {
            Animation anim = AnimationUtils.loadAnimation(getHostActivity(), R.anim.song_recommend_card_enter);
            // fillAfter keeps the end frame until onAnimationEnd clears the animation.
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Card and view become visible when the animation starts, unless an outside
                    // hide arrived in between.
                    if (!cardHidden) {
                        card.setVisibility(View.VISIBLE);
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationFinished = true;
                    if (card != null) {
                        card.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Clearing first cancels any animation still running on the card before the new one
            // starts.
            card.clearAnimation();
            card.startAnimation(anim);
        }
    }

    /**
     * Acts only while a card is active and an order id is known. It hides the card through
     * onOrderEnded, which also drops pending runs, then sends message 12006 with that order id.
     * With an empty order id it does nothing and the card stays.
     */
    Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            if (cardActive && !TextUtils.isEmpty(orderId)) {
                onOrderEnded(orderId);
                sendMessage(Delegate.createMessageWithObject(12006, orderId));
            }
        }
    };

    @Override
    public void destroy() {
        super.destroy();
        // Pending hides are dropped so the task does not run after the delegate is destroyed.
        if (handler != null) {
            handler.removeCallbacks(autoHideTask);
        }
    }

    @Override
    public void onReset() {
        // Cancels the hide timer. When a view is bound, it also rebinds the delegate to the card,
        // hides it and restores the avatar and animation state. The card's click listener is
        // removed and is set again only by a later initViews call, which bindView makes when a
        // cached user exists.
        if (handler != null) {
            handler.removeCallbacks(autoHideTask);
        }
        if (view != null) {
            attachView(card);
            view.setVisibility(View.GONE);
            animationFinished = false;
            if (avatarView != null) {
                avatarView.setImageResource(R.drawable.default_avatar);
            }
            if (card != null) {
                card.clearAnimation();
                card.setOnClickListener(null);
            }
        }
        chatInputShown = false;
        // cardActive is cleared even when no view is bound, so the next onSongSing is accepted.
        cardActive = false;
    }

    //显示点歌卡片
    public void onSongSing(final SongSingMsg songSingMsg) {
        // A song message is ignored while any card is active, so a recommended-user card or an
        // earlier song keeps the card until it ends. It is shown only in song-name card mode or
        // when the message carries a non-zero chief user kugou id.
        if (songSingMsg != null
                && songSingMsg.content != null
                && !cardActive) {
            if (LiveRoomInOneStaticCache.isSongNameCardMode() || songSingMsg.content.chiefUserKugouId != 0) {
                if (!viewInflated) {
                    initViews();
                }
                // The order id is kept so that onOrderEnded and autoHideTask dismiss the card only
                // for this order.
                orderId = songSingMsg.content.orderId;
                cardActive = true;
                card.setVisibility(View.VISIBLE);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                wantedView.setVisibility(View.GONE);
                wantedTextView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                // Song-name mode wins even when a chief user is present: it shows no avatar, only
                // the song name and the wanted count.
                if (LiveRoomInOneStaticCache.isSongNameCardMode()) {
                    cardLayout.setBackgroundResource(R.drawable.cim_zand_yq_xt_fb04);
                    avatarView.setVisibility(View.GONE);
                    avatarFrame.setVisibility(View.GONE);
                    avatarView.setOnClickListener(null);
                    titleView.setText("正在演唱《" + songSingMsg.content.songName + "》");
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
                    titleView.setTypeface(null, Typeface.NORMAL);
                    nameView.setText(songSingMsg.content.wanted + "人想听");
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
                } else {
                    cardLayout.setBackgroundResource(R.drawable.song_recommend_boss_card_bg);
                    String url = ImageUrlHelper.getImageUrl(songSingMsg.content.chiefUserLogo, "100x100");
                    avatarView.setVisibility(View.VISIBLE);
                    avatarFrame.setVisibility(View.GONE);
                    // Tapping the avatar sends message 700 with the chief user's ids and logs a
                    // click event, but only when the chief user id is positive.
                    avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (songSingMsg.content.chiefUserId > 0) {
                                MobileViewerEntity entity = new MobileViewerEntity();
                                entity.userId = songSingMsg.content.chiefUserId;
                                entity.kugouId = songSingMsg.content.chiefUserKugouId;
                                sendMessage(Delegate.createMessageWithObject(700, entity));
                                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_room_music_boss_click.getKey(), "", "1");
                            }
                        }
                    });
                    ImageLoader.from(getHostActivity()).buildRequest(url).build().placeholder(R.drawable.default_avatar).into(avatarView);
                    titleView.setText("正在为点歌老板");
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
                    titleView.setTypeface(null, Typeface.NORMAL);
                    // The chief user's name is cut by StringUtils2.ellipsize with a limit of 15
                    // before the suffix is appended.
                    String songName = StringUtils2.ellipsize(songSingMsg.content.chiefUserName, 15, true);
                    nameView.setText(songName + "演唱");
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
                }
                // Logged in both card modes each time a song card is shown.
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_room_music_boss.getKey(), "", "1");
                statusView.setVisibility(View.GONE);
                if (handler != null) {
                    handler.removeCallbacks(autoHideTask);
                    // The default hide delay is 7 minutes, or 420000 ms. A positive
                    // autoStopTimeLeft replaces it in seconds, e.g. 90 gives 90000 ms, and is
                    // widened to long before multiplying.
                    long autoStopTime = 7 * 60 * 1000;
                    if (songSingMsg.content.autoStopTimeLeft > 0) {
                        autoStopTime = (long) songSingMsg.content.autoStopTimeLeft * 1000;
                    }
                    handler.postDelayed(autoHideTask, autoStopTime);
                }
            }
        }
    }

    //隐藏点歌卡片
    public void onOrderEnded(String orderId) {
        // Dismisses only when a card is active and the id matches the current order. A stale or
        // empty id leaves the card as it is, but the pending hide is cancelled in every case.
        if (cardActive && !TextUtils.isEmpty(orderId)
                && orderId.equals(this.orderId)) {
            card.setVisibility(View.GONE);
            cardActive = false;
        }
        if (handler != null) {
            handler.removeCallbacks(autoHideTask);
        }
    }

    /**
     * 主动结束点歌
     */
    public void hideCurrentOrder() {
        // Ends the current order without sending the 12006 message that autoHideTask sends.
        onOrderEnded(orderId);
    }

    public void onEventMainThread(FitSupportListener event) {
        // Raises the bottom margin to 30 dp unless the interactive game is visible; in that case
        // the margin set in bindView is kept.
        if (container != null && container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            boolean interactiveGameVisible = LiveRoomInOneStaticCache.isInteractiveGameVisible();
            if (!interactiveGameVisible) {
                ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).bottomMargin = DisplayUtils.dpToPx(DorvatiaRouter.getAppContext(), 30.0F);
            }
        }
    }

    //聊天输入框显示时，点歌卡片应该隐藏
    public void onEventMainThread(MPChatInputStateEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (view == null) {
            return;
        }
        // Alpha is used rather than visibility, so cardActive, cardHidden and any running
        // animation are untouched and the card returns as it was when the input closes.
        chatInputShown = event.isChatInputShow;
        if (card != null) {
            card.setAlpha(chatInputShown ? 0 : 1.0f);
        }
    }

}
