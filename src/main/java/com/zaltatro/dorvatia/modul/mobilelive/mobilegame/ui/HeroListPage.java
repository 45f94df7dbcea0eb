/*
 * Keeps a grid adapter, four columns wide, which attach binds to the hero list found in the host's
 * layout. refresh calls MobileGameApi.fetchHeroList and copies the answer into the adapter.
 * release marks the page so that a later answer is dropped, and it clears the click listener.
 * refresh clears that mark again, so a page can be reused after release. Failure and network-error
 * answers do nothing, so the grid keeps its last heroes.
 */
package com.zaltatro.dorvatia.modul.mobilelive.mobilegame.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.game.entity.HeroItem;
import com.zaltatro.dorvatia.modul.mobilelive.mobilegame.MobileGameApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The heroes of the streamer's mobile game, in a grid inside the floating hero window: refresh
 * loads them (MobileGameApi.fetchHeroList), a tap hands the hero to the click listener.
 */
public class HeroListPage {
    private final Context context;
    private final HeroAdapter adapter = new HeroAdapter();
    /**
     * May be null; a tap then does nothing.
     */
    private HeroClickListener heroClickListener;
    private boolean released;

    public HeroListPage(Context context) {
        this.context = context;
    }

    public void attach(View rootView) {
        RecyclerView listView = rootView.findViewById(R.id.fx_gamelive_hero_list);
        // If the layout has no hero list, attach does nothing, but refresh still fills the
        // adapter.
        if (listView != null) {
            listView.setLayoutManager(new GridLayoutManager(context, 4));
            listView.setAdapter(adapter);
        }
    }

    public void setHeroClickListener(HeroClickListener listener) {
        this.heroClickListener = listener;
    }

    public void refresh() {
        // Resetting the mark lets the answer to this request reach the adapter even after an
        // earlier release.
        released = false;
        MobileGameApi.fetchHeroList(new NetworkCallbacks.ListCallback<HeroItem>() {
            @Override
            public void onDataParsed(List<HeroItem> list) {
                if (!released) {
                    adapter.setHeroes(list);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /** Results that arrive later are dropped and the listener is let go. */
    public void release() {
        released = true;
        heroClickListener = null;
    }

    private class HeroAdapter extends RecyclerView.Adapter<HeroHolder> {
        private final List<HeroItem> heroes = new ArrayList<>();

        void setHeroes(List<HeroItem> list) {
            heroes.clear();
            // A null list empties the grid, because the old heroes are cleared first.
            if (list != null) {
                heroes.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public HeroHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HeroHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_gamelive_hero_item, parent, false));
        }

        @Override
        public void onBindViewHolder(HeroHolder holder, int position) {
            // Each row keeps its own hero, but the listener is read at tap time, so a listener set
            // after binding still receives taps and release silences them at once.
            final HeroItem item = heroes.get(position);
            holder.nameView.setText(item.heroName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (heroClickListener != null) {
                        heroClickListener.onHeroClick(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return heroes.size();
        }
    }

    private static class HeroHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        HeroHolder(View itemView) {
            super(itemView);
            // Found once for each holder and reused whenever the holder is bound again.
            nameView = itemView.findViewById(R.id.fx_gamelive_hero_name);
        }
    }
}
