/*
 * Holds the child views of a portrait home card and exposes them through getters, with eager
 * lookups in onFinishInflate and lazy ones that inflate a ViewStub on first use and then cache the
 * result. Several getters share one stub: getRightTitle, getEnterView, getCountView, getAvatarView
 * and getContainerView all go through loadRightTitle to inflate fx_enter_5_or_more_button, while
 * the group getters use a separate intimacy stub. refreshIconVisibility ties the negative-report
 * placeholder to layout: besides showing or hiding the placeholder, it moves the cover container's
 * end rule and margin, and forceHidden lets callers suppress the placeholder. A Long tag under
 * tag_view_uniqueId identifies the item for getItemId and for the attach and detach reports to the
 * stream manager. isOutOfCenter scales the cover's visible part by visibleRatio.
 */
package com.zaltatro.dorvatia.core.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.category.IntimacyRiseAnimView;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportHelper;
import com.zaltatro.dorvatia.modul.mainframe.ui.Refreshable;
import com.zaltatro.dorvatia.modul.mainframe.ui.HeaderViews;
import com.zaltatro.dorvatia.modul.mainframe.ui.TitleViews;
import com.zaltatro.dorvatia.modul.mainframe.widget.HomeLiveTitleViewSwitcher;
import com.zaltatro.dorvatia.modul.mainframe.widget.HomeNegativeView;
import com.zaltatro.dorvatia.modul.playlist.VideoLayout;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemView;

/**
 * 首页竖版卡片视图，部分子控件按需从ViewStub加载
 */
public class HomePortraitSubView extends RelativeLayout implements HeaderViews, Refreshable, TitleViews, PlaylistItemView {
    private RelativeLayout containerLayout;
    private ImageView coverImage;     //封面
    private VideoLayout videoLayout; //视频播放器
    private View bottomBar;     //底部栏目
    private TextView nameText;    //用户名
    private TextView countText;      //人数
    private IntimacyRiseAnimView riseView;
    private ImageView typeIcon;
    private TextView titleText;
    private TextView lazyLabel;
    /**
     * Looked up lazily by getCoverContainer; refreshIconVisibility rewrites its layout params.
     */
    private View coverContainer;

    private ImageView leftIcon;       //左边按钮
    private ImageView rightIcon;      //右边按钮
    private TextView liveTag;    //直播tag

    /**
     * groupView and groupTitle come from the intimacy stub; statusView, statusTitle and
     * statusSubTitle from the status stub; rightTitle from the fx_enter_5_or_more_button stub;
     * badgeView and badgeTitle from the title_right stub.
     */
    private View groupView;
    private TextView groupTitle;
    private View statusView;
    private TextView statusTitle;
    private TextView statusSubTitle;
    private TextView rightTitle;
    private View badgeView;
    private TextView badgeTitle;

    private View infoPanel;
    private HomeNegativeView negativeView;
    private View placeholderView;

    /**
     * Reused by isOutOfCenter so that each check does not allocate, and emptied on detach.
     */
    private Rect visibleRect;
    /**
     * Share of the cover height that isOutOfCenter requires. On a cover 300 pixels high, 0.5 puts
     * both thresholds at 150, so the visible part must start above 150 and end below it.
     */
    private float visibleRatio = 0.5f;
    /**
     * When true, refreshIconVisibility hides the placeholder even while negative reports are
     * enabled.
     */
    private boolean forceHidden = false;

    private View overlayView;
    private HomeLiveTitleViewSwitcher titleSwitcher;

    @Override
    protected void onFinishInflate() {
        // Runs only for XML inflation; cards made with the code constructors keep these fields
        // null, and isOutOfCenter needs coverImage.
        super.onFinishInflate();
        containerLayout = (RelativeLayout) findViewById(R.id.fx_container);
        coverImage = (ImageView) findViewById(R.id.home_subtab_four_video_cover);
        bottomBar = findViewById(R.id.home_subtab_four_video_bottom_bar);
        nameText = (TextView) findViewById(R.id.home_subtab_four_video_name);
        countText = (TextView) findViewById(R.id.home_subtab_four_video_count);
        typeIcon = (ImageView) findViewById(R.id.home_subtab_four_video_type_icon);
        videoLayout = (VideoLayout) findViewById(R.id.fx_mainframe_content_fragment_four_video_vlayout);
        titleText = (TextView) findViewById(R.id.home_subtab_four_video_title);
        leftIcon = (ImageView) findViewById(R.id.home_subtab_four_video_left_icon);
        rightIcon = (ImageView) findViewById(R.id.home_subtab_four_video_right_icon);
        liveTag = (TextView) findViewById(R.id.home_subtab_four_video_livetag);
        infoPanel = findViewById(R.id.home_partition_live_fourImagePlayer_callSettle);
        overlayView = findViewById(R.id.home_subtab_four_video_overlay);
        // Runs after the lookups so that the card starts with a placeholder state matching the
        // helper, since forceHidden is still false at this point.
        refreshIconVisibility();
    }

