/*
 * RecyclerView adapter for song rows. Each row shows a cover, a name, optional recommendation text
 * and a nested three-column grid of at most three singers from the row's starList. items and
 * mixSongIds are kept in step: setData replaces both, and appendData adds only contents whose
 * mixSongId is not yet present. Each SongRowViewHolder owns an inner adapter that reads the
 * holder's current content, and it writes the inner grid's visible range back into that content
 * when the grid scrolls. Singer clicks go to the OnStarClickListener with the content, the singer
 * index, the row's adapter position and the room's playuuid.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.adapter;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkNameFormatter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.entity.MusicTabRecommendEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 主播推荐
 */
public class MusicTabRecommendAdapter extends RecyclerView.Adapter {

    /**
     * The backing list of rows. getItems returns this same list, so changes made through it reach
     * the adapter without any notify call.
     */
    private List<MusicTabRecommendEntity.Content> items = new ArrayList<>();
    /**
     * Holds the mixSongId of every row added, and appendData checks it to skip duplicates.
     */
    private HashSet<Long> mixSongIds = new HashSet<>();
    private OnStarClickListener listener;

    public interface OnStarClickListener {
        void onStarClick(MusicTabRecommendEntity.Content content, int position, int parent, long playUuid);
    }

    public void setListener(OnStarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty input is ignored, which leaves the current rows in place rather than clearing
     * them.
     */
    public void setData(List<MusicTabRecommendEntity.Content> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        items.clear();
        mixSongIds.clear();
        // Duplicates inside the list given to setData are all kept in items; only the id set
        // collapses them.
        for (MusicTabRecommendEntity.Content content : list) {
            mixSongIds.add(content.mixSongId);
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Example: with rows for ids 1 and 2, appending 2, 3, 3 adds a single row for 3. Rows are
     * added at the end, but the whole list is redrawn.
     */
    public void appendData(List<MusicTabRecommendEntity.Content> list) {
        if (list == null || list.size() <= 0) {
            return;
        }

        for (MusicTabRecommendEntity.Content content : list) {
            if (!mixSongIds.contains(content.mixSongId)) {
                items.add(content);
                mixSongIds.add(content.mixSongId);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 获取指定范围内的歌星信息
     */
    public List<HomeRoom> getStarsInRange(int begin, int end) {
        // Both begin and end are inclusive indices into items, and the caller must keep them
        // within 0 to size minus 1. Rows with no singers add nothing to the result.
        List<HomeRoom> result = new ArrayList<>();
        for (int i = begin; i <= end; i++) {
            MusicTabRecommendEntity.Content content = items.get(i);
            if (content == null || content.starList == null || content.starList.size() <= 0) {
                continue;
            }
            result.addAll(content.starList);
        }
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createRowViewHolder only creates SongRowViewHolder instances.
        bindRowViewHolder((SongRowViewHolder) holder, position);
    }

    public SongRowViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
        return new SongRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.music_tab_recommend_item, parent, false));
    }

    public void bindRowViewHolder(SongRowViewHolder holder, int position) {
        if (position < 0 || items == null || position >= items.size()) {
            return;
        }
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<MusicTabRecommendEntity.Content> getItems() {
        return items;
    }

    class SongRowViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row currently bound. The inner adapter and the scroll listener read it when they
         * run, so rebinding the holder to another row switches their data too.
         */
        private MusicTabRecommendEntity.Content content;

        private final ImageView coverView;

        private final TextView titleView;

        private final TextView recMsgView;

        private final FixGridLayoutManager layoutManager;
        private final RecyclerView.Adapter<RecyclerView.ViewHolder> starAdapter;
        public final RecyclerView starList;

        public SongRowViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(ResourceIds.id.song_cover);
            titleView = itemView.findViewById(ResourceIds.id.song_name);
            recMsgView = itemView.findViewById(ResourceIds.id.song_rec_msg);
            starList = itemView.findViewById(ResourceIds.id.star_list);

            // Three columns match the cap of three singers in getItemCount and the span count
            // given to SpacingItemDecoration.
            layoutManager = new FixGridLayoutManager(itemView.getContext(), 3);
            starList.setLayoutManager(layoutManager);
            // Setting a null item animator turns off change animations, so the
            // notifyDataSetChanged on each bind redraws the grid without them.
            starList.setItemAnimator(null);

            starAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new StarViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.music_tab_recommend_star_item, parent, false));
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    // getAdapterPosition gives the outer row's position, which is passed on as
                    // parent for click reporting.
                    if (holder instanceof StarViewHolder) {
                        ((StarViewHolder) holder).bind(content, position, getAdapterPosition());
                    }
                }

                @Override
                public int getItemCount() {
                    // Example: five singers show three cells; a null content or null starList
                    // shows none.
                    return content == null || content.starList == null ? 0 : (content.starList.size() > 3 ? 3 : content.starList.size());
                }
            };

