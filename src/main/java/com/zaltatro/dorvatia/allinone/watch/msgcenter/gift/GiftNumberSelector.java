/*
 * Drives the gift-count tab strip: bindView hooks the tab bar, then setGiftPrice or onGiftChanged
 * set the unit price and call selectNumber, which rebuilds the tabs and selects the current count.
 * Tab taps, the preset panel and the custom-input dialog all write the same selectedNumber and
 * allIn pair. In that pair -1 stands for all in until getSelectedNumber turns it into the count
 * the coin balance affords. bindView must run before anything reaches selectNumber, because
 * selectNumber uses numberTabbar without a null check.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.gift;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.validate.StringValidate;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftLimitHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.RecentItemCache;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.GiftNumTabbarV4;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity.GiftNumberOptionsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.CustomInputNumberDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftNumberDialog;

import java.util.LinkedList;
import java.util.List;

/**
 * 礼物数字选择控制器
 */
public class GiftNumberSelector {
    private GiftNumTabbarV4 numberTabbar;
    private LinkedList<GiftNumTabbarV4.TabItem> tabItems = new LinkedList<>();
    /**
     * Current count; -1 is the all-in sentinel until getSelectedNumber replaces it with a real
     * count.
     */
    private int selectedNumber = 1;
    private boolean allIn = false;
    /**
     * Set when the count came from the custom-input dialog; nothing here clears it again.
     */
    protected boolean manualInput = false;
    private GiftNumberDialog numberDialog = null;
    private CustomInputNumberDialog inputDialog;
    private int giftPrice;
    /**
     * Tab counted as selected; it is restored when the "更多" tab is tapped.
     */
    private int selectedIndex;
    private GiftListInfo.GiftList gift;
    private GiftNumberOptionsEntity dialogOptions;
    private Activity activity;
    private int posY;
    private int posX;

    public GiftNumberSelector(Activity activity, int x, int y) {
        this.activity = activity;
        this.posY = y;
        this.posX = x;
    }

    public void setGift(GiftListInfo.GiftList gift) {
        this.gift = gift;
    }

    public void bindView(View parentView) {
        numberTabbar = (GiftNumTabbarV4) parentView.findViewById(R.id.gift_num_tabbar);
        numberTabbar.setOnTabSelectListener(tabListener);
    }

    private GiftNumTabbarV4.OnTabSelectListener tabListener = new GiftNumTabbarV4.OnTabSelectListener() {
        @Override
        public void onTabSelected(int position, String text, GiftNumTabbarV4.TabItem item) {
            // Number tabs clear all-in and only the "All in" tab turns it on. "更多" leaves it until
            // the panel picks a count.
            if (StringValidate.isNumeric(text)) {
                allIn = false;
                selectedIndex = position;
                selectedNumber = Integer.parseInt(text);
            } else if ("更多".equals(text)) {
                // Re-selects the previous tab so the strip keeps showing the count in force while
                // the panel is open.
                numberTabbar.selectTab(selectedIndex);
                showNumberPanel(gift);
            } else if ("All in".equals(text)) {
                selectedIndex = position;
                allIn = true;
                selectedNumber = -1;// 用-1表示allin
            }
        }
    };

    /**
     * The dialog, its listener and the default options are created once; later calls only show it
     * again.
     */
    private void showNumberPanel(GiftListInfo.GiftList gift) {
        if (numberDialog == null) {
            numberDialog = new GiftNumberDialog(activity, false, true);
            numberDialog.setListener(new GiftNumberDialog.GiftNumberDialogListener() {
                @Override
                public void onNumberConfirmed(int number) {
                    // -2 asks for a custom count; the selection stays as it is until the input
                    // dialog confirms.
                    if (number == -2) {
                        showInputDialog(true);
                    } else {
                        if (number == -1) {
                            allIn = true;
                            selectedNumber = number;
                            selectNumber(number, "更多");
                        } else {
                            allIn = false;
                            selectedNumber = number;
                            selectNumber(number, "更多");
                        }
                    }
                }
            });
            dialogOptions = GiftNumberOptionsEntity.getDefault();
        }
        // Passes the resolved count, so with all in active and a gift set the panel shows the
        // affordable number rather than -1.
        numberDialog.show(getSelectedNumber(gift), posX, posY, dialogOptions);
    }

