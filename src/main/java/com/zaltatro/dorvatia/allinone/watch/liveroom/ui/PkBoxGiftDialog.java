/*
 * Shows the prizes won from a box as a grid of cells, each with an icon, a name and a count,
 * inside a dialog. showPrizes inflates the content once, rebuilds the rows from the given list and
 * creates the Dialog on first use, then reuses it. It also posts a delayed message that the
 * handler turns into the real show call 800 ms later. boxType picks between two title texts, both
 * when the views are first inflated and whenever setBoxType runs afterwards. cancelAutoHide drops
 * a pending show, while dismiss and the close button hide the shared dialog.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.pkroom.entity.PkBoxGiftEntity;

import java.util.List;

public class PkBoxGiftDialog {
    private Activity activity;

    private Dialog dialog;
    private View contentView;
    private View closeView;
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private LinearLayout thirdRow;
    private int boxType;//1：大宝箱，其他：小宝箱
    private TextView titleView;
    /**
     * Runs on the main looper. Message 1 shows the dialog only if it exists and is not already
     * visible, so repeated posts never show it twice.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    };

    public PkBoxGiftDialog(Activity activity, int type) {
        this.activity = activity;
        boxType = type;
    }

    /**
     * Before the views are inflated only the field changes, and initViews applies the matching
     * title later.
     */
    public void setBoxType(int type){
        boxType = type;
        if(titleView != null){
           if(type ==1){
               titleView.setText("恭喜获得大宝箱奖品");
           }else{
               titleView.setText("恭喜获得小宝箱奖品");
           }
        }
    }

    /**
     * Removes a still-pending message 1, so a dialog whose 800 ms delay has not yet passed is
     * never shown.
     */
    public void cancelAutoHide() {
        if (hideHandler != null) {
            hideHandler.removeMessages(1);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Expects a non-null list, and a non-null activity from the constructor.
     */
    public void showPrizes(List<PkBoxGiftEntity.PkBoxGiftItemEntity> prizes) {
        if (contentView == null) {
            initViews();
        }
        layoutItems(prizes);
        if (dialog == null) {
            dialog = new Dialog(activity, ResourceIds.ResStyle.pkBoxGiftDialogTheme);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(contentView);
            final Window window = dialog.getWindow();
            final WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.CENTER;
            wl.width = DisplayUtils.dpToPx(activity, 255f);
            window.setAttributes(wl);
        }
        // The caller's list is emptied after the cells are built, so its contents are gone once
        // this returns.
        prizes.clear();
        // Every call posts another message; the handler's isShowing check stops later ones from
        // showing the dialog again.
        hideHandler.sendEmptyMessageDelayed(1, 800);
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(ResourceIds.LayoutRes.pkBoxGiftDialog, null);
        titleView = contentView.findViewById(ResourceIds.IdRes.pkBoxGiftTitle);
        firstRow = contentView.findViewById(ResourceIds.IdRes.pkBoxGiftFirstRow);
        secondRow = contentView.findViewById(ResourceIds.IdRes.pkBoxGiftSecondRow);
        thirdRow = contentView.findViewById(ResourceIds.IdRes.pkBoxGiftThirdRow);
        closeView = contentView.findViewById(ResourceIds.IdRes.pkBoxGiftClose);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(dialog != null){
                   dialog.dismiss();
               }
            }
        });
        if(boxType == 1){
            titleView.setText("恭喜获得大宝箱奖品");
        }else{
            titleView.setText("恭喜获得小宝箱奖品");
        }
    }

    /**
     * The column count comes from the prize count: 1 gives 1 column, 2 and 4 give 2, and
     * everything else, including 0, 3 and 5 or more, gives 3. Both the margins and the row split
     * follow from it.
     */
    private void layoutItems(List<PkBoxGiftEntity.PkBoxGiftItemEntity> prizes) {
        int size = prizes.size();
        int col = 3;
        switch (size) {
            case 1:
                col = 1;
                break;
            case 2:
                col = 2;
                break;
            case 4:
                col = 2;
                break;
            default:
                col = 3;
        }
        // The rows are cleared first because the dialog and its rows are reused across showPrizes
        // calls.
        firstRow.removeAllViews();
        secondRow.removeAllViews();
        thirdRow.removeAllViews();

        LinearLayout.LayoutParams firstParam = (LinearLayout.LayoutParams) firstRow.getLayoutParams();
        LinearLayout.LayoutParams secondParam = (LinearLayout.LayoutParams) secondRow.getLayoutParams();
        LinearLayout.LayoutParams thirdParam = (LinearLayout.LayoutParams) thirdRow.getLayoutParams();
        // Fewer columns get wider side margins: 50 dp for one column, 44 dp for two and 13 dp for
        // three. The same margin is set on all three rows.
        switch (col) {
            case 1:
                int lrMargin = DisplayUtils.dpToPx(activity, 50f);
                firstParam.leftMargin = lrMargin;
                firstParam.rightMargin = lrMargin;
                secondParam.leftMargin = lrMargin;
                secondParam.rightMargin = lrMargin;
                thirdParam.leftMargin = lrMargin;
                thirdParam.rightMargin = lrMargin;
                break;

            case 2:
                lrMargin = DisplayUtils.dpToPx(activity, 44f);
                firstParam.leftMargin = lrMargin;
                firstParam.rightMargin = lrMargin;
                secondParam.leftMargin = lrMargin;
                secondParam.rightMargin = lrMargin;
                thirdParam.leftMargin = lrMargin;
                thirdParam.rightMargin = lrMargin;
                break;
            case 3:
                lrMargin = DisplayUtils.dpToPx(activity, 13f);
                firstParam.leftMargin = lrMargin;
                firstParam.rightMargin = lrMargin;
                secondParam.leftMargin = lrMargin;
                secondParam.rightMargin = lrMargin;
                thirdParam.leftMargin = lrMargin;
                thirdParam.rightMargin = lrMargin;
                break;
        }

        // Zero width with weight 1 gives every cell an equal share of its row's width.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.weight = 1;
        // Up to three prizes sit in the first row alone. From four prizes on, the first row is
        // hidden and the second and third rows take over.
        if (prizes.size() < 4) {
            firstRow.setVisibility(View.VISIBLE);
            secondRow.setVisibility(View.GONE);
            thirdRow.setVisibility(View.GONE);
            for (PkBoxGiftEntity.PkBoxGiftItemEntity item : prizes) {
                firstRow.addView(new GiftItemView(activity, item).getRootView(), layoutParam);
            }
        } else {
            firstRow.setVisibility(View.GONE);
            secondRow.setVisibility(View.VISIBLE);
            thirdRow.setVisibility(View.VISIBLE);
            // Only the first six prizes are shown. The first col items go to the second row and
            // the rest to the third. For example, 4 prizes give col 2 and a 2 + 2 split, while 7
            // prizes give col 3 and a 3 + 3 split, and the seventh is dropped.
            for (int i = 0; i < prizes.size(); i++) {
                if (i >= 6) {
                    break;
                }
                PkBoxGiftEntity.PkBoxGiftItemEntity prizeItem ;
                prizeItem = prizes.get(i);
                if (i < col) {
                    secondRow.addView(new GiftItemView(activity, prizeItem).getRootView(), layoutParam);
                } else {
                    thirdRow.addView(new GiftItemView(activity, prizeItem).getRootView(), layoutParam);
                }
            }
            // 五个奖品时补一个空位，使第二行与第一行对齐
            if(prizes.size() == 5){
                // A null item leaves the inflated cell blank, so it only takes up one equal-weight
                // slot.
                thirdRow.addView(new GiftItemView(activity,null).getRootView(), layoutParam);
            }
        }
    }

    /**
     * Inflates one prize cell and fills it from the item; a null item leaves the layout's default
     * content untouched.
     */
    static class GiftItemView {
        Activity activity;
        View rootView;
        ImageView iconView;
        TextView nameView;
        TextView countView;

        public GiftItemView(Activity activity, PkBoxGiftEntity.PkBoxGiftItemEntity prizeItem) {
            this.activity = activity;
            rootView = LayoutInflater.from(activity).inflate(ResourceIds.LayoutRes.pkBoxGiftItem, null, false);
            iconView = rootView.findViewById(ResourceIds.IdRes.giftIcon);
            nameView = rootView.findViewById(ResourceIds.IdRes.giftName);
            countView = rootView.findViewById(ResourceIds.IdRes.giftCount);
            bindData(prizeItem);
        }

        private void bindData(PkBoxGiftEntity.PkBoxGiftItemEntity prizeItem) {
            if (prizeItem == null) {
                return;
            }

            // The item is stored as the view's tag so it can be read back from the cell view.
            rootView.setTag(prizeItem);
            nameView.setText(TextUtils.isEmpty(prizeItem.giftName) ? "" : prizeItem.giftName);
            StringBuilder countBuilder = new StringBuilder();
            // The count reads as X followed by giftNum, for example X3 for a giftNum of 3. When
            // numIsDay is 1, the day unit is appended to mark a duration.
            countBuilder.append("X" + prizeItem.giftNum);
            if (prizeItem.numIsDay == 1) {
                countBuilder.append("天");
            }
            countView.setText(countBuilder);
            ImageLoader.with(activity).buildRequest(prizeItem.giftIcon).loadRequest(iconView);
        }

        public View getRootView() {
            return rootView;
        }
    }
}
