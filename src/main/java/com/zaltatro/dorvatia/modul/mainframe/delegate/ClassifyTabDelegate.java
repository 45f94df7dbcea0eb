/*
 * Holds the list of classify tabs and keeps it in step with cached and refreshed tab data. It
 * works in two modes. The callback constructor builds three default tabs from the helper's cache,
 * schedules a refresh 450 ms later through TabMessageHandler and listens for location results,
 * then reports renames and list changes through ClassifyTabCallback. The sub-tab constructor only
 * takes a given list and a listener, and attach renders that list as TextViews. In sub-tab mode
 * helper and callback stay null, so the cache, event and location paths return early or are never
 * registered.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.ClassifyHelper;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.IdTextPair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClassifyTabDelegate extends Delegate implements LocationTask.LocationCallback {
    private ClassifyHelper helper;
    /**
     * Shared by both modes; getTabs returns this list itself, not a copy.
     */
    private List<ClassifyTabEntity> tabs = new ArrayList<>();
    private ClassifyTabCallback callback;


    /**
     * Main-bar mode: callback must be non-null, since its activity backs the helper and the
     * location service.
     */
    public ClassifyTabDelegate(ClassifyTabCallback callback) {
        super(callback.getActivity());
        this.callback = callback;
        TabMessageHandler msgHandler = new TabMessageHandler(this);
        helper = new ClassifyHelper(callback.getActivity(), msgHandler);
        // Defaults are built synchronously from the cache, so tabs is filled before any refresh
        // result arrives.
        buildDefaultTabs();
        // Message 257 makes the handler call helper.refreshTabs after 450 ms.
        msgHandler.sendEmptyMessageDelayed(257, 450);
        LiveHallLocation.getInstance(callback.getActivity()).addLocationCallback(this);
    }

    private OnTabChangeListener tabChangeListener;
    private int selectedIndex;
    private ViewGroup tabsLayout;

    /**
     * Sub-tab bar of a home list page: one tab per entity of subTabs, tabSelected selected first.
     * A tap asks the listener (onApplyTabChange); applyTabChange then switches the selection and
     * reports onTabChanged.
     */
    public ClassifyTabDelegate(Activity activity, List<ClassifyTabEntity> subTabs, OnTabChangeListener listener, int tabSelected) {
        super(activity);
        this.tabChangeListener = listener;
        if (subTabs != null) tabs.addAll(subTabs);
        // An out-of-range selection falls back to the first tab, so with two tabs a tabSelected of
        // 5 becomes 0.
        this.selectedIndex = tabSelected >= 0 && tabSelected < tabs.size() ? tabSelected : 0;
    }

    public void attach(View view) {
        attachView(view);
        // A view that isn't a ViewGroup is only attached, and no tab views are built.
        if (!(view instanceof ViewGroup)) return;
        tabsLayout = (ViewGroup) view;
        // Rebuilds every tab view, one per entry in order, so child index i matches tabs index i.
        tabsLayout.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tabView = new TextView(view.getContext());
            tabView.setText(tabs.get(i) != null ? tabs.get(i).getcName() : "");
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on another tab only asks the listener; the selection moves only when
                    // applyTabChange is called. Each view captures its own index.
                    if (index != selectedIndex && tabChangeListener != null) {
                        tabChangeListener.onApplyTabChange(tabs.get(index), tabs.get(selectedIndex));
                    }
                }
            });
            tabsLayout.addView(tabView);
        }
        updateSelection();
    }

    /** Makes currentTab the selected sub tab and reports the change. */
    public void applyTabChange(ClassifyTabEntity currentTab, ClassifyTabEntity previousTab) {
        // Looked up with indexOf, so by equals; a tab not in the list is ignored and no change is
        // reported.
        int index = tabs.indexOf(currentTab);
        if (index < 0) return;
        selectedIndex = index;
        updateSelection();
        if (tabChangeListener != null) tabChangeListener.onTabChanged(currentTab, previousTab);
    }

    public void selectTab(int index) {
        // Out-of-range or already selected indices are ignored. This path skips onApplyTabChange
        // and applies the change directly.
        if (index < 0 || index >= tabs.size() || index == selectedIndex) return;
        applyTabChange(tabs.get(index), tabs.get(selectedIndex));
    }

    private void updateSelection() {
        if (tabsLayout == null) return;
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            // Each child's selected state mirrors selectedIndex.
            tabsLayout.getChildAt(i).setSelected(i == selectedIndex);
        }
    }

    /**
     * onApplyTabChange is a request coming from a tap; onTabChanged follows a change that has
     * already been applied.
     */
    public interface OnTabChangeListener {
        void onApplyTabChange(ClassifyTabEntity currentTab, ClassifyTabEntity previousTab);

        void onTabChanged(ClassifyTabEntity currentTab, ClassifyTabEntity previousTab);
    }

    public List<ClassifyTabEntity> getTabs() {
        return tabs;
    }

    private void buildDefaultTabs() {
        // Cached entities, keyed by cId, override the built-in defaults, and a later duplicate cId
        // wins.
        List<ClassifyTabEntity> list = helper.getCachedTabs();
        SparseArray<ClassifyTabEntity> map = new SparseArray<>();
        if (list != null) {
            for (ClassifyTabEntity entity : list) {
                if (entity == null) continue;
                map.put(entity.getcId(), entity);
            }
        }
        // Always three tabs in this order, ids 1001, 3002 and 1009, each taken from the cache when
        // present and otherwise created with a fixed name and key.
        tabs.clear();
        ClassifyTabEntity nova = map.get(1001);
        if (nova == null) {
            nova = new ClassifyTabEntity();
            nova.setcName("新秀");
            nova.setcId(1001);
            nova.setcKey("nova");
        }
        tabs.add(nova);

        ClassifyTabEntity recommend = map.get(3002);
        if (recommend == null) {
            recommend = new ClassifyTabEntity();
            recommend.setcName("热门");
            recommend.setcId(3002);
            recommend.setcKey("recommend");
        }
        tabs.add(recommend);
        ClassifyTabEntity beauty = map.get(1009);
        if (beauty == null) {
            beauty = new ClassifyTabEntity();
            beauty.setcName("颜值");
            beauty.setcId(1009);
            beauty.setcKey("beauty");
        }
        tabs.add(beauty);
    }


    public void onEventMainThread(IdTextPair event) {
        // A sub-tab bar has no helper and no callback, so it ignores the event.
        if (event == null || helper == null) return;
        // The event id is looked up in the cached tabs, and an id that isn't cached is ignored.
        List<ClassifyTabEntity> list = helper.getCachedTabs();
        SparseArray<ClassifyTabEntity> map = new SparseArray<>();
        if (list != null) {
            for (ClassifyTabEntity entity : list) {
                if (entity == null) continue;
                map.put(entity.getcId(), entity);
            }
        }
        ClassifyTabEntity entity = map.get(event.id);
        if (entity == null) return;
        // pos ends as the last index whose cId matches, or -1.
        int pos = -1;
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) == null) continue;
                if (entity.getcId() == tabs.get(i).getcId())
                    pos = i;
            }
        }
        boolean added = false;
        int selected = pos;
        // Nothing happens if the matching tab is already the callback's selected one.
        if (selected == callback.getSelectedTabIndex())
            return;
        // A tab not yet in the list replaces the one at index 1 and becomes the selection.
        // Example: tabs 1001, 3002, 1009 and an event for another cached id yield 1001, that tab,
        // 1009, reported as onTabsChanged(1, true).
        if (pos == -1 && tabs.size() > 2) {
            tabs.remove(1);
            tabs.add(1, entity);
            added = true;
            selected = 1;
        }
        // A found tab is reported as (pos, false), and a missing one with two tabs or fewer as
        // (-1, false).
        boolean notifyNow = added;
        int posTemp = selected;
        // Final copies are captured for the runnable; the callback runs through ThreadUtils.post,
        // not inline.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onTabsChanged(posTemp, notifyNow);
                }
            }
        });

    }


    /**
     * Weak owner reference, so the delayed message doesn't keep the delegate alive, and messages
     * arriving after it is collected are dropped. The no-arg Handler constructor binds it to the
     * looper of the thread that builds the delegate.
     */
    private static class TabMessageHandler extends Handler {
        private final WeakReference<ClassifyTabDelegate> ownerRef;

        private TabMessageHandler(ClassifyTabDelegate owner) {
            super();
            this.ownerRef = new WeakReference(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            ClassifyTabDelegate delegate = ownerRef.get();
            if (delegate == null) return;
            switch (msg.what) {
                case 257:
                    delegate.helper.refreshTabs();
                    break;
                // 258 and 259 both carry a tab list in obj and are handled the same way.
                case 258:
                case 259:
                    List<ClassifyTabEntity> list = (List) msg.obj;
                    delegate.applyTabNames(list, true, true);
                    break;
                default:
                    break;
            }
        }
    }


    private void applyTabNames(List<ClassifyTabEntity> list, boolean notify, boolean forceUpdate) {
        // A null or empty result leaves the tabs untouched.
        if(list==null || list.isEmpty()) return;
        // With no tabs yet, the defaults are rebuilt and a full refresh is requested instead of
        // applying names.
        if(this.tabs==null || tabs.isEmpty()){
            buildDefaultTabs();
            if(this.callback!=null){
                this.callback.onTabsChanged(callback.getSelectedTabIndex(),true);
            }
            return;
        }

        SparseArray<ClassifyTabEntity> map = new SparseArray<>();
        for (ClassifyTabEntity entity : list) {
            if (entity == null) continue;
            map.put(entity.getcId(), entity);
        }
        // Only names change here. Each tab whose cId appears in list with a different name is
        // renamed in place and reported by index, so order and count stay the same.
        for (int i=0; i<tabs.size(); i++) {
            ClassifyTabEntity entity = tabs.get(i);
            if(entity==null) continue;
            if(map.get(entity.getcId())==null)
                continue;
            ClassifyTabEntity temp = map.get(entity.getcId());
            if(TextUtils.equals(temp.getcName(), entity.getcName()))
                continue;
            entity.setcName(temp.getcName());
            if(callback!=null){
                callback.onTabChanged(i);
            }
        }
    }

    @Override
    public void onLocationResult(LocationTask.LocationInfo info, int level) {
        if (info == null || this.callback==null || isActivityUnavailable())
            return;
        // Each tab with cId 1002 is reported as changed on a location result.
        if(tabs!=null && !tabs.isEmpty()){
            for (int i = 0; i < tabs.size(); i++) {
                ClassifyTabEntity tab = tabs.get(i);
                if (tab != null && tab.getcId() == 1002) {
                    if(callback!=null){
                        callback.onTabChanged(i);
                    }
                }
            }
        }
    }


    public void onPause() {

    }

    @Override
    public void destroy() {
        super.destroy();
        // Only main-bar mode registered with the location service, so sub-tab delegates skip the
        // removal.
        if (callback != null) LiveHallLocation.getInstance(callback.getActivity()).removeLocationCallback(this);
    }

    /**
     * onTabChanged signals a single tab by index; onTabsChanged signals a list change with the
     * index to select and a force flag.
     */
    public interface ClassifyTabCallback {
        void onTabChanged(int position);

        void onTabsChanged(int position, boolean force);

        int getSelectedTabIndex();

        Activity getActivity();
    }
}
