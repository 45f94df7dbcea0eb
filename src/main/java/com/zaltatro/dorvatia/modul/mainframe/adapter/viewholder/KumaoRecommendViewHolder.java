/*
 * Shows a horizontally scrolling strip of recommended anchors that the owner fills by calling
 * refresh(), which asks HotRecommendProtocol for up to PAGE_SIZE entries. Every answer, failure or
 * network error ends in showAnchors, which rebuilds the strip from nothing and hides the whole
 * item view when the list is null or empty, so a failed load hides the bar too. requestSeq is
 * shared by refresh() and its callbacks so that only the newest request may touch the views.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter;
import com.zaltatro.dorvatia.modul.mainframe.entity.HotRecommendEntity;
import com.zaltatro.dorvatia.modul.mainframe.protocol.HotRecommendProtocol;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.List;

/**
 * Recommend bar of a category list (fx_category_kumao_recommend_holder): a row of recommended
 * anchors, loaded afresh on each refresh; a tap on one enters that anchor's room. The bar hides
 * while there is nobody to recommend.
 */
public class KumaoRecommendViewHolder extends RecyclerView.ViewHolder {

    /**
     * Upper bound on anchors asked for per refresh, passed as the second argument of
     * requestHotRecommend.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Row of anchor cells inside the scroll view; showAnchors clears and refills it on every
     * answer.
     */
    private final LinearLayout anchorsLayout;
    private HomeListAdapter.HomeListListener listener;
    /**
     * Counts refresh calls; each callback compares its own number against it to tell whether a
     * newer request has started since.
     */
    private int requestSeq;

    public KumaoRecommendViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        // The scroll view is attached only when itemView is a ViewGroup; otherwise the strip is
        // built but never shown.
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        anchorsLayout = new LinearLayout(context);
        anchorsLayout.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(anchorsLayout);
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(scrollView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Loads the recommended anchors again; an answer to an older request is dropped. */
    public void refresh() {
        // Example: two quick refreshes take numbers 1 and 2; if the first answer arrives after the
        // second request was sent, 1 != 2 and it is dropped, so an older list never replaces a
        // newer one.
        final int seq = ++requestSeq;
        new HotRecommendProtocol(itemView.getContext()).requestHotRecommend(1, PAGE_SIZE, true, 0, "",
                new ObjectCallback<HotRecommendEntity>() {
                    @Override
                    public void onSuccess(HotRecommendEntity entity) {
                        if (seq == requestSeq) {
                            // A null entity is treated like an empty list, which hides the bar.
                            showAnchors(entity != null ? entity.list : null);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // A failure hides the bar rather than keeping the anchors shown before.
                        if (seq == requestSeq) {
                            showAnchors(null);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (seq == requestSeq) {
                            showAnchors(null);
                        }
                    }
                });
    }

    public void setListener(HomeListAdapter.HomeListListener listener) {
        this.listener = listener;
    }

    public HomeListAdapter.HomeListListener getListener() {
        return listener;
    }

    private void showAnchors(List<CategoryAnchorItem> anchors) {
        // Every call builds new cells, so clearing first keeps them from piling up across
        // refreshes.
        anchorsLayout.removeAllViews();
        boolean empty = anchors == null || anchors.isEmpty();
        // Only a null or empty list hides the item; null entries are skipped below but still count
        // toward showing it.
        itemView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            return;
        }
        Context context = itemView.getContext();
        // The avatar is 48dp square and each cell gets an 8dp margin on all sides, converted to
        // pixels for this display.
        int avatarSize = DisplayUtils.dip2px(context, 48);
        int margin = DisplayUtils.dip2px(context, 8);
        for (final CategoryAnchorItem anchor : anchors) {
            if (anchor == null) {
                continue;
            }
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView avatar = new ImageView(context);
            cell.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
            TextView name = new TextView(context);
            name.setSingleLine(true);
            name.setText(anchor.getNickName());
            cell.addView(name);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            anchorsLayout.addView(cell, params);
            // Requested as a 100x100 thumbnail of the user logo and drawn as a circle.
            ImageLoader.with2(context).load(ImageUrlHelper.getThumbnailUrl(anchor.getUserLogo(), "100x100"))
                    .circle().into(avatar);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the anchor this cell was built for; the room is entered as a
                    // single-room list with refer 0 and the KUMAO_CLASSIFY_VERTICAL source.
                    FALiveRoomRouter.obtain()
                            .setLiveRoomListEntity(LiveRoomEntityFactory2.createSingleRoom(anchor.getKugouId(),
                                    anchor.getRoomId(), "", anchor.getNickName()))
                            .setRefer(0)
                            .setFAKeySource(Source.KUMAO_CLASSIFY_VERTICAL)
                            .enter(v.getContext());
                }
            });
        }
    }
}
