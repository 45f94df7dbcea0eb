/*
 * setData copies the given modes into the adapter's own list and rebinds all rows. Each bind
 * labels a row by its type and highlights it when the type equals selectedType. A click only hands
 * the row's entity to the listener. setSelectedType stores the type without a refresh, so the
 * caller must rebind for the highlight to move.
 */
package com.zaltatro.shortvideoapp.module.videoedit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoFunEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The split screen modes of the editor's split screen panel, one per row item. A mode's type is
 * the number of parts the picture is split into; 1 or less (-1) is no split. The selected type is
 * highlighted; a tap reports the mode to the listener, which selects it.
 */
public class SplitScreenAdapter extends RecyclerView.Adapter<SplitScreenAdapter.ModeViewHolder> {

    public interface OnModeSelectedListener {
        void onModeSelected(VideoFunEntity videoFunEntity);
    }

    private final Context context;
    private final List<VideoFunEntity> data = new ArrayList<>();
    /**
     * Starting at -1, only an entity of type -1 is highlighted until another type is set.
     */
    private int selectedType = -1;
    private OnModeSelectedListener listener;

    public SplitScreenAdapter(Context context) {
        this.context = context;
    }

    /**
     * The copy means later changes to the caller's list don't reach the adapter. A null list
     * empties it.
     */
    public void setData(List<VideoFunEntity> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnModeSelectedListener(OnModeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Does not call notifyDataSetChanged; rows show the new highlight only after the caller
     * refreshes them.
     */
    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    public int getSelectedType() {
        return selectedType;
    }

    @Override
    public ModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // Turns 12 dp into pixels; density 2.625 gives 31.5, truncated to 31.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ModeViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ModeViewHolder holder, int position) {
        final VideoFunEntity entity = data.get(position);
        // Types 1 or less share one label; type 4 shows 4 followed by the screen suffix.
        holder.textView.setText(entity.type <= 1 ? "无" : entity.type + "屏");
        // Matching is by type alone, so two entities with the same type are both highlighted.
        boolean selected = entity.type == selectedType;
        holder.textView.setSelected(selected);
        holder.textView.setTextColor(selected ? Color.WHITE : Color.GRAY);
        // Each bind sets a new click listener holding this row's entity. The listener field is
        // read at click time, so a listener set after binding still gets the tap.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onModeSelected(entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ModeViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ModeViewHolder(TextView itemView) {
            super(itemView);
            this.textView = itemView;
        }
    }
}
