/*
 * Shows the user's payout accounts in a RecyclerView whose loading is driven by the inner
 * PayWayListController, a ListPageBase subclass. The entries list is shared state: the adapter
 * renders it, the controller's network callback fills it, and the AccountChangedEvent handler
 * edits it in place. Loading starts only when the launch intent carries action 1001, which inserts
 * a type -1 placeholder row and then calls autoRefresh on the refresh layout. Any other action
 * leaves the list empty and marks it as having no more data. Choosing a row posts a PayWayHolder
 * on EventBus and closes the screen, while the modify path asks for confirmation before opening
 * BindPayWayActivity.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.protocol.finance.MyAccountListProtocol;
import com.zaltatro.dorvatia.modul.mystarbeans.adapter.PayWayAdapter;
import com.zaltatro.dorvatia.modul.mystarbeans.model.AccountChangedEvent;
import com.zaltatro.dorvatia.modul.mystarbeans.model.EmptyStateEvent;
import com.zaltatro.dorvatia.modul.mystarbeans.model.PayWayHolder;
import com.zaltatro.dorvatia.modul.mystarbeans.model.StringIntPair;
import com.zaltatro.dorvatia.modul.mystarbeans.util.MessageHandler;
import com.zaltatro.dorvatia.modul.mystarbeans.util.SpaceItemDecoration;
import com.zaltatro.dorvatia.modul.mystarbeans.entity.PayWayEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 133028614)
public class PayWayListActivity extends BaseUIActivity implements MessageHandler {

    private static int PAGE_SIZE = 20;
    /**
     * Read from the "action" intent extra, defaulting to 0. The value 1001 makes initViews add the
     * placeholder row and start loading.
     */
    private int action;
    /**
     * The same list instance is handed to the adapter and mutated by the controller callback and
     * the event handlers, so every change to it must be followed by an adapter notify call.
     */
    private List<PayWayEntity> entries = new ArrayList<PayWayEntity>();
    private PayWayListController listController;
    private RecyclerView recyclerView;
    private PayWayAdapter adapter;
    /**
     * Remembers the entity from the last select or modify click.
     */
    private PayWayEntity selectedEntity;
    /**
     * Receives the row callbacks from PayWayAdapter; it is attached in initViews before the
     * adapter is set on the RecyclerView.
     */
    private PayWayAdapter.PayWayItemListener itemListener = new PayWayAdapter.PayWayItemListener() {
        @Override
        public void onSelectClick(PayWayEntity entity, View view) {
            selectedEntity = entity;
            PayWayHolder holder = new PayWayHolder(entity);
            // Subscribers for PayWayHolder on the default EventBus receive the chosen entry, and
            // the activity closes right after posting.
            EventBus.getDefault().post((holder));
            finish();
        }

        @Override
        public void onAddClick(PayWayEntity entity, View view) {
            // the placeholder entry (type -1) opens the add-account flow
            if (entity.type == -1) {
                // loadUserId only opens the login page through ApplicationController. Rows of any
                // other type ignore the add click.
                loadUserId();
            }
        }

        @Override
        public void onModifyClick(PayWayEntity entity, View view) {
            selectedEntity = entity;
            showModifyDialog(entity);
        }
    };

    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();
        // delegateManager is assigned last in onCreate, after initViews. The null check keeps
        // resume from failing if it was never assigned.
        if (delegateManager != null) {
            delegateManager.dispatchResume();
        }
        // The window flags are reapplied on every resume, not just once in onCreate.
        DisplayUtils.applyWindowFlags(getWindow());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same null guard applies on destroy, after the superclass has already run its own
        // teardown.
        if (delegateManager != null) {
            delegateManager.dispatchDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private DelegateManager delegateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, which looks up views by id and attaches
        // the controller to the decor view.
        setContentView(R.layout.fx_starbeans_payway_list_activity);
        setTopBarVisible(true);
        setTitle("提现方式管理");
        initViews();
        initDelegates();
    }

    private void initDelegates() {
        delegateManager = new DelegateManager();
    }

    private void initViews() {
        action = getIntent().getIntExtra("action", 0);
        listController = new PayWayListController(asBaseActivity());
        listController.setRefreshLayoutId(R.id.fa_common_pulltorefresh_layout);
        listController.setListViewId(R.id.fa_common_pulltorefresh_layout);
        listController.attachView(getWindow().getDecorView());
        listController.setEmptyView(findViewById(R.id.fx_id_payway_list));
        adapter = new PayWayAdapter(this, entries);
        adapter.setItemListener(itemListener);
        // The RecyclerView is obtained from the controller, so attachView must already have run.
        recyclerView = (RecyclerView) listController.getRecyclerView();
        final FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(asBaseActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setDebugTag("PayWayListActivity");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The 12dp row spacing is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(this, 12.0F)));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh and load-more are both off, so the only load in this class is the
        // autoRefresh issued by addAccountEntry.
        listController.setPullRefreshEnabled(false);
        listController.setLoadMoreEnabled(false);
        if (action == 1001) {
            addAccountEntry();
        } else {
            listController.setHasMoreData(false);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message code 1008 is consumed here and never reaches the superclass handler.
        if (msg.what == 1008) {
            return true;
        }
        return super.handleMessage(msg);
    }


    /**
     * Only event type 1 is handled. It copies the new account into every row whose type is not 2,
     * including the type -1 placeholder, and then redraws the whole list.
     */
    public void onEventMainThread(AccountChangedEvent event) {
        if (event == null) {
            return;
        }
        if (event.type == 1) {
            for (PayWayEntity entity : entries) {
                if (entity.type != 2) {
                    entity.account = event.account;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Any non-null StringIntPair event only turns off further paging; its contents are not read.
     */
    public void onEventMainThread(StringIntPair event) {
        if (event == null) {
            return;
        }
        listController.setHasMoreData(false);
    }

    /**
     * Adds the placeholder row and seeds the paging state with a count of 1 before calling
     * autoRefresh on the refresh layout.
     */
    private void addAccountEntry() {
        PayWayEntity accountItem = new PayWayEntity();
        accountItem.type = -1;
        entries.add(accountItem);
        adapter.notifyDataSetChanged();
        listController.updatePaging(1, false, System.currentTimeMillis());
        listController.getRefreshLayout().autoRefresh();
    }


    private void loadUserId() {
        ApplicationController.openLogin(this);
    }


    /**
     * Declared as an inner class so the network callback can reach the activity's entries list and
     * adapter directly.
     */
    public class PayWayListController extends ListPageBase {
        public PayWayListController(final Activity activity) {
            super(activity);
        }

        @Override
        protected void requestPage(final PageRequest request) {
            // Only the page index of the request is used; the protocol call itself takes nothing
            // but the callback.
            final MyAccountListProtocol protocol = new MyAccountListProtocol(getActivity());
            protocol.requestAccountList(new NetworkCallbacks.ListCallback<PayWayEntity>() {
                @Override
                public void onNetworkError() {
                    showNetworkError();
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {
                    // Failures are passed to onLoadFail with false as its first argument, along
                    // with the server code and message.
                    onLoadFail(false, errorCode, errorMsg);
                }


                @Override
                public void onDataParsed(List<PayWayEntity> list) {
                    // A null list, or a result that arrives while the activity is finishing, is
                    // dropped without touching the list or the paging state.
                    if (list == null || PayWayListActivity.this.isFinishing()) {
                        return;
                    }
                    // Page 1 replaces the whole list, which also removes the type -1 placeholder.
                    // Later pages append instead: with 3 rows and 2 new ones, the size becomes 5
                    // and the inserted range starts at 5 - 2 = 3 with a count of 2.
                    if (request.getPageIndex() == 1) {
                        entries.clear();
                        entries.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        entries.addAll(list);
                        adapter.notifyItemRangeInserted(entries.size() - list.size(), list.size());
                    }
                    // Paging is updated with the total row count and no further data, so after
                    // each result the controller sees the list as ended.
                    updatePaging(entries.size(), false, System.currentTimeMillis());
                    // An empty result posts an EmptyStateEvent(false) for other subscribers.
                    if (entries.size() == 0) {
                        EventBus.getDefault().post(new EmptyStateEvent(false));
                    }

                }
            });

        }

        @Override
        protected boolean isDataEmpty() {
            return entries.isEmpty();
        }

        @Override
        public boolean isHostAlive() {
            // Reports whether the host activity is still alive, using the activity field inherited
            // from the base class.
            return !activity.isFinishing();
        }

        @Override
        protected void onPageEnd(boolean isEmptyData) {
            super.onPageEnd(isEmptyData);
            // The "last page" toast is shown only when the list holds data; an empty end stays
            // silent.
            if (!isEmptyData) {
                FxToast.show(activity, "最后一页了", 0);
            }

        }
    }

    /**
     * Asks for confirmation first. On OK it opens BindPayWayActivity with action 1001 and the
     * entity as the "pay_entity" extra, and Cancel only dismisses the dialog.
     */
    private void showModifyDialog(final PayWayEntity entity) {
        DialogUtils2.showDialog(PayWayListActivity.this,
                null,
                "您确定要修改已绑定的支付宝账号吗",
                "确定",
                "取消",
                true, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        Intent modifyPayWayIntent = new Intent(asBaseActivity(), BindPayWayActivity.class);
                        modifyPayWayIntent.putExtra("action", 1001);
                        modifyPayWayIntent.putExtra("pay_entity", entity);
                        startActivity(modifyPayWayIntent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }
}
