/*
 * Shows a right-anchored side panel for a group chat room as a dialog holding one vertical list,
 * and fills that list's adapter with typed section rows. Row types are codes: 1 base actions, 2
 * room switch, 3 games, 4 friends, 5 live settings, 6 free games, 7 recommendations, 8 dress, 9
 * arena, and 100 marks a section title row. A presenter built in the constructor calls back into
 * the listener methods here, which add, replace or remove rows by type, so each section keeps one
 * row. The friend, dress and recommendation callbacks drop their result unless the dialog is
 * showing, and dismissDialog empties the reused adapter so the next show builds the rows again.
 * Room-switch requests reach the same adapter from an event bus subscription and from the public
 * switch methods.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunGroupOnlineMembersFragment;
import com.zaltatro.android.kuqun.kuqunchat.ChatStateListener;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuqunMemberListView;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunEventStats;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.adapter.KuqunSlideBarAdapter;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunFriendOnLineEntity;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunMydressEntity;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunSlideBarEntity;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunSlideRecMoreEntity;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.event.SlideBarTextEvent;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.ui.KuqunSlideBarPresenter;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.ui.LeftSlideDialog;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.ui.SlideBarContract;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.ui.SlidebarRecyclerView;
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelHelper;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.common.datacollect.view.KgDataRecylerView;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.pr.util.GroupStatusChecker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves both as the fragment's state listener, for release, and as the presenter's slide bar
 * listener; the single adapter it owns backs every dialog it builds.
 */
