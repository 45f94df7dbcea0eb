/*
 * Builds the rows of a live-room side bar inside a RecyclerView and runs the room-mode switching
 * started from those rows. Each entity's type picks a view holder. Most holders nest a horizontal
 * list or a four-column grid whose child adapter is created on first bind and refilled on later
 * binds. A switch request goes through checkAndSwitchRoom, whose server reply can show a confirm
 * dialog, open a pre-page, or set the delay and multi-link flags. switchRoom, dispatchSwitchRoom
 * and the switchRoomToMutiLink detour read those flags before doSwitchRoom sends the final request
 * and updates the SwitchableRoom and the side bar.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar.adapter;

import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.DialogHelper;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder;
import com.zaltatro.android.kuqun.kuqunchat.event.RoomJumpEvent;
import com.zaltatro.android.kuqun.kuqunchat.freshman.b.FreshmanSigner;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.EventTracker;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunEventStats;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunFriendOnLineEntity;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunMydressEntity;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunSlideBarEntity;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunSlideRecMoreEntity;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.event.SlideBarItemEvent;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.ui.SlideLinearLayoutManager;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.ui.SlidebarRecyclerView;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.ui.SlideBarContract.SlideBarListener;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideNextManager;
import com.zaltatro.android.kuqun.main.web.WebLauncher;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.TimeUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.FrameAnimationView;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.pr.network.PartyRelationRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps one mutable list of entities as the only data source, so every add, replace and clear must
 * go through the methods below for the RecyclerView notifications to match the list.
 */
public class KuqunSlideBarAdapter extends RecyclerView.Adapter {
    /**
     * Set by bindRoomSwitch when a room-switch row first builds its nested list, and null until
     * then; switchRoomBySign searches it first.
     */
    public RoomSwitchActionAdapter roomSwitchAdapter;
    /**
     * Set by bindGameAction on first creation of the game list; switchRoomBySign searches it only
     * when the room-switch adapter lacks the sign.
     */
    public SlidebarGameAdapter gameActionAdapter;
    private final String logTag = "KuqunSlideBarAdapter";
    private DelegateFragment fragment;
    /**
     * Each entity's type field is returned as the view type, and its per-type list or object feeds
     * the matching bind method.
     */
    private List<KuqunSlideBarEntity> entities = new ArrayList<>();
    private Context context;
    /**
     * Supplies the source tag for the web-link row and dismissSlideBar after most actions; it is
     * also handed to the nested adapters.
     */
    private SlideBarListener callback;
    
