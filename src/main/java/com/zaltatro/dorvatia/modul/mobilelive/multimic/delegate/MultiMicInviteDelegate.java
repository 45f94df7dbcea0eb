/*
 * Runs a bottom panel, shown as a dialog, in which a live host picks another online host to invite
 * into a multi-person mic session. A paged recommendation list loaded over HTTP fills the
 * RecyclerView, and scrolling to the end fetches the next page. A tap on a row goes through a
 * click throttle and, for some users, a confirm dialog, before sendInvite posts the invite and
 * closes the panel on success. The search and refuse buttons only post messages or fetch link-mic
 * settings and hand them on as a message. A timer-tick event opens the dialog unless PK is locked.
 */
package com.zaltatro.dorvatia.modul.mobilelive.multimic.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.view.DrawableTextView;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.TimerTickEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.InviteListAdapter;
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.MultiMicInviteEntity;
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.MultiMicSettingEntity;
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.SendInviteEntity;

@PageInfoAnnotation(id = 928775742)
public class MultiMicInviteDelegate extends BaseViewerPanel implements InviteListAdapter.OnInviteClickListener {
    /**
     * The views below are bound once in initViews, so onCreateContentView must run before
     * showInviteDialog uses recommendList.
     */
    private TextView searchTextView;
    private RecyclerView recyclerView;
    private InviteListAdapter adapter;
    private RecommendListView recommendList;
    private View rootView;
    /**
     * Created lazily on the first showInviteDialog call and then reused for later shows.
     */
    public Dialog inviteDialog;
    private Dialog tipsDialog;
    /**
     * State of the "don't remind" checkbox. It is not reset when the tips dialog closes, so it
     * carries over to the next time the dialog opens.
     */
    private boolean tipsChecked;
    /**
     * The row the confirm button acts on. It is set on each showTipsDialog call because that
     * button's listener is created only once.
     */
    private MultiMicInviteEntity.InviteEntity tipsItem;
    /**
     * These three views belong to the tips dialog and are assigned only when that dialog is first
     * built.
     */
    TextView titleView;
    TextView contentView;
    DrawableTextView checkBox;
    /**
     * Preference key that stores the time at which the user last confirmed with the checkbox
     * ticked. shouldShowTips reads it.
     */
    public static String inviteTipsKey = "MULTI_MIC_INVITE_TIPS";

    public MultiMicInviteDelegate(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
    }

