/*
 * Switches a screen between three views found by resource id under the parent given to attach: a
 * loading container, a status view that shows a text and an icon, and an optional content view.
 * The four texts come from string resources in the constructor and the icons from drawable
 * resources; setters and applyStyle can replace both. Methods that touch views do nothing until
 * attach has found them, and attach leaves the container shown and the status view hidden. Each
 * show...State method hides the container, shows the status view with its text and icon and hides
 * the content, the loading state included.
 */
package com.zaltatro.dorvatia.allinone.common.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.metrics.MetricsProvider;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;

public class LoadingStatusHelper {
    private View contentView;
    private View containerView;
    private View emptyView;
    private FACommonLoadingView loadingView;
    private static final int LOADING_VIEW_ID;
    private static final int CONTAINER_ID;
    private static final int EMPTY_VIEW_ID;
    private static final int ICON_ID;
    private static final int MESSAGE_ID;
    /**
     * Per-instance ids default to the shared ones; changing them with setContainerId or setEmptyId
     * only matters for the next attach.
     */
    private int loadingViewId = LOADING_VIEW_ID;
    private int containerId = CONTAINER_ID;
    private int emptyId = EMPTY_VIEW_ID;
    private int iconId = ICON_ID;
    private int messageId = MESSAGE_ID;
    /**
     * Kept so a value set before attach can be applied there; values of 0 or less are never passed
     * to the loading view.
     */
    private int loadingProgress = -1;
    /** Page id of the loading view; 0 means none set. Set before attach, it reaches the view in attach. */
    private int pageId;
    private View.OnClickListener clickListener;
    private TextView emptyTextView;
    private ImageView emptyIconView;
    private CharSequence firstText;
    private CharSequence secondText;
    private CharSequence thirdText;
    private CharSequence fourthText;
    /** The text of the error state after the request did not reach the server; null uses fourthText. */
    private CharSequence networkErrorText;

    // 图标资源（可自定义）
    private int categoryCIconRes = CATEGORY_C_ICON_RES;
    private int emptyIconRes = EMPTY_ICON_RES;
    private int loadingIconRes = LOADING_ICON_RES;
    private int errorIconRes = ERROR_ICON_RES;
    /**
     * Read only in attach, so setShowEmptyIcon must be called before attach to hide or show the
     * icon view.
     */
    private boolean showEmptyIcon = true;

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setEmptyId(int emptyId) {
        this.emptyId = emptyId;
    }

    /** Top and bottom padding of the empty view in px; -1 keeps the layout's. */
    private int emptyPaddingTop = -1;
    private int emptyPaddingBottom = -1;

    public void setEmptyPaddingTop(int paddingTop) {
        this.emptyPaddingTop = paddingTop;
        applyEmptyPadding();
    }

    public void setEmptyPaddingBottom(int paddingBottom) {
        this.emptyPaddingBottom = paddingBottom;
        applyEmptyPadding();
    }

    /**
     * A negative value keeps that side's current padding. Example: top 24 and bottom -1 set the
     * top to 24 px and leave left, right and bottom as they are. attach runs this again, so values
     * set earlier still apply.
     */
    private void applyEmptyPadding() {
        if (emptyView == null) {
            return;
        }
        emptyView.setPadding(emptyView.getPaddingLeft(),
                emptyPaddingTop >= 0 ? emptyPaddingTop : emptyView.getPaddingTop(),
                emptyView.getPaddingRight(),
                emptyPaddingBottom >= 0 ? emptyPaddingBottom : emptyView.getPaddingBottom());
    }

    public int getErrorIconRes() {
        return errorIconRes;
    }

    /** The icon of the error state. */
    public int getErrorIcon() {
        return errorIconRes;
    }

    /** The icon shown when the server answered with an error: the error state's icon. */
    public int getServerErrorIcon() {
        return errorIconRes;
    }

    /** The text of the error state (the fourth text). */
    public CharSequence getErrorText() {
        return fourthText;
    }

    /** Hides the loading container and stops its animation. */
    public void hideLoading() {
        setContainerVisible(false);
    }

    public void setCategoryCIconRes(int iconRes) {
        this.categoryCIconRes = iconRes;
    }

    public void setEmptyIconRes(int iconRes) {
        this.emptyIconRes = iconRes;
    }

    public int getEmptyIconRes() {
        return emptyIconRes;
    }

    public int getCategoryCIconRes() {
        return categoryCIconRes;
    }

    public CharSequence getFirstText() {
        return firstText;
    }

    public CharSequence getSecondText() {
        return secondText;
    }

    public void setLoadingIconRes(int iconRes) {
        this.loadingIconRes = iconRes;
    }

    public void setErrorIconRes(int iconRes) {
        this.errorIconRes = iconRes;
    }

    public void setFirstText(CharSequence text) {
        this.firstText = text;
    }

    public void setSecondText(CharSequence text) {
        this.secondText = text;
    }

    public void setThirdText(CharSequence text) {
        this.thirdText = text;
    }

    public void setFourthText(CharSequence text) {
        this.fourthText = text;
    }

