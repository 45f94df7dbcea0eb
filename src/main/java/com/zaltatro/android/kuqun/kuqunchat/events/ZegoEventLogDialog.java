/*
 * Dialog showing ZegoEventManager's event strings in a RecyclerView. It starts from a copy of the
 * manager's events, registers as the manager's observer once shown and unregisters on dismiss.
 * Each new event goes into its own list, capped at 50 rows, and the list never scrolls by itself.
 */
package com.zaltatro.android.kuqun.kuqunchat.events;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.dialog.BaseVolumeKeyDialog;

import java.util.ArrayList;

public class ZegoEventLogDialog extends BaseVolumeKeyDialog
        implements View.OnClickListener, EventObserver<String> {
    private final DelegateFragment fragment;
    private RecyclerView recyclerView;
    private SubscriptionManager dismissHelper;
    private ZegoEventAdapter adapter;

    public ZegoEventLogDialog(DelegateFragment fragment) {
        super(fragment.getHostContext(), KuqunResources.StyleRes.dialog_theme);
        setCanceledOnTouchOutside(true);
        this.fragment = fragment;
        initViews();
        dismissHelper = SubscriptionManager.create();
        // Without this the manager would keep calling the closed dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ZegoEventManager.getInstance().setListener(null);
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ZegoEventManager.getInstance().setListener(ZegoEventLogDialog.this);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return KuqunResources.LayoutRes.kuqun_debug_event_dialog;
    }

    private void initViews() {
        recyclerView = findViewById(KuqunResources.IdRes.debug_event_list);
        findViewById(KuqunResources.IdRes.debug_dialog_close).setOnClickListener(this);
        adapter = new ZegoEventAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Copying keeps the adapter's trimming from changing the manager's list.
        adapter.setNewData(new ArrayList<>(ZegoEventManager.getInstance().getEvents()));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dismissHelper.release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == KuqunResources.IdRes.debug_dialog_close) {
            dismiss();
        }
    }

    @Override
    public void onEventAdded(int pos, String event) {
        // Events added to the manager after construction but before show reach neither the seed
        // copy nor this method.
        if (!this.isShowing()) {
            return;
        }
        adapter.getData().add(event);
        int index = adapter.getData().size() - 1;
        // A negative index would refresh the whole list instead.
        if (index > -1) {
            adapter.notifyItemInserted(index);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Drops the oldest row once more than 50 are held.
        if (adapter.getData().size() > 50) {
            adapter.getData().remove(0);
            adapter.notifyItemRemoved(0);
        }
    }

    /**
     * The dialog trims its own list, so nothing is needed here.
     */
    @Override
    public void onEventRemoved(int pos) {
    }

    /**
     * Renders each event string into one text row.
     */
    private static class ZegoEventAdapter
            extends BaseQuickAdapter<String, BaseViewHolder> {

        public ZegoEventAdapter() {
            super(KuqunResources.LayoutRes.kuqun_debug_event_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            ((TextView) holder.getView(KuqunResources.IdRes.debug_event_text))
                    .setText(item);
        }
    }
}