public class KuqunSlideBarDelegate implements ChatStateListener,
        SlideBarContract.SlideBarListener {

    private final String TAG = "KuqunSlideBarDelegate";
    /**
     * Created once in the constructor and attached to each newly inflated list, so its rows
     * outlive a dialog; dismissDialog is what empties them.
     */
    private KuqunSlideBarAdapter adapter;
    private Context context;
    private Dialog slideDialog;
    private SlideBarContract.SlideBarView slideBarView;
    private KgDataRecylerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Set in setupWindow and kept only for reference; the dialog's size is applied through
     * buildDialog's layout params.
     */
    private int dialogWidth;
    private KuqunMemberListView dataProvider;//拿列表配置什么的用作数据源
    private KuQunChatFragment fragment;
    /**
     * Set by the friend and recommendation callbacks and cleared by show and dismissDialog; while
     * true, loadRoomActions does not add the friend title and placeholder rows again.
     */
    private boolean dataLoaded = false;
    /**
     * Posted onto the list view from the friend callback and cancelled in dismissDialog, so it
     * never runs for a closed panel.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshSlideBarItem();
        }
    };

    /**
     * The host context is taken from the fragment before the presenter is built, and the adapter
     * is created last; it is needed before any dialog exists because setupRecyclerView attaches
     * it.
     */
    public KuqunSlideBarDelegate(KuQunChatFragment fragment, KuqunMemberListView dataProvider) {
        this.fragment = fragment;
        this.context = fragment.getHostContext();
        this.slideBarView = new KuqunSlideBarPresenter(this.fragment, this, dataProvider);
        this.dataProvider = dataProvider;
        this.fragment.addStateListener(this);
        // Registration goes through BusRegistry with the activity's class loader, while
        // onReleased unregisters from the default EventBus.
        BusRegistry.register2(this.fragment.getActivity().getClassLoader(), KuqunGroupOnlineMembersFragment.class.getName(), this);
        adapter = new KuqunSlideBarAdapter(this.fragment, this);
    }

    /**
     * The dialog is built on the first call only; later calls reuse it, and a call while it is
     * already showing does nothing, so data is not reloaded twice.
     */
    public void show() {
        if (slideDialog == null || !slideDialog.isShowing()) {
            if (slideDialog == null) {
                setupWindow();
            }
            slideDialog.show();
            // A load answered after the last close has set dataLoaded; the rows are built anew.
            this.dataLoaded = false;
            if (this.slideBarView != null) {
                this.slideBarView.initData();
            }
        }

    }

    private void setupWindow() {
        // The width is the shorter screen side less 50dp, so it is the same in portrait and
        // landscape; on a 1080 by 2340 screen at 3x density that is 1080 - 150 = 930 px.
        dialogWidth = Math.min(SystemUtils.getScreenWidth(context), SystemUtils.getScreenHeight(context)) - SystemUtils.dpToPx(context, 50.0f);
        // Full height, dimmed behind, and not transparent.
        slideDialog = createDialog(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT, true, false);
        Window window = slideDialog.getWindow();
        // Without a window the cutout, status bar and animation settings below are skipped.
        if (window == null) {
            return;
        }
        // From Android P the window may extend into the short-edge display cutout and lays out
        // behind the status bar; setupRecyclerView offsets the list by the status bar height so
        // the first row stays below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            window.setAttributes(attr);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Before KitKat the panel is full screen; from KitKat on, the status bar is made
        // translucent over it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        slideDialog.getWindow().setWindowAnimations(KuqunResources.StyleRes.slideWindowAnim);// 设置窗口弹出动画
    }

    /**
     * Any earlier dialog has its dismiss listener removed before it is dismissed; otherwise
     * closing it would run dismissDialog and empty the shared adapter while the new dialog is
     * being built. Each call inflates a fresh layout and reattaches the same adapter.
     */
    public Dialog createDialog(int dialogWidth, int dialogHeight, boolean dim, boolean dialogIsTransparent) {
        if (slideDialog != null) {
            slideDialog.setOnDismissListener(null);
            slideDialog.setOnShowListener(null);
        }
        if (slideDialog != null) {
            slideDialog.dismiss();
        }
        View contentView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqunSlideBarLayout, null, false);
        setupRecyclerView(contentView);

        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Gravity.RIGHT anchors the panel to the right edge with the width computed by the caller.
        slideDialog = buildDialog(contentView, dialogWidth, dialogHeight, Gravity.RIGHT, dim, dialogIsTransparent);
        slideDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        return slideDialog;

    }

    /**
     * Touch outside cancels the dialog; with dim on, the background is darkened by 0.2, and with
     * dim off the dim flag is cleared and the amount set to 0.
     */
    private Dialog buildDialog(View contentView, int dialogWidth, int dialogHeight, int gravity, boolean dim, boolean dialogIsTransparent) {
        Dialog dialog;
        dialog = new LeftSlideDialog(context, KuqunResources.StyleRes.slideDialogTheme);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every way the dialog closes goes through dismissDialog, so rows, presenter
                // events and the pending refresh are cleared however it was closed.
                dismissDialog();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (!dim) {
            lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0;
        } else {
            lp.dimAmount = 0.2f;
        }
        lp.gravity = gravity;
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        window.setAttributes(lp);
        if (dialogIsTransparent)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    /**
     * Each inflation gets a new layout manager, the shared adapter and a decoration that pads only
     * the last row; the cast requires the list's parent in the layout to be a RelativeLayout.
     */
    private void setupRecyclerView(View slideView) {
        recyclerView = slideView.findViewById(KuqunResources.IdRes.slideBarList);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(context));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // Pushes the list below the status bar, which the window is allowed to draw under.
        params.topMargin = SystemUtils.getStatusBarHeightDefault();
        recyclerView.setLayoutParams(params);
        addScrollListener();
    }


    /**
     * With no adapter the caller is told the switch did not happen, so it is not left waiting for
     * a result.
     */
    public void setAdapterCallback(String room_updater, KuqunSlideBarAdapter.SwitchableRoom switchable) {
        if (adapter != null) {
            adapter.checkAndSwitchRoom(switchable, room_updater);
        } else if (switchable != null) {
            switchable.setSwitchDone(false);
        }
    }


    /**
     * Visible game rows are reported when scrolling stops and when RecyclerView calls onScrolled
     * with dx and dy both 0, which it does after a layout pass that changes the visible range, so
     * the first display is also counted.
     */
    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.getItemCount();
                if (slideBarView != null) {
                    // The presenter is told of every scroll state change, not just the idle state.
                    slideBarView.onListScrollStateChanged();
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleGameItems();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx == 0 && dy == 0) {
                    reportVisibleGameItems();
                }
            }
        });
    }

    /**
     * Walks the visible positions, reads each row's entity from its view tag, and counts only free
     * game rows (type 6). Each recognised game tag is reported once per pass with a weight of 2
     * for the host and 1 otherwise; for a host seeing a row that holds "caige" and "landlords",
     * reportGuessSongEntryShow(2) and reportLandlordEntryShow(2) are sent. The same row is
     * reported again on each later idle stop.
     */
    private void reportVisibleGameItems() {

        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        int showTimes = 1;
        if (KuQunGroupMembersManager.getInstance().isHost()) {
            showTimes = 2;
        }
        for (int i = start; i <= end; i++) {
            View view = layoutManager.findViewByPosition(i);
            // Rows in the position range that are not laid out have no view and are skipped.
            if (view == null) continue;
            KuqunSlideBarEntity entity = (KuqunSlideBarEntity) view.getTag();
            if (entity == null || entity.type != 6) {
                continue;
            }
            for (KuqunNoticeBuilder gameAction : entity.freeGame) {
                if (gameAction == null){
                    continue;
                }
                if ("caige".equals(gameAction.getTag())) {
                    KuQunEventStats.reportGuessSongEntryShow(showTimes);
                } else if ("fakedetective".equals(gameAction.getTag())) {
                    KuQunEventStats.reportDetectiveEntryShow(showTimes);
                } else if ("matching_master".equals(gameAction.getTag())) {
                    KuQunEventStats.reportPetPartyEntryShow(showTimes);
                } else if ("landlords".equals(gameAction.getTag())) {
                    KuQunEventStats.reportLandlordEntryShow(showTimes);
                }
            }
        }
    }

    @Override
    public void onReleased() {
        // Reached through the state listener added in the constructor when the fragment is
        // released.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for each posted SlideBarTextEvent. A JSON value has its "callback"
     * key removed before it goes to the adapter, so {"id":3,"callback":"x"} becomes {"id":3}; a
     * value that does not parse is passed on unchanged, and an empty one is passed as is.
     */
    public void onEventMainThread(SlideBarTextEvent event) {
        if (event == null || adapter == null) {
            return;
        }
        String param = event.value;
        try {
            if (!TextUtils.isEmpty(event.value)) {
                JSONObject jsonObject = new JSONObject(event.value);
                jsonObject.remove("callback");
                param = jsonObject.toString();
            }
        } catch (Exception e) {

        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "param = " + param);
        }
        // The event key selects the play to switch to, with the cleaned value as its parameter.
        adapter.switchRoomBySign(event.key, param);
    }

    /**
     * Switches the room to the play of the sign through the slide bar adapter; room is told about
     * the switch as it runs.
     */
    public void switchRoom(String sign, KuqunSlideBarAdapter.SwitchableRoom room) {
        if (adapter != null) {
            // An empty extra string and an empty map are passed as the remaining switch arguments.
            adapter.switchRoom(room, sign, "", new java.util.HashMap<String, Object>());
        }
    }

    public boolean isShowing() {
        return slideDialog != null && slideDialog.isShowing();
    }

    /**
     * Closing runs in this order: hide the dialog, stop the presenter's events, clear the rows,
     * reset dataLoaded and cancel the refresh. It can run twice for one close, once directly and
     * once from the dismiss listener, so each step must tolerate repetition.
     */
    public void dismissDialog() {
        if (slideDialog != null) {
            slideDialog.dismiss();
        }
        if (slideBarView != null) {
            slideBarView.unregisterEvents();
        }
        if (adapter != null) {
            // The adapter is reused by the next show, so its rows are emptied here and the
            // sections are appended again from scratch.
            adapter.clearEntities();
        }
        this.dataLoaded = false;
        if (recyclerView != null) {
            recyclerView.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * This and the pause, release and audio methods below only forward to the presenter, which
     * keeps that state.
     */
    public void updatePanel() {
        if (slideBarView != null) {
            slideBarView.updatePlayButton();
        }
    }

    /** Rebuilds the bar's items (while it shows), e.g. after a switch that decides which entries it offers changed. */
    public void reloadPanel() {
        if (slideBarView != null) {
            slideBarView.onReload();
        }
    }

    public void pausePanel() {
        if (slideBarView != null) {
            slideBarView.pausePanel();
        }
    }

    public void releasePanel() {
        if (slideBarView != null) {
            slideBarView.releasePanel();
        }
    }

    public void setAudioState(boolean audioState) {
        if (slideBarView != null) {
            slideBarView.setAudioState(audioState);
        }
    }

    /**
     * Lets the presenter ask whether the panel is open through the listener contract.
     */
    @Override
    public boolean isSlideBarShowing() {
        return isShowing();
    }

    /**
     * Lets the presenter close the panel; it goes through the same cleanup as any other close.
     */
    @Override
    public void dismissSlideBar() {
        dismissDialog();
    }

    //设置列表数据

    @Override
    public void onFriendListLoaded(List<KuqunFriendOnLineEntity.FriendVoList> friendVoList) {
        // Set before the liveness checks, so it also records a load whose result is then dropped.
        this.dataLoaded = true;
        if (!fragment.isAlive()) {
            return;
        }
        if (!isShowing()) {
            return;
        }
        // A non-empty list replaces the friend placeholder row added by loadRoomActions and
        // reveals its hidden title; if that placeholder is missing, nothing is added.
        KuqunSlideBarEntity entity = new KuqunSlideBarEntity();
        entity.type = 4;
        entity.friendVOList = friendVoList;
        if (adapter != null && ListUtils.isNotEmpty(entity.friendVOList)) {
            int position = adapter.findPositionByType(4);
            if (position >= 0) {
                showEntityTitle();
                adapter.replaceEntityAt(position, entity);
            }
        } else {
            removeTitle(StringUtils2.getString(KuqunResources.StringRes.slideTitleFriends));
            removeEntitiesByType(4);
        }
        // After a non-empty load the refresh waits 2000 ms; otherwise it is posted at once.
        if (ListUtils.isNotEmpty(friendVoList)) {
            if (recyclerView != null) {
                // Removing any pending run first leaves a single refresh queued when loads arrive
                // in quick succession.
                recyclerView.removeCallbacks(refreshRunnable);
                recyclerView.postDelayed(refreshRunnable, 2000L);
            }
        } else {
            postRefreshRunnable();
        }
    }


    /**
     * Does nothing until a list has been built; otherwise it replaces any queued refresh with one
     * run on the next main-loop turn.
     */
    private void postRefreshRunnable() {
        if (recyclerView == null) return;
        recyclerView.removeCallbacks(refreshRunnable);
        recyclerView.post(refreshRunnable);
    }


    /**
     * Acts only while the fragment is alive and the panel is showing. It finds the first live
     * settings row (type 5) and, when that row is laid out on screen, hands its inner list to
     * onLoaded; rows scrolled out of view have no view and are left alone.
     */
    private void refreshSlideBarItem() {

        if (fragment != null && fragment.isAlive() && isShowing()) {
            if (adapter == null || !ListUtils.isNotEmpty(adapter.getEntities())) {
                return;
            }
            int position = -1;
            List<KuqunSlideBarEntity> slideBarEntities = adapter.getEntities();
            int size = slideBarEntities.size();
            for (int i = 0; i < size; i++) {
                KuqunSlideBarEntity slideBarEntity = slideBarEntities.get(i);
                if (slideBarEntity != null && slideBarEntity.type == 5) {
                    position = i;
                    break;
                }
            }
            if (position < 0) {
                return;
            }
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                View view = recyclerView.getLayoutManager().findViewByPosition(position);
                if (view == null)
                    return;
                SlidebarRecyclerView slidebarRecyclerView = view.findViewById(KuqunResources.IdRes.slideItemList);
                if (slidebarRecyclerView != null) {
                    onLoaded(slidebarRecyclerView);
                }
            }
        }
    }

    public void onLoaded(SlidebarRecyclerView slidebarRecyclerView) {
    }

    @Override
    public void onLayoutChanged(int first, int second) {
    }

    /**
     * Finds the first title row whose text is the friends title, switches showTitle on, since
     * loadRoomActions adds it hidden, and redraws only that row. Any exception is printed and the
     * rows are left as they were.
     */
    private void showEntityTitle() {
        try {
            if (adapter != null && ListUtils.isNotEmpty(adapter.getEntities())) {
                List<KuqunSlideBarEntity> entities = adapter.getEntities();
                for (int i = 0; i < entities.size(); i++) {
                    KuqunSlideBarEntity entity = entities.get(i);
                    if (entity.type == 100 && StringUtils2.getString(KuqunResources.StringRes.slideTitleFriends).equals(entity.title)) {
                        entity.showTitle = true;
                        adapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置列表数据信息
    @Override
    public void onMydressLoaded(KuqunMydressEntity entity) {
        // Replaces the dress placeholder row (type 8) when an entity arrives; a null entity
        // removes the row. Unlike the friend and recommendation callbacks, it leaves dataLoaded
        // untouched.
        if (!fragment.isAlive()) {
            return;
        }
        if (!isShowing()) {
            return;
        }
        KuqunSlideBarEntity me = new KuqunSlideBarEntity();
        me.type = 8;
        me.mydress = entity;
        if (adapter != null && entity != null) {
            int position = adapter.findPositionByType(8);
            if (position >= 0) {
                adapter.replaceEntityAt(position, me);
            }
        } else {
            removeEntitiesByType(8);
        }
    }

    /**
     * Pages are appended to the end of the list: the first page removes the previous
     * recommendation title and rows, and later pages add to them. With 10 items per page, page one
     * gives a title and 10 rows, and page two adds 10 more after them; an empty page returns
     * before any row changes, so earlier pages stay.
     */
    @Override
    public void onRecMoreLoaded(List<KuqunSlideRecMoreEntity.Item> recMoreList, boolean isFirstPage) {
        this.dataLoaded = true;
        if (!fragment.isAlive()) {
            return;
        }
        if (!isShowing()) {
            return;
        }
        if (!ListUtils.isNotEmpty(recMoreList)) {
            return;
        }
        // Each item becomes its own type 7 row.
        List<KuqunSlideBarEntity> slideBarEntities = new ArrayList<>();
        for (KuqunSlideRecMoreEntity.Item item : recMoreList) {
            KuqunSlideBarEntity entity = new KuqunSlideBarEntity();
            entity.type = 7;
            entity.recMore = item;
            slideBarEntities.add(entity);
        }
        if (adapter != null && ListUtils.isNotEmpty(slideBarEntities)) {
            if (isFirstPage) {
                removeTitle(StringUtils2.getString(KuqunResources.StringRes.slideTitleRecMore));
                removeEntitiesByType(7);
            }
            int position = adapter.findPositionByType(7);
            // The title row is added only when no recommendation row exists, which holds for a
            // first page after the removal above.
            if (position < 0) {
                KuqunSlideBarEntity space = new KuqunSlideBarEntity();
                space.type = 100;
                space.title = StringUtils2.getString(KuqunResources.StringRes.slideTitleRecMore);
                adapter.addEntity(space);
            }
            if (adapter != null) {
                adapter.addEntities(slideBarEntities);
            }
        }
    }

    @Override
    public void onActionSelected(KuqunNoticeBuilder builder) {
        // The chosen action is handled by the fragment, not by the panel.
        fragment.handleAction(builder);
    }

    /**
     * Removes every title row whose text equals title, taking them out through the iterator of the
     * list getEntities returns, then redraws the whole list because positions have shifted; an
     * empty title matches no row.
     */
    private void removeTitle(String title) {
        if (adapter == null || !ListUtils.isNotEmpty(adapter.getEntities())) {
            return;
        }
        List<KuqunSlideBarEntity> entities = adapter.getEntities();
        Iterator<KuqunSlideBarEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            KuqunSlideBarEntity next = iterator.next();
            if (next != null && next.type == 100 && !TextUtils.isEmpty(title) && title.equals(next.title)) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes all rows of the given type in the same way, followed by a full redraw.
     */
    private void removeEntitiesByType(int type) {
        if (adapter == null || !ListUtils.isNotEmpty(adapter.getEntities())) {
            return;
        }
        List<KuqunSlideBarEntity> entities = adapter.getEntities();
        Iterator<KuqunSlideBarEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            KuqunSlideBarEntity next = iterator.next();
            if (next != null && next.type == type) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    //基础能力
    @Override
    public void loadBaseActions() {
        // Unlike the other loaders, it does not require the panel to be showing, only a live
        // fragment.
        if (!fragment.isAlive()) {
            return;
        }

        KuqunSlideBarEntity base = new KuqunSlideBarEntity();
        base.type = 1;
        base.baseAction = buildBaseActions();
        // An empty action list leaves the base row as it was.
        if (adapter != null && ListUtils.isNotEmpty(base.baseAction)) {
            int position = adapter.findPositionByType(1);
            // Appended when no type 1 row exists; otherwise the row at the found position is
            // replaced.
            if (position < 0) {
                adapter.addEntity(base);
            } else {
                adapter.replaceEntityAt(position, base);
            }
        }
    }

    //房间切换，游戏，其他在房间项
    @Override
    public void loadRoomActions(List<KuqunNoticeBuilder> builders) {
        // Builds the sections by appending, in this order: arena (type 9, only with a non-empty
        // source tag), room switch (2), games (3), friends (4), live settings (5), then free games
        // (6) and mydress (8) in an order that depends on role. A section is added while its row is
        // missing; friends also need dataLoaded false. Otherwise the row is replaced.
        if (!fragment.isAlive()) {
            return;
        }
        // The arena section needs a non-empty source tag from the fragment and is added once, with
        // its own title row before it.
        if (adapter.findPositionByType(9) < 0 && !TextUtils.isEmpty(getSourceTag())) {
            KuqunSlideBarEntity space = new KuqunSlideBarEntity();
            space.type = 100;
            space.title = StringUtils2.getString(KuqunResources.StringRes.slideTitleArena);
            adapter.addEntity(space);
            KuqunSlideBarEntity arenasa = new KuqunSlideBarEntity();
            arenasa.type = 9;
            adapter.addEntity(arenasa);
        }

        KuqunSlideBarEntity roomSwitch = new KuqunSlideBarEntity();
        roomSwitch.type = 2;
        // Room switch entries are the provider's actions with position 1; when voice room is
        // enabled and there are none, the built-in menu from parseBottomMenu is used.
        roomSwitch.roomSwitchAction = getItemsByType(1);
        if (KuQunGroupMembersManager.getInstance().isVoiceRoomEnabled() && !ListUtils.isNotEmpty(roomSwitch.roomSwitchAction)) {
            roomSwitch.roomSwitchAction = parseBottomMenu(1);
        }
        // Room switch is offered only with voice room enabled, a non-empty list and the channel
        // not active; otherwise an existing row is left as it is.
        if (adapter != null && KuQunGroupMembersManager.getInstance().isVoiceRoomEnabled()
                && ListUtils.isNotEmpty(roomSwitch.roomSwitchAction) && !YSChannelManager.instance.isChannelActive()) {
            int position = adapter.findPositionByType(2);
            if (position < 0) {
                KuqunSlideBarEntity space = new KuqunSlideBarEntity();
                space.type = 100;
                space.title = StringUtils2.getString(KuqunResources.StringRes.slideTitleRoomSwitch);
                adapter.addEntity(space);
                adapter.addEntity(roomSwitch);
            } else {
                adapter.replaceEntityAt(position, roomSwitch);
            }
        }
        KuqunSlideBarEntity game = new KuqunSlideBarEntity();
        game.type = 3;
        game.gameAction = getItemsByType(2);
        // Game entries are the provider's actions with position 2, under the same voice room and
        // channel conditions as room switch.
        if (adapter != null && KuQunGroupMembersManager.getInstance().isVoiceRoomEnabled() && ListUtils.isNotEmpty(game.gameAction) && !YSChannelManager.instance.isChannelActive()) {
            int position = adapter.findPositionByType(3);
            if (position < 0) {
                KuqunSlideBarEntity space = new KuqunSlideBarEntity();
                space.type = 100;
                space.title = StringUtils2.getString(KuqunResources.StringRes.slideTitleGame);
                adapter.addEntity(space);
                adapter.addEntity(game);
            } else {
                adapter.replaceEntityAt(position, game);
            }
        }

        // The friend title row is added with showTitle false and stays hidden until a non-empty
        // friend list reveals it through showEntityTitle.
        String title = StringUtils2.getString(KuqunResources.StringRes.slideTitleFriends);
        KuqunSlideBarEntity spaceEntity = new KuqunSlideBarEntity();
        spaceEntity.type = 100;
        spaceEntity.title = title;
        spaceEntity.showTitle = false;
        KuqunSlideBarEntity friend = new KuqunSlideBarEntity();
        friend.type = 4;
        // With dataLoaded true, a friend load has already run since the panel was shown, possibly
        // removing an empty section, so the placeholder is not added back.
        if (adapter.findPositionByType(4) < 0 && !this.dataLoaded) {
            adapter.addEntity(spaceEntity);
            adapter.addEntity(friend);
        }
        KuqunSlideBarEntity live = new KuqunSlideBarEntity();
        live.type = 5;
        // Only live setting entries whose type is in the supported set are kept.
        live.liveSetting = filterSupportedItems(builders);

        if (adapter != null) {
            int position = adapter.findPositionByType(5);
            int index = -1;
            // For non-audience users the live row goes one position before the free game row,
            // where that row's title sits; with the free game title at 5 and its row at 6, index
            // is 5. Audience users, or a missing free game row giving a negative index, get the
            // live row appended instead.
            if (!KuQunGroupMembersManager.getInstance().isAudience()) {
                index = adapter.findPositionByType(6) - 1;
            }
            if (position < 0) {
                if (index > 0) {
                    adapter.addEntityAt(index, live);
                } else {
                    adapter.addEntity(live);
                }
            } else {
                adapter.replaceEntityAt(position, live);
            }
            // A non-host with no supported live settings drops the row just added or replaced, so
            // the section appears only for hosts or when entries exist.
            if (!KuQunGroupMembersManager.getInstance().isHost() && !ListUtils.isNotEmpty(live.liveSetting)) {
                adapter.removeEntity(live);
            }
        }

        // Audience users get the dress placeholder before the free games; everyone else gets free
        // games first and dress after.
        if (KuQunGroupMembersManager.getInstance().isAudience()) {
            KuqunSlideBarEntity mydress = new KuqunSlideBarEntity();
            mydress.type = 8;
            if (adapter.findPositionByType(8) < 0) {
                adapter.addEntity(mydress);
            }
            KuqunSlideBarEntity freeGame = new KuqunSlideBarEntity();
            freeGame.type = 6;
            // Free game entries are the provider's actions with position 3.
            freeGame.freeGame = getItemsByType(3);
            if (adapter != null && ListUtils.isNotEmpty(freeGame.freeGame)) {
                int position = adapter.findPositionByType(6);
                if (position < 0) {
                    KuqunSlideBarEntity space = new KuqunSlideBarEntity();
                    space.type = 100;
                    space.title = StringUtils2.getString(KuqunResources.StringRes.slideTitleFreeGame);
                    adapter.addEntity(space);
                    adapter.addEntity(freeGame);
                } else {
                    adapter.replaceEntityAt(position, freeGame);
                }
            }
        } else {
            KuqunSlideBarEntity freeGame = new KuqunSlideBarEntity();
            freeGame.type = 6;
            freeGame.freeGame = getItemsByType(3);
            if (adapter != null && ListUtils.isNotEmpty(freeGame.freeGame)) {
                int position = adapter.findPositionByType(6);
                if (position < 0) {
                    KuqunSlideBarEntity space = new KuqunSlideBarEntity();
                    space.type = 100;
                    space.title = StringUtils2.getString(KuqunResources.StringRes.slideTitleFreeGame);
                    adapter.addEntity(space);
                    adapter.addEntity(freeGame);
                } else {
                    adapter.replaceEntityAt(position, freeGame);
                }
            }
            KuqunSlideBarEntity mydress = new KuqunSlideBarEntity();
            mydress.type = 8;
            if (adapter.findPositionByType(8) < 0) {
                adapter.addEntity(mydress);
            }
        }
    }


    //统一加载底部数据
    private List<KuqunNoticeBuilder> parseBottomMenu(int category) {
        // Parses a fixed JSON menu held in this method, not a fetched response. Each entry with a
        // non-empty name and icon becomes a builder of type 100 plus its index, and only builders
        // whose category equals the argument are returned; every embedded entry has category 1, so
        // parseBottomMenu(1) returns six builders of types 100 to 105 and any other category
        // returns an empty list.
        List<KuqunNoticeBuilder> result = new ArrayList<>();
        try {
            String data = "{\n" +
                    "    \"data\": {\n" +
                    "        \"bubble_tips\": \"\",\n" +
                    "        \"bottom_menu\": [\n" +
                    "            {\n" +
                    "                \"link\": \"\",\n" +
                    "                \"name\": \"单人语音\",\n" +
                    "                \"category\": 1,\n" +
                    "                \"icon\": \"http://img.example/v2/mobile_class_banner/e5296837f8a1634a29130683fb3fc547.png\",\n" +
                    "                \"jump\": 4,\n" +
                    "                \"sign\": \"mic_link\",\n" +
                    "                \"desc\": \"单人语音\",\n" +
                    "                \"show\": 1\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"link\": \"\",\n" +
                    "                \"name\": \"多人连麦\",\n" +
                    "                \"category\": 1,\n" +
                    "                \"icon\": \"http://img.example/v2/mobile_class_banner/cac85013f2c2410f0486148fe29973dc.png\",\n" +
                    "                \"jump\": 4,\n" +
                    "                \"sign\": \"muti_link\",\n" +
                    "                \"desc\": \"muti_link\",\n" +
                    "                \"show\": 1\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"link\": \"\",\n" +
                    "                \"name\": \"单人PK\",\n" +
                    "                \"category\": 1,\n" +
                    "                \"icon\": \"http://img.example/v2/mobile_class_banner/57618bb732254892479ec77624deef87.png\",\n" +
                    "                \"jump\": 4,\n" +
                    "                \"sign\": \"mic_pk\",\n" +
                    "                \"desc\": \"单人PK\",\n" +
                    "                \"show\": 1\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"link\": \"\",\n" +
                    "                \"name\": \"队内团战\",\n" +
                    "                \"category\": 1,\n" +
                    "                \"icon\": \"http://img.example/v2/mobile_class_banner/9affc1b7b8360c6686d95d1d2dafe0ea.png\",\n" +
                    "                \"jump\": 4,\n" +
                    "                \"sign\": \"many_pk\",\n" +
                    "                \"desc\": \"团战PK\",\n" +
                    "                \"show\": 1\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"link\": \"https://m.example/cterm/ys_room/m/views/game_entry.html?playType=103\",\n" +
                    "                \"name\": \"KTV\",\n" +
                    "                \"category\": 1,\n" +
                    "                \"icon\": \"http://img.example/v2/mobile_class_banner/c0fe61d5f83d26812094fdc315f524be.png\",\n" +
                    "                \"jump\": 1,\n" +
                    "                \"sign\": \"sing\",\n" +
                    "                \"desc\": \"KTV\",\n" +
                    "                \"show\": 1\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"link\": \"\",\n" +
                    "                \"name\": \"心动模式\",\n" +
                    "                \"category\": 1,\n" +
                    "                \"icon\": \"http://img.example/v2/mobile_class_banner/b6f30ca27ffb19736f1229e1cf64cf66.png\",\n" +
                    "                \"jump\": 4,\n" +
                    "                \"sign\": \"mic_like\",\n" +
                    "                \"desc\": \"mic_like\",\n" +
                    "                \"show\": 1\n" +
                    "            }\n" +
                    "        ]\n" +
                    "    },\n" +
                    "    \"errcode\": 0,\n" +
                    "    \"status\": 1,\n" +
                    "    \"error\": \"\"\n" +
                    "}";
            JSONObject object = null;
            JSONObject jsonObject = new JSONObject(data);
            // The "data" member is read back as a string and parsed again to reach the menu array.
            JSONArray jsonArray = new JSONObject(jsonObject.optString("data")).optJSONArray("bottom_menu");

            if (jsonArray == null || jsonArray.length() == 0) {
                return result;
            }
            int maxPosition = jsonArray.length();

            for (int i = 0; i < maxPosition; i++) {
                object = jsonArray.optJSONObject(i);
                if (object != null) {
                    int type = i + 100;
                    String sign = object.optString("sign");
                    if (!TextUtils.isEmpty(sign) && "turntable" == sign) {
                        type = 15;
                    }
                    KuqunNoticeBuilder builder = new KuqunNoticeBuilder(type, null);
                    String name = object.optString("name");
                    String icon = object.optString("icon");
                    if (!TextUtils.isEmpty(name)
                            && !TextUtils.isEmpty(icon)) {
                        // The JSON fields are mapped as follows: name to text, link to subtitle,
                        // container to delay, icon to extra info, jump to level, category to
                        // position, show to count, sign to tag and rich_lv to priority; absent
                        // numeric fields become 0. Position is what the category filter below and
                        // getItemsByType compare.
                        builder.withText(name)
                                .withSubtitle(object.optString("link"))
                                .withDelayMillis(object.optLong("container"));
                        builder.setExtraInfo(icon);
                        builder.setLevel(object.optInt("jump"));

                        builder.setPosition(object.optInt("category"));
                        builder.setCount(object.optInt("show"));
                        builder.setTag(sign);
                        builder.setPriority(object.optInt("rich_lv"));
                        builder.setVisible(true);

                        result.add(builder);
                    }

                }
            }
            if (!ListUtils.isNotEmpty(result)) {
                return new ArrayList<>();
            }
            List<KuqunNoticeBuilder> buffer = new ArrayList<>();
            for (KuqunNoticeBuilder builder : result) {
                if (builder.getPosition() == category) {
                    buffer.add(builder);
                }
            }
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Builds the base row in a fixed order: type 6, the presenter's optional captain task item,
     * type -2, the presenter's optional push music item, type -1, and type 20 only when the
     * official channel is off in config and the group is opened.
     */
    private List<KuqunNoticeBuilder> buildBaseActions() {

        List<KuqunNoticeBuilder> actions = new ArrayList<>();
        actions.add(new KuqunNoticeBuilder(6, context));
        slideBarView.addCaptainTaskItem(actions);
        actions.add(new KuqunNoticeBuilder(-2, context));
        slideBarView.addPushMusicItem(actions);
        actions.add(new KuqunNoticeBuilder(-1, context));
        if (!OfficialChannelHelper.INSTANCE.isChannelEnabledInConfig() && GroupStatusChecker.INSTANCE.isGroupOpened()) {
            actions.add(new KuqunNoticeBuilder(20, context));
        }
        return actions;
    }


    /**
     * Returns a new list of the provider's actions whose position equals the given value, keeping
     * their order; with no provider or no actions the list is empty. The callers use 1 for room
     * switch, 2 for games and 3 for free games.
     */
    private List<KuqunNoticeBuilder> getItemsByType(int type) {
        if (dataProvider != null && ListUtils.isNotEmpty(dataProvider.getActionList())) {
            List<KuqunNoticeBuilder> builders = dataProvider.getActionList();
            List<KuqunNoticeBuilder> builders1 = new ArrayList<>();
            for (KuqunNoticeBuilder builder : builders) {
                if (builder.getPosition() == type) {
                    builders1.add(builder);
                }
            }
            return builders1;
        }
        return new ArrayList<>();
    }

    //过滤直播服务器配置的数据
    private List<KuqunNoticeBuilder> filterSupportedItems(List<KuqunNoticeBuilder> liveSetting) {
        // Keeps, in order, the builders whose type is one of thirteen supported codes; null or
        // empty input gives an empty list, and unknown types are dropped rather than rejected.
        List<KuqunNoticeBuilder> builders = new ArrayList<>();
        if (!ListUtils.isNotEmpty(liveSetting)) {
            return builders;
        }
        for (KuqunNoticeBuilder builder : liveSetting) {
            if (builder.getType() == 1
                    || builder.getType() == 3
                    || builder.getType() == 4
                    || builder.getType() == 5
                    || builder.getType() == 7
                    || builder.getType() == 10
                    || builder.getType() == 11
                    || builder.getType() == 13
                    || builder.getType() == 17
                    || builder.getType() == 1000
                    || builder.getType() == 24
                    || builder.getType() == 26
                    || builder.getType() == 27
            ) {
                builders.add(builder);
            }
        }
        return builders;
    }


    @Override
    public String getSourceTag() {
        // A non-empty value here is what lets loadRoomActions add the arena section.
        return fragment.sourceTag;
    }

    @Override
    public String getChatSource() {
        // Read directly from the fragment on each call.
        return fragment.chatSource;
    }


    /**
     * Adds a 25dp bottom offset to the last adapter position only, so the final row can scroll
     * clear of the screen's bottom edge; with 8 rows, only position 7 gets the offset.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int space;

        public SpaceItemDecoration(Context context) {
            space = DisplayUtils.dpToPx(context, 25.0f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int index = parent.getChildAdapterPosition(view);
            // The count comes from the shared adapter rather than from the parent, so it follows
            // rows added or removed between layouts.
            int total = adapter.getItemCount();
            if (index == total - 1) {
                outRect.bottom = space;
            }
        }
    }
}
