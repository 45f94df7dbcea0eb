/*
 * Shows a user's profile page: a cover and avatar, nickname, gender, city, birthday,
 * constellation, counts, a row of tag views, a photo grid that pages in more items, a gift wall
 * and follow and chat buttons. onViewCreated reads the guest id, creates the presenter, wires
 * every view and then starts the presenter's three loads. The presenter answers through the
 * UserCenterView callbacks implemented here. isInfoVisible decides whether the private sections
 * are filled, and the owner always sees them. After each layout change the photo grid's height is
 * recomputed so the outer scroll view and the grid split the scrolling.
 */
package com.zaltatro.android.kuqun.app.usercenter;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.KuQunConfig;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.app.usercenter.giftwall.GiftWallDelegate;
import com.zaltatro.android.kuqun.app.usercenter.relation.KqAppRelationListFragment;
import com.zaltatro.android.kuqun.app.weight.MaxHeightRecyclerView;
import com.zaltatro.android.kuqun.app.weight.UserInfoNestedScrollView;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.YsEventReporter;
import com.zaltatro.android.userCenter.format.CountFormatter;
import com.zaltatro.android.userCenter.photo.model.PhotoItem;
import com.zaltatro.android.userCenter.profile.GuestInfoDialog;
import com.zaltatro.android.useraccount.UserDetailInfoTransform;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.common.utils.BirthdayFormatter;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.statusbar.StatusBarHelper;
import com.zaltatro.common.widget.KGSexImageView;
import com.zaltatro.common.widget.KGTransTextView;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.service.KuqunServiceManager;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that is both the view side of the user-center contract and the click listener for its
 * own buttons and count rows; it keeps no data of its own beyond the fields below and hands all
 * loading to the presenter.
 */
@PageInfoAnnotation(id = 828506358)
public class KqAppUserCenterFragment extends DelegateFragment implements View.OnClickListener, UserCenterContract.UserCenterView {
    /**
     * Id of the profile shown, read from the "guest_user_id" argument; it stays 0 when there are
     * no arguments. It is compared with the signed-in id to hide follow and chat and to pick the
     * title menu.
     */
    private long guestUserId;
    /**
     * Set to 5 only when arguments exist, otherwise left at 0; it is exposed through
     * getFragmentType.
     */
    private int fragmentType;
    private RelativeLayout rootLayout;
    /**
     * Header content added into headerContainer; it is released in onDestroyView together with the
     * presenter.
     */
    private GuestInfoDialog guestHeaderController;
    private FrameLayout headerContainer;
    /**
     * Full-page error mask, inflated on the first showError(true) and reused by later calls.
     */
    private View followMaskView;
    private ImageView avatarImage;
    private ImageView coverImage;
    private View coverMask;
    private TextView nicknameText;
    private TextView cityText;
    private View privateContainer;
    private View privateView;
    private TextView birthdayText;
    private TextView constellationText;
    private TextView signatureText;
    private View divider;
    private KGTransTextView followButton;
    private KGTransTextView chatButton;
    private TextView followCountText;
    private TextView fansCountText;
    private TextView visitorCountText;
    private View followLayout;
    private View fansLayout;
    private View visitorLayout;
    private MaxHeightRecyclerView photoList;
    private View emptyView;
    private TextView worksCountText;
    /**
     * The tag views in tagContainer keep a fixed order: tagView at index 0, tagViewTop right after
     * it and tagViewBottom right after tagViewTop. Each one is removed and rebuilt on its own
     * update.
     */
    private View tagView;
    private View tagViewTop;
    private View tagViewBottom;
    private GridLayoutManager gridLayoutManager;
    /**
     * Last relation passed to setFollowState(int). Values 1 and 3 count as followed; onFollowClick
     * sends it to the presenter.
     */
    private int followState;
    private PhotoGridAdapter photoAdapter;
    private KGSexImageView genderImage;
    private View genderBackground;
    private UserInfoNestedScrollView scrollView;
    private View bottomBar;
    private ViewGroup infoContainer;
    private ViewGroup tagContainer;
    private GiftWallDelegate giftWallDelegate;
    private ImageView titleIcon;
    private UserCenterPresenter presenter;
    /**
     * At most one unfollow confirmation is kept; a showing one is dismissed before a new one is
     * built.
     */
    private MessageDialog confirmDialog;
    /**
     * Avatar URL last shown; a tap on the avatar opens a preview only when this is non-empty.
     */
    private String avatarUrl;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here; the fragment framework attaches the returned view itself.
        return inflater.inflate(KuqunResources.LayoutRes.kq_app_user_center_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The order matters: initData must create the presenter first, because initTitleBar reads
        // its menu callback for another user's page. loadData runs last so that every callback
        // finds its views wired.
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViews(view);
        loadData();
    }

