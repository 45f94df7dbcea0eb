/*
 * Shows a member's wealth level page: a header with the level badge, a progress bar toward the
 * next level and the rank, two intro texts, and a paged grid of privileges that opens a dialog
 * when an item is tapped. onViewCreated reads the member id from the arguments and calls loadData,
 * which switches to emptyView and asks DetailPresenter for the data. The DetailView methods
 * showLevelProgress, showPrivileges, showIntro, onLoadSuccess and onLoadFailed are the callbacks
 * that fill the page and switch its state. showLevelProgress stores currentLevel, which
 * showPrivileges and the privilege dialog later read for their theme color, so it needs to run
 * before them. The title bar background follows the scroll position.
 */
package com.zaltatro.android.kuqun.richlevel.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunRoundRectProgressView;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView;
import com.zaltatro.android.kuqun.richlevel.RichLevelUtils;
import com.zaltatro.android.kuqun.richlevel.detail.bean.KuqunWealthPrivilegeBean;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.CircleFlowIndicator;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

@PageInfoAnnotation(id = 319499755)
public class KuqunWealthLevelDescFragment extends DelegateFragment implements ViewPager.OnPageChangeListener, DetailContract.DetailView {

    private NestedScrollView scrollView;
    private View emptyView;
    private View loadingView;

    private View headerView;
    private ImageView backgroundImage;
    private ImageView tintIcon;
    private ImageView badgeIcon;
    private TextView levelLabel;
    private TextView nextLevelText;
    private KuqunRoundRectProgressView progressView;
    private TextView levelTitleText;
    private TextView expText;

