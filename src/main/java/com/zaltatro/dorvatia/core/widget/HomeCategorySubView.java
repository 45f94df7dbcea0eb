/*
 * Holds the child views of a home category card and hands them to callers through getters: some
 * are looked up once when XML inflation finishes, and others are inflated from ViewStubs the first
 * time a getter asks for them. Each lazy group works the same way. If any of its cached fields is
 * null, a load method inflates the stub if it is still a stub, then a bind method looks up every
 * field, so later calls return cached views without searching. A Long tag stored under
 * tag_view_uniqueId ties the card to an item: getItemId reads it, and attach and detach report it
 * to the stream manager from AgentManager. isOutOfCenter measures how much of the cover image is
 * visible, scaled by visibleRatio, and refreshIconVisibility shows the placeholder view only while
 * negative reports are enabled.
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
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportHelper;
import com.zaltatro.dorvatia.modul.mainframe.ui.HeaderViews;
import com.zaltatro.dorvatia.modul.mainframe.ui.Refreshable;
import com.zaltatro.dorvatia.modul.mainframe.ui.TitleViews;
import com.zaltatro.dorvatia.modul.mainframe.widget.HomeNegativeView;
import com.zaltatro.dorvatia.modul.mainframe.widget.LabelLaytouView;
import com.zaltatro.dorvatia.modul.playlist.VideoLayout;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemView;

/**
 * 首页分类卡片视图，部分子控件按需从ViewStub加载
 */
public class HomeCategorySubView extends RelativeLayout implements HeaderViews, Refreshable, TitleViews, PlaylistItemView {
    private RelativeLayout containerLayout;
    private ImageView coverImage;     //封面
    private View bottomBar;     //底部栏目
    private TextView nameText;    //用户名
    private TextView countText;      //人数
    private ImageView typeIcon;
    private View footerView;
    private TextView durationText;    //视频时长
    private VideoLayout videoLayout; //视频播放器
    private TextView titleText;
    private TextView subtitleText;      //副标题
    private ImageView leftIcon;       //左边按钮
    private ImageView rightIcon;      //右边按钮
    private TextView liveTag;    //直播tag


    private View groupView;
    private TextView groupTitle;
    private ImageView groupIcon;
    private View groupFrame;
    private TextView groupSubtitle;
    private ImageView groupBadge;

    /**
     * Views from the status stub, filled together by loadStatusViews; lazyLabel is cached on its
     * own by getLazyLabel.
     */
    private View statusView;
    private TextView statusTitle;
    private TextView statusSubText;
    private TextView lazyLabel;

    /**
     * Badge views from the home_subtab_four_video_title_right stub, all three filled together by
     * loadBadgeViews.
     */
    private TextView badgeTitle;
    private TextView badgeSubtitle;
    private View badgeView;
    private View infoPanel;
    /**
     * negativeView and placeholderView are looked up on first use and then cached; placeholderView
     * comes straight from the layout, not from a stub.
     */
    private HomeNegativeView negativeView;
    private View placeholderView;

    /**
     * isOutOfCenter reuses this rect so that each check does not allocate. It is emptied on detach.
     */
    private Rect visibleRect;
    /**
     * The share of the cover height that isOutOfCenter uses. At 0.5, a cover that is exactly half
     * visible counts as out of view.
     */
    private float visibleRatio = 0.5f;

    private View overlayView;
    private LabelLaytouView labelLayout;

    /**
     * Eager lookups run only when this view is inflated from XML. Built through the code
     * constructors, these fields stay null, and isOutOfCenter would fail on coverImage.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        containerLayout = (RelativeLayout) findViewById(R.id.fx_container);
        coverImage = (ImageView) findViewById(R.id.home_subtab_four_video_cover);
        bottomBar = findViewById(R.id.home_subtab_four_video_bottom_bar);
        nameText = (TextView) findViewById(R.id.home_subtab_four_video_name);
        countText = (TextView) findViewById(R.id.home_subtab_four_video_count);
        typeIcon = (ImageView) findViewById(R.id.home_subtab_four_video_type_icon);
        footerView = findViewById(R.id.home_subtab_four_video_footer);
        durationText = (TextView) findViewById(R.id.home_subtab_four_video_duration);
        videoLayout = (VideoLayout) findViewById(R.id.fx_mainframe_content_fragment_four_video_vlayout);
        titleText = (TextView) findViewById(R.id.home_subtab_four_video_title);
        subtitleText = (TextView) findViewById(R.id.home_subtab_four_video_subtitle);
        leftIcon = (ImageView) findViewById(R.id.home_subtab_four_video_left_icon);
        rightIcon = (ImageView) findViewById(R.id.home_subtab_four_video_right_icon);
        liveTag = (TextView) findViewById(R.id.home_subtab_four_video_livetag);
        infoPanel = findViewById(R.id.home_partition_live_fourImagePlayer_callSettle);
        transparentHole = (TransparentHoleLayout) findViewById(R.id.fx_hole_layout);
        overlayView = findViewById(R.id.home_subtab_four_video_overlay);
        labelLayout = (LabelLaytouView) findViewById(R.id.home_subtab_four_label_layout);
        refreshIconVisibility();
    }

    /**
     * Called from onFinishInflate and from refresh, so the placeholder follows
     * NegativeReportHelper each time the card is refreshed; when the layout has no placeholder
     * view it does nothing.
     */
    public void refreshIconVisibility() {
        View placeholderView = getPlaceholderView();
        if (null != placeholderView) {
            if (NegativeReportHelper.isNegativeReportEnabled()) {
                placeholderView.setVisibility(VISIBLE);
            } else {
                placeholderView.setVisibility(GONE);
            }
        }
    }