    /**
     * Without arguments the guest id stays 0 and the fragment type stays 0, but a presenter is
     * still built.
     */
    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            guestUserId = args.getLong("guest_user_id");
            fragmentType = 5;
        }

        presenter = new UserCenterPresenter(this, guestUserId);
    }

    /**
     * Starts three independent requests for the user info, the center data with photos, and the
     * follow setting. The error mask's retry button calls this again.
     */
    public void loadData() {
        presenter.loadUserInfo();
        presenter.loadUserCenter();
        presenter.loadFollowSetting();
    }

    @Override
    public void onDestroyView() {
        // Both helpers hold work that may outlive the view, so they are released here. The null
        // checks cover a view destroyed before initViews finished.
        super.onDestroyView();
        if (guestHeaderController != null) {
            guestHeaderController.release();
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Looks up every view, styles the buttons, sets up the 3-column photo grid and header, and
     * attaches the scroll listeners. setContentVisible(true) at the end leaves only the empty view
     * showing until info arrives.
     */
    private void initViews(View view) {
        initTitleBar();
        rootLayout = view.findViewById(KuqunResources.IdRes.user_center_root);
        avatarImage = view.findViewById(KuqunResources.IdRes.user_center_avatar);
        coverImage = view.findViewById(KuqunResources.IdRes.user_center_cover);
        coverMask = view.findViewById(KuqunResources.IdRes.user_center_cover_mask);
        // The cover is square, with its height set to the screen width; e.g. a 1080 px wide screen
        // gives a 1080 px tall cover. The mask gets the same params object, so it always matches
        // the cover.
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        layoutParams.height = SystemUtils.getScreenWidth();
        coverImage.setLayoutParams(layoutParams);
        coverMask.setLayoutParams(layoutParams);
        avatarImage.setOnClickListener(this);
        nicknameText = view.findViewById(KuqunResources.IdRes.user_center_nickname);
        // Caps the nickname at the screen width minus 59dp; e.g. on a 360dp-wide screen the
        // nickname may use at most 301dp before it is cut.
        nicknameText.setMaxWidth(DisplayUtils.getScreenWidth(getHostContext()) - DisplayUtils.dpToPx(getHostContext(), 59.0F));
        cityText = view.findViewById(KuqunResources.IdRes.user_center_city);
        birthdayText = view.findViewById(KuqunResources.IdRes.user_center_birthday);

        constellationText = view.findViewById(KuqunResources.IdRes.user_center_constellation);
        signatureText = view.findViewById(KuqunResources.IdRes.user_center_signature);
        divider = view.findViewById(KuqunResources.IdRes.user_center_divider);
        followButton = view.findViewById(KuqunResources.IdRes.user_center_follow_btn);
        followButton.setOnClickListener(this);
        chatButton = view.findViewById(KuqunResources.IdRes.user_center_chat_btn);
        chatButton.setOnClickListener(this);

        // On one's own page follow and chat are hidden. The initial guest id of 0 can only match a
        // signed-in id of 0.
        if (guestUserId == UserInfoHelper.getUserId()) {
            followButton.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
        }

        followCountText = view.findViewById(KuqunResources.IdRes.user_center_follow_count);
        fansCountText = view.findViewById(KuqunResources.IdRes.user_center_fans_count);
        visitorCountText = view.findViewById(KuqunResources.IdRes.user_center_visitor_count);
        followLayout = view.findViewById(KuqunResources.IdRes.user_center_follow_layout);
        fansLayout = view.findViewById(KuqunResources.IdRes.user_center_fans_layout);
        visitorLayout = view.findViewById(KuqunResources.IdRes.user_center_visitor_layout);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        visitorLayout.setOnClickListener(this);
        worksCountText = view.findViewById(KuqunResources.IdRes.user_center_works_count);
        photoList = view.findViewById(KuqunResources.IdRes.user_center_photo_list);

        genderImage = view.findViewById(KuqunResources.IdRes.user_center_gender_icon);
        genderBackground = view.findViewById(KuqunResources.IdRes.user_center_gender_bg);

        scrollView = view.findViewById(KuqunResources.IdRes.user_center_scroll_view);
        bottomBar = view.findViewById(KuqunResources.IdRes.user_center_bottom_bar);

        infoContainer = view.findViewById(KuqunResources.IdRes.user_center_info_container);
        tagContainer = view.findViewById(KuqunResources.IdRes.user_center_tag_container);

        giftWallDelegate = new GiftWallDelegate(this, view, guestUserId);

        AppRuntime.isDorvatiaApp();
        followButton.setBackgroundDrawable(LevelStyleHelper.createStrokedDrawable(getHostContext(), "#00D2BB", 15.0F, ColorUtils2.parseColorOr("#eeeeee", KuqunResources.ColorIds.kq_divider_gray), 0.0F));
        followButton.setGravity(Gravity.CENTER);
        followButton.setOnClickListener(this);

        chatButton.setBackgroundDrawable(LevelStyleHelper.createStrokedDrawable(getHostContext(), "#00D2BB", 15.0F, ColorUtils2.parseColorOr("#eeeeee", KuqunResources.ColorIds.kq_divider_gray), 0.0F));
        chatButton.setGravity(Gravity.CENTER);
        chatButton.setOnClickListener(this);

        // Three columns; calcPhotoListHeight reads this span count to work out the number of rows.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        photoList.setLayoutManager(gridLayoutManager);
        photoList.addItemDecoration(new GridSpaceItemDecoration());
        photoAdapter = new PhotoGridAdapter(photoList.getContext(), guestUserId);
        photoAdapter.setDelegateFragment(this);
        photoList.setAdapter(photoAdapter);
        photoList.setNestedScrollingEnabled(true);
        // Any scroll away from the top (percent above 0) turns the bar opaque white with a visible
        // title, dark icons and dark status-bar text. At 0 it goes back to transparent with white
        // icons (-1) over the cover.
        scrollView.setScrollListener(new UserInfoNestedScrollView.OnScrollRatioListener() {
            @Override
            public void onScrollPercent(int percent) {
                getTitleDelegate().getTitleView().setVisibility(percent > 0 ? View.VISIBLE : View.GONE);
                getTitleDelegate().getBackButton().setColorFilter(percent > 0 ? getResources().getColor(KuqunResources.ColorIds.kq_title_icon_dark) : -1);
                getTitleDelegate().getMoreButton().setColorFilter(percent > 0 ? getResources().getColor(KuqunResources.ColorIds.kq_title_icon_dark) : -1);
                getTitleDelegate().getRootView().setBackgroundColor(percent > 0 ? 0xFFFFFFFF : 0x00000000);
                StatusBarHelper.setDarkFont(getActivity(), percent > 0);
            }
        });

        headerContainer = view.findViewById(KuqunResources.IdRes.user_center_header_container);
        // onStatusChecked hides the header when it reports a private status. onBound posts
        // resizePhotoView to the main looper, so the grid is measured after the header's new
        // content has been laid out and has changed the album's position.
        guestHeaderController = new GuestInfoDialog(getHostContext(), guestUserId);
        guestHeaderController.attachFragment(this);
        headerContainer.addView(guestHeaderController.getContentView());
        guestHeaderController.setListener(new GuestInfoDialog.ProfileDialogListener() {
            @Override
            public void onStatusChecked(boolean private_status) {
                headerContainer.setVisibility(private_status ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onBound() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        resizePhotoView();
                    }
                });
            }
        });

        privateView = view.findViewById(KuqunResources.IdRes.user_center_private_view);
        privateView.setVisibility(View.GONE);
        privateContainer = view.findViewById(KuqunResources.IdRes.user_center_private_container);
        titleIcon = view.findViewById(KuqunResources.IdRes.user_center_title_icon);
        titleIcon.setColorFilter(getResources().getColor(KuqunResources.ColorIds.kq_user_center_icon_color));
        emptyView = view.findViewById(KuqunResources.IdRes.user_center_empty_view);
        // Start state: the empty view is shown, and the header and album stay hidden until
        // showUserInfo calls this with false.
        setContentVisible(true);

        // The grid loads more only when it comes to rest with its last item visible and it holds
        // more items than are attached. E.g. 9 items with all 9 attached do not trigger it, so a
        // short list never pages.
        photoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个可见视图的位置
                    int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

                    if (gridLayoutManager.getChildCount() > 0 && // 确保有视图项
                            lastVisibleItem >= gridLayoutManager.getItemCount() - 1 // 到达底部
                            && gridLayoutManager.getItemCount() > gridLayoutManager.getChildCount() // 内容超出屏幕，产生滚动
                    ) {
                        presenter.loadMore();
                    }
                }
            }
        });
    }

    /**
     * Fits the grid into the space under the title bar so that the grid scrolls inside itself
     * instead of stretching the page. It also tells the outer scroll view how far it may scroll.
     * It relies on global rects, so it is only run from posted runnables after layout.
     */
    private void resizePhotoView() {
        int contentHeight = calcPhotoListHeight();
        Rect scrollRect = new Rect();
        scrollView.getGlobalVisibleRect(scrollRect);

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("resizePhotoView", (scrollRect.bottom - scrollRect.top) + " " +
                    SystemUtils.getScreenHeight(getHostContext()) + " listViewHeight: " + calcPhotoListHeight());
        }

        Rect albumRect = new Rect();
        privateContainer.getGlobalVisibleRect(albumRect);
        Rect titleRoot = new Rect();
        getTitleDelegate().getRootView().getGlobalVisibleRect(titleRoot);
        // Distance from the title bar's bottom to the album's top, less 7dp. The outer scroll view
        // stops there, which leaves the album resting just below the title.
        int albumHeight = (albumRect.top - titleRoot.bottom) - SystemUtils.dpToPx(7.0F);

        scrollView.setMaxScrollHeight(albumHeight);

        // The cast requires the grid's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) photoList.getLayoutParams();
        // Uses the smaller of the full grid height and the visible scroll area under the title
        // less 36dp. E.g. with content 2000 px, 1500 px of room and 36dp = 108 px, the result is
        // 1392 px.
        layoutParams.height = Math.min(contentHeight,
                scrollRect.bottom - titleRoot.bottom - LevelStyleHelper.dipToPx(36.0F));
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("resizePhotoView", "最终高度:" + layoutParams.height);
        }
        photoList.setLayoutParams(layoutParams);
    }

    /**
     * Works out the full grid height from counts instead of measuring children, so it works before
     * any item is laid out. It returns 0 if initViews has not yet made the adapter or the list.
     */
    private int calcPhotoListHeight() {
        if (photoAdapter == null || photoList == null) {
            return 0;
        }

        // Rows are rounded up across the 3 spans, with at least one row so an empty grid still
        // reserves a row; e.g. 7 photos give ceil(7/3) = 3 rows.
        int rows = (int) Math.ceil((photoAdapter.getPhotoCount() * 1f) / gridLayoutManager.getSpanCount());
        if (rows == 0) {
            rows = 1;
        }

        // Each row takes the item size plus 4dp, and one more 4dp trails at the end. E.g. a 300 px
        // item with 4dp = 12 px gives 3 × 312 + 12 = 948 px for 3 rows.
        int itemSpacing = DisplayUtils.dpToPx(getHostContext(), 4.0F);
        int verticalSpace = rows * (photoAdapter.getItemSize() + itemSpacing);
        int trailingSpace = itemSpacing;
        int listHeight = verticalSpace + trailingSpace;

        // getPhotoSize, not the row count, decides whether 50dp is added; with the 948 px example
        // and a positive size, the result is 948 px plus 50dp.
        if (photoAdapter.getPhotoSize() > 0) {
            listHeight += DisplayUtils.dpToPx(getHostContext(), 50.0F);
        }

        return listHeight;
    }

    /**
     * The title starts hidden on a transparent bar with a white back icon; the scroll listener in
     * initViews changes these later.
     */
    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitleBarHeight(8);
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().getRootView().setBackgroundColor(0x00000000);
        getTitleDelegate().setTitleAlignmentCenter();
        getTitleDelegate().setTitle("个人主页");
        getTitleDelegate().getBackButton().setColorFilter(-1);
        getTitleDelegate().getTitleView().setVisibility(View.GONE);

        // On one's own page the more button calls onMoreMenuClick and the other menu events are
        // ignored. On another user's page the presenter's callback takes the whole menu, which is
        // why the presenter must exist before this runs.
        if (guestUserId == UserInfoHelper.getUserId()) {
            getTitleDelegate().setMoreVisible(true);
            getTitleDelegate().setSubTitleVisible(false);
            getTitleDelegate().setMoreIcon(getResources().getDrawable(KuqunResources.DrawableRes.kq_ic_more));
            getTitleDelegate().getMoreButton().setColorFilter(getHostContext().getResources().getColor(KuqunResources.ColorIds.kq_divider_gray), PorterDuff.Mode.SRC_IN);
            getTitleDelegate().setMenuListener(new TitleBarDelegate.OnMenuListener() {
                @Override
                public void onMenuReady(Menu popMenu) {

                }

                @Override
                public void onMoreClick(View v) {
                    onMoreMenuClick();
                }

                @Override
                public void onMenuItemClick(MenuItem menuItem) {

                }
            });
        } else {
            getTitleDelegate().setMoreVisible(true);
            getTitleDelegate().setSubTitleVisible(false);
            getTitleDelegate().setMenuListener(presenter.getMenuCallback());
            getTitleDelegate().getMoreButton().setColorFilter(getHostContext().getResources().getColor(KuqunResources.ColorIds.kq_divider_gray), PorterDuff.Mode.SRC_IN);
        }

    }

    /**
     * Toggles the title action that fits this page: the subtitle on one's own page, the more
     * button on another's. showError uses it so that no action stays reachable behind the error
     * mask.
     */
    private void updateTitleBarMenu(boolean visible) {
        if (this.guestUserId == UserInfoHelper.getUserId()) {
            getTitleDelegate().setSubTitleVisible(visible);
        } else {
            getTitleDelegate().setMoreVisible(visible);
        }
    }

    /**
     * true shows the empty view and hides the header and album; false does the reverse.
     * showUserInfo may then override the header and album again for private profiles.
     */
    private void setContentVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        headerContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        privateContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * The presenter has the user's info in hand (called from its worker thread): a mask left by an
     * earlier failed load goes away before the info is shown.
     */
    @Override
    public void showUserInfoLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAlive()) {
                    showError(false);
                }
            }
        });
    }

    @Override
    public void showUserInfo(GuestUserInfoEntity userInfo) {
        if (userInfo != null) {
            String newAvatarUrl = KuQunConfig.isSwitchedServer() ? userInfo.getFxPic() : userInfo.gettPic();
            if (KuQunConfig.isSwitchedServer() && "http://img.example/icon/165/20160113/20160113180717663307.jpg".equals(newAvatarUrl)) {
                // fx端为该头像地址时，改用t端头像
                newAvatarUrl = userInfo.gettPic();
            }
            Glide.with(getHostContext()).load(newAvatarUrl).into(coverImage);
            KuqunUtilsCommon.loadImage(avatarImage, newAvatarUrl, KuqunResources.DimenRes.kq_avatar_placeholder);
            avatarUrl = newAvatarUrl;
            setContentVisible(false);
            String newNickname = KuQunConfig.isSwitchedServer() ? userInfo.getFxNickname() : userInfo.gettNickname();
            if (KuQunConfig.isSwitchedServer() && TextUtils.isEmpty(userInfo.getFxNickname())) {
                newNickname = userInfo.gettNickname();
            }

            // With visible info the header and album are shown and the presenter, header and gift
            // wall each load their data. Otherwise only the private notice is shown and none of
            // those loads start.
            if (isInfoVisible(userInfo)) {
                privateView.setVisibility(View.GONE);
                headerContainer.setVisibility(View.VISIBLE);
                privateContainer.setVisibility(View.VISIBLE);
                presenter.refresh();
                guestHeaderController.loadUserInfo(guestUserId);
                giftWallDelegate.setUserInfo(newNickname, avatarUrl);
                giftWallDelegate.loadGiftWall();
            } else {
                privateView.setVisibility(View.VISIBLE);
                headerContainer.setVisibility(View.GONE);
                privateContainer.setVisibility(View.GONE);
            }

            // These run in both branches. Each helper checks visibility itself; e.g. updateStats
            // writes "--" for hidden info, while the nickname is always written.
            nicknameText.setText(newNickname);
            updateGender(userInfo);
            updateStats(userInfo);
            updateCounts(userInfo);
            updateRelation(userInfo);
        }
    }

    @Override
    public void showPhotos(List<PhotoItem> photos, boolean isRefresh, int aidCount) {
        if (photoAdapter != null && photos != null) {
            if (!isRefresh) {
                photoAdapter.setPhotos(photos);
                photoAdapter.notifyDataSetChanged();
                worksCountText.setText(CountFormatter.format(aidCount));
                // new Handler() binds to the calling thread's looper, so this branch needs to be
                // called on a looper thread such as the main thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        resizePhotoView();
                    }
                });
            } else {
                photoAdapter.appendPhotos(photos);
                photoAdapter.notifyDataSetChanged();
                worksCountText.setText(CountFormatter.format(aidCount));
                hideLoadingFooter();
            }
        }
    }

    @Override
    public void setSex(int gender) {
        if (presenter.getUserInfo() != null && !isInfoVisible(presenter.getUserInfo())) {
            genderImage.setVisibility(View.GONE);
            return;
        }
        genderImage.setVisibility(View.VISIBLE);
        genderImage.setMaleColor("#ffffff");
        genderImage.setFemaleColor("#ffffff");

        if (gender == 1) {
            genderBackground.setVisibility(View.VISIBLE);
            genderBackground.setBackgroundResource(KuqunResources.DrawableRes.kq_male_bg);
            genderImage.setSex(1);
        } else if (gender == 2) {
            genderBackground.setVisibility(View.VISIBLE);
            genderBackground.setBackgroundResource(KuqunResources.DrawableRes.kq_female_bg);
            genderImage.setSex(0);
        } else {
            genderBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void setName(String signature) {
        if (!TextUtils.isEmpty(signature)) {
            signatureText.setVisibility(View.VISIBLE);
            signatureText.setText(getString(KuqunResources.StringRes.kq_signature_format, signature));
            setSignatureVisible(true);
        } else {
            signatureText.setVisibility(View.GONE);
            setSignatureVisible(false);
        }
    }

    @Override
    public void setLocation(String city) {
        if (!TextUtils.isEmpty(city)) {
            cityText.setText(KuqunUtilsCommon.truncateCityName(city));
            cityText.setVisibility(View.VISIBLE);
        } else {
            cityText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(boolean show) {
        if (followMaskView == null && show) {
            followMaskView = LayoutInflater.from(getActivity()).inflate(KuqunResources.LayoutRes.kq_user_center_error_layout, null);
            followMaskView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            followMaskView.setBackgroundColor(getResources().getColor(KuqunResources.ColorIds.kq_page_background));
            followMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            rootLayout.addView(followMaskView, 1);

            View signBgView = followMaskView.findViewById(KuqunResources.IdRes.error_retry_view);
            final KqAppUserCenterFragment fragment = this;
            signBgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry stops if checkNetworkWithToast reports no network; otherwise it hides
                    // the mask and repeats all three loads.
                    if (!NetworkUtils.checkNetworkWithToast(fragment.getActivity())) {
                        return;
                    }
                    showError(false);
                    loadData();
                }
            });
        }

        // Hiding the mask calls updateTitleBarMenu(true) even when no mask was ever made, as
        // happens through showUserInfoLoading on a normal load.
        if (show) {
            getTitleDelegate().dismissMenu();
            if (followMaskView != null) {
                followMaskView.setVisibility(View.VISIBLE);
            }
            updateTitleBarMenu(false);
        } else {
            if (followMaskView != null) {
                followMaskView.setVisibility(View.GONE);
            }
            updateTitleBarMenu(true);
        }
    }

    @Override
    public void onRetryRequest() {
        finish();
    }

    @Override
    public void showLoadMore() {
        if (photoAdapter != null) {
            photoAdapter.setLoading(true);
        }
    }

    @Override
    public void showLoadMoreFailed() {
        hideLoadingFooter();
    }

    private void hideLoadingFooter() {
        if (photoAdapter != null) {
            photoAdapter.setLoading(false);
        }
    }

    private void setSignatureVisible(boolean isVisible) {
    }

    @Override
    public void setFollowState(long userId, int relation) {
        if (isAlive()) {
            setFollowState(relation);
            if (relation == 1 || relation == 3) {
                showToast("关注成功", KuqunResources.DrawableRes.kq_toast_success);
            } else {
                showToast("已取消关注", KuqunResources.DrawableRes.kq_toast_success);
            }
        }
    }

    @Override
    public void showTip(int errorCode, int requestType) {
        if (isAlive()) {
            setFollowState(requestType);
            if (requestType != 1 && requestType != 3) {
                if (errorCode == 31701) {
                    showToast("由于对方设置，你无法对ta进行关注", KuqunResources.DrawableRes.kq_toast_fail);
                } else if (errorCode == 31704) {
                    showToast("你已经拉黑ta了，无法再关注", KuqunResources.DrawableRes.kq_toast_fail);
                } else if (errorCode == 31703) {
                    showToast("你关注的用户数已超过上限", KuqunResources.DrawableRes.kq_toast_fail);
                } else if (errorCode == 31712) {
                    showToast("对方的粉丝数已超过上限", KuqunResources.DrawableRes.kq_toast_fail);
                } else if (errorCode == 20001) {
                    showToast("网络繁忙, 请重试", KuqunResources.DrawableRes.kq_toast_fail);
                } else if (errorCode == 31702) {
                    showToast("你已经关注ta了", KuqunResources.DrawableRes.kq_toast_fail);
                } else if (errorCode == 34139) {
                    showToast("关注失败", -1);
                } else {
                    showToast("关注失败", KuqunResources.DrawableRes.kq_toast_fail);
                }
            } else {
                if (errorCode == 20001){
                    showToast("网络繁忙, 请重试", KuqunResources.DrawableRes.kq_toast_fail);
                }else {
                    showToast("取消关注失败", KuqunResources.DrawableRes.kq_toast_fail);
                }
            }
        }
    }

    @Override
    public void setCounts(int newLevel, int actived) {
        if (tagView != null && tagContainer.indexOfChild(tagView) != -1) {
            tagContainer.removeView(tagView);
        }

        tagView = KuqunServiceManager.getInstance().getService().createView(tagContainer.getContext(), true, newLevel, actived, guestUserId == UserInfoHelper.getUserId() ? guestUserId : 0L);
        if (tagView != null) {
            tagContainer.addView(tagView, 0);
            ((ViewGroup.MarginLayoutParams) tagView.getLayoutParams()).rightMargin = SystemUtils.dpToPx(1.0F);
        }
    }

    @Override
    public void setTwoCounts(int level, int actived) {
        if (tagView != null && tagContainer.indexOfChild(tagView) != -1) {
            tagContainer.removeView(tagView);
        }
        tagView = KuqunServiceManager.getInstance().getService().createView(tagContainer.getContext(), true, level, actived != 1, guestUserId == UserInfoHelper.getUserId() ? guestUserId : 0L);
        if (tagView != null) {
            tagContainer.addView(tagView, 0);
            ((ViewGroup.MarginLayoutParams) tagView.getLayoutParams()).rightMargin = SystemUtils.dpToPx(1.0F);
        }
    }

    @Override
    public void setCount(int level) {
        if (tagViewTop != null && tagContainer.indexOfChild(tagViewTop) != -1) {
            tagContainer.removeView(tagViewTop);
        }

        tagViewTop = KuqunServiceManager.getInstance().getService().createView(tagContainer.getContext(), true, level, guestUserId == UserInfoHelper.getUserId() ? guestUserId : 0L);
        if (tagViewTop != null) {
            int viewIndexOf = tagContainer.indexOfChild(tagView);
            if (viewIndexOf == -1) {
                tagContainer.addView(tagViewTop);
            } else {
                tagContainer.addView(tagViewTop, viewIndexOf + 1);
            }
            ((ViewGroup.MarginLayoutParams) tagViewTop.getLayoutParams()).rightMargin = SystemUtils.dpToPx(1.0F);
        }
    }

    @Override
    public void setFollowStatus(int badgeId, String badgeName) {
        if (this.tagViewBottom != null && tagContainer.indexOfChild(this.tagViewBottom) != -1) {
            tagContainer.removeView(this.tagViewBottom);
        }

        tagViewBottom = KuqunServiceManager.getInstance().getService().createView(tagContainer.getContext(), true, badgeId, badgeName, false, guestUserId == UserInfoHelper.getUserId() ? guestUserId : 0L);
        if (tagViewBottom != null) {
            int viewIndexOf = tagContainer.indexOfChild(this.tagViewTop);
            if (viewIndexOf == -1) {
                tagContainer.addView(tagViewBottom);
            } else {
                tagContainer.addView(tagViewBottom, viewIndexOf + 1);
            }
            ((ViewGroup.MarginLayoutParams) tagViewBottom.getLayoutParams()).rightMargin = SystemUtils.dpToPx(1.0F);
        }
    }

    private void showToast(String msg, int errorResId) {
        AppContext.showToast(msg);
    }

    /**
     * Relation 1 shows the followed text, 3 the mutual text, and any other value the plain follow
     * text. The stored value decides what onFollowClick does next.
     */
    public void setFollowState(int state) {
        this.followState = state;
        if (state == 1) {
            followButton.setText("已关注");
        } else if (state == 3) {
            followButton.setText("相互关注");
        } else {
            followButton.setText("关注");
        }
    }

    @Override
    public int getFollowState() {
        return followState;
    }

    @Override
    public int getFragmentType() {
        return this.fragmentType;
    }

    private void updateGender(GuestUserInfoEntity userInfo) {
        // Hidden info hides the icon. On a switched server it returns before touching the views
        // and leaves gender to setSex. Otherwise gender 1 gets the male background, 0 the female
        // one, and other values none.
        if (!isInfoVisible(userInfo)) {
            genderImage.setVisibility(View.GONE);
            return;
        }
        if (KuQunConfig.isSwitchedServer()) {
            return;
        }
        genderImage.setVisibility(View.VISIBLE);
        genderImage.setMaleColor("#ffffff");
        genderImage.setFemaleColor("#ffffff");
        genderImage.setSex(userInfo.getGender());
        if (userInfo.getGender() == 1) {
            genderBackground.setVisibility(View.VISIBLE);
            genderBackground.setBackgroundResource(KuqunResources.DrawableRes.kq_male_bg);
        } else if (userInfo.getGender() == 0) {
            genderBackground.setVisibility(View.VISIBLE);
            genderBackground.setBackgroundResource(KuqunResources.DrawableRes.kq_female_bg);
        } else {
            genderBackground.setVisibility(View.GONE);
        }
    }

    private void updateStats(GuestUserInfoEntity userInfo) {
        // Hidden info shows "--" in all three count fields instead of numbers.
        if (!isInfoVisible(userInfo)) {
            followCountText.setText("--");
            fansCountText.setText("--");
            visitorCountText.setText("--");
        } else {
            followCountText.setText(CountFormatter.format(userInfo.getFollowdNum()));
            fansCountText.setText(CountFormatter.format(userInfo.getFanNum()));
            visitorCountText.setText(CountFormatter.format(userInfo.getVisitorNum()));
        }
    }

    private void updateCounts(GuestUserInfoEntity userInfo) {
        // Hidden info hides the whole info row. Otherwise constellation, city and birthday are
        // each shown only when non-empty, and a constellation code that findChineseName does not
        // know becomes "" and hides its row.
        if (!isInfoVisible(userInfo)) {
            infoContainer.setVisibility(View.GONE);
            return;
        }

        infoContainer.setVisibility(View.VISIBLE);
        String newConstellation = UserDetailInfoTransform.findChineseName(userInfo.getConstellation(), "");
        String newCity = userInfo.getCity();
        String newBirthday = BirthdayFormatter.format(userInfo.getBirthday());
        if (!TextUtils.isEmpty(newConstellation)) {
            constellationText.setVisibility(View.VISIBLE);
            constellationText.setText(newConstellation);
        } else {
            constellationText.setVisibility(View.GONE);
        }

        // On a switched server the city is not written here. setLocation sets it, in truncated form.
        if (!KuQunConfig.isSwitchedServer()) {
            if (!TextUtils.isEmpty(newCity)) {
                cityText.setText(newCity);
                cityText.setVisibility(View.VISIBLE);
            } else {
                cityText.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(newBirthday)) {
            birthdayText.setText(newBirthday);
            birthdayText.setVisibility(View.VISIBLE);
        } else {
            birthdayText.setVisibility(View.GONE);
        }
    }

    private void updateRelation(GuestUserInfoEntity userInfo) {
        setFollowState(userInfo.getRelation());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == KuqunResources.IdRes.user_center_chat_btn) {
            onChatClick();
        } else if (v.getId() == KuqunResources.IdRes.user_center_follow_btn) {
            onFollowClick();
        } else if (v.getId() == KuqunResources.IdRes.user_center_follow_layout) {
            if (presenter.getFollowSetting() != null && presenter.getFollowSetting().follow == 0) {
                showToast(KuqunResources.StringRes.kq_follow_list_hidden);
                return;
            }

            if (presenter.getUserInfo() != null && presenter.getUserInfo().getIsInFoVisible()) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putLong("userId", guestUserId);
                startFragment(KqAppRelationListFragment.class, bundle);
            }
        } else if (v.getId() == KuqunResources.IdRes.user_center_fans_layout) {
            if (presenter.getFollowSetting() != null && presenter.getFollowSetting().fans == 0) {
                showToast(KuqunResources.StringRes.kq_fans_list_hidden);
                return;
            }

            if (presenter.getUserInfo() != null && presenter.getUserInfo().getIsInFoVisible()) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putLong("userId", guestUserId);
                startFragment(KqAppRelationListFragment.class, bundle);
            }
        } else if (v.getId() == KuqunResources.IdRes.user_center_visitor_layout) {
        } else if (v.getId() == KuqunResources.IdRes.user_center_avatar && !TextUtils.isEmpty(this.avatarUrl)) {
            // The preview gets a one-item list that starts at index 0.
            List<String > imageList = new ArrayList<>();
            imageList.add(avatarUrl);
            AdapterManager.getFactory().getUserAdapter().openImagePreview(getActivity(), imageList, 0);
        }
    }

    private void onFollowClick() {
        // Accounts for which isKuqunEnabled is false only get a tip. State 1 or 3 asks for
        // confirmation before unfollowing; any other state sends the request right away with the
        // current state.
        if (!UserInfoHelper.isKuqunEnabled()) {
            showToast(KuqunResources.StringRes.kq_follow_disabled_tip);
            return;
        }

        if (followState == 3 || followState == 1) {
            showUnfollowDialog();
        } else {
            presenter.updateFollowState(guestUserId, followState);
        }
    }

    private void showUnfollowDialog() {
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }

        // The positive click reads followState when it is clicked, not when the dialog opened, so
        // a state change in between is what gets sent.
        this.confirmDialog = new MessageDialog(getHostContext());
        this.confirmDialog.setTitleVisible(false);
        this.confirmDialog.setMessage("确定对ta取消关注？");
        final MessageDialog messageDialog = this.confirmDialog;
        messageDialog.setActionListener(new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                presenter.updateFollowState(guestUserId, followState);
            }

            @Override
            public void onOptionClick(DialogItem dialogItem) {
            }

            @Override
            public void onNegativeClick() {
            }
        });
        messageDialog.show();
    }

    private void onChatClick() {
        // Opens the chat page for the guest id and reports the entrance click with "2".
        AdapterManager.getFactory().getImAdapter().openPage(getActivity(), 8, guestUserId, null, null, 0, 0, 0);
        YsEventReporter.reportEntranceClick("2");
    }

    private void onMoreMenuClick() {
        // Only reached on one's own page, where the more button is wired to this method.
        if (this.presenter != null) {
            this.presenter.openHomePage();
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public DelegateFragment getDelegateFragment() {
        return this;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private boolean isInfoVisible(GuestUserInfoEntity userInfo) {
        // Null info is never visible. Visible info, or info whose user id is the signed-in id,
        // counts as visible; e.g. one's own private profile is still shown in full.
        return userInfo != null &&
                (userInfo.getIsInFoVisible() || userInfo.getUserid() == UserInfoHelper.getUserId());
    }

    /**
     * Adds 2dp on the left and right and 4dp below each item, so adjacent columns sit 4dp apart.
     * The 4dp bottom matches the per-row spacing added in calcPhotoListHeight.
     */
    private class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spacing2;

        {
            // The instance initializer reads the fragment's host context, so the decoration must
            // be created while the fragment is attached, as initViews does.
            spacing = DisplayUtils.dpToPx(getHostContext(), 2.0F);
            spacing2 = DisplayUtils.dpToPx(getHostContext(), 4.0F);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Every item gets the same offsets, edge columns included, so the grid also has 2dp of
            // outer padding on each side.
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing2;
        }
    }
}
