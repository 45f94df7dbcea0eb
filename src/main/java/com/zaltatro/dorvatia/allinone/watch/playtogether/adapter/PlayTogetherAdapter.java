/*
 * Drives a RecyclerView list that mixes game rooms, recommended rooms, banners, titles, broadcast
 * entries, loading placeholders and game zone views, all from one list of ViewHolderUiEntity
 * items. getItemViewType reads each entry's UI type string and turns it into an int code.
 * onCreateViewHolder builds the holder for that code, and onBindViewHolder reads the entry's data
 * by class and passes it to the holder with the shared settings. The sourceType given to the
 * constructor turns on search-mode behaviour ("9") for room clicks and statistics. listType,
 * compactMode, the click listener and the optional broadcast holder factory are set afterwards and
 * read when holders are created or bound, and entries are replaced as a whole through setData or
 * replaceEntities.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config.SearchGameZoneParams;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareBannerEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameRoom;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.adapter.holder.AttachableViewHolder;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.BasePlayHolder;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.ClassifyBannerHolder;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.ClassifyTitleViewHolder;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.GameRoomViewHolder;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.GameZoneBannerViewHolder;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.GameZoneEmptyViewHolder;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.GamesListViewHolder;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.PlayRecomRoomHolder;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.ShimmerViewHolder;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.SquareBannerHolder;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.BroadcastEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.RecomTabDataInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.ShimmerStateEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.ViewHolderUiEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherHelper;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherTracker;

import java.util.List;

public class PlayTogetherAdapter extends BaseRecyclerAdapter {
    private Activity activity;
    protected LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    /**
     * Optional. While it is null, broadcast entries with content get view type 9, the static empty
     * layout, instead of 8.
     */
    private ViewHolderFactory viewHolderFactory;
    /**
     * The value "9" turns on search mode. Any other value is used unchanged as the room UI type
     * when a room is clicked.
     */
    private String sourceType = "";
    /**
     * @see PlayListType
     */
    @PlayListType
    private int listType = 1;
    /**
     * Passed to the room, classify banner and recommended room holders on every bind, so a change
     * shows only once those rows are bound again.
     */
    private boolean compactMode = false;
    /**
     * Entrance code from the three-argument constructor or setStatSource. It is written to
     * MPSquareConfigManager as the game code on every room click, and is null if neither set it.
     */
    private String statSource;

    /**
     * With no activity, the inflater comes from the application context so rows can still be
     * inflated, and room clicks then pass a null activity to MiniProgramRoomHelper.
     */
    public PlayTogetherAdapter(Activity activity, String sourceType) {
        this.activity = activity;
        if (activity != null) {
            this.inflater = activity.getLayoutInflater();
        } else {
            this.inflater = LayoutInflater.from(DorvatiaRouter.getApplication());
        }
        this.sourceType = sourceType;
    }

    /**
     * Unlike the two-argument form, this reads the inflater straight from activity, so it needs a
     * non-null activity.
     */
    public PlayTogetherAdapter(Activity activity, String sourceType, String entranceCode) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.sourceType = sourceType;
        this.statSource = entranceCode;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /**
     * Read only in onCreateViewHolder for view type 0, so only holders created after this call use
     * the new value.
     */
    public void setListType(int type) {
        this.listType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return GameRoomViewHolder.create(parent, listType);
        } else if (viewType == 1) {
            return GamesListViewHolder.create(parent);
        } else if (viewType == 2) {
            // Last page footer: the layout is inflated and, when the text view exists, a fixed
            // label is set, so binding only has to size it.
            View itemView = inflater.inflate(ResourceIds.LayoutRes.play_together_last_page, parent, false);
            if (itemView != null) {
                TextView msgTv = itemView.findViewById(ResourceIds.IdRes.last_page_text);
                if (msgTv != null) {
                    msgTv.setText("最后一页");
                }
            }
            return new RecyclerView.ViewHolder(itemView) {
            };
        } else if (viewType == 3) {
            return ShimmerViewHolder.create(parent);
        } else if (viewType == 4) {
            return ClassifyBannerHolder.create(parent);
        } else if (viewType == 5) {
            return PlayRecomRoomHolder.create(parent);
        } else if (viewType == 6) {
            return ClassifyTitleViewHolder.create(parent);
        } else if (viewType == 7) {
            return SquareBannerHolder.create(parent);
        } else if (viewType == 9) {
            // Type 9 is a broadcast entry with no content or no factory. It shows a static layout
            // and has no bind branch.
            return new RecyclerView.ViewHolder(inflater.inflate(ResourceIds.LayoutRes.play_together_broadcast_empty, parent, false)) {
            };
        } else if (viewType == 8) {
            // Reached only if a factory was set when getItemViewType ran. If it has been cleared
            // since, this falls through to the bare View.
            if (this.viewHolderFactory != null) {
                return this.viewHolderFactory.createViewHolder(inflater.inflate(ResourceIds.LayoutRes.play_together_broadcast_item, parent, false));
            }
        }//游戏分区
        else if (viewType == 10) {
            return GameZoneBannerViewHolder.create(parent);
        } else if (viewType == 11) {
            return GameZoneEmptyViewHolder.create(parent);
        }
        View itemView = new View(parent.getContext());
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    /**
     * True only when sourceType is "9", the game zone screen. It switches the room UI type, the
     * scene passed on room entry and which statistics events fire.
     */
    private boolean isSearchMode() {
        //游戏分区界面
        return !TextUtils.isEmpty(sourceType) && sourceType.equals("9");
    }

    /**
     * Example: with sourceType "9", a room whose _isRecData is true gives "8" and any other room
     * gives "7". With sourceType "3" the result is "3" for every room. A null room keeps
     * sourceType.
     */
    private String getRoomUiType(MPSquareGameRoom square) {
        String uiType = sourceType;
        if (isSearchMode() && square != null) {
            if (square._isRecData) {
                uiType = "8";
            } else {
                uiType = "7";
            }
        }
        return uiType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == 0 && viewHolder instanceof GameRoomViewHolder) {
            GameRoomViewHolder holder = (GameRoomViewHolder) viewHolder;
            // Passes the 1-based position to getTypeIndex with the "room" UI type, e.g. position 0
            // becomes 1.
            final int referCode = getTypeIndex(position + 1, "room");
            final MPSquareGameRoom room = getItemData(position, MPSquareGameRoom.class);
            if (room != null) {
                holder.bind(room, position, referCode, compactMode);
                holder.setOnItemClickListener(new BasePlayHolder.ItemClickListener<MPSquareGameRoom>() {
                    @Override
                    public void onItemClick(View view, MPSquareGameRoom square, int index) {
                        // Enters the room with the whole room list built from dataList, not just
                        // this row. The scene is MPSceneType.SEARCH in search mode and
                        // PLAY_TOGETHER otherwise.
                        MiniProgramRoomHelper.enterSquareGameRoom(activity, square, PlayTogetherHelper.toGameRoomList(dataList), getRoomUiType(square), isSearchMode() ? MPSceneType.SEARCH : MPSceneType.PLAY_TOGETHER);
                        // Runs after the room entry call on every click, so statSource is recorded
                        // even when it is null.
                        MPSquareConfigManager.getInstance().setGameCode(statSource);
                        // Search mode logs a card click with the game name and room id. Other
                        // modes report the game code and index to PlayTogetherTracker instead.
                        if (isSearchMode()) {
                            if (view != null && square != null) {
                                String gameName = square.gameName;
                                String roomid = String.valueOf(square.roomId);
                                StatisticsEvents.onEvent(view.getContext(), "fx_search_youxi_zhuanqu_card_click", gameName, roomid);
                            }
                        } else {
                            PlayTogetherTracker.trackGameRoomClick(square.gameCode, index);
                        }
                    }
                });
                // The show event is logged on every bind, so a card scrolled away and back is
                // logged again.
                if (isSearchMode() && holder != null && holder.itemView != null && room != null) {
                    String gameName = room.gameName;
                    String roomid = String.valueOf(room.roomId);
                    final Context context = holder.itemView.getContext();
                    StatisticsEvents.onEvent(context, "fx_search_youxi_zhuanqu_card_show", gameName, roomid);
                }
            }

        } else if (viewHolder.getItemViewType() == 1 && viewHolder instanceof GamesListViewHolder) {
            GamesListViewHolder holder = (GamesListViewHolder) viewHolder;
            ViewHolderUiEntity entity = getUiEntity(position);
            // The item data is read as a raw List, and the holder is bound only when both the
            // entry and its list are present.
            List allTabs = getItemData(position, List.class);
            if (allTabs != null && entity != null) {
                holder.bind(allTabs, "games", sourceType);
            }
        } else if (viewHolder.getItemViewType() == 2) {
            // -1 and -2 equal ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, giving the
            // footer full width and the height of its content.
            PlayTogetherHelper.setLayoutSize(viewHolder.itemView, -1, -2);
        } else if (viewHolder.getItemViewType() == 3 && viewHolder instanceof ShimmerViewHolder) {
            ((ShimmerViewHolder) viewHolder).bind(getItemData(position, ShimmerStateEntity.class), itemClickListener);
        } else if (viewHolder.getItemViewType() == 4 && viewHolder instanceof ClassifyBannerHolder) {//分类banner
            ((ClassifyBannerHolder) viewHolder).bind(getItemData(position, RecomTabDataInfoEntity.class),
                    itemClickListener, position, compactMode);
        } else if (viewHolder.getItemViewType() == 5 && viewHolder instanceof PlayRecomRoomHolder) {//分类推荐直播间
            PlayRecomRoomHolder holder = (PlayRecomRoomHolder) viewHolder;
            // Uses the same 1-based indexing as rooms, but with the "classify_room" UI type.
            final int referCode = getTypeIndex(position + 1, "classify_room");
            holder.bind(getItemData(position, PlayRecomRoomEntity.class),
                    position, referCode, compactMode);
            holder.setOnItemClickListener(new BasePlayHolder.ItemClickListener<PlayRecomRoomEntity>() {
                @Override
                public void onItemClick(View view, PlayRecomRoomEntity room, int index) {
                    // The listener is read at click time, so one set after binding still gets the
                    // click, and clicks are ignored while none is set.
                    if (itemClickListener != null) {
                        itemClickListener.onRecomRoomClick(room, index);
                    }
                }
            });
        } else if (viewHolder.getItemViewType() == 6 && viewHolder instanceof ClassifyTitleViewHolder) {//分类title
            ClassifyTitleViewHolder holder = (ClassifyTitleViewHolder) viewHolder;
            holder.bind(getItemData(position, String.class));
        } else if (viewHolder.getItemViewType() == 7 && viewHolder instanceof SquareBannerHolder) {//小程序广场banner
            SquareBannerHolder holder = (SquareBannerHolder) viewHolder;
            final MPSquareBannerEntity entity = getItemData(position, MPSquareBannerEntity.class);
            holder.bind(entity, position);
            // A click listener is set or cleared on every bind, so a recycled holder never keeps
            // the previous banner's click. The position passed on is the one captured at bind
            // time.
            if (holder.itemView != null) {
                if (entity != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onBannerClick(entity, position);
                            }
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(null);
                }
            }

        } else if (viewHolder.getItemViewType() == 8 && viewHolder instanceof BroadcastViewHolder) {//直播间入口
            BroadcastViewHolder holder = (BroadcastViewHolder) viewHolder;
            holder.bind(getItemData(position, BroadcastEntity.class), position);
            holder.setSourceType(sourceType);
        }//游戏分区
        else if (viewHolder.getItemViewType() == 10 && viewHolder instanceof GameZoneBannerViewHolder) {
            ((GameZoneBannerViewHolder) viewHolder).bind(getItemData(position, SearchGameZoneParams.class));
        } else if (viewHolder.getItemViewType() == RecyclerView.INVALID_TYPE && viewHolder.itemView != null) {
            // Entries with no entity or an unknown UI type get full width and a height of one
            // pixel, so they take almost no space.
            viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        ViewHolderUiEntity entity = getUiEntity(position);
        if (entity == null) {
            return RecyclerView.INVALID_TYPE;
        }
        String type = entity.getUiType();
        if (type != null) {
            if (type.equals("room")) {//房间
                return 0;
            } else if (type.equals("classify_room")) {
                return 5;
            } else if (type.equals("classify_banner")) {
                return 4;
            } else if (type.equals("classify_title")) {
                return 6;
            } else if (type.equals("lastPage")) {//最后一页
                return 2;
            } else if (type.equals("all_games")) {
                return 1;
            } else if (type.equals("shimmer_room_list")) {
                return 3;
            } else if (type.equals("mp_square_banner")) {//小程序广场banner
                return 7;
            } else if (type.equals("classify_broadcast")) {//直播间入口
                // Example: a BroadcastEntity with non-null content and a factory set gives 8. The
                // same entry with no factory, or with null content, gives 9.
                if (entity.getData() instanceof BroadcastEntity && ((BroadcastEntity) entity.getData()).getContent() != null) {
                    if (viewHolderFactory != null) {
                        return 8;
                    }
                }
                return 9;
            } else if (type.equals("game_zone_banner")) {
                return 10;
            } else if (type.equals("game_zone_empty_view")) {
                return 11;
            }
        }
        return RecyclerView.INVALID_TYPE;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Lets holders that implement AttachableViewHolder react as they leave or enter the
        // window. Other holders are untouched.
        if (holder instanceof AttachableViewHolder) {
            ((AttachableViewHolder) holder).onDetached();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder instanceof AttachableViewHolder) {
            ((AttachableViewHolder) holder).onAttached();
        }
    }

    /**
     * Gives true when there is no entry at the position, and otherwise the entry's own flag.
     */
    public boolean isFillInLine(int position) {
        ViewHolderUiEntity entity = getUiEntity(position);
        if (entity == null) {
            return true;
        } else {
            return entity.isFillInLine();
        }
    }

    @Override
    public void setData(List<ViewHolderUiEntity> list) {
        // Replaces the entries, then refreshes every row. A null list leaves the data as it was
        // but still triggers the refresh.
        replaceEntities(list);
        notifyDataSetChanged();
    }

    /**
     * Copies the list into dataList without notifying the adapter, so callers must notify it
     * themselves. A null list is ignored rather than clearing the data.
     */
    public void replaceEntities(List<ViewHolderUiEntity> list) {
        if (list == null) {
            return;
        }
        dataList.clear();
        dataList.addAll(list);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setViewHolderFactory(ViewHolderFactory factory) {
        this.viewHolderFactory = factory;
    }

    public void setStatSource(String statSource) {
        this.statSource = statSource;
    }

    /**
     * This adapter calls onRecomRoomClick from recommended room rows and onBannerClick from square
     * banners. The same listener is also handed to the shimmer and classify banner holders.
     */
    public interface ItemClickListener {
        void onMoreClick(int type);

        void onRoomClick(int type);

        void onRecomRoomClick(PlayRecomRoomEntity room, int position);

        void onBannerClick(MPSquareBannerEntity bannerInfo, int position);

    }

    /**
     * Builds the holder for broadcast entries with content from the inflated broadcast item
     * layout. Whether a factory is set decides between view types 8 and 9.
     */
    public interface ViewHolderFactory {
        BroadcastViewHolder createViewHolder(View root);
    }
}
