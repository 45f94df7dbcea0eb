/*
 * Shows the running mini programs as a bottom-stacked list inside a dimmed dialog. Rows can be
 * reopened, closed one at a time, or all closed at once, and each choice is reported through
 * PanelListener and a statistics event. getContentView builds the views and adapter once and
 * caches them. show either refreshes an already visible dialog or creates a new one, fills it
 * through refreshList and then shows it. Each data refresh first sizes the list to its row count,
 * then replays the staggered slide-in animation.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.ElasticOutInterpolator;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPRunningEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.adapter.CollectionAdapter;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.CollectionItemAnimator;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils;

import java.util.List;

/**
 * Lives as long as its host delegate. The cached rootView, adapter and animation are reused each
 * time the panel is shown again.
 */
public class FloatingCollectionPanel extends DialogMediaDelegate implements View.OnClickListener, AdapterListeners.OnItemClickListener {
    private View rootView;
    private RecyclerView recyclerView;
    private ImageView closeButton;
    private CollectionAdapter adapter;
    private LayoutAnimationController listAnimation;

    private PanelListener listener;

    public FloatingCollectionPanel(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    @Override
    protected View getContentView() {
        // Views and adapter are built only on the first call. Until then adapter is null, and
        // refreshList and onItemClick do nothing.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext2()).inflate(ResourceIds.LayoutRes.mp_collection_panel, null);
            recyclerView = rootView.findViewById(ResourceIds.IdRes.mp_collection_list);
            closeButton = rootView.findViewById(ResourceIds.IdRes.mp_collection_close);

            adapter = new CollectionAdapter(getActivity7());
            adapter.setOnItemClickListener(this);

            closeButton.setOnClickListener(this);

            // A tap on the list that does not move beyond the touch slop dismisses the panel
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                final int touchSlop = ViewConfiguration.get(getContext2()).getScaledTouchSlop();
                float downX;
                float downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
                    // listener. Moves, and any up or cancel past the slop, return false so the
                    // RecyclerView still handles them itself.
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            return true;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            float dx = Math.abs(downX - event.getX());
                            float dy = Math.abs(downY - event.getY());
                            if (dx <= touchSlop && dy <= touchSlop) {
                                hidePanel();
                                return true;
                            }
                    }
                    return false;
                }
            });
            recyclerView.setClickable(true);

            recyclerView.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext2(), LinearLayoutManager.VERTICAL, false);
            // Rows fill from the bottom of the list, so a short list sits against the lower edge.
            layoutManager.setStackFromEnd(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new CollectionItemAnimator(layoutManager));
            recyclerView.setLayoutAnimation(getListAnimation());
            rootView.setOnClickListener(this);
        }
        return rootView;
    }

    private LayoutAnimationController getListAnimation() {
        if (listAnimation == null) {
            // Each row starts one full row width to the left and slides to its own place.
            TranslateAnimation child = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
            child.setDuration(700);
            child.setInterpolator(new ElasticOutInterpolator(0.6f));
            // The 0.08 delay is a fraction of the 700 ms duration, so each row starts 56 ms after
            // the one before it. Row 3 therefore begins at 168 ms.
            listAnimation = new LayoutAnimationController(child, 0.08f);
            listAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
        }
        return listAnimation;
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
    }

    public void show(List<MPRunningEntity> list, boolean inQuanMin) {
        // If the dialog is already open, only the data is swapped, and the exposure event is not
        // sent again.
        if (dialog != null && dialog.isShowing()) {
            refreshList(list);
            return;
        }
        dialog = createGravityDialogWithType(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 3, true, false, ResourceIds.ResStyle.mp_collection_dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.7f;
            // Dims what lies behind the dialog to 70 percent.
            window.setAttributes(layoutParams);
        }
        // The data is set before show(), so the first frame already has the right height and rows.
        refreshList(list);
        dialog.show();

        // The last argument is one of two fixed labels, chosen by inQuanMin.
        StatisticsEvents.onEvent(getContext2(), "fx_miniprogram_floatingbox_collection_expo", MiniProgramUtils.toAppIdJsonArray(list), inQuanMin ? "悬浮窗" : "悬浮球");
    }

    private void refreshList(List<MPRunningEntity> list) {
        if (adapter == null) {
            return;
        }
        // The height is set before the data, so the layout animation that follows runs at the new
        // size.
        updateListHeight(list);
        adapter.setData(list);
        // Replays the entry animation on the next layout pass, on every refresh.
        recyclerView.scheduleLayoutAnimation();
    }

    private void updateListHeight(List<MPRunningEntity> list) {
        // A null or empty list leaves the previous height unchanged. The cast assumes the list's
        // parent is a RelativeLayout.
        if (list != null && list.size() > 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            // Each row gets 70dp, capped at 385dp, which is five and a half rows. For example, 3
            // items give 210dp, while 6 or more give 385dp and the list scrolls.
            if (list.size() > 5) {
                lp.height = DisplayUtils.dip2px(getContext2(), 385);
            } else {
                lp.height = DisplayUtils.dip2px(getContext2(), list.size() * 70);
            }
            recyclerView.setLayoutParams(lp);
        }
    }

    public void hideDialog() {
        hidePanel();
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onItemClick(View view, int i) {
        if (adapter == null) {
            return;
        }
        int viewId = view.getId();
        // The entity is read before removeItem so that it still refers to the tapped row.
        MPRunningEntity entity = adapter.getItem(i);

        if (viewId == ResourceIds.IdRes.mp_collection_item_close) {
            adapter.removeItem(i);

            if (listener != null) {
                listener.onItemClosed(entity);
            }
            // Closing the last row also dismisses the panel.
            if (adapter.getItemCount() == 0) {
                hidePanel();
            }

            StatisticsEvents.onEvent(getContext2(), "fx_miniprogram_floatingbox_collection_close_click", entity == null ? "" : entity.miniAppId);

        } else if (viewId == ResourceIds.IdRes.mp_collection_item_close_all) {
            if (listener != null) {
                // The tapped row's entity is passed even though every row is being closed.
                listener.onAllClosed(entity);
            }
            hidePanel();

            // The adapter is not cleared on this path, so the event lists every app still in the
            // list.
            StatisticsEvents.onEvent(getContext2(), "fx_miniprogram_floatingbox_collection_allclose_click", MiniProgramUtils.toAppIdJsonArray(adapter.getData()));
        } else if (entity != null) {
            // A tap on the row itself opens that mini program again.
            hidePanel();
            if (listener != null) {
                listener.onItemOpened(entity);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == rootView.getId()) {
            hidePanel();
        } else if (id == closeButton.getId()) {
            // Clears the rows before hiding. onPanelClosed is sent either way.
            if (adapter != null) {
                adapter.clear();
                hidePanel();
            }
            if (listener != null) {
                listener.onPanelClosed();
            }
        }
    }

    /**
     * Callbacks for the user's choices. onItemOpened is called after the panel has started hiding.
     */
    public interface PanelListener {
        void onPanelClosed();

        void onItemClosed(MPRunningEntity mpRunningEntity);

        void onAllClosed(MPRunningEntity mpRunningEntity);

        void onItemOpened(MPRunningEntity mpRunningEntity);
    }
}
