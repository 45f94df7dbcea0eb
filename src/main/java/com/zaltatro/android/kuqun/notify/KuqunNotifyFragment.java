/*
 * Shows the message-center messages under the "gfmsys" tag as a list that loads older pages on
 * pull and takes in live messages as they arrive. Data work is queued on messageHandler, which
 * sits on the looper from getWorkLooper(). There fetchData pages history and msgListener's batches
 * are converted, filtered and merged by mergeEntities into a fresh entities list plus the
 * pairEntities list. The work then posts to uiHandler, which hands entities to the adapter,
 * scrolls, and shows the no-more, error or empty states. onViewCreated sets all this up after
 * initData has created the handler and adapter, and onDestroyView tears it down.
 */
package com.zaltatro.android.kuqun.notify;

import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.ActionHolder;
import com.zaltatro.android.kuqun.create.family.CheckFamilyLeaderProtocol;
import com.zaltatro.android.kuqun.create.family.FamilyJumpUtil;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunchat.event.StartEndEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.StringEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.check.RealNameCheckHelper;
import com.zaltatro.android.kuqun.notify.adapter.KuqunNotifyAdapter;
import com.zaltatro.android.kuqun.notify.entity.KuqunNotifyEntityBase;
import com.zaltatro.android.kuqun.notify.entity.NotifyEntityUtils;
import com.zaltatro.android.kuqun.notify.model.CodeMessage;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.SlideController;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.module.deletate.ToolbarDelegate;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.MsgTypeRegistry;
import com.zaltatro.common.msgcenter.activity.BaseMsgCenterFragment;
import com.zaltatro.common.msgcenter.commonui.MsgListView;
import com.zaltatro.common.msgcenter.helper.MsgCenterUtils;
import com.zaltatro.common.msgcenter.helper.MsgCountChangeEvent;
import com.zaltatro.common.msgcenter.helper.MsgListFiller;
import com.zaltatro.common.msgcenter.helper.MsgListFormatter;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ViewObserverBinder;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.ConversationChangeEvent;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The fragment is passed as both arguments of KuqunNotifyAdapter, serving as its
 * KuqunNotifyContext and as the OperationListener whose onOperationSelected receives the
 * operations entities raise.
 */
@PageInfoAnnotation(id = 567616348)
public class KuqunNotifyFragment extends BaseMsgCenterFragment implements KuqunNotifyContext, KuqunNotifyEntityBase.OperationListener {

    private static final ActionHolder UNUSED_HOLDER = null;
    /**
     * Set only in onCreate from the "IS_DIALOG_FRAGMENT_MODE" argument; it decides the title-bar
     * height, tip placement, dialog style and back handling.
     */
    private boolean dialogMode = false;
    private KuqunNotifyAdapter adapter;
    private MsgListView listView;
    private View emptyView;
    private View retryView;
    private View bottomView;

    /**
     * Replaced as a whole by mergeEntities on the work looper rather than edited in place;
     * uiHandler reads it when handing data to the adapter.
     */
    private List<KuqunNotifyEntityBase> entities;
    private MessageHandler messageHandler;

