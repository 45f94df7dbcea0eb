/*
 * Drives a vertical ViewPager of player fragments, with one page per OpusInfo in a shared list.
 * Lists passed to setOpusList, resetOpusList or appendOpusList are copied into opusList. The inner
 * adapter reads opusList for its page count and asks the list presenter for each page's fragment.
 * Pager events are forwarded to that presenter, and several methods use viewPager and adapter
 * without a null check, so setPresenter and init must both run before paging starts or any list is
 * set. After a page is selected, a posted task tells every attached player fragment whether it is
 * the visible one.
 */
package com.zaltatro.dorvatia.shortvideo.player.pager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.widget.TabFragmentPagerAdapter;
import com.zaltatro.dorvatia.allinone.common.widget.VerticalViewPager;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.player.page.context.PlayerContext;
import com.zaltatro.dorvatia.shortvideo.player.page.contract.PlayerContract;
import com.zaltatro.dorvatia.shortvideo.player.page.contract.PresenterBase;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * ViewPager 管理类
 */
public class VideoPagerPresenter extends PagerBase implements ViewPager.OnPageChangeListener, PlayerContract.PageView {

    private VerticalViewPager viewPager;
    private PagerAdapter2 adapter;
    private ArrayList<OpusInfo> opusList = new ArrayList<>();
    /**
     * Receives the scroll and selection events and builds each page fragment; the pager callbacks
     * call it without a null check.
     */
    private PlayerContract.ListEventListener presenter;

    public VideoPagerPresenter(PlayerContext playerContext) {
        super(playerContext);
    }

    @Override
    public void setPresenter(PresenterBase presenterBase) {
        // Null throws NullPointerException, and a presenter that does not implement
        // ListEventListener throws ClassCastException.
        presenter = (PlayerContract.ListEventListener) Objects.requireNonNull(presenterBase);
    }

    @Override
    public void init() {
        // The adapter is only attached to the pager later, when a list is set.
        adapter = new PagerAdapter2(playerContext.getFragmentManager());
        viewPager = (VerticalViewPager) findView(R.id.fx_sv_player_viewpager);
        //设置监听
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
        // Only the fragment of the page now shown gets the result, and only when data is an
        // Intent.
        SVPlayerFragment fragment = (SVPlayerFragment) adapter.getFragment(viewPager.getCurrentItem());
        if(fragment != null && data instanceof Intent) fragment.onActivityResult(requestCode, resultCode, (Intent) data);
    }

    @Override
    public void setPlaybackVisible(boolean visible) {
        SVPlayerFragment fragment = (SVPlayerFragment) adapter.getFragment(viewPager.getCurrentItem());
        if(fragment != null) fragment.setPlaybackVisible(visible);
    }

    @Override
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCurrentItem(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void setOpusList(ArrayList<OpusInfo> opusList, int currentPosition) {
        // The list is cleared and refilled in place; the adapter reads this same field for its
        // count and pages.
        if (this.opusList != null) {
            this.opusList.clear();
        }
        this.opusList.addAll(opusList);
        // Setting the adapter again makes the pager rebuild its pages from the new list before it
        // jumps to currentPosition.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void resetOpusList(ArrayList<OpusInfo> opusList, int currentPosition) {
        if (this.opusList != null) {
            this.opusList.clear();
        }
        this.opusList.addAll(opusList);
        // Unlike setOpusList, this builds a new adapter instead of reusing the current one.
        adapter = new PagerAdapter2(playerContext.getFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void appendOpusList(List<OpusInfo> opusList) {
        // A null or empty list adds nothing and skips the refresh.
        if (opusList != null && opusList.size() > 0) {
            this.opusList.addAll(opusList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearData() {
        opusList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Event 104 (the shown opus is done: deleted, failed review or reported) moves the list on:
     * with true the opus is dropped, else the next one is shown.
     */
    @Override
    public void handlePlayerEvent(int status, int type, Object data) {
        if (status == 104 && presenter != null) {
            // Any data other than Boolean.TRUE, including null, counts as false.
            presenter.switchVideo(Boolean.TRUE.equals(data));
        }
    }

    @Override
    public View getView() {
        return viewPager;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        presenter.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        presenter.onPageSelected(position);
        // The fragment gets onPageSelected right away, before the visibility pass that runs later.
        SVPlayerFragment fragment = (SVPlayerFragment) adapter.getFragment(position);
        if (fragment != null) fragment.onPageSelected(position);
        //切页后再回调 SVPlayerFragment.onPageVisible
        if (viewPager != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    notifyPageSelected(position);
                }
            });
        }
    }

    private void notifyPageSelected(final int position) {
        // Returns without a pass when playerContext or the adapter is missing.
        if(playerContext == null || adapter == null)
            return;
        try {
            Fragment fragmentCur = adapter.getFragment(position);
            // Scans every fragment in the manager, not only this adapter's, so each attached
            // SVPlayerFragment other than the page at position is told it is hidden.
            List<Fragment> fragments = playerContext.getFragmentManager().getFragments();
            if(fragments == null || fragments.isEmpty())
                return;
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && !fragment.isDetached() && fragment instanceof SVPlayerFragment) {
                    boolean isCur = fragment == fragmentCur;
                    if (!isCur) {
                        ((SVPlayerFragment)fragment).onPageVisible(false);
                    }
                }
            }
            // The current page is marked visible last, after the others are hidden; if the adapter
            // has no fragment at position, no page is marked visible.
            if (fragmentCur != null && fragmentCur instanceof SVPlayerFragment) {
                ((SVPlayerFragment)fragmentCur).onPageVisible(true);
            }
        }
        catch (Exception ex) {
            // An exception is only printed, so fragments not yet reached keep their visibility.
            ex.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        presenter.onPageScrollStateChanged(state);
    }


    /**
     * Pager adapter backed by the outer opusList, which it reads on every call, so the list must
     * be changed only together with a notify or a new adapter.
     */
    class PagerAdapter2 extends TabFragmentPagerAdapter {

        public PagerAdapter2(FragmentManager manager) {
            super(manager);
        }

        /**
         * 不保存各 Fragment 的状态
         */
        @Override
        public Parcelable saveState() {
            try {
                // Reuses the base state with its states entry set to null. If the cast or the put
                // throws, the unchanged base state is returned instead.
                Bundle state_fix = (Bundle) super.saveState();
                state_fix.putParcelableArray("states", null);
                return state_fix;
            } catch (Exception e) {

            }
            return super.saveState();
        }

        @Override
        public Fragment createFragment(int position) {
            // A position past the end of the list gets no fragment.
            if (opusList == null || position >= opusList.size()) {
                return null;
            }
            Fragment fragment = presenter.createFragment(opusList.get(position), position);
            // Stores the page index in the fragment's arguments, so the created fragment must
            // already have an arguments Bundle.
            fragment.getArguments().putSerializable("index", position);
            return fragment;
        }

        @Override
        public int getCount() {
            return opusList == null ? 0 : opusList.size();
        }

    }
}
