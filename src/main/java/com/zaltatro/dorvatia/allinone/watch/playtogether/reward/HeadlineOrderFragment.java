/*
 * Builds a small order form in code for a headline slot: a price line, a text field for the wanted
 * song or dance, and a submit button. Its type, price and protect flag come from the arguments
 * that newInstance writes and onCreateView reads back. A tap on the button runs submit, which
 * checks the message and the user's coin balance before it sends the order through
 * RewardOrderSender. The ordering flag is shared between submit and the order callbacks and keeps
 * at most one order in flight.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.reward;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.ComponentFactory;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.protocol.FxSqRewardOrderProt;
import com.zaltatro.dorvatia.allinone.watch.songsquare.network.RewardOrderSender;

/**
 * The page of HeadlineRewardFragment's pager: grabs the song (type 1) or dance (type 2) headline
 * at the headline price, with the user's message. Too few coins open the recharge dialog; a
 * placed order is shown (RoomMessageHelper.showRewardOrder) and the panel closes.
 */
public class HeadlineOrderFragment extends BaseFragment {
    public static final int TYPE_SONG = 1;
    public static final int TYPE_DANCE = 2;

    /**
     * newInstance writes and onCreateView reads under these same keys, so a rename must change
     * both places together.
     */
    private static final String KEY_TYPE = "headline_type";
    private static final String KEY_COIN = "headline_coin";
    private static final String KEY_PROTECT = "headline_protect";

    private int type = TYPE_SONG;
    private int coin;
    private boolean protect;
    /**
     * True from the moment an order is sent until its callback runs; submit returns at once while
     * it is set, so repeated taps send a single order.
     */
    private boolean ordering;
    private EditText messageEdit;

    public static HeadlineOrderFragment newInstance(int type, int coin, boolean protect) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_COIN, coin);
        args.putBoolean(KEY_PROTECT, protect);
        HeadlineOrderFragment fragment = new HeadlineOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the field defaults stand: a song headline at 0 coins, not protected.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt(KEY_TYPE, TYPE_SONG);
            coin = args.getInt(KEY_COIN, 0);
            protect = args.getBoolean(KEY_PROTECT, false);
        }
        // 15 dp converted to pixels for the screen density, used as padding for both the root and
        // the button.
        int padding = DisplayUtils.dip2px(inflater.getContext(), 15);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView priceView = new TextView(inflater.getContext());
        priceView.setText(protect ? "头条价格：" + coin + "星币（保护中）" : "头条价格：" + coin + "星币");
        root.addView(priceView);

        messageEdit = new EditText(inflater.getContext());
        // Any type other than TYPE_SONG gets the dance hint, both here and in the empty-message
        // toast in submit.
        messageEdit.setHint(type == TYPE_SONG ? "想听的歌曲" : "想看的舞蹈");
        root.addView(messageEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView submit = new TextView(inflater.getContext());
        submit.setGravity(Gravity.CENTER);
        submit.setPadding(padding, padding, padding, padding);
        submit.setText("立即抢头条(" + coin + "星币)");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void submit() {
        if (ordering) {
            return;
        }
        // The text is trimmed, so a message of only spaces counts as empty and is refused with a
        // toast.
        final String message = messageEdit.getText() == null ? "" : messageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            FxToast.show(getActivity(), type == TYPE_SONG ? "请输入歌曲" : "请输入舞蹈");
            return;
        }
        // Example: a balance of 80 against a price of 100 opens the recharge dialog asking for 100
        // coins, and no request is sent; the check uses the locally held balance before any
        // request.
        if (GlobalUser.getCoins() < coin) {
            ChargeDialogBuilder.with(getActivity()).setInsufficient(true).setNeedCoins((long) coin).show();
            return;
        }
        // The flag is set only after both checks pass, so a refused tap leaves the button usable.
        ordering = true;
        RewardOrderSender.sendHeadlineOrder(type, coin, protect, message, new FxSqRewardOrderProt.OrderCallback<Long>() {
            @Override
            public void onSuccess(Long orderId) {
                // The flag is cleared before the activity check, so it is reset even when the page
                // is already gone.
                ordering = false;
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Refreshes the coin balance after the charge, then shows the placed order and
                // closes the activity that holds the panel.
                DorvatiaRouter.updateCoins();
                ComponentFactory.getInstance().getLiveRoomHelper().showRewardOrder(activity, orderId);
                activity.finish();
            }

            @Override
            public void onFail(String errorType, int errorCode, String errorMsg) {
                ordering = false;
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Shows the server's message when one is sent, otherwise a generic failure text.
                FxToast.show(activity, TextUtils.isEmpty(errorMsg) ? "抢头条失败" : errorMsg);
            }
        });
    }
}
