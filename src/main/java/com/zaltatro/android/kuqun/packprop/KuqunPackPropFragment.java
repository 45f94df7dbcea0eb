/*
 * Shows the user's pack of props in two tabs that share one set of loading, content, empty and
 * error views. One tab is the main list (propGridView and propAdapter); the other is the in-use
 * list (usedPropGridView and usedPropAdapter), and inUseMode records which one is shown.
 * refreshData creates the presenter and asks it to load. The presenter answers through the
 * PackPropDialogCallback methods, each tagged with the tab it concerns, and the view-switching
 * methods ignore results for the tab not on screen. The action button sends the selected item, by
 * its type and status, to a confirm dialog or straight to the presenter. The results come back
 * through onGiftSelected and onPropSelected. Refresh events only set needRefresh, and the reload
 * runs on the next resume.
 */
package com.zaltatro.android.kuqun.packprop;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.event.PackPropRefreshEvent;
import com.zaltatro.android.kuqun.packprop.entity.PackPropEntryBase;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropConstant;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.stat.KuqunEasyTrace;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.button.KGCommonButton;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.List;

/**
 * @desc 群聊包裹
 */
@PageInfoAnnotation(id = 343313597)
public class KuqunPackPropFragment extends DelegateFragment implements View.OnClickListener, PackPropCallbacks.PackPropDialogCallback {

    private View contentView;
    private View emptyView;
    private TextView emptyText;
    private View errorView;
    private View loadingView;
    private GridView propGridView;
    private GridView usedPropGridView;
    private PackPropListAdapter propAdapter;
    private PackPropListAdapter usedPropAdapter;
    private KGCommonButton actionButton;

    private PackPropDialog titleBar;
    private PackPropCallbacks.PackPropPageCallback presenter;
    /**
     * Written by the event-bus callback and onPropsUsedReset, and read and cleared by
     * onFragmentResume and refreshData.
     */
    private volatile boolean needRefresh = false;
    private Animation fadeOutAnim;
    private Animation fadeInAnim;
    private int roomId;
    private boolean openInRoom;
    /**
     * Makes sure the exposure event is sent at most once per fragment instance, whichever of
     * onEmptyState or onDataRefreshed reports first.
     */
    private boolean exposureReported = false;
    /**
     * True while the in-use tab is shown. The tab-tagged view methods return early when their
     * inUseTab differs from this.
     */
    private boolean inUseMode = false;

