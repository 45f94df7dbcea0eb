/*
 * Hosts a tabbed page where the user picks songs for a group, in one of three modes: contribute,
 * add to the song library, or add for DJ mode. The launch arguments choose the mode, and the mode
 * is written into the shared KuqunCreateManager singleton. That singleton then decides the title,
 * the footer, and which child tab fragments are built. Child tabs add songs to the singleton's
 * songMap and report back through the ParentCallback methods, which refresh the footer count. On
 * confirm, library mode posts the upload to a work-looper handler, which hands the network result
 * to a UI handler that shows a toast, clears the selection and closes the page; DJ mode passes the
 * request to KuqunSongAdder instead.
 */
package com.zaltatro.android.kuqun.create;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.DelegateTabController;
import com.zaltatro.android.common.delegate.DelegateTitleBar;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.event.BooleanFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.SongsAddedEvent;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.songlist.KuqunMusicLibraryFragment;
import com.zaltatro.android.kuqun.songlist.KuqunSongAdder;
import com.zaltatro.android.kuqun.songlist.protocol.SongAddProtocol;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
/**
 * Child tab fragments drive this page through the ParentCallback methods below: they ask it to
 * close, report selection changes, and read or switch the current tab.
 */
@PageInfoAnnotation(id = 927342217)
public class KuqunSelectSongMainFragment extends DelegateFragment implements KuqunSearchResultFragmentBase.ParentCallback {


    private static final String TAG = KuqunSelectSongMainFragment.class.getSimpleName();

    /**
     * Shared selection state from KuqunCreateManager.getInstance(); it holds the create type, the
     * target ids and songMap, and it is reset when this view is destroyed.
     */
    private KuqunCreateManager selectState;

    /**
     * Set only by the DJ-mode confirm path, and unsubscribed in onDestroyView.
     */
    private Subscription subscription;

    /**
     * tagNames, fragmentClasses and fragments are parallel arrays indexed by tab position;
     * tagNames also serve as child-fragment tags for lookup after a restore.
     */
    private String[] tagNames = null;
    private Button secondaryButton;
    private Button confirmButton;
    private TextView selectedCountView;
    private Class<KuqunSearchResultFragmentBase>[] fragmentClasses = null;
    private KuqunSearchResultFragmentBase[] fragments = null;
    /**
     * Work and UI handlers are created in onActivityCreated and must exist before the confirm
     * button can send MSG_ADD_SONG.
     */
    private WorkHandler workHandler;
    private UiHandler uiHandler;

    public static int TAB_INDEX_LOCAL = 0;

    /**
     * Public static and mutable, so the value is shared by every instance; setupTabs overwrites it
     * for create types 1 and 2.
     */
    public static int TAB_INDEX_RECOMMEND = 1;