            // With includeEdge false, spacing goes only between cells; 8dp is converted to pixels.
            starList.addItemDecoration(new SpacingItemDecoration(3, DisplayUtils.dpToPx(starList.getContext(), 8.0F), false));
            starList.setAdapter(starAdapter);
            starList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (content != null) {
                        // The visible range is stored on the content itself, so it stays with the
                        // row's data when holders are recycled.
                        content.findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        content.findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                }
            });
        }

        void bind(final MusicTabRecommendEntity.Content content) {
            if (content == null) {
                return;
            }

            this.content = content;

            if (content.starList != null) {
                if (starList != null) {
                    // resetFirst is a one-shot flag. It is cleared here, so only the first bind
                    // after it is set scrolls the grid back to the first singer.
                    if (content.resetFirst) {
                        content.resetFirst = false;

                        starList.scrollToPosition(0);
                    }
                }
            }
            // The inner grid is always refreshed, because a recycled holder may now show a
            // different content.
            starAdapter.notifyDataSetChanged();

            ImageLoader.with2(itemView.getContext())
                    .buildRequest(ImageUrlHelper.plain(content.cover))
                    .placeholder(ResourceIds.drawable.song_cover_placeholder)
                    .into(coverView);
            titleView.setText(content.songName);

            if (TextUtils.isEmpty(content.recMsg)) {
                recMsgView.setVisibility(View.GONE);
            } else {
                recMsgView.setText(content.recMsg);
                recMsgView.setVisibility(View.VISIBLE);
            }

            // The title colour is set on every bind, so recycled rows follow the current night
            // mode state.
            if (NightModeManager.getInstance().isNightMode()) {
                titleView.setTextColor(ColorUtils2.getColor(ResourceIds.color.song_name_night));
            } else {
                titleView.setTextColor(ColorUtils2.getColor(ResourceIds.color.song_name_day));
            }
        }
    }

    class StarViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView avatarView;
        private ImageView badgeView;

        public StarViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceIds.id.star_name);
            avatarView = itemView.findViewById(ResourceIds.id.star_avatar);
            badgeView = itemView.findViewById(ResourceIds.id.star_score_badge);
        }

        public void bind(final MusicTabRecommendEntity.Content content, final int position, final int parent) {
            if (content == null) {
                return;
            }
            if (content.starList == null || content.starList.size() <= 0) {
                return;
            }
            // Skips a cell index beyond the singer list.
            if (position >= content.starList.size()) {
                return;
            }

            final HomeRoom room = content.starList.get(position);
            if (room == null) {
                return;
            }

            if (!TextUtils.isEmpty(room.getNickName())) {
                // The nickname goes through ArtPkNameFormatter.format with 8 as its second
                // argument.
                nameView.setText(ArtPkNameFormatter.format(room.getNickName(), 8));
            } else {
                nameView.setText("");
            }

            if (!TextUtils.isEmpty(room.getImgPath())) {
                ImageLoader.with2(itemView.getContext())
                        .scaleType(ImageView.ScaleType.FIT_XY)
                        .buildRequest(ImageUrlHelper.sized(room.getImgPath(), "200x200"))
                        .placeholder(ResourceIds.color.star_avatar_placeholder)
                        .into(avatarView);
            } else {
                avatarView.setImageResource(ResourceIds.color.star_avatar_placeholder);
            }

            // Clears any drawable left by an earlier bind before applySingerIcon decides whether
            // to add one, because views are recycled.
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            applySingerIcon(nameView, room.isOfficialSinger(), room.getSingerExt());

            // The listener field is read at click time, so a setListener call made after binding
            // still takes effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onStarClick(content, position, parent, room.playuuid);
                    }
                }
            });

            // The badge is hidden by default; only levels 1, 2 and 3 show it, and any other value
            // leaves it hidden.
            badgeView.setVisibility(View.GONE);
            if (room.getScoreLevel() > 0) {
                switch (room.getScoreLevel()) {
                    case 1:
                        badgeView.setVisibility(View.VISIBLE);
                        badgeView.setImageResource(ResourceIds.drawable.score_level_1);
                        break;
                    case 2:
                        badgeView.setVisibility(View.VISIBLE);
                        badgeView.setImageResource(ResourceIds.drawable.score_level_2);
                        break;
                    case 3:
                        badgeView.setVisibility(View.VISIBLE);
                        badgeView.setImageResource(ResourceIds.drawable.score_level_3);
                        break;
                }
            }
        }

        /**
         * Adds the singer drawable on the right only for an official singer whose ext entity
         * reports isSinger, and skips it when SingerAuthHelper.getLevelIcon returns -2.
         */
        public void applySingerIcon(TextView view, boolean isOfficialSinger, SingerExtEntity singerExtEntity) {
            if (view == null) {
                return;
            }

            if (isOfficialSinger && singerExtEntity != null && singerExtEntity.isSinger()) {
                int level = SingerAuthHelper.getLevelIcon(true, singerExtEntity.getLevel());
                if (level == -2) {
                    return;
                }
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.drawable.singer_icon, 0);
            }
        }
    }

    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        // item间距
        private int spacing;
        //列数
        private int spanCount;
        // 是否包含edge
        private boolean includeEdge;

        public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with spanCount 3, spacing 8 and includeEdge false: column 0 gets left 0 and
            // right 6, column 1 gets left 2 and right 3, and column 2 gets left 5 and right 0, so
            // each gap totals 8. Rows after the first get top 8.
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            if (includeEdge) {
                // With includeEdge on, the outer edges also get spacing, each cell gets bottom
                // spacing, and only the first row gets top spacing.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