    /**
     * The context is read once from the fragment here and reused for inflation, layout managers,
     * decorations and toasts for the adapter's whole life.
     */
    public KuqunSlideBarAdapter(DelegateFragment fragment, SlideBarListener callback) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.callback = callback;
    }
    
    /**
     * 添加子项到指定位置，单次添加
     */
    public void addEntityAt(int position, KuqunSlideBarEntity entity) {
        // The position must be between 0 and the current size, or ArrayList throws
        // IndexOutOfBoundsException before any notification is sent.
        entities.add(position, entity);
        notifyItemInserted(position);
    }
    
    /**
     * 添加子项到底部，单次添加
     */
    public void addEntity(KuqunSlideBarEntity entity) {
        entities.add(entity);
        // After the append, the new item sits at size minus one, so that index is the one reported
        // as inserted.
        notifyItemInserted(entities.size() - 1);
    }
    
    /**
     * 批量添加子项
     */
    public void addEntities(List<KuqunSlideBarEntity> entities) {
        // A full data-set refresh follows the bulk append, so every visible row is rebound, not
        // just the new ones.
        this.entities.addAll(entities);
        notifyDataSetChanged();
    }
    
    public List<KuqunSlideBarEntity> getEntities() {
        return entities;
    }
    
    public void clearEntities() {
        entities.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Scans from the front and returns the index of the first non-null entity with the given type,
     * or -1 if none matches. For example, types [100, 1, 2, 1] searched for 1 give 1.
     */
    public int findPositionByType(int type) {
        for (int index = 0; index < entities.size(); index++) {
            if (entities.get(index) != null && entities.get(index).type == type) {
                return index;
            }
        }
        return -1;
    }
    
    /**
     * 切换指定位置的数据
     */
    public void replaceEntityAt(int position, KuqunSlideBarEntity entity) {
        // Out-of-range positions are ignored silently. With three entities, position 3 or -1
        // returns without change; only 0 to 2 are replaced and notified.
        if (entities == null || entities.size() == 0 || (position < 0 || position > entities.size() - 1)) {
            return;
        }
        entities.set(position, entity);
        notifyItemChanged(position);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Maps the view type to a holder: 100 title, 1 base actions, 2 room switch, 3 games, 6
        // free games, 4 friends, 8 dress, 5 live settings, 9 web link and 7 recommended room. Any
        // other value reaches the final return of null.
        if (viewType == 100) {
            return new TitleViewHolder(View.inflate(context, KuqunResources.LayoutRes.slidebar_title_item, null));
        } else if (viewType == 1) {
            return new BaseActionViewHolder(View.inflate(context, KuqunResources.LayoutRes.slidebar_base_action_item, null));
        } else if (viewType == 2) {
            return new RoomSwitchViewHolder(View.inflate(context, KuqunResources.LayoutRes.slidebar_room_switch_item, null));
        } else if (viewType == 3) {
            return new GameActionViewHolder(View.inflate(context, KuqunResources.LayoutRes.slidebar_game_action_item, null));
        } else if (viewType == 6) {
            return new FreeGameViewHolder(View.inflate(context, KuqunResources.LayoutRes.slidebar_free_game_item, null));
        } else if (viewType == 4) {
            return new FriendViewHolder(View.inflate(context, KuqunResources.LayoutRes.slidebar_friend_online_item, null));
        } else if (viewType == 8) {
            return new MydressViewHolder(View.inflate(context, KuqunResources.LayoutRes.slidebar_mydress_item, null));
        } else if (viewType == 5) {
            return new LiveSettingViewHolder(View.inflate(context, KuqunResources.LayoutRes.slidebar_live_setting_item, null));
        } else if (viewType == 9) {
            // The source tag is read only when the holder is created. An empty tag yields a bare
            // placeholder view. Otherwise the tag is captured by the click listener, so a reused
            // type-9 holder keeps the link it was created with.
            String link = callback.getSourceTag();
            if (TextUtils.isEmpty(link))
                return new PlaceholderViewHolder(context);
            else {
                WebLinkViewHolder webLinkViewHolder = new WebLinkViewHolder(View.inflate(context, KuqunResources.LayoutRes.slidebar_web_link_item, null));
                webLinkViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(link)) {
                            // The link is signed first. Web-dialog parameters are parsed from the
                            // signed link, display is set to 1, and the link and parameters are
                            // posted on the event bus before the side bar is dismissed.
                            String newLink = FreshmanSigner.INSTANCE.sign(link);
                            WebDialogParams params = WebDialogParams.parseParamsByUrl(newLink, false);
                            params.display = 1;
                            EventBus.getDefault().post(new GetCommonWebUrlEvent(newLink, params));
                            if (callback != null) {
                                callback.dismissSlideBar();
                            }
                        }
                    }
                });
                return webLinkViewHolder;
            }
        } else if (viewType == 7) {
            // The listener reads holder.recMore only at click time, and bindRecMore refreshes that
            // field, so a recycled holder opens the room it currently shows.
            RecMoreViewHolder holder = new RecMoreViewHolder(View.inflate(context, KuqunResources.LayoutRes.slidebar_rec_more_item, null));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecMoreClicked(holder);
                }
            });
            return holder;
        }
        return null;
    }
    
    /**
     * Checks run in this order: a bound item, a ready host context, and not already being in that
     * group. Only then does it seed the next-room list, try the fragment's link interception, open
     * the room if not intercepted, and dismiss.
     */
    private void onRecMoreClicked(RecMoreViewHolder holder) {
        if (holder == null || holder.recMore == null) {
            return;
        }
        if (!KuqunUtilsCommon.isContextReady(fragment.getHostContext())) {
            return;
        }
        // A group id of 0 skips the already-here check. Only a non-zero id equal to the current
        // group shows the toast and stops.
        if (holder.recMore.group_id != 0 && holder.recMore.group_id == GroupStatusManager.getInstance().getGroupId()) {
            KuqunUtils.showToast("你已经在TA的直播间");
            return;
        }
        if (holder != null && holder.recMore.group_id > 0) {
            // For a positive group id, the whole current entity list goes to SlideNextManager
            // along with the chosen id before the jump.
            SlideNextManager.getInstance().initWithSlideBarList(holder.recMore.group_id, entities);
        }
        RoomJumpEvent event = new RoomJumpEvent(2, holder.recMore.group_id, "/直播间侧边栏/更多推荐");
        // The fragment must be a KuQunChatFragment or this cast throws. When tryInterceptLink
        // returns true, the room is not opened here, but the side bar is still dismissed below.
        if (!((KuQunChatFragment) fragment).tryInterceptLink(1, event)) {
            KuqunNavigationUtils.openKuqunChatWithSource(fragment, holder.recMore.group_id, 0, "/直播间侧边栏/更多推荐", "ys_204");
        }
        if (callback != null)
            callback.dismissSlideBar();
    }
    
    @Override
    public int getItemViewType(int position) {
        // A null entity reports -1, which matches no branch of onCreateViewHolder.
        if (entities != null && entities.get(position) != null)
            return entities.get(position).type;
        return -1;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Binding dispatches on the holder class, not the view type. Web-link and placeholder
        // holders have no branch, because their content is fully set when they are created.
        if (viewHolder instanceof TitleViewHolder) {
            if (entities != null && entities.get(i) != null) {
                KuqunSlideBarEntity entity = entities.get(i);
                // Visibility is set in both branches because title holders are reused. A row whose
                // title is empty or whose showTitle is false is collapsed with GONE.
                if (!TextUtils.isEmpty(entity.title) && entity.showTitle) {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    ((TitleViewHolder) viewHolder).titleText.setText(entity.title);
                } else {
                    viewHolder.itemView.setVisibility(View.GONE);
                }
            }
        } else if (viewHolder instanceof BaseActionViewHolder) {
            this.bindBaseAction((BaseActionViewHolder) viewHolder, i);
        } else if (viewHolder instanceof RoomSwitchViewHolder) {
            this.bindRoomSwitch((RoomSwitchViewHolder) viewHolder, i);
        } else if (viewHolder instanceof GameActionViewHolder) {
            this.bindGameAction((GameActionViewHolder) viewHolder, i);
        } else if (viewHolder instanceof FreeGameViewHolder) {
            this.bindFreeGame((FreeGameViewHolder) viewHolder, i);
            // The item view's tag is set to the bound entity after the nested grid is filled.
            if (entities != null && entities.get(i) != null)
                viewHolder.itemView.setTag(entities.get(i));
        } else if (viewHolder instanceof LiveSettingViewHolder) {
            this.bindLiveSetting((LiveSettingViewHolder) viewHolder, i);
        } else if (viewHolder instanceof FriendViewHolder) {
            this.bindFriend((FriendViewHolder) viewHolder, i);
        } else if (viewHolder instanceof MydressViewHolder) {
            this.bindMydress((MydressViewHolder) viewHolder, i);
        } else if (viewHolder instanceof RecMoreViewHolder) {
            this.bindRecMore((RecMoreViewHolder) viewHolder, i);
        }
    }
    
    /**
     * Unlike the other bind methods, an empty list does not return early. The header and
     * background are hidden, and the list is still handed to the grid adapter.
     */
    private void bindLiveSetting(LiveSettingViewHolder viewHolder, int i) {
        if (entities != null && entities.get(i) != null) {
            List<KuqunNoticeBuilder> gameActions = entities.get(i).liveSetting;
            if (!ListUtils.isNotEmpty(gameActions)) {
                viewHolder.headerView.setVisibility(View.GONE);
                viewHolder.background.setVisibility(View.GONE);
            } else {
                viewHolder.headerView.setVisibility(View.VISIBLE);
                viewHolder.background.setVisibility(View.VISIBLE);
            }
            // Reuse pattern: the first bind creates the layout manager, the spacing decoration and
            // the adapter. Later binds only call setItems, so the decoration is added once and not
            // stacked on every rebind.
            if (viewHolder.recyclerView.getAdapter() instanceof SlideBarGridAdapter) {
                ((SlideBarGridAdapter) viewHolder.recyclerView.getAdapter()).setItems(gameActions);
            } else {
                // Four columns matches GridSpaceDecoration, which treats adapter positions 0 to 3
                // as the first row.
                viewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                viewHolder.recyclerView.addItemDecoration(new GridSpaceDecoration());
                SlideBarGridAdapter adapter = new SlideBarGridAdapter(context);
                viewHolder.recyclerView.setAdapter(adapter);
                
                adapter.setItems(gameActions);
            }
        }
    }
    
    /**
     * Gives every grid cell after the first four a top offset, so rows are spaced apart and the
     * top row sits flush. It assumes a four-column grid. The pixel sizes come from dp at
     * construction, using the outer adapter's context.
     */
    public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
        private int topSpacing = DisplayUtils.dpToPx(context, 15.0F);
        private int gapSpacing = DisplayUtils.dpToPx(context, 5.0F);
        
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition returns -1 for a view no longer in the adapter. -1 is not
            // above 3, so such a view gets no top offset. Position 5, in the second row, gets the
            // 15dp spacing.
            int position = parent.getChildAdapterPosition(view); // item position
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanIndex = lp.getSpanIndex();
            // the first row (4 columns) has no top spacing
            if (position > 3) {
                outRect.top = topSpacing;
            } else {
                outRect.top = 0;
            }
        }
    }
    
    /**
     * An empty or null free-game list returns before touching the nested grid, so a reused holder
     * keeps the items it showed before.
     */
    private void bindFreeGame(FreeGameViewHolder viewHolder, int i) {
        if (entities != null && entities.get(i) != null) {
            List<KuqunNoticeBuilder> freeGames = entities.get(i).freeGame;
            if (!ListUtils.isNotEmpty(freeGames)) {
                return;
            }
            SlideBarIconAdapter slideBarIconAdapter;
            if (viewHolder.recyclerView.getAdapter() instanceof SlideBarIconAdapter) {
                ((SlideBarIconAdapter) viewHolder.recyclerView.getAdapter()).setItems(freeGames);
            } else {
                viewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                viewHolder.recyclerView.addItemDecoration(new GridSpaceDecoration());
                slideBarIconAdapter = new SlideBarIconAdapter(context);
                viewHolder.recyclerView.setAdapter(slideBarIconAdapter);
                slideBarIconAdapter.setItems(freeGames);
            }
        }
    }
    
    /**
     * ArrayList.remove drops the first element equal to the argument and leaves the list unchanged
     * when none matches.
     */
    public void removeEntity(KuqunSlideBarEntity entity) {
        entities.remove(entity);
        notifyItemChanged(entities.size());
    }
    
    /**
     * The item is stored on the holder so the click handler made in onCreateViewHolder acts on it.
     * The cover loads with 6dp rounded corners and a default drawable, and heat is cast to long
     * and formatted before display.
     */
    private void bindRecMore(RecMoreViewHolder holder, int i) {
        if (entities != null && entities.get(i) != null) {
            KuqunSlideRecMoreEntity.Item item = entities.get(i).recMore;
            holder.recMore = item;
            KuqunUtils.loadRoundImage(holder.cover, item.img, KuqunResources.DrawableRes.slidebar_rec_more_cover_default, SystemUtils.dip2px(fragment.getHostContext(), 6.0F));
            holder.nickName.setText(item.nick_name);
            holder.name.setText(item.name);
            holder.heatText.setText(KuqunUtils.formatCount((long) item.heat));
            // Only the first playing entry is used. The tag appears only when that entry has a
            // name and both gradient colors, and it is hidden in every other case.
            if (item.playingVos != null && item.playingVos.size() > 0) {
                KuqunSlideRecMoreEntity.PlayingVo playingVo = item.playingVos.get(0);
                if (playingVo == null ||
                        TextUtils.isEmpty(playingVo.name) ||
                        TextUtils.isEmpty(playingVo.bgColorStart) ||
                        TextUtils.isEmpty(playingVo.bgColorEnd)) {
                    holder.playingTagLayout.setVisibility(View.GONE);
                } else {
                    holder.playingTagLayout.setVisibility(View.VISIBLE);
                    holder.playingTagText.setText(playingVo.name);
                    holder.animationView.start();
                    // Each color string falls back to gray if it cannot be parsed. The 3 and the
                    // 7.5f radius are passed to the gradient helper unchanged.
                    LevelStyleHelper.setBackgroundGradient(holder.playingTagLayout, 3, new int[]{ColorUtils2.parseColorOr(playingVo.bgColorStart, Color.GRAY), ColorUtils2.parseColorOr(playingVo.bgColorEnd, Color.GRAY)}, 7.5f);
                }
            } else {
                holder.playingTagLayout.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Same reuse pattern as the other rows, with a horizontal list. An empty friend list returns
     * early and leaves any earlier friends in place.
     */
    private void bindFriend(FriendViewHolder viewHolder, int i) {
        if (entities != null && entities.get(i) != null) {
            List<KuqunFriendOnLineEntity.FriendVoList> voLists = entities.get(i).friendVOList;
            if (!ListUtils.isNotEmpty(voLists)) {
                return;
            }
            FriendOnlineAdapter adapter;
            if (viewHolder.recyclerView.getAdapter() instanceof FriendOnlineAdapter) {
                ((FriendOnlineAdapter) viewHolder.recyclerView.getAdapter()).setFriends(voLists);
            } else {
                adapter = new FriendOnlineAdapter(fragment, callback);
                viewHolder.recyclerView.setLayoutManager(new SlideLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                viewHolder.recyclerView.setAdapter(adapter);
                adapter.setFriends(voLists);
            }
        }
    }
    
    /**
     * 游戏
     */
    private void bindGameAction(GameActionViewHolder viewHolder, int i) {
        // The game adapter receives this adapter, the fragment and the callback, and the new
        // instance replaces the public field. The field therefore always holds the adapter of the
        // most recently created game list.
        if (entities != null && entities.get(i) != null) {
            List<KuqunNoticeBuilder> gameActions = entities.get(i).gameAction;
            if (!ListUtils.isNotEmpty(gameActions)) {
                return;
            }
            
            if (viewHolder.recyclerView.getAdapter() instanceof SlidebarGameAdapter) {
                ((SlidebarGameAdapter) viewHolder.recyclerView.getAdapter()).setItems(gameActions);
            } else {
                // Reassigning here changes which adapter switchRoomBySign searches for game signs.
                gameActionAdapter = new SlidebarGameAdapter(fragment, context, callback, this);
                viewHolder.recyclerView.setLayoutManager(new SlideLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                viewHolder.recyclerView.setAdapter(gameActionAdapter);
                
                gameActionAdapter.setItems(gameActions);
            }
        }
    }
    
    /**
     * Room-switch actions bind the same way as games. The created adapter is also stored in
     * roomSwitchAdapter for lookups by sign.
     */
    private void bindRoomSwitch(RoomSwitchViewHolder viewHolder, int i) {
        if (entities != null && entities.get(i) != null) {
            List<KuqunNoticeBuilder> roomSwitch = entities.get(i).roomSwitchAction;
            if (!ListUtils.isNotEmpty(roomSwitch)) {
                return;
            }
            if (viewHolder.recyclerView.getAdapter() instanceof RoomSwitchActionAdapter) {
                ((RoomSwitchActionAdapter) viewHolder.recyclerView.getAdapter()).setItems(roomSwitch);
            } else {
                roomSwitchAdapter = new RoomSwitchActionAdapter(fragment, context, callback, this);
                viewHolder.recyclerView.setLayoutManager(new SlideLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                viewHolder.recyclerView.setAdapter(roomSwitchAdapter);
                
                roomSwitchAdapter.setItems(roomSwitch);
            }
        }
    }
    
    /**
     * Finds which nested adapter owns the sign, checking room switch first, and uses that
     * adapter's listener or item callback as the SwitchableRoom. It skips checkAndSwitchRoom and
     * calls switchRoom directly. The tag becomes the group argument, and the parameter map starts
     * empty.
     */
    public void switchRoomBySign(String sign, String tag) {
        if (roomSwitchAdapter != null && roomSwitchAdapter.containsName(sign)) {
            switchRoom(roomSwitchAdapter.getListener(), sign, tag, new HashMap<String, Object>());
        } else if (gameActionAdapter != null && gameActionAdapter.containsName(sign)) {
            switchRoom(gameActionAdapter.getItemCallback(), sign, tag, new HashMap<String, Object>());
        } else {
            if (KgLog.isLogEnabled())
                KgLog.logErrorWithTag(logTag, "playSwtichRoom, no sign in adapter, sign = " + sign);
        }
    }
    
    /**
     * Entry point for a switch that first asks the server. Both pending flags are reset before the
     * request so stale values from an earlier reply cannot leak in. The reply then sets them
     * again, and switchRoom and dispatchSwitchRoom read them.
     */
    public void checkAndSwitchRoom(final SwitchableRoom room, final String sign) {
        mutiLinkPending = false;
        delayedSwitchPending = false;
        // A null room counts as not active, which also makes canSwitchTo rely only on the sign and
        // the global room state.
        final boolean isCurrentRoomActiveStatus = (room != null && room.isCurrentRoomActive()) ? true : false;
        final String switchSign = sign;
        final boolean canSwitch = canSwitchTo(switchSign, isCurrentRoomActiveStatus);
        final HashMap<String, Object> params = new HashMap<>();
        try {
            // The fellow_star status is sent only when the current room is not active. A room
            // status of 1 or 2 decides it, with enable true only for 2. Otherwise the special
            // category enables it. For example, status 2 gives switchStatus 2, and doSwitchRoom
            // later picks the toast for value 2.
            if ("fellow_star".equals(switchSign) && !isCurrentRoomActiveStatus) {
                boolean enable = false;
                if (room != null && (room.getSwitchStatus() == 1 || room.getSwitchStatus() == 2)) {
                    enable = room.getSwitchStatus() == 2;
                } else if ("fellow_star".equals(switchSign) && GroupStatusManager.getInstance().isSpecialCategory()) {
                    enable = true;
                }
                params.put("switchStatus", enable ? 2 : 1);
            }
        } catch (Exception e) {
        
        }
        // When canSwitchTo allows the switch, the check is sent as "default" instead of the sign.
        // The same params map later goes to the switch request.
        PartyRelationRequest.checkPlay(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String jsonString) {
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag(logTag, "checkAndSwtichRoom, jsonObject = " + jsonString);
                // Stops if the fragment has gone, so no dialog, event or switch is started for a
                // dead screen.
                if (fragment == null || !fragment.isAlive())
                    return;
                // A non-empty body is parsed here and always returns at the end of this block.
                // Only a null or empty body falls through to the direct switch below.
                if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
                    try {
                        JSONArray jsonArray = new JSONArray(jsonString);
                        if (jsonArray.length() > 0) {
                            boolean hasPrePage = false, hasDialog = false;
                            String prePageValue = "", dialogValue = "";
                            // Each array element is examined for types 1, 2, 3 and 99. A later
                            // element of type 1 or 2 overwrites the value of an earlier one. Types
                            // 3 and 99 only raise the delay and multi-link flags on the adapter
                            // for switchRoom to read.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // An element that is not a JSON object makes this cast throw. The
                                // catch below swallows the exception, and the return after it
                                // means no switch happens.
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                if (jsonObject != null) {
                                    if (jsonObject.optInt("type") == 1) {
                                        dialogValue = jsonObject.optString("value");
                                        hasDialog = true;
                                    }
                                    if (jsonObject.optInt("type") == 2) {
                                        prePageValue = jsonObject.optString("value");
                                        hasPrePage = true;
                                    }
                                    if (jsonObject.optInt("type") == 3) {
                                        delayedSwitchPending = true;
                                    }
                                    if (jsonObject.optInt("type") == 99) {
                                        mutiLinkPending = true;
                                    }
                                }
                            }
                            KgLog.logInfoDual(logTag, "hasPrePage = " + hasPrePage + ", hasDialog = " + hasDialog + ", prePageValue = " + prePageValue + ", dialogValue = " + dialogValue);
                            String frontUrl = "";
                            if (hasPrePage) {
                                if (!TextUtils.isEmpty(prePageValue)) {
                                    // The sign is appended as a query parameter. A pre-page value
                                    // "page" with sign "sing" gives "page?playSign=sing". A type-2
                                    // entry with an empty value leaves frontUrl empty.
                                    frontUrl = prePageValue + "?playSign=" + switchSign;
                                } else {
                                    KgLog.logInfoDual(logTag, "prePageValue is null");
                                }
                            }
                            // The dialog takes priority. On confirm, it opens the pre-page if one
                            // was sent, or does nothing when that URL is empty, and switches only
                            // when no pre-page was sent. With no dialog, a pre-page is opened
                            // directly. With neither, the switch happens at once. Cancel does
                            // nothing.
                            if (hasDialog) {
                                final boolean confirmHasPrePage = hasPrePage;
                                final String confirmUrl = frontUrl;
                                DialogActionListener listener = new DialogActionListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        if (confirmHasPrePage) {
                                            if (!TextUtils.isEmpty(confirmUrl)) {
                                                // The pre-page is opened by posting a side-bar item
                                                // event whose builder carries the URL as its
                                                // subtitle. The 2001, level 3 and source 121 values
                                                // are passed unchanged.
                                                KuqunNoticeBuilder builder = new KuqunNoticeBuilder(2001, context);
                                                builder.setLevel(3);
                                                builder.setSourceId(121L);
                                                builder.setSubtitle(confirmUrl);
                                                EventBus.getDefault().post(new SlideBarItemEvent(builder));
                                            } else {
                                                KgLog.logInfoDual(logTag, "frontUrl is null");
                                            }
                                        } else {
                                            switchRoom(room, switchSign, "", params);
                                        }
                                    }
                                    
                                    @Override
                                    public void onNegativeClick() {
                                    }
                                    
                                    @Override
                                    public void onOptionClick(DialogItem dialogItem) {
                                    }
                                };
                                // When the dialog entry had an empty value, the network-error text
                                // is shown instead, with confirm and cancel buttons.
                                DialogHelper.showFragmentDialog(fragment, TextUtils.isEmpty(dialogValue) ? "网络异常，请稍后重试" : dialogValue, "确认", "取消", listener).show();
                            } else if (hasPrePage) {
                                if (!TextUtils.isEmpty(frontUrl)) {
                                    KuqunNoticeBuilder builder = new KuqunNoticeBuilder(2001, context);
                                    builder.setLevel(3);
                                    builder.setSourceId(121L);
                                    builder.setSubtitle(frontUrl);
                                    EventBus.getDefault().post(new SlideBarItemEvent(builder));
                                }
                            } else {
                                switchRoom(room, switchSign, "", params);
                            }
                        } else {
                            // An empty array means the server imposed no condition, so the switch
                            // goes ahead with the same params.
                            switchRoom(room, switchSign, "", params);
                        }
                    } catch (Exception e) {
                    
                    }
                    return;
                }
                switchRoom(room, switchSign, "", params);
            }
            
            @Override
            public void onFail(final Integer errorCode, final String errorMessage) {
                KgLog.logDebugWithTag(logTag, "checkAndSwtichRoom, errorCode = " + errorCode + ", errorMessage = " + errorMessage);
                if (fragment == null || !fragment.isAlive())
                    return;
                // Code 100036001 marks the room as switching and returns with no toast, leaving
                // the side bar open. Code 100036002 is silent only when the room reports the
                // switch as blocked. All other failures show the server message, or the network
                // text, and dismiss.
                if (errorCode == 100036001) {
                    room.setSwitching(true);
                    return;
                }
                if (errorCode == 100036002 && room.isSwitchBlocked()) {
                    return;
                }
                if (TextUtils.isEmpty(errorMessage))
                    ToastUtils.showToast(context, "网络异常，请稍后重试");
                else
                    ToastUtils.showToast(context, errorMessage);
                if (callback != null)
                    callback.dismissSlideBar();
            }
            
            @Override
            public void onNetworkError() {
                // A network error only logs, so the side bar stays open and the user sees no
                // message.
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag(logTag, "checkAndSwtichRoom, onNetworkError");
            }
        }, canSwitch ? "default" : switchSign, params);
    }
    
    public interface SwitchResultCallback {
        void onResult(boolean shouldDialogShow);
    }
    
    private boolean mutiLinkPending;
    private boolean delayedSwitchPending;
    
    /**
     * When the reply asked for a delay and the config allows it, the fragment's mini program is
     * stopped and the dispatch is posted 500 ms later on the fragment's message handler. Otherwise
     * it dispatches at once. The fragment must be a KuQunChatFragment.
     */
    public void switchRoom(final SwitchableRoom room, final String sign, final String group, final HashMap<String, Object> params) {
        if (delayedSwitchPending && isDelaySwitchEnabled()) {
            ((KuQunChatFragment) fragment).stopMiniProgram();
            ((KuQunChatFragment) fragment).getMessageHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchSwitchRoom(room, sign, group, params);
                }
            }, 500L);
        } else {
            dispatchSwitchRoom(room, sign, group, params);
        }
    }
    
    public void dispatchSwitchRoom(final SwitchableRoom room, final String sign, final String group, final HashMap<String, Object> params) {
        // The multi-link detour runs only when the reply set that flag and the config enables it.
        // Calls through switchRoomBySign never ran a check, so they use whatever flag state is
        // left over.
        if (mutiLinkPending && isMutiLinkSwitchEnabled()) {
            switchRoomToMutiLink(room, sign, group, params);
        } else {
            doSwitchRoom(room, sign, group, params);
        }
    }
    
    public void doSwitchRoom(final SwitchableRoom room, final String sign, final String group, final HashMap<String, Object> params) {
        // Clearing the flag first means a later switchRoom with no new check goes straight here
        // and does not repeat the multi-link request.
        mutiLinkPending = false;
        final String switchSign = sign;
        // canSwitch is worked out again at send time, because group state may have changed since
        // checkAndSwitchRoom.
        final boolean canSwitch = canSwitchTo(switchSign, (room != null && room.isCurrentRoomActive()));
        PartyRelationRequest.switchPlay(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String jsonString) {
                // The room hears that the switch is done before the fragment check, so it is told
                // even if the screen has gone.
                if (room != null)
                    room.setSwitchDone(true);
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag(logTag, "playSwtichRoom, jsonObject = " + jsonString);
                if (fragment == null || !fragment.isAlive())
                    return;
                // Clearing the room name affects canSwitchTo later: the same-name shortcut can no
                // longer match, and the multi-link condition that needs an empty name can pass.
                GroupStatusManager.getInstance().setRoomName("");  //切换后，清掉房间标识名字
                // A blocked room gets no dismissal and no toast after a successful switch.
                if (room.isSwitchBlocked()) {
                    return;
                }
                try {
                    // A dialog case means the sign equals the tag of the room's current entity.
                    // Then mic_pk and across_pk, when canSwitch was false, only clear the
                    // switching state and keep the side bar open, and every other case dismisses
                    // it.
                    boolean needShowDialog = !TextUtils.isEmpty(switchSign) && room.getCurrentEntity() != null && switchSign.equals(room.getCurrentEntity().getTag());
                    if (needShowDialog) {
                        if ("mic_pk".equals(switchSign) && !canSwitch) {
                            room.setSwitching(false);
                        } else if ("across_pk".equals(switchSign) && !canSwitch) {
                            room.setSwitching(false);
                        } else {
                            if (callback != null)
                                callback.dismissSlideBar();
                        }
                    } else {
                        if (callback != null)
                            callback.dismissSlideBar();
                        KgLog.logErrorWithTag(logTag, "playSwtichRoom, needShowDialog = " + needShowDialog);
                    }
                    // fellow_star picks its toast from the switchStatus put in params by
                    // checkAndSwitchRoom: 1 and 2 have their own messages, and a missing or other
                    // value gets the generic success text. mic_pk and across_pk show no toast, and
                    // all other signs show the generic text.
                    if ("fellow_star".equals(switchSign)) {
                        if (params != null && params.size() > 0 && (params.get("switchStatus") instanceof Integer)) {
                            if (((Integer) params.get("switchStatus")) == 1) {
                                ToastUtils.showToast(context, "老乡之星玩法已开启");
                            } else if (((Integer) params.get("switchStatus")) == 2) {
                                ToastUtils.showToast(context, "老乡之星玩法已关闭");
                            } else {
                                ToastUtils.showToast(context, "切换成功");
                            }
                        } else {
                            ToastUtils.showToast(context, "切换成功");
                        }
                    } else if ("mic_pk".equals(switchSign) || "across_pk".equals(switchSign)) {
                        
                    } else {
                        ToastUtils.showToast(context, "切换成功");
                        if (!canSwitch && "mic_like".equals(switchSign)) {
                            
                        }
                    }
                } catch (Exception e) {
                
                }
            }
            
            @Override
            public void onFail(final Integer errorCode, final String errorMessage) {
                // Failure resets the done flag and shows the server message or the network text.
                // There is no fragment check here, and the side bar is not dismissed.
                if (room != null)
                    room.setSwitchDone(false);
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag(logTag, "playSwtichRoom, errorCode = " + errorCode + ", errorMessage = " + errorMessage);
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showToast(context, errorMessage);
                } else {
                    ToastUtils.showToast(context, "网络异常，请稍后重试");
                }
            }
            
            @Override
            public void onNetworkError() {
                if (room != null)
                    room.setSwitchDone(false);
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag(logTag, "playSwtichRoom, onNetworkError");
            }
        }, canSwitch ? "default" : sign, group, params);
    }
    
    /**
     * Sends a "muti_link" switch first, then runs doSwitchRoom with the original sign whether that
     * request succeeded or failed. A network error ends the chain, and the room's done flag is
     * never updated.
     */
    public void switchRoomToMutiLink(final SwitchableRoom room, final String sign, final String group, final HashMap<String, Object> params) {
        PartyRelationRequest.switchPlay(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String jsonString) {
                if (fragment == null || !fragment.isAlive())
                    return;
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag(logTag, "playSwtichRoom, jsonObject = " + jsonString);
                try {
                    doSwitchRoom(room, sign, group, params);
                } catch (Exception e) {
                
                }
            }
            
            @Override
            public void onFail(final Integer errorCode, final String errorMessage) {
                if (fragment == null || !fragment.isAlive())
                    return;
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag(logTag, "playSwtichRoom, errorCode = " + errorCode + ", errorMessage = " + errorMessage);
                try {
                    doSwitchRoom(room, sign, group, params);
                } catch (Exception e) {
                
                }
            }
            
            @Override
            public void onNetworkError() {
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag(logTag, "playSwtichRoom, onNetworkError");
                
            }
        }, "muti_link", group, params);
    }
    
    /**
     * Each switch reads an integer from the cached app config, defaulting to 1 when the key is
     * absent. Only exactly 1 counts as enabled, so 0 or 2 turn the feature off.
     */
    public boolean isPlaySwitchEnabled() {
        int value = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.SLIDEBAR_PLAY_SWITCH, 1);
        return (value == 1);
    }
    
    public boolean isMutiLinkSwitchEnabled() {
        int value = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.SLIDEBAR_MUTI_LINK_SWITCH, 1);
        return (value == 1);
    }
    
    public boolean isDelaySwitchEnabled() {
        int value = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.SLIDEBAR_DELAY_SWITCH, 1);
        return (value == 1);
    }
    
    /**
     * The checks run in order, and the first match wins. An active room always allows the switch.
     * fellow_star and fellow are refused in the special category before the later checks run, so
     * "fellow" returns false there even if isCategoryHOrI is true. When hasCategory is true,
     * switchSign must not be null, because it is dereferenced.
     */
    public boolean canSwitchTo(String switchSign, boolean isCurrentRoomActive) {
        if (isCurrentRoomActive)
            return true;
        if ("mic_pk".equals(switchSign) && PKManager.isInPk())
            return true;
        if ("many_pk".equals(switchSign) && GroupBattleUtils.isBattleOn())
            return true;
        if ("across_pk".equals(switchSign) && GroupStatusManager.getInstance().isGameType8()) {
            return true;
        }
        if ("mic_like".equals(switchSign) && HeartBeatManager.instance.isGroupAdminRole()) {
            return true;
        }
        if ("sing".equals(switchSign) && GroupStatusManager.getInstance().isSpecialCategoryF()) {
            return true;
        }
        if ("chorus".equals(switchSign) && GroupStatusManager.getInstance().isSpecialCategoryG()) {
            return true;
        }
        if ("fellow_star".equals(switchSign) && GroupStatusManager.getInstance().isSpecialCategory()) {
            return false;
        }
        if ("fellow".equals(switchSign) && GroupStatusManager.getInstance().isSpecialCategory()) {
            return false;
        }
        if ("fellow".equals(switchSign) && GroupStatusManager.getInstance().isCategoryHOrI()) {
            return true;
        }
        //当前已经存在切换到的标识
        if (GroupStatusManager.getInstance().hasCategory()) {
            // With a category present, a sign equal to the stored room name counts as already
            // switched and is allowed.
            String roomName = GroupStatusManager.getInstance().getRoomName();
            if (switchSign.equals(roomName))
                return true;
        }
        // muti_link is allowed only when every condition holds: no room name, not a group admin,
        // no battle, no song-order session key, not game type 8, and live mode exactly 3.
        if ("muti_link".equals(switchSign) &&
                TextUtils.isEmpty(GroupStatusManager.getInstance().getRoomName()) &&
                !HeartBeatManager.instance.isGroupAdminRole() &&
                !GroupBattleUtils.isBattleOn() &&
                !OrderSongManager.getInstance().hasSessionKey() &&
                !GroupStatusManager.getInstance().isGameType8() &&
                GroupStatusManager.getInstance().getLiveMode() == 3
        ) {
            return true;
        }
        return false;
    }
    
    /**
     * Base actions fill a horizontal list with the same create-once, refill-later pattern. An
     * empty list returns early.
     */
    private void bindBaseAction(BaseActionViewHolder viewHolder, int i) {
        if (entities != null && entities.get(i) != null) {
            List<KuqunNoticeBuilder> actions = entities.get(i).baseAction;
            if (!ListUtils.isNotEmpty(actions)) {
                return;
            }
            if (viewHolder.recyclerView.getAdapter() instanceof SlideBarListAdapter) {
                ((SlideBarListAdapter) viewHolder.recyclerView.getAdapter()).setItems(actions);
            } else {
                SlideBarListAdapter adapter = new SlideBarListAdapter(context);
                viewHolder.recyclerView.setLayoutManager(new SlideLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                viewHolder.recyclerView.setAdapter(adapter);
                adapter.setItems(actions);
            }
        }
    }
    
    private void bindMydress(MydressViewHolder viewHolder, int i) {
        // The dress row returns before showing the entry when there is no prop list, so on a
        // reused holder the previous visibility and listeners remain.
        if (entities == null || entities.get(i) == null) {
            return;
        }
        KuqunMydressEntity mydress = entities.get(i).mydress;
        if (mydress == null || !ListUtils.isNotEmpty(mydress.propList)) {
            return;
        }
        viewHolder.dressContainer.setVisibility(View.VISIBLE);
        if (viewHolder.recyclerView.getAdapter() instanceof SlidebarMydressAdapter) {
            ((SlidebarMydressAdapter) viewHolder.recyclerView.getAdapter()).setProps(mydress.propList);
        } else {
            SlidebarMydressAdapter adapter = new SlidebarMydressAdapter(context, new SlidebarMydressAdapter.PropClickListener() {
                @Override
                public void onItemClick() {
                    WebLauncher.openDressupMall();
                    EventTracker.onEvent("ys_sidebar_page_shop_btn_click");
                    if (callback != null)
                        callback.dismissSlideBar();
                }
            });
            viewHolder.recyclerView.setLayoutManager(new SlideLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            viewHolder.recyclerView.setAdapter(adapter);
            
            adapter.setProps(mydress.propList);
        }
        //判断当天是否点击过提示
        String key = "key_kuqun_slidebar_mydress_tips_click_time_" + YSFacade.getUserId();
        // A stored value of 0 means the tip was never clicked. A positive timestamp counts only if
        // it falls on the same day as now.
        long clickTime = KuqunPreference.getInstance().getLong(key, 0L);
        boolean isTodayShown = clickTime > 0 ? TimeUtils.isSameDay(System.currentTimeMillis(), clickTime) : false;
        // The tip is hidden when it is missing, has empty content, or was already clicked today.
        // Otherwise its text is shown, and the button uses the default label when the server sends
        // none.
        if (mydress.tip == null || TextUtils.isEmpty(mydress.tip.content) || isTodayShown) {
            viewHolder.tipContainer.setVisibility(View.GONE);
        } else {
            viewHolder.tipContainer.setVisibility(View.VISIBLE);
            viewHolder.tipText.setText(mydress.tip.content);
            viewHolder.tipButton.setText(TextUtils.isEmpty(mydress.tip.buttonMsg) ? "查看" : mydress.tip.buttonMsg);
        }
        // The listeners are set again on every bind so they capture this bind's dress data and the
        // per-user key.
        viewHolder.dressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebLauncher.openDressupHome();
                EventTracker.onEvent("ys_sidebar_page_mydress_btn_click");
                if (callback != null)
                    callback.dismissSlideBar();
            }
        });
        viewHolder.tipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click time is saved before the link check, so the tip is hidden on the next
                // bind that day even when there is no link. Without a link, the side bar stays
                // open and nothing is launched.
                KuqunPreference.getInstance().putLong(key, System.currentTimeMillis());
                if (mydress.tip != null && !TextUtils.isEmpty(mydress.tip.link)) {
                    WebLauncher.openByType(fragment, mydress.tip.type, mydress.tip.link);

                    if (callback != null)
                        callback.dismissSlideBar();
                }
            }
        });
    }
    
    @Override
    public int getItemCount() {
        // The count is read directly from the backing list, so notifications must match every
        // change made to it.
        return entities.size();
    }
    
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        
        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(KuqunResources.IdRes.slidebar_title_text);
        }
    }
    
    public static class BaseActionViewHolder extends RecyclerView.ViewHolder {
        public SlidebarRecyclerView recyclerView;
        
        public BaseActionViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(KuqunResources.IdRes.slidebar_base_action_list);
        }
    }
    
    public static class MydressViewHolder extends RecyclerView.ViewHolder {
        public SlidebarRecyclerView recyclerView;
        public View dressContainer;
        public View tipContainer;
        public TextView tipText;
        public TextView tipButton;
        
        public MydressViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(KuqunResources.IdRes.slidebar_mydress_list);
            dressContainer = itemView.findViewById(KuqunResources.IdRes.slidebar_mydress_entry);
            tipContainer = itemView.findViewById(KuqunResources.IdRes.slidebar_mydress_tip_layout);
            // The layout's background drawable is set to alpha 127 of 255, about half opacity,
            // once per holder.
            tipContainer.getBackground().setAlpha(127);
            tipText = itemView.findViewById(KuqunResources.IdRes.slidebar_mydress_tip_text);
            tipButton = itemView.findViewById(KuqunResources.IdRes.slidebar_mydress_tip_button);
        }
    }
    
    public static class RoomSwitchViewHolder extends RecyclerView.ViewHolder {
        public SlidebarRecyclerView recyclerView;
        
        public RoomSwitchViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(KuqunResources.IdRes.slidebar_room_switch_list);
        }
    }
    
    public static class GameActionViewHolder extends RecyclerView.ViewHolder {
        public SlidebarRecyclerView recyclerView;
        
        /**
         * Besides finding the list, the holder adds a scroll listener that reports entry exposures
         * when scrolling stops.
         */
        public GameActionViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(KuqunResources.IdRes.slidebar_game_list);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView,
                                                 int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When scrolling settles, each visible position is checked. The view's tag
                    // must be a game holder; null tags or items without info are skipped. Four
                    // game tags are reported, with 2 for a host and 1 otherwise. With no items
                    // both positions are -1, and findViewByPosition(-1) returns null.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //获得RecycleView的LinearLayoutManager布局管理器
                        SlideLinearLayoutManager layoutManager = (SlideLinearLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager == null)
                            return;
                        int first = layoutManager.findFirstVisibleItemPosition();
                        int last = layoutManager.findLastVisibleItemPosition();
                        int typeNumber = 1;
                        if (KuQunGroupMembersManager.getInstance().isHost()) {
                            //主播
                            typeNumber = 2;
                        }
                        for (int i = first; i <= last; i++) {
                            View view = layoutManager.findViewByPosition(i);
                            if (view == null)
                                continue;
                            SlidebarGameAdapter.GameViewHolder holder = (SlidebarGameAdapter.GameViewHolder) view.getTag();
                            if (holder == null || holder.info == null)
                                continue;
                            
                            if ("caige".equals(holder.info.getTag())) {
                                //猜歌
                                KuQunEventStats.reportGuessSongEntryShow(typeNumber);
                            } else if ("fakedetective".equals(holder.info.getTag())) {
                                KuQunEventStats.reportDetectiveEntryShow(typeNumber);
                            } else if ("matching_master".equals(holder.info.getTag())) {
                                KuQunEventStats.reportPetPartyEntryShow(typeNumber);
                            } else if ("landlords".equals(holder.info.getTag())) {
                                //斗地主
                                KuQunEventStats.reportLandlordEntryShow(typeNumber);
                            }
                        }
                    }
                }
            });
        }
    }
    
    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        public SlidebarRecyclerView recyclerView;
        
        public FriendViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(KuqunResources.IdRes.slidebar_friend_list);
        }
    }
    
    public static class FreeGameViewHolder extends RecyclerView.ViewHolder {
        public View background;
        public SlidebarRecyclerView recyclerView;
        
        public FreeGameViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(KuqunResources.IdRes.slidebar_free_game_bg);
            recyclerView = itemView.findViewById(KuqunResources.IdRes.slidebar_free_game_list);
            // The free-game background is drawn as a solid dark color with a 10 radius, falling
            // back to gray if the hex string fails to parse.
            LevelStyleHelper.setBackgroundSolid(background, ColorUtils2.parseColorOr("#232530", Color.GRAY), 10.0F);
        }
    }
    
    public static class RecMoreViewHolder extends RecyclerView.ViewHolder {
        public KuqunSlideRecMoreEntity.Item recMore;
        public ImageView cover;
        public TextView nickName;
        public LinearLayout playingTagLayout;
        public FrameAnimationView animationView;
        public TextView playingTagText;
        public TextView name;
        public TextView heatText;
        
        public RecMoreViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(KuqunResources.IdRes.slidebar_rec_more_cover);
            nickName = itemView.findViewById(KuqunResources.IdRes.slidebar_rec_more_nickname);
            playingTagLayout = itemView.findViewById(KuqunResources.IdRes.slidebar_rec_more_playing_layout);
            animationView = itemView.findViewById(KuqunResources.IdRes.slidebar_rec_more_playing_anim);
            playingTagText = itemView.findViewById(KuqunResources.IdRes.slidebar_rec_more_playing_text);
            name = itemView.findViewById(KuqunResources.IdRes.slidebar_rec_more_name);
            heatText = itemView.findViewById(KuqunResources.IdRes.slidebar_rec_more_heat);
        }
    }
    
    public static class LiveSettingViewHolder extends RecyclerView.ViewHolder {
        public View headerView;
        public View background;
        public SlidebarRecyclerView recyclerView;
        
        public LiveSettingViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(KuqunResources.IdRes.slidebar_live_setting_header);
            background = itemView.findViewById(KuqunResources.IdRes.slidebar_live_setting_bg);
            recyclerView = itemView.findViewById(KuqunResources.IdRes.slidebar_live_setting_list);
            LevelStyleHelper.setBackgroundSolid(background, ColorUtils2.parseColorOr("#232530", Color.GRAY), 10.0F);
        }
    }
    
    public static class WebLinkViewHolder extends RecyclerView.ViewHolder {
        
        /**
         * This holder has no fields. Its click listener and captured link are attached in
         * onCreateViewHolder.
         */
        public WebLinkViewHolder(View itemView) {
            super(itemView);
        }
    }
    
    public static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        
        /**
         * An empty plain View stands in for a type-9 row when there is no source tag, so that row
         * shows no content.
         */
        public PlaceholderViewHolder(Context context) {
            super(new View(context));
        }
    }
    
    /**
     * The nested adapters' listeners implement this interface for the switch flow.
     * isCurrentRoomActive feeds canSwitchTo, and getSwitchStatus feeds the fellow_star parameter.
     * setSwitching is called on certain failures and dialog cases, setSwitchDone after each final
     * switch request, isSwitchBlocked to suppress UI, and getCurrentEntity for the tag comparison.
     */
    public static interface SwitchableRoom {
        KuqunNoticeBuilder getCurrentEntity();
        
        void setCurrentEntity(KuqunNoticeBuilder entity);
        
        void setSwitching(boolean switching);
        
        void setSwitchDone(boolean done);
        
        boolean isSwitchBlocked();
        
        int getSwitchStatus();
        
        boolean isCurrentRoomActive();
    }
}
