/*
 * Builds the chorus song picker panel: inflates a layout with loading, failure and list views,
 * adds it to the given parent at a fixed height, and forwards song picks and retry taps to a
 * ChorusPanelListener. The caller drives which of the three views is visible via showLoading,
 * showFailure and showSongs, and feeds the list through setSongs. Each listener call is skipped
 * while no listener is set, so setListener may come after construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.android.kuqun.voicecard.widget.EdgeSpacingItemDecoration;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.KGLoadFailureCommonView1;

import java.util.List;

public class ChorusPanelView implements ChorusSeatCallback {

    private View rootView;
    private View loadingView;
    private KGLoadFailureCommonView1 failureView;
    private KuqunRecyclerView songRecyclerView;
    private ChorusSongAdapter songAdapter;
    private ChorusPanelListener listener;

    public void setListener(ChorusPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Construction inflates the layout and adds it to groupView right away, so each new instance
     * adds another panel to that parent.
     */
    public ChorusPanelView(Context context, ViewGroup groupView) {
        initView(context, groupView);
    }

    private void initView(Context context, ViewGroup groupView) {
        // Inflated without a parent, so the root gets its size only from the layout params added
        // at the end of initView.
        rootView = View.inflate(context, KuqunResources.LayoutRes.kuqunChorusSongPanel, null);
        loadingView = rootView.findViewById(KuqunResources.IdRes.chorusSongLoading);
        failureView = (KGLoadFailureCommonView1) rootView.findViewById(KuqunResources.IdRes.chorusSongLoadFailure);
        songRecyclerView = (KuqunRecyclerView) rootView.findViewById(KuqunResources.IdRes.chorusSongList);

        failureView.getMessageText().setTextColor(Color.WHITE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        songRecyclerView.setLayoutManager(layoutManager);
        int topMargin = SystemUtils.dip2px(6);
        int sideMargin = SystemUtils.dip2px(20);
        songRecyclerView.addItemDecoration(new EdgeSpacingItemDecoration(
                new int[]{sideMargin, sideMargin, sideMargin, sideMargin, sideMargin, sideMargin},
                new int[]{0, topMargin, topMargin, topMargin, topMargin, topMargin}));
        // Song picks from the adapter go through onSongSelected, so the listener is looked up at
        // click time, not at construction.
        songAdapter = new ChorusSongAdapter(context, song -> onSongSelected(song));
        songRecyclerView.setAdapter(songAdapter);

        failureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });

        // Width fills the parent and height is fixed at 200dp converted to pixels, for example
        // 600px at a density of 3.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dip2px(200));
        groupView.addView(rootView, layoutParams);
    }

    private void onSongSelected(YsKtvBaseSongInfo songInfo) {
        if (listener != null) {
            listener.onSongChosen(songInfo);
        }
    }


    @Override
    public View getContentView() {
        return getView();
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    /**
     * showLoading, showFailure and showSongs each make exactly one of the three views visible and
     * hide the other two.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        failureView.setVisibility(View.GONE);
        songRecyclerView.setVisibility(View.GONE);
    }

    public void showFailure() {
        loadingView.setVisibility(View.GONE);
        failureView.setVisibility(View.VISIBLE);
        songRecyclerView.setVisibility(View.GONE);
    }

    public void showSongs() {
        loadingView.setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
        songRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter ignores a null or empty list, so this cannot clear songs already shown.
     */
    public void setSongs(List<YsKtvBaseSongInfo> songs) {
        songAdapter.setSongs(songs);
    }

    /**
     * Reports the adapter's retained list, which stays non-empty after a later empty update.
     */
    public boolean hasSongs() {
        return songAdapter.hasSongs();
    }

    public interface ChorusPanelListener {
        void onSongChosen(YsKtvBaseSongInfo songInfo);

        void onRetry();
    }
}
