/*
 * Loads gift rankings for three tabs (0, 1 and 2) on the io scheduler through
 * KuqunGiftRankProtocol. Each result is delivered on the main thread to a GiftRankView as a list,
 * an empty state or an error. showRank caches each result by its type, and refreshRank or
 * refreshRankAt show that cache unless none exists or a fresh load is asked for. User-started
 * loads open an APM trace under one key, which showRank fills and stops only when the answer still
 * matches the current tab and star id. setStarId and setProvince should come before loading, and
 * release drops the view and clears the subscription manager.
 */
package com.zaltatro.android.kuqun.gift.fansrank;

import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.gift.framgent.kuqun.KuqunGiftLastHourRankFragment;
import com.zaltatro.android.kuqun.gift.listener.GiftRankView;
import com.zaltatro.android.kuqun.gift.model.GiftRankResult;
import com.zaltatro.android.kuqun.gift.protocol.KuqunGiftRankProtocol;
import com.zaltatro.common.apm.auto.BaseApmTracer;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GiftRankPresenter {

    private GiftRankView view;

    private SubscriptionManager subscriptions;

    private String starId = "";

    private String province = "";

    /**
     * Holds only the latest subscription; every one is also added to subscriptions, which is what
     * release clears.
     */
    private Subscription subscription;

    private GiftRankResult rankAll;

    private GiftRankResult rankHourly;

    private GiftRankResult rankLastHour;

    private boolean autoLoad;

    public GiftRankPresenter(GiftRankView view, boolean autoLoad) {
        subscriptions = SubscriptionManager.create();
        this.view = view;
        this.autoLoad = autoLoad;
    }

    /**
     * Any tab other than 0, 1 or 2 clears all three caches, so the next refresh of any tab loads
     * again.
     */
    public void clearRank(int tab) {
        if (tab == 0) {
            rankAll = null;
        }
        else if (tab == 1) {
            rankHourly = null;
        }
        else if (tab == 2) {
            rankLastHour = null;
        }
        else {
            rankAll = null;
            rankHourly = null;
            rankLastHour = null;
        }
    }

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void loadRank(final int tab, final boolean autoRefresh) {
        // Without a positive star id the load is refused with an error, unless province is "全国",
        // in which case it goes on with the given star id.
        if (TextUtils.isEmpty(starId) || Integer.parseInt(starId) <= 0) {
            if (!province.equals("全国")) {
                if (view != null) view.showError(tab);
                return;
            }
        }
        // Loads with autoRefresh true are silent: there is no loading callback and no trace, and
        // showRank later skips reporting for them.
        if (!autoRefresh && view != null) {
            view.onLoadStart();
        }
        if (!autoRefresh) BaseApmTracer.getDefault().startTrace("111659");
        if (autoLoad) {
            autoLoad = false;
        }
        // Captures the star id at request time; showRank compares it with the current one to tell
        // whether the answer is still for the star on screen.
        final String id = starId;
        subscription = Observable.just(tab).subscribeOn(Schedulers.io()).map(new Func1<Integer, GiftRankResult>() {
            @Override
            public GiftRankResult call(Integer nn) {
                KuqunGiftRankProtocol protocol = new KuqunGiftRankProtocol();
                boolean stateAll = false;
                // An empty or "全国" province asks with the arguments 2 and 100, and any other
                // province uses 1 and 50. For example, province "" gives fetchGroupRank(starId,
                // tab, 2, 100).
                if (TextUtils.isEmpty(province) || province.equals("全国")) {
                    stateAll = true;
                }
                return protocol.fetchGroupRank(starId, nn, stateAll ? 2 : 1, stateAll ? 100 : 50);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GiftRankResult>() {
            @Override
            public void call(GiftRankResult result) {
                showRank(result, autoRefresh, tab, id);

            }
        }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    /**
     * Loads tab 2's rank for an hour and a person count; first true makes the load silent, like
     * autoRefresh in loadRank.
     */
    public void loadRankOf(final int hour, final int persons, final boolean first) {
        if (!first && view != null) view.onLoadStart();

        if (!first) BaseApmTracer.getDefault().startTrace("111659");

        subscription = Observable.just(hour).subscribeOn(Schedulers.io()).map(new Func1<Integer, GiftRankResult>() {
            @Override
            public GiftRankResult call(Integer h) {
                KuqunGiftRankProtocol protocol = new KuqunGiftRankProtocol();
                return protocol.fetchHourlyRank(h.intValue(), persons);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GiftRankResult>() {
            @Override
            public void call(GiftRankResult result) {
                // Shown as tab 2's answer; getStarId() is read at delivery, so the star-id check
                // in showRank matches on this path.
                showRank(result, first, 2, getStarId());
            }

        }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    /**
     * Fills the failure attributes of the trace; without reportInfo the fallback values "102" and
     * "E4" are written.
     */
    private void reportRankState(GiftRankResult result) {
        String fs = "102";
        String te = "E4";
        if (result.reportInfo != null) {
            fs = result.reportInfo.getFs();
            te = result.reportInfo.getTe();
        }
        BaseApmTracer.getDefault().addAttribute("111659", "fs", fs);
        BaseApmTracer.getDefault().addAttribute("111659", "te", te);
        BaseApmTracer.getDefault().addAttribute("111659", "position", "1");
        BaseApmTracer.getDefault().addAttribute("111659", "state", "0");
    }

    /**
     * Maps the tab to the state_1 value: 0 gives 1, 1 gives 7, and 2 gives 8 for the last-hour
     * fragment or 3 otherwise. Any other tab gets -1, and nothing is recorded.
     */
    private void reportTabState(int tab) {
        int state = 1;
        switch (tab) {
            case 0:
                state = 1;
                break;
            case 1:
                state = 7;
                break;
            case 2:
                if (view instanceof KuqunGiftLastHourRankFragment)
                    state = 8;
                else
                    state = 3;
                break;
            default:
                state = -1;
        }
        if (state > 0)
            BaseApmTracer.getDefault().addAttribute("111659", "state_1", String.valueOf(state));
    }

    /**
     * Tabs 0 and 1 go through their cache, while tab 2 always goes through refreshRankAt with hour
     * 0 and 100 persons and also reloads the top avatars. Other tab values do nothing.
     */
    public void refreshRank(int tab, boolean first) {
        if (tab == 0) {
            showTabRank(rankAll, tab, first);
        }
        else if (tab == 1) {
            showTabRank(rankHourly, tab, first);
        }
        else if (tab == 2) {
            refreshRankAt(0, 100, first);
            loadTopNames();
        }
    }

    private void showTabRank(GiftRankResult r, int tab, boolean first) {
        // A network load starts only if the view agrees through tryShowLoading(true, tab). first
        // is passed on as autoRefresh, so a forced first load is silent.
        if (r == null || first) {
            if (view != null && view.tryShowLoading(true, tab)) {
                loadRank(tab, first);
            }
        }
        else if (view != null) {
            // The cached path clears the loading state and shows the stored result without any
            // network call.
            view.tryShowLoading(false, tab);
            if (r.isSuccess()) {
                if (r.isEmpty()) {
                    view.showEmpty(tab);
                }
                else {
                    view.showRankList(r, tab);
                }
            }
            else {
                view.showError(tab);
            }
        }
    }

    public void refreshRankAt(int hour, int persons, boolean first) {
        if (rankLastHour == null
                || first) {
            if (view != null && view.tryShowLoading(true, 2)) {
                loadRankOf(hour, persons, first);
            }
        }
        else if (view != null) {
            view.tryShowLoading(false, 2);
            // The cached result is shown under its own type rather than the fixed tab 2.
            GiftRankResult r = rankLastHour;
            if (r.isSuccess()) {
                if (r.isEmpty()) {
                    view.showEmpty(r.type);
                }
                else {
                    view.showRankList(r, r.type);
                }
            }
            else {
                view.showError(r.type);
            }
        }
    }

    /**
     * After this, results still arriving are dropped by the null-view checks in showRank and in
     * loadTopNames.
     */
    public void release() {
        view = null;
        subscriptions.clear();
    }

    public void loadTopNames() {
        subscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, ArrayList<String>>() {
            @Override
            public ArrayList<String> call(Object ignored) {
                ArrayList<String> names = new ArrayList<>();
                KuqunGiftRankProtocol protocol = new KuqunGiftRankProtocol();

                // Asks for hour 1 with 3 persons and keeps at most the first 3 avatar URLs. A
                // missing or failed result yields null, which is still passed to showTopMembers,
                // while a successful empty one yields an empty list.
                GiftRankResult r = protocol.fetchHourlyRank(1, 3);
                if (r == null || !r.isSuccess()) return null;

                if (!r.isEmpty()) {
                    int n = Math.min(3, r.items.size());
                    for (int i = 0; i < n; i++) {
                        names.add(r.items.get(i).getAvatarUrl());
                    }
                }
                return names;
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<String>>() {
            @Override
            public void call(ArrayList<String> dollars) {
                if (view != null) view.showTopMembers(dollars);
            }

        }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    private void showRank(GiftRankResult result, boolean first, int tab, String id) {
        if (view != null) {
            // see is true only for a non-silent load whose tab is the one on screen and whose
            // captured star id still matches; only then are attributes written and the trace
            // stopped. For example, an answer to loadRank(1, false) that arrives after the user
            // switched to tab 0 is shown but not reported.
            boolean see = !first && tab == view.getCurrentTab() && id.equals(getStarId());
            if (result.isSuccess()) {
                if (see) {
                    reportTabState(tab);
                    BaseApmTracer.getDefault().addAttribute("111659", "state", "1");
                }
                if (result.isEmpty()) {
                    view.showEmpty(result.type);
                }
                else {
                    view.showRankList(result, result.type);
                }
            }
            else {
                if (see) {
                    reportTabState(tab);
                    reportRankState(result);
                }
                view.showError(result.type);
            }
            if (see) BaseApmTracer.getDefault().stopTrace("111659");
            // Caching is keyed by result.type, not by the requested tab, so a type outside 0 to 2
            // is shown but never cached.
            if (result.type == 0) rankAll = result;
            else if (result.type == 1) rankHourly = result;
            else if (result.type == 2) rankLastHour = result;
        }
    }

}
