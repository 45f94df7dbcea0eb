/*
 * Shows a bottom dialog of gifts that the current user can send to one other user, and sends the
 * chosen gift. showForUser builds the dialog's views once, then on every call refreshes the
 * receiver's name, avatar and coin balance, and starts a gift list load when no list is held yet.
 * The inner GiftListLoader fetches JSON, parses and filters it into pages of eight off the main
 * thread, and hands the pages to the pager adapter on the main thread. The send buttons call
 * sendGift, which checks network, selection, receiver and login, resolves a room id, checks the
 * coin balance, fills a GiftDO and hands it to the GiftSender created in bindView, so bindView has
 * to run before a gift is sent. The static lastGift is shared by every instance and restores the
 * selected gift and page the next time the panel opens.
 */
package com.zaltatro.dorvatia.allinone.watch.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtil;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.widget.UIndicator;
import com.zaltatro.dorvatia.allinone.network.callback.StringCallback;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.sdk.gift.C2cGiftStoreApi;
import com.zaltatro.dorvatia.allinone.sdk.facade.ChatSdkFacade;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.GiftListProtocol;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.gift.core.sender.DefaultGiftSender;
import com.zaltatro.dorvatia.allinone.watch.gift.core.sender.GiftSender;
import com.zaltatro.dorvatia.allinone.watch.gift.core.utils.GiftCostLimitDialog;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftEventListener;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftLimitHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.C2CGiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.gift.GiftNumberSelector;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.gift.GiftPagerAdapter;
import com.zaltatro.dorvatia.coin.CoinEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Also serves as the C2cGiftStoreApi entry point, where showGiftPanel wraps plain receiver fields
 * into a GuestUserInfo and forwards them to showForUser.
 */
public class GiftPanelDelegate extends Delegate implements C2cGiftStoreApi {
    private Dialog dialog;
    private int screenWidth;
    private int panelHeight;
    public boolean useNewLayout;
    private View contentView;
    private View headerView;
    private ViewPager pager;
    private GiftListLoader listLoader;
    private GiftPagerAdapter pagerAdapter;
    private UIndicator indicator;
    private ImageView avatarView;
    private TextView nameView;
    private TextView balanceView;
    private View sendButton;
    private View chargeView;
    private View bottomView;
    private ImageView bottomAvatarView2;
    private TextView bottomNameView;
    private TextView remainView;
    private View priceBar;
    /**
     * Created in bindView; sendGift calls send on it without a null check.
     */
    private GiftSender giftSender;
    private int pageType;
    /**
     * Header renderer from the giftstore package; here it only gets the header view and the dark
     * or light empty state.
     */
    private com.zaltatro.dorvatia.allinone.watch.giftstore.core.render.GiftNumberSelector giftRenderer;
    /**
     * Holds the chosen gift, its price and the chosen count; sendGift reads the count and the
     * all-in flag from it.
     */
    private GiftNumberSelector msgGiftHelper;
    private View bannerView;
    /**
     * Passed on to ChatSdkFacade.onSendGiftSuccess after each successful send.
     */
    private int source;
    /**
     * Read from the arguments bundle; it turns off night-mode theming in isDarkTheme and theme
     * refreshes in showForUser, and is passed to the adapter and header renderer.
     */
    private boolean privateChatStar;
    /**
     * Pages of gifts built by buildGiftList; null until the first successful load.
     */
    private C2CGiftListInfo giftListInfo;
    /**
     * Room id from the caller, used by sendGift only when neither the receiver nor the sender has
     * a positive room id.
     */
    private int fallbackRoomId;
    private GuestUserInfo currentUser;
    /**
     * Static, so the last sent or first loaded gift, with the page it was on, carries over to
     * later openings and to other instances.
     */
    private static GiftComboState lastGift;
    /**
     * Gifts with these ids open the list, in this order, whether or not they would sort there by
     * price.
     */
    private List<Integer> priorityIds;
    /**
     * Only gifts with these ids, besides the priority ones, are kept by buildGiftList; all others
     * in the category are dropped.
     */
    private List<Integer> mustNeverNoDataIds;
    /**
     * Page size; buildGiftList uses a literal 8 rather than this field.
     */
    private final int maxPerPage = 8;
    /**
     * The one category buildGiftList keeps; bindView resets it to the same value.
     */
    private int giftCategory = 43;
    /**
     * Theme used for the last styling, so showForUser restyles only when the night or dark-room
     * state has changed.
     */
    private boolean lastDarkTheme;

    /**
     * Reads the screen width and a 304 dp panel height for the dialog size, and picks the 2023
     * style flag once, so a later change to that flag needs a new instance.
     */
    public GiftPanelDelegate(Activity activity, int pageType) {
        super(activity);
        this.screenWidth = DisplayUtils.getScreenWidth((Context) getActivity7());
        this.panelHeight = DisplayUtils.dp2px(this.activity, 304.0f);
        this.useNewLayout = FAConstant.isGift2023StyleEnabled();
        this.priorityIds = Arrays.asList(1902, 1554, 1702, 1036, 1978, 2034, 1524, 957);
        this.mustNeverNoDataIds = Arrays.asList(1560, 1432, 1697, 2084, 974, 975, 1703, 1428, 2098, 1303, 1213, 315, 1642, 1654);
        this.pageType = pageType;
    }