    /**
     * Overwritten in both setupTabs and setupSubFragments according to the create type.
     */
    public static int currentTabIndex = 2;
    private static final String EXTRA_FROM_H5_GOLDER_REWARD = "from_h5_golder_reward";
    private static final String EXTRA_FROM_H5_GOLDER_REWARD_FULL_PAGE = "from_h5_golder_reward_full_page";
    private static final String EXTRA_IS_CHANNEL_LIVE_STAR = "is_channel_live_star";
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(KuqunResources.LayoutRes.fragment_kuqun_select_song_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // selectState must be assigned before initViews, because setupTitleBar and initViews
        // branch on its create type.
        selectState = KuqunCreateManager.getInstance();
        Bundle args = getArguments();
        if (args != null) {
            boolean fromH5GolderReward = args.getBoolean(EXTRA_FROM_H5_GOLDER_REWARD, false);
            boolean fromH5GolderRewardFullPage = args.getBoolean(EXTRA_FROM_H5_GOLDER_REWARD_FULL_PAGE, false);
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag(TAG, "fromH5GolderReward = " + fromH5GolderReward);
                KgLog.logErrorWithTag(TAG, "fromH5GolderRewardFullPage = " + fromH5GolderRewardFullPage);
            }
            // The flags are checked in order and the first true one wins; if none is set, the
            // singleton's create type is left unchanged.
            if (args.getBoolean("isfromsonglist")) {
                selectState.setCreateType(2);
                selectState.setListId(args.getInt("grouid", -1));
                selectState.setPlaylistId(args.getLong("memid", -1));
                selectState.setChatType(args.getInt("role", 0));
                boolean isGroupManager = KuQunGroupMembersManager.getInstance().isManager();
                // In library mode, the lock flag follows whether the current user is a group
                // manager.
                selectState.setLocked(isGroupManager);
            } else if (args.getBoolean("isfromcontribute")) { // 投稿
                selectState.setCreateType(1);
                selectState.setListId(args.getInt("grouid", -1));
                selectState.setPlaylistId(args.getLong("memid", -1));
                selectState.setChatType(args.getInt("role", 0));
                // In contribute mode, the two reward launch flags map to read-only and finished.
                selectState.setReadOnly(fromH5GolderReward);
                selectState.setFinished(fromH5GolderRewardFullPage);
            } else if (args.getBoolean("isfromdj")) {
                selectState.setCreateType(3);
                selectState.setListId(args.getInt("grouid", -1));
                selectState.setPlaylistId(args.getLong("memid", -1));
                selectState.setChatType(args.getInt("role", 0));
                // In DJ mode, the limit-reached flag is copied straight from the live-star launch
                // flag.
                selectState.setLimitReached(args.getBoolean(EXTRA_IS_CHANNEL_LIVE_STAR));
            }
        }
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tabs are built here and not in onViewCreated because they depend on the create type
        // set there and on the tab controller from the title-bar setup.
        setupSubFragments(savedInstanceState);
        workHandler = new WorkHandler(getWorkLooper(), this);
        uiHandler = new UiHandler(this);
        // Runs after the tabs and handlers exist, so the footer shows the current selection count
        // at once.
        onSongsSelected();