    /**
     * Resolves the sentinel in place: afterwards selectedNumber holds the count while allIn stays
     * true. With a null gift, or a balance or price that is not positive, -1 comes back.
     */
    public int getSelectedNumber(GiftListInfo.GiftList gift) {
        if (selectedNumber == -1 && gift != null) {
            updateAllInNumber(gift);
        }
        return selectedNumber;
    }

    /**
     * Floors balance over price: 1050 coins at price 100 gives 10.5, so 10. Quotients above
     * Integer.MAX_VALUE are set to Integer.MAX_VALUE.
     */
    private void updateAllInNumber(GiftListInfo.GiftList gift) {
        double accountBalance = GlobalUser.getCoin();
        if (gift != null && accountBalance > 0 && gift.price > 0) {
            double d = accountBalance / gift.price;
            if (d > Integer.MAX_VALUE) {
                selectedNumber = Integer.MAX_VALUE;
            } else {
                selectedNumber = (int) d;
            }
        }
    }

    /**
     * Confirming a typed count closes the preset panel too and makes it a fixed, non-all-in
     * selection.
     */
    private void showInputDialog(boolean isDefaultSelected) {
        if (inputDialog == null) {
            inputDialog = new CustomInputNumberDialog(activity, false, true);
            inputDialog.setListener(new GiftNumberDialog.GiftNumberDialogListener() {
                @Override
                public void onNumberConfirmed(int number) {
                    if (numberDialog != null) {
                        numberDialog.dismiss();
                    }
                    manualInput = true;
                    allIn = false;
                    selectedNumber = number;
                    selectNumber(number, "更多");
                }
            });
        }
        inputDialog.show(0, posX, posY);

        // Caps input so the total stays below the limit coin. A limit of 1000 at price 100 divides
        // exactly to 10, so the cap is 9; a limit of 1050 gives 10. Without a positive price no
        // cap is set.
        if (!GiftLimitHelper.getInstance().isGiftLimited() && giftPrice > 0) {
            long limitCoin = GiftLimitHelper.getInstance().getMaxLimitCoin();
            boolean remainOneCoin = (limitCoin % giftPrice) == 0;
            long maxLimitNum = limitCoin / giftPrice - (remainOneCoin ? 1 : 0);
            inputDialog.setMaxNumber(maxLimitNum);
        }
    }

