/*
 * Lists fly-screen kinds, each as a vertical pair of name and info texts, and keeps one selected
 * row. setData carries the earlier selection across reloads by matching id. setSelectPosition
 * moves the selection without telling the listener. A tap on a usable kind moves the selection and
 * calls onItemSelected. A tap on an unusable kind only calls onActionClick and leaves the
 * selection as it is. Every path that moves the selection redraws just the old and new rows.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatFlyScreenEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the fly-screen kinds in the chat input. Tapping a usable kind selects it (the selected
 * row is drawn selected); tapping one that is not usable yet asks the listener to act on it.
 */
public class FlyScreenAdapter extends RecyclerView.Adapter<FlyScreenAdapter.ItemHolder> {

    public interface Listener {
        void onItemSelected(ChatFlyScreenEntity item);

        void onActionClick(ChatFlyScreenEntity item);
    }

    private final Context context;
    private final List<ChatFlyScreenEntity> data = new ArrayList<>();
    /**
     * -1 means nothing is selected, and getSelectedItem then returns null.
     */
    private int selectedPosition = -1;
    private Listener listener;

    public FlyScreenAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the kinds. A selectPosition of 0 or more selects that row; -1 keeps the kind selected
     * so far when the new list still has it.
     */
    public void setData(List<ChatFlyScreenEntity> list, int selectPosition) {
        // The selected item is read before the list is cleared, because afterwards the position no
        // longer points into the old list.
        ChatFlyScreenEntity selected = getSelectedItem();
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        selectedPosition = -1;
        if (selectPosition >= 0 && selectPosition < data.size()) {
            selectedPosition = selectPosition;
        } else if (selected != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null && data.get(i).id == selected.id) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selects the row at position when it is in the list; the listener is not told.
     */
    public void setSelectPosition(int position) {
        // Out-of-range or unchanged positions return early, so no redraw is requested.
        if (position < 0 || position >= data.size() || position == selectedPosition) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }

    public ChatFlyScreenEntity getSelectedItem() {
        return selectedPosition >= 0 && selectedPosition < data.size() ? data.get(selectedPosition) : null;
    }

    public boolean isDataEmpty() {
        return data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView nameText = new TextView(context);
        nameText.setGravity(Gravity.CENTER);
        TextView infoText = new TextView(context);
        infoText.setGravity(Gravity.CENTER);
        layout.addView(nameText);
        layout.addView(infoText);
        return new ItemHolder(layout, nameText, infoText);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final ChatFlyScreenEntity item = data.get(position);
        if (item == null) {
            return;
        }
        holder.nameText.setText(item.name);
        // A free count above 0 takes precedence over the price, and a price of 0 or less leaves
        // the info text empty.
        if (item.availableFreeCount > 0) {
            holder.infoText.setText("免费" + item.availableFreeCount + "次");
        } else {
            holder.infoText.setText(item.price > 0 ? String.valueOf(item.price) : "");
        }
        // An empty info text is hidden, so the name stands alone in the centre.
        holder.infoText.setVisibility(TextUtils.isEmpty(holder.infoText.getText()) ? View.GONE : View.VISIBLE);
        holder.itemView.setSelected(position == selectedPosition);
        // Unusable kinds are drawn half transparent; isUsable also decides what a tap does below.
        holder.itemView.setAlpha(item.isUsable() ? 1f : 0.5f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, since rows may have moved after
                // binding.
                int index = holder.getAdapterPosition();
                if (index < 0 || index >= data.size()) {
                    return;
                }
                // An unusable kind goes to onActionClick without being selected, so the listener
                // decides what to do with it.
                if (!item.isUsable()) {
                    if (listener != null) {
                        listener.onActionClick(item);
                    }
                    return;
                }
                // Unlike setSelectPosition, tapping the row that is already selected still redraws
                // it and calls onItemSelected again.
                int old = selectedPosition;
                selectedPosition = index;
                if (old >= 0) {
                    notifyItemChanged(old);
                }
                notifyItemChanged(index);
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });
    }

    /**
     * Keeps both texts so that binding does not search the view tree.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView infoText;

        ItemHolder(View itemView, TextView nameText, TextView infoText) {
            super(itemView);
            this.nameText = nameText;
            this.infoText = infoText;
        }
    }
}
