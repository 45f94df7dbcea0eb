/*
 * Hosts web-based pendant widgets for a chat fragment and shows one of them at a time. bind resets
 * the old state and builds one PendantLogicDelegate per entrance info, keyed by the info's type.
 * Each delegate reports through an ItemCallback that holds this group weakly. Command 1 attaches
 * the item's web view and inserts the item into a list sorted by widget value; any other command
 * detaches it, and command 2 also destroys it. After each add or remove, the PendantCallback
 * receives the item count, the active index and the largest child size. Touch dispatch tracks
 * whether a gesture is horizontal and forwards non-horizontal events to the callback.
 */
package com.zaltatro.android.kuqun.kuqunchat.pendant;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunEntranceInfo;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.framework.util.collection.ListUtils;
import com.zaltatro.yusheng.widget.browser.YSWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 小挂件
 *
 */
public class PendantViewGroup extends FrameLayout {

    /**
     * Per-item bridge from a delegate back to the group. The weak reference keeps a delegate from
     * holding the group in memory, and every method returns quietly once the group has been
     * collected.
     */
    private static class ItemCallback implements PendantStateCallback {

        private WeakReference<PendantViewGroup> groupRef;
        private int itemId;
        private int hostHash;
        private boolean enabled = true;

        public ItemCallback(PendantViewGroup group, int itemId) {
            groupRef = new WeakReference<>(group);
            this.itemId = itemId;
        }

        public void setHostHash(int hostHash) {
            this.hostHash = hostHash;
        }

        private PendantViewGroup getGroup() {
            return groupRef.get();
        }

        /**
         * Passes the page's reported size on to resizeItem for this item's id.
         */
        @Override
        public void onSizeChanged(int changeWidth, int changeHeight) {
            PendantViewGroup host = getGroup();
            if (host == null) return;
            host.resizeItem(itemId, changeWidth, changeHeight);
        }

        /**
         * A page error is handled as command 2, which detaches and destroys the item.
         */
        @Override
        public void onPageError(int code, String description) {
            sendCommand(2);
        }


        /**
         * Resets the group's pendingCount and queues the command. The command runs later on the
         * fragment through performAction.
         */
        @Override
        public void sendCommand(int command) {
            PendantViewGroup host = getGroup();
            if (host == null) return;
            host.pendingCount = 0;
            host.performAction(itemId, command);
        }

        /**
         * Reports cleared when the group has been collected or its chat fragment no longer has a
         * dialog showing.
         */
        @Override
        public boolean onCleared() {
            PendantViewGroup host = getGroup();
            return host == null || host.isChatInactive();
        }
    }


    private boolean isChatInactive() {
        return chatFragment == null || !chatFragment.isDialogShowing();
    }

    /**
     * Delegates keyed by KuqunEntranceInfo type. The same type serves as the item id in commands
     * and in items.
     */
    private SparseArray<PendantLogicDelegate> pendantViews;
    private PendantCallback callback;
    private KuQunChatFragment chatFragment;
    private int minWidth;
    private int changeWidth;
    private int maxHeight;
    private int changeHeight;

    /**
     * An entry in the ordered list of attached items. Equality and hashing use only itemId, so
     * items.remove(new PendantItem(id)) removes the entry for that id whatever its mode or
     * sortKey.
     */
    private static class PendantItem {

        public PendantItem(int itemId) {
            this.itemId = itemId;
        }

        public PendantItem(int itemId, int mode) {
            this.itemId = itemId;
            this.mode = mode;

        }

        public int itemId;
        public int mode;
        public int sortKey;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PendantItem that = (PendantItem) o;
            return itemId == that.itemId;
        }

