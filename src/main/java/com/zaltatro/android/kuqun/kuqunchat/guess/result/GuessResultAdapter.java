/*
 * Binds guess-result rows to a RecyclerView. setItems copies a list into the adapter,
 * onCreateViewHolder inflates one row layout per holder, and onBindViewHolder fills the avatar,
 * name and coin score from the item at that position. Both fragments in this package create one
 * adapter per list and feed it either cached or freshly fetched items.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessResult;

import java.util.ArrayList;
import java.util.List;

public class GuessResultAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The adapter owns this list and reads only from it. setItems replaces its contents instead of
     * keeping the caller's list, so later changes to that list don't reach the view until setItems
     * is called again.
     */
    private List<GuessResult.GuessResultItem> items;
    public GuessResultAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * A null argument is ignored and the current rows stay; an empty list clears them.
     * notifyDataSetChanged redraws every row because no finer change set is computed.
     */
    public void setItems(List<GuessResult.GuessResultItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ResultViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context and attachToRoot false, leaving RecyclerView to
        // attach the row itself.
        return new ResultViewHolder(LayoutInflater.from(context).inflate(R.layout.kq_guess_result_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place this adapter creates holders.
        bindItem((ResultViewHolder) holder, position);
    }

    public void bindItem(ResultViewHolder holder, int position) {
        GuessResult.GuessResultItem item = this.items.get(position);
        // bind view
        Glide.with(context).load(item.getImg()).placeholder(R.drawable.kg_default_photo).into(holder.avatarImage);
        holder.nameText.setText(item.getName());
        holder.scoreText.setText(KuqunUtilsCommon.getCoinString(String.format("%s唱币", KuqunUtils.formatCount(item.getCoins()))));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView scoreText;
        public ImageView avatarImage;

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.kq_guess_result_nick_name);
            avatarImage = itemView.findViewById(R.id.kq_guess_result_avatar_image);
            scoreText = itemView.findViewById(R.id.kq_guess_result_score);
        }
    }
}
