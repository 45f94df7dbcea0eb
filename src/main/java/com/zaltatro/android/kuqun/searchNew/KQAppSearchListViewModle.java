/*
 * Drives a paged user search with two sub-lists, type 1 (followed) and type 2 (related).
 * requestSearch chooses the visitor or the logged-in endpoint. The response callbacks parse the
 * JSON into SearchUserKeyword, and applyResult turns the items into SearchChildBean, advances that
 * type's PageState and merges the items into SearchResultStore. The SearchViewListener is told
 * about loading, empty lists, failures and updates. Every request opens an APM timing that one of
 * the three report methods closes. Each callback writes searchType before it does anything else,
 * so the code that runs after a response reads the type that response belongs to.
 */
package com.zaltatro.android.kuqun.searchNew;

import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.searchNew.entity.SearchChildBean;
import com.zaltatro.android.kuqun.searchNew.entity.SearchUserKeyword;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmRecorder;
import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent;
import com.zaltatro.common.kuqunapp.lifecycle.KuqunLifeCycleObserver;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.pr.network.PartyRelationRequest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KQAppSearchListViewModle extends KuqunLifeCycleObserver {
    private SearchResultStore store;
    private String keyWord;
    /**
     * Keyed by the sub-type as a string. Entries are created on first use by getPageState, so one
     * map serves every type.
     */
    private HashMap<String, PageState> pageStates = new HashMap<>();
    /**
     * Holds only the most recent value passed to updateLoadingState, whatever the type.
     */
    private volatile boolean loading;
    private int searchType;
    private DelegateFragment fragment;
    private SearchViewListener listener;
    /**
     * 关注搜索失败
     */
    private volatile boolean typeOneError;

    /**
     * 关联搜索失败
     */
    private volatile boolean typeTwoError;;

    public KQAppSearchListViewModle(DelegateFragment fragment, SearchViewListener listener) {

        store = new SearchResultStore();
        this.fragment = fragment;
        this.listener = listener;
    }
    public void setSearchType(int searchType){
        this.searchType = searchType;
    }
    public void setKeyWord(String keyWord){
        this.keyWord = keyWord;
    }
    /**
     * Never returns null. A new state starts at page 1 with hasNext true, which dispatchResult
     * treats as a refresh.
     */
    private PageState getPageState(int subType){
        String key = String.valueOf(subType);
        if (pageStates.get(key) == null) {
            PageState pageState = new PageState();
            pageState.type = subType;
            pageStates.put(key, pageState);
        }
        return pageStates.get(key);
    }
    /**
     * A list counts as empty only for types 1 and 2 when the store's list has size zero, and any
     * other type is never empty. onSearchEmpty fires only when a load is starting on an empty
     * list, and the listener must be non-null for that call.
     */
    public void updateLoadingState(boolean loading,int type){
        this.loading = loading;
        boolean isEmpty = true;
        if (type == 1){
            if (store.getFollowedList() == null || store.getFollowedList().size() > 0){
                isEmpty = false;
            }
        }else if (type == 2){
            if (store.getRelatedList() == null || store.getRelatedList().size() > 0){
                isEmpty = false;
            }
        }else {
            isEmpty = false;
        }
        if (this.loading){
            if (isEmpty){
                listener.onSearchEmpty(type);
            }
        }
        getPageState(type).loading = loading;
    }
    /**
     * Continues from the page stored for this type, which applyResult advanced after the last
     * success.
     */
    public void loadMore(int subType){
        requestSearch(subType, false);
    }
    /**
     * Neither the loading flag nor hasNext is checked here, so callers decide whether a request
     * should go out. The APM timing starts before anything else, so every later report method has
     * an open request to end.
     */
    public void requestSearch(int subType, boolean isRefresh) {
        ApmRecorder.getInstance().onStartRequest(ApmDataEnum.APM_KUQUN_SEARCH, -2L);
        setSearchType(subType);
        updateLoadingState(true, subType);// 设置加载状态
        // A refresh forces page 1 and re-enables hasNext. This makes dispatchResult see page 1, so
        // applyResult clears the list before merging.
        int page = getPageState(subType).page;
        if (isRefresh) {
            getPageState(subType).hasNext = true;
            page = 1;
            getPageState(subType).page = page;
        }
        // The keyword is recorded per type, but the requests below read the shared keyWord field.
        getPageState(subType).keyWord = keyWord;
        if (!YSFacade.isLoggedIn()) {
            // Logged-out users go through the visitor search. Both paths ask for 50 items. The
            // callbacks set searchType back to subType before handling, so each response is
            // routed to the type it was requested for.
            PartyRelationRequest.searchVisitors(keyWord, page, 50L, subType,
                    new NetworkCallbacks.BaseStringCallback() {
                        @Override
                        public void onSuccess(String s) {
                            searchType = subType;
                            onRequestSuccess(s);
                        }

                        @Override
                        public void onFail(Integer integer, String s) {
                            searchType = subType;
                            onRequestFailed();

                        }

                        @Override
                        public void onNetworkError() {
                            searchType = subType;
                            onRequestFailed();

                        }
                    });
        }else {
            PartyRelationRequest.searchUsers(keyWord, page, 50L, subType,
                    new NetworkCallbacks.BaseStringCallback() {
                        @Override
                        public void onSuccess(String s) {
                            searchType = subType;
                            onRequestSuccess(s);
                        }

                        @Override
                        public void onFail(Integer integer, String s) {
                            searchType = subType;
                            onRequestFailed();

                        }

                        @Override
                        public void onNetworkError() {
                            searchType = subType;
                            onRequestFailed();

                        }
                    });
        }
    }

    private static final String TAG = "mhs";
    /**
     * Clears loading and tells the listener about the failure. It then sets the error flag and
     * notifies the listener again through updateErrorState, and finally closes the APM timing as a
     * failure.
     */
    private void onRequestFailed(){
        // When the fragment is null or no longer alive, the failure is dropped: no loading reset,
        // listener call or APM report.
        if (fragment == null || !fragment.isAlive()){
            return;
        }
        updateLoadingState(false,searchType);
        if (listener != null){
            listener.onSearchFailed(searchType);
        }
        updateErrorState(searchType,true);
        reportRequestError();
    }
    /**
     * An empty body closes APM as an empty result and returns early. In that case the loading
     * state stays true and the listener hears nothing.
     */
    private void onRequestSuccess(String result){
        if (fragment == null || !fragment.isAlive()){
            return;
        }
        if (TextUtils.isEmpty(result)) {
            reportEmptyResult();
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "dealSuccessStatus, searchUserKeyword, data = " + result);
        }
        SearchUserKeyword keyWordResult = parseKeywordResult(result);
        updateLoadingState(false,searchType);
        // 处理业务数据
        dispatchResult(keyWordResult,searchType);

        // Only types 1 and 2 have error flags, and a success clears the flag of its own type.
        if (searchType == 1) {// 关注
            typeOneError = false;
        } else if (searchType== 2) {// 关联
            typeTwoError = false;
        }
        if (listener != null){
            listener.onListUpdated(store,searchType);
        }
        // Closes the APM timing once. One or more items reports a result, and null or zero items
        // reports an empty one.
        if (keyWordResult != null && keyWordResult.items != null ) {
            if (keyWordResult.items.size() > 0) {
                reportHasResult();
            } else {
                reportEmptyResult();
            }
        } else {
            reportEmptyResult();
        }
    }
    /**
     * 返回空数据
     */
    private void reportEmptyResult() {
        ApmRecorder.getInstance().setSuccessed(ApmDataEnum.APM_KUQUN_SEARCH, true);
        ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_SEARCH, "fs", "5");
        ApmRecorder.getInstance().onEndRequest(ApmDataEnum.APM_KUQUN_SEARCH, -2L);
    }
    /**
     * 返回非空数据
     */
    private void reportHasResult() {
        ApmRecorder.getInstance().setSuccessed(ApmDataEnum.APM_KUQUN_SEARCH, true);
        ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_SEARCH, "fs", "6");
        ApmRecorder.getInstance().onEndRequest(ApmDataEnum.APM_KUQUN_SEARCH, -2L);
    }
    private void reportRequestError() {
        ApmRecorder.getInstance().setSuccessed(ApmDataEnum.APM_KUQUN_SEARCH, false);
        ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_SEARCH, "fs", "7");
        ApmRecorder.getInstance().onEndRequest(ApmDataEnum.APM_KUQUN_SEARCH, -2L);
    }

    /**
     * Never returns null. A missing "hasNext" key counts as true, so paging continues unless the
     * server says otherwise.
     */
    private SearchUserKeyword parseKeywordResult(String data){
        SearchUserKeyword result = new SearchUserKeyword();
        try {
            JSONObject object = new JSONObject(data);
            result.hasNext = object.optBoolean("hasNext", true);
            JSONArray objects = object.optJSONArray("items");
            result.items = new ArrayList<>();
            // When "items" is absent, objects is null and the exception is caught below. In that
            // case items is the empty list set just before.
            for (int i = 0; i < objects.length(); i++) {
                SearchUserKeyword.ItemsBean itemsBean = new SearchUserKeyword.ItemsBean();
                // An element that is not an object throws into the outer catch, so the items
                // already parsed are kept and the rest are dropped.
                JSONObject data1 = (JSONObject) objects.get(i);
                itemsBean.groupId = data1.optString("groupId");
                itemsBean.roomId = data1.optInt("roomId");
                itemsBean.kugouId = data1.optString("kugouId");
                itemsBean.name = data1.optString("name");
                itemsBean.img = data1.optString("img");
                itemsBean.followStatus = data1.optInt("followStatus");
                itemsBean.liveStatus = data1.optInt("liveStatus");
                itemsBean.liveMode = data1.optInt("liveMode");
                itemsBean.playMode = data1.optInt("playMode");
                itemsBean.playType = data1.optInt("playType");
                try {
                    // A missing "playingVOs" array throws inside this try. The item is still
                    // added, with whatever play entries were collected before the failure.
                    JSONArray playingVOs = data1.optJSONArray("playingVOs");
                    for (int j = 0; j < playingVOs.length(); j++) {
                        SearchUserKeyword.ItemsBean.PlayingVo playingVo = new SearchUserKeyword.ItemsBean.PlayingVo();
                        JSONObject jsonObject = (JSONObject) playingVOs.get(j);
                        playingVo.name = jsonObject.optString("name");
                        playingVo.bgColorStart = jsonObject.optString("bgColorStart");
                        playingVo.bgColorEnd = jsonObject.optString("bgColorEnd");
                        playingVo.icon = jsonObject.optString("icon");
                        itemsBean.playingVos.add(playingVo);
                    }
                }catch (Exception e){

                }
                result.items.add(itemsBean);
            }
        } catch (Exception e) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(TAG, "dealSuccessStatus, searchUserKeyword, data = " + data + ", e = " + e);
            }
        }
        return result;
    }

    /**
     * Only types 1 and 2 store a flag, but the listener is notified for any type so the view can
     * redraw.
     */
    private void updateErrorState(int subType,boolean error){
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "updateErrorCode, searchUserKeyword, searchType = " + subType + ", error = " + error);
        }
        if (subType == 1) {
            typeOneError = error;
        } else if (subType == 2) {
            typeTwoError = error;
        }
        if (listener != null){
            listener.onListUpdated(store,subType);
        }
    }
    /**
     * The refresh flag comes from the page at response time. For example, page 1 (new state or
     * refresh) gives true, and page 3 during load-more gives false.
     */
    private void dispatchResult(SearchUserKeyword keyWordResult,int type){
        applyResult(keyWordResult,type,getPageState(type).page == 1);
    }
    private void applyResult(SearchUserKeyword keyWordResult,int type,boolean refresh){
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "dealChildResult searchType =" + type + ", result = " + keyWordResult);
        }
        // parseKeywordResult never returns null, so this return only matters for other callers.
        if (keyWordResult == null) {
            return;
        }
        List<SearchChildBean> result = new ArrayList<>();
        if (keyWordResult != null && keyWordResult.items != null) {
            for (SearchUserKeyword.ItemsBean itemsBean:keyWordResult.items) {
                SearchChildBean searchChildBean = new SearchChildBean();
                // An empty id leaves the bean's default value. A non-empty id must be numeric text
                // for parseInt or parseLong to succeed.
                if (!TextUtils.isEmpty(itemsBean.groupId)) {
                    searchChildBean.groupId = Integer.parseInt(itemsBean.groupId);
                }
                searchChildBean.fxRoomId = itemsBean.roomId;
                if (!TextUtils.isEmpty(itemsBean.kugouId)) {
                    searchChildBean.ownerId = Long.parseLong( itemsBean.kugouId);
                }
                searchChildBean.setNickName(itemsBean.name);
                searchChildBean.followStatus = itemsBean.followStatus;
                searchChildBean.setImgUrl(itemsBean.img);
                searchChildBean.liveMode = itemsBean.liveMode;
                searchChildBean.liveStatus = itemsBean.liveStatus;
                searchChildBean.playMode = itemsBean.playMode;
                searchChildBean.playingVos = itemsBean.playingVos;
                result.add(searchChildBean);
            }
        }
        // Paging trace: a refresh at page 1 with hasNext true stores page 2, and the next
        // load-more at page 2 stores 3. When hasNext is false the page stays put and hasNext false
        // is saved, so the listener can stop offering more.
        boolean hasNext = true;
        int page = getPageState(type).page;
        if (keyWordResult != null) {
            if (keyWordResult.hasNext) {
                if (refresh) {
                    page = 1;
                }
                page++;
                getPageState(type).page = page;
            }
            getPageState(type).hasNext = keyWordResult.hasNext;
            hasNext = keyWordResult.hasNext;
        }
        if (listener != null){
            listener.onLoadingChanged(hasNext,type);
        }
        // A refresh empties the target list before the merge, so the first page replaces old
        // results. Types other than 1 and 2 are parsed but not stored.
        if (type == 1) {
            if (refresh) {
                store.getFollowedList().clear();
            }
            store.updateFollowedList(result, keyWord);
        } else if (type == 2) {

            if (refresh) {
                store.getRelatedList().clear();
            }
            store.updateRelatedList(result, keyWord);
        }
    }

    /**
     * Starts loading with the current searchType, which is 0 unless setSearchType ran first.
     */
    @Override
    public void onCreate(KGLifeCycleEvent kgLifeCycleEvent) {
        loadMore(searchType);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SubPageType {

    }

    /**
     * Per-type paging record. Only page and hasNext are read back by this class, and loading, type
     * and keyWord are only written.
     */
    public static class PageState {
        public String keyWord = "";
        public int page = 1;
        public boolean loading = false;
        public int type = 1;
        public boolean hasNext = true;
    }
}