    private static final int FIRST_TEXT_RES = ResourceIds.StringIds.firstText;
    private static final int THIRD_TEXT_RES = ResourceIds.StringIds.thirdText;
    private static final int SECOND_TEXT_RES = ResourceIds.StringIds.secondText;
    private static final int FOURTH_TEXT_RES = ResourceIds.StringIds.fourthText;
    private static final int CATEGORY_C_ICON_RES = ResourceIds.DrawableRes.categoryCIcon;
    private static final int LOADING_ICON_RES = ResourceIds.DrawableRes.loadingIcon;
    private static final int EMPTY_ICON_RES = ResourceIds.DrawableRes.emptyIcon;
    private static final int ERROR_ICON_RES = ResourceIds.DrawableRes.errorIcon;

    static {
        LOADING_VIEW_ID = ResourceIds.IdRes.loadingView;
        CONTAINER_ID = ResourceIds.IdRes.loadingContainer;
        EMPTY_VIEW_ID = ResourceIds.IdRes.emptyContainer;
        ICON_ID = ResourceIds.IdRes.emptyIcon;
        MESSAGE_ID = ResourceIds.IdRes.emptyMessage;
    }

    /**
     * The first text serves the category C state, the second the empty state, the third the
     * loading state and the fourth the error state.
     */
    public LoadingStatusHelper(Context context) {
        firstText = context.getString(FIRST_TEXT_RES);
        secondText = context.getString(SECOND_TEXT_RES);
        thirdText = context.getString(THIRD_TEXT_RES);
        fourthText = context.getString(FOURTH_TEXT_RES);
    }

    public void setLoadingProgress(int progress) {
        this.loadingProgress = progress;
        if (loadingView != null && progress > 0) {
            loadingView.setProgress(progress);
        }
    }

    /** Whether attach can find the loading container under parent. */
    public boolean canAttach(View parent) {
        // attach uses the container without a null check, so run this test first when the parent
        // may lack it.
        return parent != null && parent.findViewById(containerId) != null;
    }

    public void bind(View parent) {
        attach(parent, null);
    }

