/*
 * Fetches fan-rank data on the io thread with RxJava and renders it through a GiftRankView on the
 * main thread. It keeps the last response for rank types 0 and 1, so a tab can be redrawn without
 * a new request. Callers set rankId and region first, because each request reads them. refreshRank
 * and loadCachedOrFetch choose between cache and network, and ask the view to accept a loading
 * state before loading; loadRank, fetchRank and loadTopMembers do the network work. Non-refresh
 * loads are timed with the APM tracer under one key, and release() detaches the view and clears
 * every subscription.
 */
package com.zaltatro.android.kuqun.gift.fansrank;

import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;
import com.zaltatro.android.kuqun.contribution.protocol.GetFansRankProtocol;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.gift.listener.GiftRankView;
import com.zaltatro.common.apm.auto.BaseApmTracer;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FansRankPresenter {

    /**
     * Nulled by release(); each callback checks it, so a result that arrives later touches no UI.
     */
    private GiftRankView view;
    private SubscriptionManager subscriptions;
    private Subscription subscription;
    /**
     * Parsed with Integer.parseInt for every request, so it must hold digits or be empty; an empty
     * value is sent as 0.
     */
    private String rankId = "0";
    /**
     * Empty or "全国" selects type 3 with up to 100 entries; any other value selects type 2 with up
     * to 50.
     */
    private String region = "";
    private FansRankResponse zeroTypeResponse;
    /**
     * Written by fetchRank on every reply and by loadRank when the status is 1, so whichever
     * finishes last is what loadCachedOrFetch and refreshRank(1) redraw.
     */
    private FansRankResponse oneTypeResponse;

    public FansRankPresenter(GiftRankView view, boolean local) {
        subscriptions = SubscriptionManager.create();
        this.view = view;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public String getRankId() {
        return rankId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * 0 or 1 drops one cache; any other value, e.g. -1, drops both, so the next redraw of either
     * tab goes to the network.
     */
    public void clearResponse(int rankType) {
        if (rankType == 0) {
            zeroTypeResponse = null;
        } else if (rankType == 1) {
            oneTypeResponse = null;
        } else {
            zeroTypeResponse = null;
            oneTypeResponse = null;
        }
    }

    public void loadRank(int rankType, boolean refresh) {
        // Without a positive rankId, only the region "全国" may go on: rankId "0" with region ""
        // shows the error at once, while "0" with "全国" queries with id 0.
        if (TextUtils.isEmpty(rankId) || Integer.parseInt(rankId) <= 0) {
            if (!region.equals("全国")) {
                if (view != null) view.showError(rankType);
                return;
            }
        }
        if (!refresh && view != null) view.onLoadStart();
        if (!refresh) BaseApmTracer.getInstance().start("111661");
        // Snapshot compared on return to tell whether setRankId changed the rank in the meantime;
        // the request itself rereads rankId on the io thread.
        final String currentRankId = rankId;
        subscription = Observable.just(rankType).subscribeOn(Schedulers.io()).map(new Func1<Integer, FansRankResponse>() {

            @Override
            public FansRankResponse call(Integer rankType) {
                // Example: region "" gives r = 3 and max = 100, and any other region than "全国"
                // gives r = 2 and max = 50. Rank type 0 sends 1 as the third argument, and other
                // types send 7.
                int r;
                if (!TextUtils.isEmpty(region) && !region.equals("全国")) {
                    r = 2;
                } else {
                    r = 3;
                }
                int max = (r == 3) ? 100 : 50;
                FansRankResponse response = new GetFansRankProtocol().fetchFansRank(0,
                        TextUtils.isEmpty(rankId) ? 0 : Integer.parseInt(rankId), rankType == 0 ? 1 : 7, r, max);
                // Stores the rank type on the response; the handler below routes rendering and
                // caching by getStatus().
                response.setStatus2(rankType.intValue());
                return response;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FansRankResponse>() {

            @Override
            public void call(FansRankResponse response) {
                if (view != null) {
                    // Only a first load of the tab still on screen, for the same rank id, is
                    // traced. If the user switches tabs before the reply arrives, the reply is
                    // still rendered and cached, but the APM params and end() are skipped.
                    boolean visibleRank = !refresh && rankType == view.getCurrentTab() &&
                            currentRankId.equals(getRankId());
                    if (response.isOk()) {
                        if (visibleRank) {
                            BaseApmTracer.getInstance().addParam("111661", "state", "1");
                            reportTabState(rankType);
                        }
                        if (response.isMembersEmpty()) {
                            view.showEmpty(response.getStatus());
                        } else {
                            view.showRankList(response, response.getStatus());
                        }
                    } else {
                        if (visibleRank) {
                            reportTabState(rankType);
                            reportRankState(response);
                        }
                        view.showError(response.getStatus());
                    }
                    if (visibleRank) BaseApmTracer.getInstance().end("111661");
                    // Only statuses 0 and 1 are cached, and failed responses are cached too.
                    if (response.getStatus() == 0) {
                        zeroTypeResponse = response;
                    } else if (response.getStatus() == 1) {
                        oneTypeResponse = response;
                    }
                }
            }
        }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    /**
     * Fail status and error type come from apmInfo, or are the fixed codes 102 and E4 when apmInfo
     * is absent.
     */
    private void reportRankState(FansRankResponse response) {
        String fs;
        String te;
        if (response.apmInfo != null) {
            fs = response.apmInfo.getFailStatus();
            te = response.apmInfo.getErrorType();
        } else {
            fs = "102";
            te = "E4";
        }
        BaseApmTracer.getInstance().addParam("111661", "fs", fs);
        BaseApmTracer.getInstance().addParam("111661", "te", te);
        BaseApmTracer.getInstance().addParam("111661", "state", "0");
        BaseApmTracer.getInstance().addParam("111661", "position", "1");
    }

    /**
     * Maps the tab to state_1 as 0 -> 1, 1 -> 7 and 2 -> 8; any other tab adds nothing. fetchRank
     * reports itself as tab 2.
     */
    private void reportTabState(int tab) {
        int tabState = -1;
        switch (tab) {
            case 1:
                tabState = 7;
                break;
            case 2:
                tabState = 8;
                break;
            case 0:
                tabState = 1;
                break;
            default:
                break;
        }
        if (tabState > 0) {
            BaseApmTracer.getInstance().addParam("111661", "state_1", String.valueOf(tabState));
        }
    }

    /**
     * A true useCache forces a load, passed on as refresh. Type 1 also reloads the top-member
     * images on every call, and types other than 0 and 1 do nothing.
     */
    public void refreshRank(int rankType, boolean useCache) {
        if (rankType == 0) {
            dispatchRankResult(zeroTypeResponse, rankType, useCache);
        } else if (rankType == 1) {
            dispatchRankResult(oneTypeResponse, rankType, useCache);
            loadTopMembers();
        }
    }

    /**
     * Fetches the second rank type with fixed arguments and gives the view the image strings of at
     * most the first three entries, e.g. 2 of 2 or 3 of 5.
     */
    public void loadTopMembers() {
        subscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, ArrayList<String>>() {

            @Override
            public ArrayList<String> call(Object object) {
                ArrayList<String> topMembers = new ArrayList<String>();
                FansRankResponse response = new GetFansRankProtocol().fetchFansRankWithHours(0,
                        TextUtils.isEmpty(rankId) ? 0 : Integer.parseInt(rankId), 7, 3, 3, 1);
                // A failed request yields null for showTopMembers, while an empty rank yields an
                // empty list.
                if (!response.isOk()) return null;
                if (!response.isMembersEmpty()) {
                    FansRankResponse.MembersWrapper wrapper = response.getData();
                    List<Member> members = wrapper.getMembers();
                    int size = Math.min(3, members.size());
                    for (int i = 0; i < size; i++) {
                        topMembers.add(members.get(i).getImg());
                    }
                }
                return topMembers;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<String>>() {

            @Override
            public void call(ArrayList<String> topMembers) {
                if (view != null) view.showTopMembers(topMembers);
            }
        }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    /**
     * Makes the same cache-or-load choice as dispatchRankResult, but for type 1 only, and draws
     * the cache with the response's own status.
     */
    public void loadCachedOrFetch(boolean refresh) {
        if (oneTypeResponse == null || refresh) {
            // A view that refuses tryShowLoading() cancels the fetch.
            if (view == null || !view.tryShowLoading(true, 1)) return;
            fetchRank(refresh);
        } else if (view != null) {
            view.tryShowLoading(false, 1);
            FansRankResponse response = oneTypeResponse;
            if (response.isOk()) {
                if (response.isMembersEmpty()) {
                    view.showEmpty(response.getStatus());
                } else {
                    view.showRankList(response, response.getStatus());
                }
            } else {
                view.showError(response.getStatus());
            }
        }
    }

    public void fetchRank(boolean refresh) {
        // Final copy for the main-thread subscriber, which reports to APM only on non-refresh
        // loads.
        final boolean count = !refresh;
        // Unlike loadRank, tracing starts only when a view is attached.
        if (!refresh && view != null) {
            view.onLoadStart();
            BaseApmTracer.getInstance().start("111661");
        }
        subscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, FansRankResponse>() {

            @Override
            public FansRankResponse call(Object o) {
                int r;
                if (!TextUtils.isEmpty(region) && !region.equals("全国")) {
                    r = 2;
                } else {
                    r = 3;
                }
                int max = (r == 3) ? 100 : 50;
                FansRankResponse response = new GetFansRankProtocol().fetchFansRankWithHours(0,
                        TextUtils.isEmpty(rankId) ? 0 : Integer.parseInt(rankId), 7, r, max, 1);
                response.setStatus2(1);
                return response;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FansRankResponse>() {

            @Override
            public void call(FansRankResponse response) {
                if (view != null) {
                    if (response.isOk()) {
                        if (response.isMembersEmpty()) {
                            view.showEmpty(response.getStatus());
                        } else {
                            view.showRankList(response, response.getStatus());
                        }
                        if (count) {
                            BaseApmTracer.getInstance().addParam("111661", "state", "1");
                            reportTabState(2);
                        }
                    } else {
                        view.showError(response.getStatus());
                        if (count) {
                            reportTabState(2);
                            reportRankState(response);
                        }
                    }
                    if (count) BaseApmTracer.getInstance().end("111661");
                    // Cached on every reply, errors included, so loadCachedOrFetch keeps redrawing
                    // an error until refresh is true.
                    oneTypeResponse = response;
                }
            }
        }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    /**
     * When response is null or refresh is true, the view must accept a loading state before
     * loadRank runs. Otherwise the cached response is drawn with rankType as its status.
     */
    private void dispatchRankResult(FansRankResponse response, int rankType, boolean refresh) {
        if (response == null || refresh) {
            if (view == null || !view.tryShowLoading(true, rankType)) return;
            loadRank(rankType, refresh);
        } else if (view != null) {
            view.tryShowLoading(false, rankType);
            if (response.isOk()) {
                if (response.isMembersEmpty()) {
                    view.showEmpty(rankType);
                } else {
                    view.showRankList(response, rankType);
                }
            } else {
                view.showError(rankType);
            }
        }
    }

    public void release() {
        view = null;
        subscriptions.clear();
    }
}
