/*
 * Shows one searched game's header (logo, name, description) above a two-column grid of the rooms
 * playing it, loaded page by page from SquareGameRoomListProtocol. load is the single path for
 * every request. The first page comes from onViewCreated or from tapping the state text while the
 * list is empty; later pages come from the scroll listener. The callbacks update the shared rooms,
 * page and hasNext fields, and the adapter reads rooms directly. enterRoom hands the current list,
 * page and hasNext to the live room so it can keep paging through the same game's rooms.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.config.SearchGameZoneParams;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.room.SquareGameRoomListProtocol;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The zone of one game found by the search (KEY_GAME_ITEM: its code, name, logo and description):
 * the game at the top and the rooms playing it, page after page as the list is scrolled to its
 * end. A room opens in the live room, which slides on through the same game's rooms.
 */
public class SearchGameZoneFragmentV2 extends BaseFragment {

    /**
     * Rooms asked for per page; the same size goes to the live room so its paging matches this
     * list's.
     */
    private static final int PAGE_SIZE = 20;

    private SearchGameZoneParams gameItem;
    private SquareGameRoomListProtocol roomProtocol;
    private final ArrayList<MobileLiveRoomListItemEntity> rooms = new ArrayList<>();
    private RoomAdapter adapter;
    private TextView stateView;
    /**
     * Last page that loaded successfully; 0 until the first page arrives.
     */
    private int page;
    private boolean hasNext = true;
    /**
     * Set while a request is out, so a second scroll or tap does not start a parallel request for
     * the same page.
     */
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments fall back to an empty params object, so the header and protocol still
        // get built without a null check.
        gameItem = args != null ? (SearchGameZoneParams) args.getParcelable("KEY_GAME_ITEM") : null;
        if (gameItem == null) {
            gameItem = new SearchGameZoneParams();
        }
        roomProtocol = new SquareGameRoomListProtocol(gameItem.getFinalGameCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(createHeader(root), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        stateView = new TextView(inflater.getContext());
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.GRAY);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state text works as a retry only while no rooms are shown; once rooms exist,
                // a tap does nothing.
                if (rooms.isEmpty()) {
                    load(1);
                }
            }
        });
        root.addView(stateView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(inflater.getContext(), 120f)));

        RecyclerView list = new RecyclerView(inflater.getContext());
        final GridLayoutManager layoutManager = new GridLayoutManager(inflater.getContext(), 2);
        list.setLayoutManager(layoutManager);
        adapter = new RoomAdapter();
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Asks for the next page when scrolling stops with the last room in view. For
                // example, with 20 rooms on page 1, a last visible position of 19 loads page 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasNext
                        && layoutManager.findLastVisibleItemPosition() >= rooms.size() - 1) {
                    load(page + 1);
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private View createHeader(ViewGroup parent) {
        LinearLayout header = new LinearLayout(parent.getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dip2px(parent.getContext(), 15f);
        header.setPadding(padding, padding, padding, padding);
        ImageView logo = new ImageView(parent.getContext());
        int logoSize = DisplayUtils.dip2px(parent.getContext(), 56f);
        header.addView(logo, new LinearLayout.LayoutParams(logoSize, logoSize));
        // Without a logo the image view stays empty but keeps its 56dp space.
        if (!TextUtils.isEmpty(gameItem.getLogo())) {
            ImageLoader.with(parent.getContext()).load(gameItem.getLogo()).into(logo);
        }
        LinearLayout texts = new LinearLayout(parent.getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        TextView name = new TextView(parent.getContext());
        name.setTextSize(16f);
        name.setTextColor(Color.BLACK);
        name.setText(gameItem.getName());
        texts.addView(name);
        TextView desc = new TextView(parent.getContext());
        desc.setTextSize(12f);
        desc.setTextColor(Color.GRAY);
        desc.setText(gameItem.getDesc());
        texts.addView(desc);
        header.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return header;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load(1);
    }

    private void load(final int requestPage) {
        if (loading) {
            return;
        }
        loading = true;
        // The loading text shows only for an empty list, so later pages load without covering the
        // rooms.
        if (rooms.isEmpty()) {
            showState("加载中");
        }
        roomProtocol.requestRoomList(requestPage, PAGE_SIZE, new ILiveRoomListEntity.RoomListCallback() {
            @Override
            public void onSuccess(boolean next, List<MobileLiveRoomListItemEntity> result) {
                // Cleared before the host check so a request that ends after the page is gone does
                // not leave loading stuck.
                loading = false;
                if (isHostInvalid()) {
                    return;
                }
                // Page 1 replaces the list, as on a retry; later pages append to it.
                if (requestPage == 1) {
                    rooms.clear();
                }
                if (result != null) {
                    rooms.addAll(result);
                }
                // The page advances only on success, so a failed page is requested again on the
                // next scroll to the end.
                page = requestPage;
                hasNext = next;
                adapter.notifyDataSetChanged();
                showState(rooms.isEmpty() ? "暂无房间" : null);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                // A failure on page 1 shows the empty text. On a later page, onLoadFailed ends
                // paging because rooms are already shown.
                onLoadFailed(requestPage == 1 ? "暂无房间" : null);
            }

            @Override
            public void onNetworkError() {
                // With rooms shown, a network error only clears loading; hasNext stays as it was,
                // so the next scroll retries the same page.
                if (rooms.isEmpty()) {
                    onLoadFailed("当前没有网络,请检查网络设置");
                } else {
                    loading = false;
                }
            }
        });
    }

    /** The room list answers an empty page as a failure, so the first page's "failure" shows the empty state. */
    private void onLoadFailed(String message) {
        loading = false;
        if (isHostInvalid()) {
            return;
        }
        // With rooms shown, a failure on a later page is taken as the end of the list, so hasNext
        // turns false and scrolling stops asking.
        if (!rooms.isEmpty()) {
            hasNext = false;
        } else if (message != null) {
            showState(message);
        }
    }

    private void showState(String text) {
        if (stateView != null) {
            stateView.setText(text);
            // A null text hides the state view, which is how a list with rooms clears it.
            stateView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    private void enterRoom(MobileLiveRoomListItemEntity room) {
        if (room == null || room.getRoomId() <= 0 || isHostInvalid()) {
            return;
        }
        MobileLiveRoomListEntity entity = new MobileLiveRoomListEntity();
        entity.setEnterRoomId((int) room.getRoomId());
        // The live room gets its own copy of the rooms, so later loads here do not change the list
        // it pages through.
        entity.setLiveRoomLists(new ArrayList<>(rooms));
        entity.setCurrentPositionRoom((int) room.getRoomId());
        entity.setCurrentPage(page);
        entity.setPageSize(PAGE_SIZE);
        entity.setHasNextPage(hasNext);
        // The live room gets a fresh protocol for the same game code, so its paging does not share
        // this page's protocol.
        entity.setRequestProtocol(new SquareGameRoomListProtocol(gameItem.getFinalGameCode()));
        LiveRoomInOneStaticCache.setGameCode(gameItem.getFinalGameCode());
        FALiveRoomRouter.obtain().setLiveRoomListEntity(entity).enter(getActivity());
    }

    private class RoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            int padding = DisplayUtils.dip2px(parent.getContext(), 4f);
            cell.setPadding(padding, padding, padding, padding);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView cover = new ImageView(parent.getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(parent.getContext(), 160f)));
            TextView name = new TextView(parent.getContext());
            name.setSingleLine(true);
            name.setTextColor(Color.BLACK);
            cell.addView(name);
            // Cells are built in code; onBindViewHolder finds the cover and name by child index, 0
            // and 1, so their order here must stay.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MobileLiveRoomListItemEntity room = rooms.get(position);
            LinearLayout cell = (LinearLayout) holder.itemView;
            ImageView cover = (ImageView) cell.getChildAt(0);
            TextView name = (TextView) cell.getChildAt(1);
            if (!TextUtils.isEmpty(room.getPosterUrl())) {
                ImageLoader.with(cell.getContext()).load(room.getPosterUrl()).into(cover);
            } else {
                // Clears the cover of a reused cell so a room without a poster does not show the
                // previous room's image.
                cover.setImageDrawable(null);
            }
            name.setText(room.getNickName());
            // The listener is set again on each bind so a reused cell opens the room it now shows.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterRoom(room);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }
    }
}
