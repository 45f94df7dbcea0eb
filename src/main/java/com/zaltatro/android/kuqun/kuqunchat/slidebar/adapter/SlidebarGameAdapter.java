/*
 * Shows the slide bar's entries as icon tiles and turns taps into room switches or EventBus
 * events. setItems replaces the list and rebuilds names, the tag list that containsName checks.
 * The anonymous itemCallback holds the entity that was tapped last, and each click stores
 * holder.info there first. If actionHandler is null or isPlaySwitchEnabled returns false, the
 * click posts a SlideBarItemEvent through setSwitching. Otherwise it hands the callback and the
 * tag to actionHandler.checkAndSwitchRoom, possibly after a confirmation dialog for the
 * "fellow_star" tag.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder;
import com.zaltatro.android.kuqun.kuqunchat.fellowtown.FellowTownUtils;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.event.SlideBarItemEvent;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.ui.SlideBarContract.SlideBarListener;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.transform.RoundRectTransform;
import com.zaltatro.android.kuqun.kuqunchat.helper.EventTracker;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SlidebarGameAdapter extends RecyclerView.Adapter<SlidebarGameAdapter.GameViewHolder> {
    private Context context;
    private RoundRectTransform roundedTransform;
    private final String tag = "KuqunSlidebarGameAdapter";
    private DelegateFragment fragment;
    public List<KuqunNoticeBuilder> items = new ArrayList<>();
    private SlideBarListener listener;
    private KuqunSlideBarAdapter actionHandler;
    /**
     * Shared by every holder's click listener and exposed through getItemCallback, so
     * currentEntity is whichever item was tapped most recently.
     */
    private KuqunSlideBarAdapter.SwitchableRoom itemCallback = new KuqunSlideBarAdapter.SwitchableRoom() {

        KuqunNoticeBuilder currentEntity;

        @Override
        public KuqunNoticeBuilder getCurrentEntity() {
            return currentEntity;
        }

        @Override
        public void setCurrentEntity(KuqunNoticeBuilder entityInfo) {
            this.currentEntity = entityInfo;
            // The tag is logged only when logging is enabled. entityInfo must be non-null, or
            // getTag throws here when logging is on.
            if (!KgLog.isLogEnabled()) {
                return;
            }
            KgLog.logInfoDual(tag, "info data = " + entityInfo.getTag());

        }


        @Override
        public void setSwitching(boolean isSwitching) {
            // The flag is ignored, and any call posts the event for the current entity. Nothing is
            // posted before an entity has been set.
            postGameEvent(isSwitching, currentEntity);
        }

        @Override
        public void setSwitchDone(boolean isSwitchDone) {

        }

        @Override
        public boolean isSwitchBlocked() {
            return false;
        }

        @Override
        public int getSwitchStatus() {
            return 0;
        }

        @Override
        public boolean isCurrentRoomActive() {
            return false;
        }
    };

    private void postGameEvent(boolean isSwitching, KuqunNoticeBuilder currentEntity) {
        if (currentEntity == null) {
            return;
        }
        // Delivered through the default EventBus, so only subscribers registered on it receive the
        // tapped entity.
        EventBus.getDefault().post(new SlideBarItemEvent(currentEntity));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Adds a fresh decoration on each attach.
        recyclerView.addItemDecoration(new GameSpacingDecoration(context));
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public class GameSpacingDecoration extends RecyclerView.ItemDecoration {
        int innerMargin;
        int edgeMargin;

        public GameSpacingDecoration(Context context) {
            edgeMargin = DisplayUtils.dpToPx(context, 20.0F);
            innerMargin = DisplayUtils.dpToPx(context, 10.0F);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = edgeMargin;
            } else {
                outRect.left = innerMargin;
            }
            // For example, with a 20dp edge, a 10dp inner margin and 4 items: position 0 gets left
            // 20, positions 1 and 2 get left 10, and position 3 gets left 10 and right 20. A
            // single item gets left 20 only.
            int count = items.size();
            if (count > 1 && position == count - 1) {
                outRect.right = edgeMargin;
            }
        }
    }

    /**
     * The context is passed separately from the fragment and is used for Glide and dp conversion.
     * The fragment hosts the close-game dialog.
     */
    public SlidebarGameAdapter(DelegateFragment fragment, Context context, SlideBarListener listener, KuqunSlideBarAdapter actionHandler) {
        this.context = context;
        roundedTransform = new RoundRectTransform(context, DisplayUtils.dpToPx(this.context, 10.0F), DisplayUtils.dpToPx(this.context, 10.0F));
        this.fragment = fragment;
        this.listener = listener;
        this.actionHandler = actionHandler;
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        bindGame(holder, position);
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public KuqunNoticeBuilder info;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(KuqunResources.IdRes.kuqun_game_icon);
        }
    }

    /**
     * refreshNames derives this from items: one entry per non-null item with a non-empty tag, in
     * list order, with duplicates kept.
     */
    public List<String> names = new ArrayList<>();

    /**
     * names is rebuilt before notifyDataSetChanged so that containsName is current by the time the
     * rows rebind. The list is kept by reference and must be non-null.
     */
    public void setItems(List<KuqunNoticeBuilder> list) {
        items = list;
        refreshNames();
        notifyDataSetChanged();
    }

    private void refreshNames() {
        // Cleared first so that tags from the previous list do not linger.
        names.clear();
        for (KuqunNoticeBuilder entity : items) {
            if (entity != null && !TextUtils.isEmpty(entity.getTag())) {
                names.add(entity.getTag());
            }
        }
    }

    public boolean containsName(String name) {
        return names.contains(name);
    }

    public KuqunSlideBarAdapter.SwitchableRoom getItemCallback() {
        return this.itemCallback;
    }

    public GameViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), KuqunResources.LayoutRes.kuqun_slidebar_game_item, null);
        final GameViewHolder holder = new GameViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginChecker.isLoggedIn()) {
                    return;
                }
                if (holder.info == null) {
                    return;
                }

                // The tap is tracked before any switch logic, so it is counted even when the
                // switch is later cancelled in the dialog.
                EventTracker.onEvent(v.getContext(), "ys_sidebar_module_click", holder.info.getText());

                // Set before branching, because setSwitching and checkAndSwitchRoom both read the
                // current entity from this callback.
                itemCallback.setCurrentEntity(holder.info);
                // With no handler, or with play switching disabled, the tap becomes a
                // SlideBarItemEvent via setSwitching instead of a room switch.
                if (actionHandler == null || !actionHandler.isPlaySwitchEnabled()) {
                    KuqunSlideBarAdapter.SwitchableRoom room = SlidebarGameAdapter.this.getItemCallback();
                    room.setSwitching(true);
                } else {
                    String tag = holder.info.getTag();
                    KuqunSlideBarAdapter.SwitchableRoom room = itemCallback;
                    if ("fellow_star".equals(tag)) {
                        // Switch status 1/2 decides the dialog; otherwise it depends on the group's category
                        boolean shouldShowDialog = false;
                        // Status 2 shows the dialog and status 1 skips it. Any other status defers
                        // to whether the current group is in the special category. This callback's
                        // getSwitchStatus returns 0, so with it the category check decides.
                        if (room != null && (room.getSwitchStatus() == 1 || room.getSwitchStatus() == 2)) {
                            shouldShowDialog = room.getSwitchStatus() != 1;
                        } else {
                            if ("fellow_star".equals(tag) && GroupStatusManager.getInstance().isSpecialCategory()) {
                                shouldShowDialog = true;
                            }
                        }
                        if (shouldShowDialog) {
                            new FellowTownUtils().showCloseGameDialog(fragment, new DialogActionListener() {
                                @Override
                                public void onConfirm() {
                                    // holder.info is read when the user confirms, so it reflects
                                    // the holder's binding at that moment. Cancelling does
                                    // nothing, and no switch happens.
                                    actionHandler.checkAndSwitchRoom(itemCallback, holder.info.getTag());
                                }

                                @Override
                                public void onItemSelected(DialogItem item) {
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            actionHandler.checkAndSwitchRoom(itemCallback, holder.info.getTag());
                        }
                    } else {
                        actionHandler.checkAndSwitchRoom(itemCallback, holder.info.getTag());
                    }
                }
            }
        });
        return holder;
    }

    public void bindGame(GameViewHolder holder, int position) {
        KuqunNoticeBuilder data = this.items.get(position);
        holder.info = data;
        if (data == null) {
            return;
        }
        // If isVisible() is true, the remote image from getExtraInfo is loaded. Otherwise a
        // non-zero local icon resource is used. Failing both, the icon is hidden but keeps its
        // space.
        if (data.isVisible()) {
            Glide.with(context).load(data.getExtraInfo()).placeholder(KuqunResources.DrawableRes.kuqun_image_placeholder).transform(roundedTransform).into(holder.icon);
            holder.icon.setVisibility(View.VISIBLE);
        } else if (data.getIconResId() != 0) {
            // Clearing the Glide target first stops a pending remote load from an earlier binding
            // of this recycled holder from replacing the local resource.
            Glide.with(context).clear(holder.icon);
            holder.icon.setImageResource(data.getIconResId());
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }
        // The holder is stored as the item view's tag, so code that holds only the view can get
        // back to it.
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

}
