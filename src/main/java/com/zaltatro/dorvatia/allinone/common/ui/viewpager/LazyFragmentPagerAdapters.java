/*
 * Adapts a list of fragments to a ViewPager. instantiateItem and destroyItem queue adds, attaches,
 * detaches and removes on one FragmentTransaction that is opened on first need and committed in
 * finishUpdate, so each pager update makes one commit. A Placeholder pairs an empty FrameLayout
 * with the fragment it stands in for. getItemPosition returns POSITION_NONE for it once that
 * fragment's index equals currentPosition, so the pager destroys the placeholder and instantiates
 * the real fragment. setPrimaryItem keeps exactly one fragment with its menu and user-visible hint
 * on.
 */
package com.zaltatro.dorvatia.allinone.common.ui.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment pager adapters whose pages are a list of fragments added under their own tags.
 */
public class LazyFragmentPagerAdapters {

    /**
     * Pages are the fragments handed to setItems, each added to the pager under its tag. With
     * placeholders on, a page other than the current one whose fragment has not been added yet
     * stands as an empty view until it becomes the current position. With detach disabled, pages
     * that leave the pager keep their fragment attached.
     */
    public static abstract class ListFragmentPagerAdapter extends PagerAdapter {

        private final Context context;
        private final FragmentManager fragmentManager;
        /**
         * Parallel to fragments by index; the list may be shorter, and a missing or null entry
         * falls back to a generated tag.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> tags = new ArrayList<>();
        /**
         * Shared by instantiateItem and destroyItem within one pager update; null between updates,
         * because finishUpdate commits it and clears it.
         */
        private FragmentTransaction transaction;
        /**
         * Compared by identity; instantiateItem turns the hint off for every other fragment it
         * returns.
         */
        private Fragment primaryItem;
        private boolean usePlaceholders;
        private boolean disableDetach;
        /**
         * Kept by the caller through setItems and setCurrentPosition, not read from the pager; it
         * only decides which pages may stand as placeholders.
         */
        private int currentPosition;

        public ListFragmentPagerAdapter(Context context, FragmentManager fm) {
            this.context = context;
            this.fragmentManager = fm;
        }

        public void setUsePlaceholders(boolean usePlaceholders) {
            this.usePlaceholders = usePlaceholders;
        }

        public void setDisableDetach(boolean disableDetach) {
            this.disableDetach = disableDetach;
        }

        /**
         * Copies both lists, so later changes to the caller's lists do not reach the pager; a null
         * list counts as empty. The notify call makes the pager ask getItemPosition for each live
         * page, so a fragment no longer in the list gets POSITION_NONE and is removed in
         * destroyItem.
         */
        public void setItems(List<Fragment> fragments, List<String> tags, int currentPosition) {
            this.fragments.clear();
            this.tags.clear();
            if (fragments != null) {
                this.fragments.addAll(fragments);
            }
            if (tags != null) {
                this.tags.addAll(tags);
            }
            this.currentPosition = currentPosition;
            notifyDataSetChanged();
        }

        /**
         * A page shown as a placeholder is swapped for its fragment once it becomes current.
         */
        public void setCurrentPosition(int position) {
            this.currentPosition = position;
            // Without placeholders no page depends on currentPosition, so no refresh is needed.
            if (usePlaceholders) {
                notifyDataSetChanged();
            }
        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        public Fragment getItem(int position) {
            // Out-of-range positions give null here, whereas instantiateItem indexes the list
            // directly.
            return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        private String getTag(int position) {
            if (position < tags.size() && tags.get(position) != null) {
                return tags.get(position);
            }
            // Example: with two tags, position 2 gets "lazy_pager_page_2".
            return "lazy_pager_page_" + position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragments.get(position);
            // Only a fragment not yet added is held back; one already added is attached even when
            // it is not the current page. The placeholder view goes straight into the container,
            // outside the transaction.
            if (usePlaceholders && position != currentPosition && !fragment.isAdded()) {
                Placeholder placeholder = new Placeholder(new FrameLayout(context), fragment);
                container.addView(placeholder.view);
                return placeholder;
            }
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            if (!fragment.isAdded()) {
                // Adds into the container by its id, so the pager needs a view id.
                transaction.add(container.getId(), fragment, getTag(position));
            } else if (fragment.isDetached()) {
                transaction.attach(fragment);
            }
            // Keeps the hint off until setPrimaryItem picks this fragment.
            if (fragment != primaryItem) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A placeholder never reached the fragment manager, so removing its view is enough.
            if (object instanceof Placeholder) {
                container.removeView(((Placeholder) object).view);
                return;
            }
            Fragment fragment = (Fragment) object;
            if (disableDetach || !fragments.contains(fragment)) {
                // A fragment dropped from the list is removed; with detach disabled the others stay.
                if (!fragments.contains(fragment)) {
                    if (transaction == null) {
                        transaction = fragmentManager.beginTransaction();
                    }
                    transaction.remove(fragment);
                }
                return;
            }
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            // Detach keeps the fragment in the manager but drops its view; instantiateItem
            // attaches it again when the page returns.
            transaction.detach(fragment);
        }

        @Override
        public int getItemPosition(Object object) {
            if (object instanceof Placeholder) {
                Placeholder placeholder = (Placeholder) object;
                int index = fragments.indexOf(placeholder.fragment);
                // A placeholder that became the current page is rebuilt with its fragment.
                return index < 0 || index == currentPosition ? POSITION_NONE : index;
            }
            int index = fragments.indexOf(object);
            // A fragment still in the list keeps its page at its new index; one that left it is
            // destroyed.
            return index < 0 ? POSITION_NONE : index;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // A placeholder cannot take the hint; the previous primary fragment keeps its
            // visibility until a fragment becomes primary.
            if (!(object instanceof Fragment)) {
                return;
            }
            Fragment fragment = (Fragment) object;
            if (fragment != primaryItem) {
                if (primaryItem != null) {
                    primaryItem.setMenuVisibility(false);
                    primaryItem.setUserVisibleHint(false);
                }
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
                primaryItem = fragment;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (transaction != null) {
                // Runs the queued operations synchronously, without throwing if the host state was
                // already saved.
                transaction.commitNowAllowingStateLoss();
                transaction = null;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            if (object instanceof Placeholder) {
                return ((Placeholder) object).view == view;
            }
            // getView is null until the fragment's view is created, so the page matches no view
            // before the commit.
            return ((Fragment) object).getView() == view;
        }
    }

    private static class Placeholder {
        final View view;
        final Fragment fragment;

        Placeholder(View view, Fragment fragment) {
            this.view = view;
            this.fragment = fragment;
        }
    }
}
