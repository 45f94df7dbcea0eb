/*
 * Runs the party-room panel where a viewer sees the mic application queue, applies for a seat or
 * guest spot, cancels an application, and reads the room's mic tips. showMicApplyDialog creates
 * the dialog once and sets the mode. getContentView inflates and wires the views on first use.
 * MicApplyListPager turns page requests into loadMicList calls, and refreshList merges each result
 * into the adapter. The isSending and isClearing flags block duplicate cancel and apply requests
 * until each request finishes, and resetStates clears them on teardown. Bus events close the panel
 * or reload its list while it is open.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.base.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.adapter.MicApplyListAdapter;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicApplyListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyLogger;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrIndexEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicTokenCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.RealNameChecker;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.RealNameGuard;
import com.zaltatro.dorvatia.allinone.watch.partyroom.plugin.MicPluginLoader;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@PageInfoAnnotation(id = 175040851)
public class MicApplyDelegate extends DialogMediaDelegate implements View.OnClickListener {
    private PopupBuilder tipsPopup;
    private TextView titleView;
    private TextView emptyView;
    private TextView countView;
    private RecyclerView recyclerView;
    private MicApplyListAdapter adapter;
    /**
     * Holder bound to a fixed row outside the RecyclerView that shows the current user's own
     * application; refreshList shows, hides and rebinds it.
     */
    private MicApplyListAdapter.ApplyItemHolder selfItemHolder;
    /**
     * Taken from each list response, so it reflects the server's total and not the number of rows
     * loaded.
     */
    private int totalCount;
    private MicApplyListPager listPager;
    /**
     * Only ever 0 or 1, because showMicApplyDialog folds any other value into 0.
     */
    private int applyMode;//0：上麦 1：嘉宾
    /**
     * True while a cancel request is in flight; cleared in that request's onFinish or by
     * resetStates.
     */
    private boolean isSending;
    /**
     * True while an apply request is in flight; cleared in that request's onFinish or by
     * resetStates.
     */
    private boolean isClearing;
    /**
     * Refetched by loadMicTips every time the dialog is shown, and only overwritten by a non-empty
     * value, so a failed or empty fetch keeps the previous text.
     */
    private String micTips;

    public MicApplyDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    protected View getContentView() {
        // The view is inflated once and kept, so bindViews and the listeners it installs run only
        // once per delegate.
        if (this.view == null) {
            this.view = View.inflate(getContext(), R.layout.fx_layout_party_dialog_mic_apply_container, null);
            bindViews(this.view);
        }
        return this.view;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the flags here means a request that never reaches onFinish cannot leave the
        // buttons blocked for a later use of this delegate.
        resetStates();
        RealNameGuard.clearPendingDialog();
    }

    @Override
    public void onDestroy2() {
        // Resets the flags and tips popup without the base teardown that destroy performs.
        resetStates();
    }

    private void resetStates() {
        isSending = false;
        isClearing = false;
        if (tipsPopup != null && tipsPopup.isShowing()) tipsPopup.dismiss();
    }

    @Override
    protected boolean isExclusiveDialog() {
        return super.isExclusiveDialog();
    }

    public void showMicApplyDialog(int applyMode) {
        if (this.dialog == null) {
            // The dialog is created once and reused. Its height is the screen height minus the
            // status and navigation bars, e.g. 2400 - 80 - 120 = 2200 px.
            this.dialog = createDialog(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.getStatusBarHeight(getActivity()) - DisplayUtils.getNavigationBarHeight(getActivity()), true);
            // The dialog is registered with the proxy only when the newer dialog manager is not in
            // use.
            if (!DialogManagerProxy.INSTANCE.isUsingNewManager()) {
                DialogManagerProxy.INSTANCE.track(this.dialog);
            }
        }
        this.dialog.show();
        // Any mode other than 1 becomes 0, so a caller passing 2 gets the normal mic list.
        this.applyMode = applyMode == 1 ? 1 : 0;
        // applyMode is already set at this point, so the refresh that setAutoLoad triggers
        // requests pages with the new apply type. onLoadMore-driven loading is switched off until
        // the pager is reset.
        if (listPager != null) {
            listPager.setAutoLoad(false);
        }
        // titleView is null until bindViews has run.
        if (titleView != null) {
            titleView.setText(isGuestMode() ? "嘉宾申请" : "连麦申请");
        }
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        // Tips are refetched on every show, so changes on the server reach the popup the next time
        // it opens.
        loadMicTips();
    }

    private void bindViews(View view) {
        // A tap on the container background closes the panel when it is open.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPanelOpen()) {
                    hidePanel();
                }
            }
        });
        view.findViewById(R.id.fx_host_page_my_apply_tip).setOnClickListener(this);
        view.findViewById(R.id.fx_host_page_apply_mic_btn).setOnClickListener(this);
        titleView = view.findViewById(R.id.fx_host_page_apply_mic_title);
        emptyView = view.findViewById(R.id.fx_host_page_apply_mic_empty);
        emptyView.setOnClickListener(this);
        countView = view.findViewById(R.id.fx_host_page_apply_mic_random);
        selfItemHolder = new MicApplyListAdapter.ApplyItemHolder(view.findViewById(R.id.fx_host_page_apply_mic_self_item), this);
        listPager = new MicApplyListPager(activity);
        listPager.initView(view);
        listPager.getEmptyHelper().setEmptyText("还没有人申请上麦哦");
        recyclerView = (RecyclerView) listPager.getListView();
        adapter = new MicApplyListAdapter(activity);
        // Per-row option controls are turned off in this list.
        adapter.setOptionEnabled(false);
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(activity, 1, 1, false);
        layoutManager.setLogTag("PrMicRequestDelegate");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickCallback(new MicApplyListAdapter.OnItemClickCallback() {
            @Override
            public void onCancelApplyClick(MicApplyListEntity.ApplyItem item) {
                // The item is ignored because the cancel request always targets the current user's
                // own application in this room and mode.
                requestCancelApply();
            }

            @Override
            public void onUserClick(MicApplyListEntity.ApplyItem item) {
                super.onUserClick(item);
                // Sends the tapped user's ids and nickname to the host as a viewer entity under
                // message code 700. The item button case in onClick does the same.
                if (item != null) {
                    MobileViewerEntity enter = new MobileViewerEntity();
                    enter.userId = item.userId;
                    enter.kugouId = item.kugouId;
                    enter.nickName = item.userName;
                    forwardMessage(createMessageWithObject(700, enter));
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging is not triggered while the list is empty.
                if (adapter == null || CollectionUtils.isEmpty(adapter.getDataList())) {
                    return;
                }
                int itemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Load the next page once the last item becomes visible
                if (itemCount > 1 && listPager.hasMorePages() && lastVisibleItemPosition >= itemCount - 1) {
                    listPager.loadNextPage(true);
                }
            }
        });
    }

    private void requestCancelApply() {
        // A second tap while a cancel request is pending does nothing.
        if (isSending) return;
        isSending = true;
        int roomId = LiveRoomInOneStaticCache.getRoomId3();
        int partyApplyType = getApplyType();
        PartyProtocolFactory.getProtocol().cancelMicApply(roomId, partyApplyType, new BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                if (isActivityUnavailable()) return;
                // Records -1 as the apply state, unlike the 0 or 1 that a successful apply stores.
                // refreshList reads this state through isApplied.
                PartyRoomHelper2.updateApplyState(-1);
                // Sends message 205303 with 0 after a cancel; requestApply sends 1 after an apply.
                forwardMessage(createMessageWithObject(205303, 0));
                if (listPager != null) {
                    listPager.setAutoLoad(false);
                }
                FxToast.showMessage(getContext(), "已取消连麦申请", 1);
                // The panel closes after a cancel, while a successful apply leaves it open with a
                // refreshed list.
                hidePanel();
            }

            @Override
            public void onFail(Integer code, String msg) {
                // A failure with an empty message shows no toast.
                if (!TextUtils.isEmpty(msg)) {
                    FxToast.showMessage(getContext(), msg, 1);
                }
            }

            @Override
            public void onNetworkError() {
                // Network errors go through onFail with code 100000, so the user still sees a
                // toast.
                onFail(100000, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The flag is released in onFinish so that both success and failure allow another
                // attempt.
                isSending = false;
            }
        }, getActivityClass());
    }

    private void requestApply() {
        // A second apply tap while a request is pending does nothing.
        if (isClearing) return;
        isClearing = true;
        // A mic token request starts before the apply call; its result is not read in this class.
        MicTokenCache.getInstance().requestToken(getActivity());
        final int roomId = LiveRoomInOneStaticCache.getRoomId3();
        int partyApplyType = getApplyType();
        StatisticsEvents.onEvent(activity, "fx_party_host_mic_requests_clear_click", String.valueOf(partyApplyType));
        PartyProtocolFactory.getProtocol().applyMic(roomId, 0L, partyApplyType, new BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                if (isActivityUnavailable()) return;
                // Stores 1 for a guest application and 0 for a normal one, matching the mode the
                // panel was opened in.
                PartyRoomHelper2.updateApplyState(isGuestMode() ? 1 : 0);
                forwardMessage(createMessageWithObject(205303, 1));
                // The list reloads so the user's new application and self row appear.
                if (listPager != null) {
                    listPager.setAutoLoad(false);
                }
                FxToast.showMessage(getContext(), "申请成功，主持人同意后即可上座", 1);
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    FxToast.showMessage(getContext(), msg, 1);
                }
            }

            @Override
            public void onNetworkError() {
                onFail(100000, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isClearing = false;
            }
        }, getActivityClass());
    }

    /**
     * With clear set, the new page replaces the list. Otherwise it is appended after
     * removeExisting drops users already shown. totalCount must already be set, because the count
     * text is written first.
     */
    private void refreshList(boolean clear, List<MicApplyListEntity.ApplyItem> itemList, MicApplyListEntity.ApplyItem selfItem) {
        if (adapter == null) return;
        countView.setText(totalCount + "人");
        if (clear) {
            adapter.getDataList().clear();
        } else {
            removeExisting(adapter.getDataList(), itemList);
        }
        if (itemList != null) {
            adapter.getDataList().addAll(itemList);
        }
        adapter.notifyDataSetChanged();
        // No self item and no recorded application: the empty view is shown and the self row is
        // hidden. If an application is recorded but no self item came back, both stay hidden.
        if (selfItem == null && !PartyRoomHelper2.isApplied()) {
            emptyView.setVisibility(View.VISIBLE);
            if (selfItemHolder != null) {
                selfItemHolder.itemView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            if (selfItemHolder != null) {
                if (selfItem != null) {
                    selfItemHolder.itemView.setVisibility(View.VISIBLE);
                    // The item's index is passed as a zero-based position, e.g. index 3 is bound
                    // at position 2.
                    selfItemHolder.bindData(selfItem, selfItem.index - 1, false, false);
                } else {
                    selfItemHolder.itemView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Removes from fetch, in place, every entry whose kugouId already appears in origin. Null
     * entries are kept. For origin ids {5, 7} and fetch ids {7, 9}, fetch ends as {9}. Nothing is
     * removed if either list is empty or null.
     */
    private void removeExisting(List<MicApplyListEntity.ApplyItem> origin, List<MicApplyListEntity.ApplyItem> fetch) {
        if (CollectionUtils.isEmpty(origin) || CollectionUtils.isEmpty(fetch)) return;
        Iterator<MicApplyListEntity.ApplyItem> iterator = fetch.iterator();
        while (iterator.hasNext()) {
            MicApplyListEntity.ApplyItem item = iterator.next();
            for (MicApplyListEntity.ApplyItem item2 : origin) {
                if (item != null && item2 != null && item.kugouId == item2.kugouId) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Callbacks that arrive after the activity becomes unavailable are dropped before touching
     * views or the pager.
     */
    private void loadMicList(int applyType, final boolean clear, final int page, final int pageSize) {
        if (isActivityUnavailable()) return;
        int roomId = LiveRoomInOneStaticCache.getRoomId3();
        PartyProtocolFactory.getProtocol().getMicApplyList(roomId, applyType, page, pageSize, new ObjectCallback<MicApplyListEntity>() {
            @Override
            public void onSuccess(MicApplyListEntity entity) {
                onListLoaded(entity);
            }

            public void onListLoaded(MicApplyListEntity microAppVO) {
                if (isActivityUnavailable()) return;
                // A null body is treated as a failure with code 200001, so the pager shows its
                // error state.
                if (microAppVO == null) {
                    onFail(200001, "数据异常");
                    return;
                }
                totalCount = microAppVO.totalCount;
                int size = microAppVO.applyList != null ? microAppVO.applyList.size() : 0;
                refreshList(clear, microAppVO.applyList, microAppVO.myselfListVO);
                // The pager receives the raw page size, counted before refreshList removes
                // duplicates, to decide whether more pages remain.
                listPager.onLoadSuccess(size, false, System.currentTimeMillis());
                if (size == 0) {
                    PartyLogger.log("requestMicList", String.format("size(0), page(%s)", page));
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) return;
                listPager.onLoadFail(false, errorCode, errorMessage);
                // Only failures that carry an error code are logged.
                if (errorCode != null)
                    PartyLogger.log("requestMicList", String.format("onFail, errorCode(%s), errorMessage(%s)", errorCode, errorMessage));
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) return;
                listPager.onLoadNetworkError();
            }
        }, getActivityClass());
    }

    /**
     * Pager that forwards each page request to loadMicList, mapping a refresh request to a full
     * list replacement. autoLoad starts true and returns to true on reset. While it is false,
     * onLoadMore does nothing.
     */
    private class MicApplyListPager extends ListPageBase {
        private boolean autoLoad = true;

        public MicApplyListPager(Activity activity) {
            super(activity);
        }

        @Override
        protected boolean isDataEmpty() {
            // Emptiness is judged from the adapter's rows, so the pager's empty state follows
            // refreshList.
            return adapter == null || adapter.getDataList().isEmpty();
        }

        @Override
        protected void requestPage(PageRequest request) {
            loadMicList(getApplyType(), request.isRefresh(), request.getPage(), request.getPageSize());
        }

        @Override
        public void reset(boolean showLoading) {
            autoLoad = true;
            super.reset(showLoading);
        }

        /**
         * Changing the flag also forces refresh(true), so each call reloads the list.
         */
        public void setAutoLoad(boolean autoLoad) {
            this.autoLoad = autoLoad;
            refresh(true);
        }

        @Override
        protected void onLoadMore() {
            if (autoLoad) {
                super.onLoadMore();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps faster than ClickThrottle allows are dropped for every button here.
        if (!ClickThrottle.canClick()) return;
        final int id = v.getId();
        // The empty view and the apply button start the same chain: mic plugin load, then
        // RealNameChecker, then an optional certification check, then requestApply.
        if (id == R.id.fx_host_page_apply_mic_empty || id == R.id.fx_host_page_apply_mic_btn) {
            // A tap while the plugin is still loading shows a toast and does not queue a second
            // load.
            if (MicPluginLoader.getInstance().isLoading()) {
                FxToast.showMessage(getContext(), "连麦插件正在加载中，请稍后再试", 1);
                return;
            }
            MicPluginLoader.getInstance().load(new MicPluginLoader.Callback() {
                @Override
                public void onLoaded(String msg) {
                    if (isActivityUnavailable()) return;
                    RealNameChecker.check(getActivity(), new RealNameChecker.Callback() {
                        @Override
                        public void onPass() {
                            if (isActivityUnavailable()) return;
                            // When the config flag is off, a passed real-name check goes straight
                            // to requestApply.
                            if (FAConstant.partyApplyMicAuthEnable()) {
                                PartyProtocolFactory.getProtocol().getCertificationStatus(new BaseStringCallback() {
                                    @Override
                                    public void onSuccess(String data) {
                                        if (isActivityUnavailable()) return;
                                        // Status 1 leads to the apply request; any other status
                                        // opens the real-name dialog. An empty body or a failed
                                        // status call also applies, while a network error only
                                        // shows a toast.
                                        if(!TextUtils.isEmpty(data)) {
                                            int status = JsonUtils.optInt(data, "certificationStatus");
                                            if (status == 1) {
                                                requestApply();
                                            } else {
                                                RealNameGuard.showRealNameDialog(getActivity());
                                            }
                                        }  else {
                                            requestApply();
                                        }
                                    }

                                    @Override
                                    public void onFail(Integer errorCode, String errorMsg) {
                                        requestApply();
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        FxToast.show(getActivity(), R.string.NetworkErrorAuditText);
                                    }
                                }, getActivity().getClass());
                            } else {
                                requestApply();
                            }
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                }
            });
        } else if (id == R.id.fx_host_page_cancel_request_btn) {
            // The cancel button id sends the same cancel request as a row's cancel action.
            requestCancelApply();
        } else if (id == R.id.fx_host_page_my_apply_tip) {
            showTips(v);
        } else if (id == R.id.fx_apply_mic_item_btn && v.getTag() instanceof MicApplyListEntity.ApplyItem) {
            MicApplyListEntity.ApplyItem item = (MicApplyListEntity.ApplyItem) v.getTag();
            MobileViewerEntity enter = new MobileViewerEntity();
            enter.userId = item.userId;
            enter.kugouId = item.kugouId;
            enter.nickName = item.userName;
            forwardMessage(createMessageWithObject(700, enter));
        }
    }

    private void showTips(View v) {
        // The popup is built once. micTips is copied into it each time it is shown, so tips that
        // arrive after the first tap replace the text.
        if (tipsPopup == null) {
            View tipsView = LayoutInflater.from(getContext()).inflate(R.layout.fx_host_layout_mic_apply_tips, null);
            TextView tipsText = tipsView.findViewById(R.id.fx_host_page_apply_tips);
            tipsText.setMovementMethod(new ScrollingMovementMethod());
            if (!TextUtils.isEmpty(micTips)) {
                tipsText.setText(micTips);
            }
            // The popup spans the screen width minus 10dp and closes on outside touch.
            tipsPopup = PopupBuilder.create().setContentView(tipsView).setWidth(DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dip2px(getContext(), 10f)).setOutsideTouchable(true).build();
            // Clipping is disabled so the popup window may extend past the screen edges.
            tipsPopup.getPopupWindow().setClippingEnabled(false);
        }
        int[] position = new int[2];
        v.getLocationOnScreen(position);
        // Each tap toggles the popup: a showing popup is dismissed, a hidden one is shown.
        if (tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        } else {
            TextView tipsText = tipsPopup.getPopupWindow().getContentView().findViewById(R.id.fx_host_page_apply_tips);
            if (!TextUtils.isEmpty(micTips)) {
                tipsText.setText(micTips);
            }
            // The popup is anchored to the panel's root view at bottom centre, raised by 390dp.
            tipsPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dip2px(getContext(), 390f));
        }
    }

    private void loadMicTips() {
        final int roomId = LiveRoomInOneStaticCache.getRoomId3();
        PartyProtocolFactory.getProtocol().getMicTips(roomId, new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (isActivityUnavailable()) return;
                if (response != null) {
                    String tips = response.optString("micTips");
                    if (!TextUtils.isEmpty(tips)) {
                        MicApplyDelegate.this.micTips = tips;
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {

            }

            @Override
            public void onNetworkError() {

            }
        }, getActivityClass());
    }

    // 2 for guest applications, 1 for normal mic applications
    private int getApplyType() {
        return applyMode == 1 ? 2 : 1;
    }

    private boolean isGuestMode() {
        return applyMode == 1;
    }

    private Class<? extends Activity> getActivityClass() {
        // Returns null when no activity is attached; this value is passed as the activity class on
        // every request.
        return activity != null ? activity.getClass() : null;
    }

    /**
     * An event with value 1 closes the panel. Any other value reloads the list, and only while the
     * panel is open.
     */
    public void onEventMainThread(PrIndexEvent event) {
        if (isActivityUnavailable() || event == null) return;
        if (event.value == 1) {
            hidePanel();
        } else if (isPanelOpen()) {
            if (listPager != null) {
                listPager.setAutoLoad(false);
            }
        }
    }

    public void onEventMainThread(PrMicEvent event) {
        // Every PrMicEvent closes the panel, whatever it carries.
        hidePanel();
    }
}