    /**
     * Receives "gfmsys" messages between addLocalMsg in onViewCreated and removeLocalMsg in
     * onDestroyView; it only sorts the batch here and leaves the merge to messageHandler.
     */
    private MsgReceiveCallback msgListener = new MsgReceiveCallback() {
        @Override
        public int onMsgReceived(MsgEntity[] msgs, boolean live, int unreadCount) {
            if (msgs != null && msgs.length > 0) {
                if (KgLog.debugEnabled) {
                    KgLog.logErrorWithTag("BLUE", "KuqunNotifyFragment:" + msgs.length + "|msgs[0]:" + msgs[0].message);
                }

                // 按msgid降序排列
                Arrays.sort(msgs, new Comparator<MsgEntity>() {
                    @Override
                    public int compare(MsgEntity msg1, MsgEntity msg2) {
                        // Compares instead of subtracting, so a large msgid gap cannot overflow
                        // the int result; larger ids sort first.
                        if (msg1.msgid < msg2.msgid)
                            return 1;
                        else if (msg1.msgid > msg2.msgid)
                            return -1;
                        else
                            return 0;
                    }
                });

                // arg1 is 0, so HANDLE_NEW_MESSAGE merges without forcing (uniqueMode false) and
                // appends the batch after the shown entries.
                if (messageHandler != null)
                    messageHandler.obtainMessage(MessageHandler.HANDLE_NEW_MESSAGE, 0, 0, msgs).sendToTarget();
            }

            // Returns 3 while this notify fragment is the current fragment and 1 otherwise; the
            // value goes back to MsgCenterApi.
            if (getCurrentFragment() instanceof KuqunNotifyFragment) {
                return 3;
            } else {
                return 1;
            }
        }
    };
    /**
     * Defaults to true and is overwritten only when the arguments carry the slide key;
     * onFragmentResume reapplies it every time.
     */
    private boolean slideEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            dialogMode = args.getBoolean("IS_DIALOG_FRAGMENT_MODE", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_notify_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("key_kuqun_notify_fragment_slide_enable")) {
            slideEnabled = bundle.getBoolean("key_kuqun_notify_fragment_slide_enable");
            setSlideEnabled(slideEnabled);
        }
        // initData must come first: initViews sets the adapter on the list, and the
        // HANDLE_GET_DATA sent below needs messageHandler.
        initData();
        initViews(view);
        BusRegistry.register2(getClass().getClassLoader(), getClass().getSimpleName(), this);
        // The live listener is registered before the first page is requested, so messages arriving
        // during the initial load still reach the merge queue.
        MsgCenterApi.addLocalMsg("gfmsys", msgListener);
        messageHandler.sendEmptyMessage(MessageHandler.HANDLE_GET_DATA);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.zaltatro.android.fxapp.music.playstatechanged");
        BroadcastUtil.registerReceiver(connectivityReceiver, filter);