    public void setForceHidden(boolean hidden){
        // The new flag is applied at once by running refreshIconVisibility again.
        forceHidden = hidden;
        refreshIconVisibility();
    }
    /**
     * 刷新icon可见状态
     */
    public void refreshIconVisibility() {
        // Does nothing unless both the cover container and the placeholder exist in the layout.
        View container = getCoverContainer();
        View placeholderView = getPlaceholderView();
        if (container == null || placeholderView == null) {
            return;
        }
        if (NegativeReportHelper.isNegativeReportEnabled() && !forceHidden) {
            placeholderView.setVisibility(VISIBLE);
            // The container's existing params are changed in place. The opposite rule is removed
            // first because RelativeLayout would otherwise keep both ALIGN_PARENT_END and
            // START_OF. When the placeholder is shown, the container sits at its start with a 2 dp
            // end margin.
            RelativeLayout.LayoutParams placeholderParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            placeholderParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            placeholderParams.addRule(RelativeLayout.START_OF, R.id.home_negative_placeholder_view);
            placeholderParams.setMarginEnd(DisplayUtils.dip2px(getContext(), 2.0f));
        } else {
            placeholderView.setVisibility(GONE);
            // When the placeholder is hidden, the container aligns to the parent's end with an 8
            // dp margin and takes the space the placeholder left.
            RelativeLayout.LayoutParams placeholderParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            placeholderParams.removeRule(RelativeLayout.START_OF);
            placeholderParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            placeholderParams.setMarginEnd(DisplayUtils.dip2px(getContext(), 8.0f));
        }
    }

    public HomePortraitSubView(Context context) {
        this(context, null);
    }

    public View getCoverContainer() {
        // Cached after the first lookup that finds the view; stays null while the layout lacks the
        // id.
        if (coverContainer == null) {
            coverContainer = findViewById(R.id.home_subtab_four_video_cover_container);
        }
        return coverContainer;
    }

    @Override
    public TextView getNameView() {
        // The status fields are bound crosswise to their ids: statusSubTitle holds the
        // ..._status_title view and is returned here, while statusTitle holds ..._status_sub_text
        // and is returned by getSubtitleView.
        loadStatusViews();
        return statusSubTitle;
    }

    @Override
    public View getDividerView() {
        loadStatusViews();
        return statusView;
    }

    @Override
    public TextView getSubtitleView() {
        loadStatusViews();
        return statusTitle;
    }

