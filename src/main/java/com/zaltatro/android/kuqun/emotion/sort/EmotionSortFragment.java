/*
 * Lets the user reorder the emotion tab list by dragging and then saves the new order.
 * initListView fills the adapter with a copy of EmotionManager's pannels. The subtitle button
 * toggles edit mode, which shows the drag badges and enables dragging. While editing, dropListener
 * moves items only within the adapter's list. Leaving edit mode compares that list with the
 * manager's by id; if they differ it stores and saves the new order, posts an EmotionChangedEvent
 * and sends a stat event, and in either case it then closes the page.
 */
package com.zaltatro.android.kuqun.emotion.sort;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.app.draglistview.DragSortListView;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.emotion.EmotionChangedEvent;
import com.zaltatro.android.kuqun.emotion.EmotionManager;
import com.zaltatro.android.kuqun.emotion.top.EmotionTab;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 186165489)
public class EmotionSortFragment extends DelegateFragment {

    private DragSortListView listView;
    private EmotionSortAdapter adapter;
    private boolean isEditing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(KuqunResources.LayoutRes.kuqun_emotion_sort_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionBar();
        getTitleDelegate().setTitle("表情管理");
        initListView();
    }

    private void initActionBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setShareVisible(false);
        getTitleDelegate().setSubTitle("排序");
        TextView rightTx = getTitleDelegate().getSubTitleView();
        rightTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(KuqunResources.DimenRes.kuqun_title_sub_text_size));
        rightTx.setTextColor(getResources().getColor(KuqunResources.ColorIds.kuqun_title_sub_text_color));
        getTitleDelegate().getSubTitleView().setBackgroundResource(KuqunResources.DrawableRes.kuqun_title_sub_bg);

        getTitleDelegate().setSubTitleListener(new TitleBarDelegate.OnSubTitleActionListener() {
            @Override
            public void onSubTitleAction(View v) {
                if (adapter != null) {
                    // Each tap flips edit mode. Entering it shows the badges and enables dragging;
                    // leaving it runs the order check below and finishes the page.
                    isEditing = !isEditing;
                    adapter.setShowBadge(isEditing);
                    adapter.notifyDataSetChanged();
                    listView.setDragEnabled(isEditing);
                    getTitleDelegate().setSubTitle(isEditing ? "完成" : "排序");
                    if (!isEditing) {

                        // 判断排序是否变化，变化则发通知
                        List<EmotionTab> tabList = adapter.getData();
                        List<EmotionTab> tabs = EmotionManager.getInstance().getPannels();
                        boolean needRefresh = false;
                        if (ListUtils.isNotEmpty(tabList) && ListUtils.isNotEmpty(tabs)) {
                            // Positions are compared by id up to the length of the shorter list,
                            // and an empty list on either side leaves needRefresh false. Example:
                            // ids [3,1,2] against [1,3,2] differ at index 0, which ends the loop.
                            for (int i = 0; i < tabList.size(); i++) {
                                // 比较排序是否变化
                                if (i < tabs.size() && tabList.get(i).getId() != tabs.get(i).getId()) {
                                    needRefresh = true;
                                    break;
                                }
                            }
                        }
                        if (needRefresh) {
                            // The new order is handed to the manager, saved, and announced to
                            // listeners through the event bus. The stat event is sent only when
                            // the order changed.
                            EmotionManager.getInstance().setPannels(adapter.getData());
                            EmotionManager.getInstance().savePannelData(true);
                            EventBus.getDefault().post(new EmotionChangedEvent());
                            BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent13503);
                        }

                        // The page closes every time edit mode ends, whether or not the order
                        // changed.
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Called by DragSortListView when a dragged row is dropped. It edits only the adapter's list
     * and leaves the manager untouched until edit mode ends.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("zhangsan_emotion", "mDropListener : drop : from = " + from + ", to = "
                        + to);
            }

            if (adapter == null) {
                return;
            }

            if (from == to) {
                return;
            }

            // The item is inserted first and the old copy removed after, with indices shifted to
            // allow for the insert. From 1 to 3 in [A,B,C,D]: inserting B at 4 gives [A,B,C,D,B],
            // and removing index 1 gives [A,C,D,B]. From 3 to 1: inserting D at 1 gives
            // [A,D,B,C,D], and removing index 4 (from + 1) gives [A,D,B,C].
            if (from < to) {
                adapter.insertData(to + 1, adapter.getItem(from));
                adapter.removeData(from);
            } else {
                adapter.insertData(to, adapter.getItem(from));
                adapter.removeData(from + 1);
            }

            adapter.notifyDataSetChanged();
        }
    };

    private void initListView() {
        listView = (DragSortListView) findViewById(android.R.id.list);

        adapter = new EmotionSortAdapter(getHostContext(), false);
        listView.setAdapter(adapter);

        listView.setDropListener(dropListener);

        // A new ArrayList is built so that drag edits do not change the list object returned by
        // getPannels, which the check on leaving edit mode compares against.
        ArrayList<EmotionTab> tabs = new ArrayList<>(EmotionManager.getInstance().getPannels());
        adapter.setData(tabs);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears both listeners on the list view as this fragment's view is torn down.
        if (listView != null) {
            listView.setDropListener(null);
            listView.setDragListener(null);
        }

    }

    @Override
    public boolean hasSlideMenu() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }
}