    /**
     * Throws IllegalStateException for a null parent and fails on the container lookup if
     * containerId is not under the parent. The empty view, its icon and its message are optional;
     * methods that use an absent one skip it.
     */
    public void attach(View parent, View contentView) {
        if (parent == null) {
            throw new IllegalStateException("parent can not be null!");
        }

        // Replaces any content view set earlier, even with null as bind passes, after which
        // setContentVisible does nothing.
        this.contentView = contentView;

        emptyView = parent.findViewById(emptyId);

        containerView = parent.findViewById(containerId);

        loadingView = containerView.findViewById(loadingViewId);
        if (loadingView != null && loadingProgress > 0) {
            loadingView.setProgress(this.loadingProgress);
        }
        // Applies the progress and page id that were stored before a loading view existed.
        if (loadingView != null && pageId != 0) {
            loadingView.setPageId(pageId);
        }
        if (emptyView != null) {
            applyEmptyPadding();
            emptyIconView = emptyView.findViewById(iconId);

            if (emptyIconView != null) {
                emptyIconView.setVisibility(showEmptyIcon ? View.VISIBLE : View.GONE);
            }

            emptyTextView = emptyView.findViewById(messageId);
            // Sets the stored listener again, so one set before attach also takes effect.
            emptyView.setOnClickListener(clickListener);
        }
        // Every attach starts with the container visible and the status view hidden; the content
        // view is left untouched.
        toggleEmptyState(false);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * Hiding also stops the loading view's animation; showing only changes visibility and makes no
     * call on the loading view.
     */
    public void setContainerVisible(boolean visible) {
        if (containerView == null) return;
        if (visible) {
            containerView.setVisibility(View.VISIBLE);
        } else {
            containerView.setVisibility(View.GONE);
            if (loadingView != null) {
                loadingView.stopLoading();
            }
        }

    }

    /** The page whose loading the loading view shows. */
    public void setPageId(int pageId) {
        // Stored so that attach can pass it to a loading view found later.
        this.pageId = pageId;
        if (loadingView != null) {
            loadingView.setPageId(pageId);
        }
    }

    public FACommonLoadingView getLoadingView() {
        return loadingView;
    }

    public void setEmptyVisible(boolean visible) {
        if (emptyView == null) return;
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示/隐藏内容区域
     */
    public void setContentVisible(boolean visible) {
        // Hidden content uses INVISIBLE, not GONE, so it keeps its space in the layout.
        if (contentView == null) return;
        if (visible) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 快捷切换空状态/加载状态
     */
    public void toggleEmptyState(boolean isEmpty) {
        // Leaves the content view as it is, unlike the show...State methods.
        if (isEmpty) {
            setEmptyVisible(true);
            setContainerVisible(false);
        } else {
            setEmptyVisible(false);
            setContainerVisible(true);
        }
    }

    /**
     * Fills the status view with the third text and the loading icon; the animated container is
     * hidden, not shown.
     */
    public void showLoadingState() {
        showLoadingWith(thirdText, loadingIconRes);
    }

    /**
     * showEmptyWith, showCategoryCWith and showErrorWith run the same steps; only the text and
     * icon passed in differ. The container is hidden first, which also stops its animation.
     */
    public void showLoadingWith(CharSequence text, int iconRes) {
        setContainerVisible(false);
        setEmptyVisible(true);
        setContentVisible(false);
        applyTextAndIcon(text, iconRes);
    }

    /** The text of the empty state (the second text). */
    public void setEmptyText(String text) {
        setSecondText(text);
    }

    /** The icon of the empty state; 0 shows none. */
    public void setEmptyIcon(int iconRes) {
        setEmptyIconRes(iconRes);
    }

    /** Another name of setEmptyIcon. */
    public void setEmptyImage(int iconRes) {
        setEmptyIcon(iconRes);
    }

    /** The text of the error state (the fourth text). */
    public void setErrorText(String text) {
        setFourthText(text);
    }

    /** Another name of setErrorText: the text shown when the server answered with an error. */
    public void setLoadFailText(CharSequence text) {
        setFourthText(text);
    }

    /** The text shown when the request did not reach the server. */
    public void setNetworkErrorText(CharSequence text) {
        this.networkErrorText = text;
    }

    /** Shows the empty view with the hint set through setEmptyText, asking the user to log in. */
    public void showLoginHint() {
        showEmptyState();
    }

    public void showEmptyState() {
        showEmptyWith(secondText, emptyIconRes);
    }

    public void showEmptyWith(CharSequence text, int iconRes) {
        setContainerVisible(false);
        setEmptyVisible(true);
        setContentVisible(false);
        applyTextAndIcon(text, iconRes);
    }

    public void showCategoryCState() {
        showCategoryCWith(firstText, categoryCIconRes);
    }

    public void showCategoryCWith(CharSequence text, int iconRes) {
        setContainerVisible(false);
        setEmptyVisible(true);
        setContentVisible(false);
        applyTextAndIcon(text, iconRes);
    }

    public void showErrorState() {
        showErrorWith(fourthText, errorIconRes);
    }

    /** Shows the error state with the network error text, or the error text when none is set. */
    public void showNetworkErrorState() {
        showErrorWith(networkErrorText != null ? networkErrorText : fourthText, errorIconRes);
    }

    public void showErrorWith(CharSequence text, int iconRes) {
        setContainerVisible(false);
        setEmptyVisible(true);
        setContentVisible(false);
        applyTextAndIcon(text, iconRes);
    }

    /**
     * Icon 0 clears the image instead of loading a resource. The image is set even while
     * showEmptyIcon keeps the icon view GONE.
     */
    private void applyTextAndIcon(CharSequence text, int iconRes) {
        if (emptyTextView != null) {
            emptyTextView.setText(text);
        }
        if (emptyIconView != null) {
            if (iconRes == 0) {
                emptyIconView.setImageDrawable(null);
            } else {
                emptyIconView.setImageResource(iconRes);
            }
        }
    }


    public void setShowEmptyIcon(boolean show) {
        this.showEmptyIcon = show;
    }

    /**
     * Shows only the content and blanks the status text and icon, so a later plain
     * setEmptyVisible(true) shows an empty status view.
     */
    public void showBlankContent() {
        setContainerVisible(false);
        setEmptyVisible(false);
        setContentVisible(true);
        applyTextAndIcon("", 0);
    }

    /**
     * Hides the content as well, whereas hideAll leaves the content view unchanged.
     */
    public void showContainer() {
        setContainerVisible(true);
        setEmptyVisible(false);
        setContentVisible(false);
    }

    public void hideAll() {
        setContainerVisible(false);
        setEmptyVisible(false);
    }

    /**
     * Works before or after attach, because the listener is stored and attach sets it again.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (emptyView != null) {
            emptyView.setOnClickListener(this.clickListener);
        }
    }

    /**
     * Not stored: it only reaches a message view that attach has already found, and it does
     * nothing before that.
     */
    public void setEmptyTextColor(int color) {
        if (emptyTextView != null) {
            emptyTextView.setTextColor(color);
        }
    }

    public View getContainerView() {
        return containerView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Values above 0 replace the loading, category C, empty and error icons, in that order; 0 or
     * less keeps the current one. Only the stored ids change, so an icon already on screen updates
     * on the next show call.
     */
    public void applyStyle(MetricsProvider metricsProvider) {
        if (metricsProvider != null) {
            int loadIcon = metricsProvider.getFirstValue();
            if (loadIcon > 0) {
                setLoadingIconRes(loadIcon);
            }
            int categoryCIcon = metricsProvider.getSecondValue();
            if (categoryCIcon > 0) {
                setCategoryCIconRes(categoryCIcon);
            }
            int emptyIcon = metricsProvider.getThirdValue();
            if (emptyIcon > 0) {
                setEmptyIconRes(emptyIcon);
            }
            int errorIcon = metricsProvider.getFourthValue();
            if (errorIcon > 0) {
                setErrorIconRes(errorIcon);
            }
        }
    }
}
