package com.zaltatro.dorvatia.modul.mobilelive.gameaccompany;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.BaseMediaPage;
import com.zaltatro.dorvatia.modul.mobilelive.gameaccompany.event.OrderEvent;
import com.zaltatro.dorvatia.modul.mobilelive.gameaccompany.orders.OrderDialog;
import com.zaltatro.dorvatia.modul.mobilelive.gameaccompany.orders.OrderPanel;

import org.chromium.base.Log;

public class GameOrdersDelegate extends BaseMediaPage {
    private OrderDialog orderDialog;
    private String orderTag = "GameAccompanyOrdersDelegate";
    private int showMode = 0;

    public GameOrdersDelegate(LiveRoomContextWrapper context) {
        super(context);
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    public void registerBus() {
        if (isHostGone()) {
            return;
        }
        showMode = 0;
        if (orderDialog == null) {
            orderDialog = OrderDialog.newInstance();
        }
        Fragment fragment = ((FragmentActivity) getActivity()).getSupportFragmentManager().findFragmentByTag(orderTag);

        if (!orderDialog.isAdded() && fragment == null) {
            orderDialog.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), orderTag,  0, 0L);
            ((FragmentActivity) getActivity()).getSupportFragmentManager().executePendingTransactions();
        }
    }

    public void showOrdersForGame(long gameId) {
        if (isHostGone()) {
            return;
        }
        showMode = 1;
        if (orderDialog == null) {
            orderDialog = OrderDialog.newInstance();
        }
        Fragment fragment = ((FragmentActivity) getActivity()).getSupportFragmentManager().findFragmentByTag(orderTag);
        Log.d(orderTag, "show: " + fragment);
        if (!orderDialog.isAdded() && fragment == null) {
            orderDialog.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), orderTag, 1, gameId);
            ((FragmentActivity) getActivity()).getSupportFragmentManager().executePendingTransactions();
        }
    }

    public OrderPanel getOrderPanel() {
        if (orderDialog != null) {
            return orderDialog.getOrderPanel();
        }
        return null;
    }

    public void onEventMainThread(OrderEvent event) {
        if (orderDialog == null) {
            return;
        }
        if (event.type == 0) {
            orderDialog.dismiss();
        } else if (event.type == 1) {
            if (showMode == 0) {
                orderDialog.refreshOrders();
            } else if (showMode == 1) {
                orderDialog.dismiss();
            }
        } else if (event.type == 2) {
            orderDialog.reloadOrders();
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public int getPriority() {
        return 100010;
    }
}
