/*
 * Builds and runs the comment and like tabs on a dynamic's detail page, along with the dialog used
 * to write comments. setView calls the one-time initTabs, which creates each tab's fragment from
 * buildArgs and binds the pager to the tab strip. After the first layout pass it makes the pager
 * as tall as the scroll view minus the tab strip, and stops the outer scroll at the anchor view's
 * bottom so the tabs stay in place. Tab titles show counts from TabInfo; setCommentCount and
 * setLikeCount update a count and rebind the strip so the titles are drawn again. selectedPage
 * follows the pager, and each selection is passed to BaseTabFragment pages through setTabSelected.
 */
package com.zaltatro.dorvatia.modul.dynamics.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.allinone.watch.dynamic.delegate.ActivityDelegate;
import com.zaltatro.allinone.watch.dynamic.entity.CommentAction;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicCommentType;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicsCommentListEntity;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsStatistics;
import com.zaltatro.allinone.watch.dynamic.widget.CommentDialog;
import com.zaltatro.allinone.watch.dynamic.widget.LikeListFragment;
import com.zaltatro.common.skinpro.color.SkinColorManager;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.helper.UploadVideoTask;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.NoScrollViewPager;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.SmartScrollView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ResultEvent2;
import androidx.core.widget.NestedScrollView;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.dynamics.ui.CommentListFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情页的评论和点赞的ViewPage代理
 * 
 */
public class DynamicsViewPageDelegate extends ActivityDelegate implements CommentDialog.CommentListener {

	/**
	 * Order here is the pager order: the comment tab first, then the like tab when it is shown.
	 */
	private List<TabInfo> tabs = new ArrayList<TabInfo>();
	/**
	 * Guards initTabs so that repeated setView calls never add tabs twice.
	 */
	private boolean tabsInitialized = false;
	private NoScrollViewPager viewPager;
	private SmartTabLayout tabLayout;
	private TabInfo commentTab;
	private TabInfo likeTab;
	private TabPagerAdapter pagerAdapter;
	/** 选中的tab */
	private int selectedPage = 0;
	private CommentDialog commentDialog;
	private int scrollOffset = 0;
	private SmartScrollView scrollView;
	private View anchorView;
	/**
	 * Mode 3 leaves out the like tab and shows only comments.
	 */
	private int tabMode;
	private FragmentManager fragmentManager;
	private DynamicsDetailEntity.DynamicsItem dynamicItem;
	/**
	 * Created lazily by getScrollListener and then reused, so every caller shares one instance.
	 */
	private com.zaltatro.dorvatia.allinone.common.helper.count.CountChangeListener countListener;
	private DynamicCommentType commentType;
	/**
	 * The comment being replied to; it is cleared when the comment dialog is dismissed, which
	 * disables applyCommentAction.
	 */
	private DynamicsCommentListEntity.DynamicsCommentEntity parentComment;
	/** ViewPager高度是否已按布局调整过 */
	private boolean layoutDone = false;
	
	/** 传给评论列表的来源类型 */
	private int tabIndex;
	
