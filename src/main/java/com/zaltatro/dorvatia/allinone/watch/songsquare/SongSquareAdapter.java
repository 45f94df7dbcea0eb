package com.zaltatro.dorvatia.allinone.watch.songsquare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LiveRoomNavigator;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.RewardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The song square's reward rows: the kind of reward and its first star (the one singing for it,
 * which the fragment moves to the front); a tap enters that star's room. A reward is known by its
 * user and kind, so an update replaces the row it belongs to. Images are not loaded while the
 * list scrolls; the rows are bound again when it stops.
 */
public class SongSquareAdapter extends RecyclerView.Adapter<SongSquareAdapter.RewardHolder> {

    private final Context context;
    private final List<RewardModel> rewards = new ArrayList<>();
    private boolean scrolling;

    /** source: 1 when the square is shown as a tab, 2 as its own page; tabId: the tab's reward type. */
    public SongSquareAdapter(Context context, int source, int tabId) {
        this.context = context;
    }

    public void setScrolling(boolean scrolling) {
        boolean stopped = this.scrolling && !scrolling;
        this.scrolling = scrolling;
        if (stopped) {
            notifyDataSetChanged();
        }
    }

    /** Adds the loaded rewards after the shown ones; one already shown is updated in place. */
    public void addRewards(List<RewardModel> list) {
        if (list == null) {
            return;
        }
        for (RewardModel reward : list) {
            int index = indexOf(reward);
            if (index >= 0) {
                rewards.set(index, reward);
            } else {
                rewards.add(reward);
            }
        }
        notifyDataSetChanged();
    }

    public void addRewardsAtTop(List<RewardModel> list) {
        if (list == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            RewardModel reward = list.get(i);
            int index = indexOf(reward);
            if (index >= 0) {
                rewards.remove(index);
            }
            rewards.add(0, reward);
        }
        notifyDataSetChanged();
    }

    /** Updates the reward's row, or puts a new reward at the top. */
    public void addReward(RewardModel reward) {
        if (reward == null) {
            return;
        }
        int index = indexOf(reward);
        if (index >= 0) {
            rewards.set(index, reward);
            notifyItemChanged(index);
        } else {
            rewards.add(0, reward);
            notifyItemInserted(0);
        }
    }

    public void removeReward(RewardModel reward) {
        int index = indexOf(reward);
        if (index >= 0) {
            rewards.remove(index);
            notifyItemRemoved(index);
        }
    }

    private int indexOf(RewardModel reward) {
        if (reward == null) {
            return -1;
        }
        for (int i = 0; i < rewards.size(); i++) {
            RewardModel shown = rewards.get(i);
            if (shown.kugouId == reward.kugouId && shown.rewardType == reward.rewardType) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    @Override
    public RewardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardHolder(LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.song_square_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RewardHolder holder, int position) {
        RewardModel reward = rewards.get(position);
        holder.title.setText(reward.rewardType == 2 ? "点舞老板" : "点歌老板");
        List<RewardModel.Anchor> stars = reward.getStars();
        final RewardModel.Anchor star = stars != null && !stars.isEmpty() ? stars.get(0) : null;
        holder.starName.setText(star != null ? star.getNickName() : "");
        holder.starLogo.setVisibility(star != null ? View.VISIBLE : View.GONE);
        if (star != null && !scrolling) {
            SquareImageLoader.loadImage(holder.starLogo, star.getImgPath());
        }
        holder.itemView.setOnClickListener(star == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageInfoAnnotation page = SongSquareFragment.class.getAnnotation(PageInfoAnnotation.class);
                LiveRoomNavigator.enterRoom(context, LiveRoomEntityFactory2.create(0L, star.getRoomId(), star.getImgPath(), star.getNickName()), page != null ? page.id() : 0);
            }
        });
    }

    static class RewardHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView starName;
        final ImageView starLogo;

        RewardHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(ResourceIds.IdRes.song_square_reward_title);
            starName = itemView.findViewById(ResourceIds.IdRes.song_square_desc);
            starLogo = itemView.findViewById(ResourceIds.IdRes.song_square_star_logo);
        }
    }
}
