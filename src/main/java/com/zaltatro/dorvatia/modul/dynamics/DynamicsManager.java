package com.zaltatro.dorvatia.modul.dynamics;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.dynamics.delegate.DynamicsItemsCallback;

import java.util.List;

/**
 * What the dynamics (moments) list pages ask of the host app: the phone-binding check before
 * posting, the locally kept items and their merge into a fresh page, image preview, likes and
 * the list's refresh state.
 */
public interface DynamicsManager {

    /**
     * Checks that the user's phone is bound before they post; the answer goes to the callback.
     */
    void checkBindPhone(Activity activity, DynamicsBindPhoneCallback callback);

    /**
     * Loads the items kept locally (posts not yet on the server) and hands them to the callback.
     */
    void loadCachedItems(DynamicsItemsCallback callback);

    /**
     * Puts the locally kept items in front of a freshly loaded page, leaving out those the page
     * already holds; returns the merged list.
     */
    List<DynamicsDetailEntity.DynamicsItem> mergeItems(List<DynamicsDetailEntity.DynamicsItem> cachedItems,
                                                       List<DynamicsDetailEntity.DynamicsItem> items);

    /**
     * Opens the preview of the item's images at the given index, starting from the tapped view.
     */
    void showImages(Activity activity, DynamicsDetailEntity.StarInfo starInfo, DynamicsDetailEntity.DynamicsItem item,
                    int index, View view);

    /**
     * Applies a like (liked true) or an unlike to the item and tells the pages showing it.
     */
    void updateDynamicsItem(Activity activity, DynamicsDetailEntity.DynamicsItem item, boolean liked,
                            DynamicsDetailEntity.StarInfo starInfo, DynamicsDetailEntity entity, int position,
                            boolean refresh);

    /**
     * Whether the list must scroll back to the top and refresh; the flag is cleared by reading it.
     */
    boolean consumeRefreshFlag();

    void setFollowTabVisible(boolean visible);

    /**
     * Leaves the dynamics page for the home page.
     */
    void backToHomepage(Activity activity);

    /**
     * Hands the list view to the manager, which scrolls and refreshes it; fromMain is true on the
     * main page's tab.
     */
    void bindListView(View listView, boolean fromMain);
}
