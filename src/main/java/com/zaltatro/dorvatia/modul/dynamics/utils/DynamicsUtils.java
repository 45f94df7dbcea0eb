/*
 * All dynamics pages share one DynamicsManager instance, whose state lives in static fields.
 * onLoginChanged raises needRefresh, and the next bindListView takes it through
 * consumeRefreshFlag, scrolls the list to the top and posts DynamicRefreshEvent, so one login
 * change causes one refresh. Cached upload items are merged ahead of server items, and like
 * changes are applied to the item objects in memory.
 */
package com.zaltatro.dorvatia.modul.dynamics.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.event.DynamicRefreshEvent;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsBindPhoneCallback;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsManager;
import com.zaltatro.dorvatia.modul.dynamics.delegate.DynamicsItemsCallback;
import com.zaltatro.dorvatia.modul.dynamics.delegate.SvUploadCacheHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * Gives the dynamics pages their DynamicsManager and keeps the state they share: whether the
 * list must go back to the top and refresh (set on a login change), whether the follow tab is
 * shown.
 */
public class DynamicsUtils {

    /**
     * Written by onLoginChanged and read-and-cleared by consumeRefreshFlag.
     */
    private static volatile boolean needRefresh;
    private static boolean followTabVisible;

    private static final DynamicsManager OPERATOR = new DynamicsManager() {

        @Override
        public void checkBindPhone(Activity activity, DynamicsBindPhoneCallback callback) {
            if (callback == null) {
                return;
            }
            // The result is false only when phone binding is required and the user has no bound
            // phone.
            callback.onResult(!FAConstant.isBindPhoneRequired() || GlobalUser.isPhoneBound());
        }

        @Override
        public void loadCachedItems(final DynamicsItemsCallback callback) {
            // A logged-out user gets an empty list right away, and the upload cache is not read.
            if (!SessionState.isLoggedIn()) {
                if (callback != null) {
                    callback.onItemsLoaded(new ArrayList<DynamicsDetailEntity.DynamicsItem>());
                }
                return;
            }
            SvUploadCacheHelper.getInstance().loadList(callback);
        }

        @Override
        public List<DynamicsDetailEntity.DynamicsItem> mergeItems(List<DynamicsDetailEntity.DynamicsItem> cachedItems,
                                                                  List<DynamicsDetailEntity.DynamicsItem> items) {
            // Cached items come first, then the page items, dropping any cached item whose video
            // id is also on the page. For example, cached A(v1), B and items C(v1), D give B, C,
            // D.
            List<DynamicsDetailEntity.DynamicsItem> merged = new ArrayList<>();
            Set<String> pageVideoIds = new HashSet<>();
            if (items != null) {
                for (DynamicsDetailEntity.DynamicsItem item : items) {
                    if (item != null && item.shortVideoEntity != null && !TextUtils.isEmpty(item.shortVideoEntity.id)) {
                        pageVideoIds.add(item.shortVideoEntity.id);
                    }
                }
            }
            if (cachedItems != null) {
                for (DynamicsDetailEntity.DynamicsItem cached : cachedItems) {
                    if (cached == null) {
                        continue;
                    }
                    // Cached items without a video are always kept. Null cached entries are
                    // skipped, but page items are added unchanged.
                    if (cached.shortVideoEntity != null && pageVideoIds.contains(cached.shortVideoEntity.id)) {
                        continue;
                    }
                    merged.add(cached);
                }
            }
            if (items != null) {
                merged.addAll(items);
            }
            return merged;
        }

        @Override
        public void showImages(Activity activity, DynamicsDetailEntity.StarInfo starInfo, DynamicsDetailEntity.DynamicsItem item,
                               int index, View view) {
            if (activity == null || item == null || item.imgs == null || item.imgs.isEmpty()) {
                return;
            }
            // Without a view the location stays at 0,0 and the PhotoInfo bounds are not set.
            int[] location = new int[2];
            if (view != null) {
                view.getLocationOnScreen(location);
            }
            ArrayList<PhotoInfo> photos = new ArrayList<>();
            for (DynamicsDetailEntity.DynamicsPhoto photo : item.imgs) {
                if (photo == null) {
                    continue;
                }
                PhotoInfo info = new PhotoInfo();
                info.url = photo.url;
                info.urlThumb = photo.url;
                if (view != null) {
                    info.left = location[0];
                    info.top = location[1];
                    info.width = view.getWidth();
                    info.height = view.getHeight();
                }
                photos.add(info);
            }
            if (photos.isEmpty()) {
                return;
            }
            // The index is clamped to the photos kept after null entries are skipped: with 3
            // photos, 5 becomes 2 and -1 becomes 0.
            int position = Math.max(0, Math.min(index, photos.size() - 1));
            DorvatiaRouter.startPhotoGalleryActivityFull(activity, photos, position, 0, true, true, false, 0);
        }

        @Override
        public void updateDynamicsItem(Activity activity, DynamicsDetailEntity.DynamicsItem item, boolean liked,
                                       DynamicsDetailEntity.StarInfo starInfo, DynamicsDetailEntity entity, int position,
                                       boolean refresh) {
            if (item == null) {
                return;
            }
            // The passed item is updated first. The list entry at position is updated as well only
            // if it is a different object with the same id, so one object is never counted twice.
            applyLike(item, liked);
            if (entity != null && entity.list != null && position >= 0 && position < entity.list.size()) {
                DynamicsDetailEntity.DynamicsItem shown = entity.list.get(position);
                if (shown != null && shown != item && TextUtils.equals(shown.id, item.id)) {
                    applyLike(shown, liked);
                }
            }
            if (refresh) {
                EventBus.getDefault().post(new DynamicRefreshEvent());
            }
        }

        @Override
        public boolean consumeRefreshFlag() {
            // The flag is read and then cleared, so only the first caller after a login change
            // sees true.
            boolean result = needRefresh;
            needRefresh = false;
            return result;
        }

        @Override
        public void setFollowTabVisible(boolean visible) {
            followTabVisible = visible;
        }

        @Override
        public void backToHomepage(Activity activity) {
            // An activity that is already finishing is left alone.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        @Override
        public void bindListView(View listView, boolean fromMain) {
            // consumeRefreshFlag clears the flag, so later binds neither scroll nor refresh until
            // the next login change.
            if (listView != null && consumeRefreshFlag()) {
                scrollToTop(listView);
                EventBus.getDefault().post(new DynamicRefreshEvent());
            }
        }
    };

    private static void applyLike(DynamicsDetailEntity.DynamicsItem item, boolean liked) {
        // Any isLike value other than 1 counts as not liked.
        boolean wasLiked = item.isLike == 1;
        // Setting the state it already has does nothing, so repeated calls do not change the count
        // again.
        if (wasLiked == liked) {
            return;
        }
        item.isLike = liked ? 1 : 0;
        // Unliking never drops the count below 0: a count of 0 stays 0.
        item.likeCnt = liked ? item.likeCnt + 1 : Math.max(0, item.likeCnt - 1);
    }

    private static void scrollToTop(View listView) {
        // Views that are neither RecyclerView nor AbsListView are not scrolled.
        if (listView instanceof RecyclerView) {
            ((RecyclerView) listView).scrollToPosition(0);
        } else if (listView instanceof AbsListView) {
            ((AbsListView) listView).setSelection(0);
        }
    }

    /**
     * Every call returns the same instance, so all callers share its flags.
     */
    public static DynamicsManager getDynamicsOperator() {
        return OPERATOR;
    }

    /**
     * The logged-in user changed: the lists must go back to the top and load again.
     */
    public static void onLoginChanged() {
        needRefresh = true;
    }
}
