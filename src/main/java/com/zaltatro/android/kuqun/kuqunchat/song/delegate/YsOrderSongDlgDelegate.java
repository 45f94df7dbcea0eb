/*
 * Runs a bottom dialog where the user orders a song, either for one chosen star at that star's
 * price or as a snap-up order sent to every seated member at a price the user sets. show() resets
 * the per-order state and looks up the views once. bindSongInfo then picks the target star from an
 * official channel, the seat selector or the group live star, and starts the price and tips
 * requests. Fields targetKugouId, currentPrice, snapUpPrice and snapUpMode are shared between view
 * callbacks and async replies, and submitOrder checks them before it posts the order.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.delegate;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.song.adapter.SongListAdapter2;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.OrderMemberItem;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongResultEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongStarPriceEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongTipsEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongCommandEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongStopEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongHelper;
import com.zaltatro.android.kuqun.kuqunchat.song.order.OrderSongApi;
import com.zaltatro.android.kuqun.kuqunchat.song.view.StarSelectView;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelLiveStarInfo;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.netmusic.bills.widget.CircleImageView;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.yusheng.pr.delegate.MessageCallback;
import com.zaltatro.yusheng.pr.delegate.YSAbsDialogBaseDelegate;
import com.zaltatro.yusheng.pr.util.DialogQueue;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class YsOrderSongDlgDelegate extends YSAbsDialogBaseDelegate implements View.OnClickListener {
    /**
     * Position in memberList to preselect in the star selector. show() resets it to 0, and
     * loadMemberList sets it when the requested target is seated.
     */
    private int selectedIndex;
    private YsOrderSongInfo songInfo;
    private View contentView;
    private View shadowView;
    private ImageView closeButton;
    private ImageView albumImage;
    private TextView songNameText;
    private TextView singerNameText;
    private KuqunTransTextView starPriceText;
    private KuqunTransTextView starCoinLabel;
    private KuqunTransTextView refreshButton;
    private KuqunTransTextView priceButton;
    private View normalLayout;
    private View snapUpLayout;
    private TextView liveStarTag;
    private StarSelectView starSelectView;
    private CircleImageView liveStarAvatar;
    private TextView liveStarName;
    private TextView orderButton;
    /**
     * Star the order goes to, where 0 means none is chosen. Toggling into snap-up mode sets it
     * back to 0. Price callbacks compare their own id with this field to drop replies that arrive
     * too late.
     */
    private long targetKugouId;
    private List<OrderMemberItem> memberList = null;
    /**
     * -1 means the star's price is unknown because it is still loading or the request failed.
     * submitOrder refuses a normal order until this is 0 or more.
     */
    private int currentPrice = -1;
    /**
     * -1 means no snap-up price has been set yet. showSnapUpPrice stores the chosen value here.
     */
    private int snapUpPrice = -1;
    private boolean snapUpMode = false;
    /**
     * Set just before the order request and cleared in onFinish, so repeated taps send only one
     * order at a time.
     */
    boolean submitting = false;
    private Drawable roundedDrawable;

    public YsOrderSongDlgDelegate(KuQunChatFragment fragment, View parent, MessageCallback msgCallBack) {
        super(fragment, parent, msgCallBack);
        // The album placeholder is built once here with the same 5dp radius the album load uses,
        // and every show() reuses it.
        int radius = SystemUtils.dpToPx(5f);
        roundedDrawable = LevelStyleHelper.getContextDrawable(fragment.getHostContext(), KuqunResources.DrawableRes.order_song_default_album, radius);
    }

    @Override
    protected View createContentView() {
        // Inflated lazily and kept in the base-class field, so repeated calls return the same
        // view.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.ys_order_song_dialog, null, false);
        }
        return view;
    }

    /**
     * Null song info is ignored. Target and selection are reset first so the previous order's star
     * does not carry over. The passed targetKugouId1 is only a preference, kept when that member
     * is seated in live mode 3. initViews runs only when no dialog exists yet, because
     * updateModeLayout and updateButtons need the views it looks up.
     */
    public void show(YsOrderSongInfo songInfo1, long targetKugouId1, boolean snapUpMode1) {
        if (songInfo1 == null) {
            return;
        }
        songInfo = songInfo1;
        this.targetKugouId = 0;
        selectedIndex = 0;
        snapUpPrice = -1;
        if (dialog == null) {
            initViews();
        }
        snapUpMode = snapUpMode1;
        updateModeLayout(snapUpMode1);
        updateButtons();
        bindSongInfo(songInfo1, targetKugouId1);
        open();
    }

    /**
     * Reapplies theme colors and refreshes the star selector. It does nothing if the dialog was
     * never created.
     */
    public void reset() {
        if (dialog == null) {
            return;
        }
        updateButtons();
        if (starSelectView != null) {
            starSelectView.refreshBackground();
            starSelectView.notifyAdapter();
        }
    }

    private void bindSongInfo(YsOrderSongInfo songInfo, long targetKugouId) {
        if (songInfo == null) {
            return;
        }
        ImageLoader.with2(getContext())
                .load(songInfo.getAlbumURL())
                .setRadius(SystemUtils.dpToPx(5f))
                .placeholder(roundedDrawable)
                .into(albumImage);
        songNameText.setText(songInfo.getSongName());
        singerNameText.setText(songInfo.getSingerName());
        // bindStarInfo must run first because it fills this.targetKugouId. The price request below
        // and requestTips both read that field, so the field is passed rather than the parameter.
        bindStarInfo(targetKugouId);
        starSelectView.setSelectedState(snapUpMode);
        if (snapUpMode) {
            // In snap-up mode no single star is targeted, so only the default snap-up price is
            // fetched.
            requestSnapUpDefaultPrice();
        } else {
            requestStarPrice(this.targetKugouId);
        }
        requestTips();
    }

    /**
     * All star widgets are hidden first, then one of three sources shows its own: an active
     * official channel's live star, the seat selector in live mode 3, or the group's live star. If
     * that source has no star, targetKugouId stays 0 and submitOrder blocks a normal order.
     */
    private void bindStarInfo(long targetKugouId) {
        liveStarName.setVisibility(View.GONE);
        liveStarTag.setVisibility(View.GONE);
        liveStarAvatar.setVisibility(View.GONE);
        starSelectView.setVisibility(View.GONE);
        if (YSChannelManager.instance.isChannelActive()) {
            YSChannelLiveStarInfo liveStarInfo = YSChannelManager.instance.getLiveStarInfo();
            if (liveStarInfo != null) {
                this.targetKugouId = liveStarInfo.getKugouId();
                ImageLoader.with2(getContext())
                        .load(liveStarInfo.getUserLogo())
                        .error(KuqunResources.DrawableRes.default_avatar)
                        .into(liveStarAvatar);
                liveStarName.setText(liveStarInfo.getNickName());
                liveStarName.setVisibility(View.VISIBLE);
                liveStarTag.setVisibility(View.VISIBLE);
                liveStarAvatar.setVisibility(View.VISIBLE);
            }
            // Returns even when the channel has no live star info, so the group-based sources are
            // never tried while the channel is active.
            return;
        }
        if (GroupStatusManager.getInstance().isLiveMode3()) {
            loadMemberList(targetKugouId);
            // loadMemberList always leaves memberList non-null. If the preferred target was not
            // found among the seats, the first listed member becomes the target. For example,
            // seated members 11 and 22 with no match pick 11, which matches selectedIndex 0.
            if (!memberList.isEmpty() && memberList.get(0) != null) {
                if (this.targetKugouId <= 0) {
                    this.targetKugouId = memberList.get(0).getMemberId();
                }
                setupStarSelectListener();
                starSelectView.setItems(memberList, selectedIndex);
                starSelectView.setVisibility(View.VISIBLE);
            }
        } else {
            KuQunMember liveStar = KuQunGroupMembersManager.getInstance().getLiveStar();
            if (liveStar != null) {
                this.targetKugouId = liveStar.getMember_id();
                ImageLoader.with2(getContext())
                        .load(liveStar.getImg())
                        .error(KuqunResources.DrawableRes.default_avatar)
                        .into(liveStarAvatar);
                liveStarName.setText(KuQunMemberHelper.getDisplayName(liveStar));
                liveStarName.setVisibility(View.VISIBLE);
                liveStarTag.setVisibility(View.VISIBLE);
                liveStarAvatar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picking another member fetches that member's price, and picking the current one is ignored.
     * Unlocking targets the selected member and fetches its price. Locking clears the target and
     * either reuses a snap-up price already set or fetches the default.
     */
    private void setupStarSelectListener() {
        starSelectView.setListener(new SongListAdapter2.SongSelectListener() {
            @Override
            public void onSongSelected(OrderMemberItem item) {
                if (item != null) {
                    if (item.getMemberId() == targetKugouId) {
                        return;
                    }
                    targetKugouId = item.getMemberId();
                    requestStarPrice(targetKugouId);
                }
            }

            @Override
            public void onClickLockChanged(boolean isLock) {
                snapUpMode = isLock;
                if (!isLock) {
                    OrderMemberItem selected = starSelectView.getSelectedItem();
                    if (selected != null) {
                        targetKugouId = selected.getMemberId();
                    }
                    requestStarPrice(targetKugouId);
                } else {
                    // Snap-up orders go to all seated members, so no single target is kept.
                    targetKugouId = 0;
                    if (snapUpPrice < 0) {
                        requestSnapUpDefaultPrice();
                    } else {
                        // A snap-up price set during an earlier lock is kept, so the button is
                        // simply brightened again.
                        orderButton.setAlpha(1.0f);
                    }
                }
                updateModeLayout(isLock);
            }
        });
    }

    private void updateModeLayout(boolean snapUpMode) {
        if (snapUpMode) {
            normalLayout.setVisibility(View.GONE);
            snapUpLayout.setVisibility(View.VISIBLE);
        } else {
            normalLayout.setVisibility(View.VISIBLE);
            snapUpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds memberList from the seats in seat order, skipping empty seats, seats with no member
     * and the current user. Each item keeps its seat number i + 1, so list index and seat number
     * differ once a seat is skipped. When a member matches the requested id, that id becomes the
     * target and its list index the selection.
     */
    private void loadMemberList(long targetKugouId) {
        if (memberList == null) {
            memberList = new ArrayList<>();
        }
        memberList.clear();
        KuQunMultiLiveSeatInfo[] all = KuQunGroupMembersManager.getInstance().getSeats();
        if (all == null) {
            return;
        }
        for (int i = 0; i < all.length; i++) {
            KuQunMultiLiveSeatInfo seatInfo = all[i];
            if (seatInfo != null) {
                KuQunMember member = seatInfo.getMember();
                if (member == null) {
                    continue;
                }
                if (member.getMember_id() == UserInfoHelper.getUserId()) {
                    continue;
                }
                // 直播模式：按麦上顺序
                OrderMemberItem memberItem = new OrderMemberItem(i + 1, member);
                memberList.add(memberItem);
                if (member.getMember_id() == targetKugouId) {
                    this.targetKugouId = targetKugouId;
                    selectedIndex = memberList.indexOf(memberItem);
                }
            }
        }
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
    }

    /**
     * Creates the dialog through the base class with MATCH_PARENT, a 265dp size and
     * Gravity.BOTTOM, then looks up every view. All other methods that touch views rely on this
     * having run.
     */
    private void initViews() {
        dialog = showDialog(WindowManager.LayoutParams.MATCH_PARENT, SystemUtils.dpToPx(265f), Gravity.BOTTOM,
                true, 0.4f, false, KuqunResources.StyleRes.bottom_dialog_anim);
        contentView = findView2(KuqunResources.IdRes.order_song_content);
        shadowView = findView2(KuqunResources.IdRes.order_song_shadow);
        closeButton = (ImageView) findView2(KuqunResources.IdRes.order_song_close);
        albumImage = (ImageView) findView2(KuqunResources.IdRes.order_song_album);
        songNameText = (TextView) findView2(KuqunResources.IdRes.order_song_name);
        singerNameText = (TextView) findView2(KuqunResources.IdRes.order_song_singer);
        starCoinLabel = (KuqunTransTextView) findView2(KuqunResources.IdRes.order_song_star_coin_label);
        refreshButton = (KuqunTransTextView) findView2(KuqunResources.IdRes.order_song_refresh);
        starPriceText = (KuqunTransTextView) findView2(KuqunResources.IdRes.order_song_star_price);
        priceButton = (KuqunTransTextView) findView2(KuqunResources.IdRes.order_song_snap_up_price);
        liveStarTag = (TextView) findView2(KuqunResources.IdRes.order_song_live_star_tag);
        liveStarAvatar = (CircleImageView) findView2(KuqunResources.IdRes.order_song_live_star_avatar);
        liveStarName = (TextView) findView2(KuqunResources.IdRes.order_song_live_star_name);
        starSelectView = (StarSelectView) findView2(KuqunResources.IdRes.order_song_star_select);
        orderButton = (TextView) findView2(KuqunResources.IdRes.order_song_submit);
        normalLayout = findView2(KuqunResources.IdRes.order_song_normal_layout);
        snapUpLayout = findView2(KuqunResources.IdRes.order_song_snap_up_layout);
        orderButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        priceButton.setOnClickListener(this);
        float cornerRadius = SystemUtils.dpToPx(10f);
        // Translucent black; the first four of the eight corner-radius values are 10dp and the
        // last four are 0.
        Drawable shadowBackground = LevelStyleHelper.createSolidRadiiDrawable(0x19000000, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
        LevelStyleHelper.setBackgroundCompat(shadowView, shadowBackground);
    }

    /**
     * Reapplies theme-dependent backgrounds and text colors. It is called on every show and from
     * reset, so a theme change takes effect.
     */
    private void updateButtons() {
        contentView.setBackground(KuQunThemeColors.createTopRoundedBackground());
        starCoinLabel.applyStyleColor(KuqunResources.ColorIds.order_song_text);
        starPriceText.applyStyleColor(KuqunResources.ColorIds.order_song_text);
        refreshButton.applyStyleColor(KuqunResources.ColorIds.order_song_text);
        priceButton.applyStyleColor(KuqunResources.ColorIds.order_song_text);
        LevelStyleHelper.setBackgroundCompat(orderButton, createRoundBackground(22.0f));
    }

    private Drawable createRoundBackground(float radius) {
        return LevelStyleHelper.createSolidDrawable(KuQunThemeColors.getBackgroundColor(fragment.getHostContext()), radius);
    }

    /**
     * A positive price shows the number with the coin label, while 0 or less shows only the free
     * label. A price of 0 still counts as valid in submitOrder, because only values below 0 are
     * refused. In every case the price is stored, the submit button brightened and the retry
     * button hidden.
     */
    private void updatePrice(int price) {
        if (starCoinLabel != null) {
            if (price > 0) {
                starPriceText.setText(String.valueOf(price));
                starCoinLabel.setText("星币");
                LevelStyleHelper.showViews(new View[]{starPriceText, starCoinLabel});
            } else {
                starCoinLabel.setText("免费");
                LevelStyleHelper.showViews(new View[]{starCoinLabel});
                LevelStyleHelper.hideViews(new View[]{starPriceText});
            }
        }
        currentPrice = price;
        orderButton.setAlpha(1.0f);
        LevelStyleHelper.hideViews(new View[]{refreshButton});
    }

    /**
     * Records the snap-up price and shows it with the coin suffix. The stored value is what
     * submitOrder sends in snap-up mode.
     */
    public void showSnapUpPrice(int price) {
        if (priceButton != null) {
            priceButton.setText(String.valueOf(price) + "星币");
        }
        snapUpPrice = price;
        orderButton.setAlpha(1.0f);
    }

    /**
     * Loading state is set and currentPrice cleared before the check, so with no target (0 or
     * less) the button stays dimmed and no request is sent. Each callback ignores the reply if the
     * host is gone or the target changed in flight. For example, a reply for member 11 that
     * arrives after the user picked 22 is dropped.
     */
    private void requestStarPrice(final long targetKugouId) {
        LevelStyleHelper.hideViews(new View[]{refreshButton, starPriceText, starCoinLabel});
        orderButton.setAlpha(0.3f);
        currentPrice = -1;
        if (targetKugouId <= 0) {
            return;
        }
        OrderSongApi.INSTANCE.loadStarPriceSetting(targetKugouId, new ResponseCallback<YsOrderSongStarPriceEntity>() {
            @Override
            public void onSuccess(YsOrderSongStarPriceEntity response) {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                if (targetKugouId != YsOrderSongDlgDelegate.this.targetKugouId) {
                    return;
                }
                if (response == null) {
                    return;
                }
                updatePrice(response.getPrice().intValue());
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                if (targetKugouId != YsOrderSongDlgDelegate.this.targetKugouId) {
                    return;
                }
                // On failure the retry button appears, and tapping it calls this method again with
                // the current target.
                LevelStyleHelper.showViews(new View[]{refreshButton});
                orderButton.setAlpha(0.3f);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                if (targetKugouId != YsOrderSongDlgDelegate.this.targetKugouId) {
                    return;
                }
                LevelStyleHelper.showViews(new View[]{refreshButton});
                orderButton.setAlpha(0.3f);
            }

        }, fragment.getActivity().getClass());
    }

    /**
     * Dims the button only while no snap-up price is set, then resets the label and clears the
     * stored price. It fetches with target 0 and reads only the snap-up default. A reply is
     * discarded if the user has left snap-up mode in the meantime.
     */
    private void requestSnapUpDefaultPrice() {
        if (snapUpPrice < 0) {
            orderButton.setAlpha(0.3f);
        }
        priceButton.setText("设置价格");
        snapUpPrice = -1;
        OrderSongApi.INSTANCE.loadStarPriceSetting(0, new ResponseCallback<YsOrderSongStarPriceEntity>() {
            @Override
            public void onSuccess(YsOrderSongStarPriceEntity response) {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                if (response == null) {
                    return;
                }
                if (!snapUpMode) {
                    return;
                }
                // If the reply has no default, the label keeps its prompt and snapUpPrice stays
                // -1, so submitOrder asks the user to set a price.
                if (response.getSnapUpDefault() != null) {
                    showSnapUpPrice(response.getSnapUpDefault().intValue());
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                if (!snapUpMode) {
                    return;
                }
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                if (!snapUpMode) {
                    return;
                }
            }

        }, fragment.getActivity().getClass());
    }

    /**
     * Reads the current targetKugouId field, so it must run after bindStarInfo. A non-empty tip is
     * shown as a toast, and failures stay silent.
     */
    private void requestTips() {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        OrderSongApi.INSTANCE.loadPreOrderTips(GroupStatusManager.getInstance().getTeamId(), targetKugouId, new ResponseCallback<YsOrderSongTipsEntity>() {
            @Override
            public void onSuccess(YsOrderSongTipsEntity response) {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                if (response == null) {
                    return;
                }
                if (StringUtil.isEmpty(response.getTips())) {
                    return;
                }
                KuqunUtils.showToast(response.getTips());
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
            }

            @Override
            public void onNetworkError() {
            }
        }, fragment.getActivity().getClass());
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    /**
     * Every click, close included, must first pass the login check.
     */
    @Override
    public void onClick(View v) {
        if (!LoginChecker.check()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == KuqunResources.IdRes.order_song_close) {
            dismiss();
        } else if (viewId == KuqunResources.IdRes.order_song_submit) {
            submitOrder();
        } else if (viewId == KuqunResources.IdRes.order_song_refresh) {
            if (!NetworkUtils.checkNetworkWithToast(getContext())) {
                return;
            }
            requestStarPrice(targetKugouId);
        } else if (viewId == KuqunResources.IdRes.order_song_snap_up_price) {
            // Posts a SongCommandEvent of 4 with the secondary flag set. This handler does not
            // change snapUpPrice itself.
            SongCommandEvent commandEvent = new SongCommandEvent(4);
            commandEvent.setSecondaryFlag(true);
            EventBus.getDefault().post(commandEvent);
        }
    }

    /**
     * Checks run in order: network, an order already in flight, then the price for the mode.
     * Snap-up needs snapUpPrice of 0 or more. A normal order needs a target and a currentPrice of
     * 0 or more. On success it posts SongStopEvent, clears the dialog queue and closes. On failure
     * it restores the button and shows the server message or a fallback, then handles known error
     * codes.
     */
    private void submitOrder() {
        if (!NetworkUtils.checkNetworkWithToast(getContext())) {
            return;
        }
        if (submitting) {
            return;
        }
        int price;
        if (snapUpMode) {
            price = snapUpPrice;
            if (price < 0) {
                KuqunUtils.showToast("请设置全麦抢单价格");
                return;
            }
        } else {
            price = currentPrice;
            if (targetKugouId <= 0) {
                KuqunUtils.showToast(OrderSongHelper.getOrderBlockedTip());
                return;
            }
            if (price < 0) {
                KuqunUtils.showToast("点唱价格获取失败，请刷新重试");
                return;
            }
        }
        submitting = true;
        orderButton.setAlpha(0.3f);
        showLoading();
        // Snap-up orders carry the comma-separated ids of all listed members, and normal orders
        // send an empty string.
        int snapUp = snapUpMode ? 1 : 0;
        String orderMemberIds = snapUp == 1 ? buildMemberIds() : "";
        OrderSongApi.INSTANCE.submitOrder(price, songInfo, targetKugouId, snapUp, orderMemberIds, new ResponseCallback<YsOrderSongResultEntity>() {
            @Override
            public void onSuccess(YsOrderSongResultEntity response) {
                if (isFragmentUnusable() || isActivityUnusable()) {
                    return;
                }
                hideLoading();
                EventBus.getDefault().post(new SongStopEvent());
                KuqunUtils.showToast("点唱成功");
                DialogQueue.INSTANCE.dismissAll();
                DialogQueue.INSTANCE.reset();
                dismiss();
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isFragmentUnusable() || isActivityUnusable()) {
                    return;
                }
                orderButton.setAlpha(1.0f);
                hideLoading();
                KuqunUtils.showToast(StringUtil.isEmpty(errorMsg) ? "点唱失败，请重试" : errorMsg);
                handleOrderError(errorCode);
            }

            @Override
            public void onNetworkError() {
                if (isFragmentUnusable() || isActivityUnusable()) {
                    return;
                }
                orderButton.setAlpha(1.0f);
                hideLoading();
                KuqunUtils.showToast("点唱失败，请重试");
            }

            // The guard is cleared here rather than in each result branch.
            @Override
            public void onFinish() {
                super.onFinish();
                submitting = false;
            }

        }, fragment.getActivity().getClass());
    }

    /**
     * Joins member ids with commas, so members 11 and 22 give "11,22", and a null or empty list
     * gives "". It uses the list from the last loadMemberList call.
     */
    private String buildMemberIds() {
        if (memberList == null || memberList.isEmpty()) {
            return "";
        }
        StringBuilder id = new StringBuilder();
        for (OrderMemberItem item : memberList) {
            if (!TextUtils.isEmpty(id)) {
                id.append(",");
            }
            id.append(item.getMemberId());
        }
        return id.toString();
    }

    /**
     * Code 20001 fetches the star price again and 10005 opens the gift panel. Other codes get only
     * the toast already shown.
     */
    private void handleOrderError(int errorCode) {
        if (errorCode == 20001) {
            requestStarPrice(targetKugouId);
        } else if (errorCode == 10005) {
            openGiftDialog();
        }
    }

    private void openGiftDialog() {
        KuqunChatSendGiftDele.SendGiftOptions options = new KuqunChatSendGiftDele.SendGiftOptions();
        options.setType(0);
        options.setSpecial(true);
        KuqunChatSendGiftDele.getInstance().showGiftPanel();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return 0x66;
    }

    @Override
    protected String getLogTag() {
        return "YsOrderSongDlgDelegate";
    }

}
