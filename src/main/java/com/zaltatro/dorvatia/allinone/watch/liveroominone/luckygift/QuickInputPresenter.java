/*
 * Shows a horizontal list of quick greeting phrases in lucky-gift mode and posts the tapped phrase
 * as a LuckyGiftTextEvent. attachView inflates or finds the list, sets spacing, layout and click
 * handling, then requests the phrases from LuckyGiftApi. Loaded phrases are stripped of empty
 * entries and shown only in LuckyGiftManager normal mode, with LuckyGiftFlagEvent reporting that
 * the list is visible. LuckyGiftUpdateEvent re-checks visibility later, and the ready and index
 * callbacks only redraw the items.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.adapter.QuickInputAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity.QuickInputEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftTextEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuickInputPresenter extends ResettableMediaDelegate implements ReadyCallback, IndexCallback {
    private QuickInputAdapter adapter;
    private RecyclerView listView;
    private RecyclerView.ItemDecoration itemDecoration;

    public QuickInputPresenter(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // On first attach the stub is inflated; if the stub lookup gives something that is not a
        // ViewStub, the list view itself is used as the root.
        this.view = view.findViewById(R.id.quick_input_stub);
        if (this.view instanceof ViewStub) {
            this.view = ((ViewStub) this.view).inflate();
        } else {
            this.view = view.findViewById(R.id.quick_input_list);
        }
        // When the root is the list itself, findViewById returns the root, so both branches yield
        // the same RecyclerView.
        this.listView = (RecyclerView) this.view.findViewById(R.id.quick_input_list);
        this.adapter = new QuickInputAdapter();
        RecyclerView.ItemDecoration itemDecoration2 = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
                rect.bottom = DisplayUtils.dipToPx(QuickInputPresenter.this.getContext(), 2.0f);
                rect.top = DisplayUtils.dipToPx(QuickInputPresenter.this.getContext(), 2.0f);
                // Example with 3 items: position 0 gets left 10dp and right 7dp, position 1 left 0
                // and right 7dp, position 2 left 0 and right 10dp; every item gets 2dp top and
                // bottom.
                rect.right = childAdapterPosition == recyclerView.getAdapter().getItemCount() - 1 ? DisplayUtils.dipToPx(QuickInputPresenter.this.getContext(), 10.0f) : DisplayUtils.dipToPx(QuickInputPresenter.this.getContext(), 7.0f);
                rect.left = childAdapterPosition == 0 ? DisplayUtils.dipToPx(QuickInputPresenter.this.getContext(), 10.0f) : 0;
            }
        };
        this.itemDecoration = itemDecoration2;
        this.listView.addItemDecoration(itemDecoration2);
        // 0 is horizontal orientation, not reversed.
        this.listView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        this.listView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items are phrase strings; the tapped phrase is logged and then sent on the bus
                // for the input side to use.
                String str = (String) QuickInputPresenter.this.adapter.getItem(position);
                LuckyGiftManager.logQuickMessageClick(QuickInputPresenter.this.getContext(), str);
                EventBus2.getInstance().post(new LuckyGiftTextEvent(str));
            }
        });
        loadQuickInputs();
    }

    public void onEventMainThread(LuckyGiftUpdateEvent luckyGiftUpdateEvent) {
        if (luckyGiftUpdateEvent != null && this.view != null && this.adapter != null) {
            // Hidden outside normal mode or when no phrases are loaded; the flag event then
            // reports the resulting visibility.
            this.view.setVisibility((!LuckyGiftManager.isNormalMode() || this.adapter.isEmpty()) ? View.GONE : View.VISIBLE);
            EventBus2.getInstance().post(new LuckyGiftFlagEvent(this.view.getVisibility() == View.VISIBLE));
        }
    }

    public void loadQuickInputs() {
        LuckyGiftApi.requestQuickGreetWords(getActivity(), new ObjectCallback<QuickInputEntity>() {
            @Override
            public void onSuccess(QuickInputEntity entity) {
                onEntityLoaded(entity);
            }

            public void onEntityLoaded(QuickInputEntity quickInputEntity) {
                // Results arriving after the activity is gone, or outside normal mode, are
                // dropped.
                if (!QuickInputPresenter.this.isActivityUnavailable() && LuckyGiftManager.isNormalMode()) {
                    // Removes blank phrases from the loaded list in place, so the size check below
                    // counts only real phrases; an all-blank list leaves the view unchanged and
                    // posts no flag.
                    QuickInputPresenter.this.filterEmptyWords(quickInputEntity != null ? quickInputEntity.words : null);
                    if (quickInputEntity != null && quickInputEntity.words != null && quickInputEntity.words.size() > 0) {
                        QuickInputPresenter.this.adapter.setItems(quickInputEntity.words);
                        QuickInputPresenter.this.listView.setVisibility(View.VISIBLE);
                        EventBus2.getInstance().post(new LuckyGiftFlagEvent(true));
                    }
                }
            }

            @Override
            public void onFail(Integer num, String str) {
                if (QuickInputPresenter.this.isActivityUnavailable()) {
                }
            }

            @Override
            public void onNetworkError() {
                if (QuickInputPresenter.this.isActivityUnavailable()) {
                }
            }
        });
    }

    private List<String> filterEmptyWords(List<String> list) {
        // A null list yields a new empty list; otherwise the given list is changed and returned.
        if (list == null) {
            return new ArrayList<>();
        }
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            if (TextUtils.isEmpty(it.next())) {
                it.remove();
            }
        }
        return list;
    }

    @Override
    public void destroy() {
        super.destroy();
        RecyclerView recyclerView = this.listView;
        if (recyclerView != null) {
            // Removes the decoration added in attachView so a later attach does not stack spacing.
            recyclerView.removeItemDecoration(this.itemDecoration);
            this.listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReady() {
        if (!isActivityUnavailable() && this.adapter != null) {
            // Redraws the bound phrases; skipped before attachView has created the adapter.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onIndexChanged2(int i) {
        if (!isActivityUnavailable() && this.adapter != null) {
            // Same redraw as onReady.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReset() {
    }
}
