/*
 * Hosts the my-follow screen: a ViewPager of up to four fragment pages (MyFollowAllFragment,
 * MyFollowHostFragment, MyFollowNormalFragment, TopicFollowFragment) under a SmartTabLayout, plus
 * a header edit button. Edit mode lives in one shared editing flag. Tab clicks, the edit button,
 * back and swipe-back all reset or toggle it through setTabEditing or the fragments directly, and
 * MyFollowEditHelper is told of each change when it exists. Follow-status events are routed to one
 * matching tab's fragment or to every tab. A TopicRedPointHelper callback drives the red point on
 * tab 3, and special-follow requests reuse one lazily built dialog.
 */
package com.zaltatro.dorvatia.modul.myfollow.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.PagerFragmentHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.widget.TabBar;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.utils.ExpressEdition;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowDialog;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowManager;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity.SpecialFollowInfo;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowStatusEntity;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.dynamics.ui.TopicFollowFragment;
import com.zaltatro.dorvatia.modul.dynamics.utils.TopicRedPointHelper;
import com.zaltatro.dorvatia.modul.myfollow.event.FollowStateEvent;
import com.zaltatro.dorvatia.modul.myfollow.helper.MyFollowEditHelper;
import com.zaltatro.dorvatia.modul.myfollow.helper.OnEditStateChangedListener;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 312008563)
public class MyFollowActivity extends BaseUIActivity implements View.OnClickListener, OnEditStateChangedListener {
    /**
     * Static, so every instance shares it; initViewPager overwrites it with the tab index from the
     * launching intent.
     */
    public static int currentPageIndex = 1;
    private MyFollowEditHelper editHelper;
    private ImageView headerImage;
    /**
     * When true, updateEditButton hides the edit button, but only while tab 1 is both the tab
     * being updated and the current tab.
     */
    private boolean hideEditButton = false;
    /**
     * One edit flag for the whole screen, not one per tab; setTabEditing writes it for whichever
     * tab it is given.
     */
    private boolean editing = false;
    /**
     * Tab the activity treats as selected; tab clicks compare against it and onEditStateChanged
     * acts only on it.
     */
    private int currentTab;
    private TextView editButton;
    private TopicRedPointHelper pageHelper;
    private TopicRedPointHelper.OnRedPointChangedListener pageCallback;
    private TabPagerAdapter pagerAdapter;
    /**
     * Last red-point state set, reported as 1 or 0 when tab 3 is clicked.
     */
    private boolean redPointShown;
    private SpecialFollowDialog.DismissCallback specialFollowCallback;
    private SpecialFollowDialog specialFollowDialog;
    private SpecialFollowManager specialFollowPresenter;
    private long starId;
    private SmartTabLayout tabLayout;
    private List<TabBar.TabItem> tabs;
    private ViewPager viewPager;

    /**
     * One page's title and the fragment class name passed to Fragment.instantiate; args is never
     * assigned in this class, so pages get null arguments.
     */
    private class TabInfo {
        CharSequence title;
        String className;
        Bundle args;