        selectTab(0);
    }

    /**
     * Any KuqunCreatePlaceholder posted on the bus only triggers a refresh of the footer count.
     */
    public void onEventMainThread(KuqunCreatePlaceholder dummy) {
        onSongsSelected();
    }

    @Override
    public void onFragmentStop(){
        super.onFragmentStop();

    }

    @Override
    public void onFragmentRestart() {
        super.onFragmentRestart();
    }

    @Override
    public void onFragmentResume()
    {
        onSongsSelected();
        // Assumes fragments was filled in onActivityCreated; null slots come from tabs that could
        // not be created or found, and they are skipped.
        for (int i = 0; i < fragments.length; i++)
        {
            if (fragments[i] != null)
                fragments[i].onFragmentResume();
        }
        super.onFragmentResume();
    }

    @Override
    public void onFragmentPause()
    {
        // Forwards the pause to every child tab that exists, mirroring onFragmentResume.
        for (int i = 0; i < fragments.length; i++)
        {
            if (fragments[i] != null)
                fragments[i].onFragmentPause();
        }
        super.onFragmentPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the page stops group-music playback unless a live session is running.
        if (PlaybackServiceUtil.isPlayingGroupMusic() && !PlaybackServiceUtil.isLiving()) {
            PlaybackServiceUtil.stopPlayback();
        }
        if (selectState != null)
            selectState.reset();
        if (subscription != null)
            subscription.unsubscribe();
        // Clearing both queues means a pending add request or result message does nothing once the
        // view is gone.
        if (workHandler != null)
            workHandler.removeCallbacksAndMessages(null);
        if (uiHandler != null)
            uiHandler.removeCallbacksAndMessages(null);
    }

    private void setupTitleBar() {
        enableTitleDelegate();
        getTitleDelegate().setBackVisible(false);
        getTitleDelegate().setMenuVisible(false);
        enableSwipeDelegate();
        enableTitleBar((DelegateTitleBar.Callback) null);
        initDelegates();
        // The title view may be absent, so bold 17dp styling is applied only when it exists.
        if (getTitleDelegate().getTitleView() != null) {
            getTitleDelegate().getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            getTitleDelegate().getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }
        // Contribute mode has a single tab, so the swipe tab strip is collapsed to zero height
        // instead of being shown.
        if (selectState.getCreateType() == 1) {
            getTitleDelegate().setTitle("点歌");
            SwipeTabView tabView = getTabController().getSwipeTabView();
            if (tabView != null){
                tabView.getLayoutParams().height = 0;
            }
        }else
        if (selectState.getCreateType() == 3) {
            getTitleDelegate().setTitle("添加歌曲，进入点歌模式");
        } else if (selectState.getCreateType() == 2) {
            getTitleDelegate().setTitle("添加歌曲到曲库");
        }

        // Tapping the title scrolls the current tab's list back to the top
        getTitleDelegate().setTapListener(new TitleBarDelegate.OnTapListener() {
            @Override
            public void onDoubleTap(View view) {
                int index = getTabController().getCurrentItem();
                // The index comes from the tab controller; the slot and its list view are
                // null-checked before the list is scrolled.
                if (fragments[index] != null && fragments[index].getListView() != null) {
                    fragments[index].getListView().setSelection(0);
                }

            }
        });
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == KuqunResources.Ids.select_song_confirm_btn) {
                // Confirm does nothing while the selection is empty; contribute mode has no
                // confirm branch because its footer is hidden.
                if (hasSelectedSongs()) {
                    if (selectState.getCreateType() == 2) {
                        // Library mode stops silently when the network check fails; otherwise it
                        // shows a progress dialog that UiHandler dismisses when the result
                        // arrives.
                        if (!NetMusicNetworkChecker.isNetworkAvailable(KuqunSelectSongMainFragment.this.getHostContext())) {
                            return;
                        }
                        showProgressDialog();
                        workHandler.sendEmptyMessage(WorkHandler.MSG_ADD_SONG);
                        BiTraceSender.sendBiEvent(StatisticsKeys.ADD_SONGS_TO_LIBRARY);
                    } else if (selectState.getCreateType() == 3) {
                        // DJ mode hands the whole selection to KuqunSongAdder and keeps the
                        // returned subscription so onDestroyView can cancel it.
                        subscription = KuqunSongAdder.addSongs(KuqunSelectSongMainFragment.this, selectState);
                    }

                }

            } else if (id == KuqunResources.Ids.select_song_selected_entry) {
                // The selected-songs page opens only when at least one song is selected; the count
                // view below applies the same check.
                if (selectState.songMap != null && selectState.songMap.size() > 0) {
                    startFragment(KuqunSongSelectedFragment.class, null);
                }

            } else if (id == KuqunResources.Ids.select_song_search_bar) {
                startFragment(KuqunSongSearchResult.class, null, false);

            } else if (id == KuqunResources.Ids.select_song_selected_count) {
                if (selectState != null) {
                    if (selectState.songMap != null && selectState.songMap.size() > 0) {
                        startFragment(KuqunSongSelectedFragment.class, null);
                    }
                }
            }
        }
    };

    /**
     * initView
     */
    private void initViews() {
        setupTitleBar();

        View ll = findViewById(KuqunResources.Ids.select_song_search_bar);
        ll.setOnClickListener(clickListener);
        // The search bar gets a rounded solid background with a 17dp corner radius.
        ll.setBackground(LevelStyleHelper.createHexSolidDrawable("#F5F7FA", (float) SystemUtils.dpToPx(17)));

        View mListState = findViewById(KuqunResources.Ids.select_song_list_state);
        RelativeLayout mLl_list_state_fotter = (RelativeLayout) findViewById(KuqunResources.Ids.select_song_list_state_footer);
        selectedCountView = (TextView) findViewById(KuqunResources.Ids.select_song_selected_count);

        secondaryButton = (Button) mLl_list_state_fotter.findViewById(KuqunResources.Ids.select_song_secondary_btn);
        confirmButton = (Button) mLl_list_state_fotter.findViewById(KuqunResources.Ids.select_song_confirm_btn);
        // A 15dp corner radius is shared by both footer buttons; confirm gets a left-to-right
        // gradient between two hex colours, each given a colour resource as its fallback.
        int r = SystemUtils.dpToPx(15);
        secondaryButton.setTextColor(getResources().getColor(KuqunResources.ColorIds.secondary_text_color));
        secondaryButton.setBackground(DrawableUtil.createRoundRect(ColorUtils2.parseColorOr("#F5F7FA",KuqunResources.ColorIds.button_text_color),(float)r));
        confirmButton.setBackground(DrawableUtil.createGradientRoundRect(GradientDrawable.Orientation.LEFT_RIGHT,
                ColorUtils2.parseColorOr("#FF91C0",KuqunResources.ColorIds.button_text_color),
                ColorUtils2.parseColorOr("#FF5A9F",KuqunResources.ColorIds.button_text_color), (float)r));

                confirmButton.setTextColor(getResources().getColor(KuqunResources.ColorIds.button_text_color));
        selectedCountView.setTextColor(getResources().getColor(KuqunResources.ColorIds.secondary_text_color));

        confirmButton.setOnClickListener(clickListener);
        selectedCountView.setOnClickListener(clickListener);

        mLl_list_state_fotter.setVisibility(View.VISIBLE);
        mListState.setVisibility(View.VISIBLE);

        // Library and DJ modes give both footer buttons the same label, so the visible button
        // reads the same whichever one onSongsSelected shows.
        if (selectState.getCreateType() == 2 || selectState.getCreateType() == 3) {
            secondaryButton.setText("完成");
            confirmButton.setText("完成");
        }

        // Contribute mode hides the footer and the list-state area, leaving no confirm or count
        // controls.
        if (selectState.getCreateType() == 1) {
            mLl_list_state_fotter.setVisibility(View.GONE);
            mListState.setVisibility(View.GONE);
        }

    }


    /**
     * Builds a tab by reflection, so every listed class needs an accessible no-argument
     * constructor; a null class or any Throwable yields null, and the error is printed only in
     * debug builds.
     */
    private static KuqunSearchResultFragmentBase createFragment(
            Class<KuqunSearchResultFragmentBase> cls) {
        KuqunSearchResultFragmentBase fragment = null;
        try {
            if (cls != null) {
                fragment = cls.newInstance();
            }
        } catch (Throwable e) {
            if (KgLog.DEBUG) {
                KgLog.printStackTrace(e);
            }
        }
        return fragment;

    }


    /**
     * This is used only in the dorvatia app. Each branch gives fragmentClasses and tagNames the
     * same length. titleIds must end with one title per class, because setupSubFragments reads
     * ids.get(i) for each. For example, type 3 gets two classes and the titles recommend and music
     * library. The writes to the static tab indexes are seen by every instance.
     */
    private void setupTabs(ArrayList<Integer> titleIds) {
        if (selectState.getCreateType() == 1) {// 投稿
            fragmentClasses = new Class[] {KuqunCloudPlaylistFragment.class};
            tagNames = new String[] {"_tag_kuqun_select_local"};
            TAB_INDEX_RECOMMEND = 0;
            currentTabIndex = 1;
        } else if(selectState.getCreateType() == 2){
            fragmentClasses = new Class[] {KuqunSelectSongByTagFragment.class};
            tagNames = new String[]  {"_tag_kuqun_select_recommend"};
            TAB_INDEX_RECOMMEND = 1;
            currentTabIndex = 2;
        }else {
            fragmentClasses = new Class[] {KuqunSelectSongByTagFragment.class, KuqunMusicLibraryFragment.class};
            tagNames = new String[]  {"_tag_kuqun_select_recommend", "_tag_kuqun_select_library"};
        }
        titleIds.add(KuqunResources.Strings.tab_recommend);
        if (selectState.getCreateType() >= 3) {
            titleIds.add(KuqunResources.Strings.tab_music_library);
        }
    }


    @SuppressWarnings("unchecked")
    private void setupSubFragments(Bundle savedInstanceState) {
        ArrayList<Integer> ids = new ArrayList<>();
        // The dorvatia app gets a smaller tab set from setupTabs; other hosts build it inline
        // below, with one title id per class.
        if (com.zaltatro.dorvatia.allinone.AppRuntime.isDorvatiaApp()) {
            setupTabs(ids);
        } else {
            if (selectState.getCreateType() == 1) {// 投稿
                fragmentClasses = new Class[]{
                        KuqunCloudPlaylistFragment.class

                };
                tagNames = new String[]{
                        "_tag_kuqun_select_special"
                };
                // For example, type 2 in this branch builds recommend and playlist tabs tagged
                // recommend and special, and the titles recommend and playlist.
                currentTabIndex = 0;
            } else if (selectState.getCreateType() == 2) {
                fragmentClasses = new Class[]{
                        KuqunSelectSongByTagFragment.class,
                        KuqunCloudPlaylistFragment.class
                };
                tagNames = new String[]{
                        "_tag_kuqun_select_recommend",
                        "_tag_kuqun_select_special"
                };
                currentTabIndex = 1;
            } else {
                fragmentClasses = new Class[]{
                        KuqunSelectSongByTagFragment.class,
                        KuqunCloudPlaylistFragment.class,
                        KuqunMusicLibraryFragment.class
                };
                tagNames = new String[]{
                        "_tag_kuqun_select_recommend",
                        "_tag_kuqun_select_special",
                        "_tag_kuqun_select_library"
                };
                currentTabIndex = 1;
            }

            // Contribute mode skips the recommend title, so its single playlist tab lines up with
            // ids index 0.
            if (selectState.getCreateType()!= 1){
                ids.add(KuqunResources.Strings.tab_recommend);
            }
            ids.add(KuqunResources.Strings.tab_playlist);
            // add song list
            if (selectState.getCreateType() >= 3) {
                ids.add(KuqunResources.Strings.tab_music_library);
            }
        }


        if (KgLog.isLogEnabled()) {
            for (Class<KuqunSearchResultFragmentBase> cls : fragmentClasses) {
                KgLog.logErrorWithTag(TAG, "sub fragment: " + cls.getName());
            }
        }

        final int n = fragmentClasses.length;
        DelegateTabController.DelegateTabBuilder builder = new DelegateTabController.DelegateTabBuilder();
        fragments = new KuqunSearchResultFragmentBase[n];
        for (int i = 0; i < n; i++) {
            String tagName = tagNames[i];
            // ids.get(i) relies on the title list having at least n entries, built in the same
            // order as fragmentClasses.
            String tabName = getHostContext().getString(ids.get(i));
            KuqunSearchResultFragmentBase fragment = getOrCreateFragment(i, savedInstanceState);
            // A missing fragment leaves its slot null and adds no tab, so later tabs move down in
            // the tab controller.
            if (fragment != null) {
                fragments[i] = fragment;
                builder.addTab(fragment, tabName, tagName);
            }
        }
        getTabController().setTabs(builder);
        if (getTabController() != null && getTabController().getSwipeTabView() != null) {
            // The tab text colour list is built from the primary and secondary tab colours, and
            // the divider is hidden; this runs only when the controller and its tab view exist.
            getTabController().getSwipeTabView().setTabTextColor(SystemUtils.createColorStateList(getHostContext().getResources().getColor(KuqunResources.ColorIds.tab_text_primary),
                    getHostContext().getResources().getColor(KuqunResources.ColorIds.tab_text_secondary)));
            getTabController().getSwipeTabView().setDividerVisible(false);
        }
    }

    /**
     * 用于恢复时查找已经添加的fragment
     */
    private KuqunSearchResultFragmentBase getOrCreateFragment(int i, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // On restore the child fragment manager already holds the tabs, so a tag that no
            // longer matches returns null instead of creating a new tab.
            return (KuqunSearchResultFragmentBase) getChildFragmentManager().findFragmentByTag(tagNames[i]);
        } else {
            return createFragment(fragmentClasses[i]);
        }
    }


    /**
     * A null event is ignored; a true flag closes this page.
     */
    public void onEvent(BooleanFlagEvent event) {
        if (event == null)
            return;
        if (event.isFlag()) {
            finish();
        }
    }

    private boolean hasSelectedSongs() {
        return selectState != null && selectState.songMap != null && selectState.songMap.size() > 0;
    }

    /**
     * Indexes outside the controller's tab count are ignored, so selectTab(0) in onActivityCreated
     * does nothing when no tab was added.
     */
    public void selectTab(int index) {
        DelegateTabController tabController = getTabController();
        if (index < 0 || index >= tabController.getTabCount()) {
            return;
        }
        tabController.selectTab(index, false);
    }

    /** A child page asked to go back: this page, which hosts the song tabs, closes. */
    @Override
    public void onBackRequested() {
        finishSelf();
    }

    @Override
    public void onSongsSelected() {
        // For example, 3 selected songs hide the secondary button, show confirm, enable the count
        // view with the text 已添加 3 首, and tint it with the skin headline colour.
        int songCount = selectState.getSongCount();
        if (songCount > 0) {
            secondaryButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);

            selectedCountView.setEnabled(true);
            selectedCountView.setText("已添加 " + songCount + " 首");
            selectedCountView.setTextColor(com.zaltatro.common.skinpro.color.SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT));
            // mutate() gives this copy its own state, so tinting the arrow does not change other
            // users of the same drawable resource.
            Drawable d = getResources().getDrawable(KuqunResources.Drawables.selected_count_arrow).mutate();
            d.setColorFilter(com.zaltatro.common.skinpro.color.SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT), PorterDuff.Mode.SRC_IN);
            selectedCountView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        } else {
            secondaryButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);

            // With no songs, the count view is disabled and both the text and the arrow use the
            // secondary text colour.
            selectedCountView.setText("已添加 0 首");
            selectedCountView.setEnabled(false);
            int color = getResources().getColor(KuqunResources.ColorIds.secondary_text_color);
            selectedCountView.setTextColor(color);
            Drawable d = getResources().getDrawable(KuqunResources.Drawables.selected_count_arrow).mutate();
            d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            selectedCountView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        }
    }

    @Override
    public void onDetach() {
        // Bus registration is made in onAttach through BusRegistry with the activity's class
        // loader; this call removes it from the default EventBus.
        EventBus.getDefault().unregister(this);
        super.onDetach();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        BusRegistry.register2(activity.getClassLoader(), getClass().getName(), this);
    }

    @Override
    public int getCurrentTabIndex() {
        // Reports the tab controller's current item, so child tabs see the same index that
        // selectTab sets.
        return getTabController().getCurrentItem();
    }

    @Override
    public void setCurrentTab(int index) {
        selectTab(index);
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    /**
     * Static, and holds the fragment only through a weak reference, so queued results do not keep
     * a destroyed page in memory; each message is dropped once the fragment is gone or no longer
     * alive.
     */
    private static class UiHandler extends Handler {

        private final WeakReference<KuqunSelectSongMainFragment> fragmentRef;

        public UiHandler(KuqunSelectSongMainFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            final KuqunSelectSongMainFragment fragment = fragmentRef.get();
            if (fragment == null || (!fragment.isAlive())) {
                return;
            }
            switch (msg.what) {
                case WorkHandler.MSG_ADD_SONG_RESULT:
                    // The dialog is dismissed before the null check, so it closes even when no
                    // result object came back.
                    fragment.dismissProgressDialog();
                    if (msg.obj == null) {
                        return;
                    }

                    if (KgLog.isLogEnabled()) {
                        KgLog.logErrorWithTag(TAG, "UIHandler handleMessage: MSG_ADD_SONG_RESULT");
                    }
                    final KuqunNetResult netResult = (KuqunNetResult) msg.obj;
                    if (netResult.status == 1) {
                        // arg1 is 1 only when WorkHandler saw mix ids in the selection; one
                        // statistics event is then sent per mix id.
                        if (msg.arg1 == 1) {
                            // Managers are reported as live only while the anchor is living; other
                            // users use the general living check.
                            boolean isLive = KuQunGroupMembersManager.getInstance().isManager() ? PlaybackServiceUtil.isAnchorLiving() : PlaybackServiceUtil.isLiving();
                            // The mix ids are copied into a new list before the loop runs.
                            List<String> data = new ArrayList<>(KuqunCreateManager.getInstance().getMixIds());
                            if (data.size() > 0) {
                                for (String hash : data) {
                                    BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent14805)
                                            .setActionType(KuqunCreateManager.getInstance().getCreateType() == 2 ? "添加曲库" : "添加打碟")
                                            .setLiveState(isLive ? "直播中" : "非直播中")
                                            .setMixId(hash));
                                }
                            }
                        }
                        ToastUtils.showMessage(fragment.getHostContext(), "添加成功");
                        // On success the selection is cleared, SongsAddedEvent is posted for other
                        // listeners, and the page closes, in that order.
                        if (fragment.selectState != null && ListUtils.isNotEmpty(fragment.selectState.songMap)) {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logErrorWithTag(TAG, "UIHandler handleMessage: MSG_ADD_SONG_RESULT songList size = " + fragment.selectState.songMap.size());
                            }
                            fragment.selectState.songMap.clear();
                        }
                        EventBus.getDefault().post(new SongsAddedEvent());
                        fragment.finish();
                    } else if (netResult.errcode == 6 && !TextUtils.isEmpty(netResult.error)) {
                        ToastUtils.showMessage(fragment.getHostContext(), netResult.error);
                    } else {
                        ToastUtils.showMessage(fragment.getHostContext(), "添加失败");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the selected songs on the work looper and posts the result to the UI handler.
     */
    private class WorkHandler extends Handler {

        private final WeakReference<KuqunSelectSongMainFragment> fragmentRef;

        public WorkHandler(Looper looper, KuqunSelectSongMainFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * MSG_ADD_SONG goes only to this handler and MSG_ADD_SONG_RESULT only to UiHandler, so
         * their what values are handled apart.
         */
        public static final int MSG_ADD_SONG = 3;
        public static final int MSG_ADD_SONG_RESULT = 1;

        @Override
        public void handleMessage(Message msg) {
            final KuqunSelectSongMainFragment fragment = fragmentRef.get();
            if (fragment == null || (!fragment.isAlive())) {
                return;
            }
            switch (msg.what) {
                case MSG_ADD_SONG:
                    if (KgLog.isLogEnabled()) {
                        KgLog.logErrorWithTag(TAG, "WorkHandler MSG_ADD_SONG");
                    }
                    // The result is always sent to uiHandler, even on the early exits, so the
                    // progress dialog shown on confirm is dismissed in every case.
                    final Message resultMsg = fragment.uiHandler.obtainMessage();
                    resultMsg.what = MSG_ADD_SONG_RESULT;
                    Bundle bundle = getArguments();

                    if (bundle == null || selectState == null) {
                        resultMsg.obj = new KuqunNetResult();
                        resultMsg.sendToTarget();
                        return;
                    }
                    // The ids are read again from the launch arguments, not from selectState; a
                    // missing or negative id ends the request with an empty KuqunNetResult.
                    long memberTableId = bundle.getLong("memid", -1);
                    int groupId = bundle.getInt("grouid", -1);
                    if (memberTableId < 0 || groupId < 0) {
                        resultMsg.obj = new KuqunNetResult();
                        resultMsg.sendToTarget();
                        return;
                    }

                    // 没有音乐无法添加
                    if (!ListUtils.isNotEmpty(selectState.songMap)) {
                        resultMsg.obj = new KuqunNetResult();
                        resultMsg.sendToTarget();
                        return;
                    }
                    SongAddProtocol protocol = new SongAddProtocol();
                    ArrayList musics = new ArrayList<>();
                    // Songs are collected in the map's key iteration order, one entry per key.
                    for (String key : selectState.songMap.keySet()) {
                        musics.add(selectState.songMap.get(key));
                    }
                    // The protocol call runs synchronously on the work looper, so the UI thread is
                    // not blocked while it waits for the network.
                    resultMsg.obj = protocol.addSongs(groupId, memberTableId, musics, false);
                    resultMsg.arg1 = selectState.hasMixIds() ? 1 : 0;
                    resultMsg.sendToTarget();
                    break;
                default:
                    break;
            }
        }
    }
}
