/*
 * Binds the party room audience list into two row types: audience rows inflated from a layout, and
 * a 48 dp blank footer for entries without a valid id. The two-argument setItems stores the score
 * flag before it hands the list to the base adapter, and each later bind reads that flag. Row,
 * mic-invite and guest-invite taps share one click handler that reports the tapped view and the
 * current position, so the listener tells the three apart by the view.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrAudienceListEntity;

import java.util.List;

/**
 * The online audience of the party room's audience tab (AudienceDelegate): avatar, name, the coins
 * they spent (while the room shows scores) and, for those not on a mic, the mic and guest invite
 * buttons. A tap on a row or on a button goes to the item click listener with the tapped view. The
 * empty entity the tab appends after the real items is shown as a blank footer row.
 */
public class AudienceAdapter extends AdapterListeners<PrAudienceListEntity.PrAudienceEntity> {
    /**
     * An entry is a footer when it is null or its kugou id is zero or negative; every other entry
     * is an item.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Activity activity;
    /**
     * Set only by the two-argument setItems, and read at bind time to show or hide the coin count.
     */
    private boolean canShowScore;

    public AudienceAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(boolean canShowScore, List<PrAudienceListEntity.PrAudienceEntity> list) {
        // The flag is set before the list is replaced, so rows bound from the new list read the
        // new flag.
        this.canShowScore = canShowScore;
        setItems(list);
    }

    @Override
    public int getItemViewType(int position) {
        PrAudienceListEntity.PrAudienceEntity entity = getItem(position);
        // For example, an entity with kugouId 0, such as the empty entity appended after the list,
        // gets the footer type.
        return entity == null || entity.getKugouId() <= 0 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = new View(activity);
            // Converts 48 dp to pixels with the screen density, so at density 3.0 the footer is
            // 144 px tall.
            int height = (int) (48 * activity.getResources().getDisplayMetrics().density);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return new FooterHolder(footer);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.watchsocial_party_audience_item, parent, false);
        return new AudienceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs for both row types; only audience rows then get their data.
        super.onBindViewHolder(holder, position);
        if (holder instanceof AudienceHolder) {
            ((AudienceHolder) holder).bind(getItem(position));
        }
    }

    private class AudienceHolder extends AdapterListeners.BaseRecyclerViewHolder<PrAudienceListEntity.PrAudienceEntity>
            implements View.OnClickListener {
        final ImageView avatarView;
        final TextView nameView;
        final TextView scoreView;
        final View micInviteView;
        final View guestInviteView;

        AudienceHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.party_audience_item_avatar);
            nameView = itemView.findViewById(R.id.party_audience_item_name);
            scoreView = itemView.findViewById(R.id.party_audience_item_score);
            micInviteView = itemView.findViewById(R.id.mic_invite_btn);
            guestInviteView = itemView.findViewById(R.id.guest_invite_btn);
            itemView.setOnClickListener(this);
            micInviteView.setOnClickListener(this);
            guestInviteView.setOnClickListener(this);
        }

        @Override
        public void bind(PrAudienceListEntity.PrAudienceEntity entity) {
            super.bind(entity);
            if (entity == null) {
                return;
            }
            nameView.setText(entity.getNickName());
            ImageLoader.with(activity).load(entity.getUserLogo()).circleCrop().into(avatarView);
            scoreView.setVisibility(canShowScore ? View.VISIBLE : View.GONE);
            // The coin text is filled even while the view is gone.
            scoreView.setText(String.valueOf(entity.getCoins()));
            // Only someone who is not on a mic yet can be invited to one.
            int inviteVisibility = entity.isMiccing() ? View.GONE : View.VISIBLE;
            micInviteView.setVisibility(inviteVisibility);
            guestInviteView.setVisibility(inviteVisibility);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, not at bind time, so inserts or removals since
            // binding do not misreport it; NO_POSITION during a pending change drops the tap.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(v, position);
            }
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