    @Override
    protected View onCreateContentView() {
        // Inflates the layout and binds the views only once, so repeated calls return the same
        // view tree with its listeners already attached.
        if (rootView == null) {
            rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fx_mobile_live_multi_mic_invite_layout, null);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * Wires the list helper to the RecyclerView inside the layout and sets the empty-state text.
     * The adapter is built only when the helper finds a list view, so adapter can stay null.
     */
    private void initViews(View rootView) {
        searchTextView = rootView.findViewById(R.id.fx_invite_search_text_view);
        recommendList = new RecommendListView(getHostActivity());
        recommendList.setRefreshEnabled(true);
        recommendList.setListViewId(R.id.fa_recyclerview);
        recommendList.attachView(rootView, 928775742);
        recyclerView = (RecyclerView) recommendList.getListView();
        recommendList.getEmptyViewHelper().setEmptyIcon(0);
        recommendList.getEmptyViewHelper().setEmptyText("当前没有互相关注的在线主播哦～");
        if (recyclerView != null) {
            adapter = new InviteListAdapter(false);
            adapter.setListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    int itemCount = layoutManager.getItemCount();
                    // Fetches the next page once the last item is visible and the list is not
                    // empty. For example, with 30 items and last visible position 29, it loads
                    // when hasMore is true. The itemCount > 0 check stops an empty list, where 0
                    // >= -1 holds, from requesting more pages.
                    if (layoutManager.findLastVisibleItemPosition() >= itemCount - 1 && itemCount > 0) {
                        if (recommendList.hasMore()) {
                            recommendList.loadNextPage(true);
                        }
                    }
                }
            });
        }
        searchTextView.setOnClickListener(this::onSearchClick);
        rootView.findViewById(R.id.fx_invite_refuse_text_view).setOnClickListener(this::onRefuseClick);
    }

    private void onSearchClick(View v) {
        // Search does no work here. It only posts a message for another handler.
        sendMessage(createMessage(12122287));
    }

    private void onRefuseClick(View v) {
        // The refuse button fetches the link-mic settings and does not decline anything locally.
        loadLinkMicSettings();
    }

    public void showInviteDialog() {
        if (inviteDialog == null) {
            // Sized to the full screen width and 440dp high the first time only.
            inviteDialog = createDialog(DisplayUtils.getScreenWidth(activity), DisplayUtils.dip2px(activity, 440.0F), true);
        }
        inviteDialog.show();
        // Reloads from the first page on every show, so the list is fresh each time the panel
        // opens.
        recommendList.refresh(true);
    }

    /**
     * The loading dialog is built for this request and closed in onFinish whether the request
     * succeeds or fails.
     */
    private void loadLinkMicSettings() {
        Dialog dialog = new LoadingDialogBuilder(activity, 0).setMessage(R.string.fa_photo_upload_waiting).setCancelable(true).setCanceledOnTouchOutside(true).build();
        HttpClientFactory
                .newDefaultClient()
                .params(ApiCommonParams.getCommonParams())
                .setTag(activity.getClass())
                .setUrl("https://service.live.example/platform/multifreelinkmic/http/mobile/queryLinkMicSet")
                .setConfigKey(new FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_queryLinkMicSet"))
                .get()
                .execute(new NetworkCallbacks.ObjectCallback<MultiMicSettingEntity>() {
                    @Override
                    public void onSuccess(MultiMicSettingEntity data) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // Hands the settings entity to another handler through a message and does
                        // not show it here.
                        sendMessage(Delegate.createMessageWithObject(12122290, data));
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        FxToast.show(activity, TextUtils.isEmpty(errorMsg) ? "网络异常" : errorMsg, 1);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // Passes a null message, so the toast falls back to the generic network
                        // error text.
                        onFail(-1, null);
                    }
                });
    }


    @Override
    public void onInviteClick(MultiMicInviteEntity.InviteEntity item) {
        // activity is needed below for the tips dialog and as the request tag.
        if (activity == null) {
            return;
        }
        // Taps that fall inside the throttle window are dropped silently.
        if (ClickThrottle.tryAcquire()) {
            // Only users with userType 1 can trigger the confirm dialog, and only when the room
            // tag is non-empty, because that tag becomes the dialog's body text. All other users
            // are invited at once.
            if (item.userType == 1 && !TextUtils.isEmpty(MobileLiveStaticCache.getRoomTag())) {
                if (shouldShowTips()) {
                    showTipsDialog(MobileLiveStaticCache.getRoomTag(), item);
                    return;
                }
            }
            sendInvite(item);
        }
    }

    /**
     * Uses the room type as a number of days. It returns false when that number is zero or less,
     * or when the stored time is newer than that many days. A missing or non-Long value counts as
     * expired, so it returns true.
     */
    private boolean shouldShowTips() {
        long roomType = MobileLiveStaticCache.getRoomType();
        if (roomType <= 0) {
            return false;
        }
        Object lastInviteTime = SpUtils.get(AppFacade.getApplication(), inviteTipsKey, 0L);
        if (lastInviteTime instanceof Long) {
            long longTime = (long) lastInviteTime;
            //发送时间在周期内，不提示
            if (longTime > 0 && System.currentTimeMillis() - longTime < roomType * 24 * 60 * 60 * 1000) {
                return false;
            }
        }
        return true;
    }


    private void sendInvite(MultiMicInviteEntity.InviteEntity item) {
        // The multiId comes from the current multi-mic entity if there is one. Otherwise "0" is
        // sent.
        boolean isShowYellow = LiveRoomStateHelper.getMultiMicEntity(true) != null;
        HttpClientFactory
                .newDefaultClient()
                .params(ApiCommonParams.getCommonParams())
                .addParam("targetKugouId", item.kugouId)
                .addParam("multiId", isShowYellow ? LiveRoomStateHelper.getMultiMicEntity(true).getMultiId() : "0")
                .setTag(activity.getClass())
                .setUrl("https://service.live.example/platform/multifreelinkmic/http/mobile/sendinvite")
                .setConfigKey(new FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_sendinvite"))
                .post()
                .execute(new NetworkCallbacks.ObjectCallback<SendInviteEntity>() {
                    @Override
                    public void onSuccess(SendInviteEntity data) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // Closes the panel only on success. On failure it stays open so the user
                        // can try another row.
                        hidePanel();
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        FxToast.show(activity, TextUtils.isEmpty(errorMsg) ? "邀请失败" : errorMsg, 1);
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        FxToast.show(activity, "网络异常", 1);
                    }
                });
    }

    /**
     * Builds the dialog and its three listeners only on the first call. Later calls just refresh
     * the texts, the checkbox image and tipsItem.
     */
    private void showTipsDialog(String tipsContent, MultiMicInviteEntity.InviteEntity item) {
        tipsItem = item;
        if (tipsDialog == null) {
            tipsDialog = new Dialog(activity, R.style.fa_Dorvatia_Custom_Dialog);
            // This local variable hides the contentView field, which is why the next lines set the
            // field through this.contentView.
            View contentView = LayoutInflater.from(activity).inflate(R.layout.fx_multimic_invite_viewer_tips_dialog, null);
            titleView = contentView.findViewById(R.id.fx_multi_mic_tips_title);
            this.contentView = contentView.findViewById(R.id.fx_multi_mic_tips_content);
            checkBox = contentView.findViewById(R.id.fx_multi_mic_tips_cb);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipsChecked = !tipsChecked;
                    updateCheckBox();
                }
            });
            contentView.findViewById(R.id.fx_multi_mic_tips_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tipsDialog != null && tipsDialog.isShowing()) {
                        tipsDialog.dismiss();
                    }
                }
            });
            contentView.findViewById(R.id.fx_multi_mic_tips_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tipsChecked) {
                        // Stores the time only when the box is ticked. This silences the dialog
                        // for the roomType-day window used in shouldShowTips.
                        SpUtils.put(AppFacade.getApplication(), inviteTipsKey, System.currentTimeMillis());
                    }
                    // Reads tipsItem rather than the item argument, because this listener was set
                    // up on the first call and must act on the row tapped most recently.
                    sendInvite(tipsItem);
                    if (tipsDialog != null && tipsDialog.isShowing()) {
                        tipsDialog.dismiss();
                    }
                }
            });
            tipsDialog.setCanceledOnTouchOutside(true);
            tipsDialog.setContentView(contentView);
            final Window window = tipsDialog.getWindow();
            // Centres the dialog at a fixed width of 275dp with wrap-content height. The
            // transparent background lets the layout draw its own shape.
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.CENTER;
            windowParams.width = DisplayUtils.dip2px(activity, 275.0F);
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(windowParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Runs on each show, because tipsChecked may already be true from an earlier opening.
        updateCheckBox();

        titleView.setText("确认邀请“" + item.nickName + "”上麦吗");
        contentView.setText(tipsContent);
        checkBox.setText("N天内不再提示");
        tipsDialog.show();
    }

    /**
     * Only the image changes, between the checked and unchecked icons at 14dp square. checkBox
     * must already exist, so this is only safe to call after showTipsDialog has built the dialog.
     */
    public void updateCheckBox() {
        if (tipsChecked) {
            checkBox.setDrawable(0, getHostResources().getDrawable(R.drawable.fx_im_icon_checkbox01_48x48), DisplayUtils.dip2px(checkBox.getContext(), 14.0f), DisplayUtils.dip2px(checkBox.getContext(), 14.0f));
        } else {
            checkBox.setDrawable(0, getHostResources().getDrawable(R.drawable.fx_im_icon_checkbox02_48x48), DisplayUtils.dip2px(checkBox.getContext(), 14.0f), DisplayUtils.dip2px(checkBox.getContext(), 14.0f));
        }
    }

    /**
     * A paging helper whose results go into the outer adapter rather than one it owns.
     */
    private class RecommendListView extends ListPageBase {
        public RecommendListView(Activity activity) {
            super(activity, 30);
        }

        @Override
        protected void requestPage(PageRequest request) {
            HttpClientFactory.newDefaultClient()
                    .params(ApiCommonParams.getCommonParams())
                    .addParam("page", request.getPage())
                    .addParam("pageSize", request.getPageSize())
                    .setTag(activity.getClass())
                    .setUrl("https://service.live.example/platform/multifreelinkmic/http/mobile/inviteRecommendList")
                    .setConfigKey(new FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_inviteRecommendList"))
                    .get()
                    .execute(new NetworkCallbacks.ObjectCallback<MultiMicInviteEntity>() {

                        @Override
                        public void onSuccess(MultiMicInviteEntity data) {
                            // Drops responses that arrive after the host has gone, so no dead
                            // views are touched.
                            if (!isHostAlive()) {
                                return;
                            }
                            // A successful call that returns no body is reported as a load failure
                            // with code -1.
                            if (data == null) {
                                onLoadFail(false, -1, null);
                                return;
                            }
                            if (adapter != null) {
                                // The first-page flag is passed along with the page's star list,
                                // so the adapter knows whether this page is the start of the list.
                                adapter.replaceInvites(request.isFirstPage(), data.starList);
                            }
                            // Reports the server total to the base class, which uses it for paging
                            // state.
                            notifyLoadSuccess(data.total, false, 0L);
                        }

                        @Override
                        public void onFail(Integer errorCode, String errorMsg) {
                            if (!isHostAlive()) {
                                return;
                            }
                            onLoadFail(false, errorCode, errorMsg);
                        }

                        @Override
                        public void onNetworkError() {
                            if (!isHostAlive()) {
                                return;
                            }
                            onLoadNetworkError();
                        }
                    });
        }

        @Override
        protected boolean isDataEmpty() {
            // A missing adapter also counts as empty, so the empty view appears instead of a blank
            // list.
            return adapter == null || adapter.getItemCount() == 0;
        }
    }

    /**
     * Runs on the main thread for each timer tick. While PK is locked it shows a toast and does
     * not open the panel. A null event does nothing.
     */
    public void onEventMainThread(TimerTickEvent event) {
        if (MobileLiveStaticCache.isPkLocked()) {
            FxToast.show(getHostActivity(), getHostActivity().getString(R.string.fx_tls_cannot_do_in_tls), 1);
            return;
        }
        if (event != null) {
            showInviteDialog();
        }
    }

}
