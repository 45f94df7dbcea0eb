/*
 * Declares the callback contracts of the pack-prop panel as two nested interfaces with no behavior
 * of their own. PackPropPageCallback covers a page of items: loading state, selection, showing a
 * list with a selected position, per-item check and update events, and enablement.
 * PackPropDialogCallback covers the dialog level: close, prop and gift selection with an error
 * message, empty, loading and retry states, data refresh, visibility, enablement and coin count
 * changes.
 */
package com.zaltatro.android.kuqun.packprop;

import com.zaltatro.android.kuqun.packprop.entity.PackPropEntryBase;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;

import java.util.List;

public interface PackPropCallbacks {

    public interface PackPropPageCallback {
        void setLoading(boolean loadingOrFailed);

        void setSelected(int position);

        void showList(List<PackagePropItem> itemList, long selectedPos);

        int getSelectedCount();

        void onItemChecked(int index, boolean allChecked, PackagePropItem item);

        void clearSelection();

        void setEnabled(boolean enabled);

        void onItemUpdated(int index, boolean selected, PackagePropItem packagePropItem);

    }

    public interface PackPropDialogCallback {
        void onClose();

        void onPropSelected(PackagePropItem item, boolean noGift, String errMsg, boolean spend);

        void onGiftSelected(PackPropEntryBase item, boolean noGift, String errMsg, boolean allResourcesReady);

        void onEmptyState(boolean empty);

        void onListLoaded(List<PackagePropItem> list);

        void onRetry();

        void onLoading(boolean isFail);

        void onDataRefreshed(boolean firstRefresh, List<PackagePropItem> responsiveList, List<PackagePropItem> originList);

        void onVisibilityChanged(boolean visible);

        void onEnableChanged(boolean disabled);

        void onCountChanged(long coin, boolean isCoinEnough);

        /** The loaded panel has props in use: the in-use tab loads them again when shown. */
        void onPropsUsedReset();
    }
}
