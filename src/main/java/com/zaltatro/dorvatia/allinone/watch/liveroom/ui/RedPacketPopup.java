/*
 * Shows a centered live-room dialog where the user picks one of three fixed red packet amounts and
 * sends it to the current room. show() inflates the views and builds the item grid on its first
 * call, then creates the dialog once and shows it. The current choice lives in selectedView and
 * selectedItem: the grid click listener updates it and sendRedPacket reads it. Sending checks
 * login, coin balance and gift-send permission before calling SendRedPacketProtocol, and disables
 * the button until the callback returns. A tip icon opens a scrollable popup whose text, and the
 * icon's visibility, come from RedPacketTipHelper.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomGiftHelper;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDialog;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.sdk.recharge.model.RechargeAutoRenewEvent;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.SendRedPacketProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.RedPacketTipHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.recharge.helper.AutoRenewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间红包
 */
public class RedPacketPopup extends DialogMediaDelegate implements View.OnClickListener {
    /**
     * Each item view stores its RedPacketItem as a tag under this key, and the same id also
     * locates the amount label inside the item layout (see ItemHolder).
     */
    private static final int TAG_KEY_ITEM = ResourceIds.IdRes.red_packet_item_amount;
    private Button sendButton;
    private GridLayout itemGrid;
    /**
     * Filled by buildItems in display order, so an index here matches the child order in itemGrid.
     */
    private List<RedPacketItem> items;
    private View closeView;
    private TextView descriptionView;
    private View tipView;
    /**
     * Holds the most recent tip popup; each tip click replaces it, and destroy dismisses it.
     */
    private PopupBuilder tipPopup;
    private View mContentView;
    /**
     * Pixel radius for the bottom panel's rounded corners, computed from 10dp once in the
     * constructor.
     */
    private int mCornerRadius;
    /**
     * Set together with selectedItem by buildItems and the item click listener, and cleared by
     * resetState; the listener compares against it to ignore repeat clicks.
     */
    private View selectedView;
    private RedPacketItem selectedItem;

    public RedPacketPopup(Activity activity, LiveRoomHost delegateHost) {
        super(activity, delegateHost);
        items = new ArrayList<>();
        mCornerRadius = DisplayUtils.dip2px(activity, 10);

    }

    @Override
    protected View getContentView() {
        return mContentView;
    }

    @Override
    public void onDestroy2() {
        resetState();
    }

    /**
     * Only selection and the item list are cleared; mContentView and the dialog stay, so a later
     * show() skips initViews and buildItems.
     */
    private void resetState() {
        selectedView = null;
        selectedItem = null;
        if (items != null) {
            items.clear();
        }
    }


    @Override
    public void destroy() {
        resetState();
        super.destroy();

        // The tip popup is dismissed only while the activity is still usable; otherwise the
        // reference is left as is.
        if (!isActivityUnavailable()) {
            if (tipPopup != null) {
                tipPopup.dismiss();
                tipPopup = null;
            }
        }
    }


    public void show() {
        // Views and items are built only on the first show, and the dialog is built once and
        // reused on later calls.
        if (mContentView == null) {
            initViews();
            buildItems();
        }
        // Runs on every show, so the tip icon follows the helper's current text and is hidden when
        // that text is empty.
        refreshTipVisibility();
        if (dialog == null) {
            // The dialog is sized to 275×288dp, converted to pixels for the current display.
            int width = DisplayUtils.dip2px(activity, 275);
            int height = DisplayUtils.dip2px(activity, 288);
            dialog =buildViewDialog(mContentView, width, height,
                    Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, true, true, ResourceIds.ResStyle.red_packet_dialog);
        }

        dialog.show();

    }