    @Override
    public void setArguments(Bundle bundle) {
        // A missing bundle leaves privateChatStar at its previous value, false for a new instance.
        if (bundle != null) {
            this.privateChatStar = bundle.getBoolean("key_im_private_chat_is_star");
        }
    }

    @Override
    public void setSource(int i) {
        this.source = i;
    }

    @Override
    public void bindView(View parent) {
        // Asks for the gift limit flag, loads the standard limit config only if it has not been
        // loaded yet, and refreshes the coin count before the panel is used.
        super.bindView(parent);
        GiftLimitHelper.getInstance().requestGiftLimitFlag();
        if (!GiftLimitHelper.getInstance().isConfigLoaded()) {
            GiftLimitHelper.getInstance().requestStandardConfig();
        }
        DorvatiaRouter.updateCoins();
        //重置giftcategory，否则会显示最后使用的分类的礼物
        this.giftCategory = 43;
        // A new sender on each bind; later sends go through this one.
        this.giftSender = new DefaultGiftSender(this.activity);
    }

    /**
     * A null receiver is ignored and nothing is shown.
     */
    public void showForUser(final GuestUserInfo user, int roomId) {
        if (user == null) {
            return;
        }
        boolean firstTime = false;
        this.fallbackRoomId = roomId;
        this.currentUser = user;
        // Views, listeners, adapter and dialog are built only on the first call; later calls reuse
        // them and only update the receiver, balance and selection.
        if (this.contentView == null) {
            View inflate = LayoutInflater.from(this.activity).inflate(R.layout.fx_view_msgcenter_onetoone_chat_gift_dialog, null);
            this.contentView = inflate;
            this.listLoader = new GiftListLoader(getActivity7());
            // The loader's empty and retry states cover the pager view.
            this.listLoader.setRefreshViewId(R.id.fx_chat_gift_pager);
            this.listLoader.getEmptyHelper().setEmptyText("当前列表为空，请点击重试");
            this.listLoader.attachView(this.contentView);
            this.headerView = inflate.findViewById(R.id.fx_gift_header);
            this.pager = (ViewPager) inflate.findViewById(R.id.fx_chat_gift_pager);
            this.avatarView = (ImageView) inflate.findViewById(R.id.fx_gift_pop_head);
            this.nameView = (TextView) inflate.findViewById(R.id.fx_gift_pop_name);
            this.indicator = (UIndicator) inflate.findViewById(R.id.fx_chat_gift_indicator);
            this.balanceView = (TextView) inflate.findViewById(R.id.fx_gift_coin);
            this.sendButton = inflate.findViewById(R.id.fx_chat_gift_btn_send);
            this.chargeView = inflate.findViewById(R.id.fx_gift_pop_charge_text);
            this.bottomView = inflate.findViewById(R.id.fx_gift_bottom_content);
            View bottomNumberView = inflate.findViewById(R.id.fx_gift_bottom_numbers);
            this.bottomAvatarView2 = (ImageView) inflate.findViewById(R.id.fx_gift_bottom_avatar2);
            this.bottomNameView = (TextView) inflate.findViewById(R.id.fx_gift_bottom_name);
            this.priceBar = inflate.findViewById(R.id.fx_gift_bottom_price);
            // The price bar starts hidden here; applyTheme still styles it.
            this.priceBar.setVisibility(View.GONE);
            this.giftRenderer = new com.zaltatro.dorvatia.allinone.watch.giftstore.core.render.GiftNumberSelector(this.activity, this.privateChatStar, null);
            this.giftRenderer.setHeaderView(inflate);
            this.msgGiftHelper = new GiftNumberSelector(this.activity, this.screenWidth, this.panelHeight);
            this.msgGiftHelper.bindView(inflate);
            // The bottom content sits 44 dp above the bottom edge in the new style and 60 dp in
            // the old one, and only when its parent is a RelativeLayout.
            ViewGroup.LayoutParams layoutParams = this.bottomView.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.bottomMargin = DisplayUtils.dp2px(getContext2(), this.useNewLayout ? 44.0f : 60.0f);
                this.bottomView.setLayoutParams(params);
            }
            this.bannerView = inflate.findViewById(R.id.fx_gift_banner);
            // The new style shows the banner and pop header and hides the first line and the
            // bottom number row; the old style shows the first line and the charge text instead.
            this.bannerView.setVisibility(this.useNewLayout ? View.VISIBLE : View.GONE);
            if (this.useNewLayout) {
                inflate.findViewById(R.id.fx_gift_pop).setVisibility(View.VISIBLE);
                inflate.findViewById(R.id.fx_gift_first_line).setVisibility(View.GONE);
                bottomNumberView.setVisibility(View.GONE);
            } else {
                inflate.findViewById(R.id.fx_gift_pop).setVisibility(View.GONE);
                inflate.findViewById(R.id.fx_gift_first_line).setVisibility(View.VISIBLE);
                chargeView.setVisibility(View.VISIBLE);
            }
            // Both the coin area and the charge layout open the charge dialog, guarded by
            // ClickThrottle so fast repeat taps are ignored.
            inflate.findViewById(R.id.fx_gift_coin_combine).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.canClick()) {
                        return;
                    }
                    ChargeDialogBuilder.with(GiftPanelDelegate.this.activity).show();
                }
            });
            this.remainView = (TextView) inflate.findViewById(R.id.fx_gift_remain_coin);
            inflate.findViewById(R.id.fx_gift_charge_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.canClick()) {
                        return;
                    }
                    ChargeDialogBuilder.with(GiftPanelDelegate.this.activity).show();
                }
            });
            // The bottom charge layout and the send button both send to the receiver saved by the
            // latest showForUser call, not the one in effect when the listener was made.
            inflate.findViewById(R.id.fx_gift_charge_layout_bottom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GiftPanelDelegate.this.sendGift(GiftPanelDelegate.this.currentUser);
                }
            });
            this.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GiftPanelDelegate.this.sendGift(GiftPanelDelegate.this.currentUser);
                }
            });
            this.pagerAdapter = new GiftPagerAdapter(getContext2(), this.privateChatStar, this.pageType);
            // Picking a gift in the pager copies it and its price into the count selector, which
            // sendGift later reads.
            this.pagerAdapter.setOnGiftSelectListener(new GiftPagerAdapter.OnGiftSelectListener() {
                @Override
                public void onGiftSelected(GiftListInfo.GiftList gift) {
                    GiftPanelDelegate.this.msgGiftHelper.setGift(gift);
                    GiftPanelDelegate.this.msgGiftHelper.setGiftPrice(gift);
                }
            });
            this.pager.setAdapter(this.pagerAdapter);
            this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    // The indicator gets the number of pages from getGiftCount and the page just
                    // selected.
                    GiftPanelDelegate.this.indicator.setPageInfo(GiftPanelDelegate.this.getGiftCount(), i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            // Full screen width, 304 dp high, gravity 80 (Gravity.BOTTOM), dimmed behind, with the
            // window background left as the style sets it.
            this.dialog = createDialog(this.activity, this.contentView, this.screenWidth, this.panelHeight, 80, true, false);
            // Stops adapter animations whenever the dialog closes, whether by sending, tapping
            // outside or back.
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    GiftPanelDelegate.this.pagerAdapter.stopAnimation();
                }
            });
            // First styling without a pager refresh; the adapter has no data yet.
            applyTheme(false);
            this.lastDarkTheme = isDarkTheme();
            firstTime = true;
        }

        // Later openings restyle and refresh the pager only if the theme changed since the last
        // styling and the panel is not in the private star chat mode.
        if (this.lastDarkTheme != isDarkTheme() && !this.privateChatStar) {
            applyTheme(true);
            this.lastDarkTheme = isDarkTheme();
        }

        // The balance is the global coin count formatted by NumberFormatter with the 星币 suffix,
        // shown in both balance views.
        setBalanceText(NumberFormatter.formatCountWithYi((long) GlobalUser.getCoins()) + "星币");
        this.nameView.setText(StringUtil.safe(user.getNickName()));
        ImageLoader.with(this.activity)
                .load(ImageUrlHelper.getSizedUrl(user.getUserLogo(), "100x100")).circleCrop()
                .placeholder(R.drawable.fx_default_square_image).into(this.avatarView);
        this.bottomNameView.setText(StringUtil.safe(user.getNickName()));
        ImageLoader.with(this.activity)
                .load(ImageUrlHelper.getSizedUrl(user.getUserLogo(), "100x100")).circleCrop()
                .placeholder(R.drawable.fx_default_square_image).into(this.bottomAvatarView2);
        // On reopenings with a loaded first page, selection is cleared and set back to lastGift,
        // the list is rebound and the pager jumps to the page lastGift was sent from; the first
        // opening skips this because the list is loaded by the refresh below.
        if (!firstTime && lastGift != null && this.giftListInfo != null && this.giftListInfo.lists != null && this.giftListInfo.lists.get(0) != null && this.giftListInfo.lists.get(0).size() > 0) {
            this.pagerAdapter.setSelectedKey(lastGift);
            this.pagerAdapter.clearSelection();
            this.pagerAdapter.setGiftListInfo(this.giftListInfo);
            this.pager.setCurrentItem(lastGift.column);
        }
        // Always passes lastGift to the count selector, even when it is null before any load.
        this.msgGiftHelper.onGiftChanged(lastGift);
        this.dialog.show();
        DorvatiaRouter.updateCoins();
        // Loads the gift list only while none is held, so the list is fetched once and then reused
        // across openings.
        if (isGiftListEmpty(this.giftListInfo)) {
            this.listLoader.refresh(false);
        }
    }

    /**
     * True for no info, no pages, or an empty or null first page; later pages are not checked.
     */
    private boolean isGiftListEmpty(C2CGiftListInfo giftListInfo) {
        return giftListInfo == null || giftListInfo.lists == null || giftListInfo.lists.size() <= 0 || giftListInfo.lists.get(0) == null || giftListInfo.lists.get(0).size() <= 0;
    }

    /**
     * Load state helper for the pager area; it treats the panel as empty by the same rule as
     * isGiftListEmpty and reports success or failure back to DelayedPanelBase.
     */
    private class GiftListLoader extends DelayedPanelBase {
        public GiftListLoader(Activity activity) {
            super(activity, true, false);
        }

        @Override
        protected boolean isDataEmpty() {
            return isGiftListEmpty(GiftPanelDelegate.this.giftListInfo);
        }

        @Override
        protected void requestData(boolean fromCache) {
            new GiftListProtocol(hostActivity).request(fromCache, new StringCallback() {
                @Override
                public void onSuccess(final String json) {
                    if (DisplayUtils.isActivityFinishing(GiftListLoader.this.hostActivity)) {
                        return;
                    }
                    // Parsing and filtering run on the io scheduler; the result is used on the
                    // main thread.
                    Observable.create(new Observable.OnSubscribe<C2CGiftListInfo>() {
                        @Override
                        public void call(Subscriber<? super C2CGiftListInfo> subscriber) {
                            GiftListInfo giftListInfo = FactoryProvider.getInstance().getGiftListParser().parseGiftListInfo(json);
                            subscriber.onNext(GiftPanelDelegate.this.buildGiftList(giftListInfo));
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<C2CGiftListInfo>() {
                        @Override
                        public void onNext(C2CGiftListInfo list) {
                            if (DisplayUtils.isActivityFinishing(GiftListLoader.this.hostActivity)) {
                                return;
                            }
                            // A list with an empty first page counts as a parse error and goes to
                            // this callback's onFail, which reports a load failure with code
                            // 200001.
                            if (GiftPanelDelegate.this.isGiftListEmpty(list)) {
                                onFail(200001, "数据解析错误");
                                return;
                            }
                            GiftPanelDelegate.this.giftListInfo = list;
                            // With no earlier selection, the first gift of the first page becomes
                            // lastGift with count 1 and column 0, so the panel opens with a gift
                            // already selected.
                            if (GiftPanelDelegate.lastGift == null && GiftPanelDelegate.this.giftListInfo.lists.get(0) != null && GiftPanelDelegate.this.giftListInfo.lists.get(0).size() > 0 && GiftPanelDelegate.this.giftListInfo.lists.get(0).get(0) != null) {
                                GiftListInfo.GiftList gift = GiftPanelDelegate.this.giftListInfo.lists.get(0).get(0);
                                GiftPanelDelegate.lastGift = new GiftComboState(gift.id, gift.category, 1, 0, false, gift.price, gift.gameType, gift.specialType, gift.isGlobal);
                            }

                            // The selected key is set before the list so the adapter can mark
                            // lastGift while binding the pages.
                            GiftPanelDelegate.this.pagerAdapter.setSelectedKey(GiftPanelDelegate.lastGift);
                            GiftPanelDelegate.this.pagerAdapter.setGiftListInfo(GiftPanelDelegate.this.giftListInfo);
                            // The indicator is updated before the jump to lastGift's page, so it
                            // shows the page current before that jump.
                            GiftPanelDelegate.this.indicator.setPageInfo(GiftPanelDelegate.this.getGiftCount(), GiftPanelDelegate.this.pager.getCurrentItem());

                            if (GiftPanelDelegate.lastGift != null) {
                                GiftPanelDelegate.this.pager.setCurrentItem(GiftPanelDelegate.lastGift.column);
                            }
                            // Tells the loader the data arrived fresh, stamped with the current
                            // time.
                            GiftListLoader.this.onLoadSuccess(false, System.currentTimeMillis());
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            // Errors in parsing or building the list are reported like an empty
                            // list, through onFail with code 200001.
                            onFail(200001, "数据解析错误");
                        }
                    });

                }

                @Override
                public void onNetworkError() {
                    if (DisplayUtils.isActivityFinishing(GiftListLoader.this.hostActivity)) {
                        return;
                    }
                    GiftListLoader.this.onNetworkFail();
                }

                @Override
                public void onFail(Integer errCode, String errMsg) {
                    if (DisplayUtils.isActivityFinishing(GiftListLoader.this.hostActivity)) {
                        return;
                    }
                    // The failure is reported with whether this request came from cache.
                    GiftListLoader.this.onLoadFail(isFromCache(), errCode, errMsg);
                }

            });
        }
    }

    /**
     * Colours the header, indicator, names, price bar and banner for the current theme;
     * refreshPager also rebinds the pager items so they restyle.
     */
    private void applyTheme(boolean refreshPager) {
        if (this.headerView != null) {
            this.headerView.setBackgroundResource(isDarkTheme() ? R.drawable.fx_msgcenter_gift_header_bg_dark : R.drawable.fx_msgcenter_gift_header_bg);
        }
        if (this.indicator != null) {
            this.indicator.setSelectedColor(getContext2().getResources().getColor(isDarkTheme() ? R.color.fx_msgcenter_gift_indicator_active_dark : R.color.fx_gift_person_list_indicator));
            this.indicator.setNormalColor(getContext2().getResources().getColor(isDarkTheme() ? R.color.fx_msgcenter_title_color_dark : R.color.fx_gift_gray_24));
        }
        if (this.nameView != null) {
            this.nameView.setTextColor(getContext2().getResources().getColor(isDarkTheme() ? R.color.fx_msgcenter_title_color_dark : R.color.fx_tgj_category_title_color));
        }

        if (refreshPager) {
            this.pagerAdapter.notifyDataSetChanged();
        }

        // bottomNameView stands for the whole bottom block; priceBar, remainView and bannerView
        // are inflated with it in showForUser, so they are set whenever it is.
        if (this.bottomNameView != null) {
            this.priceBar.setBackgroundResource(isDarkTheme() ? R.drawable.fx_gift_msgcenter_item_selector_actual_price_bg_dark : R.drawable.fx_gift_msgcenter_item_selector_actual_price_bg);
            this.bottomNameView.setTextColor(this.bottomNameView.getResources().getColor(isDarkTheme() ? R.color.fx_msgcenter_title_color_dark : R.color.fx_tgj_category_title_color));
            this.remainView.setTextColor(this.remainView.getResources().getColor(isDarkTheme() ? R.color.fx_msgcenter_title_color_dark : R.color.fx_tgj_category_title_color));
            this.bannerView.setBackgroundResource(isDarkTheme() ? R.drawable.fx_gift_2023_choose_gift_bg_dark : R.drawable.fx_gift_2023_choose_gift_bg);
        }
        if (this.giftRenderer != null) {
            this.giftRenderer.setEmptyState(isDarkTheme());
        }
        if (this.msgGiftHelper != null) {
            this.msgGiftHelper.setTabStyle(isDarkTheme());
        }
    }

    /**
     * 发送礼物
     */
    private void sendGift(GuestUserInfo guestUserInfo) {
        // Checks run in order: network, selected gift, receiver, then login; each failure shows a
        // toast and stops, and a missing login shows 请先登录.
        GiftListInfo.GiftList gift = this.pagerAdapter.getSelectedGift();
        if (!NetworkUtils.isNetworkAvailable(getActivity7())) {
            FxToast.show(getActivity7(), R.string.fx_networkerror_audit_text, 0);
        } else if (gift == null) {
            FxToast.showWithDuration(this.activity, "请选中要赠送的礼物", 1);
        } else if (guestUserInfo == null) {
            FxToast.show(this.activity, "收礼者信息不合法");
        } else if (GlobalUser.isLogin() && GlobalUser.getUserInfo() != null) {
            StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_msgcenter_sendgift_send", String.valueOf(guestUserInfo.getKugouId()));
            // Room id order: the receiver's room if positive, else the sender's own room if it is
            // zero or more, else the fallback room. Example: receiver room 0, own room 0, fallback
            // 123 gives 0 and then 123.
            int roomId = guestUserInfo.getRoomId();
            if (guestUserInfo.getRoomId() <= 0 && GlobalUser.isLogin() && GlobalUser.getUserInfo() != null && GlobalUser.getUserInfo().getRoomId() >= 0) {
                roomId = GlobalUser.getUserInfo().getRoomId();
            }
            if (roomId <= 0 && this.fallbackRoomId > 0) {
                roomId = this.fallbackRoomId;
            }
            // Count comes from the selector for this gift; the combo start value is 0 and the send
            // source is 0.
            GiftStoreDto giftStoreDto = new GiftStoreDto.GiftStoreDtoBuilder(gift, this.msgGiftHelper.getSelectedNumber(gift), 0).withSendFrom(0).build();
            GiftTarget giftTarget = new GiftTarget(guestUserInfo.getUserId(), guestUserInfo.getKugouId(), guestUserInfo.getNickName(), guestUserInfo.getUserLogo());
            int number = giftStoreDto.number;
            int comboSum = giftStoreDto.comboSum;
            // A count of zero or less sends nothing; with all-in chosen, it opens the charge
            // dialog instead, since all-in had nothing to spend.
            if (number <= 0) {
                if (this.msgGiftHelper.isAllIn()) {
                    ChargeDialogBuilder.with(this.activity).show();
                }
                return;
            }
            GiftDto dto = new GiftDto.GiftDtoBuilder(gift.id).gift(gift).target(giftTarget).number(number).comboSum(comboSum).roomId((long) roomId).allinSelected(this.msgGiftHelper.isAllIn()).build();
            // Total cost in coins is count times unit price. Example: 10 gifts at 52 coins give
            // 520.
            double d = (double) (dto.number * dto.gift.price);
            // Only a receiver with their own room and a total at or above the combo threshold gets
            // the combo flag.
            if (guestUserInfo.getRoomId() > 0 && d >= FAConstant.getGiftComboThreshold()) {
                dto.giftCombo = 1;
            }
            // Stops when coins are below the total or the total is negative: a positive total
            // opens the charge dialog with the amount needed, otherwise an error toast and a plain
            // charge dialog are shown; either way the shortfall is logged.
            if (Double.compare(GlobalUser.getCoins(), d) < 0 || d < 0.0d) {
                if (d > 0.0d) {
                    ChargeDialogBuilder.with(this.activity).setCoinShortage(true).setRequiredCoins((long) d).show();
                } else {
                    FxToast.showRes(this.activity, R.string.fx_gift_send_error_tip);
                    ChargeDialogBuilder.with(this.activity).show();
                }
                AppLogger.error("sendGift", "gift", "AllInOneGiftAgent.sendGift() error with ---->> not enough coin GlobalUser.getCoins() : " + GlobalUser.getCoins() + " ------>> gift:  " + d);
                return;
            }
            // albumId is set here and not by fillGiftDO, which leaves it unchanged.
            final GiftDO giftDO = new GiftDO();
            giftDO.albumId = dto.gift.albumId;
            fillGiftDO(giftDO, dto.gift, dto, guestUserInfo);
            // The filled object must name a receiver and a room with positive ids; either missing
            // stops the send with a toast.
            if (giftDO.toId <= 0) {
                FxToast.show(this.activity, "收礼者信息不合法");
                return;
            } else if (giftDO.roomId <= 0) {
                FxToast.show(this.activity, "房间信息未获取成功");
                return;
            } else {
                setGiftSendType(giftDO);
                // The page at send time is captured and saved into lastGift on success, so the
                // next opening returns to this page.
                final int currentItem = this.pager.getCurrentItem();
                GiftEventListener mGiftEventListener = new GiftEventListener() {
                    // Re-enables sending once the sender reports the send finished; the send
                    // button stays disabled until then.
                    @Override
                    public void onSendGiftFinish(GiftDO sentGift) {
                        if (!DisplayUtils.isActivityFinishing(GiftPanelDelegate.this.activity)) {
                            GiftPanelDelegate.this.sendButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onSendGiftFail(GiftDO sentGift) {
                    }

                    @Override
                    public void onCheckLegalSuccess(GiftDO sentGift) {
                        if (!DisplayUtils.isActivityFinishing(GiftPanelDelegate.this.activity)) {
                            GiftPanelDelegate.this.sendButton.setEnabled(false);
                            if (GiftPanelDelegate.this.dialog != null && GiftPanelDelegate.this.dialog.isShowing()) {
                                GiftPanelDelegate.this.dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onSendGiftSuccess(GiftDO sentGift) {
                        if (!DisplayUtils.isActivityFinishing(GiftPanelDelegate.this.activity)) {
                            DorvatiaRouter.updateCoins();
                            GiftPanelDelegate.lastGift = new GiftComboState(gift.id, gift.category, sentGift.num, currentItem, sentGift.isFromStoreHouse, (int) sentGift.price, gift.gameType, gift.specialType, gift.isGlobal);
                            GiftPanelDelegate.this.pagerAdapter.setSelectedKey(GiftPanelDelegate.lastGift);
                            GiftPanelDelegate.this.pagerAdapter.notifyDataSetChanged();
                            GiftLimitHelper.showLimitNotice(GiftPanelDelegate.this.getActivity7());
                            ChatSdkFacade.getInstance().onSendGiftSuccess(sentGift.giftid, GiftPanelDelegate.this.getGiftImageUrl(sentGift), sentGift.gid, 1, GiftPanelDelegate.this.source);
                            FxEventBus.getDefault().post(new GiftEvent(sentGift));
                            GiftCostLimitDialog.queryAndShowCostLimit(GiftPanelDelegate.this.getActivity7(), false);
                        }
                    }
                };
                // Marks the gift as sent from the one-to-one chat and adds sendGiftSource 1 to its
                // extra JSON, keeping existing keys; JSON that fails to parse leaves the extra
                // data unchanged.
                giftDO.fromC2C = true;
                try {
                    JSONObject json = TextUtils.isEmpty(giftDO.extJsonData) ? new JSONObject() : new JSONObject(giftDO.extJsonData);
                    json.put("sendGiftSource", 1);
                    giftDO.extJsonData = json.toString();
                } catch (Exception ignored) {
                }
                // Called directly before handing the gift to the sender, so the dialog closes and
                // the button is disabled as soon as sending starts.
                mGiftEventListener.onCheckLegalSuccess(giftDO);
                this.giftSender.send(giftDO, giftTarget, mGiftEventListener);
            }
        } else {
            FxToast.show(this.activity, "请先登录");
        }
    }

    /**
     * Prefers the mobile image unless it is empty and fills a {size} placeholder with 64. Example:
     * a_{size}.png becomes a_64.png.
     */
    private String getGiftImageUrl(GiftDO giftDO) {
        String str = giftDO.mobileImage.isEmpty() ? giftDO.image : giftDO.mobileImage;
        return str.contains("{size}") ? str.replace("{size}", String.valueOf(64)) : str;
    }

    /**
     * First match wins: store-house gifts get 5 for song gifts and 9 otherwise; then song gifts 4;
     * album kinds 1, 2 and 3 get 6, 7 and 8; a total at or above the room money threshold gets 3;
     * all others get 1.
     */
    private void setGiftSendType(GiftDO giftDO) {
        if (giftDO.isFromStoreHouse) {
            if (giftDO.isSongGift()) {
                giftDO.giftSendType = 5;
            } else {
                giftDO.giftSendType = 9;
            }
        } else if (giftDO.isSongGift()) {
            giftDO.giftSendType = 4;
        } else if (giftDO.isAlbum == 1) {
            giftDO.giftSendType = 6;
        } else if (giftDO.isAlbum == 2) {
            giftDO.giftSendType = 7;
        } else if (giftDO.isAlbum == 3) {
            giftDO.giftSendType = 8;
        } else if (((double) (giftDO.num * giftDO.price)) >= FAConstant.getRoomSendGiftMoneyNum()) {
            giftDO.giftSendType = 3;
        } else {
            giftDO.giftSendType = 1;
        }
    }

    /**
     * Copies sender, receiver, gift and count fields into giftDO only when every argument and the
     * target are non-null; otherwise giftDO is left as it was and the toId and roomId checks in
     * sendGift decide.
     */
    private void fillGiftDO(GiftDO giftDO, GiftListInfo.GiftList giftList, GiftDto giftDto, GuestUserInfo guestUserInfo) {
        if (giftDO != null && giftList != null && giftDto != null && giftDto.target != null && guestUserInfo != null) {
            giftDO.fromId = GlobalUser.getUserId();
            giftDO.toId = giftDto.target.getUserId();
            giftDO.giftid = giftList.id;
            giftDO.num = giftDto.number;
            giftDO.combo = giftDto.giftCombo;
            // isStreamer is 1 for gifts that do not allow mixing, else 0.
            giftDO.isStreamer = !giftList.isAllowMix() ? 1 : 0;
            giftDO.giftname = giftList.name;
            // Without user info the sender name falls back to the global id as text, and the
            // sender logo to an empty string.
            giftDO.sendername = GlobalUser.getUserInfo() == null ? "" + GlobalUser.getKugouId() : GlobalUser.getUserInfo().getNickName();
            giftDO.senderrichlevel = GlobalUser.getRichLevel();
            giftDO.receivername = giftDto.target.getUserName();
            giftDO.receiverrichlevel = "1";
            giftDO.image = giftList.image;
            giftDO.roomId = giftDto.roomId;
            giftDO.imageTrans = giftList.imageTrans;
            giftDO.mobileImage = giftList.mobileImage;
            giftDO.price = giftList.price;
            giftDO.userLogo = GlobalUser.getUserInfo() == null ? "" : GlobalUser.getUserInfo().getUserLogo();
            giftDO.receiverUserLogo = giftDto.target.logoUrl;
            // Album kind 1 gets digitAlbum, kinds 2 and 3 get anchorAlbum, and all others an empty
            // action id.
            if (giftList.isAlbum == 1) {
                giftDO.actionId = "digitAlbum";
            } else if (giftList.isAlbum == 2 || giftList.isAlbum == 3) {
                giftDO.actionId = "anchorAlbum";
            } else {
                giftDO.actionId = "";
            }
            giftDO.isAlbum = giftList.isAlbum;
            giftDO.allinSelected = giftDto.allinSelected;
            giftDO.gift = giftList;
            giftDO.unionId = giftDto.unionId;
            giftDO.extJsonData = giftDto.extJsonData;
        }
    }

    /**
     * Raw comparator over GiftList objects, ordering by unit price from low to high; anything else
     * passed in fails the cast.
     */
    public class PriceComparator implements Comparator {
        public PriceComparator() {
        }

        @Override
        public int compare(Object left, Object right) {
            return comparePrice((GiftListInfo.GiftList) left, (GiftListInfo.GiftList) right);
        }

        /**
         * Returns 1, 0 or -1 from a direct price comparison, with no subtraction that could
         * overflow.
         */
        public int comparePrice(GiftListInfo.GiftList gift1, GiftListInfo.GiftList gift2) {
            if (gift1.price > gift2.price) {
                return 1;
            }
            if (gift1.price == gift2.price) {
                return 0;
            }
            return -1;
        }
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Number of pages, not gifts; 0 before a list is loaded.
     */
    private int getGiftCount() {
        if (this.giftListInfo == null || this.giftListInfo.lists == null) {
            return 0;
        }
        return this.giftListInfo.lists.size();
    }

    /**
     * Does nothing before the views are inflated; once they are, remainView is set as well, with a
     * grey 余 prefix.
     */
    public void setBalanceText(String balance) {
        if (this.balanceView != null) {
            this.balanceView.setText(balance);
            this.remainView.setText(Html.fromHtml("<font color='#888888'>余 </font>" + balance));
        }
    }

    /**
     * Keeps both balance labels in step with every coin change event, whatever the event holds.
     */
    public void onEventMainThread(CoinEvent event) {
        setBalanceText(NumberFormatter.formatCountWithYi((long) GlobalUser.getCoins()) + "星币");
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
        // Status code 257 re-requests the gift limit flag; other codes only go to the base
        // handler.
        if (event.code == 257) {
            //重新请求礼物限制标识
            GiftLimitHelper.getInstance().requestGiftLimitFlag();
        }
    }

    // Priority gifts keep their fixed order, the other allowed gifts follow sorted by price; 8 gifts per page.
    private C2CGiftListInfo buildGiftList(GiftListInfo giftListInfo) {
        // Null is returned when the parsed list is empty or missing, and the loader then reports a
        // parse failure.
        C2CGiftListInfo c2CGiftListInfo = null;
        if (giftListInfo.giftList != null && !giftListInfo.giftList.isEmpty()) {
            boolean isRichLimitEnable = FAConstant.isGiftListSpecShowType();
            c2CGiftListInfo = new C2CGiftListInfo();
            ArrayList<List<GiftListInfo.GiftList>> pages = new ArrayList<>();
            pages.add(new ArrayList());
            // Keys are the priority ids in order, each with null until a matching gift is found;
            // ids with no match stay null and are dropped when paging.
            LinkedHashMap<Integer, GiftListInfo.GiftList> giftMap = new LinkedHashMap<>();
            Iterator<Integer> it = this.priorityIds.iterator();
            while (it.hasNext()) {
                giftMap.put(it.next(), null);
            }
            Iterator<GiftListInfo.GiftList> listIterator = giftListInfo.giftList.iterator();
            ArrayList<GiftListInfo.GiftList> priceGiftList = new ArrayList<>();
            while (listIterator.hasNext()) {
                GiftListInfo.GiftList next = listIterator.next();
                // Every gift is removed from the source list as it is examined, except
                // rich-limited gifts while rich-limit showing is on, which stay there and are not
                // added.
                if (next == null) {
                    listIterator.remove();
                } else if (next.userIdLimit <= 0 || next.userIdLimit == GlobalUser.getUserId()) {
                    if (!next.isRichLimitShow() || !isRichLimitEnable) {
                        // Gifts outside giftCategory, and gifts in it that are in neither id list,
                        // are dropped.
                        if (next.category != this.giftCategory) {
                            listIterator.remove();
                        } else if (this.priorityIds.contains(Integer.valueOf(next.id))) {
                            giftMap.put(next.id, next);
                            listIterator.remove();
                        } else if (this.mustNeverNoDataIds.contains(Integer.valueOf(next.id))) {
                            priceGiftList.add(next);
                            listIterator.remove();
                        } else {
                            listIterator.remove();
                        }
                    }
                } else {
                    listIterator.remove();
                }
            }
            // Only the non-priority gifts are sorted by price; the priority block is then put in
            // front, nulls included.
            Collections.sort(priceGiftList, new PriceComparator());
            priceGiftList.addAll(0, giftMap.values());
            Iterator<GiftListInfo.GiftList> pageIterator = priceGiftList.iterator();
            while (pageIterator.hasNext()) {
                GiftListInfo.GiftList gift = pageIterator.next();
                // Null slots from unmatched priority ids are skipped, so they take no space on a
                // page.
                if (gift == null) {
                    pageIterator.remove();
                } else {
                    List<GiftListInfo.GiftList> lastList = pages.get(pages.size() - 1);
                    // A new page starts when the last one holds eight. Example: 3 priority gifts
                    // and 10 others give pages of 8 and 5.
                    if (lastList.size() >= 8) {
                        lastList = new ArrayList<>();
                        pages.add(lastList);
                    }
                    lastList.add(gift);
                    pageIterator.remove();
                }
            }
            c2CGiftListInfo.lists = pages;
        }
        return c2CGiftListInfo;
    }

    /**
     * Builds a receiver from the plain fields and opens the panel, with fallbackRoomId used only
     * when no positive room id is found.
     */
    @Override
    public void showGiftPanel(String nickName, String userLogo, long kugouId, long userId, int roomId, int fallbackRoomId) {
        GuestUserInfo guestUserInfo = new GuestUserInfo();
        guestUserInfo.setNickName(nickName);
        guestUserInfo.setUserLogo(userLogo);
        guestUserInfo.setKugouId(kugouId);
        guestUserInfo.setRoomId(roomId);
        guestUserInfo.setUserId(userId);
        showForUser(guestUserInfo, fallbackRoomId);
    }

    /**
     * Dark styling applies only to page type 2, when night mode is on outside the private star
     * chat, or when the room is in dark mode.
     */
    private boolean isDarkTheme() {
        return ((NightModeManager.getInstance().isNightMode() && !this.privateChatStar) || LiveRoomInOneStaticCache.isDarkRoomMode()) && this.pageType == 2;
    }

    /**
     * Builds a dialog with the gift style that closes on an outside tap and takes the given size
     * and gravity.
     */
    public static Dialog createDialog(Activity activity, View view, int width, int height, int gravity, boolean makeDimming, boolean makeWindowTransparent) {
        Dialog dialog = new Dialog(activity, R.style.fxC2CGiftDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (!makeDimming) {
            // Without dimming, the bit of value 2, WindowManager.LayoutParams.FLAG_DIM_BEHIND, is
            // cleared and dim is 0; with dimming the dim amount is 0.3.
            params.flags = params.flags & -3;
            params.dimAmount = 0.0f;
        } else {
            params.dimAmount = 0.3f;
        }
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        window.setAttributes(params);
        // A transparent background lets the content view's own shape show through.
        if (makeWindowTransparent) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    /**
     * Releases the count selector if showForUser ever built it, after the base class teardown.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (this.msgGiftHelper != null) {
            this.msgGiftHelper.release();
        }
    }
}
