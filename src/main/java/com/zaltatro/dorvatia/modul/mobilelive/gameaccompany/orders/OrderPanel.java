/*
 * Builds a list of play-together orders under a centred grey status line, both filling one
 * FrameLayout, and fills it from GameAccompanyApi.getOrders. load stores the game id and calls
 * reload. reload empties the rows and hides the status line, then calls refresh, which only sends
 * the request, so the old rows stay while it runs. Each callback first checks the flag set by
 * destroy, so answers that arrive after it change no view. The status line appears only when the
 * adapter has no rows: the no-orders text after an empty answer, or an error text after a failure.
 */
package com.zaltatro.dorvatia.modul.mobilelive.gameaccompany.orders;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.mobilelive.gameaccompany.api.GameAccompanyApi;
import com.zaltatro.dorvatia.modul.mobilelive.gameaccompany.entity.GameOrderEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the star's play-together orders (all games, or one game's), with a line that says
 * when there are none or they could not be loaded.
 */
public class OrderPanel {

    private final Context context;
    private final FrameLayout rootView;
    private final TextView stateView;
    private final OrderAdapter adapter = new OrderAdapter();
    /**
     * The id passed to the last load call, 0 until then; refresh always sends this stored value.
     */
    private long gameId;
    /**
     * Set by destroy and never cleared again; every callback tests it before it touches a view.
     */
    private boolean destroyed;

    public OrderPanel(Context context) {
        this.context = context;
        rootView = new FrameLayout(context);
        RecyclerView listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
        rootView.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.GRAY);
        // Hidden at first; only showState makes it visible.
        stateView.setVisibility(View.GONE);
        // Added after the list, so this full-size text is drawn over the rows when it is visible.
        rootView.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return rootView;
    }

    /** Shows the orders of the game (0: of all games), loading them anew. */
    public void load(long gameId) {
        this.gameId = gameId;
        reload();
    }

    /** Loads the orders again, keeping the rows shown until they arrive. */
    public void refresh() {
        GameAccompanyApi.getOrders(gameId, new NetworkCallbacks.ListCallback<GameOrderEntity>() {
            @Override
            public void onDataParsed(List<GameOrderEntity> result) {
                if (destroyed) {
                    return;
                }
                // Replaces every row with the answer; a null answer leaves the list empty, because
                // setOrders skips null.
                adapter.setOrders(result);
                // Counts the adapter after the copy: an answer of 3 orders hides the status line,
                // while an empty or null answer shows the no-orders text.
                showState(adapter.getItemCount() == 0 ? "暂无订单" : null);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                // A failure leaves rows from an earlier answer on screen and shows no text; only
                // with zero rows does it show the server's message, or a fixed fallback text when
                // that message is null or empty.
                if (!destroyed && adapter.getItemCount() == 0) {
                    showState(errorMsg == null || errorMsg.isEmpty() ? "加载失败" : errorMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (!destroyed && adapter.getItemCount() == 0) {
                    showState("网络异常");
                }
            }
        });
    }

    /** Drops the rows shown and loads the orders again. */
    public void reload() {
        // Emptying first means a failing request afterwards finds zero rows, so its error text is
        // shown.
        adapter.setOrders(null);
        showState(null);
        refresh();
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * A null text hides the line, and any other text, even an empty one, shows it.
     */
    private void showState(String text) {
        stateView.setText(text);
        stateView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<GameOrderEntity> orders = new ArrayList<>();

        /**
         * Copies the given list into the adapter's own list, so later changes to the caller's list
         * do not reach the rows.
         */
        void setOrders(List<GameOrderEntity> list) {
            orders.clear();
            if (list != null) {
                orders.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(context);
            // Horizontal padding is 15 dp in pixels, and the vertical padding is half of it,
            // rounded down: if dip2px returns 45, the top and bottom get 22.
            int padding = DisplayUtils.dip2px(context, 15.0f);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(Color.BLACK);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GameOrderEntity order = orders.get(position);
            StringBuilder text = new StringBuilder();
            // A null nick or game name becomes empty text, so a row still reads "  game  5星币" or
            // "nick    5星币".
            text.append(order.nickName == null ? "" : order.nickName).append("  ")
                    .append(order.gameName == null ? "" : order.gameName);
            // The area in full-width brackets only when it is set and not empty.
            if (order.area != null && !order.area.isEmpty()) {
                text.append("（").append(order.area).append("）");
            }
            text.append("  ").append(order.coin).append("星币");
            ((TextView) holder.itemView).setText(text);
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }
}
