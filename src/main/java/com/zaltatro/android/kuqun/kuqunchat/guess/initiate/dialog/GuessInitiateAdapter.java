/*
 * Feeds a RecyclerView with GuessItem rows. setItems copies the given list into the adapter's own
 * list and refreshes it. onCreateViewHolder inflates one row layout per holder, and
 * onBindViewHolder fills the avatar, name, one-based rank, badge and hint from the item at that
 * position. Each bound row's action button carries its GuessItem as a tag and sends clicks through
 * onClick to the DialogListener from setListener, which may still be null.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.initiate.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessItem;

import java.util.ArrayList;
import java.util.List;

public class GuessInitiateAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * The adapter owns this list. setItems replaces its contents instead of keeping the caller's
     * list, so later changes to that list are not seen here.
     */
    private List<GuessItem> items;
    private Context context;
    private GuessInitiateDialog.DialogListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemView(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ItemViewHolder) viewHolder, position);
    }

    public GuessInitiateAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setListener(GuessInitiateDialog.DialogListener listener) {
        this.listener = listener;
    }

    /**
     * A null argument is ignored and the current rows stay. An empty list clears them.
     */
    public void setItems(List<GuessItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public int getSize() {
        return items.size();
    }

    /**
     * viewType is not used, so every row inflates the same layout. The view is not attached here;
     * the RecyclerView attaches it later.
     */
    public ItemViewHolder createItemView(ViewGroup parent, int index) {
        View view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqun_guess_initiate_item, parent, false);

        return new ItemViewHolder(view);
    }

    public void bindItem(ItemViewHolder itemViewHolder, int position) {
        GuessItem guessItem = items.get(position);
        if (guessItem != null) {
            KuqunUtils.loadImage(itemViewHolder.avatar, guessItem.getAvatarUrl(), KuqunResources.DimenRes.kuqun_avatar_default);
            itemViewHolder.name.setText(guessItem.getNickName());
            // The rank is one-based: position 0 shows 1.
            itemViewHolder.index.setText(String.valueOf(position + 1));

            // Only badge types 0 and 1 have a drawable. Any other value hides the badge with
            // INVISIBLE, so the badge still takes up its space in the row.
            if (guessItem.getBadgeType() == 0) {
                itemViewHolder.badge.setVisibility(View.VISIBLE);
                itemViewHolder.badge.setImageDrawable(context.getResources().getDrawable(KuqunResources.DrawableRes.kuqun_guess_badge_type0));
            } else if (guessItem.getBadgeType() == 1) {
                itemViewHolder.badge.setVisibility(View.VISIBLE);
                itemViewHolder.badge.setImageDrawable(context.getResources().getDrawable(KuqunResources.DrawableRes.kuqun_guess_badge_type1));
            } else {
                itemViewHolder.badge.setVisibility(View.INVISIBLE);
            }

            // Example: a coin amount of 100, a win count of 3 and a round count of 5 give the text
            // 100唱币，需猜对3/5 before getCoinString handles it.
            itemViewHolder.hint.setText(KuqunUtilsCommon.getCoinString(String.format("%d唱币，需猜对%d/%d", guessItem.getCoinAmount(), guessItem.getWinCount(), guessItem.getRoundCount())));
            // onClick reads the item back from this tag, so a click needs no position lookup.
            itemViewHolder.actionButton.setTag(guessItem);
            itemViewHolder.actionButton.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        // Only clicks from the action button are handled. The cast expects the GuessItem tag that
        // bindItem sets.
        if (view.getId() == KuqunResources.IdRes.guess_item_action) {
            GuessItem item = (GuessItem) view.getTag();
            if (this.listener != null) {
                this.listener.onItemSelected(item);
            }
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView index;
        private ImageView avatar;
        private ImageView badge;
        private TextView name;
        private TextView hint;
        private TextView actionButton;

        public ItemViewHolder(View itemView) {
            super(itemView);

            index = itemView.findViewById(KuqunResources.IdRes.guess_item_index);
            avatar = itemView.findViewById(KuqunResources.IdRes.guess_item_avatar);
            name = itemView.findViewById(KuqunResources.IdRes.guess_item_name);
            hint = itemView.findViewById(KuqunResources.IdRes.guess_item_hint);
            badge = itemView.findViewById(KuqunResources.IdRes.guess_item_badge);
            actionButton = itemView.findViewById(KuqunResources.IdRes.guess_item_action);

            // Set once when the holder is created, so binding never has to reset the hint colour.
            hint.setTextColor(Color.parseColor("#888888"));
        }
    }
}
