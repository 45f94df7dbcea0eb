/*
 * Drives the gift quantity control: a header number bar, a popup of quick quantities, a
 * custom-number dialog and a custom-shape gift picker. The host binds the header with
 * setHeaderView, then feeds the current selection through showGiftDetail for a gift list entry or
 * updateGiftInfo for a GiftComboState. Each of these resets the number to 1, recomputes the unit
 * price and decides whether the number is locked. showPopup builds its rows from buildQuickValues,
 * and row clicks or the custom dialog write selectedNumber through setSelectedNumber, which
 * onPageHide returns. Both entry paths cap quantities by GiftLimitHelper's coin limit, and the
 * shape picker reports to the gift store through numbered messages.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.SingCoinGiftGuide;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftLimitHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreMessageHandler;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDto;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.ChanceGiftHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.LittleStarFeatures;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.CustomInputNumberDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftNumberDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftShapePickerDialog;

import java.util.HashMap;

/**
 * 礼物数量选择器，弹出常用数量列表并支持自定义数量
 */

public class GiftNumberSelector implements GiftPageView {

    /**
     * Notified only for positive row values; the all option (-1) never reaches it.
     */
    private OnNumberSelectListener listener;
    private GiftShapePickerDialog shapePicker;
    //是否选择了自定义数量
    protected boolean customNumberSelected;

    public interface OnNumberSelectListener {
        void onNumberSelected(int number);
    }

    private CustomInputNumberDialog numberDialog;
    private PopupWindow popupWindow;
    private View triggerView;
    private Activity activity;
    private boolean darkTheme = false;
    private TextView numberText;
    private View numberBar;
    private View panelBackground;

    private TextView customButton;
    /**
     * dialogHeight and dialogWidth are set by setItemCounts and size the custom-number dialog; a
     * height of 0 switches to a computed fallback.
     */
    private int dialogHeight;
    private int dialogWidth;
    /**
     * quickLabels and quickNumbers are parallel arrays: index i of one labels index i of the
     * other, and numberOptions is sized to match, so all three must change together.
     */
    private String[] quickLabels = new String[]{"必定要发", "一生一世", "我爱你", "要抱抱", "6到飞起", "十全十美", "一心一意"};
    private int[] quickNumbers = new int[]{8888, 1314, 520, 188, 66, 10, 1};
    /**
     * Quantities outside quickNumbers have no entry, so their rows get no label text.
     */
    private HashMap<Integer, String> numberLabels = new HashMap<>();
    private NumberOption[] numberOptions = new NumberOption[quickNumbers.length];

    //单价，用于计算当前最多可选个数的
    private int giftPrice;
    //当前选定的Number，初始为1
    private int selectedNumber = 1;
    //是否锁定数字
    private boolean numberLocked;
    //当前选中的礼物
    private GiftListInfo.GiftList gift;
    /**
     * updateGiftInfo sets this and clears gift, while showGiftDetail clears this, so after either
     * call at most one of the two drives buildQuickValues.
     */
    private GiftComboState specialGift;
    private GiftStoreMessageHandler giftEventSink;

    public GiftNumberSelector(Activity activity, boolean darkTheme, GiftStoreMessageHandler eventSink) {
        this.activity = activity;
        this.giftEventSink = eventSink;
        this.darkTheme = darkTheme;
        // Pairs quantities with labels by index, e.g. 520 maps to quickLabels[2].
        for (int i = 0; i < quickNumbers.length; i++) {
            numberLabels.put(quickNumbers[i], quickLabels[i]);
        }
        numberLabels.put(1, "一心一意");
    }