	/**
	 * appointTab 0 or 1 picks the first page; any other value keeps the default of 0. initTabs
	 * later resets an index that is past the last tab.
	 */
	public DynamicsViewPageDelegate(Activity activity, FragmentManager fragmentManager,
			DynamicsDetailEntity.DynamicsItem dynamicItem, DynamicCommentType commentType,int appointTab,
			DynamicsCommentListEntity.DynamicsCommentEntity parentComment,int tabMode) {
		super(activity);
		this.parentComment = parentComment;
		this.fragmentManager = fragmentManager;
		this.dynamicItem = dynamicItem;
		this.commentType = commentType;
		this.tabMode = tabMode;
		if(appointTab == 0) {
			this.selectedPage = 0;
		}else if(appointTab == 1) {
			this.selectedPage = 1;
		}
		// The dialog reports back through onCommentResult, since this class is its
		// CommentListener.
		commentDialog = new CommentDialog(getActivity(), this);		
		commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				DynamicsViewPageDelegate.this.parentComment = null;
			}
		});
	}
	
	@Override
	public void pause() {
		super.pause();
	}
	
	/**
	 * Does nothing unless a reply target and the dialog exist and a CommentAction can be built for
	 * the item.
	 */
	public void applyCommentAction() {
		if (parentComment == null || commentDialog == null) {
			return;
		}
		CommentAction action = CommentAction.getCommentAction(dynamicItem);
		if (action == null) {
			return;
		}
		if (dynamicItem == null) {
			return;
		}
		commentDialog.setChildrenId(action.childrenid);
		commentDialog.setAlbumAudioId(action.album_audio_id);
		commentDialog.setChildrenName(action.childrenname);

		// A reply to a reply targets its parent, for example parentCommentId 42 gives target 42. A
		// top-level comment has parentCommentId 0, so its own id is used.
		long targetId = parentComment.parentCommentId > 0L ? parentComment.parentCommentId : parentComment.id; //被评论的动态或者评论ID
		commentDialog.setCommentTarget(dynamicItem.kugouId, dynamicItem.id, targetId, parentComment, action.videoId, commentType);
	}

	@Override
	public void setView(View view) {
		super.setView(view);
		initTabs();
	}

	private void initTabs() {
		if (tabsInitialized) {
			return;
		}
		// The flag is set before the view check, so if the first call has no view, later calls do
		// not build the tabs either.
		tabsInitialized = true;
		if (view == null) {
			return ;
		}
		
		commentTab = new TabInfo(IDynamicsDetailTab.COMMENT, "评论", CommentListFragment.class, buildArgs());
		
		// The page index goes in first and the shared args are merged on top, so each fragment
		// knows which tab it belongs to.
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_PAGE_INDEX", IDynamicsDetailTab.COMMENT);
		if(commentTab.args!=null) {
			bundle.putAll(commentTab.args);
		}
		commentTab.fragment = Fragment.instantiate(getActivity(), commentTab.fragmentClass.getName(), bundle);
		// tabIndex is read here, so setTabIndex has to be called before setView for the value to
		// reach the comment list.
		if(commentTab.fragment instanceof CommentListFragment){
			((CommentListFragment)commentTab.fragment).setSourceType(tabIndex);
		}
		if (dynamicItem != null) commentTab.setCount(dynamicItem.commentCnt);
		tabs.add(commentTab);

		// 模式3下不显示点赞页
		if(tabMode != 3) {
			likeTab = new TabInfo(IDynamicsDetailTab.LIKE, "点赞", LikeListFragment.class, buildArgs());
			Bundle tLikeBundle = new Bundle();
			tLikeBundle.putInt("KEY_PAGE_INDEX", IDynamicsDetailTab.LIKE);
			if(likeTab.args!=null) {
				tLikeBundle.putAll(likeTab.args);
			}
			likeTab.fragment = Fragment.instantiate(getActivity(), likeTab.fragmentClass.getName(), tLikeBundle);
			if (dynamicItem != null) likeTab.setCount(dynamicItem.likeCnt);
			tabs.add(likeTab);
		}
		
		// Each scroll recomputes the stop offset, because the anchor's bottom can move as the
		// content above it changes.
		scrollView = view.findViewById(R.id.vx);
		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				syncScrollOffset();
			}
		});
		
		viewPager = (NoScrollViewPager) view.findViewById(R.id.bDj);
		pagerAdapter = new TabPagerAdapter(fragmentManager);

		// There are at most two tabs, so a limit of 2 keeps both fragments alive while switching.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		anchorView = view.findViewById(R.id.vu);
		// One-shot sizing. For example, with a scroll view 1200 px tall and a tab strip 100 px
		// tall, the pager is set to 1100 px so it fills the space below the pinned strip.
		// tabLayout is assigned further down this method, and the null check skips sizing if it is
		// still unset.
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if(layoutDone) {
					return;
				}
				layoutDone = true;
				
				if(scrollView != null && tabLayout != null) {
					int scrollViewHeight = scrollView.getMeasuredHeight();
					int tabStripHeight = tabLayout.getMeasuredHeight();
					viewPager.getLayoutParams().height = scrollViewHeight - tabStripHeight;
					syncScrollOffset();
				}
				
				// The listener is removed only on API 16 and above; on older versions the
				// layoutDone flag stops later calls from resizing again.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
			
		});
		pagerAdapter.notifyDataSetChanged();
		// For example, appointTab 1 with tabMode 3 leaves only one page, so the index falls back
		// to 0.
		if(selectedPage >= pagerAdapter.getCount()){
			selectedPage = 0;
		}
		viewPager.setCurrentItem(selectedPage);
		// 布局后同步各页的选中状态
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				updatePageVisibility(selectedPage);
			}
		});
		tabLayout = (SmartTabLayout) view.findViewById(R.id.bDi);
		tabLayout.setViewPager(viewPager);
		tabLayout.setTabViewSelectTextBold(true);
		tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
			@Override
			public void onTabClicked(int index) {
				// The 50 ms delay lets the tab switch settle before the anchor's bottom is read.
				tabLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						syncScrollOffset();
					}
				}, 50);
			}
		});
		tabLayout.setOnPageChangeListener(pageChangeListener);

		// A single tab gets the fixed resource colour for its indicator; two tabs get the skin's
		// widget colour.
		if(tabs != null){
			if(tabs.size() == 1){
				tabLayout.setSelectedIndicatorColors(getActivity().getResources().getColor(R.color.it));			
			}else{
				tabLayout.setSelectedIndicatorColors(SkinColorManager.getInstance().getColor4(SkinColorType.COMMON_WIDGET));
			}
		}
		// Normal and selected text share one colour; the bold text set above is what marks the
		// selected tab.
		tabLayout.setTxtColorNormal(SkinColorManager.getInstance().getColor4(SkinColorType.PRIMARY_TEXT));
		tabLayout.setTxtColorSelected(SkinColorManager.getInstance().getColor4(SkinColorType.PRIMARY_TEXT));
	}

	/**
	 * The outer scroll stops at the anchor view's bottom edge (in pixels), so the tabs pin there.
	 */
	private void syncScrollOffset() {
		if (scrollView == null || anchorView == null) {
			return;
		}
		int offset = anchorView.getBottom();
		scrollView.setStopScrollY(offset);
	}

	/**
	 * Returns an empty bundle when there is no item. The optional string keys are added only when
	 * their values are non-empty. Each call builds a new Bundle, so the two tabs never share one.
	 */
	private Bundle buildArgs() {
		Bundle args = new Bundle();
		if(dynamicItem != null) {
			CommentAction commentAction = CommentAction.getCommentAction(dynamicItem);
			args.putParcelable("dynamicItem", dynamicItem);
			args.putLong("kugouId",dynamicItem.kugouId);
			args.putString("dynamicId",dynamicItem.id);
			args.putSerializable("type",commentAction.type);
			if(!TextUtils.isEmpty(commentAction.videoId))args.putString("videoId",commentAction.videoId);
			if(!TextUtils.isEmpty(commentAction.childrenname))args.putString("childName",commentAction.childrenname);
			if(!TextUtils.isEmpty(commentAction.album_audio_id))args.putString("albumAudioId",commentAction.album_audio_id);
			if(!TextUtils.isEmpty(commentAction.childrenid))args.putString("childId",commentAction.childrenid);
		}
		return args;
	}
	
	@Override
	public void onCommentResult(boolean success, int errorCode) {
		if(dynamicItem != null){
			ResultEvent2 event = new ResultEvent2(1, dynamicItem.id);
			event.time = dynamicItem.commentCnt;
			event.isRead = true;
			EventBus2.getInstance().post(event);
		}

		if (success && (errorCode == 1 || errorCode == 2)) {
			DynamicsStatistics.trackCommentSuccess(getActivity(), DynamicsStatistics.getPageTag(8), DynamicsStatistics.buildStatParams(dynamicItem));
		}
	}

	/**
	 * The refresh is posted because the strip redraws titles from getPageTitle only when it is
	 * bound to the pager again.
	 */
	public void setCommentCount(long count) {
		if (commentTab != null) {
			commentTab.setCount(count);
			if (tabLayout != null) {
				tabLayout.post(new Runnable() {
				
					@Override
					public void run() {
						refreshTabLayout();			
					}
				});
			}
		}
	}
	
	public void setLikeCount(long count) {
		if (likeTab != null) {
			likeTab.setCount(count);
			if (tabLayout != null) {
				tabLayout.post(new Runnable() {

					@Override
					public void run() {
						refreshTabLayout();
					}
				});
			}
		}
	}
	
	/**
	 * Pager listeners are cleared before binding again so the strip's earlier listener is not left
	 * attached next to the new one.
	 */
	private void refreshTabLayout(){
		if(tabLayout == null || viewPager == null) return;
		viewPager.clearOnPageChangeListeners();
		tabLayout.setViewPager(viewPager);
	}
	
	/**
	 * Pages come from the fragments built in initTabs; getItem does not create new ones.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);		
		}

		@Override
		public Fragment getItem(int index) {
			return tabs.get(index).fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// With a count of 0 the title is only the label, such as 评论. A positive count is added
			// after a space, formatted by NumberFormatUtils.
			if (tabs.get(position) != null) {
				if (tabs.get(position).count > 0) {
					return tabs.get(position).title + " " + NumberFormatUtils.formatCount(tabs.get(position).count);
				} else {
					return tabs.get(position).title;
				}
			} else {
				return "";
			}
		}
		
		@Override
		public int getCount() {
			return tabs.size();
		}
	}

	/**
	 * 页面回调处理
	 */
	private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		// Keeps selectedPage in step with swipes and tab clicks, then tells every page whether it
		// is the selected one.
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			selectedPage = position;
			updatePageVisibility(position);
		}
	};

	/**
	 * Looks up each page's fragment through the fragment manager. Only attached BaseTabFragment
	 * pages are flagged, and only the page at the selected index gets true.
	 */
	private void updatePageVisibility(int selected){
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			Fragment tab = UploadVideoTask.findPagerFragment(
					fragmentManager, viewPager, i);
			if (tab != null && !tab.isDetached() && tab instanceof BaseTabFragment) {
				((BaseTabFragment)tab).setTabSelected(i == selected);
			}
		}
	}

	/**
	 * Tab data: the count shown in the title, plus the fragment built for the tab and the
	 * arguments used to build it.
	 */
	private static class TabInfo {
		long count;
		int type;
		String title;
		Class<?> fragmentClass;
		Fragment fragment;
		Bundle args;

		public TabInfo(int type, String title, Class<?> fragmentClass, Bundle args) {
			this.type = type;
			this.title = title;
			this.fragmentClass = fragmentClass;
			this.args = args;
		}
		
		public void setCount(long count) {
			this.count = count;
		}
	}
	@Retention(RetentionPolicy.SOURCE)
	public @interface IDynamicsDetailTab {
		int COMMENT = 0;
		int LIKE = 1;
	}

	/**
	 * The listener passes count changes to the dialog and to the comment list. It reads
	 * commentTab.fragment, so it needs initTabs to have created the comment tab before any count
	 * arrives.
	 */
	public com.zaltatro.dorvatia.allinone.common.helper.count.CountChangeListener getScrollListener() {
        if (countListener == null) {
            countListener = new com.zaltatro.dorvatia.allinone.common.helper.count.CountChangeListener() {
                @Override
                public void onCountChanged(int count, int totalCount) {
                    super.onCountChanged(count, totalCount);
					if (commentDialog != null) {
						commentDialog.updateCounts(count, totalCount);
					}
					if (commentTab.fragment != null && commentTab.fragment instanceof CommentListFragment) {
						((CommentListFragment) commentTab.fragment).onCountChanged(count, totalCount);
					}
                }
            };
        }
        return countListener;
    }

    /**
     * Read only when the tabs are built, so this has to be called before setView.
     */
    public void setTabIndex(int tabIndex) {
    	this.tabIndex = tabIndex;
    }
}
