/*
 * A bottom-sheet DialogFragment that hosts an OrderPanel. show with a mode stores the mode and
 * game in the arguments; onCreateView reads them once, builds the panel and starts loading. The
 * refresh and reload methods forward to the panel and do nothing while there is no view.
 * onDestroyView marks the panel destroyed, so late network answers are dropped.
 */
package com.zaltatro.dorvatia.modul.mobilelive.gameaccompany.orders;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * The star's play-together orders, opened from the bottom of the live room: mode 0 shows the
 * orders of all games, mode 1 those of one game (gameId).
 */
public class OrderDialog extends DialogFragment {

    private static final String KEY_MODE = "mode";
    private static final String KEY_GAME_ID = "gameId";

    private OrderPanel orderPanel;

    public static OrderDialog newInstance() {
        return new OrderDialog();
    }

    /**
     * The arguments must be set before showing, because onCreateView reads them. Calling the plain
     * show(manager, tag) leaves the mode unset, which means all games.
     */
    public void show(FragmentManager manager, String tag, int mode, long gameId) {
        Bundle args = new Bundle();
        args.putInt(KEY_MODE, mode);
        args.putLong(KEY_GAME_ID, gameId);
        setArguments(args);
        show(manager, tag);
    }

    public OrderPanel getOrderPanel() {
        return orderPanel;
    }

    private long gameId() {
        Bundle args = getArguments();
        // Missing arguments or any mode other than 1 give 0, which asks for the orders of all
        // games.
        if (args == null || args.getInt(KEY_MODE) != 1) {
            return 0;
        }
        return args.getLong(KEY_GAME_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        orderPanel = new OrderPanel(inflater.getContext());
        orderPanel.getView().setBackgroundColor(0xFFFFFFFF);
        orderPanel.load(gameId());
        return orderPanel.getView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so it is sized here: full width, 400dp high, anchored at
        // the bottom.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = DisplayUtils.dip2px(window.getContext(), 400.0f);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /** An order changed: the list is loaded again, keeping the rows until it arrives. */
    public void refreshOrders() {
        if (orderPanel != null) {
            orderPanel.refresh();
        }
    }

    /** The orders are loaded anew from an empty list. */
    public void reloadOrders() {
        if (orderPanel != null) {
            orderPanel.reload();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (orderPanel != null) {
            // Sets the panel's destroyed flag, so a pending request no longer touches the released
            // views.
            orderPanel.destroy();
            orderPanel = null;
        }
    }
}