    /**
     * Must run before anything reaches setSelectedNumber or setEmptyState, since those write
     * numberText, numberBar and triggerView without null checks; ends by displaying 1.
     */
    @Override
    public void setHeaderView(View headerView) {
        numberText = (TextView) headerView.findViewById(R.id.fx_gift_number);
        triggerView = headerView.findViewById(R.id.fx_gift_number_trigger);
        numberBar = headerView.findViewById(R.id.fx_gift_number_bar);
        triggerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(triggerView, activity);
            }
        });
        setSelectedNumber(1);
    }

    /**
     * Does nothing while the number is locked. The popup and its seven row holders are built once
     * and reused. Each call rebinds the rows to the current quick values, hides the rows beyond
     * numbers.length and restyles them for the current theme. Any exception while binding or
     * showing is swallowed, leaving the popup unshown.
     */
    public void showPopup(View view, Activity activity) {
        if (numberLocked) {
            return;
        }
        int[] numbers = buildQuickValues();
        if (popupWindow == null) {
            View popup = LayoutInflater.from(activity).inflate(R.layout.fx_gift_number_popup, null);
            popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            customButton = (TextView) popup.findViewById(R.id.fx_btn_custom);
            customButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCustomNumberDialog(false);
                }
            });
            panelBackground = popup.findViewById(R.id.fx_panel_background);
            numberOptions[0] = new NumberOption(popup.findViewById(R.id.fx_option_1));
            numberOptions[1] = new NumberOption(popup.findViewById(R.id.fx_option_2));
            numberOptions[2] = new NumberOption(popup.findViewById(R.id.fx_option_3));
            numberOptions[3] = new NumberOption(popup.findViewById(R.id.fx_option_4));
            numberOptions[4] = new NumberOption(popup.findViewById(R.id.fx_option_5));
            numberOptions[5] = new NumberOption(popup.findViewById(R.id.fx_option_6));
            numberOptions[6] = new NumberOption(popup.findViewById(R.id.fx_option_7));
        }
        try {
            boolean chanceGift = gift != null && gift.isChanceGift();
            for (int i = 0; i < numberOptions.length; i++) {
                // Labels appear only when the list length equals quickNumbers.length (7); shorter
                // lists such as {-1, 1} show counts alone.
                if (numbers.length > i) {
                    numberOptions[i].bindOption(numbers[i], numberLabels.get(numbers[i]), numbers.length == quickNumbers.length);
                    numberOptions[i].view.setVisibility(View.VISIBLE);
                } else {
                    numberOptions[i].view.setVisibility(View.GONE);
                }
            }
            panelBackground.setBackgroundResource(useDarkStyle() ? R.drawable.fx_gift_number_popup_bg_dark : R.drawable.fx_gift_number_popup_bg);
            for (int i = 0; i < quickNumbers.length; i++) {
                numberOptions[i].applyGiftColor(gift);
            }
            customButton.setBackgroundResource(useDarkStyle() ? R.drawable.fx_gift_number_custom_button_bg_dark : R.drawable.fx_gift_number_custom_button_bg);
            customButton.setTextColor(customButton.getResources().getColor(useDarkStyle() ? R.color.fx_gift_setter_normal_dark : R.color.fx_gift_background_dark));
            int width = DisplayUtils.dip2px(activity, 128.0F);
            // Centers the 128dp popup over the trigger: at density 2 with a 200px-wide trigger,
            // xOffset = 100 - 128 = -28.
            int xOffset = view.getMeasuredWidth() / 2 - width / 2;
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Lifts the popup above the trigger by 35dp per row plus 100dp; at density 1 with 7
            // rows that is -(245 + 100) = -345px. Chance gifts hide the custom button, so the lift
            // shrinks by one row.
            int yOffset = -(DisplayUtils.dip2px(activity, 35.0F) * numbers.length + DisplayUtils.dip2px(activity, 100.0F));
            if (chanceGift) {
                yOffset += DisplayUtils.dip2px(activity, 35.0F);
            }
            customButton.setVisibility(chanceGift ? View.GONE : View.VISIBLE);
            popupWindow.showAsDropDown(view, xOffset, yOffset);
        } catch (Exception ignored) {
        }
    }

    /**
     * A chance gift, on gift or specialGift, gets ChanceGiftHelper's list. Gift id 100000003 (or
     * specialGift.width 100000003) gets {-1, 20, 10, 1} or {-1, 1} depending on
     * LittleStarFeatures. A bound gift with bindGiftNum above 0 gets {-1, bindGiftNum, 1},
     * collapsing to {-1, 1} when bindGiftNum is 1. Everything else gets quickNumbers, and -1 is
     * displayed as 全部.
     */
    private int[] buildQuickValues() {
        if (gift != null) {
            if (!gift.isChanceGift() && (specialGift == null || !specialGift.isChanceGift)) {
                if (gift.id == 100000003 || (specialGift != null && specialGift.width == 100000003)) {
                    return LittleStarFeatures.INSTANCE.isStarGiftBoardUseV2() ? new int[]{-1, 20, 10, 1} : new int[]{-1, 1};
                }
                if (!gift.isBindGift() || gift.bindGiftNum <= 0) {
                    return quickNumbers;
                } else {
                    if (gift.bindGiftNum != 1) {
                        return new int[]{-1, gift.bindGiftNum, 1};
                    } else {
                        return new int[]{-1, 1};
                    }
                }
            } else {
                return ChanceGiftHelper.getInstance().getChanceGiftNumbers();
            }
        } else if (specialGift != null) {
            if (specialGift.isChanceGift) {
                return ChanceGiftHelper.getInstance().getChanceGiftNumbers();
            } else if (specialGift.width == 100000003) {
                return LittleStarFeatures.INSTANCE.isStarGiftBoardUseV2() ? new int[]{-1, 20, 10, 1} : new int[]{-1, 1};
            } else {
                return quickNumbers;
            }
        } else {
            return quickNumbers;
        }
    }

    /**
     * Selecting a list entry drops any combo state, resets the number to 1 and recomputes price
     * and lock.
     */
    @Override
    public void showGiftDetail(boolean isFubaoTabSelected, GiftListInfo.GiftList gift) {
        this.gift = gift;
        specialGift = null;
        if (gift != null) {
            giftPrice = gift.price;
        } else {
            giftPrice = 0;
        }
        setSelectedNumber(1);
        refreshGiftState();
    }

    /**
     * Locks for gift id 100000000, special types 9 and 10, global, wealth-god and first-recharge
     * gifts, and music blind boxes whose giftUrl contains singleSelect=1. A lock also makes
     * showPopup return early.
     */
    private void refreshGiftState() {
        numberLocked = false;
        if (gift != null) {
            giftPrice = gift.price;
            //部分礼物类型锁定数量，隐藏数量选择栏
            if (gift.id == 100000000) {
                numberLocked = true;
            }
            else if (gift.specialType == 9 ||
                    gift.isGlobal == 1 ||
                    gift.isWealthGod == 1 ||
                    gift.specialType == 10
                    || gift.isFirstRechargePag()) {
                numberLocked = true;
            }
            else if (gift.isMusicBlindBoxGift() && gift.giftUrl != null) {
                if (gift.giftUrl.contains("singleSelect=1")) {
                    numberLocked = true;
                }
            }
        } else {
            giftPrice = 0;
        }
        if (numberBar != null) {
            numberBar.setVisibility(numberLocked ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Mirrors refreshGiftState for a GiftComboState: spacing serves as the unit price, width is
     * compared with 100000000 as the gift id is, and margin 9 or 10, order or count of 1, or
     * isFirstRechargePag also lock. Without a state the price becomes 0, which turns off both
     * limit checks since they need a positive price.
     */
    private void refreshSpecialGiftState(GiftComboState specialGift) {
        numberLocked = false;
        if (specialGift != null) {
            giftPrice = specialGift.spacing;
            //部分礼物类型锁定数量，隐藏数量选择栏
            if (specialGift.width == 100000000) {
                numberLocked = true;
            }
            else if (specialGift.margin == 9 ||
                    specialGift.order == 1 ||
                    specialGift.count == 1 ||
                    specialGift.margin == 10
                    || specialGift.isFirstRechargePag) {
                numberLocked = true;
            }
            else if (specialGift.isFirstRechargePag) {
                numberLocked = true;
            }
        } else {
            giftPrice = 0;
        }
        if (numberBar != null) {
            numberBar.setVisibility(numberLocked ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Opens the custom-shape picker rather than a page. The picker is created once. Sending a
     * shaped gift dispatches message 9, then message 14 carrying a GiftStoreDto with the count,
     * send source 0 and the drawn points; dismissing it dispatches 13. Message 9 is also sent
     * right after show.
     */
    @Override
    public void onPageShow() {
        if (giftEventSink == null) {
            return;
        }
        //横屏下不可使用，弹出提示
        if (LiveRoomInOneStaticCache.isHorizontalScreen()) {
            FxToast.show(activity, "请先退出横屏模式");
            return;
        }
        //财富等级3以上才能使用该功能
        if (GlobalUser.getRichLevel() < 3) {
            FxToast.show(activity, "财富等级3富以上才能使用此功能");
            return;
        }
        if (shapePicker == null) {
            shapePicker = new GiftShapePickerDialog(activity);
            shapePicker.setListener(new GiftShapePickerDialog.GiftShapePickerListener() {
                @Override
                public void onGiftSelected(GiftListInfo.GiftList gift, int count, int[] points) {
                    giftEventSink.dispatchMessage(Delegate.createMessage(9));
                    GiftStoreDto giftStoreDto = new GiftStoreDto.GiftStoreDtoBuilder(gift, count, 0).withSendFrom(0).withCustomPoint(points).build();
                    giftEventSink.dispatchMessage(Delegate.createMessageWithObject(14, giftStoreDto));
                    StatisticsEvents.onLiveRoomEvent(activity, FAStatisticsKey.fx_giftbar_customizedshape_giftgive_click.getKey(), String.valueOf(gift.id), String.valueOf(count));
                }

                @Override
                public void onDismiss() {
                    giftEventSink.dispatchMessage(Delegate.createMessage(13));
                }
            });
        }
        shapePicker.show();
        giftEventSink.dispatchMessage(Delegate.createMessage(9));
    }

    /**
     * May be -1 when the all option was chosen.
     */
    @Override
    public int onPageHide() {
        return selectedNumber;
    }

    /**
     * This and the next two methods act on the shape picker only after onPageShow has created it;
     * before that they do nothing.
     */
    @Override
    public void setLoadingState(boolean show) {
        if (shapePicker != null) {
            if (show) {
                shapePicker.startLoading();
            } else {
                shapePicker.stopLoading();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (shapePicker != null) {
            shapePicker.destroy();
        }
    }

    @Override
    public void refreshList() {
        if (shapePicker != null) {
            shapePicker.recover();
        }
    }

    /**
     * Closes the quick popup and the custom dialog if present, leaving the selected number as is.
     */
    @Override
    public void clearGifts() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (numberDialog != null) {
            numberDialog.dismiss();
        }
    }

    @Override
    public void setItemCounts(int width, int height) {
        this.dialogWidth = width;
        this.dialogHeight = height;
    }

    /**
     * Ignores isEmpty and reapplies night-mode colors to the header views, so setHeaderView must
     * have run.
     */
    @Override
    public void setEmptyState(boolean isEmpty) {
        numberText.setTextColor(numberText.getResources().getColor(useDarkStyle() ? R.color.fx_gift_setter_normal_dark : R.color.fx_gift_background_dark));
        numberBar.setBackgroundResource(useDarkStyle() ? R.drawable.fx_gift_number_bar_bg_dark : R.drawable.fx_gift_number_bar_bg);
        triggerView.setBackgroundResource(useDarkStyle() ? R.drawable.fx_gift_panel_gift_number_bg_dark : R.drawable.fx_gift_panel_gift_number_bg);
    }

    /**
     * Treats tabIndex as the quantity to display.
     */
    @Override
    public void setPageState(boolean refreshing, boolean loading, int tabIndex, int positionInListView, int positionInTabView) {
        setSelectedNumber(tabIndex);
    }

    @Override
    public void setTabIndex(int tabIndex) {

    }

    @Override
    public void setOnTabChangeListener(GiftNumPanel.DismissListener dismissListener) {
    }

    @Override
    public void setTopBarVisible(boolean visible) {
    }

    /**
     * A null entry is ignored, keeping the current selection.
     */
    @Override
    public void showGiftList(GiftListInfo.GiftList giftList) {
        if (giftList != null) {
            showGiftDetail(false, giftList);
        }
    }

    @Override
    public boolean isVisibleToUser() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
    }

    /**
     * Only for gift id 100000003: quantity 1 gives "1", -1 gives "2", 10 gives "3", 20 gives "4";
     * any other gift or quantity gives null.
     */
    @Override
    public String getTabTitle() {
        if (gift != null) {
            if (gift.id == 100000003) {
                if (selectedNumber == 1) {
                    return "1";
                } else if (selectedNumber == 10) {
                    return "3";
                } else if (selectedNumber == 20) {
                    return "4";
                } else if (selectedNumber == -1) {
                    return "2";
                }
            }
        }
        return null;
    }

    /**
     * Switches to a combo state: clears gift, recomputes price and lock from the state, and resets
     * the number to 1.
     */
    @Override
    public void updateGiftInfo(boolean isTabChanged, GiftComboState gift, int count) {
        specialGift = gift;
        this.gift = null;
        refreshSpecialGiftState(specialGift);
        setSelectedNumber(1);
    }

    /**
     * The dialog is built once; confirming a number sets customNumberSelected, displays and logs
     * the number, and closes the quick popup.
     */
    private void showCustomNumberDialog(boolean isFirst) {
        if (numberDialog == null) {
            numberDialog = new CustomInputNumberDialog(activity, false, false);
            numberDialog.setListener(new GiftNumberDialog.GiftNumberDialogListener() {
                @Override
                public void onNumberConfirmed(int number) {
                    customNumberSelected = true;
                    setSelectedNumber(number);
                    StatisticsEvents.onLiveRoomEvent(
                            activity,
                            FAStatisticsKey.fx_giftbar_num_choose_new_click.getKey(),
                            String.valueOf(number),
                            "2");
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
        int height = this.dialogHeight;
        if (height == 0) {
            // Two thirds of the screen plus 50dp plus 1, dividing first: 1920px at density 3 gives
            // 640*2 + 150 + 1 = 1431.
            height = DisplayUtils.getScreenHeight(activity) / 3 * 2 + DisplayUtils.dip2px(activity, 50.0F) + 1;
        }
        numberDialog.show(0, dialogWidth, height);
        //限额生效且单价有效时，按限额计算最多可送个数
        if (GiftLimitHelper.getInstance().isGiftLimited()) {
            if (giftPrice > 0) {
                long balance = GiftLimitHelper.getInstance().getMaxLimitCoin();
                // Largest count whose total stays strictly under the limit: balance 1000 at price
                // 100 gives 10 - 1 = 9, while balance 1050 gives 10. The cap is set after show.
                long maxNum = balance / giftPrice - ((balance % giftPrice == 0) ? 1 : 0);
                numberDialog.setMaxNumber(maxNum);
            }
        }
        BiStatistics.onEvent(activity, FAStatisticsKey.fx3_liveroom_giftnum_custom_btn_click.getKey());
    }

    /**
     * The only place selectedNumber changes after its initializer; -1 renders as 全部.
     */
    private void setSelectedNumber(int number) {
        selectedNumber = number;
        numberText.setText(String.valueOf(number == -1 ? "全部" : String.valueOf(number)));
    }

    private boolean useDarkStyle() {
        // Night styling applies only when the selector was not built with darkTheme, so a
        // dark-themed host keeps the default drawables.
        return NightModeManager.getInstance().isNightMode() && !darkTheme;
    }

    private static boolean isSingCoinMode() {
        return SingCoinGiftGuide.Companion.isSingCoinGiftEnabled();
    }

    /**
     * Holder for one popup row; value is rebound on every showPopup, so a click acts on the
     * quantity last bound.
     */
    private class NumberOption {
        public View view;
        public TextView countText;
        public TextView labelText;
        private int value;

        public NumberOption(View view) {
            this.view = view;
            countText = view.findViewById(R.id.fx_option_count);
            labelText = view.findViewById(R.id.fx_option_label);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //限额生效且单价有效时，选择的数量不能超过限额可送个数
                    if (GiftLimitHelper.getInstance().isGiftLimited()) {
                        if (giftPrice > 0) {
                            long balance = GiftLimitHelper.getInstance().getMaxLimitCoin();
                            long maxNum = balance / giftPrice - ((balance % giftPrice == 0) ? 1 : 0);
                            // Same formula as the custom dialog: with limit 1000 and price 100,
                            // any row above 9 is rejected with a toast and the selection stays
                            // unchanged.
                            if (value > maxNum) {
                                FxToast.show(activity, "超过单次送礼最大限额，\n该礼物赠送数量不得超过" + maxNum + "个", 0, 1);
                                return;
                            }
                        }
                    }
                    // The all option (-1) skips the listener but still becomes the selected number
                    // below.
                    if (listener != null && value > 0) {
                        listener.onNumberSelected(value);
                    }
                    setSelectedNumber(value);
                    StatisticsEvents.onLiveRoomEvent(activity, FAStatisticsKey.fx_giftbar_num_choose_new_click.getKey(), String.valueOf(value), "2");
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }

        /**
         * Final label visibility comes from labelVisible, overriding the GONE set for an empty
         * label.
         */
        public void bindOption(int number, String label, boolean labelVisible) {
            this.value = number;
            if (!TextUtils.isEmpty(label)) {
                labelText.setText(label);
            } else {
                labelText.setVisibility(View.GONE);
            }
            labelText.setVisibility(labelVisible ? View.VISIBLE : View.GONE);
            if (number == -1) {
                countText.setText("全部");
            } else {
                countText.setText(String.valueOf(number));
            }
        }

        public void applyGiftColor(GiftListInfo.GiftList gift) {
            // Runs for every row on each showPopup, so colors follow the current theme and gift.
            labelText.setTextColor(labelText.getResources().getColor(useDarkStyle() ? R.color.fx_gift_number_panel_label_dark : R.color.fx_gift_number_panel_label));
            //唱币礼物在唱币模式下使用特殊颜色
            if (gift != null && gift.isSingCoinGift() && isSingCoinMode()) {
                countText.setTextColor(countText.getResources().getColor(useDarkStyle() ? R.color.fx_gift_number_count_sing_coin_dark : R.color.fx_gift_number_count_sing_coin));
            } else {
                countText.setTextColor(countText.getResources().getColor(R.color.fx_gift_number_count));
            }
        }
    }


    @Override
    public int getCurrentTab() {
        // The quick option holding the selected number, or -1 for a typed number.
        for (int i = 0; i < quickNumbers.length; i++) {
            // Example: selectedNumber 520 returns 2, while -1 or a typed 99 returns -1.
            if (quickNumbers[i] == selectedNumber) {
                return i;
            }
        }
        return -1;
    }
}
