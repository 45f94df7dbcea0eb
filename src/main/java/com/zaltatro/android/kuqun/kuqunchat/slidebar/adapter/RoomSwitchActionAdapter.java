/*
 * Feeds a horizontal RecyclerView of room-switch action icons in the slide bar and turns a tap
 * into a room switch. setItems replaces the list and rebuilds the tag list that containsName
 * checks. Binding loads each icon from a URL through Glide or from a local resource id. A click
 * stores the item as the shared listener's current entity, then asks the switch controller to
 * check and switch by tag, or marks the item directly when play switching is off; a "fellow" tap
 * may first fetch fellow city info. The listener's setSwitching call rewrites the item's type and
 * posts it on EventBus.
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

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.event.SlideBarItemEvent;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.ui.SlideBarContract.SlideBarListener;
import com.zaltatro.android.kuqun.main.ugc.api.UgcApi;
import com.zaltatro.android.kuqun.main.ugc.entity.KuqunFellowSelectEntity;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.transform.RoundRectTransform;
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RoomSwitchActionAdapter extends RecyclerView.Adapter {
    private final String tag = "KuqunSlidebarRoomSwitchActionAdapter";

    /**
     * Replaced wholesale by setItems; getItemCount, binding and SpacingDecoration all read it, so
     * it must not be set to null.
     */
    public List<KuqunNoticeBuilder> items = new ArrayList<>();
    /**
     * Tags of non-null items with a non-empty tag, in list order, rebuilt by collectNames on every
     * setItems; duplicate tags are kept.
     */
    public List<String> selectedNames = new ArrayList<>();

    /**
     * Set just before the fellow request is sent and cleared in each of its callbacks; while true,
     * further fellow taps return without sending a request.
     */
    boolean fellowRequesting = false; //老乡信息请求中，避免重复请求

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only holder source and always builds an
        // ActionViewHolder.
        bindActionHolder((RoomSwitchActionAdapter.ActionViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType is passed through but inflateViewHolder ignores it, so every row uses the
        // same layout.
        return inflateViewHolder(parent, viewType);
    }

    private Context context;
    /**
     * Built once in the constructor with 10dp corner radii and shared by every Glide load in
     * bindActionHolder.
     */
    private RoundRectTransform avatarTransform;

    /**
     * The single SwitchableRoom handed to the switch controller on each click. It keeps the last
     * clicked item in currentEntity, so a later setSwitching call applies its state to that item.
     * The remaining methods return fixed values: status 0, never blocked, never active.
     */
    private KuqunSlideBarAdapter.SwitchableRoom listener = new KuqunSlideBarAdapter.SwitchableRoom() {
        public KuqunNoticeBuilder currentEntity; //当前切换的房间类型

        @Override
        public KuqunNoticeBuilder getCurrentEntity() {
            return currentEntity;
        }

        @Override
        public void setCurrentEntity(KuqunNoticeBuilder kuqunNoticeBuilder) {
            currentEntity = kuqunNoticeBuilder;
        }

        @Override
        public void setSwitchDone(boolean b) {
        }

        //房间类型的状态设置
        @Override
        public void setSwitching(boolean b) {
            // currentEntity is null until the first click, and applyActionState then does nothing.
            applyActionState(b, currentEntity);
        }


        @Override
        public int getSwitchStatus() {
            return 0;
        }

        @Override
        public boolean isSwitchBlocked() {
            return false;
        }

        @Override
        public boolean isCurrentRoomActive() {
            return false;
        }
    };
    /**
     * Returns the same instance that clicks use, so an outside setSwitching call acts on the last
     * clicked item.
     */
    public KuqunSlideBarAdapter.SwitchableRoom getListener() {
        return listener;
    }

    /**
     * Inner rather than static so it can read the adapter's items size for the last-item check.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        int firstItemOffset;

        int itemOffset;

        public SpacingDecoration(Context context) {
            // 20dp at the outer edges and 10dp between items, converted to pixels once.
            firstItemOffset = DisplayUtils.dpToPx(context, 20.0F);
            itemOffset = DisplayUtils.dpToPx(context, 10.0F);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int adapterPosition = parent.getChildAdapterPosition(view);
            // Every item gets left padding; only position 0 gets the wider edge value.
            if (adapterPosition == 0) {
                outRect.left = firstItemOffset;
            } else {
                outRect.left = itemOffset;
            }
            int size = items.size();
            // Right padding goes only on the last item, and only when there are at least two. With
            // 3 items, position 2 gets 20dp on the right; a single item gets just its 20dp left.
            if (size > 1 && adapterPosition == size - 1) {
                outRect.right = firstItemOffset;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The dp conversion uses the context given to the constructor, not the RecyclerView's.
        recyclerView.addItemDecoration(new SpacingDecoration(context));
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Keeps a reference to the caller's list instead of copying it, and rebuilds selectedNames
     * before notifying so containsName agrees with what is shown.
     */
    public void setItems(List<KuqunNoticeBuilder> items) {
        this.items = items;
        collectNames();
        notifyDataSetChanged();
    }

    private void collectNames() {
        selectedNames.clear();
        for (KuqunNoticeBuilder item : items) {
            if (item != null && !TextUtils.isEmpty(item.getTag())) {
                selectedNames.add(item.getTag());
            }
        }
    }

    //items中是否有这个tag的项
    public boolean containsName(String name) {
        // Exact, case-sensitive match against selectedNames; returns false after setItems with an
        // empty list.
        return selectedNames.contains(name);
    }

    /**
     * Receives the item when the fellow lookup succeeds without both province and city and
     * isNotRoomOwner reports false.
     */
    private SlideBarListener actionHandler;
    /**
     * Checked with isAlive before any toast or follow-up action in the fellow callbacks, so late
     * responses after the fragment ends do nothing.
     */
    private DelegateFragment fragment;
    /**
     * May be null; clicks then fall back to listener.setSwitching(true).
     */
    private KuqunSlideBarAdapter switchController;

    public RoomSwitchActionAdapter(
            DelegateFragment fragment1,
            Context context,
            SlideBarListener actionHandler,
            KuqunSlideBarAdapter switchController
    ) {
        fragment = fragment1;
        this.context = context;
        avatarTransform = new RoundRectTransform(context, DisplayUtils.dpToPx(this.context, 10.0F), DisplayUtils.dpToPx(this.context, 10.0F));
        this.actionHandler = actionHandler;
        this.switchController = switchController;
    }

    public ActionViewHolder inflateViewHolder(@NonNull ViewGroup parent, int type) {
        // Inflated with a null parent, so the layout params on the item's XML root are not applied
        // against the RecyclerView.
        View view = View.inflate(parent.getContext(), KuqunResources.LayoutRes.kuqun_slidebar_room_switch_action_item, null);
        ActionViewHolder holder = new ActionViewHolder(view);
        // One click listener per holder reads holder.item at click time, so it follows whichever
        // position the holder was last bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginChecker.checkLogin()) {
                    return;
                }
                // holder.item is null for null entries, so taps on them are neither reported nor
                // acted on.
                if (holder.item == null) {
                    return;
                }

                //统计点击
                CachedStatisticsProvider.INSTANCE.reportStat(v.getContext(), "ys_sidebar_module_click", holder.item.getText());

                // Stored before either branch so the controller's callbacks on listener act on
                // this item.
                listener.setCurrentEntity(holder.item);
                // Example: with play switching on, a "mic_pk" tap calls
                // checkAndSwitchRoom(listener, "mic_pk"). With it off or no controller,
                // setSwitching(true) sets the type and posts the item at once.
                if (switchController != null && switchController.isPlaySwitchEnabled()) {
                    //老乡房先请求老乡信息再切换
                    if ("fellow".equals(holder.item.getTag())
                            && !GroupStatusManager.getInstance().isCategoryHOrI()) {
                        requestFellowSwitch(holder.item);
                    } else {
                        switchController.checkAndSwitchRoom(listener, holder.item.getTag());
                    }
                } else {
                    listener.setSwitching(true);
                }
            }
        });
        return holder;
    }

    private void requestFellowSwitch(KuqunNoticeBuilder item) {
        // Drops the tap while a request is in flight, without any message to the user.
        if (fellowRequesting || item == null) {
            return;
        }
        // The config value defaults to 1, so the request goes out unless the cached config holds
        // another value; otherwise the tap does nothing at all.
        boolean mFellowEnable = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.fellowEnable, 1) == 1;
        if (!mFellowEnable) {
            return;
        }
        // Set only after both checks pass, so an early return never leaves it stuck at true.
        fellowRequesting = true;
        // The request is keyed by the current group id from GroupStatusManager, not by anything on
        // the item.
        UgcApi.getRoomFellowCityInfo(GroupStatusManager.getInstance().getGroupId(), new NetworkCallbacks.ObjectCallback<KuqunFellowSelectEntity>() {
            @Override
            public void onSuccess(KuqunFellowSelectEntity response) {
                handleFellowSelect(response);
            }

            @Override
            public void onFail(Integer code, String msg) {
                // Cleared before the alive check so a later tap can retry even if the fragment is
                // gone.
                fellowRequesting = false;
                if (fragment != null && fragment.isAlive()) {
                    if (TextUtils.isEmpty(msg)) {
                        // An empty server message is replaced by the same fixed text the
                        // network-error toast uses.
                        msg = "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
                    }
                    fragment.showToast(msg);
                }
            }

            @Override
            public void onNetworkError() {
                fellowRequesting = false;
                if (fragment != null && fragment.isAlive()) {
                    fragment.showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
            }

            // Called from onSuccess, with three outcomes. If both province and city are present,
            // it switches to "fellow" through the controller. Otherwise a user for whom
            // isNotRoomOwner is true gets a toast. Anyone else has the item passed to the action
            // handler.
            public void handleFellowSelect(KuqunFellowSelectEntity fellowSelectEntity) {
                fellowRequesting = false;
                if (fragment != null && fragment.isAlive()) {
                    if (fellowSelectEntity != null
                            && !TextUtils.isEmpty(fellowSelectEntity.getFellowProvince())
                            && !TextUtils.isEmpty(fellowSelectEntity.getFellowCity())) {
                        switchController.checkAndSwitchRoom(listener, "fellow");
                    } else if (KuQunGroupMembersManager.getInstance().isNotRoomOwner()) {
                        fragment.showToast("\u5f00\u542f\u5931\u8d25\uff0c\u623f\u4e3b\u5f00\u64ad\u8fc7\u8001\u4e61\u623f\u540e\u624d\u53ef\u5207\u6362");
                    } else {
                        dispatchAction(item);
                    }
                }
            }

        });
    }

    private void dispatchAction(KuqunNoticeBuilder item) {
        // actionHandler is used without a null check, so the constructor must receive one whenever
        // the fellow path can reach here.
        actionHandler.onActionSelected(item);
    }

    /**
     * Sets a fixed type code on the item for each known tag, then sets dismissable to the flag and
     * posts the changed item. "sing" and unlisted tags keep their type but are still posted.
     */
    private void applyActionState(boolean enable, KuqunNoticeBuilder item) {
        if (item == null) {
            return;
        }
        if ("mic_link".equals(item.getTag())) {
            item.setType(23);
        } else if ("muti_link".equals(item.getTag())) {
            item.setType(9);
        } else if ("mic_pk".equals(item.getTag())) {
            item.setType(14);
        } else if ("many_pk".equals(item.getTag())) {
            item.setType(16);
        } else if ("across_pk".equals(item.getTag())) {
            item.setType(19);
        } else if ("mic_like".equals(item.getTag())) {
            item.setType(18);
        } else if ("sing".equals(item.getTag())) {
            //sing保持原类型
        } else if ("fellow".equals(item.getTag())) {
            item.setType(28);
        } else if ("fellow_star".equals(item.getTag())) {
            item.setType(29);
        }
        // Runs for every tag, including those not matched above.
        item.setDismissable(enable);
        // Subscribers get the item object that was clicked, which is the same instance held in
        // items while the list is unchanged.
        EventBus.getDefault().post(new SlideBarItemEvent(item));
    }

    public void bindActionHolder(@NonNull ActionViewHolder holder, int position) {
        // position must be within items; there is no bounds check here.
        KuqunNoticeBuilder item = items.get(position);
        // A null entry clears the holder's item and returns.
        holder.item = item;
        if (item == null) {
            return;
        }
        // isVisible chooses the source. True loads getExtraInfo as a URL with the default
        // placeholder and rounded corners; false uses the local icon resource.
        if (item.isVisible()) {
            com.bumptech.glide.Glide.with(context).load(item.getExtraInfo())
                    .placeholder(KuqunResources.DrawableRes.kuqun_slidebar_action_default)
                    .transform(avatarTransform)
                    .into(holder.iconView);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            // Cancels any pending Glide load first, so a recycled holder's earlier request cannot
            // overwrite the resource image.
            com.bumptech.glide.Glide.with(context).clear(holder.iconView);
            if (item.getIconResId() != 0) {
                holder.iconView.setImageResource(item.getIconResId());
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                holder.iconView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static holder whose item field is the bound entry the click listener reads, or null for a
     * null entry.
     */
    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public KuqunNoticeBuilder item;

        public ActionViewHolder(View view) {
            super(view);

            iconView = view.findViewById(KuqunResources.IdRes.kuqun_slidebar_action_icon);

        }
    }
}