    private void refreshTipVisibility() {
        String des = RedPacketTipHelper.getInstance().getTipText();
        if (tipView != null) {
            tipView.setVisibility(TextUtils.isEmpty(des) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Inflates the dialog layout, caches its views and wires the send, close and tip clicks to
     * this class's onClick.
     */
    private void initViews() {
        mContentView = View.inflate(activity, ResourceIds.LayoutRes.red_packet_dialog, null);
        sendButton = (Button) findView(mContentView, ResourceIds.IdRes.red_packet_send_btn);
        itemGrid = (GridLayout) findView(mContentView, ResourceIds.IdRes.red_packet_grid);
        closeView = findView(mContentView, ResourceIds.IdRes.red_packet_close);
        ((ImageView) closeView).setColorFilter(Color.WHITE);
        descriptionView = (TextView) findView(mContentView, ResourceIds.IdRes.red_packet_desc);
        tipView = findView(mContentView, ResourceIds.IdRes.red_packet_tip);
        ((ImageView) tipView).setColorFilter(Color.WHITE);
        //设置圆角
        //绘制一个圆角背景
        GradientDrawable drawable = new GradientDrawable();
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left; the first four are zero, so with 10dp only the two bottom corners are
        // rounded.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius});
        drawable.setColor(Color.parseColor("#FFFFFCED"));
        findView(mContentView, ResourceIds.IdRes.red_packet_bottom_layout).setBackgroundDrawable(drawable);

        sendButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        tipView.setOnClickListener(this);

        //皮肤管理
        ImageView imgIcon = (ImageView) findView(mContentView, ResourceIds.IdRes.red_packet_envelope_img);
        if (imgIcon != null) {
            // Looks up the envelope image by name in the current skin; when the skin has none, the
            // default envelope view is made visible instead.
            Drawable redPacketDrable = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_room_popup_img_envelope");
            if (redPacketDrable != null) {
                imgIcon.setImageDrawable(redPacketDrable);
            } else {
                findView(mContentView, ResourceIds.IdRes.red_packet_envelope_default).setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Adds three fixed items (1000 type 1, 5000 type 2, 10000 type 3) and inflates one 76×76dp
     * cell per item into the grid.
     */
    private void buildItems() {
        items.add(new RedPacketItem(1000, 1, "小红包，增加一些人气"));
        items.add(new RedPacketItem(5000, 2, "中等红包，增加较多人气"));
        items.add(new RedPacketItem(10000, 3, "超级大红包，增加超多人气"));

        final int width = DisplayUtils.dip2px(activity, 76);
        final int height = DisplayUtils.dip2px(activity, 76);

        final int gap = DisplayUtils.dip2px(activity, 9);

        if (itemGrid != null) {
            // Clears any existing children so the grid holds exactly one cell per entry in items.
            itemGrid.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                final RedPacketItem mItem = items.get(i);
                View itemView = View.inflate(activity, ResourceIds.LayoutRes.red_packet_item, null);
                ItemHolder holder = new ItemHolder(itemView);
                holder.bind(mItem);
                itemView.setTag(holder);
                itemView.setOnClickListener(itemClickListener);

                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(width, height);
                // Only a left margin is set, so each cell has 9dp of space to its left.
                marginLayoutParams.leftMargin = gap;

                itemGrid.addView(itemView, new GridLayout.LayoutParams(marginLayoutParams));
                // Index 1 preselects the middle item (5000, type 2) and shows its description, so
                // send works without a manual choice.
                if (i == 1) {
                    itemView.setSelected(true);
                    selectedView = itemView;
                    selectedItem = mItem;
                    updateDescription();
                }
            }
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click on the already selected cell returns early, so no state change and no
            // statistics event.
            if (selectedView == v)
                return;
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            ItemHolder holder = (ItemHolder) v.getTag();
            holder.itemView.setSelected(true);
            selectedView = holder.itemView;
            // The item is read back from the tag set in ItemHolder.bind, so the cell's tag and its
            // holder must stay in step.
            RedPacketItem mItem = (RedPacketItem) holder.itemView.getTag(TAG_KEY_ITEM);
            selectedItem = mItem;
            updateDescription();
            BiStatistics.onEvent("fx_money_choose_click", String.valueOf(mItem.amount), LiveRoomInOneStaticCache.getKugouId());

        }
    };

    private void updateDescription() {
        if (descriptionView != null && selectedItem != null) {
            descriptionView.setText(selectedItem.description);
        }
    }

    @Override
    public void onClick(View v) {
        // The throttle covers close, send and tip clicks alike; a rejected click does nothing.
        if (!ClickThrottle.isClickAllowed())
            return;
        int id = v.getId();
        if (id == ResourceIds.IdRes.red_packet_close) {
            hidePanel();
        } else if (id == ResourceIds.IdRes.red_packet_send_btn) {
            sendRedPacket();
            // This event is logged on every allowed send click, even when sendRedPacket returns
            // early on one of its checks.
            BiStatistics.onEvent("fx_lucky_money_send_button_click", "1", LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getKugouId());
        } else if (id == ResourceIds.IdRes.red_packet_tip) {
            showTip(v, RedPacketTipHelper.getInstance().getTipText());
        }
    }

    /**
     * Does nothing for a null anchor or empty text; otherwise builds a new popup below the anchor.
     */
    private void showTip(View anchor, String des) {
        if (anchor == null)
            return;
        if (TextUtils.isEmpty(des))
            return;
        View popupView = View.inflate(activity, ResourceIds.LayoutRes.red_packet_tip_popup, null);
        TextView txtView = (TextView) popupView.findViewById(ResourceIds.IdRes.red_packet_tip_text);
        txtView.setText(des);
        // 处理滚动
        txtView.setMovementMethod(ScrollingMovementMethod.getInstance());
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // 设置固定宽度,让其可以滚动
        ViewGroup.LayoutParams layoutparams = txtView.getLayoutParams();

        int width = DisplayUtils.dip2px(activity, 269);
        // A fixed 269dp width, together with ScrollingMovementMethod, makes long text scroll
        // inside the view instead of widening the popup.
        layoutparams.width = width;

        tipPopup = PopupBuilder.create().setContentView(popupView).setOutsideTouchable(true).build();
        // The popup is shifted 7dp to the left of the anchor's left edge.
        int offsetx = -DisplayUtils.dip2px(activity, 7);
        tipPopup.showAsDropDown(anchor, offsetx, 0);
    }


    /**
     * Checks run in order: usable activity, a selection, login (opens login), coin balance (opens
     * charge), then send permission (shows a toast). The request starts only if all pass.
     */
    private void sendRedPacket() {
        if (isActivityUnavailable())
            return;
        if (selectedItem == null)
            return;
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(activity);
            return;
        } else {
            int money = selectedItem.amount;
            // Example: with 3000 coins and the 5000 item selected, the charge dialog opens asking
            // for 5000 coins and nothing is sent.
            if (GlobalUser.getCoin() < money) {
                ChargeDialogBuilder.with(activity).setNeedRecharge(true).setNeedCoin(money).setSource(3).show();
                return;
            }
        }
        if (!LiveRoomGiftHelper.isSendAllowed()) {
            FxToast.showRes(activity, ResourceIds.StringIds.red_packet_send_not_allowed, Toast.LENGTH_SHORT);

            return;
        }
        // Room and receiver ids are read from the static cache at send time, not stored in this
        // popup.
        final int roomId = LiveRoomInOneStaticCache.getRoomId();
        final long receiverKugouId = LiveRoomInOneStaticCache.getKugouId();
        // The button stays disabled with the sending label until onSuccess or onFail resets it.
        setSending(true);
        new SendRedPacketProtocol(activity).send(roomId, receiverKugouId, 1, selectedItem.type, 0, 0, new BaseStringCallback() {
            @Override
            public void onSuccess(String json) {
                if (isActivityUnavailable())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // redId falls back to 0 when absent and is passed to forwardMessage under code
                    // 300905; on a JSONException nothing is forwarded, but coins, toast and close
                    // still run.
                    int redId = jsonObject.optInt("redId", 0);
                    forwardMessage(Delegate.obtainMessage(300905, redId));
                } catch (JSONException e) {
                }

                DorvatiaRouter.updateCoins();
                FxToast.showText(activity, "发送红包成功", Toast.LENGTH_SHORT);
                BiStatistics.onEvent("fx_red_pocket_send_success", "1", LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getKugouId());
                hidePanel();
                setSending(false);
            }

            @Override
            public void onNetworkError() {
                // A network error goes through onFail with code 600001 and a fixed message, so it
                // shares the toast and button reset.
                onFail(600001, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable())
                    return;

                // An empty server message is replaced with a generic failure text so the toast is
                // never blank.
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "发送失败";
                }
                FxToast.showText(activity, errorMessage, Toast.LENGTH_SHORT);
                setSending(false);
            }
        });
    }

    /**
     * Toggles the button between disabled with the sending label and enabled with the send label.
     */
    private void setSending(boolean sending) {
        if (sendButton != null) {
            sendButton.setEnabled(!sending);
            sendButton.setText(sending ? "发送中..." : "发红包");
        }
    }

    @Override
    protected Dialog buildViewDialog(View contentView, int width, int height, int gravity, boolean background,
                                     boolean isTransParent, int dialogResId) {
        // Builds an ExclusionDialog with the given style that closes on outside touch, then sizes
        // and places its window from the arguments.
        Dialog dialog = new ExclusionDialog(activity, dialogResId, 4);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        // When background is false, the dim-behind flag is removed so the content under the dialog
        // is not darkened.
        if (!background) {
            param.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        param.gravity = gravity;
        param.width = width;
        param.height = height;
        window.setAttributes(param);
        // A transparent window background leaves only the inflated layout visible.
        if (isTransParent) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * Links a cell view to its amount label; bind writes the item into the view's tag and shows
     * its amount as plain digits.
     */
    private class ItemHolder {
        View itemView;
        TextView amountLabel;

        private ItemHolder(View itemView) {
            this.itemView = itemView;
            amountLabel = (TextView) itemView.findViewById(TAG_KEY_ITEM);
        }

        private void bind(RedPacketItem item) {
            itemView.setTag(TAG_KEY_ITEM, item);
            amountLabel.setText(String.valueOf(item.amount));
        }

    }

    /**
     * amount is shown on the cell and compared with the coin balance; type is what the send
     * request carries; description fills the text under the grid.
     */
    public static class RedPacketItem {
        String description = "";
        int amount;

        int type;

        public RedPacketItem(int amount, int type, String description) {
            this.amount = amount;
            this.description = description;
            this.type = type;
        }
    }

    /**
     * Reacts only while the panel is open, applying or clearing auto-renew on the content view
     * according to the event flag.
     */
    public void onEventMainThread(RechargeAutoRenewEvent rechargeAutoRenewEvent) {
        if (rechargeAutoRenewEvent == null) {
            return;
        }
        if (!isPanelOpen()) {
            return;
        }
        if (rechargeAutoRenewEvent.autoRenew) {
            AutoRenewHelper.applyAutoRenew(getContentView());
        } else {
            AutoRenewHelper.clearAutoRenew(getContentView());
        }
    }


}