    /**
     * Grid cell whose select animation last ran. Its animation is cleared before a new cell is
     * animated.
     */
    private View selectedItemView;

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(KuqunResources.LayoutRes.eD, null, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Registers so that onEventMainThread receives PackPropRefreshEvent. onDestroyView
        // unregisters it.
        BusRegistry.register2(this.getClass().getClassLoader(), this.getClass().getName(), this);

        // The grid set up here needs the views found by initViews. refreshData then creates the
        // presenter and starts loading.
        setupPropGrid();
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (presenter != null) {
            presenter.clearSelection();
        }

        titleBar = null;

        BusRegistry.unregister2(this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Refresh requests made while the page was away are deferred to this point.
        if (needRefresh) {
            refreshData();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onLoading(boolean loading) {
        // Both checks keep repeated loading callbacks from stacking dialogs or dismissing one that
        // is not shown.
        if (loading) {
            if (!isProgressDialogShowing()) {
                showProgressDialog();
            }
        } else {
            if (isProgressDialogShowing()) {
                dismissProgressDialog();
            }
        }
    }

    @Override
    public void onEmptyState(boolean inUseTab) {
        if (inUseTab != inUseMode) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(inUseTab ? "暂无使用中道具" : "这里空空的");

        // Only the main tab counts toward exposure. Because of exposureReported, the first report
        // sent wins.
        if (!inUseTab) {
            reportExposure(0);
        }
    }

    public void showContent(boolean inUseTab) {
        if (inUseTab != inUseMode) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onVisibilityChanged(boolean inUseTab) {
        if (inUseTab != inUseMode) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onDataRefreshed(boolean inUseTab, List<PackagePropItem> unexpiredList, List<PackagePropItem> expiredList) {
        // This shows the loading view first. An empty list is then switched to the empty view
        // below, and any other list to the content view.
        showGridView(inUseTab);
        // The "使用中" subtitle entry is hidden while the in-use tab's data is shown.
        getTitleDelegate().setSubTitleVisible(!inUseTab);

        // Makes sure the adapter for this tab exists, because getAdapter below returns the field
        // as it is.
        switchAdapter(inUseTab);

        // A null or empty list counts as empty.
        if (!ListUtils.isNotEmpty(unexpiredList)) {
            onEmptyState(inUseTab);
        } else {
            showContent(inUseTab);
        }

        PackPropListAdapter adapter = getAdapter(inUseTab);
        // The selection goes back to the first item before the new data arrives, so the button
        // below reflects the first entry. updateActionButton shows "使用" when there is no selected
        // item.
        adapter.setSelectedPosition(0);
        adapter.setData(unexpiredList);
        adapter.notifyDataSetChanged();

        updateActionButton(adapter.getSelectedItem());

        // On an empty main list, onEmptyState has already reported 0, so this report of size 0
        // sends nothing.
        if (unexpiredList != null && !inUseTab) {
            reportExposure(unexpiredList.size());
        }
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onCountChanged(long currentTime, boolean inUseTab) {
        // A countdown tick can come before that tab's adapter exists, so the adapter is created
        // here first.
        switchAdapter(inUseTab);

        PackPropListAdapter adapter = getAdapter(inUseTab);
        if (adapter == null) {
            return;
        }
        adapter.setCurrentTime(currentTime);
    }

    @Override
    public void onGiftSelected(PackPropEntryBase resultEntry, boolean success, String msg, boolean inUseTab) {
        if (!TextUtils.isEmpty(msg)) {
            AppContext.showToast(msg);
        }

        if (success && resultEntry != null) {
            PackPropListAdapter adapter = getAdapter(inUseTab);
            if (adapter == null) {
                return;
            }
            PackagePropItem item = resultEntry.item;

            // In the in-use tab the item is simply marked used. In the main tab one unit is
            // consumed, the selection may move to nextItem, and an automatically used usable item
            // gets status 1, so the button then reads "取消使用". The presenter is then handed the
            // updated list and selection.
            if (inUseTab) {
                adapter.useItem(item);
            } else {
                getTitleDelegate().setTitleRes(KuqunResources.StringIds.fC);

                boolean isAutoUse = adapter.consumeItem(item, 1, resultEntry.nextItem, resultEntry.selected);
                if (isAutoUse && PackagePropConstant.isUsable(item.getType())) {
                    item.setStatus(1);
                }
                presenter.showList(adapter.getData(), adapter.getSelectedPosition());
            }

            updateActionButton(adapter.getSelectedItem());

            // Runs for both tabs, after the button update.
            PackPropResManager.getInstance().useBubble(item);
        }
    }

    @Override
    public void onPropSelected(PackagePropItem item, boolean success, String msg, boolean inUseTab) {
        if (!TextUtils.isEmpty(msg)) {
            AppContext.showToast(msg);
        }
        if (!success) {
            return;
        }

        PackPropListAdapter adapter = getAdapter(inUseTab);
        if (adapter != null) {
            // Ends the item's use in the adapter, refreshes the button and cancels its bubble. A
            // failed call only shows the message.
            adapter.finishUsingItem(item);
            updateActionButton(adapter.getSelectedItem());
            PackPropResManager.getInstance().cancelBubble(item);
        }
    }

    @Override
    public void onEnableChanged(boolean fastQuery) {
        if (!NetworkUtils.isNetworkConnected(getHostContext())) {
            return;
        }
        if (presenter == null) {
            return;
        }

        // A fast query on the in-use tab re-enables the presenter. A non-fast query reloads on
        // either tab. A fast query on the main tab does nothing.
        if (inUseMode && fastQuery) {
            presenter.setEnabled(true);
        } else if (!fastQuery) {
            presenter.setLoading(true);
        }
    }

    @Override
    public void onRetry() {
        PackagePropUtils.showFirstJoinTip(getHostContext());
    }

    @Override
    public void onListLoaded(List<PackagePropItem> allItems) {
        // The full list is fed to the in-use tab, with no expired list.
        onDataRefreshed(true, allItems, null);
    }

    private void initViews(View view) {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setTitle("我的包裹");
        getTitleDelegate().setTitleBarHeight(8);
        // Matches onKeyDown: back first leaves the in-use tab and only closes the page from the
        // main tab.
        getTitleDelegate().setBackListener(new TitleBarDelegate.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                if (inUseMode) {
                    exitInUseMode();
                } else {
                    finish();
                }
            }
        });
        initTitleBar();

        contentView = view.findViewById(KuqunResources.IdRes.TW);

        emptyView = view.findViewById(KuqunResources.IdRes.aB);
        emptyText = (TextView) emptyView.findViewById(KuqunResources.IdRes.RW);
        emptyText.setText("这里空空的");
        emptyText.setTextSize(13);
        emptyText.setTextColor(getResources().getColor(KuqunResources.ColorIds.aZ));
        ((LinearLayout.LayoutParams) emptyText.getLayoutParams()).topMargin = SystemUtils.dpToPx(20);
        ImageView picView = (ImageView) emptyView.findViewById(KuqunResources.IdRes.Ad);
        picView.setOnClickListener(this);

        errorView = view.findViewById(KuqunResources.IdRes.UH);
        View retryView = errorView.findViewById(KuqunResources.IdRes.UI);
        if (retryView != null) {
            // findViewById on a view checks that view first, so the listener lands on retryView
            // itself.
            retryView.findViewById(KuqunResources.IdRes.UI).setOnClickListener(this);
        }

        loadingView = view.findViewById(KuqunResources.IdRes.am);

        propGridView = (GridView) view.findViewById(KuqunResources.IdRes.GC);
        setupGrid(propGridView);

        usedPropGridView = (GridView) view.findViewById(KuqunResources.IdRes.GD);
        setupGrid(usedPropGridView);

        actionButton = (KGCommonButton) view.findViewById(KuqunResources.IdRes.Ja);
        actionButton.setOnClickListener(this);

        // playSelectAnimation loads these again if they are null.
        fadeOutAnim = AnimationUtils.loadAnimation(getHostContext(), KuqunResources.AnimRes.j);
        fadeInAnim = AnimationUtils.loadAnimation(getHostContext(), KuqunResources.AnimRes.k);
    }

    private void initTitleBar() {
        TextView subTitle = getTitleDelegate().getSubTitleView();
        subTitle.getLayoutParams().height = SystemUtils.dpToPx(30);
        int padding = SystemUtils.dpToPx(8);
        subTitle.setTextColor(getResources().getColor(KuqunResources.ColorIds.B));
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subTitle.setPadding(padding, 0, padding, 0);
        Drawable rightArrow = getResources().getDrawable(KuqunResources.DrawableRes.fL);
        rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
        subTitle.setCompoundDrawables(rightArrow, null, null, null);
        LevelStyleHelper.setBackgroundSolid(subTitle, 434583928, 15);

        getTitleDelegate().setSubTitle("使用中");
        getTitleDelegate().setSubTitleListener(new TitleBarDelegate.OnSubTitleActionListener() {
            @Override
            public void onSubTitleAction(View v) {
                // Subtitle taps only enter the in-use tab. Leaving it is handled by back.
                if (!inUseMode) {
                    enterInUseMode();
                }
            }
        });
    }

    private void setupGrid(GridView grid) {
        grid.setNumColumns(3);
        grid.setVerticalSpacing(SystemUtils.dpToPx(10));
        grid.setHorizontalSpacing(SystemUtils.dpToPx(10));
        // A transparent selector hides the grid's own highlight. Selection is shown by the adapter
        // and the fade animation.
        grid.setSelector(new ColorDrawable(0));
    }

    /**
     * Shows the loading view and picks which of the two grids is visible, for the current tab
     * only.
     */
    private void showGridView(boolean inUseTab) {
        if (inUseTab != inUseMode) {
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        propGridView.setVisibility(inUseTab ? View.GONE : View.VISIBLE);
        usedPropGridView.setVisibility(inUseTab ? View.VISIBLE : View.GONE);
    }

    /**
     * The presenter is created once, but the room arguments are read again on every refresh. The
     * defaults are 0 and false when an argument is absent.
     */
    private void refreshData() {
        if (presenter == null) {
            presenter = new PackPropPresenter(this);
        }

        if (getArguments() != null) {
            roomId = getArguments().getInt("pack_prop_roomId", 0);
            openInRoom = getArguments().getBoolean("pack_prop_is_open_in_room", false);
        }

        showContent(inUseMode);

        // Offline and logged-out users both get the error view. On the main tab, 2 is passed to
        // setSelected, and exitInUseMode treats a getSelectedCount of 2 as the error view.
        if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
            onVisibilityChanged(inUseMode);
            if (!inUseMode) {
                presenter.setSelected(2);
            }
            return;
        }
        if (!UserInfoHelper.isLoggedIn()) {
            onVisibilityChanged(inUseMode);
            if (!inUseMode) {
                presenter.setSelected(2);
            }
            return;
        }

        if (presenter != null) {
            if (inUseMode) {
                presenter.setEnabled(false);
            }
            // The main tab reloads on every refresh. The in-use tab reloads only when a refresh is
            // pending. needRefresh is cleared before the call.
            if (needRefresh || !inUseMode) {
                needRefresh = false;
                presenter.setLoading(false);
            }
        }
    }

    private void setupPropGrid() {
        if (propAdapter == null) {
            propAdapter = new PackPropListAdapter(getHostContext(), false);
        }
        propGridView.setAdapter(propAdapter);
        propGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onPropItemClick(propAdapter, view, position);
            }
        });

    }

    /**
     * Built lazily, the first time in-use data or a tick arrives through switchAdapter. Unlike the
     * main adapter, it shows badges.
     */
    private void setupUsedPropGrid() {
        if (usedPropAdapter == null) {
            usedPropAdapter = new PackPropListAdapter(getHostContext(), false);
            usedPropAdapter.setShowBadge(true);
        }
        usedPropGridView.setAdapter(usedPropAdapter);
        usedPropGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onPropItemClick(usedPropAdapter, view, position);
            }
        });
    }

    private void switchAdapter(boolean inUseTab) {
        if (inUseTab) {
            if (usedPropAdapter == null) {
                setupUsedPropGrid();
            }
        } else {
            if (propAdapter == null) {
                setupPropGrid();
            }
        }
    }

    private void onPropItemClick(PackPropListAdapter adapter, View view, int position) {
        if (adapter == null) {
            return;
        }
        // The selection is recorded before the item is read back, so a later getSelectedItem
        // returns this position.
        adapter.setSelectedPosition(position);

        if (selectedItemView != null) {
            selectedItemView.clearAnimation();
        }
        selectedItemView = view;
        playSelectAnimation();

        PackagePropItem item = adapter.getItem(position);
        if (item != null) {
            updateActionButton(item);
        }
    }

    private void updateActionButton(PackagePropItem item) {
        // The button is enabled again first, so a disable left by a limited item does not carry
        // over to the next selection.
        actionButton.setEnabled(true);
        if (item != null) {
            // Transformable items hide the button. A null item only resets the text and leaves
            // visibility as it was.
            if (PackagePropConstant.isTransformable(item.getType())) {
                actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
                if (item.getStatus() == 1 &&
                        PackagePropConstant.isUsable(item.getType())) {
                    actionButton.setText("取消使用");

                    // A limited item in use shows "取消使用" but cannot be cancelled from here.
                    if (PackagePropConstant.isLimited(item.getType())) {
                        actionButton.setEnabled(false);
                    }

                } else {
                    actionButton.setText("使用");
                }
            }
        } else {
            actionButton.setText("使用");
        }
    }

    private void playSelectAnimation() {
        if (selectedItemView == null) {
            return;
        }

        if (fadeOutAnim == null) {
            fadeOutAnim = AnimationUtils.loadAnimation(getHostContext(), KuqunResources.AnimRes.j);
        }
        if (fadeInAnim == null) {
            fadeInAnim = AnimationUtils.loadAnimation(getHostContext(), KuqunResources.AnimRes.k);
        }
        // Cancelling both animations stops a fade still running from an earlier tap.
        fadeOutAnim.cancel();
        fadeInAnim.cancel();
        // 播放淡入淡出动画
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            // The fade-in is chained to the end of the fade-out. selectedItemView is read when the
            // fade-out ends, so after a quick second tap the fade-in plays on the newer cell.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (selectedItemView != null) {
                    selectedItemView.startAnimation(fadeInAnim);
                }
            }
        });
        selectedItemView.startAnimation(fadeOutAnim);
    }

    private void showPurchaseDialog(boolean isUse, final int position, final PackagePropItem item) {
        MessageDialog dialog;
        // Limited items get a renew dialog. All other items get a use or cancel confirmation.
        if (PackagePropConstant.isLimited(item.getType())) {
            dialog = PackagePropUtils.buildRenewConfirnDialog(getHostContext(), item);
        } else {
            dialog = PackagePropUtils.buildUseConfirmDialog(getHostContext(), item, isUse);
        }
        dialog.setActionListener(new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
                    return;
                }
                if (presenter == null) {
                    return;
                }

                showProgressDialog();

                reportPropClick(item, isUse);
                // isUse true goes to onItemUpdated, false to onItemChecked. onClick passes roomId
                // as the position argument.
                if (isUse) {
                    presenter.onItemUpdated(position, inUseMode, item);
                } else {
                    presenter.onItemChecked(position, inUseMode, item);
                }
            }

            @Override
            public void onItemClick(DialogItem dialogItem) {
            }

            @Override
            public void onNegativeClick() {
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The retry button in the error view and the picture in the empty view both reload.
        if (id == KuqunResources.IdRes.UI) {
            refreshData();

        } else if (id == KuqunResources.IdRes.Ad) {
            refreshData();

        } else if (id == KuqunResources.IdRes.Ja) {
            if (presenter == null) {
                return;
            }
            PackPropListAdapter adapter = getAdapter(inUseMode);
            if (adapter == null) {
                return;
            }
            PackagePropItem item = adapter.getSelectedItem();
            if (item == null) {
                AppContext.showToast("未选中包裹道具");
                return;
            }
            if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
                return;
            }

            // For sendable or special items the status decides the path. Status 1 asks to confirm
            // with isUse true. Status 3 calls onItemChecked directly with no dialog. Status 0 asks
            // to confirm with isUse false. Any other status does nothing.
            if (PackagePropConstant.isSendable(item.getType()) || PackagePropConstant.isSpecialProp(item.getType())) {
                if (item.getStatus() == 1) {
                    showPurchaseDialog(true, roomId, item);
                } else if (item.getStatus() == 3){
                    reportPropClick(item, false);
                    showProgressDialog();
                    presenter.onItemChecked(roomId, inUseMode, item);
                } else if (item.getStatus() == 0) {
                    showPurchaseDialog(false, roomId, item);
                }

            } else if (item.getType() == 1) {
                // Type 1 opens its jump_url only when the extra carries one.
                if (item.getExtra() != null && !TextUtils.isEmpty(item.getExtra().jump_url)) {
                    reportPropClick(item, false);
                    KuqunNavigationUtils.openWebPageWithTitle("", item.getExtra().jump_url);
                }

            } else if (PackagePropConstant.isTransformable(item.getType())) {
                ToastUtils.showToast(getHostContext(), "当前场景不支持送礼");

            } else if (PackagePropConstant.isLimited(item.getType())) {
                // Limited items work only when opened inside a room with a positive roomId. There,
                // status 0 opens the dialog while the group is live and otherwise shows the fw
                // message, and other statuses do nothing. Outside a room the fw message is shown.
                if (roomId > 0 && openInRoom) {
                    if (item.getStatus() == 0) {
                        if (GroupStatusManager.getInstance().isNotLive()) {
                            AppContext.showToast(getResources().getString(KuqunResources.StringIds.fw));
                        } else {
                            showPurchaseDialog(false, roomId, item);
                        }
                    }
                } else {
                    AppContext.showToast(getResources().getString(KuqunResources.StringIds.fw));
                }

            } else {
                AppContext.showToast("当前版本暂不支持该道具");
            }
        }
    }

    @Override
    public void onPropsUsedReset() {
        // Only marks a refresh as pending. The reload waits for the next resume.
        needRefresh = true;
    }

    public void onEventMainThread(PackPropRefreshEvent event) {
        if (event == null) {
            return;
        }
        needRefresh = true;
    }

    private void reportPropClick(PackagePropItem item, boolean use) {
        // Event 14848 is sent for a use confirmation and 14847 for every other click.
        KuqunEasyTrace trace = new KuqunEasyTrace(getHostContext(), use ?
                KuqunStatEvents.statEvent14848 : KuqunStatEvents.statEvent14847);
        trace.setStringVar1(String.valueOf(item.getProp_id()));
        BiTraceSender.sendBiEvent(trace);
    }

    private void reportExposure(int count) {
        if (!exposureReported) {
            exposureReported = true;

            KuqunEasyTrace trace = new KuqunEasyTrace(getHostContext(), KuqunStatEvents.statEvent14846);
            trace.setStringVar1(String.valueOf(count));
            BiTraceSender.sendBiEvent(trace);
        }
    }

    /**
     * Shows the in-use tab's content view and asks the presenter for its data with
     * setEnabled(false).
     */
    private void enterInUseMode() {
        inUseMode = true;
        getTitleDelegate().setTitle("使用中");
        getTitleDelegate().setSubTitleVisible(false);
        showContent(true);
        presenter.setEnabled(false);
    }

    private void exitInUseMode() {
        inUseMode = false;
        getTitleDelegate().setTitle("我的包裹");
        getTitleDelegate().setSubTitleVisible(true);
        // The main tab's view is restored from the presenter's code: 0 is content, 1 empty, 2
        // error and 3 loading. Any other value leaves the views as they are.
        int state = presenter.getSelectedCount();
        if (state == 0) {
            showContent(inUseMode);
        } else if (state == 1) {
            onEmptyState(inUseMode);
        } else if (state == 2) {
            onVisibilityChanged(inUseMode);
        } else if (state == 3) {
            showGridView(inUseMode);
        }
        if (propAdapter != null) {
            updateActionButton(propAdapter.getSelectedItem());
        }
        // Only showGridView (code 3) changes grid visibility, so the in-use grid is hidden here
        // for the other codes.
        usedPropGridView.setVisibility(View.GONE);
    }

    private PackPropListAdapter getAdapter(boolean inUseTab) {
        return inUseTab ? usedPropAdapter : propAdapter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // While in the in-use tab, the back key leaves that tab and is consumed, instead of
        // closing the page.
        if (inUseMode && keyCode == KeyEvent.KEYCODE_BACK) {
            exitInUseMode();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
