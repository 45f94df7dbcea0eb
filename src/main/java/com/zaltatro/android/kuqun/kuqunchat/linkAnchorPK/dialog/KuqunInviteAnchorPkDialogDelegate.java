/*
 * Shows a dialog that lists candidate anchors for a PK invite and pages through them from the
 * server. show() registers the delegate on the event bus, builds the views once in createDialog()
 * and loads page 1. Scrolling to the end while hasNext is set loads the page stored from the last
 * response. loadAnchors() calls searchRival on an IO thread, parses its JSON into a
 * KuqunAnchorListResult, then on the main thread feeds the adapter and picks a view state through
 * updateState(). The loading, page and hasNext fields are shared by the scroll listener, the retry
 * view and the response handler, and release() unregisters from the bus and frees the adapter and
 * any search dialog.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.adapter.KuqunInviteAnchorAdapter;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.KuqunAnchorListEntity;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.KuqunAnchorListResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type.AnchorRefreshEvent;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type.AnchorSelectEvent;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.framework.util.collection.ListUtils;
import com.zaltatro.yusheng.pr.delegate.YSAbsDialogDelegate;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KuqunInviteAnchorPkDialogDelegate extends YSAbsDialogDelegate implements View
        .OnClickListener {
    private KuqunInviteAnchorAdapter anchorAdapter;
    private RecyclerView anchorList;
    private LinearLayoutManager layoutManager;
    private TextView searchEntry;
    private TextView emptyText;
    private View loadingView;
    private View retryView;
    /**
     * Set while a request is in flight, so scroll and retry events that arrive meanwhile are
     * dropped instead of starting overlapping requests.
     */
    private boolean loading;
    /**
     * Passed unchanged to searchRival, to the list adapter and to every search dialog opened from
     * here.
     */
    private int inviteType = 1;
    /**
     * Only true after a successful response with has_next equal to 1; it gates the load-more check
     * in the scroll listener.
     */
    private boolean hasNext = false;
    /**
     * Page sent with the next load. It is reset to 1 on show and retry, and otherwise replaced by
     * the server's from value after each non-empty response.
     */
    private int page = 1;

    public KuqunInviteAnchorPkDialogDelegate(KuQunChatFragment fragment, final View view, int
            inviteType) {
        super(fragment, view, null);
        this.inviteType = inviteType;
    }

    /**
     * Unregisters this delegate, releases the last search dialog opened from here and the
     * adapter's own bus registration, then runs the base teardown.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        if (searchDialog != null) {
            searchDialog.release();
        }
        if (anchorAdapter != null) {
            anchorAdapter.unregisterBus();
        }
        onDestroy();
    }

    @Override
    protected View createContentView() {
        // Inflates only when no view was passed to the constructor, so repeated calls return the
        // same view.
        if (view == null)
            view = LayoutInflater.from(getContext())
                    .inflate(KuqunResources.LayoutRes.kuqun_invite_anchor_pk_dialog, null);
        return view;
    }

    /**
     * Registers on every call. A registration failure is only printed and does not stop the dialog
     * from opening.
     */
    public void show() {
        try {
            BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The old dialog is dismissed but the field is kept, so createDialog() returns early and
        // the existing views and adapter are reused.
        if (dialog != null)
            dialog.dismiss();
        createDialog();

        if (dialog != null) {
            dialog.show();
            // Every show restarts from page 1 with refresh set, so the adapter's rows are replaced
            // rather than appended.
            page = 1;
            loadAnchors(page, true);
        }
    }

    /**
     * Both bus events simply close this dialog. EventBus delivers them on the main thread because
     * of the onEventMainThread name.
     */
    public void onEventMainThread(AnchorRefreshEvent event) {
        if (event == null)
            return;
        dismissDialog();
    }

    public void onEventMainThread(AnchorSelectEvent event) {
        if (event == null)
            return;
        dismissDialog();
    }

    private void createDialog() {
        if (dialog != null)
            return;
        // Runs only once per delegate. The width argument is -1 and the height is 400dp converted
        // to pixels.
        dialog = showDialog(-1, SystemUtils.dpToPx(getContext(), 400));
        // Cancelling with back or an outside tap unregisters from EventBus. A plain
        // dismissDialog() does not pass through here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventBus.getDefault().unregister(KuqunInviteAnchorPkDialogDelegate.this);
            }
        });
        // Only the first four entries of the radii array are 10dp and the last four are zero, so
        // only part of the background corners are rounded.
        float radius = SystemUtils.dpToPx(10);
        view.setBackground(LevelStyleHelper.createSolidRadiiDrawable(Color.WHITE, new float[]{radius,
                radius, radius, radius, 0, 0, 0, 0}));

        searchEntry = view.findViewById(KuqunResources.IdRes.invite_search_entry);
        searchEntry.setBackground(LevelStyleHelper.createHexDrawable(getContext(), "#F5F7FA",
                100));
        searchEntry.setOnClickListener(this);
        anchorList = view.findViewById(KuqunResources.IdRes.invite_anchor_list);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        anchorList.setLayoutManager(layoutManager);
        anchorAdapter = new KuqunInviteAnchorAdapter(fragment, inviteType);
        // The adapter asks this guard before acting on an invite, so a tap is refused once the
        // dialog or the fragment's dialog state is no longer showing.
        anchorAdapter.setGuard(new KuqunInviteAnchorAdapter.CanInviteChecker() {
            @Override
            public boolean canInvite() {
                return isDialogShowing();
            }
        });
        anchorList.setAdapter(anchorAdapter);
        bindScrollListener();

        emptyText = view.findViewById(KuqunResources.IdRes.invite_anchor_empty);
        loadingView = view.findViewById(KuqunResources.IdRes.loading_view);
        retryView = view.findViewById(KuqunResources.IdRes.retry_view);
        // Retry always starts over from page 1 with refresh, whatever page had been reached.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                loadAnchors(page, true);
            }
        });
    }

    private void bindScrollListener() {
        anchorList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling stops on the last row. For example, with 20 rows
                // totalCount is 19, and a last visible position of 19 triggers loadAnchors with
                // the stored page.
                int totalCount = layoutManager.getItemCount() - 1;
                int lastItemIdx = layoutManager.findLastVisibleItemPosition();
                if (hasNext && lastItemIdx >= totalCount) {
                    loadAnchors(page, false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private KuqunInviteSearchDialogDelegate searchDialog;

    @Override
    public void onClick(View v) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        if (v.getId() == KuqunResources.IdRes.invite_search_entry) {
            searchDialog = new KuqunInviteSearchDialogDelegate(fragment, inviteType);
            searchDialog.show();
        }
    }

    /**
     * The page parameter is captured by the IO lambda, while the page field is updated from the
     * response. refresh decides whether the adapter replaces or appends rows.
     */
    private void loadAnchors(final int page, boolean refresh) {
        if (loading)
            return;
        // Nothing is requested while the dialog is hidden, so the loading flag is never set for a
        // closed dialog.
        if (!isDialogShowing())
            return;
        loading = true;
        updateState(2);
        rx.Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, KuqunAnchorListResult>() {
                    @Override
                    public KuqunAnchorListResult call(Object o) {
                        // Blocking protocol call on the IO scheduler. Its status, message and code
                        // are copied over, and resultStr is parsed as a KuqunAnchorListEntity.
                        EmotionResult result = com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.KuqunPkProtocolManager.searchRival(
                                inviteType, GroupStatusManager.getInstance().getGroupId(), page);
                        KuqunAnchorListResult result1 = new KuqunAnchorListResult();
                        result1.status = result.status;
                        result1.error = result.errorMsg;
                        result1.errcode = result.errcode;
                        result1.entity = JsonUtils2.fromJson(result.resultStr,
                                KuqunAnchorListEntity.class);
                        return result1;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<KuqunAnchorListResult>() {
                    @Override
                    public void call(KuqunAnchorListResult result) {
                        // Cleared before the visibility check, so a response that arrives after
                        // closing still unblocks later loads.
                        loading = false;
                        if (!isDialogShowing())
                            return;
                        if (result == null)
                            return;
                        // Any status other than 1 counts as failure. The server message is toasted
                        // when present, otherwise a fixed text is shown.
                        if (result.status != 1) {
                            if (!TextUtils.isEmpty(result.error))
                                KuqunUtils.showToast(result.error);
                            else
                                KuqunUtils.showToast("网络异常,请稍后重试");
                            updateState(1);
                            return;
                        }
                        KuqunAnchorListEntity entity = result.entity;
                        // A missing entity stops further paging and shows the empty state.
                        if (entity == null) {
                            hasNext = false;
                            updateState(3);
                            return;
                        }
                        // The page for the next scroll load comes from the server's from value,
                        // not from incrementing the current page.
                        KuqunInviteAnchorPkDialogDelegate.this.page = entity.from;
                        hasNext = entity.has_next == 1;
                        // An empty list keeps the adapter's current rows. updateState(3) shows the
                        // empty text only when there are no rows at all.
                        if (!ListUtils.isNotEmpty(entity.list)) {
                            updateState(3);
                            return;
                        }
                        if (anchorAdapter != null) {
                            anchorAdapter.updateAnchors(refresh, entity.list);
                        }
                        updateState(0);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any exception, including a JSON parse failure, resets the flag, shows
                        // the error state if still visible and is passed to ErrorLoggingAction.
                        loading = false;
                        if (isDialogShowing())
                            updateState(1);
                        new ErrorLoggingAction().call(throwable);
                    }
                });
    }

    /**
     * True only when the fragment reports a dialog showing and this delegate's own dialog exists
     * and is showing.
     */
    public boolean isDialogShowing() {
        return fragment != null && fragment.isDialogShowing() && dialog != null &&
                dialog.isShowing();
    }

    // 0: list shown, 1: network error, 2: loading, 3: nothing more to show
    private void updateState(int state) {
        // Existing rows take priority. With rows present, the empty and error states hide their
        // views so the list stays on screen.
        boolean hasDatas = anchorAdapter != null && ListUtils.isNotEmpty(anchorAdapter
                .getAnchors());
        switch (state) {
            case 3:
                if (hasDatas)
                    emptyText.setVisibility(View.GONE);
                else
                    emptyText.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                retryView.setVisibility(View.GONE);
                break;
            case 1:
                if (hasDatas)
                    retryView.setVisibility(View.GONE);
                else {
                    retryView.setVisibility(View.VISIBLE);
                }
                emptyText.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;
            case 0:
                emptyText.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                retryView.setVisibility(View.GONE);
                break;
            // The loading state leaves the list untouched, so a load-more request shows the
            // spinner over rows already loaded.
            case 2:
                loadingView.setVisibility(View.VISIBLE);
                retryView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    protected String getLogTag() {
        return "KuqunInviteAnchorPkDialogDelegate";
    }
}
