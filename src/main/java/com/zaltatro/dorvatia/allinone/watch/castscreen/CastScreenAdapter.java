/*
 * Lists cast devices in a RecyclerView and tracks which one is selected. Each device is wrapped in
 * a SelectableItem whose selected flag drives the row's selected state and check icon. A row click
 * records selectedPosition and reports the device to the listener, but the flags change only when
 * refreshSelection is called afterwards. Binding a selected row stores its device in selectedData,
 * which addItemOnMain uses to mark the same device again when it is added back after clearItems.
 * Devices can be added from any thread through addItem, which defers the list change to the main
 * looper.
 */
package com.zaltatro.dorvatia.allinone.watch.castscreen;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.cast.device.CastDevice;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CastScreenAdapter extends RecyclerView.Adapter {
    /**
     * Updates that arrive through addItem change this list only on the main looper. setItems,
     * clearItems and refreshSelection change it and notify directly, so RecyclerView needs them
     * called on the main thread.
     */
    private List<SelectableItem> items = new ArrayList();
    /**
     * -1 means no row has been clicked. A row click sets it, and only refreshSelection copies it
     * into the items' selected flags.
     */
    private int selectedPosition = -1;
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnItemSelectListener itemSelectListener;
    /**
     * Last device seen selected while binding. It survives clearItems and clearSelection.
     */
    private CastDevice selectedData;

    public interface OnItemSelectListener {
        void onItemSelected(CastDevice data);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /**
     * Marks only the item at index selection as selected, so -1 or any index outside the list
     * selects nothing. selectedPosition is left unchanged.
     */
    public void setItems(List<CastDevice> list, int selection) {
        this.items.clear();
        for (int i = 0; i < list.size(); i++) {
            SelectableItem item = new SelectableItem(list.get(i));
            if (selection == i) {
                item.selected = true;
            }
            this.items.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Synchronized and posts the list update to the main looper, so it can be called from a
     * discovery thread. Devices with an id already present are skipped.
     */
    public synchronized void addItem(final CastDevice data) {
        this.handler.post(new Runnable() {
            public void run() {
                addItemOnMain(data);
            }
        });
    }

    /**
     * Runs on the main looper. Duplicates are found by a linear scan with SelectableItem.equals,
     * which compares device ids, so a new device whose id is null never matches and is added every
     * time.
     */
    private void addItemOnMain(CastDevice data) {
        SelectableItem item = new SelectableItem(data);
        boolean exist = false;
        Iterator<SelectableItem> it = this.items.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            if (it.next().equals(item)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            // Restores the highlight for a device that was selected before the list was cleared
            // and then added again.
            if (this.selectedData != null && this.selectedData.equals(item.item)) {
                item.selected = true;
            }
            this.items.add(item);
        }
        // Notified even when nothing was added.
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the stored device's name field, or an empty string if no row has yet been bound as
     * selected.
     */
    public String getSelectedId() {
        if (this.selectedData != null) {
            return this.selectedData.name;
        }
        return "";
    }

    /**
     * Resets only the pending click position. The items' selected flags and selectedData stay as
     * they are.
     */
    public void clearSelection() {
        this.selectedPosition = -1;
    }

    /**
     * With selectedPosition at -1 every row is cleared; otherwise only the row at that index is
     * selected.
     */
    public void refreshSelection() {
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).selected = i == this.selectedPosition;
        }
        notifyDataSetChanged();
    }

    boolean isEmpty() {
        return this.items.size() == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createItemViewHolder is the only place holders are created.
        bindItemViewHolder((ItemViewHolder) viewHolder, position);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutRes.castScreenDeviceItem, parent, false));
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    static class SelectableItem {
        private CastDevice item;
        private boolean selected;

        SelectableItem(CastDevice data) {
            this.item = data;
        }

        /**
         * Two wrappers are equal when both wrap devices and the ids match; the selected flag is
         * ignored. A null id on the argument, or a null device on either side, makes them unequal
         * unless both are the same object.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o instanceof SelectableItem) {
                SelectableItem that = (SelectableItem) o;
                if (!(that.item == null || this.item == null || that.item.id == null)) {
                    return that.item.id.equals(this.item.id);
                }
            }
            return false;
        }

        /**
         * Hashes by id so that equal wrappers share a hash. Without an id it falls back to
         * identity, which matches equals accepting only the same object in that case.
         */
        public int hashCode() {
            if (this.item == null || this.item.id == null) {
                return super.hashCode();
            }
            return this.item.id.hashCode();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(ResourceIds.IdRes.castScreenSelectedIcon);
            this.titleView = (TextView) itemView.findViewById(ResourceIds.IdRes.castScreenDeviceName);
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CastDevice data;
                    // getAdapterPosition returns -1 while the adapter is mid-update, and the range
                    // check drops such clicks. Clicks are also ignored when the device is null or
                    // no listener is set.
                    if (getAdapterPosition() >= 0 && getAdapterPosition() < CastScreenAdapter.this.items.size() && (data = CastScreenAdapter.this.items.get(getAdapterPosition()).item) != null && CastScreenAdapter.this.itemSelectListener != null) {
                        CastScreenAdapter.this.selectedPosition = getAdapterPosition();
                        CastScreenAdapter.this.itemSelectListener.onItemSelected(data);
                    }
                }
            });
        }

        /**
         * Positions at or past the list size are skipped, so the row keeps whatever it showed
         * before.
         */
        void bindPosition(int position) {
            if (position < CastScreenAdapter.this.items.size()) {
                boolean selected = CastScreenAdapter.this.items.get(position).selected;
                this.itemView.setSelected(selected);
                this.iconView.setVisibility(selected ? View.VISIBLE : View.GONE);
                if (selected) {
                    // selectedData is set only here, so it reflects a selection only once the
                    // selected row has been bound.
                    CastScreenAdapter.this.selectedData = CastScreenAdapter.this.items.get(position).item;
                }
                CastDevice data = CastScreenAdapter.this.items.get(position).item;
                if (data != null) {
                    // A null name shows an empty title.
                    if (data.name != null) {
                        this.titleView.setText(data.name);
                    } else {
                        this.titleView.setText("");
                    }
                }
            }
        }
    }
}
