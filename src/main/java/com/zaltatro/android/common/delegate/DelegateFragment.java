package com.zaltatro.android.common.delegate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.PageHelper;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.framework.rxlifecycle.LifecycleTransformer;
import com.zaltatro.framework.rxlifecycle.RxLifecycle;
import com.zaltatro.framework.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import rx.subjects.BehaviorSubject;

/**
 * A page whose parts (the title bar first) are delegates. A page turns the title bar on with
 * enableTitleDelegate() before initDelegates(), which binds the delegates to the page's views.
 */
public abstract class DelegateFragment extends BaseFragment {

    /** Page states passed to onPageStateChanged: shown to the user, or covered / left. */
    public static final int PAGE_STATE_SHOWN = 0;
    public static final int PAGE_STATE_HIDDEN = 1;

    private static HandlerThread workThread;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TitleBarDelegate titleDelegate;
    private DelegateTabController tabDelegate;
    private SwipeDelegate swipeDelegate;
    private PageDelegate pageDelegate;
    private ProgressDialog progressDialog;
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    private boolean activityCreated;
    /** Opened once the page's views exist, or once the page is destroyed without them. */
    private final CountDownLatch viewReadyLatch = new CountDownLatch(1);
    /** Tasks given to runWhenReady before the page's views existed; run in onViewCreated. */
    private final List<Runnable> readyTasks = new ArrayList<>();
    private boolean viewReady;
    private boolean stopped;
    private boolean shownBefore;
    /** The request kinds that a page opened for a result (e.g. the image picker) asked for. */
    private int[] requestWhatList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPresenter();
    }

    /**
     * Pages that keep a presenter build it here and register it with addLifeCycleObserver; called
     * once from onCreate. Pages without one leave it as it is.
     */
    protected void createPresenter() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReadyLatch.countDown();
        viewReady = true;
        List<Runnable> tasks = new ArrayList<>(readyTasks);
        readyTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /**
     * Runs the task on the main thread once the page's views exist: at once when they already do,
     * else right after onViewCreated.
     */
    public void runWhenReady(final Runnable task) {
        if (task == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewReady) {
                    task.run();
                } else {
                    readyTasks.add(task);
                }
            }
        });
    }

    /**
     * Blocks a worker thread until the page's views exist (or the page is gone), so results it
     * posts find the views. Returns at once on the main thread, which creates the views.
     */
    public void waitForViewReady() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        try {
            viewReadyLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        setupSoftInputMode();
    }

    /**
     * Sets the activity window's soft input mode for this page; called from onActivityCreated.
     * Pages that need their own mode set it here; by default the activity keeps the mode it has.
     */
    public void setupSoftInputMode() {
    }

    /** True from onActivityCreated until the page's views are destroyed. */
    public void setRequestWhatList(int[] requestWhatList) {
        this.requestWhatList = requestWhatList;
    }

    public boolean isActivityCreated() {
        return activityCreated;
    }

    /** Same as isActivityCreated: the page's views are built and not yet destroyed. */
    public boolean isPageCreated() {
        return activityCreated;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (stopped) {
            stopped = false;
            onFragmentRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyKeepScreenOn(keepScreenOn());
        onPageResumed();
    }

    @Override
    public void onPause() {
        applyKeepScreenOn(false);
        super.onPause();
    }

    @Override
    public void onStop() {
        onFragmentStop();
        stopped = true;
        super.onStop();
    }

    /** The page's activity went to the background (onStop). */
    public void onFragmentStop() {
    }

    /** The page's activity came back after onFragmentStop (onStart after a stop). */
    public void onFragmentRestart() {
    }

    /** Whether the screen stays on while the page is resumed; pages playing live content say true. */
    public boolean keepScreenOn() {
        return false;
    }

    private void applyKeepScreenOn(boolean on) {
        Activity activity = getActivity();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (keepScreenOn()) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        onPageStateChanged(PAGE_STATE_SHOWN);
        if (shownBefore && needAutoRefresh()) {
            refreshPage();
        }
        shownBefore = true;
        onPageShown();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        onPageStateChanged(PAGE_STATE_HIDDEN);
    }

    /**
     * The page was shown (PAGE_STATE_SHOWN) or covered / left (PAGE_STATE_HIDDEN); by default a
     * page that is no longer shown puts the keyboard away.
     */
    public void onPageStateChanged(int state) {
        if (state != PAGE_STATE_SHOWN) {
            hideSoftInput();
        }
    }

    /** Whether the page reloads its data (refreshPage) each time it is shown again. */
    public boolean needAutoRefresh() {
        return false;
    }

    /** Loads the page's data again. */
    public void refreshPage() {
        loadData();
    }

    /** The user asked to retry after a failed load: the page loads its data again. */
    public void onRetryRequest() {
        refreshPage();
    }

    /**
     * Keeps the view out of the activity's swipe-back gesture (a pager the user swipes sideways).
     */
    public void addIgnoredView(View view) {
        Activity activity = getActivity();
        if (activity instanceof BaseUIActivity) {
            ((BaseUIActivity) activity).addSlidingIgnoredView(view);
        }
    }

    /** Each resume of the page; hosts also forward it to the pages of their pager. */
    public void onPageResumed() {
    }

    /** The page became visible to the user; hosts also call it when their tab selects the page. */
    public void onPageShown() {
    }

    /** A lazy page's first load, once its view exists and it is visible; lazy bases call it. */
    protected void onLazyLoad() {
    }

    /** The statistics path of this page; by default the path it was opened with. */
    public String getPagePath() {
        return getSourcePath();
    }

    /** Each lifecycle state also goes out as a FragmentEvent, for bindUntilEvent. */
    @Override
    protected void dispatchLifeCycleState(int state) {
        super.dispatchLifeCycleState(state);
        FragmentEvent[] events = {FragmentEvent.CREATE, FragmentEvent.CREATE_VIEW, FragmentEvent.START,
                FragmentEvent.RESUME, FragmentEvent.PAUSE, FragmentEvent.STOP, FragmentEvent.DESTROY_VIEW,
                FragmentEvent.DESTROY};
        if (state >= 0 && state < events.length) {
            lifecycleSubject.onNext(events[state]);
        }
    }

    /** Ends the stream it is composed into when the page reaches event. */
    public <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /** Whether the page shows the mini player bar at its bottom; pages without it say false. */
    public boolean hasPlayingBar() {
        return true;
    }

    /** Whether the page's title bar shows its menu button; pages without it say false. */
    public boolean hasMenu() {
        return true;
    }

    /** Whether the page offers the play queue entry; pages without it say false. */
    public boolean hasPlayQueue() {
        return true;
    }

    /** Whether the page's title bar shows its search button; pages without it say false. */
    public boolean hasSearch() {
        return true;
    }

    /** Whether the page lets the user slide on from it (back slide or sliding pager); pages that must stay say false. */
    public boolean canSlide() {
        return true;
    }

    /** Whether the page offers the slide menu; pages without it say false. */
    public boolean hasSlideMenu() {
        return true;
    }

    /**
     * Whether the title bar reaches under the status bar and is padded by its height (the default):
     * as isImmersive().
     */
    public boolean isTitleImmersive() {
        return isImmersive();
    }

    /** Whether the page draws under the status bar (the default); pages below it say false. */
    public boolean isImmersive() {
        return true;
    }

    /** Whether the page's title bar casts a shadow on the content below it. */
    public boolean hasTitleBarShadow() {
        return false;
    }

    /** Whether the page's title bar is hidden: by default when the page shows none. */
    public boolean isTitleBarHidden() {
        return !isTitleBarVisible();
    }

    /** Whether the page covers the whole screen (status bar included); full-screen pages say true. */
    public boolean isFullScreen() {
        return false;
    }

    /** Whether the page shows its title bar; pages drawing their own header say false. */
    public boolean isTitleBarVisible() {
        return true;
    }

    /** Whether the page keeps the system status bar above it; pages drawing under it say false. */
    public boolean isStatusBarEnabled() {
        return true;
    }

    /** Whether the page may be closed by swiping it away; pages that must stay say false. */
    public boolean isSwipeEnabled() {
        return true;
    }

    /** A key the host activity passes to its top page first; true when the page used it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void enableTitleDelegate() {
        enableTitleDelegate(null);
    }

    public void enableTitleDelegate(TitleBarDelegate.OnMenuListener menuListener) {
        if (titleDelegate == null) {
            titleDelegate = new TitleBarDelegate(this);
        }
        if (menuListener != null) {
            titleDelegate.setMenuListener(menuListener);
        }
    }

    /** The page takes the plain title bar: the title delegate with no menu listener. */
    public void setNormalTheme() {
        enableTitleDelegate();
    }

    /** The same as enableTitleDelegate. */
    public void enableTitleBar() {
        enableTitleDelegate();
    }

    public void enableTitleBar(DelegateTitleBar.Callback callback) {
        enableTitleDelegate(callback);
    }

    /**
     * Turns on tab pages; page changes go to listener.
     */
    public void enableTabDelegate(androidx.viewpager.widget.ViewPager.OnPageChangeListener listener) {
        if (tabDelegate == null) {
            tabDelegate = new DelegateTabController(this, listener);
        }
    }

    public DelegateTabController getTabDelegate() {
        return tabDelegate;
    }

    public void enableSwipeDelegate() {
        enableSwipeDelegate(null);
    }

    /**
     * Turns on swiped tab pages; page changes go to listener.
     */
    public void enableSwipeDelegate(SwipeDelegate.OnPageChangeListener listener) {
        if (swipeDelegate == null) {
            swipeDelegate = new SwipeDelegate(this, listener);
        }
    }

    public SwipeDelegate getSwipeDelegate() {
        return swipeDelegate;
    }

    /** The tab pages of this page: the swiped ones when enabled, else the plain tab pages. */
    public DelegateTabController getTabController() {
        return swipeDelegate != null ? swipeDelegate : tabDelegate;
    }

    /**
     * Binds the enabled delegates to the views; call it once the page's views exist.
     */
    public void initDelegates() {
        if (titleDelegate != null) {
            titleDelegate.initViews();
            View titleRoot = titleDelegate.getRootView();
            if (titleRoot != null) {
                if (isTitleBarHidden()) {
                    titleRoot.setVisibility(View.GONE);
                }
                if (!hasTitleBarShadow()) {
                    androidx.core.view.ViewCompat.setElevation(titleRoot, 0f);
                }
            }
        }
        if (tabDelegate != null) {
            tabDelegate.bindPageViews();
        }
        if (swipeDelegate != null) {
            swipeDelegate.bindPageViews();
        }
    }

    /** The page's place among the pages of its activity (see PageDelegate); made on first use. */
    public PageDelegate getPageDelegate() {
        if (pageDelegate == null) {
            pageDelegate = new PageDelegate(this);
        }
        return pageDelegate;
    }

    public TitleBarDelegate getTitleDelegate() {
        return titleDelegate;
    }

    public Context getHostContext() {
        return getActivity();
    }

    /** The activity the page lives in, as a context (same as getHostContext()). */
    public Context getActivityContext() {
        return getActivity();
    }

    /** The application context of the page's activity; null while the page is detached. */
    public Context getAppContext() {
        Context context = getHostContext();
        return context == null ? null : context.getApplicationContext();
    }

    public AbsBaseActivity getHostActivity() {
        Activity activity = getActivity();
        return activity instanceof AbsBaseActivity ? (AbsBaseActivity) activity : null;
    }

    /** The page stack of the activity the page lives in; null when it keeps none. */
    public PageHelper getFragmentStack() {
        AbsBaseActivity activity = getHostActivity();
        return activity != null ? activity.getFragmentStack() : null;
    }

    /**
     * The page that holds this one as a child (a tab container, the main container), or null when
     * the page sits directly in its activity.
     */
    public DelegateFragment getContainer() {
        Fragment parent = getParentFragment();
        return parent instanceof DelegateFragment ? (DelegateFragment) parent : null;
    }

    /**
     * True while the page is attached to a running activity and not being removed.
     */
    public boolean isAlive() {
        Activity activity = getActivity();
        return isAdded() && !isDetached() && !isRemoving() && activity != null && !activity.isFinishing();
    }

    /** Whether work started by the page (play checks, loads) should still report back; true while the page is alive. */
    public boolean isProcessing() {
        return isAlive();
    }

    public View findViewById(int id) {
        View view = getView();
        return view != null ? view.findViewById(id) : null;
    }

    /** Pages show toasts from worker threads too (a lookup's result): those are shown on the main thread. */
    public void showToast(final String msg) {
        final Context context = getActivity();
        if (context != null && !TextUtils.isEmpty(msg)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showToast(int resId) {
        Context context = getActivity();
        if (context != null) {
            showToast(context.getString(resId));
        }
    }

    public void showProgressDialog() {
        showProgressDialog(true);
    }

    public void showProgressDialog(boolean cancelable) {
        showProgressDialog(cancelable, null);
    }

    public void showProgressDialog(boolean cancelable, String message) {
        if (!isAlive()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Shows the progress dialog with the tip (cancelable, as showProgressDialog()), or dismisses it.
     */
    public void showProgressTip(boolean show, String tip) {
        if (show) {
            showProgressDialog(true, tip);
        } else {
            dismissProgressDialog();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** dismissProgressDialog from any thread: a worker thread's call is posted to the main thread. */
    public void dismissProgressDialogSafely() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    public boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The looper of the shared background thread of the pages, for work off the main thread.
     */
    public static synchronized Looper getWorkLooper() {
        if (workThread == null) {
            workThread = new HandlerThread("DelegateFragment-work");
            workThread.start();
        }
        return workThread.getLooper();
    }

    /** Brings up the keyboard for the focused view of the page (the page's view when none is). */
    public void showSoftInput() {
        Activity activity = getActivity();
        View view = activity != null ? activity.getCurrentFocus() : null;
        if (view == null) {
            view = getView();
        }
        if (activity != null && view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public void hideSoftInput() {
        Activity activity = getActivity();
        View view = activity != null ? activity.getCurrentFocus() : null;
        if (view == null) {
            view = getView();
        }
        if (activity != null && view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        startFragment(fragmentClass, args, false);
    }

    /**
     * Opens the page over the host's content; it stays on the back stack so that back returns
     * here.
     */
    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle args, boolean animated) {
        FragmentActivity host = getActivity();
        if (host == null || !isAlive()) {
            return;
        }
        FragmentManager manager = host.getSupportFragmentManager();
        Fragment page = manager.getFragmentFactory().instantiate(fragmentClass.getClassLoader(), fragmentClass.getName());
        page.setArguments(args);
        FragmentTransaction transaction = manager.beginTransaction();
        if (animated) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.add(android.R.id.content, page, fragmentClass.getName())
                .addToBackStack(fragmentClass.getName())
                .commitAllowingStateLoss();
    }

    public void finish() {
        finish(false);
    }

    /**
     * Closes the page: taken off the back stack when it was opened with startFragment, otherwise
     * its activity finishes.
     */
    public void finish(boolean animated) {
        FragmentActivity host = getActivity();
        if (host == null) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        if (manager.getBackStackEntryCount() > 0 && getTag() != null) {
            manager.popBackStack(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            host.finish();
            if (!animated) {
                host.overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        dismissProgressDialog();
        activityCreated = false;
        viewReady = false;
        readyTasks.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        viewReadyLatch.countDown();
        super.onDestroy();
    }
}
