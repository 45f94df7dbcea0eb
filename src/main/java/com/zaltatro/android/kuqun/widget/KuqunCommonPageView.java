/*
 * A full-page overlay that switches among three parts inflated from one layout: a loading
 * container, a failure view, and an empty view with an optional image and text. Each show* method
 * makes this view visible, passes one part to LevelStyleHelper.showViews and the other two to
 * hideViews. The colors for the empty text, failure message and loading text are held in fields so
 * showLoading can push them onto the parts. After showLoading has run once, every skin update
 * pushes them again.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.common.skinpro.widget.SkinSupportable;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.common.widget.KGLoadFailureCommonView1;

public class KuqunCommonPageView extends FrameLayout implements SkinSupportable {
    private KGLoadFailureCommonView1 failureView;
    private View loadingContainer;
    private View emptyView;
    private CommonLoadingView loadingView;
    private ImageView emptyImage;
    private TextView emptyText;
    private int backgroundColor;
    private int textColor;
    private int loadingTextColor;
    /**
     * Set by showLoading and never cleared here. While it is true, updateSkin reapplies the stored
     * colors after a skin change.
     */
    private boolean loadingShown = false;

    public KuqunCommonPageView(Context context) {
        this(context, null);
    }

    public KuqunCommonPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunCommonPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this FrameLayout, so the ids below are found among this view's own
        // children. The loading view is searched for inside its container.
        inflate(context, KuqunResources.LayoutRes.kuqunCommonPageView, this);
        failureView = (KGLoadFailureCommonView1) this.findViewById(KuqunResources.IdRes.pageFailureView);
        loadingContainer = this.findViewById(KuqunResources.IdRes.pageLoadingContainer);
        emptyView = this.findViewById(KuqunResources.IdRes.pageEmptyView);
        loadingView = (CommonLoadingView) loadingContainer.findViewById(KuqunResources.IdRes.pageLoadingView);
        emptyImage = (ImageView) this.findViewById(KuqunResources.IdRes.pageEmptyImage);
        emptyText = (TextView) this.findViewById(KuqunResources.IdRes.pageEmptyText);

        // Starting colors for the three parts. textColor and loadingTextColor come from the same
        // color id, but setTextColor and setLoadingTextColor change them separately.
        backgroundColor = getResources().getColor(KuqunResources.ColorIds.pageFailureColor);
        textColor = getResources().getColor(KuqunResources.ColorIds.pageTextColor);
        loadingTextColor = getResources().getColor(KuqunResources.ColorIds.pageTextColor);
    }

    public void setRetryListener(View.OnClickListener listener) {
        // Both the failure view and the empty view get the same listener, so tapping either one
        // triggers the retry.
        failureView.setOnClickListener(listener);
        emptyView.setOnClickListener(listener);
    }

    public void setRetryTag(int tag) {
        // The same boxed Integer tag goes on both views, so a shared listener can read it back
        // with getTag.
        failureView.setTag(Integer.valueOf(tag));
        emptyView.setTag(Integer.valueOf(tag));
    }

    /**
     * Turns off skin handling on the loading view, so a skin reload does not replace its text
     * color. It then pushes the three stored colors onto the parts and marks loadingShown, so that
     * updateSkin repeats this step.
     */
    public void showLoading() {
        loadingShown = true;
        loadingView.setSkinEnabled(false);
        emptyText.setTextColor(textColor);
        failureView.setMessageColor(backgroundColor);
        loadingView.setTextColor(loadingTextColor);
    }

    /**
     * For a page on a dark background: the colours set before (text, failure, loading) are applied
     * and kept through later skin reloads, as showLoading does.
     */
    public void applyDarkStyle() {
        showLoading();
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setFailureViewColor(int color) {
        // The color is stored as well as applied, so a later showLoading or skin update keeps it
        // instead of restoring the resource default.
        backgroundColor = color;
        failureView.setMessageColor(color);
    }

    public void setTextColor(int color) {
        // The color is stored so that showLoading and updateSkin reapply it.
        textColor = color;
        emptyText.setTextColor(color);
    }

    public void setTextSize(int sizeDp) {
        if (emptyText != null) {
            emptyText.setTextSize(sizeDp);
        }
    }

    public void setLoadingTextColor(int color) {
        // The color is stored so that showLoading and updateSkin reapply it.
        loadingTextColor = color;
        loadingView.setTextColor(color);
    }

    public void showLoadingView() {
        setVisibility(VISIBLE);
        LevelStyleHelper.showViews(new View[]{loadingContainer});
        LevelStyleHelper.hideViews(new View[]{failureView, emptyView});
    }

    public void showFailure() {
        setVisibility(VISIBLE);
        LevelStyleHelper.showViews(new View[]{failureView});
        LevelStyleHelper.hideViews(new View[]{loadingContainer, emptyView});
    }

    public void showEmptyWithImage() {
        setVisibility(VISIBLE);
        LevelStyleHelper.showViews(new View[]{emptyView});
        LevelStyleHelper.hideViews(new View[]{loadingContainer, failureView});
        // The image resource is set again on every call, so any other image placed here is
        // replaced by the default empty-page image.
        emptyImage.setImageResource(KuqunResources.DrawableRes.pageEmptyImage);
        emptyImage.setVisibility(VISIBLE);
    }

    /**
     * Hides the image. showEmptyWithImage makes it visible again.
     */
    public void showEmptyWithoutImage() {
        setVisibility(VISIBLE);
        LevelStyleHelper.showViews(new View[]{emptyView});
        LevelStyleHelper.hideViews(new View[]{loadingContainer, failureView});
        emptyImage.setVisibility(GONE);
    }

    public KGLoadFailureCommonView1 getFailureView() {
        return failureView;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any visibility other than VISIBLE also hides all three parts. Setting VISIBLE directly
        // therefore shows none of them until a show* method runs.
        if (visibility != VISIBLE) {
            LevelStyleHelper.hideViews(new View[]{loadingContainer, failureView, emptyView});
        }
    }

    @Override
    public void updateSkin() {
        // Colors are reapplied only when showLoading has run before; otherwise a skin change is
        // left to the parts themselves.
        if (loadingShown) {
            showLoading();
        }
    }
}