    private ViewPager pager;
    private CircleFlowIndicator pageIndicator;
    private TextView titleText;
    private TextView rankText;
    private TextView descText;
    private PrivilegePagerAdapter privilegeAdapter;
    /**
     * Created in createPresenter and registered as a lifecycle observer of this fragment.
     */
    private DetailPresenter presenter;
    /**
     * Read from the "param_member_id" argument. It stays 0 when there are no arguments, which
     * makes loadData take the failure path.
     */
    private long memberId;
    /**
     * Level from the last showLevelProgress call. It is 0 until then and gives the theme color of
     * the privilege pager and the dialog.
     */
    private int currentLevel;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void createPresenter() {
        super.createPresenter();
        presenter = new DetailPresenter(this);
        addLifeCycleObserver(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(KuqunResources.LayoutRes.kuqun_wealth_level_desc_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionBar();
        bindViews(view);

        if (getArguments() != null) {
            memberId = getArguments().getLong("param_member_id");
        }
        loadData();
    }

    private void initActionBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setTitle(getResources().getString(KuqunResources.StringRes.kuqun_wealth_level_title));
        getTitleDelegate().setRightIconVisible(false);
        // The title bar starts transparent, with the divider set to GONE. The scroll listener
        // changes the color once the page scrolls.
        getTitleDelegate().setTitleBarBackgroundColor(0);
        getTitleDelegate().setBottomLineVisible(false);
    }

    private void bindViews(View view) {
        // emptyView is the view shown while a request is in flight (see showEmpty); loadingView
        // holds the retry button and is the one onLoadFailed shows.
        emptyView = view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_loading);
        loadingView = view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_error);
        scrollView = view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_scroll);
        headerView = view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_header);
        backgroundImage = (ImageView) view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_header_bg);
        tintIcon = (ImageView) view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_tint_icon);
        badgeIcon = (ImageView) view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_level_icon);
        levelLabel = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_level_label);
        nextLevelText = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_next_level);
        progressView = (KuqunRoundRectProgressView) view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_progress);
        levelTitleText = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_current_level);
        expText = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_next_level_label);
        titleText = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_intro);
        rankText = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_rank);
        descText = (TextView) view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_rank_intro);
        pager = (ViewPager) view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_privilege_pager);
        // Page changes move the indicator's current dot in onPageSelected.
        pager.setOnPageChangeListener(this);
        addIgnoredView(pager);
        LevelStyleHelper.setBackgroundSolid(pager, 227051656, 10.0f);
        pageIndicator = (CircleFlowIndicator) view.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_page_indicator);
        pageIndicator.setActiveType(1);
        pageIndicator.setInactiveType(1);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the top the bar goes back to color 0. It switches to -1 only when a scroll
                // starts from exactly 0, so a move from 10 to 20 changes nothing.
                if (scrollY == 0) {
                    KuqunWealthLevelDescFragment.this.getTitleDelegate().setTitleBarBackgroundColor(0);
                }
                if (oldScrollY == 0 && scrollY > 0) {
                    KuqunWealthLevelDescFragment.this.getTitleDelegate().setTitleBarBackgroundColor(-1);
                }
            }
        });

        // Clicking retry runs loadData again with the same member id, which repeats the id and
        // network checks.
        View retryButton = loadingView.findViewById(KuqunResources.IdRes.kuqun_wealth_detail_retry);
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
    }

    @Override
    public void loadData() {
        // A missing member id (0 or less) or no network goes straight to the failure view without
        // calling the presenter.
        if (memberId <= 0 || !NetworkUtils.isNetworkAvailableWithContext(getHostContext())) {
            onLoadFailed();
            return;
        }
        // emptyView stays up while the request runs. loadPrivileges gets the signed-in user's id
        // and the viewed member's id.
        showEmpty();
        presenter.loadPrivileges(UserInfoHelper.getUserId(), memberId);
    }

    @Override
    public void onPageScrolled(int i2, float v, int i1) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPageSelected(int i2) {
        CircleFlowIndicator infiniteScaleIndicator = this.pageIndicator;
        if (infiniteScaleIndicator != null) {
            infiniteScaleIndicator.setCurrentPosition(i2);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i2) {

    }

    private void showPrivilegeDialog(final int level, final ArrayList<KuqunWealthPrivilegeBean> currentHolder) {
        // The dialog color comes from currentLevel, not from the level argument. That argument is
        // the tapped item's position, which the adapter listener passes on and the dialog receives
        // with the list.
        PrivilegeDialog dialog = new PrivilegeDialog(getHostContext(), LevelStyleHelper.getWealthLevelColor(this.currentLevel));
        dialog.showPrivileges(currentHolder, level);
        dialog.show();
    }

    /**
     * Splits the privilege list into pages of at most 8 items and shows each page as a four-column
     * grid in its own KuqunRecyclerView, tinted with the level's theme color.
     */
    private class PrivilegePagerAdapter extends PagerAdapter {

        private Context context;

        /**
         * Each entry is either the whole list, when there is a single page, or a subList view of
         * it.
         */
        private List<List<KuqunWealthPrivilegeBean>> pages = new ArrayList();

        /**
         * One adapter slot per page, filled as each page is instantiated.
         */
        private PrivilegeAdapter[] holders;

        private int themeColor = 0;

        public PrivilegePagerAdapter(Context context, List<KuqunWealthPrivilegeBean> privilegeBeanList, int level) {
            this.context = context;
            themeColor = LevelStyleHelper.getWealthLevelColor(level);
            int length = privilegeBeanList.size();
            // Ceiling division by 8: 20 items give 2 + 1 = 3 pages, 16 items give 2, and an empty
            // list gives 0 pages, so the pager shows nothing.
            int pageCount = (length / 8) + ((length % 8 == 0) ? 0 : 1);
            holders = new PrivilegeAdapter[pageCount];
            if (pageCount == 1) {
                pages.add(privilegeBeanList);
            } else {
                for (int i = 0; i < pageCount; i++) {
                    // The last page ends at the list size, so 20 items give the ranges 0–8, 8–16
                    // and 16–20. subList pages are views onto the list passed in, so that list
                    // must not be structurally changed afterwards.
                    pages.add(privilegeBeanList.subList(i * 8, (i != pageCount - 1) ? ((i + 1) * 8) : privilegeBeanList.size()));
                }
            }

        }

        public int getThemeColor() {
            return themeColor;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the RecyclerView returned by instantiateItem, which is why
            // isViewFromObject compares by identity.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            KuqunRecyclerView recycleView = new KuqunRecyclerView(context);
            recycleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            recycleView.setLayoutManager(new GridLayoutManager(context, 4));
            PrivilegeAdapter holder = new PrivilegeAdapter(context);
            // A tap opens the privilege dialog only while isAlive() reports the fragment is still
            // alive.
            holder.setListener(new PrivilegeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, final ArrayList<KuqunWealthPrivilegeBean> list) {
                    if (KuqunWealthLevelDescFragment.this.isAlive()) {
                        KuqunWealthLevelDescFragment.this.showPrivilegeDialog(position, list);
                    }
                }
            });
            // position indexes holders, whose size equals the page count.
            holders[position] = holder;
            recycleView.setAdapter(holder);
            recycleView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // With nested scrolling off, the grid moves with the outer NestedScrollView instead of
            // scrolling on its own.
            recycleView.setNestedScrollingEnabled(false);
            holder.setSelectedColor(themeColor);
            holder.setItems(pages.get(position));
            container.addView(recycleView);
            return recycleView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * The level color drives the header tint (the same color at 0.1 alpha), the highlighted gap
     * number, the progress bar, the tint icon and the rank text.
     */
    @Override
    public void showLevelProgress(
            final int level,
            final int exp,
            final Integer gap,
            final Integer range,
            final Integer rank) {
        int nextLevelColor = LevelStyleHelper.getWealthLevelColor(level);
        int headerColor = ColorUtils2.withAlphaFraction(nextLevelColor, 0.1f);
        // When maxed, the gap text uses the max-level string and the progress bar is full.
        boolean maxed = RichLevelUtils.isMaxLevelReached(level, exp);
        LevelStyleHelper.setBackgroundSolid(headerView, headerColor, 10.0f);

        // Level 0 gets a fixed solid label background; any other level gets a gradient of that
        // level's colors.
        if (level != 0) {
            LevelStyleHelper.setBackgroundGradient(levelLabel, 3, LevelStyleHelper.getWealthGradientColors(level), 8.0f);
        } else {
            LevelStyleHelper.setBackgroundSolid(levelLabel, -4473925, 8.0f);
        }
        levelLabel.setText(RichLevelUtils.getLevelLabel(level, exp, true));
        // The gap's digits are the highlighted part of the message; a gap of 1500 gives a span of
        // 4 characters from index 6 to 10.
        String diff = String.valueOf(gap);
        String text = !maxed ? getResources().getString(KuqunResources.StringRes.kuqun_wealth_level_gap, diff) : getResources().getString(KuqunResources.StringRes.kuqun_wealth_level_max);

        if (!maxed) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // The span covers diff.length() characters starting at index 6 of the formatted
            // string. It only lines up with the number while the placeholder sits at that offset
            // in the string resource.
            builder.setSpan(new ForegroundColorSpan(nextLevelColor), 6, diff.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nextLevelText.setText(builder);
        } else {
            nextLevelText.setText(text);
        }

        Glide.with(this).load(RichLevelUtils.getLevelTitle(level)).into(badgeIcon);
        Pair<String, String> bgUrls = RichLevelUtils.getEmptyPair();

        Glide.with(this).load(bgUrls.getFirst()).into(tintIcon);
        Glide.with(this).load(bgUrls.getSecond()).into(backgroundImage);
        tintIcon.setColorFilter(nextLevelColor);
        progressView.setProgressColor(nextLevelColor);
        progressView.setMax(range);
        // The bar shows the part of the range already covered: a range of 1000 with a gap of 300
        // gives 700 of 1000.
        progressView.setProgress(!maxed ? range - gap : range);

        levelTitleText.setText(RichLevelUtils.getLevelLabel(level, exp, true));
        expText.setText(RichLevelUtils.getNextLevelLabel(level, exp, true));
        rankText.setTextColor(nextLevelColor);
        // Stored here for showPrivileges and the privilege dialog, which read it for their theme
        // color.
        currentLevel = level;
        String rankString = getResources().getString(KuqunResources.StringRes.kuqun_wealth_level_rank, String.valueOf(rank));
        rankText.setText(KuqunUtilsCommon.getCoinString(rankString));
    }

    @Override
    public void showPrivileges(List<KuqunWealthPrivilegeBean> privileges) {
        // If this runs before showLevelProgress, currentLevel is still 0 and the pager takes the
        // color for level 0.
        privilegeAdapter = new PrivilegePagerAdapter(getHostContext(), privileges, currentLevel);

        pager.setAdapter(privilegeAdapter);
        pager.setCurrentItem(0);

        final int pageCount = privilegeAdapter.getCount();
        // With one page or none, the indicator is not touched and keeps whatever state it already
        // had.
        if (pageCount > 1) {
            pageIndicator.setCount(pageCount);
            pageIndicator.requestLayout();
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setActiveColor(privilegeAdapter.getThemeColor());
            pageIndicator.setCurrentPosition(0);
        }
    }

    @Override
    public void onLoadFailed() {
        // Each of the three state methods shows one of scrollView, loadingView and emptyView and
        // hides the other two; on failure that is loadingView, which holds the retry button.
        scrollView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadSuccess() {
        scrollView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        scrollView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showIntro(String intro, String rankIntro) {
        // A null or empty intro falls back to the default string resource before both texts pass
        // through getCoinString.
        String levelIntro = TextUtils.isEmpty(intro) ? getResources().getString(KuqunResources.StringRes.kuqun_wealth_level_intro_default) : intro;
        String rankDesc = TextUtils.isEmpty(rankIntro) ? getResources().getString(KuqunResources.StringRes.kuqun_wealth_level_rank_intro_default) : rankIntro;
        titleText.setText(KuqunUtilsCommon.getCoinString(levelIntro));
        descText.setText(KuqunUtilsCommon.getCoinString(rankDesc));
    }
}