        EventBus.getDefault().post(new ConversationChangeEvent(1, 16, "gfmsys"));
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reapplies the stored flag on each resume, including the default true when no argument
        // set it.
        setSlideEnabled(slideEnabled);
    }

    /**
     * Does nothing when no SlideController is available.
     */
    private void setSlideEnabled(boolean enabled) {
        SlideController fragmentDelegate = getSlideController();
        if (fragmentDelegate != null) {
            fragmentDelegate.setSlideEnabled(getContainerFragment(), enabled);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleDelegate().setTopBarColor(getResources().getColor(R.color.kuqun_notify_title_bar_color));
        if (dialogMode) {
            enableDialogStyle();
        }
    }

    private void initData() {
        entities = new ArrayList<>();
        // All fetches, live merges and persistent-operation lookups are serialized on this looper,
        // one at a time.
        messageHandler = new MessageHandler(getWorkLooper(), this);
        adapter = new KuqunNotifyAdapter(this, this);
    }

    private void initViews(View v) {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(KuqunUtilsCommon.replaceKuqunName(getString(R.string.kuqun_notify_title)));
        getTitleDelegate().setTextButtonVisible(true);
        getTitleDelegate().setBottomLineVisible(false);
        getTitleDelegate().setRightVisible(false);
        getTitleDelegate().setProgressEnabled(false);
        getTitleDelegate().setBackVisibility(View.VISIBLE);

        ((ImageButton) getTitleDelegate().getExtraButton()).setColorFilter(getResources().getColor(R.color.kuqun_notify_icon_tint));

        listView = (MsgListView) v.findViewById(R.id.kuqun_notify_list);
        // A blank footer of fixed height is added after the rows; it counts in getFooterViewsCount
        // and getCount, which toBottom and isAtBottom rely on.
        int footViewHeight = this.getHostContext().getResources().getDimensionPixelSize(R.dimen.kuqun_notify_footer_height);
        View footView = new View(this.getHostContext());
        footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footViewHeight));
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        // A pull runs HANDLE_GET_DATA, which pages on from lastMsgId and so loads the next older
        // page.
        listView.setRefreshListener(loadMoreListener);
        bottomView = v.findViewById(R.id.kuqun_notify_bottom_layout);
        emptyView = v.findViewById(R.id.kuqun_notify_empty_layout);
        retryView = v.findViewById(R.id.kuqun_notify_retry);
        // Retry hides the empty view, shows the header again and queues a fetch that resumes from
        // the current lastMsgId.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmptyView();
                KuqunNotifyFragment.this.messageHandler.sendEmptyMessage(MessageHandler.HANDLE_GET_DATA);
            }
        });
        // In dialog mode the title bar takes the dialog height and the tip is centred vertically
        // rather than aligned to the bottom.
        if (dialogMode) {
            View topView = v.findViewById(R.id.kuqun_notify_title_bar);
            if (topView != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                lp.height = (int) getHostContext().getResources().getDimension(R.dimen.kuqun_notify_dialog_title_height);
                topView.setLayoutParams(lp);
            }
            View tipView = v.findViewById(R.id.kuqun_notify_tip);
            if (tipView != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
                lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            // The custom back handling that dismisses the dialog is installed only outside the
            // dorvatia app.
            if (!AppRuntime.isDorvatiaApp()) {
                getTitleDelegate().setBackClickListener(new ToolbarDelegate.OnBackClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialogMode) {
                            AdapterManager.getFactory().getDialogFragmentHelper().dismiss(KuqunNotifyFragment.this);
                        } else {
                            KuqunNotifyFragment.this.finish();
                        }
                    }
                });
            }

        }
    }


    /**
     * Maps the flag onto the base class's progress dialog.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading)
            showProgressDialog();
        else
            dismissProgressDialog();
    }

    /**
     * Non-persistent operations run at once with priority -1. Persistent ones need a network: if
     * there is none, a toast is shown and nothing runs. Otherwise the progress dialog appears,
     * getPriority is read on the work looper behind any queued fetches, and execute runs back on
     * the UI thread. An execute result of 1 is the only one that refreshes the adapter.
     */
    @Override
    public void onOperationSelected(final KuqunNotifyEntityBase.Operation action) {
        if (action != null) {
            if (!action.isPersistent()) {
                if (action.execute(this, -1, this) == 1) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (!NetworkUtils.isNetworkConnected(getHostContext())) {
                    AppContext.showToast(getHostContext().getResources().getString(R.string.kuqun_no_network));
                    return;
                }
                setLoading(true);
                // Posting to messageHandler keeps getPriority off the UI thread and orders it
                // after pending list work.
                this.messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final int priority = action.getPriority();
                        KuqunNotifyFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoading(false);
                                if (action.execute(KuqunNotifyFragment.this, priority, KuqunNotifyFragment.this) == 1) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    private int currentPage = 0;

    /**
     * Keeps the page index and hands it, with this fragment, to a new ActionHolder.
     */
    @Override
    public void selectPage(int page) {
        this.currentPage = page;
        new ActionHolder(this, currentPage).handle();
    }

    /**
     * Holds the fragment only weakly, so a message still queued does nothing once the fragment is
     * collected. The what codes are shared with uiHandler: HANDLE_GET_DATA means "fetch a page"
     * here but "refresh the list" there, and HANDLE_NO_MORE and HANDLE_HAS_ERROR are handled only
     * by uiHandler.
     */
    private static class MessageHandler extends Handler {

        private final static int HANDLE_GET_DATA = 1;
        private final static int HANDLE_NEW_MESSAGE = 2;
        private final static int HANDLE_NO_MORE = 3;
        private final static int HANDLE_HAS_ERROR = 4;

        private final WeakReference<KuqunNotifyFragment> fragmentRef;

        public MessageHandler(Looper looper, KuqunNotifyFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<KuqunNotifyFragment>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            KuqunNotifyFragment fragment = fragmentRef.get();
            if (fragment == null)
                return;
            switch (msg.what) {
                case HANDLE_GET_DATA:
                    // Drops further queued fetch requests, so a burst of pulls or retries leads to
                    // one history call; arg1 1 marks a follow-up fetch sent by fetchData.
                    removeMessages(HANDLE_GET_DATA);
                    fragment.fetchData(msg.arg1 == 1);
                    break;

                case HANDLE_NEW_MESSAGE:
                    boolean uniqueMode = msg.arg1 == 1;
                    MsgEntity[] msgs = (MsgEntity[]) msg.obj;
                    if (msgs != null && msgs.length > 0) {
                        List<MsgEntity> newMsgs = new ArrayList<>();
                        // msgId ends as the largest msgid in the batch, and tag as the last
                        // message's tag; both go to hasUnread after a successful merge.
                        long msgId = -1;
                        String tag = null;
                        for (MsgEntity msgEntity : msgs) {
                            newMsgs.add(msgEntity);
                            tag = msgEntity.tag;
                            if (msgId == -1 || msgId < msgEntity.msgid)
                                msgId = msgEntity.msgid;
                        }

                        // Read before the merge: -1 asks uiHandler to scroll to the bottom after
                        // the refresh, -2 to keep the scroll position.
                        int position = fragment.isAtBottom() ? -1 : -2;
                        List<KuqunNotifyEntityBase> insertEntities = NotifyEntityUtils.convertEntities(newMsgs);
                        MsgListFormatter.format(insertEntities, true, null);
                        MsgListFiller.fill(insertEntities, true, null);
                        // Appends the batch (before is false); uniqueMode becomes forceMerge, the
                        // only case in which mergeEntities can return false.
                        if (fragment.mergeEntities(insertEntities, false, uniqueMode)) {
                            fragment.onDataLoaded();
                            fragment.uiHandler.removeMessages(MessageHandler.HANDLE_GET_DATA);
                            // This obtainMessage(what, obj) form leaves arg1 at 0, so a -1
                            // position scrolls directly instead of through showGuide.
                            fragment.uiHandler.obtainMessage(MessageHandler.HANDLE_GET_DATA, position).sendToTarget();
                            MsgCenterApi.hasUnread(tag, msgId);
                            EventBus.getDefault().post(new MsgCountChangeEvent(true));
                        } else {
                            if (KgLog.debugEnabled) {
                                KgLog.logErrorWithTag("BLUE", "KuqunNotifyFragment reconnect refresh");
                            }
                            // When the merge fails, the list is rebuilt from scratch. The shown
                            // rows are cleared on the UI thread, the cursor and pair list are
                            // reset, and a fresh first page is requested.
                            fragment.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.entities.clear();
                                    fragment.adapter.notifyDataSetChanged();
                                }
                            });
                            fragment.lastMsgId = -1;
                            fragment.pairEntities.clear();
                            this.sendEmptyMessage(HANDLE_GET_DATA);
                        }
                    }
                    break;
            }
        }
    }


    private MsgListView.RefreshListener loadMoreListener = new MsgListView.RefreshListener() {
        @Override
        public void onRefresh() {
            messageHandler.sendEmptyMessage(MessageHandler.HANDLE_GET_DATA);
        }
    };

    /**
     * Paging cursor: -1 asks for the newest page, and after each page it holds the msgid of that
     * page's last item, which is where the next request starts.
     */
    long lastMsgId = -1;

    /**
     * Re-fetches with uniqueMode false from the cursor that fetchData just advanced.
     */
    private void requestInitialData() {
        fetchData(false);
    }

    /**
     * Runs on the work looper. It loads up to 20 "gfmsys" messages before lastMsgId, converts
     * them, prepends what survives filtering, and posts a refresh to uiHandler with a scroll
     * target. It then reports the error or no-more state and may queue a follow-up fetch when too
     * few rows are shown.
     */
    private void fetchData(boolean uniqueMode) {
        MsgListEntity entity = MsgCenterApi.getMsgHistory("gfmsys", lastMsgId, 20);

        // A null result counts as both an error and the end of the history.
        boolean noMore = true, hasError = true;
        if (entity != null) {
            noMore = entity.isNoMore();
            hasError = !entity.isNoError();
        }

        boolean requestAgain = false;

        if (entity != null && entity.list != null && entity.list.size() > 0) {
            // True only when nothing is shown yet, i.e. on the first successful load.
            boolean requestErrorAgain = entities.size() == 0;
            // Only the newest page (cursor still -1) reports its first item to hasUnread and posts
            // a count change.
            if (lastMsgId < 0) {
                MsgEntity firstEntity = entity.list.get(0);
                MsgCenterApi.hasUnread(firstEntity.tag, firstEntity.msgid);
                EventBus.getDefault().post(new MsgCountChangeEvent(true));
            }
            lastMsgId = entity.list.get(entity.list.size() - 1).msgid;
            List<KuqunNotifyEntityBase> insertEntities = NotifyEntityUtils.convertEntities(entity.list);
            MsgListFormatter.format(insertEntities, true, null);
            MsgListFiller.fill(insertEntities, true, null);

            if (KgLog.debugEnabled)
                KgLog.logErrorWithTag("BLUE", "KuqunNotifyFragment getLastVisiblePosition " + listView.getLastVisiblePosition() + ", count " + listView.getAdapter().getCount());
            // True when the last visible position is the adapter's last index, or when the list
            // starts at 0 and shows no more rows than header plus footer views, i.e. no message
            // rows are visible.
            boolean toBottom = (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) || (listView.getFirstVisiblePosition() == 0 && listView.getLastVisiblePosition() <= listView.getHeaderViewsCount() + listView.getFooterViewsCount() - 1);
            // before=true prepends the older page; mergeEntities also removes hidden items from
            // insertEntities, so its size below counts only shown rows.
            mergeEntities(insertEntities, true, false);
            if (insertEntities != null && insertEntities.size() > 0) {
                onDataLoaded();
                uiHandler.removeMessages(MessageHandler.HANDLE_GET_DATA);
                // arg1 1 makes a -1 scroll go through showGuide. The obj is -1 to scroll to the
                // bottom, or otherwise the index of the last prepended row (19 when 20 rows
                // survive), so the view stays near the items it showed before.
                uiHandler.obtainMessage(MessageHandler.HANDLE_GET_DATA, (requestErrorAgain | uniqueMode) ? 1 : 0, 0, toBottom ? -1 : insertEntities.size() - 1).sendToTarget();
                // Example: a first page where 3 rows survive sets requestAgain, because 3 <= 5.
                // The follow-up runs in uniqueMode and continues only while the whole list has at
                // most 5 entries.
                requestAgain = (requestErrorAgain && insertEntities.size() <= 5) || ((uniqueMode) && entities.size() <= 5);
            } else {
                // A page whose items were all filtered out moves on to the next page at once when
                // more exist, recursing through requestInitialData.
                if (!noMore) {
                    requestInitialData();
                }
            }
        }
        // An error takes precedence; the no-more notice is sent only for an error-free last page,
        // and it leaves pulling untouched (arg1 0).
        if (hasError) {
            uiHandler.sendEmptyMessage(MessageHandler.HANDLE_HAS_ERROR);
        } else if (noMore) {
            uiHandler.removeMessages(MessageHandler.HANDLE_NO_MORE);
            uiHandler.sendEmptyMessage(MessageHandler.HANDLE_NO_MORE);
        }

        // Clears fetches queued while this one ran, such as pulls, so they don't repeat the same
        // page.
        messageHandler.removeMessages(MessageHandler.HANDLE_GET_DATA);
        if (KgLog.debugEnabled)
            KgLog.logInfoDual("torahlog KuqunNotifyFragment", "getData --- needRequestAgain:" + requestAgain + "n" + entity + "n" + "isNoMore:" + noMore + "n" + "isError:" + hasError);

        if (requestAgain) {
            Message rightAgain = Message.obtain();
            rightAgain.what = MessageHandler.HANDLE_GET_DATA;
            rightAgain.arg1 = 1;
            messageHandler.sendMessage(rightAgain);
        } else if (!hasError && !noMore) {
            uiHandler.removeMessages(MessageHandler.HANDLE_NO_MORE);
            uiHandler.sendMessage(uiHandler.obtainMessage(MessageHandler.HANDLE_NO_MORE, 1, 0));
        }
    }

    /**
     * getCount includes header and footer views, so this is true only when the footer spacer is
     * the last visible position.
     */
    private boolean isAtBottom() {
        return listView.getLastVisiblePosition() == listView.getCount() - 1;
    }

    /**
     * Attaches layoutListener through a lazily created binder, so that the next layout passes
     * scroll the list to the bottom.
     */
    public void showGuide() {
        if (listView != null && layoutListener != null) {
            if (slideHelper == null) {
                slideHelper = new ViewObserverBinder();
            }
            slideHelper.attach(listView, layoutListener);
        }
    }

    /**
     * Scrolls to the bottom on each global layout while attached and detaches the binder 500 ms
     * after a pass. Rows that are still laying out after new data arrives therefore do not leave
     * the list short of the bottom. The fragment is held weakly and must still be alive.
     */
    private static class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private WeakReference<KuqunNotifyFragment> fragmentRef;

        public ScrollLayoutListener(KuqunNotifyFragment fragment) {
            fragmentRef = new WeakReference<KuqunNotifyFragment>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            KuqunNotifyFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive())
                return;

            if (fragment.listView != null) {
                final MsgListView msgListView = fragment.listView;
                msgListView.scrollToBottom();
                final ViewObserverBinder binder = fragment.slideHelper;
                msgListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (binder != null)
                            binder.detach();
                    }
                }, 500);
            }
        }

    }

    private ViewObserverBinder slideHelper;
    private ScrollLayoutListener layoutListener = new ScrollLayoutListener(this);

    /**
     * Set from the CodeMessage in onEvent and read when checkIdentity opens the family page.
     */
    private int eventSource; //事件源
    private String eventTag; //事件标签

    /**
     * Filters the incoming list in place: non-pair items must pass MsgTypeRegistry.isVisible, and
     * every item must pass canShowInKuqunNotify. Incoming pair items are merged into the
     * pairEntities field, and the survivors are merged into a copy of entities that then replaces
     * it. Pair items then update related rows. It returns false only when forceMerge is set and
     * tryMerge rejects the batch.
     */
    private boolean mergeEntities(List<KuqunNotifyEntityBase> entities, boolean before, boolean forceMerge) {
        List<KuqunNotifyEntityBase> pairEntities = new ArrayList<>();
        long earliestMsgId = -1;
        for (Iterator<KuqunNotifyEntityBase> iterator = entities.iterator(); iterator.hasNext(); ) {
            KuqunNotifyEntityBase entity = iterator.next();
            if (entity.isPairEntity()) {
                pairEntities.add(entity);
                // Tracks the smallest positive msgid among incoming pair items; it stays -1 when
                // the batch has none.
                if (earliestMsgId <= 0 || earliestMsgId > entity.msgid)
                    earliestMsgId = entity.msgid;
            } else {
                if (!MsgTypeRegistry.isVisible(entity.tag, entity.msgtype, entity.type, entity.myuid, entity.uid)) {
                    iterator.remove();
                    continue;
                }
            }
            // Applies to pair items too: one can be kept in the local pair list yet removed from
            // the displayed batch.
            if (!entity.canShowInKuqunNotify()) {
                iterator.remove();
            }
        }

        // The field list is updated even when a forced merge later returns false.
        MsgCenterUtils.merge(this.pairEntities, pairEntities, before, true);
        if (entities.size() > 0) {
            // Merging into a copy means a list already given to the adapter via setData is not
            // modified from the work looper; the adapter sees the new list at the next uiHandler
            // refresh.
            List<KuqunNotifyEntityBase> shown = new ArrayList<>(this.entities);
            if (forceMerge) {
                // On failure this.entities is left as it was.
                if (!MsgCenterUtils.tryMerge(shown, entities, true)) {
                    return false;
                }
            } else {
                MsgCenterUtils.merge(shown, entities, before, true);
            }
            this.entities = shown;
        }

        if (this.pairEntities.size() > 0) {
            // For an older page, each new updatable row takes the first stored pair item with a
            // larger msgid whose updateWithEntity succeeds.
            if (before) {
                for (int i = 0; i < entities.size(); i++) {
                    KuqunNotifyEntityBase thisEntity = entities.get(i);
                    if (thisEntity.canUpdate()) {
                        logDebug("thisEntity " + thisEntity);
                        for (int pairIdx = 0; pairIdx < this.pairEntities.size(); pairIdx++) {
                            KuqunNotifyEntityBase pairEntity = this.pairEntities.get(pairIdx);
                            if (thisEntity.msgid < pairEntity.msgid) {
                                logDebug("thisPairEntity " + pairEntity);

                                if (thisEntity.updateWithEntity(pairEntity)) {
                                    logDebug("updateEntity");
                                    break;
                                }
                            }
                        }
                    }

                }
            } else {
                // For live batches, stored pair items are walked from the end, back to the
                // earliest incoming pair msgid.
                if (earliestMsgId > 0) {
                    for (int i = this.pairEntities.size() - 1; i >= 0; i--) {
                        KuqunNotifyEntityBase thisEntity = this.pairEntities.get(i);
                        // Stops at the first stored pair item older than the batch, so the walk
                        // covers only the newer tail of the list.
                        if (thisEntity.msgid < earliestMsgId)
                            break;
                        logDebug("thisEntity is " + thisEntity);

                        KuqunNotifyEntityBase nextEntity = null;
                        // Looks backwards for the nearest earlier pair item that isRelatedEntity
                        // says belongs with this one; it bounds the update window below.
                        for (int idx = i; idx > 0; ) {
                            KuqunNotifyEntityBase entity = this.pairEntities.get(--idx);
                            if (entity.isRelatedEntity(thisEntity)) {
                                nextEntity = entity;
                                break;
                            }
                        }
                        logDebug("nextEntity is " + nextEntity);
                        // Updates rows with nextEntity.msgid < msgid <= thisEntity.msgid. For
                        // example, with a related pair at 100 and a new one at 150, rows 120 and
                        // 140 are updated, 160 is skipped, and the scan stops at 100.
                        for (int idx = this.entities.size() - 1; idx >= 0; idx--) {
                            KuqunNotifyEntityBase entity = this.entities.get(idx);
                            if (entity.canUpdate()) {
                                if (entity.msgid <= thisEntity.msgid) {
                                    if (nextEntity != null && entity.msgid <= nextEntity.msgid)
                                        break;
                                    if (entity.updateWithEntity(thisEntity)) {
                                        logDebug("updateEntity " + entity);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Logs only when KgLog logging is on, under the "BLUE" tag.
     */
    private void logDebug(String log) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("BLUE", "KuqunNotifyFragmnet " + log);
        }
    }

    /**
     * Shows progress on the calling thread and moves the leader lookup to BackgroundExecutor,
     * since fetchLeaderInfo runs a protocol request.
     */
    public void onEvent(CodeMessage codeMessage) {
        showProgressDialog();
        eventSource = codeMessage.code;
        eventTag = codeMessage.message;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                checkIdentity();
            }
        });
    }

    /**
     * Only events with a non-zero end are handled. If the first callback flag is true, a toast is
     * shown. Otherwise the manager page opens for event.end, but only when the second flag is
     * true.
     */
    public void onEventMainThread(StartEndEvent event) {
        if (event != null && event.end != 0) {
            RealNameCheckHelper.INSTANCE.checkAdult(event.start, new Function2<Boolean, Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean aBoolean, Boolean aBoolean2) {
                    if (aBoolean) {
                        AppContext.showToast("你已实名认证");
                    } else {
                        if (aBoolean2) {
                            RealNameCheckHelper.INSTANCE.openKuqunManagerPage(event.end, 2);
                        }
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Passes the event text on to KuqunUtilsCommon's real-name handling.
     */
    public void onEventMainThread(StringEvent event) {
        if (event != null) {
            KuqunUtilsCommon.handleRealNameCallback(event.text, 2, 2000L);
        }
    }

    /**
     * Runs on a background thread. UI steps (dismissing progress, the toast, the page jump) are
     * posted with runOnUiThread.
     */
    private void checkIdentity() {
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("torahlog KuqunNotifyFragment", "onEventAsync - event:");
        }
        CheckFamilyLeaderProtocol.LeaderInfo leaderInfo = new CheckFamilyLeaderProtocol().fetchLeaderInfo();
        int familyId = 0;
        // A null result, or any status other than 1, counts as a failed check.
        if (leaderInfo == null || leaderInfo.status != 1) { //检测失败
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    showToast("检查身份失败，请重试");
                }
            });
        } else {
            // Non-leaders jump with familyId 0; leaders pass their sociatyId.
            if (leaderInfo.isLeader) {
                familyId = leaderInfo.sociatyId;
            }
            final int finalFamilyId = familyId;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    FamilyJumpUtil.jumpToFamilyIdFragment(0L, KuqunNotifyFragment.this, 2, eventSource, eventTag, finalFamilyId);
                }
            });
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * does all list and view work that the work looper requests.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageHandler.HANDLE_NO_MORE:
                    // Always hides the pull header; only arg1 1 (more pages exist) turns pulling
                    // back on.
                    listView.hideHeader();
                    if (msg.arg1 == 1) {
                        listView.setPullEnabled(true);
                    }
                    break;
                case MessageHandler.HANDLE_GET_DATA:
                    // Hands the current entities reference to the adapter at refresh time, so
                    // every merge result becomes visible here.
                    adapter.setData(entities);
                    adapter.notifyDataSetChanged();
                    boolean requestAgain = msg.arg1 == 1;
                    // obj is always an Integer here: -1, -2 or a row index from fetchData.
                    int position = (Integer) msg.obj;
                    // -1：滚动到底部；-2：不滚动
                    switch (position) {
                        case -1:
                            // The first load or a follow-up fetch scrolls through showGuide, so
                            // that later layout passes keep the list at the bottom.
                            if (requestAgain) {
                                showGuide();
                            } else {
                                listView.scrollToBottom();
                            }
                            break;
                        case -2:
                            break;
                        default:
                            // The index is shifted by the header count, because adapter positions
                            // start after the header rows.
                            listView.scrollToTopOffset(position + listView.getHeaderViewsCount());
                            break;
                    }
                    break;
                case MessageHandler.HANDLE_HAS_ERROR:
                    // An error with rows already shown only toasts; with nothing shown, the empty
                    // view with the retry button appears.
                    if (entities != null && entities.size() > 0) {
                        ToastUtils.showMessage(getHostContext(), "获取历史消息失败");
                        listView.hideHeader();
                    } else {
                        showEmptyView();
                    }
                    break;
            }
        }
    };
    /**
     * Pair entities collected across all merges, in the order MsgCenterUtils.merge keeps;
     * mergeEntities uses them to update shown rows, and the failed-merge path clears them.
     */
    private List<KuqunNotifyEntityBase> pairEntities = new ArrayList<>();


    /**
     * The pull header is hidden while the empty view is up; hideEmptyView shows it again.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.hideHeader();
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
        listView.showHeader();
    }

    /**
     * Registered in onViewCreated for connectivity and play-state broadcasts and unregistered in
     * onDestroyView.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
        }
    };

    @Override
    public void activateGroup(int groupId) {
        // Opens the room for the given group id from the hosting activity.
        KuqunNavigationUtils.enterRoomFromActivity(getActivity(), groupId, null);
    }

    @Override
    public boolean isPlayerBarEnabled() {
        return false;
    }

    /**
     * Clears both handler queues, so no pending fetch or refresh runs against the destroyed views,
     * then removes the message listener and the receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusRegistry.unregister2(this);
        messageHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        MsgCenterApi.removeLocalMsg("gfmsys", msgListener);
        BroadcastUtil.unregisterReceiver(connectivityReceiver);
    }
}
