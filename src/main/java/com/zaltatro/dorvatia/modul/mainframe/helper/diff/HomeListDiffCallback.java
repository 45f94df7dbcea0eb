/*
 * Tells DiffUtil how the home list changed. Sizes come from private copies of both lists. Item
 * identity is judged by ui type plus room id, or by data reference. Content equality uses the
 * data's equals. Both setters must be called before a diff runs, since an unset list is empty;
 * each call clears the previous copy, so one instance can be reused.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper.diff;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Diffs two snapshots of the home list. Both lists are copied when set, so the adapter may refill
 * its own list between setOldList and setNewList.
 */
public class HomeListDiffCallback extends DiffUtil.Callback {
    private final List<HomeListUiEntity> oldList = new ArrayList<>();
    private final List<HomeListUiEntity> newList = new ArrayList<>();

    public void setOldList(List<HomeListUiEntity> list) {
        oldList.clear();
        if (list != null) {
            oldList.addAll(list);
        }
    }

    public void setNewList(List<HomeListUiEntity> list) {
        newList.clear();
        if (list != null) {
            newList.addAll(list);
        }
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    /** Same ui type and, for rooms, the same room; other items must hold the same data. */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        HomeListUiEntity oldItem = oldList.get(oldItemPosition);
        HomeListUiEntity newItem = newList.get(newItemPosition);
        // The same entity object, including two nulls, counts as the same item.
        if (oldItem == newItem) {
            return true;
        }
        if (oldItem == null || newItem == null || !TextUtils.equals(oldItem.getUiType(), newItem.getUiType())) {
            return false;
        }
        HomeRoom oldRoom = oldItem.getRoomData();
        HomeRoom newRoom = newItem.getRoomData();
        // Rooms match by id even when the room object was replaced, so a refreshed room is updated
        // in place instead of removed and re-added.
        if (oldRoom != null && newRoom != null) {
            return oldRoom.getRoomId() == newRoom.getRoomId();
        }
        // Non-room items compare data by reference; a new data object, even an equal one, makes a
        // new item.
        return oldItem.getData() == newItem.getData();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        HomeListUiEntity oldItem = oldList.get(oldItemPosition);
        HomeListUiEntity newItem = newList.get(newItemPosition);
        if (oldItem == newItem) {
            return true;
        }
        if (oldItem == null || newItem == null) {
            return false;
        }
        Object oldData = oldItem.getData();
        Object newData = newItem.getData();
        // Null data on both sides counts as equal content; otherwise the data class's equals
        // decides.
        return oldData == null ? newData == null : oldData.equals(newData);
    }
}
