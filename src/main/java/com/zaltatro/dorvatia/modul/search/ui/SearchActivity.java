/*
 * Runs the search screen. It has two modes: a home list in one RecyclerView (history, hot words,
 * functions, topics, dynamics, anchors, recommendations), and a ViewPager of result tabs whose
 * pages are BaseSearchListDelegate objects keyed by tab code. initTabParams must build the tab
 * layout from SearchTabConfig before initViews creates the pages, because every pager position and
 * view array comes from it. The SearchTypes presenter calls back into the View2 methods here. Some
 * home data is only buffered until a ConditionRepo has all four success keys, and then
 * initDataRunnable pushes it to the adapter in one pass. One ListVideoPlayController2 is
 * retargeted between this activity and the live and music pages as the mode and the tab change,
 * while typed or event-driven keywords flow through startSearch, which reloads every tab under a
 * fresh request id.
 */
package com.zaltatro.dorvatia.modul.search.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.gift.GiftDownloadConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.UserSourceHelper;
import com.zaltatro.dorvatia.allinone.common.helper.window.FullscreenHelper;
import com.zaltatro.dorvatia.allinone.common.helper.window.FullscreenListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.ArrayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryTitle;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepoManager;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameRoom;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress.IntValueHolder;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListUiEntity;
import com.zaltatro.dorvatia.allinone.watch.search.SourceNameHelper;
import com.zaltatro.dorvatia.allinone.watch.state.RoomState;
import com.zaltatro.dorvatia.allinone.watch.search.widget.SearchSectionDecoration;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.livebase.ui.PlayerControl;
import com.zaltatro.dorvatia.modul.dynamics.entity.TopicItemEntity;
import com.zaltatro.dorvatia.modul.playlist.EmptyPlaylistTarget;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController2;
import com.zaltatro.dorvatia.modul.playlist.PlaylistHost;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemProvider;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayControllerFactory;
import com.zaltatro.dorvatia.modul.search.adapter.RecommendAdapter;
import com.zaltatro.dorvatia.modul.search.adapter.SearchResultAdapter;
import com.zaltatro.dorvatia.modul.search.entity.SearchTabConfig;
import com.zaltatro.dorvatia.modul.search.event.SearchKeywordEvent;
import com.zaltatro.dorvatia.modul.search.event.SearchRefreshEvent;
import com.zaltatro.dorvatia.modul.search.helper.SearchExposure;
import com.zaltatro.dorvatia.modul.search.helper.SearchExposureReporter;
import com.zaltatro.dorvatia.modul.search.helper.SearchHistoryManager;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.HotSearchWordEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchFunctionEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchParams;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.event.SearchCloseEvent;
import com.zaltatro.dorvatia2.allinone.watch.search.event.SearchEvent;
import com.zaltatro.dorvatia2.allinone.watch.search.event.SearchHistoryEvent;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.ScrollSearchHelper;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchAnchorFeedbackHelper;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchDataTimedRefreshHelper;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchEntryHelper;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchGameZoneJumper;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchInputPageRefreshEvent;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchResultPageRefreshEvent;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchStatsHelper;
import com.zaltatro.dorvatia2.allinone.watch.search.ui.BaseSearchListDelegate;
import com.zaltatro.dorvatia2.allinone.watch.search.ui.GameSearchAdapter;
import com.zaltatro.dorvatia2.allinone.watch.search.ui.SearchAnchorListPage;
import com.zaltatro.dorvatia2.allinone.watch.search.ui.SearchMusicFragment;
import com.zaltatro.dorvatia2.allinone.watch.search.ui.SearchStarPresenter;
import com.zaltatro.dorvatia2.allinone.watch.search.ui.ShortVideoPage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The same number is returned by getPageId() and passed to every tab page constructed in
 * initViews.
 */
