/*
 * Shows each item as a padded TextView and keeps the selection flag on the items themselves, not
 * in the adapter. A tap walks every item, marks only the tapped one, redraws every row and then
 * tells the listener. Because setData does not notify, the caller must refresh the list after
 * changing the data.
 */
package com.zaltatro.dorvatia.allinone.watch.kickban.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list in which exactly one item is selected: a tap selects that item, clears the others and
 * reports it to the listener.
 */
public class SingleSelectAdapter<T extends SingleSelectAdapter.SelectableItem> extends RecyclerView.Adapter<SingleSelectAdapter.ItemHolder> {

    public interface SelectableItem {
        String getText();

        boolean isSelected();

        void setSelected(boolean selected);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T data);
    }

    private final Context context;
    private final List<T> data = new ArrayList<>();
    private OnItemClickListener<T> listener;

    public SingleSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen; null leaves the adapter empty. No notify is sent here.
     */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // 12 dp of padding on every side, for example 36 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(textView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final T item = data.get(position);
        holder.textView.setText(item.getText());
        // Mirrors the item's flag onto the view, so the notifyDataSetChanged below is what makes a
        // new selection visible.
        holder.textView.setSelected(item.isSelected());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching is by identity, not equals: for the list a, b, c, tapping b sets a
                // false, b true and c false. The same object listed twice is marked at both
                // places.
                for (T other : data) {
                    other.setSelected(other == item);
                }
                // All rows are redrawn because the row that lost its selection can be anywhere in
                // the list.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ItemHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
