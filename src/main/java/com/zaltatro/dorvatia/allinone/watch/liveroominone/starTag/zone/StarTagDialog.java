/*
 * Shows a bottom-sheet dialog of star tag tabs, each tab a page in a lazy-loading view pager. The
 * tag group id and the first tag id travel in the fragment arguments from newInstance;
 * onViewCreated reads them, builds the views and starts TagPageLoader. The loader calls
 * StarTagApi, stores the result in tagList, and showTagList turns that list into tabs through
 * StarPagerDelegate and the tab layout. Page-change callbacks then keep currentTagId, the new-UI
 * tag colours, stats reporting and each child fragment's selected state in step with the chosen
 * tab.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.zone;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyLoadViewPager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.design.FABottomSheetBehavior;
import com.zaltatro.dorvatia.allinone.common.widget.design.FABottomSheetDialogFragment;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.api.StarTagApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.roomlist.RoomLabelStats;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui.LiveRoomTagSmartTabLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui.StarTagTabProvider;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarAllTagEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarTagEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * tagList is shared between the outer dialog and TagPageLoader: the loader's callback writes it,
 * and isDataEmpty, showTagList, the page listener and selectTagById read it. currentTagId starts
 * from the arguments and changes whenever a page is selected.
 */
public class StarTagDialog extends FABottomSheetDialogFragment {
    private View rootView;
    private View tagBar;
    private LiveRoomTagSmartTabLayout tabLayout;
    private LazyLoadViewPager viewPager;
    private StarPagerDelegate tabAdapter;
    private TagPageLoader pageLoader;
    private TextView titleView;
    private ImageView iconView;
    private List<StarTagEntity> tagList;
    private String tagsId;
    private ImageView bottomIconView;
    private View contentView;
    private View tagContainer;
    private View tagLeftView;
    private View tagRightView;
    private long currentTagId;

    /**
     * Use this instead of the constructor so both values survive fragment re-creation inside the
     * arguments bundle; onViewCreated reads them back by the same two keys.
     */
    public static StarTagDialog newInstance(String tagsId, long initTagId) {
        Bundle bundle = new Bundle();
        StarTagDialog fragmentDialogV2 = new StarTagDialog();

        bundle.putString("TAGS_ID", tagsId);
        bundle.putLong("TAB_CURRENT_TAG_ID", initTagId);

        fragmentDialogV2.setArguments(bundle);
        return fragmentDialogV2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.star_tag_dialog_style);
        // The delegate is created here, bound to the pager in initViews and released in onDestroy,
        // so it lives as long as the fragment rather than its view.
        tabAdapter = new StarPagerDelegate(getActivity());
        // The page-show event is sent once per onCreate, before any tag data has loaded.
        RoomLabelStats.reportPageShow(LiveRoomInOneStaticCache.getKugouId2(),LiveRoomInOneStaticCache.getRoomId3());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The new-UI flag picks the layout, and initViews checks the same flag to decide which
        // view ids to look up, so the two choices must stay in step.
        return inflater.inflate(FAConstant.isFloatTagTabNewUiEnabled()?R.layout.star_tag_dialog_new_ui: R.layout.star_tag_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        if (getArguments() != null) {
            this.tagsId = getArguments().getString("TAGS_ID");
            this.currentTagId = getArguments().getLong("TAB_CURRENT_TAG_ID");
        }
        initViews(view);
        pageLoader.load(true);
    }

