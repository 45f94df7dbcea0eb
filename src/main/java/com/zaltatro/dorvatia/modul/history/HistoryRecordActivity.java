/*
 * Lists watched rooms in a RecyclerView, loading pages of PAGE_SIZE through
 * HistoryRoomListProtocol and appending each one to rooms. loadNextPage is the single entry for
 * requests: onCreate calls it for page 1, the scroll listener calls it at the list's end, and the
 * state text calls it to retry. loading and hasNextPage stop duplicate or useless requests. A
 * full-size state TextView over the list shows loading, empty or error text while no rows exist
 * and is hidden once they do.
 */
package com.zaltatro.dorvatia.modul.history;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.CountHasNextListCallback;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.core.protocol.roomlist.HistoryRoomListProtocol;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms the user watched, newest first, a page at a time (HistoryRoomListProtocol); the next
 * page loads when the list is scrolled to its end, and a tap enters the room.
 */
public class HistoryRecordActivity extends BaseUIActivity {

    private static final int PAGE_SIZE = 20;

    private final List<CategoryAnchorInfo> rooms = new ArrayList<>();
    private RoomAdapter adapter;
    private TextView stateView;
    private HistoryRoomListProtocol protocol;
    /**
     * nextPage is the page to ask for next and moves only on success; loading is true while a
     * request is out.
     */
    private int nextPage = 1;
    private boolean hasNextPage = true;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        RecyclerView recyclerView = new RecyclerView(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RoomAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only downward scrolls that reveal the last row load more, e.g. with 20 rooms
                // once position 19 is visible. The guards in loadNextPage drop repeats while a
                // page is pending.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= rooms.size() - 1) {
                    loadNextPage();
                }
            }
        });
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stateView = new TextView(this);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.GRAY);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a failure a tap retries the page that failed.
                if (!loading && rooms.isEmpty()) {
                    loadNextPage();
                }
            }
        });
        // Added after the list, so it draws on top and, while visible, takes taps over the whole
        // screen.
        root.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        setTitle("观看历史");
        protocol = new HistoryRoomListProtocol(this);
        loadNextPage();
    }

    private void loadNextPage() {
        // A call while a request is out, or after a reply said there are no more pages, does
        // nothing.
        if (loading || !hasNextPage) {
            return;
        }
        loading = true;
        // Loading text shows only for an empty list; later pages load below the rows without it.
        if (rooms.isEmpty()) {
            showState("加载中…");
        }
        // The requested page is captured so the callback sets nextPage to one past it, e.g. a
        // reply for page 2 makes it 3.
        final int page = nextPage;
        protocol.onResponse(page == 1, page, PAGE_SIZE, new CountHasNextListCallback<CategoryAnchorInfo>() {
            @Override
            public void onPageLoaded(boolean hasNext, List<CategoryAnchorInfo> infos) {
                loading = false;
                if (isFinishing()) {
                    return;
                }
                hasNextPage = hasNext;
                nextPage = page + 1;
                // A null list counts as an empty page; the reply's hasNext can still end paging.
                if (infos != null) {
                    rooms.addAll(infos);
                }
                adapter.notifyDataSetChanged();
                // After a success the text is hidden if any room exists; otherwise the empty text
                // shows, and a tap on it reloads only if the reply said more pages exist.
                showState(rooms.isEmpty() ? "暂无观看记录" : null);
            }

            @Override
            public void onNetworkError() {
                onLoadFailed("网络不可用，点击重试");
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                onLoadFailed(TextUtils.isEmpty(message) ? "加载失败，点击重试" : message);
            }
        });
    }

    private void onLoadFailed(String text) {
        loading = false;
        // With rooms already shown, a failed later page changes nothing on screen; the next scroll
        // to the end asks for the same page again.
        if (!isFinishing() && rooms.isEmpty()) {
            showState(text);
        }
    }

    /** Null hides the state text and shows the list. */
    private void showState(String text) {
        stateView.setText(text);
        stateView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private void enterRoom(CategoryAnchorInfo info) {
        FALiveRoomRouter.obtain()
                .setRoomId(String.valueOf(info.getRoomId()))
                .setKugouId(info.getKugouId())
                .enter(this);
    }

    private int dp(int value) {
        // Converts dp to pixels for the current density and truncates, e.g. dp(56) at density 3 is
        // 168.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class RoomAdapter extends RecyclerView.Adapter<RoomHolder> {

        @Override
        public RoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RoomHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(RoomHolder holder, int position) {
            final CategoryAnchorInfo info = rooms.get(position);
            holder.name.setText(info.getNickName());
            holder.status.setText(info.isLiving() ? "直播中" : "未开播");
            // The cover falls back to the user logo when the room image path is empty.
            String cover = !TextUtils.isEmpty(info.getImgPath()) ? info.getImgPath() : info.getUserLogo();
            if (!TextUtils.isEmpty(cover)) {
                ImageLoader.with2(HistoryRecordActivity.this).buildRequest(cover).into(holder.cover);
            } else {
                // Without a cover the image is cleared, so a recycled row doesn't keep the
                // previous room's picture.
                holder.cover.setImageDrawable(null);
            }
            // The listener is set on every bind, so a recycled row enters the room it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterRoom(info);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }
    }

    private class RoomHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView status;

        RoomHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(8), dp(16), dp(8));
            // Built in code rather than inflated, the row needs RecyclerView layout params to span
            // the list's width.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover, new LinearLayout.LayoutParams(dp(56), dp(56)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 gives the text column all the width left after the 56 dp
            // cover and its 12 dp gap.
            LinearLayout.LayoutParams textsLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            textsLp.leftMargin = dp(12);
            row.addView(texts, textsLp);
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(name);
            status = new TextView(context);
            status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            status.setTextColor(Color.GRAY);
            texts.addView(status);
        }
    }
}