        private TabInfo() {
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        private TabInfo[] tabs;

        public TabPagerAdapter(FragmentManager fragmentManager, TabInfo[] tabInfoArr) {
            super(fragmentManager);
            this.tabs = tabInfoArr;
        }

        @Override
        public Fragment getItem(int i) {
            // Builds a new fragment by class name; FragmentPagerAdapter calls this only when no
            // fragment for that position is already attached.
            TabInfo tabInfo = this.tabs[i];
            return Fragment.instantiate(MyFollowActivity.this, tabInfo.className, tabInfo.args);
        }

        @Override
        public int getCount() {
            // A null tab array yields zero pages instead of throwing.
            TabInfo[] tabInfoArr = this.tabs;
            if (tabInfoArr != null) {
                return tabInfoArr.length;
            }
            return 0;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.tabs[i].title;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTopBarVisible(true);
        setContentView(ResourceIds.layout.activity_my_follow);
        // The header must exist before initViewPager, which hands headerImage to the edit helper
        // and changes editButton.
        initHeader();
        initViewPager();
    }

    protected void initHeader() {
        View inflate = getLayoutInflater().inflate(ResourceIds.layout.my_follow_title_view, null);
        addTopCenterView(inflate, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.headerImage = (ImageView) inflate.findViewById(ResourceIds.id.title_image);
        initEditButton();
    }

    private void initEditButton() {
        View inflate = LayoutInflater.from(this).inflate(ResourceIds.layout.my_follow_edit_button, null);
        this.editButton = (TextView) inflate.findViewById(ResourceIds.id.edit_button);
        // Starts with the label that setTabEditing uses while editing is off.
        this.editButton.setText("编辑");
        applyLayoutParams(inflate, inflate.getLayoutParams());
        this.editButton.setOnClickListener(this);
    }

    private void initViewPager() {
        // The express edition swaps in its own title array, and the page count follows whichever
        // array is loaded.
        String[] stringArray = getResources().getStringArray(ResourceIds.array.my_follow_tab_titles);
        if (ExpressEdition.isExpressEdition()) {
            stringArray = getResources().getStringArray(ResourceIds.array.my_follow_tab_titles_express);
        }
        // Titles pair with classes by index, so the title array may hold at most four entries or
        // clsArr[i] throws.
        Class[] clsArr = {MyFollowAllFragment.class, MyFollowHostFragment.class, MyFollowNormalFragment.class, TopicFollowFragment.class};
        this.tabs = new ArrayList();
        TabInfo[] tabInfoArr = new TabInfo[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            TabInfo tabInfo = new TabInfo();
            tabInfo.title = stringArray[i];
            tabInfo.className = clsArr[i].getName();
            tabInfoArr[i] = tabInfo;
            this.tabs.add(new TabBar.TabItem(stringArray[i]));
        }
        this.viewPager = (ViewPager) findViewById(ResourceIds.id.view_pager);
        // With at most four pages, a limit of three keeps every page's fragment alive once
        // created, which the tab handlers then look up through getFragmentAt.
        this.viewPager.setOffscreenPageLimit(3);
        this.tabLayout = (SmartTabLayout) findView(ResourceIds.id.tab_layout);
        this.tabLayout.setContentCenter();
        this.tabLayout.setTabViewSelectTextBold(true);
        this.tabLayout.setTopicTab(true);
        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabInfoArr);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Fires on swipes as well as tab clicks, so the star-list event is logged whenever
                // page 1 becomes selected.
                if (i == 1) {
                    StatisticsEvents.onEvent(MyFollowActivity.this.asBaseActivity(), "fx3_me_follow_star_list_show", "#");
                }
            }
        });
        this.tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int i) {
                // Clicking the current tab again does nothing. Otherwise the page switches without
                // animation and every fragment found leaves edit mode. The newly chosen fragment,
                // other than the topic one, also refreshes, and the chosen fragment sets the edit
                // button's visibility from whether its list is empty.
                if (i != MyFollowActivity.this.currentTab) {
                    MyFollowActivity.this.viewPager.setCurrentItem(i, false);
                    MyFollowAllFragment allFragment = (MyFollowAllFragment) MyFollowActivity.this.getFragmentAt(0);
                    MyFollowHostFragment myFollowHostFragment = (MyFollowHostFragment) MyFollowActivity.this.getFragmentAt(1);
                    MyFollowNormalFragment normalFragment = (MyFollowNormalFragment) MyFollowActivity.this.getFragmentAt(2);
                    TopicFollowFragment topicFragment = (TopicFollowFragment) MyFollowActivity.this.getFragmentAt(3);
                    // currentTab is set before updateEditButton so that for tab 1 the
                    // hideEditButton branch applies; a fragment found below then overrides that
                    // visibility.
                    MyFollowActivity.this.currentTab = i;
                    MyFollowActivity.this.updateEditButton(i);
                    if (allFragment != null) {
                        allFragment.setEditMode(false);
                        if (i == 0) {
                            allFragment.refreshIfNeeded();
                            MyFollowActivity.this.editButton.setVisibility(allFragment.isFollowListEmpty() ? View.INVISIBLE : View.VISIBLE);
                        }
                    }
                    if (myFollowHostFragment != null) {
                        myFollowHostFragment.setEditMode(false);
                        if (i == 1) {
                            myFollowHostFragment.refreshIfNeeded();
                            MyFollowActivity.this.editButton.setVisibility(myFollowHostFragment.isFollowListEmpty() ? View.INVISIBLE : View.VISIBLE);
                        }
                    }
                    if (normalFragment != null) {
                        normalFragment.setEditMode(false);
                        if (i == 2) {
                            normalFragment.refreshIfNeeded();
                            MyFollowActivity.this.editButton.setVisibility(normalFragment.isFollowListEmpty() ? View.INVISIBLE : View.VISIBLE);
                        }
                    }
                    if (topicFragment != null) {
                        topicFragment.setEditMode(false);
                        if (i == 3) {
                            MyFollowActivity.this.editButton.setVisibility(topicFragment.isFollowListEmpty() ? View.INVISIBLE : View.VISIBLE);
                        }
                    }
                    // Changing tab always ends editing, so the label and helper are reset to match
                    // the fragments just cleared.
                    MyFollowActivity.this.editButton.setText("编辑");
                    MyFollowActivity.this.editing = false;
                    if (MyFollowActivity.this.editHelper != null) {
                        MyFollowActivity.this.editHelper.setEditing(MyFollowActivity.this.editing);
                    }
                    if (i == 0) {
                        StatisticsEvents.onEvent(MyFollowActivity.this, "fx3_mine_concern_page_all_tab_click");
                    } else if (i == 1) {
                        StatisticsEvents.onEvent(MyFollowActivity.this, "fx3_mine_concern_page_actor_tab_click");
                    } else if (i == 2) {
                        StatisticsEvents.onEvent(MyFollowActivity.this, "fx3_mine_concern_page_normal_tab_click");
                    } else if (i == 3) {
                        // Topic tab clicks report whether the red point was showing, as 1 or 0.
                        StatisticsEvents.onEvent(MyFollowActivity.this, "fx_topic_followlist_show", String.valueOf(MyFollowActivity.this.redPointShown ? 1 : 0));
                    }
                }
            }
        });
        // Runs while currentTab still holds its starting 0, so a logged-in user gets a visible
        // button regardless of hideEditButton.
        updateEditButton(1);
        // Starting tab comes from the intent extra, defaulting to 0; the tab strip is bound to the
        // pager before its current item is set.
        int intExtra = getIntent().getIntExtra("page_index_key", 0);
        currentPageIndex = intExtra;
        this.tabLayout.setViewPager(this.viewPager);
        this.tabLayout.setCurrentItem(intExtra);
        this.viewPager.setCurrentItem(intExtra, false);
        // Kept in step with the pager so the first tab click compares against the real starting
        // page.
        this.currentTab = intExtra;
        this.pageHelper = new TopicRedPointHelper(null);
        // The callback is held in a field so onDestroy can drop it; red-point changes from the
        // helper land on tab 3.
        this.pageCallback = new TopicRedPointHelper.OnRedPointChangedListener() {
            @Override
            public void onRedPointChanged(boolean z) {
                MyFollowActivity.this.setRedPointVisible(3, z);
            }
        };
        this.pageHelper.register(this.pageCallback, MyFollowActivity.class);
        this.specialFollowPresenter = new SpecialFollowManager(this, null);
        // The edit helper exists only when the follow privacy setting is on, so every later use of
        // editHelper checks for null.
        if (FAConstant.isFollowPrivacySettingEnabled()) {
            this.editHelper = new MyFollowEditHelper(this);
            this.editHelper.setTitleImage(this.headerImage);
            this.editHelper.setEntranceView(findViewById(ResourceIds.id.title_entrance));
        }
    }

    @Override
    public void onDestroy() {
        // Drops the red-point callback reference before the base teardown; the special-follow
        // manager and edit helper are released afterwards.
        this.pageCallback = null;
        super.onDestroy();
        SpecialFollowManager specialFollowManager = this.specialFollowPresenter;
        if (specialFollowManager != null) {
            specialFollowManager.destroy();
        }
        MyFollowEditHelper helper = this.editHelper;
        if (helper != null) {
            helper.release();
        }
    }

    public void setHideEditButton(boolean z) {
        this.hideEditButton = z;
        // Always re-evaluates as tab 1, so the new flag takes visible effect only while tab 1 is
        // current.
        updateEditButton(1);
    }

    /**
     * Does nothing when logged out. Example: with hideEditButton true, updateEditButton(1) while
     * currentTab is 1 makes the button INVISIBLE; while currentTab is 0 it makes it VISIBLE.
     */
    private void updateEditButton(int i) {
        if (SessionState.isLoggedIn()) {
            if (i != 1 || this.currentTab != i) {
                this.editButton.setVisibility(View.VISIBLE);
            } else {
                this.editButton.setVisibility(this.hideEditButton ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    public void onEventMainThread(FollowStatusEntity followStatusEntity) {
        // Events are dropped when null or while isImmersive() is true.
        if (!(followStatusEntity == null || isImmersive())) {
            // Maps the event name to a tab, e.g. my_follow_star gives 1; any other name gives -1.
            int i = TextUtils.equals(followStatusEntity.getName(), "my_follow_all") ? 0 : TextUtils.equals(followStatusEntity.getName(), "my_follow_star") ? 1 : TextUtils.equals(followStatusEntity.getName(), "my_follow_normal") ? 2 : -1;
            Fragment fragmentAt = getFragmentAt(i);
            // A matching tab gets the event's user id. Otherwise the event goes to every tab.
            if (fragmentAt instanceof FollowActionListener) {
                ((FollowActionListener) fragmentAt).onFollowChanged(followStatusEntity.getUserId(), followStatusEntity.isFollowed() ? 1 : 0);
            } else {
                dispatchFollowChange(followStatusEntity);
            }
        }
    }

    private void dispatchFollowChange(FollowStatusEntity followStatusEntity) {
        if (this.pagerAdapter != null) {
            int count = this.pagerAdapter.getCount();
            // Walks every page index the adapter reports, skipping pages whose fragment is not
            // found or doesn't implement FollowActionListener; followed maps to 1 and unfollowed
            // to 0.
            for (int i = 0; i < count; i++) {
                Fragment fragmentAt = getFragmentAt(i);
                if (fragmentAt instanceof FollowActionListener) {
                    ((FollowActionListener) fragmentAt).onFollowChanged(followStatusEntity.getUserId(), followStatusEntity.isFollowed() ? 1 : 0);
                }
            }
        }
    }

    public void startSpecialFollow(SpecialFollowInfo specialFollowInfo, SpecialFollowDialog.DismissCallback dismissCallback) {
        // The dialog is built once and reused. Its dismiss callback reads specialFollowCallback
        // only when it fires, so it calls whatever the most recent call stored.
        if (this.specialFollowDialog == null) {
            this.specialFollowDialog = new SpecialFollowDialog("", new SpecialFollowDialog.DismissCallback() {
                @Override
                public void onDismiss() {
                    // On dismissal the manager is cleared before the caller's callback runs.
                    if (MyFollowActivity.this.specialFollowPresenter != null) {
                        MyFollowActivity.this.specialFollowPresenter.clear();
                    }
                    if (MyFollowActivity.this.specialFollowCallback != null) {
                        MyFollowActivity.this.specialFollowCallback.onDismiss();
                    }
                }
            });
        }
        SpecialFollowManager specialFollowManager = this.specialFollowPresenter;
        if (specialFollowManager != null) {
            // Reset first so the manager holds only this request's single source and star id.
            specialFollowManager.clear().addSources(new String[]{specialFollowInfo.getSource()}).addStarIds(new long[]{specialFollowInfo.getStarKugouId()});
        }
        // Kept as the star of the latest special follow.
        this.starId = specialFollowInfo.getStarKugouId();
        // Replaces any earlier caller's callback.
        this.specialFollowCallback = dismissCallback;
        this.specialFollowDialog.show(this, specialFollowInfo);
    }

    /**
     * Only the fragment at index i changes mode; an index outside 0..3 still updates the shared
     * flag, the button label and the helper.
     */
    public void setTabEditing(int i, boolean z) {
        this.editing = z;
        if (i == 0) {
            MyFollowAllFragment allFragment = (MyFollowAllFragment) getFragmentAt(0);
            if (allFragment != null) {
                allFragment.setEditMode(this.editing);
            }
        } else if (i == 1) {
            MyFollowHostFragment myFollowHostFragment = (MyFollowHostFragment) getFragmentAt(1);
            if (myFollowHostFragment != null) {
                myFollowHostFragment.setEditMode(this.editing);
            }
        } else if (i == 2) {
            MyFollowNormalFragment normalFragment = (MyFollowNormalFragment) getFragmentAt(2);
            if (normalFragment != null) {
                normalFragment.setEditMode(this.editing);
            }
        } else if (i == 3) {
            TopicFollowFragment topicFragment = (TopicFollowFragment) getFragmentAt(3);
            if (topicFragment != null) {
                topicFragment.setEditMode(this.editing);
            }
        }
        // The label follows the shared flag, whichever tab was given.
        this.editButton.setText(this.editing ? "完成" : "编辑");
        MyFollowEditHelper helper = this.editHelper;
        if (helper != null) {
            helper.setEditing(this.editing);
        }
    }

    private Fragment getFragmentAt(int i) {
        // Callers treat a null result as no fragment for that page.
        return PagerFragmentHelper.getFragment(getSupportFragmentManager(), this.viewPager, i);
    }

    @Override
    public void onBackPressed() {
        // Takes tabs 0 to 2 out of edit mode before leaving; each call also resets the label and
        // helper, so editing ends false.
        setTabEditing(0, false);
        setTabEditing(1, false);
        setTabEditing(2, false);
        super.onBackPressed();
    }

    @Override
    protected void onSwipeBack() {
        // Same reset as onBackPressed, for the swipe-back gesture.
        setTabEditing(0, false);
        setTabEditing(1, false);
        setTabEditing(2, false);
        super.onSwipeBack();
    }

    @Override
    public void onClick(View view) {
        // Toggles editing on the page the pager is actually showing, not on currentTab.
        setTabEditing(this.viewPager.getCurrentItem(), !this.editing);
        // Per-tab edit events fire only when entering edit mode on tab 1 or 2, while the generic
        // edit-click event below fires on every press, entering or leaving.
        if (this.editing) {
            int currentItem = this.viewPager.getCurrentItem();
            if (currentItem != 0) {
                if (currentItem == 1) {
                    StatisticsEvents.onEvent(this, "fx2_my_follow_host_tab_edit_click");
                } else if (currentItem == 2) {
                    StatisticsEvents.onEvent(this, "fx2_my_follow_friend_tab_edit_click");
                }
            }
        }
        StatisticsEvents.onEvent(this, "fx3_mine_concern_page_edit_btn_click");
    }

    @Override
    public void onEditStateChanged(boolean z, int i) {
        // Ignored for any tab but the current one; editing always ends, and the flag sets the
        // button's visibility: true hides it, false shows it.
        if (i == this.currentTab) {
            this.editing = false;
            if (this.editButton != null) {
                this.editButton.setText("编辑");
                this.editButton.setVisibility(z ? View.INVISIBLE : View.VISIBLE);
            }
            MyFollowEditHelper helper = this.editHelper;
            if (helper != null) {
                helper.setEditing(this.editing);
            }
        }
    }

    public void onEventMainThread(FollowStateEvent followStateEvent) {
        if (followStateEvent != null) {
            // The event's isEditing flag only shows or hides the red point on tab 3; edit mode is
            // untouched.
            setRedPointVisible(3, followStateEvent.isEditing());
        }
    }

    public void setRedPointVisible(int i, boolean z) {
        View tabAt;
        // Only TopicTabView tabs carry a red point; a missing tab strip, a missing tab or another
        // tab type leaves everything unchanged, including redPointShown.
        if (this.tabLayout != null && (tabAt = this.tabLayout.getTabAt(i)) != null && (tabAt instanceof SmartTabLayout.TopicTabView)) {
            View view = ((SmartTabLayout.TopicTabView) tabAt).redPointView;
            if (z) {
                // redPointShown records the last value set, whichever tab index was passed.
                this.redPointShown = true;
                view.setVisibility(View.VISIBLE);
                return;
            }
            this.redPointShown = false;
            view.setVisibility(View.INVISIBLE);
        }
    }
}