    @Override
    protected int getDialogHeight() {
        // The height comes from the screen width, not the height. For example, a 1080 px wide
        // screen gives (int)(1080 * 0.75) = 810 px.
        return (int) (DisplayUtils.getScreenWidth(AppFacade.getApplication()) * 0.75);
    }


    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        // Size, gravity, animation and background are re-applied on every start, after the dialog
        // window exists.
        applyWindowLayout(window, getDialogWidth(), getDialogHeight(), getDialogGravity());
        window.setWindowAnimations(R.style.star_tag_dialog_animation);
        // The new-UI background also needs Dorvatia mode, while the layout choice depends only on
        // the flag; each branch then picks a night or day drawable.
        if(FAConstant.isFloatTagTabNewUiEnabled() && CoreProvider.isDorvatiaMode()){
            contentView.setBackgroundResource(NightModeManager.getInstance().isNightMode()?R.drawable.star_tag_dialog_bg_new_ui_night:R.drawable.star_tag_dialog_bg_new_ui);
        }else {
            contentView.setBackgroundResource(NightModeManager.getInstance().isNightMode()?R.drawable.star_tag_dialog_bg_night: R.drawable.star_tag_dialog_bg);
        }
        window.setBackgroundDrawableResource(R.color.star_tag_dialog_window_bg);
    }

    private void initViews(View view) {
        // contentView is the inflated root, the same view as rootView; refreshTagColors treats a
        // null contentView as "views not built yet".
        this.contentView = view;
        tagBar = view.findViewById(R.id.star_tag_bar);
        tabLayout = (LiveRoomTagSmartTabLayout) view.findViewById(R.id.star_tag_tab_layout);
        if(FAConstant.isFloatTagTabNewUiEnabled()){
            tagContainer = view.findViewById(R.id.star_tag_container);
            tagLeftView=tagContainer.findViewById(R.id.star_tag_left);
            tagRightView=tagContainer.findViewById(R.id.star_tag_right);
            // refreshTagColors runs before the first tag loads, so the colours come from the tag
            // id passed in the arguments.
            refreshTagColors();
            tagContainer.setVisibility(View.VISIBLE);
            // With a bottom-sheet behaviour the sheet peeks at 55 dp. Without one, the old tag bar
            // is hidden instead.
            FABottomSheetBehavior behavior = getBehavior();
            if(behavior!=null){
                behavior.setPeekHeight(DisplayUtils.dip2px(getContext(),55));
            }else {
                if(tagBar != null){
                    tagBar.setVisibility(View.GONE);
                }
            }
        }else {
            if(tagBar != null){
                tagBar.setVisibility(View.VISIBLE);
            }
        }
        titleView = view.findViewById(R.id.star_tag_title);
        iconView = view.findViewById(R.id.star_tag_icon);
        bottomIconView = view.findViewById(R.id.star_tag_bottom_icon);
        viewPager = view.findViewById(R.id.star_tag_view_pager);
        // Swiping between pages is turned off, so pages change only through the tab layout or
        // selectTagById.
        viewPager.setScrollEnabled(false);
        // The loader is given loadingShow = true and showErrorOnRetry = false. It is configured
        // with the empty, loading and error view ids before attachView, so it can find them in
        // this view.
        pageLoader = new TagPageLoader(getActivity(), true, false);
        pageLoader.setPullToRefreshEnabled(true);
        pageLoader.setEmptyViewId(R.id.star_tag_empty_view);
        pageLoader.setLoadingViewId(R.id.star_tag_loading_view);
        pageLoader.setErrorViewId(R.id.star_tag_error_view);
        pageLoader.setAutoLoadEnabled(true);
        // A fixed empty-state text with no top margin replaces the loader's default.
        pageLoader.getEmptyStateView().setText("暂无数据~");
        pageLoader.getEmptyStateView().setTopMargin(0);
        pageLoader.attachView(view);
        // The pager is bound here, but it gets no pages until showTagList calls loadTags after a
        // successful fetch.
        tabAdapter.bindView(viewPager);
        Drawable bgDrawable = new DrawableBuilder().setSolidColor(ContextCompat.getColor(getContext(), NightModeManager.getInstance().isNightMode()?R.color.star_tag_bar_bg_night:R.color.star_tag_bar_bg)).setCornerRadius(DisplayUtils.dip2px(getContext(), 2)).build();
        tagBar.setBackground(bgDrawable);

        if (NightModeManager.getInstance().isNightMode()) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.star_tag_title_night));
        } else {
            titleView.setTextColor(getContext().getResources().getColor(R.color.star_tag_title));
        }

        // Two onPageSelected overloads are handled: the (index, fromUser) one updates dialog
        // state, and the single-argument one forwards the position to the delegate.
        tabLayout.setPageChangeListener(new LazyLoadViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index, boolean fromUser) {
                // The index is checked against tagList because the pager can report pages before
                // tags load or beyond the list; updateFragmentFocus still runs in every case.
                if (tagList != null && index < tagList.size()) {
                    StarTagEntity starTagEntity = tagList.get(index);
                    currentTagId = starTagEntity.getTagId();
                    refreshTagColors();
                    if(starTagEntity!=null){
                        RoomLabelStats.reportTabClick(starTagEntity.getTagId(), LiveRoomInOneStaticCache.getKugouId2(), LiveRoomInOneStaticCache.getRoomId3());
                    }
                }
                updateFragmentFocus(index);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (tabAdapter != null) {
                    tabAdapter.selectPage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Does nothing unless the new UI is on and the views exist. The tag id 10007 in night mode
     * gets its own left, right and tab-strip backgrounds; every other case uses the ordinary night
     * or day set.
     */
    private void refreshTagColors() {

        if (!FAConstant.isFloatTagTabNewUiEnabled()) return;

        if (contentView == null) return;

        if (currentTagId == 10007 && NightModeManager.getInstance().isNightMode()) {
            tagLeftView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.star_tag_left_special_night));
            tagRightView.setBackgroundResource(R.drawable.star_tag_right_special_night);
            tabLayout.applyTabStripBackground(R.drawable.star_tag_tab_strip_special_night);
        } else {
            tagLeftView.setBackgroundColor(ContextCompat.getColor(getContext(), NightModeManager.getInstance().isNightMode() ? R.color.star_tag_left_night : R.color.star_tag_left));
            tagRightView.setBackgroundResource(NightModeManager.getInstance().isNightMode() ?R.drawable.star_tag_right_night: R.drawable.star_tag_right);
            tabLayout.applyTabStripBackground(NightModeManager.getInstance().isNightMode()?R.drawable.star_tag_tab_strip_special_theme: R.drawable.star_tag_tab_strip);
        }
    }

    /**
     * Only fragments the child manager already holds are touched, found by the same tag the
     * delegate builds from the pager id and tag id. For 3 tabs with selectedPosition 1, tabs 0 and
     * 2 get false and tab 1 gets true.
     */
    private void updateFragmentFocus(int selectedPosition) {

        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        //更新Fragment焦点状态
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            // The adapter count and tagList size can differ, so indexes past the list are skipped
            // rather than read.
            if (tagList == null || i < 0 || i >= tagList.size()) {
                continue;
            }

            StarTagEntity star = tagList.get(i);

            if (null == star)
                continue;


            Fragment fragment = getChildFragmentManager().findFragmentByTag(tabAdapter.makeFragmentTag(viewPager.getId(), star.getTagId()));
            if (fragment!=null && !fragment.isDetached() && fragment instanceof BaseTabFragment) {
                AppLog.debug("StarTagSpecialZoneNewDialog","tagName:  "+star.getTagName()+" , facus = "+(i == selectedPosition));
                ((BaseTabFragment) fragment).setTabSelected(i == selectedPosition);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The delegate is released after the superclass teardown.
        super.onDestroy();
        if (tabAdapter != null) {
            tabAdapter.destroy();
        }
    }


    @Override
    public void dismissAllowingStateLoss() {
        // Any exception thrown by the superclass dismissal is swallowed, so this call never throws
        // to its caller.
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception ignored) {

        }
    }

    private void showTagList(StarAllTagEntity starTagEntity) {
        // With no tags, the icon and title are hidden and no tabs are built;
        // TagPageLoader.isDataEmpty applies the same test.
        boolean noData = tagList == null || tagList.isEmpty();
        if (noData) {
            iconView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            if (starTagEntity != null) {
                ImageLoader.with2(getContext()).setScaleType(ImageView.ScaleType.CENTER_CROP).load(starTagEntity.getIconUrl()).placeholder(R.drawable.star_tag_icon_placeholder).into(iconView);
                titleView.setText(starTagEntity.getTitle());
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
            }
            List<StarTagEntity> urlTagList=new ArrayList<>();

            for (int i = 0; i < tagList.size(); i++) {
                StarTagEntity entity=tagList.get(i);
                if(entity ==null){
                    continue;
                }
                // Entries with subType 3 and a non-null URL are collected as URL tabs.
                if(entity.getSubType()==3 && entity.getTagUrl()!=null){
                    urlTagList.add(entity);
                }

            }

            // In the old UI, URL tabs are removed from tagList before any tabs are built. In the
            // new UI they stay and are registered with the provider below.
            if(urlTagList.size() > 0 && !FAConstant.isFloatTagTabNewUiEnabled()){

                for (int i = 0; i < urlTagList.size(); i++) {
                    StarTagEntity entity= urlTagList.get(i);
                    if(entity ==null){
                        continue;
                    }

                    if(tagList != null){
                        tagList.remove(entity);
                    }

                }
            }

            StarTagTabProvider provider = new StarTagTabProvider();

            int position = 0;
            // Each entry whose id equals currentTagId overwrites position, so the last match wins.
            // If none matches, the first tab (0) is selected.
            for (int i = 0; i < tagList.size(); i++) {
                StarTagEntity entity = tagList.get(i);
                if (entity == null) {
                    continue;
                }

                if (entity.getTagId() == currentTagId) {
                    position = i;
                }

                if(entity.getSubType()==3 && entity.getTagUrl()!=null){
                    // The provider is keyed by the entry's index in tagList after any removals, so
                    // that index matches the tab position.
                    provider.setUrlEntity(i,entity.getTagUrl());
                }
            }
            // Pages are loaded before the factory and pager are given to the tab layout; the
            // initial page is then selected without animation.
            tabAdapter.loadTags(false, position, tagList, getChildFragmentManager(), null);
            tabLayout.setTabViewFactory(provider);
            tabLayout.setViewPager(viewPager);
            tabAdapter.selectPage(position, false);

        }

    }

    /**
     * Does nothing if the tag is already current or the pager has no adapter. As with showTagList,
     * the last entry with a matching id wins: for ids [5, 9, 9] and target 9, the index is 2.
     */
    public void selectTagById(long targetTagId) {
        if (currentTagId == targetTagId || viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int targetIndex = -1;
        for (int i = 0; i < tagList.size(); i++) {
            StarTagEntity entity = tagList.get(i);
            if (entity == null) {
                continue;
            }

            if (entity.getTagId() == targetTagId) {
                targetIndex = i;
            }
        }
        // The index is also checked against the adapter count, since tagList and the pager's page
        // count are checked separately.
        if (targetIndex == -1 || targetIndex >= viewPager.getAdapter().getCount()) {
            return;
        }
        // The switch goes through the tab layout, whose page listener updates currentTagId, the
        // colours and fragment focus.
        tabLayout.setCurrentItem(targetIndex);
    }

    @Override
    protected boolean isDraggable() {
        // The bottom sheet may be dragged by the user.
        return true;
    }

    /**
     * Drives the empty, loading and error states through DelayedPanelBase, reading tagsId and
     * tagList from the enclosing dialog.
     */
    private class TagPageLoader extends DelayedPanelBase {
        public TagPageLoader(Activity target, boolean loadingShow, boolean showErrorOnRetry) {
            super(target, loadingShow, showErrorOnRetry);
        }

        @Override
        protected boolean isDataEmpty() {
            return tagList == null || tagList.isEmpty();
        }

        @Override
        protected void requestData(boolean isPullToRefresh) {
            // Both pull-to-refresh and first loads ask for the whole tag list for tagsId;
            // isPullToRefresh is not passed on.
            StarTagApi.fetchAllTagList(tagsId, new ObjectCallback<StarAllTagEntity>() {
                @Override
                public void onSuccess(StarAllTagEntity entity) {
                    // A success that arrives after the loader is destroyed or the dialog is
                    // detached is dropped, so no views are touched.
                    if (TagPageLoader.this.isDestroyed() || !StarTagDialog.this.isAdded())
                        return;
                    applyTagList(entity);
                }

                public void applyTagList(StarAllTagEntity starTagEntity) {
                    // A null result leaves any earlier tagList in place, and showTagList then
                    // renders that list.
                    if (starTagEntity != null) {
                        tagList = starTagEntity.getTagList();
                    }
                    showTagList(starTagEntity);
                    // The success is reported only after the tabs are built, with a false first
                    // argument and the loader's last update time.
                    TagPageLoader.this.onLoadSuccess(false, getLastUpdateTime());
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    // Failures only check whether the loader is destroyed, and pass along whether
                    // the data came from the cache.
                    if (TagPageLoader.this.isDestroyed())
                        return;
                    TagPageLoader.this.onLoadFail(isFromCache(), errorCode, errorMessage);
                }

                @Override
                public void onNetworkError() {
                    if (TagPageLoader.this.isDestroyed())
                        return;
                    // Network errors show the loader's network-error state rather than going
                    // through onLoadFail.
                    TagPageLoader.this.showNetworkError();
                }
            });
        }
    }
}