    private void loadStatusViews() {
        // True while any one of the three is missing, so a layout without one of these ids repeats
        // the lookup and the bind on every call.
        if (statusSubTitle == null || statusView == null || statusTitle == null) {
            try {
                View view = findViewById(R.id.home_subtab_four_video_status_view_stub);
                // Inflates only while the id still resolves to a ViewStub; the bind runs either
                // way, so the fields are also filled when the stub was inflated earlier.
                if (view instanceof ViewStub) {
                    ((ViewStub) view).inflate();
                }
                bindStatusViews();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void bindStatusViews() {
        statusSubTitle = (TextView) findViewById(R.id.home_subtab_four_video_status_title);
        statusView = findViewById(R.id.home_subtab_four_video_status_view);
        statusTitle = (TextView) findViewById(R.id.home_subtab_four_video_status_sub_text);
    }

    public HomePortraitSubView(Context context, AttributeSet attrs) {
        // Leaves every child field unset; they are filled by onFinishInflate or lazily by the
        // getters.
        super(context, attrs);

    }

    public RelativeLayout getContainer() {
        return containerLayout;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public View getBottomBar() {
        return bottomBar;
    }

    public TextView getNameText() {
        return nameText;
    }

    public TextView getCountText() {
        return countText;
    }

    public IntimacyRiseAnimView getRiseView() {
        loadRiseView();
        return riseView;
    }

    private void loadRiseView() {
        // Only riseView is cached. If it stays null, later calls search again, find no stub after
        // the first inflation, and just look up fx_watch_intimacy_rise_view.
        if (riseView == null) {
            try {
                View view = findViewById(R.id.fx_watch_intimacy_rise_view_stub);
                if (view instanceof ViewStub) {
                    ((ViewStub) view).inflate();
                }
                riseView = findViewById(R.id.fx_watch_intimacy_rise_view);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public ImageView getTypeIcon() {
        return typeIcon;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public View getBadgeView() {
        // Both badge getters call loadBadgeViews first, so the first one called inflates the stub
        // for both fields.
        loadBadgeViews();
        return badgeView;
    }

    public TextView getBadgeTitle() {
        loadBadgeViews();
        return badgeTitle;
    }

    public View getOverlayView() {
        return overlayView;
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public TextView getLiveTag() {
        return liveTag;
    }

    @Override
    public VideoLayout getVideoLayout() {
        return videoLayout;
    }

    @Override
    public TextView getLiveTagText() {
        return liveTag;
    }

    // stub存在时展开并返回，否则直接查找已展开的控件
    private <T extends View> T findViewOrInflate(int viewStubId, int inflateId) {
        // The first call finds the ViewStub, and inflate() replaces it and returns the inflated
        // root. Later calls no longer find the stub and look up inflateId instead. Any throwable
        // is printed and null is returned, which callers treat as "try again next time".
        try {
            View view = findViewById(viewStubId);
            if (view instanceof ViewStub) {
                return (T) ((ViewStub) view).inflate();
            } else {
                return (T) findViewById(inflateId);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public View getInfoPanel() {
        return infoPanel;
    }

    public TextView getLazyLabel() {
        // Cached only once a non-null view comes back.
        if (lazyLabel == null) {
            lazyLabel = findViewOrInflate(R.id.playlist_item_search_lazy_label_stub, R.id.playlist_item_search_lazy_label);
        }
        return lazyLabel;
    }

    public TextView getRightTitle() {
        loadRightTitle();
        return rightTitle;
    }

    private void loadRightTitle() {
        // Only rightTitle is cached. getEnterView, getAvatarView and getContainerView run this for
        // the stub and then search the tree again on every call.
        if (rightTitle == null) {
            try {
                View view = findViewById(R.id.fx_enter_5_or_more_button);
                if (view instanceof ViewStub) {
                    ((ViewStub) view).inflate();
                }
                bindRightTitle();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void bindRightTitle() {
        rightTitle = (TextView) findViewById(R.id.fx_enter_5_or_more_button_title);
    }

    // 分类标题与rightTitle同在fx_enter_5_or_more_button展开的布局中
    @Override
    public View getEnterView() {
        loadRightTitle();
        // Not cached; returns null if the inflated layout lacks this id.
        return findViewById(R.id.fx_enter_5_or_more_button_enter);
    }

    @Override
    public TextView getCountView() {
        // Returns the same view as getRightTitle.
        return getRightTitle();
    }

    @Override
    public ImageView getAvatarView() {
        loadRightTitle();
        return (ImageView) findViewById(R.id.fx_enter_5_or_more_button_icon);
    }

    @Override
    public View getContainerView() {
        loadRightTitle();
        return findViewById(R.id.fx_enter_5_or_more_button_icon_frame);
    }

    private void loadBadgeViews() {
        // Loads when either badge field is missing, then binds both from the inflated panel.
        if (badgeTitle == null || badgeView == null) {
            try {
                View view = findViewById(R.id.home_subtab_four_video_title_right);
                if (view instanceof ViewStub) {
                    ((ViewStub) view).inflate();
                }
                bindBadgeViews();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void bindBadgeViews() {
        badgeView = findViewById(R.id.home_subtab_four_video_right_title_panel);
        badgeTitle = (TextView) findViewById(R.id.home_subtab_four_video_right_title_view);
    }

    public HomeNegativeView getNegativeView() {
        if (negativeView == null) {
            negativeView = findViewOrInflate(R.id.home_subtab_four_negative_view_stub, R.id.home_subtab_four_negative_view);
        }
        return negativeView;
    }

    public View getPlaceholderView() {
        if (placeholderView == null) {
            placeholderView = findViewById(R.id.home_negative_placeholder_view);
        }
        return placeholderView;
    }

    public HomeLiveTitleViewSwitcher getTitleSwitcher(){
        if (titleSwitcher == null){
            // A plain cached lookup with no stub; searched again on each call while the layout
            // lacks home_flip_switcher.
            titleSwitcher = findViewById(R.id.home_flip_switcher);
        }
        return titleSwitcher;
    }

    public View getGroupView() {
        // Both group getters go through loadGroupViews, whose stub is
        // fx_enter_intimacy_container_view_stub, separate from the stub used by getRightTitle.
        loadGroupViews();
        return groupView;
    }

    public TextView getGroupTitle() {
        loadGroupViews();
        return groupTitle;
    }

    private void loadGroupViews() {
        // Inflates the intimacy stub if it is still a stub, then binds both fields; failures are
        // printed and leave the fields null.
        if (groupView == null || groupTitle == null) {
            try {
                View view = findViewById(R.id.fx_enter_intimacy_container_view_stub);
                if (view instanceof ViewStub) {
                    ((ViewStub) view).inflate();
                }
                bindGroupViews();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void bindGroupViews(){
        groupView = findViewById(R.id.fx_enter_intimacy_container);
        groupTitle = findViewById(R.id.fx_enter_intimacy_title);
    }

    @Override
    public boolean isOutOfCenter() {
        int v = getVisibility();
        // A card that is invisible or gone counts as out of view without measuring; a zero-height
        // cover, not yet laid out, counts as out too.
        if (v != VISIBLE) {
            return true;
        }
        int coverHeight = this.coverImage.getHeight();
        if (coverHeight == 0) {
            return true;
        }

        if (this.visibleRect == null) {
            this.visibleRect = new Rect();
        }
        // getLocalVisibleRect gives the unclipped part of the cover in its own coordinates, so top
        // rises when the cover is cut off at the top and bottom falls when it is cut off at the
        // bottom.
        this.coverImage.getLocalVisibleRect(this.visibleRect);
        // With coverHeight 300 and visibleRatio 0.5, both thresholds are 150. A rect from 100 to
        // 300 is in view. One from 150 to 300 fails top ≥ less, and one from 0 to 150 fails bottom
        // > more, so both count as out.
        int more = (int) (coverHeight * 1f * this.visibleRatio);
        int less = (int) (coverHeight * 1f * (1 - this.visibleRatio));
        if (this.visibleRect.top >= less) {
            return true;
        }
        if (this.visibleRect.bottom > more) {
            return false;
        }
        return true;
    }

    @Override
    public long getItemId() {
        // Returns 0 when the tag is unset or is not a Long.
        Object object = getTag(R.id.tag_view_uniqueId);
        if (object instanceof Long) {
            return ((Long) object).longValue();
        }
        return 0;
    }

    @Override
    public boolean isDetached() {
        // Judged by the parent link only, not by window attachment.
        return getParent() == null;
    }

    @Override
    public void setVisibleRatio(float visibleRatio) {
        // Used from the next isOutOfCenter call on; no range is enforced.
        this.visibleRatio = visibleRatio;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Emptied so the reused rect holds no measurement from before the detach.
        if (this.visibleRect != null) {
            this.visibleRect.setEmpty();
        }

        // The id is read again at detach, so a card retagged while attached reports its current
        // tag.
        Object object = getTag(R.id.tag_view_uniqueId);
        if (object instanceof Long) {
            long starId = ((Long) object).longValue();
            AgentManager.getInstance().getStreamManager().onViewDetached(starId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a Long tag is reported; an untagged card sends nothing.
        Object object = getTag(R.id.tag_view_uniqueId);
        if (object instanceof Long) {
            long starId = ((Long) object).longValue();
            AgentManager.getInstance().getStreamManager().onViewAttached(starId);
        }
    }

    @Override
    public boolean isActive() {
        // Always reports active.
        return true;
    }

    @Override
    public void refresh() {
        // Only re-applies the placeholder state, still honouring forceHidden.
        refreshIconVisibility();
    }
}
