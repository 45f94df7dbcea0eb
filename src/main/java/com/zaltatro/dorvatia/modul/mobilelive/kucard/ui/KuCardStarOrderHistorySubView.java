/*
 * Wraps one inflated list whose KuCardOrderHistoryAdapter is filled from
 * KuCardApi.getOrderHistory. tabType and positionType go both to the adapter and to the request.
 * The host drives the view through its show, hide, pause, resume and destroy calls. These calls
 * only set flags, except that onShow loads, and onResume loads after a pause while the tab is
 * shown. The loading flag keeps at most one request in flight. The destroyed flag stops later
 * answers from touching the adapter or showing a toast.
 */
package com.zaltatro.dorvatia.modul.mobilelive.kucard.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.adapter.KuCardOrderHistoryAdapter;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.api.KuCardApi;
import com.zaltatro.dorvatia.modul.mobilelive.kucard.entity.KuCardStarOrderHistoryTotal;

/**
 * One tab of the star's ku card order history: tabType 0 the star's own orders, 1 the cards
 * viewers gave; positionType is the page it sits in (0 the live room panel, 1 the history page).
 * The list is asked for when the tab is shown, and again when the page comes back while shown.
 */
public class KuCardStarOrderHistorySubView {

    private final Activity activity;
    private final int tabType;
    private final int positionType;
    private final View contentView;
    private final KuCardOrderHistoryAdapter adapter;
    private boolean shown;
    private boolean paused;
    /**
     * True from sending a request until one of its callbacks runs; a load call in that time is
     * dropped, not queued.
     */
    private boolean loading;
    private boolean destroyed;

    public KuCardStarOrderHistorySubView(Activity activity, int tabType, int positionType) {
        this.activity = activity;
        this.tabType = tabType;
        this.positionType = positionType;
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.fx_ku_card_order_history_sub_view, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        this.adapter = new KuCardOrderHistoryAdapter(tabType, positionType);
        recyclerView.setAdapter(adapter);
    }

    public View getView() {
        return contentView;
    }

    public void onShow() {
        shown = true;
        load();
    }

    public void onHide() {
        shown = false;
    }

    public void onResume() {
        // Only a resume that follows onPause reloads. For example, onShow, then onPause, then
        // onResume asks twice if the first answer has come back, while an onResume with no pause
        // before it asks nothing.
        if (paused && shown) {
            load();
        }
        // Cleared so that a second onResume with no pause between does not ask again.
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
        shown = false;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void load() {
        if (loading || destroyed) {
            return;
        }
        loading = true;
        // The request is tagged with the activity's class, not with this view's class.
        KuCardApi.getOrderHistory(activity.getClass(), tabType, positionType, new NetworkCallbacks.ObjectCallback<KuCardStarOrderHistoryTotal>() {
            @Override
            public void onSuccess(KuCardStarOrderHistoryTotal total) {
                // Cleared before the destroyed check, so the flag is reset on every answer.
                loading = false;
                if (destroyed || total == null) {
                    return;
                }
                // Hands the adapter the whole total and its order list; a null total leaves the
                // rows from the last answer.
                adapter.setData(total, total.getOrders());
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                loading = false;
                // A failure keeps the rows already shown and shows a toast only while the tab is
                // visible.
                if (!destroyed && shown) {
                    FxToast.show(activity, "获取失败");
                }
            }

            @Override
            public void onNetworkError() {
                loading = false;
                if (!destroyed && shown) {
                    FxToast.show(activity, "获取失败");
                }
            }
        });
    }
}