        @Override
        public int hashCode() {

            return Objects.hash(itemId);
        }
    }

    /**
     * Attached items in ascending sortKey order. The synchronized wrapper guards single calls
     * only; the loops in this class index the list without holding its lock.
     */
    private List<PendantItem> items = Collections.synchronizedList(new ArrayList<>());

    public PendantViewGroup(Context context) {
        this(context, null);
    }

    public PendantViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PendantViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty task list leaves the current pendants untouched. Otherwise reset runs first,
     * and it calls onCleared on the previous callback, not on the new one. Only then are the
     * fragment and callback stored for createItems to use.
     */
    public void bind(KuQunChatFragment fragment, List<KuqunEntranceInfo> tasks, PendantCallback callback) {

        if (!ListUtils.isNotEmpty(tasks)) {
            return;
        }
        reset();
        this.chatFragment = fragment;
        this.callback = callback;
        createItems(tasks);
    }

    /**
     * ItemID + RAW JSON String
     *
     * @param itemId
     * @param rawJson
     */
    public void dispatchMessage(int itemId, String rawJson) {
        // Every delegate receives every message, whatever itemId is; each delegate decides what to
        // do with it. The web dialog is offered the message only while it is showing.
        if (pendantViews == null) {
            return;
        }
        int size = pendantViews.size();
        for (int i = 0; i < size; i++) {
            PendantLogicDelegate item = pendantViews.valueAt(i);
            if (item != null) {
                item.addSocketSubscription(itemId, rawJson);
            }
        }
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.notifyIfPending(itemId, rawJson);
        }
    }

    public void setPendantListener(PendantCallback listener) {

    }

    public void onItemChanged(int index) {
    }

    public void setChangeWidth(int changeWidth) {
        this.changeWidth = changeWidth;
    }


    public boolean hasItems() {
        return ListUtils.isNotEmpty(items);
    }

    /**
     * Besides clearing the pendant state, also destroys the web dialog when one is set.
     */
    public void reset() {
        resetState();
        if (webDialog != null) {
            webDialog.destroy();
        }
    }

    /**
     * Detaches and destroys each delegate's web view, then clears the map and the list, so later
     * commands for old ids find no delegate. The callback is told, and the layout offset and
     * height are zeroed.
     */
    private void resetState() {
        activeId = 0;
        resetPending = false;
        if (pendantViews != null) {
            int size = pendantViews.size();
            for (int i = 0; i < size; i++) {
                detachView(pendantViews.valueAt(i), true);
            }
            pendantViews.clear();
        }
        items.clear();
        if (callback != null) {
            callback.onCleared();
        }
        layoutOffset = 0;
        changeHeight = 0;
    }

    private int layoutOffset;
    private boolean resetPending;
    private KuqunWebDialog webDialog;

    /**
     * Computed lazily and only once, with minWidth 0 marking "not yet computed": 95dp and 325dp
     * are converted to pixels. createItems reads minWidth, which stays 0 until the first resize
     * calls this method.
     */
    private void initSizes() {
        if (minWidth != 0) {
            return;
        }
        minWidth = SystemUtils.dpToPx(95.0F);
        maxHeight = SystemUtils.dpToPx(325.0F);
    }


    public int getItemCount() {
        return items.size();
    }

    /**
     * 计算所有子view的最大宽高
     *
     * @return [maxItemWidth, maxItemHeight]
     */
    public int[] getChildSizes() {
        // Takes the largest width and height from the children's layout params, not from their
        // measured sizes. WRAP_CONTENT (-2) and MATCH_PARENT (-1) therefore never beat a positive
        // size. Example: children 200x300 and 150xWRAP_CONTENT give {200, 300}. With no children
        // the result is {0, 0}.
        int[] size = new int[2];
        int size1 = getChildCount();
        if (size1 == 0) {
            return size;
        }
        for (int i = 0; i < size1; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            size[0] = Math.max(lp.width, size[0]);
            size[1] = Math.max(lp.height, size[1]);
        }
        return size;
    }

    /**
     * Per-gesture state. It is reset on DOWN, UP and CANCEL and decided on the first MOVE whose
     * horizontal and vertical deltas differ.
     */
    private boolean gestureUndecided = true;
    private boolean interceptingMove;
    private float[] touchDownPos = new float[2];

    private void resetGesture() {
        gestureUndecided = true;
        interceptingMove = false;
    }

    /**
     * callback 要求拦截时，事件不再往下传递
     *
     * @param event
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the callback asks for it, every event stops here, and the pendant web views
        // receive none.
        if (callback != null && callback.shouldIntercept()) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Children always see the event first; the callback sees it afterwards unless the gesture was
     * judged horizontal. A DOWN reaches the callback only when a child handled it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                resetGesture();
                touchDownPos[0] = ev.getRawX();
                touchDownPos[1] = ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (gestureUndecided) {
                    float dx = Math.abs(ev.getRawX() - touchDownPos[0]);
                    float dy = Math.abs(ev.getRawY() - touchDownPos[1]);
                    // Equal deltas leave the gesture undecided. Once they differ, dx >= dy reduces
                    // to dx > dy. Example: DOWN at (100,100), MOVE to (130,110) gives dx 30 and dy
                    // 10, so interceptingMove becomes true and the callback gets no more events
                    // for this gesture.
                    if (dx > dy || dx < dy) {
                        gestureUndecided = false;
                    }
                    if (!gestureUndecided) {
                        interceptingMove = dx >= dy;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                resetGesture();
                break;
            }
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (!interceptingMove) {
            if (handled || ev.getAction() != MotionEvent.ACTION_DOWN) {
                if (callback != null) {
                    callback.onTouch(ev);
                }
            }
        }
        return handled;
    }

    /**
     * Receives group-level changes. onLayoutChanged gets -1 as activeIndex when the active id is
     * not in items, for example after the last item is removed.
     */
    interface PendantCallback {
        void onCleared();

        void onSizeChanged(int width, int height);

        void onLayoutChanged(int itemCount, int activeIndex, int[] childSizes);

        void onTouch(MotionEvent ev);

        boolean shouldIntercept();
    }


    /**
     * Builds a delegate and an inflated view for each task but adds nothing as a child. A web view
     * joins the group only when its delegate later sends command 1. A later task with the same
     * type replaces the earlier delegate in the map.
     */
    private void createItems(List<KuqunEntranceInfo> tasks) {
        if (!ListUtils.isNotEmpty(tasks)) {
            return;
        }
        final int count = tasks.size();

        pendantViews = new SparseArray<>();
        items = Collections.synchronizedList(new ArrayList<>());

        for (int i = 0; i < count; i++) {
            KuqunEntranceInfo info = tasks.get(i);
            LayoutParams lp = new LayoutParams(minWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            ItemCallback itemCallback = new ItemCallback(this, info.getType());
            itemCallback.setHostHash(pendantViews.hashCode());
            // Inflated without a parent, so the layout params are set explicitly on the next line.
            View view = LayoutInflater.from(chatFragment.getHostActivity()).inflate(KuqunResources.LayoutRes.kuqun_pendant_item, null);
            view.setLayoutParams(lp);
            PendantLogicDelegate delegate = new PendantLogicDelegate(chatFragment.getHostActivity(), null);
            delegate.attachView(view);
            delegate.setCallback(itemCallback);
            delegate.setInfo(info);
            pendantViews.put(info.getType(), delegate);

        }


    }

    private int activeId;

    /**
     * Posted to the fragment so it runs later. The delegate is looked up again when the runnable
     * runs, so commands for items destroyed in the meantime are dropped. created means the web
     * view is not yet a child of this group.
     */
    private void performAction(int itemId, int action) {
        chatFragment.postRunnable(new Runnable() {
            @Override
            public void run() {
                PendantLogicDelegate delegate = findItem(itemId);
                if (delegate == null) {
                    return;
                }
                YSWebView webView = delegate.getWebView();
                if (webView == null) {
                    return;
                }
                boolean created = indexOfChild(webView) == -1;
                if (action == 1) {
                    addItemView(webView, created, itemId);
                } else {
                    removeItemView(delegate, created, action, itemId);
                }
                notifyChanged();
            }
        });

    }

    /**
     * The stat is sent on every add command, even when the view is already attached. The new item
     * goes before the first item with a larger key, so it lands after any items with an equal key:
     * keys [1,3] plus 2 give [1,2,3]. Only when this is the only item does it become visible and
     * active; later ones are added GONE.
     */
    private void addItemView(YSWebView webView, boolean created, int itemId) {
        sendStat(KuqunStatEvents.statEvent13083, webView.getUrl());
        if (created) {
            addView(webView);
            PendantItem item = new PendantItem(itemId, 1);
            item.sortKey = GroupStatusManager.getInstance().getWidgetValue(itemId);
            int count = getItemCount();
            boolean inserted = false;
            for (int i = 0; i < count; i++) {
                int sortKey = items.get(i).sortKey;
                if (sortKey > item.sortKey) {
                    items.add(i, item);
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                items.add(item);
            }
            count = getItemCount();
            webView.setVisibility(count != 1 ? GONE : VISIBLE);
            if (count == 1) {
                this.activeId = itemId;
            }
        }
    }

    /**
     * When the attached active item leaves, the next item in sort order becomes active and
     * visible, wrapping from last to first: items [A,B,C] with C active make A active. Removing
     * the only item sets activeId to 0. The item always leaves items, and only action 2 destroys
     * it.
     */
    private void removeItemView(PendantLogicDelegate delegate, boolean created, int action, int itemId) {
        boolean destroy = action == 2;
        if (!created && activeId == itemId) {
            int index = indexOfItem(activeId);
            int count = getItemCount();
            if (index >= 0) {
                if (count == 1) {
                    activeId = 0;
                } else {
                    int nextIndex = (index == count - 1 ? 0 : index + 1);
                    activeId = items.get(nextIndex).itemId;
                    YSWebView webView1 = findWebView(activeId);
                    if (webView1 != null) {
                        webView1.setVisibility(VISIBLE);
                    }
                }
                delegate.setVisible(false);
            }
        }
        dropItem(delegate, itemId, destroy);
        items.remove(new PendantItem(itemId));
    }


    /**
     * Skipped when the url is empty. The fragment's online count is sent as a string.
     */
    private void sendStat(StatisticsKeys statEvent, String url) {
        if (!TextUtils.isEmpty(url)) {
            BiTraceSender.sendBiEvent(new IndexedEvent(statEvent)
                    .setStringVar1(url)
                    .setIntVar1(String.valueOf(chatFragment.getOnlineCount())));
        }
    }

    /**
     * Applies the size reported by the page directly as the web view's layout size and keeps it in
     * the change fields. The callback gets the new largest child size only when the item is
     * currently attached.
     */
    private void resizeItem(int itemId, int changeWidth, int changeHeight) {
        YSWebView webView = findWebView(itemId);
        if (webView == null) {
            return;
        }
        initSizes();
        this.changeWidth = changeWidth;
        this.changeHeight = changeHeight;
        LayoutParams lp = (LayoutParams) webView.getLayoutParams();
        lp.width = this.changeWidth;
        lp.height = this.changeHeight;
        webView.setLayoutParams(lp);
        if (callback != null) {
            if (indexOfItem(itemId) >= 0) {
                int[] sizes = getChildSizes();
                callback.onSizeChanged(sizes[0], sizes[1]);
            }
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("PendantViewGroup",
                    "changeWidth = " + changeWidth
                            + ", changeHeight = " + changeHeight);
        }
    }

    /**
     * Linear search in sort order. It returns -1 for an empty list, for a negative id or for an id
     * that is not attached; activeId 0 also gives -1 unless some item has id 0.
     */
    private int indexOfItem(int itemId) {
        if (ListUtils.isNotEmpty(items)) {
            if (itemId >= 0) {
                int count = getItemCount();
                for (int i = 0; i < count; i++) {
                    PendantItem item = items.get(i);
                    if (item.itemId == itemId) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    private void notifyChanged() {
        if (callback != null) {
            callback.onLayoutChanged(getItemCount(), indexOfItem(activeId), getChildSizes());
        }
    }


    private PendantLogicDelegate findItem(int itemId) {
        if (pendantViews == null || pendantViews.size() == 0) {
            return null;
        }
        return pendantViews.get(itemId);
    }

    private YSWebView findWebView(int itemId) {
        PendantLogicDelegate delegate = findItem(itemId);
        if (delegate == null) {
            return null;
        }
        return delegate.getWebView();
    }

    /**
     * Only when destroying does the delegate leave the map and its widget entry get removed from
     * GroupStatusManager. An item that was only detached can therefore be attached again by a
     * later command 1.
     */
    private void dropItem(PendantLogicDelegate delegate, int itemId, boolean destroy) {
        detachView(delegate, destroy);
        if (destroy) {
            pendantViews.remove(itemId);
            GroupStatusManager.getInstance().removeWidget(itemId);
        }

    }

    /**
     * Removes the web view from whichever parent currently holds it, not only from this group. The
     * web view and the delegate are destroyed only when destroy is set.
     */
    private void detachView(PendantLogicDelegate delegate, boolean destroy) {
        if (delegate == null) {
            return;
        }
        YSWebView webView = delegate.getWebView();
        if (webView != null) {
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            if (destroy) {
                webView.destroy();
            }
        }
        if (destroy) {
            delegate.onDestroy();
        }
    }

    private int pendingCount = 0;
}
