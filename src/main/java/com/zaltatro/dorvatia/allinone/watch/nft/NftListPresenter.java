/*
 * Each page is appended to one list that the grid adapter reads directly. Three fields steer the
 * paging: loading blocks a second request while one is out, hasMore turns false on the first empty
 * page, and pageNum names the next page to ask for. loadData resets all three for a new user and
 * then asks for page 1.
 */
package com.zaltatro.dorvatia.allinone.watch.nft;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseDelegate;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionDetailListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of one user's digital collections (NftCollectController): loads them page by page
 * through CollectionApi.getUserCollectionList and shows their images in a grid inside the bound
 * root view; the next page is asked for when the grid is scrolled to its end.
 */
public class NftListPresenter extends BaseDelegate {
    /**
     * Number of grid columns; onCreateViewHolder also derives the cell height from it.
     */
    private static final int SPAN_COUNT = 3;

    private final List<DigitalCollectionDetailEntity> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private CollectionAdapter adapter;
    private long kugouId;
    private String nickName;
    /**
     * The next page to request, starting at 1; it moves on only after a non-empty page arrives, so
     * a failed request leaves it for the next scroll.
     */
    private int pageNum = 1;
    private boolean loading;
    private boolean hasMore = true;

    public NftListPresenter(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // A RecyclerView root is the grid itself; any other ViewGroup gets a new one that fills
        // it. For a plain View no grid is built and adapter stays null.
        if (view instanceof RecyclerView) {
            recyclerView = (RecyclerView) view;
        } else if (view instanceof ViewGroup) {
            recyclerView = new RecyclerView(view.getContext());
            ((ViewGroup) view).addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (recyclerView != null) {
            adapter = new CollectionAdapter();
            recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), SPAN_COUNT));
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                    // dy > 0 is a downward scroll and canScrollVertically(1) false means the
                    // bottom is reached; loadPage's guards drop repeats while a request is out.
                    if (dy > 0 && !rv.canScrollVertically(1)) {
                        loadPage();
                    }
                }
            });
        }
    }

    public void loadData(long kugouId, String nickName) {
        this.kugouId = kugouId;
        this.nickName = nickName;
        // Without resetting hasMore, a previous user's last empty page would block every request
        // for the new user.
        pageNum = 1;
        hasMore = true;
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadPage();
    }

    private void loadPage() {
        // Returns while a page is in flight, after the last page, or when isActivityUnavailable
        // reports true.
        if (loading || !hasMore || isActivityUnavailable()) {
            return;
        }
        loading = true;
        // Captured so the next page follows the one requested: a success for page 1 sets pageNum
        // to 2.
        final int page = pageNum;
        CollectionApi.getUserCollectionList(kugouId, page, new NetworkCallbacks.ObjectCallback<DigitalCollectionDetailListEntity>() {
            @Override
            public void onSuccess(DigitalCollectionDetailListEntity entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                // An empty or missing list counts as the end of the data; hasMore stays false
                // until loadData.
                if (entity == null || entity.list == null || entity.list.isEmpty()) {
                    hasMore = false;
                    return;
                }
                items.addAll(entity.list);
                pageNum = page + 1;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFinish() {
                // Reopens the guard in loadPage so a later scroll can ask for pageNum.
                loading = false;
            }
        });
    }

    private class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cell height is a third of the grid's width, e.g. 1080 px gives 360 px; while the
            // parent is not laid out yet, its width is 0 and WRAP_CONTENT is used.
            int size = parent.getWidth() > 0 ? parent.getWidth() / SPAN_COUNT : ViewGroup.LayoutParams.WRAP_CONTENT;
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DigitalCollectionDetailEntity entity = items.get(position);
            ImageView image = (ImageView) holder.itemView;
            image.setContentDescription(entity.productName);
            ImageLoader.with2(image.getContext()).buildRequest(entity.imgUrl).into(image);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