@PageInfoAnnotation(id = 214114831)
public class SearchActivity extends BaseUIActivity implements PlaylistItemProvider, PlaylistHost,
		SearchResultAdapter.HistoryListener, SearchResultAdapter.HintListener, SearchContract.View2
{
	/**
	 * Static, so all instances share it, and every onCreate overwrites it through initTabParams.
	 * The other tab indices are per-instance pager positions computed at the same time.
	 */
	public static int liveTabIndex=0;
	private int musicTabIndex=0;
	private int anchorTabIndex=0;
	private int videoTabIndex=0;
	private int shortVideoTabIndex=0;
	/**
	 * These defaults are overwritten by initTabParams before any view is built, so only the values
	 * read there decide which pages exist.
	 */
	private boolean showHotTab=true;
	private boolean showAnchorTab=true;
	private boolean showVideoTab=true;
	private boolean showShortVideoTab=FAConstant.isShortVideoSearchTabEnabled();
	private SearchTabConfig tabConfig=new SearchTabConfig();
	/**
	 * Reads the feature switches, hands them to tabConfig and caches the pager position of each
	 * tab code. It also sizes the view arrays that attachTabView and the tab provider fill by
	 * position, which is why onCreate calls it before initViews.
	 */
	private void initTabParams() {
		this.showHotTab=SearchAnchorFeedbackHelper.isLiveBigCardStyleEnabled();
		this.showAnchorTab=SearchGameZoneJumper.isPlayTabEnabled();
		this.showVideoTab=!AppRuntime.isSecondaryApp() && !AppRuntime.isPartnerApp();
		this.showShortVideoTab=FAConstant.isShortVideoSearchTabEnabled();
		// Each flag goes to tabConfig, and the activity keeps the same value in its own field, so
		// the pages that initViews builds match the tabs that tabConfig lays out.
		tabConfig.setShowAnchorTab(this.showHotTab);
		tabConfig.setShowFunTab(this.showAnchorTab);
		tabConfig.setShowVideoTab(this.showVideoTab);
		tabConfig.setShowTopicTab(this.showShortVideoTab);
		// rebuildTabs() has to come before getTabPosition() and getTabCount(), which read the finished layout.
		tabConfig.rebuildTabs();

		// The codes passed to getTabPosition() are the same ones used as keys in registerPage(), so pager
		// position, page type and page object stay linked through tabConfig.
		liveTabIndex=tabConfig.getTabPosition(1);
		musicTabIndex=tabConfig.getTabPosition(2);
		anchorTabIndex=tabConfig.getTabPosition(5);
		videoTabIndex=tabConfig.getTabPosition(3);
		shortVideoTabIndex=tabConfig.getTabPosition(4);

		// One slot per tab, so each pager position has room for its page view, its count label and
		// its title label.
		int tabsSize=tabConfig.getTabCount();
		tabViews=new View[tabsSize];
		tabTextViews=new TextView[tabsSize];
		tabTitleViews=new TextView[tabsSize];
	}

	private int getAnchorTabIndex(){
		return anchorTabIndex;
	}

	private int getVideoTabIndex(){
		return videoTabIndex;
	}

	private int getShortVideoTabIndex(){
		return shortVideoTabIndex;
	}

	/**
	 * Unlike the other tab indices, this one is looked up in tabConfig on each call instead of
	 * being cached in initTabParams.
	 */
	private int getRoomTabIndex(){
		return tabConfig.getTabPosition(6);
	}

	private SearchHintRecyclerView resultRecycler;
	/**
	 * initResultList's touch callback saves the sliding state here when a touch enters an empty
	 * hint area, and restores it on exit.
	 */
	private boolean restoreHint;
	private SearchTabPagerAdapter pagerAdapter;
	private View homeView;
	private View searchResultView;
	private View scrollTopView;
	private View emptyView;
	private SearchContract.Presenter searchPresenter;
	private SearchHistoryManager historyManager;
	private String keyword;
	private String defaultTabType;
	private String hintText;
	private SearchParams searchParams;
	private SearchSectionDecoration itemDecoration;
	private SearchHintScroller searchHintHelper;
	private SearchStarPresenter starTabPage;
	private SearchAnchorListPage anchorTabPage;
	private SearchMusicFragment musicTabPage;
	private PlayerControl searchResultDelegate;
	private GameSearchAdapter videoTabPage;
	private ShortVideoPage shortVideoTabPage;
	private ViewPager viewPager;
	private View[] tabViews;
	private TextView[] tabTextViews;
	private CategoryTitle anchorTitle;
	private CategoryTitle recommendTitle;
	private boolean newPlayerMode;
	/**
	 * Holder picked by startPlayback in new player mode. The scroll listener clears it once it
	 * leaves the screen, which makes the next playback pick a new one.
	 */
	private RecyclerView.ViewHolder playingViewHolder;
	private boolean playerEnabled; // 播放器是否开启
	private Dialog loadingDialog;
	private TextView[] tabTitleViews;
	/**
	 * Read from the "JUMP_SRC" extra with -1 as the default, passed to every tab page and used as
	 * the source name in all statistics parameters.
	 */
	private int jumpSource;
	/**
	 * Set by startSearch to the search type of the current search, and used as the type name in
	 * the p2 statistics parameter.
	 */
	private int searchTypeCode;
	/**
	 * Created in onCreate and replaced at each search after the first. Every tab reload and
	 * statistics event of one search carries the same value.
	 */
	private String requestId;
	private String currentKeyword;
	private boolean windowFocused;
	private FullscreenHelper windowFocusHelper;
	private ListVideoPlayController2 playlistManager;
	private EditText keywordInput;
	private SearchResultAdapter resultAdapter;

	/**
	 * The first onResumeCompat2 after creation only clears this flag. Later resumes call
	 * refreshRecommend.
	 */
	private boolean skipFirstResume = true;
	/**
	 * Cleared while SearchKeywordEvent writes the keyword into the input, so the text-change and
	 * focus listeners do not ask the presenter for suggestions on text that was set in code.
	 */
	private boolean notifyInput = true;
	/**
	 * Becomes true on a tab click or a pager drag and makes reportTabShow send p3 "2" instead of
	 * "1". startSearch sets it back to false.
	 */
	private boolean tabClicked = false;
	/**
	 * The last category positions reported by the live, music and video pages. They stay at -1
	 * until a page reports one, are reset at each new search, and feed reportSearchEffect.
	 */
	private int liveTabPosition = -1;
	private int musicTabPosition = -1;
	private int videoTabPosition = -1;
	/**
	 * Makes the effect funnel report at most once per search. reportSearchEffect sets it and
	 * resetSearchState clears it.
	 */
	private boolean effectFlowSent = false;
	private boolean firstSearch = true;
	/**
	 * Set by the back paths so that onPauseCompat2 keeps maxVisiblePosition instead of zeroing it.
	 */
	private boolean backPressed = false;
	private boolean suppressSearch = false;
	/**
	 * 0 shows homeView, 1 shows searchResultView and 2 shows emptyView, as set by setPageMode.
	 * Candidate lookup, page selection and the timed refresh events all branch on it.
	 */
	private int currentMode = 0;
	/**
	 * Each flag makes reportVisibleExposure send one exposure per view type for the life of this
	 * activity; no shown code resets them.
	 */
	private boolean topicExposureSent = false;
	private boolean liveExposureSent = false;
	private boolean mvExposureSent = false;
	private boolean videoExposureSent = false;
	private int maxVisiblePosition = 0;
	final FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(this);
	/**
	 * Buffers filled by presenter callbacks and applied to the adapter by initDataRunnable, so
	 * partial results do not rebuild the home list piece by piece.
	 */
	private List<CategoryAnchorInfo> anchorList = new ArrayList<>();
	private List<TopicItemEntity> topicList = new ArrayList<>();
	private List<RecommendListUiEntity> recommendList = new ArrayList<>();
	/**
	 * Last visibility value from the presenter. checkRecommend stops asking for more
	 * recommendations while it is false, and initDataRunnable re-applies it after a rebuild.
	 */
	private boolean recommendVisible = true;
	protected List<DynamicsDetailEntity.DynamicsItem> dynamicsList = new ArrayList<>();
	/**
	 * Set when the first empty recommendation page arrives. refreshRecommend and initResultList
	 * use it to decide whether the vertical-room data must be refreshed.
	 */
	private boolean emptyRecommendNotified = false;

	/**
	 * Maps a tab code (1, 2, 4, 5 or 6 as registered in initViews) to its page. updateSelectedPage
	 * and clearSelectedPage use it to toggle interactivity by code rather than by pager position.
	 */
	private HashMap<Integer, BaseSearchListDelegate> pageMap = new HashMap<Integer, BaseSearchListDelegate>();

	private static final String REPO_ID_INIT_DATA_TOGETHER = "repo_id_init_data_together";

	// 首页各模块数据都返回后统一刷新列表
	private Runnable initDataRunnable = new Runnable() {
		// Run through the ConditionRepo registered in initResultList under the four success keys.
		// Each buffer is applied only when it is non-empty, so an empty buffer leaves the
		// adapter's current rows in place. refreshSections is called once after all setters.
		@Override
		public void run() {
			if (!isActivityDestroyed() && resultAdapter != null) {
				if (topicList != null && topicList.size() > 0) {
					resultAdapter.setTopics(topicList);
				}
				if (dynamicsList != null && dynamicsList.size() > 0) {
					resultAdapter.setDynamics(dynamicsList);
				}
				if (anchorList != null && anchorList.size() > 0) {
					resultAdapter.updateAnchors(anchorList);
					if (anchorTitle != null) {
						resultAdapter.setPagedAnchorTitle(anchorTitle);
					}
				}
				if (recommendList != null && recommendList.size() > 0) {
					resultAdapter.setRecommendList(recommendList);
					if (recommendTitle != null) {
						resultAdapter.setRecommendTitle(recommendTitle);
					}
				}
				resultAdapter.refreshSections();
				// Posted so the recommendation section's visibility is applied after the rebuild
				// from refreshSections has been handled, and skipped if the activity has been
				// destroyed by then.
				resultRecycler.post(new Runnable() {
					@Override
					public void run() {
						if (!isActivityDestroyed()) {
							setRecommendVisible(recommendVisible);
						}
					}
				});
				// Playback and exposure checks follow the rebuild so they see the newly laid-out
				// holders.
				refreshPlaylist();
				scheduleExposureCheck();
			}
		}
	};

	/**
	 * Reused by isRecommendVisible on every scroll event instead of allocating a new Rect each
	 * time.
	 */
	private Rect visibleRect = new Rect();
	/**
	 * Holds the tab code (from tabConfig.getTabType) of the page currently made interactive, not a
	 * pager position; -1 means no page is selected.
	 */
	private int currentPageIndex = -1;

	@Override
	public Activity getHostActivity()
	{
		return super.getActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.search_activity);

		//总配置初始化
		initTabParams();

		SearchEntryHelper.updateSearchEntrySource("0");

		// The type argument matches getPlaylistType(). The controller is created before initViews
		// so the tab pages and the result list can read it through getPlaylistController.
		playlistManager = ListVideoPlayControllerFactory.create(getActivity(), 1);
		playerEnabled=FAConstant.isSearchPlayerEnabled();

		// The presenter gets tabConfig so that its tab-indexed calls such as updateTabCount and
		// setSelectedTab use the same positions as this activity.
		searchPresenter=new SearchTypes(this,tabConfig);
		searchPresenter.setPageSize(20);

		getFrameManager().addListener(searchPresenter);

		// These extras feed the initial input text (initViews), the hint fallbacks
		// (getCurrentKeyword, getDefaultKeyword) and the hint scroller.
		keyword = getIntent().getStringExtra("KEY_WORD");
		defaultTabType=getIntent().getStringExtra("DEFAULT_KEYWORD_TABTYPE");
		hintText=getIntent().getStringExtra("HINT");
		jumpSource = getIntent().getIntExtra("JUMP_SRC", -1);
		searchParams=getIntent().getParcelableExtra("KEY_SEARCH_PARAMS");

		requestId = UUID.randomUUID().toString();
		StatisticsEvents.onEvent(this, FAStatisticsKey.fx_search_pg_show.getKey(), SourceNameHelper.getSourceName(jumpSource));
		initViews();
		StatisticsEvents.onEvent(this,"fx3_search_exposure");

		// Gift animation downloads stay stopped while search is open. onDestroy sets them going
		// again and decides the download permission from GiftDownloadConfig.
		AnimationDownloadManager.getInstance().stopDownloads();
	}

	/**
	 * Called from both onResumeCompat2 and onWindowFocusChanged, but the helper is created once,
	 * on the first call made while the window has focus. State 1 from the helper triggers a
	 * visible-item exposure report.
	 */
	private void initWindowFocusHelper() {
		//初始化窗口焦点监听
		if(hasWindowFocus() && windowFocusHelper ==null){
			windowFocusHelper =new FullscreenHelper();
			windowFocusHelper.observe(getActivity(), new FullscreenListener() {
				@Override
				public void onStateChanged(int state, int firstResumed) {
					if (state == 1) {
						reportVisibleExposure();
					}
				}
			});
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// onPauseCompat2 reads this flag to decide whether to keep maxVisiblePosition.
		backPressed = true;
	}

	@Override
	protected void onResumeCompat2()
	{
		super.onResumeCompat2();
		// Resets the shared click throttle so the first tap after returning is not swallowed as a
		// repeat.
		ClickThrottle.setLastClickTime(0L);
		if(searchResultDelegate!=null){
			searchResultDelegate.reset();
		}

		// In results mode this makes the current tab's page interactive again, because
		// onPauseCompat2 cleared the selection.
		this.updateSelectedPage();

		initWindowFocusHelper();

		if(skipFirstResume){
			skipFirstResume=false;
		}else{
			refreshRecommend();
		}

		UserSourceHelper.setActive(true);
	}

	/**
	 * Asks the presenter to refresh the vertical-room recommendations only in new player mode,
	 * with vertical rooms enabled, and after an empty recommendation page has been seen.
	 */
	private void refreshRecommend() {
		if(newPlayerMode && FAConstant.isSearchVerticalRoomEnabled() && emptyRecommendNotified){
			if(searchPresenter!=null){
				searchPresenter.setRefreshing(true);
			}
		}
	}

	@Override
	protected void onPauseCompat2()
	{
		super.onPauseCompat2();
		if(playlistManager!=null)
			playlistManager.pausePlay();
		if(searchResultDelegate!=null){
			searchResultDelegate.release();
		}

		// maxVisiblePosition is zeroed when leaving by any path other than back.
		if (!backPressed) {
			maxVisiblePosition = 0;
		}

		// Clearing sets currentPageIndex to -1, so the next updateSelectedPage cannot take the
		// "same page" shortcut and re-enables the page.
		this.clearSelectedPage();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Every page, helper and timer created in onCreate or initViews is torn down here, each
		// behind a null check because optional tabs may never have been built.
		SearchEntryHelper.updateSearchEntrySource("0");

		SearchDataTimedRefreshHelper.stopAllRefreshTimers();

		if(this.windowFocusHelper!=null){
			this.windowFocusHelper.release();
		}

		if(anchorTabPage!=null){
			anchorTabPage.destroy();
		}
		if(musicTabPage!=null){
			musicTabPage.destroy();
		}
		if(starTabPage!=null){
			starTabPage.destroy();
		}
		if(searchResultDelegate!=null){
			searchResultDelegate.destroy();
		}
		if(videoTabPage!=null){
			videoTabPage.destroy();
		}
		if (this.shortVideoTabPage != null) {
			this.shortVideoTabPage.destroy();
		}
		if(historyManager!=null){
			historyManager.release();
		}

		if(this.searchHintHelper!=null){
			this.searchHintHelper.destroy();
		}

		// A search that ended without any item click still sends its effect report, with empty
		// type, keyword and position.
		if(!effectFlowSent)
			reportSearchEffect("","","");

		// Removing the repo by id drops initDataRunnable, so a late success key cannot run it
		// against a destroyed activity.
		ConditionRepoManager.INSTANCE.remove(REPO_ID_INIT_DATA_TOGETHER);

		AnimationDownloadManager.getInstance().setCanDownload(!GiftDownloadConfig.getInstance().isRestricted()
				|| GiftDownloadConfig.getInstance().isWhitelisted());
		AnimationDownloadManager.getInstance().preDownloadCommon();

		if(playlistManager!=null)
			playlistManager.release();

		SearchExposure.Cache.getInstance().clear();

		UserSourceHelper.setActive(false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		windowFocused=hasFocus;

		// Focus drives playback directly: gaining focus resumes and losing it pauses.
		// setPlaylistPlaying relies on this, because it does nothing while the window is
		// unfocused.
		if(playlistManager!=null){
			playlistManager.setWindowFocus(hasFocus);
			if(hasFocus)
				playlistManager.resumePlay();
			else
				playlistManager.pausePlay();
		}

		this.initWindowFocusHelper();
	}

	/**
	 * Builds the input box, the tab pages and the home list. Tab pages are attached at pager
	 * positions from initTabParams and registered under their tab codes; initResultList comes last
	 * because it needs the pages, the presenter and the tab arrays.
	 */
	private void initViews(){
		hideTopBar();

		//根布局
		homeView = findViewById(ResourceIds.ViewIds.search_home_layout);
		searchResultView = findViewById(ResourceIds.ViewIds.search_result_layout);
		emptyView = findView(ResourceIds.ViewIds.search_empty_layout);
		emptyView.setVisibility(View.GONE);

		//输入框
		FXInputEditText keywordEdit = (FXInputEditText) findView(ResourceIds.ViewIds.search_input);
		// A given hint text takes precedence over the keyword for display, but only when a keyword
		// was passed at all.
		if (!TextUtils.isEmpty(keyword)) {
			keywordEdit.setText(TextUtils.isEmpty(hintText)?keyword:hintText);
		}

		if(ScrollSearchHelper.isScrollShowDefaultSearch()) {
			this.searchHintHelper = new SearchHintScroller(getActivity(),searchParams);
			this.searchHintHelper.bindView(keywordEdit);
			this.searchHintHelper.showScrollHint();
		}

		// The clear button resets to home mode in the same way as the text listener does for empty
		// text: mode 0, no suggestions, a replay check and decoration mode 0.
		keywordEdit.getClearButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keywordInput.setText("");
				setPageMode(0);
				if (resultAdapter != null) {
					resultAdapter.clearSuggestions();
					refreshPlaylist();
				}
				if (itemDecoration != null) {
					itemDecoration.setMode(0);
				}
			}
		});
		keywordEdit.setTextChangeListener(new FXInputEditText.TextChangeListener() {
			@Override
			public void onTextChanged(String text) {
				// Plays the holder of the first live card. That holder is null when the card is
				// not laid out.
				if (SearchActivity.this.resultAdapter != null && resultAdapter.needManualPlay()) {
					// The holder is looked up in the hint list at the adapter's first live
					// position.
					RecyclerView to = (RecyclerView) findView(ResourceIds.ViewIds.search_hint_list);
					RecyclerView.ViewHolder holder = to.findViewHolderForAdapterPosition(resultAdapter.getFirstLivePosition());
					resultAdapter.playHolder(holder);
				}

				// Emptying the input returns to home mode even when notifyInput is false.
				// SearchKeywordEvent relies on this when it carries an empty keyword.
				if (TextUtils.isEmpty(text)) {
					setPageMode(0);
					if (SearchActivity.this.resultAdapter != null) {
						resultAdapter.clearSuggestions();
						refreshPlaylist();
					}
					if (itemDecoration != null) {
						itemDecoration.setMode(0);
					}
				} else {
					// Non-empty text requests suggestions unless the text was written by code
					// while notifyInput was false.
					if (notifyInput) {
						searchPresenter.loadSuggestions(text);
					}
				}
				if(SearchActivity.this.searchHintHelper!=null){
					searchHintHelper.updateHint(text);
				}
			}
		});
		keywordInput = keywordEdit.getEditText();
		keywordInput.setCursorVisible(true);
		// Focusing the input leaves result mode and reloads suggestions for the trimmed text still
		// in the box, so a user coming back from results sees suggestions for it.
		keywordEdit.setFocusListener(new FXInputEditText.FocusListener() {
			@Override
			public void onFocusChanged(View v, boolean hasFocus) {
				if (hasFocus) {
					setPageMode(0);
					if (SearchActivity.this.resultAdapter != null) {
						resultAdapter.clearSuggestions();
						refreshPlaylist();
					}
					if (itemDecoration != null) {
						itemDecoration.setMode(0);
					}

					String input = keywordInput.getText().toString().trim();
					if (!TextUtils.isEmpty(input) && notifyInput) {
						searchPresenter.loadSuggestions(input);
					}
				}
			}
		});

		// Sets the cursor drawable through the private TextView field by reflection. If the field
		// is not there, the exception is printed and the default cursor stays.
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(keywordInput, ResourceIds.TabIconRes.search_input_cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}

		keywordInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// The search action submits directly. For a KeyEvent, only the key-down half
				// submits, and the up half returns false, so one Enter press searches once.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
				{
					// The key-up half of an Enter press returns false here.
					if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
						return false;
					SearchActivity.this.submitSearch();
					return true;
				}
				return false;
			}
		});
		searchPresenter.initialize();

		//搜索按钮
		findViewById(ResourceIds.ViewIds.search_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSearch();
			}
		});

		//返回按钮
		findViewById(ResourceIds.ViewIds.search_back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backPressed = true;
				finish();
			}
		});

		// Every tab follows the same order: inflate the page view, put it in tabViews at its pager
		// position, create the page, register it under its tab code, bind the view, then attach
		// listeners.
		View tabItemView=LayoutInflater.from(getActivity()).inflate(ResourceIds.LayoutIds.search_tab_page,null);
		attachTabView(liveTabIndex,tabItemView);
		starTabPage=new SearchStarPresenter(this,jumpSource, getPageId(),this);
		registerPage(1,starTabPage);
		starTabPage.bindView(tabItemView);
		starTabPage.setItemListener(new BaseSearchListDelegate.ItemListener(){
			@Override
			public void onCategorySelected(int position)
			{
				// The position is kept for the effect report and also forwarded as the live tab's
				// count through the presenter.
				liveTabPosition=position;
				if(searchPresenter!=null){
					searchPresenter.updateTabCount(liveTabIndex,position);
				}
			}

			@Override
			public void onItemClicked(View view, String type, String keyword,int position)
			{
				// Only the first item click of a search reports the effect funnel, because
				// reportSearchEffect sets effectFlowSent.
				if(!effectFlowSent){
					reportSearchEffect(type,keyword,String.valueOf(position));
				}
			}
		});
		starTabPage.setBannerListener(new SearchStarPresenter.BannerStateListener(){
			@Override
			public void onBannerStateChanged(int state)
			{
				if(searchPresenter!=null){
					searchPresenter.setBannerState(state);
				}
			}
		});

		if(showShortVideoTab) {
			View shortVideoItemView = LayoutInflater.from(this.getActivity()).inflate(ResourceIds.LayoutIds.search_tab_page, null);
			this.attachTabView(this.getShortVideoTabIndex(), shortVideoItemView);
			this.shortVideoTabPage = new ShortVideoPage(this, this.jumpSource, this.getPageId());
			this.registerPage(4, this.shortVideoTabPage);
			this.shortVideoTabPage.bindView(shortVideoItemView);
			this.shortVideoTabPage.setItemListener(new BaseSearchListDelegate.ItemListener() {
				@Override
				public void onItemClicked(View view, String type, String keyword, int position) {
				}

				@Override
				public void onCategorySelected(int position) {
					if (SearchActivity.this.searchPresenter != null) {
						SearchActivity.this.searchPresenter.updateTabCount(SearchActivity.this.getShortVideoTabIndex(), position);
					}

				}
			});
		}

		initHotTab();
		initAnchorTab();

		initMusicTab();

		// The video tab view is attached even when LiveBaseManager returns no delegate, so the
		// pager still shows the page, only without content or listeners.
		if(this.showVideoTab) {
			View tabItemView3 = LayoutInflater.from(getActivity()).inflate(ResourceIds.LayoutIds.search_video_page, null);
			attachTabView(this.getVideoTabIndex(), tabItemView3);
			searchResultDelegate = LiveBaseManager.getInstance().getSearchResultDelegate(this, jumpSource, getPageId());
			if (searchResultDelegate != null) {
				searchResultDelegate.setListener(new PlayerControl.PlayerCallback() {
					@Override
					public void onResult(String type, String keyword, int position) {
						if (!effectFlowSent) {
							reportSearchEffect(type, keyword, String.valueOf(position));
						}
					}

					@Override
					public void onProgress(int position) {
						videoTabPosition = position;
						if (searchPresenter != null) {
							searchPresenter.updateTabCount(getVideoTabIndex(), position);
						}
					}
				});
				searchResultDelegate.bindView(tabItemView3);
			}
		}

		initResultList();
	}

	/**
	 * Registers under tab code 6 at getRoomTabIndex(). Nothing is built when showHotTab is false,
	 * so anchorTabPage stays null.
	 */
	private void initHotTab() {
		if(!this.showHotTab)
			return;

		View tabItemView1=LayoutInflater.from(getActivity()).inflate(ResourceIds.LayoutIds.search_tab_page,null);
		attachTabView(getRoomTabIndex(),tabItemView1);
		anchorTabPage=new SearchAnchorListPage(this,jumpSource, getPageId(),this);
		registerPage(6,anchorTabPage);
		anchorTabPage.bindView(tabItemView1);
		anchorTabPage.setItemListener(new BaseSearchListDelegate.ItemListener(){
			@Override
			public void onItemClicked(View view, String type, String keyword,int position)
			{
			}
			@Override
			public void onCategorySelected(int position)
			{
				if(searchPresenter!=null){
					searchPresenter.updateTabCount(getRoomTabIndex(),position);
				}
			}
		});
	}

	/**
	 * Registers a GameSearchAdapter under tab code 5 at the anchor tab position, and only when
	 * showAnchorTab is set.
	 */
	private void initAnchorTab() {
		if(!this.showAnchorTab)
			return;

		View tabItemView2 = LayoutInflater.from(getActivity()).inflate(ResourceIds.LayoutIds.search_tab_page, null);
		attachTabView(getAnchorTabIndex(), tabItemView2);
		videoTabPage = new GameSearchAdapter(this, jumpSource, getPageId());
		registerPage(5, videoTabPage);
		videoTabPage.bindView(tabItemView2);
		videoTabPage.setListener(new BaseSearchListDelegate.ItemListener() {
			@Override
			public void onItemClicked(View view, String type, String keyword, int position) {
			}

			@Override
			public void onCategorySelected(int position) {
				if (searchPresenter != null) {
					searchPresenter.updateTabCount(getAnchorTabIndex(), position);
				}
			}
		});
	}

	/**
	 * Stores the page view that SearchTabPagerAdapter.instantiateItem later adds to the pager at
	 * this position.
	 */
	private void attachTabView(int position,View tabItemView){
		ArrayUtils.setAt(tabViews, position,tabItemView);
	}

	/**
	 * Unlike the other optional tabs, the music tab is built without checking a flag.
	 */
	private void initMusicTab() {
		View tabItemView4 = LayoutInflater.from(getActivity()).inflate(ResourceIds.LayoutIds.search_tab_page, null);
		attachTabView(musicTabIndex,tabItemView4);
		musicTabPage = new SearchMusicFragment(this, jumpSource, getPageId(),this);
		registerPage(2, musicTabPage);
		musicTabPage.bindView(tabItemView4);
		musicTabPage.setItemListener(new BaseSearchListDelegate.ItemListener() {
			@Override
			public void onCategorySelected(int position) {
				musicTabPosition = position;
				if (searchPresenter != null) {
					searchPresenter.updateTabCount(musicTabIndex, position);
				}
			}

			@Override
			public void onItemClicked(View view, String type, String keyword, int position) {
				if (!effectFlowSent) {
					reportSearchEffect(type, keyword, String.valueOf(position));
				}
			}
		});
	}

	/**
	 * Does nothing without a controller or when search playback is disabled. In new player mode it
	 * keeps the current holder while it is on screen; otherwise it stops everything and picks one
	 * playable holder at random. For example, with 3 playable holders nextInt(3) gives 0, 1 or 2.
	 */
	private void startPlayback() {
		if(playlistManager==null)
			return;
		if(!playerEnabled)
			return;
		// resultAdapter is dereferenced without a check, so this path needs initResultList to have
		// run.
		List viewholders = resultAdapter.getPlayableHolders(resultRecycler,this.layoutManager);
		if(viewholders!=null && viewholders.size()>0){
			if(newPlayerMode){
				if(playingViewHolder==null || resultAdapter.isOutOfScreen(playingViewHolder)){
					this.playlistManager.stopAll();
					//选择一个播放
					int index=new Random().nextInt(viewholders.size());
					playingViewHolder = (RecyclerView.ViewHolder) viewholders.get(index);
					AppLog.debug("jordan-search-player","viewTypelist'size = " + viewholders.size()+" , index = "+index);
				}
			}

			AppLog.debug("jordan-search-player","开始播放");

			if(this.playlistManager!=null){
				this.playlistManager.startPlay();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// On pads the whole home list is rebound after a configuration change.
		if(DisplayUtils.isPad()){
			if(resultAdapter!=null){
				resultAdapter.notifyDataSetChanged();
			}
		}
	}

	private void initResultList(){
		// History is read from the presenter before the adapter exists, so the first layout
		// already contains it.
		List<String> history = searchPresenter.getHistoryList();

		resultRecycler = (SearchHintRecyclerView) findView(ResourceIds.ViewIds.search_hint_list);
		scrollTopView=findView(ResourceIds.ViewIds.search_sticky_title);
		newPlayerMode = FAConstant.isSearchNewPlayerMode();
		resultAdapter = new SearchResultAdapter(this);
		resultAdapter.setNewPlayerMode(newPlayerMode);
		resultAdapter.setHistoryListener(this);
		resultAdapter.setJumpSource(jumpSource);
		resultAdapter.setHistoryList(history);
		resultAdapter.setHintListener(this);

		// In home mode this activity is the playlist target; getPlayCandidates supplies the items.
		this.setPlaylistTarget(this);
		layoutManager.setDebugTag("SearchActivity");
		resultRecycler.setLayoutManager(layoutManager);
		resultRecycler.setAdapter(resultAdapter);
		itemDecoration=new SearchSectionDecoration(this,0);
		itemDecoration.setOffset(DisplayUtils.dpToPx(this, 47.0F));
		itemDecoration.setColor(getResources().getColor(ResourceIds.ResourceConfig.search_divider));
		itemDecoration.attachAdapter(resultAdapter);
		resultRecycler.addItemDecoration(itemDecoration);
		resultRecycler.setItemAnimator(new DefaultItemAnimator());
		searchPresenter.requestData();
		searchPresenter.onRetry();
		searchPresenter.hideLoading();
		// The repo runs initDataRunnable once all four keys are achieved. In new player mode,
		// features that are switched off achieve their keys right away, so the runnable does not
		// wait for data that will never come.
		ConditionRepo repo=new ConditionRepo(REPO_ID_INIT_DATA_TOGETHER,initDataRunnable,"search_get_video_data_success",
				"search_get_topic_data_success", "search_get_vertical_room_success", "search_topic_live_success");
		ConditionRepoManager.INSTANCE.add(repo);
		if (newPlayerMode) {
			if(FAConstant.isSearchVideoDataEnabled()) {
				searchPresenter.showLoading();
			}else{
				ConditionRepoManager.INSTANCE.achieve("search_get_video_data_success");
			}

			if(FAConstant.isSearchTopicLiveEnabled()) {
				searchPresenter.setEmptyVisible(false);
			}else{
				ConditionRepoManager.INSTANCE.achieve("search_topic_live_success");
				ConditionRepoManager.INSTANCE.achieve("search_get_topic_data_success");
			}

			// emptyRecommendNotified starts false, so unless appendRecommendations has already
			// seen an empty page, the vertical-room key is achieved immediately.
			if (FAConstant.isSearchVerticalRoomEnabled() && emptyRecommendNotified) {
				searchPresenter.setRefreshing(false);
			}else{
				ConditionRepoManager.INSTANCE.achieve("search_get_vertical_room_success");
			}
		}

		resultRecycler.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				AppLog.debug("sam-search", "onScrollStateChanged");
				int totalItemCount = layoutManager.getItemCount();
				int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
				resultAdapter.getHintCount();
				/*
				 * 状态值的含义
				 * SCROLL_STATE_DRAGGING: 手指拖动
				 * SCROLL_STATE_IDLE： 停止滚动
				 * SCROLL_STATE_SETTLING
				 */
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					// A drag hides the keyboard and takes focus off the input.
					keywordInput.clearFocus();
					DisplayUtils.hideSoftInput(getActivity(), keywordInput);
				}

				// Tracks the deepest last-visible position seen during this visit; onPauseCompat2
				// resets it except after back.
				if (lastVisibleItem > maxVisiblePosition) {
					maxVisiblePosition = lastVisibleItem;
				}
				// 播放
				if (newState == RecyclerView.SCROLL_STATE_IDLE && resultAdapter != null && playerEnabled) {
					// New player mode picks its own holder through startPlayback. The classic mode
					// plays only when the adapter says the current position can play.
					if (newPlayerMode) {
						startPlayback();
					} else if (resultAdapter.canPlayCurrent(resultRecycler, layoutManager)) {
						if(playlistManager!=null && playerEnabled){
							playlistManager.startPlay();
						}
					}
				}

				//曝光
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Exposure is reported only once scrolling stops, so items skimmed past during
					// a fling are not counted.
					reportVisibleExposure();
					reportRecommendExposure();
				}
				checkRecommend(recyclerView);
			}


			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				AppLog.debug("sam-search", "onScrolled");
				// The sticky title follows the first section title on screen: a top at or above
				// the list edge shows it and a top at or below hides it. At exactly 0 both checks
				// run and the second one leaves it hidden.
				View firstView = recyclerView.findViewById(ResourceIds.ViewIds.search_section_title);
				if (firstView != null) {
					// 如果到顶了
					if (firstView.getTop() <= 0) {
						scrollTopView.setVisibility(View.VISIBLE);
					}
					if (firstView.getTop() >= 0) {
						scrollTopView.setVisibility(View.GONE);
					}
				}

				// Scrolling the playing card off screen stops all playback and clears the holder,
				// so the next idle state picks a new one.
				if (newPlayerMode && playerEnabled && playingViewHolder != null && resultAdapter.isOutOfScreen(playingViewHolder)) {
					playingViewHolder = null;
					AppLog.debug("jordan-search-player", "stopAllPlay");
					playlistManager.stopAll();
				}
			}
		});

		// While a touch is inside an empty hint area, swipe-back sliding is disabled and the
		// previous state is saved. The exit callback puts it back. suppressSearch blocks both
		// steps.
		resultRecycler.setTouchCallback(new SearchHintRecyclerView.TouchCallback() {
			@Override
			public void onHintEnter() {
				boolean noContent = resultAdapter.getHintCount() == 0;
				if (noContent && !suppressSearch) {
					restoreHint = isSlidingEnabled();
					setSlidingEnabled(false);
				}
			}

			@Override
			public void onHintExit() {
				boolean noContent = resultAdapter.getHintCount() == 0;
				if (noContent && !suppressSearch) {
					setSlidingEnabled(restoreHint);
				}
			}
		});

		// Nested scrolling that stops outside the list's own scroll states gets the same
		// classic-mode play check.
		resultRecycler.setStopScrollListener(new SearchHintRecyclerView.StopScrollListener() {
			@Override
			public void onScrollStopped(View target, int type) {
				AppLog.debug("sam-search", "onStopNestedScroll");
				// 播放
				if (resultAdapter.canPlayCurrent(resultRecycler, layoutManager)) {
					if (playlistManager != null && playerEnabled) {
						playlistManager.startPlay();
					}
				}
			}
		});

		SmartTabLayout tabLayout = (SmartTabLayout) findViewById(ResourceIds.ViewIds.search_tab_layout);
		viewPager = (ViewPager) findViewById(ResourceIds.ViewIds.search_view_pager);
		// Keeps up to three pages on each side of the current one attached, so switching tabs does
		// not recreate their views.
		viewPager.setOffscreenPageLimit(3);

		tabLayout.setTabViewSelectTextBold(true);
		tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
			@Override
			public void onTabClicked(int position) {
				tabClicked = true;

				if (position == getAnchorTabIndex()) {
					StatisticsEvents.onEvent(getActivity(), "fx_search_tab_haowan_click");
				}
			}
		});


		// For each tab it records the count label and the title label by pager position, so
		// showTabCount and onPageSelected can update them later. pagerAdapter is assigned before
		// setViewPager builds these tabs.
		tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
			@Override
			public View createTabView(ViewGroup container, int position,
									  PagerAdapter adapter) {
				View tabItemView = LayoutInflater.from(getActivity()).inflate(ResourceIds.LayoutIds.search_tab_item,
						container, false);
				TextView tabTitle = (TextView) tabItemView.findViewById(ResourceIds.ViewIds.search_tab_title);
				ArrayUtils.setAt(tabTextViews,position,tabItemView.findViewById(ResourceIds.ViewIds.search_tab_count));
				ArrayUtils.setAt(tabTitleViews,position,tabTitle);
				tabTitle.setText(pagerAdapter.getPageTitle(position));
				if (position == viewPager.getCurrentItem()) {
					highlightTab(tabTitle);
				}

				return tabItemView;
			}
		});

		pagerAdapter = new SearchTabPagerAdapter(getTabTitles());
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Playback pauses while the pager is between pages and resumes when it settles on
				// a page (zero pixel offset).
				if (playlistManager != null && positionOffsetPixels != 0) {
					playlistManager.pausePlay();
				} else if (playlistManager != null && positionOffsetPixels == 0) {
					playlistManager.resumePlay();
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Swipe-back sliding is enabled only on the live tab.
				if(position==liveTabIndex){
					setSlidingEnabled(true);
				}else{
					setSlidingEnabled(false);
				}

				// Moves the player target to the newly selected tab's page before the selection
				// styling is updated.
				setSearchVisibility(position);

				//tab select状态切换
				if(ArrayUtils.isIndexValid(tabTitleViews,position)){
					TextView t=tabTitleViews[position];
					highlightTab(t);
				}
				// Every other title goes back to the normal color and non-bold text at the same
				// 15sp size, so only the selected tab stands out.
				if (tabTitleViews != null) {
					for (int i = 0; i < tabTitleViews.length; i++) {
						TextView t1=tabTitleViews[i];
						if (t1 != null && i != position) {
							t1.setTextColor(getResources().getColor(ResourceIds.ResourceConfig.search_tab_normal));
							t1.setTextSize(15.0f);
							t1.getPaint().setFakeBoldText(false);
						}
					}
				}

				if(searchResultDelegate!=null){
					// The video delegate stays muted unless its own tab is selected.
					searchResultDelegate.setMuted(position != getVideoTabIndex());
				}

				updateSelectedPage();

				if (showVideoTab && position == getVideoTabIndex()) {
					StatisticsEvents.onEvent(SearchActivity.this, "fx3_short_video_search_click");
				}
				reportTabShow(position);
				if (searchPresenter != null) {
					searchPresenter.setSelectedTab(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					tabClicked = true;
				}
			}

		});
	}

	/**
	 * Returns an empty array when the config has no names or the conversion throws. The pager then
	 * has zero pages.
	 */
	private String[] getTabTitles() {
		String[] emptyList=new String[0];

		if(tabConfig!=null && !CollectionUtils.isEmpty(tabConfig.getTabNames())) {
			try{
				return tabConfig.getTabNames().toArray(emptyList);
			}catch (Exception e){
				return emptyList;
			}
		}
		return emptyList;
	}

	/**
	 * After 600 ms this reports visible-item and recommendation exposure, but only if the focus
	 * helper exists and has not started. With no helper, nothing is reported from here.
	 */
	private void scheduleExposureCheck() {
		if (resultRecycler != null) {
			resultRecycler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (windowFocusHelper != null && !windowFocusHelper.isStarted()) {
						reportVisibleExposure();
						reportRecommendExposure();
					}
				}
			}, 600L);
		}
	}

	/**
	 * Checks adapter positions from the first visible to the last completely visible item. For
	 * example, first 2 and last 5 checks 2, 3, 4 and 5. If no item is completely visible, a
	 * negative end position makes it return. Each of view types 3, 8, 10 and 12 sends its exposure
	 * code once.
	 */
	private void reportVisibleExposure() {
		int startPos = layoutManager.findFirstVisibleItemPosition();
		int endPos = layoutManager.findLastCompletelyVisibleItemPosition();
		if (startPos < 0 || endPos < 0 || startPos > endPos || resultAdapter == null) {
			return;
		}

		int viewType;
		for (int position = startPos; position <= endPos; position++) {
			viewType = resultAdapter.getItemViewType(position);
			switch (viewType) {
				case 3:
					if (!videoExposureSent) {
						videoExposureSent = true;
						SearchExposureReporter.report(this, "4");
					}
					break;

				case 8:
					if (!liveExposureSent) {
						liveExposureSent = true;
						SearchExposureReporter.report(this, "1");
					}
					break;

				case 10:
					if (!topicExposureSent) {
						topicExposureSent = true;
						SearchExposureReporter.report(this, "3");
					}
					break;

				case 12:
					if (!mvExposureSent) {
						mvExposureSent = true;
						SearchExposureReporter.report(this, "2");
					}
					break;
			}
		}
	}

	/**
	 * p1 is source#requestId, p2 is type#keyword and p3 is "2" after a tab click or drag, "1"
	 * otherwise. Only the live, music and (when shown) video tabs send an event.
	 */
	private void reportTabShow(int position) {
		Map<String, String> params = new HashMap<>();
		params.put("p1", SourceNameHelper.getSourceName(jumpSource) + "#" + requestId);
		params.put("p2", SourceNameHelper.getTypeName(searchTypeCode) + "#" + currentKeyword);
		params.put("p3", tabClicked ? "2" : "1");
		if (position == liveTabIndex) {
			StatisticsEvents.onEvent(this, FAStatisticsKey.fx_search_pg_result_livetab_show.getKey(), params);
		} else if (position == musicTabIndex) {
			StatisticsEvents.onEvent(this, FAStatisticsKey.fx_search_pg_result_musicmvtab_show.getKey(), params);
		} else if (showVideoTab && position == getVideoTabIndex()) {
			StatisticsEvents.onEvent(this, FAStatisticsKey.fx_search_pg_result_videotab_show.getKey(), params);
		}
	}

	private void highlightTab(TextView tabTitle) {
		if(tabTitle!=null){
			tabTitle.setTextColor(getResources().getColor(ResourceIds.ResourceConfig.search_tab_selected));
			tabTitle.setTextSize(15.0f);
			tabTitle.getPaint().setFakeBoldText(true);
		}
	}

	@Override
	public void onSlidingScrolled(int xOffset,float percent, int yOffset) {
		super.onSlidingScrolled(xOffset, percent, yOffset);
		// The keyboard is hidden on each sliding callback whose absolute progress falls strictly
		// between 0.5 and 0.6.
		float abs = Math.abs(percent);
		if (abs > 0.5F && abs < 0.6F) {
			DisplayUtils.hideKeyboard(getActivity());
		}
	}

	public void refreshPlaylist(){
		if(resultRecycler!=null){
			// Posted so holders from the current layout pass exist. It only plays when this
			// activity, not a tab page, is the controller's current target.
			resultRecycler.post(new Runnable() {
				@Override
				public void run() {
					if(playlistManager!=null && playlistManager.isCurrentTarget(SearchActivity.this)){
						startPlayback();
						setPlaylistPlaying(true);
					}
				}
			});
		}
	}

	public void setPageMode(int mode){
		currentMode=mode;
		// Mode 1 keeps sliding enabled only when the pager is on the live tab. Mode 2 moves the
		// player to an empty target. Mode 0 resets the entry source and makes this activity the
		// player target again.
		if (mode != 0) {
			if (mode == 1) {
				if (viewPager != null && viewPager.getCurrentItem() != liveTabIndex) {
					setSlidingEnabled(false);
				}
				homeView.setVisibility(View.GONE);
				searchResultView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);

				setSearchVisibility(getPageIndex());
			} else if (mode == 2) {
				homeView.setVisibility(View.GONE);
				searchResultView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				setSearchVisibility(-1);
			}
		}else{
			SearchEntryHelper.updateSearchEntrySource("0");
			setSlidingEnabled(true);
			homeView.setVisibility(View.VISIBLE);
			searchResultView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

			resetSearchView();
		}

		// Result mode runs the result-page timed refresh and page selection. Every other mode
		// clears the selection and runs the input-page refresh, so an unknown mode such as 3
		// changes no views but still takes this second branch.
		if(mode==1){
			//正在搜索
			updateSelectedPage();
			SearchDataTimedRefreshHelper.startRefreshByPageType(2);
		}else{
			this.clearSelectedPage();
			SearchDataTimedRefreshHelper.startRefreshByPageType(1);
		}
	}

	// 展示 数据
	@Override
	public void showSuggestions(String keyword, List<String> relevantWords, List<StarEntity> relevantStars) {
		// A suggestion reply that arrives after the input was cleared is dropped, so it cannot
		// replace the home list.
		if (TextUtils.isEmpty(keywordInput.getText().toString().trim())) {
			return;
		}
		if (resultAdapter != null) {
			resultAdapter.setSuggestions(keyword, relevantWords, relevantStars);
		}

		if (itemDecoration != null) {
			itemDecoration.setMode(1);
		}
	}

	@Override
	public void showHistory(List<String> history) {
		if (SearchActivity.this.resultAdapter != null) {
			SearchActivity.this.resultAdapter.setHistoryList(history);
		}
	}

	@Override
	public void showHotWords(List<HotSearchWordEntity> list) {
		if (SearchActivity.this.resultAdapter != null) {
			SearchActivity.this.resultAdapter.setHotWords(list);
		}
	}

	/**
	 * Dynamics and topics are only buffered here; initDataRunnable applies them.
	 */
	@Override
	public void showDynamics(List<DynamicsDetailEntity.DynamicsItem> list) {
		dynamicsList = list;
	}

	@Override
	public void showFunctions(List<SearchFunctionEntity> list) {
		if (SearchActivity.this.resultAdapter != null) {
			SearchActivity.this.resultAdapter.setFunctions(list);
		}
	}

	@Override
	public void showTopics(List<TopicItemEntity> list) {
		topicList = list;
	}

	@Override
	public void showCategories(List<CategoryAnchorInfo> list, CategoryTitle title) {
		// Unlike the paged variant, this applies the anchors at once. It replays only in classic
		// mode, because new player mode starts playback from initDataRunnable.
		if (resultAdapter != null) {
			resultAdapter.setAnchors(list);
			resultAdapter.setAnchorTitle(title);
			resultAdapter.refreshSections();
			if (!newPlayerMode) {
				refreshPlaylist();
			}

			if (list != null && list.size() > 0) {
				scheduleExposureCheck();
			}
		}
	}

	public void onEventMainThread(IntValueHolder event){
		if (isActivityDestroyed() || event == null) {
			return;
		}
		// Only positive counts are forwarded to the adapter.
		if(event.getValue()>0 && resultAdapter!=null){
			resultAdapter.setLiveCount(event.getValue());
		}
	}

	// 分页请求 热门数据
	@Override
	public void showPagedCategories(List<CategoryAnchorInfo> list, CategoryTitle title, boolean hasMore) {
		// Title and list are stored before the guard, so initDataRunnable can still apply them
		// when this call returns early. The early return also happens when hasMore is false.
		this.anchorTitle = title;
		anchorList = list;

		if (isActivityDestroyed() || !hasMore || pagerAdapter == null || resultRecycler == null || anchorList == null || anchorList.size() <= 0) return;

		resultAdapter.updateAnchors(anchorList);
		if(this.anchorTitle!=null){
			resultAdapter.setPagedAnchorTitle(this.anchorTitle);
			// Item animations are off while the anchors refresh, and a posted task puts the
			// default animator back afterwards.
			resultRecycler.setItemAnimator(null);
			resultAdapter.refreshAnchors();
			resultRecycler.post(new Runnable() {
				@Override
				public void run() {
					if (!isActivityDestroyed() && resultRecycler != null) {
						resultRecycler.setItemAnimator(new DefaultItemAnimator());
					}
				}
			});
		}
	}

	@Override
	public void appendRecommendations(List<RecommendListUiEntity> recommendList, CategoryTitle title, boolean showRecommend) {
		// Closes the loading dialog opened by onHistoryMore.
		setLoadingDialog(false);
		if (recommendList != null && recommendList.size() > 0) {
			recommendVisible = showRecommend;
			recommendTitle = title;
			// A non-empty page replaces the buffered list with its non-null entries. An empty page
			// leaves the old buffer in place.
			List<RecommendListUiEntity> filteredList = filterNulls(recommendList);
			if (filteredList != null) {
				this.recommendList = filteredList;
			}
		}

		// Only the first empty page sets the flag; with vertical rooms enabled it also asks the
		// presenter to refresh.
		if (!emptyRecommendNotified && (recommendList == null || recommendList.size() <= 0)) {
			emptyRecommendNotified = true;
			if (FAConstant.isSearchVerticalRoomEnabled()) {
				searchPresenter.setRefreshing(true);
			}
		}
	}

	@Override
	public void resetState() {
		// Re-applies the buffered recommendations and their title and then rebuilds the sections;
		// resultAdapter must already exist.
		if (recommendList != null && recommendList.size() > 0) {
			resultAdapter.setRecommendList(recommendList);
			if (recommendTitle != null) {
				resultAdapter.setRecommendTitle(recommendTitle);
			}
		}
		resultAdapter.refreshSections();
	}

	@Override
	public void showRecommendations(List<RecommendListUiEntity> data, boolean hasMore) {
		recommendVisible = hasMore;
		setRecommendVisible(hasMore);

		final SearchResultAdapter.RecommendSection section = resultAdapter.getRecommendSection();

		if (section != null) {
			final RecommendAdapter adapter = section.getAdapter();
			final RecyclerView recyclerView = section.getRecyclerView();
			if (adapter != null) {
				// The adapter's count is taken before new items are added so the insert starts at
				// the old end. For example, 10 shown and 4 new after filtering give
				// notifyItemRangeInserted(10, 4).
				int count = adapter.getItemCount();
				// Nulls are dropped first and then entries already in recommendList. An empty page
				// makes filteredList null, so nothing is inserted.
				List<RecommendListUiEntity> filteredList = filterNulls(data);
				removeDuplicates(filteredList);

				if (filteredList != null && !filteredList.isEmpty()) {
					recommendList.addAll(filteredList);
					if (recyclerView != null) {
						recyclerView.setItemAnimator(null);
					}
					adapter.notifyItemRangeInserted(count, filteredList.size());
					if (recyclerView != null) {
						recyclerView.post(new Runnable() {
							@Override
							public void run() {
								if (!isActivityDestroyed()) {
									recyclerView.setItemAnimator(new DefaultItemAnimator());
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Returns null for a null or empty input and otherwise a new list, which callers can change
	 * without touching the presenter's list.
	 */
	private List<RecommendListUiEntity> filterNulls(List<RecommendListUiEntity> entities) {
		List<RecommendListUiEntity> filteredList = null;
		if (entities != null && !entities.isEmpty()) {
			filteredList = new ArrayList<RecommendListUiEntity>();
			for (RecommendListUiEntity entity : entities) {
				if (entity != null) {
					filteredList.add(entity);
				}
			}
		}
		return filteredList;
	}

	/**
	 * Removes new entries whose roomId matches one already held, and entries without room data. It
	 * runs only when both lists are non-empty, so the first page keeps entries without room data.
	 * For example, held rooms 7 and 9 with new rooms 9 and 12 leave only 12.
	 */
	private void removeDuplicates(List<RecommendListUiEntity> newList) {
		if (newList != null && !newList.isEmpty() && recommendList != null && !recommendList.isEmpty()) {
			for (Iterator<RecommendListUiEntity> newListIt = newList.iterator(); newListIt.hasNext(); ) {
				RecommendListUiEntity newEntity = newListIt.next();
				if (newEntity != null && newEntity.getRoomData() != null) {
					for (RecommendListUiEntity oldEntity : recommendList) {
						if (oldEntity != null && oldEntity.getRoomData() != null &&
								oldEntity.getRoomData().roomId == newEntity.getRoomData().roomId) {
							newListIt.remove();
							break;
						}
					}
				} else {
					newListIt.remove();
				}
			}
		}
	}

	/**
	 * Before the pager exists, position 0 is reported.
	 */
	@Override
	public int getPageIndex() { return viewPager != null ? viewPager.getCurrentItem() : 0; }

	@Override
	public void setPageIndex(int index) {
		if (viewPager != null) {
			// Jumps without animation.
			viewPager.setCurrentItem(index, false);
		}
	}

	@Override
	public void showTabCount(int index, int count) {
		if (ArrayUtils.isIndexValid(tabTextViews, index) && tabTextViews[index] != null) {
			// Counts above 99 show as "99+": 150 gives "99+", 99 gives "99".
			tabTextViews[index].setText(count > 99 ? "99+" : String.valueOf(count));
		}
	}

	@Override
	public void focusKeyword(){
		keywordInput.requestFocus();
		DisplayUtils.showKeyboard(getActivity(), keywordInput);
	}

	/**
	 * A keyword from the scrolling hint takes precedence over the intent keyword.
	 */
	private String getCurrentKeyword(){
		if(searchHintHelper!=null){
			String str=searchHintHelper.getCurrentKeyword();
			if(!TextUtils.isEmpty(str))
				return str;
		}
		return keyword;
	}

	/**
	 * Returns a tab type, not a keyword: the scrolling hint's tab type if set, otherwise the
	 * intent's default.
	 */
	private String getDefaultKeyword(){
		if(searchHintHelper!=null){
			String str=searchHintHelper.getCurrentTabType();
			if(!TextUtils.isEmpty(str))
				return str;
		}
		return defaultTabType;
	}

	private void submitSearch(){
		// Typed text wins. An empty box falls back to the hint keyword, which is written into the
		// box with the cursor at its end. Only this fallback carries a default tab type.
		String keywordStr = keywordInput.getText().toString().trim();
		String hintKeyword = getCurrentKeyword();
		String defaultTabType=null;
		if (TextUtils.isEmpty(keywordStr)) {
			if (TextUtils.isEmpty(hintKeyword)) {
				FxToast.show(this, ResourceIds.StringIds.search_keyword_empty, 0);
				return;
			}
			keywordInput.setText(hintKeyword);
			keywordInput.setSelection(keywordInput.length());
			defaultTabType=getDefaultKeyword();
		}

		// The source code and the search type (3 for the hint keyword, 2 for typed text) both
		// depend on whether the box was empty.
		SearchEntryHelper.updateSearchEntrySource(TextUtils.isEmpty(keywordStr) ? "105_15" : "105_14");
		int searchType= TextUtils.isEmpty(keywordStr) ? 3 : 2;
		String searchKeyword = TextUtils.isEmpty(keywordStr) ? hintKeyword : keywordStr;
		DisplayUtils.hideKeyboard(getActivity());
		setPageMode(1);
		startSearch(searchKeyword,defaultTabType,searchType);
		StatisticsEvents.onEvent(this, "fx3_search_click_search");
	}

	private void startSearch(String keyword,String defaultTabType,int searchType) {
		// The tab count labels are cleared so the counts of the previous search do not show while
		// the new results load.
		if (tabTextViews != null) {
			for (TextView tv : tabTextViews) {
				if (tv != null) {
					tv.setText("");
				}
			}
		}
		// Before the request id changes, a previous search that had no item click sends its effect
		// report, so that report still carries the old id.
		currentKeyword = keyword;
		// 非首次搜索，且上次搜索还未上报效果转化，则补发一次上报
		if (!firstSearch && !effectFlowSent) {
			reportSearchEffect("","","");
		}
		// 非首次搜索 则更新上下文
		if (!firstSearch) {
			requestId = UUID.randomUUID().toString();
		}
		firstSearch = false;
		resetSearchState();

		this.searchTypeCode = searchType;
		boolean reportTab = true;
		int targetTab;
		// Moving the pager to another tab fires onPageSelected, which reports that tab, so
		// reportTab is cleared to avoid a second report. Search type 6 never reports here.
		if("live".equals(defaultTabType)){
			if (viewPager.getCurrentItem() != liveTabIndex) {
				reportTab = false;
			}
			if (searchType == 6) {
				reportTab = false;
			}
			targetTab = liveTabIndex;
			setTabPage(targetTab);
			tabClicked = false;
		} else if(this.showVideoTab && "video".equals(defaultTabType)){
			if (viewPager.getCurrentItem() != getVideoTabIndex()) {
				reportTab = false;
			}
			targetTab = getVideoTabIndex();
			setTabPage(getVideoTabIndex());
			tabClicked = false;
		}else if("music".equals(defaultTabType)){
			if (viewPager.getCurrentItem() != musicTabIndex) {
				reportTab = false;
			}
			targetTab = musicTabIndex;
			setTabPage(targetTab);
			tabClicked=false;
		}else {
			tabClicked = false;
			targetTab = viewPager.getCurrentItem();
		}

		if(searchPresenter!=null){
			searchPresenter.showContent();
			searchPresenter.hideKeyboard();
		}

		// Every page that exists reloads with the same keyword, type and request id. The video
		// delegate gets the same values through showTip.
		if(starTabPage!=null){
			starTabPage.reloadData(keyword, searchType,requestId);
		}
		if(anchorTabPage!=null){
			anchorTabPage.reloadData(keyword, searchType,requestId);
		}
		if(musicTabPage!=null){
			musicTabPage.reloadData(keyword,searchType, requestId);
		}
		if(searchResultDelegate!=null){
			searchResultDelegate.showTip(keyword,searchType, requestId);
		}
		if (videoTabPage != null) {
			videoTabPage.reloadData(keyword, searchType, requestId);
		}
		if (this.shortVideoTabPage != null) {
			this.shortVideoTabPage.reloadData(keyword, searchType, requestId);
		}
		if (keywordInput != null) {
			keywordInput.clearFocus();
		}

		StatisticsEvents.onEvent(getActivity(), "fx3_search_start_search");
		StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_search_pg_search_start_click.getKey(), SourceNameHelper.getSourceName(jumpSource)+"#"+requestId, SourceNameHelper.getTypeName(searchType)+"#"+keyword);

		if(reportTab){
			reportTabShow(targetTab);
		}
	}

	private void setTabPage(int index) {
		try {
			// Out-of-range indices are ignored and any exception from the pager is swallowed.
			if (viewPager != null && viewPager.getAdapter() != null && index >= 0 && index < viewPager.getAdapter().getCount()) {
				viewPager.setCurrentItem(index);
			}
		} catch (Exception e) {

		}
	}

	public void onEventMainThread(SearchEvent event) {
		if(event==null)
			return;

		searchPresenter.saveKeyword(event.keyword);
	}

	/**
	 * Silent events and a finishing activity are ignored. The remove type only deletes the keyword
	 * from history. Other types fill the input without asking for suggestions.
	 */
	public void onEventMainThread(SearchKeywordEvent event) {
		if (getActivity() == null || getActivity().isFinishing() || event.silent) {
			return;
		}

		String keyword=event.keyword;
		if(event.searchType==SearchTypes.TYPE_REMOVE_KEYWORD){
			searchPresenter.removeKeyword(keyword);
			return;
		}else{
			notifyInput=false;

			keywordInput.setText(keyword);

			notifyInput=true;

			// An empty keyword stops here, after the empty text has already sent the text listener
			// back to home mode.
			if (!TextUtils.isEmpty(keyword)) {
				keywordInput.setSelection(keywordInput.length());

				DisplayUtils.hideKeyboard(getActivity());
				// Types 0, 7 and 1 search without a tab type. Type 6 passes the event's tab type.
				// Other types only fill the input.
				if (event.searchType == 0 || event.searchType == 7) {
					setPageMode(1);
					startSearch(keyword,null,event.searchType);
				} else if (event.searchType == 1) {
					setPageMode(1);
					startSearch(keyword,null,event.searchType);
				} else if(event.searchType==6){
					setPageMode(1);
					startSearch(keyword,event.tabType,event.searchType);
				}
			}
		}
	}

	public void onEventMainThread(SearchRefreshEvent event) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		searchPresenter.clearHistory();
	}

	public void onEventMainThread(SearchCloseEvent event) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		finish();
	}

	public void onEventMainThread(SearchHistoryEvent event) {
		if (event == null || (getActivity() == null || getActivity().isFinishing())) {
			return;
		}

		// The history manager is created on the first history event and released in onDestroy.
		if (historyManager == null) {
			historyManager = new SearchHistoryManager(this);
		}

		historyManager.onKeywordEvent(event.keyword);
	}

	/**
	 * 清空旧数据
	 */
	private void resetSearchState() {
		// Clears what one search collects: the effect flag and the three category positions, which
		// are then -1 again.
		effectFlowSent = false;
		liveTabPosition = -1;
		musicTabPosition = -1;
		videoTabPosition = -1;
	}

	/**
	 * 上报效果转化漏斗
	 */
	private void reportSearchEffect(String type, String keyword, String position) {
		// p2 is type#keyword#live#music#video, with positions over 99 written as "99+". p3 is
		// type#position#keyword#position. For example, type "music" with musicTabPosition 3,
		// keyword "abc" and position "5" gives "music#3#abc#5". An empty type gives "-1#-1##".
		effectFlowSent = true;

		final String P1 = SourceNameHelper.getSourceName(jumpSource) + "#" + (TextUtils.isEmpty(requestId)?"":requestId);
		final String P2 = new StringBuilder().append(SourceNameHelper.getTypeName(searchTypeCode)).append("#").append(TextUtils.isEmpty(currentKeyword) ? "" : currentKeyword).append("#").append((liveTabPosition > 99 ? "99+" : liveTabPosition)).append("#").append((musicTabPosition > 99 ? "99+" : musicTabPosition)).append("#").append((videoTabPosition > 99 ? "99+" : videoTabPosition)).toString();

		final StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(type)) {
			builder.append(type);
		} else {
			builder.append(-1);
		}
		builder.append("#");
		int position2 = -1;
		switch (type) {
			case "live":
				position2 = liveTabPosition;
				break;
			case "music":
				position2 = musicTabPosition;
				break;
			case "video":
				position2 = videoTabPosition;
				break;
		}
		builder.append((position2 > 99 ? "99+" : position2)).append("#");
		if (!TextUtils.isEmpty(keyword)) {
			builder.append(keyword);
		}
		builder.append("#");
		if (!TextUtils.isEmpty(position)) {
			builder.append(position);
		}
		final String P3 = builder.toString();

		final Map<String, String> params = new HashMap<String, String>();
		params.put("p1", P1);
		params.put("p2", P2);
		params.put("p3", P3);
		StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_search_effect_flow.getKey(), params);
	}

	private void setPlaylistPlaying(boolean enabled) {
		// Playing resumes only when the window has focus and the activity is not paused. A pause
		// is sent only while focused, because losing focus already paused the controller in
		// onWindowFocusChanged.
		boolean adjustable = windowFocused;
		adjustable &= !isPaused();

		if (playlistManager != null) {
			if (enabled && adjustable) {
				playlistManager.resumePlay();
			} else if (windowFocused) {
				playlistManager.pausePlay();
			}
		}
	}

	private void setSearchVisibility(int selectedTab) {
		final ListVideoPlayController2 playlistController = playlistManager;
		if (playlistController == null) {
			return;
		}

		// Only the live and music pages own the player in result mode. Any other tab, or -1 from
		// empty mode, gets an EmptyPlaylistTarget and a pause.
		if (selectedTab == liveTabIndex) {
			if (starTabPage != null && !playlistController.isCurrentTarget(starTabPage)) {
				// 播放器被其他页面占用，先暂停
				setPlaylistPlaying(false);
			}
			setPlaylistTarget(starTabPage);
			setPlaylistPlaying(true);
		} else if (selectedTab == musicTabIndex) {
			if (musicTabPage != null && !playlistController.isCurrentTarget(musicTabPage)) {
				// 播放器被其他页面占用，先暂停
				setPlaylistPlaying(false);
			}
			setPlaylistTarget(musicTabPage);
			setPlaylistPlaying(true);
		} else {
			setPlaylistTarget(new EmptyPlaylistTarget());
			setPlaylistPlaying(false);
		}
	}

	private void resetSearchView() {
		ListVideoPlayController2 playlistController = playlistManager;
		if (playlistController != null && !playlistController.isCurrentTarget(this)) {
			// 播放器被其他页面占用，先暂停
			setPlaylistPlaying(false);
		}
		// Home mode gives the player back to this activity.
		setPlaylistTarget(this);
		setPlaylistPlaying(true);
	}

	private void setPlaylistTarget(PlaylistItemProvider target) {
		if(playlistManager !=null) {
			playlistManager.setTarget(target);
		}
	}

	@Override
	public void onCategoryTextClicked(CharSequence text) {
		SearchEntryHelper.updateSearchEntrySource("105_11");

		StatisticsEvents.onEvent(this, "fx3_search_click_history");

		// Calls the SearchKeywordEvent handler directly with type 0, so a history tap searches
		// straight away.
		onEventMainThread(new SearchKeywordEvent(text.toString(), 0));
	}

	@Override
	public void onHistoryDelete(CharSequence keyword) {
		if(searchPresenter!=null){
			searchPresenter.removeKeyword(keyword.toString());
			// Deleting one entry reports "1" here and clearing all reports "2" in onHistoryClear,
			// both with the source name.
			StatisticsEvents.onEvent(this, FAStatisticsKey.fx_search_pg_search_deletehistory_click.getKey(), SourceNameHelper.getSourceName(jumpSource), "1");
		}
	}

	@Override
	public void onHistoryClear() {
		DialogUtils.showViewDialog(this, LayoutInflater.from(this).inflate(ResourceIds.LayoutIds.search_clear_history_dialog, null), null, null, "确定", "取消", false, false, new DialogUtils.DialogClickListener() {
			@Override
			public void onOKClick(DialogInterface dialog) {
				// History is cleared only when the dialog is confirmed; cancel does nothing.
				searchPresenter.clearHistory();
				dialog.dismiss();
				StatisticsEvents.onEvent(SearchActivity.this, "fx3_clear_search_history");
				StatisticsEvents.onEvent(SearchActivity.this, FAStatisticsKey.fx_search_pg_search_deletehistory_click.getKey(), SourceNameHelper.getSourceName(jumpSource), "2");
			}

			@Override
			public void onCancelClick(DialogInterface dialog) {
			}
		});
	}

	@Override
	public void onHistoryMore() {
		// The flag is a static field on SearchTypes, shared by all instances. Otherwise a loading
		// dialog opens, and appendRecommendations closes it.
		if (SearchTypes.noMoreContent) {
			FxToast.show(this, "没有更多内容了~", 0, 1);
			return;
		}
		if (searchPresenter != null) {
			setLoadingDialog(true);
			searchPresenter.setEmptyVisible(true);
		}
	}

	@Override
	public void setHintPosition(int position){
		if(resultRecycler!=null){
			// Forwards the position to resultRecycler, whose hint-area touch tracking reports to
			// the callbacks set in initResultList.
			resultRecycler.setHintPosition(position);
		}
	}

	@Override
	public void setSuppressSearch(boolean suppressSearch) {
		this.suppressSearch = suppressSearch;
	}

	@Override
	public ListVideoPlayController2 getPlaylistController() {
		return playlistManager;
	}

	@Override
	public List<PlaylistItemInfo> getPlayCandidates() {
		// Only home mode offers candidates. In result mode the live and music pages are the
		// targets, so null is returned.
		if (currentMode == 0) {
			if (this.resultAdapter == null || resultRecycler == null) {
				return null;
			}
			if (newPlayerMode) {
				return this.resultAdapter.getRandomPlayableItems(resultRecycler, layoutManager, playingViewHolder);
			} else {
				return this.resultAdapter.getPlayableItems(resultRecycler, layoutManager);
			}
		}
		return null;
	}

	public void checkRecommend(RecyclerView recyclerView) {
		// More recommendations are requested on every scroll state change while the section is
		// near the visible bottom and the last visibility value was true.
		if (!recommendVisible) {
			return;
		}
		if (isRecommendVisible(recyclerView) && searchPresenter != null) {
			searchPresenter.loadMoreRecommend();
		}
	}

	private boolean isRecommendVisible(View restView) {
		boolean isVisible = false;
		if (restView != null) {
			final SearchResultAdapter.RecommendSection section = resultAdapter.getRecommendSection();
			if (section != null) {
				RecyclerView recyclerView = section.getRecyclerView();
				// getLocalVisibleRect returns false when the nested list is entirely off screen.
				// Otherwise height minus the visible bottom is the hidden part below. For example,
				// 3000 px high with a visible bottom of 2000 leaves 1000 px, which is under the
				// 1500 px that 500dp gives at density 3.
				if (recyclerView != null && recyclerView.getLocalVisibleRect(visibleRect)) {
					int height = recyclerView.getHeight() - visibleRect.bottom;
					if (height < DisplayUtils.dpToPx(this, 500.0F)) { // 列表底部距离可见区域底部500dp内时，加载更多推荐
						isVisible = true;
					}
				}
			}
		}
		return isVisible;
	}

	public void setRecommendVisible(boolean visible) {
		// Does nothing while the adapter has no recommendation section.
		SearchResultAdapter.RecommendSection section = resultAdapter.getRecommendSection();

		if (section != null) {
			section.setVisible(!visible);
		}
	}

	private void reportRecommendExposure() {
		final SearchResultAdapter adapter = resultAdapter;
		if (adapter != null) {
			final SearchResultAdapter.RecommendSection section = adapter.getRecommendSection();
			if (section != null) {
				// The empty-state event fires on each call while the section is empty; the cached
				// exposure report is always attempted.
				if (section.isEmptyState()) {
					SearchStatsHelper.onEvent(SearchStatsHelper.EVENT_RECOMMEND_SHOW);
				}
				SearchExposure.Cache.report(this, section.getKeyword(), section.getAdapter());
			}
		}
	}

	public void onEventMainThread(RoomState roomState) {
		if (isActivityDestroyed() || roomState == null) {
			return;
		}
		try {
			// Only index 1 with a non-empty title is handled. The title is parsed as JSON into a
			// room, and parse or entry failures are caught and printed.
			if (roomState.getIndex() == 1 && !TextUtils.isEmpty(roomState.getTitle())) {
				MPSquareGameRoom room = JsonUtils2.fromJson(roomState.getTitle(), MPSquareGameRoom.class);
				if (room != null) {
					List<MPSquareGameRoom> lst = new ArrayList<>();
					lst.add(room);
					MiniProgramRoomHelper.enterSquareGameRoom(this.getActivity(), room, lst, roomState.getSubtitle(), MPSceneType.SEARCH);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setLoadingDialog(boolean show){
		if(show){
			// Built on first use and reused afterwards; the back key does not cancel it.
			if(loadingDialog==null){
				loadingDialog=new LoadingDialogBuilder(this, 923340312).setCancelable(false).setOutsideCancelable( true).build();
			}
			loadingDialog.show();
		}else{
			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	}

	private void registerPage(int module, BaseSearchListDelegate page) {
		if (page == null) {
			return;
		}

		// The first page registered under a code is kept and later ones are ignored. A null page
		// is never stored.
		if (!pageMap.containsKey(module)) {
			pageMap.put(module, page);
		}
	}

	private BaseSearchListDelegate getPage(int module) {
		// An unknown code, including -1, gives null; callers check for it.
		if (pageMap.containsKey(module)) {
			return pageMap.get(module);
		}
		return null;
	}

	private void updateSelectedPage() {
		// Only result mode has interactive pages. The pager position is turned into a tab code,
		// the previous page is made non-interactive and the next one interactive.
		if (currentMode != 1) {
			return;
		}

		final int nextPageIndex = tabConfig.getTabType(getPageIndex());
		//同一页，不需要触发选中事件
		if (nextPageIndex == currentPageIndex) {
			return;
		}

		final BaseSearchListDelegate prevPage = getPage(currentPageIndex);
		if (prevPage != null) {
			prevPage.setInteractive(false);
		}

		final BaseSearchListDelegate nextPage = getPage(nextPageIndex);
		if (nextPage != null) {
			nextPage.setInteractive(true);
		}

		currentPageIndex = nextPageIndex;
	}

	/**
	 * 清空之前选中的页面
	 */
	private void clearSelectedPage() {
		// With no page selected this returns at once; otherwise the page is made non-interactive
		// and the code reset to -1.
		if (currentPageIndex == -1) {
			return;
		}

		final BaseSearchListDelegate page = getPage(currentPageIndex);
		if (page != null) {
			page.setInteractive(false);
		}

		currentPageIndex = -1;
	}

	public void onEventMainThread(SearchInputPageRefreshEvent event) {
		// The home refresh runs only when the activity is resumed, in home mode and online. It
		// reloads the hot anchors and then the vertical rooms.
		if (isActivityDestroyed() || isPaused() || this.currentMode != 0) return;
		// 判断网络是否可用
		if (!AppFacade.isNetworkConnected()) {
			return;
		}
		// 刷新主播数据
		if (searchPresenter != null) {
			SearchDataTimedRefreshHelper.logMessage("刷新【热搜主播】数据");
			searchPresenter.onRetry();
		}
		// 刷新竖屏主播数据
		SearchDataTimedRefreshHelper.logMessage("刷新【竖屏主播】数据");
		refreshRecommend();
	}

	public void onEventMainThread(SearchResultPageRefreshEvent event) {
		// The result refresh needs result mode, a resumed activity, a network connection and a
		// current keyword. It refreshes the live, anchor and music pages with type -1 and the
		// current request id.
		if (isActivityDestroyed() || isPaused() || this.currentMode != 1) return;
		// 判断网络是否可用
		if (!AppFacade.isNetworkConnected()) {
			return;
		}
		if(TextUtils.isEmpty(this.currentKeyword)){ return;}

		setSearchLoading(false);
		if(this.starTabPage != null){
			SearchDataTimedRefreshHelper.logMessage("刷新【直播tab】数据");
			this.starTabPage.refreshData2(this.currentKeyword, -1, this.requestId);
		}
		if(this.anchorTabPage != null){
			SearchDataTimedRefreshHelper.logMessage("刷新【主播tab】数据");
			this.anchorTabPage.refreshData2(this.currentKeyword, -1, this.requestId);
		}
		if(this.musicTabPage != null){
			SearchDataTimedRefreshHelper.logMessage("刷新【音乐tab】数据");
			this.musicTabPage.refreshData2(this.currentKeyword, -1, this.requestId);
		}

	}

	private void setSearchLoading(boolean isShow) {
		if(this.searchPresenter != null){
			this.searchPresenter.setLoading(isShow);
		}
	}

	/**
	 * The same number as the class annotation's id.
	 */
	private int getPageId(){
		return 214114831;
	}

	@Override
	protected boolean isActivityAnimEnabled() {
		return true;
	}

	/**
	 * Matches the type passed to ListVideoPlayControllerFactory.create in onCreate.
	 */
	@Override
	public int getPlaylistType() {
		return 1;
	}

	/**
	 * Serves the page views built in advance in tabViews instead of inflating them. An empty or
	 * out-of-range slot returns null. POSITION_NONE makes each notifyDataSetChanged re-add every
	 * page, and a page matches its view by identity because the view itself is the key.
	 */
	private class SearchTabPagerAdapter extends PagerAdapter
	{
		private String[] titles;

		public SearchTabPagerAdapter(String[] titles)
		{
			this.titles = titles;
		}

		@Override
		public int getCount()
		{
			return this.titles.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			if(ArrayUtils.isIndexValid(tabViews,position)){
				View v=tabViews[position];
				if ((container != null) && (v != null)){
					container.addView(v);
				}
				return v;
			}
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int currentPosition)
		{
			if (currentPosition < titles.length && currentPosition >= 0) {
				return this.titles[currentPosition];
			}
			return "";
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	}

}
