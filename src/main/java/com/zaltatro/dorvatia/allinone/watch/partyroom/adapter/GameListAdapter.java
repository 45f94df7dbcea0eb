/*
 * Binds the party room game list: each row shows a game's title and icon, and the icon is sized at
 * bind time from the compact flag passed to the constructor. A null entry only reaches the
 * holder's bind and leaves the row's views unchanged. Taps pass a shared click throttle, then the
 * holder's current adapter position is checked before the item click listener gets them.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomPlayingGameInfo;

/**
 * The game grid of the party room list: each game's icon and title. A tap hands the position to the
 * item click listener, which opens a room playing that game.
 */
public class GameListAdapter extends AdapterListeners<PartyRoomPlayingGameInfo.GameVOList> {
    private final Context context;
    /** The compact list shows smaller icons. */
    private final boolean compact;

    public GameListAdapter(Context context, boolean compact) {
        this.context = context;
        this.compact = compact;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.watchsocial_party_game_item, parent, false);
        return new GameHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!(holder instanceof GameHolder)) {
            return;
        }
        GameHolder gameHolder = (GameHolder) holder;
        PartyRoomPlayingGameInfo.GameVOList game = getItem(position);
        gameHolder.bind(game);
        if (game == null) {
            return;
        }
        // Icon size in pixels is 36 dp in compact mode and 44 dp otherwise, which is about 72 or
        // 88 px at density 2.0.
        int size = DisplayUtils.dip2px(context, compact ? 36.0f : 44.0f);
        ViewGroup.LayoutParams lp = gameHolder.icon.getLayoutParams();
        // Layout params are rewritten only when the width differs, so rebinding a row that already
        // has the right size requests no new layout; null params leave the inflated size in place.
        if (lp != null && lp.width != size) {
            lp.width = size;
            // Height follows width so the icon stays square, even though the check above compares
            // only the width.
            lp.height = size;
            gameHolder.icon.setLayoutParams(lp);
        }
        gameHolder.title.setText(game.gameTitle);
        ImageLoader.with2(context)
                .buildRequest(ImageUrlHelper.getUrl(game.gameIcon, ""))
                .into(gameHolder.icon);
    }

    private static class GameHolder extends AdapterListeners.BaseRecyclerViewHolder<PartyRoomPlayingGameInfo.GameVOList> {
        final ImageView icon;
        final TextView title;

        GameHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.party_game_item_icon);
            title = itemView.findViewById(R.id.party_game_item_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap refused by the click throttle, or one that arrives while no listener
                    // is set, is dropped.
                    if (!ClickThrottle.tryAcquire() || getOnItemClickListener() == null) {
                        return;
                    }
                    int position = getAdapterPosition();
                    // A row that is being removed or is waiting to be rebound reports NO_POSITION,
                    // so its tap is ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        getOnItemClickListener().onItemClick(v, position);
                    }
                }
            });
        }
    }
}