    public HomeCategorySubView(Context context) {
        this(context, null);
    }

    public RelativeLayout getContainer() {
        return containerLayout;
    }

    public ImageView getCoverView() {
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

    public ImageView getTypeIcon() {
        return typeIcon;
    }

    public TextView getDurationText() {
        return durationText;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getSubtitleText() {
        return subtitleText;
    }

    /**
     * Each badge getter runs loadBadgeViews first, so whichever one is called first inflates the
     * stub for all three badge fields.
     */
    public View getBadgeView() {
        loadBadgeViews();
        return badgeView;
    }

    public TextView getBadgeTitle() {
        loadBadgeViews();
        return badgeTitle;
    }

    public TransparentHoleLayout getTransparentHole() {
        return transparentHole;
    }

    private TransparentHoleLayout transparentHole;

    public TextView getBadgeSubtitle() {
        loadBadgeViews();
        return badgeSubtitle;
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

    @Override
    public TextView getLiveTagText() {
        return liveTag;
    }
    @Override
    public VideoLayout getVideoLayout() {
        return videoLayout;
    }
    public TextView getLiveTag() {
        return liveTag;
    }

    // stub存在时展开并返回，否则直接查找已展开的控件
    private <T extends View> T findViewOrInflate(int viewStubId, int inflateId) {
        // On the first call the stub id finds the ViewStub, and inflate() replaces it with the
        // inflated layout and returns that layout's root. The stub then leaves the hierarchy, so
        // later calls no longer find it and fall back to looking up inflateId. Any throwable is
        // printed and null is returned, and callers try again while their cached field is still
        // null.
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
        // Cached only once a non-null view comes back; a null result leaves the field null, so the
        // next call tries again.
        if (lazyLabel == null) {
            lazyLabel = findViewOrInflate(R.id.playlist_item_search_lazy_label_stub, R.id.playlist_item_search_lazy_label);
        }
        return lazyLabel;
    }

    @Override
    public TextView getNameView() {
        // getNameView, getDividerView and getSubtitleView all go through loadStatusViews, so
        // whichever runs first inflates the status stub for all three.
        loadStatusViews();
        return statusTitle;
    }

    @Override
    public View getDividerView() {
        loadStatusViews();
        return statusView;
    }

    @Override
    public TextView getSubtitleView() {
        loadStatusViews();
        return statusSubText;
    }

    private void loadStatusViews() {
        // True while any one of the three is missing, so a layout lacking one of these ids repeats
        // the stub lookup and the bind on every call.
        if (statusTitle == null || statusView == null || statusSubText == null) {
            try {
                View view = findViewById(R.id.home_subtab_four_video_status_view_stub);
                // Inflates only while the id still resolves to a ViewStub; bindStatusViews runs
                // either way, so the fields are also filled when the stub was already inflated.
                if (view instanceof ViewStub) {
                    ((ViewStub) view).inflate();
                }
                bindStatusViews();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Searches by the ids inside the inflated status layout rather than by the stub id, so it
     * works no matter who inflated the stub.
     */
    private void bindStatusViews() {
        statusTitle = (TextView) findViewById(R.id.home_subtab_four_video_status_title);
        statusView = findViewById(R.id.home_subtab_four_video_status_view);
        statusSubText = (TextView) findViewById(R.id.home_subtab_four_video_status_sub_text);
    }

    @Override
    public View getEnterView() {
        // getEnterView, getCountView, getAvatarView and getContainerView each call loadGroupViews
        // first; getCountView returns groupTitle.
        loadGroupViews();
        return groupView;
    }

    @Override
    public TextView getCountView() {
        loadGroupViews();
        return groupTitle;
    }

    @Override
    public ImageView getAvatarView() {
        loadGroupViews();
        return groupIcon;
    }

    @Override
    public View getContainerView() {
        loadGroupViews();
        return groupFrame;
    }

    public LabelLaytouView getLabelLayout(){
        if (labelLayout == null){
            // Set already by onFinishInflate when the label layout is present in the XML;
            // otherwise it is inflated from its stub here.
            labelLayout = findViewOrInflate(R.id.home_subtab_four_label_layout_stub, R.id.home_subtab_four_label_layout);
        }
        return labelLayout;
    }

    private void loadGroupViews() {
        // All six fields must be non-null to skip loading, including groupSubtitle and groupBadge,
        // which no getter returns, so a layout without either id reloads on every group getter
        // call.
        if (groupView == null || groupTitle == null || groupIcon == null || groupFrame == null || groupSubtitle == null || groupBadge == null) {
            try {
                View view = findViewById(R.id.fx_enter_5_or_more_button);
                if (view instanceof ViewStub) {
                    ((ViewStub) view).inflate();
                }
                bindGroupViews();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void bindGroupViews() {
        groupView = findViewById(R.id.fx_enter_5_or_more_button_enter);
        groupTitle = (TextView) findViewById(R.id.fx_enter_5_or_more_button_title);
        groupIcon = (ImageView) findViewById(R.id.fx_enter_5_or_more_button_icon);
        groupFrame = findViewById(R.id.fx_enter_5_or_more_button_icon_frame);
        groupSubtitle = (TextView) findViewById(R.id.fx_enter_5_or_more_button_subtitle);
        groupBadge = (ImageView) findViewById(R.id.fx_enter_5_or_more_button_badge);
    }

    private void loadBadgeViews() {
        if (badgeTitle == null || badgeSubtitle == null || badgeView == null) {
            try {
                // Same stub-then-bind steps as loadStatusViews, applied to the badge stub.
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
        badgeSubtitle = (TextView) findViewById(R.id.home_subtab_four_video_label_view);
    }

    public HomeNegativeView getNegativeView() {
        if (negativeView == null) {
            negativeView = findViewOrInflate(R.id.home_subtab_four_negative_view_stub, R.id.home_subtab_four_negative_view);
        }
        return negativeView;
    }

    public View getPlaceholderView() {
        // A plain cached lookup with no stub; it returns null when the layout has no placeholder,
        // which refreshIconVisibility checks for.
        if (placeholderView == null) {
            placeholderView = findViewById(R.id.home_negative_placeholder_view);
        }
        return placeholderView;
    }

    public HomeCategorySubView(Context context, AttributeSet attrs) {
        // Leaves every child field unset; they are filled by onFinishInflate or lazily by the
        // getters.
        super(context, attrs);

    }

    @Override
    public boolean isOutOfCenter() {
        // A card that is invisible or gone counts as out of view without any measuring.
        int v = getVisibility();
        if (v != VISIBLE) {
            return true;
        }
        int coverHeight = this.coverImage.getHeight();
        // A cover of zero height has not been laid out yet, so it is reported as out of view.
        if (coverHeight == 0) {
            return true;
        }

        if (this.visibleRect == null) {
            this.visibleRect = new Rect();
        }
        // getLocalVisibleRect fills the rect in the cover's own coordinates with the part not
        // clipped by ancestors. top grows above 0 when the cover is cut off at the top, and bottom
        // falls below the height when it is cut off at the bottom.
        this.coverImage.getLocalVisibleRect(this.visibleRect);
        // With coverHeight 400 and visibleRatio 0.25, more is 100 and less is 300. A rect from top
        // 250 to bottom 400 passes both tests (250 < 300 and 400 > 100), so it counts as in view.
        // A rect from 0 to 90 fails the bottom test and counts as out.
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
        // Returns 0 when the tag is unset or holds any type other than Long, such as Integer.
        Object object = getTag(R.id.tag_view_uniqueId);
        if (object instanceof Long) {
            return ((Long) object).longValue();
        }
        return 0;
    }

    @Override
    public boolean isDetached() {
        // Judged only by having a parent, not by window attachment.
        return getParent() == null;
    }

    @Override
    public void setVisibleRatio(float visibleRatio) {
        // Takes effect on the next isOutOfCenter call and no range is enforced; at 1.0, less is 0,
        // so every rect with top 0 or more counts as out of view.
        this.visibleRatio = visibleRatio;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The rect is kept for reuse but emptied so that it holds no measurement from before the
        // detach.
        if (this.visibleRect != null) {
            this.visibleRect.setEmpty();
        }

        // The tag is read again at detach, so a card given a new id while attached reports the new
        // id here, not the one it was attached with.
        Object object = getTag(R.id.tag_view_uniqueId);
        if (object instanceof Long) {
            long starId = ((Long) object).longValue();
            AgentManager.getInstance().getStreamManager().onViewDetached(starId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a Long tag is reported, so an untagged card sends nothing to the stream manager.
        Object object = getTag(R.id.tag_view_uniqueId);
        if (object instanceof Long) {
            long starId = ((Long) object).longValue();
            AgentManager.getInstance().getStreamManager().onViewAttached(starId);
        }
    }


    @Override
    public boolean isActive() {
        // Always reports active; this view has no inactive state.
        return true;
    }

    @Override
    public void refresh() {
        // Refreshing only re-evaluates the placeholder visibility and leaves the other child views
        // as they are.
        refreshIconVisibility();
    }
}
