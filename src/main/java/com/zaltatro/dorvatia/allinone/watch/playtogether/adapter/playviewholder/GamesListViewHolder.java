package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareClassifyItem;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.PlayGameAdapter;
import com.zaltatro.dorvatia.allinone.watch.playtogether.listener.SelectListener;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.GameItemEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchGameZoneJumper;

import java.util.ArrayList;
import java.util.List;

/**
 * The "all games" row of the play list: the games in a horizontal strip (PlayGameAdapter); a tap
 * on a game opens that game's rooms.
 */
public class GamesListViewHolder extends RecyclerView.ViewHolder implements SelectListener {
    private final PlayGameAdapter gameAdapter;

    public GamesListViewHolder(RecyclerView view) {
        super(view);
        gameAdapter = new PlayGameAdapter(view.getContext(), this);
        view.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        view.setAdapter(gameAdapter);
    }

    /**
     * tabs: the games (MPSquareClassifyItem); other entries are skipped. type is the row's ui
     * type and sourceType the list's source; a game tap opens the game zone whatever they are.
     */
    public void bind(List<?> tabs, String type, String sourceType) {
        List<MPSquareClassifyItem> games = new ArrayList<>();
        if (tabs != null) {
            for (Object tab : tabs) {
                if (tab instanceof MPSquareClassifyItem) {
                    games.add((MPSquareClassifyItem) tab);
                }
            }
        }
        gameAdapter.setItems(games, games.size());
    }

    @Override
    public void onSelect(MPSquareClassifyItem item) {
        if (item == null) {
            return;
        }
        GameItemEntity game = new GameItemEntity();
        game.setGameCode(item.gameCode);
        game.setName(item.tabName);
        game.setLogo(item.tabStaticImg);
        SearchGameZoneJumper.openGameZone(itemView.getContext(), game);
    }

    public static GamesListViewHolder create(ViewGroup parent) {
        Context context = parent == null ? DorvatiaRouter.getApplication() : parent.getContext();
        RecyclerView view = new RecyclerView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GamesListViewHolder(view);
    }
}
