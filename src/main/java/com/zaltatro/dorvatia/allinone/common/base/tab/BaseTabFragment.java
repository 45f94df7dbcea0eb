/*
 * Tracks two flags for a main-tab page: tabSelected, set by the pager or host through
 * setTabSelected, and tabShown, set only by showTab and hideTab. showTab fires when a tab becomes
 * selected while its activity is resumed, or becomes visible while selected. hideTab fires on the
 * reverse, and on destroy if the tab is still shown. TabPageChangeListener drives selection,
 * marking the page at the selected index as selected and every other attached tab as not.
 */
package com.zaltatro.dorvatia.allinone.common.base.tab;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.helper.UploadVideoTask;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.base.lifecycle.ResumeStateProvider;
import com.zaltatro.dorvatia.modul.mainframe.bi.MainFrameTabReporter;

/**
 * APP首页主tab的子fragment使用
 * 处理Tab选中状态与页面可见性
 */
public class BaseTabFragment extends BaseFragment  {

    protected boolean tabSelected;//Tab当前是否被选中
    protected boolean tabShown;//Tab页面内容显示没

    public BaseTabFragment() {
        tabShown = false;
    }

    /**
     * 设置Tab状态
     *
     * @param selected
     */
    public void setTabSelected(boolean selected) {
        // The show/hide step runs only on a real change and only when the activity reports it is
        // resumed; otherwise just the flag is stored, and onFragmentVisible shows the tab later.
        if (tabSelected != selected
                && getActivity() instanceof ResumeStateProvider
                && ((ResumeStateProvider) getActivity()).isResumedCompat()) {
            if (selected) {
                if (!tabShown) {
                    showTab();
                }
            } else {
                if (tabShown) {
                    hideTab();
                }
            }
        }
        tabSelected = selected;
        // Reported on every call with true, including repeats, and only when the host activity's
        // simple class name is MainFrameActivity.
        if (tabSelected) {
            if (getActivity() != null && TextUtils.equals(getActivity().getClass().getSimpleName(), "MainFrameActivity")) {
                MainFrameTabReporter.onTabSelected(this);
            }
        }
        if (DevModeHelper.getInstance().isDevelopMode()) {
            //外层tab开发模式debug
            Log.d("Tab-" + getClass().getSimpleName(), "onTabFocusChange: " + selected);
        }
    }

    @Override
    public void onFragmentInvisible() {
        // The tab is hidden before super runs, so any subclass hideTab work happens ahead of the
        // base invisible handling.
        if (tabSelected && tabShown) {
            hideTab();
        }
        super.onFragmentInvisible();
    }

    @Override
    public void onFragmentVisible() {
        if (tabSelected && !tabShown) {
            showTab();
        }
        super.onFragmentVisible();
    }

    /**
     * 标记Tab内容已显示
     */
    public void showTab() {
        // Overrides should call this, because tabShown guards every later showTab or hideTab call.
        tabShown = true;
        if (LogUtil.isLoggable()) {
            LogUtil.debug("BaseTabFragment", getClass().getSimpleName() + "#" + hashCode() + " show");
        }
    }

    /**
     * 标记Tab内容已隐藏
     */
    public void hideTab() {
        tabShown = false;
        if (LogUtil.isLoggable()) {
            LogUtil.debug("BaseTabFragment", getClass().getSimpleName() + "#" + hashCode() + " hide");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so a still-shown tab gets its hideTab even while being
        // destroyed.
        if (tabShown) {
            hideTab();
        }
    }
    
    /**
     * The view of this tab that scrolls; the page hands it over whenever its list view changes.
     */
    protected View scrollableView;

    public void setScrollableView(View view) {
        scrollableView = view;
    }

    public View getScrollableView() {
        return scrollableView;
    }

    /**
     * Hands a room message to the host activity, which dispatches it when it takes messages.
     */
    public boolean handleMessage(Message message) {
        // Returns false for a null message or when the activity does not implement
        // Handler.Callback.
        if (message != null && getActivity() instanceof Handler.Callback) {
            return ((Handler.Callback) getActivity()).handleMessage(message);
        }
        return false;
    }

    public static Message obtainMessage(int what, Object obj) {
        return Delegate.obtainMessage(what, obj);
    }

    protected final void updateLoadingView(FACommonLoadingView loadingContext) {
    	if (loadingContext == null) return ;
    	if (!loadingContext.isShown()) return ;
    	// Auto animation is switched off here. The animation then runs only while the tab is
    	// user-visible and selected, restarting from a reset if it had finished, and stops
    	// otherwise; a null or hidden view is left unchanged.
    	loadingContext.setAutoAnimation(false);
    	if (getUserVisibleHint() && tabSelected) {
    		if (loadingContext.isAnimationFinished()) {
    			loadingContext.resetAnimation();
    		}
    		loadingContext.startLoadingAnimation();
    	} else {
    		loadingContext.stopLoadingAnimation();
    	}
    }

	public static class TabPageChangeListener implements
			ViewPager.OnPageChangeListener {

		private final ViewPager viewPager;
		private final FragmentManager fragmentManager;

		/**
		 * Index of the last selected page, read by dispatchTabFocus.
		 */
		protected int position;

		public TabPageChangeListener(ViewPager viewPager,
				FragmentManager fragmentManager) {
			this.viewPager = viewPager;
			this.fragmentManager = fragmentManager;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			this.position = position;
			if (DevModeHelper.getInstance().isDevelopMode()) {
				//外层tab开发模式debug
				Log.d("Tab-" + getClass().getSimpleName(), "onPageSelected: " + position);
			}
			dispatchTabFocus(true);
		}

		private void dispatchTabFocus(boolean focus) {
			PagerAdapter adapter = viewPager.getAdapter();
			// Requires an adapter set on the pager. With three pages and position 1, page 1 gets
			// true and pages 0 and 2 get false; pages that have no view or are detached are
			// skipped and keep their flag.
			for (int i = 0; i < adapter.getCount(); i++) {
				Fragment fragment = UploadVideoTask.findPagerFragment(fragmentManager, viewPager, i);
				if (fragment != null && fragment.getView() != null && !fragment.isDetached()) {
					if (fragment instanceof BaseTabFragment) {
						((BaseTabFragment) fragment).setTabSelected(focus && i == position);
					}
				}
			}
		}
	}
}