    public void selectNumber(int number, String defaultText) {
        int selectedPosition = 0;
        String selectedNumberText = String.valueOf(number);
        tabItems.clear();

        // Unlimited: the tabs are the helper's options for the price. A count outside them goes to
        // position 1, overwriting that tab when there are exactly five and inserted there
        // otherwise. Null options leave just a selected "1" tab.
        if (!GiftLimitHelper.getInstance().isGiftLimited()) {
            List<String> numOptions = GiftLimitHelper.getInstance().getNumOptions(giftPrice);
            if (numOptions != null) {
                for (String text : numOptions) {
                    tabItems.add(new GiftNumTabbarV4.TabItem(text));
                }
                if (!numOptions.contains(selectedNumberText) || (!TextUtils.isEmpty("") && "".equals(selectedNumberText))) {
                    selectedPosition = 1;
                    if (tabItems.size() == 5) {
                        tabItems.get(selectedPosition).label = selectedNumberText;
                    } else {
                        tabItems.add(selectedPosition, new GiftNumTabbarV4.TabItem(selectedNumberText));
                    }
                } else {
                    int index = numOptions.indexOf(selectedNumberText);
                    if (index != -1) {
                        selectedPosition = index;
                    }
                }
            } else {
                tabItems.addFirst(new GiftNumTabbarV4.TabItem("1"));
            }
        } else {
            // Limited: up to three tabs are read from the end of the padded recent list, between a
            // leading "1" and a trailing defaultText tab; -1 shows as "All in".
            LinkedList<Integer> numbers = RecentItemCache.getInstance().getRecent(0, true);
            LinkedList<Integer> list = new LinkedList<>();
            list.addAll(numbers);
            fillPresets(list, selectedNumberText);
            for (int i = list.size() - 1; i >= 0; i--) {
                int num = list.get(i);
                if (tabItems.size() < 3) {
                    tabItems.add(num == -1 ? new GiftNumTabbarV4.TabItem("All in") : new GiftNumTabbarV4.TabItem(num + ""));
                    if (selectedNumberText.equals(String.valueOf(num))) {
                        // Accounts for the "1" tab prepended later: the last entry (i = n-1)
                        // becomes tab 1 and the one before it tab 2. A count outside the three
                        // shown keeps position 0.
                        selectedPosition = list.size() - i;
                    }
                }
            }

            tabItems.addFirst(new GiftNumTabbarV4.TabItem("1"));
            tabItems.addLast(new GiftNumTabbarV4.TabItem(defaultText));
        }

        numberTabbar.setTabs(tabItems);
        selectedIndex = selectedPosition;
        numberTabbar.selectTab(selectedIndex);
    }

    /**
     * When limited, a previous positive count survives, but -1 falls back to 1 because allIn was
     * just cleared. A null gift means price 0 and count 1.
     */
    public void setGiftPrice(GiftListInfo.GiftList gift) {
        allIn = false;
        if (gift != null) {
            giftPrice = gift.price;
            if (!GiftLimitHelper.getInstance().isGiftLimited()) {
                selectedNumber = 1;
            }
            if (selectedNumber <= 0) {
                selectedNumber = 1;
            }
            selectNumber(selectedNumber, "更多");
        } else {
            giftPrice = 0;
            selectedNumber = 1;
            selectNumber(selectedNumber, "更多");
        }
    }

    /**
     * Pads the front with the first missing preset until three entries exist, so an empty list
     * becomes [1314, 100, 10]. Unless number is "1" or already listed, it then drops the first
     * entry and appends number. With "520" that gives [100, 10, 520], and 520 shows as the first
     * recent tab. Unparsable text counts as 1 and adds nothing.
     */
    private void fillPresets(LinkedList<Integer> numbers, String number) {
        int[] presets = new int[]{10, 100, 1314};
        if (numbers.size() < 3) {
            while (numbers.size() < 3) {
                for (int i = 0; i < presets.length; i++) {
                    int value = presets[i];
                    if (!numbers.contains(value)) {
                        numbers.addFirst(value);
                        break;
                    }
                }
            }
        }
        int current;
        try {
            current = Integer.parseInt(number);
        } catch (Exception e) {
            current = 1;
        }
        if (!TextUtils.isEmpty(number) && !number.equals("1") && numbers.contains(current)) {
            return;
        }
        if (current != 1) {
            numbers.removeFirst();
            numbers.add(current);
        }
    }

    /**
     * Takes the combo's spacing as the unit price, or 0 for a null combo, and resets to a count of
     * 1.
     */
    public void onGiftChanged(GiftComboState combo) {
        allIn = false;
        selectedNumber = 1;
        if (combo != null) {
            giftPrice = combo.spacing;
        } else {
            giftPrice = 0;
        }
        selectNumber(selectedNumber, "更多");
    }

    public boolean isAllIn() {
        return allIn;
    }

    public void setTabStyle(boolean isVisitFullScreen) {
        if (numberTabbar != null) {
            numberTabbar.applyBackground(isVisitFullScreen ? R.drawable.gift_num_tab_bg_full_screen : R.drawable.gift_num_tab_bg);
        }
    }

    public void release() {
        if (inputDialog != null) {
            inputDialog.release();
        }
        if (numberDialog != null) {
            numberDialog.release();
        }
    }

}
