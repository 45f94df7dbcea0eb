/*
 * Shows the room's viewer list in a bottom dialog and forwards a tapped viewer to the live room as
 * a message. getContentView builds the layout, a loading helper and the adapter once. showDialog
 * opens the dialog and asks the helper to refresh, and its requestData calls loadViewers.
 * loadViewers takes room and star ids from one of two static caches, fetches the list over HTTP,
 * filters it and hands it to the adapter. It then reports success, failure or network error back
 * to the helper.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerListAdapter;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewerListPanel extends DialogMediaDelegate implements ViewerListAdapter.ItemClickListener {

    private View rootView;
    private ViewerListLoader loader;
    private ViewerListAdapter adapter;
    /**
     * Fixed at construction: true reads ids from the mobile-live cache, false reads them from the
     * in-room cache and also honours that cache's skip flag.
     */
    private final boolean useStaticCache;

    public ViewerListPanel(Activity activity, LiveRoomHost host, boolean useStaticCache) {
        super(activity, host);
        this.useStaticCache = useStaticCache;
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void destroy() {
        super.destroy();
        // The loader exists only once getContentView has run, hence the null check.
        if (this.loader != null) {
            this.loader.release();
        }
    }

    @Override
    public FACommonLoadingView getLoadingView() {
        // Null until the content view is built, since the loader is created there.
        return this.loader == null ? null : this.loader.getLoadingView();
    }

    @Override
    protected View getContentView() {
        // Built once and reused, so repeated shows keep the same adapter and loader.
        if (this.rootView == null) {
            this.rootView = LayoutInflater.from(getContext2()).inflate(AppResources.LayoutRes.viewer_list_panel, null);
            this.loader = new ViewerListLoader(getActivity7());
            this.loader.attachView(this.rootView, 375006689);
            // Pull-to-refresh and paging are off: the whole list arrives in one request, and
            // showDialog is what triggers it.
            this.loader.setRefreshEnabled(false);
            this.loader.setLoadMoreEnabled(false);
            RecyclerView recyclerView = (RecyclerView) this.loader.getListView();
            this.adapter = new ViewerListAdapter(false, this, LiveRoomStateHelper.getListStyle());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext2(), RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(this.adapter);
        }
        return this.rootView;
    }

    @Override
    public void onItemClick(View view, int i) {
        if (adapter == null) {
            return;
        }
        List<ViewerEntity> list = adapter.getData();
        // A position outside the current data is ignored rather than thrown on.
        if (i < 0 || i >= list.size()) {
            return;
        }
        forwardMessage(createMessageWithObject(205288, list.get(i)));
        // The panel closes after forwarding, so one tap selects one viewer.
        this.hidePanel();
    }

    public void showDialog() {
        if (this.dialog == null) {
            // Created only on the first show, at 70% of screen height, e.g. 1400 px on a 2000 px
            // screen.
            this.dialog = createBottomDialog(-1, (int) (DisplayUtils.getScreenHeight(getContext2()) * 0.7f), true, true);
        }
        this.dialog.show();
        // Each show reloads the list; loader is created only by getContentView, so that must have
        // run by this point.
        this.loader.refresh(true);
    }

    private class ViewerListLoader extends DelayedPanelBase {
        ViewerListLoader(Activity activity) {
            super(activity, true, true);
        }

        @Override
        protected boolean isDataEmpty() {
            // Reports empty only when an adapter exists and holds no items; before the adapter
            // exists this returns false.
            return adapter != null && adapter.getItemCount() == 0;
        }

        @Override
        protected void requestData(final boolean refresh) {
            // The refresh flag is not used: every request fetches the full list again.
            loadViewers();
        }
    }

    protected void loadViewers() {
        // In in-room mode a set skip flag returns without a request, so the loader receives no
        // success or failure callback.
        if (!useStaticCache && LiveRoomInOneStaticCache.shouldSkipViewerList()) {
            return;
        }
        int roomId;
        long starId;
        if (useStaticCache) {
            roomId = MobileLiveStaticCache.getRoomId();
            starId = MobileLiveStaticCache.getStarUserId();
        } else {
            roomId = LiveRoomInOneStaticCache.getRoomId();
            starId = LiveRoomInOneStaticCache.getStarId();
        }
        RequestBuilder requestBuilder = HttpClientFactory.newRequest().url("https://api.live-service.example/room/aggregation/viewer_list").requestType(HttpRequestType.VIEWER_LIST)
                .param("appId", Integer.valueOf(AppConstants.APP_ID))
                .param("roomId", Integer.valueOf(roomId))
                .param("starId", starId)
                .asGet();
        // Credentials are added only for a logged-in user; anonymous requests carry just the app,
        // room and star ids.
        if (GlobalUser.isLoggedIn()) {
            requestBuilder.param("kugouId", GlobalUser.getKugouId()).param("token", GlobalUser.getToken());
        }
        requestBuilder.url("https://api.live-service.example/room/aggregation/viewer_list").requestType(HttpRequestType.VIEWER_LIST);
        requestBuilder
                .enqueue(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String string) {
                        // Results that arrive after the activity is gone are dropped before the
                        // adapter or loader is touched.
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // An empty body is reported through onFail with the same code as a parse
                        // error.
                        if (TextUtils.isEmpty(string)) {
                            onFail(200001, "数据异常");
                            return;
                        }
                        List<ViewerEntity> arrayList = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            jsonObject.optString("ruleDesc");
                            // The list is read as a string and parsed again as an array; a missing
                            // or empty list leaves the result empty, and that still goes down the
                            // success path.
                            String listJson = jsonObject.optString("list");
                            String plateName = jsonObject.optString("platName");
                            if (!TextUtils.isEmpty(listJson)) {
                                Gson gson = new Gson();
                                try {
                                    JSONArray array = new JSONArray(listJson);
                                    for (int i = 0, size = array.length(); i < size; i++) {
                                        ViewerEntity viewerEntity = gson.fromJson(array.getJSONObject(i).toString(), ViewerEntity.class);
                                        // The response-level platName is copied into every entity,
                                        // since the response sends it once rather than per entry.
                                        viewerEntity.plateName = plateName;
                                        arrayList.add(viewerEntity);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // One bad element fails the whole load, and the entities
                                    // already parsed are discarded.
                                    onFail(200001, "数据异常");
                                    return;
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            onFail(200001, "数据异常");
                            return;
                        }
                        List<ViewerEntity> entityList = new ArrayList<>();
                        for (ViewerEntity entity : arrayList) {
                            // Drops null entries, cloaked viewers (cloaking 1), entries without a
                            // positive kugouId and the current user; of four entries where one has
                            // kugouId 0 and one is the user, two remain.
                            if (entity == null || entity.cloaking == 1 || entity.kugouId <= 0 || GlobalUser.getUserId() == entity.userId) {
                                continue;
                            }
                            entity.orderType = 0;
                            entityList.add(entity);
                        }
                        adapter.setData(entityList);
                        // The cache flag and update time come from this callback and are passed to
                        // the loader unchanged.
                        loader.onLoadSuccess(isFromCache(), getLastUpdateTime());
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // Network errors go to their own loader state instead of onLoadFail.
                        loader.showNetworkError();
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // Also reached from onSuccess for empty or unparsable bodies, with code
                        // 200001; the activity check repeats because of that path.
                        loader.onLoadFail(isFromCache(), errorCode, errorMsg);
                    }
                });
    }

}
