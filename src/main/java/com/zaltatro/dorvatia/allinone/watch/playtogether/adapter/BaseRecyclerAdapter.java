package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.ViewHolderUiEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A play list of rows, each a ViewHolderUiEntity (its ui type and data).
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<ViewHolderUiEntity> dataList = new ArrayList<>();

    public abstract void setData(List<ViewHolderUiEntity> list);

    public List<ViewHolderUiEntity> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /** The row at position, or null outside the list. */
    public ViewHolderUiEntity getUiEntity(int position) {
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    /** The row's data when it is of the given class, else null. */
    public <T> T getItemData(int position, Class<T> clazz) {
        ViewHolderUiEntity entity = getUiEntity(position);
        if (entity == null || clazz == null || !clazz.isInstance(entity.getData())) {
            return null;
        }
        return clazz.cast(entity.getData());
    }

    /**
     * How many of the first count rows are of uiType: for the row at position p, count p + 1 gives
     * its 1-based place among the rows of its type.
     */
    public int getTypeIndex(int count, String uiType) {
        int index = 0;
        int end = Math.min(count, dataList.size());
        for (int i = 0; i < end; i++) {
            ViewHolderUiEntity entity = dataList.get(i);
            if (entity != null && uiType != null && uiType.equals(entity.getUiType())) {
                index++;
            }
        }
        return index;
    }
}
