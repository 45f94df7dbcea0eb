package com.zaltatro.common.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of pages (fragments) in the pages container of a framework activity's MenuCard. The top page
 * is shown and gets the key events; the pages under it are hidden. The page tags survive a
 * saved state, so the stack is rebuilt from the fragment manager after a restart.
 */
public class PageHelper {

    private static final String KEY_PAGE_TAGS = "page_helper_tags";

    /** What the activity hears about its pages. */
    public interface Callback {
        PageHelper getPageHelper();

        void onFirstPageShown();

        void onPageSwitchStarted();

        void onPageSwitchFinished();

        void onAllPagesRemoved();

        void onDeviceStateChanged(boolean headsetOn, boolean screenOn);
    }

    private final FragmentActivity activity;
    private final Callback callback;
    private final List<String> pageTags = new ArrayList<>();
    private int containerId = View.NO_ID;
    private boolean helperFlag;
    private boolean resumed;
    private int nextTag;

    public PageHelper(FragmentActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Puts the pages into the card's pages container; restores the stack of a saved state. */
    public void attach(MenuCard menuCard, Bundle savedInstanceState) {
        if (menuCard != null) {
            containerId = menuCard.getPagesView().getId();
        }
        if (savedInstanceState != null) {
            List<String> tags = savedInstanceState.getStringArrayList(KEY_PAGE_TAGS);
            if (tags != null) {
                FragmentManager manager = activity.getSupportFragmentManager();
                for (String tag : tags) {
                    if (manager.findFragmentByTag(tag) != null) {
                        pageTags.add(tag);
                    }
                }
                nextTag = pageTags.size();
                for (String tag : pageTags) {
                    nextTag = Math.max(nextTag, tagNumber(tag) + 1);
                }
            }
        }
    }

    private static int tagNumber(String tag) {
        try {
            return Integer.parseInt(tag.substring(tag.lastIndexOf('#') + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void saveState(Bundle outState) {
        outState.putStringArrayList(KEY_PAGE_TAGS, new ArrayList<>(pageTags));
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    public int getPageCount() {
        return pageTags.size();
    }

    /** Marks that the helper handles the pages itself (set when the stack is empty again). */
    public void setHelperFlag(boolean flag) {
        helperFlag = flag;
    }

    public boolean getHelperFlag() {
        return helperFlag;
    }

    public Fragment getCurrentFragment() {
        if (pageTags.isEmpty()) {
            return null;
        }
        return activity.getSupportFragmentManager().findFragmentByTag(pageTags.get(pageTags.size() - 1));
    }

    /**
     * Opens a page of the class. push keeps the current page under it; otherwise the new page
     * replaces the current one (the page fromFragment when it is on the stack).
     */
    public void showFragment(BaseFragment fromFragment, Class<? extends Fragment> fragmentClazz, Bundle arguments,
                             boolean push, boolean hideAnim, boolean setHelperFlag) {
        if (containerId == View.NO_ID || activity.isFinishing()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment page = manager.getFragmentFactory().instantiate(fragmentClazz.getClassLoader(), fragmentClazz.getName());
        page.setArguments(arguments);
        String tag = fragmentClazz.getName() + "#" + (nextTag++);
        boolean first = pageTags.isEmpty();
        callback.onPageSwitchStarted();
        FragmentTransaction transaction = manager.beginTransaction();
        if (!hideAnim) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        Fragment current = getCurrentFragment();
        if (!push) {
            Fragment replaced = fromFragment != null && fromFragment.getTag() != null
                    && pageTags.contains(fromFragment.getTag()) ? fromFragment : current;
            if (replaced != null) {
                pageTags.remove(replaced.getTag());
                transaction.remove(replaced);
            }
        }
        Fragment below = getCurrentFragment();
        if (below != null) {
            transaction.hide(below);
        }
        transaction.add(containerId, page, tag);
        pageTags.add(tag);
        transaction.commitAllowingStateLoss();
        if (setHelperFlag) {
            helperFlag = true;
        }
        callback.onPageSwitchFinished();
        if (first) {
            callback.onFirstPageShown();
        }
    }

    /**
     * Puts the given page on top of the stack, in the given container (which becomes the pages'
     * container); the page under it is hidden.
     */
    public void addFragment(Fragment page, int containerViewId) {
        if (page == null || activity.isFinishing()) {
            return;
        }
        containerId = containerViewId;
        String tag = page.getClass().getName() + "#" + (nextTag++);
        boolean first = pageTags.isEmpty();
        callback.onPageSwitchStarted();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment below = getCurrentFragment();
        if (below != null) {
            transaction.hide(below);
        }
        transaction.add(containerId, page, tag);
        pageTags.add(tag);
        transaction.commitAllowingStateLoss();
        callback.onPageSwitchFinished();
        if (first) {
            callback.onFirstPageShown();
        }
    }

    /** The topmost page of the stack that is of the class; null when none is. */
    public Fragment findFragment(Class<? extends Fragment> fragmentClazz) {
        FragmentManager manager = activity.getSupportFragmentManager();
        for (int i = pageTags.size() - 1; i >= 0; i--) {
            Fragment page = manager.findFragmentByTag(pageTags.get(i));
            if (fragmentClazz != null && fragmentClazz.isInstance(page)) {
                return page;
            }
        }
        return null;
    }

    /** Closes the top page and shows the one under it; false when there is no page to close. */
    public boolean popPage() {
        Fragment current = getCurrentFragment();
        if (current == null) {
            return false;
        }
        callback.onPageSwitchStarted();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.remove(current);
        pageTags.remove(pageTags.size() - 1);
        Fragment below = getCurrentFragment();
        if (below != null) {
            transaction.show(below);
        }
        transaction.commitAllowingStateLoss();
        callback.onPageSwitchFinished();
        if (pageTags.isEmpty()) {
            callback.onAllPagesRemoved();
        }
        return true;
    }

    /** Key events go to the top page while there is one that takes them. */
    public boolean isKeyEventEnabled() {
        return getCurrentFragment() instanceof KeyEvent.Callback;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment current = getCurrentFragment();
        return current instanceof KeyEvent.Callback && ((KeyEvent.Callback) current).onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Fragment current = getCurrentFragment();
        return current instanceof KeyEvent.Callback && ((KeyEvent.Callback) current).onKeyUp(keyCode, event);
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Fragment current = getCurrentFragment();
        return current instanceof KeyEvent.Callback && ((KeyEvent.Callback) current).onKeyLongPress(keyCode, event);
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        Fragment current = getCurrentFragment();
        return current instanceof KeyEvent.Callback
                && ((KeyEvent.Callback) current).onKeyMultiple(keyCode, repeatCount, event);
    }
}
